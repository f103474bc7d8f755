/*
 * Abstract screen base that extends BaseCanvas, is declared as GameCallback and Runnable, and
 * holds the state its screens share. Static tables are filled once when the class loads and, like
 * the static images, are shared by every instance. Instance fields keep per-screen board, cursor,
 * timer, score and goal state. Static initializers run in source order, so slotIndices and the two
 * rectangle arrays exist before the static block builds the remaining tables.
 */
package unnamed;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable
{

	// Running offsets built from the segment sizes; ITEM_SLOTS is their total.
	protected static final int ITEM_SLOTS = (ITEM1_START = (ITEM7_START = (ITEM3_START = (ITEM10_START = (ITEM9_START = (ITEM8_START = (ITEM6_START = (ITEM2_START = (ITEM11_START = (ITEM5_START = (ITEM4_START = 0 + Math.max(2, 2)) + Math.max(2, 2)) + Math.max(2, 3)) + Math.max(3, 3)) + Math.max(2, 2)) + Math.max(2, 2)) + Math.max(1, 1)) + Math.max(1, 3)) + Math.max(1, 1)) + Math.max(1, 2)) + Math.max(1, 1)) + Math.max(1, 1);
	private static final int ITEM1_START;
	private static final int ITEM7_START;
	private static final int ITEM11_START;
	private static final int ITEM6_START;
	private static final int ITEM2_START;
	private static final int ITEM8_START;
	private static final int ITEM9_START;
	private static final int ITEM5_START;
	private static final int ITEM4_START;
	private static final int ITEM3_START;
	private static final int ITEM10_START;

	protected static int[] levelTable;

	protected char charBuffer[];

	protected char textLines[][];

	/**
	 * Two rows of ITEM_SLOTS (23) ints, so every offset from 0 to 22 is a valid column; all
	 * entries start at zero.
	 */
	protected int gridCounts[][] = new int[2][ITEM_SLOTS];
	private int lineOffsets[];
	protected static int barColors[];
	/**
	 * Static images are shared by every screen instance, so replacing one changes it for all
	 * screens; offscreenImage below belongs to each instance.
	 */
	protected static Image cursorImage;
	protected static Image flagImage;
	protected static Image imageBar;
	protected int posX;
	protected int posY;
	protected static Image imageButton;
	protected static Image iconSheet;
	protected static Image backgroundImage;
	protected static Image logoImage;
	protected static Image panelImage;
	protected static Image digitImage;
	protected static Image titleImage;
	protected static Image markerImage;
	protected Image offscreenImage;
	private int frameIndexTable[][];
	private int matrix[][];
	private int cellFlags[][];
	private int boardFlags[][];
	private int moveCount;
	/**
	 * Static and mutable, so a change made through one instance applies to all of them.
	 */
	protected static int padding = 15;
	private int counter;
	private int cellStates[];
	private int focusSlot;
	private int heldItems[];
	private int activePage;
	protected static int focusOrder[];
	private boolean cellLocks[][];
	private int indexes[];
	private boolean busy;
	private int maxCounts[];
	private boolean active;
	private int contentTop;
	private int angles[];
	private boolean compact;
	private int currentLevel;
	protected static int colorMask;
	protected static int colorShift;
	protected static int bottomPanelSpec;
	private boolean animating;
	private int colorSteps[];
	private int slotLayout[][][];
	private int anchorXY[];
	private int delayCount;
	protected static Image buttonImage;
	protected static Image imageCursor;
	private int energy;
	private int edgeMap[][];
	protected static Image imageGlow;
	private Actor actors[];
	private int barSize[];
	private int frames[][];
	private int heights[];
	private boolean hidden;
	private boolean slotHidden[];
	private long animTick;
	private int intervals[];
	/**
	 * Runs before the static block below, because static initializers execute in source order.
	 */
	private static int slotIndices[] = decodeInts(37, "");
	protected static Image frameSheet;
	private int pointerMoving;
	private int counts[];
	private int jumpMap[][];
	private int frameCounter;
	private int itemCounts[];
	private int currentId;
	private int moveSpeeds[];
	private int menuState;
	private int anchorY;
	protected static Image imageArrow;
	private int maxCount;
	private int itemCursor;
	private int flashTimer;
	/**
	 * Twelve entries, zero-filled, created anew for each instance.
	 */
	private int cooldowns[] = new int[12];
	private int abilityLevel;
	private int cursorPos;
	protected static Image cellSheet;
	private int layoutBounds[];
	private int cursor;
	private int frameIndex;
	private int gridWidth;
	private int infoIndex;
	private int attackTimer;
	private int autoPlay;
	private int barIndex;
	private boolean achieved[];
	private boolean savedAchievements[];
	private boolean pausedForPopup;
	private int bestScore;
	private int bonusScore;
	private int score;
	private int boostTime;
	private int burstCount;
	private int barLength;
	private int baseSpeed;
	private int bonusOffset;
	private boolean challengeFirstGoalDone;
	private boolean challengeSecondGoalDone;
	private boolean firstGoalDone;
	private boolean secondGoalDone;
	private int bonusScore2;
	private int bonusTime;
	private int bonusCoins;
	private int chainLength;
	private int clickCount;
	/**
	 * Static, so this count, which starts at 13, is shared across all instances.
	 */
	private static int activeCount = 13;

	protected static int extraValues[];
	private static char digitBuffer[];
	private static int packedSpecs[];
	private static int spareValues[];
	private static int extraOffsets[];
	private static int extraRows[][];
	private static int globalTick;
	private static int activeIndex;
	/**
	 * Both are five rows of four ints, zero-filled and static, so every instance reads and writes
	 * the same arrays.
	 */
	private static int sourceRects[][] = new int[5][4];
	private static int targetRects[][] = new int[5][4];
	private static int pendingCount;
	private static int globalMode;
	private static int popupPositions[][];
	private static int iconIndices[][];
	private static int cellGrid[][];
	private static int bonusTable[];
	private static int levelThresholds[];
	private static int menuText[];
	private static int hintText[];

	
	public boolean active2;


	/**
	 * Runs once when the class loads, before any instance exists, so subclass constructors can
	 * rely on these tables.
	 */
	static 
	{

		focusOrder = decodeInts(8, "");
		
		activeIndex = 0;
		
		// Five characters, each of them '9'.
		digitBuffer = (new char[] {'9', '9', '9', '9', '9'});
		
		// levelTable, spareValues, extraOffsets and extraRows start empty, so any index into them
		// throws ArrayIndexOutOfBoundsException while they stay empty.
		levelTable = (new int[] {});
		
		barColors = (new int[] {4, 6, 1902087});
		
		extraValues = decodeInts(0, "");
		
		packedSpecs = (new int[] {1544, 525832, 1050120});
		
		spareValues = (new int[] {});
		
		extraOffsets = (new int[] {});
		
		extraRows = (new int[][] {});
		
		colorMask = 1051648;
		
		colorShift = 336595968;
		
		bottomPanelSpec = 202639360;

		// Twenty-two pairs, all zero until written.
		popupPositions = new int[22][2];
		
		// Nine rows; the last holds the single value -300.
		iconIndices = (new int[][] {decodeInts(50, ""), decodeInts(50, ""), decodeInts(58, ""), decodeInts(84, ""), decodeInts(55, ""), decodeInts(45, ""), decodeInts(45, ""), decodeInts(45, ""), {
			-300
		}
		});
		
		// Four rows; the first holds only 0.
		cellGrid = (new int[][] {{
			0
		}
		, decodeInts(63, ""), decodeInts(63, ""), decodeInts(104, "")});
		
		bonusTable = decodeInts(68, "");
		
		levelThresholds = decodeInts(96, "");
		
		pendingCount = 0;
		
		menuText = decodeInts(88, "");
		
		hintText = decodeInts(76, "");
	}

	/**
	 * These fields have package access, so other classes in package unnamed can read and change
	 * them directly.
	 */
	int blinkCounter;
	int colorBuffer[];
	boolean highlighted[];
	int dirtyParts;
	Actor player;
}
