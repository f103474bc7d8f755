/*
 * Ties the MIDlet lifecycle to one GameScreen. The constructor stores the MIDlet and the screen in
 * static fields and shows the screen. startApp, pauseApp and destroyApp then pass on to the
 * screen's startThread, requestPause and stopRunning.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
    private static GameScreen canvas;
    public static GameMidlet instance;

    public GameMidlet(GameScreen canvas) {
        instance = this;
        GameMidlet.canvas = canvas;
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void destroyApp(boolean unconditional) {
        // Stops the game whatever the unconditional flag says.
        canvas.stopRunning();
    }

    protected void pauseApp() {
        canvas.requestPause();
    }

    protected void startApp() {
        canvas.startThread();
    }
}
