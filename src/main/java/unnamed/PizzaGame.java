/*
 * Runs the outer shell of a MIDlet pizza game around a stack of numbered states. handleStateChange
 * reacts to each state transition, mostly by queueing numbered loading tasks. tick runs those
 * tasks in 100 ms slices, passes network events to the GameCallback methods, and pushes the next
 * state once getLoadProgress reports an empty queue. Menus are rebuilt per screen id in buildMenu
 * and buildOnlineMenu, then drawn by paint from shared layout metrics and the redrawFlags bits.
 * Key, fire, select and soft-key handlers branch on the current state and the menu action, moving
 * between screens with gotoScreen and between states with pushState. Scores and settings are
 * written by saveState and saveProgress and read back by loading tasks 9 and 10 in the same field
 * order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class PizzaGame extends BaseScreen implements Runnable, GameCallback {

	/**
	 * Per-item enable switches, indexed like menuItems. The table is static, so setEnabled changes
	 * it for every instance; the activate, canStart, canUse and cost methods check it first.
	 */
	private static boolean[] enabledFlags = {
		true, false, true, true, true, true, true, true, true, true, false, true, true, true
	};

	/**
	 * Kind code per item, passed to startAnim by refreshItems; kind 2 selects a count of 1000, or
	 * 1 for items 4 and 5, instead of 0. Each table is read by decodeInts from the given offset.
	 */
	private static int[] itemKinds = decodeInts(12, "");

	/**
	 * Starting countdown per item before any level discount, read by getLevelLimit.
	 */
	private static int[] basePrices = decodeInts(36, "");

	/**
	 * Amount taken off basePrices for each level of the matching upgrade.
	 */
	private static int[] priceScales = decodeInts(0, "");

	/**
	 * Which getLevel index drives each item's discount in getLevelLimit.
	 */
	private static int[] priceIndexes = decodeInts(24, "");

	/**
	 * Created from the clock in loading task 1; updateColor needs that task to have run first.
	 */
	private static Random random;
	/**
	 * Static music choice set by the screen 24 soft keys and by action 24; saveState stores it and
	 * task 9 restores it.
	 */
	public static boolean musicFlag = true;
	/**
	 * State pushed when the waiting screen or the network result screens finish; returnToMenu sets
	 * it to 14.
	 */
	private int nextState;
	private int selectedItem;
	private GameFont[] menuItems;
	private int selectedRating;
	private int topPadding;
	/**
	 * Screen opened when the waiting screen's soft key is pressed. Values 51 and 52 push nextState
	 * instead, and 0 hides that soft key.
	 */
	private int pendingOption;
	/**
	 * Left edge of the last highlighted row, recorded by drawItemRows.
	 */
	private int highlightX;
	// Ring buffer of pending loading tasks
	private int[] taskQueue;
	/**
	 * Padding in pixels above the first row of a list block; task 1 sets it to 2.
	 */
	private int columnBase;
	/**
	 * Ring index of the next task that tick will run.
	 */
	private int queueHead;
	/**
	 * Number of tasks still waiting; at zero, enqueueTask replaces the buffer.
	 */
	private int queueCount;
	/**
	 * Tasks queued since the queue last emptied, used as the denominator in getLoadProgress. tick
	 * resets it one call after the queue drains.
	 */
	private int queuedTasks;
	/**
	 * Share of the bar, in 20.12 fixed point, already filled when handleBack cancelled a batch;
	 * later batches fill the rest from this point.
	 */
	private int progressBase;
	/**
	 * Set by handleBack when it drops the queue. It freezes the bar at progressBase until
	 * enqueueTask clears it.
	 */
	private boolean timerReset;
	/**
	 * States, with the current one at stackTop; pushAndSetState grows it within the 10 slots
	 * allocated by the no-argument constructor.
	 */
	private int[] stateStack;
	private int stackTop;
	/**
	 * Font for menu text, soft keys and the loading label; created by task 12, and task 1 takes
	 * lineHeight from it.
	 */
	private GameFont bodyFont;
	/**
	 * Set by task 3 when the catalog app property exists; it adds the catalog item to screen 7.
	 */
	private boolean catalogLinked;
	private GameFont titleFont;
	private Image playButtonImage;
	/**
	 * Set when state 9 is entered from state 4, 5, 6 or 7; it makes the next task 6 load asset 2
	 * once.
	 */
	private boolean navigationPending;
	/**
	 * Decided on entering state 9. States 17, 18 and 19 then queue task 9 once and clear the flag.
	 */
	private boolean confirmPending;
	/**
	 * Labels filled by task 11 from the text table. handleKeyAction2 identifies the pressed soft
	 * key by comparing its hint with these arrays by reference.
	 */
	private char[] labelBack;
	private char[] labelCancel;
	private char[] labelSelect;
	private char[] labelLeft;
	private char[] labelRight;
	private char[] labelHint;
	private char[] labelNext;
	private char[] labelEdit;
	private char[] labelAdd;
	private char[] labelMore;
	private char[] labelHelp;
	private char[] labelTimer;
	private char[] labelEmpty;
	/**
	 * Glyphs from GameFont symbols 6 and 7, drawn above and below lists and text pages that
	 * scroll.
	 */
	private char[] leftSymbol;
	private char[] rightSymbol;
	/**
	 * Name that goes with a submitted score; it is the first field of the save record.
	 */
	private char[] playerName;
	/**
	 * Chooses what state 8 opens when it is entered from a state other than 17, 18 or 19: 0 calls
	 * selectMode(1), 1 or 3 openSettings, 2 openHelp, 4 openAbout. It also feeds the
	 * confirmPending rule of state 9.
	 */
	private int modeIndex;
	/**
	 * Screen id stored by handleBack; it is reopened when state 4 is entered again from state 12.
	 */
	private int returnState;
	private Image splashImage;
	/**
	 * Toggled by fire actions 4, 5 and 6. While it is set, the splash kinds also draw the menu's
	 * first text block at the bottom.
	 */
	public boolean restartFlag;
	/**
	 * Wrapped lines drawn under lists whose style has bit 8192; buildOnlineMenu sets them on
	 * screen 38.
	 */
	public char[][] footerLines;
	/**
	 * Bit 2 repaints the header, 4 the body and 8 the footer, so 14 asks for all three. paint
	 * resets the field to 0 after drawing a menu of the flag-driven kinds.
	 */
	public int redrawFlags;
	/**
	 * Scores in descending order, with the names at the same index in scoreNames. Task 1 creates
	 * 10 slots, and task 9 replaces both arrays with the saved count.
	 */
	int[] scores;
	char[][] scoreNames;
	/**
	 * 1-based rank of the last locally submitted score, or -1.
	 */
	int scoreIndex;
	/**
	 * Player's best local score and its 1-based rank, both -1 when none is recorded; submitScore
	 * compares new scores against them.
	 */
	int ownBestScore;
	int bestScoreIndex;
	/**
	 * Last submitted score, passed to showPage on the network result screens. It is -1 after
	 * setAnchor and after leaving screen 14 from the top.
	 */
	int pendingTarget;
	Image envelopeImage;
	/**
	 * Countdown shown on screen 2; task 3 starts it at 10 and fire action 2 lowers it.
	 */
	int pizzaCount;
	/**
	 * Target screen stored by showScreenWith; handleKeyUp reads it when the waiting screen reports
	 * key 26.
	 */
	int pendingState;
	/**
	 * Header height from measureItemHeight, kept by buildMenu for paint and drawPanel.
	 */
	int baseRowHeight;
	/**
	 * Height left for the list between the header, the footer bar and any footer lines.
	 */
	int listHeight;
	/**
	 * Task 1 sets lineGap to 3 and rowStep to lineHeight plus that gap, so a 12 pixel font steps
	 * rows by 15.
	 */
	int lineGap;
	int lineHeight;
	int rowStep;

	// Base price of an item minus the discount for its upgrade level
	private int getLevelLimit(int a) {
		// Example: base 100, scale 10 and level 2 give 100 - 20 = 80, the timer that activateItem
		// starts.
		int scaled = priceScales[a] * getLevel(priceIndexes[a]);
		return basePrices[a] - scaled;
	}

	// Get catalog url from app property
	protected final String getCatalogUrl() {
		// getAppProperty returns null when the property is missing; task 3 uses this to set
		// catalogLinked.
		return ((MIDlet) MidletHolder.midlet).getAppProperty("UNITYGAMECATALOGURL");
	}

	/**
	 * Passes through PizzaGame(boolean), so restartFlag ends up true.
	 */
	public PizzaGame(boolean a, boolean b, boolean c) {
		this(false);
	}

	// Draw a horizontal bar: left cap, tiled middle, right cap
	public final void drawLayer(Graphics g, Image img, int left, int mid, int right, int x, int y, int width, int h) {
		// Cap widths come from the width field of the packed tile, in 3-pixel units. A field of 2
		// gives a 6 pixel cap drawn at x - 6, so width covers only the middle and the caps extend
		// beyond it on both sides.
		int capW = ((left >> 8) & 0xFF) * 3;
		drawTiled(img, g, left, x - capW, y, capW, h);
		drawTiled(img, g, mid, x, y, width, h);
		drawTiled(img, g, right, x + width, y, ((right >> 8) & 0xFF) * 3, h);
	}

	// Wraps text to screen width using body font
	public final char[][] formatLines(char[] text, char[][] lines) {
		// Leaves a 1 pixel margin on each side. The second array goes to wrapText in the same
		// position where the other calls pass format arguments.
		return BaseCanvas.wrapText(bodyFont, text, screenWidth - 2, lines);
	}

	// Draws the menu's first line block at the bottom of the screen
	private final void drawQuantity(Graphics g, GameFont m) {
		g.setColor(0);
		// Bottom-aligns the block: 3 lines of height 12 on a 320 pixel screen start at y 284. The
		// visible range comes from getScrollOffsetA and getPageLimit.
		int lines = m.getLines()[0].length;
		int y = screenHeight - lineHeight * lines;
		drawTextBlock(g, bodyFont, 3, m.getLines()[0], 0, y, screenWidth, getScrollOffsetA(), getPageLimit(), true);
	}

	public final void onStart() {
		// On platform 2, flips between screens 29 and 30; on other platforms nothing happens.
		isSlotEmpty();
	}

	public final void onUpdateTick() {
		isSlotEmpty();
	}

	@Override
	public final void onTimerStop() {
		// Re-runs the per-state check: state 6 resets its cursor, and the menu states request a
		// full redraw.
		checkCurrentState();
	}

	protected final int getPendingState() {
		return pendingState;
	}

	/**
	 * Several of these getters return a field with a different name, such as rightSymbol here and
	 * labelTimer for getLabelMore, so look at the getter when changing a field.
	 */
	protected final char[] getHintLabel() {
		return rightSymbol;
	}

	protected final char[] getLabelHint() {
		return labelRight;
	}

	protected final char[] getLabelLeft() {
		return labelLeft;
	}

	protected final char[] getLabelSelect() {
		return labelSelect;
	}

	protected final char[] getLabelBack() {
		return labelBack;
	}

	protected final char[] getLabelMore() {
		return labelTimer;
	}

	protected final char[] getLabelNext() {
		return labelNext;
	}

	protected final char[] getLabelCancel() {
		return labelCancel;
	}

	protected final char[] getLabelHelp() {
		return leftSymbol;
	}

	protected final GameFont getTitleFont() {
		return titleFont;
	}

	protected final GameFont getBodyFont() {
		return bodyFont;
	}

	// Replace the top of the state stack
	public final void pushState(int a) {
		// The old top is read before it is overwritten so handleStateChange can branch on the
		// pair. Setting the same state again re-runs its entry steps, which handleBack uses for
		// states 2, 3 and 16.
		int prev = stateStack[stackTop];
		stateStack[stackTop] = a;
		handleStateChange(prev, a);
	}

	// Push a new state on top of the stack
	public final void pushAndSetState(int a) {
		// The previous state stays below the new top, where getPendingState2 and popState find it.
		int prev = stateStack[stackTop];
		stackTop++;
		stateStack[stackTop] = a;
		handleStateChange(prev, a);
	}

	public final void setEnabled(int flag, boolean b) {
		// The table is static, so the change applies to every instance.
		enabledFlags[flag] = b;
	}

	public PizzaGame(boolean a, boolean b) {
		this(false, false, false, false);
	}

	public PizzaGame(boolean a) {
		this(false, false);
		restartFlag = true;
	}

	public PizzaGame(boolean a, boolean b, boolean c, boolean d) {
		super(false, false, false, false, false, false, false, false, false, false);
	}

	/**
	 * Constructors chain through PizzaGame(boolean, boolean, boolean), PizzaGame(boolean),
	 * PizzaGame(boolean, boolean) and the four-argument form down to BaseScreen, so this one ends
	 * with restartFlag set. It alone allocates the 10-slot state stack, which starts in state 0.
	 */
	public PizzaGame() {
		this(false, false, false);
		stateStack = new int[10];
		stackTop = 0;
	}

	protected final void resetView() {
		clearTrack();
		setPosition(0, 0);
	}

	public final void requestRedraw(int flags) {
		// Bits accumulate until paint draws them and clears the field.
		redrawFlags |= flags;
	}

	protected final void setAnchor(int[] a) {
		// scoreNames has to be resized separately to match, as task 9 does before filling both
		// arrays.
		scores = a;
		pendingTarget = -1;
		scoreIndex = -1;
	}

	// Persist sound flag and language index
	public final boolean saveProgress(DataOutputStream os) {
		try {
			// Task 10 reads these two values back in this order.
			os.writeBoolean(soundOn);
			os.writeInt(loginState);
			return true;
		} catch (Throwable t) {
			// rethrow throws t itself, unchanged; the throw keyword only tells the compiler that
			// this path ends.
			throw rethrow(t);
		}
	}

	// Reads a length-prefixed run of chars from s as ints
	public static int[] decodeInts(int a, String s) {
		// The char at a holds the count, and the following chars hold the values, each 0 to 65535.
		// If the char at a has code 2 and the next two have codes 5 and 7, the result is {5, 7}.
		int pos = a + 1;
		int len = s.charAt(a);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			out[i] = s.charAt(pos++);
		}
		return out;
	}

	// High score list menu
	private GameFont buildChoiceMenu(int id, char[] leftKey, int leftAction, char[] rightKey, int rightAction) {
		// Items are numbered from 1, so an item's id equals the rank that buildLabel shows;
		// countScores stops at the first empty name slot.
		beginMenu(id, 65664, getText(58), leftKey, -2, rightKey, rightAction);
		int n = countScores();
		for (int i = 0; i < n; i++) {
			addItem(id, i + 1, buildLabel(i + 1, scoreNames[i], scores[i]), null, -1);
		}
		return finishMenu();
	}

	// Random index 0..4
	public static int updateColor(int i) {
		// nextInt can be negative, so the remainder runs from -4 to 4; dropping the sign gives 0
		// to 4. random must already have been created by task 1.
		int v = random.nextInt() % 5;
		if (v < 0) {
			return -v;
		}
		return v;
	}

	// Switches between login screens 29 and 30
	private final void isSlotEmpty() {
		// Screens 29 and 30 are the two entry forms built in buildOnlineMenu; any other screen is
		// left as it is.
		if (platform == 2) {
			if (screenId == 29) {
				gotoScreen(30);
			} else if (screenId == 30) {
				gotoScreen(29);
				return;
			}
		}
	}

	// Rebuild the current screen
	public final void requestFastRedraw() {
		// Re-enters the current screen id through gotoScreen.
		gotoScreen(screenId);
	}

	// Store target state + option, then show the waiting screen
	public final void showScreenWith(int state, int option) {
		// Waiting screen 26 reads both values: pendingOption decides its soft key and where that
		// key leads, and pendingState decides the path handleKeyUp takes for key 26.
		pendingState = state;
		pendingOption = option;
		gotoScreen(26);
	}

	public final void setItemLevel(int a, int b) {
		// threshold minus 4 is the value that getItemStep reports, and that activateItemCost
		// returns for items 0 and 1.
		menuItems[a].threshold = b;
	}

	public final GameFont getItem(int index) {
		return menuItems[index];
	}

	public final int getItemStep(int index) {
		return menuItems[index].threshold - 4;
	}

	public final int getItemCount(int index) {
		// State 0 is idle and 1 is counting down, as set by activateItem and read by tickItems;
		// activateItemCost consumes uses in state 2.
		return menuItems[index].state;
	}

	public final int getItemValue(int index) {
		return menuItems[index].count;
	}

	public final boolean isItemReady(int index) {
		return menuItems[index].isActive();
	}

	public final boolean isItemEnabled(int index) {
		return enabledFlags[index];
	}

	public final void setSelection(int a) {
		selectedItem = a;
	}

	public final void setChosenCount(int a) {
		modeIndex = a;
	}

	public final void requestBodyRedraw() {
		requestRedraw(4);
	}

	public final void requestFullRedraw() {
		redrawFlags = 14;
	}

	public final void returnToMenu() {
		// Pushed later through pushState(nextState) by the waiting and result screens.
		nextState = 14;
	}

	protected final void showMainMenu() {
		gotoScreen(6);
	}

	public final int getHeight() {
		// Same footer bar height that drawPanel and buildMenu use: the font height plus 3.
		return lineHeight + 3;
	}

	public final int getPendingState2() {
		// Reads the state just below the top, so at least two states must be on the stack.
		return stateStack[stackTop - 1];
	}

	private int currentState() {
		return stateStack[stackTop];
	}

	public final int popState(boolean notify) {
		// Java evaluates arguments left to right, so handleStateChange gets the old top first and
		// the decremented top second. Without notify, the entry steps of the uncovered state do
		// not run.
		if (notify) {
			handleStateChange(stateStack[stackTop], stateStack[--stackTop]);
		} else {
			stackTop--;
		}
		return stateStack[stackTop];
	}

	// Loading progress in 20.12 fixed point, or -4096 when nothing is loading
	private int getLoadProgress() {
		// Example: 10 tasks queued with 4 left give a fraction of 0.6, 2457 in 20.12 form. With
		// progressBase 2048 and no freeze, the result is 2048 + 2048 × 0.6 = 3276. Right after the
		// last task runs, queuedTasks is still set, so this reports 4096 (a full bar) for one tick
		// before tick clears it and the state can move on.
		if (queuedTasks != 0) {
			int frac = GameFont.divFixed((queuedTasks - queueCount) << 12, queuedTasks << 12);
			if (progressBase != 0) {
				if (!timerReset) {
					return progressBase + GameFont.mulFixed(4096 - progressBase, frac);
				}
				return progressBase;
			}
			return frac;
		}
		return -4096;
	}

	public final int countScores() {
		int i;
		// Stops at the first null name or after 10 slots.
		for (i = 0; i < 10 && scoreNames[i] != null; i++) {
		}
		return i;
	}

	public final void initItems() {
		// Eleven items, each built with this game and its index, matching the loops of 11 in
		// tickItems and refreshItems.
		menuItems = new GameFont[11];
		for (int i = 0; i < 11; i++) {
			menuItems[i] = new GameFont(this, i);
		}
	}

	public final void handleKey(int key) {
		int state = currentState();
		// Only the menu states 4, 5 and 13 pass keys on to handleKeyUp.
		if (state == 4 || state == 13 || state == 5) {
			handleKeyUp(key);
		}
	}

	final char[][] buildPizzaText() {
		char[][] formatArgs = new char[1][];
		// The count is the single format argument of the text, whose id depends on soundOn;
		// handleFire rebuilds the text after each decrement.
		formatArgs[0] = Integer.toString(pizzaCount).toCharArray();
		int soundKey;
		if (!soundOn) {
			soundKey = 65643;
		} else {
			soundKey = 65644;
		}
		return formatLines(getText(soundKey), formatArgs);
	}

	// Per-item 0..100 percentage fill, or -1 when inactive
	public final int getItemProgress(int index) {
		GameFont mi = menuItems[index];
		// Example: a total of 200 with the timer at 50 gives 100 - 25 = 75, so the fill grows as
		// the timer runs down.
		int total = mi.priceTable.getValue(mi.priceKey);
		if (mi.isActive()) {
			return 100 - mi.timer * 100 / total;
		}
		return -1;
	}

	public final void activateItem(int index) {
		if (PizzaGame.enabledFlags[index]) {
			GameFont mi = menuItems[index];
			int limit = getLevelLimit(index);
			// Only an idle item starts, so repeated calls do not restart a running countdown.
			if (mi.state == 0) {
				mi.timer = limit;
				mi.state = 1;
			}
		}
	}

	public final boolean canStart(int index) {
		if (enabledFlags[index] && menuItems[index].state == 0) {
			return true;
		}
		return false;
	}

	public final boolean canUse(int index) {
		if (enabledFlags[index] && menuItems[index].isAvailable()) {
			return true;
		}
		return false;
	}

	// Top offset of the header lines
	private int getIconCode() {
		if (currentMenu.getStats()[0] == 2) {
			return 1;
		}
		return 6;
	}

	// Height of the header area for the given menu
	final int measureItemHeight(GameFont m) {
		int total;
		// Example for kind 2 with two title lines, rowStep 15 and lineGap 3: 1 + 30 - 3 + 3 = 31.
		// Other menus get 24 + lineHeight + 3, which covers the 6 pixel top, the title row and the
		// 18 pixel ornament that drawPanel places at lineHeight + 6.
		if (m.getStats()[0] == 2) {
			total = getIconCode() + m.getOptions().length * rowStep - lineGap;
		} else {
			total = 24 + lineHeight;
		}
		return total + 3;
	}

	// Draws up to count lines starting at first, optionally centered; returns the next y
	protected final int drawTextBlock(Graphics g, GameFont f, int gap, char[][] lines, int x, int y, int w, int first, int count, boolean center) {
		int len = lines.length;
		int vstep = lineHeight + gap;
		int rows = 0;
		for (; first < len && rows < count; first++, rows++) {
			int xoff;
			if (center) {
				xoff = x + (w - f.stringWidth(lines[first], lines[first].length) >> 1);
			} else {
				xoff = x;
			}
			f.drawString(g, lines[first], lines[first].length, xoff, y, 20);
			y += vstep;
		}
		return y;
	}

	private final void drawCenteredLines(Graphics g, char[][] m, int listY, int h) {
		// Anchor 17 is TOP|HCENTER around the screen middle. Callers pass h equal to lineHeight,
		// so the first line starts at listY.
		int x = screenWidth >> 1;
		int y = listY + ((h - lineHeight) >> 1);
		for (int i = 0; i < m.length; i++) {
			bodyFont.drawString(g, m[i], m[i].length, x, y, 17);
			y += rowStep;
		}
	}

	// Soft key labels at the bottom corners
	protected final void drawBarLabels(Graphics g) {
		// topTip and bottomTip hold the soft-key labels as char arrays. A null label leaves its
		// corner empty, and the right label is right-aligned 1 pixel from the edge.
		char[] left = (char[]) topTip;
		char[] right = (char[]) bottomTip;
		int lineH = bodyFont.getLineHeight();
		int y = screenHeight - lineH;
		g.setColor(0);
		if (left != null) {
			bodyFont.drawString(g, left, left.length, 1, y, 20);
		}
		if (right != null) {
			bodyFont.drawString(g, right, right.length, screenWidth - bodyFont.stringWidth(right, right.length) - 1, y, 20);
		}
	}

	// Appends a loading task, growing the ring buffer when full
	private void enqueueTask(int input) {
		// Clearing timerReset lets a bar frozen by handleBack move again.
		timerReset = false;
		// An empty queue starts a new batch, so the progress count restarts with it.
		if (queueCount == 0) {
			taskQueue = new int[10];
			queueHead = 0;
			queuedTasks = 0;
		}
		int cap = taskQueue.length;
		// A full buffer is unwrapped into a larger one. With capacity 10 and head 7, slots 7 to 9
		// move to 0 to 2 and slots 0 to 6 move to 3 to 9; head becomes 0 and the new task lands in
		// slot 10.
		if (queueCount == cap) {
			int[] newQ = new int[cap + 10];
			int len = cap - queueHead;
			System.arraycopy(taskQueue, queueHead, newQ, 0, len);
			cap += 10;
			System.arraycopy(taskQueue, 0, newQ, len, queueHead);
			taskQueue = newQ;
			queueHead = 0;
		}
		int tail = (queueHead + queueCount) % cap;
		taskQueue[tail] = input;
		queueCount++;
		queuedTasks++;
	}

	public final void tickItems() {
		// Only items in state 1 count down. When a timer reaches 0, the item goes to startAnim
		// with kind 2 and its resetValue.
		for (int i = 0; i < 11; i++) {
			GameFont mi = menuItems[i];
			if (mi.state == 1) {
				mi.timer--;
				if (mi.timer <= 0) {
					mi.startAnim(2, mi.resetValue, mi.resetValue);
				}
			}
		}
	}

	public final void refreshItems(int iconSeed) {
		// Items whose kind is not 2 get count 0 and duration 1, except item 7, which gets duration
		// 2 when getLevel(4) is above 0. Kind 2 items get 1000, or 1 for items 4 and 5.
		updateSound(iconSeed);
		for (int i = 0; i < 11; i++) {
			int dur = 1;
			int down = 0;
			if (PizzaGame.itemKinds[i] != 2) {
				if (i == 7 && getLevel(4) > 0) {
					dur = 2;
				}
			} else {
				down = 1000;
				if (i >= 4 && i <= 5) {
					down = 1;
				}
			}
			menuItems[i].startAnim(itemKinds[i], down, dur);
		}
	}

	public final void handleSelect(GameFont wb, int action) {
		// Menu states 1 to 5 and 13 turn the listed action ids straight into screen ids; state 7
		// accepts only 16 and 17.
		int state = currentState();
		if (state == 1 || state == 2 || state == 3 || state == 4 || state == 13 || state == 5) {
			if (action == 17 || action == 16 || action == 18 || action == 12 || action == 13 || action == 14) {
				gotoScreen(action);
			} else if (action == 38 || action == 49 || action == 50) {
				gotoScreen(action);
			}
		} else if (state == 7) {
			if (action == 17 || action == 16) {
				gotoScreen(action);
			}
		}
	}

	private void checkCurrentState() {
		int state = currentState();
		// State 6 resets its cursor, the listed menu states request a full redraw, and other
		// states do nothing.
		if (state != 6) {
			if (state == 4 || state == 7 || state == 13 || state == 14 || state == 15 || state == 12 || state == 5) {
				redrawFlags = 14;
			}
			return;
		}
		resetCursor();
	}

	// Reacts to a state change, mostly by queueing loading tasks
	private void handleStateChange(int from, int to) {
		// Cases 1, 10 and 11 leave through break loadBase and fall to the tail after the block,
		// which queues tasks 0, 11, 4 and 15. Every other case either returns or breaks out of the
		// switch to the return just below it.
		loadBase: {
			switch (to) {
				case 1:
					// Startup batch, where order matters. Task 8 sets the platform before anything
					// checks network mode, and task 12 creates bodyFont before task 1 reads its
					// line height. Task 1 fills the default scores before task 9 loads the saved
					// ones over them. The tail then adds the labels and a one-second pause.
					enqueueTask(8);
					enqueueTask(12);
					enqueueTask(2);
					enqueueTask(13);
					enqueueTask(1);
					enqueueTask(14);
					enqueueTask(3);
					enqueueTask(10);
					enqueueTask(9);
					break loadBase;
				case 2:
				case 3:
					topTip = null;
					bottomTip = null;
					// Coming back from state 7, 8, 9, 13, 14, 15, 17, 18 or 19 releases images,
					// resets the order and the selection, and queues asset 1 again.
					if (from == 8 || from == 7 || from == 19 || from == 18 || from == 9 || from == 17 || from == 13 || from == 14 || from == 15) {
						releaseImages(true, false);
						setOrder(2);
						clearSelection();
						enqueueTask(4);
						enqueueTask(15);
					}
					// Entering state 2 from any state other than 3 with sound on also resets the
					// view.
					if (to == 2 && from != 3 && soundOn) {
						resetView();
						return;
					}
					break;
				case 4:
					// Entering the menu state 4 picks a screen by origin. From 6, 16, 2 or 5 it
					// shows screen 7; from 1 it shows screen 1 or 2; from 10 it shows 8; from 11
					// it shows 2; from 12 it reopens returnState.
					if (from == 6 || from == 16 || from == 2 || from == 5) {
						gotoScreen(7);
					}
					if (from == 1) {
						if (playButtonImage != null) {
							playButtonImage = null;
						}
						// setIndex(0) runs when isLoggedIn is false, or when it is true while
						// loginState is -1 and canChangeLanguage is false.
						if (isLoggedIn() && loginState == -1 && !canChangeLanguage() || !isLoggedIn()) {
							setIndex(0);
						}
						if (isLoggedIn() && loginState == -1) {
							gotoScreen(1);
						} else {
							gotoScreen(2);
						}
					}
					if (from == 10) {
						gotoScreen(8);
					}
					if (from == 11) {
						gotoScreen(2);
					}
					if (from == 12) {
						gotoScreen(returnState);
						return;
					}
					break;
				case 5:
					// In network mode, platform 2 goes through the waiting screen with option 7
					// and requests the page for pendingTarget, while other platforms open screen
					// 47 directly. Offline play opens screen 14.
					if (isNetworkMode()) {
						if (platform != 2) {
							gotoScreen(47);
							return;
						}
						showScreenWith(47, 7);
						showPage(pendingTarget);
						return;
					}
					gotoScreen(14);
					return;
				case 6:
					startGame();
					break;
				case 7:
					// Only arrivals from states 8, 9, 13, 14, 15, 17, 18 and 19 go on to screen
					// 43; other arrivals just return.
					if (from != 9 && from != 17 && from != 18 && from != 19 && from != 8 && from != 13 && from != 14 && from != 15) {
						break;
					}
					if (soundOn) {
						clearTrack();
					}
					gotoScreen(43);
					return;
				case 8:
					// Arrivals from 7, 14 or 15 first clear the selection. Then an arrival from 17
					// calls quitGame(false), from 18 selectMode(2), and from 19 openScores; any
					// other origin is dispatched on modeIndex.
					if (from == 7 || from == 14 || from == 15) {
						clearSelection();
					}
					if (from == 17) {
						quitGame(false);
						return;
					}
					if (from != 18) {
						if (from != 19) {
							switch (modeIndex) {
								case 0:
									selectMode(1);
									return;
								case 1:
								case 3:
									openSettings();
									return;
								case 2:
									openHelp();
									return;
								case 4:
									openAbout();
									return;
								default:
									return;
							}
						}
						openScores();
						return;
					}
					selectMode(2);
					return;
				case 9:
					clearSelection();
					if (from == 4) {
						setOrder(1);
					}
					// Sound plays on arrival from 14 or 15 when levelValue is not 20 or the mode
					// is 1, and on arrival from 4 or 6; both cases need soundOn.
					if ((from == 14 || from == 15) && soundOn && (levelValue != 20 || getMode() == 1)) {
						playSound();
					}
					if ((from == 4 || from == 6) && soundOn) {
						playSound();
					}
					// confirmPending keeps its value when coming from state 7. Otherwise it
					// becomes true when modeIndex is 1, when coming from 6 with levelValue equal
					// to selectedLevel, or when coming from another state with modeIndex 4.
					if (from != 7) {
						if (modeIndex != 1 && (from != 6 || levelValue != selectedLevel) && (from == 6 || modeIndex != 4)) {
							confirmPending = false;
						} else {
							confirmPending = true;
						}
					}
					// navigationPending is true exactly for arrivals from 4, 5, 6 or 7.
					if (from != 4 && from != 6 && from != 5 && from != 7) {
						navigationPending = false;
					} else {
						navigationPending = true;
					}
					topTip = null;
					bottomTip = null;
					return;
				case 10:
				case 11:
					break loadBase;
				case 12:
					gotoScreen(3);
					return;
				case 13: {
					// Offline, the score goes to submitScore and state 14 is pushed, which opens
					// getNextState's screen. Online with adActive false, the score is submitted
					// and the state stays. Online with adActive set, the score is parked in
					// pendingChoice and state 14 is pushed.
					int score = getScoreB(false);
					boolean handled;
					if (isNetworkMode()) {
						if (!adActive) {
							handled = true;
							submitScore(playerName, score);
						} else {
							pendingChoice = score;
							handled = false;
						}
					} else {
						handled = false;
						submitScore(playerName, score);
					}
					if (!handled) {
						resetInput(-1);
						pushState(14);
						return;
					}
					break;
				}
				case 14:
					gotoScreen(getNextState());
					return;
				case 15:
					gotoScreen(54);
					return;
				case 18:
					// State 18 queues task 6 and, once, task 9, then falls through into case 16
					// for the shared loading steps.
					enqueueTask(6);
					if (confirmPending) {
						enqueueTask(9);
						confirmPending = false;
					}
				case 16:
					topTip = null;
					bottomTip = null;
					enqueueTask(16);
					enqueueTask(28);
					enqueueTask(15);
					if ((from == 14 || from == 15) && soundOn) {
						resetView();
						return;
					}
					break;
				case 17:
					// States 17 and 19 likewise queue task 9 once when confirmPending is set,
					// followed by their own image tasks and the closing pause.
					if (confirmPending) {
						enqueueTask(9);
						confirmPending = false;
					}
					enqueueTask(6);
					enqueueTask(17);
					enqueueTask(18);
					enqueueTask(16);
					enqueueTask(19);
					enqueueTask(15);
					return;
				case 19:
					enqueueTask(6);
					if (confirmPending) {
						enqueueTask(9);
						confirmPending = false;
					}
					enqueueTask(20);
					enqueueTask(21);
					enqueueTask(22);
					enqueueTask(27);
					enqueueTask(23);
					enqueueTask(17);
					enqueueTask(18);
					enqueueTask(24);
					enqueueTask(26);
					enqueueTask(25);
					enqueueTask(19);
					enqueueTask(15);
					return;
				default:
					break;
			}
			return;
		}
		enqueueTask(0);
		enqueueTask(11);
		enqueueTask(4);
		enqueueTask(15);
	}

	public final void handleBack() {
		int state = currentState();
		switch (state) {
			case 2:
			case 3:
			case 16:
				// Setting the same state again re-runs its entry steps in handleStateChange.
				pushState(state);
				return;
			case 4: {
				int curId = screenId;
				// From screens 2, 4, 5 or 6 the screen is remembered and state 12 is pushed on
				// top. handleAction later pops it with notify, and the entry steps of state 4 for
				// that transition reopen returnState.
				if (curId != 4 && curId != 6 && curId != 5 && curId != 2) {
					break;
				}
				returnState = curId;
				pushAndSetState(12);
				break;
			}
			case 8:
			case 9:
			case 14:
			case 15:
			case 17:
			case 18:
			case 19: {
				if (state == 17) {
					releaseHudImages();
				}
				if (state == 19) {
					releaseImages(true, true);
				}
				if (state == 18) {
					releaseMenuImages();
				}
				// A running batch is abandoned, and the bar keeps what it showed. Example: with
				// progressBase 0, 10 tasks queued and 4 left, 2457 (0.6) is stored and the bar
				// freezes there until the next enqueueTask; the next batch then fills only the
				// remaining 0.4.
				if (queueCount > 0) {
					progressBase += GameFont.divFixed(
						GameFont.mulFixed(4096 - progressBase, (queuedTasks - queueCount) << 12),
						queuedTasks << 12);
					timerReset = true;
					queueCount = 0;
				}
				boolean finish;
				// finishRound gets false for states 14 and 15 and true for the other states of
				// this group.
				if (state != 13 && state != 14 && state != 15) {
					finish = true;
				} else {
					finish = false;
				}
				finishRound(finish);
				return;
			}
			default:
				break;
		}
		checkCurrentState();
	}

	// Single-item message menu, or refresh of the current one
	private GameFont buildButton(int id, int labelId, int buttonLabel, char[][] lines, int prev) {
		// Re-entering the same id keeps the built menu and only updates the left soft key: hidden
		// at the top, labelEmpty elsewhere.
		if (prev != id) {
			beginMenu(id, 256, getText(labelId), labelEmpty, -2, labelCancel, prev);
			addItem(id, 0, getText(buttonLabel), lines, -1);
			return finishMenu();
		}
		GameFont out = currentMenu;
		if (isAtTop()) {
			out.setSoftKey(null, -3);
			return out;
		}
		out.setSoftKey(labelEmpty, -2);
		return out;
	}

	protected final GameFont buildScreenFor(int screenId, int prevId) {
		switch (screenId) {
			case 15:
			case 46:
				// Screens 15 and 46 offer items leading to 16 and 17, and screen 15 adds one
				// leading to 18.
				beginMenu(screenId, 1, getText(17), labelSelect, -2, labelCancel, prevId);
				addItem(screenId, 0, getText(68), null, 16);
				addItem(screenId, 1, getText(67), null, 17);
				if (screenId == 15) {
					addItem(screenId, 2, getText(65654), null, 18);
				}
				return finishMenu();
			case 16:
				return buildButton(screenId, 68, 69, null, prevId);
			case 17: {
				// Only the first of the two lines is set; drawItemRows skips the null second line.
				char[][] lines = new char[2][];
				lines[0] = labelNext;
				return buildButton(screenId, 67, 71, lines, prevId);
			}
			default:
				return null;
		}
	}

	// "rank. NAM... label score" line for the score table
	protected final char[] buildLabel(int level, char[] text, int timerVal) {
		// Example: rank 3, a five-char name and score 1200 give "3", text 65662, a space, the
		// first three chars, text 70, a space, text 65661, a space and "1200". Names of 1 to 3
		// chars are kept whole, and an empty name adds nothing.
		StringBuffer buf = new StringBuffer();
		buf.append(level).append(getText(65662)).append(" ");
		StringBuffer text3 = new StringBuffer();
		if (text.length > 3) {
			text3.append(text, 0, 3);
			text3.append(getText(70));
		} else if (text.length > 0) {
			text3.append(text, 0, text.length);
		}
		buf.append(text3.toString().toCharArray());
		buf.append(" ").append(getText(65661)).append(" ").append(timerVal);
		return buf.toString().toCharArray();
	}

	private char[][] buildPriceLines(int idx, int price, boolean owned) {
		char[][] out = new char[2][];
		StringBuffer buf = new StringBuffer();
		// A price of -1 means the text carries no number. Otherwise the price is substituted as
		// the format argument, and only the first wrapped line is kept.
		if (price != -1) {
			char[][] args = {
				new StringBuffer().append("").append(price).toString().toCharArray()
			};
			buf.append(BaseCanvas.wrapText(bodyFont, getText(idx), screenWidth, args)[0]);
		} else {
			buf.append(getText(idx));
		}
		out[0] = buf.toString().toCharArray();
		int symbol;
		if (!owned) {
			symbol = 1;
		} else {
			symbol = 0;
		}
		// Symbol 0 is shown when owned is true and symbol 1 when it is false.
		out[1] = GameFont.getSymbol(symbol);
		return out;
	}

	public final GameFont buildMenu(int flags, int prevId) {
		int state = currentState();
		GameFont m = null;
		GameFont existing = currentMenu;
		// State 7 builds through buildOption, 14 and 15 through getItemsFor, and 12 as a one-item
		// menu. Menu states 1 to 5 and 13 build by screen id below and then request a full redraw.
		if (state != 1 && state != 2 && state != 3 && state != 4 && state != 13 && state != 5) {
			if (state != 7) {
				if (state != 14 && state != 15) {
					if (state == 12) {
						beginMenu(3, 2, getText(4), null, -3, null, -3);
						addItem(3, 0, getText(1), null, -1);
						m = finishMenu();
					}
				} else {
					m = getItemsFor(flags);
				}
			} else {
				m = buildOption(flags, prevId);
			}
		} else {
			GameFont shown = currentMenu;
			switch (flags) {
				case 1:
					if (isLoggedIn()) {
						beginMenu(1, 1, getText(65652), labelSelect, -2, null, -3);
						for (int i2 = 0; i2 < entryCount(); i2++) {
							addItem(1, i2, entries[i2], null, -1);
						}
						m = finishMenu();
						break;
					}
					m = shown;
					break;
				case 2: {
					beginMenu(2, 1025, null, labelSelect, -2, null, -3);
					addItem(2, 0, getText(5), null, -1);
					addItem(2, 1, getText(6), null, -1);
					m = finishMenu();
					m.setLines(buildPizzaText());
					int mode;
					if (!soundOn) {
						mode = 1;
					} else {
						mode = 0;
					}
					// Screen 2 preselects item 0 when sound is on and item 1 when it is off, and
					// shows the pizzaCount text above.
					m.setSelected(mode);
					m.setDelay(1000);
					break;
				}
				case 4:
					beginMenu(4, 36896, null, null, -3, null, -3);
					addItem(4, 0, getText(1), null, -1);
					m = finishMenu();
					m.setDelay(600);
					// Stats slot 5 gets a duration: 2000 for screens 4 and 5, and 10000 for screen
					// 6.
					m.getStats()[5] = 2000;
					break;
				case 5:
					beginMenu(5, 36880, null, null, -3, null, -3);
					addItem(5, 0, getText(1), null, -1);
					m = finishMenu();
					m.setDelay(600);
					m.getStats()[5] = 2000;
					break;
				case 6:
					beginMenu(6, 6208, null, null, -3, null, -3);
					addItem(6, 0, getText(1), null, -1);
					m = finishMenu();
					m.setDelay(600);
					m.getStats()[5] = 10000;
					break;
				case 7:
					beginMenu(7, 1, getText(65648), labelSelect, -2, labelHint, 19);
					// With a saved level, item 0 resumes and item 2 carries action 22 to the
					// confirmation screen; without one, item 2 starts directly.
					if (selectedLevel > 0) {
						addItem(7, 0, getText(16), null, -1);
						addItem(7, 2, getText(65656), null, 22);
					} else {
						addItem(7, 2, getText(65656), null, -1);
					}
					if (isNetworkMode() && !adActive) {
						if (platform == 2) {
							addItem(7, 39, getText(24), null, 39);
						} else {
							addItem(7, 39, getText(45), null, 39);
						}
					}
					addItem(7, 3, getText(98), null, 12);
					if (canChangeLanguage()) {
						isNetworkMode();
					}
					addItem(7, 4, getText(65655), null, 8);
					if (catalogLinked) {
						addItem(7, 5, getText(65657), null, 11);
					}
					if (!isNetworkMode()) {
						addItem(7, 8, getText(58), null, 13);
					}
					addItem(7, 7, getText(17), null, 15);
					addItem(7, 9, getText(18), null, 19);
					m = finishMenu();
					break;
				case 8: {
					beginMenu(8, 1, getText(65655), labelSelect, -2, labelCancel, 7);
					if (canChangeLanguage()) {
						addItem(8, 0, getText(65652), null, -1);
					}
					char[] st;
					if (soundOn) {
						st = getText(20);
					} else {
						st = getText(21);
					}
					addItem(8, 1, st, null, -1);
					m = finishMenu();
					// Re-entering screen 8 keeps the previous selection.
					if (prevId == 8) {
						m.setSelected(shown.getStats()[2]);
					}
					break;
				}
				case 9:
				case 20:
					m = shown;
					break;
				case 11:
					beginMenu(11, 2, getText(77), labelLeft, -1, labelRight, 7);
					addItem(11, 0, getText(65645), null, -1);
					m = finishMenu();
					break;
				case 12:
					if (prevId != flags) {
						beginMenu(12, 66048, getText(97), labelEmpty, -2, labelCancel, 7);
						// Thirteen entries, each pairing a text, an optional number and the
						// isAchievementSaved index whose symbol it shows.
						addMultiLineItem(flags, 0, buildPriceLines(101, -1, isAchievementSaved(2)), null, -1);
						addMultiLineItem(flags, 1, buildPriceLines(99, -1, isAchievementSaved(0)), null, -1);
						addMultiLineItem(flags, 2, buildPriceLines(100, -1, isAchievementSaved(1)), null, -1);
						addMultiLineItem(flags, 3, buildPriceLines(105, 100, isAchievementSaved(6)), null, -1);
						addMultiLineItem(flags, 4, buildPriceLines(105, 250, isAchievementSaved(7)), null, -1);
						addMultiLineItem(flags, 5, buildPriceLines(105, 400, isAchievementSaved(8)), null, -1);
						addMultiLineItem(flags, 6, buildPriceLines(104, 100, isAchievementSaved(5)), null, -1);
						addMultiLineItem(flags, 7, buildPriceLines(104, 200, isAchievementSaved(9)), null, -1);
						addMultiLineItem(flags, 8, buildPriceLines(104, 500, isAchievementSaved(10)), null, -1);
						addMultiLineItem(flags, 9, buildPriceLines(103, 25, isAchievementSaved(4)), null, -1);
						addMultiLineItem(flags, 10, buildPriceLines(103, 50, isAchievementSaved(11)), null, -1);
						addMultiLineItem(flags, 11, buildPriceLines(103, 100, isAchievementSaved(12)), null, -1);
						addMultiLineItem(flags, 12, buildPriceLines(102, -1, isAchievementSaved(3)), null, -1);
						m = finishMenu();
						break;
					}
					m = currentMenu;
					if (!isAtTop()) {
						m.setSoftKey(labelEmpty, -2);
						break;
					}
					m.setSoftKey(null, -3);
					break;
				case 13:
					if (prevId == flags) {
						m = currentMenu;
						if (isAtTop()) {
							m.setSoftKey(null, -3);
							break;
						}
						m.setSoftKey(labelEmpty, -2);
						break;
					}
					m = buildChoiceMenu(13, labelEmpty, -2, labelCancel, 7);
					break;
				case 14:
					if (prevId == flags) {
						m = currentMenu;
						if (isAtTop()) {
							m.setSoftKey(labelBack, -2);
							break;
						}
						m.setSoftKey(labelEmpty, -2);
						break;
					}
					m = buildChoiceMenu(14, labelEmpty, -2, null, -3);
					break;
				case 15:
					m = buildScreenFor(flags, 7);
					break;
				case 16:
				case 17:
					m = buildScreenFor(flags, prevId);
					break;
				case 18: {
					char[][] lines = new char[3][];
					// Missing MIDlet attributes show placeholders instead of null.
					String name = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Name");
					if (name == null) {
						name = "??";
					}
					lines[0] = name.toCharArray();
					String version = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Version");
					if (version == null) {
						version = "?.?.?";
					}
					lines[1] = version.toCharArray();
					String vendor = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Vendor");
					if (vendor == null) {
						vendor = "??";
					}
					lines[2] = vendor.toCharArray();
					m = buildButton(18, 65654, 65653, lines, prevId);
					break;
				}
				case 19:
					beginMenu(19, 2, getText(65650), labelLeft, -1, labelRight, 7);
					addItem(19, 0, getText(65651), null, -1);
					m = finishMenu();
					break;
				case 21:
					beginMenu(21, 1, getText(65652), labelSelect, -2, labelCancel, 8);
					for (int i3 = 0; i3 < entryCount(); i3++) {
						addItem(21, i3, entries[i3], null, -1);
					}
					m = finishMenu();
					break;
				case 22:
					beginMenu(22, 2, getText(65663), labelLeft, -1, labelRight, 7);
					addItem(22, 0, getText(65664), null, -1);
					m = finishMenu();
					break;
				case 23: {
					char[] txt = inputText;
					// The name field gets a trailing cursor char: 32 (space) normally, or 42 ('*')
					// with shift on.
					if (hasCursor()) {
						char[] withCursor = new char[txt.length + 1];
						System.arraycopy(txt, 0, withCursor, 0, txt.length);
						int length = txt.length;
						int cursorChar;
						if (!shiftOn) {
							cursorChar = 32;
						} else {
							cursorChar = 42;
						}
						txt = withCursor;
						withCursor[length] = (char) cursorChar;
					}
					char[] title = getText(65646);
					boolean empty = inputText.length == 0;
					// With empty input, the left soft key is hidden and the right one cancels.
					// With text, the keys confirm and edit, and the name item becomes selectable
					// (action -1 instead of -3).
					char[] leftKey = empty ? null : labelBack;
					int leftAction = empty ? -3 : -1;
					char[] rightKey = empty ? labelCancel : labelEdit;
					beginMenu(23, 4, title, leftKey, leftAction, rightKey, -1);
					addItem(23, 0, getText(65647), null, -3);
					int nameAction = inputText.length != 0 ? -1 : -3;
					addItem(23, 1, txt, null, nameAction);
					m = finishMenu();
					m.setSelected(1);
					break;
				}
				case 24:
					beginMenu(24, 2, getText(65665), labelLeft, -1, labelRight, -1);
					addItem(24, 0, getText(65666), null, -1);
					m = finishMenu();
					break;
				case 25:
					beginMenu(25, 2, null, labelBack, -2, null, -3);
					addItem(25, 0, getText(65649), null, -1);
					m = finishMenu();
					break;
				default:
					// Screens without a case here are built by buildOnlineMenu in network mode;
					// offline, the current menu is kept.
					if (isNetworkMode()) {
						m = currentMenu;
						m = buildOnlineMenu(m, flags, prevId);
						break;
					}
					m = shown;
					break;
			}
			requestFullRedraw();
		}
		int boxH = 0;
		// Example: two footer lines with rowStep 15 and lineGap 3 reserve 27 pixels.
		if (GameFont.hasStyle(8192, m.getStats()[1])) {
			boxH = footerLines.length * this.rowStep - lineGap;
		}
		int top = baseRowHeight = measureItemHeight(m);
		// Example: a 320 pixel screen with header 39 and lineHeight 12 leaves 320 - 39 - 15 = 266
		// when there are no footer lines.
		this.listHeight = screenHeight - top - (lineHeight + 3) - boxH;
		// When the first stats entry changes, list kinds other than 0, 1, 4 and 8 get layout
		// state: leaving one calls flushLayout, and entering one takes the next slot.
		if (m.getStats()[0] != existing.getStats()[0]) {
			int style1 = existing.getKind();
			if (style1 != 0 && style1 != 1 && style1 != 4 && style1 != 8) {
				flushLayout();
			}
			int style2 = m.getKind();
			if (style2 != 0 && style2 != 1 && style2 != 4 && style2 != 8) {
				int listViewH = this.listHeight;
				int cursor = m.getCursor();
				int thumbSize = this.rowStep;
				// Each layout slot holds 7 shorts
				int slot = (layoutCount = Math.min(layoutCount + 1, 4)) * 7;
				if (thumbSize != 0) {
					// Example: listHeight 266 and rowStep 15 give 17 visible rows, and 25 rows
					// leave a range of 8 in slot 2. Slot 0 starts at 0; drawItemRows multiplies it
					// by slot 3 to scroll kinds 128 and 512.
					short visibleRows = (short) (listViewH / thumbSize);
					layoutSlots[slot + 1] = visibleRows;
					layoutSlots[slot + 2] = (short) (cursor - visibleRows);
					layoutSlots[slot + 3] = (short) thumbSize;
					layoutSlots[slot + 4] = (short) cursor;
				} else {
					layoutSlots[slot + 1] = 0;
					layoutSlots[slot + 2] = 0;
					layoutSlots[slot + 3] = (short) thumbSize;
					layoutSlots[slot + 4] = (short) cursor;
				}
				layoutSlots[slot] = 0;
				layoutSlots[slot + 6] = 0;
				layoutSlots[slot + 5] = 0;
			}
		}
		// Showing screen 7 moves the state to 4, which runs the entry steps of state 4.
		if (flags == 7 && state != 4) {
			pushState(4);
		}
		return m;
	}

	// Screens that exist only in network mode
	private GameFont buildOnlineMenu(GameFont m, int flags, int prevId) {
		switch (flags) {
			case 26: {
				char[] key;
				// The soft key and its action exist only when pendingOption is nonzero.
				if (pendingOption == 0) {
					key = null;
				} else {
					key = labelHelp;
				}
				int action;
				if (pendingOption != 0) {
					action = -1;
				} else {
					action = -3;
				}
				beginMenu(26, 2, null, null, -3, key, action);
				addItem(26, 0, getText(52), null, -1);
				m = finishMenu();
				// This screen gets 60000 in stats slot 5, the largest value among the timed
				// screens.
				m.getStats()[5] = 60000;
				break;
			}
			case 27:
				beginMenu(27, 2, getText(63), labelMore, -2, null, -3);
				addItem(27, 0, getInputChars(true), null, -1);
				m = finishMenu();
				break;
			case 28: {
				beginMenu(28, 1, getText(62), labelSelect, -1, null, -3);
				int textId;
				if (platform == 2) {
					textId = 26;
				} else {
					textId = 46;
				}
				addItem(28, 0, getText(textId), null, -1);
				addItem(28, 1, getText(64), null, -1);
				m = finishMenu();
				break;
			}
			case 29:
			case 30: {
				char[] login = inputText;
				char[] password = secondText;
				boolean ready;
				if (flags != 29) {
					// The password field gets a cursor only while it is shorter than inputLimit;
					// the login field gets one when hasCursor says so.
					boolean room = secondText.length < inputLimit;
					char[] shownPassword;
					if (room) {
						int length = password.length;
						shownPassword = new char[password.length + 1];
						System.arraycopy(password, 0, shownPassword, 0, password.length);
						int cursorChar;
						if (shiftOn) {
							cursorChar = 42;
						} else {
							cursorChar = 32;
						}
						shownPassword[length] = (char) cursorChar;
					} else {
						shownPassword = password;
					}
					password = shownPassword;
					ready = secondText.length != 0;
				} else {
					if (hasCursor()) {
						char[] withCursor = new char[login.length + 1];
						int length = login.length;
						System.arraycopy(login, 0, withCursor, 0, login.length);
						int cursorChar;
						if (shiftOn) {
							cursorChar = 42;
						} else {
							cursorChar = 32;
						}
						withCursor[length] = (char) cursorChar;
						login = withCursor;
					}
					ready = inputText.length != 0;
				}
				// Confirming needs a login and, on platform 2, also a password. The field being
				// edited decides the edit and cancel keys and which item starts selected (1 or 3).
				boolean complete = inputText.length > 0 && (platform != 2 || secondText.length > 0);
				int style;
				if (flags != 29) {
					style = 8;
				} else {
					style = 4;
				}
				char[] title = getText(54);
				char[] leftKey = complete ? labelSelect : null;
				int leftAction = ready ? -1 : -3;
				char[] rightKey = ready ? labelEdit : labelCancel;
				beginMenu(flags, style, title, leftKey, leftAction, rightKey, -1);
				addItem(flags, 0, getText(55), null, -3);
				addItem(flags, 1, login, null, -3);
				if (platform == 2) {
					addItem(flags, 2, getText(56), null, -3);
					addItem(flags, 3, password, null, -3);
				}
				m = finishMenu();
				int selected;
				if (flags == 29) {
					selected = 1;
				} else {
					selected = 3;
				}
				m.setSelected(selected);
				break;
			}
			case 31: {
				int action = 29;
				char[] message = serverMessage;
				// Status codes from -39 to 0 replace the server message with a generic text and
				// make the item inert; other codes keep the message and lead back to screen 29.
				if (statusCode <= 0 && statusCode > -40) {
					action = -1;
					if (platform != 2) {
						message = getText(48);
					} else {
						message = getText(23);
					}
				}
				beginMenu(31, 2, null, labelBack, -2, null, -3);
				addItem(31, 0, message, null, action);
				m = finishMenu();
				break;
			}
			case 32: {
				beginMenu(32, 2, null, labelBack, -2, null, -3);
				int textId;
				if (platform != 2) {
					textId = 49;
				} else {
					textId = 22;
				}
				addItem(32, 0, getText(textId), null, -1);
				m = finishMenu();
				break;
			}
			case 33:
				beginMenu(33, 2, null, labelBack, -2, null, -3);
				addItem(33, 0, serverMessage, null, -1);
				m = finishMenu();
				break;
			case 34:
				beginMenu(34, 1, getText(51), labelSelect, -2, labelCancel, 39);
				if (platform != 1) {
					addItem(34, 0, getText(35), null, -1);
					addItem(34, 1, getText(36), null, -1);
					addItem(34, 2, getText(37), null, -1);
					addItem(34, 3, getText(38), null, -1);
					addItem(34, 4, getText(39), null, -1);
					addItem(34, 5, getText(40), null, -1);
					addItem(34, 6, getText(41), null, -1);
					addItem(34, 7, getText(42), null, -1);
					addItem(34, 8, getText(43), null, -1);
					addItem(34, 9, getText(44), null, -1);
				} else {
					addItem(34, 5, getText(72), null, -1);
					addItem(34, 6, getText(73), null, -1);
					addItem(34, 7, getText(74), null, -1);
					addItem(34, 8, getText(75), null, -1);
					addItem(34, 9, getText(76), null, -1);
				}
				m = finishMenu();
				break;
			case 35: {
				char[][] args = new char[1][];
				int rating = this.selectedRating;
				int textId;
				if (platform != 2) {
					// Maps the rating back to the label of the item picked on screen 34. Platform
					// 1 lists ids 5 to 9 with texts 72 to 76, so rating 7 shows text 74; platform
					// 2 lists ids 0 to 9 with texts 35 to 44.
					textId = 72 + (rating - 5);
				} else {
					textId = rating + 35;
				}
				args[0] = getText(textId);
				beginMenu(35, 2, null, labelAdd, -2, labelCancel, 34);
				addItem(35, 0, getText(32), args, 39);
				m = finishMenu();
				break;
			}
			case 36:
				beginMenu(36, 2, null, labelBack, -2, null, -3);
				addItem(36, 0, getText(60), null, 39);
				m = finishMenu();
				break;
			case 37:
				beginMenu(37, 2, null, labelBack, -2, null, -3);
				addItem(37, 0, getText(59), null, 39);
				m = finishMenu();
				break;
			case 38:
				if (prevId != flags) {
					beginMenu(38, 8320, getText(58), labelEmpty, -2, labelCancel, 39);
					// Ranks start at 1, and an empty board shows text 61 as item 0. The footer
					// shows the player's rank when it is nonzero, and text 66 otherwise.
					if (leaderboard.entryCount != 0) {
						int count = leaderboard.entryCount;
						for (int i2 = 0; i2 < count; i2++) {
							addItem(38, i2 + 1,
								buildLabel(i2 + 1, leaderboard.names[i2].toCharArray(), leaderboard.scores[i2]),
								null, -1);
						}
					} else {
						addItem(38, 0, getText(61), null, -1);
					}
					if (leaderboard.playerRank != 0) {
						char[][] args = {
							new StringBuffer().append("").append(leaderboard.playerRank).toString().toCharArray()
						};
						footerLines = BaseCanvas.wrapText(bodyFont, getText(65), screenWidth, args);
					} else {
						footerLines = BaseCanvas.wrapText(bodyFont, getText(66), screenWidth, null);
					}
					m = finishMenu();
					break;
				}
				m = currentMenu;
				if (!isAtTop()) {
					m.setSoftKey(labelEmpty, -2);
					break;
				}
				m.setSoftKey(null, -3);
				break;
			case 39: {
				int textId;
				if (platform != 2) {
					textId = 45;
				} else {
					textId = 24;
				}
				beginMenu(39, 1, getText(textId), labelSelect, -2, labelCancel, 7);
				addItem(39, 0, getText(57), null, -1);
				addItem(39, 1, getText(29), null, -1);
				if (platform == 2) {
					addItem(39, 3, getText(28), null, -1);
					addItem(39, 2, getText(25), null, -1);
				}
				m = finishMenu();
				break;
			}
			case 40:
				beginMenu(40, 2, null, null, -3, labelCancel, -2);
				addItem(40, 0, getText(81), null, 39);
				m = finishMenu();
				break;
			case 41: {
				beginMenu(41, 2, getText(28), null, -3, labelCancel, -2);
				StringBuffer buffer = new StringBuffer();
				buffer.insert(0, getText(30));
				int i2 = 0;
				buffer.append("\n\n");
				// Names follow a blank line; the first is preceded by a space and the others by a
				// comma, so names A and B give text 30, two newlines, then " A,B".
				while (i2 < recommendedNames.length) {
					String s = recommendedNames[i2];
					int separator;
					if (i2 == 0) {
						separator = 32;
					} else {
						separator = 44;
					}
					i2++;
					buffer.append((char) separator);
					buffer.append(s);
				}
				char[] text = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), text, 0);
				addItem(41, 0, text, null, 39);
				m = finishMenu();
				break;
			}
			case 42:
				beginMenu(42, 2, null, labelBack, 39, null, -3);
				addItem(42, 0, getText(31), null, 39);
				m = finishMenu();
				break;
			case 47:
			case 48:
				beginMenu(flags, 2, null, labelLeft, -1, labelRight, -1);
				addItem(flags, 0, getText(50), null, -1);
				m = finishMenu();
				break;
			case 49:
				// Re-entering screen 49 or 50 keeps the menu; at the top, the soft key becomes
				// labelBack.
				if (prevId != flags) {
					beginMenu(49, 2, null, labelEmpty, -2, null, -3);
					addItem(49, 0, getText(33), null, -1);
					m = finishMenu();
					break;
				}
				m = currentMenu;
				if (!isAtTop()) {
					m.setSoftKey(labelEmpty, -2);
					break;
				}
				m.setSoftKey(labelBack, -2);
				break;
			case 50:
				if (prevId != flags) {
					beginMenu(50, 2, null, labelEmpty, -2, null, -3);
					if (serverMessage == null) {
						addItem(50, 0, getText(34), null, -1);
					} else {
						addItem(50, 0, serverMessage, null, -1);
					}
					m = finishMenu();
					break;
				}
				m = currentMenu;
				if (!isAtTop()) {
					m.setSoftKey(labelEmpty, -2);
					break;
				}
				m.setSoftKey(labelBack, -2);
				break;
			default:
				break;
		}
		return m;
	}

	// Handles the test codes run at startup
	public final void handleCommand(String cmd) {
		// Each code is compared on its own, and most of them act only while mode is 4.
		if (cmd.equals("#3000")) {
			savedName = null;
			resetInput(-1);
		}
		if (cmd.equals("#6736") && mode == 4) {
			levelMax = 40;
			levelValue = 39;
			selectedLevel = levelValue;
			advanceTrack();
			saveRecord();
		}
		if (cmd.equals("#3076") && mode == 4) {
			advanceTrack();
			saveRecord();
		}
		if (cmd.equals("#8018") && mode == 4) {
			// levelValue becomes 19 when it is below 20 and 39 otherwise, with levelMax one
			// higher; the save record is then written.
			if (levelValue >= 20) {
				levelValue = 39;
			} else {
				levelValue = 19;
			}
			levelMax = levelValue + 1;
			selectedLevel = levelValue;
			advanceTrack();
			saveRecord();
		}
		if (cmd.equals("#1810")) {
			resetLevel();
		}
		if (cmd.equals("#1974") && mode == 4) {
			addCoins(-getLevelScore());
			saveRecord();
		}
		if (cmd.equals("#7624") && mode == 4 && getRecordValue() < 115) {
			harvest();
		}
		if (cmd.equals("#3937") && mode == 4) {
			// Picks 99, 199 or 499 by the bracket of getCoinsA plus bonusB: a total of 150 calls
			// addCoinsA(199), and totals of 500 or more leave both values alone. bonusB is zeroed
			// whenever a call is made.
			int val = getCoinsA() + BaseCanvas.bonusB;
			if (val >= 100) {
				if (val >= 200) {
					if (val < 500) {
						addCoinsA(499);
						BaseCanvas.bonusB = 0;
					}
				} else {
					addCoinsA(199);
					BaseCanvas.bonusB = 0;
				}
			} else {
				addCoinsA(99);
				BaseCanvas.bonusB = 0;
			}
		}
		if (cmd.equals("#8468") && mode == 4) {
			// Same scheme with 99, 249 and 399 through addCoinsB and bonusC.
			int val = getCoinsB() + BaseCanvas.bonusC;
			if (val >= 100) {
				if (val >= 250) {
					if (val < 400) {
						addCoinsB(399);
						BaseCanvas.bonusC = 0;
					}
				} else {
					addCoinsB(249);
					BaseCanvas.bonusC = 0;
				}
			} else {
				addCoinsB(99);
				BaseCanvas.bonusC = 0;
			}
		}
		if (cmd.equals("#2463")) {
			muted = !muted;
		}
		if (cmd.equals("#6478") && mode == 4) {
			// Same scheme with 24, 49 and 99 through setCoinsC and bonusA.
			int val = getCoinsC() + BaseCanvas.bonusA;
			if (val < 25) {
				setCoinsC(24);
				BaseCanvas.bonusA = 0;
				return;
			}
			if (val < 50) {
				setCoinsC(49);
				BaseCanvas.bonusA = 0;
			} else if (val < 100) {
				setCoinsC(99);
				BaseCanvas.bonusA = 0;
				return;
			}
		}
	}

	// Writes the game save record
	public final boolean saveState(DataOutputStream os) {
		try {
			// Field order must match task 9's reader exactly: name, score count and pairs,
			// musicFlag, input name, pendingChoice, best score and rank, selectedLevel, both
			// scores, 2 × ITEM_SLOTS grid bytes, three bonus values, then 13 achievement flags.
			os.writeUTF(new String(playerName));
			os.writeInt(scores != null ? scores.length : 0);
			for (int i3 = 0; i3 < ((scores != null) ? scores.length : 0); i3++) {
				os.writeUTF(new String(scoreNames[i3]));
				os.writeInt(scores[i3]);
			}
			os.writeBoolean(musicFlag);
			os.writeUTF(new String(getInputChars(false)));
			os.writeInt(pendingChoice);
			os.writeInt(ownBestScore);
			os.writeInt(bestScoreIndex);
			// Written as one byte, and readByte sign-extends, so values outside -128 to 127 do not
			// come back unchanged.
			os.writeByte(selectedLevel);
			os.writeInt(getScoreA(false));
			os.writeInt(getScoreB(false));
			for (int i1 = 0; i1 < 2; i1++) {
				for (int i3 = 0; i3 < BaseScreen.ITEM_SLOTS; i3++) {
					os.writeByte(super.gridCounts[i1][i3]);
				}
			}
			os.writeInt(BaseCanvas.bonusA);
			os.writeInt(BaseCanvas.bonusB);
			os.writeInt(BaseCanvas.bonusC);
			for (int i = 0; i <= 12; i++) {
				os.writeBoolean(isAchievementSaved(i));
			}
			return true;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Inserts a score into the sorted table; returns its 1-based rank or -1
	public final int insertScore(char[] name, int score) {
		int pos = 0;
		while (pos < scores.length) {
			// A new score must be strictly greater to rank above an entry, so ties go below.
			if (score <= scores[pos]) {
				pos++;
				continue;
			}
			// Shifting drops the last entry: inserting 300 into [500, 300, 100] gives [500, 300,
			// 300] and returns 3. A score not above any entry returns -1 and changes nothing.
			System.arraycopy(scoreNames, pos, scoreNames, pos + 1, scoreNames.length - pos - 1);
			System.arraycopy(scores, pos, scores, pos + 1, scores.length - pos - 1);
			scoreNames[pos] = name;
			scores[pos] = score;
			return pos + 1;
		}
		return -1;
	}

	// Records a finished game's score locally or hands it to the network flow
	protected final void submitScore(char[] name, int score) {
		if (!isNetworkMode()) {
			// Offline, a missing or empty name becomes "DEFAULT", and only a score at least equal
			// to ownBestScore changes anything.
			if (name == null || name.length == 0) {
				name = "DEFAULT".toCharArray();
			}
			int prevBest = ownBestScore;
			if (prevBest <= score) {
				int prevIdx = bestScoreIndex;
				// An equal score reuses the previous rank without touching the table.
				if (prevBest != score) {
					// With a previous rank, newIdx is the 1-based first position the score beats,
					// and the player's row moves up instead of being duplicated. Example: previous
					// rank 5 and new rank 2 copy indexes 1 to 3 down to 2 to 4, overwriting the
					// old row, then store the score at index 1.
					if (prevIdx != -1) {
						int newIdx = -1;
						for (int i2 = 0; i2 < scores.length; i2++) {
							if (score > scores[i2]) {
								newIdx = i2 + 1;
								break;
							}
						}
						if (prevIdx != newIdx) {
							if (prevIdx > newIdx) {
								int i3 = newIdx - 1;
								int i4 = prevIdx - 1;
								System.arraycopy(scoreNames, i3, scoreNames, i3 + 1, i4 - i3);
								System.arraycopy(scores, i3, scores, i3 + 1, i4 - i3);
								scoreNames[i3] = name;
								scores[i3] = score;
								scoreIndex = newIdx;
							}
						} else {
							// When the rank is unchanged, the score is updated in place.
							scoreIndex = prevIdx;
							scores[prevIdx - 1] = score;
						}
					} else {
						scoreIndex = insertScore(name, score);
					}
				} else {
					scoreIndex = prevIdx;
				}
				pendingTarget = score;
				// Only a score that got a rank becomes the new best; otherwise the best and its
				// rank stay.
				if (scoreIndex != -1) {
					ownBestScore = score;
					bestScoreIndex = scoreIndex;
					return;
				}
			}
		} else {
			// Online, the score is handed to screen 48; on platform 2 this goes through the
			// waiting screen.
			pendingTarget = score;
			if (platform == 2) {
				showScreenWith(48, selectedItem);
				showPage(pendingTarget);
				return;
			}
			gotoScreen(48);
		}
	}

	// Tiles a sprite-sheet cell over a rectangle; tile packs source x, source y, width and height in 3-pixel units
	private static void drawTiled(Image img, Graphics g, int tile, int x, int y, int width, int height) {
		// Example: a width field of 4 gives 12 pixel tiles, so a 30 pixel span needs 2 full
		// columns plus one clipped to 30 - 24 = 6 pixels. Rows follow the same rule, and drawing
		// goes column by column.
		int srcX = (tile >> 24) * 3;
		int tileW = ((tile >> 8) & 0xFF) * 3;
		int columns = width / tileW;
		int tileH = (tile & 0xFF) * 3;
		boolean clipBottom = false;
		boolean clipRight = false;
		int srcY = ((tile >> 16) & 0xFF) * 3;
		if (width % tileW != 0) {
			clipRight = true;
			columns++;
		}
		int rows = height / tileH;
		if (height % tileH != 0) {
			clipBottom = true;
			rows++;
		}
		int column = 0;
		int cx = x;
		int cw = tileW;
		int ch = tileH;
		while (column < columns) {
			int cy = y;
			int row = 0;
			while (row < rows) {
				if (clipRight) {
					// The clipped size comes from the span still remaining, so only the last
					// column and the last row come out smaller.
					cw = Math.min(tileW, x + width - cx);
				}
				if (clipBottom) {
					ch = Math.min(tileH, y + height - cy);
				}
				row++;
				BaseCanvas.drawTile(img, g, srcX, srcY, cx, cy, cw, ch);
				cy += tileH;
			}
			column++;
			cx += tileW;
		}
	}

	// Paints header, footer and body backgrounds selected by redrawFlags
	private void drawPanel(Graphics g, int w, boolean keepSidebars) {
		Image img = this.envelopeImage;
		GameFont menu = currentMenu;
		// The header height is the larger of the current menu's need and the height buildMenu
		// stored, so a shrinking header still covers the old area.
		int drawH = Math.max(measureItemHeight(menu), baseRowHeight);
		if ((redrawFlags & 2) != 0) {
			if (menu.getStats()[0] != 2) {
				drawTiled(img, g, 83887621, 0, 0, screenWidth, drawH);
				drawTiled(img, g, 251662594, screenWidth - 51 >> 1, 0, 51, 6);
				// The title plate is the title width plus 6, or 60% of the screen minus 6 if that
				// is wider. On a 240 pixel screen, a 50 pixel title gets a 138 pixel plate
				// starting at 51.
				int panelW = Math.max(w + 6, screenWidth * 60 / 100 - 3 - 3);
				int hh = this.lineHeight;
				int px = screenWidth - panelW >> 1;
				drawLayer(g, img, 257, 16777729, 50331905, px, 3, panelW, 3);
				drawLayer(g, img, 65793, 16843265, 50397441, px, 6, panelW, hh);
				drawTiled(img, g, 251793670, screenWidth - 51 >> 1, hh + 6, 51, 18);
				drawLayer(g, img, 131329, 16908801, 50462977, px, hh + 6, panelW, 3);
			} else {
				g.setClip(0, 0, screenWidth, drawH);
				drawTiled(img, g, 83887621, 0, 0, screenWidth, drawH);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
		}
		int footerH = this.lineHeight + 3;
		int footerY = screenHeight - footerH;
		if ((redrawFlags & 8) != 0) {
			g.setClip(0, footerY, screenWidth, footerH);
			// Background fills start on multiples of 15 so the tiles line up between header, body
			// and footer: a footer at 305 starts its fill at 300 and clips it.
			int bandY = footerY / 15 * 15;
			drawTiled(img, g, 83887621, 0, bandY, screenWidth, footerY - bandY + footerH);
			drawTiled(img, g, 67769105, 0, screenHeight - 51, 57, 51);
			g.setClip(0, 0, screenWidth, screenHeight);
		}
		int bodyH = footerY - drawH;
		if ((redrawFlags & 4) != 0) {
			int gap = screenWidth - 12;
			int bodyW;
			// List menus keep a 12 pixel strip on the right, filled separately and topped by a 60
			// pixel sprite centred vertically.
			if (keepSidebars) {
				bodyW = gap;
			} else {
				bodyW = screenWidth;
			}
			g.setClip(0, drawH, bodyW, bodyH);
			int bandY = drawH / 15 * 15;
			drawTiled(img, g, 83887621, 0, bandY, bodyW, bodyH + (drawH - bandY));
			drawTiled(img, g, 67769105, 0, screenHeight - 51, 57, 51);
			if (keepSidebars) {
				g.setClip(gap, drawH, 12, bodyH);
				drawTiled(img, g, 83887621, gap, bandY, 12, bodyH + (drawH - bandY));
				g.setClip(0, 0, screenWidth, screenHeight);
				drawTiled(img, g, 459796, gap, screenHeight - 60 >> 1, 12, 60);
				return;
			}
			g.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	// Draws the scrollable item list of a menu inside the given band
	private void drawItemRows(Graphics g, GameFont m, int top, int height) {
		int layout = m.getKind();
		boolean wrap = GameFont.hasStyle(65536, m.getStats()[1]);
		int wrapW = screenWidth - 2;
		int count = m.getCursor();
		// gridOff is the height of the visible rows plus paddings. When the list is at least as
		// long as the view, the row count grows by one if another row fits, or shrinks by one if
		// the block overflows.
		int visible = height / this.rowStep;
		int gridOff = columnBase + visible * this.rowStep - lineGap + topPadding;
		if (count >= visible) {
			if (gridOff <= height) {
				if (gridOff + this.rowStep < height) {
					gridOff += this.rowStep;
					visible++;
					setPagePos(visible, count);
				}
			} else {
				visible--;
				gridOff -= this.rowStep;
				setPagePos(visible, count);
			}
		}
		// Stats slot 9 receives the number of visible rows.
		m.getStats()[9] = visible;
		int areaH = columnBase + count * this.rowStep - lineGap + topPadding;
		int areaY;
		// Short list example: count 5, rowStep 15, lineGap 3 and paddings of 2 give 2 + 75 - 3 + 2
		// = 76, centred in a 266 band at top + 95. An overflowing list reserves two rows for the
		// arrows: 30 rows in a 266 band keep 17, then show 15 in a 226 pixel area.
		if (count <= visible && (count != visible || areaH <= height)) {
			areaY = top + (height - areaH >> 1);
			visible = count;
		} else {
			count += 2;
			setPagePos(visible, count);
			areaH = gridOff - (this.rowStep << 1);
			areaY = top + (height - areaH >> 1);
			visible -= 2;
		}
		boolean drawAbove = false;
		boolean drawAbove2 = false;
		boolean drawBelow = false;
		if (!wrap && layout != 4 && layout != 8) {
			drawAbove2 = true;
		}
		int rowY = areaY + columnBase;
		g.setClip(0, areaY, 1 + wrapW, areaH);
		if (layout != 128 && layout != 512) {
			if (count > visible) {
				drawAbove = true;
				drawBelow = true;
				int selected = m.getStats()[7];
				// Once the selected row (stats slot 7) passes the middle, the list shifts to keep
				// it centred, but not past the last rows. Kinds 128 and 512 use the scroll slot
				// set up in buildMenu instead.
				if (columnBase + this.rowStep * selected > areaH >> 1) {
					int centered = ((m.getLines()[m.getStats()[2]].length - 1) * this.rowStep >> 1) + this.rowStep * (selected - (visible >> 1));
					int maxScroll = (count - 2 - visible) * this.rowStep;
					if (centered < maxScroll) {
						rowY -= centered;
					} else {
						rowY -= maxScroll;
					}
				}
			}
		} else {
			int slot = layoutCount * 7;
			rowY -= layoutSlots[slot] * layoutSlots[slot + 3];
			if (!isAtBottom()) {
				drawAbove = true;
			}
			if (!isAtTop()) {
				drawBelow = true;
			}
		}
		int whiteW = (wrapW << 2) / 100;
		int textW = 0;
		// Plain lists size the highlight by the widest line. Style 65536 sums a row's lines as
		// columns, with 10 pixels between them.
		if (!wrap) {
			for (int x = 0; x < m.getLines().length; x++) {
				for (int i = 0; i < m.getLines()[x].length; i++) {
					textW = Math.max(textW, bodyFont.stringWidth(m.getLines()[x][i], m.getLines()[x][i].length));
				}
			}
		} else {
			int x = 0;
			while (x < m.getLines().length) {
				int rowW = 0;
				int icnt = m.getLines()[x].length;
				for (int i = 0; i < icnt; i++) {
					rowW += bodyFont.stringWidth(m.getLines()[x][i], m.getLines()[x][i].length);
				}
				x++;
				textW = Math.max(textW, rowW);
			}
		}
		int gapsW = 0;
		if (wrap) {
			gapsW = (m.getLines()[0].length - 1) * 10;
		}
		int textX = wrapW - textW - gapsW >> 1;
		for (int x = 0; x < m.getLines().length; x++) {
			int advance;
			// Rows above the area are skipped but still advance rowY; the first row that would
			// cross the bottom ends the loop.
			if (rowY + this.lineHeight >= areaY && rowY >= areaY) {
				if (rowY + this.lineHeight > areaY + areaH) {
					break;
				}
				boolean highlighted;
				if (m.getStats()[2] == x && (layout == 1 || layout == 4 || layout == 8)) {
					highlighted = true;
				} else {
					highlighted = false;
				}
				// Score tables highlight the player's best rank when it is known, and otherwise
				// the rank of the last submitted score.
				if (layout == 128) {
					int rank = this.bestScoreIndex;
					if (rank != -1) {
						if (x != rank - 1) {
							highlighted = false;
						} else {
							highlighted = true;
						}
					} else if (x == scoreIndex - 1) {
						highlighted = true;
					} else {
						highlighted = false;
					}
				}
				int lineMaxW = 0;
				for (int i = 0; i < m.getLines()[x].length; i++) {
					lineMaxW = Math.max(lineMaxW, bodyFont.stringWidth(m.getLines()[x][i], m.getLines()[x][i].length));
				}
				// The highlight is built from three envelope layers, plus a 3 pixel line from the
				// left edge to the row when there are at least 6 pixels of room.
				if (highlighted) {
					this.highlightX = textX;
					int listX = this.highlightX;
					int hh = this.lineHeight;
					int edge = lineGap - 1;
					int yTop = rowY + hh + edge - 6;
					int yBot = rowY - edge;
					int yMid = yBot + 6;
					int yMidEnd = yTop - yMid;
					Image img = this.envelopeImage;
					drawLayer(g, img, 101057026, 134611458, 168165634, listX, yBot, textW, 6);
					drawLayer(g, img, 101122562, 134676994, 168231170, listX, yTop, textW, 6);
					if (yMidEnd > 0) {
						drawLayer(g, img, 101122561, 134676993, 168231169, listX, yMid, textW, yMidEnd);
					}
					if (listX - 6 >= 0) {
						drawTiled(img, g, 84345089, 0, rowY + (hh - 3 >> 1), listX - 6, 3);
					}
				}
				int color;
				if (highlighted) {
					color = 16777215;
				} else {
					color = 0;
				}
				g.setColor(color);
				int lineCount = m.getLines()[x].length;
				boolean mlDraw = GameFont.hasStyle(65536, m.getStats()[1]);
				int rightX = textX - (whiteW + 15);
				int wrH = 20;
				int kind;
				// In column style, a row of up to two lines puts its first line at textX. The
				// second line is right-aligned (anchor 24, TOP|RIGHT) at screenWidth minus textX,
				// moved further right when drawAbove2 is set, but never left of textX + textW.
				if (lineCount <= 2) {
					kind = 0;
				} else {
					kind = 1;
				}
				int wrY = rowY;
				int wrX = textX;
				for (int i2 = 0; i2 < lineCount; i2++) {
					char[] line = m.getLines()[x][i2];
					if (mlDraw) {
						if (kind == 0) {
							if (line != null) {
								bodyFont.drawString(g, line, line.length, wrX, wrY, wrH);
							}
							wrH = 24;
							int screenW = screenWidth;
							if (drawAbove2) {
								wrX = screenW - rightX;
								if (wrX - textX < textW) {
									wrX = textX + textW;
								}
							} else {
								wrX = screenW - textX;
							}
						}
					} else {
						if (line != null) {
							bodyFont.drawString(g, line, line.length, textX, wrY, 20);
						}
						wrY += this.lineHeight;
					}
				}
				if (mlDraw) {
					advance = this.rowStep;
				} else {
					advance = lineCount * this.rowStep;
				}
			} else {
				advance = this.rowStep;
			}
			rowY += advance;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		// Arrow glyphs use anchor 33 (BOTTOM|HCENTER) above the area and 17 (TOP|HCENTER) below
		// it.
		if (drawAbove) {
			bodyFont.drawString(g, leftSymbol, leftSymbol.length, wrapW >> 1, areaY, 33);
		}
		if (drawBelow) {
			bodyFont.drawString(g, rightSymbol, rightSymbol.length, wrapW >> 1, areaY + areaH, 17);
		}
	}

	public final void paint(Graphics g) {
		int state = currentState();
		switch (state) {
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
				// State 1 shows the play image on white; the other loading states fill with a flat
				// colour.
				if (state == 1) {
					g.setColor(16777215);
					g.fillRect(0, 0, screenWidth, screenHeight);
					if (playButtonImage != null) {
						g.drawImage(playButtonImage, screenWidth >> 1, screenHeight >> 1, 3);
					}
				} else {
					g.setColor(15985603);
					g.fillRect(0, 0, screenWidth, screenHeight);
				}
				// Loading bar
				int loadPct = getLoadProgress();
				if (loadPct != -4096) {
					// The bar is laid out in per-mille of the screen. On 240 × 320 its top is at
					// 272, its height 12 and its width 168 from x 36, and a progress of 2048 fills
					// 82 of its 165 inner pixels.
					int h100 = screenHeight * 1000 / 100;
					int barY = h100 * 85 / 1000;
					if (state != 1) {
						char[] loadTxt = getText(0);
						g.setColor(0);
						this.bodyFont.drawString(g, loadTxt, loadTxt.length, screenWidth - this.bodyFont.stringWidth(loadTxt, loadTxt.length) >> 1, barY - this.bodyFont.getLineHeight(), 20);
					}
					int y = barY + 1;
					int innerY = y + 2;
					int barHeight = (h100 << 2) / 1000;
					int innerH = barHeight - 3;
					int w100 = screenWidth * 1000 / 100;
					int barWidth = w100 * 70 / 1000;
					g.setColor(0);
					int x = w100 * 15 / 1000;
					g.drawRect(x, y, barWidth, barHeight);
					int innerX = x + 2;
					g.setColor(11206665);
					int innerW = barWidth - 3;
					// A 2 pixel bar would leave an inner height of -1, so the fill is drawn 1
					// pixel high, moved up and left by one.
					if (innerH == -1) {
						innerH = 1;
						innerX--;
						innerY--;
					}
					g.fillRect(innerX, innerY, GameFont.mulFixed(innerW << 12, loadPct) >> 12, innerH);
					return;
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
				GameFont m = currentMenu;
				g.setClip(0, 0, screenWidth, screenHeight);
				int mtyp = m.getKind();
				int kflg = m.getStats()[1];
				switch (mtyp) {
					case 1:
					case 4:
					case 8:
						// List kinds 1, 4 and 8 draw only the parts redrawFlags asks for, and keep
						// the right strip for the sidebar.
						if (redrawFlags != 0) {
							if (m.getOptions() != null) {
								drawPanel(g, bodyFont.stringWidth(m.getOptions()[0], m.getOptions()[0].length), true);
							} else {
								drawPanel(g, 0, true);
							}
							g.setColor(0);
							if ((redrawFlags & 2) != 0 && m.getOptions() != null) {
								drawCenteredLines(g, m.getOptions(), getIconCode(), lineHeight);
							}
							int h = Math.max(measureItemHeight(m), baseRowHeight);
							if ((redrawFlags & 4) != 0 && m.getLines() != null) {
								drawItemRows(g, m, h, listHeight);
							}
							if ((redrawFlags & 8) != 0) {
								drawBarLabels(g);
							}
							redrawFlags = 0;
							return;
						}
						break;
					case 2:
					case 256:
						if (redrawFlags != 0) {
							if (m.getOptions() != null) {
								drawPanel(g, bodyFont.stringWidth(m.getOptions()[0], m.getOptions()[0].length), false);
							} else {
								drawPanel(g, 0, false);
							}
							g.setColor(0);
							if ((redrawFlags & 2) != 0) {
								char[][] title = m.getOptions();
								if (title != null) {
									drawCenteredLines(g, title, getIconCode(), lineHeight);
								}
							}
							int h = baseRowHeight;
							if ((redrawFlags & 4) != 0) {
								int ww = screenWidth - 2;
								// Text pages start from the page limit, grow it by one row if
								// another fits, and reserve two rows for the arrows when the text
								// still overflows.
								int r = getPageLimit();
								int row = m.getLines()[0].length;
								int bot = r * rowStep - lineGap;
								if (row > r && bot + rowStep < listHeight) {
									r++;
									setPagePos(r, row);
								}
								if (row > r) {
									row += 2;
									setPagePos(r, row);
									r -= 2;
								}
								int hh = Math.min(row, r) * rowStep - lineGap;
								int hy = h + (listHeight - hh >> 1);
								g.setClip(1, hy, ww, hh);
								drawTextBlock(g, bodyFont, lineGap, m.getLines()[0], 1, hy, ww, getScrollOffsetA(), getPageLimit(), true);
								g.setClip(0, 0, screenWidth, screenHeight);
								if (!isAtBottom()) {
									bodyFont.drawString(g, leftSymbol, leftSymbol.length, 1 + (ww >> 1), hy, 33);
								}
								if (!isAtTop()) {
									bodyFont.drawString(g, rightSymbol, rightSymbol.length, 1 + (ww >> 1), hy + hh, 17);
								}
							}
							if ((redrawFlags & 8) != 0) {
								drawBarLabels(g);
							}
							redrawFlags = 0;
							return;
						}
						break;
					case 16:
					case 32:
						// Splash kinds redraw on every paint, regardless of redrawFlags.
						g.setColor(16777215);
						g.fillRect(0, 0, screenWidth, screenHeight);
						if (playButtonImage != null) {
							g.drawImage(playButtonImage, screenWidth >> 1, screenHeight >> 1, 3);
						}
						if (restartFlag) {
							drawQuantity(g, m);
						}
						break;
					case 64:
						g.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, 3);
						if (restartFlag) {
							drawQuantity(g, m);
							return;
						}
						break;
					case 128:
					case 512:
						if (redrawFlags != 0) {
							if (m.getOptions() != null) {
								drawPanel(g, bodyFont.stringWidth(m.getOptions()[0], m.getOptions()[0].length), false);
							} else {
								drawPanel(g, 0, false);
							}
							g.setColor(0);
							if ((redrawFlags & 2) != 0 && m.getOptions() != null) {
								drawCenteredLines(g, m.getOptions(), getIconCode(), lineHeight);
							}
							int h = measureItemHeight(m);
							if ((redrawFlags & 4) != 0) {
								if (m.getLines() != null) {
									drawItemRows(g, m, h, listHeight);
								}
								// Footer lines are drawn in white just below the list area.
								if (GameFont.hasStyle(8192, kflg)) {
									g.setColor(16777215);
									int yline = h + listHeight;
									for (int i = 0; i < footerLines.length; i++, yline += rowStep) {
										bodyFont.drawString(g, footerLines[i], footerLines[i].length, screenWidth >> 1, yline, 273);
									}
								}
							}
							if ((redrawFlags & 8) != 0) {
								drawBarLabels(g);
							}
							redrawFlags = 0;
							return;
						}
						break;
					default:
						break;
				}
				break;
			}
			case 6:
				// States 6 and 8 delegate their drawing; state 8 picks by mode 2, 3 or 4.
				paintDirty(g);
				return;
			case 8:
				switch (mode) {
					case 2:
						drawIntro(g);
						return;
					case 3:
						drawMenu(g);
						return;
					case 4:
						drawGame(g);
						return;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	// Runs queued loading tasks for up to 100 ms, dispatches network events and advances loading states
	public final void tick(int flag) {
		if (queueCount > 0) {
			long st = System.currentTimeMillis();
			// At least one task runs per call, and more run while the call stays under 100 ms;
			// finishing the last task releases the buffer.
			do {
				int task = taskQueue[queueHead];
				switch (task) {
					case 0:
						loadAsset(0);
						break;
					case 1: {
						// Needs bodyFont from task 12. It sets the layout constants, 35 layout
						// shorts (5 slots of 7), empty text fields and a 10-entry score table,
						// seeded with ten default entries when the table is empty.
						random = new Random(System.currentTimeMillis());
						currentMenu = new GameFont(false, false);
						topPadding = 2;
						columnBase = 2;
						lineGap = 3;
						lineHeight = bodyFont.getLineHeight();
						rowStep = lineHeight + lineGap;
						redrawFlags = 14;
						layoutCount = -1;
						layoutSlots = new short[35];
						playerName = new char[0];
						modeIndex = 0;
						setSoundOn(false);
						runCommand("#3000");
						runCommand("#6736");
						pendingChoice = -1;
						pendingIndex = -1;
						setIndex(-1);
						digits = "0123456789".toCharArray();
						labelTable = new char[][] {
							"0".toCharArray(), "1".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), null, "_".toCharArray()
						};
						inputText = new char[0];
						secondText = new char[0];
						editIndex = -1;
						inputLimit = 10;
						inputLimit2 = 15;
						inputLimit2 = 8;
						scoreNames = new char[10][];
						setAnchor(new int[10]);
						if (countScores() == 0) {
							insertScore("JACK".toCharArray(), 30000);
							insertScore("".toCharArray(), 28000);
							insertScore("MIKE".toCharArray(), 25000);
							insertScore("".toCharArray(), 20000);
							insertScore("NINA".toCharArray(), 18000);
							insertScore("PAULA".toCharArray(), 15000);
							insertScore("RITA".toCharArray(), 12000);
							insertScore("SAM".toCharArray(), 10000);
							insertScore("TINA".toCharArray(), 8000);
							insertScore("VIC".toCharArray(), 5000);
							// The default entries do not count as the player's best.
							bestScoreIndex = -1;
							ownBestScore = -1;
						}
						break;
					}
					case 2: {
						// players has one slot per pair of path and MIME type, and a sound is
						// loaded only when its slot is empty.
						players = new Player[new String[] {
							"/menu.mid", "audio/midi", "/castle.mid", "audio/midi", "/water.mid", "audio/midi", "", "", "", "", "/chime.mid", "audio/midi"
						}.length >> 1];
						currentPlayer = -1;
						playerLock = new Object();
						String[] soundList = {
							"/menu.mid", "audio/midi", "/castle.mid", "audio/midi", "/water.mid", "audio/midi", "", "", "", "", "/chime.mid", "audio/midi"
						};
						for (int idx = 0; idx < soundList.length; idx += 2) {
							if (soundList[idx] != "") {
								boolean loaded = players[idx >> 1] != null;
								if (!loaded) {
									loadSound(soundList[idx], soundList[idx + 1], idx >> 1);
								}
							}
						}
						break;
					}
					case 3:
						catalogLinked = getCatalogUrl() != null;
						pizzaCount = 10;
						break;
					case 4:
						loadAsset(1);
						break;
					case 6:
						// The inner switch only ever sees task 6, so asset 2 loads once per
						// arrival that set navigationPending.
						if (navigationPending) {
							switch (task) {
								case 6:
									loadAsset(2);
									break;
								default:
									break;
							}
							navigationPending = false;
						}
						break;
					case 8: {
						// Demo mode is on when the property exists, and platform stays -1 when the
						// operator property is missing. In network mode, a request queue is
						// created if there is none yet.
						boolean target = ((MIDlet) MidletHolder.midlet).getAppProperty("UNITYDEMOMODE") == null ? false : true;
						int target2 = -1;
						demoMode = target;
						pendingMenu = new GameFont();
						String str = ((MIDlet) MidletHolder.midlet).getAppProperty("OPERATORCOMMUNITY");
						if (str != null) {
							if (!str.equals("")) {
								if (str.equals("")) {
									target2 = 2;
								}
							} else {
								target2 = 1;
							}
						}
						platform = target2;
						if (isNetworkMode() && requestQueue == null) {
							requestQueue = new RequestQueue();
						}
						adActive = true;
						break;
					}
					case 9: {
						byte[] data = BaseCanvas.loadRecord("");
						if (data != null) {
							DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
							char[][] oldNames = scoreNames;
							int[] oldScores = scores;
							// On an exception, only the score arrays are restored; fields read
							// before the failure keep their new values. soundLoaded is set either
							// way.
							try {
								try {
									playerName = in.readUTF().toCharArray();
									int count = in.readInt();
									scoreNames = new char[count][];
									setAnchor(new int[count]);
									for (int i2 = 0; i2 < count; i2++) {
										scoreNames[i2] = in.readUTF().toCharArray();
										scores[i2] = in.readInt();
									}
									PizzaGame.musicFlag = in.readBoolean();
									savedName = in.readUTF().toCharArray();
									pendingChoice = in.readInt();
									ownBestScore = in.readInt();
									bestScoreIndex = in.readInt();
									selectedLevel = in.readByte();
									setScoreA(in.readInt(), false);
									setScoreB(in.readInt(), false);
									for (int i1 = 0; i1 < 2; i1++) {
										for (int i2 = 0; i2 < BaseScreen.ITEM_SLOTS; i2++) {
											gridCounts[i1][i2] = in.readByte();
										}
									}
									BaseCanvas.bonusA = in.readInt();
									BaseCanvas.bonusB = in.readInt();
									BaseCanvas.bonusC = in.readInt();
									for (int i = 0; i <= 12; i++) {
										setAchieved(i, in.readBoolean());
										setAchievementSaved(i, isAchieved(i));
									}
								} finally {
									in.close();
								}
							} catch (Exception e) {
								scoreNames = oldNames;
								scores = oldScores;
							}
						}
						soundLoaded = true;
						break;
					}
					case 10: {
						byte[] data = BaseCanvas.loadRecord("");
						if (data != null) {
							DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
							try {
								try {
									// Read errors are ignored, and prefsLoaded is set either way.
									setSoundOn(in.readBoolean());
									setIndex(in.readInt());
								} finally {
									in.close();
								}
							} catch (Exception e) {
							}
						}
						prefsLoaded = true;
						break;
					}
					case 11:
						labelBack = getText(7);
						labelCancel = getText(8);
						labelSelect = getText(10);
						labelLeft = getText(5);
						labelRight = getText(6);
						labelHint = getText(18);
						labelNext = getText(11);
						labelEdit = getText(9);
						labelMore = getText(16);
						labelAdd = getText(12);
						labelHelp = getText(14);
						labelTimer = getText(19);
						labelEmpty = getText(85);
						leftSymbol = GameFont.getSymbol(6);
						rightSymbol = GameFont.getSymbol(7);
						break;
					case 12:
						loadFonts();
						GameFont.loadFont(new int[] {
							72
						}, "/proportionalplainsmall");
						GameFont.loadFont(new int[] {
							64
						}, "/scorefont");
						smallFont = new GameFont(72, false);
						bodyFont = new GameFont(72, false);
						titleFont = new GameFont(64, false);
						break;
					case 13:
						// Images that are already loaded are kept, except the arrow sheet, which
						// this task loads again each time.
						if (BaseScreen.imageFlag == null) {
							BaseScreen.setCellSheet(GameFont.loadImage("/supplies.png"));
						}
						if (envelopeImage == null) {
							envelopeImage = GameFont.loadImage("/envelope.png");
						}
						BaseScreen.setArrowSheet(GameFont.loadImage("/note.png"));
						if (splashImage == null) {
							splashImage = GameFont.loadImage("/splash.png");
						}
						break;
					case 14:
						runCommand("#3076");
						runCommand("#8018");
						runCommand("#1810");
						runCommand("#1974");
						runCommand("#7624");
						runCommand("#6478");
						runCommand("#3937");
						runCommand("#8468");
						runCommand("#2463");
						break;
					case 15:
						try {
							// Blocks the ticking thread for one second; handleStateChange queues
							// this task at the end of its batches.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						break;
					case 16:
						if (BaseScreen.cursorImage == null) {
							BaseScreen.cursorImage = GameFont.loadImage("/store.png");
						}
						break;
					case 17:
						if (BaseScreen.frameSheet == null) {
							BaseScreen.frameSheet = GameFont.loadImage("/topstations.png");
						}
						break;
					case 18:
						if (BaseScreen.badgeSheet == null) {
							BaseScreen.badgeSheet = GameFont.loadImage("/bottomstations.png");
						}
						break;
					case 19:
						if (BaseScreen.flagImage == null) {
							BaseScreen.flagImage = GameFont.loadImage("/popcorn.png");
						}
						break;
					case 20:
						if (BaseScreen.imageHeart == null) {
							BaseScreen.imageHeart = GameFont.loadImage("/balloon.png");
						}
						break;
					case 21:
						if (BaseScreen.backgroundImage == null) {
							BaseScreen.backgroundImage = GameFont.loadImage("/medals.png");
						}
						if (BaseScreen.awardsImage == null) {
							BaseScreen.awardsImage = GameFont.loadImage("/awards.png");
						}
						break;
					case 22:
						if (BaseScreen.imageBar == null) {
							BaseScreen.imageBar = GameFont.loadImage("/ovenflames.png");
						}
						break;
					case 23:
						if (BaseScreen.imageCursor == null) {
							BaseScreen.imageCursor = GameFont.loadImage("/pizzamaking.png");
						}
						if (BaseScreen.imageHands == null) {
							BaseScreen.imageHands = GameFont.loadImage("/hands.png");
						}
						break;
					case 24:
						if (BaseScreen.iconSheet == null) {
							BaseScreen.iconSheet = GameFont.loadImage("/waitressbody.png");
						}
						if (BaseScreen.imageButton == null) {
							BaseScreen.imageButton = GameFont.loadImage("/waitresslegs.png");
						}
						break;
					case 25:
						// The table image is chosen by getLevel(11) and getMode, and it is loaded
						// again each time this task runs.
						if (getLevel(11) != 0) {
							if (getMode() == 0) {
								BaseScreen.imageArrow = GameFont.loadImage("/table2.png");
							} else {
								BaseScreen.imageArrow = GameFont.loadImage("/table4.png");
							}
						} else if (getMode() == 0) {
							BaseScreen.imageArrow = GameFont.loadImage("/table1.png");
						} else {
							BaseScreen.imageArrow = GameFont.loadImage("/table3.png");
						}
						break;
					case 26:
						if (BaseScreen.imageGlow == null) {
							BaseScreen.imageGlow = GameFont.loadImage("/customers.png");
						}
						break;
					case 27:
						if (BaseScreen.buttonImage == null) {
							BaseScreen.buttonImage = GameFont.loadImage("/pizzaready.png");
						}
						break;
					case 28:
						if (BaseScreen.buttonSheet == null) {
							BaseScreen.buttonSheet = GameFont.loadImage("/replay.png");
						}
						break;
					default:
						break;
				}
				queueHead = (queueHead + 1) % taskQueue.length;
				if (--queueCount <= 0) {
					queueCount = 0;
					taskQueue = null;
					break;
				}
			} while (System.currentTimeMillis() - st < 100);
		} else {
			queuedTasks = 0;
		}
		if (isNetworkMode() && pendingMenu instanceof GameFont) {
			int code = -1;
			GameFont m = (GameFont) pendingMenu;
			Object[] ret = null;
			// The loop starts with code -1, so the first pass only fetches. Each event is an
			// Object[] with its code at index 0 and its arguments after it; events are taken one
			// at a time under the queue's lock and handled outside it until the queue is empty.
			do {
				switch (code) {
					case 0:
						((GameCallback) this).onSearchFailed(((Integer) ret[1]).intValue(), ((Integer) ret[2]).intValue(), (String) ret[3]);
						break;
					case 1:
						((GameCallback) this).onSearchResult(((Integer) ret[1]).intValue(), ((Integer) ret[2]).intValue(), (String) ret[3]);
						break;
					case 2:
						((GameCallback) this).onPageFailed(((Integer) ret[1]).intValue());
						break;
					case 3:
						((GameCallback) this).onDetailsLoaded(((Integer) ret[1]).intValue(), (GameFont) ret[2], (String) ret[3], ((Integer) ret[4]).intValue());
						break;
					case 4:
						((GameCallback) this).onDetailsFailed(((Integer) ret[1]).intValue());
						break;
					case 5:
						((GameCallback) this).onNicknameResult(((Integer) ret[1]).intValue(), (String) ret[2]);
						break;
					case 6:
						((GameCallback) this).onNicknameError(((Integer) ret[1]).intValue(), ((Integer) ret[2]).intValue());
						break;
					case 7:
						((GameCallback) this).onCheckPassed(((Integer) ret[1]).intValue(), ((Integer) ret[2]).intValue());
						break;
					case 8:
						((GameCallback) this).onCheckFailed(((Integer) ret[1]).intValue());
						break;
					case 9:
						((GameCallback) this).onRecommendList(((Integer) ret[1]).intValue(), (String[]) ret[2]);
						break;
					case 10:
						((GameCallback) this).onRecommendEmpty(((Integer) ret[1]).intValue());
						break;
					case 11:
						((GameCallback) this).onQueryResult(((Integer) ret[1]).intValue(), (String) ret[2], (String) ret[3]);
						break;
					case 12:
						((GameCallback) this).onQueryFailed(((Integer) ret[1]).intValue(), (String) ret[2], ((Integer) ret[3]).intValue());
						break;
					case 13:
						((GameCallback) this).onNicknameLoaded((String) ret[1]);
						break;
					default:
						break;
				}
				synchronized (m.eventQueue) {
					if (m.eventQueue.size() > 0) {
						ret = (Object[]) m.eventQueue.elementAt(0);
						m.eventQueue.removeElementAt(0);
						code = ((Integer) ret[0]).intValue();
					} else {
						code = -1;
					}
				}
			} while (code != -1);
		}
		// Loading states advance when getLoadProgress reports no work: 0 → 1; 1, 2, 10 and 11 → 4;
		// 3 → 5; 9, 17, 18 and 19 → 8; 16 → 6. Menu states call requestRepaint(50).
		switch (currentState()) {
			case 0:
				if (playButtonImage == null) {
					playButtonImage = GameFont.loadImage("/iplay.png");
				}
				if (getLoadProgress() == -4096) {
					pushState(1);
				}
				break;
			case 1:
				if (getLoadProgress() == -4096) {
					pushState(4);
				}
				break;
			case 2:
			case 10:
				if (getLoadProgress() == -4096) {
					pushState(4);
				}
				break;
			case 3:
				if (getLoadProgress() == -4096) {
					pushState(5);
				}
				break;
			case 4:
			case 5:
			case 7:
			case 12:
			case 13:
			case 14:
			case 15:
				requestRepaint(50);
				break;
			case 6:
				handleMenuNav();
				break;
			case 8:
				requestTimer(50);
				break;
			case 9:
				if (getLoadProgress() == -4096) {
					pushState(8);
				}
				break;
			case 11:
				if (getLoadProgress() == -4096) {
					pushState(4);
				}
				break;
			case 16:
				if (getLoadProgress() == -4096) {
					pushState(6);
				}
				break;
			case 17:
			case 18:
			case 19:
				if (getLoadProgress() == -4096) {
					pushState(8);
				}
				break;
			default:
				break;
		}
	}

	public final void handleKeyUp(int key) {
		// Keys 4 and 5 open screen 6. Key 6 drops the splash image and then either starts state 9
		// or returns to screen 7. Online, key 26 maps the waiting screen's pendingState to a
		// failure screen or a failure callback.
		switch (key) {
			case 4:
				gotoScreen(6);
				return;
			case 5:
				gotoScreen(6);
				return;
			case 6:
				if (splashImage != null) {
					splashImage = null;
				}
				if (!isLoggedInOrUnset()) {
					if (soundOn) {
						resetView();
					}
					gotoScreen(7);
					return;
				}
				pushState(9);
				return;
			case 20:
				break;
			default:
				if (isNetworkMode()) {
					switch (key) {
						case 26:
							closeMenu();
							switch (pendingState) {
								case 0:
									gotoScreen(37);
									return;
								case 3:
									gotoScreen(42);
									return;
								case 27:
									onNicknameError(-1, -1);
									return;
								case 29:
								case 30:
									onQueryFailed(-1, null, -1);
									return;
								case 34:
									gotoScreen(36);
									return;
								case 47:
								case 48:
									gotoScreen(49);
									return;
								default:
									return;
							}
						default:
							break;
					}
				}
				break;
		}
	}

	// Consumes one use of an item; returns its price key + 1 or -1
	public final int activateItemCost(int index) {
		// A ready item (state 2) loses one use and goes idle when its count reaches 0, and the
		// method returns priceKey + 1; any other state returns 0. Items 0 and 1 return threshold -
		// 4 instead. Items 4 and 5 restart their countdown once idle, item 9 cycles spinIndex
		// through 0, 1 and 2, and disabled items return -1.
		if (enabledFlags[index]) {
			GameFont m = menuItems[index];
			int repeatTimer;
			if (m.state == 2) {
				m.count--;
				if (m.count <= 0) {
					m.state = 0;
				}
				repeatTimer = m.priceKey;
			} else {
				repeatTimer = -1;
			}
			switch (index) {
				case 0:
				case 1:
					return menuItems[index].threshold - 4;
				case 2:
					if (getLevel(2) > 0) {
						bgFlag = true;
					}
					break;
				case 4:
				case 5:
					activateItem(index);
					break;
				case 9:
					if (++spinIndex >= 3) {
						spinIndex = 0;
					}
					break;
				default:
					break;
			}
			return repeatTimer + 1;
		}
		return -1;
	}

	public final void handleFire(int action) {
		int state = currentState();
		if (state == 4 || state == 13 || state == 5) {
			// Actions 4, 5 and 6 toggle restartFlag and redraw all three areas.
			if (action == 6 || action == 4 || action == 5) {
				if (!restartFlag) {
					restartFlag = true;
				} else {
					restartFlag = false;
				}
				requestRedraw(14);
				return;
			}
			// Action 2 counts pizzaCount down, redrawing the header and body (flags 2 | 4). Below
			// zero, a successful checkInput goes on to screen 6 offline or to the nickname step
			// online, and a failed one opens screen 25.
			if (action == 2) {
				pizzaCount--;
				if (pizzaCount >= 0) {
					currentMenu.setLines(buildPizzaText());
					requestRedraw(6);
					return;
				}
				if (checkInput(-1)) {
					if (isNetworkMode()) {
						if (getInputChars(false).length != 0) {
							gotoScreen(27);
							return;
						}
						showScreenWith(27, 32);
						requestQueue.enqueueNickname(pendingMenu);
						return;
					}
					gotoScreen(6);
					return;
				}
				gotoScreen(25);
			}
		}
	}

	// Menu item selected
	public final void handleAction(GameFont m, int action) {
		int state = currentState();
		if (state != 4 && state != 13 && state != 5) {
			// Outside the menu states: 14 and 15 go to handleGameMenu, 7 handles its own actions,
			// and 12 pops with notify so that state 4's entry reopens returnState.
			if (state == 14 || state == 15) {
				handleGameMenu(action);
				return;
			}
			if (state == 7) {
				int selKind = m.getCode();
				switch (action) {
					case 13:
					case 16:
					case 17:
					case 18:
						flushPending();
						gotoScreen(action);
						return;
					case 43:
						// Action 43: item 0 confirms the exit, and item 2 toggles sound,
						// restarting the track at position 5 when sound is turned on.
						if (selKind == 0) {
							super.confirmExit();
							return;
						}
						if (selKind == 2) {
							setSoundOn(!soundOn);
							checkInput(-1);
							if (soundOn) {
								clearTrack();
								setPosition(5, 0);
							}
							gotoScreen(43);
							return;
						}
						break;
					case 44:
						modeIndex = 4;
						// Actions 44 and 45 pop state 7 without notify and then set 9 or 2, so
						// those entry steps see the state that was below 7 as their origin.
						popState(false);
						if (soundOn) {
							playSound();
						}
						pushState(9);
						return;
					case 45:
						popState(false);
						pushState(2);
						return;
					default:
						break;
				}
			} else if (state == 12) {
				popState(true);
				return;
			}
			return;
		}
		int selKind = m.getCode();
		switch (action) {
			case 1:
				if (isLoggedIn()) {
					setIndex(selKind);
					checkInput(-1);
					pushState(11);
					return;
				}
				break;
			case 2:
				// Item 0 turns sound on; the rest then follows the same path as fire action 2.
				setSoundOn(selKind == 0);
				if (resetInput(-1) && checkInput(-1)) {
					if (!isNetworkMode()) {
						gotoScreen(6);
						return;
					}
					if (getInputChars(false) != null && getInputChars(false).length != 0) {
						gotoScreen(27);
						return;
					}
					showScreenWith(27, 32);
					requestQueue.enqueueNickname(pendingMenu);
					return;
				}
				gotoScreen(25);
				return;
			case 4:
			case 5:
			case 6:
				handleKeyUp(action);
				return;
			case 7:
				// Item 0 enters state 16. Item 2 starts a new game: it goes straight to screen 24
				// when online without adActive or when isLoggedInOrUnset is true, and to name
				// entry on screen 23 otherwise.
				if (selKind == 0) {
					pushState(16);
				}
				if (selKind == 2) {
					modeIndex = 0;
					if (isNetworkMode() && !adActive) {
						playerName = getInputChars(false);
						gotoScreen(24);
						return;
					}
					if (isLoggedInOrUnset()) {
						gotoScreen(24);
						return;
					}
					gotoScreen(23);
					return;
				}
				break;
			case 8:
				if (isLoggedIn() && selKind == 0) {
					gotoScreen(21);
					return;
				}
				if (selKind == 1) {
					setSoundOn(!soundOn);
					checkInput(-1);
					if (soundOn) {
						resetView();
					}
					gotoScreen(8);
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
				flushPending();
				gotoScreen(action);
				break;
			case 14:
				// At the top of screen 14, the pending score is cleared and screen 7 opens.
				if (isAtTop()) {
					this.pendingTarget = -1;
					gotoScreen(7);
					return;
				}
				flushPending();
				gotoScreen(action);
				return;
			case 21:
				if (isLoggedIn()) {
					setIndex(selKind);
					pushState(10);
					checkInput(-1);
					return;
				}
				break;
			case 23:
				if (inputText.length > 0) {
					playerName = inputText;
					gotoScreen(24);
					return;
				}
				break;
			case 24:
				PizzaGame.musicFlag = true;
				resetInput(-1);
				pushState(9);
				return;
			case 25:
				if (isNetworkMode()) {
					if (getInputChars(false).length != 0) {
						gotoScreen(27);
						return;
					}
					showScreenWith(27, 32);
					requestQueue.enqueueNickname(pendingMenu);
					return;
				}
				gotoScreen(6);
				return;
			default:
				if (isNetworkMode()) {
					switch (action) {
						case 27:
							adActive = false;
							break;
						case 28:
							if (selKind != 0) {
								adActive = true;
								showMainMenu();
								return;
							}
							gotoScreen(29);
							return;
						case 31:
						case 32:
						case 33:
							break;
						case 34:
							// The rating sent is 10 minus the item id, so item 0 sends 10.
							prepareRequest();
							selectedRating = selKind;
							requestQueue.enqueueRating(10 - selKind, pendingMenu);
							showScreenWith(34, 34);
							return;
						case 38:
							flushPending();
							gotoScreen(action);
							return;
						case 39:
							// Item 1 opens the rating list, item 0 requests rankings, item 3
							// requests recommendations, and item 2 opens a URL made by joining two
							// app properties.
							if (selKind == 1) {
								gotoScreen(34);
								return;
							}
							if (selKind == 0) {
								prepareRequest();
								requestQueue.enqueueRanking("", pendingMenu);
								showScreenWith(38, 39);
								return;
							}
							if (selKind == 3) {
								prepareRequest();
								requestQueue.enqueueRecommend(pendingMenu);
								showScreenWith(3, 39);
								return;
							}
							if (selKind == 2) {
								StringBuffer url = new StringBuffer();
								url.append(((MIDlet) MidletHolder.midlet).getAppProperty("PCS-Game-Lobby-URI"));
								url.append(((MIDlet) MidletHolder.midlet).getAppProperty("PCS-Game-Main"));
								openUrl(url.toString());
								return;
							}
							return;
						case 49:
						case 50:
							// At the top, the screen hands control to nextState.
							if (!isAtTop()) {
								flushPending();
								gotoScreen(action);
								return;
							}
							pushState(nextState);
							return;
						default:
							return;
					}
					// Actions 27, 31, 32 and 33 come here and return to the main menu.
					showMainMenu();
					return;
				}
				break;
		}
	}

	// Soft key pressed on a menu; hint is the label of the pressed key
	public final void handleKeyAction2(GameFont m, int action, Object hint) {
		// Soft keys are told apart by comparing hint with the label fields by reference, so a
		// label has to be the same array that is stored in the field.
		int state = currentState();
		if (state != 4 && state != 13 && state != 5) {
			if (state == 14 || state == 15) {
				handleGameMenuCommand(action, hint);
				return;
			}
			if (state == 7) {
				switch (action) {
					case 43:
						super.confirmExit();
						return;
					default:
						break;
				}
			}
			return;
		}
		switch (action) {
			case 9:
				gotoScreen(8);
				return;
			case 11:
				// The left key opens the catalog URL and returns to screen 7.
				if (hint == labelLeft) {
					checkInput(-1);
					resetInput(-1);
					openUrl(getCatalogUrl());
					gotoScreen(7);
					return;
				}
				break;
			case 19:
				if (hint == labelLeft) {
					checkInput2(false);
					return;
				}
				break;
			case 22:
				// The left key resets the level, scores, slots and stats and then starts the
				// new-game flow; the right key returns to screen 7.
				if (hint == labelLeft) {
					modeIndex = 0;
					bestScoreIndex = -1;
					ownBestScore = -1;
					levelValue = 0;
					selectedLevel = 0;
					setScoreA(0, false);
					setScoreB(0, false);
					clearSlots();
					resetStats();
					resetInput(-1);
					if (isNetworkMode() && !adActive) {
						playerName = getInputChars(false);
						gotoScreen(24);
					} else if (!isLoggedInOrUnset()) {
						gotoScreen(23);
					} else {
						gotoScreen(24);
					}
				}
				if (hint == labelRight) {
					gotoScreen(7);
					return;
				}
				break;
			case 23:
				if (hint == labelBack && inputText.length > 0) {
					playerName = inputText;
					gotoScreen(24);
				}
				if (hint == labelEdit) {
					flushInput();
				}
				if (hint == labelCancel) {
					gotoScreen(7);
					return;
				}
				break;
			case 24:
				// The left key turns music on and the right key turns it off; either way, state 9
				// starts.
				if (hint == labelLeft) {
					musicFlag = true;
				}
				if (hint == labelRight) {
					musicFlag = false;
				}
				resetInput(-1);
				pushState(9);
				break;
			default:
				if (isNetworkMode()) {
					switch (action) {
						case 26: {
							closeMenu();
							int target = this.pendingOption;
							// Targets 51 and 52 push nextState; any other value is opened as a
							// screen.
							if (target != 51 && target != 52) {
								gotoScreen(target);
								return;
							}
							pushState(nextState);
							return;
						}
						case 27:
							adActive = false;
							showMainMenu();
							return;
						case 28:
							if (hint == labelSelect) {
								if (m.getCode() == 0) {
									gotoScreen(29);
									return;
								}
								adActive = true;
								showMainMenu();
								return;
							}
							break;
						case 29:
						case 30:
							if (hint == labelSelect) {
								String str2;
								// A password is sent only on platform 2; otherwise null is passed.
								if (platform == 2) {
									str2 = new String(secondText);
								} else {
									str2 = null;
								}
								requestQueue.enqueueLogin(new String(inputText), str2, pendingMenu);
								showScreenWith(action, action);
								return;
							}
							if (hint == labelEdit) {
								// Edit clears the input on screen 30 and calls flushInput on
								// screen 29.
								if (action != 30) {
									flushInput();
									return;
								}
								clearInput();
								return;
							}
							if (hint == labelCancel) {
								gotoScreen(28);
								return;
							}
							break;
						case 34: {
							if (hint != labelSelect) {
								gotoScreen(39);
								return;
							}
							// The rating is 10 minus the selected item id.
							int selLevel = 10 - m.getCode();
							prepareRequest();
							requestQueue.enqueueRating(selLevel, pendingMenu);
							showScreenWith(34, 34);
							return;
						}
						case 47:
							// Any key other than the left one returns to state 4.
							if (hint != labelLeft) {
								pushState(4);
								return;
							}
							showScreenWith(47, 7);
							showPage(this.pendingTarget);
							return;
						case 48:
							if (hint == labelLeft) {
								showScreenWith(48, selectedItem);
								showPage(this.pendingTarget);
								return;
							}
							pushState(nextState);
							return;
						default:
							break;
					}
				}
				break;
		}
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic type erasure removes the cast at run time, so the original Throwable propagates
		// unchanged. The RuntimeException return type lets callers write throw rethrow(t), so the
		// compiler sees that path end.
		throw (T) thrown;
	}

}
