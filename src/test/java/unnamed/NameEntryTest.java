package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest {
    @Test
    public void aNameTypedQuicklyKeyByKeyComesOutWhole() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 0, 23);
        // A quick typist: one key every 70 ms or so, without waiting for the screen in between.
        System.setProperty("hold", "35");
        System.setProperty("gap", "35");
        for (char key : "23456789".toCharArray()) {
            Phone.press(key);
        }
        Thread.sleep(300);
        assertEquals("ADGJMPTW", new String((char[]) Phone.get(game, "inputChars")));
    }
}
