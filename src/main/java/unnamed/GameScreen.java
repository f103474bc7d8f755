package unnamed;

import com.nokia.mid.sound.Sound;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas is its own Runnable, so the loop in run() can go on a separate Thread (see
 * gameThread), apart from the MIDP event thread that makes the key and paint calls. Any field that
 * both threads touch needs volatile or a lock.
 */
public final class GameScreen extends GameCanvas implements Notifier, Runnable {

    /**
     * Volatile, so a write on one thread is seen by the loop on the other without locking. A plain
     * boolean could stay cached, and a loop polling it might never see the change.
     */
    volatile boolean running;
    /**
     * Volatile makes a whole assignment visible across threads, but a read-modify-write such as ++
     * is not atomic. Only replace the value outright unless a lock is held.
     */
    volatile int pendingState;

    protected static final int MAX_KEYS;
    private static final int MAX_LEVELS;
    private static final int cellSize;
    private static final int TICK_RATE;
    private static final int keyRight;
    private static final int ROW_LIMIT;
    private static final int keyPause;
    private static final int frameCount;
    private static final int COLUMN_LIMIT;
    private static final int MAX_STATE;
    private static final int keyStart;
    private static final int keyNone;
    /**
     * Final fixes only the array reference. Since these arrays are also public, any class can
     * still overwrite their elements, and every instance sees the change.
     */
    public static final char[] symbolChars;
    /**
     * A one-element char array rather than a char or String. Its single element can still be
     * reassigned from outside, as with the other public final arrays.
     */
    public static final char[] plusSign = {'+'};
    public static final int[] xOffsets;
    public static final int[] yOffsets;
    public static final int[] expValues;
    public static final int[] STAT_HEIGHTS;
    public static final int[] STAT_OFFSETS;
    public static final int[] colorTable;
    private Object lock;
    protected static int[] bodyColorIndices;
    protected static int[] faceColorIndices;
    /**
     * Static images are shared by every instance and stay reachable until the field is reassigned.
     * They keep their memory even when the screen that loaded them is gone.
     */
    protected static Image spriteSheet;
    protected static Image backgroundImage;
    protected static Image iconSheet;
    protected static Image iconStrip;
    protected static int coinCount;
    protected static int footerSizes;
    protected static int activeMask;
    protected static int borderWidth;
    protected static Image characterSheet;
    protected static Image buttonImage;
    protected static Image bulletImage;
    protected static Image handsImage;
    protected static Image customersImage;
    protected static Image barImage;
    protected static Image imageSkin;
    protected static Image iconSheet2;
    protected static Image backgroundImage2;
    protected static Image balloonImage;
    protected static Image boardSheet;
    protected static Image frameImage;
    protected static Image badgeSheet;
    protected static Image awardsImage;
    protected static int[] slotTypes;
    protected static int[] doorTable;
    private static int[][] tileMap;
    private static int[] gateTable;
    private static int[][] frameTable;
    private static boolean[] enabledFlags;
    private static char[] labelChars;
    private static int[] fontWidths;
    private static int[] scoreTable;
    private static int[] endIndex;
    private static int[] counts;
    private static int[][] bounds;
    private static int[][] frameTable2;
    private static int[] codeTable;
    private static int lastKey2;
    private static int gridSize;
    private static int pendingCount;
    private static int angleSin;
    private static int angleCos;
    private static int[] flagTable;
    private static int[] colorCodes;
    private static int[] pathLength;
    private static int[] actionCodes;
    private static int animTimer;
    private static int[] blockX;
    private static int[] blockY;
    private static int[][] baseMatrix;
    private static int[][] activeMatrix;
    private static Random rng;
    public static boolean soundOn;
    public static int[][] highScoreTable;
    public static boolean paused;
    public static int bonusMoney;
    public static int bonusTimer2;
    public static int lives;
    protected int lineSpacing2;
    protected int selectedIndex;
    protected int[][] board;
    protected Image backBuffer;
    protected char[] title;
    protected char[][] menuItems;
    private char[] buffer;
    private GameObject currentScreen;
    private GameObject[] actors;
    private int enemyCount;
    /**
     * A Thread can be started only once. Calling start() on one that has already run throws
     * IllegalThreadStateException, so resuming the loop needs a new Thread object.
     */
    private Thread gameThread;
    private boolean flagged;
    private int cursor;
    private long startTime2;
    private int[] barLengths;
    private char[][][] mapLayers;
    private int[][][] layoutBoxes;
    private boolean animationPending;
    private boolean hasMore;
    private int[][] clickRects;
    private GameObject[] cookers;
    private int[][] hitboxes;
    private boolean[] dirtyFlags;
    private int[] queue;
    private boolean dirty;
    private int[][] pathPoints;
    private boolean active;
    private char[][] textLines;
    private int cursorPos;
    private int[] boxSize;
    private boolean dirty3;
    private int listIndex;
    private int cursor3;
    private int[] bounds2;
    private boolean dialogOpen;
    private int focusIndex2;
    private int[] fadeTable;
    private int[] gridX;
    private int cursorIndex2;
    private int[] gridTiles;
    private StringBuffer logBuffer;
    private boolean busy3;
    /**
     * Each Vector method is synchronized on its own, but a check-then-act sequence such as size()
     * then elementAt() or removeElementAt() is not atomic. If another thread may change the Vector
     * in between, guard the whole sequence with synchronized on the Vector.
     */
    private Vector commands;
    private boolean hasMessages;
    private int currentTarget;
    private int lastScore;
    private long lastTime;
    private long lastFrameTime;
    private int[] cameraX;
    private int cameraY;
    private int[] flags;
    private int cursor4;
    private int[] pathDistances;
    private int checkpoint;
    private int health;
    private int colOffset;
    private int ammo;
    private int lastKey3;
    private int[] comboTable;
    private long baseSeed;
    private int hintCounter;
    private int[][] keyMap;
    private int[][] frames;
    private int[][] rankTable;
    private int[][] enemyTimings;
    private boolean[][] gridFlags;
    private int moveDir;
    private boolean busy;
    private int ammoCount;
    private int animCount;
    private int cursorIndex;
    private int bonusPoints;
    private long bonusTimer;
    private byte[][] byteRows;
    private int[] buttonStates;
    private int bonusPoints2;
    private int dragIndex;
    private int lastKey;
    private int blinkTimer;
    private int hintTimer;
    private int cursorY;
    private int incomingMax;
    private int queueSize;
    private int baseSpeed;
    private int comboTimer;
    private int multiplier;
    private int laneIndex;
    private int currentCmd;
    private int[] commandQueue;
    private int queueHead;
    private int pendingBonus;
    private int bonusTarget;
    private int bonusValue;
    private boolean[] currentTable;
    private boolean bonusDirty;
    private boolean[] flagsB;
    private int[] barValues;
    private int difficultyBonus;
    private int[] counterValues;
    private int[] laserY;
    private int[] laserLength;
    private int mode;
    private int bulletCount;
    private int[] bulletX;
    private int bulletY;
    private int bulletSpeed;
    private int bulletTimer;
    private int bulletLife;
    private int lastIndex;
    private int cursor2;
    private int bonusIndex;
    private boolean gameOver;
    private int barIndex;
    private int currentItem;
    private GameObject font;
    private int cookTimer;
    private GameObject deadPlayer;
    private boolean hintShown;
    private Image backgroundImage3;
    private int dialogTimer;
    private boolean needsRedraw;
    private boolean needsRefresh;
    private int animPhase;
    private char[] label;
    private int bonusLimit;
    private boolean lowWarned;
    private char[] backLabel;
    private int countA;
    private char[] selectLabel;
    private int bonusDelta;
    private char[] labelChars2;
    private int countC;
    private char[] buttonChars;
    private int buttonCount;
    private char[] helpLabel;
    private int currentHeight;
    private char[] cancelLabel;
    private char[] altLabel;
    private char[] ammoChars;
    private int ammoCharCount;
    private char[] labelHelp;
    private int routeStepCount;
    private char[] extraText;
    private char[] helpChars;
    private char[] hintText;
    private char[] labelYes;
    private char[] bannerChars;
    private char[] playerName;
    private int footerX;
    private int footerY;
    private Image splashImage;
    public GameObject board2;
    public boolean isActive;
    public char[] activeText;
    public char[] secondaryText;
    public int dayCount;
    public Sound[] sounds;
    public byte[] byteBuffer;
    public boolean canContinue;
    public int currentSound;
    public int pan;
    public int[] rowValues;
    public boolean finished;
    /**
     * Same rule as commands: single calls are synchronized, but multi-step reads and removals are
     * not atomic across threads.
     */
    public Vector messageQueue;
    public boolean canSaveGame;
    public boolean canSaveOptions;
    public char[][] keyLetters;
    public char[] digitChars;
    public int activeKey;
    public char[] inputChars;
    public char[] nameChars;
    public boolean inputEnabled;
    public GameObject activeScreen;
    public Notifier listener;
    public char[] listChars;
    public int errorCode;
    public GameObject activeCustomer;
    public String[] lines;
    public int listCount;
    public char[][] gameTextLines;
    public int menuId;
    public boolean dirtyFlag;
    public GameObject bossPlayer;
    public boolean bossActive;
    public int bossIndex;
    public int bossHpMax;
    public boolean bossAlive;
    public int bossTimer;
    public short[] bossShorts;
    public int activeOrder2;
    GameObject bonusScreen;
    Object lockObject;
    byte[] byteA;
    byte[] byteB;
    int[] columns;
    char[][] itemLabels;
    int bottomLimit;
    int colIndex;
    int depth;
    int focusIndex;
    Image bubbleImage;
    int roundNumber;
    int bombCount;
    int animFrame2;
    int frameSpeed;
    int bannerY;
    int redrawTimer;
    int resetCounter;
    int[] labelX;
    boolean[] labelSelected;
    int delayTicks;
    int cursorStart;
    long startTime;
    int cacheHit;
    int cacheMiss;
    int cacheSize;
    int lineHeight;
    int lineSpacing;
    boolean cacheOn;
    int state;
    int cacheB;
    int bonusLevel;
    int cacheD;
    char[][] cacheNames;
    boolean cacheReady;
    boolean cacheDirty;
    int[] customerTimers;
    int[] customerStates;
    int[] animTimers;
    int[] animStates;
    boolean cancelled;
    boolean dirty2;
    char[] focusLabel;
    int bgMusicId;
    int codeB;
    boolean demoMode;
    int kitchenTimer;
    int keyHoldCount;
    boolean busy2;
    int dragCooldown;
    int combo;
    boolean comboLocked;
    int itemCount;
    int anchorX;
    int firstLine;
    int anchorY;
    boolean confirmed;
    boolean keyHeld;
    int gracePeriod;
    int anchor;
    int animFrame;
    int animSpeed;
    char[][] slotNames;
}
