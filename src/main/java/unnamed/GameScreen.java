package unnamed;

import com.nokia.mid.sound.Sound;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Canvas;

/**
 * Main game canvas; its run loop, on its own thread (gameThread), drives resource loading, input
 * handling and game updates.
 * <p>
 * It builds each screen as a Menu and keeps one as the current screen in currentMenu, with the
 * screen's scroll state and the on-screen text fields.
 * <p>
 * Full-screen canvas for a fixed 208 x 208 display. Every coordinate below assumes that size
 * rather than reading getWidth or getHeight, except on the pause screen.
 */
public final class GameScreen extends GameCanvas implements Notifier, Runnable {

    /**
     * The packed int tables that readIntArray reads: at each offset the table's length, then its
     * values (0..65535).
     */
    private static final String TABLES = "\u0003\u0000\u0000\u0000\u001c\r\u0009\r\r\r\u0004\u0000"
            + "\u0000\r\r\r\u0009\u0008\r\r\r\u0007\u0007\r"
            + "\r\u000c\r\u0002\r\u0009\u000c\r\u000c\u0007\u0001\u0002"
            + "\u0003\u0008\u0009\n\u000b\u0003\u0001\u0001\u0002\u000b\u0028\u0028"
            + "\u0014\u0000\u000f\u000f\u0019\u0019\u0000\u0000\u001e\u000b\u0000\u0000"
            + "\u0001\u0002\u0002\u0002\u0001\u0000\u0002\u0002\u0001\u000b\u0001\u0001"
            + "\u0002\u0000\n\u0003\u0004\u0004\u0000\u0000\u0005\u000b\u00c8\u00c8"
            + "\u0064\u0001\u0050\u0050\u0078\u0078\u0001\u0001\u00a0\u0004\u0005\u0002"
            + "\u0006\u0003\u0004\u0002\u0000\u0004\u0000\u0004\u0000\u0002\u0001\u0003"
            + "\u0004\u0002\u0005\u0004\u0005\u0003\n\u000f\u0014\u0004\u0005\u0008"
            + "\u000b\u000e\u0004\u0014\u0019\u001e\u0023\u0004\u0005\n\u000f\u0014"
            + "\u0007\u0002\u0003\u0004\u0005\u0000\u0000\u0000\u0002\n\u0014\u0004"
            + "\u000f\u0014\u0019\u001e\u0007\u003c\u0050\u0064\u0046\u005a\u0078\u0032"
            + "\u0002\u0000\u0000\u0002\u0010\u0008\u0002\u000f\u0002\u0002\u0011\u0004"
            + "\u0002\u000e\u0005\u0002\u0012\u0006\u0002\u0064\u00fa\u0003\u0096\u012c"
            + "\u0258\u0002\u0190\u0320\u0003\u012c\u0258\u0384\u0002\u01f4\u03e8\u0002"
            + "\u02bc\u0578\u0007\u01f4\u012c\u0258\u01c2\u0190\u0226\u015e\u0007\u0032"
            + "\u003c\u0046\u0050\u005a\u0064\u006e\u0004\n\u0014\u001e\u0028";

    /** The run loop goes on while this is set; stopRunning clears it. */
    volatile boolean running;
    /**
     * 0 none, 1 pause requested (the loop saves and waits), 2 waiting, 3 save without waiting.
     */
    volatile int pendingState;

    protected static final int ITEM_SLOTS;
    private static final int ITEM11_START;
    private static final int ITEM2_START;
    private static final int ITEM3_START;
    private static final int ITEM10_START;
    private static final int ITEM9_START;
    private static final int ITEM6_START;
    private static final int ITEM8_START;
    private static final int ITEM4_START;
    private static final int ITEM7_START;
    private static final int ITEM5_START;
    private static final int ITEM1_START;
    public static final char[] MINUS_CHARS;
    public static final char[] PLUS_CHARS = {'+'};
    public static final int[] LEFT_KEYS;
    public static final int[] RIGHT_KEYS;
    public static final int[] UP_KEYS;
    public static final int[] DOWN_KEYS;
    public static final int[] SELECT_KEYS;
    public static final int[] colorTable;
    private Object lock;
    protected static int[] stationIcons;
    // packed frames of the bottom stations 7-9
    protected static int[] bottomStationFrames;
    protected static Image storeImage;
    protected static Image popcornImage;
    protected static Image ovenFlamesImage;
    protected static Image waitressLegsImage;
    protected static int bottomCornerRect;
    protected static int bottomRightCornerRect;
    protected static int bottomPanelRect;
    protected static int panelHeaderHeight;
    protected static Image waitressBodyImage;
    protected static Image pizzaReadyImage;
    protected static Image pizzaMakingImage;
    protected static Image handsImage;
    protected static Image customersImage;
    protected static Image topStationsImage;
    protected static Image tableImage;
    protected static Image suppliesImage;
    protected static Image bottomStationsImage;
    protected static Image balloonImage;
    protected static Image replayImage;
    protected static Image noteImage;
    protected static Image medalsImage;
    protected static Image awardsImage;
    protected static int[] slotTypes;
    protected static int[] tutorialStations;
    private static int[][] actionRewards;
    private static int[] satisfactionGain;
    private static int[][] stepRewards;
    private static boolean[] openStations;
    private static char[] widestAmount;
    private static int[] stationUpgradeItem;
    private static int[] stationKinds;
    private static int[] stationWorkTime;
    private static int[] stationWorkCut;
    private static int[][] hintPositions;
    private static int[][] storeItemFrames;
    private static int[] satisfactionSteps;
    private static int wallBottom;
    private static int bottomCornerHeight;
    private static int pendingCount;
    private static int angleSin;
    private static int angleCos;
    private static int[] carriedIcons;
    private static int[] popcornFrames;
    private static int[] orderIcons;
    private static int[] actionCodes;
    private static int hintCount;
    private static int[] customerPatience;
    private static int[] blockY;
    private static int[][] slotRects;
    private static int[][] scrollingSlotRects;
    private static Random rng;
    public static boolean tutorialEnabled;
    public static int[][] handOffsets;
    public static boolean paused;
    public static int kitchenJobsTotal;
    public static int sideOrdersTotal;
    public static int customersServedTotal;
    protected int customersServed;
    protected int customersLost;
    protected int[][] board;
    protected Image backBuffer;
    protected char[] titleText;
    protected char[][] menuItems;
    private char[] buffer;
    private GraphicalFont currentScreen;
    private GraphicalFont[] stations;
    private int highlightX;
    /** The thread of the run loop, made once by startThread. */
    private Thread gameThread;
    private boolean expertCuePlayed;
    private int cursor;
    private long lastTime;
    private int[] barLengths;
    private char[][][] textBanks;
    private int[][][] layoutBoxes;
    private boolean animationPending;
    private boolean extraMenuEnabled;
    private int[][] bubblePositions;
    private GraphicalFont[] customers;
    private int[][] arrivalSchedule;
    private boolean[] dirtyFlags;
    private int[] queue;
    private boolean dirty;
    private int[][] pathPoints;
    private boolean active;
    private char[][] textLines;
    private int cursorPos;
    private int[] waitressBox;
    private boolean blinkRising;
    private int listIndex;
    private int returnState;
    private int[] carriedItems;
    private boolean canPlayLevel;
    private int requestState;
    private int[] walkQueue;
    private int[] maxedDescriptionIds;
    private int arrivalIndex;
    private int[] pathIndices;
    private StringBuffer typedCode;
    private boolean hintActive;
    /** The cheat codes (Strings) that a typed sequence is matched against. */
    private Vector cheatCodes;
    private boolean pickNewTip;
    private int arrivalDelay;
    private int repeatCount;
    private long screenTime;
    private long tickAccumulator;
    private int[] cameraX;
    private int lastCustomerStep;
    private int[] flags;
    private int satisfactionBonus;
    private int[] pathDistances;
    private int levelMoney;
    private int destination;
    private int walkQueueHead;
    private int toggleRowY;
    private int walkQueueSize;
    private int[] itemSlotStart;
    private long levelTimeLeft;
    private int scrollStep;
    private int[][] itemDescriptionIds;
    private int[][] frames;
    private int[][] itemPrices;
    private int[][] secondRestaurantPrices;
    private boolean[][] walkQueued;
    private int tipTextId;
    private boolean busy;
    private int cursorY;
    private int waitressFacing;
    private int levelCursor;
    private int replayCash;
    private long alertTimer;
    private byte[][] kitchenGrid;
    private int[] visitPurchases;
    private int walkMode;
    private int replayScore;
    private int cash;
    private int blinkTimer;
    private int savedCursorY;
    private int frameCounter;
    private int arrivalTotal;
    private int queueSize;
    private int satisfactionPercent;
    private int goalMoney;
    private int expertGoalMoney;
    private int satisfactionStep;
    private int listTop;
    private int[] commandQueue;
    private int queueHead;
    private int pendingSteps;
    private int queuedSteps;
    private int bonusValue;
    private boolean[] awardsEarned;
    private boolean progressHeld;
    private boolean[] awardsEarnedAtLoad;
    private int[] stateStack;
    private int tutorialStep;
    private int[] itemLevels;
    private int[] nextItemLevels;
    private int[] itemMaxLevels;
    private int mode;
    private int selectedItem;
    private int[] dialogRect;
    private int lastPathSegment;
    private int bulletSpeed;
    private int cursorX;
    private int carouselFrames;
    private int pendingCommand;
    private int maxCodeLength;
    private int previousItem;
    private boolean inputBlocked;
    private int stackTop;
    private int shownAward;
    private GraphicalFont font;
    private int levelEndTimer;
    private GraphicalFont scoreFont;
    private boolean goalCuePlayed;
    private Image logoImage;
    private int pathStep;
    private boolean reloadPending;
    private boolean needsRefresh;
    private int restaurant;
    private char[] okLabel;
    private int totalScore;
    private boolean expertGoalReached;
    private char[] backLabel;
    private int sideOrdersToday;
    private char[] selectLabel;
    private int kitchenJobsToday;
    private char[] yesLabel;
    private int customersServedToday;
    private char[] noLabel;
    private int patienceStep;
    private char[] exitLabel;
    private int patienceCountdown;
    private char[] menuLabel;
    private char[] clearLabel;
    private char[] nextLabel;
    private int carouselFrame;
    private char[] continueLabel;
    private int pathCursor;
    private char[] cancelRequestLabel;
    private char[] playLabel;
    private char[] moreLabel;
    private char[] upArrowChars;
    private char[] downArrowChars;
    private char[] playerName;
    private int entryKind;
    private int pausedScreen;
    private Image splashImage;
    public GraphicalFont currentMenu;
    public boolean cursorVisible;
    public char[] leftLabel;
    public char[] rightKeyLabel;
    public int menuDirtyParts;
    public Sound[] sounds;
    public byte[] soundLoops;
    public boolean musicEnabled;
    public int currentSound;
    public int currentVolume;
    public int[] textOffsets;
    public boolean finished;
    /**
     * Entries come in pairs: the wrapped lines as char[][], then an int[] of two values.
     */
    public Vector messageQueue;
    public boolean canSaveGame;
    public boolean canSaveOptions;
    public char[][] keyLetters;
    public char[] digitChars;
    public int currentScreenId;
    public char[] inputChars;
    public char[] passwordChars;
    public boolean confirmed;
    public RequestQueue activeScreen;
    public Notifier listener;
    public char[] messageChars;
    public int statusCode;
    public GraphicalFont rankingData;
    public String[] nameList;
    public int onlineMode;
    public char[][] footerLines;
    public int nextScreen;
    public boolean cuePlaying;
    public GraphicalFont debugFont;
    public boolean labelVisible;
    public int maxPasswordLength;
    public int maxNameLength;
    public boolean tutorialArrow;
    public int lastKeyIndex;
    public short[] scrollState;
    public int activeScroller;
    GraphicalFont levelRecord;
    Object keyLock;
    byte[] keyStates;
    byte[] keySnapshot;
    int[] highScores;
    char[][] highScoreNames;
    int lastSubmittedScore;
    int newScoreRank;
    int playerBestScore;
    int playerRank;
    Image envelopeImage;
    int tapLetterIndex;
    int bellFrame;
    int animFrame2;
    int frameSpeed;
    int resultCountdown;
    int makingFrame;
    int cornerBlink;
    int[] previewColors;
    boolean[] previewLocked;
    int levelSelectDirtyParts;
    int discardFrame;
    long startTime;
    int menuHeaderHeight;
    int listAreaHeight;
    int lineGap;
    int lineHeight;
    int lineSpacing;
    boolean restartOffered;
    int state;
    int highestLevel;
    int currentLevel;
    int nextLevel;
    char[][] pages;
    boolean lowerCase;
    boolean composing;
    int[] customerTimers;
    int[] customerStates;
    int[] customerMoods;
    int[] customerPhases;
    boolean goalBadge;
    boolean expertBadge;
    char[] focusLabel;
    int pendingScore;
    int queuedScore;
    boolean demoMode;
    int cursorBlinkTimer;
    int multiTapTimer;
    boolean tutorialActive;
    int dragCooldown;
    int markerBlink;
    boolean comboLocked;
    int wrappedLineCount;
    int shownLineCount;
    int firstLine;
    int languageIndex;
    boolean station2Animating;
    boolean keyHeld;
    int anchor;
    int blinkFrame;
    int smokeFrame;
    int flameFrame;
    char[][] wrappedLines;

    static {
        MINUS_CHARS = new char[]{'-'};
        handOffsets = new int[][]{readIntArray(103,
                TABLES),
                readIntArray(93,
                TABLES),
                readIntArray(98,
                TABLES),
                readIntArray(108,
                TABLES)};
        colorTable = new int[]{14208670, 8890283};
        paused = false;
        readIntArray(156, TABLES);
        SELECT_KEYS = readIntArray(168,
                TABLES);
        LEFT_KEYS = readIntArray(165,
                TABLES);
        RIGHT_KEYS = readIntArray(171,
                TABLES);
        UP_KEYS = readIntArray(162,
                TABLES);
        DOWN_KEYS = readIntArray(159,
                TABLES);
        // where each store item's slots start in board: running totals of the items' level counts
        ITEM_SLOTS = (ITEM11_START = (ITEM10_START = (ITEM9_START = (ITEM8_START = (ITEM7_START = (ITEM6_START = (ITEM5_START = (ITEM4_START = (ITEM3_START = (ITEM2_START = (ITEM1_START = 0 + Math.max(2, 2)) + Math.max(2, 2))
                + Math.max(2, 3)) + Math.max(3, 3)) + Math.max(2, 2)) + Math.max(2, 2)) + Math.max(1, 1))
                + Math.max(1, 3)) + Math.max(1, 1)) + Math.max(1, 2)) + Math.max(1, 1)) + Math.max(1, 1);
        panelHeaderHeight = 25;
        slotRects = new int[5][4];
        scrollingSlotRects = new int[5][4];
        actionCodes = readIntArray(33,
                TABLES);
        tutorialStations = readIntArray(4,
                TABLES);
        hintCount = 0;
        widestAmount = new char[]{'9', '9', '9', '9', '9'};
        // sizes of the icons of stations 4 and 5, and the store item whose picture station 6 shows
        stationIcons = new int[]{0, 0x14080605, 0x140d0605, 3};
        bottomStationFrames = new int[]{4, 6, 1902087};
        slotTypes = readIntArray(41,
                TABLES);
        popcornFrames = new int[]{1544, 525832, 1050120};
        // icons in supplies.png (x, y, width, height in 5 px units): order bubbles by order item 1-7
        orderIcons = new int[]{0x00180303, 0x03180303, 0x06180303, 0x09180303, 0x0c180303, 0x0f180303, 0x12180303, 0x15180303};
        // and carried items by item code 1-11
        carriedIcons = new int[]{0x001c0303, 0x031c0303, 0x061c0303, 0x091c0303, 0x0c1c0303, 0x0f1c0303, 0x121c0303, 0x151c0303, 0x181c0303, 0x1b1c0303, 0x1e1c0303, 0x211c0303};
        // per store item and level: x, y, width, height in 5 px units
        storeItemFrames = new int[][]{
            {0x00000606, 0x0e000606, 0x1c000606, 0x2a000606, 0x38000606, 0x46000606},
            {0x000a0809, 0x0e0a0809, 0x1c0a0809, 0x2a0a0809, 0x380a0809, 0x460a0809},
            {0x00140709, 0x0e140709, 0x1c140709, 0x2a140709, 0x38140709, 0x46140709},
            {0x001e0506, 0x0e1e0506, 0x1c1e0506, 0x2a1e0506, 0x381e0506, 0x461e0506},
            {0x00280608, 0x0e280608, 0x1c280608, 0x2a280608, 0x38280608, 0x46280608},
            {0x00320505, 0x0e320505, 0x1c320505, 0x2a320505, 0x38320505, 0x46320505},
            {0x003c0608, 0x0e3c0608, 0x1c3c0608, 0x2a3c0608, 0x383c0608, 0x463c0608},
            {0x00460606, 0x0e460606, 0x1c460606, 0x2a460606, 0x38460606, 0x46460606},
            {0x00500404, 0x0e500404, 0x1c500404, 0x2a500404, 0x38500404, 0x46500404},
            {0x005a0404, 0x0e5a0404, 0x1c5a0404, 0x2a5a0404, 0x385a0404, 0x465a0404},
            {0x00642908, 0x00642908, 0x00642908, 0x00642908, 0x00642908, 0x00642908},
            {0x006e0606, 0x0e6e0606, 0x1c6e0606, 0x2a6e0606, 0x386e0606, 0x466e0606}};
        bottomCornerRect = 1051648;
        bottomRightCornerRect = 336595968;
        bottomPanelRect = 202639360;
        bottomCornerHeight = 13;
        hintPositions = new int[22][2];
        actionRewards = new int[][]{readIntArray(122,
                TABLES),
                readIntArray(122,
                TABLES),
                readIntArray(143,
                TABLES),
                readIntArray(113,
                TABLES),
                readIntArray(140,
                TABLES),
                readIntArray(117,
                TABLES),
                readIntArray(117,
                TABLES),
                readIntArray(117,
                TABLES),
                {-300}};
        stepRewards = new int[][]{{0},
                readIntArray(127,
                TABLES),
                readIntArray(127,
                TABLES),
                readIntArray(210,
                TABLES)};
        satisfactionGain = readIntArray(132,
                TABLES);
        satisfactionSteps = readIntArray(202,
                TABLES);
        pendingCount = 0;
        customerPatience = readIntArray(194,
                TABLES);
        blockY = readIntArray(148,
                TABLES);
        openStations = new boolean[]{true, false, true, true, true, true, true, true, true, true, false, true, true, true};
        // per station: the store item whose level shortens its work (counts per level off stationWorkTime)
        stationUpgradeItem = readIntArray(69,
                TABLES);
        stationKinds = readIntArray(57,
                TABLES);
        stationWorkTime = readIntArray(81,
                TABLES);
        stationWorkCut = readIntArray(45,
                TABLES);
        tutorialEnabled = true;
    }

    public final void setTotalScore(int total, boolean applyNow) {

        if (applyNow && (this.currentLevel < this.highestLevel)) {
            this.replayScore = total;
        } else {
            this.totalScore = total;
        }
    }

    protected final void setCash(int money, boolean applyNow) {

        if (applyNow && (this.currentLevel < this.highestLevel)) {
            this.replayCash = money;
        } else {
            this.cash = money;
        }
    }

    public final void onCustomerStep(int step, int slot) {

        if (this.lastCustomerStep == step && this.lastCustomerStep != 0) {

            if (this.repeatCount < 3) {
                this.repeatCount++;
            }
        } else {

            repeatCount = 0;
            this.lastCustomerStep = step;
        }


        if (repeatCount == 3 && currentLevel == highestLevel) {

            if (step == 2) {
                if (this.awardsEarned[0] == false) {
                    showAward(0);
                }

            } else if (step == 1) {
                if (this.awardsEarned[2] == false) {
                    showAward(2);
                }

            } else if (step == 3) {
                if (this.awardsEarned[1] == false) {
                    showAward(1);
                }

            }

        }

        if (step == 3 && currentLevel == highestLevel) {
            countCustomerServed();
            if (customersServedTotal + customersServedToday == 100 && !this.awardsEarned[6]) {
                showAward(6);
            } else if (customersServedTotal + customersServedToday == 250 && !awardsEarned[7]) {
                showAward(7);
            } else if (customersServedTotal + customersServedToday == 400 && !awardsEarned[8]) {
                showAward(8);
            }
        }

        showMoneyPopup(slot, stepRewards[step][repeatCount]);

        addLevelMoney(stepRewards[step][repeatCount]);
        if (step == 2) {
            addLevelMoney(this.satisfactionBonus);
            this.satisfactionPercent += satisfactionGain[repeatCount];

            if (currentLevel == highestLevel && satisfactionPercent >= 115 && this.awardsEarned[3] == false) {
                showAward(3);
            }

            if (this.satisfactionPercent > satisfactionSteps[this.satisfactionStep] && this.satisfactionStep < 6) {
                this.satisfactionStep++;
                this.satisfactionBonus = satisfactionSteps[this.satisfactionStep] - satisfactionSteps[0];
            }
            if (this.satisfactionStep > 0 && this.satisfactionPercent <= satisfactionSteps[this.satisfactionStep - 1] - 1) {
                this.satisfactionStep--;
                this.satisfactionBonus = satisfactionSteps[this.satisfactionStep] - satisfactionSteps[0];
            }
        }
    }


    public final void onOrderItemDone(int action, int slot) {
        action--;
        if (currentLevel == highestLevel) {
            if (action == 6 || action == 5) {
                sideOrdersToday++;
                if (sideOrdersTotal + sideOrdersToday == 25 && !this.awardsEarned[4]) {
                    showAward(4);
                } else if (sideOrdersTotal + sideOrdersToday == 50 && !awardsEarned[11]) {
                    showAward(11);
                } else if (sideOrdersTotal + sideOrdersToday == 100 && !awardsEarned[12]) {
                    showAward(12);
                }

            } else {
                kitchenJobsToday++;
                if (kitchenJobsTotal + kitchenJobsToday == 100 && !this.awardsEarned[5]) {
                    showAward(5);
                } else if (kitchenJobsTotal + kitchenJobsToday == 200 && !awardsEarned[9]) {

                    showAward(9);
                } else if (kitchenJobsTotal + kitchenJobsToday == 500 && !awardsEarned[10]) {

                    showAward(10);
                }
            }
        }
        addLevelMoney(actionRewards[action][getActionItemLevel(action)]);
        showMoneyPopup(slot, actionRewards[action][getActionItemLevel(action)]);

    }

   //描画
   private void drawTopStation(Graphics g, int slot) {
      int frame = getItemFrame(slotTypes[slot]);
      // Frame ints pack four bytes in 5-pixel units: source x in the top byte, then source y,
      // width, and height in the low byte. For example, 0x01020304 gives x 5, y 10, width 15 and
      // height 20. The top byte uses an arithmetic shift, so values of 128 and up come out
      // negative.
      int width = (frame >> 8 & 255) * 5;
      int srcX = (frame >> 24) * 5;
      int srcY = (frame >> 16 & 255) * 5;
      if (openStations[slot]) {
         if (slot == 2) {
            int column;
            if (this.blinkFrame <= 0) {
               column = 0;
            } else {
               column = 1;
            }

            // Once blinkFrame is positive, slot 2 reads the second column of its strip.
            this.drawImage(topStationsImage, g, srcX + width * column, srcY, getStationPosition(slot), getStationSize(slot));
         } else {
            this.drawImage(topStationsImage, g, srcX, srcY, getStationPosition(slot), getStationSize(slot));
         }
      }

      if (this.isCurrentActor(slot)) {
         this.drawRegion(g, layoutBoxes[0][slot], layoutBoxes[1][slot]);
      }

      if (slot <= 1) {
         switch(getStationState(slot)) {
         case 1: {
            this.drawImage(ovenFlamesImage, g, 25 * (this.flameFrame / 3), 0, getIconPosition(slot), getIconSize(slot));
            GraphicalFont actor = this.stations[slot];
            int maxTime = actor.host.workTime(actor.actionA);
            int percent;
            if (actor.isStarting()) {
               // This is the remaining cooldown as a percentage: timer 30 of a 120 maximum gives
               // 75. maxTime must be nonzero. Inactive actors pass -1 instead.
               percent = 100 - actor.timer * 100 / maxTime;
            } else {
               percent = -1;
            }

            this.drawBar(g, slot, percent);
            break;
         }
         case 2: {
            this.drawBar(g, slot, 100);
            // There is one 25-pixel row per charge level, starting at y 40 for level 5, so level 6
            // reads y 65.
            int chargeY = 40 + (this.stations[slot].ovenItem - 4 - 1) * 25;
            this.drawImage(pizzaReadyImage, g, 0, 20, getStationPosition(slot)[0], getIconPosition(slot)[1], 30, 25);
            int chargeX = this.restaurant * 30 + 100;
            this.drawImage(suppliesImage, g, chargeX, chargeY, getIconPosition(slot)[0] - 2, getIconPosition(slot)[1] - 5, 30, 25);
            // The bell frame moves one 25-pixel column every 3 counts of bellFrame.
            int bellX = 0 + 25 * (this.bellFrame / 3);
            this.drawImage(pizzaReadyImage, g, bellX, 0, getIconPosition(slot)[0], getIconPosition(slot)[1] - 10, 25, 20);
            break;
         }
         default:
            break;
         }
      } else {
         this.dirtyFlags[slot] = false;
      }

      this.dirtyFlags[slot] = false;
   }

   private void drawBottomStation(Graphics g, int index) {
      // Bar indices map to slots from 7 upward. Slots 9 and above use the raw bottomStationFrames entry, and
      // lower slots go through getItemFrame first.
      int slot = index + 7;
      int frame;
      if (slot >= 9) {
         frame = bottomStationFrames[index];
      } else {
         frame = getItemFrame(bottomStationFrames[index]);
      }

      int width = (frame >> 8 & 255) * 5;
      int srcX = (frame >> 24) * 5;
      int srcY = (frame >> 16 & 255) * 5;
      switch(slot) {
      case 7:
         if (isStationWorking(slot)) {
            // While the item is ready, the column steps once every 3 smokeFrame ticks.
            srcX += width * (this.smokeFrame / 3);
         }

         // A ready actor overrides the animation with a fixed column: column 1 for stage 1, column
         // 2 otherwise.
         if (isActorReady(slot)) {
            if (this.stations[slot].cursor == 1) {
               srcX = width;
            } else {
               srcX = width << 1;
            }
         }

         this.dirtyFlags[slot] = false;
         break;
      case 9:
         srcX = this.animFrame2 * width;
         // Slot 9 stays dirty so it is redrawn on every pass, while slot 7 is cleared.
         this.dirtyFlags[slot] = true;
         break;
      default:
         break;
      }

      if (this.restaurant != 0 && slot == 8) {
         // With a nonzero restaurant, slot 8 reads the frame two widths to the right.
         int shiftedX = srcX + (getIconSize(slot)[0] << 1);
         drawImage(bottomStationsImage, g, shiftedX, srcY, getIconPosition(slot)[0], getIconPosition(slot)[1], getIconSize(slot)[0], getIconSize(slot)[1]);
      } else {
         //通用绘制
         drawImage(bottomStationsImage, g, srcX, srcY, getIconPosition(slot), getIconSize(slot));
      }

      if (isCurrentActor(slot)) {
         this.drawRegion(g, this.getIconPosition(slot), this.getIconSize(slot));
      }

   }

   private void drawFrameAt(Graphics g, int x, int y, int index) {
      int frame = carriedIcons[index];
      int phaseOffset = 0;
      if (index == 1 || index == 2 || index == 5 || index == 6) {
         phaseOffset = this.restaurant * (frame >> 8 & 255) * 5;
      }

      int counterId = 0;
      int counterValue = 0;
      int rawWidth = frame >> 8 & 255;
      int height = (frame & 255) * 5;
      int width = rawWidth * 5;
      int srcY = (frame >> 16 & 255) * 5;
      int srcX = (frame >> 24) * 5 + phaseOffset;
      // Counter icons pick their column from the counter value. With a 20-pixel frame, a value of
      // 2 shifts the source 40 pixels.
      switch(index) {
      case 3:
         counterId = 1;
         break;
      case 7:
         counterId = 2;
         break;
      case 9:
         counterId = 5;
         break;
      default:
         break;
      }

      if (counterId != 0) {
         counterValue = this.getCounterBehind(counterId);
         if (index == 9 && this.restaurant == 1) {
            // At phase 1, icon 9 skips two extra columns before the counter offset applies.
            srcX += rawWidth * 5 + rawWidth * 5;
         }
      }

      // The frame is drawn centred on the stat origin plus x and y.
      this.drawImage(suppliesImage, g, srcX + counterValue * width, srcY, this.getWaitressX() + x - (width >> 1), this.getWaitressY() + y - (height >> 1), width, height);
   }

   //平铺绘制图块，超出区域的边缘图块被裁剪
   private static void drawTiled(Image image, Graphics g, int frame, int x, int y, int width, int height) {
      // The width and height bytes of the frame must be nonzero, or the divisions below throw. A
      // 47-pixel width with 20-pixel tiles gives 3 columns, and the last one is cut to 7 pixels.
      int tileWidth = (frame >> 8 & 255) * 5;
      int tileColumns = width / tileWidth;
      int tileHeight = (frame & 255) * 5;
      boolean clipColumns = false;
      int srcX = (frame >> 24) * 5;
      boolean clipRows = false;
      int srcY = (frame >> 16 & 255) * 5;
      if (width % tileWidth != 0) {
         ++tileColumns;
         clipColumns = true;
      }

      int rows = height / tileHeight;
      if (height % tileHeight != 0) {
         ++rows;
         clipRows = true;
      }

      int drawX = x;
      int drawWidth = tileWidth;
      int column = 0;
      int drawHeight = tileHeight;
      while (column < tileColumns) {
         int drawY = y;
         for (int row = 0; row < rows; ++row) {
            if (clipColumns) {
               // Only the last column or row ends up narrower, because everywhere else the
               // remaining span is wider than a tile.
               drawWidth = Math.min(tileWidth, x + width - drawX);
            }

            if (clipRows) {
               drawHeight = Math.min(tileHeight, y + height - drawY);
            }

            drawImage(image, g, srcX, srcY, drawX, drawY, drawWidth, drawHeight);
            drawY += tileHeight;
         }

         ++column;
         drawX += tileWidth;
      }

   }

   private void drawMenuList(Graphics g, GraphicalFont menu, int top, int height) {
      int mode = menu.getLength();
      boolean inline = hasFlag(65536, menu.getInfo()[1]);
      int lineCount = menu.getTotalCount();
      //除以行距
      int visibleRows = height / this.lineSpacing;
      // bottom is where the last visible row ends. One row is added when another still fits with
      // room to spare, and one is removed when the rows overflow.
      int bottom = this.listTop + visibleRows * this.lineSpacing - this.lineGap + this.cursor;
      if (lineCount >= visibleRows) {
         if (bottom <= height) {
            if (bottom + this.lineSpacing < height) {
               ++visibleRows;
               bottom += this.lineSpacing;
               this.setRange(visibleRows, lineCount);
            }
         } else {
            bottom -= this.lineSpacing;
            --visibleRows;
            this.setRange(visibleRows, lineCount);
         }
      }

      // Attribute 9 receives the final visible row count.
      menu.getInfo()[9] = visibleRows;
      int areaHeight = this.listTop + lineCount * this.lineSpacing - this.lineGap + this.cursor;
      int areaTop;
      // A list that fits is centred vertically in the given height.
      if (lineCount <= visibleRows && (lineCount != visibleRows || areaHeight <= height)) {
         visibleRows = lineCount;
         areaTop = top + (height - areaHeight >> 1);
      } else {
         // When the list does not fit, two rows go to the scroll arrows. They count in the range,
         // the area shrinks by two line spacings, and two fewer rows are visible.
         lineCount += 2;
         this.setRange(visibleRows, lineCount);
         areaHeight = bottom - (this.lineSpacing << 1);
         areaTop = top + (height - areaHeight >> 1);
         visibleRows -= 2;
      }

      boolean showDown = false;
      boolean alignSecond = false;
      boolean showUp = false;
      if (!inline && mode != 4 && mode != 8) {
         alignSecond = true;
      }

      int rowY = areaTop + this.listTop;
      g.setClip(0, areaTop, 206, areaHeight);
      if (mode != 128 && mode != 512) {
         if (lineCount > visibleRows) {
            showDown = true;
            showUp = true;
            int selectedRow = menu.getInfo()[7];
            if (this.listTop + this.lineSpacing * selectedRow > areaHeight >> 1) {
               // Scrolls so the selected row sits mid-area, but never past the last page
               // (maxShift).
               int centerShift = ((menu.getGlyphs()[menu.getInfo()[2]].length - 1) * this.lineSpacing >> 1) + this.lineSpacing * (selectedRow - (visibleRows >> 1));
               int maxShift = (lineCount - 2 - visibleRows) * this.lineSpacing;
               if (centerShift < maxShift) {
                  rowY -= centerShift;
               } else {
                  rowY -= maxShift;
               }
            }
         }
      } else {
         // Slider records are 7 shorts each. The offset is entry 0 times entry 3 of the current
         // record.
         int sliderBase = this.activeScroller * 7;
         rowY -= scrollState[sliderBase] * scrollState[sliderBase + 3];
         if (!this.isSliderAtZero()) {
            showUp = true;
         }

         if (!this.isSliderDone()) {
            showDown = true;
         }
      }

      int maxWidth = 0;
      if (!inline) {
         for (int row = 0; row < menu.getGlyphs().length; ++row) {
            for (int col = 0; col < menu.getGlyphs()[row].length; ++col) {
               maxWidth = Math.max(maxWidth, this.font.measureText(menu.getGlyphs()[row][col], menu.getGlyphs()[row][col].length));
            }
         }
      } else {
         int row = 0;
         while (row < menu.getGlyphs().length) {
            int length = menu.getGlyphs()[row].length;
            int rowWidth = 0;
            for (int col = 0; col < length; ++col) {
               rowWidth += this.font.measureText(menu.getGlyphs()[row][col], menu.getGlyphs()[row][col].length);
            }

            ++row;
            maxWidth = Math.max(maxWidth, rowWidth);
         }
      }

      int spacing = 0;
      if (inline) {
         spacing = (menu.getGlyphs()[0].length - 1) * 10;
      }

      //计算X轴位置
      int left = 204 - maxWidth - spacing >> 1;
      for (int row = 0; row < menu.getGlyphs().length; ++row) {
         int advance;
         // Rows above the area advance by one line spacing only. The loop stops at the first row
         // that would cross the bottom.
         if (rowY + this.lineHeight >= areaTop && rowY >= areaTop) {
            if (rowY + this.lineHeight > areaTop + areaHeight) {
               break;
            }

            boolean highlighted;
            if (menu.getInfo()[2] == row && (mode == 1 || mode == 4 || mode == 8)) {
               highlighted = true;
            } else {
               highlighted = false;
            }

            if (mode == 128) {
               int focus = this.playerRank;
               if (focus == -1) {
                  // playerRank and newScoreRank count rows from 1. A playerRank of -1 falls back to
                  // newScoreRank.
                  highlighted = row == this.newScoreRank - 1;
               } else {
                  highlighted = row == focus - 1;
               }
            }

            int rowWidth = 0;
            for (int col = 0; col < menu.getGlyphs()[row].length; ++col) {
               rowWidth = Math.max(rowWidth, this.font.measureText(menu.getGlyphs()[row][col], menu.getGlyphs()[row][col].length));
            }

            //绘制选中行的背景框
            if (highlighted) {
               // highlightX keeps the x position of the highlight box.
               this.highlightX = left;
               int boxX = this.highlightX;
               int textHeight = menu.getGlyphs()[row].length * this.lineHeight;
               int inset = this.lineGap - 1;
               int bottomY = rowY + textHeight + inset - 10;
               Image bubble = this.envelopeImage;
               int topY = rowY - inset;
               drawTiled(g, bubble, 101057026, 134611458, 168165634, boxX, topY, maxWidth, 10);
               drawTiled(g, bubble, 101122562, 134676994, 168231170, boxX, bottomY, maxWidth, 10);
               int middleY = topY + 10;
               int middleHeight = bottomY - middleY;
               // The middle band is drawn only when the row is taller than the two 10-pixel
               // borders.
               if (middleHeight > 0) {
                  drawTiled(g, bubble, 101122561, 134676993, 168231169, boxX, middleY, maxWidth, middleHeight);
               }

               if (boxX - 10 >= 0) {
                  // A 5-pixel strip, centred on the text, is tiled from the left edge up to 10
                  // pixels before the box.
                  drawTiled(bubble, g, 84345089, 0, rowY + (textHeight - 5 >> 1), boxX - 10, 5);
               }
            }

            int color;
            if (!highlighted) {
               color = 0;
            } else {
               color = 16777215;
            }

            //设置字体颜色
            g.setColor(color);
            int length = menu.getGlyphs()[row].length;
            boolean inlineRow = hasFlag(65536, menu.getInfo()[1]);
            int secondX = left - 33;
            // Anchors are Graphics constants: 20 is TOP|LEFT and 24 is TOP|RIGHT.
            int textAnchor = 20;
            boolean manyColumns;
            if (length <= 2) {
               manyColumns = false;
            } else {
               manyColumns = true;
            }

            int textY = rowY;
            int textX = left;
            for (int col = 0; col < length; ++col) {
               char[] text = menu.getGlyphs()[row][col];
               if (inlineRow) {
                  if (!manyColumns) {
                     if (text != null) {
                        this.font.draw(g, text, text.length, textX, textY, textAnchor);
                     }

                     textAnchor = 24;
                     if (alignSecond) {
                        // The second column is right-anchored near the right edge, but never
                        // closer to left than maxWidth.
                        textX = 208 - secondX;
                        if (textX - left < maxWidth) {
                           textX = left + maxWidth;
                        }
                     } else {
                        textX = 208 - left;
                     }
                  }
               } else {
                  if (text != null) {
                     this.font.draw(g, text, text.length, left, textY, 20);
                  }

                  // Non-inline rows stack each column on its own line, so the row advances by
                  // length line spacings.
                  textY += this.lineHeight;
               }
            }

            if (inlineRow) {
               advance = this.lineSpacing;
            } else {
               advance = length * this.lineSpacing;
            }
         } else {
            advance = this.lineSpacing;
         }

         rowY += advance;
      }

      // The clip is widened again before drawing the arrows, because they sit just outside the
      // list area.
      g.setClip(0, 0, 208, 208);
      //设置字体颜色
      g.setColor(0);
      //上下滚动箭头
      if (showUp) {
         // The up marker is bottom-centred on the area top (33 is BOTTOM|HCENTER). The down marker
         // is top-centred on the area bottom (17 is TOP|HCENTER).
         this.font.draw(g, this.upArrowChars, this.upArrowChars.length, 102, areaTop, 33);
      }

      if (showDown) {
         this.font.draw(g, this.downArrowChars, this.downArrowChars.length, 102, areaTop + areaHeight, 17);
      }
   }

   protected final void drawPopup(Graphics g, int x, int y, int width, int gap, boolean wrapped, boolean sideArrows) {
      GraphicalFont textFont = this.font;
      g.setColor(0);
      drawTextLines(g, textFont, gap, this.wrappedLines, x, y, width, this.firstLine, this.shownLineCount, wrapped);
      boolean canScrollUp;
      if (this.firstLine <= 0) {
         canScrollUp = false;
      } else {
         canScrollUp = true;
      }

      // Arrows appear only when there are more lines than fit.
      if (canScrollUp && this.wrappedLineCount > this.shownLineCount) {
         if (!sideArrows) {
            textFont.draw(g, this.upArrowChars, this.upArrowChars.length, x + (width >> 1) - (this.font.measureText(this.upArrowChars, this.upArrowChars.length) >> 1), y - gap, 33);
         } else {
            textFont.draw(g, this.upArrowChars, this.upArrowChars.length, x - 2, y, 24);
         }
      }

      boolean canScrollDown;
      if (this.firstLine + this.shownLineCount >= this.wrappedLineCount) {
         canScrollDown = false;
      } else {
         canScrollDown = true;
      }

      if (canScrollDown && this.wrappedLineCount > this.shownLineCount) {
         if (!sideArrows) {
            textFont.draw(g, this.downArrowChars, this.downArrowChars.length, x + (width >> 1) - (this.font.measureText(this.upArrowChars, this.upArrowChars.length) >> 1), y + this.shownLineCount * (textFont.getCellHeight() + gap) + gap, 17);
            return;
         }

         // With sideArrows, markers sit just left of x and are right-anchored (40 is
         // BOTTOM|RIGHT).
         textFont.draw(g, this.downArrowChars, this.downArrowChars.length, x - 2, y + this.shownLineCount * (textFont.getCellHeight() + gap), 40);
      }
   }

   //设置游戏文本
   public final void setText(char[] text, int width, int height, int gap, char[][] delimiters, boolean sideArrows) {
      GraphicalFont textFont = this.font;
      this.wrappedLines = wrapText(textFont, text, width, delimiters);
      this.wrappedLineCount = this.wrappedLines.length;
      // shownLineCount becomes the visible line count. Font height 12 with gap 2 is a 14-pixel step, so a
      // height of 60 shows 4 lines.
      int lineStep = textFont.getCellHeight() + gap;
      this.shownLineCount = height / lineStep;
      if (this.shownLineCount * lineStep - gap + lineStep < height - lineStep) {
         ++this.shownLineCount;
      }

      if (this.wrappedLineCount > this.shownLineCount) {
         if (sideArrows) {
            // The text is rewrapped narrower by the arrow width plus 2 so side arrows fit beside
            // it. Without side arrows, two lines are given up for arrows above and below.
            this.wrappedLines = wrapText(textFont, text, width - (textFont.measureText(this.upArrowChars, this.upArrowChars.length) + 2), delimiters);
            this.wrappedLineCount = this.wrappedLines.length;
            this.shownLineCount = height / lineStep;
         } else {
            this.shownLineCount -= 2;
         }
      } else {
         // When everything fits, every line is visible.
         this.shownLineCount = this.wrappedLineCount;
      }

      // New text always starts scrolled to the top.
      this.firstLine = 0;
   }

   /**
    * pressed is compared by reference to the label arrays, so callers must pass those exact
    * instances and not equal copies.
    */
   public final void handleKey(GraphicalFont source, int command, Object pressed) {
      int screen = this.currentMode();
      // Screens 4, 5 and 13 act on commands. Screens 14 and 15 act on soft-key labels. Screen 7
      // reacts only to command 43.
      if (screen != 4 && screen != 13 && screen != 5) {
         if (screen != 14 && screen != 15) {
            if (screen == 7) {
               switch(command) {
               case 43:
                  this.closePauseMenu();
                  return;
               default:
                  break;
               }
            }
         } else if (command != 54) {
            if (pressed == okLabel) {
               this.leaveResultScreen(command);
               return;
            }

            if (pressed == menuLabel) {
               this.openPauseMenu(false);
               return;
            }
         } else if (pressed == okLabel) {
            this.leaveResultScreen(command);
            return;
         }
      } else {
         switch(command) {
         case 9:
            this.handleKey(8);
            return;
         case 11:
            if (pressed == yesLabel) {
               this.saveOptions(-1);
               this.saveGame(-1);
               this.openUrl(this.getCatalogUrl());
               this.handleKey(7);
               return;
            }
            break;
         case 19:
            if (pressed == yesLabel) {
               this.stopRunning();
               return;
            }
            break;
         case 22:
            if (pressed == yesLabel) {
               this.entryKind = 0;
               this.playerRank = -1;
               this.playerBestScore = -1;
               this.currentLevel = 0;
               this.highestLevel = 0;
               this.setCash(0, false);
               this.setTotalScore(0, false);
               this.resetGrid();
               this.resetFlags();
               this.saveGame(-1);
               // In story mode while confirmed is false, a truncated title stands in for the name and name
               // entry is skipped. Otherwise name entry (23) runs only when no name is stored.
               if (isPlayingNotUpgraded() && !confirmed) {
                  this.playerName = getNickname(false);
                  this.handleKey(24);
               } else if (!isUpgraded()) {
                  this.handleKey(23);
               } else {
                  this.handleKey(24);
               }
            }

            if (pressed == noLabel) {
               this.handleKey(7);
               return;
            }
            break;
         case 23:
            // An empty name is not accepted.
            if (pressed == okLabel && inputChars.length > 0) {
               this.playerName = inputChars;
               this.handleKey(24);
            }

            if (pressed == clearLabel) {
               this.deleteInputChar();
            }

            if (pressed == backLabel) {
               this.handleKey(7);
               return;
            }
            break;
         case 24: {
            // Any press saves state and moves to screen 9. Only the yes and no labels
            // change tutorialEnabled.
            if (pressed == yesLabel) {
               tutorialEnabled = true;
            }

            if (pressed == noLabel) {
               tutorialEnabled = false;
            }

            this.saveGame(-1);
            this.replaceState(9);
            return;
         }
         default:
            // The commands below are handled only in story mode.
            if (isPlayingNotUpgraded()) {
               switch(command) {
               case 26: {
                  this.resetRequestQueue();
                  int target = this.requestState;
                  // Return screens 51 and 52 go through replaceState with returnState instead of handleKey.
                  if (target != 51 && target != 52) {
                     this.handleKey(target);
                     return;
                  }

                  this.replaceState(this.returnState);
                  return;
               }
               case 27:
                  this.confirmed = false;
                  this.openPause();
                  return;
               case 28:
                  if (pressed == selectLabel) {
                     // A nonzero value sets confirmed and calls openPause. Zero leads to
                     // screen 29.
                     if (source.getCurrentOffset() != 0) {
                        this.confirmed = true;
                        this.openPause();
                        break;
                     }

                     this.handleKey(29);
                     return;
                  }
                  break;
               case 29:
               case 30:
                  if (pressed == selectLabel) {
                     String confirmString;
                     // The password is sent only when onlineMode is 2; otherwise null is sent.
                     if (this.onlineMode == 2) {
                        confirmString = new String(this.passwordChars);
                     } else {
                        confirmString = null;
                     }

                     this.activeScreen.enqueueLogin(new String(this.inputChars), confirmString, this.listener);
                     this.showWaitScreen(command, command);
                     return;
                  }

                  if (pressed == clearLabel) {
                     // Command 30 uses its own backspace handler.
                     if (command != 30) {
                        this.deleteInputChar();
                        return;
                     }

                     this.deletePasswordChar();
                     return;
                  }

                  if (pressed == backLabel) {
                     this.handleKey(28);
                     return;
                  }
                  break;
               case 34:
                  if (pressed == selectLabel) {
                     // Sends the remainder out of 10. Any other press leads to screen 39.
                     int remaining = 10 - source.getCurrentOffset();
                     this.sendPendingScore();
                     this.activeScreen.enqueueRating(remaining, this.listener);
                     this.showWaitScreen(34, 34);
                     return;
                  }

                  this.handleKey(39);
                  return;
               case 47:
                  if (pressed == yesLabel) {
                     this.showWaitScreen(47, 7);
                     this.submitScore(this.lastSubmittedScore);
                     return;
                  }

                  // Anything but yes returns through replaceState.
                  this.replaceState(4);
                  return;
               case 48:
                  if (pressed == yesLabel) {
                     this.showWaitScreen(48, this.cursorPos);
                     this.submitScore(this.lastSubmittedScore);
                     return;
                  }

                  this.replaceState(this.returnState);
                  return;
               default:
                  break;
               }
            }
            break;
         }
      }
   }

	/**
	 * Routes currentScreenId from currentMenu: the menu table first, then the handler for the current view.
	 * Keys that no branch handles fall through and do nothing.
	 */
	private void processInput() {

		// -3 means no action, -1 leaves the key to the current view
		int onMenu = ((int[]) currentMenu.data[3])[currentMenu.getInfo()[2]];
		if (onMenu == -3)
			return;
		else if (onMenu != -1) {
			handleKey(onMenu);
			return;
		} else {

			GraphicalFont menu = currentMenu;
			int key = currentScreenId;
			int view = currentMode();

			// Views 4, 13 and 5 share one handler, and mode is the selected row.
			if (view == 4 || view == 13 || view == 5) {
				int mode = menu.getCurrentOffset();
				switch (key) {
				case 1:
					if (hasLanguageChoice()) {
						setLocale(mode);
						saveOptions(-1);
						replaceState(11);
					}
					return;
				case 2:
					setMusicEnabled((mode == 0));
					// Either save failing leads to screen 25. Because of &&, the options are not
					// saved when saveGame fails.
					if (saveGame(-1) && saveOptions(-1)) {
						if (isPlayingNotUpgraded()) {
							// With a non-empty title it goes straight to 27. Otherwise it sets
							// screen 27 and starts a request.
							if (getNickname(false) != null && getNickname(false).length != 0)
								handleKey(27);
							else {
								showWaitScreen(27, 32);
								activeScreen.enqueueNickname(listener);
							}
						} else
							handleKey(6);
					} else {
						handleKey(25);
					}
					return;
				case 4:
				case 5:
				case 6:
					handleTimeout(key);
					return;
				case 7:
					if (mode == 0) {
						replaceState(16);
					}
					if (mode == 2) {
						entryKind = 0;
						// The title becomes the player name only while confirmed is false.
						if (isPlayingNotUpgraded() && !confirmed) {
							playerName = getNickname(false);
							handleKey(24);
						} else if (isUpgraded()) {
							handleKey(24);
						} else {
							handleKey(23);
						}
					}
					return;
				case 8:
					if (hasLanguageChoice() && mode == 0) {
						handleKey(21);
						return;
					} else if (mode == 1) {
						// musicEnabled is read again after setMusicEnabled, so playMenuMusic depends
						// on its value at that point.
						setMusicEnabled(!musicEnabled);
						saveOptions(-1);
						if (musicEnabled)
							playMenuMusic();
						handleKey(8);
						return;
					}
					break;
				case 10:
					break;
				case 12:
				case 13:
				case 16:
				case 17:
				case 18:
					scrollDown();
					handleKey(key);
					return;
				case 14:
					if (isSliderDone()) {
						// lastSubmittedScore is reset before leaving for screen 7.
						lastSubmittedScore = -1;
						handleKey(7);
						return;
					} else {
						scrollDown();
						handleKey(key);
						return;
					}
				case 21:
					if (hasLanguageChoice()) {
						setLocale(mode);
						replaceState(10);
						saveOptions(-1);
					}
					return;
				case 23:
					// Empty input is ignored and the screen stays as it is.
					if (inputChars.length > 0) {
						playerName = inputChars;
						handleKey(24);
					}
					return;
				case 24:
					tutorialEnabled = true;
					saveGame(-1);
					replaceState(9);
					return;
				case 25:
					if (isPlayingNotUpgraded()) {
						if (getNickname(false).length != 0) {
							handleKey(27);
							return;
						}
						showWaitScreen(27, 32);
						activeScreen.enqueueNickname(listener);
					} else {
						handleKey(6);
					}
					return;
				default:
					if (isPlayingNotUpgraded()) {
						switch (key) {
						case 27:
							confirmed = false;
							break;
						case 28:
							if (mode == 0) {
								handleKey(29);
								return;
							}
							confirmed = true;
							openPause();
							return;
						case 31:
						case 32:
						case 33:
							break;
						case 34:
							sendPendingScore();
							listIndex = mode;
							// The count passed is 10 minus the selected row, so row 3 asks for 7.
							// The row is kept in listIndex.
							activeScreen.enqueueRating(10 - mode, listener);
							showWaitScreen(34, 34);
							return;
						case 38:
							scrollDown();
							handleKey(key);
							return;
						case 39:
							if (mode == 1) {
								handleKey(34);
							} else if (mode == 0) {
								sendPendingScore();
								activeScreen.enqueueRanking("", listener);
								showWaitScreen(38, 39);
							} else if (mode == 3) {
								sendPendingScore();
								activeScreen.enqueueRecommend(listener);
								showWaitScreen(3, 39);
							} else if (mode == 2) {
								// lobby address is built from the application descriptor
								StringBuffer sb = new StringBuffer();
								sb.append(GameMidlet.instance.getAppProperty("PCS-Game-Lobby-URI"));
								sb.append(GameMidlet.instance.getAppProperty("PCS-Game-Main"));
								openUrl(sb.toString());
							}
							return;
						case 49:
						case 50:
							if (!isSliderDone()) {
								scrollDown();
								handleKey(key);
								return;
							} else {
								// Once the slider is done, the screen stored in returnState replaces
								// the top.
								replaceState(returnState);
								return;
							}
						default:
							return;
						}
						// Only keys 27 and 31 to 33 reach here, and key 27 clears confirmed first.
						openPause();
						return;
					}
					break;
				}
			} else if (view == 14 || view == 15) {
				leaveResultScreen(key);
				return;
			} else if (view == 7) {
				int mode = menu.getCurrentOffset();
				switch (key) {
				case 13:
				case 16:
				case 17:
				case 18:
					scrollDown();
					handleKey(key);
					return;
				case 43:
					if (mode == 0) {
						closePauseMenu();
						return;
					} else if (mode == 2) {
						setMusicEnabled(!musicEnabled);
						saveOptions(-1);
						if (musicEnabled) {
							stopSound();
							play(5, 0);
						}
						handleKey(43);
						return;
					}
					break;
				case 44:
					// entryKind is set before popStack runs.
					entryKind = 4;
					popStack(false);
					if (musicEnabled)
						startMusic();
					replaceState(9);
					return;
				case 45:
					popStack(false);
					replaceState(2);
					return;
				default:
					break;
				}
			} else if (view == 12) {
				popStack(true);
				return;
			}
		}
	}

    // Builds the menu for the given screen id and makes it the current one.
    public final void handleKey(int screenId)
    {
        // The screen id being left. Several screens compare it with screenId to tell a first
        // entry, which builds a new menu, from a repeat entry, which only pages or keeps the
        // cursor.
        int previousScreenId = this.currentScreenId;
        this.currentScreenId = screenId;
        screenTime = 0L;
        tickAccumulator = 0L;
        // The mode picks the branch. Modes 1-5 and 13 share one large switch, 7 has its own set,
        // 14 and 15 build result or tip screens, and 12 builds a single-item screen.
        int mode = currentMode();
        GraphicalFont previousMenu = this.currentMenu;
        GraphicalFont menu = null;
        if(mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 13 && mode != 5)
        {
            if(mode != 7)
            {
                if(mode != 14 && mode != 15)
                {
                    if(mode == 12)
                    {
                        setMenu(3, 2, getText(4), null, -3, null, -3);
                        queueTextLines(3, 0, getText(1), null, -1);
                        menu = takeMenu();
                    }
                }
                else
                {
                    // Screen 54 shows a tip. Every other screen id here shows the stats page.
                    if(screenId != 54)
                    {
                        int titleId;
                        // The title follows the screen id, e.g. screenId 52 gives 87 + 1 = 88. In
                        // currentLevel 40 every screen except 53 uses title 86 instead.
                        if(currentLevel == 40 && screenId != 53)
                            titleId = 86;
                        else
                            titleId = 87 + (screenId - 51);
                        setMenu(screenId, 66048, getText(titleId), okLabel, -2, menuLabel, -1);
                        queueWrappedText(screenId, 0, labelWithValue(getText(90), nextLevel), null, -1);
                        queueWrappedText(screenId, 1, labelWithValue(getText(91), customersServed), null, -1);
                        queueWrappedText(screenId, 2, labelWithValue(getText(92), customersLost), null, -1);
                        queueWrappedText(screenId, 3, labelWithValue(getText(93), getCash(true)), null, -1);
                        queueWrappedText(screenId, 4, labelWithValue(getText(94), levelMoney), null, -1);
                        queueWrappedText(screenId, 5, labelWithValue(getText(95), getTotalScore(true)), null, -1);
                    }
                    else
                    {
                        // A new tip is drawn only while pickNewTip is set. Rebuilding this screen
                        // therefore keeps the same tip until the flag is raised again.
                        if(pickNewTip)
                        {
                            // Java's % keeps the dividend's sign, so nextInt() % 5 lies in -4..4.
                            // Folding the negatives gives 0..4, so tipTextId stays within
                            // 131208..131212.
                            int tip = rng.nextInt() % 5;
                            if(tip < 0)
                                tip = -tip;
                            tipTextId = 131208 + tip;
                            pickNewTip = false;
                        }
                        setMenu(screenId, 2, getText(131207), okLabel, -1, null, -3);
                        queueTextLines(screenId, 0, getText(tipTextId), null, -1);
                    }
                    menu = takeMenu();
                    markMenuDirty();
                }
            }
            else
            {
                switch(screenId)
                {
                case 16:
                case 17:
                    // The text page gets the screen being left as its return target.
                    menu = buildItemMenu(screenId, previousScreenId);
                    break;

                case 43:
                    {
                        setMenu(43, 1, getText(4), this.selectLabel, -2, this.backLabel, -1);
                        queueTextLines(43, 0, getText(3), null, -1);
                        if(restartOffered)
                            queueTextLines(43, 1, getText(82), null, 44);
                        char[] soundText;
                        // The label shows the current sound setting, text 20 when on and 21 when
                        // off. Screen 8 uses the same pair.
                        if(!musicEnabled)
                            soundText = getText(21);
                        else
                            soundText = getText(20);
                        queueTextLines(43, 2, soundText, null, -1);
                        queueTextLines(43, 3, getText(17), null, 46);
                        queueTextLines(43, 4, getText(2), null, 45);
                        menu = takeMenu();
                        // When the same screen is rebuilt (e.g. after toggling sound), the cursor
                        // stays on the item chosen before instead of jumping to the top.
                        if(previousScreenId == 43)
                            menu.setIndex(previousMenu.getInfo()[2]);
                        break;
                    }

                case 44:
                    setMenu(44, 2, getText(83), yesLabel, -2, noLabel, 43);
                    queueTextLines(44, 0, getText(84), null, -1);
                    menu = takeMenu();
                    break;

                case 45:
                    setMenu(45, 2, getText(79), yesLabel, -2, noLabel, 43);
                    queueTextLines(45, 0, getText(80), null, -1);
                    menu = takeMenu();
                    break;

                case 46:
                    menu = buildItemMenu(screenId, 43);
                    break;

                default:
                    // Unknown ids in this mode keep the menu already shown.
                    menu = previousMenu;
                    break;
                }
                markMenuDirty();
            }
        }
        else
        {
            switch(screenId)
            {
            case 1:
                // If the list lines cannot be loaded, the previous menu stays in place and no list
                // screen is built.
                if(hasLanguageChoice())
                {
                    setMenu(1, 1, getText(65652), this.selectLabel, -2, null, -3);
                    for(int index = 0; index < getLanguageCount(); index++)
                        queueTextLines(1, index, pages[index], null, -1);
                    menu = takeMenu();
                    break;
                }
                menu = previousMenu;
                break;

            case 2:
                {
                    setMenu(2, 1025, null, this.selectLabel, -2, null, -3);
                    queueTextLines(2, 0, getText(5), null, -1);
                    queueTextLines(2, 1, getText(6), null, -1);
                    menu = takeMenu();
                    // Content is attached after takeMenu, so it applies to this menu only.
                    menu.setWords(buildCountLines());
                    int selection;
                    // The cursor starts on the item that matches the current sound state: 0 when
                    // on, 1 when off.
                    if(musicEnabled)
                        selection = 0;
                    else
                        selection = 1;
                    menu.setIndex(selection);
                    menu.setSpacing(560);
                    break;
                }

            case 4:
                setMenu(4, 36896, null, null, -3, null, -3);
                queueTextLines(4, 0, getText(1), null, -1);
                menu = takeMenu();
                menu.setSpacing(600);
                // Slot 5 of the attributes gets a per-screen value. Screens 4 and 5 use 2000,
                // screen 6 uses 10000, and screen 26 uses 60000.
                menu.getInfo()[5] = 2000;
                break;

            case 5:
                setMenu(5, 36880, null, null, -3, null, -3);
                queueTextLines(5, 0, getText(1), null, -1);
                menu = takeMenu();
                menu.setSpacing(600);
                menu.getInfo()[5] = 2000;
                break;

            case 6:
                setMenu(6, 6208, null, null, -3, null, -3);
                queueTextLines(6, 0, getText(1), null, -1);
                menu = takeMenu();
                menu.setSpacing(600);
                menu.getInfo()[5] = 10000;
                break;

            case 7:
                setMenu(7, 1, getText(65648), this.selectLabel, -2, exitLabel, 19);
                // Only with saved progress does item 2 route to confirmation screen 22. Without
                // it, item 2 has target -1. Item ids are fixed keys, not positions, so they need
                // not be in order.
                if(highestLevel > 0)
                {
                    queueTextLines(7, 0, getText(16), null, -1);
                    queueTextLines(7, 2, getText(65656), null, 22);
                }
                else
                {
                    queueTextLines(7, 2, getText(65656), null, -1);
                }
                // The online entry shows only while online play is enabled and nothing has been
                // submitted yet. Its label switches on onlineMode 2.
                if(isPlayingNotUpgraded() && !confirmed)
                {
                    if(onlineMode != 2)
                        queueTextLines(7, 39, getText(45), null, 39);
                    else
                        queueTextLines(7, 39, getText(24), null, 39);
                }
                queueTextLines(7, 3, getText(98), null, 12);
                if(!offersLanguageOption())
                    isPlayingNotUpgraded();
                queueTextLines(7, 4, getText(65655), null, 8);
                if(extraMenuEnabled)
                    queueTextLines(7, 5, getText(65657), null, 11);
                if(!isPlayingNotUpgraded())
                    queueTextLines(7, 8, getText(58), null, 13);
                queueTextLines(7, 7, getText(17), null, 15);
                queueTextLines(7, 9, getText(18), null, 19);
                menu = takeMenu();
                break;

            case 8:
                {
                    setMenu(8, 1, getText(65655), this.selectLabel, -2, this.backLabel, 7);
                    if(offersLanguageOption())
                        queueTextLines(8, 0, getText(65652), null, -1);
                    char[] soundText;
                    if(musicEnabled)
                        soundText = getText(20);
                    else
                        soundText = getText(21);
                    queueTextLines(8, 1, soundText, null, -1);
                    menu = takeMenu();
                    if(previousScreenId == 8)
                        menu.setIndex(previousMenu.getInfo()[2]);
                    break;
                }

            case 9:
            // Screens 9 and 20 build nothing and keep the current menu. The id is still moved onto
            // it further down.
            case 20:
                menu = previousMenu;
                break;

            case 11:
                setMenu(11, 2, getText(77), yesLabel, -1, noLabel, 7);
                queueTextLines(11, 0, getText(65645), null, -1);
                menu = takeMenu();
                break;

            case 12:
                // Screen 12 is built once. Re-entering it with the same id only pages, offering
                // "more" until the end is reached, then removing the left command.
                if(previousScreenId != screenId)
                {
                    setMenu(12, 66048, getText(97), this.moreLabel, -2, this.backLabel, 7);
                    queueWrappedText(screenId, 0, buildAwardLine(101, -1, isFlagSet(2)), null, -1);
                    queueWrappedText(screenId, 1, buildAwardLine(99, -1, isFlagSet(0)), null, -1);
                    queueWrappedText(screenId, 2, buildAwardLine(100, -1, isFlagSet(1)), null, -1);
                    queueWrappedText(screenId, 3, buildAwardLine(105, 100, isFlagSet(6)), null, -1);
                    queueWrappedText(screenId, 4, buildAwardLine(105, 250, isFlagSet(7)), null, -1);
                    queueWrappedText(screenId, 5, buildAwardLine(105, 400, isFlagSet(8)), null, -1);
                    queueWrappedText(screenId, 6, buildAwardLine(104, 100, isFlagSet(5)), null, -1);
                    queueWrappedText(screenId, 7, buildAwardLine(104, 200, isFlagSet(9)), null, -1);
                    queueWrappedText(screenId, 8, buildAwardLine(104, 500, isFlagSet(10)), null, -1);
                    queueWrappedText(screenId, 9, buildAwardLine(103, 25, isFlagSet(4)), null, -1);
                    queueWrappedText(screenId, 10, buildAwardLine(103, 50, isFlagSet(11)), null, -1);
                    queueWrappedText(screenId, 11, buildAwardLine(103, 100, isFlagSet(12)), null, -1);
                    queueWrappedText(screenId, 12, buildAwardLine(102, -1, isFlagSet(3)), null, -1);
                    menu = takeMenu();
                    break;
                }
                if(isSliderDone())
                {
                    menu = previousMenu;
                    previousMenu.setCaption(null, -3);
                    break;
                }
                previousMenu.setCaption(this.moreLabel, -2);
                menu = previousMenu;
                break;

            case 13:
                // Same paging rule as screen 12. Once the end is reached, the left command is
                // removed.
                if(previousScreenId == screenId)
                {
                    if(!isSliderDone())
                    {
                        menu = previousMenu;
                        previousMenu.setCaption(this.moreLabel, -2);
                        break;
                    }
                    previousMenu.setCaption(null, -3);
                    menu = previousMenu;
                    break;
                }
                menu = initScreen(13, this.moreLabel, -2, this.backLabel, 7);
                break;

            case 14:
                // Same paging, but the last page gets OK instead of no command, so this screen can
                // be left forward.
                if(previousScreenId == screenId)
                {
                    if(!isSliderDone())
                    {
                        previousMenu.setCaption(this.moreLabel, -2);
                        menu = previousMenu;
                        break;
                    }
                    menu = previousMenu;
                    previousMenu.setCaption(okLabel, -2);
                    break;
                }
                menu = initScreen(14, this.moreLabel, -2, null, -3);
                break;

            case 15:
                menu = buildItemMenu(screenId, 7);
                break;

            case 16:
            case 17:
                menu = buildItemMenu(screenId, previousScreenId);
                break;

            case 18:
                {
                    char[][] info = new char[3][];
                    String midletName = GameMidlet.instance.getAppProperty("MIDlet-Name");
                    // Missing JAD properties fall back to placeholders, so toCharArray is never
                    // called on null.
                    if(midletName == null)
                        midletName = "??";
                    info[0] = midletName.toCharArray();
                    String midletVersion = GameMidlet.instance.getAppProperty("MIDlet-Version");
                    if(midletVersion == null)
                        midletVersion = "?.?.?";
                    info[1] = midletVersion.toCharArray();
                    String midletVendor = GameMidlet.instance.getAppProperty("MIDlet-Vendor");
                    if(midletVendor == null)
                        midletVendor = "??";
                    info[2] = midletVendor.toCharArray();
                    menu = buildSubMenu(18, 65654, 65653, info, previousScreenId);
                    break;
                }

            case 19:
                setMenu(19, 2, getText(65650), yesLabel, -1, noLabel, 7);
                queueTextLines(19, 0, getText(65651), null, -1);
                menu = takeMenu();
                break;

            case 21:
                setMenu(21, 1, getText(65652), this.selectLabel, -2, this.backLabel, 8);
                for(int index = 0; index < getLanguageCount(); index++)
                    queueTextLines(21, index, pages[index], null, -1);
                menu = takeMenu();
                break;

            case 22:
                setMenu(22, 2, getText(65663), yesLabel, -1, noLabel, 7);
                queueTextLines(22, 0, getText(65664), null, -1);
                menu = takeMenu();
                break;

            case 23:
                {
                    // Until a cursor is added, shownInput is the inputChars array itself. The
                    // cursor goes into a copy one char longer, so inputChars never holds the cursor
                    // char.
                    char[] shownInput = this.inputChars;
                    if(canAppendChar())
                    {
                        // show the input with a trailing cursor character
                        char[] withCursor = new char[shownInput.length + 1];
                        System.arraycopy(shownInput, 0, withCursor, 0, shownInput.length);
                        int length = shownInput.length;
                        char cursor;
                        if(cursorVisible)
                            cursor = '*';
                        else
                            cursor = ' ';
                        shownInput = withCursor;
                        withCursor[length] = cursor;
                    }
                    char[] title = getText(65646);
                    char[] leftLabel;
                    // With empty input there is no left command and the right key reads Back. With
                    // text present, left confirms and right clears.
                    if(this.inputChars.length == 0)
                        leftLabel = null;
                    else
                        leftLabel = okLabel;
                    int leftTarget;
                    if(this.inputChars.length != 0)
                        leftTarget = -1;
                    else
                        leftTarget = -3;
                    char[] rightLabel;
                    if(this.inputChars.length != 0)
                        rightLabel = this.clearLabel;
                    else
                        rightLabel = this.backLabel;
                    setMenu(23, 4, title, leftLabel, leftTarget, rightLabel, -1);
                    queueTextLines(23, 0, getText(65647), null, -3);
                    int inputTarget;
                    // An empty input row gets target -3, the same value used elsewhere for a
                    // missing command.
                    if(this.inputChars.length == 0)
                        inputTarget = -3;
                    else
                        inputTarget = -1;
                    queueTextLines(23, 1, shownInput, null, inputTarget);
                    menu = takeMenu();
                    menu.setIndex(1);
                    break;
                }

            case 24:
                setMenu(24, 2, getText(65665), yesLabel, -1, noLabel, -1);
                queueTextLines(24, 0, getText(65666), null, -1);
                menu = takeMenu();
                break;

            case 25:
                setMenu(25, 2, null, okLabel, -2, null, -3);
                queueTextLines(25, 0, getText(65649), null, -1);
                menu = takeMenu();
                break;

            default:
                if(isPlayingNotUpgraded())
                {
                    // The online screens start from the current menu. An id with no case below
                    // keeps it unchanged.
                    menu = this.currentMenu;
                    switch(screenId)
                    {
                    case 26:
                        {
                            char[] rightLabel;
                            // Cancel is offered only while a request is in progress (requestState
                            // nonzero).
                            if(requestState != 0)
                                rightLabel = this.cancelRequestLabel;
                            else
                                rightLabel = null;
                            int rightTarget;
                            if(requestState != 0)
                                rightTarget = -1;
                            else
                                rightTarget = -3;
                            setMenu(26, 2, null, null, -3, rightLabel, rightTarget);
                            queueTextLines(26, 0, getText(52), null, -1);
                            menu = takeMenu();
                            menu.getInfo()[5] = 60000;
                            break;
                        }

                    case 27:
                        setMenu(27, 2, getText(63), continueLabel, -2, null, -3);
                        queueTextLines(27, 0, getNickname(true), null, -1);
                        menu = takeMenu();
                        break;

                    case 28:
                        {
                            setMenu(28, 1, getText(62), this.selectLabel, -1, null, -3);
                            int textId;
                            if(onlineMode != 2)
                                textId = 46;
                            else
                                textId = 26;
                            queueTextLines(28, 0, getText(textId), null, -1);
                            queueTextLines(28, 1, getText(64), null, -1);
                            menu = takeMenu();
                            break;
                        }

                    case 29:
                    case 30:
                        {
                            char[] shownUser = this.inputChars;
                            char[] shownPassword = this.passwordChars;
                            boolean hasText;
                            if(screenId != 29)
                            {
                                boolean roomLeft;
                                // The password cursor is drawn only while another character still
                                // fits under maxPasswordLength.
                                if(this.passwordChars.length >= maxPasswordLength)
                                    roomLeft = false;
                                else
                                    roomLeft = true;
                                if(roomLeft)
                                {
                                    // show the input with a trailing cursor character
                                    char[] withCursor = new char[shownPassword.length + 1];
                                    System.arraycopy(shownPassword, 0, withCursor, 0, shownPassword.length);
                                    int length = shownPassword.length;
                                    char cursor;
                                    if(!cursorVisible)
                                        cursor = ' ';
                                    else
                                        cursor = '*';
                                    shownPassword = withCursor;
                                    withCursor[length] = cursor;
                                }
                                // hasText follows the field being edited: the password on screen
                                // 30, the user name on screen 29.
                                hasText = this.passwordChars.length != 0;
                            }
                            else
                            {
                                if(canAppendChar())
                                {
                                    // show the input with a trailing cursor character
                                    char[] withCursor = new char[shownUser.length + 1];
                                    System.arraycopy(shownUser, 0, withCursor, 0, shownUser.length);
                                    int length = shownUser.length;
                                    char cursor;
                                    if(cursorVisible)
                                        cursor = '*';
                                    else
                                        cursor = ' ';
                                    shownUser = withCursor;
                                    withCursor[length] = cursor;
                                }
                                hasText = this.inputChars.length != 0;
                            }
                            // Confirming needs a user name, and in onlineMode 2 also a password.
                            // For example, onlineMode 2 with user "ab" and an empty password gives
                            // no Select command.
                            boolean complete = this.inputChars.length > 0 && (onlineMode != 2 || this.passwordChars.length > 0);
                            int flags;
                            if(screenId != 29)
                                flags = 8;
                            else
                                flags = 4;
                            char[] title = getText(54);
                            char[] leftLabel;
                            if(complete)
                                leftLabel = this.selectLabel;
                            else
                                leftLabel = null;
                            int leftTarget;
                            if(hasText)
                                leftTarget = -1;
                            else
                                leftTarget = -3;
                            char[] rightLabel;
                            if(!hasText)
                                rightLabel = this.backLabel;
                            else
                                rightLabel = this.clearLabel;
                            setMenu(screenId, flags, title, leftLabel, leftTarget, rightLabel, -1);
                            queueTextLines(screenId, 0, getText(55), null, -3);
                            queueTextLines(screenId, 1, shownUser, null, -3);
                            if(onlineMode == 2)
                            {
                                queueTextLines(screenId, 2, getText(56), null, -3);
                                queueTextLines(screenId, 3, shownPassword, null, -3);
                            }
                            menu = takeMenu();
                            int selection;
                            // Selection 1 and 3 are the user and password value rows, so the
                            // cursor lands on the field named by the screen id.
                            if(screenId == 29)
                                selection = 1;
                            else
                                selection = 3;
                            menu.setIndex(selection);
                            break;
                        }

                    case 31:
                        {
                            char[] text = this.messageChars;
                            int target = 29;
                            // Status codes from -39 to 0 replace messageChars with a generic text
                            // and target -1. Any other code, e.g. -40 or 1, shows messageChars and
                            // links to screen 29.
                            if(statusCode <= 0 && statusCode > -40)
                            {
                                target = -1;
                                if(onlineMode == 2)
                                    text = getText(23);
                                else
                                    text = getText(48);
                            }
                            setMenu(31, 2, null, okLabel, -2, null, -3);
                            queueTextLines(31, 0, text, null, target);
                            menu = takeMenu();
                            break;
                        }

                    case 32:
                        {
                            setMenu(32, 2, null, okLabel, -2, null, -3);
                            int textId;
                            if(onlineMode != 2)
                                textId = 49;
                            else
                                textId = 22;
                            queueTextLines(32, 0, getText(textId), null, -1);
                            menu = takeMenu();
                            break;
                        }

                    case 33:
                        setMenu(33, 2, null, okLabel, -2, null, -3);
                        queueTextLines(33, 0, this.messageChars, null, -1);
                        menu = takeMenu();
                        break;

                    case 34:
                        setMenu(34, 1, getText(51), this.selectLabel, -2, this.backLabel, 39);
                        // In onlineMode 1 the item ids start at 5. Screen 35 then maps topic 5..9
                        // through 72 + (topic - 5) to texts 72..76, the same texts listed here. In
                        // onlineMode 2, topic + 35 maps ids 0..9 to texts 35..44.
                        if(onlineMode != 1)
                        {
                            queueTextLines(34, 0, getText(35), null, -1);
                            queueTextLines(34, 1, getText(36), null, -1);
                            queueTextLines(34, 2, getText(37), null, -1);
                            queueTextLines(34, 3, getText(38), null, -1);
                            queueTextLines(34, 4, getText(39), null, -1);
                            queueTextLines(34, 5, getText(40), null, -1);
                            queueTextLines(34, 6, getText(41), null, -1);
                            queueTextLines(34, 7, getText(42), null, -1);
                            queueTextLines(34, 8, getText(43), null, -1);
                            queueTextLines(34, 9, getText(44), null, -1);
                        }
                        else
                        {
                            queueTextLines(34, 5, getText(72), null, -1);
                            queueTextLines(34, 6, getText(73), null, -1);
                            queueTextLines(34, 7, getText(74), null, -1);
                            queueTextLines(34, 8, getText(75), null, -1);
                            queueTextLines(34, 9, getText(76), null, -1);
                        }
                        menu = takeMenu();
                        break;

                    case 35:
                        {
                            int topic = this.listIndex;
                            char[][] args = new char[1][];
                            int textId;
                            // For example, topic 7 gives text 42 in onlineMode 2 and text 74
                            // otherwise.
                            if(onlineMode != 2)
                                textId = 72 + (topic - 5);
                            else
                                textId = topic + 35;
                            args[0] = getText(textId);
                            setMenu(35, 2, null, nextLabel, -2, this.backLabel, 34);
                            queueTextLines(35, 0, getText(32), args, 39);
                            menu = takeMenu();
                            break;
                        }

                    case 36:
                        setMenu(36, 2, null, okLabel, -2, null, -3);
                        queueTextLines(36, 0, getText(60), null, 39);
                        menu = takeMenu();
                        break;

                    case 37:
                        setMenu(37, 2, null, okLabel, -2, null, -3);
                        queueTextLines(37, 0, getText(59), null, 39);
                        menu = takeMenu();
                        break;

                    case 38:
                        if(previousScreenId != screenId)
                        {
                            setMenu(38, 8320, getText(58), this.moreLabel, -2, this.backLabel, 39);
                            // Rows take ids from 1 up, so the id matches the ranking position. An
                            // empty ranking shows a single item with id 0 instead.
                            if(rankingData.entryCount != 0)
                            {
                                int count = rankingData.entryCount;
                                for(int index = 0; index < count; index++)
                                    queueTextLines(38, index + 1, buildLabel(index + 1, rankingData.entryNames[index].toCharArray(), rankingData.entryScores[index]), null, -1);
                            }
                            else
                            {
                                queueTextLines(38, 0, getText(61), null, -1);
                            }
                            // An ownPosition of 0 means the player has no place. Otherwise the
                            // position is inserted as text into message 65.
                            if(rankingData.ownPosition != 0)
                            {
                                char[][] args = {("" + rankingData.ownPosition).toCharArray()};
                                // The footer is wrapped to width 208, the same height budget used
                                // when placing the menu below.
                                footerLines = wrapText(font, getText(65), 208, args);
                            }
                            else
                            {
                                footerLines = wrapText(font, getText(66), 208, null);
                            }
                            menu = takeMenu();
                            break;
                        }
                        menu = this.currentMenu;
                        if(!isSliderDone())
                        {
                            menu.setCaption(this.moreLabel, -2);
                            break;
                        }
                        menu.setCaption(null, -3);
                        break;

                    case 39:
                        {
                            int titleId;
                            if(onlineMode != 2)
                                titleId = 45;
                            else
                                titleId = 24;
                            setMenu(39, 1, getText(titleId), this.selectLabel, -2, this.backLabel, 7);
                            queueTextLines(39, 0, getText(57), null, -1);
                            queueTextLines(39, 1, getText(29), null, -1);
                            if(onlineMode == 2)
                            {
                                queueTextLines(39, 3, getText(28), null, -1);
                                queueTextLines(39, 2, getText(25), null, -1);
                            }
                            menu = takeMenu();
                            break;
                        }

                    case 40:
                        setMenu(40, 2, null, null, -3, this.backLabel, -2);
                        queueTextLines(40, 0, getText(81), null, 39);
                        menu = takeMenu();
                        break;

                    case 41:
                        {
                            setMenu(41, 2, getText(28), null, -3, this.backLabel, -2);
                            StringBuffer buffer = new StringBuffer();
                            buffer.insert(0, getText(30));
                            buffer.append("\n\n");
                            // Every name is preceded by a separator: a space before the first, a
                            // comma before the rest. For example, names A and B append " A,B"
                            // after text 30 and a blank line.
                            for(int index = 0; index < nameList.length; index++)
                            {
                                String name = nameList[index];
                                char separator;
                                if(index == 0)
                                    separator = ' ';
                                else
                                    separator = ',';
                                buffer.append(separator);
                                buffer.append(name);
                            }
                            char[] text = new char[buffer.length()];
                            buffer.getChars(0, buffer.length(), text, 0);
                            queueTextLines(41, 0, text, null, 39);
                            menu = takeMenu();
                            break;
                        }

                    case 42:
                        setMenu(42, 2, null, okLabel, 39, null, -3);
                        queueTextLines(42, 0, getText(31), null, 39);
                        menu = takeMenu();
                        break;

                    case 47:
                    case 48:
                        setMenu(screenId, 2, null, yesLabel, -1, noLabel, -1);
                        queueTextLines(screenId, 0, getText(50), null, -1);
                        menu = takeMenu();
                        break;

                    case 49:
                        // Screens 49 and 50 page like screen 38. On the last page, left becomes OK
                        // instead of being removed.
                        if(previousScreenId != screenId)
                        {
                            setMenu(49, 2, null, this.moreLabel, -2, null, -3);
                            queueTextLines(49, 0, getText(33), null, -1);
                            menu = takeMenu();
                            break;
                        }
                        menu = this.currentMenu;
                        if(!isSliderDone())
                        {
                            menu.setCaption(this.moreLabel, -2);
                            break;
                        }
                        menu.setCaption(okLabel, -2);
                        break;

                    case 50:
                        if(previousScreenId != screenId)
                        {
                            setMenu(50, 2, null, this.moreLabel, -2, null, -3);
                            // A null messageChars falls back to fixed text 34.
                            if(this.messageChars == null)
                                queueTextLines(50, 0, getText(34), null, -1);
                            else
                                queueTextLines(50, 0, this.messageChars, null, -1);
                            menu = takeMenu();
                            break;
                        }
                        menu = this.currentMenu;
                        if(!isSliderDone())
                        {
                            menu.setCaption(this.moreLabel, -2);
                            break;
                        }
                        menu.setCaption(okLabel, -2);
                        break;

                    default:
                        break;
                    }
                    break;
                }
                menu = previousMenu;
                break;
            }
            markMenuDirty();
        }
        int footerSpace = 0;
        // Every branch above must leave menu set, because it is dereferenced here. Among the menus
        // built above, only screen 38 passes flags containing 8192 (8320 = 8192 + 128), and it is
        // also the only branch that rebuilds footerLines.
        if(hasFlag(8192, menu.getInfo()[1]))
            footerSpace = footerLines.length * lineSpacing - lineGap;
        int menuHeight = measureTitleHeight(menu);
        menuHeaderHeight = menuHeight;
        // The space left for the menu. For example, menuHeight 40, lineHeight 17 and no
        // footer give 208 - 40 - 20 = 148.
        listAreaHeight = 208 - menuHeight - (lineHeight + 3) - footerSpace;
        // Scroll state is touched only when the menu id changes. A repeat entry that only pages
        // keeps its existing entry.
        if(menu.getInfo()[0] != previousMenu.getInfo()[0])
        {
            int oldType = previousMenu.getLength();
            if(oldType != 0 && oldType != 1 && oldType != 4 && oldType != 8)
                popScroller();
            int newType = menu.getLength();
            if(newType != 0 && newType != 1 && newType != 4 && newType != 8)
            {
                // push a scroll entry of seven shorts for the new menu
                int visibleSpace = listAreaHeight;
                int lines = menu.getTotalCount();
                int spacing = lineSpacing;
                // activeScroller is raised before use and capped at 4. Entries sit at 7-short offsets
                // 7..28, so scrollState needs at least 35 shorts. Once the cap is reached, each push
                // overwrites the entry at offset 28.
                int base = (activeScroller = Math.min(activeScroller + 1, 4)) * 7;
                // The guard avoids dividing by zero when no line spacing is set yet. The line
                // counts are then zero.
                if(spacing != 0)
                {
                    // For example, 148 px of space at 14 px per line gives 10 visible lines. With
                    // 25 lines, 15 are left hidden. Fewer lines than fit make the hidden count
                    // negative.
                    short visibleLines = (short) (visibleSpace / spacing);
                    scrollState[base + 1] = visibleLines;
                    scrollState[base + 2] = (short) (lines - visibleLines);
                    scrollState[base + 3] = (short) spacing;
                    scrollState[base + 4] = (short) lines;
                }
                else
                {
                    scrollState[base + 1] = 0;
                    scrollState[base + 2] = 0;
                    scrollState[base + 3] = (short) spacing;
                    scrollState[base + 4] = (short) lines;
                }
                // Slots 0, 5 and 6 of the new entry start at zero on every push.
                scrollState[base] = 0;
                scrollState[base + 6] = 0;
                scrollState[base + 5] = 0;
            }
        }
        if(screenId == 7 && mode != 4)
            replaceState(4);
        // The new menu replaces currentMenu only here, after the scroll entry was built from the old
        // and new menus.
        this.currentMenu = menu;
        // The current screen id is written into the menu. Reused menus (e.g. screens 9 and 20, or
        // unknown ids) then carry the id they are now shown under.
        this.currentMenu.getInfo()[0] = this.currentScreenId;
        // The text fields are read after the swap so they always belong to currentMenu.
        this.leftLabel = (char[]) this.currentMenu.data[4];
        rightKeyLabel = (char[]) this.currentMenu.data[5];
        // Only a real screen change calls handleKey(GraphicalFont, int). Paging within screens 12, 13,
        // 14, 38, 49 and 50 does not repeat it.
        if(screenId != previousScreenId)
            handleKey(this.currentMenu, screenId);
    }

    public final void queueWrappedText(int screenId, int id, char[][] parts, char[][] args, int value) {
        if (hasFlag(65536, this.currentScreen.getInfo()[1])) {
            StringBuffer joined = new StringBuffer();
            int part = 0;
            char[] space = new char[1];
            for (int i = 0; i < space.length; ++i) {
                space[i] = 32;
            }
            part = 0;
            do {
                if (part >= parts.length) break;
                joined.append(parts[part]);
                if (part != parts.length - 1) {
                    joined.append(space);
                }
                ++part;
            } while (true);
            char[][] wrapped = this.wrapText(joined.toString().toCharArray(), null);
            if (this.messageQueue == null) {
                this.messageQueue = new Vector<char[][]>(2);
            }
            // When the joined text fits on one line, each part is queued as its own first wrapped
            // line, so the parts stay separate.
            if (wrapped.length <= 1) {
                char[][] firstLines = new char[parts.length][];
                for (int i = 0; i < parts.length; ++i) {
                    firstLines[i] = this.wrapText(parts[i], null)[0];
                }
                this.messageQueue.addElement(firstLines);
            } else {
                this.messageQueue.addElement(wrapped);
                this.currentScreen.getInfo()[1] = 1;
            }
            // queueTextLines stores its value in the second slot, and this path stores -1 there.
            this.messageQueue.addElement(new int[]{id, -1});
        }
    }

    public final void queueTextLines(int screenId, int id, char[] text, char[][] args, int value) {
        char[][] lines = this.wrapText(text, args);
        if (this.messageQueue == null) {
            this.messageQueue = new Vector(2);
        }
        this.messageQueue.addElement(lines);
        this.messageQueue.addElement(new int[]{id, value});
    }

    public final char[][] readTextResource(String path, int section) {
        char[][] result = null;
        DataInputStream dataInputStream;
        try {
            dataInputStream = GameScreen.openResource(path);
        } catch (Exception exception) {
            return result;
        }
        try {
            char[][] lines;
            try {
                int offset = 0;
                int sectionCount = dataInputStream.readUnsignedByte();
                this.textOffsets = new int[sectionCount + 1];
                for (int i = 0; i < sectionCount; ++i) {
                    // Each short is a section length in lines, summed into start offsets with
                    // textOffsets[0] left at 0. Lengths 3 and 2 give {0, 3, 5}, so section 1 is
                    // lines 3 and 4.
                    offset += dataInputStream.readShort();
                    this.textOffsets[i + 1] = offset;
                }
                int count = 0;
                // section must be in 0..sectionCount-1, or this index throws and the method returns
                // null.
                int first = this.textOffsets[section];
                int end = this.textOffsets[section + 1];
                lines = new char[end - first][];
                // Every line up to the section end is read, because each UTF string has to be read
                // to reach the next one. Only lines from first onwards are kept.
                for (int i = 0; i < end; ++i) {
                    // lines read so far are still returned if the stream fails later
                    result = lines;
                    String line = dataInputStream.readUTF();
                    if (line == null) break;
                    if (i >= first) {
                        lines[count++] = line.toCharArray();
                    }
                }
                result = lines;
            } finally {
                dataInputStream.close();
            }
            return lines;
        } catch (Exception exception) {
            return result;
        }
    }

    protected final void recordHighScore(char[] name, int score) {
        if (!this.isPlayingNotUpgraded()) {
            if (name == null || name.length == 0) {
                name = "DEFAULT".toCharArray();
            }
            int best = this.playerBestScore;
            // A score below the current playerBestScore is ignored entirely, and lastSubmittedScore is not updated
            // either.
            if (best > score) {
                return;
            }
            if (best == score) {
                this.newScoreRank = this.playerRank;
            } else if (this.playerRank == -1) {
                this.newScoreRank = this.insertHighScore(name, score);
            } else {
                int rank = -1;
                int idx = 0;
                // highScores is kept in descending order. rank becomes the 1-based position of the
                // first entry below score, or stays -1 when there is none.
                while (idx < this.highScores.length) {
                    if (score > this.highScores[idx]) {
                        rank = idx + 1;
                        break;
                    }
                    ++idx;
                }
                if (this.playerRank == rank) {
                    this.newScoreRank = this.playerRank;
                    this.highScores[this.playerRank - 1] = score;
                } else if (this.playerRank > rank) {
                    idx = rank - 1;
                    int last = this.playerRank - 1;
                    System.arraycopy(this.highScoreNames, idx, this.highScoreNames, idx + 1, last - idx);
                    System.arraycopy(this.highScores, idx, this.highScores, idx + 1, last - idx);
                    this.highScoreNames[idx] = name;
                    this.highScores[idx] = score;
                    this.newScoreRank = rank;
                }
            }
            this.lastSubmittedScore = score;
            // playerBestScore and playerRank follow newScoreRank unless it is -1, which insertHighScore returns when
            // score is above no entry.
            if (this.newScoreRank != -1) {
                this.playerBestScore = score;
                this.playerRank = this.newScoreRank;
            }
        } else {
            // Online play without the upgrade skips marker bookkeeping, records the score and opens
            // screen 48. With onlineMode 2 it opens at cursorPos with the score selected.
            this.lastSubmittedScore = score;
            if (this.onlineMode != 2) {
                this.handleKey(48);
            } else {
                this.showWaitScreen(48, this.cursorPos);
                this.submitScore(this.lastSubmittedScore);
            }
        }
    }

    /**
     * Inserts before the first entry smaller than score, shifts later entries down and drops the
     * last, then returns the 1-based position, or -1. With {50, 30, 10} and score = 40 the highScores
     * become {50, 40, 30} and 2 is returned.
     */
    public final int insertHighScore(char[] name, int score) {
        int rank = -1;
        for (int i = 0; i < this.highScores.length; ++i) {
            if (score <= this.highScores[i]) continue;
            rank = i;
            System.arraycopy(this.highScoreNames, rank, this.highScoreNames, rank + 1, this.highScoreNames.length - rank - 1);
            System.arraycopy(this.highScores, rank, this.highScores, rank + 1, this.highScores.length - rank - 1);
            this.highScoreNames[rank] = name;
            this.highScores[rank] = score;
            rank = rank + 1;
            break;
        }
        return rank;
    }

    /**
     * Returns -1 for a disabled actor. Otherwise it returns level plus one when a charge was used,
     * or 0 when none was. Actors 0 and 1 return frame minus 4 instead. Each poll in state 2 uses
     * one charge and idles the actor once count reaches 0.
     */
    public final int takeFromStation(int station) {
        if (GameScreen.openStations[station]) {
            int result = -1;
            GraphicalFont actor = this.stations[station];
            if (actor.state == 2) {
                actor.cursor--;
                if (actor.cursor <= 0) {
                    actor.state = 0;
                }
                result = actor.actionA;
            }
            switch (station) {
                case 4: 
                case 5: {
                    this.startActor(station);
                    break;
                }
                case 9: {
                    // animFrame2 cycles through 0, 1 and 2.
                    this.animFrame2++;
                    if (this.animFrame2 < 3) break;
                    this.animFrame2 = 0;
                    break;
                }
                case 0: 
                case 1: {
                    return this.stations[station].ovenItem - 4;
                }
                case 2: {
                    if (this.getItemLevel(2) <= 0) break;
                    this.station2Animating = true;
                }
            }
            return result + 1;
        }
        return -1;
    }

    private void arriveAt(int id) {
        // Only one flag of the arrival id is cleared per call: the second if it is set, otherwise
        // the first.
        if (!this.walkQueued[id][1]) {
            this.walkQueued[id][0] = false;
        } else {
            this.walkQueued[id][1] = false;
        }
        if (id == 3) {
            // keyHeld is only set here, and only when a slot held something to clear.
            if (this.carriedItems[0] != 0 || this.carriedItems[1] != 0) {
                this.keyHeld = true;
            }
            this.carriedItems[0] = 0;
            this.carriedItems[1] = 0;
            this.computePath();
            return;
        }
        if (id < 11) {
            boolean idle = GameScreen.openStations[id] && this.stations[id].state == 0;
            if (idle) {
                // Actors 0 and 1 take their frame from the first slot holding 5 or 6. A match in
                // slot 0 pulls slot 1 forward, so the remaining value stays first.
                if (id >= 0 && id <= 1) {
                    for (int slot = 0; slot < 2; ++slot) {
                        int held = this.carriedItems[slot];
                        if (held < 5 || held > 6) continue;
                        this.stations[id].ovenItem = held;
                        this.startActor(id);
                        if (slot == 0) {
                            int next = this.carriedItems[slot + 1];
                            this.carriedItems[slot + 1] = 0;
                            this.carriedItems[slot] = next;
                            break;
                        }
                        this.carriedItems[slot] = 0;
                        break;
                    }
                } else {
                    this.startActor(id);
                }
            } else if (this.isActorReady(id)) {
                // Actor 8 writes into whichever slot holds 10, checking slot 0 first. If neither
                // slot holds 10, it is not polled.
                if (id == 8) {
                    if (this.carriedItems[0] != 10) {
                        if (this.carriedItems[1] == 10) {
                            this.carriedItems[1] = this.takeFromStation(id);
                        }
                    } else {
                        this.carriedItems[0] = this.takeFromStation(id);
                    }
                } else if (!this.areHandsEmpty()) {
                    // When areHandsEmpty is false, slot 1 is filled only if it is 0. An occupied
                    // slot 1 leaves the actor unpolled.
                    if (this.carriedItems[1] == 0) {
                        this.carriedItems[1] = this.takeFromStation(id);
                    }
                } else {
                    this.carriedItems[0] = this.takeFromStation(id);
                }
            }
            this.computePath();
            return;
        }
        // Keys from 11 upward address items, with key 11 mapping to item 1.
        GraphicalFont item = this.getCustomer(id - 11 + 1);
        // busy keeps a nested call from acting on an item while another one is being handled.
        if (this.busy) {
            return;
        }
        this.busy = true;
        switch (item.state) {
            case 2: {
                item.handleAction();
                break;
            }
            case 4: {
                // the first and second order (actionA, actionB) are 1-based indexes into actionCodes.
                this.handOverItem(item, actionCodes[item.actionA - 1]);
                break;
            }
            case 5: {
                this.handOverItem(item, actionCodes[item.actionB - 1]);
                break;
            }
            case 7: {
                // Case 7 activates only when at least one slot is 0.
                if (this.carriedItems[0] != 0 && this.carriedItems[1] != 0) break;
                item.handleAction();
                break;
            }
        }
        this.computePath();
        this.busy = false;
    }

    public final void run() {
        initBuffers();
        lastTime = System.currentTimeMillis();
        long lastFpsTime = System.currentTimeMillis();
        int frames = 0;
        // Each frame, in order: apply a pending debug command, snapshot keys, run loading steps,
        // deliver network events, update the current mode, repaint, honour suspend requests and
        // then sleep to keep 50 ms frames.
        while (running) {
            if (pendingCommand != -1) {
                // pendingCommand is -1 when nothing is pending. Indices 0 and 1 toggle the frame-rate
                // and memory lines, and higher indices name entries in the cheatCodes vector.
                switch (pendingCommand) {
                    case 0:
                        textLines[0] = textLines[0] != null ? null : "N/A".toCharArray();
                        break;
                    case 1:
                        textLines[1] = textLines[2] == null ? "N/A".toCharArray() : null;
                        textLines[2] = textLines[1];
                        break;
                    default:
                        String command = (String) cheatCodes.elementAt(pendingCommand);
                        if (command.equals("#3000")) {
                            focusLabel = null;
                            saveGame(-1);
                        }

                        // Most commands act only in state 4, and the money command only in state
                        // 3. The rest work in any state.
                        if (command.equals("#6736") && state == 4) {
                            nextLevel = 40;
                            currentLevel = 39;
                            highestLevel = currentLevel;
                            reachGoalMoney();
                            endLevel();
                        }

                        if (command.equals("#3076") && state == 4) {
                            reachGoalMoney();
                            endLevel();
                        }

                        if (command.equals("#8018") && state == 4) {
                            // Jumps to level 39 from level 20 and up, otherwise to level 19.
                            if (currentLevel >= 20) {
                                currentLevel = 39;
                            } else {
                                currentLevel = 19;
                            }
                            highestLevel = currentLevel;
                            nextLevel = currentLevel + 1;
                            reachGoalMoney();
                            endLevel();
                        }

                        if (command.equals("#1810") && state == 3) {
                            addCash(10000);
                        }

                        if (command.equals("#1974") && state == 4) {
                            addLevelMoney(-levelMoney);
                            endLevel();
                        }

                        if (command.equals("#7624") && state == 4) {
                            // Raises satisfactionPercent to 114 whenever it is below 115.
                            if (satisfactionPercent < 115) {
                                satisfactionPercent = 114;
                            }
                        }

                        if (command.equals("#3937") && state == 4) {
                            // Raises the two fields' sum to just below the next threshold: 100,
                            // 200 or 500. A sum of 150 sets kitchenJobsToday to 199 and clears
                            // kitchenJobsTotal. Sums of 500 or more are left unchanged.
                            int sum = kitchenJobsToday + kitchenJobsTotal;
                            if (sum >= 100) {
                                if (sum >= 200) {
                                    if (sum < 500) {
                                        kitchenJobsToday = 499;
                                        kitchenJobsTotal = 0;
                                    }
                                } else {
                                    kitchenJobsToday = 199;
                                    kitchenJobsTotal = 0;
                                }
                            } else {
                                kitchenJobsToday = 99;
                                kitchenJobsTotal = 0;
                            }
                        }

                        if (command.equals("#8468") && state == 4) {
                            // Same pattern with thresholds 100, 250 and 400. A sum of 300 sets
                            // customersServedToday to 399 and clears customersServedTotal.
                            int sum = customersServedToday + customersServedTotal;
                            if (sum >= 100) {
                                if (sum >= 250) {
                                    if (sum < 400) {
                                        customersServedToday = 399;
                                        customersServedTotal = 0;
                                    }
                                } else {
                                    customersServedToday = 249;
                                    customersServedTotal = 0;
                                }
                            } else {
                                customersServedToday = 99;
                                customersServedTotal = 0;
                            }
                        }

                        if (command.equals("#2463")) {
                            comboLocked = !comboLocked;
                        }

                        if (command.equals("#6478") && state == 4) {
                            // Same pattern with thresholds 25, 50 and 100. A sum of 30 sets sideOrdersToday
                            // to 49 and clears sideOrdersTotal.
                            int sum = sideOrdersToday + sideOrdersTotal;
                            if (sum >= 25) {
                                if (sum >= 50) {
                                    if (sum < 100) {
                                        sideOrdersToday = 99;
                                        sideOrdersTotal = 0;
                                    }
                                } else {
                                    sideOrdersToday = 49;
                                    sideOrdersTotal = 0;
                                }
                            } else {
                                sideOrdersToday = 24;
                                sideOrdersTotal = 0;
                            }
                        }
                        break;
                }

                pendingCommand = -1;
            }

            synchronized (keyLock) {
                // Copies the 23 key states into keySnapshot as this frame's snapshot, then ages keyStates in
                // place. Both steps run under keyLock, so a key event cannot land between the
                // copy and the aging. Key indices 0 to 22, including the soft keys 21 and 22, must
                // fit inside these 23 entries.
                System.arraycopy(keyStates, 0, keySnapshot, 0, 23);
                for (int idx = 0; idx < 23; idx++) {
                    // After the snapshot, a state of exactly 3 or 7 is cleared to 0 and any other
                    // nonzero state gets bit 4 set. The next frame's snapshot therefore shows the
                    // same key with a different value from the one it had when first copied.
                    if (keyStates[idx] == 7 || keyStates[idx] == 3) {
                        keyStates[idx] = 0;
                    } else if (keyStates[idx] != 0) {
                        keyStates[idx] |= 4;
                    }
                }
            }

            // The whole update runs under "lock", so other threads that take it wait until the
            // frame's logic is finished.
            synchronized (lock) {
                if (pendingSteps <= 0) {
                    queuedSteps = 0;
                } else {
                    // loading steps run for up to 100 ms per frame
                    long caseStart = System.currentTimeMillis();
                    // Runs at least one step even when a single step takes more than the 100 ms
                    // budget. Opcode 15 sleeps a full second, so the batch always ends after that
                    // step. Opcodes 5 and 7 and any unknown value fall through to default and only
                    // use up a slot.
                    do {
                        int opcode = commandQueue[queueHead];
                        switch (opcode) {
                            case 0:
                                loadText(0);
                                break;
                            case 1:
                                rng = new Random(System.currentTimeMillis());
                                this.currentMenu = new GraphicalFont();
                                cursor = 2;
                                listTop = 2;
                                lineGap = 3;
                                lineHeight = font.getCellHeight();
                                // Line spacing is the font height plus lineGap, which is 3: a
                                // 12-pixel font gives 15 pixels per line.
                                lineSpacing = lineHeight + lineGap;
                                menuDirtyParts = 14;
                                activeScroller = -1;
                                scrollState = new short[35];
                                playerName = new char[0];
                                entryKind = 0;
                                setMusicEnabled(false);
                                addCheatCode("#3000");
                                addCheatCode("#6736");
                                pendingScore = -1;
                                queuedScore = -1;
                                setLocale(-1);
                                inputChars = new char[0];
                                passwordChars = new char[0];
                                lastKeyIndex = -1;
                                maxPasswordLength = 10;
                                maxNameLength = 15;
                                digitChars = "0123456789".toCharArray();
                                // Indexed by key number: keys 0 to 9 carry their multi-tap letters
                                // followed by the digit, key 11 types an underscore, and key 10
                                // has no letters because name entry uses it to toggle case.
                                keyLetters = new char[][]{"0".toCharArray(), "1".toCharArray(), "abc2".toCharArray(),
                                        "def3".toCharArray(), "ghi4".toCharArray(), "jkl5".toCharArray(),
                                        "mno6".toCharArray(), "pqrs7".toCharArray(), "tuv8".toCharArray(),
                                        "wxyz9".toCharArray(), null, "_".toCharArray()};
                                // This later assignment replaces the 15 set above, so names are
                                // entered with at most 8 characters.
                                maxNameLength = 8;
                                highScoreNames = new char[10][];
                                setItems(new int[10]);
                                // Default scores are filled in only when the table is still empty.
                                // They are added in descending order from 30000 down to 5000, and
                                // the new-score markers are reset to -1 afterwards.
                                if (countItemLabels() == 0) {
                                    insertHighScore("MAX".toCharArray(), 30000);
                                    insertHighScore("ZOE".toCharArray(), 28000);
                                    insertHighScore("SAM".toCharArray(), 25000);
                                    insertHighScore("KAI".toCharArray(), 20000);
                                    insertHighScore("LEO".toCharArray(), 18000);
                                    insertHighScore("MIA".toCharArray(), 15000);
                                    insertHighScore("TOM".toCharArray(), 12000);
                                    insertHighScore("EVA".toCharArray(), 10000);
                                    insertHighScore("JON".toCharArray(), 8000);
                                    insertHighScore("AMY".toCharArray(), 5000);
                                    playerRank = -1;
                                    playerBestScore = -1;
                                }
                                break;
                            case 2: {
                                // resource path and content type pairs
                                String[] soundFiles = {"/menu.ott", "audio/midi", "/castle.mid", "audio/midi",
                                        "/water.mid", "audio/midi", "/oven.ott", "audio/midi", "/goal.ott",
                                        "audio/midi", "/chime.mid", "audio/midi"};
                                // Entries come in path and content-type pairs, so 12 entries give
                                // 6 sounds. Only the even entries, the paths, are read in this
                                // loop.
                                int soundCount = soundFiles.length >> 1;
                                sounds = new Sound[soundCount];
                                soundLoops = new byte[soundCount];
                                currentSound = -1;
                                currentVolume = 0;
                                for (int idx = 0; idx < soundFiles.length; idx += 2) {
                                    // An empty path or a slot that already holds a Sound is
                                    // skipped, so repeating this step does not reload sounds.
                                    if (soundFiles[idx].length() > 0 && sounds[idx >> 1] == null) {
                                        int soundIndex = idx >> 1;
                                        byte[] data = null;
                                        try {
                                            InputStream stream = openResource(soundFiles[idx]);
                                            try {
                                                Vector chunks = new Vector();
                                                byte[] chunk = new byte[1024];
                                                int filled = 0;
                                                int read = 0;
                                                // Reads into 1024-byte chunks and stores each one
                                                // once it is full. The last partial chunk is kept in
                                                // "filled". The loop stops on end of stream and also
                                                // when read returns 0.
                                                do {
                                                    filled += read;
                                                    if (filled == 1024) {
                                                        chunks.addElement(chunk);
                                                        chunk = new byte[1024];
                                                        filled = 0;
                                                    }
                                                    read = stream.read(chunk, filled, 1024 - filled);
                                                } while (read > 0);
                                                int chunkCount = chunks.size();
                                                // Total size is chunks * 1024 plus the partial fill.
                                                // A 2500-byte file gives 2 full chunks and 452
                                                // bytes, 2048 + 452 = 2500.
                                                byte[] bytes = new byte[(chunkCount << 10) + filled];
                                                for (int part = 0; part < chunkCount; part++) {
                                                    System.arraycopy((byte[]) chunks.elementAt(part), 0, bytes,
                                                            part << 10, 1024);
                                                }
                                                if (filled > 0) {
                                                    System.arraycopy(chunk, 0, bytes, chunkCount << 10, filled);
                                                }
                                                data = bytes;
                                            } finally {
                                                stream.close();
                                            }
                                        } catch (Exception e) {
                                            // a missing sound is skipped
                                        }
                                        if (data != null) {
                                            sounds[soundIndex] = new Sound(data, 1);
                                            // A 1 in soundLoops marks that the sound at this index
                                            // loaded. Slots that failed stay null with a 0 flag.
                                            soundLoops[soundIndex] = 1;
                                        }
                                    }
                                }
                                break;
                            }
                            case 3:
                                extraMenuEnabled = getCatalogUrl() != null;
                                resultCountdown = 10;
                                break;
                            case 4:
                                loadText(1);
                                break;
                            case 6:
                                if (reloadPending) {
                                    loadText(2);
                                    reloadPending = false;
                                }
                                break;
                            case 8: {
                                demoMode = GameMidlet.instance.getAppProperty("UNITYDEMOMODE") != null;
                                this.listener = new GraphicalFont(false, false);
                                String operator = GameMidlet.instance.getAppProperty("OPERATORCOMMUNITY");
                                int operatorCode = -1;
                                // An unknown or absent property leaves onlineMode at -1. Only
                                // "IPC" maps to 1 and only "SPR" maps to 2.
                                if (operator != null) {
                                    if (operator.equals("IPC")) {
                                        operatorCode = 1;
                                    } else if (operator.equals("SPR")) {
                                        operatorCode = 2;
                                    }
                                }
                                onlineMode = operatorCode;
                                // The online screen is created only once, and only when
                                // isPlayingNotUpgraded is true.
                                if (isPlayingNotUpgraded() && activeScreen == null) {
                                    activeScreen = new RequestQueue();
                                }
                                confirmed = true;
                                break;
                            }
                            case 9: {
                                // Record "a" is read field by field in a fixed order: name, the
                                // score count with its name and value pairs, sound flag, focus
                                // label, three ints, a byte, money, level progress, 2 rows of
                                // ITEM_SLOTS board bytes, three counters and 13 item flags. The
                                // writer must use exactly the same order and types.
                                byte[] record = readRecord("a");
                                if (record != null) {
                                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                                    char[][] oldLabels = highScoreNames;
                                    int[] oldScores = highScores;
                                    try {
                                        try {
                                            playerName = in.readUTF().toCharArray();
                                            int scoreCount = in.readInt();
                                            highScoreNames = new char[scoreCount][];
                                            setItems(new int[scoreCount]);
                                            for (int idx = 0; idx < scoreCount; idx++) {
                                                highScoreNames[idx] = in.readUTF().toCharArray();
                                                highScores[idx] = in.readInt();
                                            }
                                            tutorialEnabled = in.readBoolean();
                                            focusLabel = in.readUTF().toCharArray();
                                            pendingScore = in.readInt();
                                            playerBestScore = in.readInt();
                                            playerRank = in.readInt();
                                            highestLevel = in.readByte();
                                            setCash(in.readInt(), false);
                                            setTotalScore(in.readInt(), false);
                                            for (int row = 0; row < 2; row++) {
                                                for (int col = 0; col < ITEM_SLOTS; col++) {
                                                    board[row][col] = in.readByte();
                                                }
                                            }
                                            sideOrdersTotal = in.readInt();
                                            kitchenJobsTotal = in.readInt();
                                            customersServedTotal = in.readInt();
                                            for (int item = 0; item <= 12; item++) {
                                                awardsEarned[item] = in.readBoolean();
                                                // Availability for an item is computed right after
                                                // its stored flag is read, so it sees that item's
                                                // loaded value.
                                                awardsEarnedAtLoad[item] = isFlagSet(item);
                                            }
                                        } finally {
                                            in.close();
                                        }
                                    } catch (Exception e) {
                                        // a damaged record keeps the default tables
                                        highScoreNames = oldLabels;
                                        highScores = oldScores;
                                    }
                                }
                                canSaveGame = true;
                                break;
                            }
                            case 10: {
                                // Record "b" holds the sound flag followed by an int passed to
                                // setLocale. A missing or short record leaves the values set in
                                // step 1.
                                byte[] record = readRecord("b");
                                if (record != null) {
                                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                                    try {
                                        try {
                                            setMusicEnabled(in.readBoolean());
                                            setLocale(in.readInt());
                                        } finally {
                                            in.close();
                                        }
                                    } catch (Exception e) {
                                        // a damaged record keeps the defaults
                                    }
                                }
                                canSaveOptions = true;
                                break;
                            }
                            case 11:
                                okLabel = getText(7);
                                backLabel = getText(8);
                                selectLabel = getText(10);
                                yesLabel = getText(5);
                                noLabel = getText(6);
                                exitLabel = getText(18);
                                menuLabel = getText(11);
                                clearLabel = getText(9);
                                continueLabel = getText(16);
                                nextLabel = getText(12);
                                cancelRequestLabel = getText(14);
                                playLabel = getText(19);
                                moreLabel = getText(85);
                                upArrowChars = symbolChars(6);
                                downArrowChars = symbolChars(7);
                                break;
                            case 12:
                                try {
                                    DataInputStream in = openResource("/langs.utf8");
                                    try {
                                        // The file starts with a short total, followed by total /
                                        // 2 pairs of a UTF name and a UTF code. Only the first 2
                                        // characters of each code are packed into buffer at
                                        // index idx * 2. A total of 6 gives 3 names and a 6-char
                                        // code array.
                                        short total = in.readShort();
                                        this.pages = new char[total / 2][];
                                        buffer = new char[total];
                                        for (int idx = 0; idx < this.pages.length; idx++) {
                                            this.pages[idx] = in.readUTF().toCharArray();
                                            // A code shorter than 2 characters makes arraycopy
                                            // throw. The catch below then ends reading, and the
                                            // languages read so far are kept.
                                            System.arraycopy(in.readUTF().toCharArray(), 0, buffer, idx << 1, 2);
                                        }
                                    } finally {
                                        in.close();
                                    }
                                } catch (Exception e) {
                                    // the language list stays empty
                                }
                                // The fonts are registered under ids 72 and 64 before the
                                // Components that use those ids are built. This runs even if the
                                // language file failed to load.
                                GraphicalFont.loadFont(new int[]{72}, "/proportionalplainmedium");
                                GraphicalFont.loadFont(new int[]{64}, "/scorefont");
                                debugFont = new GraphicalFont(72, false);
                                font = new GraphicalFont(72, false);
                                scoreFont = new GraphicalFont(64, false);
                                break;
                            case 13:
                                // These images load only if not already present, except the note
                                // image, which is loaded again every time this step runs.
                                if (suppliesImage == null) {
                                    suppliesImage = loadImage("/supplies.png");
                                }
                                if (envelopeImage == null) {
                                    envelopeImage = loadImage("/envelope.png");
                                }
                                noteImage = loadImage("/note.png");
                                if (splashImage == null) {
                                    splashImage = loadImage("/splash.png");
                                }
                                break;
                            case 14:
                                addCheatCode("#3076");
                                addCheatCode("#8018");
                                addCheatCode("#1810");
                                addCheatCode("#1974");
                                addCheatCode("#7624");
                                addCheatCode("#6478");
                                addCheatCode("#3937");
                                addCheatCode("#8468");
                                addCheatCode("#2463");
                                break;
                            case 15:
                                try {
                                    // Holding "lock" while sleeping stalls this thread's whole
                                    // frame for a second. The loading loop ends after this step
                                    // because the 100 ms budget is then exceeded.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    // keep loading
                                }
                                break;
                            case 16:
                                if (storeImage == null) {
                                    storeImage = loadImage("/store.png");
                                }
                                break;
                            case 17:
                                if (topStationsImage == null) {
                                    topStationsImage = loadImage("/topstations.png");
                                }
                                break;
                            case 18:
                                if (bottomStationsImage == null) {
                                    bottomStationsImage = loadImage("/bottomstations.png");
                                }
                                break;
                            case 19:
                                if (popcornImage == null) {
                                    popcornImage = loadImage("/popcorn.png");
                                }
                                break;
                            case 20:
                                if (balloonImage == null) {
                                    balloonImage = loadImage("/balloon.png");
                                }
                                break;
                            case 21:
                                if (medalsImage == null) {
                                    medalsImage = loadImage("/medals.png");
                                }
                                if (awardsImage == null) {
                                    awardsImage = loadImage("/awards.png");
                                }
                                break;
                            case 22:
                                if (ovenFlamesImage == null) {
                                    ovenFlamesImage = loadImage("/ovenflames.png");
                                }
                                break;
                            case 23:
                                if (pizzaMakingImage == null) {
                                    pizzaMakingImage = loadImage("/pizzamaking.png");
                                }
                                if (handsImage == null) {
                                    handsImage = loadImage("/hands.png");
                                }
                                break;
                            case 24:
                                if (waitressBodyImage == null) {
                                    waitressBodyImage = loadImage("/waitressbody.png");
                                }
                                if (waitressLegsImage == null) {
                                    waitressLegsImage = loadImage("/waitresslegs.png");
                                }
                                break;
                            case 25:
                                // Picks one of four table images from option 11 and restaurant.
                                // With the option off, style 0 gives table1 and any other style
                                // gives table3; with it on, style 0 gives table2 and any other
                                // style gives table4. This step always reloads the image.
                                if (getItemLevel(11) != 0) {
                                    if (restaurant == 0) {
                                        tableImage = loadImage("/table2.png");
                                    } else {
                                        tableImage = loadImage("/table4.png");
                                    }
                                } else if (restaurant != 0) {
                                    tableImage = loadImage("/table3.png");
                                } else {
                                    tableImage = loadImage("/table1.png");
                                }
                                break;
                            case 26:
                                if (customersImage == null) {
                                    customersImage = loadImage("/customers.png");
                                }
                                break;
                            case 27:
                                if (pizzaReadyImage == null) {
                                    pizzaReadyImage = loadImage("/pizzaready.png");
                                }
                                break;
                            case 28:
                                if (replayImage == null) {
                                    replayImage = loadImage("/replay.png");
                                }
                                break;
                            default:
                                break;
                        }
                        // The head wraps modulo the queue length. With a 30-entry queue and
                        // queueHead at 29, the next step reads entry 0.
                        queueHead = (queueHead + 1) % commandQueue.length;
                        if (--pendingSteps <= 0) {
                            pendingSteps = 0;
                            // The array is dropped once the last pending step has run. Later
                            // frames take the pendingSteps <= 0 branch and never touch
                            // commandQueue. A new queue must be installed together with a positive
                            // pendingSteps.
                            commandQueue = null;
                            break;
                        }
                    } while (System.currentTimeMillis() - caseStart < 100);
                }

                // deliver queued network events
                if (isPlayingNotUpgraded() && this.listener instanceof GraphicalFont) {
                    Object[] event = null;
                    GraphicalFont source = (GraphicalFont) this.listener;
                    int eventType = -1;
                    // The first pass runs with eventType -1 and handles nothing; it only fetches.
                    // The loop then handles one event per pass until the queue is empty, so every
                    // event queued before or during handling is delivered in the same frame.
                    do {
                        switch (eventType) {
                            case 0:
                                onScoreSent(((Integer) event[1]).intValue(), ((Integer) event[2]).intValue(),
                                        (String) event[3]);
                                break;
                            case 1:
                                pendingScore = -1;
                                break;
                            case 2:
                                onScoreFailed(((Integer) event[1]).intValue());
                                break;
                            case 3:
                                onRankingLoaded(((Integer) event[1]).intValue(), (GraphicalFont) event[2],
                                        (String) event[3], ((Integer) event[4]).intValue());
                                break;
                            case 4:
                                onRankingFailed(((Integer) event[1]).intValue());
                                break;
                            case 5:
                                onNicknameResult(((Integer) event[1]).intValue(), (String) event[2]);
                                break;
                            case 6:
                                onNicknameError((Integer) event[1], (Integer) event[2]);
                                break;
                            case 7:
                                onRatingSent(((Integer) event[1]).intValue(), ((Integer) event[2]).intValue());
                                break;
                            case 8:
                                onRatingFailed((Integer) event[1]);
                                break;
                            case 9:
                                onRecommendList(((Integer) event[1]).intValue(), (String[]) event[2]);
                                break;
                            case 10:
                                onRecommendEmpty((Integer) event[1]);
                                break;
                            case 11:
                                onLoginResult(((Integer) event[1]).intValue(), (String) event[2], (String) event[3]);
                                break;
                            case 12:
                                onLoginFailed(((Integer) event[1]).intValue(), (String) event[2],
                                        ((Integer) event[3]).intValue());
                                break;
                            case 13:
                                onNicknameLoaded((String) event[1]);
                                break;
                            default:
                                break;
                        }
                        // Only the removal happens under the events lock. The handlers run outside
                        // it, so the producer can keep appending while an event is being handled.
                        // Each event array holds an Integer type at index 0 and that handler's
                        // arguments after it.
                        synchronized (source.events) {
                            if (source.events.size() > 0) {
                                event = (Object[]) source.events.elementAt(0);
                                source.events.removeElementAt(0);
                                eventType = ((Integer) event[0]).intValue();
                            } else {
                                eventType = -1;
                            }
                        }
                    } while (eventType != -1);
                }

                switch (currentMode()) {
                    case 0:
                        if (logoImage == null) {
                            logoImage = loadImage("/iplay.png");
                        }
                        // Each transition mode moves on once computeProgress returns -4096. Mode 0
                        // goes to 1 and then to 4; modes 2 and 10 go to 4; mode 3 goes to 5.
                        if (computeProgress() == -4096) {
                            replaceState(1);
                        }
                        break;
                    case 1:
                        if (computeProgress() == -4096) {
                            replaceState(4);
                        }
                        break;
                    case 2:
                    case 10:
                        if (computeProgress() == -4096) {
                            replaceState(4);
                        }
                        break;
                    case 3:
                        if (computeProgress() == -4096) {
                            replaceState(5);
                        }
                        break;
                    case 4:
                    case 5:
                    case 7:
                    case 12:
                    case 13:
                    case 14:
                    case 15: {
                        // The timers advance a fixed 50 ms per frame, matching the frame pacing
                        // below, not the real elapsed time. Input is ignored on the first frame
                        // after screenTime is reset to 0.
                        boolean started = screenTime > 0L;
                        screenTime += 50;
                        tickAccumulator += 50;
                        if (started) {
                            int type = this.currentMenu.getLength();
                            if (type != 1) {
                                boolean scrolled = false;
                                if (activeScroller != -1) {
                                    // each scroller takes 7 entries: value, step, max, -, limit, vertical, paged
                                    int base = activeScroller * 7;
                                    boolean vertical = scrollState[base + 5] == 1;
                                    short value = scrollState[base];
                                    short max = scrollState[base + 2];
                                    short limit = scrollState[base + 4];
                                    short step = scrollState[base + 1];
                                    boolean paged = scrollState[base + 6] == 1;
                                    short newValue;
                                    if (isAnyKeyJustPressed(vertical ? RIGHT_KEYS : DOWN_KEYS)) {
                                        if (value < max) {
                                            newValue = (short) Math.min(value + 1, max);
                                        } else {
                                            newValue = value;
                                        }
                                    } else if (isAnyKeyJustPressed(vertical ? LEFT_KEYS : UP_KEYS)) {
                                        newValue = (short) Math.max(value - 1, 0);
                                    } else if (paged && isAnyKeyJustPressed(SELECT_KEYS) && value < limit - step) {
                                        newValue = (short) Math.min(value + step, limit - 1);
                                    } else {
                                        newValue = value;
                                    }
                                    scrollState[base] = newValue;
                                    scrolled = value != newValue;
                                }
                                // The screen is redrawn only when the value actually changed.
                                // Holding a key at the max or at 0 causes no redraw.
                                if (scrolled) {
                                    handleKey(this.currentMenu, this.currentScreenId);
                                }
                            }
                            boolean entryMode = type == 4 || type == 8;
                            if (type == 4) {
                                // name entry with multi-tap letters
                                if (!composing && (cursorBlinkTimer -= 50) < 0) {
                                    cursorBlinkTimer = 500;
                                    cursorVisible = !cursorVisible;
                                    redraw();
                                }
                                if (isKeyJustPressed(10)) {
                                    lowerCase = !lowerCase;
                                    if (composing) {
                                        // Toggling case during composition rewrites the letter
                                        // being composed at once, instead of waiting for the next
                                        // press.
                                        replaceLastChar(keyLetters[lastKeyIndex][tapLetterIndex]);
                                    }
                                    multiTapTimer = 1000;
                                } else if (isKeyJustPressed(15)) {
                                    switchLoginField();
                                } else if (isKeyJustPressed(16)) {
                                    switchLoginField();
                                } else if (isKeyJustPressed(17)) {
                                    deleteInputChar();
                                } else {
                                    // Reached only when key 10 was not just pressed, so the null
                                    // entry at keyLetters[10] is not dereferenced in this loop.
                                    // The loop index is the key number itself.
                                    for (int key = 0; key < keyLetters.length; key++) {
                                        if (isKeyJustPressed(key)) {
                                            // Pressing the same multi-letter key again before the
                                            // hold timer expires cycles through its letters.
                                            // "abc2" has 4 entries, so tapLetterIndex goes 0, 1, 2, 3
                                            // and back to 0.
                                            if (lastKeyIndex == key && keyLetters[key].length > 1) {
                                                tapLetterIndex = (tapLetterIndex + 1) % keyLetters[key].length;
                                                replaceLastChar(keyLetters[key][tapLetterIndex]);
                                            } else if (inputChars.length < maxNameLength) {
                                                lastKeyIndex = key;
                                                tapLetterIndex = 0;
                                                composing = true;
                                                char letter = keyLetters[key][0];
                                                char[] extended = new char[inputChars.length + 1];
                                                System.arraycopy(inputChars, 0, extended, 0, inputChars.length);
                                                if (!lowerCase) {
                                                    letter = Character.toUpperCase(letter);
                                                }
                                                extended[inputChars.length] = letter;
                                                inputChars = extended;
                                                redraw();
                                            }
                                            // Multi-letter keys open a 1000 ms window for cycling.
                                            // Single-letter keys get 1 ms, so the first 50 ms
                                            // decrement below ends composition on the next frame.
                                            multiTapTimer = keyLetters[key].length <= 1 ? 1 : 1000;
                                        }
                                    }
                                    // When the hold window runs out, composition ends. The letter
                                    // is committed, the cursor is forced visible and the blink
                                    // timer restarts, so the next press of any key starts a new
                                    // letter.
                                    if (multiTapTimer > 0) {
                                        multiTapTimer -= 50;
                                        if (multiTapTimer <= 0) {
                                            multiTapTimer = 0;
                                            lastKeyIndex = -1;
                                            cursorBlinkTimer = 500;
                                            cursorVisible = true;
                                            tapLetterIndex = 0;
                                            composing = false;
                                            redraw();
                                        }
                                    }
                                }
                            } else if (type != 8) {
                                if (!entryMode && isAnyKeyJustPressed(DOWN_KEYS)) {
                                    GraphicalFont screen = this.currentMenu;
                                    char[][][] pages = screen.getGlyphs();
                                    int[] info = screen.getInfo();
                                    int current = info[2];
                                    // In page mode (info[1] not 2) the page index wraps around and
                                    // info[7] moves to that page's first line. In line mode
                                    // info[7] is clamped to the range 0 to lineCount - 1.
                                    if (info[1] != 2) {
                                        info[2] = current + 1 >= pages.length ? 0 : current + 1;
                                        info[7] = screen.countGlyphsBefore(info[2]);
                                    } else {
                                        info[7] = Math.min(screen.getTotalCount() - 1, current + 1);
                                    }
                                    setBits(4);
                                } else if (!entryMode && isAnyKeyJustPressed(UP_KEYS)) {
                                    GraphicalFont screen = this.currentMenu;
                                    char[][][] pages = screen.getGlyphs();
                                    int[] info = screen.getInfo();
                                    int current = info[2];
                                    if (info[1] != 2) {
                                        info[2] = current - 1 < 0 ? pages.length - 1 : current - 1;
                                        info[7] = screen.countGlyphsBefore(info[2]);
                                    } else {
                                        info[7] = Math.max(0, current - 1);
                                    }
                                    setBits(4);
                                }
                            } else {
                                // number entry
                                if (!composing && (cursorBlinkTimer -= 50) < 0) {
                                    cursorBlinkTimer = 500;
                                    cursorVisible = !cursorVisible;
                                    redraw();
                                }
                                if (isKeyJustPressed(15)) {
                                    switchLoginField();
                                } else if (isKeyJustPressed(16)) {
                                    switchLoginField();
                                } else if (isKeyJustPressed(17)) {
                                    deletePasswordChar();
                                } else if (passwordChars.length < maxPasswordLength) {
                                    // The key index equals the digit it types. Digits are appended
                                    // only while fewer than maxPasswordLength, which is 10, have been
                                    // entered.
                                    for (int key = 0; key < digitChars.length; key++) {
                                        if (isKeyJustPressed(key)) {
                                            char digit = digitChars[key];
                                            char[] extended = new char[passwordChars.length + 1];
                                            System.arraycopy(passwordChars, 0, extended, 0, passwordChars.length);
                                            extended[passwordChars.length] = digit;
                                            passwordChars = extended;
                                            redraw();
                                        }
                                    }
                                }
                            }
                            // This reads as (entryMode and key 14 just pressed) or (not entryMode
                            // and a key from SELECT_KEYS pressed). Entry screens close only on key
                            // 14; every other screen closes on the select group.
                            if (entryMode && isKeyJustPressed(14) || !entryMode && isAnyKeyJustPressed(SELECT_KEYS)) {
                                processInput();
                            } else if (isKeyJustPressed(21)) {
                                char[] softLabel = leftLabel;
                                int command = this.currentMenu.indexOfLabel(softLabel);
                                // indexOfLabel returns -3 for no action, -2 to close the screen, -1
                                // to let handleKey deal with the label, and any other value as
                                // the id of the screen to show.
                                if (command != -3) {
                                    if (command == -2) {
                                        processInput();
                                    } else if (command == -1) {
                                        handleKey(this.currentMenu, this.currentScreenId, softLabel);
                                    } else {
                                        handleKey(command);
                                    }
                                }
                            } else if (isKeyJustPressed(22)) {
                                char[] softLabel = rightKeyLabel;
                                int command = this.currentMenu.indexOfLabel(softLabel);
                                if (command != -3) {
                                    if (command == -2) {
                                        processInput();
                                    } else if (command == -1) {
                                        handleKey(this.currentMenu, this.currentScreenId, softLabel);
                                    } else {
                                        handleKey(command);
                                    }
                                }
                            }
                        }
                        int timeout = this.currentMenu.getInfo()[5];
                        // A timeout of -1 in state slot 5 disables this check. The timeout is
                        // compared with screenTime, so it counts in 50 ms frame steps. It only
                        // fires in modes 4, 13 and 5.
                        if (timeout != -1 && screenTime > timeout) {
                            int screen = this.currentScreenId;
                            int mode = currentMode();
                            if (mode == 4 || mode == 13 || mode == 5) {
                                handleTimeout(screen);
                            }
                        }
                        int interval = this.currentMenu.getInfo()[6];
                        if (interval != -1 && tickAccumulator > interval) {
                            // Subtracting the interval keeps the remainder. With an interval of
                            // 500 and 550 accumulated, 50 carries into the next period. For other
                            // modes the break below leaves the switch after the accumulator has
                            // already been reduced.
                            tickAccumulator -= interval;
                            int screen = this.currentScreenId;
                            int mode = currentMode();
                            if (mode != 4 && mode != 13 && mode != 5) {
                                break;
                            }
                            if (screen == 6 || screen == 4 || screen == 5) {
                                labelVisible = !labelVisible;
                                setBits(14);
                            } else if (screen == 2) {
                                // resultCountdown starts at 10 in loading step 3 and drops once per
                                // interval. Only when it goes below 0 is the score routed: online
                                // with no pending scores, a message screen and a submit; online
                                // with pending scores, screen 27; offline, screen 6; no high
                                // score, screen 25.
                                resultCountdown--;
                                if (resultCountdown < 0) {
                                    if (saveOptions(-1)) {
                                        if (isPlayingNotUpgraded()) {
                                            if (getNickname(false).length == 0) {
                                                showWaitScreen(27, 32);
                                                activeScreen.enqueueNickname(this.listener);
                                            } else {
                                                handleKey(27);
                                            }
                                        } else {
                                            handleKey(6);
                                        }
                                    } else {
                                        handleKey(25);
                                    }
                                } else {
                                    this.currentMenu.setWords(buildCountLines());
                                    setBits(6);
                                }
                            }
                        }
                        break;
                    }
                    case 6:
                        // level selection
                        if (++cornerBlink < 14) {
                            if (cornerBlink == 12) {
                                levelSelectDirtyParts |= 4;
                            }
                        } else {
                            cornerBlink = 0;
                            levelSelectDirtyParts |= 4;
                        }
                        if ((isAnyKeyJustPressed(SELECT_KEYS) || isKeyJustPressed(21)) && canPlayLevel) {
                            entryKind = 4;
                            currentLevel = levelCursor;
                            stopSound();
                            replaceState(9);
                            break;
                        }
                        if (isKeyJustPressed(22)) {
                            stopSound();
                            replaceState(4);
                            break;
                        }
                        // Levels 0 to 39 wrap at both ends. The three preview slots are shifted
                        // before the new edge preview is loaded. The copy order, 1 to 2 and then 0
                        // to 1 for left, or 1 to 0 and then 2 to 1 for right, moves each slot
                        // before it is overwritten.
                        if (isAnyKeyJustPressed(LEFT_KEYS)) {
                            if (levelCursor == 0) {
                                levelCursor = 39;
                            } else {
                                levelCursor--;
                            }
                            setLevelCaption(levelCursor);
                            copyPreview(1, 2);
                            copyPreview(0, 1);
                            loadPreview(0);
                        } else if (isAnyKeyJustPressed(RIGHT_KEYS)) {
                            if (levelCursor != 39) {
                                levelCursor++;
                            } else {
                                levelCursor = 0;
                            }
                            setLevelCaption(levelCursor);
                            copyPreview(1, 0);
                            copyPreview(2, 1);
                            loadPreview(2);
                        } else {
                            break;
                        }
                        levelSelectDirtyParts |= 4;
                        // canPlayLevel follows the lock flag of the middle preview, slot 1. The
                        // left soft label shows "play" only when the level is playable, and region
                        // bit 8 is redrawn only when this changes.
                        if (canPlayLevel == previewLocked[1]) {
                            canPlayLevel = !previewLocked[1];
                            if (!canPlayLevel) {
                                leftLabel = null;
                            } else {
                                leftLabel = playLabel;
                            }
                            levelSelectDirtyParts |= 8;
                        }
                        break;
                    case 8:
                        switch (state) {
                            case 2:
                                if (isAnyKeyJustPressed(SELECT_KEYS) || isKeyJustPressed(21)) {
                                    stopSound();
                                    int level = currentLevel;
                                    // Level 40 leads to mode 2. Levels at or above highestLevel, other
                                    // than 0 and 20, lead to mode 17. Everything else leads to
                                    // mode 19.
                                    if (level == 40) {
                                        replaceState(2);
                                    } else if (level >= highestLevel && level != 0 && level != 20) {
                                        replaceState(17);
                                    } else {
                                        replaceState(19);
                                    }
                                } else if (isAnyKeyJustPressed(UP_KEYS)) {
                                    scrollTextUp();
                                } else if (isAnyKeyJustPressed(DOWN_KEYS)) {
                                    scrollTextDown();
                                }
                                break;
                            case 3:
                                // store
                                if (this.mode == 2) {
                                    if (isAnyKeyJustPressed(SELECT_KEYS)) {
                                        setItemText(false);
                                        leftLabel = playLabel;
                                        setMode(0);
                                    } else if (isAnyKeyJustPressed(UP_KEYS)) {
                                        scrollTextUp();
                                    } else if (isAnyKeyJustPressed(DOWN_KEYS)) {
                                        scrollTextDown();
                                    }
                                } else if (this.mode != 1) {
                                    if (isKeyJustPressed(21)) {
                                        releaseImages();
                                        replaceState(19);
                                    }
                                    if (isAnyKeyJustPressed(SELECT_KEYS)) {
                                        int price = getPrice(selectedItem);
                                        // A purchase needs the item not maxed, not locked, enough
                                        // money and canBuyItem true. The level rises only while
                                        // below itemMaxLevels for that item, and visitPurchases
                                        // keeps the level before the increase. The purchase goes
                                        // into the board and is saved with the money left.
                                        if (!isCounterReached(selectedItem) && !isTargetReached(selectedItem)
                                                && getCash(false) >= price && isSpecialLocked(selectedItem)) {
                                            if (itemLevels[selectedItem] < itemMaxLevels[selectedItem]) {
                                                visitPurchases[selectedItem] = itemLevels[selectedItem];
                                                itemLevels[selectedItem]++;
                                            }
                                            addCash(-price);
                                            if (restaurant == 1 && selectedItem == 7 && itemLevels[7] == 0) {
                                                setStationOpen(1, true);
                                            }
                                            markSlot(currentLevel);
                                            saveGame(-1);
                                        }
                                        if (isTargetReached(selectedItem)) {
                                            setItemText(false);
                                        }
                                        break;
                                    }
                                    if (isAnyKeyJustPressed(RIGHT_KEYS)) {
                                        previousItem = selectedItem;
                                        // The carousel covers items 0 to 11 and wraps at both
                                        // ends. Moving right scrolls by -6 pixels per frame and
                                        // moving left by +6.
                                        if (selectedItem >= 11) {
                                            selectedItem = 0;
                                        } else {
                                            selectedItem++;
                                        }
                                        scrollStep = -6;
                                        setMode(1);
                                    } else if (isAnyKeyJustPressed(LEFT_KEYS)) {
                                        previousItem = selectedItem;
                                        if (selectedItem <= 0) {
                                            selectedItem = 11;
                                        } else {
                                            selectedItem--;
                                        }
                                        scrollStep = 6;
                                        setMode(1);
                                    } else if (isAnyKeyJustPressed(UP_KEYS)) {
                                        scrollTextUp();
                                    } else if (isAnyKeyJustPressed(DOWN_KEYS)) {
                                        scrollTextDown();
                                    }
                                }
                                break;
                            case 4:
                                // kitchen: cursorX 0..4, cursorY 0..5
                                if (isKeyJustPressed(22)) {
                                    openPauseMenu(true);
                                } else if (isKeyJustPressed(1)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorX = 0;
                                        cursorY = 1;
                                    }
                                } else if (isKeyJustPressed(3)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorX = 4;
                                        cursorY = 1;
                                    }
                                } else if (isKeyJustPressed(7)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorX = 0;
                                        cursorY = 4;
                                    }
                                } else if (isKeyJustPressed(9)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorX = 4;
                                        cursorY = 4;
                                    }
                                } else if (isAnyKeyJustPressed(LEFT_KEYS)) {
                                    if (!hintActive && !inputBlocked) {
                                        // Columns 0 and 5 are side columns used by rows 1 to 3,
                                        // while rows 0 and 4 run along the top and bottom. The
                                        // middle spot, row 2 column 3, is reachable only while
                                        // station 10 is open, and savedCursorY records where the
                                        // cursor entered it from.
                                        if (cursorX == 0) {
                                            cursorX = 4;
                                        } else if (cursorY != 0 && cursorY != 5) {
                                            if (cursorX != 4) {
                                                cursorX = 0;
                                                cursorY = savedCursorY;
                                            } else if (cursorY != 2 && cursorY != 3) {
                                                cursorX = 3;
                                                cursorY = cursorY != 1 ? 5 : 0;
                                            } else if (openStations[10]) {
                                                savedCursorY = cursorY;
                                                cursorX = 2;
                                                cursorY = 3;
                                            } else {
                                                cursorX = 0;
                                            }
                                        } else if (cursorX == 3 && cursorY == 0 && !openStations[1]) {
                                            cursorX = 1;
                                        } else {
                                            cursorX--;
                                            if (cursorX == 0) {
                                                cursorY = cursorY == 0 ? 1 : 4;
                                            }
                                        }
                                    }
                                } else if (isAnyKeyJustPressed(RIGHT_KEYS)) {
                                    if (!hintActive && !inputBlocked) {
                                        if (cursorX == 4) {
                                            cursorX = 0;
                                        } else if (cursorY != 0 && cursorY != 5) {
                                            if (cursorX != 0) {
                                                cursorX = 4;
                                                cursorY = savedCursorY;
                                            } else if (cursorY != 2 && cursorY != 3) {
                                                cursorX = 1;
                                                cursorY = cursorY != 1 ? 5 : 0;
                                            } else if (!openStations[10]) {
                                                cursorX = 4;
                                            } else {
                                                savedCursorY = cursorY;
                                                cursorX = 2;
                                                cursorY = 3;
                                            }
                                        } else if (cursorX == 1 && cursorY == 0 && !openStations[1]) {
                                            cursorX = 3;
                                        } else {
                                            cursorX++;
                                            if (cursorX == 4) {
                                                cursorY = cursorY != 0 ? 4 : 1;
                                            }
                                        }
                                    }
                                } else if (isAnyKeyJustPressed(UP_KEYS)) {
                                    if (!inputBlocked) {
                                        // While a hint is shown, left and right page through the
                                        // hint instead of moving the cursor. inputBlocked
                                        // suppresses both.
                                        if (hintActive) {
                                            scrollTextUp();
                                        } else if (cursorY == 0) {
                                            cursorY = 5;
                                        } else if (cursorX == 0 || cursorX == 4) {
                                            cursorY--;
                                            if (cursorY == 0) {
                                                cursorX = cursorX != 0 ? 3 : 1;
                                            }
                                        } else if (cursorY == 5) {
                                            if (cursorX == 2) {
                                                if (!openStations[10]) {
                                                    cursorY = 0;
                                                    if (!openStations[1]) {
                                                        cursorX = 1;
                                                    }
                                                } else {
                                                    cursorY = 3;
                                                    savedCursorY = 3;
                                                }
                                            } else {
                                                cursorY = 4;
                                                cursorX = cursorX == 1 ? 0 : 4;
                                            }
                                        } else {
                                            cursorY = 0;
                                            if (!openStations[1]) {
                                                cursorX = 1;
                                            }
                                        }
                                    }
                                } else if (isAnyKeyJustPressed(DOWN_KEYS)) {
                                    if (!inputBlocked) {
                                        if (hintActive) {
                                            scrollTextDown();
                                        } else if (cursorX == 0 || cursorX == 4) {
                                            cursorY++;
                                            if (cursorY == 5) {
                                                cursorX = cursorX == 0 ? 1 : 3;
                                            }
                                        } else if (cursorY != 0) {
                                            if (cursorY == 5) {
                                                cursorY = 0;
                                                if (cursorX == 2 && !openStations[1]) {
                                                    cursorX = 1;
                                                }
                                            } else {
                                                cursorY = 5;
                                            }
                                        } else if (cursorX == 2) {
                                            if (!openStations[10]) {
                                                cursorY = 5;
                                            } else {
                                                savedCursorY = 2;
                                                cursorY = 3;
                                            }
                                        } else {
                                            cursorY = 1;
                                            cursorX = cursorX == 1 ? 0 : 4;
                                        }
                                    }
                                } else if (isAnyKeyJustPressed(SELECT_KEYS)) {
                                    // Tutorial checks run only when tutorialEnabled and tutorialActive are
                                    // both true. Otherwise select either uses the current station
                                    // or, while inputBlocked is set, only clears it.
                                    if (tutorialEnabled && tutorialActive) {
                                        if (!hintActive) {
                                            int station = getCursorStation();
                                            if (tutorialEnabled) {
                                                // the tutorial only accepts the expected station in the expected situation
                                                boolean allowed = false;
                                                // tutorialStations gives the station expected at each
                                                // tutorial step 0 to 27. A press is accepted only on
                                                // that station and only when that step's condition
                                                // on table 3, table 2 or stations 0 and 7 holds.
                                                // Steps not listed accept any press on the expected
                                                // station, except step 12, which needs carriedItems[0] to
                                                // equal 10.
                                                if (tutorialStep <= 27 && station == tutorialStations[tutorialStep]) {
                                                    int step = tutorialStep;
                                                    if (step == 0 || step == 4 || step == 10 || step == 15 || step == 20) {
                                                        if (getCustomer(3).isRunning()) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 2 || step == 6 || step == 8 || step == 13
                                                            || step == 18 || step == 12 && carriedItems[0] == 10) {
                                                        if (!areHandsEmpty() && hintCount != 2 && hintCount != 6
                                                                && hintCount != 8 && hintCount != 10) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 7) {
                                                        if (getStation(0).isRunning()) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 17) {
                                                        if (getStation(7).isRunning()) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 1 || step == 5 || step == 16 || step == 22
                                                            || step == 11) {
                                                        if (getCustomer(3).state == 4) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 3 || step == 9 || step == 14 || step == 19
                                                            || step == 26) {
                                                        if (getCustomer(3).state == 7) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 21) {
                                                        if (getCustomer(2).isPaused() || getCustomer(2).state == 4) {
                                                            allowed = true;
                                                        }
                                                    } else if (step != 12) {
                                                        allowed = true;
                                                    }
                                                }
                                                if (allowed) {
                                                    int next = ++tutorialStep;
                                                    // After the step advances, the arrow is shown again
                                                    // except when entering steps 13, 18, 23 to 25 and
                                                    // 27.
                                                    if (next != 13 && next != 18 && (next < 23 || next > 25)
                                                            && next != 27) {
                                                        tutorialArrow = true;
                                                    }
                                                    useStation(station);
                                                }
                                            }
                                        } else {
                                            hintActive = false;
                                            // Dismissing hint 22 also resets levelTimeLeft to 0.
                                            if (hintCount == 22) {
                                                levelTimeLeft = 0L;
                                            }
                                        }
                                    } else if (!inputBlocked) {
                                        useStation(getCursorStation());
                                    } else {
                                        inputBlocked = false;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Animation counters: markerBlink cycles 0 to 19, dragCooldown 0 to 13, and
                        // bellFrame, makingFrame and flameFrame 0 to 8. They advance only while
                        // input is not blocked, except markerBlink and dragCooldown.
                        if (++markerBlink >= 20) {
                            markerBlink = 0;
                        }
                        switch (state) {
                            case 3:
                                // store carousel animation
                                if (this.mode == 1) {
                                    if (carouselFrame < carouselFrames) {
                                        carouselFrame++;
                                        for (int idx = 0; idx <= 4; idx++) {
                                            scrollingSlotRects[idx][0] += scrollStep;
                                        }
                                        // Column 2 of a slot is added to its x in the
                                        // repositioning below, so it acts as the slot's width.
                                        // Columns 2 and 3 shrink together while column 1 grows by
                                        // the same amount.
                                        if (scrollingSlotRects[2][2] <= slotRects[3][2] + 3) {
                                            scrollingSlotRects[2][2] = slotRects[3][2];
                                            scrollingSlotRects[2][3] = slotRects[3][3];
                                            scrollingSlotRects[2][1] = slotRects[3][1];
                                        } else {
                                            scrollingSlotRects[2][2] -= 3;
                                            scrollingSlotRects[2][3] -= 3;
                                            scrollingSlotRects[2][1] += 3;
                                        }
                                        // A leftward scroll (step <= 0) grows slot 3 and a
                                        // rightward scroll grows slot 1. The middle slot 2 always
                                        // shrinks toward the size held in slotRects row 3.
                                        // Columns 1 to 3 move 3 pixels per frame until within 3 of
                                        // the target, then snap to it.
                                        int growing = scrollStep <= 0 ? 3 : 1;
                                        if (scrollingSlotRects[growing][2] + 3 >= slotRects[2][2]) {
                                            scrollingSlotRects[growing][2] = slotRects[2][2];
                                            scrollingSlotRects[growing][3] = slotRects[2][3];
                                            scrollingSlotRects[growing][1] = slotRects[2][1];
                                            scrollingSlotRects[growing][0] = slotRects[2][0];
                                        } else {
                                            scrollingSlotRects[growing][2] += 3;
                                            scrollingSlotRects[growing][3] += 3;
                                            scrollingSlotRects[growing][1] -= 3;
                                        }
                                        int left = growing - 1;
                                        // The shift binds lower than the minus, so the whole
                                        // difference is halved. With left x 10, right x 110,
                                        // widths 20 and 40, the gap is (100 - 60) >> 1 = 20, and
                                        // the growing slot lands at 10 + 20 + 20 = 50, centred
                                        // between its neighbours.
                                        int gap = Math.abs(scrollingSlotRects[left][0] - scrollingSlotRects[growing + 1][0])
                                                - (scrollingSlotRects[left][2] + scrollingSlotRects[growing][2]) >> 1;
                                        scrollingSlotRects[growing][0] = scrollingSlotRects[left][0] + scrollingSlotRects[left][2] + gap;
                                    } else {
                                        setItemText(false);
                                        setMode(0);
                                    }
                                }
                                break;
                            case 4:
                                if (musicEnabled && (finished || cuePlaying)) {
                                    alertTimer += 50;
                                    // An alert is stopped after more than 2000 ms, which is about
                                    // 40 frames. alertTimer is not reset here.
                                    if (alertTimer != 0L && alertTimer > 2000) {
                                        startMusic();
                                    }
                                }
                                markDirty(getCursorStation());
                                if (++dragCooldown >= 14) {
                                    dragCooldown = 0;
                                }
                                if (!inputBlocked) {
                                    if (++bellFrame >= 9) {
                                        bellFrame = 0;
                                    }
                                    if (++makingFrame >= 9) {
                                        makingFrame = 0;
                                    }
                                    if (++flameFrame >= 9) {
                                        flameFrame = 0;
                                    }
                                    if (tutorialEnabled) {
                                        // anchor ping-pongs between 0 and 10, turning at each end.
                                        if (!blinkRising) {
                                            if (++anchor >= 10) {
                                                anchor = 10;
                                                blinkRising = !blinkRising;
                                            }
                                        } else if (--anchor <= 0) {
                                            anchor = 0;
                                            blinkRising = !blinkRising;
                                        }
                                    }
                                    // smokeFrame runs from its start value up to 14 once, then
                                    // loops 9 to 14. frameSpeed likewise loops 2 to 5 after its
                                    // first pass.
                                    if (++smokeFrame >= 15) {
                                        smokeFrame = 9;
                                    }
                                    // discardFrame and blinkFrame are one-shot 8-frame timers that
                                    // clear their own trigger flag when done.
                                    if (keyHeld && ++discardFrame >= 8) {
                                        discardFrame = 0;
                                        keyHeld = false;
                                    }
                                    if (station2Animating && ++blinkFrame >= 8) {
                                        blinkFrame = 0;
                                        station2Animating = false;
                                    }
                                    if (++frameSpeed >= 6) {
                                        frameSpeed = 2;
                                    }
                                    for (int idx = 0; idx < 6; idx++) {
                                        // A nonzero timer advances the customer's state by 2 per
                                        // frame. Starting from 0, it reaches 18 after 9 frames and
                                        // then both fields reset to 0.
                                        if (customerTimers[idx] != 0) {
                                            customerStates[idx] = customerStates[idx] + 2;
                                            if (customerStates[idx] >= 17) {
                                                customerStates[idx] = 0;
                                                customerTimers[idx] = 0;
                                            }
                                        }
                                        if (customerPhases[idx] > 0) {
                                            switch (customerPhases[idx]) {
                                                // Phase 1 drains mood by 4 per frame; at 0 it
                                                // switches to phase 2 and sets the table status to
                                                // 2. Phase 2 loops mood 1 to 119 and phase 3 loops 1
                                                // to 29. Phase 4 counts to 30, then leaves mood at
                                                // 15 and ends the phase.
                                                case 1:
                                                    customerMoods[idx] -= 4;
                                                    if (customerMoods[idx] <= 0) {
                                                        customerMoods[idx] = 0;
                                                        customerPhases[idx] = 2;
                                                        getCustomer(idx).state = 2;
                                                    }
                                                    break;
                                                case 2:
                                                    if (++customerMoods[idx] >= 120) {
                                                        customerMoods[idx] = 1;
                                                    }
                                                    break;
                                                case 3:
                                                    if (++customerMoods[idx] >= 30) {
                                                        customerMoods[idx] = 1;
                                                    }
                                                    break;
                                                case 4:
                                                    if (++customerMoods[idx] >= 30) {
                                                        customerMoods[idx] = 15;
                                                        customerPhases[idx] = 0;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                    // Both flash flags are cleared together after 41 frames.
                                    if ((this.goalBadge || expertBadge) && ++blinkTimer > 40) {
                                        blinkTimer = 0;
                                        expertBadge = false;
                                        this.goalBadge = false;
                                    }
                                    // During the tutorial, levelTimeLeft is pinned at certain steps
                                    // instead of counting down, so customers arrive when the
                                    // lesson needs them.
                                    if (tutorialEnabled && tutorialActive) {
                                        if (tutorialStep == 4 || tutorialStep == 12 || tutorialStep == 22) {
                                            levelTimeLeft = levelRecord.actionA >> 1;
                                        }
                                        if (tutorialStep == 8 || tutorialStep == 16) {
                                            levelTimeLeft = 0L;
                                        }
                                    } else {
                                        updateClock(levelTimeLeft);
                                        levelTimeLeft -= 1L;
                                    }
                                    if (levelTimeLeft >= 0L) {
                                        // Each arrival waits for its delay from arrivalSchedule row 0. A
                                        // customer is seated only if its table's status is 0;
                                        // otherwise it is appended to the waiting queue.
                                        if (arrivalIndex < arrivalTotal) {
                                            arrivalDelay--;
                                            if (arrivalDelay <= 0) {
                                                int table = getArrivalTable(arrivalIndex);
                                                if (customers[table].state != 0) {
                                                    queue[queueSize++] = arrivalSchedule[1][arrivalIndex];
                                                } else {
                                                    initCustomer(table, arrivalSchedule[1][arrivalIndex]);
                                                }
                                                arrivalIndex++;
                                                if (arrivalIndex < arrivalTotal) {
                                                    arrivalDelay = arrivalSchedule[0][arrivalIndex];
                                                }
                                            }
                                        }
                                    } else {
                                        // Once levelTimeLeft goes negative, it is clamped to 0 and
                                        // every waiting customer is dropped from the queue.
                                        levelTimeLeft = 0L;
                                        for (int idx = queueSize - 1; idx >= 0; idx--) {
                                            removeQueueEntry(idx);
                                        }
                                    }
                                    for (int idx = 0; idx < 6; idx++) {
                                        if (customers[idx].active) {
                                            customers[idx].tick();
                                        }
                                    }
                                    // satisfactionPercent drops by one every patienceStep frames and never
                                    // below 0. A patienceStep of 0 disables the drop.
                                    if (satisfactionPercent > 0 && patienceStep > 0 && --patienceCountdown == 0) {
                                        satisfactionPercent--;
                                        patienceCountdown = patienceStep;
                                    }
                                    boolean levelDone = false;
                                    // The level counts as done only when spawning is over and all
                                    // 6 tables have status 0. It then waits 2000 ms, 40 frames,
                                    // before paying out. The levelMoney bonus is added only when
                                    // it reaches goalMoney.
                                    if (levelTimeLeft <= 0L) {
                                        levelDone = true;
                                        for (int idx = 0; idx < 6; idx++) {
                                            if (customers[idx].state != 0) {
                                                levelDone = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (levelDone) {
                                        if (levelEndTimer >= 2000) {
                                            if (levelMoney >= goalMoney) {
                                                addCash(levelMoney);
                                                // the day's takings also raise the game's total score
                                                setTotalScore(getTotalScore(true) + levelMoney, true);
                                            }
                                            sideOrdersTotal += sideOrdersToday;
                                            kitchenJobsTotal += kitchenJobsToday;
                                            customersServedTotal += customersServedToday;
                                            endLevel();
                                        } else {
                                            levelEndTimer += 50;
                                        }
                                    }
                                    for (int idx = 0; idx < 11; idx++) {
                                        GraphicalFont station = stations[idx];
                                        if (station.state == 1) {
                                            station.timer--;
                                            if (station.timer <= 0) {
                                                station.setState(2, station.actionB, station.actionB);
                                                // Kind 0 always raises an alert. Kind 1 raises one
                                                // only when no alert is queued or playing, because
                                                // && binds tighter than ||.
                                                if (station.host.musicEnabled
                                                        && (station.actionA == 0 || station.actionA == 1
                                                        && !station.host.cuePlaying && !station.host.finished)) {
                                                    station.host.stopSound();
                                                    station.host.play(3, 0);
                                                    station.host.finished = true;
                                                }
                                            }
                                        }
                                    }
                                    int playerLeft = getWaitressX();
                                    int playerTop = getWaitressY();
                                    int playerWidth = waitressBox[2];
                                    int playerTall = getWaitressHeight();
                                    // Corners in order: top-left, bottom-left, bottom-right,
                                    // top-right, all taken from the player's box.
                                    int[] cornersX = new int[4];
                                    cornersX[0] = playerLeft;
                                    cornersX[1] = playerLeft;
                                    cornersX[2] = playerLeft + playerWidth;
                                    cornersX[3] = playerLeft + playerWidth;
                                    int[] cornersY = new int[4];
                                    cornersY[0] = playerTop;
                                    cornersY[1] = playerTop + playerTall;
                                    cornersY[2] = playerTop + playerTall;
                                    cornersY[3] = playerTop;
                                    for (int idx = 0; idx < 11; idx++) {
                                        if (idx >= 7 && idx <= 9) {
                                            if (mayOverlapRect(getIconPosition(idx)[0], getIconPosition(idx)[0] + getIconSize(idx)[0],
                                                    getIconPosition(idx)[1], getIconPosition(idx)[1] + getIconSize(idx)[1],
                                                    cornersX, cornersY)) {
                                                markDirty(idx);
                                            }
                                        } else if (mayOverlapRect(getStationPosition(idx)[0], getStationPosition(idx)[0] + getStationSize(idx)[0],
                                                getStationPosition(idx)[1], getStationPosition(idx)[1] + getStationSize(idx)[1],
                                                cornersX, cornersY)) {
                                            markDirty(idx);
                                        }
                                    }
                                    if (walkMode != 1) {
                                        if (tutorialEnabled && tutorialActive && !hintActive) {
                                            // shows the next tutorial hint once its situation is reached
                                            boolean reached = false;
                                            switch (hintCount) {
                                                case 0:
                                                case 4:
                                                case 13:
                                                case 14:
                                                    if ((tutorialStep == 0 || tutorialStep == 4 || tutorialStep == 20)
                                                            && getCustomer(3).isRunning()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 1:
                                                case 5:
                                                case 9:
                                                case 11:
                                                case 17:
                                                    if ((tutorialStep == 1 || tutorialStep == 5 || tutorialStep == 11
                                                            || tutorialStep == 16 || tutorialStep == 22)
                                                            && getCustomer(3).state == 4) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 2:
                                                case 6:
                                                case 8:
                                                case 10:
                                                    if ((tutorialStep == 2 || tutorialStep == 6 || tutorialStep == 8
                                                            || tutorialStep == 12) && !areHandsEmpty()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 3:
                                                case 18:
                                                case 19:
                                                case 20:
                                                    if ((tutorialStep == 3 || tutorialStep == 26)
                                                            && getCustomer(3).state == 7) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 7:
                                                    if (tutorialStep == 7 && getStation(0).isRunning()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 12:
                                                    if (tutorialStep == 17 && getStation(7).isRunning()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 15:
                                                    if (tutorialStep == 21 && getCustomer(2).isPaused()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 16:
                                                    if (tutorialStep == 22 && getCustomer(3).isPaused()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 21:
                                                    if (tutorialStep == 28) {
                                                        reached = true;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // The arrow is hidden for every hint except 16, 18 and
                                            // 21. hintCount counts hints shown and also offsets
                                            // the text id of the bubble.
                                            if (reached) {
                                                if (hintCount != 16 && hintCount != 18 && hintCount != 21) {
                                                    tutorialArrow = false;
                                                }
                                                animationPending = true;
                                                hintActive = true;
                                                setText(getText(131214 + hintCount), 101, 75, 1, null, false);
                                                hintCount++;
                                            }
                                        }
                                    } else {
                                        // walking along the path towards the destination
                                        try {
                                            if (pathStep > 0 && pathStep < pathPoints.length) {
                                                // At each waypoint in pathIndices, facing is
                                                // recomputed from the next segment. Between
                                                // waypoints the walker just moves to
                                                // pathPoints[pathStep].
                                                if ((pathStep == pathIndices[pathCursor] || pathCursor == 0)
                                                        && pathCursor < lastPathSegment + 1) {
                                                    int startX = pathPoints[pathStep][0];
                                                    int startY = pathPoints[pathStep][1];
                                                    // 4097 lies outside ±4096, so a segment with dx 0
                                                    // counts as vertical without calling slope. Slopes
                                                    // within ±4096 use left or right facing from the
                                                    // sign of dx; steeper slopes use up or down from the
                                                    // sign of dy.
                                                    int slope = 4097;
                                                    int dx = pathPoints[pathIndices[pathCursor + 1]][0] - startX;
                                                    int dy = pathPoints[pathIndices[pathCursor + 1]][1] - startY;
                                                    if (dx != 0) {
                                                        slope = fixedDiv(dy, dx);
                                                    }
                                                    if (slope >= -4096 && slope <= 4096) {
                                                        if (dx < 0) {
                                                            waitressFacing = 1;
                                                        } else {
                                                            waitressFacing = 0;
                                                        }
                                                    }
                                                    if (slope > 4096 || slope < -4096) {
                                                        if (dy < 0) {
                                                            waitressFacing = 2;
                                                        } else {
                                                            waitressFacing = 3;
                                                        }
                                                    }
                                                    pathCursor++;
                                                }
                                                setWaitressPosition(pathPoints[pathStep]);
                                            }
                                        } catch (Exception e) {
                                            // an incomplete path is ignored
                                        }
                                        // On the last point the walker snaps to the table.
                                        // Destinations 11 and up face 1, below 3 face 2, 3 to 6
                                        // face 0, and 7 to 9 face 3; destination 10 keeps the
                                        // current facing.
                                        if (pathStep >= pathPoints.length - 1) {
                                            setWaitressPosition(getWalkTarget(this.destination));
                                            int target = this.destination;
                                            if (target >= 11) {
                                                waitressFacing = 1;
                                            } else if (target < 3) {
                                                waitressFacing = 2;
                                            } else if (target <= 6) {
                                                waitressFacing = 0;
                                            } else if (target <= 9) {
                                                waitressFacing = 3;
                                            }
                                            pathCursor = 0;
                                            arriveAt(this.destination);
                                        }
                                        pathStep++;
                                    }
                                }
                                break;
                            case 5:
                                // level over: the total goes into the score table, then the results
                                replaceState(13);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 9:
                        if (computeProgress() == -4096) {
                            replaceState(8);
                        }
                        break;
                    case 11:
                        if (computeProgress() == -4096) {
                            replaceState(4);
                        }
                        break;
                    case 16:
                        if (computeProgress() == -4096) {
                            replaceState(6);
                        }
                        break;
                    case 17:
                        if (computeProgress() == -4096) {
                            replaceState(8);
                        }
                        break;
                    case 18:
                        if (computeProgress() == -4096) {
                            replaceState(8);
                        }
                        break;
                    case 19:
                        if (computeProgress() == -4096) {
                            replaceState(8);
                        }
                        break;
                    default:
                        break;
                }
            }
            frames++;
            repaint();
            serviceRepaints();
            this.frameCounter++;
            synchronized (this) {
                // State 1 saves and then blocks until notified, and it is 2 while waiting. State 3
                // saves without waiting and returns to 0. After waking from state 2 the value
                // stays 2, and this block acts only on 1 and 3.
                if (pendingState == 1) {
                    pauseSounds();
                    pendingState = 2;
                    saveState();
                    try {
                        wait();
                    } catch (Exception e) {
                        // resume on any wake-up
                    }
                    markScreenDirty();
                    // Marks startTime unset after a suspend.
                    startTime = -1;
                } else if (pendingState == 3) {
                    pauseSounds();
                    saveState();
                    markScreenDirty();
                    startTime = -1;
                    pendingState = 0;
                }
            }
            // 50 ms frame pacing; the first pass always yields at least 1 ms
            boolean firstWait = true;
            while (true) {
                long now = System.currentTimeMillis();
                // Targets 50 ms per frame measured from lastTime. A frame that took 30 ms sleeps
                // 20 ms. One that took 70 ms still sleeps 1 ms on the first pass and then
                // continues.
                int remaining = (int) (50 - (now - lastTime));
                if (firstWait) {
                    firstWait = false;
                    remaining = Math.max(1, remaining);
                }
                if (remaining <= 0) {
                    lastTime = now;
                    char[][] lines = this.textLines;
                    // The frame count is shown and reset once per second when line 0 is visible.
                    // Memory figures refresh every frame while line 2 is visible.
                    if (now - lastFpsTime > 1000) {
                        if (lines[0] != null) {
                            lines[0] = Integer.toString(frames).toCharArray();
                        }
                        frames = 0;
                        lastFpsTime = now;
                    }
                    if (lines[2] != null) {
                        lines[2] = Integer.toString((int) Runtime.getRuntime().totalMemory()).toCharArray();
                        lines[1] = Integer.toString((int) Runtime.getRuntime().freeMemory()).toCharArray();
                    }
                    break;
                }
                try {
                    Thread.sleep(remaining);
                } catch (Exception e) {
                    // keep pacing
                }
            }
        }
        // Reached once running turns false; the MIDlet is then asked to exit.
        if (GameMidlet.instance != null) {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * The name is cut to 6 characters plus text 70. For example, "Alexander" becomes "Alexan"
     * followed by that text. An empty name adds nothing between the two spaces.
     */
    protected final char[] buildLabel(int rank, char[] name, int score) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(rank);
        buffer.append(getText(65662));
        buffer.append(" ");
        StringBuffer shortName = new StringBuffer();
        if (name.length > 6) {
            shortName.append(name, 0, 6);
            shortName.append(getText(70));
        } else if (name.length > 0) {
            shortName.append(name, 0, name.length);
        }

        buffer.append(shortName.toString().toCharArray());
        buffer.append(" ");
        buffer.append(getText(65661));
        buffer.append(" ");
        buffer.append(score);
        return buffer.toString().toCharArray();
    }

    private char[][] buildAwardLine(int textId, int count, boolean earned) {
        char[][] lines = new char[2][];
        StringBuffer buffer = new StringBuffer();
        // A count of -1 means no number is substituted into the text.
        if (count != -1) {
            char[][] countText = {new StringBuffer().append("").append(count).toString().toCharArray()};
            buffer.append(wrapText(font, getText(textId), 208, countText)[0]);
        } else {
            buffer.append(getText(textId));
        }

        lines[0] = buffer.toString().toCharArray();
        int style;
        if (!earned) {
            style = 1;
        } else {
            style = 0;
        }

        lines[1] = symbolChars(style);
        return lines;
    }

    private void setLevelCaption(int index) {
        char[][] texts = new char[1][];
        // The shown number is one-based. The text depends on whether index is below, equal to or
        // above highestLevel.
        texts[0] = new StringBuffer().append("").append(index + 1).toString().toCharArray();
        if (index >= highestLevel) {
            if (index == highestLevel) {
                menuItems = wrapText(font, getText(65668), 208, texts);
                return;
            }

            menuItems = wrapText(font, getText(65670), 208, texts);
        } else {
            menuItems = wrapText(font, getText(65669), 208, texts);
        }

    }

    final char[][] buildCountLines() {
        char[][] texts = new char[1][];
        texts[0] = Integer.toString(resultCountdown).toCharArray();
        int textId;
        if (musicEnabled) {
            textId = 65644;
        } else {
            textId = 65643;
        }
        return wrapText(getText(textId), texts);
    }

    public static byte[] readRecord(String recordName) {
        // Returns null when the store is missing or record 1 cannot be read. If closing fails
        // after a successful read, the record is still returned.
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(recordName, false);
        } catch (Exception e1) {
            return null;
        }
        byte[] record;
        try {
            record = store.getRecord(1);
        } catch (Throwable e2) {
            try {
                store.closeRecordStore();
                // Rethrowing into the Exception handler turns a failed read into null after
                // closing. A thrown Error is not caught here and propagates.
                throw e2;
            } catch (Exception e3) {
                return null;
            }
        }
        try {
            store.closeRecordStore();
            return record;
        } catch (Exception e2) {
        }
        return record;
    }

    /**
     * Hands over the screen built by setMenu and clears it, so setMenu must run before each call.
     * The queue holds pairs: the text lines at an even index, then {id, value} after them. Without
     * a queue, slots 1 to 3 stay unset.
     */
    public final GraphicalFont takeMenu() {
        GraphicalFont screen = currentScreen;
        currentScreen = null;
        if (messageQueue != null) {
            int count = messageQueue.size() / 2;
            screen.data[1] = new char[count][0][0];
            screen.data[2] = new int[count];
            int[] values = new int[count];

            for (int i = 0; i < count; ++i) {
                values[i] = -1;
            }

            screen.data[3] = values;
            // the queue holds pairs: text lines, then {id, value}
            for (int i = 0; i < messageQueue.size(); i += 2) {
                int[] info = (int[])messageQueue.elementAt(i + 1);
                char[][] lines = (char[][])messageQueue.elementAt(i);
                int id = info[0];
                char[][][] texts = (char[][][])screen.data[1];
                int index = i / 2;
                texts[index] = lines;
                ((int[])screen.data[2])[index] = id;
                ((int[])screen.data[3])[i / 2] = info[1];
            }

            messageQueue = null;
        }

        return screen;
    }

    public final void setMenu(int id, int value, char[] title, char[] subtitle, int state, char[] label, int extra) {
        currentScreen = new GraphicalFont();
        int[] info = currentScreen.getInfo();
        info[0] = id;
        info[1] = value;
        // Params 5 and 6 start at -1.
        info[5] = -1;
        info[6] = -1;
        currentScreen.resetIndex();
        char[][] wrapped;
        if (title != null) {
            wrapped = wrapText(title, null);
        } else {
            wrapped = null;
        }

        currentScreen.data[6] = wrapped;
        currentScreen.setCaption(subtitle, state);
        currentScreen.setLabel(label, extra);
        currentScreen.data[7] = null;
    }

    private void setKeyFlag(int key, int value) {
        // Maps key codes to slots 0..22. Digits '0'..'9' go to 0..9, '*' to 10, '#' to 11, and the
        // negative codes to 14..22. Unmapped keys are ignored.
        int index;
        if (key >= 48 && key <= 57) {
            index = key - 48;
        } else {
            switch(key) {
                case -11:
                    index = 20;
                    break;
                case -8:
                    index = 19;
                    break;
                case -7:
                    index = 22;
                    break;
                case -6:
                    index = 21;
                    break;
                case -5:
                    index = 14;
                    break;
                case -4:
                    index = 18;
                    break;
                case -3:
                    index = 17;
                    break;
                case -2:
                    index = 16;
                    break;
                case -1:
                    index = 15;
                    break;
                case 35:
                    index = 11;
                    break;
                case 42:
                    index = 10;
                    break;
                default:
                    index = -1;
            }
        }

        synchronized (keyLock) {
            if (index != -1) {
                // A value of 1 overwrites the whole byte, which clears bits 2 and 4 from an
                // earlier press. Any other value is ORed in.
                if (value == 1) {
                    keyStates[index] = (byte)value;
                } else {
                    keyStates[index] |= value;
                }
            }

        }
    }

    public final void markSeen() {
        synchronized (keyLock) {
            for (int i = 0; i < 23; ++i) {
                // Any slot with bit 1 or bit 4 set gets bit 2, the same seen mark that
                // isKeyJustPressed sets.
                if ((keyStates[i] & 4) != 0 || (keyStates[i] & 1) != 0) {
                    keyStates[i] |= 2;
                }
            }

        }
    }

    // bit 0x8000000 selects the live key array and marks a found key as seen
    public final boolean isKeyJustPressed(int key) {
        int flagSet;
        if ((key & 0x8000000) == 0) {
            flagSet = 0;
        } else {
            flagSet = 1;
        }

        // The mask strips the selector bit. The remaining index must be a valid slot from
        // setKeyFlag (0..22).
        int index = key & 0xf7ffffff;
        byte[] bytes;
        if (flagSet != 0) {
            bytes = keyStates;
        } else {
            bytes = keySnapshot;
        }

        // With the flag set, this first checks the same index in keySnapshot by recursing without the
        // flag, then falls through to keyStates.
        if (flagSet != 0 && isKeyJustPressed(index)) {
            return true;
        }
        boolean pressed;
        // A key counts as pressed when bit 1 is set and bit 4 is clear. Only the keyStates path also
        // sets bit 2 to mark it seen.
        if ((bytes[index] & 1) != 0 && (bytes[index] & 4) == 0) {
            pressed = true;
        } else {
            pressed = false;
        }

        if (flagSet != 0 && pressed) {
            synchronized (keyLock) {
                keyStates[index] |= 2;
            }
        }

        return pressed;
    }

    // ring buffer; when full it grows by 10 and is unrolled to start at 0
    private void enqueueLoadStep(int value) {
        progressHeld = false;
        // An empty queue always restarts from a fresh 10-slot array, and queuedSteps restarts at
        // 0, so queuedSteps counts the values added since the queue last emptied.
        if (pendingSteps == 0) {
            commandQueue = new int[10];
            queueHead = 0;
            queuedSteps = 0;
        }

        int length = commandQueue.length;
        if (pendingSteps == length) {
            int[] grown = new int[length + 10];
            int tail = length - queueHead;
            System.arraycopy(commandQueue, queueHead, grown, 0, tail);
            System.arraycopy(commandQueue, 0, grown, tail, queueHead);
            commandQueue = grown;
            queueHead = 0;
            length += 10;
        }

        // After any growth, (head + count) % length is the first free slot past the newest entry.
        int slot = (queueHead + pendingSteps) % length;
        commandQueue[slot] = value;
        ++pendingSteps;
        ++queuedSteps;
    }

    public final void play(int id, int volume) {
        if (musicEnabled) {
            int start = 1;
            if (currentSound != -1) {
                Sound sound = sounds[currentSound];
                // A sound in state 0 is only interrupted by a request whose volume is higher than
                // currentVolume. currentVolume holds the volume of the sound that was last started.
                if (sound.getState() == 0 && volume <= currentVolume) {
                    start = 0;
                } else if (currentSound != id) {
                    sound.stop();
                }
            }

            if (start != 0 && sounds[id] != null) {
                // soundLoops holds the per-sound loop count passed to Sound.play. startMusic sets it
                // before starting sounds 1 and 2.
                sounds[id].play(soundLoops[id]);
                currentSound = id;
                currentVolume = volume;
            }
        }
    }

    private GraphicalFont buildSubMenu(int id, int textId, int altId, char[][] items, int previousId) {
        // When previousId equals id, the existing currentMenu is reused rather than rebuilt. Its left
        // command is hidden (-3) once the slider is done.
        if (previousId != id) {
            setMenu(id, 256, getText(textId), moreLabel, -2, backLabel, previousId);
            queueTextLines(id, 0, getText(altId), items, -1);
            return takeMenu();
        }

        GraphicalFont menu = this.currentMenu;
        if (!isSliderDone()) {
            menu.setCaption(moreLabel, -2);
            return menu;
        }

        menu.setCaption(null, -3);
        return menu;
    }

    protected final GraphicalFont buildItemMenu(int id, int previousId) {
        switch(id) {
            case 15:
                break;
            case 16:
                return buildSubMenu(id, 68, 69, null, previousId);
            case 17:
                {
                    // The second entry is left null.
                    char[][] items = new char[2][];
                    items[0] = menuLabel;
                    return buildSubMenu(id, 67, 71, items, previousId);
                }
            case 46:
                break;
            default:
                return null;
        }

        setMenu(id, 1, getText(17), selectLabel, -2, backLabel, previousId);
        queueTextLines(id, 0, getText(68), null, 16);
        queueTextLines(id, 1, getText(67), null, 17);
        // Ids 15 and 46 share this menu; only 15 gets the third entry.
        if (id == 15) {
            queueTextLines(id, 2, getText(65654), null, 18);
        }

        return takeMenu();
    }

    public final void showAward(int itemIndex) {
        awardsEarned[itemIndex] = true;
        shownAward = itemIndex;
        char[][] texts = null;
        int textId;
        switch(itemIndex) {
            default:
                // The text id follows from the index. For example, item 3 uses text 102. Items
                // 4-12 reuse texts 103-105 with an amount filled in.
                textId = itemIndex + 99;
                break;
            case 4:
            case 11:
            case 12:
                texts = new char[1][];
                textId = 103;
                if (itemIndex == 4) {
                    texts[0] = "25".toCharArray();
                } else if (itemIndex == 11) {
                    texts[0] = "50".toCharArray();
                } else {
                    texts[0] = "100".toCharArray();
                }
                break;
            case 5:
            case 9:
            case 10:
                textId = 104;
                texts = new char[1][];
                if (itemIndex == 5) {
                    texts[0] = "100".toCharArray();
                } else if (itemIndex == 9) {
                    texts[0] = "200".toCharArray();
                } else {
                    texts[0] = "500".toCharArray();
                }
                break;
            case 6:
            case 7:
            case 8:
                textId = 105;
                texts = new char[1][];
                if (itemIndex == 6) {
                    texts[0] = "100".toCharArray();
                } else if (itemIndex == 7) {
                    texts[0] = "250".toCharArray();
                } else {
                    texts[0] = "400".toCharArray();
                }
        }

        // The message sits two line heights above y 90.
        setText(getText(textId), 101, 90 - (font.getLineHeight() << 1), 1, texts, false);
        inputBlocked = true;
    }

    public final void keyPressed(int key) {
        if (!paused) {
            // '#' always starts a new sequence and becomes its first character.
            if (key == 35) {
                typedCode = new StringBuffer();
            }

            if (typedCode != null) {
                // By operator precedence, only digits are limited by maxCodeLength; '*' and '#' are
                // appended at any length. Any other key drops the sequence.
                if (typedCode.length() < maxCodeLength && key >= 48 && key <= 57 || key == 42 || key == 35) {
                    typedCode.append((char)key);
                    // The typed sequence is matched by equality against the commands entries. A
                    // hit stores its index in pendingCommand and ends the sequence.
                    int match = cheatCodes.indexOf(typedCode.toString());
                    if (match != -1) {
                        typedCode = null;
                        pendingCommand = match;
                    }
                } else {
                    typedCode = null;
                }
            }

            System.currentTimeMillis();
            setKeyFlag(key, 1);
        }
    }

    public final void addLevelMoney(int amount) {
        levelMoney += amount;
        if (getGoalState() == 1) {
            if (!active) {
                goalBadge = true;
                active = true;
            }
            if (musicEnabled && getGoalState() == 1 && !goalCuePlayed && !finished) {
                stopSound();
                play(4, 1);
                cuePlaying = true;
                goalCuePlayed = true;
            }
        }
        boolean reached;
        // Each of the two reactions fires once only, guarded by expertGoalReached and expertCuePlayed. The sound
        // cue additionally needs sound on, phase 1 and the game not finished.
        if (levelMoney >= expertGoalMoney) {
            reached = true;
        } else {
            reached = false;
        }

        if (reached == true) {
            if (!expertGoalReached) {
                expertGoalReached = true;
                expertBadge = true;
            }

            if (musicEnabled && getGoalState() == 1 && !expertCuePlayed && !finished) {
                stopSound();
                play(4, 1);
                cuePlaying = true;
                expertCuePlayed = true;
            }
        }
    }

    final void closePauseMenu() {
        // stackTop must be at least 1 here.
        int barValue = stateStack[stackTop - 1];
        if (barValue != 9 && barValue != 17 && barValue != 18 && barValue != 19) {
            entryKind = 2;
        }

        popStack(true);
        if (barValue != 14 && barValue != 13 && barValue != 15) {
            if (musicEnabled) {
                startMusic();
            }
        }
    }

    private void markScreenDirty() {
        int barValue = currentMode();
        if (barValue == 6) {
            markLevelSelectDirty();
        } else {
            if (barValue != 4 && barValue != 7 && barValue != 13 && barValue != 14 && barValue != 15 && barValue != 12 && barValue != 5) {
                return;
            }

            menuDirtyParts = 14;
        }

    }

    public final void handleKey(GraphicalFont component, int key) {
        int barValue = currentMode();
        if (barValue != 1 && barValue != 2 && barValue != 3 && barValue != 4 && barValue != 13 && barValue != 5) {
            if (barValue == 7 && (key == 17 || key == 16)) {
                handleKey(key);
            }
        } else if (key != 17 && key != 16 && key != 18 && key != 12 && key != 13 && key != 14) {
            if (key == 38 || key == 49 || key == 50) {
                handleKey(key);
            }
        } else {
            handleKey(key);
        }

    }

    /**
     * If a second score was queued in queuedScore while one was being sent, it is sent now
     * instead of showing the reply.
     */
    public final void onScoreSent(int low, int high, String text) {
        if (queuedScore != -1) {
            pendingScore = queuedScore;
            queuedScore = -1;
            activeScreen.enqueueScore(pendingScore, "", listener);
        } else {
            pendingScore = -1;
            messageChars = null;
            if (text != null) {
                messageChars = text.toCharArray();
            } else {
                messageChars = null;
            }

            handleKey(50);
        }

    }

    /**
     * While a score is being sent, a new one is held in queuedScore and the open one is shown again.
     */
    public final void submitScore(int item) {
        if (pendingScore == -1) {
            pendingScore = item;
            activeScreen.enqueueScore(pendingScore, "", listener);
        } else {
            queuedScore = item;
            activeScreen.enqueueScore(pendingScore, "", listener);
        }

    }

    public final void deductScore(int slot) {
        // Removes at most 100 per call and never takes levelMoney below zero. For example, with
        // levelMoney 60, -60 is recorded and levelMoney becomes 0.
        if (levelMoney - 100 >= 0) {
            showMoneyPopup(slot, -100);
            addLevelMoney(-100);
        } else {
            showMoneyPopup(slot, -levelMoney);
            levelMoney = 0;
        }

    }

    public final int getPrice(int index) {
        // nextItemLevels values are one-based. secondRestaurantPrices replaces itemPrices while restaurant is 1.
        return restaurant != 1 ? itemPrices[index][nextItemLevels[index] - 1] : secondRestaurantPrices[index][nextItemLevels[index] - 1];
    }

    public final int getItemFrame(int index) {
        // In phase 1, index 7 reads two entries further along.
        return restaurant == 1 && index == 7 ? storeItemFrames[index][getItemLevel(index) + 2] : storeItemFrames[index][getItemLevel(index)];
    }

    protected final void addCash(int amount) {
        // Points go to replayCash below highestLevel and to cash from highestLevel on. getCash and
        // getTotalScore read the same split.
        if (currentLevel < highestLevel) {
            replayCash += amount;
        } else {
            cash += amount;
        }

    }

    protected final int getCash(boolean early) {
        return early && currentLevel < highestLevel ? replayCash : cash;
    }

    public final int getTotalScore(boolean early) {
        return early && currentLevel < highestLevel ? replayScore : totalScore;
    }

    public final void leaveResultScreen(int softKey) {
        switch(softKey) {
            case 53:
                replaceState(15);
                break;
            case 54:
                if (currentLevel < highestLevel) {
                    replaceState(16);
                } else {
                    // Keys 54 and default differ only in entryKind (4 versus 3) once highestLevel is
                    // reached.
                    entryKind = 4;
                    replaceState(9);
                }
                break;
            default:
                if (currentLevel >= highestLevel) {
                    entryKind = 3;
                    replaceState(9);
                } else {
                    replaceState(16);
                }
        }

    }

    protected final void enterLevelLoading() {
        releaseImages(false, false);
        // The level started plays in its own restaurant: levels 20-39 in mode 1, the others in
        // mode 0, whatever the highest level reached.
        if (getLevelRestaurant() != restaurant) {
            setRestaurant(getLevelRestaurant());
            if (musicEnabled) {
                startMusic();
            }
        }
        // the upgrades bought up to this level, as saved with the money
        refreshSlots(true);

        // A multiple of 5 wins over the highestLevel check. For example, currentLevel 10 with highestLevel 10
        // gives 18, not 17.
        if (currentLevel % 5 == 0) {
            replaceState(18);
        } else if (currentLevel != highestLevel) {
            replaceState(19);
        } else {
            replaceState(17);
        }

    }

    public final void endLevel() {
        if (musicEnabled) {
            // The finished and dirty flags are cleared only while sound is on.
            if (finished || cuePlaying) {
                alertTimer = 0L;
                finished = false;
                cuePlaying = false;
            }

            stopSound();
        }

        setState(5);
    }

    public final void startMusic() {
        // A tier of zero or less restarts sound 1, otherwise sound 2. Both branches reset the same
        // three fields.
        if (getLevelRestaurant() <= 0) {
            stopSound();

            try {
                soundLoops[1] = 0;
            } catch (Exception e) {
            } finally {
                play(1, 0);
            }

            alertTimer = 0L;
            finished = false;
            cuePlaying = false;
        } else {
            stopSound();
            soundLoops[2] = 0;
            play(2, 0);
            alertTimer = 0L;
            finished = false;
            cuePlaying = false;
        }

    }

    /**
     * Record "a" layout, in order: name, column count, then label/value pairs, sound flag, title,
     * pendingScore, playerBestScore, playerRank, highestLevel as a byte, bonus, limit, 2 x ITEM_SLOTS board bytes,
     * three ints, then 13 flags. A loader must read in exactly this order.
     */
    public final boolean saveGame(int slot) {
        boolean result = false;
        if (canSaveGame) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(output);
            boolean written;

            try {
                out.writeUTF(new String(playerName));
                int length;
                if (highScores != null) {
                    length = highScores.length;
                } else {
                    length = 0;
                }

                int i = 0;
                out.writeInt(length);

                while(true) {
                    int length1;
                    if (highScores != null) {
                        length1 = highScores.length;
                    } else {
                        length1 = 0;
                    }

                    if (i >= length1) {
                        break;
                    }

                    // highScoreNames must have at least as many entries as highScores. writeUTF fails for
                    // strings longer than 65535 encoded bytes, and the save then returns false.
                    out.writeUTF(new String(highScoreNames[i]));
                    out.writeInt(highScores[i]);
                    ++i;
                }

                out.writeBoolean(tutorialEnabled);
                out.writeUTF(new String(getNickname(false)));
                out.writeInt(pendingScore);
                int row = 0;
                out.writeInt(playerBestScore);
                out.writeInt(playerRank);
                out.writeByte(highestLevel);
                out.writeInt(getCash(false));
                out.writeInt(getTotalScore(false));

                for(; row < 2; ++row) {
                    for(int col = 0; col < ITEM_SLOTS; ++col) {
                        // Each board value keeps only its low 8 bits.
                        out.writeByte(board[row][col]);
                    }
                }

                out.writeInt(sideOrdersTotal);
                out.writeInt(kitchenJobsTotal);
                out.writeInt(customersServedTotal);

                // Writes 13 flags, indices 0 through 12 inclusive.
                for(int flag = 0; flag <= 12; ++flag) {
                    out.writeBoolean(isFlagSet(flag));
                }

                out.flush();
                written = writeRecord(output.toByteArray(), "a");
            } catch (Throwable e2) {
                try {
                    out.close();
                    throw e2;
                } catch (Exception e3) {
                    return result;
                }
            }

            try {
                // result is set before close, so a close failure still reports the write outcome.
                result = written;
                out.close();
                return written;
            } catch (Exception e1) {
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Record "b" holds only the sound flag followed by languageIndex.
     */
    public final boolean saveOptions(int slot) {
        boolean result = false;
        if (canSaveOptions) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(output);
            boolean written;

            try {
                out.writeBoolean(musicEnabled);
                out.writeInt(languageIndex);
                out.flush();
                written = writeRecord(output.toByteArray(), "b");
            } catch (Throwable e2) {
                try {
                    out.close();
                    throw e2;
                } catch (Exception e3) {
                    return result;
                }
            }

            try {
                result = written;
                out.close();
                return written;
            } catch (Exception e1) {
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * The store is deleted first, so each save replaces everything. A freshly created store is
     * empty, so addRecord gives record id 1, which is the id readRecord reads.
     */
    private static boolean writeRecord(byte[] data, String recordName) {
        RecordStore store;
        try {
            try {
                RecordStore.deleteRecordStore(recordName);
            } catch (Exception e1) {
            }
            store = RecordStore.openRecordStore(recordName, true);
        } catch (Exception e1) {
            return false;
        }
        try {
            if (store.getNumRecords() != 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Throwable e2) {
            try {
                store.closeRecordStore();
                throw e2;
            } catch (Exception e3) {
                return false;
            }
        }
        // A close failure reports false even though the record was already written.
        try {
            store.closeRecordStore();
            return true;
        } catch (Exception e2) {
        }
        return false;
    }

  public GameScreen(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5,
                    boolean b6, boolean b7, boolean b8, boolean b9) {
    this(false, false, false, false, false, false, false);
    this.board = new int[2][ITEM_SLOTS];
    this.visitPurchases = new int[12];
    this.itemSlotStart = new int[] {
        0, ITEM1_START, ITEM2_START, ITEM3_START, ITEM4_START, ITEM5_START, ITEM6_START,
        ITEM7_START, ITEM8_START, ITEM9_START, ITEM10_START, ITEM11_START};
    // Store texts per item and level (itemSlotStart's slots): description, short name; then the
    // description of an item at its maximum.
    this.itemDescriptionIds = new int[][] {
        {131238, 131239}, {131240, 131241}, {131242, 131243, 131244}, {131245, 131246, 131247},
        {131248, 131249}, {131250, 131251}, {131252}, {131253, 131254, 131255}, {131256},
        {131257, 131258}, {131259}, {131260}};
    this.frames = new int[][] {
        {131261, 131262}, {131263, 131264}, {131265, 131266, 131267}, {131268, 131269, 131270},
        {131271, 131272}, {131273, 131274}, {131275}, {131276, 131277, 131278}, {131279},
        {131280, 131281}, {131282}, {131283}};
    this.maxedDescriptionIds = new int[] {
        131285, 131286, 131287, 131288, 131289, 131290, 131291, 131292, 131293, 131294, 131295, 131296};
    this.itemPrices = new int[][] {
        readIntArray(174, TABLES), readIntArray(174, TABLES),
        readIntArray(174, TABLES), readIntArray(177, TABLES),
        readIntArray(174, TABLES), readIntArray(174, TABLES),
        {2000}, {4000}, {1000}, {1000}, {500},
        {300}};
    this.secondRestaurantPrices = new int[][] {readIntArray(188, TABLES),
        readIntArray(188, TABLES),
        readIntArray(184, TABLES),
        readIntArray(184, TABLES),
        readIntArray(181, TABLES),
        readIntArray(181, TABLES),
        {3000},
        readIntArray(184, TABLES),
        {1000},
        readIntArray(191, TABLES),
        {1500}, {1000}};
    this.dialogRect = new int[4];
    this.carouselFrames = 0;
    this.carouselFrame = 0;
  }

    
    /**
     * Drawing order depends on waitressFacing, and layers painted later cover earlier ones. Values of
     * waitressFacing outside 0–3 draw nothing.
     */
    private void paintCharacter(Graphics graphics) {
        // Sprite column: 1 when only the first level is set, 2 when only the second, 3 when both
        int pose = 0;
        if (getFirstCarried() != 0) pose = 1;
        if (getSecondCarried() != 0) pose = pose == 1 ? 3 :2;

        // Case 0 puts the second-level frame behind the character and the first on top. Case 1
        // swaps them. Case 2 puts both behind. Case 3 draws the character under both frames and
        // paints the header last, over everything.
        switch (waitressFacing) {
            case 0: {
                this.drawLegs(graphics);
                if (this.getSecondCarried() != 0) {
                    // The handOffsets row is chosen by waitressFacing. Columns 2–3 place the
                    // second-level frame and 0–1 the first, each scaled by 5, so a value of 4
                    // gives 20.
                    this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][2] * 5, GameScreen.handOffsets[this.waitressFacing][3] * 5, this.getSecondCarried());
                }
                // The fourth argument steps 160 per waitressFacing and 40 per pose, so waitressFacing 2 with
                // pose 3 gives 440. The x position sits 10 to the right of stat0.
                GameScreen.drawImage(GameScreen.waitressBodyImage, graphics, 0, this.waitressFacing * 160 + pose * 40, this.getWaitressX() + 10, this.getWaitressY(), 30, 40);
                if (this.getFirstCarried() != 0) {
                    this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][0] * 5, GameScreen.handOffsets[this.waitressFacing][1] * 5, this.getFirstCarried());
                    // This return only skips the break; nothing follows the switch either way.
                    return;
                }
                
                break;
            }
            
            case 1: {
                this.drawLegs(graphics);
                if (this.getFirstCarried() != 0) {
                    this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][0] * 5, GameScreen.handOffsets[this.waitressFacing][1] * 5, this.getFirstCarried());
                }
                GameScreen.drawImage(GameScreen.waitressBodyImage, graphics, 0, this.waitressFacing * 160 + pose * 40, this.getWaitressX() + 10, this.getWaitressY(), 30, 40);
                if (this.getSecondCarried() != 0) {
                    this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][2] * 5, GameScreen.handOffsets[this.waitressFacing][3] * 5, this.getSecondCarried());
                    return;
                }
                break;
            }
            case 2: {
            this.drawLegs(graphics);
            if (this.getSecondCarried() != 0) {
                this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][2] * 5, GameScreen.handOffsets[this.waitressFacing][3] * 5, this.getSecondCarried());
            }
            if (this.getFirstCarried() != 0) {
                this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][0] * 5, GameScreen.handOffsets[this.waitressFacing][1] * 5, this.getFirstCarried());
            }
            GameScreen.drawImage(GameScreen.waitressBodyImage, graphics, 0, this.waitressFacing * 160 + pose * 40, this.getWaitressX() + 10, this.getWaitressY(), 30, 40);
            return;
        }
        case 3: {
            GameScreen.drawImage(GameScreen.waitressBodyImage, graphics, 0, this.waitressFacing * 160 + pose * 40, this.getWaitressX() + 10, this.getWaitressY(), 30, 40);
            if (this.getSecondCarried() != 0) {
                this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][2] * 5, GameScreen.handOffsets[this.waitressFacing][3] * 5, this.getSecondCarried());
            }
            if (this.getFirstCarried() != 0) {
                this.drawFrameAt(graphics, GameScreen.handOffsets[this.waitressFacing][0] * 5, GameScreen.handOffsets[this.waitressFacing][1] * 5, this.getFirstCarried());
            }
            this.drawLegs(graphics);
        }
        }

    }
    /**
     * Index 10 is drawn only when blinkCycle is true and every other index only when it is false,
     * so the two calls split the icons between passes.
     */
    private void paintIcons(Graphics g, boolean blinkCycle) {
        if (!blinkCycle) {
            int i = 0;
            while (i < 15) {
                if (getWalkQueued(i)[0] && i != 10) {
                    GameScreen.drawImage(GameScreen.suppliesImage, g, 160, 0, getStationPosition(i)[0], getStationPosition(i)[1], 15, 15);
                    // The second icon, 15 to the right, is drawn only when the row's first flag is
                    // also set.
                    if (getWalkQueued(i)[1]) {
                        GameScreen.drawImage(GameScreen.suppliesImage, g, 160, 0, getStationPosition(i)[0] + 15, getStationPosition(i)[1], 15, 15);
                    }
                }
                ++i;
            }
        } else if (getWalkQueued(10)[0]) {
            GameScreen.drawImage(GameScreen.suppliesImage, g, 160, 0, getStationPosition(10)[0], getStationPosition(10)[1], 15, 15);
            if (getWalkQueued(10)[1]) {
                GameScreen.drawImage(GameScreen.suppliesImage, g, 160, 0, getStationPosition(10)[0] + 15, getStationPosition(10)[1], 15, 15);
            }
        }
    }

  /**
   * When not paused, draws the screen chosen by currentMode while holding lock. Code that
   * changes drawn state should hold the same lock so a frame never shows it half-updated. When
   * paused, draws only the multilingual "press 5" prompt.
   */
  public final void paint(Graphics graphics) {
    if (!paused) {
      synchronized (this.lock) {
        int screenState = currentMode();
        // States 1-3, 9-11 and 16-19 share a progress-bar screen. States 4, 5, 7 and 12-15 draw
        // currentMenu by its type. State 6 is the toggle panel, and state 8 branches again on
        // this.state.
        switch (screenState) {
          case 1:
          case 2:
          case 3:
          case 9:
          case 10:
          case 11:
          case 16:
          case 17:
          case 18:
          case 19: {
            if (screenState == 1) {
              graphics.setColor(16777215);
              graphics.fillRect(0, 0, 208, 208);
              // Anchor 0x3 is HCENTER | VCENTER, so the logo is centred on the screen midpoint
              // (104, 104).
              if (this.logoImage != null)
                graphics.drawImage(this.logoImage, 104, 104, 0x3);
            } else {
              graphics.setColor(15985603);
              graphics.fillRect(0, 0, 208, 208);
            } 
            int progress = computeProgress();
            // -4096 marks "no progress to show". The bar and its caption are skipped, leaving only
            // the background.
            if (progress != -4096) {
              if (screenState != 1) {
                char[] chars = getText(0);
                graphics.setColor(0);
                // Shift binds looser than minus, so x is (208 - width) / 2. The caption's top edge
                // sits one font height above y = 176, just over the bar outline.
                this.font.draw(graphics, chars, chars.length, 208 - this.font.measureText(chars,
                      chars.length) >> 1, 176 - this.font.getCellHeight(), 20);
              } 
              graphics.setColor(0);
              graphics.drawRect(31, 177, 145, 8);
              graphics.setColor(11206665);
              // 581632 is 142 << 12, the inner bar width in the same 12-bit fixed point as
              // progress. With progress 2048 (one half), the shift back by 12 leaves 71 px; 4096
              // fills all 142 px inside the 145 px outline.
              graphics.fillRect(33, 179, fixedMul(581632, progress) >> 12, 5);
            } 
            break;
          }
          case 4:
          case 5:
          case 7:
          case 12:
          case 13:
          case 14:
          case 15: {
            // currentMenu must be non-null in these states; its type picks the layout and bit 8192 of
            // getInfo()[1] adds the extra text lines.
            GraphicalFont screen = this.currentMenu;
            graphics.setClip(0, 0, 208, 208);
            int type = screen.getLength();
            int flags = screen.getInfo()[1];
            switch (type) {
              case 1:
              case 4:
              case 8: {
                if (screen.getWords() != null) {
                  drawInfoPanel(graphics, this.font.measureText(screen.getWords()[0],
                      screen.getWords()[0].length), true);
                } else {
                  drawInfoPanel(graphics, 0, true);
                }
                graphics.setColor(0);
                if (screen.getWords() != null)
                  drawTextLines(graphics, screen.getWords(), getTitleTop(), this.lineHeight);
                // The list never starts above menuHeaderHeight, even when the measured item would place it
                // higher.
                int listY = Math.max(measureTitleHeight(screen), this.menuHeaderHeight);
                if (screen.getGlyphs() != null)
                  drawMenuList(graphics, screen, listY, this.listAreaHeight);
                drawLabels(graphics);
                this.menuDirtyParts = 0;
                break;
              }
              case 2:
              case 256: {
                if (screen.getWords() != null) {
                  drawInfoPanel(graphics, this.font.measureText(screen.getWords()[0],
                      screen.getWords()[0].length), false);
                } else {
                  drawInfoPanel(graphics, 0, false);
                }
                graphics.setColor(0);
                char[][] titleLines = screen.getWords();
                if (titleLines != null)
                  drawTextLines(graphics, titleLines, getTitleTop(), this.lineHeight);
                int top = this.menuHeaderHeight;
                int rows = getVisibleRows();
                // Unlike the other layouts, this one reads getGlyphs()[0] without a null check,
                // so scrolling screens must always have a body.
                int lineCount = screen.getGlyphs()[0].length;
                int visibleHeight = rows * this.lineSpacing - this.lineGap;
                // Grows the visible row count by one if a further line still fits in listAreaHeight.
                // For example, 4 rows of 12 px spacing with lineGap 2 give 46 px, and a fifth
                // row fits only if 58 < listAreaHeight.
                if (lineCount > rows && visibleHeight + this.lineSpacing < this.listAreaHeight) {
                  rows++;
                  setRange(rows, lineCount);
                }
                // leave room for the scroll arrows
                if (lineCount > rows) {
                  lineCount += 2;
                  setRange(rows, lineCount);
                  rows -= 2;
                } 
                // The clip covers only whole visible lines minus the trailing gap. It is then
                // centred inside the listAreaHeight area below top; for example, clipHeight 46 in a 60
                // px area gives clipY = top + 7.
                int clipHeight = Math.min(lineCount, rows) * this.lineSpacing - this.lineGap;
                int clipY = top + (this.listAreaHeight - clipHeight >> 1);
                graphics.setClip(2, clipY, 204, clipHeight);
                drawTextLines(graphics, this.font, this.lineGap, screen.getGlyphs()[0], 2, clipY, 204,
                    getScrollOffset(), getVisibleRows(), true);
                graphics.setClip(0, 0, 208, 208);
                // Anchor 33 is BOTTOM | HCENTER, so the upper marker sits just above the clip.
                // Anchor 17 (TOP | HCENTER) below puts the lower marker just under it.
                if (!isSliderAtZero())
                  this.font.draw(graphics, this.upArrowChars, this.upArrowChars.length, 104, clipY, 33);
                if (!isSliderDone())
                  this.font.draw(graphics, this.downArrowChars, this.downArrowChars.length, 104, clipY + clipHeight, 17);
                drawLabels(graphics);
                this.menuDirtyParts = 0;
                break;
              }
              case 16:
              case 32:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 208, 208);
                if (this.logoImage != null)
                  graphics.drawImage(this.logoImage, 104, 104, 0x3);
                if (this.labelVisible)
                  drawLabel(graphics, screen);
                break;
              case 64:
                graphics.drawImage(this.splashImage, 104, 104, 0x3);
                if (this.labelVisible)
                  drawLabel(graphics, screen);
                break;
              case 128:
              case 512: {
                if (screen.getWords() != null) {
                  drawInfoPanel(graphics, this.font.measureText(screen.getWords()[0],
                      screen.getWords()[0].length), false);
                } else {
                  drawInfoPanel(graphics, 0, false);
                }
                graphics.setColor(0);
                if (screen.getWords() != null)
                  drawTextLines(graphics, screen.getWords(), getTitleTop(), this.lineHeight);
                int listY = measureTitleHeight(screen);
                if (screen.getGlyphs() != null)
                  drawMenuList(graphics, screen, listY, this.listAreaHeight);
                // Extra white lines go below the list, starting at listY + listAreaHeight and stepping
                // by lineSpacing.
                if (hasFlag(8192, flags)) {
                  int line = 0;
                  graphics.setColor(16777215);
                  int y = listY + this.listAreaHeight;
                  while (line < this.footerLines.length) {
                    this.font.draw(graphics, this.footerLines[line], this.footerLines[line].length, 104, y, 0x111);
                    line++;
                    y += this.lineSpacing;
                  }
                }
                drawLabels(graphics);
                this.menuDirtyParts = 0;
                break;
              }
              default:
                break;
            } 
            break;
          }
          case 6: {
            graphics.setClip(0, 0, 208, 208);
            drawBuffer(graphics);
            graphics.setClip(0, 0, 208, 208);
            graphics.setColor(0);
            // A title wider than 160 px is split over the first two text rows. Only the first two
            // wrapped lines are drawn, so any third is dropped.
            char[][] titleLines = wrapText(this.font, this.titleText, 160, null);
            if (titleLines.length > 1) {
              this.font.draw(graphics, titleLines[0], titleLines[0].length, 104, 0, 17);
              this.font.draw(graphics, titleLines[1], titleLines[1].length, 104, this.font.getCellHeight(), 17);
            } else {
              this.font.draw(graphics, this.titleText, this.titleText.length, 104,
                  getCenteringOffset() + this.font.getCellHeight() / 2, 17);
            }
            drawTiledFrame(graphics, noteImage, getMatrixRow(2)[0], getMatrixRow(2)[1] + this.font.getCellHeight() / 2,
                getMatrixRow(2)[2], getMatrixRow(2)[3]);
            // Shift binds looser than minus: this is (row x - 20) / 2, centring the 20 px sprite
            // in the margin left of the frame.
            drawImage(replayImage, graphics, 70, 25, getMatrixRow(2)[0] - 20 >> 1, getMatrixRow(2)[1] + 15, 20, 20);
            drawImage(replayImage, graphics, 70, 25, getMatrixRow(2)[0] + getMatrixRow(2)[2] + 25,
                getMatrixRow(2)[1] + 40, 20, 20);
            drawImage(replayImage, graphics, 0, 0, 79,
                getMatrixRow(2)[1] + (getMatrixRow(2)[3] - 65 >> 1) + this.font.getCellHeight() / 2, 50, 65);
            drawCenteredText(graphics, this.menuItems[0]);
            // The three toggles sit 40 px apart at x = 49, 89 and 129, twelve pixels above
            // toggleRowY.
            int toggleY = this.toggleRowY - 12;
            drawToggleIcon(graphics, this.previewColors[0], 49, toggleY, this.previewLocked[0], false);
            drawToggleIcon(graphics, this.previewColors[1], 89, toggleY, this.previewLocked[1], true);
            drawToggleIcon(graphics, this.previewColors[2], 129, toggleY, this.previewLocked[2], false);
            // The arrows are inset 10 px from each side of the dialogRect panel, whose entries are x,
            // y, width and height.
            int leftArrowX = this.dialogRect[0] + 10;
            int rightArrowX = this.dialogRect[0] + this.dialogRect[2] - 20;
            int arrowY = this.toggleRowY - 7;
            drawImage(suppliesImage, graphics, 160, 30, leftArrowX, arrowY, 10, 15);
            drawImage(suppliesImage, graphics, 160, 45, rightArrowX, arrowY, 10, 15);
            drawLabels(graphics);
            this.levelSelectDirtyParts = 0;
            break;
          }
          case 8:
            switch (this.state) {
              case 2: {
                fillBackground(graphics);
                drawTiled(graphics, storeImage, 469762818, 520096770, 721423362, 15, 5, 133, 10);
                drawTiled(graphics, storeImage, 470089986, 486873346, 906297602, 5, 15, 198, 103);
                drawTiled(graphics, storeImage, 470222344, 570885640, 671551240, 30, 118, 103, 40);
                // The 50 px character is placed left of the label with a 6 px gap, so a longer
                // label pushes it further left.
                int characterX = 208 - (this.font.measureText(this.okLabel, this.okLabel.length) + 6) - 50;
                drawImage(replayImage, graphics, 0, 0, characterX, 143, 50, 65);
                int popupY = 10;
                drawImage(replayImage, graphics, 50, 0, characterX - 40, 158, 40, 25);
                // When there are more items than shownLineCount lines, the popup moves down one line plus
                // 3 px.
                if (this.wrappedLineCount > this.shownLineCount)
                  popupY += this.font.getCellHeight() + 3; 
                drawPopup(graphics, 25, popupY, 158, 3, true, false);
                drawLabels(graphics);
                break;
              }
              case 3: {
                drawBuffer(graphics);
                if (this.mode == 0) {
                  int[] row = getMatrixRow(2);
                  int arrowY = row[1] + (row[3] - 15 >> 1);
                  // The right arrow sits past the middle frame by half the frame's left margin,
                  // and the left arrow mirrors it at half that margin minus its 10 px width.
                  int arrowX = row[0] + row[2] + (row[0] >> 1);
                  drawImage(suppliesImage, graphics, 160, 45, arrowX, arrowY, 10, 15);
                  row = getMatrixRow(2);
                  arrowY = row[1] + (row[3] - 15 >> 1);
                  arrowX = (row[0] >> 1) - 10;
                  drawImage(suppliesImage, graphics, 160, 30, arrowX, arrowY, 10, 15);
                  drawLabels(graphics);
                } 
                for (int slot = 1; slot <= 3; slot++) {
                  int centre;
                  if (this.mode != 0) {
                    centre = this.previousItem;
                  } else {
                    centre = this.selectedItem;
                  } 
                  // the carousel wraps around the twelve entries
                  int index = centre - 2 + slot;
                  // Entries run 0-11 and the three slots show centre - 1 to centre + 1, so at most
                  // one wrap is needed. For example, centre 0 in slot 1 gives 11, and centre 11 in
                  // slot 3 gives 0.
                  if (index < 0)
                    index = index + 11 + 1; 
                  if (index > 11)
                    index = index - 11 - 1; 
                  int[] row = getMatrixRow(slot);
                  int x = row[0];
                  int y = row[1] + this.font.getCellHeight() / 2;
                  int width = row[2];
                  int height = row[3];
                  drawTiledFrame(graphics, noteImage, x, y, width, height);
                  Image image = getSpriteSheet(index);
                  int frame;
                  if (this.restaurant != -1) {
                    // For entries 6-11 in restaurant 1, the frame column is shifted by two to pick
                    // the alternate picture.
                    if (this.restaurant == 1 && (index == 8 || index == 11 || index == 9 || index == 6 || index == 7
                        || index == 10)) {
                      frame = storeItemFrames[index][getNextItemLevel(index) + 2];
                    } else {
                      frame = storeItemFrames[index][getNextItemLevel(index)];
                    }
                  } else {
                    frame = -1;
                  } 
                  // A packed frame holds source x in the top byte, source y, width and height in
                  // the lower bytes, all in 5 px units. For example, 0x01020304 means source (5,
                  // 10) and size 15 x 20. The top byte uses a signed shift, so it keeps its sign.
                  int frameHeight = (frame & 0xFF) * 5;
                  int frameWidth = (frame >> 8 & 0xFF) * 5;
                  // The picture is centred in its frame and lifted by 1 px.
                  drawImage(image, graphics, (frame >> 24) * 5, (frame >> 16 & 0xFF) * 5, x + (width - frameWidth >> 1),
                      y + (height - frameHeight >> 1) - 1, frameWidth, frameHeight);
                  // Only one overlay is drawn per entry, in this priority: target reached, counter
                  // reached, special locked, then the default marker.
                  if (isTargetReached(index)) {
                    drawImage(storeImage, graphics, 55, 50, x, y, 25, 30);
                  } else if (isCounterReached(index)) {
                    drawImage(storeImage, graphics, 25, 50, x, y, 30, 25);
                  } else if (isSpecialLocked(index)) {
                    // An entry counts as affordable when the current bonus is at least its rank
                    // price.
                    if (getCash(false) >= getPrice(index)) {
                      // While markerBlink is above 15 the affordable marker is hidden; it is also drawn
                      // only in mode 0.
                      if (this.markerBlink <= 15 && this.mode == 0)
                        drawImage(storeImage, graphics, 100, 55, x + 5, y + 5, 15, 20);
                    } else {
                      drawImage(storeImage, graphics, 25, 55, x, y, 30, 20);
                      drawImage(storeImage, graphics, 80, 55, x + 5, y, 20, 20);
                    } 
                  } else {
                    drawImage(storeImage, graphics, 0, 50, x, y, 25, 30);
                  } 
                } 
                graphics.setColor(0);
                char[] title = getText(131299);
                char[][] titleLines = wrapText(this.font, title, 160, null);
                if (titleLines.length > 1) {
                  this.font.draw(graphics, titleLines[0], titleLines[0].length, 104, 0, 17);
                  this.font.draw(graphics, titleLines[1], titleLines[1].length, 104, this.font.getCellHeight(), 17);
                } else {
                  this.font.draw(graphics, title, title.length, 104, getCenteringOffset() + this.font.getCellHeight() / 2, 17);
                } 
                GraphicalFont textFont = this.font;
                // shownLineCount lines of font height plus 1, minus the last gap. For example, 3 lines of
                // 10 px give 32.
                int textHeight = this.shownLineCount * (textFont.getCellHeight() + 1) - 1;
                int areaHeight = this.dialogRect[3] - panelHeaderHeight - 4 - 5;
                // Centres the text block vertically in the panel below the border.
                int textY = this.dialogRect[1] + panelHeaderHeight + 2 + (areaHeight - textHeight >> 1);
                int textWidth = this.dialogRect[2] - 10;
                int textX = this.dialogRect[0] + 5;
                // When the items overflow shownLineCount lines, the text is narrowed by the marker width
                // so it does not overlap the marker.
                if (this.wrappedLineCount > this.shownLineCount) {
                  int arrowWidth = textFont.measureText(this.upArrowChars, this.upArrowChars.length) + 2;
                  textX += arrowWidth;
                  textWidth -= arrowWidth;
                } 
                graphics.setColor(0);
                int textId = -1;
                switch (this.mode) {
                  case 0: {
                    int selected = this.selectedItem;
                    if (!isTargetReached(this.selectedItem)) {
                      // Entry 7 with a zero counter in phase 0 reads its text one column later
                      // than the other entries.
                      if (this.restaurant == 0 && selected == 7 && getItemLevel(7) == 0) {
                        textId = getItemTextId(selected, getNextItemLevel(selected));
                      } else {
                        textId = getItemTextId(selected, getNextItemLevel(selected) - 1);
                      } 
                    } else {
                      textId = 131284;
                    } 
                    drawPopup(graphics, textX, textY, textWidth, 1, true, true);
                    int[] row = getMatrixRow(2);
                    String price = formatNumber(getPrice(selected), getText(96), "$", PLUS_CHARS, MINUS_CHARS, ',', '.');
                    textFont.draw(graphics, price.toCharArray(), price.length(), 104, row[1] + row[3] + 5, 33);
                    break;
                  }
                  case 1:
                    textId = 131298;
                    break;
                  case 2:
                    drawPopup(graphics, textX, textY, textWidth, 1, true, true);
                    textId = 131236;
                    drawImage(balloonImage, graphics, 150, 0, textX + (textWidth - 20 >> 1), textY + areaHeight - 7, 20, 15);
                    break;
                  default:
                    break;
                } 
                if (textId != -1)
                  drawCenteredText(graphics, getText(textId));
                if (this.mode != 2) {
                  char[] caption = getText(131300);
                  // Anchors 40 (BOTTOM | RIGHT) and 36 (BOTTOM | LEFT) meet at x = 104, so the
                  // caption ends where the bonus value begins on the bottom edge.
                  this.font.draw(graphics, caption, caption.length, 104, 208, 40);
                  String bonus = formatNumber(getCash(false), getText(96), "$", PLUS_CHARS, MINUS_CHARS, ',', '.');
                  this.font.draw(graphics, bonus.toCharArray(), bonus.length(), 104, 208, 36);
                } 
                break;
              }
              case 4: {
                int actorIndex = 11;
                drawBuffer(graphics);
                paintStations(graphics, 0, 3);
                // Customer slots 1-5 are drawn in order, so later slots overlap earlier ones.
                // actorIndex runs 11-15 alongside them.
                for (int slot = 1; slot < 6; slot++) {
                  GraphicalFont customer = getCustomer(slot);
                  // index is 1-based; each customer type is a 60 px row of 20 px frames in
                  // customersImage.
                  int sheetRow = customer.customerType - 1;
                  int order = customer.actionA;
                  int held = customer.actionB;
                  int position = customer.slot;
                  int patience = customer.getProgress();
                  switch (getCustomer(slot).state) {
                    case 1: {
                      // Status 1 shifts the sprite left by getCustomerFrame and always uses the first
                      // column. The other statuses instead choose the column by getCustomerFrame * 20.
                      int x = getSeatPosition(position)[0] - getCustomerFrame(slot);
                      int y = getSeatPosition(position)[1];
                      drawImage(customersImage, graphics, 0, sheetRow * 60, x, y, 20, 60);
                      break;
                    }
                    case 2: {
                      int x = getSeatPosition(position)[0];
                      int y = getSeatPosition(position)[1];
                      drawImage(customersImage, graphics, 0 + getCustomerFrame(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      int[] bubble = getBubblePosition(position - 1);
                      int[] bars = this.barLengths;
                      // Patience is a percentage of the bar length. Multiplying first keeps
                      // precision: bars[1] = 30 at patience 50 gives 15, not 0.
                      drawBalloon(graphics, bubble, bars, bars[1] * patience / 100);
                      // Centres the 15 x 20 icon on the bubble point (+17, +15).
                      int iconX = getBubblePosition(position - 1)[0] + 17 - 7;
                      int iconY = getBubblePosition(position - 1)[1] + 15 - 10;
                      drawImage(suppliesImage, graphics, 45, 70, iconX, iconY, 15, 20);
                      break;
                    }
                    case 3: {
                      int x = getSeatPosition(position)[0];
                      int y = getSeatPosition(position)[1];
                      drawImage(customersImage, graphics, 0 + getCustomerFrame(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      drawImage(suppliesImage, graphics, 80, 0, getStationPosition(position)[0], getStationPosition(position)[1], 30, 30);
                      break;
                    }
                    case 4: {
                      int x = getSeatPosition(position)[0];
                      int y = getSeatPosition(position)[1];
                      drawImage(customersImage, graphics, 0 + getCustomerFrame(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      int[] bubble = getBubblePosition(position - 1);
                      int[] bars = this.barLengths;
                      int barFill = bars[1] * patience / 100;
                      if (held != 0)
                        drawFrame(graphics, bubble[0] + 5, bubble[1] + 2, bars[0], bars[1], barFill); 
                      drawBalloon(graphics, bubble, bars, barFill);
                      // orderIcons uses the same packed layout as the frames above. The animation
                      // frame then steps by one icon width across the sheet.
                      int iconWidth = (orderIcons[order] >> 8 & 0xFF) * 5;
                      int iconHeight = (orderIcons[order] & 0xFF) * 5;
                      int frameOffset = 0;
                      int iconX = getBubblePosition(position - 1)[0] + 17 - (iconWidth >> 1);
                      int iconY = getBubblePosition(position - 1)[1] + 15 - (iconHeight >> 1);
                      int sourceX = (orderIcons[order] >> 24) * 5;
                      int sourceY = (orderIcons[order] >> 16 & 0xFF) * 5;
                      int frame = getCounterBehind(order);
                      // Items 6 and 7 step one icon width per restaurant, while item 5 jumps two
                      // widths in phase 1.
                      if (order == 6 || order == 7)
                        frameOffset = this.restaurant * iconWidth; 
                      if (this.restaurant == 1 && order == 5)
                        frameOffset = iconWidth << 1; 
                      drawImage(suppliesImage, graphics, sourceX + iconWidth * frame + frameOffset, sourceY, iconX, iconY,
                          iconWidth, iconHeight);
                      break;
                    }
                    case 5: {
                      int x = getSeatPosition(position)[0];
                      int y = getSeatPosition(position)[1];
                      drawImage(customersImage, graphics, 0 + getCustomerFrame(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      int[] bubble = getBubblePosition(position - 1);
                      int[] bars = this.barLengths;
                      drawBalloon(graphics, bubble, bars, bars[1] * patience / 100);
                      int iconWidth = (orderIcons[held] >> 8 & 0xFF) * 5;
                      int iconHeight = (orderIcons[held] & 0xFF) * 5;
                      int iconX = getBubblePosition(position - 1)[0] + 17 - (iconWidth >> 1);
                      int iconY = getBubblePosition(position - 1)[1] + 15 - (iconHeight >> 1);
                      int sourceX = (orderIcons[held] >> 24) * 5;
                      int sourceY = (orderIcons[held] >> 16 & 0xFF) * 5;
                      int frame = getCounterBehind(held);
                      int frameOffset = 0;
                      if (held == 6 || held == 7)
                        frameOffset = this.restaurant * iconWidth; 
                      if (this.restaurant == 1 && held == 5)
                        frameOffset = iconWidth << 1; 
                      drawImage(suppliesImage, graphics, sourceX + iconWidth * frame + frameOffset, sourceY, iconX, iconY,
                          iconWidth, iconHeight);
                      break;
                    }
                    case 7: {
                      if (getCustomerFrame(slot) != 0) {
                        int x = getSeatPosition(position)[0];
                        int y = getSeatPosition(position)[1];
                        drawImage(customersImage, graphics, 80, sheetRow * 60, x, y, 20, 60);
                      } 
                      int iconX = getStationPosition(position)[0] + (getStationSize(position)[0] >> 1) - 10;
                      int iconY = getStationPosition(position)[1] + (getStationSize(position)[1] >> 1) - 7;
                      // The counter picks the icon 20 px per step from the right: counter 4 gives
                      // source x 0, and counter 1 gives 60.
                      int sourceX = (16 - (getCustomer(slot).counter << 2)) * 5;
                      drawImage(suppliesImage, graphics, sourceX, 30, iconX, iconY, 20, 15);
                      break;
                    }
                    default:
                      break;
                  } 
                  if (isCurrentActor(actorIndex))
                    drawItem(graphics, actorIndex); 
                  actorIndex++;
                } 
                int layer = 3;
                drawPizzaMaking(graphics, 4);
                drawPizzaMaking(graphics, 5);
                // Rows for actors 3-6 are drawn after layers 4 and 5, so they appear on top of
                // them.
                for (; layer <= 6; layer++) {
                  if (isCurrentActor(layer))
                    drawItem(graphics, layer); 
                } 
                // Depth order: if the box bottom is above the bottom of object 10, the character
                // goes first and object 10 covers it; otherwise the player sprite and icons are
                // drawn first.
                if (openStations[10]) {
                  if (this.waitressBox[1] + this.waitressBox[3] < getStationPosition(10)[1] + getStationSize(10)[1]) {
                    paintCharacter(graphics);
                    drawPlayerSprite(graphics);
                    paintIcons(graphics, true);
                  } else {
                    drawPlayerSprite(graphics);
                    paintIcons(graphics, true);
                    paintCharacter(graphics);
                  } 
                } else {
                  paintCharacter(graphics);
                } 
                paintStations(graphics, 7, 9);
                if (isCurrentActor(10))
                  drawRegion(graphics, getStationPosition(10), getStationSize(10)); 
                graphics.setColor(16777215);
                drawImage(balloonImage, graphics, 90, 30, 198, 203, 10, 5);
                String checkpointText = String.valueOf(this.levelMoney);
                int hudY = 208 - (this.scoreFont.getCellHeight() >> 1) - 7;
                // Only the first five label characters set the offset, keeping the levelMoney icon
                // in a fixed spot left of centre.
                int checkpointX = 104 - this.font.measureText(widestAmount, 5) - 15 - 5;
                drawImage(balloonImage, graphics, 115, 0, checkpointX, hudY, 15, 15);
                // Anchor 17 centres text on x, so adding half the text width puts its left edge
                // right after the 15 px icon.
                this.scoreFont.draw(graphics, checkpointText.toCharArray(), checkpointText.length(),
                    checkpointX + 15 + (this.scoreFont.measureText(checkpointText.toCharArray(), checkpointText.length()) >> 1),
                    hudY, 17);
                int counterY = 208 - (this.scoreFont.getCellHeight() >> 1) - 7;
                String counterText;
                // Phase 1 shows the multiplier with its own icon; every other phase shows
                // goalMoney.
                if (getGoalState() == 1) {
                  counterText = String.valueOf(this.expertGoalMoney);
                  drawImage(balloonImage, graphics, 90, 0, 109, counterY, 25, 15);
                } else {
                  counterText = String.valueOf(this.goalMoney);
                  drawImage(balloonImage, graphics, 90, 15, 109, counterY, 25, 15);
                } 
                int timerIndex = 0;
                this.scoreFont.draw(graphics, counterText.toCharArray(), counterText.length(),
                    134 + (this.scoreFont.measureText(counterText.toCharArray(), counterText.length()) >> 1), counterY, 17);
                String speedText = (new StringBuffer()).append(String.valueOf(this.satisfactionPercent)).append("%").toString();
                int speedY = (this.scoreFont.getCellHeight() >> 1) - 7;
                drawImage(suppliesImage, graphics, 160, 15, 24, speedY, 15, 15);
                this.scoreFont.draw(graphics, speedText.toCharArray(), speedText.length(),
                    15 + (this.scoreFont.measureText(speedText.toCharArray(), speedText.length()) >> 1) + 1 + 24, speedY, 17);
                paintIcons(graphics, false);
                // Timers belong to targets 10-15. Each number is centred over its target, raised
                // by one font height plus that slot's customerStates offset.
                for (; timerIndex < 6; timerIndex++) {
                  int timer = this.customerTimers[timerIndex];
                  if (timer != 0) {
                    int target = timerIndex + 10;
                    String timerText = String.valueOf(timer);
                    this.scoreFont.draw(graphics, timerText.toCharArray(), timerText.length(),
                        getStationPosition(target)[0] + (getStationSize(target)[0] >> 1),
                        getStationPosition(target)[1] + (getStationSize(target)[1] >> 1) - this.customerStates[timerIndex]
                            - this.font.getCellHeight(), 17);
                  } 
                } 
                // The popup rises 52 px for each animation frame from y = 173.
                if (this.expertBadge)
                  drawImage(medalsImage, graphics, 0, 0, 82, 173 - getAnimFrame() * 52, 45, 35);
                if (this.goalBadge)
                  drawImage(medalsImage, graphics, 45, 0, 82, 173 - getAnimFrame() * 52, 45, 35);
                if (this.inputBlocked) {
                  int item = this.shownAward;
                  drawTiledFrame(graphics, noteImage, 49, 5, 110, 90);
                  // Items 7-12 share awards in pairs, 7-8, 9-10 and 11-12, mapping to awards 6, 5
                  // and 4. Items above 12 fall back to award 0.
                  if (item >= 7) {
                    int award = 0;
                    switch (item) {
                      case 7:
                      case 8:
                        award = 6;
                        break;
                      case 9:
                      case 10:
                        award = 5;
                        break;
                      case 11:
                      case 12:
                        award = 4;
                        break;
                      default:
                        break;
                    } 
                    drawImage(awardsImage, graphics, 0 + award * 40, 0, 84, 10, 40, 45);
                  } else {
                    drawImage(awardsImage, graphics, 0 + item * 40, 0, 84, 10, 40, 45);
                  } 
                  drawPopup(graphics, 49, 55, 110, 1, true, false);
                  drawImage(balloonImage, graphics, 150, 0, 94, 85, 20, 15);
                } 
                if (tutorialEnabled) {
                  if (this.tutorialActive && this.hintActive) {
                    if (this.animationPending && (this.tutorialStep == 4 || this.tutorialStep == 12 || this.tutorialStep == 22)) {
                      // Replays the aim line once per step from the bonus screen counter down to,
                      // but not including, levelTimeLeft.
                      for (long step = this.levelRecord.counter; step > this.levelTimeLeft; ) {
                        setClockHand(step);
                        drawClockHand(graphics, true);
                        step--;
                      } 
                      this.animationPending = false;
                    } 
                    if (this.animationPending && (this.tutorialStep == 8 || this.tutorialStep == 16 || this.tutorialStep == 22)) {
                      long step = this.levelRecord.counter >> 1;
                      while (step > 0L) {
                        setClockHand(step);
                        step--;
                        drawClockHand(graphics, true);
                      } 
                      this.animationPending = false;
                    } 
                  } 
                  drawClockHand(graphics, false);
                } else {
                  drawClockHand(graphics, false);
                } 
                if (tutorialEnabled && this.tutorialActive && tutorialEnabled) {
                  if (!this.tutorialArrow) {
                    int door = tutorialStations[this.tutorialStep];
                    int hintX = getStationPosition(door)[0] + (getStationSize(door)[0] >> 1) - 10 + 1;
                    // Doors 0 and 2 get an upward arrow under the sprite, and doors 7-9 get an
                    // arrow above sprite set 4. All others get an arrow above their bounds, unless
                    // hintCount is 20, when the arrow points at the speed readout instead.
                    if (door != 2 && door != 0) {
                      if (door != 8 && door != 9 && door != 7) {
                        if (hintCount == 20) {
                          String speedLabel = (new StringBuffer()).append("").append(this.satisfactionPercent).append("%").toString();
                          int arrowX = 15 + (this.font.measureText(speedLabel.toCharArray(), speedLabel.length()) >> 1) - 10 + 1;
                          int arrowY = this.font.getCellHeight() + this.blinkFrame;
                          drawImage(balloonImage, graphics, 150, 15, arrowX, arrowY, 20, 25);
                        } else {
                          int arrowY = getStationPosition(door)[1] - 10 - this.blinkFrame;
                          drawImage(balloonImage, graphics, 150, 40, hintX, arrowY, 20, 25);
                        } 
                      } else {
                        int arrowY = getIconPosition(door)[1] - 12 - this.blinkFrame;
                        drawImage(balloonImage, graphics, 150, 40, hintX, arrowY, 20, 25);
                      } 
                    } else {
                      int arrowY = getStationPosition(door)[1] + getStationSize(door)[1] - 12 + this.blinkFrame;
                      drawImage(balloonImage, graphics, 150, 15, hintX, arrowY, 20, 25);
                    } 
                  }  
                  if (this.hintActive && hintCount >= 0) {
                    // hintCount is 1-based here; popup 0 is used when hintCount is 1.
                    int popup = hintCount - 1;
                    drawTiledFrame(graphics, noteImage, getPositionX(popup), getPositionY(popup), 110, 90);
                    drawImage(balloonImage, graphics, 150, 0, getPositionX(popup) + 55 - 10 - 1, getPositionY(popup) + 90 - 7, 20, 15);
                    int popupY = getPositionY(popup) + 10;
                    if (this.wrappedLineCount > this.shownLineCount)
                      popupY += this.font.getCellHeight() + 1; 
                    drawPopup(graphics, getPositionX(popup) + 5, popupY, 110, 1, false, false);
                  } 
                }
                if (this.comboLocked) {
                  graphics.setClip(0, 0, 208, 208);
                  graphics.setColor(0);
                  String firstText = String.valueOf(this.sideOrdersToday);
                  String secondText = String.valueOf(this.kitchenJobsToday);
                  String thirdText = String.valueOf(this.customersServedToday);
                  this.scoreFont.draw(graphics, firstText.toCharArray(), firstText.length(),
                      this.font.measureText(firstText.toCharArray(), firstText.length()) >> 1, this.scoreFont.getCellHeight(), 17);
                  this.scoreFont.draw(graphics, secondText.toCharArray(), secondText.length(),
                      this.font.measureText(secondText.toCharArray(), secondText.length()) >> 1,
                      this.scoreFont.getCellHeight() << 1, 17);
                  this.scoreFont.draw(graphics, thirdText.toCharArray(), thirdText.length(),
                      this.font.measureText(thirdText.toCharArray(), thirdText.length()) >> 1,
                      (this.scoreFont.getCellHeight() << 1) + this.scoreFont.getCellHeight(), 17);
                } 
                break;
              }
              default:
                break;
            } 
            break;
          default:
            break;
        } 
        // Up to three text lines are drawn at the top left, each on a magenta box exactly as wide
        // as the text.
        if (this.textLines[0] != null || this.textLines[2] != null && this.debugFont != null) {
          graphics.setClip(0, 0, 208, 208);
          int rowHeight = this.debugFont.getCellHeight() + 1;
          int y = 0;
          for (int line = 0; line < 3; line++) {
            char[] chars = this.textLines[line];
            if (chars != null) {
              int width = this.debugFont.measureText(chars, chars.length);
              graphics.setColor(16711935);
              graphics.fillRect(0, y, width, rowHeight);
              graphics.setColor(0);
              this.debugFont.draw(graphics, chars, chars.length, 0, y, 20);
            } 
            y += rowHeight;
          } 
        } 
      } 
    } else {
      // Font.getFont(0, 0, 8) is the system face, plain style, small size. The previous font is
      // restored afterwards.
      Font systemFont = Font.getFont(0, 0, 8);
      Font previousFont = graphics.getFont();
      graphics.setFont(systemFont);
      String[] messages = { "Press 5 to Continue", "Appuie sur 5 pour continuer", "Premi 5 per continuare", "Dr\u00fccke 5 zum Fortfahren", "Pulsa 5 para continuar" };
      graphics.setColor(0);
      graphics.fillRect(0, 0, getWidth(), getHeight());
      graphics.setColor(16777215);
      int line = 0;
      // The first line starts two font heights down, plus a small term. For example, height 208
      // and a 12 px font give 208 / 60 = 3 and 3 + 24 = 27.
      int y = getHeight() / (graphics.getFont().getHeight() * messages.length) + (graphics.getFont().getHeight() << 1);
      for (; line < messages.length; y += 5 + Font.getDefaultFont().getHeight()) {
        // Every line starts at the x that centres messages[1], so the five languages share one
        // left edge.
        graphics.drawString(messages[line], (getWidth() >> 1) - (graphics.getFont().stringWidth(messages[1]) >> 1), y, 20);
        line++;
      } 
      graphics.setFont(previousFont);
    } 
  }

    private void drawToggleIcon(Graphics g, int frame, int x, int y, boolean checked, boolean drawMarks)
    {
        // frame packs the source column in its top byte and the row in the next byte, both in 5
        // px units. 0x140d0605 reads from (100, 65).
        drawImage(suppliesImage, g, (frame >> 24) * 5, ((frame >> 16) & 0xff) * 5, x, y, 30, 25);
        if (checked) {
            drawImage(suppliesImage, g, 45, 70, x + 7, y + 2, 15, 20);
        }
        if (drawMarks) {
            // Marks show only while cornerBlink is 11 or less. They sit 3 px outside the 30x25
            // icon, hence 36x31.
            if (cornerBlink <= 11)
            {
                drawCornerMarks(g, x - 3, y - 3, 36, 31, true);
            }
        }
    }

    private void drawInfoPanel(Graphics g, int textW, boolean hasSpeaker)
    {
        Image sheet = envelopeImage;
        int topH = Math.max(measureTitleHeight(currentMenu), menuHeaderHeight);
        if (currentMenu.getInfo()[0] == 2 || textW == 0)
        {
            g.setClip(0, 0, 208, topH);
            drawTiled(sheet, g, 0x5000605, 0, 0, 208, topH);
            g.setClip(0, 0, 208, 208);
        } else {
            drawTiled(sheet, g, 0x5000605, 0, 0, 208, topH);
            drawTiled(sheet, g, 0xf001102, 61, 0, 85, 10);
            int boxW = Math.max(textW + 6, 114);
            // Subtraction binds before the shift, so the box is centred on the 208 px screen.
            // textW 150 gives boxW 156 and boxX 26. The box is never narrower than 114.
            int boxX = 208 - boxW >> 1;
            int lh = lineHeight;
            drawTiled(g, sheet, 0x101, 0x1000201, 0x3000101, boxX, 5, boxW, 5);
            drawTiled(g, sheet, 0x10101, 0x1010201, 0x3010101, boxX, 10, boxW, lh);
            drawTiled(sheet, g, 0xf021106, 61, 10 + lh, 85, 30);
            drawTiled(g, sheet, 0x20101, 0x1020201, 0x3020101, boxX, 10 + lh, boxW, 5);
        }
        // Bottom strip of lineHeight + 3 px starting at bottomY. startY snaps down to the 25 px
        // tile grid so the tiles line up with the rows above.
        int bottomH = lineHeight + 3;
        int bottomY = 208 - bottomH;
        int middleH = bottomY - topH;
        g.setClip(0, bottomY, 208, bottomH);
        int startY = (bottomY / 25) * 25;
        int endY = bottomY - startY + bottomH;
        drawTiled(sheet, g, 0x5000605, 0, startY, 208, endY);
        drawTiled(sheet, g, 0x40a1311, 0, 123, 95, 85);
        g.setClip(0, 0, 208, 208);
        int top2Y = (topH / 25) * 25;
        int midH = (topH - top2Y) + middleH;
        int leftW = 188;
        if (!hasSpeaker) {
            leftW = 208;
        }
        // The middle band spans from topH to bottomY. The right 20 px column is left out when a
        // speaker is drawn there.
        g.setClip(0, topH, leftW, middleH);
        drawTiled(sheet, g, 0x5000605, 0, top2Y, leftW, midH);
        drawTiled(sheet, g, 0x40a1311, 0, 123, 95, 85);
        if (!hasSpeaker) {
            g.setClip(0, 0, 208, 208);
            return;
        }
        int rightX = 188;
        int rightW = 20;
        g.setClip(rightX, topH, rightW, middleH);
        drawTiled(sheet, g, 0x5000605, rightX, top2Y, rightW, midH);
        // Each tiled step narrows the clip, so the full 208x208 clip is restored before the next
        // unclipped draw.
        g.setClip(0, 0, 208, 208);
        drawTiled(sheet, g, 0x70414, 188, 54, 20, 100);
    }

    protected final void drawTiledFrame(Graphics g, Image img, int x, int y, int w, int h)
    {
        byte tile = 45;
        if (w > tile*2)
        {
            // Top and bottom edges are 30 px pieces taken from source x 15, stepping 30 px. They
            // are drawn only when the frame is wider than two corners (90 px).
            for (int i = x + tile; i < (x + w) - tile; i += tile - 15)
            {
                drawImage(img, g, 15, 0, i, y, tile - 15, tile);
                drawImage(img, g, 15, tile - 15, i, (y + h) - tile, tile - 15, tile);
            }

        }
        // Corners are drawn after the edges so they cover any edge piece that runs into them.
        drawImage(img, g, 0, 0, x, y, tile, tile);
        drawImage(img, g, tile - 15, 0, (x + w) - tile, y, tile, tile);
        drawImage(img, g, 0, tile - 15, x, (y + h) - tile, tile, tile);
        drawImage(img, g, tile - 15, tile - 15, (x + w) - tile, (y + h) - tile, tile, tile);
    }

    protected final void drawCornerMarks(Graphics g, int x, int y, int w, int h, boolean whiteCorners)
    {
        if (backBuffer != null && g == backBuffer.getGraphics())
        {
            return;
        }
        if (!whiteCorners) {
            // Without whiteCorners, marks appear only in state 4 while not hintActive, not
            // inputBlocked and languageIndex is 11 or less.
            if (languageIndex > 11 || hintActive || inputBlocked || state != 4)
            {
                return;
            }
        }
        int right = (x + w) - 10;
        drawImage(suppliesImage, g, 75, 70, x, y, 10, 10);
        drawImage(suppliesImage, g, 85, 70, right, y, 10, 10);
        int bottom = (y + h) - 10;
        drawImage(suppliesImage, g, 75, 80, x, bottom, 10, 10);
        drawImage(suppliesImage, g, 85, 80, right, bottom, 10, 10);
    }

    private void drawClockHand(Graphics g, boolean precalculate)
    {
        // 11.0 in 4096 scale, so the aim line is about 11 px long.
        int length = 11 << 12;
        int dx = fixedMul(angleCos, length) >> 12;
        int dy = fixedMul(angleSin, length) >> 12;
        Graphics bufferGraphics = backBuffer.getGraphics();
        int ax = 196;
        int ay = wallBottom - 12;
        bufferGraphics.setColor(0xff0000);
        // Each line is drawn twice, 1 px apart, for a 2 px stroke. It always goes to backBuffer in
        // red, and to g in black only when precalculate is false. backBuffer must already exist.
        bufferGraphics.drawLine(ax, ay, ax + dx, ay + dy);
        bufferGraphics.drawLine(ax - 1, ay, (ax + dx) - 1, ay + dy);
        if (!precalculate)
        {
            g.setColor(0);
            g.drawLine(ax, ay, ax + dx, ay + dy);
            g.drawLine(ax - 1, ay, (ax + dx) - 1, ay + dy);
        }
        drawPanel(g, 0x171f0505);
    }

    private final void drawTextLines(Graphics g, char lines[][], int y, int textSpace)
    {
        // Centres one line of text vertically within textSpace. Anchor 17 is HCENTER|TOP at x 104,
        // the middle of the 208 px screen.
        y += (textSpace - lineHeight) >> 1;
        for (int i = 0; i < lines.length; i++)
        {
            font.draw(g, lines[i], lines[i].length, 104, y, 17);
            y += lineSpacing;
        }

    }

    protected final void drawLabels(Graphics g)
    {
        char leftLabel[] = this.leftLabel;
        char rightLabel[] = rightKeyLabel;
        int y = 208 - font.getCellHeight();
        g.setColor(0);
        if (leftLabel != null)
        {
            font.draw(g, leftLabel, leftLabel.length, 2, y, 20);
        }
        if (rightLabel != null)
        {
            // Right label ends 2 px from the right edge, mirroring the 2 px left margin.
            font.draw(g, rightLabel, rightLabel.length, 208 - font.measureText(rightLabel, rightLabel.length) - 2, y, 20);
        }
    }

    protected final void drawCenteredText(Graphics g, char text[])
    {
        g.setColor(0);
        font.draw(g, text, text.length, 104, dialogRect[1] + 10 + ((15 - font.getCellHeight()) >> 1), 17);
    }

    protected final void drawLegs()
    {
        // Creates the back buffer on first use. dialogRect[0..2] give the bar's x, y and width.
        if (backBuffer == null)
        {
            ensureBuffer();
        }
        Graphics g = backBuffer.getGraphics();
        fillBackground(g);
        byte left = 30;
        byte rightBorder = 75;
        byte top = 0;
        int barHeight = 25;
        int barX = dialogRect[0];
        int barY = dialogRect[1];
        int lineW = dialogRect[2] - rightBorder;
        drawImage(storeImage, g, 140, 75, barX, top, left, barHeight);
        drawImage(storeImage, g, 200, 75, barX + lineW, top, rightBorder, barHeight);
        drawImage(storeImage, g, 140, 75, barX, top + font.getCellHeight(), left, barHeight);
        drawImage(storeImage, g, 200, 75, barX + lineW, top + font.getCellHeight(), rightBorder, barHeight);
        drawImage(storeImage, g, 140, 0, barX, barY, left, 75);
        drawImage(storeImage, g, 200, 0, barX + lineW, barY, rightBorder, 75);
        for (int x = left; x < lineW; x += left)
        {
            drawImage(storeImage, g, 170, 0, barX + x, barY, left, 75);
            drawImage(storeImage, g, 185, rightBorder, barX + x, top, left, barHeight);
            drawImage(storeImage, g, 185, rightBorder, barX + x, top + font.getCellHeight(), left, barHeight);
        }

    }

    protected final void setClockHand(long time)
    {
        // angle in 4.12 fixed point radians (12867 ~ pi, 25734 ~ 2 pi)
        int angle = fixedDiv(fixedMul(270 - (int)(time * 360) / levelRecord.actionA << 12, 12867), 180 << 12);
        int sign = 1;
        // Folds the angle into the first quadrant (6433 is about pi/2, 19300 about 3 pi/2) and
        // keeps the cosine's sign. The second test only matches the third quadrant, since
        // the first already took the second.
        int folded = wrapAngle(angle, 25734);
        if (folded > 6433 && folded <= 12867)
        {
            sign = -1;
            folded = 12867 - folded;
        } else
        if (folded > 6433 && folded <= 19300)
        {
            sign = -1;
            folded -= 12867;
        } else
        if (folded > 19300)
        {
            folded = 25734 - folded;
        }
        int sq = fixedMul(folded, folded);
        // polynomial cosine approximation
        angleCos = (fixedMul(fixedMul(145, sq) - 2034, sq) + 4096) * sign;
        sign = 1;
        // Same folding as above, but with sine signs: negative in the third and fourth quadrants.
        folded = wrapAngle(angle, 25734);
        if (folded > 6433 && folded <= 12867)
        {
            folded = 12867 - folded;
        } else
        if (folded > 12867 && folded <= 19300)
        {
            folded -= 12867;
            sign = -1;
        } else
        if (folded > 19300)
        {
            folded = 25734 - folded;
            sign = -1;
        }
        sq = fixedMul(folded, folded);
        // polynomial sine approximation
        angleSin = sign * fixedMul(fixedMul(fixedMul(31, sq) - 680, sq) + 4096, folded);
    }

    private int computeProgress()
    {
        int progress = -4096;
        if (queuedSteps != 0)
        {
            // Share of the pending bonus still left beyond the target, scaled by 4096. Pending 10
            // and target 4 give 0.6, or 2457. With no pending bonus the result is -4096.
            int share = fixedDiv((queuedSteps - pendingSteps) << 12, queuedSteps << 12);
            if (bonusValue != 0)
            {
                if (!progressHeld)
                {
                    // Moves from bonusValue toward 1.0 as the share grows. Once progressHeld is set,
                    // the value holds at bonusValue.
                    progress = bonusValue + fixedMul(4096 - bonusValue, share);
                } else
                {
                    progress = bonusValue;
                }
            } else
            {
                progress = share;
            }
        }
        return progress;
    }

    public final int computeAngle(int numerator)
    {
        int rounded;
        // Computes numerator / 15 scaled by 4096 and rounds it to the nearest whole number, halves
        // away from zero (0x800 is 0.5). 23 gives 2 and -23 gives -2. numerator << 12 overflows
        // unless |numerator| < 2^19.
        int scaled = fixedDiv(fixedMul(5 << 12, numerator << 12), 75 << 12);
        if (scaled <= 0)
        {
            int magnitude = -scaled;
            magnitude = (magnitude & 0x800) == 0 ? magnitude >> 12 << 12 : magnitude + 4096 >> 12 << 12;
            magnitude *= -1;
            rounded = magnitude;
        } else
        if ((scaled & 0x800) != 0)
        {
            scaled = scaled + 4096 >> 12 << 12;
            rounded = scaled;
        } else
        {
            scaled = scaled >> 12 << 12;
            rounded = scaled;
        }
        return rounded >> 12;
    }

    public final int getCenteringOffset()
    {
        int h = font.getCellHeight();
        // Centres the font in a 20 px row. Height 14 gives 3; fonts taller than 20 get 0.
        return h > 20 ? 0 : (20 - h) >> 1;
    }

    public final int[] getMatrixRow(int index)
    {
        return mode != 1 ? slotRects[index] : scrollingSlotRects[index];
    }

    public final void setLocale(int language)
    {
        languageIndex = language;
        // buffer holds 2-character language codes back to back, and language n reads chars 2n and
        // 2n+1. -1 selects the default language. languageIndex keeps the choice for loadText.
        if (language != -1 && buffer != null)
        {
            GraphicalFont.loadLanguage(GameMidlet.instance, new String(buffer, language << 1, 2));
        } else
        {
            GraphicalFont.loadDefaultLanguage(GameMidlet.instance);
        }
    }

    public final void loadText(int bank)
    {
        String langShort;
        if (buffer != null)
        {
            // With no language chosen (-1), loadText falls back to the first code.
            int language = languageIndex != -1 ? languageIndex : 0;
            langShort = new String(buffer, language << 1, 2);
        } else
        {
            langShort = "";
        }
        char text[][] = readTextResource((new StringBuffer()).append("/text_").append(langShort).append(".utf8").toString(), bank);
        if (textBanks == null)
        {
            // The array is sized once, from textOffsets at the first call, so bank must stay below
            // textOffsets.length - 1.
            int count = textOffsets != null ? textOffsets.length - 1 : 0;
            textBanks = new char[count][][];
        }
        textBanks[bank] = text;
    }

    private void setMode(int newMode)
    {
        if (newMode == 1)
        {
            // Mode 1 copies rows 0..4, columns 0..3 of slotRects into scrollingSlotRects. getMatrixRow
            // reads scrollingSlotRects only in mode 1.
            for (int i = 0; i <= 3; i++)
            {
                for (int j = 0; j <= 4; j++)
                {
                    scrollingSlotRects[j][i] = slotRects[j][i];
                }

            }

        }
        carouselFrame = 0;
        // (slotRects[3][0] - slotRects[2][0]) / 6 - 1, so a gap of 60 gives 9.
        carouselFrames = (slotRects[3][0] - slotRects[2][0]) / 6 - 1;
        mode = newMode;
    }

    public final void seatWaitingCustomer(int phase)
    {
        for (int index = 0; index < queueSize; index++)
        {
            int level = (queue[index] & 112) >> 4;
            if (level != phase)
            {
                continue;
            }
            initCustomer(level, queue[index]);
            removeQueueEntry(index);
            break;
        }

    }

    public final void resetGrid()
    {
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < ITEM_SLOTS; j++)
            {
                board[i][j] = 0;
            }

        }

    }

    /** Item levels for currentLevel from the board: a level counts when bought before it (or at it, with includeCurrent). */
    public final void refreshSlots(boolean includeCurrent)
    {
        if (restaurant != -1)
        {
            for (int slot = 0; slot < 12; slot++)
            {
                int best = -1;
                for (int j = 0; j < itemMaxLevels[slot]; j++)
                {
                    int value = board[restaurant][itemSlotStart[slot] + j] - 1;
                    if (value == -1)
                    {
                        break;
                    }
                    if (value >= currentLevel)
                    {
                        if (value == currentLevel && includeCurrent)
                        {
                            best = j;
                        }
                    } else
                    {
                        best = j;
                    }
                }
                if (best >= 0)
                {
                    itemLevels[slot] = best + 1;
                }
            }
        }
    }

    /** The purchases of this store visit go into the board against level id (board row 0 below level 20, else 1). */
    protected final void markSlot(int id)
    {
        int bank;
        if (id < 20)
        {
            bank = 0;
        } else
        {
            bank = 1;
        }
        for (int k = 0; k < 12; k++)
        {
            if (visitPurchases[k] != -1)
            {
                board[bank][itemSlotStart[k] + visitPurchases[k]] = id + 1;
            }
        }
    }

    public final void resetCounts()
    {
        for (int i = 0; i < 12; i++)
        {
            itemLevels[i] = nextItemLevels[i] = 0;
        }

    }

    public final void clearVisitPurchases()
    {
        for (int i = 0; i < 12; i++)
        {
            visitPurchases[i] = -1;
        }

    }

    protected final void resetFlags()
    {
        // Covers 13 entries (0..12), so both arrays need at least 13 slots.
        for (int i = 0; i <= 12; i++)
        {
            awardsEarned[i] = awardsEarnedAtLoad[i] = false;
        }

        customersServedTotal = kitchenJobsTotal = sideOrdersTotal = 0;
    }

    public final int countItemLabels()
    {
        int i;
        // Counts labels up to the first null, at most 10.
        for (i = 0; i < 10 && highScoreNames[i] != null; i++) { }
        return i;
    }

    public final int popStack(boolean setMusicEnabled)
    {
        if (setMusicEnabled)
        {
            // stackTop must be at least 1. When the argument is true, the transition runs from the
            // old top to the new one before the new top is returned.
            onStateChange(stateStack[stackTop], stateStack[--stackTop]);
        } else
        {
            stackTop--;
        }
        return stateStack[stackTop];
    }

    public final void setRestaurant(int index)
    {
        restaurant = index;
        if (restaurant != -1)
        {
            resetCounts();
            if (restaurant != 0)
            {
                itemMaxLevels[0] = 2;
                itemMaxLevels[1] = 2;
                itemMaxLevels[2] = 3;
                itemMaxLevels[3] = 3;
                itemMaxLevels[4] = 2;
                itemMaxLevels[5] = 2;
                itemMaxLevels[6] = 1;
                itemMaxLevels[7] = 3;
                itemMaxLevels[8] = 1;
                itemMaxLevels[9] = 2;
                itemMaxLevels[10] = 1;
                itemMaxLevels[11] = 1;
            } else
            {
                itemMaxLevels[0] = 2;
                itemMaxLevels[1] = 2;
                itemMaxLevels[2] = 2;
                itemMaxLevels[3] = 3;
                itemMaxLevels[4] = 2;
                itemMaxLevels[5] = 2;
                itemMaxLevels[6] = 1;
                itemMaxLevels[7] = 1;
                itemMaxLevels[8] = 1;
                itemMaxLevels[9] = 1;
                itemMaxLevels[10] = 1;
                itemMaxLevels[11] = 1;
            }
        } else
        {
            // -1 replaces all three arrays with fresh zeroed ones, itemMaxLevels included, so
            // isTargetReached then holds for every slot with a zero count.
            itemLevels = new int[12];
            nextItemLevels = new int[12];
            itemMaxLevels = new int[12];
        }
    }

    public final void handleTick(int ticks)
    {
        if (ticks >= 5)
        {
            // Flag 10 is set once ticks reach 5 and is not cleared here.
            setStationOpen(10, true);
        }
        // Outside phase 0, flag 1 tracks whether counter 7 is nonzero. In phase 0 it is only set,
        // once ticks reach 10.
        if (restaurant != 0) {
            if (itemLevels[7] == 0) {
                setStationOpen(1, false);
            } else
            {
                setStationOpen(1, true);
            }
        } else
        {
            if (ticks >= 10) {
                setStationOpen(1, true);
            }
        }
    }

    private void setItemText(boolean isErase)
    {
        int textId = 0;
        if (isErase)
        {
            textId = 0x200a5;
        } else
        {
            // itemDescriptionIds is indexed by nextItemLevels - 1, so nextItemLevels must be at least 1. The one exception is
            // phase 0, slot 7 with a zero counter, which uses nextItemLevels directly.
            if (isTargetReached(selectedItem))
                textId = maxedDescriptionIds[selectedItem];
            else
                if (restaurant == 0 && selectedItem == 7 && itemLevels[7] == 0)
                    textId = itemDescriptionIds[selectedItem][nextItemLevels[selectedItem]];
                else
                    textId = itemDescriptionIds[selectedItem][nextItemLevels[selectedItem] - 1];
        }
        int textHeight = dialogRect[3];
        int textWidth = dialogRect[2] - 10;
        textHeight -= panelHeaderHeight + 4 + 5;
        char text[] = getText(textId);
        setText(text, textWidth, textHeight, 1, null, true);
    }

    private void drawPlayerSprite(Graphics g)
    {
        int pos[] = getStationPosition(10);
        int size[] = getStationSize(10);
        int sprite = popcornFrames[0];
        // Unlike drawToggleIcon, these packed bytes are used as pixels without the 5 px scale.
        int row = sprite >> 16 & 0xff;
        int col = sprite >> 24;
        if (isStationWorking(10))
        {
            col += size[0] * (frameSpeed / 2);
        }
        if (isActorReady(10))
        {
            // The ready frame (column 3) overrides the moving frame.
            col = 3 * size[0];
        }
        drawImage(popcornImage, g, col, row + getItemLevel(5) * size[1], pos[0], pos[1], size[0], size[1]);
    }

    private void drawButtonIcon(Graphics g, int item)
    {
        int sprite = item != 4 ? 0x140d0605 : 0x14080605;
        // Each restaurant selects a 30 px wide column starting at x 100. Item 4 uses row 8, all
        // others row 13.
        int baseX = restaurant * 6 * 5 + 100;
        int baseY = ((sprite >> 16) & 0xff) * 5;
        drawImage(suppliesImage, g, baseX, baseY, getIconPosition(item), getIconSize(item));
    }

    private void drawStatusBar(Graphics g)
    {
        int pos[] = getStationPosition(3);
        int size[] = getStationSize(3);
        int offset[] = {
            0, 25, 1, 350
        };
        int col = offset[0] + offset[1] * (discardFrame <= 0 ? 0 : 1);
        int row = offset[3];
        drawImage(topStationsImage, g, col, row, pos, size);
    }

    protected static void fillBackground(Graphics g)
    {
        // Tiles 45x30 past the 208 px screen so any clip is covered.
        for (int y = 0; y <= 238; y += 30)
        {
            for (int x = 0; x <= 253; x += 45)
            {
                drawImage(storeImage, g, 365, 45, x, y, 45, 30);
            }

        }

    }

    public final void onNicknameError(int component, int index)
    {
        // -40 goes to 28 and leaves confirmed untouched. Anything else goes to 32 and sets
        // confirmed.
        if (index != -40)
        {
            handleKey(32);
            confirmed = true;
        } else
        {
            handleKey(28);
        }
    }

    public final void onRecommendList(int component, String lines[])
    {
        // An empty list keeps the previous lines.
        if (lines.length == 0)
        {
            handleKey(40);
        } else
        {
            this.nameList = lines;
            handleKey(41);
        }
    }

    public final void onLoginFailed(int component, String text, int errorCode)
    {
        this.statusCode = errorCode;
        // null text becomes an empty array, so messageChars is never null after this.
        messageChars = text != null ? text.toCharArray() : "".toCharArray();
        handleKey(31);
    }

    public static int[] readIntArray(int i, String data)
    {
        // The char at i is the count, and the next count chars are the values (0..65535). Chars 3,
        // 10, 20, 30 give {10, 20, 30}. A short string throws.
        int len = data.charAt(i);
        int values[] = new int[len];
        int index = 0;
        for (i++; index < len; values[index++] = data.charAt(i++)) { }
        return values;
    }

    private GraphicalFont initScreen(int style, char title[], int menuRes, char text[], int leftText)
    {
        setMenu(style, 0x10080, getText(58), title, -2, text, leftText);
        int total = countItemLabels();
        for (int i = 0; i < total; i++)
        {
            // Menu ids start at 1; label i gets id i + 1.
            int lid = i + 1;
            queueTextLines(style, lid, buildLabel(lid, highScoreNames[i], highScores[i]), null, -1);
        }

        return takeMenu();
    }

    public final void scrollDown()
    {
        // Seven shorts per order: +0 current, +1 step, +4 max. activeScroller must not be -1 here,
        // unlike in the two checks below.
        int i = activeScroller * 7;
        short cur = scrollState[i];
        short max = scrollState[i + 4];
        short step = scrollState[i + 1];
        // Advances by step, or step - 2 when max exceeds step, capped at max - step. With step 10
        // and max 50: 0, 8, 16 ... 40.
        short add = max <= step ? step : (short)(step - 2);
        if (cur < max - step)
        {
            scrollState[i] = (short)Math.min(cur + add, max - step);
        }
    }

    public final boolean isSliderAtZero()
    {
        return activeScroller == -1 || scrollState[activeScroller * 7] == 0;
    }

    public final boolean isSliderDone()
    {
        if (activeScroller != -1)
        {
            int i = activeScroller * 7;
            return scrollState[i] >= scrollState[i + 4] - scrollState[i + 1];
        }
        return true;
    }

    final boolean isCounterReached(int index)
    {
        return nextItemLevels[index] == itemLevels[index];
    }

    final boolean isTargetReached(int index)
    {
        return itemLevels[index] == itemMaxLevels[index];
    }

    public static boolean hasFlag(int flags, int flag)
    {
        // True when every bit of the first argument is also set in the second, so flags 0 always
        // gives true.
        return (flags & flag) == flags;
    }

    final boolean isSpecialLocked(int phase)
    {
        // Only phase 5 depends on a setting; every other phase returns true.
        return phase == 5 ? openStations[10] : true;
    }

    private boolean isCurrentActor(int id)
    {
        return getCursorStation() == id;
    }

    public final boolean isActorReady(int id)
    {
        return openStations[id] && stations[id].isRunning();
    }

    public final void startActor(int id)
    {
        if (openStations[id])
        {
            GraphicalFont actor = stations[id];
            int startValue = workTime(id);
            // Starts only from status 0, so repeated calls while running keep the first
            // startValue.
            if (actor.state == 0)
            {
                actor.timer = startValue;
                actor.state = 1;
            }
        }
    }

    public final void stopSound()
    {
        if (sounds != null && currentSound != -1 && sounds[currentSound] != null)
        {
            sounds[currentSound].stop();
        }
    }

    public final void setMusicEnabled(boolean musicEnabled)
    {
        this.musicEnabled = musicEnabled;
        if (!musicEnabled)
        {
            // Turning music off stops the current sound. Turning it on does not restart anything.
            stopSound();
        }
    }

    public final void clearTextCache(int groupId)
    {
        if (textBanks != null)
        {
            textBanks[groupId] = null;
        }
    }

    public final void markDirty(int slot)
    {
        // Slots beyond the array are ignored; a negative slot throws.
        if (slot < dirtyFlags.length)
        {
            dirtyFlags[slot] = true;
        }
    }

    final int getActionItemLevel(int index)
    {
        // Index 0..5 reads counters 2..7; any other index gives 0.
        return index < 6 ? itemLevels[index + 2] : 0;
    }

    final int getCounterBehind(int index)
    {
        // Reads counter index + 1 for index 5 or less, except 3 and 4, which give 0.
        return index <= 5 && index != 3 && index != 4 ? itemLevels[index + 2 - 1] : 0;
    }

    boolean upgraded;

    public final boolean deletePasswordChar() {
        if (passwordChars.length != 0) {
            char[] tmp = new char[passwordChars.length - 1];
            System.arraycopy(passwordChars, 0, tmp, 0, passwordChars.length - 1);
            passwordChars = tmp;
            redraw();
            return true;
        }
        return false;
    }

    public final boolean deleteInputChar() {

        if (inputChars.length != 0) {
            char[] tmp = new char[inputChars.length - 1];

            System.arraycopy(inputChars, 0, tmp, 0, inputChars.length - 1);

            inputChars = tmp;

            redraw();

            tapLetterIndex = 0;
            lastKeyIndex = -1;
            return true;
        }

        return false;
    }

    public final boolean offersLanguageOption() {
        return hasLanguageChoice() && onlineMode != 2;
    }

    private boolean areHandsEmpty() {
        return carriedItems[0] == 0;
    }

    public final int getLevelRestaurant() {
        if (currentLevel >= 20) {
            return 1;
        } else {
            return 0;
        }
    }

    public final boolean hasLanguageChoice() {
        return pages != null && pages.length > 1;
    }

    public final boolean canAppendChar() {
        return !composing && inputChars.length < maxNameLength;
    }

    public final boolean isPlayingNotUpgraded() {
        return onlineMode > 0 && !isUpgraded();
    }

    private int getTitleTop() {
        return currentMenu.getInfo()[0] != 2 ? 10 : 1;
    }

    public final int getGoalState() {
        if (levelMoney < goalMoney) {
            return 0;
        } else {
            return 1;
        }
    }

    public final int getLanguageCount() {
        return pages != null ? pages.length : 1;
    }

    public final boolean isUpgraded() {
        if (upgraded) {
            "bce_isUpgraded".length();
            return true;
        }
        return false;
    }

    protected final void showMoneyPopup(int slot, int value) {
        if (value != 0) {
            customerTimers[slot] = value;
            customerStates[slot] = 1;
        }
    }

    protected final void resetCounters() {
        if (lastCustomerStep != 2) {
            lastCustomerStep = 0;
            repeatCount = 0;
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

    public final synchronized void requestPause() {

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

    private final void switchLoginField() {
        if (onlineMode == 2) {
            if (currentScreenId != 29) {
                if (currentScreenId == 30) {
                    handleKey(29);
                }
            } else {
                handleKey(30);
            }
        }
    }

    void replaceLastChar(char c) {
        inputChars[inputChars.length - 1] = (lowerCase ? c : Character.toUpperCase(c));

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
            if (index + 1 >= queueSize) {
                break;
            }
            queue[index] = queue[index + 1];
            index++;
        } while (true);
        queueSize--;
    }

    public final char[] getNickname(boolean truncate) {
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

    final int measureTitleHeight(GraphicalFont item) {
        int m = 0;
        if (item.getInfo()[0] == 2) {
            m = getTitleTop() + item.getWords().length * lineSpacing - lineGap;
        } else if (item.getWords() == null) {
            m = getTitleTop() - lineGap;
        } else {
            m = lineHeight + 40;
        }
        return m + 3;
    }

    public final boolean isAnyKeyJustPressed(int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            if (isKeyJustPressed(indexes[i])) {
                return true;
            }
        }
        return false;
    }

    public static final boolean mayOverlapRect(int minX, int maxX, int minY, int maxY, int xs[], int ys[]) {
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

    protected final int drawTextLines(Graphics g, GraphicalFont font, int gap, char[][] str, int x, int y, int width, int start, int lines, boolean centered) {

        int max = str.length;
        int index = 0;
        int gap2 = lineHeight + gap;

        for (int i = start; i < max && index < lines; i++) {

            int dx = x;
            if (centered) {
                dx += (width - font.measureText(str[i], str[i].length)) >> 1;
            }

            index++;
            font.draw(g, str[i], str[i].length, dx, y, Graphics.LEFT | Graphics.TOP);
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

    public final int getCustomerFrame(int i) {
        switch (customerPhases[i]) {
            case 1:
                return customerMoods[i];
            case 2:
                if (customerMoods[i] < 30) {
                    return 1;
                }
                break;

            case 3:
                if (customerMoods[i] < 15) {
                    return 2;
                } else {
                    return 3;
                }

            case 4:
                return customerMoods[i];
        }
        return 0;
    }

    public final void onNicknameLoaded(String text) {
        if (text != null && !new String(getNickname(false)).equals(text)) {
            focusLabel = text.toCharArray();
            saveGame(-1);
        }
    }

    public final void onLoginResult(int id, String old, String s) {
        focusLabel = inputChars;
        saveOptions(-1);
        saveGame(-1);
        messageChars = s.toCharArray();
        handleKey(33);
        confirmed = false;
    }

    public final void onNicknameResult(int id, String s) {
        focusLabel = s.toCharArray();
        saveOptions(-1);
        saveGame(-1);
        handleKey(27);
    }

    public final void onRatingSent(int min, int max) {
        handleKey(35);
    }

    public final void onRankingFailed(int index) {
        handleKey(37);
    }

    public final void onScoreFailed(int index) {
        handleKey(49);
    }

    public final void onRatingFailed(int index) {
        handleKey(36);
    }

    public final void onRecommendEmpty(int index) {
        handleKey(42);
    }

    protected final void openPause() {
        handleKey(6);
    }

    public final void markMenuDirty() {
        menuDirtyParts = 14;
    }

    public final void markLevelSelectDirty() {
        levelSelectDirtyParts = 14;
        cornerBlink = 0;
    }

    public final void stopRunning() {
        running = false;
        signalThread();
    }

    private int currentMode() {
        return stateStack[stackTop];
    }

    public final int getWaitressHeight() {
        return waitressBox[3];
    }

    public final int getWaitressY() {
        return waitressBox[1];
    }

    public final int getWaitressX() {
        return waitressBox[0];
    }

    public final int getFirstCarried() {
        return carriedItems[0];
    }

    public final int getSecondCarried() {
        return carriedItems[1];
    }

    public final int getSoftKeyBarHeight() {
        return lineHeight + 3;
    }

    public final int getDayEndScreen() {
        if (levelMoney < expertGoalMoney) {
            return (levelMoney < goalMoney) ? 53 : 51;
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

    public final void scrollTextUp() {
        if (firstLine > 0) {
            firstLine--;
        }
    }

    public final void scrollTextDown() {
        if (firstLine < wrappedLineCount - shownLineCount) {
            firstLine++;
        }
    }

    public final void sendPendingScore() {
        if (pendingScore != -1) {
            activeScreen.enqueuePendingScore(pendingScore, "", listener);
        }
    }

    public final void showNotify() {
        if (!paused) {
            signalThread();
        }
    }

    private void drawPizzaMaking(Graphics g, int slot) {

        if (getStationState(slot) == 1) {

            drawImage(pizzaMakingImage, g, 30 * (makingFrame / 3), 0, getIconPosition(slot), getIconSize(slot));

            drawImage(handsImage, g, 45 * (makingFrame / 3), 0, getIconPosition(slot)[0] + 5, getIconPosition(slot)[1], 45, 25);
        }
    }

    private void drawBar(Graphics g, int slot, int value) {
        int width = value * 25 / 100;
        drawImage(topStationsImage, g, 35, 215, getIconPosition(slot)[0], getIconPosition(slot)[1] + 15, width, 10);
    }

    private void drawPanel(Graphics g, int value) {

        int h1 = (value & 255) * 5;
        int w1 = ((value >> 8) & 255) * 5;

        int x = (value >> 24) * 5;
        int y = ((value >> 16) & 255) * 5;

        drawImage(bottomStationsImage, g, x, y, 208 - w1, wallBottom - h1, w1, h1);
    }

    private void drawLegs(Graphics g) {
        int x = pathStep % 6 * 20;
        int y = getWaitressY() + 35;
        // Shrinks the icon height when it would reach past the free area at the bottom.
        int h1 = Math.min(208 - (bottomPanelRect & 255) * 5 - (y + 25), 0) + 25;

        drawImage(waitressLegsImage, g, x, 25 * waitressFacing, getWaitressX() + 15, y, 20, h1);
    }

    protected final void drawBuffer(Graphics g) {
        drawImage(backBuffer, g, 0, 0, 0, 0, 208, 208);
    }

    private void drawRegion(Graphics g, int xs[], int ys[]) {
        drawCornerMarks(g, xs[0], xs[1], ys[0], ys[1], false);
    }

    private static void drawBalloon(Graphics g, int xs[], int ys[], int alpha) {
        drawFrame(g, xs[0], xs[1], ys[0], ys[1], alpha);
    }

    private void setWaitressPosition(int p[]) {
        waitressBox[0] = p[0];
        waitressBox[1] = p[1];
    }

    private void initCustomer(int index, int code) {
        int type = code & 15;
        GraphicalFont e = customers[index];

        e.state = 1;
        e.customerType = type;
        e.actionA = (code & 1920) >> 7;
        e.actionB = (code & 30720) >> 11;
        e.timer = customerPatience[type - 1];
        e.counter = blockY[type - 1];
        e.active = true;
        e.pending = false;
        customerPhases[index] = 1;
    }

    private void copyPreview(int from, int to) {
        previewColors[to] = previewColors[from];
        previewLocked[to] = previewLocked[from];
    }

    public final void setRange(int min, int max) {
        int offset = activeScroller * 7;

        scrollState[offset + 1] = (short) min;
        scrollState[offset + 2] = (short) (max - min);
        scrollState[offset + 4] = (short) max;
    }

    public final int getVisibleRows() {
        return scrollState[(activeScroller * 7) + 1];
    }

    public final int getScrollOffset() {
        return scrollState[activeScroller * 7];
    }

    public final int countCustomerServed() {
        return customersServedToday++;
    }

    public final int getCustomersServedToday() {
        return customersServedToday;
    }

    public final int getCursorStation() {
        return kitchenGrid[cursorX][cursorY];
    }

    public final void popScroller() {
        activeScroller = Math.max(activeScroller - 1, 0);
    }

    public final void reachGoalMoney() {
        int target = this.goalMoney;
        levelMoney = Math.max(levelMoney, target);
        addCash(target);
        setTotalScore(getTotalScore(true) + target, true);
    }

    public final void resetRequestQueue() {
        activeScreen.stop();
        activeScreen = new RequestQueue();
    }

    protected final void releaseImages() {
        popcornImage = null;
        bottomStationsImage = null;
        topStationsImage = null;
        storeImage = null;
        System.gc();
    }

    protected final void releaseIcon() {
        replayImage = null;
        storeImage = null;
        System.gc();
    }

    public final void hideNotify() {
        paused = true;
        requestPause();
    }

    // Rebuilds the text entry screen shown with the new text or cursor. Its screen time goes on,
    // so the next frame still reads the keys.
    public final void redraw() {
        long time = screenTime;
        handleKey(currentScreenId);
        screenTime = time;
    }

    protected final String getCatalogUrl() {
        return ((MIDlet) GameMidlet.instance).getAppProperty("UNITYGAMECATALOGURL");
    }

    public final int getItemTextId(int row, int col) {
        return frames[row][col];
    }

    public final int[] getStationSize(int i) {
        return layoutBoxes[3][i];
    }

    public final int[] getIconSize(int i) {
        return layoutBoxes[5][i];
    }

    public final int[] getIconPosition(int i) {
        return layoutBoxes[4][i];
    }

    public final int[] getStationPosition(int i) {
        return layoutBoxes[2][i];
    }

    public final int[] getSeatPosition(int i) {
        return layoutBoxes[6][i];
    }

    public final int[] getWalkTarget(int i) {
        return layoutBoxes[8][i];
    }

    public final int[] getBubblePosition(int i) {
        return bubblePositions[i - 10];
    }

    public final boolean isStationWorking(int i) {
        return stations[i].isStarting();
    }

    public final int getStationState(int i) {
        return stations[i].state;
    }

    private int getArrivalTable(int i) {
        return (arrivalSchedule[1][i] & 112) >> 4;
    }

    public final int getItemLevel(int i) {
        return itemLevels[i];
    }

    public final int getNextItemLevel(int i) {
        return nextItemLevels[i];
    }

    public final boolean isFlagSet(int i) {
        return awardsEarned[i];
    }

    public final boolean isFlagTwoSet(int i) {
        return awardsEarnedAtLoad[i];
    }

    public final boolean[] getWalkQueued(int i) {
        return walkQueued[i];
    }

    public final GraphicalFont getStation(int i) {
        return stations[i];
    }

    protected final GraphicalFont getCustomer(int i) {
        return customers[i];
    }

    public GameScreen(boolean flag1) {
        this(false, false);
    }

    public GameScreen(boolean flag1, boolean flag2) {
        this(false, false, false);
        labelVisible = true;
    }

    public final char[][] wrapText(char[] text, char[][] out) {
        return wrapText(font, text, 204, out);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29, boolean flag30, boolean flag31, boolean flag32, boolean flag33, boolean flag34) {
        this(false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3) {
        this(false, false, false, false);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        this(false, false, false, false, false);
        awardsEarned = (new boolean[]{
            false, false, false, false, false, false, false, false, false, false,
            false, false, false
        });
        awardsEarnedAtLoad = (new boolean[]{
            false, false, false, false, false, false, false,
            false, false, false, false, false, false
        });
        goalCuePlayed = false;
        expertCuePlayed = false;
    }

    GameScreen(boolean s, boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        this(false, false, false, false, false, false, false, false, false, false);
        finished = false;
        cuePlaying = false;
        alertTimer = 0L;
        // the station or table under the kitchen cursor [cursorX = x][cursorY = y]
        kitchenGrid = (new byte[][]{
            {10, 11, 12, 13, 14, 10},
            {0, 10, 10, 10, 10, 9},
            {1, 10, 10, 10, 10, 8},
            {2, 10, 10, 10, 10, 7},
            {10, 3, 4, 5, 6, 10}});
        demoMode = false;
        setState(0);
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8) {
        this(false, false, false, false, false, false, false, false, false);
        previewColors = readIntArray(0, TABLES);
        previewLocked = (new boolean[]{false, false, true});
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        this(false, false, false, false, false, false);
    }

    protected final void playMenuMusic() {
        stopSound();
        play(0, 0);
    }

    protected final void clearMenu() {
        messageQueue = null;
        currentScreenId = 0;
        currentMenu.getInfo()[0] = 0;
        currentMenu.getInfo()[1] = 0;
        currentMenu.data[6] = null;
        currentMenu.setCaption((char[]) null, -3);
        currentMenu.setLabel(null, -3);
        currentMenu.getInfo()[5] = -1;
        currentMenu.setIndex(-1);
        currentMenu.resetIndex();
        popScroller();
    }

    public final void initBuffers() {
        keyStates = new byte[23];
        keySnapshot = new byte[23];
        keyLock = new Object();
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27) {
        this(false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false);
        pendingCommand = -1;
        maxCodeLength = 0;
        cheatCodes = new Vector();
        lock = new Object();
        textLines = new char[3][];
        initBuffers();
        addCheatCode("#7377");
        addCheatCode("#2006");
        running = true;
    }

    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11) {
        this(false, false, false, false, false, false, false, false, false, false,
                false, false, false);
        restartOffered = true;
    }

    /**
     * In every overload of this kind, the booleans are ignored. The argument count alone picks the
     * constructor it forwards to.
     */
    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen() {
        // The stack is allocated after the chained constructors return, so nothing they run can
        // push a state yet.
        this(false);
        this.stateStack = new int[10];
        this.stackTop = 0;
    }

	public final void clearFlags() {
        // Only flags 1 and 10 are cleared.
        setStationOpen(1, false);
        setStationOpen(10, false);
	}
	
    public static final DataInputStream openResource(String name) {
        // Names start with "/" and resolve against the application's resources; GameScreen's
        // class loader sees them on a phone and in the emulator alike. A missing resource leaves
        // the stream wrapping null, which fails on the first read.
        return new DataInputStream(GameScreen.class
                .getResourceAsStream(name));
	}
	
	public final void openUrl(String url) {
		try {
			// platformRequest returns true when the MIDlet has to exit before the request can be
			// served, so the game quits only in that case. A failed request is ignored.
			if (GameMidlet.instance.platformRequest(url)) {
				stopRunning();
			}
		} catch (Exception exception) {
		}
	}

	public static final void drawImage(Image image, Graphics graphics, int srcX,
			int srcY, int x, int y, int width, int height) {
		try {
            // Regions lying entirely left of the screen, where x is at most -width, are skipped.
            // Transform 0 draws the region unrotated, and anchor 20 is TOP | LEFT. Every exception
            // is swallowed, so a null image or a source region outside the image simply draws
            // nothing.
            if (x > -width)
                graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, 20);
        } catch (Exception exception) {
		}
	}
	
	public static Image loadImage(String path) {
		try {
			// Any failure returns null, so callers must check the result before drawing.
			return Image.createImage(path);
		} catch (Exception exception) {
			return null;
		}
	}

	public static Image getSpriteSheet(int id) {
		Image image = null;
        // Ids not listed below return null.
        switch (id) {
            case 0:
            case 1:
            case 8:
            case 9:
            case 11:
                image = storeImage;
                break;

            case 2:
            case 7:
            case 10:
                image = topStationsImage;
                break;

            case 3:
                image = suppliesImage;
                break;

            case 4:
            case 6:
                image = bottomStationsImage;
                break;

            case 5:
                image = popcornImage;
                break;
        }
		return image;
	}

    /**
     * All images here are static, so clearing them affects every instance. baseSprites,
     * singleSprites and cursorImage are always kept. After a call with dropShared set,
     * getSpriteSheet returns null for ids 2, 4, 5, 6, 7 and 10 until the sheets are reloaded.
     */
    public final void freeImages(final boolean dropShared, final boolean dropBuffer) {
        System.gc();
        if (dropBuffer) {
            // Dropping the back buffer is skipped unless dropBuffer is set.
            this.backBuffer = null;
        }
        System.gc();
        if (dropShared) {
            popcornImage = null;
            bottomStationsImage = null;
            topStationsImage = null;
            tableImage = null;
        }
		customersImage = null;
		waitressLegsImage = null;
		waitressBodyImage = null;
		pizzaReadyImage = null;
        ovenFlamesImage = null;
        awardsImage = null;
		medalsImage = null;
		balloonImage = null;
		System.gc();
    }

    // Frees the given id from the two held slots, keeping a remaining id in the first slot
    private void handOverItem(GraphicalFont component, int id) {
        // An id of 0 also matches an empty slot, so it reaches component.handleAction(). An id
        // found in neither slot leaves the component unreleased.
        if (id == this.carriedItems[0] || id == this.carriedItems[1]) {
            if (id == this.carriedItems[0]) {
                this.carriedItems[0] = 0;
            } else if (id == this.carriedItems[1]) {
                this.carriedItems[1] = 0;
            }
            // Moving the remaining id down keeps the rule that slot 1 is only in use while slot 0
            // is.
            if (this.carriedItems[0] == 0 && this.carriedItems[1] != 0) {
                this.carriedItems[0] = this.carriedItems[1];
                this.carriedItems[1] = 0;
            }
            component.handleAction();
        }
    }

    // The high 16 bits select the text bank, the low 16 bits the entry within it
    public final char[] getText(int id) {
        if (id >= 0) {
            // A negative id returns null before any lookup. A bank number past the end of
            // textBanks throws instead of returning null. Example: 0x00020005 reads bank 2 at
            // entry 5 minus textOffsets[2].
            char[][] bank = this.textBanks[id >>> 16];
            int index = (id & 0xffff) - this.textOffsets[id >>> 16];
            if (index >= 0 && index < bank.length) {
                return bank[index];
            }
        }
        return null;
    }

	public static char[] symbolChars(int index) {
		return new char[] { "\u2564\u2565\u2190\u2563\u2566\u2567\u2191\u2193".charAt(index) };
	}

	// Fixed-point arithmetic with 12 fractional bits
	public static int fixedMul(int value, int factor) {
		// The product is taken in a long, so only the final result has to fit in an int, not the
		// intermediate. Example: 8192 (2.0) times 6144 (1.5) is 50331648, and shifting right by 12
		// gives 12288 (3.0).
		return (int) ((long) value * factor >> 12);
	}

	public static int fixedDiv(int value, int divisor) {
		// Shifting left by 24 and dividing leaves 24 fractional bits; shifting right by 12 brings
		// the quotient back to 12 bits. Example: 12288 (3.0) over 8192 (2.0) gives 6144 (1.5). A
		// zero divisor throws ArithmeticException.
		return (int) ((((long) value << 24) / (long) divisor) >> 12);
	}

	// Reduces the value modulo 25734, the fixed-point value of 2*pi
	public static int wrapAngle(int value, int ignored) {
		// Worked example: 30000 gives a quotient of 4775 (about 1.166), whose whole part 1 becomes
		// 4096; 4096 times 25734 is 25734, leaving 4266. Because >> rounds toward negative
		// infinity, a negative input wraps upward: -100 gives 25634. The second argument is never
		// used.
		return value - fixedMul(fixedDiv(value, 25734) >> 12 << 12, 25734);
	}

	public final void addCheatCode(String code) {
		cheatCodes.addElement(code);
        // The maximum only grows; no code is ever removed.
        maxCodeLength = Math.max(code.length(), maxCodeLength);
	}

	public final void setBits(int bits) {
		// Bits are only ever OR-ed in; nothing here clears them.
		menuDirtyParts |= bits;
	}

	public final void setDialogTop(int top) {
        this.dialogRect[0] = 0;
        this.dialogRect[1] = top;
        // The width of 208 matches the right edge drawLabel aligns text to. The height is always
        // 75, and only the top edge varies.
        this.dialogRect[2] = 208;
        this.dialogRect[3] = 75;
    }

    public final void pushState(final int state) {
        // The previous state is read before stackTop moves. Slot 0 holds the base state, so with
        // the ten-entry stack from the no-argument constructor, a tenth push without a pop throws
        // ArrayIndexOutOfBoundsException.
        final int previous = stateStack[stackTop];
        stateStack[++stackTop] = state;
        onStateChange(previous, state);
    }

    public final void replaceState(final int state) {
		// The depth stays the same. Only the top entry is overwritten, and onStateChange still
		// sees the old and new values.
		final int previous = stateStack[stackTop];
        stateStack[stackTop] = state;
        onStateChange(previous, state);
	}

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false);
    }

	public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9) {
        this(false, false, false, false, false, false, false, false, false, false, false);
        // Runs after the chained constructors, so these input fields start at zero whatever those
        // did.
        this.bellFrame = 0;
        this.resultCountdown = 0;
        this.waitressFacing = 0;
        this.wrappedLineCount = 0;
        this.queuedScore = 0;
        this.cursorBlinkTimer = 0;
        this.multiTapTimer = 0;
        this.markerBlink = 0;
        this.animFrame2 = 0;
        this.makingFrame = 0;
        this.dragCooldown = 0;
        this.frameSpeed = 0;
        this.station2Animating = false;
        this.keyHeld = false;
        this.blinkRising = false;
	}

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false);
        this.levelEndTimer = 0;
        this.cursorX = 0;
        this.busy = false;
        this.tutorialStep = 0;
        // The screen starts visible, with cursor, selection and scroll reset.
        this.labelVisible = true;
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32, boolean pad33, boolean pad34, boolean pad35, boolean pad36) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15) {
        this(false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32, boolean pad33, boolean pad34) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false);
    }
	
    public static void drawImage(final Image image, final Graphics graphics,
            final int srcX, final int srcY, final int[] position,
            final int[] size) {
        drawImage(image, graphics, srcX, srcY, position[0], position[1],
                size[0], size[1]);
	}
	
    // Draws the top and bottom sections of the frame image at the same position
    private static void drawFrame(final Graphics graphics, final int x,
            final int y, final int width, final int topHeight, final int bottomHeight) {
        drawImage(balloonImage, graphics, 0, 0, x, y, width, topHeight);
        // The bottom section is taken from row 30 of the frame image.
        drawImage(balloonImage, graphics, 0, 30, x, y, width, bottomHeight);
    }

    public final void onPendingScoreSent(final int low, final int high, final String text) {
        // The arguments are ignored; only the result is reset to -1.
        this.pendingScore = -1;
    }

    protected static int getCustomerPatience(int i) {
        return customerPatience[i];
    }

    public final int getPositionY(int i) {
        return hintPositions[i][1];
    }

	public final int getPositionX(int i) {
		return hintPositions[i][0];
	}

	private int workTime(int station) {
		// Example: a base of 100 with 3 steps at a scale of 10 gives 70.
		return stationWorkTime[station] - stationWorkCut[station] * getItemLevel(stationUpgradeItem[station]);
	}

	public final void onRankingLoaded(int i, GraphicalFont target,
            String s, int i1) {
        this.rankingData = target;
        // Shows whatever screen showWaitScreen stored last. The int and String arguments are not used.
        handleKey(this.nextScreen);
    }

    public final void showWaitScreen(int nextScreen, int screenArg) {
        this.nextScreen = nextScreen;
        this.requestState = screenArg;
        // Screen 26 is shown first. The stored nextScreen is only shown later, by onRankingLoaded.
        handleKey(26);
    }
	
	public final void sizeChanged(int width, int height) {
	}
	
	private void drawItem(Graphics graphics, int index) {
		drawRegion(graphics, getStationPosition(index), getStationSize(index));
	}
	
	protected final void setItems(int[] items) {
        this.highScores = items;
        // -1 marks no item, so no index from the previous list can point into the new array.
        this.playerBestScore = -1;
        this.playerRank = -1;
	}
	
    protected final void openPauseMenu(boolean canRestart) {
        this.restartOffered = canRestart;
        // Every call also pushes state 7, so each call adds one level to the state stack.
        pushState(7);
	}
	
	public static void setRectEntry(int index, int x, int y, int width, int height) {
        slotRects[index][0] = x;
        slotRects[index][1] = y;
        slotRects[index][2] = width;
        slotRects[index][3] = height;
	}
	
    public final void setStationOpen(int station, boolean open) {
        openStations[station] = open;
	}

    private final void drawLabel(Graphics graphics, GraphicalFont component) {
        graphics.setColor(0);
        // Bottom-aligns the lines of the first item against y = 208. Example: lineHeight 12 and 2
        // lines start at 184.
        int start = 208 - lineHeight * component.getGlyphs()[0].length;
        drawTextLines(graphics, font, 3, component.getGlyphs()[0], 0, start, 208, getScrollOffset(), getVisibleRows(),
                true);
    }
	
	protected GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false);
	}
	
	protected GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23) {
        // The forwarding chain from here reaches the 28-argument constructor, so the canvas is
        // created before lastTime is set.
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false);
        // -1 marks that no time has been recorded yet.
        this.startTime = -1;
        this.pendingState = 0;
        new Object();
	}

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32, boolean pad33, boolean pad34, boolean pad35) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false);
    }
	
	protected GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27) {
        // Passing false to GameCanvas keeps key events delivered to the key callbacks.
        super(false);
        ((Canvas) this).setFullScreenMode(true);
	}
	
	// Draws a top, middle and bottom slice; the heights of the outer slices come from bits 8-15 of their ids
	public final void drawTiled(Graphics graphics, Image image, int top,
            int middle, int bottom, int y, int x, int middleHeight, int mode) {
        // Example: a top id of 0x0400 gives 4 * 5 = 20 pixels, drawn from y - 20 down to y. The
        // bottom slice starts at y + middleHeight.
        int topHeight = (top >> 8 & 0xff) * 5;
        drawTiled(image, graphics, top, y - topHeight, x, topHeight, mode);
        drawTiled(image, graphics, middle, y, x, middleHeight, mode);
        drawTiled(image, graphics, bottom, y + middleHeight, x,
                (bottom >> 8 & 0xff) * 5, mode);
    }

    private static char[][] labelWithValue(final char[] label, final int value) {
        // Returns two lines: a fresh copy of the label, and the value in decimal. Example: "HP"
        // and -5 give "HP" and "-5".
        final char[][] lines = new char[2][];
        final StringBuffer buffer = new StringBuffer();
        buffer.append(label);
        lines[0] = buffer.toString().toCharArray();
        lines[1] = String.valueOf(value).toCharArray();
        return lines;
    }

    /** Takes the next station from the walk queue and builds the waitress's step-by-step path to it (around table 10 if open). */
    private void computePath() {
        int id = -1;
        // walkQueue is the walk queue, walkQueueHead the next entry to take, walkQueueSize the number queued.
        if (walkQueueHead < walkQueueSize) {
            id = walkQueue[walkQueueHead];
            walkQueue[walkQueueHead] = -1;
            walkQueueHead++;
            // Once the queue is drained it is rewound, so useStation refills it from index 0.
            if (walkQueueHead == walkQueueSize) {
                walkQueueSize = 0;
                walkQueueHead = 0;
            }
        }
        if (id != -1) {
            // A request for the place where the waitress already stands acts at once, without a path.
            boolean arrived = destination == id;
            if (!arrived) {
                int from = destination;
                int[][] path;
                if (openStations[10]) {
                    // Table 10 stands in the middle of the floor. When the start and the end lie on
                    // the same side of it (their outcodes share a bit) the walk is straight;
                    // otherwise it goes through one or two of the corners 3 px outside its lower half.
                    int count = 0;
                    int[][] pathBuf = new int[3][2];
                    pathBuf[0] = getWalkTarget(from);
                    int[] target = getWalkTarget(id);
                    int[] origin = getStationPosition(10);
                    int[] size = getStationSize(10);
                    int[][] corners = {
                        {
                            origin[0] - 3, origin[1] + (size[1] >> 1) - 3
                        }, {
                            origin[0] + size[0] + 3, origin[1] + (size[1] >> 1) - 3
                        }, {
                            origin[0] - 3, origin[1] + size[1] + 3
                        }, {
                            origin[0] + size[0] + 3, origin[1] + size[1] + 3
                        }
                    };
                    int x0 = origin[0] + 2;
                    int x1 = origin[0] + size[0] - 2;
                    int y0 = origin[1] + (size[1] >> 1) + 2;
                    int y1 = origin[1] + size[1] - 2;
                    // Points are waitress positions; they are tested at their feet (+12 across,
                    // + box height down), and a corner is turned back into a position the same way.
                    if ((computeOutcode(pathBuf[0][0] + 12, pathBuf[0][1] + getWaitressHeight(), x0, x1, y1, y0)
                            & computeOutcode(target[0] + 12, target[1] + getWaitressHeight(), x0, x1, y1, y0)) == 0) {
                        int cornerIdx = 0;
                        int found = 0;
                        for (int k = 0; k < corners.length; k++) {
                            if ((computeOutcode(pathBuf[0][0] + 12, pathBuf[0][1] + getWaitressHeight(), x0, x1, y1, y0)
                                    & computeOutcode(corners[k][0], corners[k][1], x0, x1, y1, y0)) != 0) {
                                if ((computeOutcode(corners[k][0], corners[k][1], x0, x1, y1, y0)
                                        & computeOutcode(target[0] + 12, target[1] + getWaitressHeight(), x0, x1, y1, y0)) != 0) {
                                    // one corner sees both ends
                                    found = 1;
                                    cornerIdx = k;
                                    pathBuf[1][0] = corners[k][0] - 18 + 3 + 1;
                                    pathBuf[1][1] = corners[k][1] - getWaitressHeight();
                                    count = 1;
                                    break;
                                }
                                cornerIdx = k;
                            }
                        }
                        if (found == 0) {
                            // The last corner seen from the start, then a corner in the same row or
                            // column that sees the target.
                            count++;
                            pathBuf[count][0] = corners[cornerIdx][0] - 18 + 3 + 1;
                            pathBuf[count][1] = corners[cornerIdx][1] - getWaitressHeight();
                            for (int k = 0; k < corners.length; k++) {
                                if (k != cornerIdx && (computeOutcode(pathBuf[count][0] + 12, pathBuf[count][1] + getWaitressHeight(), x0, x1, y1, y0)
                                        & computeOutcode(corners[k][0], corners[k][1], x0, x1, y1, y0)) != 0
                                        && (computeOutcode(corners[k][0], corners[k][1], x0, x1, y1, y0)
                                        & computeOutcode(target[0] + 12, target[1] + getWaitressHeight(), x0, x1, y1, y0)) != 0
                                        && (corners[k][0] == corners[cornerIdx][0] || corners[k][1] == corners[cornerIdx][1])) {
                                    count++;
                                    pathBuf[count][0] = corners[k][0] - 18 + 3 + 1;
                                    pathBuf[count][1] = corners[k][1] - getWaitressHeight();
                                    break;
                                }
                            }
                        }
                    }
                    int j = 0;
                    count++;
                    path = new int[count + 1][];
                    for (; j < count; j++) {
                        path[j] = pathBuf[j];
                    }
                    path[j] = target;
                } else {
                    path = new int[][]{
                        getWalkTarget(from), getWalkTarget(id)
                    };
                }
                // Waypoints in 20.12 fixed point, and the path length up to each waypoint.
                int n = 0;
                int length = path.length;
                int[] pointX = new int[length];
                int[] pointY = new int[length];
                int[] distances = new int[length];
                for (; n < length; n++) {
                    pointX[n] = path[n][0] << 12;
                    pointY[n] = path[n][1] << 12;
                    if (n > 0) {
                        int dx = pointX[n] - pointX[n - 1];
                        int dy = pointY[n] - pointY[n - 1];
                        int sumSq = fixedMul(dx, dx) + fixedMul(dy, dy);
                        // fixed-point square root by 8 Newton steps
                        int root = sumSq + 4096 >> 1;
                        int iter = 0;
                        while (iter < 8) {
                            iter++;
                            root = root + fixedDiv(sumSq, root) >> 1;
                        }
                        distances[n] = root + distances[n - 1];
                    }
                }
                // Step per frame: 4 px, plus 20% of that per level of upgrade 0.
                int step = 16384 + fixedDiv(fixedMul(fixedMul(20 << 12, getItemLevel(0) << 12), 16384), 100 << 12);
                int index = 0;
                int total = fixedDiv(distances[length - 1], step) >> 12;
                int[][] samples = new int[total][2];
                // lastPathSegment is the segment of the last sample; pathIndices[s] the first sample of
                // segment s (the walker turns there), pathIndices[s + 1] its last.
                lastPathSegment = 0;
                pathIndices[0] = 0;
                int pos = 0;
                int seg = 0;
                for (; index < total; index++) {
                    if (lastPathSegment != seg) {
                        seg++;
                        pathIndices[seg] = index;
                    }
                    int[] sample = new int[2];
                    int totalLength = distances[distances.length - 1];
                    if (pos < totalLength) {
                        int wrapped;
                        if (pos >= 0) {
                            if (pos >= totalLength) {
                                wrapped = pos % totalLength;
                            } else {
                                wrapped = pos;
                            }
                        } else {
                            wrapped = (pos % totalLength + totalLength) % totalLength;
                        }
                        // binary search for the segment holding distance wrapped
                        int lo = 1;
                        int hi = distances.length;
                        int mid;
                        for (mid = hi + 1 >> 1; lo < mid; mid = lo + mid >> 1) {
                            if (distances[mid - 1] >= wrapped) {
                                if (distances[mid - 1] <= wrapped) {
                                    lo = mid;
                                }
                            } else {
                                lo = mid;
                                mid = hi;
                            }
                            hi = mid;
                        }
                        lastPathSegment = mid - 1;
                        int seg0 = lastPathSegment;
                        int seg1 = seg0 + 1;
                        int frac = fixedDiv(wrapped - distances[seg0], distances[seg1] - distances[seg0]);
                        int x = pointX[seg0] + fixedMul(pointX[seg1] - pointX[seg0], frac) >> 12;
                        int y = pointY[seg0] + fixedMul(pointY[seg1] - pointY[seg0], frac) >> 12;
                        sample[0] = x;
                        sample[1] = y;
                    } else {
                        sample[1] = -1;
                        sample[0] = -1;
                    }
                    samples[index] = sample;
                    pos += step;
                    if (index == total - 1) {
                        pathIndices[seg + 1] = index;
                    }
                }
                pathPoints = samples;
                destination = id;
                walkMode = 1;
                pathStep = 0;
                return;
            }
            arriveAt(destination);
            return;
        }
        walkMode = 0;
    }

    /**
     * Returns template with every placeholder replaced by value, its digits grouped by groupSep in
     * threes and led by minusChars when negative (no sign when positive; whole amounts need no
     * decimalSep). Without a placeholder in template the number is appended.
     */
    public static String formatNumber(int value, char[] template, String placeholder, char[] plusChars, char[] minusChars, char groupSep, char decimalSep) {
        // long so that Integer.MIN_VALUE keeps its magnitude
        long magnitude = value < 0 ? -(long) value : (long) value;
        String digits = Long.toString(magnitude);
        StringBuffer number = new StringBuffer();
        if (value < 0 && minusChars != null) {
            number.append(minusChars);
        }
        // 1234567 becomes 1,234,567: the first group takes the leftover 1 to 3 digits.
        int first = digits.length() % 3;
        if (first == 0) {
            first = 3;
        }
        number.append(digits.substring(0, first));
        for (int i = first; i < digits.length(); i += 3) {
            number.append(groupSep);
            number.append(digits.substring(i, i + 3));
        }

        if (template == null) {
            return number.toString();
        }
        String text = new String(template);
        if (placeholder == null || placeholder.length() == 0 || text.indexOf(placeholder) < 0) {
            return text + number.toString();
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(placeholder, start)) >= 0) {
            result.append(text.substring(start, found));
            result.append(number.toString());
            start = found + placeholder.length();
        }
        result.append(text.substring(start));
        return result.toString();
    }

    /** Leaves a menu screen whose timeout ran out (or that was confirmed on 4/5/6): splash screens go on, the online wait screen 26 gives up its request. */
    public final void handleTimeout(int screenId) {
        switch (screenId) {
            case 4:
            case 5:
                handleKey(6);
                return;
            case 6:
                if (splashImage != null) {
                    splashImage = null;
                }
                if (!isUpgraded()) {
                    if (musicEnabled) {
                        playMenuMusic();
                    }
                    handleKey(7);
                    return;
                }
                replaceState(9);
                return;
            default:
                if (isPlayingNotUpgraded() && screenId == 26) {
                    // The request is dropped, then the failure screen of the request that was
                    // waiting (the screen stored by showWaitScreen) is shown.
                    resetRequestQueue();
                    switch (nextScreen) {
                        case 0:
                        case 38:
                            handleKey(37);
                            return;
                        case 3:
                            handleKey(42);
                            return;
                        case 27:
                            onNicknameError(-1, -1);
                            return;
                        case 29:
                        case 30:
                            onLoginFailed(-1, null, -1);
                            return;
                        case 34:
                            handleKey(36);
                            return;
                        case 47:
                        case 48:
                            handleKey(49);
                            return;
                        default:
                            return;
                    }
                }
                return;
        }
    }

    /** Fills level-select preview slot 0/1/2 (level before/at/after levelCursor): its frame colour and lock flag. */
    private void loadPreview(int slot) {
        int level;
        if (slot == 0) {
            // Neighbours wrap around: before 0 comes 39, and after 39 comes 0.
            if (levelCursor == 0) {
                level = 39;
            } else {
                level = levelCursor - 1;
            }
        } else if (slot == 2) {
            if (levelCursor == 39) {
                level = 0;
            } else {
                level = levelCursor + 1;
            }
        } else {
            level = levelCursor;
        }
        // The frame colour alternates every 5 levels, with another pair of colours from level 20 on.
        previewColors[slot] = level >= 20 ? ((level / 5 & 1) != 0 ? 437061125 : 436733445)
                : ((level / 5 & 1) == 0 ? 336070149 : 336397829);
        // Levels beyond the highest one reached (highestLevel) are locked.
        if (level <= highestLevel) {
            previewLocked[slot] = false;
        } else {
            previewLocked[slot] = true;
        }
    }

    /** Reacts to a mode change from one mode to another: queues the loading steps and opens the first screen of the new mode. */
    private void onStateChange(int from, int to) {
        switch (to) {
            case 1:
                // boot: operator, languages and fonts, sounds, images, settings, cheats, catalog,
                // records "b" and "a", then the common tail below
                enqueueLoadStep(8);
                enqueueLoadStep(12);
                enqueueLoadStep(2);
                enqueueLoadStep(13);
                enqueueLoadStep(1);
                enqueueLoadStep(14);
                enqueueLoadStep(3);
                enqueueLoadStep(10);
                enqueueLoadStep(9);
                break;
            case 2:
            case 3:
                leftLabel = null;
                rightKeyLabel = null;
                // Leaving a game: free its images, drop the in-game text bank and reload the menu
                // texts.
                if (from == 8 || from == 7 || from == 19 || from == 18 || from == 9 || from == 17 || from == 13
                        || from == 14 || from == 15) {
                    freeImages(true, false);
                    clearTextCache(2);
                    markSeen();
                    enqueueLoadStep(4);
                    enqueueLoadStep(15);
                }
                if (to == 2 && from != 3 && musicEnabled) {
                    playMenuMusic();
                }
                return;
            case 4:
                if (from == 6 || from == 16 || from == 2 || from == 5) {
                    handleKey(7);
                }
                if (from == 1) {
                    if (logoImage != null) {
                        logoImage = null;
                    }
                    // Without a language choice, language 0 is used when the choice is not
                    // offered. Otherwise screen 1 asks for it first; screen 2 is the sound prompt.
                    if (hasLanguageChoice() && languageIndex == -1 && !offersLanguageOption() || !hasLanguageChoice()) {
                        setLocale(0);
                    }
                    if (hasLanguageChoice() && languageIndex == -1) {
                        handleKey(1);
                    } else {
                        handleKey(2);
                    }
                }
                if (from == 10) {
                    handleKey(8);
                }
                if (from == 11) {
                    handleKey(2);
                }
                if (from == 12) {
                    // the menu screen that was showing when the game was interrupted
                    handleKey(pausedScreen);
                }
                return;
            case 5:
                if (!isPlayingNotUpgraded()) {
                    handleKey(14);
                    return;
                }
                if (onlineMode != 2) {
                    handleKey(47);
                    return;
                }
                showWaitScreen(47, 7);
                submitScore(lastSubmittedScore);
                return;
            case 6:
                // level select
                openLevelSelect();
                return;
            case 7:
                if (from != 9 && from != 17 && from != 18 && from != 19 && from != 8 && from != 13 && from != 14
                        && from != 15) {
                    return;
                }
                if (musicEnabled) {
                    stopSound();
                }
                handleKey(43);
                return;
            case 8:
                if (from == 7 || from == 14 || from == 15) {
                    markSeen();
                }
                // The three loading modes each lead to one part of the level; otherwise entryKind
                // tells how the game was entered.
                if (from == 17) {
                    openStore(false);
                    return;
                }
                if (from == 18) {
                    startMode(2);
                    return;
                }
                if (from == 19) {
                    startKitchen();
                    return;
                }
                switch (entryKind) {
                    case 0:
                        startMode(1);
                        return;
                    case 1:
                    case 3:
                        resumeLevel();
                        return;
                    case 2:
                        resumeFromPause();
                        return;
                    case 4:
                        enterLevelLoading();
                        return;
                    default:
                        return;
                }
            case 9:
                markSeen();
                if (from == 4) {
                    // entering a game from the menus: the menu text bank is not needed
                    clearTextCache(1);
                }
                if ((from == 14 || from == 15) && musicEnabled && (currentLevel != 20 || restaurant == 1)) {
                    startMusic();
                }
                if ((from == 4 || from == 6) && musicEnabled) {
                    startMusic();
                }
                if (from != 7) {
                    // record "a" is read again (step 9) by the next loading mode
                    needsRefresh = entryKind == 1 || from == 6 && currentLevel == highestLevel || from != 6 && entryKind == 4;
                }
                // the in-game text bank is loaded (step 6) by the next loading mode
                reloadPending = from == 4 || from == 6 || from == 5 || from == 7;
                leftLabel = null;
                rightKeyLabel = null;
                return;
            case 10:
            case 11:
                break;
            case 12:
                handleKey(3);
                return;
            case 13: {
                int score = getTotalScore(false);
                boolean waitingForServer;
                if (isPlayingNotUpgraded()) {
                    if (!confirmed) {
                        waitingForServer = true;
                        // screens 48 to 50 go on to the results (mode 14) when done
                        returnState = 14;
                        recordHighScore(playerName, score);
                    } else {
                        waitingForServer = false;
                        pendingScore = score;
                    }
                } else {
                    recordHighScore(playerName, score);
                    waitingForServer = false;
                }
                if (!waitingForServer) {
                    saveGame(-1);
                    replaceState(14);
                }
                return;
            }
            case 14:
                handleKey(getDayEndScreen());
                return;
            case 15:
                handleKey(54);
                return;
            case 18:
                enqueueLoadStep(6);
                if (needsRefresh) {
                    enqueueLoadStep(9);
                    needsRefresh = false;
                }
                // falls through: 18 also loads what 16 loads
            case 16:
                leftLabel = null;
                rightKeyLabel = null;
                enqueueLoadStep(16);
                enqueueLoadStep(28);
                enqueueLoadStep(15);
                if ((from == 14 || from == 15) && musicEnabled) {
                    playMenuMusic();
                }
                return;
            case 17:
                if (needsRefresh) {
                    enqueueLoadStep(9);
                    needsRefresh = false;
                }
                enqueueLoadStep(6);
                enqueueLoadStep(17);
                enqueueLoadStep(18);
                enqueueLoadStep(16);
                enqueueLoadStep(19);
                enqueueLoadStep(15);
                return;
            case 19:
                enqueueLoadStep(6);
                if (needsRefresh) {
                    enqueueLoadStep(9);
                    needsRefresh = false;
                }
                enqueueLoadStep(20);
                enqueueLoadStep(21);
                enqueueLoadStep(22);
                enqueueLoadStep(27);
                enqueueLoadStep(23);
                enqueueLoadStep(17);
                enqueueLoadStep(18);
                enqueueLoadStep(24);
                enqueueLoadStep(26);
                enqueueLoadStep(25);
                enqueueLoadStep(19);
                enqueueLoadStep(15);
                return;
            default:
                return;
        }
        // modes 1, 10 and 11: texts (bank 0), soft-key labels, menu texts (bank 1), pause
        enqueueLoadStep(0);
        enqueueLoadStep(11);
        enqueueLoadStep(4);
        enqueueLoadStep(15);
    }

    /** Redraws the kitchen stations from..to over the back buffer: those ready, dirty or animating (0, 1, 7), or all on a full repaint. */
    private void paintStations(Graphics g, int from, int to) {
        for (int id = from; id <= to; id++) {
            if (!isActorReady(id) && !dirtyFlags[id]) {
                // stations 0, 1 and 7 animate while they are working
                boolean forced = false;
                if (isStationWorking(id)) {
                    forced = id < 2 || id == 7;
                }
                if (!forced && !needsRefresh) {
                    continue;
                }
            }
            switch (id) {
                case 0:
                case 1:
                case 2:
                    drawTopStation(g, id);
                    break;
                case 3:
                    drawStatusBar(g);
                    break;
                case 7:
                case 8:
                case 9:
                    drawBottomStation(g, id - 7);
                    break;
                default:
                    break;
            }
        }
    }

    /** Stops the sound playing when the loop suspends and drops the alert it may have cut short. */
    final void pauseSounds() {
        stopSound();
        // The 2-second alert timer and flags would otherwise hold back the next station alert.
        alertTimer = 0L;
        finished = false;
        cuePlaying = false;
    }

    /** Frees the level images (shared: also the station/table sheets; buffer: also the back buffer). */
    protected final void releaseImages(boolean shared, boolean buffer) {
        // Same method as freeImages(firstPass, immediate), which nothing else calls.
        freeImages(shared, buffer);
    }

    /** Suspend step of the run loop: loading modes restart, a splash or prompt screen is parked in the paused mode 12, and a game goes to the pause menu. */
    private void saveState() {
        int mode = currentMode();
        switch (mode) {
            case 2:
            case 3:
            case 16:
                // Re-entering the loading mode queues its steps again; loaded images are kept.
                replaceState(mode);
                return;
            case 4: {
                int screen = currentScreenId;
                if (screen != 4 && screen != 6 && screen != 5 && screen != 2) {
                    break;
                }
                // onStateChange shows this screen again when mode 12 is left
                pausedScreen = screen;
                pushState(12);
                break;
            }
            case 8:
            case 9:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19: {
                if (mode == 17) {
                    releaseImages();
                }
                if (mode == 19) {
                    freeImages(true, true);
                }
                if (mode == 18) {
                    releaseIcon();
                }
                if (pendingSteps > 0) {
                    // The loading bar keeps its position while the rest of the queue is dropped;
                    // returning to the loading mode queues the steps again from there.
                    bonusValue += fixedDiv(fixedMul(4096 - bonusValue, queuedSteps - pendingSteps << 12),
                            queuedSteps << 12);
                    progressHeld = true;
                    pendingSteps = 0;
                }
                // The pause menu offers "Restart" except over the result screens.
                boolean canRestart = mode != 13 && mode != 14 && mode != 15;
                openPauseMenu(canRestart);
                return;
            }
            default:
                break;
        }
        markScreenDirty();
    }

    /** Sets the in-game sub-state read by the mode-8 loop and paint (2 briefing, 3 store, 4 kitchen, 5 level over). */
    public final void setState(int state) {
        this.state = state;
    }

    /** Sets the level clock hand (angleSin/angleCos, drawn by drawClockHand) from the remaining level time. */
    final void updateClock(long time) {
        // time counts down from levelRecord.actionA (the level length) to 0; the hand goes round once.
        setClockHand(time);
    }

    /** Opens the level select (mode 6): cursor on the highest level reached, three previews, caption, panel and soft keys. */
    public final void openLevelSelect() {
        // A game continued after a restart has no upgrade arrays yet: fresh ones, in the phase of
        // the highest level reached.
        if (itemLevels == null) {
            setRestaurant(-1);
            setRestaurant(highestLevel >= 20 ? 1 : 0);
        }
        // The cursor is clamped to the last of the 40 levels (0..39).
        levelCursor = Math.min(highestLevel, 39);
        // Previous (0), current (1) and next (2) level, in that order.
        loadPreview(0);
        loadPreview(1);
        loadPreview(2);
        // The cursor level is never locked, so "play" is offered.
        canPlayLevel = true;
        markLevelSelectDirty();
        // The middle preview frame: 85 px square, centred, 15 px above the 70 px side slots.
        setRectEntry(2, 208 - 85 >> 1, (208 >> 1) - 70 + 5 - 15, 85, 85);
        // The 75 px panel sits on top of the soft-key strip.
        setDialogTop(208 - getSoftKeyBarHeight() - 75);
        titleText = getText(65667);
        // The toggles and arrows are centred in the panel below its 25 px top strip.
        toggleRowY = dialogRect[1] + 25 + (dialogRect[3] - 25 - 5 >> 1);
        setLevelCaption(levelCursor);
        ensureBuffer();
        drawLegs();
        leftLabel = playLabel;
        rightKeyLabel = backLabel;
    }

    /** Enters the game: 1 = new game (level 0, fresh store upgrades, then its loading mode); 2 = the level briefing (state 2) for currentLevel. */
    final void startMode(int kind) {
        if (kind == 1) {
            currentLevel = 0;
            // fresh upgrade counters, then the phase-0 limits of the first restaurant
            setRestaurant(-1);
            setRestaurant(0);
            // level 0 goes through loading mode 18 to the briefing
            enterLevelLoading();
            return;
        }
        // One briefing text for every fifth level (0, 5, ... 40), paged with UP/DOWN in the
        // 158 px wide popup that paint draws at x 25 from y 10, inside the note that ends at y 118.
        setText(getText(131301 + currentLevel / 5), 158, 105, 3, null, false);
        leftLabel = okLabel;
        rightKeyLabel = null;
        setState(2);
    }

    /** Opens the store (state 3). keepMode (back from the pause menu) keeps the info page and the upgrade marks; otherwise the info page opens on the first store (level 1) with the tutorial on. */
    final void openStore(boolean keepMode) {
        previousItem = 0;
        selectedItem = 0;
        int newMode;
        if (!keepMode) {
            newMode = currentLevel == 1 && tutorialEnabled ? 2 : 0;
        } else {
            newMode = this.mode == 2 ? 2 : 0;
        }
        // "play" leaves the store; the info page is closed with FIRE first
        if (newMode != 2) {
            leftLabel = playLabel;
        } else {
            leftLabel = null;
        }
        rightKeyLabel = null;
        // Slots 0 and 4 wait off screen, 1 and 3 just outside the edges; slot 2 is the larger
        // centred frame, raised 15 px.
        int gap = 208 - 70 >> 1;
        int top = (208 >> 1) - 70 + 5;
        setRectEntry(0, -70 - gap - 70, top, 70, 70);
        setRectEntry(1, -70, top, 70, 70);
        setRectEntry(2, 208 - 85 >> 1, top - 15, 85, 85);
        setRectEntry(3, 208, top, 70, 70);
        setRectEntry(4, 208 + 70 + gap, top, 70, 70);
        setDialogTop(208 - getSoftKeyBarHeight() - 75);
        drawLegs();
        // item 5 depends on station 10 being open
        clearFlags();
        handleTick(currentLevel);
        if (!keepMode) {
            // no purchase made in this visit yet
            clearVisitPurchases();
            // nextItemLevels is the level the next purchase reaches; an item at its limit keeps its count,
            // so isCounterReached marks it only once it was bought in this visit.
            for (int i = 0; i < itemLevels.length; i++) {
                if (itemLevels[i] >= itemMaxLevels[i]) {
                    nextItemLevels[i] = itemLevels[i];
                } else {
                    nextItemLevels[i] = itemLevels[i] + 1;
                }
            }
        }
        setItemText(newMode == 2);
        setMode(newMode);
        setState(3);
    }

    /** Starts the kitchen (state 4) for currentLevel: stations, customers, level record, per-level counters, walk queue and tutorial step. */
    final void startKitchen() {
        if (stations == null) {
            stations = new GraphicalFont[11];
            for (int i = 0; i < 11; i++) {
                stations[i] = new GraphicalFont(this, i);
            }
        }
        if (customers == null) {
            customers = new GraphicalFont[6];
            for (int i = 0; i < 6; i++) {
                customers[i] = new GraphicalFont(i, this);
            }
        }
        customerTimers = new int[6];
        customerStates = new int[6];
        customerMoods = new int[6];
        customerPhases = new int[6];
        // the tutorial has steps for levels 0 to 2 only; tutorialEnabled is the player's tutorial choice
        tutorialActive = currentLevel <= 2;
        nextLevel = currentLevel + 1;
        initLayout();
        bindLevel(loadLevel(currentLevel));
        resetWaitress();
        refreshStations();
        paintScene();
        leftLabel = null;
        rightKeyLabel = null;
        setState(4);
    }

    /** Continues the game after a level (entryKind 3: the frontier level was won, so the next one is unlocked and saved) or a saved game (entryKind 1), through the level's loading mode. */
    final void resumeLevel() {
        if (entryKind == 3) {
            currentLevel++;
            if (currentLevel > highestLevel) {
                highestLevel = currentLevel;
            }
            saveGame(-1);
        }
        enterLevelLoading();
    }

    /** Back from the pause menu (entryKind 2, set by closePauseMenu): restores the soft keys and layout of the current in-game sub-state. */
    final void resumeFromPause() {
        switch (state) {
            case 2:
                leftLabel = okLabel;
                rightKeyLabel = null;
                break;
            case 3:
                openStore(true);
                break;
            default:
                // The kitchen draws no soft-key labels, and the pause menu does not draw into its
                // back buffer.
                leftLabel = null;
                rightKeyLabel = null;
                break;
        }
    }

    /** Reads the record of a level (length, goal, expert goal, start and drop of the satisfaction %, customer codes and arrival delays) into levelRecord; a read error keeps the previous record. */
    final GraphicalFont loadLevel(int level) {
        // Levels 20-39 are in the second file.
        if (restaurant == 1) {
            level -= 20;
        }
        try {
            DataInputStream in = openResource("/levels" + (restaurant + 1) + ".dat");
            try {
                for (int i = 0; i < level; i++) {
                    in.readShort();
                }
                int skip = in.readShort();
                for (int i = 0; i < skip; i++) {
                    in.read();
                }
                int length = in.readShort() * 20;
                int goal = in.readInt();
                int expertGoal = in.readInt();
                byte startPercent = in.readByte();
                byte dropUnits = in.readByte();
                byte count = in.readByte();
                int[] codes = new int[count];
                int[] delays = new int[count];
                for (int i = 0; i < count; i++) {
                    codes[i] = in.readShort();
                    delays[i] = in.readShort() * 20;
                }
                levelRecord = new GraphicalFont(length, goal, expertGoal, startPercent, dropUnits, count, codes, delays);
            } finally {
                in.close();
                System.gc();
            }
        } catch (Exception e) {
            // the previous record stays
        }
        return levelRecord;
    }

    /** Starts the per-level counters from a level record: customers cleared, arrival schedule (arrivalSchedule), clock, goals, satisfaction, money and the one-shot goal flags. */
    private void bindLevel(GraphicalFont level) {
        int count = level.state;
        for (int i = 0; i < 6; i++) {
            customers[i].clearState();
        }
        arrivalIndex = 0;
        queueSize = 0;
        lastCustomerStep = 0;
        repeatCount = 0;
        levelTimeLeft = level.actionA;
        queue = new int[count];
        // row 0: arrival delays (frames), row 1: customer codes
        arrivalSchedule = new int[][] {level.arrivalDelays, level.customerCodes};
        satisfactionPercent = level.timer;
        patienceStep = level.counter * 20;
        patienceCountdown = patienceStep;
        goalMoney = level.actionB;
        expertGoalMoney = level.cursor;
        levelMoney = 0;
        satisfactionStep = 0;
        satisfactionBonus = 0;
        // customers served and lost
        customersServed = 0;
        customersLost = 0;
        arrivalDelay = arrivalSchedule[0][arrivalIndex];
        arrivalTotal = count;
        setClockHand(levelTimeLeft);
        active = false;
        goalCuePlayed = false;
        expertGoalReached = false;
        expertCuePlayed = false;
        levelEndTimer = 0;
        finished = false;
        cuePlaying = false;
        // the tip screen after this day draws a new tip
        pickNewTip = true;
        alertTimer = 0L;
        sideOrdersToday = 0;
        kitchenJobsToday = 0;
        customersServedToday = 0;
    }

    /** Resets the waitress (walk queue, carried items, path, facing, spot 10) and, with the tutorial on, its first step and bubble for levels 0-2. */
    private void resetWaitress() {
        waitressFacing = 3;
        walkQueue = new int[34];
        carriedItems = new int[2];
        pathIndices = new int[4];
        walkQueueHead = 0;
        walkQueueSize = 0;
        walkQueued = new boolean[15][2];
        lastPathSegment = 0;
        for (int i = 0; i < 34; i++) {
            walkQueue[i] = -1;
        }
        pathCursor = 0;
        walkMode = 0;
        destination = 10;
        pathStep = 0;
        if (tutorialEnabled) {
            hintActive = false;
            tutorialArrow = true;
            if (tutorialActive) {
                switch (currentLevel) {
                    case 0:
                        tutorialStep = 0;
                        hintCount = 0;
                        break;
                    case 1:
                        tutorialStep = 10;
                        hintCount = 9;
                        break;
                    case 2:
                        tutorialStep = 20;
                        hintCount = 13;
                        break;
                    default:
                        break;
                }
            }
        }
        setWaitressPosition(getWalkTarget(10));
    }

    /** Opens stations 1 and 10 as the level allows and starts every station in its kind's state: supply stations full (1000, or 1 for stations 4-5), station 7 giving 2 with upgrade 4. */
    private void refreshStations() {
        clearFlags();
        handleTick(currentLevel);
        for (int i = 0; i < 11; i++) {
            int charges = 0;
            int refill = 1;
            // stationKinds is the station kind table (2 = supply station)
            if (stationKinds[i] != 2) {
                if (i == 7 && getItemLevel(4) > 0) {
                    refill = 2;
                }
            } else {
                charges = 1000;
                if (i >= 4 && i <= 5) {
                    charges = 1;
                }
            }
            stations[i].setState(stationKinds[i], charges, refill);
        }
    }

    /** Places the kitchen: stations 0-2 along the top, 3-6 down the right, 7-9 along the bottom, 10 in the middle, tables 11-14 down the left; sizes and offsets in 5 px units. */
    private void initLayout() {
        dirtyFlags = new boolean[11];
        markDirty(9);
        ensureBuffer();
        layoutBoxes = new int[9][15][2];
        waitressBox = new int[4];
        barLengths = new int[2];
        bubblePositions = new int[6][2];
        waitressBox[2] = 30;
        waitressBox[3] = 60;
        barLengths[0] = 35;
        barLengths[1] = 30;
        int overflow = 140 + bottomCornerHeight * 5 - 208;
        if (overflow > 0) {
            int shrink;
            if (overflow % 5 == 0) {
                shrink = overflow / 5;
            } else {
                shrink = overflow / 5 + 1;
            }
            bottomCornerRect |= bottomCornerHeight - shrink;
            bottomRightCornerRect |= bottomCornerHeight - shrink;
            bottomPanelRect |= 9 - shrink;
            wallBottom = 35;
        } else {
            bottomCornerRect |= bottomCornerHeight;
            bottomRightCornerRect |= bottomCornerHeight;
            bottomPanelRect |= 9;
            wallBottom = 208 * 20 / 100;
        }
        int rowHeight = (208 - wallBottom - 15 - (bottomPanelRect & 255) * 5) / 4;
        if (rowHeight < 30) {
            rowHeight = 30;
        }
        int maxHintY = 208 - (bottomPanelRect & 255) * 5 - 40;
        int top = wallBottom + 15;
        int row = 0;
        int rightSlot = 3;
        // tables 11-14 on the left, stations 3-6 level with them on the right
        for (int leftSlot = 11; leftSlot < 15; leftSlot++) {
            layoutBoxes[7][leftSlot][0] = 20;
            layoutBoxes[7][leftSlot][1] = 60;
            int rowY = top + row * rowHeight;
            layoutBoxes[2][leftSlot][1] = rowY;
            layoutBoxes[0][leftSlot][1] = rowY;
            layoutBoxes[2][rightSlot][1] = rowY;
            layoutBoxes[0][rightSlot][1] = rowY;
            layoutBoxes[3][leftSlot][0] = 35;
            layoutBoxes[1][leftSlot][0] = 35;
            layoutBoxes[3][rightSlot][0] = 35;
            layoutBoxes[1][rightSlot][0] = 35;
            // the side walls lean inwards towards the top
            int inset = getInset(top + (rowHeight << 2) - rowY);
            layoutBoxes[2][leftSlot][0] = layoutBoxes[0][leftSlot][0] = inset + 20;
            layoutBoxes[2][rightSlot][0] = layoutBoxes[0][rightSlot][0] = 208 - layoutBoxes[3][leftSlot][0] - inset;
            layoutBoxes[3][leftSlot][1] = rowHeight;
            layoutBoxes[1][leftSlot][1] = rowHeight;
            layoutBoxes[3][rightSlot][1] = rowHeight;
            layoutBoxes[1][rightSlot][1] = rowHeight;
            layoutBoxes[6][leftSlot][1] = layoutBoxes[0][leftSlot][1] - 20;
            layoutBoxes[6][leftSlot][0] = inset;
            bubblePositions[leftSlot - 11][0] = layoutBoxes[0][leftSlot][0] * 80 / 100 + inset;
            bubblePositions[leftSlot - 11][1] = layoutBoxes[0][leftSlot][1];
            layoutBoxes[8][leftSlot][0] = layoutBoxes[0][leftSlot][0] + layoutBoxes[1][leftSlot][0] - 10 - 5;
            layoutBoxes[8][leftSlot][1] = layoutBoxes[0][leftSlot][1] - (waitressBox[3] - layoutBoxes[1][leftSlot][1] >> 1);
            row++;
            rightSlot++;
        }
        int topWidth = 0;
        for (int slot = 0; slot <= 2; slot++) {
            topWidth += (getItemFrame(slotTypes[slot]) >> 8 & 255) * 5;
        }
        int x = layoutBoxes[2][11][0] + 40;
        int spare = 208 - x - 40 - topWidth;
        int gap = spare / 4;
        if (gap < 0) {
            gap = 0;
            x += spare / 2;
        }
        for (int slot = 0; slot <= 2; slot++) {
            int width = (getItemFrame(slotTypes[slot]) >> 8 & 255) * 5;
            int height = (getItemFrame(slotTypes[slot]) & 255) * 5;
            layoutBoxes[3][slot][0] = width;
            layoutBoxes[1][slot][0] = width;
            layoutBoxes[3][slot][1] = height;
            layoutBoxes[1][slot][1] = height;
            layoutBoxes[2][slot][0] = x;
            layoutBoxes[0][slot][0] = x;
            layoutBoxes[0][slot][1] = layoutBoxes[2][slot][1] = top - height;
            x += width + gap;
            if (slot <= 1) {
                // the ovens' flame and progress bar
                layoutBoxes[5][slot][0] = 25;
                layoutBoxes[5][slot][1] = 10;
                layoutBoxes[4][slot][0] = layoutBoxes[2][slot][0] + 5;
                layoutBoxes[4][slot][1] = layoutBoxes[2][slot][1] + 15;
            }
            layoutBoxes[8][slot][0] = layoutBoxes[2][slot][0] + layoutBoxes[3][slot][0] - (waitressBox[2] >> 1) - 10;
            layoutBoxes[8][slot][1] = layoutBoxes[2][slot][1] + 10;
            if (slot == 2) {
                layoutBoxes[8][slot][0] = layoutBoxes[2][slot][0] - (waitressBox[2] >> 1) - 10;
                layoutBoxes[8][slot][1] = layoutBoxes[2][slot][1] + 10;
            }
        }
        layoutBoxes[3][3][0] = 25;
        layoutBoxes[1][3][0] = 25;
        layoutBoxes[3][3][1] = 30;
        layoutBoxes[1][3][1] = 30;
        layoutBoxes[8][3][0] = layoutBoxes[2][3][0] - waitressBox[2] - 5;
        layoutBoxes[8][3][1] = layoutBoxes[2][3][1] - (waitressBox[3] - layoutBoxes[3][3][1] >> 1);
        int tableIdx = 1;
        for (int iconSlot = 4; iconSlot <= 6; iconSlot++, tableIdx++) {
            if (iconSlot != 6) {
                layoutBoxes[5][iconSlot][0] = (stationIcons[tableIdx] >> 8 & 255) * 5;
                layoutBoxes[5][iconSlot][1] = (stationIcons[tableIdx] & 255) * 5;
            } else {
                int value = getItemFrame(stationIcons[tableIdx]);
                layoutBoxes[5][iconSlot][0] = (value >> 8 & 255) * 5;
                layoutBoxes[5][iconSlot][1] = (value & 255) * 5;
            }
            layoutBoxes[4][iconSlot][0] = layoutBoxes[2][iconSlot][0]
                    + (layoutBoxes[3][iconSlot][0] - layoutBoxes[5][iconSlot][0]) / 2;
            layoutBoxes[4][iconSlot][1] = layoutBoxes[2][iconSlot][1]
                    + (layoutBoxes[3][iconSlot][1] - layoutBoxes[5][iconSlot][1]) / 2 + 1;
            layoutBoxes[8][iconSlot][0] = layoutBoxes[2][iconSlot][0] - waitressBox[2] - 5;
            layoutBoxes[8][iconSlot][1] = layoutBoxes[2][iconSlot][1] - (waitressBox[3] - layoutBoxes[3][iconSlot][1] >> 1);
        }
        int bottomWidth = 0;
        for (int i = 0; i <= 2; i++) {
            if (i != 2) {
                bottomWidth += (getItemFrame(bottomStationFrames[i]) >> 8 & 255) * 5;
            } else {
                bottomWidth += (bottomStationFrames[i] >> 8 & 255) * 5;
            }
        }
        int barGap = (208 - bottomWidth - 20 - 50) / 4;
        int barX = 208 - 25;
        // stations 7-9 from right to left on the bottom panel
        for (int barSlot = 7, colorIdx = 0; barSlot <= 9; barSlot++, colorIdx++) {
            int barWidth;
            int barHeight;
            if (barSlot != 9) {
                barWidth = (getItemFrame(bottomStationFrames[colorIdx]) >> 8 & 255) * 5;
                barHeight = (getItemFrame(bottomStationFrames[colorIdx]) & 255) * 5;
            } else {
                barWidth = (bottomStationFrames[colorIdx] >> 8 & 255) * 5;
                barHeight = (bottomStationFrames[colorIdx] & 255) * 5;
            }
            barX -= barWidth + barGap;
            layoutBoxes[2][barSlot][0] = barX;
            layoutBoxes[0][barSlot][0] = barX;
            layoutBoxes[4][barSlot][0] = barX;
            layoutBoxes[0][barSlot][1] = layoutBoxes[2][barSlot][1] = 208 - (bottomPanelRect & 255) * 5;
            layoutBoxes[3][barSlot][0] = barWidth;
            layoutBoxes[1][barSlot][0] = barWidth;
            layoutBoxes[5][barSlot][0] = barWidth;
            layoutBoxes[1][barSlot][1] = 20;
            layoutBoxes[3][barSlot][1] = barHeight;
            layoutBoxes[5][barSlot][1] = barHeight;
            layoutBoxes[4][barSlot][1] = layoutBoxes[0][barSlot][1] + 20 - layoutBoxes[5][barSlot][1];
            if (barSlot != 7) {
                layoutBoxes[8][barSlot][0] = layoutBoxes[2][barSlot][0] - (waitressBox[2] - layoutBoxes[3][barSlot][0] >> 1);
            } else {
                layoutBoxes[8][barSlot][0] = layoutBoxes[2][barSlot][0] - (waitressBox[2] >> 1);
            }
            layoutBoxes[8][barSlot][1] = layoutBoxes[2][barSlot][1] - (waitressBox[3] << 1) / 3;
        }
        layoutBoxes[3][10][0] = 30;
        layoutBoxes[1][10][0] = 30;
        layoutBoxes[3][10][1] = 40;
        layoutBoxes[1][10][1] = 40;
        layoutBoxes[0][10][0] = layoutBoxes[2][10][0] = 20 + (208 - 20 - layoutBoxes[3][10][0] >> 1);
        layoutBoxes[0][10][1] = layoutBoxes[2][10][1] = layoutBoxes[2][1][1] + layoutBoxes[3][1][1]
                + (layoutBoxes[2][8][1] - (layoutBoxes[2][1][1] + layoutBoxes[3][1][1]) - layoutBoxes[3][10][1] >> 1);
        layoutBoxes[8][10][0] = layoutBoxes[2][10][0];
        layoutBoxes[8][10][1] = layoutBoxes[2][10][1];
        for (int i = 0; i < 15; i++) {
            if (layoutBoxes[8][i][1] > maxHintY) {
                layoutBoxes[8][i][1] = maxHintY;
            }
        }
        if (tutorialEnabled && tutorialActive) {
            // the tutorial bubbles (110 x 90) sit in a corner away from what they point at
            int right = 208 - 5 - 110;
            int bottom = 208 - 10 - 90;
            for (int i = 0; i < 22; i++) {
                if (i == 0 || i == 3 || i < 17 && i >= 9 || i <= 21 && i >= 19) {
                    hintPositions[i][0] = right;
                    hintPositions[i][1] = 5;
                }
                if (i == 1 || i == 5 || i == 4) {
                    hintPositions[i][0] = 5;
                    hintPositions[i][1] = 5;
                }
                if (i == 2 || i == 8 || i == 7 || i == 20 || i == 6 || i >= 17 && i <= 18) {
                    hintPositions[i][0] = right;
                    hintPositions[i][1] = bottom;
                }
            }
        }
    }

    /** Horizontal step of the leaning side walls at a height of dy pixels: dy / 15, rounded. */
    private int getInset(int dy) {
        int inset = fixedDiv(fixedMul(5 << 12, dy << 12), 75 << 12);
        if (inset <= 0) {
            int neg = -inset;
            if ((neg & 2048) != 0) {
                inset = -(neg + 4096 >> 12 << 12);
            } else {
                inset = -(neg >> 12 << 12);
            }
        } else if ((inset & 2048) == 0) {
            inset = inset >> 12 << 12;
        } else {
            inset = inset + 4096 >> 12 << 12;
        }
        return inset >> 12;
    }

    /** Draws the kitchen that does not move into the back buffer: floor, wall, top stations, bottom panel, side walls, table shelves and the fixed station icons. */
    private void paintScene() {
        Graphics g = backBuffer.getGraphics();
        int floor = getItemLevel(8);
        int cols = 208 / 30 + 1;
        int rows = 208 / 35 + 1;
        int tileY;
        if (restaurant != 0) {
            tileY = 760 + floor * 35;
        } else {
            tileY = 690 + floor * 35;
        }
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                drawImage(topStationsImage, g, 0, tileY, col * 30, row * 35, 30, 35);
            }
        }
        // floor lines fanning out from the middle of the top edge
        int lineOffset = 0;
        int step = 0;
        int lineY = wallBottom;
        for (int dx = 0; dx < 208 >> 1; dx += 25) {
            g.setColor(colorTable[restaurant]);
            g.drawLine((208 >> 1) + dx + 1, 0, (208 >> 1) + lineOffset + 1, 208);
            g.drawLine((208 >> 1) - dx + 1, 0, (208 >> 1) - lineOffset + 1, 208);
            lineOffset += 30;
        }
        for (; lineY < 208; lineY += 20 + step) {
            step++;
            g.setColor(colorTable[restaurant]);
            g.drawLine(0, lineY + 1, 208, lineY + 1);
        }
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                if ((row & 1) == 1 && col % 4 == 0 || (row & 1) == 0 && col % 4 == 3) {
                    drawImage(topStationsImage, g, 30, tileY, col * 30, row * 35, 30, 35);
                }
            }
        }
        int wallY;
        if (restaurant != 0) {
            wallY = 600 + 30 * getItemLevel(9);
        } else {
            wallY = 540 + 30 * getItemLevel(9);
        }
        int wallRows = wallBottom / 30 + 1;
        for (int col = 0; col < cols; col++) {
            for (int row = 1; row < wallRows + 1; row++) {
                drawImage(topStationsImage, g, 0, wallY, col * 30, wallBottom - row * 30, 30, 30);
                if ((col & 1) == 1 && (row & 1) == 0) {
                    drawImage(topStationsImage, g, 30, wallY, col * 30, wallBottom - 30 - 15, 30, 30);
                }
            }
        }
        g.setColor(0);
        g.drawLine(0, wallBottom, 208, wallBottom);
        int header = getItemFrame(10);
        int headerHeight = (header & 255) * 5;
        int headerWidth = (header >> 8 & 255) * 5;
        int headerX = (header >> 24) * 5;
        int headerY;
        if (restaurant == 0) {
            headerY = (header >> 16 & 255) * 5;
        } else {
            headerY = (header >> 16 & 255) * 5 + ((header & 255) * 5 << 1);
        }
        drawImage(getSpriteSheet(10), g, headerX, headerY, 0, wallBottom - headerHeight, headerWidth, headerHeight);
        for (int slot = 0; slot < 3; slot++) {
            drawTopStation(g, slot);
        }
        // bottom panel: two corners and the tiled middle
        int cornerHeight = (bottomCornerRect & 255) * 5;
        int cornerY = 208 - cornerHeight;
        int cornerWidth = (bottomCornerRect >> 8 & 255) * 5;
        int panelX = cornerWidth + 20;
        int cornerSrcY = (bottomCornerRect >> 16 & 255) * 5;
        drawImage(tableImage, g, 0, cornerSrcY, 20, cornerY, cornerWidth, cornerHeight);
        int panelWidth = (bottomPanelRect >> 8 & 255) * 5;
        int panelHeight = (bottomPanelRect & 255) * 5;
        int panelY = 208 - panelHeight;
        for (; panelX < 208 - cornerWidth - panelWidth; panelX += panelWidth) {
            drawImage(tableImage, g, (bottomPanelRect >> 24) * 5, (bottomPanelRect >> 16 & 255) * 5, panelX, panelY, panelWidth, panelHeight);
        }
        drawImage(tableImage, g, (bottomPanelRect >> 24) * 5, (bottomPanelRect >> 16 & 255) * 5, panelX, panelY,
                208 - cornerWidth - panelX, panelHeight);
        int rightCornerHeight = (bottomCornerRect & 255) * 5;
        drawImage(tableImage, g, (bottomRightCornerRect >> 24) * 5, cornerSrcY, 208 - cornerWidth, 208 - rightCornerHeight, cornerWidth,
                rightCornerHeight);
        // the left wall, in 75 px pieces from the panel up to the first table
        int leftBase = 208 - (bottomCornerRect & 255) * 5;
        int leftTop = getStationPosition(11)[1] + 5;
        int leftY = leftBase - 75;
        int leftX = getInset(0) + 20;
        for (; leftY > leftTop; leftY -= 75) {
            drawImage(tableImage, g, 0, 5, leftX, leftY, 45, 75);
            leftX = getInset(leftBase - leftY) + 20;
        }
        int leftCut = leftTop - leftY;
        int leftRest = 75 - leftCut;
        drawImage(tableImage, g, 0, leftCut + 5, leftX, leftTop, 45, leftRest);
        drawImage(tableImage, g, 5, 0, leftX + getInset(leftRest), leftTop - 5, 40, 5);
        // the right wall, up to the bin (station 3)
        int rightBase = 208 - (bottomRightCornerRect & 255) * 5;
        int rightTop = getStationPosition(3)[1] + getStationSize(3)[1] + 5;
        int rightY = rightBase - 75;
        int rightEdge = 208 - 45;
        int rightX = rightEdge - getInset(0);
        for (; rightY > rightTop; rightY -= 75) {
            drawImage(tableImage, g, 115, 5, rightX, rightY, 45, 75);
            rightX = rightEdge - getInset(rightBase - rightY);
        }
        int rightCut = rightTop - rightY;
        drawImage(tableImage, g, 115, rightCut + 5, rightX, rightTop, 45, 75 - rightCut);
        drawImage(tableImage, g, 115, 0, rightX + getInset(rightCut), rightTop - 5, 40, 5);
        for (int slot = 12; slot <= 14; slot++) {
            drawImage(tableImage, g, 65, 90, getStationPosition(slot)[0], getStationPosition(slot)[1] - 1, 35, 5);
        }
        for (int slot = 5; slot <= 6; slot++) {
            drawImage(tableImage, g, 65, 90, getStationPosition(slot)[0], getStationPosition(slot)[1] - 1, 35, 5);
        }
        int icon = getItemFrame(3);
        drawImage(suppliesImage, g, (icon >> 24) * 5, (icon >> 16 & 255) * 5, getIconPosition(6), getIconSize(6));
        drawStatusBar(g);
        drawButtonIcon(g, 4);
        drawButtonIcon(g, 5);
        for (int i = 0; i < 2; i++) {
            drawBottomStation(g, i);
        }
    }

    /** Queues a walk to station/table id (at most twice per id) and starts walking if the waitress stands still. */
    final void useStation(int id) {
        // walkQueued[id] are the two "queued" marks of the id; arriveAt clears one on arrival.
        if (!walkQueued[id][0] || !walkQueued[id][1]) {
            if (walkQueueSize + 1 >= 34) {
                // Queue full: drop the entries already taken (walkQueueHead of them) and append. If
                // none were taken the request is ignored.
                if (walkQueueHead != 0) {
                    for (int k = 0; k < walkQueueSize - walkQueueHead; k++) {
                        walkQueue[k] = walkQueue[walkQueueHead + k];
                        walkQueue[walkQueueHead + k] = -1;
                    }
                    walkQueueSize -= walkQueueHead;
                    walkQueueHead = 0;
                    walkQueue[walkQueueSize] = id;
                    if (!walkQueued[id][0]) {
                        walkQueued[id][0] = true;
                    } else {
                        walkQueued[id][1] = true;
                    }
                    walkQueueSize++;
                }
            } else {
                walkQueue[walkQueueSize] = id;
                walkQueueSize++;
                if (walkQueued[id][0]) {
                    walkQueued[id][1] = true;
                } else {
                    walkQueued[id][0] = true;
                }
            }
            if (walkMode == 0) {
                computePath();
            }
        }
    }

    /**
     * Substitutes args into text and word-wraps the result to width pixels of font; "%0".."%9" in a
     * text stand for args[0..9] and '\n' starts a new line. Always returns at least one line.
     */
    public static char[][] wrapText(GraphicalFont font, char[] text, int width, char[][] args) {
        // Substitution: %N takes args[N]. A % without a digit after it, or with a digit that has
        // no argument, stays as it is.
        StringBuffer full = new StringBuffer();
        if (text != null) {
            for (int i = 0; i < text.length; i++) {
                char c = text[i];
                if (c == '%' && args != null && i + 1 < text.length && text[i + 1] >= '0' && text[i + 1] <= '9') {
                    int arg = text[i + 1] - '0';
                    if (arg < args.length && args[arg] != null) {
                        full.append(args[arg]);
                        i++;
                        continue;
                    }
                }
                if (c != '\r') {
                    full.append(c);
                }
            }
        }

        Vector lines = new Vector();
        String all = full.toString();
        int start = 0;
        // Each '\n'-separated paragraph is wrapped on its own; an empty paragraph is an empty line.
        while (true) {
            int end = all.indexOf('\n', start);
            String paragraph = end < 0 ? all.substring(start) : all.substring(start, end);
            StringBuffer line = new StringBuffer();
            int pos = 0;
            while (pos <= paragraph.length()) {
                int space = paragraph.indexOf(' ', pos);
                if (space < 0) {
                    space = paragraph.length();
                }
                String word = paragraph.substring(pos, space);
                pos = space + 1;
                if (word.length() == 0) {
                    continue;
                }
                String candidate = line.length() == 0 ? word : line.toString() + ' ' + word;
                if (font == null || font.measureText(candidate.toCharArray(), candidate.length()) <= width) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.addElement(line.toString().toCharArray());
                    line.setLength(0);
                }
                // A word wider than the whole line is cut between characters, at least one
                // character per line.
                while (font.measureText(word.toCharArray(), word.length()) > width && word.length() > 1) {
                    int cut = 1;
                    while (cut < word.length() && font.measureText(word.substring(0, cut + 1).toCharArray(), cut + 1) <= width) {
                        cut++;
                    }
                    lines.addElement(word.substring(0, cut).toCharArray());
                    word = word.substring(cut);
                }
                line.append(word);
            }
            lines.addElement(line.toString().toCharArray());
            if (end < 0) {
                break;
            }
            start = end + 1;
        }

        char[][] result = new char[lines.size()][];
        lines.copyInto(result);
        return result;
    }
}
