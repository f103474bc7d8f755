package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ScoreResendTest {
    @Test
    public void aScoreTheServerMissedIsSentWithTheNextCommunityRequest() throws Exception {
        GameScreen game = Community.registered();
        Community.toKitchen(game);
        // the stand-in is down when the day ends, so the score stays pending
        Community.server.stop();
        for (char key : "#3076".toCharArray()) {
            Phone.press(key);
        }
        Phone.waitForScreen(game, 49);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 51);
        String url = ((MIDlet) GameMidlet.instance).getAppProperty("COMMUNITY-URL");
        Community.server.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
        Phone.pressUntil(game, Phone.RIGHT_SOFT, 43);
        Phone.choose(game, Phone.items(game).indexOf("Main menu"));
        Phone.waitForScreen(game, 45);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 7);
        // the pending score goes out silently ahead of the ranking request
        Community.openMenu(game);
        Phone.choose(game, 0, 38);
        assertEquals("1. A - 20", Phone.items(game).get(0));
    }
}
