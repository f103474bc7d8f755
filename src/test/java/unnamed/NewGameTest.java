/*
 * Types a name with multi-tap and starts with the tutorial. It then sets highestLevel as if level
 * 0 were won, and checks that a new game clears that progress only after the player confirms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void nameIsTypedWithMultiTapAndASavedGameIsOverwrittenOnlyAfterYes() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 0, 23);
        // Four presses of 7 step through its letters to S; the pause after them lets the letter
        // commit before the next key.
        for (int i = 0; i < 4; i++) {
            Phone.press('7');
        }
        Thread.sleep(1500);
        // '*' switches to lower case, so 3 pressed twice gives e.
        Phone.press('*');
        Phone.press('3');
        Phone.press('3');
        Thread.sleep(1500);
        Phone.press('2');
        Thread.sleep(1500);
        // LEFT removes the a typed with 2, leaving Se.
        Phone.press(Phone.LEFT);
        assertEquals("Se", new String((char[]) Phone.get(game, "inputChars")));
        Phone.pressUntil(game, Phone.FIRE, 24);
        assertEquals(Arrays.asList("Play the tutorial first?"), Phone.items(game));
        // LEFT_SOFT answers yes to the tutorial question.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForMode(game, 8);
        assertEquals(2, Phone.get(game, "state"));
        assertEquals(true, Phone.get(game, "tutorialEnabled"));
        assertEquals("Se", new String((char[]) Phone.get(game, "playerName")));

        // Level 0 won: a saved game exists. Back in the main menu, a new game asks first.
        Phone.set(game, "highestLevel", 1);
        // An interrupt pauses the game and 5 opens the pause menu, whose item 4 leads to the main
        // menu.
        Phone.interrupt(game);
        Phone.pressUntil(game, '5', 43);
        Phone.choose(game, 4, 45);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 7);
        assertEquals("Continue", Phone.items(game).get(0));
        Phone.choose(game, 1, 22);
        // Declining the overwrite question keeps highestLevel.
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 7);
        assertEquals(1, Phone.get(game, "highestLevel"));
        Phone.choose(game, 1, 22);
        // Accepting clears highestLevel to 0 and opens the name entry.
        Phone.pressUntil(game, Phone.LEFT_SOFT, 23);
        assertEquals(0, Phone.get(game, "highestLevel"));
        Phone.pressUntil(game, Phone.FIRE, 24);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForMode(game, 8);
        assertEquals(false, Phone.get(game, "tutorialEnabled"));
        assertEquals(0, Phone.get(game, "currentLevel"));
    }
}
