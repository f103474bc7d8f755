package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

public abstract class BattleScreen extends BaseCanvas implements Runnable, Renderable {

    private static final int TYPE_1_OFFSET;

    private static final int TYPE_2_OFFSET;

    private static final int TYPE_3_OFFSET;

    private static final int TYPE_4_OFFSET;

    private static final int TYPE_5_OFFSET;

    private static final int TYPE_6_OFFSET;

    private static final int TYPE_7_OFFSET;

    private static final int TYPE_8_OFFSET;

    private static final int TYPE_9_OFFSET;

    private static final int TYPE_10_OFFSET;

    private static final int TYPE_11_OFFSET;

    private int[][] optionTable;

    private int[][] cellValues;

    private int[] altValues;

    private int[][] grid;

    private int[][] scoreRules;

    private int[] offsets;

    private boolean started;

    private boolean active;

    private boolean finished;

    private boolean failed;

    private boolean cleared;

    private int holdCount;

    protected int cursorX;

    protected int cursorY;

    private int levelIndex;

    private int queuedEvents[];

    private int frameData[][];

    private long frameTimer;

    private int bounds[];

    private int eventTotal;

    private int eventIndex;

    private int eventCount;

    private int lastAction;

    private int actionRepeat;

    private int eventDelay;

    private int scrollSteps;

    private int scrollStep;

    private int levelScore;

    private int loopCount;

    private int scoreGoal;

    private int extraScore;

    private int redTotal;

    private int greenTotal;

    private int blueTotal;

    private int loopPos;

    private int loopTotal;

    private int segmentLength;

    private int segmentLeft;

    protected static Image handSheet;

    private static char[] abbrevChars;

    Menu activeRun;

    private Menu[] tracks;

    private static int cosValue;

    private static int sinValue;

    int colors[];

    private static int stepValues[];

    private static int cardTable[][];

    private static int frameCount;

    private boolean awardShowing;

    public BattleScreen(boolean first, boolean second, boolean third, boolean fourth, boolean fifth, boolean sixth, boolean seventh) {
        this.offsets = new int[]{0, TYPE_1_OFFSET, TYPE_2_OFFSET, TYPE_3_OFFSET, TYPE_4_OFFSET,
                TYPE_5_OFFSET, TYPE_6_OFFSET, TYPE_7_OFFSET, TYPE_8_OFFSET, TYPE_9_OFFSET,
                TYPE_10_OFFSET, TYPE_11_OFFSET};
        this.optionTable = new int[][]{}; this.cellValues = new int[][]{};
        this.altValues = new int[]{}; this.scoreRules = new int[][]{loadPage(103, ""),
                loadPage(103, ""), loadPage(103, ""), loadPage(109, ""), loadPage(103, ""),
                loadPage(103, ""), new int[]{2000}, new
                int[]{4000}, new int[]{1000}, new int[]{1000}, new int[]{500}, new int[]{300}
        };
        this.grid = new int[][]{loadPage(113, ""), loadPage(113, ""),
                loadPage(96, ""), loadPage(96, ""), loadPage(106, ""), loadPage(106, ""), new int[]{3000},
                loadPage(96, ""), new int[]{1000}, loadPage(100, ""), new int[]{1500}, new int[]{1000}
        };
        this.bounds = new int[4]; this.scrollSteps = 0; this.scrollStep = 0;
    }

    public void bindRenderer(Menu renderer) {
        int i = renderer.eventTotal;
        int ai[] = renderer.times;
        int ai1[] = renderer.values;
        int lim = renderer.period;
        for (int j = 0; j < 6; j++) tracks[j].reset();
        this.eventTotal = 0; this.eventIndex = 0; this.eventCount = 0; this.lastAction =
                0; this.actionRepeat = 0; this.frameTimer = lim; frameCount = i;
        this.queuedEvents = new int[i]; this.frameData[0] = ai; this.frameData[1] = ai1; this.loopCount =
                renderer.loopCount; this.segmentLength = renderer.segmentUnits * 20; this.segmentLeft =
                this.segmentLength; this.scoreGoal = renderer.page; this.levelScore = 0;
        this.extraScore = renderer.extraScore; this.loopPos = 0; this.cursorX = 0; this.cursorY = 0;
        this.loopTotal = 0; this.loopPos = 0; this.eventDelay = this.frameData[0][this.eventIndex]; this.eventTotal =
                i; computeRotation(this.frameTimer); this.active = false;
        this.finished = false; this.holdCount = 0; this.cleared = false; this.failed = false;
        super.paused = false; super.stopped = false; this.redTotal = 0; this.greenTotal = 0;
        this.blueTotal = 0;
    }

    public void loadTimings() {
        try {
            int ai[] = new int[8];
            int j = 0;
            // Read errors fall back to the default timings
            try {
                DataInputStream datainputstream = Menu.openStream("");
                StringBuffer stringbuffer = new StringBuffer();
                try {
                    int i;
                    while ((i = datainputstream.read()) != -1) {
                        if (i >= 48) stringbuffer.append((char) i);
                        if (i == 10) {
                            ai[j] = Integer.parseInt(stringbuffer.toString()) * 20;
                            stringbuffer = new StringBuffer();
                            j++;
                        }
                    }
                } finally {
                    datainputstream.close();
                    System.gc();
                }
            } catch (Exception exception) {
                throw exception;
            }
            stepValues = ai;
        } catch (Exception exception) {
            stepValues = loadPage(88, "");
        }
        tracks = new Menu[6];
        for (int k = 0; k < 6; k++) {
            tracks[k] = new Menu(k, this);
        }

        this.frameData = new int[2][];
        this.awardShowing = false;
    }

    protected final Menu loadLevel(int i) {
        if (this.activeRun == null || this.levelIndex != i) {
            this.levelIndex = i;
            if (getMode() == 1) i -= 20;
            try {
                InputStream inputstream = "".getClass()
                        .getResourceAsStream(((new StringBuffer()).append("").append(getMode() + 1))
                                .append("").toString());
                DataInputStream datainputstream = new DataInputStream(inputstream);
                try {
                    // Skip the entries of the preceding levels
                    for (int j = 0; j < i; j++) {
                        datainputstream.readShort();
                    }

                    int j1 = 0;
                    for (int k1 = datainputstream.readShort(); j1 < k1; ) {
                        j1++;
                        datainputstream.read();
                    }
                    int k = datainputstream.readShort();
                    int l = k * 20;
                    int i1 = datainputstream.readInt();
                    int j2 = datainputstream.readInt();
                    byte byte0 = datainputstream.readByte();
                    byte byte1 = datainputstream.readByte();
                    byte i2 = datainputstream.readByte();
                    int ai[] = new int[i2];
                    int ai1[] = new int[i2];
                    int byte2 = 0;
                    while (byte2 < i2) {
                        ai[byte2] = datainputstream.readShort();
                        ai1[byte2] = datainputstream.readShort() * 20;
                        byte2++;
                    }
                    this.activeRun = new Menu(l, i1, j2,
                            byte0, byte1, i2, ai, ai1);
                } finally {
                    inputstream.close();
                    System.gc();
                }
            } catch (Exception exception1) {
            }
        }
        return this.activeRun;
    }

    // Fixed-point (12 bit) polynomial approximations of cosine and sine of the current angle
    protected void computeRotation(long l) {
        int angle = Menu.divide(Menu.multiply(270 - (int) (l * 360) / this.activeRun.period << 12,
                12867), 180 << 12);
        int step = Menu.modulo(angle, 25734);
        int sign = 1;
        if (step > 6433 && step <= 12867) {
            step = 12867 - step;
            sign = -1;
        } else if (step > 6433 && step <= 19300) {
            sign = -1;
            step -= 12867;
        } else if (step > 19300) {
            step = 25734 - step;
        }
        int square = Menu.multiply(step, step);
        cosValue = (Menu.multiply(Menu.multiply(145, square) - 2034, square) + 4096) * sign;
        int s2 = 1;
        int step2 = Menu.modulo(angle, 25734);
        if (step2 > 6433 && step2 <= 12867) {
            step2 = 12867 - step2;
        } else if (step2 > 12867 && step2 <= 19300) {
            s2 = -1;
            step2 -= 12867;
        } else if (step2 > 19300) {
            s2 = -1;
            step2 = 25734 - step2;
        }
        int square2 = Menu.multiply(step2, step2);
        sinValue = s2 * Menu.multiply(Menu.multiply(Menu.multiply(31, square2) - 680, square2) + 4096, step2);
    }

}
