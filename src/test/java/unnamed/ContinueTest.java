package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void aSavedGameAndItsUpgradesAreFoundAgainAfterARestart() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, false);
        // the debug code #3076 ends the day with its goal reached
        for (char key : "#3076".toCharArray()) {
            Phone.press(key);
        }
        Phone.waitForScreen(game, 51);
        Phone.press(Phone.LEFT_SOFT);
        // level 1 is unlocked and saved on the way to its store
        Phone.waitFor(game, "highestLevel", 1);
        // in the store, money from the debug code #1810, then item 0 bought
        Phone.waitFor(game, "state", 3);
        for (char key : "#1810".toCharArray()) {
            Phone.press(key);
        }
        Thread.sleep(300);
        Phone.press(Phone.FIRE);
        int left = StoreTest.money(game);
        assertEquals(1, StoreTest.level(game, 0));
        // in-game menu, main menu, Continue: the same money and upgrades
        Phone.toLevelSelect(game);
        Phone.press(Phone.FIRE);
        Phone.waitForMode(game, 8);
        Phone.waitFor(game, "state", 3);
        assertEquals(left, StoreTest.money(game));
        assertEquals(1, StoreTest.level(game, 0));
        game = Phone.restart();
        Phone.waitForScreen(game, 2);
        Phone.pressUntil(game, Phone.FIRE, 6);
        Phone.pressUntil(game, Phone.FIRE, 7);
        assertEquals("Continue", Phone.items(game).get(0));
        assertEquals("1", new String((char[]) Phone.get(game, "playerName")));
        Phone.choose(game, 0);
        long end = System.currentTimeMillis() + 10000;
        while (Phone.mode(game) != 6 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(6, Phone.mode(game));
        assertEquals(1, Phone.get(game, "levelCursor"));
        // and after the restart too
        Phone.press(Phone.FIRE);
        Phone.waitForMode(game, 8);
        Phone.waitFor(game, "state", 3);
        assertEquals(left, StoreTest.money(game));
        assertEquals(1, StoreTest.level(game, 0));
    }
}
