/*
 * Checks that an interruption pauses the game, that FIRE and '4' leave it paused, and that '5'
 * resumes it in mode 7.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SystemPauseTest {
    @Test
    public void aCallPausesTheGameUntilFiveIsPressed() throws Exception {
        GameScreen game = Phone.toFirstBriefing();
        Phone.interrupt(game);
        assertEquals(true, Phone.get(game, "paused"));
        Phone.press(Phone.FIRE);
        Phone.press('4');
        // The half-second wait lets any effect of those keys show before paused is read again.
        Thread.sleep(500);
        assertEquals(true, Phone.get(game, "paused"));
        Phone.pressUntil(game, '5', 43);
        assertEquals(false, Phone.get(game, "paused"));
        assertEquals(7, Phone.mode(game));
    }
}
