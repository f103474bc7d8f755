package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void offlineHighScoresShowTheDefaultTable() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 3, 13);
        assertEquals(10, Phone.items(game).size());
        assertEquals("1. MAX - 30000", Phone.items(game).get(0));
        assertEquals("10. AMY - 5000", Phone.items(game).get(9));
    }
}
