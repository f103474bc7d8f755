package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class LobbyTest {
    @Test
    public void lobbyItemAsksThePhoneToOpenTheLobbyPage() throws Exception {
        GameScreen game = Community.registered("PCS-Game-Lobby-URI: http://127.0.0.1/lobby/", "PCS-Game-Main: pizza");
        Community.openMenu(game);
        assertEquals("Game lobby", Phone.items(game).get(3));
        for (int i = 0; i < 5 && Phone.requests.isEmpty(); i++) {
            Phone.choose(game, 3);
            Thread.sleep(1000);
        }
        assertEquals(Arrays.asList("http://127.0.0.1/lobby/pizza"), Phone.requests);
    }
}
