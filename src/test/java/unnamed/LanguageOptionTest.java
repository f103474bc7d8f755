/*
 * Switches the language through Options (item 0), picking language item 1, and checks that the
 * options menu turns French. Picking item 0 then brings English back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class LanguageOptionTest {
    @Test
    public void languageChangesFromOptionsAndBack() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 2, 8);
        Phone.choose(game, 0, 21);
        Phone.choose(game, 1, 8);
        assertEquals(Arrays.asList("Langue", "Son\u00a0: coupé"), Phone.items(game));
        Phone.choose(game, 0, 21);
        Phone.choose(game, 0, 8);
        assertEquals(Arrays.asList("Language", "Sound: off"), Phone.items(game));
    }
}
