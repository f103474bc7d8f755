package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class RankingTest {
    @Test
    public void rankingPageShowsTheScoresAndThePlayersPosition() throws Exception {
        GameScreen game = Community.registered();
        Community.server.scores.add(new Object[] {"CHEF", 300});
        Community.server.scores.add(new Object[] {"A", 120});
        Community.server.scores.add(new Object[] {"LUIGI", 500});
        Community.openMenu(game);
        Phone.choose(game, 0, 38);
        // Sorted by score, 500 comes before 300 and 120, so A's 120 is third, which the footer
        // repeats.
        assertEquals(Arrays.asList("1. LUIGI - 500", "2. CHEF - 300", "3. A - 120"), Phone.items(game));
        char[][] footer = (char[][]) Phone.get(game, "footerLines");
        assertEquals("Your position: 3", new String(footer[0]));
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 39);
    }
}
