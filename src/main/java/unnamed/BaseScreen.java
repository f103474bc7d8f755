package unnamed;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable
{

	// Running offsets built from the segment sizes; bufferSize2 is their total.
	protected static final int bufferSize2 = (PANEL_X = (PANEL_Y = (maxLevel = (pageSize = (colCount = (PADDING = (tileWidth = (tileHeight = (BORDER_SIZE = (ICON_SIZE = (BUTTON_SIZE = 0 + Math.max(2, 2)) + Math.max(2, 2)) + Math.max(2, 3)) + Math.max(3, 3)) + Math.max(2, 2)) + Math.max(2, 2)) + Math.max(1, 1)) + Math.max(1, 3)) + Math.max(1, 1)) + Math.max(1, 2)) + Math.max(1, 1)) + Math.max(1, 1);
	private static final int PANEL_X;
	private static final int PANEL_Y;
	private static final int BORDER_SIZE;
	private static final int tileWidth;
	private static final int tileHeight;
	private static final int PADDING;
	private static final int colCount;
	private static final int ICON_SIZE;
	private static final int BUTTON_SIZE;
	private static final int maxLevel;
	private static final int pageSize;

	protected static int[] levelTable;

	protected char charBuffer[];

	protected char textLines[][];

	protected int gridCounts[][] = new int[2][bufferSize2];
	private int lineOffsets[];
	protected static int barColors[];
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
	private int frameSequence[][][];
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
	private boolean hidden2[];
	private long animTick;
	private int intervals[];
	private static int slotIndices[] = decodeInts(37, "");
	protected static Image frameSheet;
	private int animating2;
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
	private int cursor2;
	private int flashTimer;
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
	private boolean flagsB[];
	private boolean dirty;
	private int bestScore;
	private int bonusScore;
	private int score;
	private int boostTime;
	private int burstCount;
	private int barLength;
	private int baseSpeed;
	private int bonusOffset;
	private boolean flagC;
	private boolean fireHeld;
	private boolean ended;
	private boolean flagF;
	private int bonusScore2;
	private int bonusTime;
	private int bonusCoins;
	private int chainLength;
	private int clickCount;
	private static int activeCount = 13;

	protected static int extraValues[];
	private static char digitBuffer[];
	private static int packedSpecs[];
	private static int spareValues[];
	private static int extraOffsets[];
	private static int extraRows[][];
	private static int globalTick;
	private static int activeIndex;
	private static int sourceRects[][] = new int[5][4];
	private static int targetRects[][] = new int[5][4];
	private static int pendingCount;
	private static int globalMode;
	private static int cellGrid2[][];
	private static int iconIndices[][];
	private static int cellGrid[][];
	private static int bonusTable[];
	private static int levelThresholds[];
	private static int menuText[];
	private static int hintText[];

	
	public boolean active2;


	static 
	{

		focusOrder = decodeInts(8, "");
		
		activeIndex = 0;
		
		digitBuffer = (new char[] {'9', '9', '9', '9', '9'});
		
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

		cellGrid2 = new int[22][2];
		
		iconIndices = (new int[][] {decodeInts(50, ""), decodeInts(50, ""), decodeInts(58, ""), decodeInts(84, ""), decodeInts(55, ""), decodeInts(45, ""), decodeInts(45, ""), decodeInts(45, ""), {
			-300
		}
		});
		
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

	int blinkCounter;
	int colorBuffer[];
	boolean highlighted[];
	int cursorState;
	Actor player;
}
