package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoreTest {
    static int money(GameScreen game) throws Exception {
        return (Integer) Phone.get(game, "cash");
    }

    static int level(GameScreen game, int item) throws Exception {
        return ((int[]) Phone.get(game, "itemLevels"))[item];
    }

    @Test
    public void upgradesCostMoneyStopAtTheirMaximumAndDoWhatTheirTextSays() throws Exception {
        GameScreen game = Phone.toFirstBriefing();
        // Level 0 won: the next level opens the store first.
        Phone.set(game, "highestLevel", 1);
        Phone.toLevelSelect(game);
        Phone.press(Phone.FIRE);
        Phone.waitForMode(game, 8);
        assertEquals(3, Phone.get(game, "state"));
        assertEquals(0, money(game));
        Phone.press(Phone.FIRE);
        assertEquals(0, level(game, 0));
        // item 0 says what buying it changes: the walking speed
        assertEquals(true, shown(game).contains("walk faster"));
        for (char key : "#1810".toCharArray()) {
            Phone.press(key);
        }
        Thread.sleep(300);
        assertEquals(10000, money(game));
        Phone.press(Phone.FIRE);
        assertEquals(1, level(game, 0));
        int paid = 10000 - money(game);
        assertEquals(true, paid > 0);
        // item 11 has one level: bought once, then refused
        Phone.press(Phone.LEFT);
        while ((Integer) Phone.get(game, "mode") != 0) {
            Thread.sleep(50);
        }
        assertEquals(11, Phone.get(game, "selectedItem"));
        Phone.press(Phone.FIRE);
        assertEquals(1, level(game, 11));
        assertEquals(true, money(game) < 10000 - paid);
        int left = money(game);
        Phone.press(Phone.FIRE);
        assertEquals(left, money(game));
        assertEquals(1, level(game, 11));
        // in the kitchen the waitress covers 4 px a frame, and with item 0 at level 1, a fifth more
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(game, "state", 4);
        Phone.point(game, '1', 11);
        Phone.point(game, Phone.DOWN, 13);
        Phone.point(game, Phone.DOWN, 9);
        Phone.press(Phone.FIRE);
        int[][] path = (int[][]) Phone.get(game, "pathPoints");
        int dx = path[5][0] - path[0][0], dy = path[5][1] - path[0][1];
        assertEquals(true, dx * dx + dy * dy > 22 * 22);
    }

    /** The store description shown, its lines joined. */
    static String shown(GameScreen game) throws Exception {
        StringBuilder text = new StringBuilder();
        for (char[] line : (char[][]) Phone.get(game, "wrappedLines")) {
            text.append(line).append(' ');
        }
        return text.toString();
    }
}
