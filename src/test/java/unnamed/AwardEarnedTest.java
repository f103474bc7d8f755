package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AwardEarnedTest {
    @Test
    public void servingAtTopSatisfactionOrTheHundredthCustomerEarnsAwardsTheAwardsListKeeps() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, false);
        GraphicalFont customer = ((GraphicalFont[]) Phone.get(game, "customers"))[3];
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
        assertEquals(3, Phone.get(game, "shownAward"));
        // the debug code #8468 counts 99 customers served (its digits move the cursor); this one pays and is the hundredth
        for (char key : "#8468".toCharArray()) {
            Phone.press(key);
        }
        Phone.point(game, Phone.UP, 13);
        for (int i = 0; i < 3 && customer.state == 7; i++) {
            Phone.press(Phone.FIRE);
            Thread.sleep(500);
        }
        assertEquals(6, Phone.get(game, "shownAward"));
        // the debug code #3076 ends the day, and the game is saved on the way to the next level
        for (char key : "#3076".toCharArray()) {
            Phone.press(key);
        }
        Phone.waitForScreen(game, 51);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(game, "highestLevel", 1);
        // after a restart the awards list still marks it earned
        game = Phone.restart();
        Phone.waitForScreen(game, 2);
        Phone.pressUntil(game, Phone.FIRE, 6);
        Phone.pressUntil(game, Phone.FIRE, 7);
        Phone.choose(game, Phone.items(game).indexOf("Awards"));
        Phone.waitForScreen(game, 12);
        assertEquals("Satisfaction over 115%\u2564", Phone.items(game).get(12));
        assertEquals("4 fast services\u2565", Phone.items(game).get(2));
        assertEquals("Serve 100 customers\u2564", Phone.items(game).get(3));
    }
}
