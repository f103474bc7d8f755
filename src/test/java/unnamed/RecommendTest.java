package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class RecommendTest {
    @Test
    public void recommendedListIsShownEmptyOrFailed() throws Exception {
        Community.server.games.addAll(Arrays.asList("Sushi Bar", "Taco Stand"));
        GameScreen game = Community.registered();
        Community.openMenu(game);
        Phone.choose(game, 2, 41);
        // The server's names come back as one item, joined by commas after the heading.
        assertEquals(Arrays.asList("Recommended games:Sushi Bar,Taco Stand"), Phone.items(game));
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 39);
        Community.server.games.clear();
        Phone.choose(game, 2, 40);
        assertEquals(Arrays.asList("No games found."), Phone.items(game));
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 39);
        // With the server stopped the request fails, so screen 42 is reached instead of 41 (list)
        // or 40 (empty).
        Community.server.stop();
        Phone.choose(game, 2, 42);
        assertEquals(Arrays.asList("Could not load the recommended games."), Phone.items(game));
        Phone.pressUntil(game, Phone.LEFT_SOFT, 39);
    }
}
