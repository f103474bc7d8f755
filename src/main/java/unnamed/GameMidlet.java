package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
    private static GameScreen canvas;
    public static GameMidlet instance;

    public GameMidlet(GameScreen canvas) {
        instance = this;
        // Static so the lifecycle callbacks can reach it; constructing another MIDlet replaces
        // both fields.
        GameMidlet.canvas = canvas;
        Display display = Display.getDisplay(this);
        display.setCurrent(canvas);
    }

    protected void destroyApp(boolean unconditional) {
        GameScreen gameCanvas = canvas;
        // Runs whatever the unconditional flag says.
        gameCanvas.stopRunning();
    }

    protected void pauseApp() {
        GameScreen gameCanvas = canvas;
        gameCanvas.resumeRun();
    }

    protected void startApp() {
        GameScreen gameCanvas = canvas;
        gameCanvas.startThread();
    }
}
