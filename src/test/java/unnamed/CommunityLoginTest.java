/*
 * Starts the game online against the local community server and registers player A with password
 * 1. It then clears the stored nickname with a code and checks that the next start gets the name
 * back from the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CommunityLoginTest {
    @Test
    public void unknownPhoneRegistersAndTheServerNamesItAgainLater() throws Exception {
        GameScreen game = Community.start();
        Phone.pressUntil(game, Phone.FIRE, 28);
        assertEquals(Arrays.asList("Log in", "Not now"), Phone.items(game));
        Phone.pressUntil(game, Phone.FIRE, 29);
        Community.logIn(game, '1', 33);
        assertEquals(Arrays.asList("Welcome, A!"), Phone.items(game));
        assertEquals("1", Community.server.passwords.get("A"));
        Phone.pressUntil(game, Phone.LEFT_SOFT, 6);
        Phone.pressUntil(game, Phone.FIRE, 7);
        // The game's code #3000 forgets the stored nickname: the next start asks the server for it.
        for (int key : new int[] {'#', '3', '0', '0', '0'}) {
            Phone.press(key);
        }
        // An empty focusLabel shows that the phone has forgotten the nickname.
        assertEquals(0, ((char[]) Phone.get(game, "focusLabel")).length);
        // restart keeps the record stores, so only the server can supply A after the nickname is
        // cleared.
        game = Phone.restart();
        Phone.waitForScreen(game, 2);
        Phone.pressUntil(game, Phone.FIRE, 27);
        assertEquals(Arrays.asList("A"), Phone.items(game));
    }
}
