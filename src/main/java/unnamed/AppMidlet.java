/*
 * Abstract MIDlet base that shows the GameScreen passed to its constructor and forwards lifecycle
 * calls to it: startApp starts its thread, pauseApp requests a pause, destroyApp stops it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class AppMidlet extends MIDlet {

    private static GameScreen gameScreen;
    public static AppMidlet instance;

    public AppMidlet(GameScreen aGameScreen) {
        // Both fields are static, so building a second instance replaces the screen and instance
        // seen by every caller.
        instance = this;
        gameScreen = aGameScreen;
        Display.getDisplay(this).setCurrent(aGameScreen);
    }

    protected void destroyApp(boolean unconditional) {
        gameScreen.stopRunning();
    }

    protected void pauseApp() {
        gameScreen.requestPause();
    }

    protected void startApp() {
        gameScreen.startThread();
    }

}
