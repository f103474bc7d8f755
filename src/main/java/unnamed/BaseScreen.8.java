/*
 * Base class for a game's screens. It holds static image sheets that every screen shares and frees
 * them in groups with the release methods. A `slotLayout` table, indexed by category and slot,
 * gives the frame and content positions and sizes that each draw routine reads. It also tracks a
 * score against two thresholds and latches milestone flags once each, manages a two-slot held-item
 * list, and keeps reached and saved achievement flags. Subclasses supply `getScreenType` and reuse
 * the panel, button, bar and text drawing helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable {

    private static final int ITEM1_START;
    private static final int ITEM11_START;
    private static final int ITEM6_START;
    private static final int ITEM2_START;
    private static final int ITEM8_START;
    private static final int ITEM3_START;

    protected static int[] levelTable;

    // Shared image resources
    protected static Image cursorImage;
    protected static Image flagImage;
    protected static Image imageBar;
    protected static Image imageButton;
    protected static Image iconSheet;
    protected static int[] focusOrder;
    protected static int bottomPanelSpec;

    protected char[][] textLines;
    /**
     * Two rows of per-slot counters, one row per side of the grid.
     */
    protected int[][] gridCounts = new int[2][BaseScreen.ITEM_SLOTS];
    protected static Image buttonImage;

    protected static Image imageCursor;
    protected static Image imageHands;
    protected static Image imageGlow;
    protected static Image frameSheet;
    protected static Image imageArrow;
    protected static Image cellSheet;
    protected static Image badgeSheet;
    protected static Image imageHeart;
    protected static Image buttonSheet;
    protected static Image arrowSheet;
    protected static Image backgroundImage;
    protected static Image awardsImage;
    protected Image backBuffer;
    private int[][] matrix;
    private int[][] tableNormal;
    private int[][] tableAlt;
    protected int posX;
    private int counter;
    /**
     * Two held-item slots where 0 means empty; `releaseHeldItem` keeps any remaining item in slot
     * 0.
     */
    private int[] heldItems;
    private int activePage;
    private boolean[][] slotFlags;
    private int[] indexes;
    private boolean busy;
    private int[] maxCounts;
    private boolean active;
    private boolean loaded;
    /**
     * Indexed as [category][slot] and yields a position or size array; the getters below map the
     * categories: 2 frame position, 3 frame size, 4 content position, 5 content size, 6 and 8
     * further regions.
     */
    private int[][][] slotLayout;
    /**
     * Element 0 is returned by `getAnchorY` and element 1 by `getAnchorX`, which is the order
     * `setAnchor` writes `pos[0]` and `pos[1]` into.
     */
    private int[] anchorXY;
    private int delayCount;
    private int energy;
    private int[][] edgeMap;
    private GameFont[] actors;
    private int[][] frames;
    protected static int[] anchorPoints;
    private boolean[] slotHidden;
    private long animTick;
    private int frameCounter;
    private static int activeCount;
    private int[] itemCounts;
    private static int[][] iconIndices;
    private static int[][] cellGrid;
    private static char[] labelChars;
    private int menuState;
    private int anchorY;
    private int itemCursor;
    private int abilityLevel;
    private int[] layoutBounds;
    private int attackTimer;
    private int autoPlay;
    private int barIndex;
    private static int[] gridSizes;
    private static int gridTop;
    private static int[][] popupPositions;
    private static int[][] delays;
    private static int comboCount;
    private static int[][] defaultLayout =
            new int[5][4];
    private static int[][] currentLayout =
            new int[5][4];
    private static int bufferSize;
    private static int progressPercent;
    protected int posY;
    /**
     * Achievements reached in the current game; `copyFlags` transfers all 13 into
     * `savedAchievements`.
     */
    private boolean[] achieved;
    private boolean[] savedAchievements;
    private boolean pausedForPopup;
    private int score;
    private int boostTime;
    /**
     * Score threshold that `isComplete` and `clampScore` use for the first milestone.
     */
    private int burstCount;
    /**
     * Score threshold for the second milestone checked in `addScore`.
     */
    private int barLength;
    private static int[] menuText;
    private static int[] hintText;
    private boolean challengeFirstGoalDone;
    private boolean challengeSecondGoalDone;
    private boolean firstGoalDone;
    private boolean secondGoalDone;
    private int bonusScore2;
    private int bonusTime;
    private int bonusCoins;
    public boolean active2;
    int selectIndex;
    int[] colorBuffer;
    /**
     * Item slot selection flags.
     */
    boolean[] highlighted;
    int dirtyParts;
    GameFont player;

    /**
     * Draws a framed panel from a tile sheet: 27x27 corners taken from source offsets 0 and 18,
     * and 18-wide top and bottom strips tiled between them when the width exceeds two corners
     * (54). Corners are drawn after the strips so they cover any strip that overruns. Example:
     * width 100 puts strips at x+27, x+45 and x+63, and the right corner at x+73 hides the last
     * strip's overhang.
     */
    protected final void drawPanel(Graphics g, Image panelImg, int x, int y, int width, int height) {
        int midWidth = 18;

        // Top/bottom middle section
        if (width > 54) {
            int topEnd = x + width - 27;
            for (int edgeX = x + 27; edgeX < topEnd; edgeX += midWidth) {
                BaseCanvas.drawRegion(panelImg, g, 9, 0, edgeX, y, midWidth, 27);
                BaseCanvas.drawRegion(panelImg, g, 9, 18, edgeX, y + height - 27, midWidth, 27);
            }
        }

        int rightEdge = x + width - 27;
        BaseCanvas.drawRegion(panelImg, g, 0, 0, x, y, 27, 27);
        BaseCanvas.drawRegion(panelImg, g, 18, 0, rightEdge, y, 27, 27);

        int bottomEdge = y + height - 27;
        BaseCanvas.drawRegion(panelImg, g, 0, 18, x, bottomEdge, 27, 27);
        BaseCanvas.drawRegion(panelImg, g, 18, 18, rightEdge, bottomEdge, 27, 27);
    }

    /**
     * Slot 10 is drawn on its own when the selection has focus; otherwise slots 0 to 14 are drawn
     * with 10 skipped. Flag 0 of a slot draws a 9x9 marker at its frame position and flag 1 adds a
     * second marker 9 px to the right.
     */
    private void drawButtons(Graphics g, boolean focusedOnSelection) {
        if (!focusedOnSelection) {
            // Draw every slot except slot 10
            for (int i = 0; i < 15; i++) {
                if (getSlotFlags(i)[0] && i != 10) {
                    BaseCanvas.drawRegion(cellSheet, g, 96, 0, getFramePos(i)[0], getFramePos(i)[1], 9, 9);
                    if (getSlotFlags(i)[1]) {
                        // Second marker next to the first
                        BaseCanvas.drawRegion(cellSheet, g, 96, 0, getFramePos(i)[0] + 9, getFramePos(i)[1], 9, 9);
                    }
                }
            }
        } else {
            // Draw slot 10 only
            if (getSlotFlags(10)[0]) {
                BaseCanvas.drawRegion(cellSheet, g, 96, 0, getFramePos(10)[0], getFramePos(10)[1], 9, 9);
                if (getSlotFlags(10)[1]) {
                    // Second marker next to the first
                    BaseCanvas.drawRegion(cellSheet, g, 96, 0, getFramePos(10)[0] + 9, getFramePos(10)[1], 9, 9);
                }
            }
        }
    }

    private void drawHealthBar(Graphics g) {
        int[] btnPos = getFramePos(10);
        int[] screenSize = getFrameSize(10);

        int hpData = gridSizes[0];
        // The source row comes from bits 16 to 23 of the packed spec and the source column from
        // its top byte.
        int srcY = hpData >> 16 & 0xff;
        int srcX = hpData >> 24;

        // Adjust srcX for animation states
        if (isSelected(10)) {
            // The frame advances every two animation ticks; with a frame width of 20 and animFrame
            // 5 the offset is 40.
            srcX += screenSize[0] * (animFrame / 2);
        }
        // The disabled column replaces any animation offset added just above, so a disabled slot
        // shows column 3 even while selected.
        if (isDisabled(10)) {
            srcX = 3 * screenSize[0];
        }

        // The level of entry 5 selects the sprite row
        srcY += screenSize[1] * getLevel(5);

        BaseCanvas.drawRegion(flagImage, g, srcX, srcY, btnPos[0], btnPos[1], screenSize[0], screenSize[1]);
    }

    private void drawLabel(Graphics g, int buttonIdx) {
        // Slot 4 uses a different sprite row than the others
        int spec = buttonIdx == 4 ? 336070149 : 336397829;
        int row = spec >> 16 & 0xff;
        // Each page moves the source 18 px right; page 2 gives srcX 60 + 36 = 96.
        int srcX = 0 + 60 + activePage * 6 * 3;
        int srcY = row * 3;

        BaseCanvas.drawRegionAt(cellSheet, g, srcX, srcY, getContentPos(buttonIdx), getContentSize(buttonIdx));
    }

    private void drawIcon(Graphics g, int buttonIdx) {
        // Only slots in state 1 get the animated overlay. Cursor frames are 18 px wide and hand
        // frames 27 px, both stepping every 3 ticks; at tickCount 7 the frame is 2, so the sources
        // are 36 and 54.
        if (getSlotState(buttonIdx) == 1) {
            int srcX = 0 + 18 * (tickCount / 3);
            BaseCanvas.drawRegionAt(imageCursor, g, srcX, 0, getContentPos(buttonIdx), getContentSize(buttonIdx));
            BaseCanvas.drawRegion(imageHands, g, 0 + 27 * (tickCount / 3), 0, getContentPos(buttonIdx)[0] + 3, getContentPos(buttonIdx)[1], 27, 15);
        }
    }

    private void drawBar(Graphics g, int buttonIdx, int percentage) {
        // Integer percentage of a 15 px bar, truncated: 50 gives 7 px and anything under 7 gives
        // 0.
        int barWidth = percentage * 15 / 100;
        BaseCanvas.drawRegion(frameSheet, g, 21, 129, getContentPos(buttonIdx)[0], getContentPos(buttonIdx)[1] + 9, barWidth, 6);
    }

    private void drawTimer(Graphics g) {
        // Calculate animation frame (cycles through 6 frames)
        int frameIdx = frameCounter % 6;
        int srcX = 0 + frameIdx * 12;

        int timerRegionX = getAnchorX() + 18 + 3;

        // Clip the sprite so it stays above the bottom panel
        int scrollMax = (bottomPanelSpec & 0xff) * 3;
        // A negative distance means the 15 px sprite would reach into the bottom panel, so
        // `Math.min` subtracts the overlap from the drawn height; a distance of -4 leaves 11 px,
        // and a positive distance keeps the full 15.
        int distToRight = screenHeight - scrollMax - (timerRegionX + 15);
        int dstW = Math.min(distToRight, 0) + 15;

        // The arguments run srcX, srcY, dstX, dstY, width, height, so `counter` selects the 15 px
        // source row and `dstW` clips the height.
        BaseCanvas.drawRegion(imageButton, g, srcX, 15 * counter, 0 + 9 + getAnchorY(), timerRegionX, 12, dstW);
    }

    protected final void drawBackground(Graphics g) {
        // Blits the offscreen buffer; `ensureBackBuffer` is what allocates it, and
        // `releaseImages(…, true)` sets it back to null.
        BaseCanvas.drawRegion(backBuffer, g, 0, 0, 0, 0, screenWidth, screenHeight);
    }

    protected final void drawTiledBackground(Graphics g) {
        // Tile background in 27x18 pieces
        for (int y = 0; y <= screenHeight + 18; y += 18) {
            for (int x = 0; x <= screenWidth + 27; x += 27) {
                BaseCanvas.drawRegion(cursorImage, g, 219, 27, x, y, 27, 18);
            }
        }
    }

    private void drawBadge(Graphics g) {
        int size = 15;
        // The badge shows frame 1 while `badgeCount` is positive and frame 0 otherwise.
        int srcX = 0 + size * (badgeCount > 0 ? 1 : 0);
        int srcY = 210;

        BaseCanvas.drawRegionAt(frameSheet, g, srcX, srcY, getFramePos(3), getFrameSize(3));
    }

    protected final void handleInput2() {
        // Confirming frees the menu sheets before switching. Level 40 goes to screen 2. A level at
        // or past `unlockedLevel`, other than 0 and 20, goes to screen 17, and every other level
        // goes to 19. Example: with `unlockedLevel` 5, level 7 goes to 17 and level 3 to 19.
        if (isKeyPressed(BaseCanvas.KEY_SELECT) || isCommandActive(21)) {
            releaseMenuImages();

            switch (currentLevel) {
                case 40:
                    changeScreen(2);
                    break;
                default:
                    if (currentLevel >= unlockedLevel && currentLevel != 0 && currentLevel != 20) {
                        changeScreen(17);
                    } else {
                        changeScreen(19);
                    }
                    break;
            }
        } else if (isKeyPressed(BaseCanvas.KEY_PREVIOUS)) {
            showPrevious();
        } else if (isKeyPressed(BaseCanvas.KEY_NEXT)) {
            showNext();
        }
    }

    /**
     * Removes 100 points, or the whole score if less remains, and passes the same negative amount
     * to `adjustCounter`. Example: score 60 gives `adjustCounter(amount, -60)` and a score of 0;
     * the flag-latching checks in `addScore` run only on the 100-point path.
     */
    public void applyDamage(int amount) {
        int points = 100;
        if (score - points >= 0) {
            adjustCounter(amount, -points);
            addScore(-points);
        } else {
            adjustCounter(amount, -score);
            score = 0;
        }
    }

    public final int getItemPrice(int i) {
        // `indexes[i]` is 1-based here, so it must be at least 1; page 1 reads `tableAlt` and
        // every other page reads `tableNormal`.
        return activePage != 1 ? tableNormal[i][indexes[i] - 1] : tableAlt[i][indexes[i] - 1];
    }

    public final int getLevelValue(int i) {
        // On page 1, entry 7 is read two columns further
        return activePage == 1 && i == 7 ? delays[i][getLevel(i) + 2] : delays[i][getLevel(i)];
    }

    public void addScore(int i) {
        score += i;
        // Check for completion milestone 1
        if (isComplete() == 1) {
            if (!firstGoalDone) {
                firstGoalReached = true;
                firstGoalDone = true;
            }
            if (challengeMode && isComplete() == 1 && !challengeFirstGoalDone) {
                challengeFirstGoalDone = true;
            }
        }
        // Check for completion milestone 2
        if (score >= barLength) {
            if (!secondGoalDone) {
                secondGoalDone = true;
                secondGoalReached = true;
            }
            if (challengeMode && isComplete() == 1 && !challengeSecondGoalDone) {
                challengeSecondGoalDone = true;
            }
        }
    }

    public final void releaseImages(boolean canvas, boolean gameAssets) {
        // The collections before and between the nulling steps give the VM a chance to reclaim the
        // old buffer before the next allocation. The images are static and shared by every screen,
        // so each must be reloaded before any screen draws it again.
        System.gc();

        // Release display buffer if requested
        if (gameAssets) {
            backBuffer = null;
        }

        System.gc();

        if (canvas) {
            flagImage = null;
            badgeSheet = null;
            frameSheet = null;
            imageArrow = null;
        }

        imageGlow = null;
        imageButton = null;
        iconSheet = null;
        buttonImage = null;
        imageBar = null;
        awardsImage = null;
        backgroundImage = null;
        imageHeart = null;

        System.gc();
    }

    /**
     * Release level gameplay images.
     */
    protected final void releaseHudImages() {
        // `cursorImage` is also cleared by `releaseMenuImages`, and `drawTiledBackground` reads
        // it, so it must be reloaded before tiling again.
        flagImage = null;
        badgeSheet = null;
        frameSheet = null;
        cursorImage = null;
        System.gc();
    }

    /**
     * Release menu images.
     */
    protected final void releaseMenuImages() {
        buttonSheet = null;
        cursorImage = null;
        System.gc();
    }

    /**
     * Reset cursor to default position.
     */
    public final void resetCursor() {
        dirtyParts = 14;
        // Puts the selection back on the first entry.
        selectIndex = 0;
    }

    protected void resetPhase() {
        // An `attackTimer` of 2 is kept as is; any other value resets the timer and `autoPlay` to
        // 0.
        if (attackTimer != 2) {
            attackTimer = 0;
            autoPlay = 0;
        }
    }

    /**
     * Ensure the offscreen display buffer is allocated.
     */
    public final void ensureBackBuffer() {
        if (backBuffer == null) {
            backBuffer = Image.createImage(screenWidth, screenHeight);
        }
    }

    /**
     * Returns 1 if the current score reaches the required threshold, 0 otherwise.
     */
    public int isComplete() {
        // Returns an int flag instead of a boolean; `addScore` compares it with 1.
        if (score >= burstCount) {
            return 1;
        }
        return 0;
    }

    final boolean isLevelDone(int idx) {
        // True when itemCounts[idx] == maxCounts[idx]
        if (itemCounts[idx] == maxCounts[idx]) {
            return true;
        }
        return false;
    }

    final boolean isIndexMatched(int index) {
        // True when indexes[index] == itemCounts[index]
        if (indexes[index] != itemCounts[index]) {
            return false;
        }
        return true;
    }

    private boolean isModeMatched(int mode) {
        // Compares the current game mode against the given one
        if (getGameMode() != mode) {
            return false;
        }
        return true;
    }

    final boolean checkFlag(int index) {
        // Entry 5 depends on slot 10
        if (index == 5) {
            return isSlotActive(10);
        }
        return true;
    }

    final int getLevelA(int index) {
        // Reads one entry ahead of the index: 0 gives `itemCounts[1]`, 2 gives `itemCounts[3]` and
        // 5 gives `itemCounts[6]`; indexes 3, 4 and anything above 5 give 0.
        if (index <= 5 && index != 3 && index != 4) {
            return itemCounts[index + 2 - 1];
        }
        return 0;
    }

    final int getLevelB(int i) {
        // Skips the first two counts: 0 gives `itemCounts[2]` and 5 gives `itemCounts[7]`; 6 and
        // above give 0.
        if (i < 6) {
            return itemCounts[i + 2];
        }
        return 0;
    }

    public final void markHidden(int slot) {
        // Indexes past the end of `slotHidden` are ignored.
        if (slot < slotHidden.length) {
            slotHidden[slot] = true;
        }
    }

    public final int getPadding() {
        int fontHeight = getFont().getHeight();
        if (fontHeight > 12) {
            return 0;
        }
        // Subtraction binds before the shift, so this is (12 - fontHeight) / 2: a 9 px font gets 1
        // px of padding, and fonts taller than 12 px get none.
        return 12 - fontHeight >> 1;
    }

    public final int[] getTableRow(int idx) {
        // Menu state 1 reads the working layout; every other state falls back to the defaults
        // filled by `setTableRow`.
        if (menuState == 1) {
            return currentLayout[idx];
        }
        return defaultLayout[idx];
    }

    public final int[] getContentSize(int i) {
        // These getters share the `slotLayout` categories listed at the field, and the draw
        // routines call them by slot number.
        return slotLayout[5][i];
    }

    public final int[] getFramePos(int i) {
        return slotLayout[2][i];
    }

    public final int[] getFrameSize(int i) {
        return slotLayout[3][i];
    }

    public final int[] getContentPos(int i) {
        return slotLayout[4][i];
    }

    public final int[] getPointerPos(int i) {
        return slotLayout[8][i];
    }

    public final int[] getRegionE(int i) {
        return slotLayout[6][i];
    }

    public final int[] getAnchor(int idx) {
        // `edgeMap` starts at slot 10, so `idx` must be at least 10; `getAnchor(10)` returns row
        // 0.
        return edgeMap[idx - 10];
    }

    /**
     * Returns the GameFont at the given index.
     */
    protected GameFont getActor(int index) {
        return actors[index];
    }

    /**
     * Returns the flags of the given slot.
     */
    public final boolean[] getSlotFlags(int idx) {
        return slotFlags[idx];
    }

    /**
     * Returns the index stored for the given entry.
     */
    public final int getIndex(int idx) {
        return indexes[idx];
    }

    /**
     * Returns the item count of the given entry.
     */
    public final int getLevel(int i) {
        return itemCounts[i];
    }

    public final int getAnchorY() {
        return anchorXY[0];
    }

    public final int getFirstHeldItem() {
        return heldItems[0];
    }

    public final int getSecondHeldItem() {
        return heldItems[1];
    }

    public final int getAnchorX() {
        return anchorXY[1];
    }

    public final int getAnchorW() {
        return anchorXY[3];
    }

    public void resetTimer() {
        // Reloads the idle frame counter that `getIdleFrame` reports.
        boostTime = 114;
    }

    public BaseScreen() {
        this(false, false);
    }

    public void resetTime() {
        animTick = 0L;
    }

    /**
     * Clears the pause flag, resuming normal processing.
     */
    public void clearPaused() {
        pausedForPopup = false;
    }

    public BaseScreen(boolean pausedFlag, boolean flag2) {
        this(false);
    }

    /**
     * Sets the level data code.
     */
    public void setLevelCode(int code) {
        this.bonusScore2 = code;
    }

    public void setTickCount(int ticks) {
        this.bonusCoins = ticks;
    }

    /**
     * Sets the level/stage ID.
     */
    public void setStage(int stage) {
        this.bonusTime = stage;
    }

    /**
     * Sets the loaded flag.
     */
    public final void setLoaded(boolean v) {
        this.loaded = v;
    }

    public BaseScreen(boolean hasAll) {
        this(false, false, false, false, false, false);
    }

    public BaseScreen(boolean paused, boolean active, boolean loaded, boolean hasAll) {
        this(false, false, false);
        energy = 0;
        delayCount = 0;
        busy = false;
        abilityLevel = 0;
        // After delegation this zeroes the energy, delay and ability counters and sets `active2`.
        active2 = true;
    }

    public BaseScreen(boolean paused, boolean active, boolean effect, boolean score, boolean malus, boolean loaded, boolean converse, boolean penalty, boolean bonus, boolean extra) {
        this();
        // Both arrays hold 13 flags, matching the count that `copyFlags` copies.
        this.achieved = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        this.savedAchievements = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        this.challengeFirstGoalDone = false;
        this.challengeSecondGoalDone = false;
    }

    public BaseScreen(boolean i, boolean cellSheet, boolean flagImage, boolean rectangle, boolean damageEntity, boolean enemyA, boolean flag, boolean awaitingRelease) {
        this(false, false, false, false, false, false, false, false, false);
        this.colorBuffer = BaseScreen.decodeInts(4, "");
        // Only the third slot starts highlighted.
        this.highlighted = new boolean[]{false, false, true};
    }

    public BaseScreen(boolean i, boolean cellSheet, boolean flagImage, boolean rectangle, boolean damageEntity, boolean lifeCondition, boolean enemy) {
        this(false, false, false, false, false, false, false, false);
    }

    public BaseScreen(boolean selectedState, boolean paint, boolean borderEnabled, boolean lives, boolean x, boolean i) {
        this(false, false, false, false, false);
    }

    public BaseScreen(boolean cellOccupied, boolean currentCell, boolean flag, boolean gameAlive, boolean gridSize) {
        this(false, false, false, false);
    }

    public BaseScreen(boolean cellSheet, boolean f, boolean i) {
        this(false, false, false, false, false, false, false);
    }

    private static void drawHearts(Graphics g, int x, int y, int width, int height, int secondHeight) {
        // Draws two layers at the same spot: the sheet's first row at full height, then the row at
        // offset 18 clipped to `secondHeight`.
        BaseCanvas.drawRegion(imageHeart, g, 0, 0, x, y, width, height);
        BaseCanvas.drawRegion(imageHeart, g, 0, 18, x, y, width, secondHeight);
    }

    /**
     * Sets the top bar content region.
     * Stores startX=0, width=param0, height=param1, y2=45.
     */
    public final void setBox(int x2, int y1) {
        // Only element 1 is read in the shown code, by `drawText` for the text's vertical
        // position.
        layoutBounds[0] = 0;
        layoutBounds[1] = x2;
        layoutBounds[2] = y1;
        layoutBounds[3] = 45;
    }

    /**
     * Marks an achievement as reached in this game.
     */
    public void setAchieved(int index, boolean value) {
        achieved[index] = value;
    }

    /**
     * Marks an achievement as saved.
     */
    public void setAchievementSaved(int index, boolean value) {
        savedAchievements[index] = value;
    }

    private void copySlot(int src, int dst) {
        // Copies both the colour and the highlight flag so a moved slot keeps its look.
        colorBuffer[dst] = colorBuffer[src];
        highlighted[dst] = highlighted[src];
    }

    private void releaseHeldItem(GameFont actor, int item) {
        // Items not held are ignored. If both slots hold the same item only slot 0 is cleared, and
        // the compaction then moves the other copy into slot 0. Example: [3, 5] releasing 3
        // becomes [5, 0].
        if (item == heldItems[0] || item == heldItems[1]) {
            if (item == heldItems[0]) {
                heldItems[0] = 0;
            } else if (item == heldItems[1]) {
                heldItems[1] = 0;
            }
            // Move the remaining item into the first slot
            if (heldItems[0] == 0 && heldItems[1] != 0) {
                heldItems[0] = heldItems[1];
                heldItems[1] = 0;
            }
            actor.release();
        }
    }

    public final int getAngleSteps(int angle) {
        // Scales the angle with `GameFont`'s 12-bit fixed-point helpers and returns a whole step
        // count.
        int deltaFixed = GameFont.fixedDiv(GameFont.fixedMul(12288, angle << 12), 45 << 12);
        // Round to the nearest whole step in 12-bit fixed point
        if (deltaFixed <= 0) {
            int neg = -deltaFixed;
            int snapped;
            if ((neg & 2048) != 0) {
                snapped = neg + 4096 >> 12 << 12;
            } else {
                snapped = neg >> 12 << 12;
            }
            deltaFixed = -snapped;
        } else if ((deltaFixed & 2048) == 0) {
            deltaFixed = deltaFixed >> 12 << 12;
        } else {
            deltaFixed = deltaFixed + 4096 >> 12 << 12;
        }
        return deltaFixed >> 12;
    }

    private boolean isSlotEmpty() {
        // Only slot 0 needs checking because `releaseHeldItem` moves any remaining item into it.
        if (heldItems[0] != 0) {
            return false;
        }
        return true;
    }

    private void setLabelIndex(int i) {
        char[][] labels = new char[1][];
        // The label shows a 1-based number, so index 2 shows "3".
        labels[0] = new StringBuffer().append("").append(i + 1).toString().toCharArray();

        // Levels below the unlocked one, the unlocked one itself and those above each pick a
        // different text, wrapped to the screen width with the number inserted.
        if (i < unlockedLevel) {
            textLines = BaseCanvas.wrapText(getFont(), getText(65669), screenWidth, labels);
            return;
        } else if (i == unlockedLevel) {
            textLines = BaseCanvas.wrapText(getFont(), getText(65668), screenWidth, labels);
            return;
        } else {
            textLines = BaseCanvas.wrapText(getFont(), getText(65670), screenWidth, labels);
        }
    }

    protected final void drawText(Graphics g, char[] text) {
        g.setColor(0);
        int textH = getFont().getHeight();
        // Centres the text in a 9 px band 6 px below `layoutBounds[1]`; with a bound of 20 and a 7
        // px font the top is at 27. Anchor 17 is HCENTER|TOP, so x is the screen's horizontal
        // centre.
        int midY = layoutBounds[1] + 6 + (9 - textH >> 1);
        getFont().drawChars(g, text, text.length, screenWidth >> 1, midY, 17);
    }

    private void drawGauge(Graphics g) {
        // The gauge grows upward from `gridTop - 12` to a 12 px maximum; 50 percent draws 6 px.
        int gaugeH = 12 * progressPercent / 100;
        BaseCanvas.drawRegion(badgeSheet, g, 63, 90, screenWidth - 9, gridTop - 12, 9, gaugeH);
    }

    protected final void drawHud() {
        int titleIdx = 131301;
        // Every five levels advance the text id by one; level 12 reads the text at base + 2.
        int aniIdx = currentLevel / 5;

        drawTextAt(getText(titleIdx + aniIdx), screenWidth - 18, screenHeight - 33 - 3, 3, null, false);
    }

    /**
     * Raises the score to at least the completion threshold.
     */
    public void clampScore() {
        int bu = this.burstCount;
        // Unlike `addScore`, this does not run the milestone checks; the threshold is passed on to
        // `applyScore`.
        this.score = Math.max(this.score, bu);
        applyScore(bu);
    }

    public int nextTick() {
        // Post-increment returns the value before counting up.
        return bonusCoins++;
    }

    public int getTick() {
        return bonusCoins;
    }

    /**
     * Returns the current score.
     */
    public int getScore() {
        return score;
    }

    /**
     * Returns the level data code.
     */
    public int getLevelCode() {
        return bonusScore2;
    }

    /**
     * Returns the current X position.
     */
    public int getPosX() {
        return posX;
    }

    /**
     * Returns the current Y position.
     */
    public int getPosY() {
        return posY;
    }

    /**
     * Returns the score threshold for completion.
     */
    public int getMaxScore() {
        return burstCount;
    }

    /**
     * Returns the score threshold for the second milestone.
     */
    public int getMinScore() {
        return barLength;
    }

    public int getIdleFrame() {
        return boostTime;
    }

    /**
     * Returns the selection page / mode.
     */
    protected final int getMode() {
        return activePage;
    }

    /**
     * Returns the stage index ID.
     */
    public int getStage() {
        return bonusTime;
    }

    /**
     * Returns true if paused.
     */
    public boolean isPaused() {
        return pausedForPopup;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Sets the shared arrow sheet image.
     */
    protected static void setArrowSheet(Image v) {
        BaseScreen.arrowSheet = v;
    }

    /**
     * Sets the shared cell sheet image.
     */
    protected static void setCellSheet(Image v) {
        BaseScreen.cellSheet = v;
    }

    /**
     * Returns the shared Image used for the given code, or null for unknown codes.
     *
     * @param i image code (0-11)
     */
    public static Image getImageFor(int i) {
        // Codes share sheets: five map to `cursorImage`, three to `frameSheet` and two to
        // `badgeSheet`; codes outside 0 to 11 return null, as do codes whose image has been
        // released.
        switch (i) {
            case 0:
            case 1:
            case 8:
            case 9:
            case 11:
                return cursorImage;
            case 2:
            case 7:
            case 10:
                return frameSheet;
            case 3:
                return cellSheet;
            case 4:
            case 6:
                return badgeSheet;
            case 5:
                return flagImage;
            default:
                return null;
        }
    }

    // Reads a count at str[off] followed by that many char values
    public static int[] decodeInts(int off, String str) {
        int idx = off + 1;
        int count = str.charAt(off);
        int[] result = new int[count];
        for (int k = 0; k < count; k++) {
            result[k] = str.charAt(idx);
            idx++;
        }
        return result;
    }

    /**
     * Sets an entry in the default layout table.
     */
    public static void setTableRow(int idx, int sprite, int slot, int select, int action) {
        // Writes only the default table; `getTableRow` returns it unless the menu state is 1.
        defaultLayout[idx][0] = sprite;
        defaultLayout[idx][1] = slot;
        defaultLayout[idx][2] = select;
        defaultLayout[idx][3] = action;
    }

    private void initActor(int button, int slotEncoding) {
        // The encoding packs the icon in bits 0 to 3, the column in bits 7 to 10 and the row in
        // bits 11 to 14. Example: 0x0883 gives icon 3, column 1 and row 1. The icon is 1-based,
        // since it indexes `menuText` and `hintText` minus one, so it must not be 0.
        int iconIndex = slotEncoding & 15;
        GameFont actor = actors[button];
        actor.state = 1;
        actor.value = iconIndex;
        actor.column = (slotEncoding & 1920) >> 7;
        actor.row = (slotEncoding & 30720) >> 11;
        actor.speed = menuText[iconIndex - 1];
        actor.hint = hintText[iconIndex - 1];
        actor.visible = true;
        actor.finished = false;
        // Marks the slot as occupied with state 1, the state `drawIcon` animates.
        slotStates[button] = 1;
    }

    private void setAnchor(int[] pos) {
        int x = pos[0];
        int y = pos[1];
        anchorXY[0] = x;
        anchorXY[1] = y;
    }

    private static void drawAt(Graphics g, int[] pos, int[] need, int fw) {
        drawHearts(g, pos[0], pos[1], need[0], need[1], fw);
    }

    private void drawAtDefault(Graphics g, int[] pos, int[] need) {
        paintCorners(g, pos[0], pos[1], need[0], need[1], false);
    }

    protected void updateProgress(long now) {
        // Progress as percentage of the player's total
        int progress = (int) (now * 100);
        int distance = player.value;
        progressPercent = progress / distance;
    }

    public final int getMatrix(int x, int y1) {
        return matrix[x][y1];
    }

    /**
     * Extracts the animation state number from bits 4-6 of the frame flags.
     *
     * @param frame frame index
     * @return State index (0-7)
     */
    private int getStateBits(int frame) {
        // Example: flags 0x35 keep bits 4 to 6, 0x30, which shifted down gives state 3.
        return (frames[1][frame] & 112) >> 4;
    }

    /**
     * Returns the popup y for the given hint.
     */
    public final int getHeightAt(int hint) {
        // Each popup entry is stored as {x, y}.
        return popupPositions[hint][1];
    }

    /**
     * Returns the popup x for the given hint.
     */
    public final int getWidthAt(int hint) {
        return popupPositions[hint][0];
    }

    protected static int getSpeed(int i) {
        return menuText[i];
    }

    /**
     * Returns the per-level bonus counter.
     */
    public final int getCounter() {
        return comboCount;
    }

    /**
     * Disables slots 1 and 10.
     */
    public final void resetFlags() {
        // Both slots are disabled together.
        setSlotEnabled(1, false);
        setSlotEnabled(10, false);
    }

    /**
     * Copies the 13 reached achievements into the saved ones.
     */
    public void copyFlags() {
        // Copies all 13 flags at once.
        System.arraycopy(achieved, 0, savedAchievements, 0, 13);
    }

    private void drawActor(Graphics g, int i) {
        // Draws the slot's frame corners at its layout position and size, taken from `slotLayout`.
        drawAtDefault(g, getFramePos(i), getFrameSize(i));
    }

    /**
     * Returns true if the achievement was reached in this game.
     */
    public boolean isAchieved(int index) {
        return achieved[index];
    }

    /**
     * Returns true if the achievement is saved.
     */
    public boolean isAchievementSaved(int index) {
        return savedAchievements[index];
    }

    // Abstract - implemented by subclass
    public abstract int getScreenType();
}
