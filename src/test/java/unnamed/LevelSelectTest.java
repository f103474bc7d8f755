/*
 * Checks level selection after two won levels: captions show play next, replay or locked, and a
 * locked level cannot be started. The cursor wraps from level 1 to level 40, and a chosen level
 * starts at its briefing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LevelSelectTest {
    /**
     * The caption of the level under the cursor, read from the first menu item.
     */
    static String caption(GameScreen game) throws Exception {
        return new String(((char[][]) Phone.get(game, "menuItems"))[0]);
    }

    @Test
    public void onlyLevelsReachedArePlayed() throws Exception {
        GameScreen game = Phone.toFirstBriefing();
        // Levels 0 and 1 won.
        Phone.set(game, "highestLevel", 2);
        Phone.toLevelSelect(game);
        // Captions count from 1 while highestLevel and currentLevel count from 0, so highestLevel
        // 2 shows Level 3 as next.
        assertEquals("Level 3 - play next", caption(game));
        assertEquals("Play", new String((char[]) Phone.get(game, "leftLabel")));
        Phone.press(Phone.RIGHT);
        assertEquals("Level 4 - locked", caption(game));
        assertNull(Phone.get(game, "leftLabel"));
        Phone.press(Phone.FIRE);
        Thread.sleep(500);
        assertEquals(6, Phone.mode(game));
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertEquals("Level 2 - replay", caption(game));
        Phone.press(Phone.LEFT);
        assertEquals("Level 1 - replay", caption(game));
        Phone.press(Phone.LEFT);
        // Left of level 1 the cursor wraps to level 40, which is locked.
        assertEquals("Level 40 - locked", caption(game));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitForMode(game, 8);
        assertEquals(2, Phone.get(game, "state"));
        assertEquals(0, Phone.get(game, "currentLevel"));
    }
}
