package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void offlineHighScoresShowTheDefaultTable() throws Exception {
        GameScreen game = Phone.toMainMenu();
        Phone.choose(game, 3, 13);
        assertEquals(10, Phone.items(game).size());
        assertEquals("1. MAX - 30000", Phone.items(game).get(0));
        assertEquals("10. AMY - 5000", Phone.items(game).get(9));
        // a saved game cut short after its first high scores is read as far as it goes; the table
        // stays the default one
        byte[] saved = GameScreen.readRecord("a");
        RecordStore store = RecordStore.openRecordStore("a", false);
        store.setRecord(1, saved, 0, 30);
        store.closeRecordStore();
        game = Phone.restart();
        Phone.pressUntil(game, Phone.FIRE, 7);
        Phone.choose(game, 3, 13);
        assertEquals(10, Phone.items(game).size());
        assertEquals("10. AMY - 5000", Phone.items(game).get(9));
    }
}
