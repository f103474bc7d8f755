package unnamed;
import javax.microedition.lcdui.Image;

public abstract class BattleScreen extends BaseCanvas implements Runnable, Animatable {
    // Running offsets, each the previous one plus a segment length; CELL_COUNT is their total.
    protected static final int CELL_COUNT = (TYPE_11_OFFSET = (TYPE_10_OFFSET = (TYPE_9_OFFSET = (TYPE_8_OFFSET = (TYPE_7_OFFSET = (TYPE_6_OFFSET = (TYPE_5_OFFSET = (TYPE_4_OFFSET = (TYPE_3_OFFSET = (TYPE_2_OFFSET = (TYPE_1_OFFSET = 0 + Math.max(2, 2))
            + Math.max(2, 2)) + Math.max(2, 3)) + Math.max(3, 3)) + Math.max(2, 2)) + Math.max(2, 2)) + Math.max(1, 1))
            + Math.max(1, 3)) + Math.max(1, 1)) + Math.max(1, 2)) + Math.max(1, 1)) + Math.max(1, 1);
    private static final int TYPE_5_OFFSET;
    private static final int TYPE_6_OFFSET;
    private static final int TYPE_2_OFFSET;
    private static final int TYPE_9_OFFSET;
    private static final int TYPE_7_OFFSET;
    private static final int TYPE_3_OFFSET;
    private static final int TYPE_1_OFFSET;
    private static final int TYPE_8_OFFSET;
    private static final int TYPE_11_OFFSET;
    private static final int TYPE_4_OFFSET;
    private static final int TYPE_10_OFFSET;
    protected static int[] iconIdx;
    protected static int[] sceneIds;
    protected static Image cardSheet;
    protected static Image iconSelected;
    protected static Image iconDisabled;
    protected static Image iconHover;
    protected static Image iconFocus;
    protected static int margin = 35;
    protected static int[] actionSlots;
    protected static int leftCornerTile;
    protected static int rightCornerTile;
    protected static int edgeTile;
    protected static Image iconAlt;
    protected static Image imgBadgeA;
    protected static Image imgBadgeB;
    protected static Image imgBadgeC;
    protected static Image handSheet;
    protected static Image iconRed;
    protected static Image iconBlue;
    protected static Image iconGreen;
    protected static Image hudSheet;
    protected static Image iconFrame;
    protected static Image buttonSheet;
    protected static Image buttonImage;
    protected static Image bannerSheet;
    protected static int[] bonusIndices;
    private static int[] frameTable;
    private static int levelCount;
    private static int[][] scoreTable;
    private static int[] tokenCodes;
    private static int[][] costTable;
    private static char[] abbrevChars;
    private static int[] offsets2;
    private static int horizonY;
    private static int[] hitFlags;
    private static int[][] hitBoxes;
    private static int[][] cardTable;
    private static int[] lengths;
    private static int[] thresholds;
    private static int tutorialHint;
    private static int[][] cardRects = new int[5][4];
    private static int[][] movingCardRects = new int[5][4];
    private static int frameCount;
    private static int cosValue;
    private static int sinValue;
    private static int[] stepValues;
    private static int[] stepLimits;
    protected char[] textBuffer;
    protected char[][] pageLabels;
    protected int[][] cellStates = new int[2][BattleScreen.CELL_COUNT];
    protected Image backBuffer;
    protected int cursorX;
    protected int cursorY;
    private int[] offsets;
    private int[][] optionTable;
    private int[][] cellValues;
    private int[][] tileMap;
    private int[][] grid;
    private int historyCount;
    private int maxHistory;
    private int[] history;
    private int prevSlot;
    private int[] bonusCounts;
    private int cardState;
    private boolean[][] flagGrid;
    private int[] expectedSlots;
    private boolean busy;
    private int[] levelLimits;
    private boolean active;
    private int labelY;
    private int[] pathX;
    private boolean actionReady;
    private int comboCount;
    private boolean hintShown;
    private int[] counters;
    private int[][][] layout;
    private int[] bounds2;
    private int lastSegment;
    private int levelIndex;
    private int[][] cardGrid;
    private int[] pathDistance;
    private Menu[] animations;
    private int[] cardSize;
    private int[][] frameData;
    private boolean atWaypoint;
    private boolean[] blinkFlags;
    private long lastTick;
    private int[] pathY;
    private int lockDepth;
    private int[] altValues;
    private int[][] path;
    private int[] itemLevels;
    private int pathIndex;
    private int currentTarget;
    private int[] queuedEvents;
    private int currentSlot;
    private int cursor;
    private int phase;
    private int historyHead;
    private int[] savedLevels = new int[12];
    private int tutorialStep;
    private int scrollSpeed;
    private int eventIndex;
    private int[] bounds;
    private int scrollSteps;
    private int scrollStep;
    private int eventCount;
    private int eventTotal;
    private int lastAction;
    private int actionRepeat;
    private int eventDelay;
    private boolean[] achieved;
    private int levelScore;
    private int loopCount;
    private int scoreGoal;
    private int extraScore;
    private int loopPos;
    private int loopTotal;
    private boolean[] savedAchieved;
    private boolean allDone;
    private int itemId;
    private int tickCount;
    private boolean goalNoticeShown;
    private boolean bonusNoticeShown;
    private boolean goalFlagged;
    private boolean bonusFlagged;
    private int initCount;
    private int redTotal;
    private int greenTotal;
    private int blueTotal;
    private int segmentLength;
    public boolean arrowHidden;
    int pendingCount;
    int[] colors;
    boolean[] buttonState;
    int dirtyFlags;
    Menu activeRun;

    static {
        frameTable = loadPage(29,
                "");
        actionSlots = loadPage(0,
                "");
        tutorialHint = 0;
        abbrevChars = new char[]{'9', '9', '9', '9', '9'};
        iconIdx = new int[]{};
        sceneIds = new int[]{4, 6, 1902087};
        bonusIndices = loadPage(84,
                "");
        hitFlags = new int[]{1544, 525832, 1050120};
        tokenCodes = new int[]{};
        offsets2 = new int[]{};
        cardTable = new int[][]{};
        leftCornerTile = 1051648;
        rightCornerTile = 336595968;
        edgeTile = 202639360;
        levelCount = 13;
        hitBoxes = new int[22][2];
        scoreTable = new int[][]{loadPage(57,
                ""),
                loadPage(57,
                ""),
                loadPage(52,
                ""),
                loadPage(80,
                ""),
                loadPage(49,
                ""),
                loadPage(67,
                ""),
                loadPage(67,
                ""),
                loadPage(67,
                ""),
                {-300}};
        costTable = new int[][]{{0},
                loadPage(62,
                ""),
                loadPage(62,
                ""),
                loadPage(116,
                "")};
        lengths = loadPage(41,
                "");
        thresholds = loadPage(121,
                "");
        frameCount = 0;
        stepValues = loadPage(88,
                "");
        stepLimits = loadPage(72,
                "");
    }
}
