package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialTest {
    /** The text of the tutorial hint shown. */
    static String hint(GameScreen game) throws Exception {
        StringBuilder text = new StringBuilder();
        for (char[] line : (char[][]) Phone.get(game, "wrappedLines")) {
            text.append(line).append(' ');
        }
        return text.toString();
    }

    @Test
    public void hintsLeadThePlayerThroughTheFirstCustomer() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, true);
        GraphicalFont customer = ((GraphicalFont[]) Phone.get(game, "customers"))[3];
        // the first customer sits down and the first hint opens
        Phone.waitFor(game, "hintCount", 1);
        assertEquals(Boolean.TRUE, Phone.get(game, "hintActive"));
        assertTrue(hint(game), hint(game).startsWith("Welcome"));
        int patience = customer.timer;
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.FALSE, Phone.get(game, "hintActive"));
        // only the table the arrow points at (13) is taken
        Phone.press('1');
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.get(game, "tutorialStep"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(13, game.getCursorStation());
        Phone.press(Phone.FIRE);
        Phone.waitFor(game, "tutorialStep", 1);
        // the order (a drink) is taken and the next hint sends the player to the drinks machine, where
        // the arrow of this step points; patience does not run out meanwhile
        Phone.waitFor(customer, "state", 4);
        Phone.waitFor(game, "hintCount", 2);
        assertEquals(1, Phone.get(game, "tutorialStep"));
        assertTrue(hint(game), hint(game).contains("drinks machine"));
        assertEquals(patience, customer.timer);
        // with the drink in hand, the hint of the next step says to take it to the table
        Phone.press(Phone.FIRE);
        Phone.point(game, Phone.DOWN, 9);
        Phone.press(Phone.FIRE);
        Phone.waitFor(game, "hintCount", 3);
        assertEquals(2, Phone.get(game, "tutorialStep"));
        assertTrue(hint(game), hint(game).contains("drink") && hint(game).contains("table"));
    }
}
