/*
 * Opens the exit question from the main menu with the right soft key, backs out once, asks again
 * and confirms. It then checks that the game thread stops and running is false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksThenEndsTheMidlet() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 19);
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 7);
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 19);
        Phone.press(Phone.LEFT_SOFT);
        Thread thread = (Thread) Phone.get(game, "gameThread");
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(false, Phone.get(game, "running"));
    }
}
