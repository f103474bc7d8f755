/*
 * On the first-start language screen, moves down one item before confirming, goes through the
 * remaining start screens, and checks that the main menu is in French.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class FrenchTest {
    @Test
    public void choosingFrenchGivesFrenchMenus() throws Exception {
        GameScreen game = Phone.start();
        Phone.waitForScreen(game, 1);
        Phone.press(Phone.DOWN);
        Phone.pressUntil(game, Phone.FIRE, 2);
        Phone.pressUntil(game, Phone.FIRE, 6);
        Phone.pressUntil(game, Phone.FIRE, 7);
        assertEquals(Arrays.asList("Nouvelle partie", "Trophées", "Options", "Meilleurs scores", "Aide", "Quitter"),
                Phone.items(game));
    }
}
