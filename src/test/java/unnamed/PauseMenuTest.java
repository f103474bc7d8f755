/*
 * From level 0's briefing, opens the pause menu three times by an interrupt and key 5, and checks
 * its five items. These cover the sound toggle, Help and back, Continue keeping the scroll
 * position, Restart level resetting it, and Main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void pauseMenuContinuesRestartsTogglesSoundHelpsAndQuits() throws Exception {
        GameScreen game = Phone.toFirstBriefing();
        // One DOWN scrolls the briefing to firstLine 1, so Continue and Restart can be told apart
        // by it.
        Phone.press(Phone.DOWN);
        Phone.interrupt(game);
        Phone.pressUntil(game, '5', 43);
        assertEquals(Arrays.asList("Continue", "Restart level", "Sound: off", "Help", "Main menu"), Phone.items(game));
        Phone.choose(game, 2);
        assertEquals("Sound: on", Phone.items(game).get(2));
        Phone.choose(game, 3, 46);
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 43);
        Phone.choose(game, 0);
        Phone.waitForMode(game, 8);
        assertEquals(2, Phone.get(game, "state"));
        assertEquals(1, Phone.get(game, "firstLine"));
        Phone.interrupt(game);
        Phone.pressUntil(game, '5', 43);
        Phone.choose(game, 1, 44);
        // LEFT_SOFT confirms the restart question.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForMode(game, 8);
        assertEquals(2, Phone.get(game, "state"));
        assertEquals(0, Phone.get(game, "firstLine"));
        Phone.interrupt(game);
        Phone.pressUntil(game, '5', 43);
        Phone.choose(game, 4, 45);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 7);
        assertEquals(4, Phone.mode(game));
    }
}
