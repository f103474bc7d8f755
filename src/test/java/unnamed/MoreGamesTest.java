/*
 * With a catalog URL in the JAD, the main menu offers More games; choosing it and confirming makes
 * the phone open exactly that URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MoreGamesTest {
    @Test
    public void moreGamesOpensTheCatalogFromTheJad() throws Exception {
        GameScreen game = Phone.toMainMenu("UNITYGAMECATALOGURL: http://127.0.0.1/catalog");
        assertEquals("More games", Phone.items(game).get(3));
        Phone.choose(game, 3, 11);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 7);
        assertEquals(Arrays.asList("http://127.0.0.1/catalog"), Phone.requests);
    }
}
