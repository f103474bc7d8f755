/*
 * Checks that a login with a wrong password is refused without binding the phone to the account,
 * and that typing the right password afterwards logs in as A.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class RefusedLoginTest {
    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        Community.server.passwords.put("A", "7");
        GameScreen game = Community.start();
        Phone.pressUntil(game, Phone.FIRE, 28);
        Phone.pressUntil(game, Phone.FIRE, 29);
        Community.logIn(game, '1', 31);
        assertEquals(Arrays.asList("Wrong password for A."), Phone.items(game));
        assertEquals(0, Community.server.nicknames.size());
        Phone.pressUntil(game, Phone.LEFT_SOFT, 29);
        Phone.pressUntil(game, Phone.DOWN, 30);
        // LEFT erases the typed '1' before the correct '7' is entered.
        Phone.type(game, Phone.LEFT, "passwordChars", "");
        Phone.type(game, '7', "passwordChars", "7");
        Phone.pressUntil(game, Phone.LEFT_SOFT, 33);
        assertEquals(Arrays.asList("Welcome back, A!"), Phone.items(game));
        assertEquals("[A]", Community.server.nicknames.values().toString());
    }
}
