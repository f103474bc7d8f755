package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReplayTest {
    /** Through the pause menu and the main menu to level select, then plays the level with this caption into its kitchen; gives back the briefing's text. */
    static String play(GameScreen game, int key, String level) throws Exception {
        Phone.toLevelSelect(game);
        for (int i = 0; i < 40 && !LevelSelectTest.caption(game).equals(level); i++) {
            Phone.press(key);
        }
        Phone.press(Phone.FIRE);
        Phone.waitForMode(game, 8);
        StringBuilder briefing = new StringBuilder();
        for (int i = 0; i < 20 && (Integer) Phone.get(game, "state") != 4; i++) {
            boolean shown = (Integer) Phone.get(game, "state") == 2;
            for (int line = briefing.length() == 0 && shown ? 0 : game.wrappedLineCount; line < game.wrappedLineCount; line++) {
                briefing.append(game.wrappedLines[line]).append(' ');
            }
            Phone.press(shown ? Phone.FIRE : Phone.LEFT_SOFT);
            Thread.sleep(500);
        }
        Phone.waitFor(game, "state", 4);
        return briefing.toString().replaceAll(" +", " ");
    }

    /** A new game whose first day the debug code #8018 ends, skipping to level 21 (in the second restaurant): its briefing shows. */
    static GameScreen toLevel21() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, false);
        // the debug code #8018 ends the day and skips to level 21, in the second restaurant
        for (char key : "#8018".toCharArray()) {
            Phone.press(key);
        }
        Phone.waitForScreen(game, 51);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(game, "state", 2);
        return game;
    }

    @Test
    public void aLevelPlaysInItsOwnRestaurantWhateverTheHighestLevel() throws Exception {
        GameScreen game = toLevel21();
        // level 6's goal, in the first restaurant
        play(game, Phone.LEFT, "Level 6 - replay");
        assertEquals(180, Phone.get(game, "goalMoney"));
        assertEquals(0, Phone.get(game, "restaurant"));
        play(game, Phone.RIGHT, "Level 21 - play next");
        assertEquals(840, Phone.get(game, "goalMoney"));
        assertEquals(1, Phone.get(game, "restaurant"));
    }
}
