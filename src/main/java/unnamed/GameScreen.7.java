package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Main game canvas; its run loop drives resource loading, input handling and game updates.
 */
public final class GameScreen extends GameCanvas implements Notifier, Runnable {
    volatile boolean running;
    volatile int suspendState;
    protected static final int MAX_KEYS;
    private static final int MAX_LEVELS;
    private static final int TICK_RATE;
    private static final int keyRight;
    private static final int frameCount;

    public static final char[] symbolChars;
    public static final char[] plusSign = {'+'};

    public static final int[] xOffsets;
    public static final int[] yOffsets;
    public static final int[] expValues;
    public static final int[] STAT_HEIGHTS;
    public static final int[] STAT_OFFSETS;

    private Object lock;

    protected static Image spriteSheet;
    protected static Image backgroundImage;
    protected static Image iconSheet;
    protected static Image iconStrip;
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

    protected static int[] doorTable;

    private static int[][] tileMap;
    private static boolean[] openStations;
    private static int[] counts;
    private static int[][] bounds;
    private static int[][] regions;
    private static int[] codeTable;
    private static int rowCount;
    private static int arrivalCount;
    private static int currentLevel;
    private static int[] flagTable;
    private static int animTimer;
    private static int[] levelTargets;
    private static int[][] baseMatrix;
    private static int[][] activeMatrix;

    private static Random rng;
    public static boolean soundOn;
    public static int[][] highScoreTable;
    public static boolean paused;
    public static int bonusMoney;
    public static int bonusTimer2;
    public static int lives;

    protected int selectedIndex;
    protected int[][] board;
    protected char[] menuTitle;
    protected char[][] menuItems;

    private char[] languageCodes;
    private Component currentScreen;
    private Component[] stations;
    private int enemyCount;
    private boolean animationPending;
    private int cursor;
    private long lastTime;
    private boolean hintVisible;
    private boolean hasExtras;
    private Component[] cookers;
    private int[][] hitboxes;
    private int[] queue;
    private int[][] pathPoints;
    private boolean menuLocked;
    private char[][] textLines;
    private int[] boxSize;
    private boolean blinkRising;
    private int focusIndex2;
    private int[] bounds2;
    private boolean canPlayLevel;
    private int cursorIndex2;
    private int[] fadeTable;
    private int[] gridTiles;
    private int arrivalIndex;
    private int[] pathIndices;
    private boolean hintActive;
    private Vector commands;
    private int arrivalDelay;
    private long screenTime;
    private long tickAccumulator;
    private int[] flags;
    private int cursor4;
    private int checkpoint;
    private int destination;
    private int colOffset;
    private long spawnTimer;
    private int scrollStep;
    private int cursorColumn;
    private int facing;
    private int levelCursor;
    private long messageTimer;
    private int[] purchasedLevels;
    private int walkMode;
    private int flashTimer;
    private int savedColumn;
    private int frameCounter;
    private int arrivalTotal;
    private int queueLength;
    private int baseSpeed;
    private int targetScore;
    private int currentCmd;
    private int[] commandQueue;
    private int queueHead;
    private int pendingCount;
    private int queueSize;
    private boolean[] currentTable;
    private boolean[] availableItems;
    private int tutorialStep;
    private int[] counterValues;
    private int[] laserLength;
    private int scrollState;
    private int selectedItem;
    private int pathLength;
    private int cursorRow;
    private int scrollFrames;
    private int lastIndex;
    private int previousItem;
    private boolean inputBlocked;
    private int cookTimer;
    private Component font;
    private int levelEndTimer;
    private Component scoreFont;
    private Image backgroundImage3;
    private int pathStep;
    private boolean reloadPending;
    private int tableStyle;
    private char[] label;
    private char[] backLabel;
    private int countA;
    private char[] selectLabel;
    private int bonusDelta;
    private char[] cancelLabel;
    private int countC;
    private char[] labelHelp;
    private int patienceStep;
    private char[] hintText;
    private int patienceCountdown;
    private char[] labelYes;
    private char[] labelChars2;
    private char[] helpLabel;
    private int scrollFrame;
    private char[] ammoChars;
    private int pathCursor;
    private char[] buttonChars;
    private char[] playLabel;
    private char[] extraLabel;
    private char[] titleText;
    private char[] subtitleText;
    private char[] playerName;
    private int pendingScreen;
    private Image splashImage;

    public Component board2;
    public boolean cursorVisible;
    public char[] leftLabel;
    public char[] rightLabel;
    public int dayCount;
    public Sound[] sounds;
    public byte[] byteBuffer;
    public boolean alertsEnabled;
    public int currentSound;
    public int soundState;
    public int[] routeSteps;
    public boolean alertPlaying;
    public boolean recordLoaded;
    public boolean settingsLoaded;
    public char[][] keyLetters;
    public char[] digitChars;
    public int activeKey;
    public char[] inputChars;
    public char[] nameChars;
    public boolean initialized;
    public Component activeScreen;
    public Notifier listener;
    public int operatorId;
    public boolean alertQueued;
    public Component menuFont;
    public boolean blinkOn;
    public int maxDigits;
    public int maxNameLength;
    public boolean tutorialArrow;
    public int lastKeyIndex;
    public short[] scrollValues;
    public int activeScroller;

    long startTime;
    int cacheSize;
    int lineHeight;
    int lineSpacing;
    boolean cacheReady;
    int state;
    int cacheB;
    int bonusLevel;
    int cacheD;
    char[][] languageNames;
    boolean lowerCase;
    boolean composing;
    int[] customerTimers;
    int[] customerStates;
    int[] customerMoods;
    int[] customerPhases;
    boolean cancelled;
    boolean moneyFlash;
    char[] focusLabel;
    int bgMusicId;
    int musicTrack;
    boolean demoMode;
    int kitchenTimer;
    int keyHoldCount;
    boolean tutorialActive;
    int itemCount;
    boolean comboLocked;
    int dragCooldown;
    int blinkFrame;
    int anchor;
    int animSpeed;
    int smokeFrame;
    int steamFrame;
    boolean keyHeld;

    public final void run() {
        initBuffers();
        lastTime = System.currentTimeMillis();
        long lastFpsTime = System.currentTimeMillis();
        int frames = 0;
        // Each frame, in order: apply a pending debug command, snapshot keys, run loading steps,
        // deliver network events, update the current mode, repaint, honour suspend requests and
        // then sleep to keep 50 ms frames.
        while (running) {
            // debug overlay toggles (0, 1) and cheat codes (2 and up)
            if (lastIndex != -1) {
                // lastIndex is -1 when nothing is pending. Indices 0 and 1 toggle the frame-rate
                // and memory lines, and higher indices name entries in the commands vector.
                switch (lastIndex) {
                    case 0:
                        textLines[0] = textLines[0] != null ? null : "N/A".toCharArray();
                        break;
                    case 1:
                        textLines[1] = textLines[2] == null ? "N/A".toCharArray() : null;
                        textLines[2] = textLines[1];
                        break;
                    default:
                        String command = (String) commands.elementAt(lastIndex);
                        if (command.equals("#3000")) {
                            focusLabel = null;
                            saveGame(-1);
                        }

                        // Most commands act only in state 4, and the money command only in state
                        // 3. The rest work in any state.
                        if (command.equals("#6736") && state == 4) {
                            cacheD = 40;
                            bonusLevel = 39;
                            cacheB = bonusLevel;
                            resetPhaseTo();
                            onGameStart();
                        }

                        if (command.equals("#3076") && state == 4) {
                            resetPhaseTo();
                            onGameStart();
                        }

                        if (command.equals("#8018") && state == 4) {
                            // Jumps to level 39 from level 20 and up, otherwise to level 19.
                            if (bonusLevel >= 20) {
                                bonusLevel = 39;
                            } else {
                                bonusLevel = 19;
                            }
                            cacheB = bonusLevel;
                            cacheD = bonusLevel + 1;
                            resetPhaseTo();
                            onGameStart();
                        }

                        if (command.equals("#1810") && state == 3) {
                            addBonus(10000);
                        }

                        if (command.equals("#1974") && state == 4) {
                            addTicks(-checkpoint);
                            onGameStart();
                        }

                        if (command.equals("#7624") && state == 4) {
                            // Raises baseSpeed to 114 whenever it is below 115.
                            if (baseSpeed < 115) {
                                baseSpeed = 114;
                            }
                        }

                        if (command.equals("#3937") && state == 4) {
                            // Raises the two fields' sum to just below the next threshold: 100,
                            // 200 or 500. A sum of 150 sets bonusDelta to 199 and clears
                            // bonusMoney. Sums of 500 or more are left unchanged.
                            int sum = bonusDelta + bonusMoney;
                            if (sum >= 100) {
                                if (sum >= 200) {
                                    if (sum < 500) {
                                        bonusDelta = 499;
                                        bonusMoney = 0;
                                    }
                                } else {
                                    bonusDelta = 199;
                                    bonusMoney = 0;
                                }
                            } else {
                                bonusDelta = 99;
                                bonusMoney = 0;
                            }
                        }

                        if (command.equals("#8468") && state == 4) {
                            // Same pattern with thresholds 100, 250 and 400. A sum of 300 sets
                            // countC to 399 and clears lives.
                            int sum = countC + lives;
                            if (sum >= 100) {
                                if (sum >= 250) {
                                    if (sum < 400) {
                                        countC = 399;
                                        lives = 0;
                                    }
                                } else {
                                    countC = 249;
                                    lives = 0;
                                }
                            } else {
                                countC = 99;
                                lives = 0;
                            }
                        }

                        if (command.equals("#2463")) {
                            comboLocked = !comboLocked;
                        }

                        if (command.equals("#6478") && state == 4) {
                            // Same pattern with thresholds 25, 50 and 100. A sum of 30 sets countA
                            // to 49 and clears bonusTimer2.
                            int sum = countA + bonusTimer2;
                            if (sum >= 25) {
                                if (sum >= 50) {
                                    if (sum < 100) {
                                        countA = 99;
                                        bonusTimer2 = 0;
                                    }
                                } else {
                                    countA = 49;
                                    bonusTimer2 = 0;
                                }
                            } else {
                                countA = 24;
                                bonusTimer2 = 0;
                            }
                        }
                        break;
                }

                lastIndex = -1;
            }

            synchronized (keyLock) {
                // Copies the 23 key states into byteB as this frame's snapshot, then ages byteA in
                // place. Both steps run under keyLock, so a key event cannot land between the copy
                // and the aging. Key indices 0 to 22, including the soft keys 21 and 22, must fit
                // inside these 23 entries.
                System.arraycopy(byteA, 0, byteB, 0, 23);
                for (int idx = 0; idx < 23; idx++) {
                    // After the snapshot, a state of exactly 3 or 7 is cleared to 0 and any other
                    // nonzero state gets bit 4 set. The next frame's snapshot therefore shows the
                    // same key with a different value from the one it had when first copied.
                    if (byteA[idx] == 7 || byteA[idx] == 3) {
                        byteA[idx] = 0;
                    } else if (byteA[idx] != 0) {
                        byteA[idx] |= 4;
                    }
                }
            }

            // The whole update runs under "lock", so other threads that take it wait until the
            // frame's logic is finished.
            synchronized (lock) {
                if (pendingCount <= 0) {
                    queueSize = 0;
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
                                this.board2 = new Component(false, false, false);
                                cursor = 2;
                                currentCmd = 2;
                                cacheSize = 3;
                                lineHeight = font.getHeight();
                                // Line spacing is the font height plus cacheSize, which is 3: a
                                // 12-pixel font gives 15 pixels per line.
                                lineSpacing = lineHeight + cacheSize;
                                dayCount = 14;
                                activeScroller = -1;
                                scrollValues = new short[35];
                                playerName = new char[0];
                                pendingScreen = 0;
                                setSoundEnabled(false);
                                registerCheat("#3000");
                                registerCheat("#6736");
                                bgMusicId = -1;
                                musicTrack = -1;
                                setVolume(-1);
                                inputChars = new char[0];
                                nameChars = new char[0];
                                lastKeyIndex = -1;
                                maxDigits = 10;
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
                                setHighScoreValues(new int[10]);
                                // Default scores are filled in only when the table is still empty.
                                // They are added in descending order from 30000 down to 5000, and
                                // the new-score markers are reset to -1 afterwards.
                                if (highScoreCount() == 0) {
                                    addHighScore("MAX".toCharArray(), 30000);
                                    addHighScore("ZOE".toCharArray(), 28000);
                                    addHighScore("SAM".toCharArray(), 25000);
                                    addHighScore("KAI".toCharArray(), 20000);
                                    addHighScore("LEO".toCharArray(), 18000);
                                    addHighScore("MIA".toCharArray(), 15000);
                                    addHighScore("TOM".toCharArray(), 12000);
                                    addHighScore("EVA".toCharArray(), 10000);
                                    addHighScore("JON".toCharArray(), 8000);
                                    addHighScore("AMY".toCharArray(), 5000);
                                    newScoreRank = -1;
                                    newScoreIndex = -1;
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
                                byteBuffer = new byte[soundCount];
                                currentSound = -1;
                                soundState = 0;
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
                                            // A 1 in byteBuffer marks that the sound at this index
                                            // loaded. Slots that failed stay null with a 0 flag.
                                            byteBuffer[soundIndex] = 1;
                                        }
                                    }
                                }
                                break;
                            }
                            case 3:
                                hasExtras = findExtras() != null;
                                countdown = 10;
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
                                demoMode = ((MIDlet) MidletHolder.midlet).getAppProperty("UNITYDEMOMODE") != null;
                                this.listener = new Component(false, false);
                                String operator = ((MIDlet) MidletHolder.midlet).getAppProperty("OPERATORCOMMUNITY");
                                int operatorCode = -1;
                                // An unknown or absent property leaves operatorId at -1. Only
                                // "IPC" maps to 1 and only "SPR" maps to 2.
                                if (operator != null) {
                                    if (operator.equals("IPC")) {
                                        operatorCode = 1;
                                    } else if (operator.equals("SPR")) {
                                        operatorCode = 2;
                                    }
                                }
                                operatorId = operatorCode;
                                // The online screen is created only once, and only when isOnline
                                // is true.
                                if (isOnline() && activeScreen == null) {
                                    activeScreen = new Component(false);
                                }
                                initialized = true;
                                break;
                            }
                            case 9: {
                                // Record "a" is read field by field in a fixed order: name, the
                                // score count with its name and value pairs, sound flag, focus
                                // label, three ints, a byte, money, level progress, 2 rows of
                                // MAX_KEYS board bytes, three counters and 13 item flags. The
                                // writer must use exactly the same order and types.
                                byte[] record = readRecord("a");
                                if (record != null) {
                                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                                    try {
                                        try {
                                            playerName = in.readUTF().toCharArray();
                                            int scoreCount = in.readInt();
                                            highScoreNames = new char[scoreCount][];
                                            setHighScoreValues(new int[scoreCount]);
                                            for (int idx = 0; idx < scoreCount; idx++) {
                                                highScoreNames[idx] = in.readUTF().toCharArray();
                                                highScoreValues[idx] = in.readInt();
                                            }
                                            soundOn = in.readBoolean();
                                            focusLabel = in.readUTF().toCharArray();
                                            bgMusicId = in.readInt();
                                            newScoreIndex = in.readInt();
                                            newScoreRank = in.readInt();
                                            cacheB = in.readByte();
                                            setMoney(in.readInt(), false);
                                            setLevelProgress(in.readInt(), false);
                                            for (int row = 0; row < 2; row++) {
                                                for (int col = 0; col < MAX_KEYS; col++) {
                                                    board[row][col] = in.readByte();
                                                }
                                            }
                                            bonusTimer2 = in.readInt();
                                            bonusMoney = in.readInt();
                                            lives = in.readInt();
                                            for (int item = 0; item <= 12; item++) {
                                                currentTable[item] = in.readBoolean();
                                                // Availability for an item is computed right after
                                                // its stored flag is read, so it sees that item's
                                                // loaded value.
                                                availableItems[item] = isItemAvailable(item);
                                            }
                                        } finally {
                                            in.close();
                                        }
                                    } catch (Exception e) {
                                        // a damaged record keeps the defaults
                                    }
                                }
                                recordLoaded = true;
                                break;
                            }
                            case 10: {
                                // Record "b" holds the sound flag followed by an int passed to
                                // setVolume. A missing or short record leaves the values set in
                                // step 1.
                                byte[] record = readRecord("b");
                                if (record != null) {
                                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                                    try {
                                        try {
                                            setSoundEnabled(in.readBoolean());
                                            setVolume(in.readInt());
                                        } finally {
                                            in.close();
                                        }
                                    } catch (Exception e) {
                                        // a damaged record keeps the defaults
                                    }
                                }
                                settingsLoaded = true;
                                break;
                            }
                            case 11:
                                label = getText(7);
                                backLabel = getText(8);
                                selectLabel = getText(10);
                                cancelLabel = getText(5);
                                labelHelp = getText(6);
                                hintText = getText(18);
                                labelYes = getText(11);
                                labelChars2 = getText(9);
                                ammoChars = getText(16);
                                helpLabel = getText(12);
                                buttonChars = getText(14);
                                playLabel = getText(19);
                                extraLabel = getText(85);
                                titleText = getLabel(6);
                                subtitleText = getLabel(7);
                                break;
                            case 12:
                                try {
                                    DataInputStream in = openResource("/langs.utf8");
                                    try {
                                        // The file starts with a short total, followed by total /
                                        // 2 pairs of a UTF name and a UTF code. Only the first 2
                                        // characters of each code are packed into languageCodes at
                                        // index idx * 2. A total of 6 gives 3 names and a 6-char
                                        // code array.
                                        short total = in.readShort();
                                        languageNames = new char[total / 2][];
                                        languageCodes = new char[total];
                                        for (int idx = 0; idx < languageNames.length; idx++) {
                                            languageNames[idx] = in.readUTF().toCharArray();
                                            // A code shorter than 2 characters makes arraycopy
                                            // throw. The catch below then ends reading, and the
                                            // languages read so far are kept.
                                            System.arraycopy(in.readUTF().toCharArray(), 0, languageCodes, idx << 1, 2);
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
                                Component.loadFont(new int[]{72}, "/proportionalplainmedium");
                                Component.loadFont(new int[]{64}, "/scorefont");
                                menuFont = new Component(72, false);
                                font = new Component(72, false);
                                scoreFont = new Component(64, false);
                                break;
                            case 13:
                                // These images load only if not already present, except the note
                                // image, which is loaded again every time this step runs.
                                if (iconSheet2 == null) {
                                    iconSheet2 = loadImage("/supplies.png");
                                }
                                if (envelopeImage == null) {
                                    envelopeImage = loadImage("/envelope.png");
                                }
                                frameImage = loadImage("/note.png");
                                if (splashImage == null) {
                                    splashImage = loadImage("/splash.png");
                                }
                                break;
                            case 14:
                                registerCheat("#3076");
                                registerCheat("#8018");
                                registerCheat("#1810");
                                registerCheat("#1974");
                                registerCheat("#7624");
                                registerCheat("#6478");
                                registerCheat("#3937");
                                registerCheat("#8468");
                                registerCheat("#2463");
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
                                if (spriteSheet == null) {
                                    spriteSheet = loadImage("/store.png");
                                }
                                break;
                            case 17:
                                if (barImage == null) {
                                    barImage = loadImage("/topstations.png");
                                }
                                break;
                            case 18:
                                if (backgroundImage2 == null) {
                                    backgroundImage2 = loadImage("/bottomstations.png");
                                }
                                break;
                            case 19:
                                if (backgroundImage == null) {
                                    backgroundImage = loadImage("/popcorn.png");
                                }
                                break;
                            case 20:
                                if (balloonImage == null) {
                                    balloonImage = loadImage("/balloon.png");
                                }
                                break;
                            case 21:
                                if (badgeSheet == null) {
                                    badgeSheet = loadImage("/medals.png");
                                }
                                if (awardsImage == null) {
                                    awardsImage = loadImage("/awards.png");
                                }
                                break;
                            case 22:
                                if (iconSheet == null) {
                                    iconSheet = loadImage("/ovenflames.png");
                                }
                                break;
                            case 23:
                                if (bulletImage == null) {
                                    bulletImage = loadImage("/pizzamaking.png");
                                }
                                if (handsImage == null) {
                                    handsImage = loadImage("/hands.png");
                                }
                                break;
                            case 24:
                                if (characterSheet == null) {
                                    characterSheet = loadImage("/waitressbody.png");
                                }
                                if (iconStrip == null) {
                                    iconStrip = loadImage("/waitresslegs.png");
                                }
                                break;
                            case 25:
                                // Picks one of four table images from option 11 and tableStyle.
                                // With the option off, style 0 gives table1 and any other style
                                // gives table3; with it on, style 0 gives table2 and any other
                                // style gives table4. This step always reloads the image.
                                if (getOption(11) != 0) {
                                    if (tableStyle == 0) {
                                        imageSkin = loadImage("/table2.png");
                                    } else {
                                        imageSkin = loadImage("/table4.png");
                                    }
                                } else if (tableStyle != 0) {
                                    imageSkin = loadImage("/table3.png");
                                } else {
                                    imageSkin = loadImage("/table1.png");
                                }
                                break;
                            case 26:
                                if (customersImage == null) {
                                    customersImage = loadImage("/customers.png");
                                }
                                break;
                            case 27:
                                if (buttonImage == null) {
                                    buttonImage = loadImage("/pizzaready.png");
                                }
                                break;
                            case 28:
                                if (boardSheet == null) {
                                    boardSheet = loadImage("/replay.png");
                                }
                                break;
                            default:
                                break;
                        }
                        // The head wraps modulo the queue length. With a 30-entry queue and
                        // queueHead at 29, the next step reads entry 0.
                        queueHead = (queueHead + 1) % commandQueue.length;
                        if (--pendingCount <= 0) {
                            pendingCount = 0;
                            // The array is dropped once the last pending step has run. Later
                            // frames take the pendingCount <= 0 branch and never touch
                            // commandQueue. A new queue must be installed together with a positive
                            // pendingCount.
                            commandQueue = null;
                            break;
                        }
                    } while (System.currentTimeMillis() - caseStart < 100);
                }

                // deliver queued network events
                if (isOnline() && this.listener instanceof Component) {
                    Object[] event = null;
                    Component source = (Component) this.listener;
                    int eventType = -1;
                    // The first pass runs with eventType -1 and handles nothing; it only fetches.
                    // The loop then handles one event per pass until the queue is empty, so every
                    // event queued before or during handling is delivered in the same frame.
                    do {
                        switch (eventType) {
                            case 0:
                                onRankReceived(((Integer) event[1]).intValue(), ((Integer) event[2]).intValue(),
                                        (String) event[3]);
                                break;
                            case 1:
                                bgMusicId = -1;
                                break;
                            case 2:
                                onStatus(((Integer) event[1]).intValue());
                                break;
                            case 3:
                                onComponentMessage(((Integer) event[1]).intValue(), (Component) event[2],
                                        (String) event[3], ((Integer) event[4]).intValue());
                                break;
                            case 4:
                                onRequestFailed(((Integer) event[1]).intValue());
                                break;
                            case 5:
                                onMessage(((Integer) event[1]).intValue(), (String) event[2]);
                                break;
                            case 6:
                                onProgress((Integer) event[1], (Integer) event[2]);
                                break;
                            case 7:
                                onRange(((Integer) event[1]).intValue(), ((Integer) event[2]).intValue());
                                break;
                            case 8:
                                onCompleted((Integer) event[1]);
                                break;
                            case 9:
                                onList(((Integer) event[1]).intValue(), (String[]) event[2]);
                                break;
                            case 10:
                                onCancelled((Integer) event[1]);
                                break;
                            case 11:
                                onPair(((Integer) event[1]).intValue(), (String) event[2], (String) event[3]);
                                break;
                            case 12:
                                onValue(((Integer) event[1]).intValue(), (String) event[2],
                                        ((Integer) event[3]).intValue());
                                break;
                            case 13:
                                onText((String) event[1]);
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

                switch (getMode()) {
                    case 0:
                        if (backgroundImage3 == null) {
                            backgroundImage3 = loadImage("/iplay.png");
                        }
                        // Each transition mode moves on once getTransition returns -4096. Mode 0
                        // goes to 1 and then to 4; modes 2 and 10 go to 4; mode 3 goes to 5.
                        if (getTransition() == -4096) {
                            setMode(1);
                        }
                        break;
                    case 1:
                        if (getTransition() == -4096) {
                            setMode(4);
                        }
                        break;
                    case 2:
                    case 10:
                        if (getTransition() == -4096) {
                            setMode(4);
                        }
                        break;
                    case 3:
                        if (getTransition() == -4096) {
                            setMode(5);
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
                        screenTime += (long) 50;
                        tickAccumulator += (long) 50;
                        if (started) {
                            int type = this.board2.getType();
                            if (type != 1) {
                                boolean scrolled = false;
                                if (activeScroller != -1) {
                                    // each scroller takes 7 entries: value, step, max, -, limit, vertical, paged
                                    int base = activeScroller * 7;
                                    boolean vertical = scrollValues[base + 5] == 1;
                                    short value = scrollValues[base];
                                    short max = scrollValues[base + 2];
                                    short limit = scrollValues[base + 4];
                                    short step = scrollValues[base + 1];
                                    boolean paged = scrollValues[base + 6] == 1;
                                    short newValue;
                                    if (isAnyPressed(vertical ? yOffsets : STAT_HEIGHTS)) {
                                        if (value < max) {
                                            newValue = (short) Math.min(value + 1, max);
                                        } else {
                                            newValue = value;
                                        }
                                    } else if (isAnyPressed(vertical ? xOffsets : expValues)) {
                                        newValue = (short) Math.max(value - 1, 0);
                                    } else if (paged && isAnyPressed(STAT_OFFSETS) && value < limit - step) {
                                        newValue = (short) Math.min(value + step, limit - 1);
                                    } else {
                                        newValue = value;
                                    }
                                    scrollValues[base] = newValue;
                                    scrolled = value != newValue;
                                }
                                // The screen is redrawn only when the value actually changed.
                                // Holding a key at the max or at 0 causes no redraw.
                                if (scrolled) {
                                    refreshScreen(this.board2, this.activeKey);
                                }
                            }
                            boolean entryMode = type == 4 || type == 8;
                            if (type == 4) {
                                // name entry with multi-tap letters
                                if (!composing && (kitchenTimer -= 50) < 0) {
                                    kitchenTimer = 500;
                                    cursorVisible = !cursorVisible;
                                    repaintText();
                                }
                                if (isKeyJustPressed(10)) {
                                    lowerCase = !lowerCase;
                                    if (composing) {
                                        // Toggling case during composition rewrites the letter
                                        // being composed at once, instead of waiting for the next
                                        // press.
                                        replaceLastChar(keyLetters[lastKeyIndex][letterIndex]);
                                    }
                                    keyHoldCount = 1000;
                                } else if (isKeyJustPressed(15)) {
                                    goBack();
                                } else if (isKeyJustPressed(16)) {
                                    goBack();
                                } else if (isKeyJustPressed(17)) {
                                    confirmName();
                                } else {
                                    // Reached only when key 10 was not just pressed, so the null
                                    // entry at keyLetters[10] is not dereferenced in this loop.
                                    // The loop index is the key number itself.
                                    for (int key = 0; key < keyLetters.length; key++) {
                                        if (isKeyJustPressed(key)) {
                                            // Pressing the same multi-letter key again before the
                                            // hold timer expires cycles through its letters.
                                            // "abc2" has 4 entries, so letterIndex goes 0, 1, 2, 3
                                            // and back to 0.
                                            if (lastKeyIndex == key && keyLetters[key].length > 1) {
                                                letterIndex = (letterIndex + 1) % keyLetters[key].length;
                                                replaceLastChar(keyLetters[key][letterIndex]);
                                            } else if (inputChars.length < maxNameLength) {
                                                lastKeyIndex = key;
                                                letterIndex = 0;
                                                composing = true;
                                                char letter = keyLetters[key][0];
                                                char[] extended = new char[inputChars.length + 1];
                                                System.arraycopy(inputChars, 0, extended, 0, inputChars.length);
                                                int length = inputChars.length;
                                                if (!lowerCase) {
                                                    letter = Character.toUpperCase(letter);
                                                }
                                                extended[length] = letter;
                                                inputChars = extended;
                                                repaintText();
                                            }
                                            // Multi-letter keys open a 1000 ms window for cycling.
                                            // Single-letter keys get 1 ms, so the first 50 ms
                                            // decrement below ends composition on the next frame.
                                            keyHoldCount = keyLetters[key].length <= 1 ? 1 : 1000;
                                        }
                                    }
                                    // When the hold window runs out, composition ends. The letter
                                    // is committed, the cursor is forced visible and the blink
                                    // timer restarts, so the next press of any key starts a new
                                    // letter.
                                    if (keyHoldCount > 0) {
                                        keyHoldCount -= 50;
                                        if (keyHoldCount <= 0) {
                                            keyHoldCount = 0;
                                            lastKeyIndex = -1;
                                            kitchenTimer = 500;
                                            cursorVisible = true;
                                            letterIndex = 0;
                                            composing = false;
                                            repaintText();
                                        }
                                    }
                                }
                            } else if (type != 8) {
                                if (!entryMode && isAnyPressed(STAT_HEIGHTS)) {
                                    Component screen = this.board2;
                                    char[][][] pages = screen.getPages();
                                    int[] info = screen.getState();
                                    int current = info[2];
                                    // In page mode (info[1] not 2) the page index wraps around and
                                    // info[7] moves to that page's first line. In line mode
                                    // info[7] is clamped to the range 0 to lineCount - 1.
                                    if (info[1] != 2) {
                                        info[2] = current + 1 >= pages.length ? 0 : current + 1;
                                        info[7] = screen.pageStart(info[2]);
                                    } else {
                                        info[7] = Math.min(screen.getLineCount() - 1, current + 1);
                                    }
                                    playSound(4);
                                } else if (!entryMode && isAnyPressed(expValues)) {
                                    Component screen = this.board2;
                                    char[][][] pages = screen.getPages();
                                    int[] info = screen.getState();
                                    int current = info[2];
                                    if (info[1] != 2) {
                                        info[2] = current - 1 < 0 ? pages.length - 1 : current - 1;
                                        info[7] = screen.pageStart(info[2]);
                                    } else {
                                        info[7] = Math.max(0, current - 1);
                                    }
                                    playSound(4);
                                }
                            } else {
                                // number entry
                                if (!composing && (kitchenTimer -= 50) < 0) {
                                    kitchenTimer = 500;
                                    cursorVisible = !cursorVisible;
                                    repaintText();
                                }
                                if (isKeyJustPressed(15)) {
                                    goBack();
                                } else if (isKeyJustPressed(16)) {
                                    goBack();
                                } else if (isKeyJustPressed(17)) {
                                    confirmNumber();
                                } else if (nameChars.length < maxDigits) {
                                    // The key index equals the digit it types. Digits are appended
                                    // only while fewer than maxDigits, which is 10, have been
                                    // entered.
                                    for (int key = 0; key < digitChars.length; key++) {
                                        if (isKeyJustPressed(key)) {
                                            char digit = digitChars[key];
                                            char[] extended = new char[nameChars.length + 1];
                                            System.arraycopy(nameChars, 0, extended, 0, nameChars.length);
                                            extended[nameChars.length] = digit;
                                            nameChars = extended;
                                            repaintText();
                                        }
                                    }
                                }
                            }
                            // Java binds && tighter than ||, so this reads as (entryMode and key
                            // 14 just pressed) or (not entryMode and a key from STAT_OFFSETS
                            // pressed). Entry screens close only on key 14; every other screen
                            // closes on the select group.
                            if (entryMode && isKeyJustPressed(14) || !entryMode && isAnyPressed(STAT_OFFSETS)) {
                                closeScreen();
                            } else if (isKeyJustPressed(21)) {
                                char[] softLabel = leftLabel;
                                int command = this.board2.commandFor(softLabel);
                                // commandFor returns -3 for no action, -2 to close the screen, -1
                                // to let handleSoftKey deal with the label, and any other value as
                                // the id of the screen to show.
                                if (command != -3) {
                                    if (command == -2) {
                                        closeScreen();
                                    } else if (command == -1) {
                                        handleSoftKey(this.board2, this.activeKey, softLabel);
                                    } else {
                                        showScreen(command);
                                    }
                                }
                            } else if (isKeyJustPressed(22)) {
                                char[] softLabel = rightLabel;
                                int command = this.board2.commandFor(softLabel);
                                if (command != -3) {
                                    if (command == -2) {
                                        closeScreen();
                                    } else if (command == -1) {
                                        handleSoftKey(this.board2, this.activeKey, softLabel);
                                    } else {
                                        showScreen(command);
                                    }
                                }
                            }
                        }
                        int timeout = this.board2.getState()[5];
                        // A timeout of -1 in state slot 5 disables this check. The timeout is
                        // compared with screenTime, so it counts in 50 ms frame steps. It only
                        // fires in modes 4, 13 and 5.
                        if (timeout != -1 && screenTime > timeout) {
                            int screen = this.activeKey;
                            int mode = getMode();
                            if (mode == 4 || mode == 13 || mode == 5) {
                                handleTimeout(screen);
                            }
                        }
                        int interval = this.board2.getState()[6];
                        if (interval != -1 && tickAccumulator > interval) {
                            // Subtracting the interval keeps the remainder. With an interval of
                            // 500 and 550 accumulated, 50 carries into the next period. For other
                            // modes the break below leaves the switch after the accumulator has
                            // already been reduced.
                            tickAccumulator -= (long) interval;
                            int screen = this.activeKey;
                            int mode = getMode();
                            if (mode != 4 && mode != 13 && mode != 5) {
                                break;
                            }
                            if (screen == 6 || screen == 4 || screen == 5) {
                                blinkOn = !blinkOn;
                                playSound(14);
                            } else if (screen == 2) {
                                // countdown starts at 10 in loading step 3 and drops once per
                                // interval. Only when it goes below 0 is the score routed: online
                                // with no pending scores, a message screen and a submit; online
                                // with pending scores, screen 27; offline, screen 6; no high
                                // score, screen 25.
                                countdown--;
                                if (countdown < 0) {
                                    if (checkHighScore(-1)) {
                                        if (isOnline()) {
                                            if (getPendingScores(false).length == 0) {
                                                showMessageScreen(27, 32);
                                                activeScreen.submit(this.listener);
                                            } else {
                                                showScreen(27);
                                            }
                                        } else {
                                            showScreen(6);
                                        }
                                    } else {
                                        showScreen(25);
                                    }
                                } else {
                                    this.board2.setText(countdownText());
                                    playSound(6);
                                }
                            }
                        }
                        break;
                    }
                    case 6:
                        // level selection
                        if (++splashFrame < 14) {
                            if (splashFrame == 12) {
                                dirtyRegions |= 4;
                            }
                        } else {
                            splashFrame = 0;
                            dirtyRegions |= 4;
                        }
                        if ((isAnyPressed(STAT_OFFSETS) || isKeyJustPressed(21)) && canPlayLevel) {
                            pendingScreen = 4;
                            bonusLevel = levelCursor;
                            stopSounds();
                            setMode(9);
                            break;
                        }
                        if (isKeyJustPressed(22)) {
                            stopSounds();
                            setMode(4);
                            break;
                        }
                        // Levels 0 to 39 wrap at both ends. The three preview slots are shifted
                        // before the new edge preview is loaded. The copy order, 1 to 2 and then 0
                        // to 1 for left, or 1 to 0 and then 2 to 1 for right, moves each slot
                        // before it is overwritten.
                        if (isAnyPressed(xOffsets)) {
                            if (levelCursor == 0) {
                                levelCursor = 39;
                            } else {
                                levelCursor--;
                            }
                            selectLevel(levelCursor);
                            copyPreview(1, 2);
                            copyPreview(0, 1);
                            loadPreview(0);
                        } else if (isAnyPressed(yOffsets)) {
                            if (levelCursor != 39) {
                                levelCursor++;
                            } else {
                                levelCursor = 0;
                            }
                            selectLevel(levelCursor);
                            copyPreview(1, 0);
                            copyPreview(2, 1);
                            loadPreview(2);
                        } else {
                            break;
                        }
                        dirtyRegions |= 4;
                        // canPlayLevel follows the lock flag of the middle preview, slot 1. The
                        // left soft label shows "play" only when the level is playable, and region
                        // bit 8 is redrawn only when this changes.
                        if (canPlayLevel == levelLocked[1]) {
                            canPlayLevel = !levelLocked[1];
                            if (!canPlayLevel) {
                                leftLabel = null;
                            } else {
                                leftLabel = playLabel;
                            }
                            dirtyRegions |= 8;
                        }
                        break;
                    case 8:
                        switch (state) {
                            case 2:
                                if (isAnyPressed(STAT_OFFSETS) || isKeyJustPressed(21)) {
                                    stopSounds();
                                    int level = bonusLevel;
                                    // Level 40 leads to mode 2. Levels at or above cacheB, other
                                    // than 0 and 20, lead to mode 17. Everything else leads to
                                    // mode 19.
                                    if (level == 40) {
                                        setMode(2);
                                    } else if (level >= cacheB && level != 0 && level != 20) {
                                        setMode(17);
                                    } else {
                                        setMode(19);
                                    }
                                } else if (isAnyPressed(expValues)) {
                                    previousPage();
                                } else if (isAnyPressed(STAT_HEIGHTS)) {
                                    nextPage();
                                }
                                break;
                            case 3:
                                // store
                                if (scrollState == 2) {
                                    if (isAnyPressed(STAT_OFFSETS)) {
                                        finishScroll(false);
                                        leftLabel = playLabel;
                                        setScrollState(0);
                                    } else if (isAnyPressed(expValues)) {
                                        previousPage();
                                    } else if (isAnyPressed(STAT_HEIGHTS)) {
                                        nextPage();
                                    }
                                } else if (scrollState != 1) {
                                    if (isKeyJustPressed(21)) {
                                        leaveStore();
                                        setMode(19);
                                    }
                                    if (isAnyPressed(STAT_OFFSETS)) {
                                        int price = itemPrice(selectedItem);
                                        // A purchase needs the item not maxed, not locked, enough
                                        // money and canBuyItem true. The level rises only while
                                        // below laserLength for that item, and purchasedLevels
                                        // keeps the level before the increase.
                                        if (!isItemMaxed(selectedItem) && !isItemLocked(selectedItem)
                                                && getMoney(false) >= price && canBuyItem(selectedItem)) {
                                            if (counterValues[selectedItem] < laserLength[selectedItem]) {
                                                purchasedLevels[selectedItem] = counterValues[selectedItem];
                                                counterValues[selectedItem]++;
                                            }
                                            addBonus(-price);
                                            if (tableStyle == 1 && selectedItem == 7 && counterValues[7] == 0) {
                                                unlockFeature(1, true);
                                            }
                                        }
                                        if (isItemLocked(selectedItem)) {
                                            finishScroll(false);
                                        }
                                        break;
                                    }
                                    if (isAnyPressed(yOffsets)) {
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
                                        setScrollState(1);
                                    } else if (isAnyPressed(xOffsets)) {
                                        previousItem = selectedItem;
                                        if (selectedItem <= 0) {
                                            selectedItem = 11;
                                        } else {
                                            selectedItem--;
                                        }
                                        scrollStep = 6;
                                        setScrollState(1);
                                    } else if (isAnyPressed(expValues)) {
                                        previousPage();
                                    } else if (isAnyPressed(STAT_HEIGHTS)) {
                                        nextPage();
                                    }
                                }
                                break;
                            case 4:
                                // kitchen: cursorRow 0..4, cursorColumn 0..5
                                if (isKeyJustPressed(22)) {
                                    pauseGame(true);
                                } else if (isKeyJustPressed(1)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorRow = 0;
                                        cursorColumn = 1;
                                    }
                                } else if (isKeyJustPressed(3)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorRow = 4;
                                        cursorColumn = 1;
                                    }
                                } else if (isKeyJustPressed(7)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorRow = 0;
                                        cursorColumn = 4;
                                    }
                                } else if (isKeyJustPressed(9)) {
                                    if (!hintActive && !inputBlocked) {
                                        cursorRow = 4;
                                        cursorColumn = 4;
                                    }
                                } else if (isAnyPressed(xOffsets)) {
                                    if (!hintActive && !inputBlocked) {
                                        // Columns 0 and 5 are side columns used by rows 1 to 3,
                                        // while rows 0 and 4 run along the top and bottom. The
                                        // middle spot, row 2 column 3, is reachable only while
                                        // station 10 is open, and savedColumn records where the
                                        // cursor entered it from.
                                        if (cursorRow == 0) {
                                            cursorRow = 4;
                                        } else if (cursorColumn != 0 && cursorColumn != 5) {
                                            if (cursorRow != 4) {
                                                cursorRow = 0;
                                                cursorColumn = savedColumn;
                                            } else if (cursorColumn != 2 && cursorColumn != 3) {
                                                cursorRow = 3;
                                                cursorColumn = cursorColumn != 1 ? 5 : 0;
                                            } else if (openStations[10]) {
                                                savedColumn = cursorColumn;
                                                cursorRow = 2;
                                                cursorColumn = 3;
                                            } else {
                                                cursorRow = 0;
                                            }
                                        } else if (cursorRow == 3 && cursorColumn == 0 && !openStations[1]) {
                                            cursorRow = 1;
                                        } else {
                                            cursorRow--;
                                            if (cursorRow == 0) {
                                                cursorColumn = cursorColumn == 0 ? 1 : 4;
                                            }
                                        }
                                    }
                                } else if (isAnyPressed(yOffsets)) {
                                    if (!hintActive && !inputBlocked) {
                                        if (cursorRow == 4) {
                                            cursorRow = 0;
                                        } else if (cursorColumn != 0 && cursorColumn != 5) {
                                            if (cursorRow != 0) {
                                                cursorRow = 4;
                                                cursorColumn = savedColumn;
                                            } else if (cursorColumn != 2 && cursorColumn != 3) {
                                                cursorRow = 1;
                                                cursorColumn = cursorColumn != 1 ? 5 : 0;
                                            } else if (!openStations[10]) {
                                                cursorRow = 4;
                                            } else {
                                                savedColumn = cursorColumn;
                                                cursorRow = 2;
                                                cursorColumn = 3;
                                            }
                                        } else if (cursorRow == 1 && cursorColumn == 0 && !openStations[1]) {
                                            cursorRow = 3;
                                        } else {
                                            cursorRow++;
                                            if (cursorRow == 4) {
                                                cursorColumn = cursorColumn != 0 ? 4 : 1;
                                            }
                                        }
                                    }
                                } else if (isAnyPressed(expValues)) {
                                    if (!inputBlocked) {
                                        // While a hint is shown, left and right page through the
                                        // hint instead of moving the cursor. inputBlocked
                                        // suppresses both.
                                        if (hintActive) {
                                            previousPage();
                                        } else if (cursorColumn == 0) {
                                            cursorColumn = 5;
                                        } else if (cursorRow == 0 || cursorRow == 4) {
                                            cursorColumn--;
                                            if (cursorColumn == 0) {
                                                cursorRow = cursorRow != 0 ? 3 : 1;
                                            }
                                        } else if (cursorColumn == 5) {
                                            if (cursorRow == 2) {
                                                if (!openStations[10]) {
                                                    cursorColumn = 0;
                                                    if (!openStations[1]) {
                                                        cursorRow = 1;
                                                    }
                                                } else {
                                                    cursorColumn = 3;
                                                    savedColumn = 3;
                                                }
                                            } else {
                                                cursorColumn = 4;
                                                cursorRow = cursorRow == 1 ? 0 : 4;
                                            }
                                        } else {
                                            cursorColumn = 0;
                                            if (!openStations[1]) {
                                                cursorRow = 1;
                                            }
                                        }
                                    }
                                } else if (isAnyPressed(STAT_HEIGHTS)) {
                                    if (!inputBlocked) {
                                        if (hintActive) {
                                            nextPage();
                                        } else if (cursorRow == 0 || cursorRow == 4) {
                                            cursorColumn++;
                                            if (cursorColumn == 5) {
                                                cursorRow = cursorRow == 0 ? 1 : 3;
                                            }
                                        } else if (cursorColumn != 0) {
                                            if (cursorColumn == 5) {
                                                cursorColumn = 0;
                                                if (cursorRow == 2 && !openStations[1]) {
                                                    cursorRow = 1;
                                                }
                                            } else {
                                                cursorColumn = 5;
                                            }
                                        } else if (cursorRow == 2) {
                                            if (!openStations[10]) {
                                                cursorColumn = 5;
                                            } else {
                                                savedColumn = 2;
                                                cursorColumn = 3;
                                            }
                                        } else {
                                            cursorColumn = 1;
                                            cursorRow = cursorRow == 1 ? 0 : 4;
                                        }
                                    }
                                } else if (isAnyPressed(STAT_OFFSETS)) {
                                    // Tutorial checks run only when soundOn and tutorialActive are
                                    // both true. Otherwise select either uses the current station
                                    // or, while inputBlocked is set, only clears it.
                                    if (soundOn && tutorialActive) {
                                        if (!hintActive) {
                                            int station = currentStation();
                                            if (soundOn) {
                                                // the tutorial only accepts the expected station in the expected situation
                                                boolean allowed = false;
                                                // doorTable gives the station expected at each
                                                // tutorial step 0 to 27. A press is accepted only on
                                                // that station and only when that step's condition
                                                // on table 3, table 2 or stations 0 and 7 holds.
                                                // Steps not listed accept any press on the expected
                                                // station, except step 12, which needs bounds2[0] to
                                                // equal 10.
                                                if (tutorialStep <= 27 && station == doorTable[tutorialStep]) {
                                                    int step = tutorialStep;
                                                    if (step == 0 || step == 4 || step == 10 || step == 15 || step == 20) {
                                                        if (getTable(3).isReady()) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 2 || step == 6 || step == 8 || step == 13
                                                            || step == 18 || step == 12 && bounds2[0] == 10) {
                                                        if (!isCarrying() && animTimer != 2 && animTimer != 6
                                                                && animTimer != 8 && animTimer != 10) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 7) {
                                                        if (getStation(0).isFull()) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 17) {
                                                        if (getStation(7).isFull()) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 1 || step == 5 || step == 16 || step == 22
                                                            || step == 11) {
                                                        if (getTable(3).status == 4) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 3 || step == 9 || step == 14 || step == 19
                                                            || step == 26) {
                                                        if (getTable(3).status == 7) {
                                                            allowed = true;
                                                        }
                                                    } else if (step == 21) {
                                                        if (getTable(2).isFinished() || getTable(2).status == 4) {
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
                                            // Dismissing hint 22 also resets spawnTimer to 0.
                                            if (animTimer == 22) {
                                                spawnTimer = 0L;
                                            }
                                        }
                                    } else if (!inputBlocked) {
                                        useStation(currentStation());
                                    } else {
                                        inputBlocked = false;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Animation counters: blinkFrame cycles 0 to 19, dragCooldown 0 to 13, and
                        // water, flame and steam 0 to 8. They advance only while input is not
                        // blocked, except blinkFrame and dragCooldown.
                        if (++blinkFrame >= 20) {
                            blinkFrame = 0;
                        }
                        switch (state) {
                            case 3:
                                // store carousel animation
                                if (scrollState == 1) {
                                    if (scrollFrame < scrollFrames) {
                                        scrollFrame++;
                                        for (int idx = 0; idx <= 4; idx++) {
                                            activeMatrix[idx][0] += scrollStep;
                                        }
                                        // Column 2 of a slot is added to its x in the
                                        // repositioning below, so it acts as the slot's width.
                                        // Columns 2 and 3 shrink together while column 1 grows by
                                        // the same amount.
                                        if (activeMatrix[2][2] <= baseMatrix[3][2] + 3) {
                                            activeMatrix[2][2] = baseMatrix[3][2];
                                            activeMatrix[2][3] = baseMatrix[3][3];
                                            activeMatrix[2][1] = baseMatrix[3][1];
                                        } else {
                                            activeMatrix[2][2] -= 3;
                                            activeMatrix[2][3] -= 3;
                                            activeMatrix[2][1] += 3;
                                        }
                                        // A leftward scroll (step <= 0) grows slot 3 and a
                                        // rightward scroll grows slot 1. The middle slot 2 always
                                        // shrinks toward the size held in baseMatrix row 3.
                                        // Columns 1 to 3 move 3 pixels per frame until within 3 of
                                        // the target, then snap to it.
                                        int growing = scrollStep <= 0 ? 3 : 1;
                                        if (activeMatrix[growing][2] + 3 >= baseMatrix[2][2]) {
                                            activeMatrix[growing][2] = baseMatrix[2][2];
                                            activeMatrix[growing][3] = baseMatrix[2][3];
                                            activeMatrix[growing][1] = baseMatrix[2][1];
                                            activeMatrix[growing][0] = baseMatrix[2][0];
                                        } else {
                                            activeMatrix[growing][2] += 3;
                                            activeMatrix[growing][3] += 3;
                                            activeMatrix[growing][1] -= 3;
                                        }
                                        int left = growing - 1;
                                        // The shift binds lower than the minus, so the whole
                                        // difference is halved. With left x 10, right x 110,
                                        // widths 20 and 40, the gap is (100 - 60) >> 1 = 20, and
                                        // the growing slot lands at 10 + 20 + 20 = 50, centred
                                        // between its neighbours.
                                        int gap = Math.abs(activeMatrix[left][0] - activeMatrix[growing + 1][0])
                                                - (activeMatrix[left][2] + activeMatrix[growing][2]) >> 1;
                                        activeMatrix[growing][0] = activeMatrix[left][0] + activeMatrix[left][2] + gap;
                                    } else {
                                        finishScroll(false);
                                        setScrollState(0);
                                    }
                                }
                                break;
                            case 4:
                                if (alertsEnabled && (alertPlaying || alertQueued)) {
                                    messageTimer += (long) 50;
                                    // An alert is stopped after more than 2000 ms, which is about
                                    // 40 frames. messageTimer is not reset here.
                                    if (messageTimer != 0L && messageTimer > 2000) {
                                        stopAlert();
                                    }
                                }
                                highlightStation(currentStation());
                                if (++dragCooldown >= 14) {
                                    dragCooldown = 0;
                                }
                                if (!inputBlocked) {
                                    if (++waterFrame >= 9) {
                                        waterFrame = 0;
                                    }
                                    if (++flameFrame >= 9) {
                                        flameFrame = 0;
                                    }
                                    if (++steamFrame >= 9) {
                                        steamFrame = 0;
                                    }
                                    if (soundOn) {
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
                                    // loops 9 to 14. ovenFrame likewise loops 2 to 5 after its
                                    // first pass.
                                    if (++smokeFrame >= 15) {
                                        smokeFrame = 9;
                                    }
                                    // tapFrame and animSpeed are one-shot 8-frame timers that
                                    // clear their own trigger flag when done.
                                    if (keyHeld && ++tapFrame >= 8) {
                                        tapFrame = 0;
                                        keyHeld = false;
                                    }
                                    if (flashPending && ++animSpeed >= 8) {
                                        animSpeed = 0;
                                        flashPending = false;
                                    }
                                    if (++ovenFrame >= 6) {
                                        ovenFrame = 2;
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
                                                        getTable(idx).status = 2;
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
                                    if ((this.cancelled || moneyFlash) && ++flashTimer > 40) {
                                        flashTimer = 0;
                                        moneyFlash = false;
                                        this.cancelled = false;
                                    }
                                    // During the tutorial, spawnTimer is pinned at certain steps
                                    // instead of counting down, so customers arrive when the
                                    // lesson needs them.
                                    if (soundOn && tutorialActive) {
                                        if (tutorialStep == 4 || tutorialStep == 12 || tutorialStep == 22) {
                                            spawnTimer = levelConfig.spawnInterval >> 1;
                                        }
                                        if (tutorialStep == 8 || tutorialStep == 16) {
                                            spawnTimer = 0L;
                                        }
                                    } else {
                                        spawnCustomers(spawnTimer);
                                        spawnTimer -= 1L;
                                    }
                                    if (spawnTimer >= 0L) {
                                        // Each arrival waits for its delay from hitboxes row 0. A
                                        // customer is seated only if its table's status is 0;
                                        // otherwise it is appended to the waiting queue.
                                        if (arrivalIndex < arrivalTotal) {
                                            arrivalDelay--;
                                            if (arrivalDelay <= 0) {
                                                int table = tableFor(arrivalIndex);
                                                if (cookers[table].status != 0) {
                                                    queue[queueLength++] = hitboxes[1][arrivalIndex];
                                                } else {
                                                    seatCustomer(table, hitboxes[1][arrivalIndex]);
                                                }
                                                arrivalIndex++;
                                                if (arrivalIndex < arrivalCount) {
                                                    arrivalDelay = hitboxes[0][arrivalIndex];
                                                }
                                            }
                                        }
                                    } else {
                                        // Once spawnTimer goes negative, it is clamped to 0 and
                                        // every waiting customer is handed to requeueCustomer.
                                        spawnTimer = 0L;
                                        for (int idx = 0; idx < queueLength; idx++) {
                                            requeueCustomer(idx);
                                        }
                                    }
                                    for (int idx = 0; idx < 6; idx++) {
                                        if (cookers[idx].active) {
                                            cookers[idx].update();
                                        }
                                    }
                                    // baseSpeed drops by one every patienceStep frames and never
                                    // below 0. A patienceStep of 0 disables the drop.
                                    if (baseSpeed > 0 && patienceStep > 0 && --patienceCountdown == 0) {
                                        baseSpeed--;
                                        patienceCountdown = patienceStep;
                                    }
                                    // the level ends once spawning is over and every table is empty
                                    boolean levelDone = false;
                                    // The level counts as done only when spawning is over and all
                                    // 6 tables have status 0. It then waits 2000 ms, 40 frames,
                                    // before paying out. The checkpoint bonus is added only when
                                    // it reaches targetScore.
                                    if (spawnTimer <= 0L) {
                                        levelDone = true;
                                        for (int idx = 0; idx < 6; idx++) {
                                            if (cookers[idx].status != 0) {
                                                levelDone = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (levelDone) {
                                        if (levelEndTimer >= 2000) {
                                            if (checkpoint >= targetScore) {
                                                addBonus(checkpoint);
                                            }
                                            bonusTimer2 += countA;
                                            bonusMoney += bonusDelta;
                                            lives += countC;
                                            onGameStart();
                                        } else {
                                            levelEndTimer += 50;
                                        }
                                    }
                                    for (int idx = 0; idx < 11; idx++) {
                                        Component station = stations[idx];
                                        if (station.phase == 1) {
                                            station.delay--;
                                            if (station.delay <= 0) {
                                                station.setAnimation(2, station.target, station.target);
                                                // Kind 0 always raises an alert. Kind 1 raises one
                                                // only when no alert is queued or playing, because
                                                // && binds tighter than ||.
                                                if (station.game.alertsEnabled
                                                        && (station.kind == 0 || station.kind == 1
                                                        && !station.game.alertQueued && !station.game.alertPlaying)) {
                                                    station.game.startAlert();
                                                    station.game.playAlert(3, 0);
                                                    station.game.alertPlaying = true;
                                                }
                                            }
                                        }
                                    }
                                    int playerLeft = playerX();
                                    int playerTop = playerY();
                                    int playerWidth = boxSize[2];
                                    int playerTall = playerHeight();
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
                                        if (idx < 7 && idx > 9) {
                                            if (intersects(stationPos(idx)[0], stationPos(idx)[0] + stationSize(idx)[0],
                                                    stationPos(idx)[1], stationPos(idx)[1] + stationSize(idx)[1],
                                                    cornersX, cornersY)) {
                                                highlightStation(idx);
                                            }
                                        } else if (intersects(hotspotPos(idx)[0], hotspotPos(idx)[0] + hotspotSize(idx)[0],
                                                hotspotPos(idx)[1], hotspotPos(idx)[1] + hotspotSize(idx)[1],
                                                cornersX, cornersY)) {
                                            highlightStation(idx);
                                        }
                                    }
                                    if (walkMode != 1) {
                                        if (soundOn && tutorialActive && !hintActive) {
                                            // shows the next tutorial hint once its situation is reached
                                            boolean reached = false;
                                            switch (animTimer) {
                                                case 0:
                                                case 4:
                                                case 13:
                                                case 14:
                                                    if ((tutorialStep == 0 || tutorialStep == 4 || tutorialStep == 20)
                                                            && getTable(3).isReady()) {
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
                                                            && getTable(3).status == 4) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 2:
                                                case 6:
                                                case 8:
                                                case 10:
                                                    if ((tutorialStep == 2 || tutorialStep == 6 || tutorialStep == 8
                                                            || tutorialStep == 12) && !isCarrying()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 3:
                                                case 18:
                                                case 19:
                                                case 20:
                                                    if (tutorialStep == 3
                                                            || tutorialStep == 26 && getTable(3).status == 7) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 7:
                                                    if (tutorialStep == 7 && getStation(0).isFull()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 12:
                                                    if (tutorialStep == 17 && getStation(7).isFull()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 15:
                                                    if (tutorialStep == 21 && getTable(2).isFinished()) {
                                                        reached = true;
                                                    }
                                                    break;
                                                case 16:
                                                    if (tutorialStep == 22 && getTable(3).isFinished()) {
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
                                            // 21. animTimer counts hints shown and also offsets
                                            // the text id of the bubble.
                                            if (reached) {
                                                if (animTimer != 16 && animTimer != 18 && animTimer != 21) {
                                                    tutorialArrow = false;
                                                }
                                                hintVisible = true;
                                                hintActive = true;
                                                showBubble(getText(131214 + animTimer), 101, 75, 1, null, false);
                                                animTimer++;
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
                                                        && pathCursor < pathLength + 1) {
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
                                                        slope = slope(dy, dx);
                                                    }
                                                    if (slope >= -4096 && slope <= 4096) {
                                                        if (dx < 0) {
                                                            facing = 1;
                                                        } else {
                                                            facing = 0;
                                                        }
                                                    }
                                                    if (slope > 4096 || slope < -4096) {
                                                        if (dy < 0) {
                                                            facing = 2;
                                                        } else {
                                                            facing = 3;
                                                        }
                                                    }
                                                    pathCursor++;
                                                }
                                                moveTo(pathPoints[pathStep]);
                                            }
                                        } catch (Exception e) {
                                            // an incomplete path is ignored
                                        }
                                        // On the last point the walker snaps to the table.
                                        // Destinations 11 and up face 1, below 3 face 2, 3 to 6
                                        // face 0, and 7 to 9 face 3; destination 10 keeps the
                                        // current facing.
                                        if (pathStep >= pathPoints.length - 1) {
                                            moveTo(tablePosition(this.destination));
                                            int target = this.destination;
                                            if (target >= 11) {
                                                facing = 1;
                                            } else if (target < 3) {
                                                facing = 2;
                                            } else if (target <= 6) {
                                                facing = 0;
                                            } else if (target <= 9) {
                                                facing = 3;
                                            }
                                            pathCursor = 0;
                                            arriveAt(this.destination);
                                        }
                                        pathStep++;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 9:
                        if (getTransition() == -4096) {
                            setMode(8);
                        }
                        break;
                    case 11:
                        if (getTransition() == -4096) {
                            setMode(4);
                        }
                        break;
                    case 16:
                        if (getTransition() == -4096) {
                            setMode(6);
                        }
                        break;
                    case 17:
                        if (getTransition() == -4096) {
                            setMode(8);
                        }
                        break;
                    case 18:
                        if (getTransition() == -4096) {
                            setMode(8);
                        }
                        break;
                    case 19:
                        if (getTransition() == -4096) {
                            setMode(8);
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
                if (suspendState == 1) {
                    pauseSounds();
                    suspendState = 2;
                    saveState();
                    try {
                        wait();
                    } catch (Exception e) {
                        // resume on any wake-up
                    }
                    resumeSounds();
                    // Marks startTime unset after a suspend.
                    startTime = -1;
                } else if (suspendState == 3) {
                    pauseSounds();
                    saveState();
                    resumeSounds();
                    startTime = -1;
                    suspendState = 0;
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
        if (MidletHolder.midlet != null) {
            ((MIDlet) MidletHolder.midlet).notifyDestroyed();
        }
    }
}
