package unnamed;

import static org.junit.Assert.assertEquals;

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
        Phone.pressUntil(game, Phone.FIRE, 7);
        assertEquals(Arrays.asList("New game", "Awards", "Options", "High scores", "Help", "Exit"), Phone.items(game));
    }
}
