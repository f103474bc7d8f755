package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
    private static GameCanvas canvas;
    public static GameMidlet instance;

    public GameMidlet(GameCanvas canvas) {
        instance = this;
        // Static so the lifecycle callbacks can reach it; constructing another MIDlet replaces
        // both fields.
        GameMidlet.canvas = canvas;
        Display display = Display.getDisplay(this);
        display.setCurrent(canvas);
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas gameCanvas = canvas;
        // Runs whatever the unconditional flag says.
        gameCanvas.release();
    }

    protected void pauseApp() {
        GameCanvas gameCanvas = canvas;
        gameCanvas.pause();
    }

    protected void startApp() {
        GameCanvas gameCanvas = canvas;
        gameCanvas.resume();
    }
}
