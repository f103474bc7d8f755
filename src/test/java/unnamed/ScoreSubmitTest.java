package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreSubmitTest {
    @Test
    public void aDaysScoreIsSubmittedAndTheServersAnswerShowsBeforeTheResults() throws Exception {
        GameScreen game = Community.registered();
        Community.toKitchen(game);
        // the debug code ends day 0 at its goal (20); with SPR the score goes to the community unasked
        for (char key : "#3076".toCharArray()) {
            Phone.press(key);
        }
        Phone.waitForScreen(game, 50);
        assertEquals("Score 20 ranked #1.", Phone.items(game).get(0));
        assertEquals("A", Community.server.scores.get(0)[0]);
        assertEquals(20, Community.server.scores.get(0)[1]);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 51);
    }
}
