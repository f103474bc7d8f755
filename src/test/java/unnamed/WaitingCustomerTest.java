package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WaitingCustomerTest {
    @Test
    public void aWaitingCustomerTakesTheTableTheyCameFor() throws Exception {
        GameScreen game = ReplayTest.toLevel21();
        ReplayTest.play(game, Phone.LEFT, "Level 5 - replay");
        // level 5: the second customer comes to table 12 and wants a glass (station 9); served and
        // not yet paid, they keep the table
        GraphicalFont[] tables = (GraphicalFont[]) Phone.get(game, "customers");
        Phone.waitFor(tables[2], "state", 2);
        Phone.point(game, '1', 11);
        Phone.point(game, Phone.DOWN, 12);
        Phone.fireUntil(game, tables[2], 4);
        Phone.point(game, Phone.DOWN, 9);
        Phone.press(Phone.FIRE);
        Phone.point(game, Phone.UP, 12);
        Phone.fireUntil(game, tables[2], 7);
        // the sixth customer comes for table 12 too and waits, after the fifth (table 11) has sat
        Phone.waitFor(game, "arrivalIndex", 6);
        assertEquals(1, Phone.get(game, "queueSize"));
        // taking the money frees table 12 for them
        Phone.fireUntil(game, tables[2], 2);
        assertEquals(0, Phone.get(game, "queueSize"));
    }
}
