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
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(game, 2);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(game, 6);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(game, 7);
        assertEquals(Arrays.asList("Nouvelle partie", "Trophées", "Options", "Meilleurs scores", "Aide", "Quitter"),
                Phone.items(game));
    }
}
