package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void nameIsTypedWithMultiTapAndASavedGameIsOverwrittenOnlyAfterYes() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 0);
        Phone.waitForScreen(game, 23);
        for (int i = 0; i < 4; i++) {
            Phone.press('7');
        }
        Thread.sleep(1500);
        Phone.press('*');
        Phone.press('3');
        Phone.press('3');
        Thread.sleep(1500);
        Phone.press('2');
        Thread.sleep(1500);
        Phone.press(Phone.LEFT);
        assertEquals("Se", new String((char[]) Phone.get(game, "inputChars")));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(game, 24);
        assertEquals(Arrays.asList("Play the tutorial first?"), Phone.items(game));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForMode(game, 8);
        assertEquals(2, Phone.get(game, "state"));
        assertEquals(true, Phone.get(game, "soundOn"));
        assertEquals("Se", new String((char[]) Phone.get(game, "playerName")));

        // Level 0 won: a saved game exists. Back in the main menu, a new game asks first.
        Phone.set(game, "cacheB", 1);
        Phone.interrupt(game);
        Phone.press('5');
        Phone.waitForScreen(game, 43);
        Phone.choose(game, 4);
        Phone.waitForScreen(game, 45);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(game, 7);
        assertEquals("Continue", Phone.items(game).get(0));
        Phone.choose(game, 1);
        Phone.waitForScreen(game, 22);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(game, 7);
        assertEquals(1, Phone.get(game, "cacheB"));
        Phone.choose(game, 1);
        Phone.waitForScreen(game, 22);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(game, 23);
        assertEquals(0, Phone.get(game, "cacheB"));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(game, 24);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForMode(game, 8);
        assertEquals(false, Phone.get(game, "soundOn"));
        assertEquals(0, Phone.get(game, "bonusLevel"));
    }
}
