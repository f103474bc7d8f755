package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AwardEarnedTest {
    /** Moves the kitchen cursor with this key until it is on this station or table. */
    private static void point(GameScreen game, int key, int cell) throws Exception {
        for (int i = 0; i < 6 && game.getCellValue() != cell; i++) {
            Phone.press(key);
        }
        assertEquals(cell, game.getCellValue());
    }

    /** Presses FIRE (again if the press was lost) until the customer reaches this state. */
    private static void fireUntil(GameScreen game, GraphicalFont customer, int state) throws Exception {
        for (int i = 0; i < 3 && customer.state != state; i++) {
            Phone.press(Phone.FIRE);
            for (int t = 0; t < 150 && customer.state != state; t++) {
                Thread.sleep(40);
            }
        }
        assertEquals(state, customer.state);
    }

    @Test
    public void servingAtTopSatisfactionEarnsItsAwardForTheAwardsList() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, false);
        GraphicalFont customer = ((GraphicalFont[]) Phone.get(game, "cookers"))[3];
        Phone.waitFor(customer, "state", 2);
        point(game, '1', 11);
        point(game, Phone.DOWN, 13);
        fireUntil(game, customer, 4);
        point(game, Phone.DOWN, 9);
        Phone.press(Phone.FIRE);
        // the debug code #7624 puts satisfaction just below 115
        for (char key : "#7624".toCharArray()) {
            Phone.press(key);
        }
        point(game, '1', 11);
        point(game, Phone.DOWN, 13);
        fireUntil(game, customer, 7);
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
