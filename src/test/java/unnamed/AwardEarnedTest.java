package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AwardEarnedTest {
    @Test
    public void servingAtTopSatisfactionEarnsItsAwardForTheAwardsList() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, false);
        GraphicalFont customer = ((GraphicalFont[]) Phone.get(game, "cookers"))[3];
        Phone.waitFor(customer, "state", 2);
        Phone.point(game, '1', 11);
        Phone.point(game, Phone.DOWN, 13);
        Phone.fireUntil(game, customer, 4);
        Phone.point(game, Phone.DOWN, 9);
        Phone.press(Phone.FIRE);
        // the debug code #7624 puts satisfaction just below 115
        for (char key : "#7624".toCharArray()) {
            Phone.press(key);
        }
        Phone.point(game, '1', 11);
        Phone.point(game, Phone.DOWN, 13);
        Phone.fireUntil(game, customer, 7);
        // the award pops up over the kitchen
        assertEquals(3, Phone.get(game, "currentItem"));
        // back to the main menu through the pause menu; the awards list marks it earned
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 43);
        Phone.choose(game, Phone.items(game).indexOf("Main menu"));
        Phone.waitForScreen(game, 45);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 7);
        Phone.choose(game, Phone.items(game).indexOf("Awards"));
        Phone.waitForScreen(game, 12);
        assertEquals("Satisfaction over 115%\u2564", Phone.items(game).get(12));
        assertEquals("4 fast services\u2565", Phone.items(game).get(2));
    }
}
