package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreEntryTest {
    @Test
    public void aGameTotalAboveTheLowestEntryTakesItsRankInTheLocalTable() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.toKitchen(game, false);
        // the debug code #8018 ends day 0 at its goal (20) and skips to level 20; #3076 then ends
        // each day at its goal (840, 868, 960, 990, 1088, 1120), through briefings and stores
        String code = "#8018";
        for (int day = 0; day < 7; day++) {
            if (day > 0) {
                Phone.press(Phone.LEFT_SOFT);
                Phone.waitForMode(game, 8);
                for (int i = 0; i < 20 && (Integer) Phone.get(game, "state") != 4; i++) {
                    Phone.press((Integer) Phone.get(game, "state") == 2 ? Phone.FIRE : Phone.LEFT_SOFT);
                    Thread.sleep(500);
                }
            }
            Phone.waitFor(game, "state", 4);
            for (char key : code.toCharArray()) {
                Phone.press(key);
            }
            code = "#3076";
            Phone.waitForScreen(game, 51);
        }
        assertEquals("Best total5886", Phone.items(game).get(5));
        // back to the main menu; the game's total has pushed the lowest default entry out
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 43);
        Phone.choose(game, Phone.items(game).indexOf("Main menu"));
        Phone.waitForScreen(game, 45);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 7);
        Phone.choose(game, Phone.items(game).indexOf("High scores"));
        Phone.waitForScreen(game, 13);
        assertEquals("9. JON - 8000", Phone.items(game).get(8));
        assertEquals("10. 1 - 5886", Phone.items(game).get(9));
    }
}
