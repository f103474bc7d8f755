/*
 * Opens Help from the main menu and checks its three topics. It pages the first topic with More
 * until the label is gone, then backs out to the main menu with the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpTopicsPageWithMoreAndGoBack() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 4, 15);
        assertEquals(Arrays.asList("How to play", "Keys", "About"), Phone.items(game));
        Phone.choose(game, 0, 16);
        assertEquals("More", Phone.leftLabel(game));
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertNull(Phone.leftLabel(game));
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 15);
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 7);
    }
}
