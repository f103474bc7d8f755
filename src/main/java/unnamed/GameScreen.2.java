package unnamed;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Notifier, Runnable {

    protected static final int LAST_MARK;
    private static final int ELEVENTH_MARK;
    private static final int SECOND_MARK;
    private static final int THIRD_MARK;
    private static final int TENTH_MARK;
    private static final int NINTH_MARK;
    private static final int SIXTH_MARK;
    private static final int EIGHTH_MARK;
    private static final int FOURTH_MARK;
    private static final int SEVENTH_MARK;
    private static final int FIFTH_MARK;
    private static final int FIRST_MARK;
    public static final char[] symbolChars;
    public static final char[] plusSign = {'+'};
    public static final int[] layoutTable;
    public static final int[] offsetTable;
    public static final int[] sizeTable;
    public static final int[] spacingTable;
    public static final int[] styleTable;
    public static final int[] colorTable;
    protected static int[] bodyColorIndices;
    protected static int[] faceColorIndices;
    protected static int coinCount;
    protected static int footerSizes;
    protected static int activeMask;
    protected static int borderWidth;
    protected static int[] slotTypes2;
    protected static int[] stepTable;
    private static int[][] tileMap;
    private static int[] gateTable;
    private static int[][] frameTable;
    private static boolean[] defaultFlags;
    private static char[] labelChars;
    private static int[] fontWidths;
    private static int[] scoreTable;
    private static int[] endIndex;
    private static int[] counts;
    private static int[][] cellCoords;
    private static int[][] frameTable2;
    private static int[] codeTable;
    private static int gridSize;
    private static int pendingCount;
    private static int[] slotTypes;
    private static int[] colorCodes;
    private static int[] flagTable;
    private static int[] actionCodes;
    private static int animTimer;
    private static int[] blockX;
    private static int[] blockY;
    private static int[][] baseMatrix;
    private static int[][] activeMatrix;
    public static boolean soundOn;
    public static int[][] highScoreTable;
    public static boolean paused;
    public static int bonusMoney;
    public static int bonusTimer2;
    private int repeatCount;
    private int cameraY;
    private int cursor4;
    private int cursor5;
    private int bonusPoints;
    private int dragIndex;
    private int lastKey;
    private int colOffset;
    private int baseSpeed;
    private int laneIndex;
    private boolean[] currentTable;
    private int bonusLimit;
    private int countA;
    private int bonusDelta;
    int cacheB;
    int bonusLevel;

    static {
        symbolChars = new char[]{'-'};
        highScoreTable = new int[][]{decodeInts(103,
                ""),
                decodeInts(93,
                ""),
                decodeInts(98,
                ""),
                decodeInts(108,
                "")};
        int[] altColorTable = {12498052, 8890283};
        colorTable = new int[]{14208670, 8890283};
        paused = false;
        decodeInts(156, "");
        styleTable = decodeInts(168,
                "");
        layoutTable = decodeInts(165,
                "");
        offsetTable = decodeInts(171,
                "");
        sizeTable = decodeInts(162,
                "");
        spacingTable = decodeInts(159,
                "");
        // running totals of the group sizes
        LAST_MARK = (ELEVENTH_MARK = (TENTH_MARK = (NINTH_MARK = (EIGHTH_MARK = (SEVENTH_MARK = (SIXTH_MARK = (FIFTH_MARK = (FOURTH_MARK = (THIRD_MARK = (SECOND_MARK = (FIRST_MARK = 0 + Math.max(2, 2)) + Math.max(2, 2))
                + Math.max(2, 3)) + Math.max(3, 3)) + Math.max(2, 2)) + Math.max(2, 2)) + Math.max(1, 1))
                + Math.max(1, 3)) + Math.max(1, 1)) + Math.max(1, 2)) + Math.max(1, 1)) + Math.max(1, 1);
        borderWidth = 25;
        baseMatrix = new int[5][4];
        activeMatrix = new int[5][4];
        actionCodes = decodeInts(33,
                "");
        stepTable = decodeInts(4,
                "");
        animTimer = 0;
        labelChars = new char[]{'9', '9', '9', '9', '9'};
        bodyColorIndices = new int[]{};
        faceColorIndices = new int[]{4, 6, 1902087};
        slotTypes2 = decodeInts(41,
                "");
        colorCodes = new int[]{1544, 525832, 1050120};
        flagTable = new int[]{};
        slotTypes = new int[]{};
        frameTable2 = new int[][]{};
        coinCount = 1051648;
        footerSizes = 336595968;
        activeMask = 202639360;
        gridSize = 13;
        cellCoords = new int[22][2];
        tileMap = new int[][]{decodeInts(122,
                ""),
                decodeInts(122,
                ""),
                decodeInts(143,
                ""),
                decodeInts(113,
                ""),
                decodeInts(140,
                ""),
                decodeInts(117,
                ""),
                decodeInts(117,
                ""),
                decodeInts(117,
                ""),
                {-300}};
        frameTable = new int[][]{{0},
                decodeInts(127,
                ""),
                decodeInts(127,
                ""),
                decodeInts(210,
                "")};
        gateTable = decodeInts(132,
                "");
        codeTable = decodeInts(202,
                "");
        pendingCount = 0;
        blockX = decodeInts(194,
                "");
        blockY = decodeInts(148,
                "");
        defaultFlags = new boolean[]{true, false, true, true, true, true, true, true, true, true, false, true, true, true};
        fontWidths = decodeInts(69,
                "");
        scoreTable = decodeInts(57,
                "");
        endIndex = decodeInts(81,
                "");
        counts = decodeInts(45,
                "");
        soundOn = true;
    }

    public final void setDelay(int mdelay, boolean applyNow) {

        if (applyNow && (this.bonusLevel < this.cacheB)) {
            this.dragIndex = mdelay;
        } else {
            this.bonusLimit = mdelay;
        }
    }

    protected final void setSpeed(int mspeed, boolean applyNow) {

        if (applyNow && (this.bonusLevel < this.cacheB)) {
            this.bonusPoints = mspeed;
        } else {
            this.lastKey = mspeed;
        }
    }

    public final void onKeyPressed(int k, int sound) {

        if (this.cameraY == k && this.cameraY != 0) {

            if (this.repeatCount < 3) {
                this.repeatCount++;
            }
        } else {

            repeatCount = 0;
            this.cameraY = k;
        }


        if (repeatCount == 3 && bonusLevel == cacheB) {

            if (k == 2) {
                if (this.currentTable[0] == false) {
                    showItem(0);
                }

            } else if (k == 1) {
                if (this.currentTable[2] == false) {
                    showItem(2);
                }

            } else if (k == 3) {
                if (this.currentTable[1] == false) {
                    showItem(1);
                }

            }

        }

        setSlotValue(sound, frameTable[k][repeatCount]);

        addTicks(frameTable[k][repeatCount]);
        if (k == 2) {
            addTicks(this.cursor4);
            this.baseSpeed += gateTable[repeatCount];

            if (bonusLevel == cacheB && baseSpeed >= 115 && this.currentTable[3] == false) {
                showItem(3);
            }

            if (this.baseSpeed > codeTable[this.laneIndex] && this.laneIndex < 6) {
                this.laneIndex++;
                this.cursor4 = codeTable[this.laneIndex] - codeTable[0];
            }
            if (this.laneIndex > 0 && this.baseSpeed <= codeTable[this.laneIndex - 1] - 1) {
                this.laneIndex--;
                this.cursor4 = codeTable[this.laneIndex] - codeTable[0];
            }
        }
    }


    public final void onKeyAction(int key_action, int sound) {
        key_action--;
        if (bonusLevel == cacheB) {
            if (key_action == 6 || key_action == 5) {
                countA++;
                if (bonusTimer2 + countA == 25 && !this.currentTable[4]) {
                    showItem(4);
                } else if (bonusTimer2 + countA == 50 && !currentTable[11]) {
                    showItem(11);
                } else if (bonusTimer2 + countA == 100 && !currentTable[12]) {
                    showItem(12);
                }

            } else {
                bonusDelta++;
                if (bonusMoney + bonusDelta == 100 && !this.currentTable[5]) {
                    showItem(5);
                } else if (bonusMoney + bonusDelta == 200 && !currentTable[9]) {

                    showItem(9);
                } else if (bonusMoney + bonusDelta == 500 && !currentTable[10]) {

                    showItem(10);
                }
            }
        }
        addTicks(tileMap[key_action][getCounterAhead(key_action)]);
        setSlotValue(sound, tileMap[key_action][getCounterAhead(key_action)]);

    }


}
