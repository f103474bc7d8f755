package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KitchenTest {
    @Test
    public void customersAreServedOrLostAndTheDayEndsWithResultsAndATip() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, false);
        // level 0: the first customer comes to table 13 and wants a glass (station 9)
        GraphicalFont customer = ((GraphicalFont[]) Phone.get(game, "customers"))[3];
        Phone.waitFor(customer, "state", 2);
        int patience = customer.timer;
        Phone.point(game, '1', 11);
        Phone.point(game, Phone.DOWN, 13);
        Phone.fireUntil(game, customer, 4);
        assertTrue(customer.timer < patience);
        int money = (Integer) Phone.get(game, "levelMoney");
        assertTrue(money > 0);
        Phone.point(game, Phone.DOWN, 9);
        Phone.press(Phone.FIRE);
        Phone.point(game, Phone.UP, 13);
        Phone.fireUntil(game, customer, 7);
        assertEquals(1, Phone.get(game, "customersServed"));
        // paying frees the table for the second customer, who waited since arriving; left alone,
        // that one loses patience and leaves, taking money with them
        int served = (Integer) Phone.get(game, "levelMoney");
        for (int i = 0; i < 3 && (Integer) Phone.get(game, "levelMoney") == served; i++) {
            Phone.press(Phone.FIRE);
            Thread.sleep(500);
        }
        assertTrue((Integer) Phone.get(game, "levelMoney") > served);
        Phone.waitFor(customer, "state", 2);
        Phone.waitFor(game, "customersLost", 1);
        // the day ends below its goal: results, then a tip, then level 0 again
        Phone.waitForScreen(game, 53);
        // each line is a label and its number
        assertEquals("Customers served1", Phone.items(game).get(1));
        assertEquals("Customers lost1", Phone.items(game).get(2));
        Phone.pressUntil(game, Phone.LEFT_SOFT, 54);
        // the tip is one of the five
        String tip = Phone.items(game).get(0).replace(" ", "");
        boolean known = false;
        for (int id = 131208; id <= 131212; id++) {
            known |= tip.equals(new String(game.getText(id)).replace(" ", ""));
        }
        assertTrue(tip, known);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(game, "state", 2);
        assertEquals(0, Phone.get(game, "currentLevel"));
    }
}
