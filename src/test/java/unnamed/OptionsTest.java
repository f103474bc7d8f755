package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundSettingIsSavedAndFoundAgainAtTheNextStart() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 2);
        Phone.waitForScreen(game, 8);
        assertEquals(Arrays.asList("Language", "Sound: off"), Phone.items(game));
        Phone.choose(game, 1);
        assertEquals("Sound: on", Phone.items(game).get(1));
        game = Phone.restart();
        Phone.waitForScreen(game, 2);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(game, 6);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(game, 7);
        Phone.choose(game, 2);
        Phone.waitForScreen(game, 8);
        assertEquals("Sound: on", Phone.items(game).get(1));
    }
}
