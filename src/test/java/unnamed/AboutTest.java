/*
 * Opens Help and then About from the main menu, and checks that the single About item joins the
 * JAD's name, version and vendor with no separators.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class AboutTest {
    @Test
    public void aboutShowsNameVersionAndVendorFromTheJad() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 4, 15);
        Phone.choose(game, 2, 18);
        assertEquals(Arrays.asList("Pizza RestaurantVersion 1.0.0Game Developers"), Phone.items(game));
    }
}
