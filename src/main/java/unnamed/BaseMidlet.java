/*
 * Ties the MIDlet lifecycle to one GameScreen: the constructor stores this instance and the screen
 * in static fields and shows the screen. Start, pause and destroy then forward to the screen's
 * thread controls.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class BaseMidlet extends MIDlet {
	
	public static BaseMidlet instance;
	/**
	 * Static, so a later construction replaces the screen every lifecycle callback reaches.
	 */
	private static GameScreen screen;

    public BaseMidlet(GameScreen screen) {
    	BaseMidlet.instance = this;
    	BaseMidlet.screen = screen;
        Display.getDisplay(this).setCurrent(BaseMidlet.screen);
    }

    protected void pauseApp() {
        BaseMidlet.screen.requestPause();
    }

    protected void startApp() {
    	BaseMidlet.screen.startThread();
    }

    protected void destroyApp(boolean unconditional) {
    	BaseMidlet.screen.stopRunning();
    }
}
