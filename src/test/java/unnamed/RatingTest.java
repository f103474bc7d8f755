package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class RatingTest {
    @Test
    public void chosenRatingReachesTheServer() throws Exception {
        GameScreen game = Community.registered();
        Community.openMenu(game);
        Phone.choose(game, 1, 34);
        assertEquals("10 - Excellent", Phone.items(game).get(0));
        // Choosing the third item gives rating 8, as both the thank-you text and the server's
        // ratings list confirm.
        Phone.choose(game, 2, 35);
        assertEquals(Arrays.asList("Thank you! Your rating: 8 - Very good"), Phone.items(game));
        assertEquals(Arrays.asList(8), Community.server.ratings);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 39);
    }
}
