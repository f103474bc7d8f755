package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: runs the game headless in MicroEmulator, in this JVM, with a JAD the test writes,
 * and plays it by keys as a player would.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** URLs the game asked the phone to open. */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static Common common;

    private Phone() {
    }

    /** Starts the game with a JAD holding the MIDlet attributes plus the given "Name: value" lines. */
    static GameScreen start(String... properties) throws Exception {
        File jad = File.createTempFile("turbopizza", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: Pizza Restaurant\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: Game Developers\n"
                + "MIDlet-1: Pizza Restaurant, /iplay.png, com.ixtatec.turbopizza.TurboPizza\n"
                + "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n");
        for (String property : properties) {
            out.write(property + "\n");
        }
        out.close();
        final NoUiDisplayComponent displayComponent = new NoUiDisplayComponent();
        final J2SEInputMethod inputMethod = new J2SEInputMethod();
        EmulatorContext context = new EmulatorContext() {
            private final J2SEDeviceDisplay display = new J2SEDeviceDisplay(this);
            private final J2SEFontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                requests.add(url);
                return false;
            }
        };
        List<String> params = new ArrayList<String>();
        Collections.addAll(params, "--rms", "memory", "--resizableDevice", "208", "208", "--appclassloader", "system",
                "--propertiesjad", jad.getAbsolutePath(), "com.ixtatec.turbopizza.TurboPizza");
        common = new Common(context);
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                true, false), J2SEDevice.class);
        common.initMIDlet(true);
        return screen();
    }

    /** Starts the MIDlet again in the same phone, keeping its record stores. */
    static GameScreen restart() throws Exception {
        GameMidlet before = GameMidlet.instance;
        before.notifyDestroyed();
        // A phone starts the MIDlet again in a fresh VM: the pause flag the ended game left is gone.
        GameScreen.paused = false;
        common.initMIDlet(true);
        while (GameMidlet.instance == before) {
            Thread.sleep(20);
        }
        return screen();
    }

    private static GameScreen screen() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (GameMidlet.instance != null
                    && Display.getDisplay(GameMidlet.instance).getCurrent() instanceof GameScreen) {
                return (GameScreen) Display.getDisplay(GameMidlet.instance).getCurrent();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the game screen was not shown");
    }

    /** Starts the game and goes through the first-start screens (English, sound left off) to the main menu. */
    static GameScreen toMainMenu(String... properties) throws Exception {
        GameScreen game = start(properties);
        waitForScreen(game, 1);
        pressUntil(game, FIRE, 2);
        pressUntil(game, FIRE, 6);
        pressUntil(game, FIRE, 7);
        return game;
    }

    /** Starts a new game from the main menu with the name "A", no tutorial, up to the briefing of level 0. */
    static GameScreen toFirstBriefing() throws Exception {
        GameScreen game = toMainMenu();
        choose(game, 0, 23);
        press('2');
        pressUntil(game, FIRE, 24);
        press(RIGHT_SOFT);
        waitForMode(game, 8);
        return game;
    }

    /** An incoming call: another screen takes the display, then the game's screen comes back. */
    static void interrupt(GameScreen game) throws InterruptedException {
        Display display = Display.getDisplay(GameMidlet.instance);
        display.setCurrent(new Form("call"));
        Thread.sleep(500);
        display.setCurrent(game);
        Thread.sleep(500);
    }

    /** From the kitchen through the pause menu and the main menu's Continue to level select. */
    static void toLevelSelect(GameScreen game) throws Exception {
        interrupt(game);
        pressUntil(game, '5', 43);
        choose(game, 4, 45);
        pressUntil(game, LEFT_SOFT, 7);
        choose(game, 0);
        waitForMode(game, 6);
    }

    /** Presses and releases a key, then lets the game loop see it. */
    static void press(int key) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess();
        display.keyPressed(key);
        Thread.sleep(Integer.getInteger("hold", 120));
        display.keyReleased(key);
        Thread.sleep(Integer.getInteger("gap", 120));
    }

    /** Presses a key until the menu screen with this id shows (a press can get lost in the emulator's timing). */
    static void pressUntil(GameScreen game, int key, int id) throws Exception {
        for (int i = 0; i < 5 && (i == 0 || screenId(game) != id); i++) {
            press(key);
            for (int wait = 0; wait < 40 && screenId(game) != id; wait++) {
                Thread.sleep(50);
            }
        }
        waitForScreen(game, id);
    }

    /** Presses a key until the game's text field holds this text. */
    static void type(GameScreen game, int key, String field, String text) throws Exception {
        for (int i = 0; i < 5 && !new String((char[]) get(game, field)).equals(text); i++) {
            press(key);
            Thread.sleep(300);
        }
        if (!new String((char[]) get(game, field)).equals(text)) {
            throw new AssertionError(field + " is not " + text + ": " + new String((char[]) get(game, field)));
        }
    }

    /** Moves the cursor to the item at this index of the menu shown and selects it. */
    static void choose(GameScreen game, int index) throws Exception {
        for (int i = 0; i < 20 && selected(game) != index; i++) {
            press(selected(game) < index ? DOWN : UP);
        }
        press(FIRE);
    }

    /** Moves the cursor to the item at this index and selects it until the menu screen with this id shows. */
    static void choose(GameScreen game, int index, int id) throws Exception {
        for (int i = 0; i < 20 && selected(game) != index; i++) {
            press(selected(game) < index ? DOWN : UP);
        }
        pressUntil(game, FIRE, id);
    }

    /** The index of the selected item of the menu shown. */
    static int selected(GameScreen game) throws Exception {
        return ((GraphicalFont) get(game, "currentMenu")).getInfo()[2];
    }

    /** The left soft-key label of the menu shown, or null. */
    static String leftLabel(GameScreen game) throws Exception {
        char[] label = (char[]) ((GraphicalFont) get(game, "currentMenu")).data[4];
        return label == null ? null : new String(label);
    }

    /** Moves the kitchen cursor with this key until it is on this station or table. */
    static void point(GameScreen game, int key, int cell) throws Exception {
        for (int i = 0; i < 6 && game.getCursorStation() != cell; i++) {
            press(key);
        }
        if (game.getCursorStation() != cell) {
            throw new AssertionError("cursor on " + game.getCursorStation() + ", not " + cell);
        }
    }

    /** Presses FIRE (again if the press was lost) until the customer reaches this state. */
    static void fireUntil(GameScreen game, GraphicalFont customer, int state) throws Exception {
        for (int i = 0; i < 3 && customer.state != state; i++) {
            press(FIRE);
            for (int t = 0; t < 150 && customer.state != state; t++) {
                Thread.sleep(40);
            }
        }
        if (customer.state != state) {
            throw new AssertionError("customer in state " + customer.state + ", not " + state);
        }
    }

    /** Paints the game's screen as the phone shows it and tells whether anything but white is drawn from row top down. */
    static boolean drawnBelow(GameScreen game, int top) {
        Image shot = Image.createImage(208, 208);
        game.paint(shot.getGraphics());
        int[] rgb = new int[208 * (208 - top)];
        shot.getRGB(rgb, 0, 208, 0, top, 208, 208 - top);
        for (int pixel : rgb) {
            if ((pixel & 0xffffff) != 0xffffff) {
                return true;
            }
        }
        return false;
    }

    /** A field of the game, whatever its access. */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Sets a field of the game, whatever its access (progress a test does not play through). */
    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Waits until this mode is on top of the mode stack. */
    static void waitForMode(GameScreen game, int mode) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (mode(game) != mode) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("mode " + mode + " did not come; mode " + mode(game));
            }
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    /** The id of the menu screen shown. */
    static int screenId(GameScreen game) throws Exception {
        GraphicalFont board = (GraphicalFont) get(game, "currentMenu");
        return board == null ? -1 : board.getInfo()[0];
    }

    /** The mode on top of the game's mode stack. */
    static int mode(GameScreen game) throws Exception {
        return ((int[]) get(game, "stateStack"))[(Integer) get(game, "stackTop")];
    }

    /** Waits until the menu screen with this id shows. */
    static void waitForScreen(GameScreen game, int id) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (screenId(game) == id) {
                Thread.sleep(200);
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("screen " + id + " did not show; shown: " + screenId(game) + ", mode " + mode(game));
    }

    /** Waits until an int field of the game, or of one of its objects, has this value. */
    static void waitFor(Object owner, String field, int value) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (((Integer) get(owner, field)).intValue() != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(field + " is " + get(owner, field) + ", not " + value);
            }
            Thread.sleep(20);
        }
    }

    /** Starts a new game named A from the main menu, answers the tutorial question and goes through the briefing into the kitchen. */
    static void toKitchen(GameScreen game, boolean tutorial) throws Exception {
        choose(game, 0, 23);
        press('1');
        pressUntil(game, FIRE, 24);
        press(tutorial ? LEFT_SOFT : RIGHT_SOFT);
        waitFor(game, "state", 2);
        while (((Integer) get(game, "state")).intValue() == 2) {
            press(FIRE);
            Thread.sleep(500);
        }
        waitFor(game, "state", 4);
    }

    /** The text of each item of the menu shown. */
    static List<String> items(GameScreen game) throws Exception {
        List<String> texts = new ArrayList<String>();
        char[][][] rows = ((GraphicalFont) get(game, "currentMenu")).getGlyphs();
        for (int i = 0; rows != null && i < rows.length; i++) {
            StringBuilder text = new StringBuilder();
            for (char[] column : rows[i]) {
                text.append(column);
            }
            texts.add(text.toString());
        }
        return texts;
    }
}
