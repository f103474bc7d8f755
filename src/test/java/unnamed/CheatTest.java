package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CheatTest {
    static void type(String keys) throws InterruptedException {
        for (char key : keys.toCharArray()) {
            Phone.press(key);
        }
        Thread.sleep(300);
    }

    @Test
    public void codesAfterHashActOnlyWhereTheyApply() throws Exception {
        GameScreen game = Phone.toFirstBriefing();
        // the frame-rate line, in any state
        type("#7377");
        assertNotNull(((char[][]) Phone.get(game, "textLines"))[0]);
        type("#7377");
        assertNull(((char[][]) Phone.get(game, "textLines"))[0]);
        // money only in the store: the briefing keeps none
        type("#1810");
        assertEquals(0, Phone.get(game, "cash"));
        // a wrong digit drops the code
        type("#2473");
        assertEquals(false, Phone.get(game, "comboLocked"));
        type("#2463");
        assertEquals(true, Phone.get(game, "comboLocked"));
    }
}
