/*
 * Walks a first start from the language list through the sound question to the main menu. It
 * checks each list on the way and that the title screen's prompt blinks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartReachesTheMainMenuThroughLanguageAndSound() throws Exception {
        GameScreen game = Phone.start();
        Phone.waitForScreen(game, 1);
        assertEquals(Arrays.asList("English", "Français"), Phone.items(game));
        Phone.pressUntil(game, Phone.FIRE, 2);
        assertEquals(Arrays.asList("Yes", "No"), Phone.items(game));
        Phone.pressUntil(game, Phone.FIRE, 6);
        // "Press a key" blinks at the bottom of the screen
        boolean shown = false, hidden = false;
        // Samples at most 40 times, 50 ms apart (about two seconds). It stops once the area below
        // y 190 has been seen both drawn and blank.
        for (int i = 0; i < 40 && !(shown && hidden); i++) {
            if (Phone.drawnBelow(game, 190)) {
                shown = true;
            } else {
                hidden = true;
            }
            Thread.sleep(50);
        }
        assertTrue(shown && hidden);
        Phone.pressUntil(game, Phone.FIRE, 7);
        assertEquals(Arrays.asList("New game", "Awards", "Options", "High scores", "Help", "Exit"), Phone.items(game));
    }
}
