/*
 * Starts level 0's briefing and checks that it scrolls between firstLine 0 and wrappedLineCount
 * minus shownLineCount, and that FIRE leaves it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BriefingTest {
    @Test
    public void briefingPagesItsTextAndFireGoesToTheKitchen() throws Exception {
        GameScreen game = Phone.toFirstBriefing();
        assertEquals(2, Phone.get(game, "state"));
        assertEquals("OK", new String((char[]) Phone.get(game, "leftLabel")));
        int lines = (Integer) Phone.get(game, "wrappedLineCount");
        int shown = (Integer) Phone.get(game, "shownLineCount");
        assertEquals(true, lines > shown);
        // One DOWN per wrapped line is more than enough, so firstLine must stop at its limit: with
        // 12 lines and 8 shown, it stops at 4.
        for (int i = 0; i < lines; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(lines - shown, Phone.get(game, "firstLine"));
        Phone.press(Phone.UP);
        assertEquals(lines - shown - 1, Phone.get(game, "firstLine"));
        Phone.press(Phone.FIRE);
        // level 0 goes straight to the kitchen's loading mode
        Phone.waitForMode(game, 19);
    }
}
