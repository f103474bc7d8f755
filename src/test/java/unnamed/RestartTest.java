/*
 * Checks that once French is chosen on a first start, a restart skips the language screen and
 * shows screen 2 in French.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RestartTest {
    @Test
    public void secondStartGoesPastTheLanguageChoice() throws Exception {
        GameScreen game = Phone.start();
        Phone.waitForScreen(game, 1);
        Phone.press(Phone.DOWN);
        Phone.pressUntil(game, Phone.FIRE, 2);
        game = Phone.restart();
        // Waits until the restarted game reaches mode 4 before looking for its screen.
        while (Phone.mode(game) < 4) {
            Thread.sleep(20);
        }
        Phone.waitForScreen(game, 2);
        assertEquals("Oui", Phone.items(game).get(0));
    }
}
