/*
 * Copies the PCS-Game- lines of start.jad into the JAD and registers online. It then checks that
 * the community menu's Game lobby item makes the phone open one lobby URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LobbyTest {
    @Test
    public void lobbyItemAsksThePhoneToOpenTheLobbyPageOfStartJad() throws Exception {
        List<String> lobby = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get("start.jad"), StandardCharsets.UTF_8)) {
            if (line.startsWith("PCS-Game-")) {
                lobby.add(line);
            }
        }
        GameScreen game = Community.registered(lobby.toArray(new String[0]));
        Community.openMenu(game);
        assertEquals("Game lobby", Phone.items(game).get(3));
        // Selection is repeated, up to five times and a second apart, until the phone records a
        // request, since the request can come late.
        for (int i = 0; i < 5 && Phone.requests.isEmpty(); i++) {
            Phone.choose(game, 3);
            Thread.sleep(1000);
        }
        assertEquals(Arrays.asList("http://127.0.0.1/lobby/pizza"), Phone.requests);
    }
}
