/*
 * On a fresh start, opens the awards list and checks that all 13 entries end with the unearned
 * mark, and that paging through the list drops the More label.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AwardsTest {
    @Test
    public void awardsListShowsUnearnedMarksAndPages() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 1, 12);
        assertEquals(13, Phone.items(game).size());
        for (String award : Phone.items(game)) {
            assertTrue(award, award.endsWith("\u2565"));
        }
        assertEquals("More", Phone.leftLabel(game));
        // One More press brings up the last page, which has no left soft label.
        Phone.press(Phone.LEFT_SOFT);
        assertNull(Phone.leftLabel(game));
    }
}
