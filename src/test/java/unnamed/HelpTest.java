package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpTopicsPageWithMoreAndGoBack() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 4);
        Phone.waitForScreen(game, 15);
        assertEquals(Arrays.asList("How to play", "Keys", "About"), Phone.items(game));
        Phone.choose(game, 0);
        Phone.waitForScreen(game, 16);
        assertEquals("More", Phone.leftLabel(game));
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertNull(Phone.leftLabel(game));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(game, 15);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(game, 7);
    }
}
