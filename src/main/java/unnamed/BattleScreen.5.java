/*
 * Renders and animates a screen of selectable entries on a MIDP canvas, sharing sprite sheets,
 * tile words and rectangle tables as static state across instances. paintFrame draws the framed
 * window and command area, and paintTrack draws a tiled strip into the off-screen backBuffer.
 * startGame sets the cursor and its neighbours' colours; layoutPanels places five slot rectangles
 * and picks a phase. startPhase copies cardRects into movingCardRects for phase 1, and animateStep
 * slides that copy one tick at a time until scrollSteps is reached, then returns to phase 0.
 * buildLayout fills the layout table from the screen size and packed width/height words,
 * refreshLevels recomputes itemLevels from cellStates, and showAward opens a message.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most geometry here is in multiples of 7 pixels, and packed size words keep a width in bits 8-15
 * and a height in bits 0-7, both counted in 7-pixel units; a word of 0x0506 gives a 35 by 42 box.
 */
public abstract class BattleScreen extends BaseCanvas implements Runnable, Renderable {

    private static final int TYPE_2_OFFSET;
    private static final int TYPE_10_OFFSET;
    protected static int[] iconIdx;
    protected static int[] sceneIds;
    protected static Image cardSheet;
    /**
     * Static and set once, so it is shared by every instance.
     */
    protected static int margin;
    protected static int leftCornerTile;
    protected static int rightCornerTile;
    /**
     * Its low byte is the row count that buildLayout ORs in; (edgeTile & 0xFF) * 7 is the pixel
     * height reserved at the bottom of the screen.
     */
    protected static int edgeTile;
    protected static Image handSheet;
    protected static Image iconGreen;
    protected static Image buttonSheet;
    protected static Image buttonImage;
    protected static Image bannerSheet;
    protected static Image highlightImage;
    protected static int[] bonusIndices;
    private static int levelCount;
    private static char[] abbrevChars;
    private static int[] offsets2;
    /**
     * Either 49 when content overflows the screen height, or 20% of the screen height; buildLayout
     * takes it as the top of the column layout.
     */
    private static int horizonY;
    /**
     * Rows 0..22 each hold an x,y pair, written only when the tutorial and pointer input are both
     * on.
     */
    private static int[][] hitBoxes;
    private static int[][] cardTable;
    private static int[] lengths;
    /**
     * Target rectangles for the five slots; animateStep uses [0] as the coordinate shifted by
     * scrollSpeed and [2], [3] as the pair that grows or shrinks, with [1] moving the opposite
     * way.
     */
    private static int[][] cardRects;
    /**
     * Working copy of cardRects that phase 1 moves; its contents are only meaningful after
     * startPhase(1).
     */
    private static int[][] movingCardRects;
    protected char[] textBuffer;
    /**
     * Row chosen by cardState; each value minus one is a level, and a zero value ends a row early
     * in refreshLevels.
     */
    protected int[][] cellStates = new int[2][BattleScreen.CELL_COUNT];
    protected Image backBuffer;
    /**
     * Start index in a cellStates row for each of the 12 rows that refreshLevels scans.
     */
    private int[] offsets;
    private int prevSlot;
    /**
     * Selects the cellStates row; -1 makes refreshLevels do nothing.
     */
    private int cardState;
    /**
     * Filled by layoutPanels as itemLevels + 1, capped at levelLimits.
     */
    private int[] expectedSlots;
    private int[] levelLimits;
    private boolean active;
    private int labelY;
    /**
     * First index is the table kind: 0 and 2 hold the same x,y, 1 and 3 the size, 4 and 5 an inner
     * icon's position and size, 8 a point placed beside the box; second index is the element.
     */
    private int[][][] layout;    // (9, 15, 2)
    private int[] bounds2;     // (4)
    private int[][] cardGrid;    // (6, 2)
    private int[] cardSize;     // (2)
    private boolean[] blinkFlags;
    private int[] itemLevels;
    private int currentSlot;
    /**
     * Current entry in the range 0..39; moveCursor wraps past either end.
     */
    private int cursor;
    /**
     * 0 idle, 1 sliding (driven by animateStep), 2 entered from layoutPanels, which then clears
     * the left command.
     */
    private int phase;
    private int historyHead;
    private int scrollSpeed;
    private int[] bounds;
    private int scrollSteps;
    private int scrollStep;
    private boolean[] achieved;
    private boolean awardShowing;
    private int itemId;
    /**
     * Three colours for previous (0), current (1) and next (2) entries, written by moveCursor.
     */
    int[] colors;
    /**
     * True at an index when that entry's level is above unlockedLevel.
     */
    boolean[] buttonState;

    static {
        margin = 35;
        cardRects = new int[5][4];
        movingCardRects = new int[5][4];
    }

    public final void paintFrame(final Graphics g) {
        // With screenHeight 320, n is 243, n2 is 250 and n3 is 194, the top of the 56-high lower
        // frame.
        final int n = super.screenHeight - 77;
        final int n2 = n + 7;
        final int n3 = n2 - 56;
        this.drawBackground(g);
        int y = super.screenWidth;
        drawFrame(g, cardSheet, 469762818, 520096770, 721423362, 21, 7, y - 105, 14);
        drawFrame(g, cardSheet, 470089986, 486873346, 906297602, 7, 21, y - 14, n3 - 21);
        drawFrame(g, cardSheet, 470222344, 570885640, 671551240, 42, n3, y - 147, 56);
        // Title width plus 6 pixels of padding; the 70-wide button part is drawn left of it,
        // against the right side.
        final int n4 = this.getFont().charsWidth((char[]) this.getTitle(), ((char[]) this.getTitle()).length) + 6;
        int n5 = super.screenWidth - n4 - 70;
        BaseCanvas.drawImagePart(buttonSheet, g, 0, 0, n5, super.screenHeight - 91, 70, 91);
        BaseCanvas.drawImagePart(buttonSheet, g, 70, 0, n5 - 56, n2, 56, 35);
        int n6 = 14;
        // When text overflows the visible lines, the panel moves down by one line plus 3 so it
        // clears the scroll row.
        if (super.textLineCount > super.visibleLineCount) {
            n6 = 14 + this.getFont().getLineHeight() + 3;
        }
        this.drawPanel(g, 21, n6, super.screenWidth - 42, 3, true, false);
        this.paintCommands(g);
    }

    protected final void paintTrack() {
        // The buffer is created lazily, so the track may be painted before startGame.
        if (this.backBuffer == null) {
            this.ensureBuffer();
        }
        final Graphics graphics = this.backBuffer.getGraphics();
        this.drawBackground(graphics);
        final int n = this.bounds[0];
        final int n2 = this.bounds[1];
        // x of the 105-wide right cap; with bounds[0] 10 and bounds[2] 240 it is 145, so middle
        // tiles fall at 52, 94 and 136.
        final int n3 = n + this.bounds[2] - 105;
        BaseCanvas.drawImagePart(cardSheet, graphics, 196, 105, n, 0, 42, 35);
        BaseCanvas.drawImagePart(cardSheet, graphics, 280, 105, n3, 0, 105, 35);
        BaseCanvas.drawImagePart(cardSheet, graphics, 196, 0, n, n2, 42, 105);
        BaseCanvas.drawImagePart(cardSheet, graphics, 280, 0, n3, n2, 105, 105);
        // Middle tiles are 42 wide and repeat both the 35-high top row and the 105-high body
        // between the caps.
        for (int i = n + 42; i < n3; i += 42) {
            BaseCanvas.drawImagePart(cardSheet, graphics, 238, 0, i, n2, 42, 105);
            BaseCanvas.drawImagePart(cardSheet, graphics, 259, 105, i, 0, 42, 35);
        }
    }

    public final void layoutPanels(int n, final boolean b) {
        this.prevSlot = 0;
        this.currentSlot = 0;
        // When b is false, phase 2 is chosen only if n is 1 and the tutorial is on. When b is true, the
        // current phase is kept only if it is 2.
        if (!b) {
            if (n == 1 && PizzaScreen.tutorialOn) {
                n = 2;
            } else {
                n = 0;
            }
        } else {
            n = this.phase;
            if (n != 2) {
                n = 0;
            }
        }
        if (n != 2) {
            super.leftCommand = this.getSelectCommand();
        } else {
            super.leftCommand = null;
        }
        // Gap beside the centred 98-wide slot; with screenWidth 240 it is 71, giving slot x values
        // -267, -98, 60, 240 and 409.
        final int n2 = super.screenWidth - 98 >> 1;
        final int n3 = (super.screenHeight >> 1) - 98 + 7;
        this.setSlotRect(0, -98 - n2 - 98, n3, 98, 98);
        this.setSlotRect(1, -98, n3, 98, 98);
        final int n4 = n3;
        // The centre slot is 119 square and raised 21 so it stands out over the 98-square side
        // slots, which sit off-screen.
        this.setSlotRect(2, super.screenWidth - 119 >> 1, n4 - 21, 119, 119);
        this.setSlotRect(3, super.screenWidth, n4, 98, 98);
        this.setSlotRect(4, super.screenWidth + 98 + n2, n4, 98, 98);
        this.setDialogRect(super.screenHeight - this.getPanelCount() - 105, super.screenWidth);
        this.paintTrack();
        if (!b) {
            // expectedSlots is recomputed only on a fresh layout; a re-layout (b true) keeps the
            // earlier values.
            for (int i = 0; i < this.itemLevels.length; ++i) {
                if (this.itemLevels[i] >= this.levelLimits[i]) {
                    this.expectedSlots[i] = this.itemLevels[i];
                } else {
                    this.expectedSlots[i] = this.itemLevels[i] + 1;
                }
            }
        }
        // The label is drawn before startPhase resets scrollStep, so the phase value passed in
        // decides its variant.
        this.drawLabel(n == 2);
        this.startPhase(n);
    }

    public final void startGame() {
        // Capped at 39, the last index moveCursor handles.
        this.cursor = Math.min(super.unlockedLevel, 39);
        // Moves 0, 1 and 2 set colours and lock state for the previous, current and next entries.
        this.moveCursor(0);
        this.moveCursor(1);
        this.moveCursor(2);
        this.active = true;
        this.reset();
        this.setSlotRect(2, super.screenWidth - 119 >> 1, (super.screenHeight >> 1) - 98 + 7 - 21, 119, 119);
        this.setDialogRect(super.screenHeight - this.getPanelCount() - 105, super.screenWidth);
        this.textBuffer = this.getText(65667);
        // Centres a line below a 35-high header inside bounds; with bounds[1] 100 and bounds[3]
        // 140 it is 100 + 35 + 49 = 184.
        this.labelY = this.bounds[1] + 35 + (this.bounds[3] - 35 - 7 >> 1);
        this.updatePageLabel(this.cursor);
        this.ensureBuffer();
        this.paintTrack();
        super.leftCommand = this.getSelectCommand();
        super.rightCommand = this.getBackCommand();
    }

    public final void animateStep() {
        // Only phase 1 moves anything; other phases leave the rectangles as they are.
        if (this.phase == 1) {
            if (this.scrollStep >= this.scrollSteps) {
                this.drawLabel(false);
                this.startPhase(0);
                return;
            }
            ++this.scrollStep;
            for (int i = 0; i <= 4; ++i) {
                movingCardRects[i][0] += this.scrollSpeed;
            }
            // The centre card shrinks 6 per tick toward slot 3's size and snaps to it when within
            // 6, so it never undershoots.
            if (movingCardRects[2][2] <= cardRects[3][2] + 6) {
                movingCardRects[2][2] = cardRects[3][2];
                movingCardRects[2][3] = cardRects[3][3];
                movingCardRects[2][1] = cardRects[3][1];
            } else {
                movingCardRects[2][2] -= 6;
                movingCardRects[2][3] -= 6;
                movingCardRects[2][1] += 6;
            }
            int n;
            // The card growing toward the centre size is the one behind the motion: slot 1 when
            // moving right, slot 3 otherwise.
            if (this.scrollSpeed <= 0) {
                n = 3;
            } else {
                n = 1;
            }
            if (movingCardRects[n][2] + 6 >= cardRects[2][2]) {
                movingCardRects[n][2] = cardRects[2][2];
                movingCardRects[n][3] = cardRects[2][3];
                movingCardRects[n][1] = cardRects[2][1];
                movingCardRects[n][0] = cardRects[2][0];
            } else {
                movingCardRects[n][2] += 6;
                movingCardRects[n][3] += 6;
                movingCardRects[n][1] -= 6;
            }
            final int n2 = n - 1;
            // Half the free space between the neighbours once both widths are taken off; with x at
            // 0 and 300, and widths 98 and 104, it is 49, so the grown card lands at x 147.
            final int n3 = Math.abs(movingCardRects[n2][0] - movingCardRects[n + 1][0]) - (movingCardRects[n2][2] + movingCardRects[n][2]) >> 1;
            movingCardRects[n][0] = movingCardRects[n2][0] + movingCardRects[n2][2] + n3;
        }
    }

    public final void buildLayout() {
        this.blinkFlags = new boolean[11];
        this.markSeen(9);
        final BattleScreen battleScreen = this;
        this.ensureBuffer();
        battleScreen.layout = new int[9][15][2];
        battleScreen.bounds2 = new int[4];
        battleScreen.cardSize = new int[2];
        battleScreen.cardGrid = new int[6][2];
        battleScreen.bounds2[2] = 42;
        battleScreen.bounds2[3] = 84;
        battleScreen.cardSize[0] = 49;
        battleScreen.cardSize[1] = 42;
        // Overflow of the content height over the screen; rounded up to whole 7-pixel rows in n4,
        // so 10 pixels gives 2 rows.
        final int n3 = 196 + BattleScreen.levelCount * 7 - battleScreen.screenHeight;
        if (n3 > 0) {
            int n4;
            if (n3 % 7 == 0) {
                n4 = n3 / 7;
            } else {
                n4 = n3 / 7 + 1;
            }
            // The low byte of each tile word ends up holding a row count; the words are OR-ed in, so
            // bits already set stay set.
            leftCornerTile |= BattleScreen.levelCount - n4;
            rightCornerTile |= BattleScreen.levelCount - n4;
            edgeTile |= 9 - n4;
            BattleScreen.horizonY = 49;
        } else {
            leftCornerTile |= BattleScreen.levelCount;
            rightCornerTile |= BattleScreen.levelCount;
            edgeTile |= 9;
            BattleScreen.horizonY = battleScreen.screenHeight * 20 / 100;
        }
        // Row spacing for the four column rows, from the space between the top band and the bottom
        // tile rows, never below 42.
        int n5 = (battleScreen.screenHeight - BattleScreen.horizonY - 21 - (BattleScreen.edgeTile & 0xFF) * 7) / 4;
        if (n5 < 42) {
            n5 = 42;
        }
        // Lowest y allowed for layout[8] points; the loop after element 10 clamps them to it.
        final int n6 = battleScreen.screenHeight - (BattleScreen.edgeTile & 0xFF) * 7 - 56;
        final int n7 = BattleScreen.horizonY + 21;
        int n8 = 0;
        int n9 = 3;
        // entries 11..14 are the left column, entries 3..6 the matching right column
        for (int i = 11; i < 15; ++i, ++n8, ++n9) {
            battleScreen.layout[7][i][0] = 28;
            battleScreen.layout[7][i][1] = 84;
            final int n14 = n7 + n8 * n5;
            battleScreen.layout[0][i][1] = battleScreen.layout[2][i][1] = n14;
            battleScreen.layout[0][n9][1] = battleScreen.layout[2][n9][1] = n14;
            battleScreen.layout[1][i][0] = battleScreen.layout[3][i][0] = 49;
            battleScreen.layout[1][n9][0] = battleScreen.layout[3][n9][0] = 49;
            // Indent shrinks as rows go down, so row 0 is inset most and the columns narrow toward
            // the top.
            final int n17 = battleScreen.roundToCell(n7 + (n5 << 2) - n14);
            battleScreen.layout[0][i][0] = battleScreen.layout[2][i][0] = n17 + 28;
            // The right column mirrors the left: its x is screen width minus the 49-wide box minus
            // the same indent.
            battleScreen.layout[0][n9][0] = battleScreen.layout[2][n9][0] = battleScreen.screenWidth - battleScreen.layout[3][i][0] - n17;
            battleScreen.layout[1][i][1] = battleScreen.layout[3][i][1] = n5;
            battleScreen.layout[1][n9][1] = battleScreen.layout[3][n9][1] = n5;
            battleScreen.layout[6][i][1] = battleScreen.layout[0][i][1] - 28;
            battleScreen.layout[6][i][0] = n17;
            battleScreen.cardGrid[i - 11][0] = battleScreen.layout[0][i][0] * 80 / 100 + n17;
            battleScreen.cardGrid[i - 11][1] = battleScreen.layout[0][i][1];
            battleScreen.layout[8][i][0] = battleScreen.layout[2][i][0] + battleScreen.layout[3][i][0] - 14 - 7;
            // Centres an 84-high bounds2 box on the row by subtracting half the height difference.
            battleScreen.layout[8][i][1] = battleScreen.layout[2][i][1] - (battleScreen.bounds2[3] - battleScreen.layout[3][i][1] >> 1);
        }
        // n27 is the combined width of elements 0..2, from the high bytes of their packed sizes.
        int n27 = 0;
        for (int n28 = 0; n28 <= 2; ++n28) {
            n27 += (battleScreen.getValue(BattleScreen.bonusIndices[n28]) >> 8 & 0xFF) * 7;
        }
        int n29 = battleScreen.layout[2][11][0] + 56;
        final int n30 = battleScreen.screenWidth - n29 - 56 - n27;
        // Spare width split into four gaps; when negative the gaps become 0 and the start moves
        // left by half the overflow.
        int n31 = n30 / 4;
        if (n31 < 0) {
            n29 += n30 / 2;
            n31 = 0;
        }
        int i = 0;
        for (int j = 0; j <= 2; ++j, ++i) {
            final int n32 = (battleScreen.getValue(BattleScreen.bonusIndices[i]) >> 8 & 0xFF) * 7;
            final int n33 = (battleScreen.getValue(BattleScreen.bonusIndices[i]) & 0xFF) * 7;
            battleScreen.layout[3][j][0] = n32;
            battleScreen.layout[1][j][0] = n32;
            battleScreen.layout[3][j][1] = n33;
            battleScreen.layout[1][j][1] = n33;
            battleScreen.layout[2][j][0] = n29;
            battleScreen.layout[0][j][0] = n29;
            // These boxes sit with their bottom edge on n7, the top of the column area.
            battleScreen.layout[0][j][1] = (battleScreen.layout[2][j][1] = n7 - n33);
            n29 += n32 + n31;
            if (j <= 1) {
                battleScreen.layout[5][j][0] = 35;
                battleScreen.layout[5][j][1] = 14;
                battleScreen.layout[4][j][0] = battleScreen.layout[2][j][0] + 7;
                battleScreen.layout[4][j][1] = battleScreen.layout[2][j][1] + 21;
            }
            battleScreen.layout[8][j][0] = battleScreen.layout[2][j][0] + battleScreen.layout[3][j][0] - (battleScreen.bounds2[2] >> 1) - 14;
            battleScreen.layout[8][j][1] = battleScreen.layout[2][j][1] + 14;
            // The last top element gets its point on its left side instead of its right.
            if (j == 2) {
                battleScreen.layout[8][j][0] = battleScreen.layout[2][j][0] - (battleScreen.bounds2[2] >> 1) - 14;
                battleScreen.layout[8][j][1] = battleScreen.layout[2][j][1] + 14;
            }
        }
        // Overrides the 49-wide, row-high size the column loop gave element 3.
        battleScreen.layout[1][3][0] = battleScreen.layout[3][3][0] = 35;
        battleScreen.layout[1][3][1] = battleScreen.layout[3][3][1] = 42;
        battleScreen.layout[8][3][0] = battleScreen.layout[2][3][0] - battleScreen.bounds2[2] - 7;
        battleScreen.layout[8][3][1] = battleScreen.layout[2][3][1] - (battleScreen.bounds2[3] - battleScreen.layout[3][3][1] >> 1);
        int j = 1;
        for (int k = 4; k <= 6; ++k) {
            // Element 6 reads its size through getValue, while elements 4 and 5 take iconIdx
            // entries directly as packed words.
            if (k == 6) {
                final int value = battleScreen.getValue(BattleScreen.iconIdx[j]);
                battleScreen.layout[5][k][0] = (value >> 8 & 0xFF) * 7;
                battleScreen.layout[5][k][1] = (value & 0xFF) * 7;
            } else {
                battleScreen.layout[5][k][0] = (BattleScreen.iconIdx[j] >> 8 & 0xFF) * 7;
                battleScreen.layout[5][k][1] = (BattleScreen.iconIdx[j] & 0xFF) * 7;
            }
            // Centres the icon in its box, one pixel lower.
            battleScreen.layout[4][k][0] = battleScreen.layout[2][k][0] + (battleScreen.layout[3][k][0] - battleScreen.layout[5][k][0]) / 2;
            battleScreen.layout[4][k][1] = battleScreen.layout[2][k][1] + (battleScreen.layout[3][k][1] - battleScreen.layout[5][k][1]) / 2 + 1;
            battleScreen.layout[8][k][0] = battleScreen.layout[2][k][0] - battleScreen.bounds2[2] - 7;
            battleScreen.layout[8][k][1] = battleScreen.layout[2][k][1] - (battleScreen.bounds2[3] - battleScreen.layout[3][k][1] >> 1);
            ++j;
        }
        int l = 0;
        for (int k = 0; k <= 2; ++k) {
            if (k != 2) {
                l += (battleScreen.getValue(BattleScreen.sceneIds[k]) >> 8 & 0xFF) * 7;
            } else {
                l += (BattleScreen.sceneIds[k] >> 8 & 0xFF) * 7;
            }
        }
        int n37 = 0;
        // Four equal gaps for the bottom row after its widths, a 28 margin and 70 pixels are taken
        // off.
        final int n38 = (battleScreen.screenWidth - l - 28 - 70) / 4;
        // Bottom-row elements are placed right to left from 35 pixels in from the right edge, each
        // preceded by a gap.
        int k0 = battleScreen.screenWidth - 35;
        for (int n39 = 7; n39 <= 9; ++n39, ++n37) {
            int n40 = 0;
            int n41 = 0;
            // Element 9 uses its sceneIds entry directly as a packed word; 7 and 8 go through
            // getValue.
            if (n39 != 9) {
                n40 = (battleScreen.getValue(BattleScreen.sceneIds[n37]) >> 8 & 0xFF) * 7;
                n41 = (battleScreen.getValue(BattleScreen.sceneIds[n37]) & 0xFF) * 7;
            } else {
                n40 = (BattleScreen.sceneIds[n37] >> 8 & 0xFF) * 7;
                n41 = (BattleScreen.sceneIds[n37] & 0xFF) * 7;
            }
            k0 -= n40 + n38;
            battleScreen.layout[2][n39][0] = k0;
            battleScreen.layout[0][n39][0] = k0;
            battleScreen.layout[4][n39][0] = k0;
            battleScreen.layout[0][n39][1] = (battleScreen.layout[2][n39][1] = battleScreen.screenHeight - (BattleScreen.edgeTile & 0xFF) * 7);
            battleScreen.layout[3][n39][0] = n40;
            battleScreen.layout[1][n39][0] = (battleScreen.layout[5][n39][0] = n40);
            battleScreen.layout[1][n39][1] = 28;
            battleScreen.layout[3][n39][1] = n41;
            battleScreen.layout[5][n39][1] = n41;
            // Icon bottom sits 28 below the row top, the same as the 28-high size stored in
            // layout[1].
            battleScreen.layout[4][n39][1] = battleScreen.layout[0][n39][1] + 28 - battleScreen.layout[5][n39][1];
            if (n39 != 7) {
                battleScreen.layout[8][n39][0] = battleScreen.layout[2][n39][0] - (battleScreen.bounds2[2] - battleScreen.layout[3][n39][0] >> 1);
            } else {
                battleScreen.layout[8][n39][0] = battleScreen.layout[2][n39][0] - (battleScreen.bounds2[2] >> 1);
            }
            battleScreen.layout[8][n39][1] = battleScreen.layout[2][n39][1] - (battleScreen.bounds2[3] << 1) / 3;
        }
        battleScreen.layout[1][10][0] = battleScreen.layout[3][10][0] = 42;
        battleScreen.layout[1][10][1] = battleScreen.layout[3][10][1] = 56;
        battleScreen.layout[0][10][0] = (battleScreen.layout[2][10][0] = 28 + (battleScreen.screenWidth - 28 - battleScreen.layout[3][10][0] >> 1));
        // Element 10 is centred between the bottom of element 1 and the top of element 8, and
        // across the width right of a 28 margin.
        battleScreen.layout[0][10][1] = (battleScreen.layout[2][10][1] = battleScreen.layout[2][1][1] + battleScreen.layout[3][1][1] + (battleScreen.layout[2][8][1] - (battleScreen.layout[2][1][1] + battleScreen.layout[3][1][1]) - battleScreen.layout[3][10][1] >> 1));
        battleScreen.layout[8][10][0] = battleScreen.layout[2][10][0];
        battleScreen.layout[8][10][1] = battleScreen.layout[2][10][1];
        for (int k = 0; k < 15; ++k) {
            if (battleScreen.layout[8][k][1] > n6) {
                battleScreen.layout[8][k][1] = n6;
            }
        }
        // Hit boxes are only positioned when both the tutorial and pointer input are on; otherwise
        // hitBoxes keeps its earlier contents.
        if (PizzaScreen.tutorialOn && super.pointerEnabled) {
            // Bottom-right and right-edge anchors for a 154 by 126 area with 7 and 14 pixel
            // margins.
            final int n46 = battleScreen.screenWidth - 7 - 154;
            final int n47 = battleScreen.screenHeight - 14 - 126;
            for (int l2 = 0; l2 < 23; ++l2) {
                if (l2 == 0 || l2 == 3 || (l2 < 17 && l2 >= 9) || (l2 <= 21 && l2 >= 19)) {
                    BattleScreen.hitBoxes[l2][0] = n46;
                    BattleScreen.hitBoxes[l2][1] = 7;
                }
                if (l2 == 1 || l2 == 5 || l2 == 4) {
                    BattleScreen.hitBoxes[l2][0] = 7;
                    BattleScreen.hitBoxes[l2][1] = 7;
                }
                // Index 20 also matches the first test, but this later write leaves it at the
                // bottom-right; index 22 matches no test.
                if (l2 == 2 || l2 == 8 || l2 == 7 || l2 == 20 || l2 == 6 || (l2 >= 17 && l2 <= 18)) {
                    BattleScreen.hitBoxes[l2][0] = n46;
                    BattleScreen.hitBoxes[l2][1] = n47;
                }
            }
        }
    }

    public final void refreshLevels(final boolean b) {
        if (this.cardState == -1) {
            return;
        }
        for (int i = 0; i < 12; ++i) {
            int n = -1;
            // Keeps the last cell whose level is below currentLevel, or equal to it when b is set;
            // cells 1, 2, 3, 0 with currentLevel 2 give 2, or 3 with b.
            for (int j = 0; j < this.levelLimits[i]; ++j) {
                final int n2 = this.cellStates[this.cardState][this.offsets[i] + j] - 1;
                if (n2 == -1) {
                    break;
                }
                if (n2 >= super.currentLevel) {
                    if (n2 == super.currentLevel && b) {
                        n = j;
                    }
                } else {
                    n = j;
                }
            }
            // Rows with no qualifying cell keep their old count.
            if (n >= 0) {
                this.itemLevels[i] = n + 1;
            }
        }
    }

    private void paintRange(final Graphics graphics, final int n, final int n2) {
        for (int i = n; i <= n2; ++i) {
            if (!this.isElementDrawn(i) && !this.blinkFlags[i]) {
                // focused elements 0, 1 and 7 are always painted; the rest only on a full repaint
                final boolean focused = this.isElementFocused(i) && (i < 2 || i == 7);
                if (!focused && !super.fullRepaint) {
                    continue;
                }
            }
            // Indices 4..6 and 10 pass the test but have no case, so nothing is drawn for them.
            switch (i) {
                case 0:
                case 1:
                case 2: {
                    this.drawTopPanel(graphics, i);
                    break;
                }
                case 3: {
                    this.drawArrow(graphics);
                    break;
                }
                case 7:
                case 8:
                case 9: {
                    this.drawLine(graphics, i - 7);
                    break;
                }
            }
        }
    }

    public void showAward( final int itemId) {
        // Marked before the message opens, so the award counts even if the message is dismissed at
        // once.
        this.achieved[itemId] = true;
        this.itemId = itemId;
        int n;
        char[][] array;
        switch (itemId) {
            default: {
                // Items outside the grouped cases use text id itemId + 99 with no inserted value;
                // item 2 gives 101.
                n = itemId + 99;
                array = null;
                break;
            }
            case 4:
            case 11:
            case 12: {
                n = 103;
                array = new char[1][];
                switch (itemId) {
                    case 4: {
                        array[0] = "25".toCharArray();
                        break;
                    }
                    case 11: {
                        array[0] = "50".toCharArray();
                        break;
                    }
                    default: {
                        array[0] = "100".toCharArray();
                        break;
                    }
                }
                break;
            }
            case 5:
            case 9:
            case 10: {
                n = 104;
                array = new char[1][];
                switch (itemId) {
                    case 5: {
                        array[0] = "100".toCharArray();
                        break;
                    }
                    case 9: {
                        array[0] = "200".toCharArray();
                        break;
                    }
                    default: {
                        array[0] = "500".toCharArray();
                        break;
                    }
                }
                break;
            }
            case 6:
            case 7:
            case 8: {
                n = 105;
                array = new char[1][];
                switch (itemId) {
                    case 6: {
                        array[0] = "100".toCharArray();
                        break;
                    }
                    case 7: {
                        array[0] = "250".toCharArray();
                        break;
                    }
                    default: {
                        array[0] = "400".toCharArray();
                        break;
                    }
                }
                break;
            }
        }
        this.showMessage(this.getText(n), 126 + 15, 126 - (this.getFont().getLineHeight() << 1), 1, array, false);
        // Set only after showMessage returns.
        this.awardShowing = true;
    }

    private void moveCursor( int move) {
        final int level;
        if (move == 0) {
            // Move 0 steps back and wraps 0 to 39, move 2 steps forward and wraps 39 to 0, and any
            // other value keeps the cursor.
            if (this.cursor == 0) {
                level = 39;
            } else {
                level = this.cursor - 1;
            }
        } else if (move == 2) {
            if (this.cursor == 39) {
                level = 0;
            } else {
                level = this.cursor + 1;
            }
        } else {
            level = this.cursor;
        }
        // Picks one of two colours per half of the range, alternating every five entries; level 39
        // is in the upper half with 39 / 5 = 7 odd.
        this.colors[move] = ((level >= 20) ? (((level / 5 & 0x1) != 0x0) ? 437061125 : 436733445) : (((level / 5 & 0x1) == 0x0) ? 336070149 : 336397829));
        if (level <= super.unlockedLevel) {
            this.buttonState[move] = false;
        } else {
            this.buttonState[move] = true;
        }
    }

    private void startPhase(final int phase) {
        if (phase == 1) {
            // Phase 1 starts with movingCardRects as a copy of cardRects; animateStep then moves the copy.
            for (int i = 0; i <= 3; ++i) {
                for (int j = 0; j <= 4; ++j) {
                    movingCardRects[j][i] = cardRects[j][i];
                }
            }
        }
        // Reset for every phase, so leaving phase 1 early restarts the count on the next slide.
        this.scrollStep = 0;
        // Ticks needed to cover the distance between slots 2 and 3 at 12 per tick, less one; with
        // x 60 and 240 it is 14.
        this.scrollSteps = (cardRects[3][0] - cardRects[2][0]) / 12 - 1;
        this.phase = phase;
    }
}
