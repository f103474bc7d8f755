package unnamed;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen
   extends GameCanvas
   implements Notifier, Runnable {
  private static final int keyNone;
  private static final int MAX_STATE;
  private static final int cellSize;
  private static final int keyRight;
  private static final int ROW_LIMIT;
  private static final int keyPause;
  private static final int keyStart;
  private static final int COLUMN_LIMIT;
  private static final int frameCount;
  private static final int MAX_LEVELS;
  private static final int TICK_RATE;
  private static int[][] tileMap;
  private static int[] gateTable;
  protected static final int MAX_KEYS;
  private int[] gridX;
  protected int[][] board;
  private int[] comboTable;
  private int[] buttonStates;
  private int[][] keyMap;
  private int[] bulletX;
  private int[][] frames;
  private int bulletLife;
  private int ammoCharCount;
  private int[][] rankTable;
  private int blinkTimer;
  private int[][] enemyTimings;

  public GameScreen(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5,
                    boolean b6, boolean b7, boolean b8, boolean b9) {
    this(false, false, false, false, false, false, false);
    this.board = new int[2][MAX_KEYS];
    this.buttonStates = new int[12];
    this.comboTable = new int[] {
        0, keyNone, cellSize, TICK_RATE, COLUMN_LIMIT, keyStart, keyPause,
        MAX_STATE, frameCount, ROW_LIMIT, keyRight, MAX_LEVELS};
    this.keyMap = new int[][] {};
    this.frames = new int[][] {};
    this.gridX = new int[] {};
    this.rankTable = new int[][] {
        readIntArray(174, ""), readIntArray(174, ""),
        readIntArray(174, ""), readIntArray(177, ""),
        readIntArray(174, ""), readIntArray(174, ""),
        {2000}, {4000}, {1000}, {1000}, {500},
        {300}};
    this.enemyTimings = new int[][] {readIntArray(188, ""),
        readIntArray(188, ""),
        readIntArray(184, ""),
        readIntArray(184, ""),
        readIntArray(181, ""),
        readIntArray(181, ""),
        {3000},
        readIntArray(184, ""),
        {1000},
        readIntArray(191, ""),
        {1500}, {1000}};
    this.bulletX = new int[4];
    this.bulletLife = 0;
    this.ammoCharCount = 0;
  }
}
