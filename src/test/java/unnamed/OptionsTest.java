/*
 * Turns sound on in Options, restarts the MIDlet with its record stores kept, and checks that the
 * setting survives the restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundSettingIsSavedAndFoundAgainAtTheNextStart() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 2, 8);
        assertEquals(Arrays.asList("Language", "Sound: off"), Phone.items(game));
        Phone.choose(game, 1);
        assertEquals("Sound: on", Phone.items(game).get(1));
        // After a restart the language screen is skipped, so the first screen to wait for is 2.
        game = Phone.restart();
        Phone.waitForScreen(game, 2);
        Phone.pressUntil(game, Phone.FIRE, 6);
        Phone.pressUntil(game, Phone.FIRE, 7);
        Phone.choose(game, 2, 8);
        assertEquals("Sound: on", Phone.items(game).get(1));
    }
}
