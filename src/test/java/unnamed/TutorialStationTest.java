package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialStationTest {
    @Test
    public void stationSevenMakesTheOrderBeforeTheHintSaysItIsReady() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 0, 23);
        Phone.press('1');
        Phone.pressUntil(game, Phone.FIRE, 24);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(game, "state", 2);
        // day 1 of the tutorial (day 0 is not played here), from its lesson on station 7
        Phone.set(game, "currentLevel", 1);
        Phone.set(game, "highestLevel", 2);
        while (((Integer) Phone.get(game, "state")).intValue() == 2) {
            Phone.press(Phone.FIRE);
            Thread.sleep(500);
        }
        Phone.waitFor(game, "state", 4);
        Phone.set(game, "tutorialStep", 15);
        Phone.set(game, "hintCount", 11);
        Phone.waitFor(((GraphicalFont[]) Phone.get(game, "customers"))[3], "state", 2);
        Phone.point(game, Phone.DOWN, 13);
        Phone.press(Phone.FIRE);
        // the order is taken and the hint sends the player to station 7, where a press starts it
        Phone.waitFor(game, "hintCount", 12);
        Phone.press(Phone.FIRE);
        Phone.point(game, Phone.DOWN, 9);
        Phone.point(game, Phone.RIGHT, 7);
        Phone.press(Phone.FIRE);
        Phone.waitFor(game, "tutorialStep", 17);
        // once it is done, the next hint says so and a press there picks it up
        Phone.waitFor(game, "hintCount", 13);
        String hint = TutorialTest.hint(game);
        assertTrue(hint, hint.contains("ready"));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(game, "tutorialStep", 18);
    }
}
