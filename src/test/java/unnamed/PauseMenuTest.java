package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void pauseMenuContinuesRestartsTogglesSoundHelpsAndQuits() throws Exception {
        GameScreen game = Phone.toFirstBriefing();
        Phone.press(Phone.DOWN);
        Phone.interrupt(game);
        Phone.press('5');
        Phone.waitForScreen(game, 43);
        assertEquals(Arrays.asList("Continue", "Restart level", "Sound: off", "Help", "Main menu"), Phone.items(game));
        Phone.choose(game, 2);
        assertEquals("Sound: on", Phone.items(game).get(2));
        Phone.choose(game, 3);
        Phone.waitForScreen(game, 46);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(game, 43);
        Phone.choose(game, 0);
        Phone.waitForMode(game, 8);
        assertEquals(2, Phone.get(game, "state"));
        assertEquals(1, Phone.get(game, "firstLine"));
        Phone.interrupt(game);
        Phone.press('5');
        Phone.waitForScreen(game, 43);
        Phone.choose(game, 1);
        Phone.waitForScreen(game, 44);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForMode(game, 8);
        assertEquals(2, Phone.get(game, "state"));
        assertEquals(0, Phone.get(game, "firstLine"));
        Phone.interrupt(game);
        Phone.press('5');
        Phone.waitForScreen(game, 43);
        Phone.choose(game, 4);
        Phone.waitForScreen(game, 45);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(game, 7);
        assertEquals(4, Phone.mode(game));
    }
}
