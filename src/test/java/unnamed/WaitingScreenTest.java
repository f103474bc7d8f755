package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class WaitingScreenTest {
    @Test
    public void waitForABusyServerCanBeCancelledAndTimesOut() throws Exception {
        GameScreen game = Community.registered();
        Community.openMenu(game);
        // While the test holds the stand-in, it answers nothing.
        synchronized (Community.server) {
            Phone.choose(game, 0, 26);
            assertEquals(Arrays.asList("Connecting..."), Phone.items(game));
            Phone.pressUntil(game, Phone.RIGHT_SOFT, 39);
            Phone.choose(game, 0, 26);
            long start = System.currentTimeMillis();
            while (Phone.screenId(game) == 26 && System.currentTimeMillis() - start < 120000) {
                Thread.sleep(100);
            }
            assertEquals(37, Phone.screenId(game));
            // The screen gives up after its 60 s (counted from when it showed, a little before start).
            assertEquals(true, System.currentTimeMillis() - start > 55000);
        }
        assertEquals(Arrays.asList("Could not load the ranking."), Phone.items(game));
    }
}
