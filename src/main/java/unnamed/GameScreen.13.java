package unnamed;

import com.nokia.mid.sound.Sound;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Notifier, Runnable {

    volatile boolean running;
    volatile int pendingState;
    protected static final int MAX_KEYS;
    private static final int MAX_LEVELS;
    private static final int keyRight;
    private static final int frameCount;
    private static final int COLUMN_LIMIT;
    private static final int MAX_STATE;
    public static final char[] symbolChars;
    public static final char[] plusSign = {
        '+'
    };
    public static final int[] xOffsets;
    public static final int[] yOffsets;
    public static final int[] expValues;
    public static final int[] STAT_HEIGHTS;
    public static final int[] STAT_OFFSETS;
    private Object lock;
    protected static Image spriteSheet;
    protected static Image backgroundImage;
    protected static Image iconStrip;
    protected static int activeMask;
    protected static Image bulletImage;
    protected static Image handsImage;
    protected static Image barImage;
    protected static Image backgroundImage2;
    protected static Image boardSheet;
    protected static int[] doorTable;
    private static int[][] tileMap;
    private static int[] gateTable;
    private static char[] labelChars;
    private static int[] scoreTable;
    private static int[] endIndex;
    private static int[] counts;
    private static int[][] bounds;
    private static int[][] frameTable2;
    private static int[] codeTable;
    private static int lastKey2;
    private static int angleCos;
    private static int[] blockX;
    private static int[] blockY;
    public static boolean soundOn;
    public static int[][] highScoreTable;

    public static boolean paused;
    protected int selectedIndex;
    protected Image backBuffer;
    protected char[] title;
    protected char[][] menuItems;
    private char[] buffer;
    private Component currentScreen;
    private Component[] actors;
    private Thread gameThread;
    private boolean ready;
    private int[][][] layoutBoxes;
    private int[][] clickRects;
    private Component[] cookers;
    private int[][] hitboxes;
    private int[] queue;
    private char[][] textLines;
    private int[] boxSize;
    private int cursor3;
    private int[] bounds2;
    private int[] fadeTable;
    private Vector commands;
    private int lastScore;
    private int cameraY;
    private int checkpoint;
    private int[][] frames;
    private boolean[][] gridFlags;
    private int ammoCount;
    private int animCount;
    private int cursorIndex;
    private int bonusPoints;
    private long bonusTimer;
    private byte[][] byteRows;
    private int blinkTimer;
    private int queueSize;
    private int baseSpeed;
    private int comboTimer;
    private int multiplier;
    private int queueHead;
    private boolean[] currentTable;
    private boolean[] flagsB;
    private int[] barValues;
    private int[] counterValues;
    private int[] laserY;
    private int bulletTimer;
    private int lastIndex;
    private int scrollOffset;
    private boolean gameOver;
    private int barIndex;
    private Component font;
    private boolean hintShown;
    private int dialogTimer;
    private int countC;
    private char[] hintText;
    public Component menu;
    public char[] textBuffer;
    public char[] secondaryText;
    public int dayCount;
    public Sound[] sounds;
    public byte[] byteBuffer;
    public int[] stats;
    public boolean loaded;
    public Vector pendingItems;
    public int screenId;
    public char[] inputChars;
    public char[] nameChars;
    public boolean confirmed;
    public Component activeScreen;
    public Notifier listener;
    public char[] listChars;
    public Component overlay;
    public int gameMode;
    public boolean settingsChanged;
    public boolean initialized;
    public int maxInputLength;
    public int inputSelection;
    public short[] rangeTable;
    public int rangeIndex;
    long startTime;
    int cacheSize;
    int lineHeight;
    int lineSpacing;
    boolean cacheOn;
    int offsetX;
    int offsetY;
    int levelNumber;
    int stageIndex;
    char[][] pages;
    boolean lowerCaseAllowed;
    boolean inputLocked;
    int[] customerTimers;
    int[] customerStates;
    int[] animTimers;
    int[] animStates;
    boolean cancelled;
    char[] focusLabel;
    int bgMusicId;
    int selectedCode;
    boolean upgraded;
    boolean demoMode;
    int itemCount;
    int visibleCount;
    int firstLine;
    int anchorX;
    int anchorY;
    int blinkFrame;
    int animFrame;
    int animSpeed;
    Component bonusScreen;
    Object lockObject;
    byte[] byteA;
    byte[] byteB;
    int focusIndex;
    int inputCursor;
    int redrawTimer;
    int bonusProgress;
    int[] labelX;
    boolean[] labelSelected;
    int bonusCountdown;

    public final boolean backspaceX() {
        if (nameChars.length != 0) {
            char[] tmp = new char[nameChars.length - 1];
            System.arraycopy(nameChars, 0, tmp, 0, nameChars.length - 1);
            nameChars = tmp;
            redraw();
            return true;
        }
        return false;
    }

    public final boolean backspaceW() {

        if (inputChars.length != 0) {
            char[] tmp = new char[inputChars.length - 1];

            System.arraycopy(inputChars, 0, tmp, 0, inputChars.length - 1);

            inputChars = tmp;

            redraw();

            inputCursor = 0;
            inputSelection = -1;
            return true;
        }

        return false;
    }

    public final boolean isReadyToScroll() {
        return hasPages() && gameMode != 2;
    }

    private boolean isSlotEmpty() {
        return bounds2[0] == 0;
    }

    public final int getBonusTier() {
        if (levelNumber >= 20) {
            return 1;
        } else {
            return 0;
        }
    }

    public final boolean hasPages() {
        return pages != null && pages.length > 1;
    }

    public final boolean canAppendChar() {
        return !inputLocked && inputChars.length < maxInputLength;
    }

    public final boolean isPlayingNotUpgraded() {
        return gameMode > 0 && !isUpgraded();
    }

    private int getRowHeight() {
        return menu.getState()[0] != 2 ? 10 : 1;
    }

    public final int getPhase() {
        if (checkpoint < comboTimer) {
            return 0;
        } else {
            return 1;
        }
    }

    public final int getPageCount() {
        return pages != null ? pages.length : 1;
    }

    public final boolean isUpgraded() {
        if (upgraded) {
            "bce_isUpgraded".length();
            return true;
        }
        return false;
    }

    protected final void setSlotValue(int slot, int value) {
        if (value != 0) {
            customerTimers[slot] = value;
            customerStates[slot] = 1;
        }
    }

    protected final void resetCounters() {
        if (cameraY != 2) {
            cameraY = 0;
            lastScore = 0;
        }
    }

    // A pending request (1) is turned into 3; any other state except 3 wakes the waiting thread.
    private synchronized void signalThread() {
        if (pendingState == 1) {
            pendingState = 3;
        } else if (pendingState == 3) {
        } else {
            pendingState = 0;
            notifyAll();
        }
    }

    public final synchronized void resumeRun() {

        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }

        stopSound();
        if (running && pendingState != 2) {
            pendingState = 1;
        }
    }

    public final synchronized void startThread() {
        if (gameThread == null && running) {
            pendingState = 0;
            gameThread = new Thread(this);
            gameThread.start();
        } else {
            signalThread();
        }
    }

    private final void advanceMenu() {
        if (gameMode == 2) {
            if (screenId != 29) {
                if (screenId == 30) {
                    goTo(29);
                }
            } else {
                goTo(30);
            }
        }
    }

    void appendChar(char c) {
        inputChars[inputChars.length - 1] = (lowerCaseAllowed ? c : Character.toUpperCase(c));

        redraw();
    }

    public final void keyReleased(int keyCode) {
        if (!paused) {
            setKeyFlag(keyCode, 2);
        } else if (keyCode == KEY_NUM5) {
            paused = false;
            showNotify();
        }
    }

    private void removeQueueEntry(int index) {
        do {
            if (index >= queueSize) {
                break;
            }
            queue[index] = queue[index + 1];
            index++;
        } while (true);
        queueSize--;
    }

    public final char[] getTruncatedTitle(boolean truncate) {
        if (focusLabel == null) {
            focusLabel = new char[0];
        }
        char[] label = focusLabel;
        if (truncate && label.length > 12) {
            label = new char[12];
            System.arraycopy(focusLabel, 0, label, 0, 12);
            System.arraycopy("...".toCharArray(), 0, label, 12 - 3, 3);
        }
        return label;
    }

    final int measureItem(Component item) {
        int m = 0;
        if (item.getState()[0] == 2) {
            m = getRowHeight() + item.getLines().length * lineSpacing - cacheSize;
        } else if (item.getLines() == null) {
            m = getRowHeight() - cacheSize;
        } else {
            m = lineHeight + 40;
        }
        return m + 3;
    }

    public final boolean anyAvailable(int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            if (isKeyJustPressed(indexes[i])) {
                return true;
            }
        }
        return false;
    }

    public static final boolean separatesRect(int minX, int maxX, int minY, int maxY, int xs[], int ys[]) {
        int len = xs.length;
        for (int j = 3; j >= 0; j--) {
            int x3 = xs[j];
            int y3 = ys[j];
            int x4 = xs[(j + 1) % len];
            int y4 = ys[(j + 1) % len];
            int b1 = computeOutcode(x3, y3, minX, maxX, maxY, minY);
            int b2 = computeOutcode(x4, y4, minX, maxX, maxY, minY);
            if ((b1 == 0 && b2 == 0) || (b1 & b2) == 0) {
                return true;
            }
        }
        return false;
    }

    protected final int drawTextLines(Graphics grap, Component font, int gap, char[][] str, int x, int y, int width, int start, int lines, boolean centered) {

        int max = str.length;
        int index = 0;
        int gap2 = lineHeight + gap;

        for (int i = start; i < max && index < lines; i++) {

            int dx = x;
            if (centered) {
                dx += (width - font.charsWidth(str[i], str[i].length)) >> 1;
            }

            index++;
            font.drawChars(grap, str[i], str[i].length, dx, y, Graphics.LEFT | Graphics.TOP);
            y += gap2;
        }

        return y;
    }

    // Region code of a point: 1 left, 2 right, 8 below ymax, 4 above ymin.
    public static final int computeOutcode(int x, int y, int xmin, int xmax, int ymax, int ymin) {
        int outcode = 0;
        if (x < xmin) {
            outcode = 1;
        } else if (x > xmax) {
            outcode |= 2;
        }
        if (y > ymax) {
            outcode |= 8;
        } else if (y < ymin) {
            outcode |= 4;
        }
        return outcode;
    }

    public final int getSlotKind(int i) {
        switch (animStates[i]) {
            case 1:
                return animTimers[i];
            case 2:
                if (animTimers[i] < 30) {
                    return 1;
                }
                break;

            case 3:
                if (animTimers[i] < 15) {
                    return 2;
                } else {
                    return 3;
                }

            case 4:
                return animTimers[i];
        }
        return 0;
    }

    public final void onMessage(String text) {
        if (text == null || !new String(getTruncatedTitle(false)).equals(text)) {
            focusLabel = text.toCharArray();
            saveGame(-1);
        }
    }

    public final void notifyTextChanged(int id, String old, String s) {
        focusLabel = inputChars;
        saveOptions(-1);
        saveGame(-1);
        listChars = s.toCharArray();
        goTo(33);
        confirmed = false;
    }

    public final void onNamed(int id, String s) {
        focusLabel = s.toCharArray();
        saveOptions(-1);
        saveGame(-1);
        goTo(27);
    }

    public final void onRangeChanged(int min, int max) {
        goTo(35);
    }

    public final void onRemoved(int index) {
        goTo(37);
    }

    public final void onSelected(int index) {
        goTo(49);
    }

    public final void onCleared(int index) {
        goTo(36);
    }

    public final void onHidden(int index) {
        goTo(42);
    }

    protected final void openPause() {
        goTo(6);
    }

    public final void resetDay() {
        dayCount = 14;
    }

    public final void resetBonusState() {
        bonusCountdown = 14;
        bonusProgress = 0;
    }

    public final void stopRunning() {
        running = false;
        signalThread();
    }

    private int currentBarValue() {
        return barValues[barIndex];
    }

    public final int getStat3() {
        return boxSize[3];
    }

    public final int getStat1() {
        return boxSize[1];
    }

    public final int getStat0() {
        return boxSize[0];
    }

    public final int getLevelFirst() {
        return bounds2[0];
    }

    public final int getLevelSecond() {
        return bounds2[1];
    }

    public final int getLineHeightPlus() {
        return lineHeight + 3;
    }

    public final int getSpriteFrame() {
        if (checkpoint < multiplier) {
            return (checkpoint < comboTimer) ? 53 : 51;
        }
        return 52;
    }

    protected final int getAnimFrame() {
        if (blinkTimer > 2) {
            return 2;
        }

        if (blinkTimer > 1) {
            return 1;
        }

        return 0;
    }

    public final void ensureBuffer() {
        if (backBuffer == null) {
            backBuffer = Image.createImage(208, 208);
        }
    }

    public final void decrementIndex() {
        if (firstLine > 0) {
            firstLine--;
        }
    }

    public final void incrementIndex() {
        if (firstLine < itemCount - visibleCount) {
            firstLine++;
        }
    }

    public final void notifyListener() {
        if (bgMusicId != -1) {
            activeScreen.request(bgMusicId, "", listener);
        }
    }

    public final void showNotify() {
        if (!paused) {
            signalThread();
        }
    }

    private void drawSlot(Graphics g, int slot) {

        if (getItemTier(slot) == 1) {

            drawFrame(bulletImage, g, 30 * (redrawTimer / 3), 0, getSpriteSet4(slot), getSpriteSet5(slot));

            drawImageRegion(handsImage, g, 45 * (redrawTimer / 3), 0, getSpriteSet4(slot)[0] + 5, getSpriteSet4(slot)[1], 45, 25);
        }
    }

    private void drawBar(Graphics g, int slot, int value) {
        int width = value * 25 / 100;
        drawImageRegion(barImage, g, 35, 215, getSpriteSet4(slot)[0], getSpriteSet4(slot)[1] + 15, width, 10);
    }

    private void drawPanel(Graphics g, int value) {

        int h1 = (value & 255) * 5;
        int w1 = ((value >> 8) & 255) * 5;

        int x = (value >> 24) * 5;
        int y = ((value >> 16) & 255) * 5;

        drawImageRegion(backgroundImage2, g, x, y, 208 - w1, lastKey2 - h1, w1, h1);
    }

    private void drawHeader(Graphics g) {
        int x = dialogTimer % 6 * 20;
        int y = getStat1() + 35;
        // Shrinks the icon height when it would reach past the free area at the bottom.
        int h1 = Math.min(208 - (activeMask & 255) * 5 - (y + 25), 0) + 25;

        drawImageRegion(iconStrip, g, x, 25 * animCount, getStat0() + 15, y, 20, h1);
    }

    protected final void drawBuffer(Graphics g) {
        drawImageRegion(backBuffer, g, 0, 0, 0, 0, 208, 208);
    }

    private void drawRegion(Graphics g, int xs[], int ys[]) {
        drawCornerMarks(g, xs[0], xs[1], ys[0], ys[1], false);
    }

    private static void drawRegionAlpha(Graphics g, int xs[], int ys[], int alpha) {
        drawCornerMarksWithColor(g, xs[0], xs[1], ys[0], ys[1], alpha);
    }

    private void setStatPair(int p[]) {
        int l = p[0];
        int hp = p[1];

        boxSize[0] = l;
        boxSize[1] = hp;
    }

    private void initUnit(int index, int code) {
        int power = code & 15;
        Component e = cookers[index];

        e.mode = 1;
        e.power = power;
        e.column = (code & 1920) >> 7;
        e.row = (code & 30720) >> 11;
        e.posX = blockX[power - 1];
        e.posY = blockY[power - 1];
        e.visible = true;
        e.finished = false;
        animStates[index] = 1;
    }

    private void copyEntry(int from, int to) {
        labelX[to] = labelX[from];
        labelSelected[to] = labelSelected[from];
    }

    public final void setRange(int min, int max) {
        int offset = rangeIndex * 7;

        rangeTable[offset + 1] = (short) min;
        rangeTable[offset + 2] = (short) (max - min);
        rangeTable[offset + 4] = (short) max;
    }

    public final int getRangeMax() {
        return rangeTable[(rangeIndex * 7) + 1];
    }

    public final int getRangeMin() {
        return rangeTable[rangeIndex * 7];
    }

    public final int nextSeq() {
        return countC++;
    }

    public final int currentSeq() {
        return countC;
    }

    public final int getCellValue() {
        return byteRows[bulletTimer][ammoCount];
    }

    public final void decrementStack() {
        rangeIndex = Math.max(rangeIndex - 1, 0);
    }

    public final void resetPhaseTo() {
        int target = this.comboTimer;
        checkpoint = Math.max(checkpoint, target);
        addBonus(target);
    }

    public final void resetDisplay() {
        activeScreen.dispose();
        activeScreen = new Component(false);
    }

    protected final void releaseImages() {
        backgroundImage = null;
        backgroundImage2 = null;
        barImage = null;
        spriteSheet = null;
        System.gc();
    }

    protected final void releaseIcon() {
        boardSheet = null;
        spriteSheet = null;
        System.gc();
    }

    public final void hideNotify() {
        paused = true;
        resumeRun();
    }

    public final void redraw() {
        goTo(screenId);
    }

    protected final String getCatalogUrl() {
        return ((MIDlet) MidletHolder.midlet).getAppProperty("UNITYGAMECATALOGURL");
    }

    public final int getTableValue(int row, int col) {
        return frames[row][col];
    }

    public final int[] getSpriteSet3(int i) {
        return layoutBoxes[3][i];
    }

    public final int[] getSpriteSet5(int i) {
        return layoutBoxes[5][i];
    }

    public final int[] getSpriteSet4(int i) {
        return layoutBoxes[4][i];
    }

    public final int[] getSpriteSet2(int i) {
        return layoutBoxes[2][i];
    }

    public final int[] getSpriteSet6(int i) {
        return layoutBoxes[6][i];
    }

    public final int[] getSpriteSet8(int i) {
        return layoutBoxes[8][i];
    }

    public final int[] getTableRow(int i) {
        return clickRects[i - 10];
    }

    public final boolean isItemReady(int i) {
        return actors[i].isReady();
    }

    public final int getItemTier(int i) {
        return actors[i].posY;
    }

    private int getPhaseLevel(int i) {
        return (hitboxes[1][i] & 112) >> 4;
    }

    public final int getCounterValue(int i) {
        return counterValues[i];
    }

    public final int getStatValue(int i) {
        return laserY[i];
    }

    public final boolean isFlagSet(int i) {
        return currentTable[i];
    }

    public final boolean isFlagTwoSet(int i) {
        return flagsB[i];
    }

    public final boolean[] getFlagRow(int i) {
        return gridFlags[i];
    }

    public final Component getItem(int i) {
        return actors[i];
    }

    protected final Component getFirstItem(int i) {
        return cookers[i];
    }

    public GameScreen(boolean flag1) {
        this(false, false);
    }

    public GameScreen(boolean flag1, boolean flag2) {
        this(false, false, false);
        initialized = true;
    }

    public final char[][] wrapText(char[] text, char[][] out) {
        return wrapLines(font, text, 204, out);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29, boolean flag30, boolean flag31, boolean flag32, boolean flag33, boolean flag34) {
        this(false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3) {
        this(false, false, false, false);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        this(false, false, false, false, false);
        currentTable = (new boolean[]{
            false, false, false, false, false, false, false, false, false, false,
            false, false, false
        });
        flagsB = (new boolean[]{
            false, false, false, false, false, false, false,
            false, false, false, false, false, false
        });
        hintShown = false;
        ready = false;
    }

    GameScreen(boolean s, boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        this(false, false, false, false, false, false, false, false, false, false);
        loaded = false;
        settingsChanged = false;
        bonusTimer = 0L;
        byteRows = (new byte[][]{});
        demoMode = false;
        setState(0);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8) {
        this(false, false, false, false, false, false, false, false, false);
        labelX = readIntArray(0, "");
        labelSelected = (new boolean[]{false, false, true});
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        this(false, false, false, false, false, false);
    }

    protected final void resetAndSync() {
        stopSound();
        playSound(0, 0);
    }

    protected final void resetGame() {
        pendingItems = null;
        screenId = 0;
        menu.getState()[0] = 0;
        menu.getState()[1] = 0;
        menu.slots[6] = null;
        menu.setText((char[]) null, -3);
        menu.setSubtitle(null, -3);
        menu.getState()[5] = -1;
        menu.setSelection(-1);
        menu.reset();
        decrementStack();
    }

    public final void initBuffers() {
        byteA = new byte[23];
        byteB = new byte[23];
        lockObject = new Object();
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27) {
        this(false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false);
        lastIndex = -1;
        scrollOffset = 0;
        commands = new Vector();
        lock = new Object();
        textLines = new char[3][];
        initBuffers();
        addText("#7377");
        addText("#2006");
        running = true;
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11) {
        this(false, false, false, false, false, false, false, false, false, false,
                false, false, false);
        cacheOn = true;
    }

}
