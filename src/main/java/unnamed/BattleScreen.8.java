/*
 * Abstract battle-screen canvas. It keeps shared images and lookup tables in static fields and
 * per-screen state in instance fields: unit animations, award flags with a saved copy, page
 * labels, colour totals and dialog bounds. Subclasses supply drawFrame and getPanelCount. The
 * unit, label and drawing helpers read and write these arrays directly. The free methods null out
 * groups of the static images and call System.gc, so every instance loses those images at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BattleScreen extends BaseCanvas implements Runnable, Renderable {
    private static final int TYPE_2_OFFSET;
    private static final int FRAME_STEP;
    protected static Image cardSheet;
    protected static Image iconSelected;
    protected static Image iconDisabled;
    protected static Image iconHover;
    protected static Image iconFocus;
    protected static Image iconAlt;
    protected static Image handSheet;
    protected static Image iconRed;
    protected static Image iconBlue;
    protected static Image iconGreen;
    protected static Image hudSheet;
    protected static Image iconFrame;
    protected static Image buttonSheet;
    protected static Image bannerSheet;
    protected static Image highlightImage;
    private static int[][] scoreTable;
    private static int[][] costTable;
    private static char[] abbrevChars;
    private static int[][] hitBoxes;
    private static int tutorialHint;
    /**
     * Five slots of four ints each, filled by setSlotRect in argument order.
     */
    private static int[][] slotRects = new int[5][4];
    private static int SIN;
    private static int[] stepValues;
    private static int[] stepLimits;
    protected char[][] pageLabels;
    protected Image backBuffer;
    private int[][] cellValues;
    private int[] bonusCounts;
    private boolean busy;
    private boolean active;
    private boolean actionReady;
    private int comboCount;
    private int[] bounds2;
    private int lastSegment;
    private int levelIndex;
    private Menu[] animations;
    private int[][] frameData;
    private int cursor;
    private int phase;
    private int tutorialStep;
    private int[] bounds;
    /**
     * saveAchieved copies 13 entries from this array into savedAchieved, so both arrays need at
     * least 13 elements.
     */
    private boolean[] achieved;
    private int levelScore;
    private int scoreGoal;
    private boolean[] savedAchieved;
    private int redTotal;
    private int greenTotal;
    private int blueTotal;
    public boolean arrowHidden;
    int frameCounter;
    int[] colors;
    boolean[] buttonState;
    int dirtyFlags;

    public abstract void drawFrame(Graphics graphics, Image image, int x, int y, int width, int height, int slot,
            int state, int frameIndex);

    public abstract int getPanelCount();

    /**
     * Every constructor ignores its boolean arguments and passes only false along the chain. The
     * assignments here run after the chained calls return, so they override anything set earlier
     * in the chain.
     */
    public BattleScreen(boolean f0, boolean f1, boolean f2, boolean f3, boolean f4) {
        this(false, false, false);
        comboCount = 0;
        lastSegment = 0;
        this.busy = false;
        this.tutorialStep = 0;
        arrowHidden = true;
    }

    public void setRedTotal(int i) {
        redTotal = i;
    }

    public void setBlueTotal(int i) {
        blueTotal = i;
    }

    public void setGreenTotal(int i) {
        greenTotal = i;
    }

    public final void setEnabled(boolean enabled) {
        actionReady = enabled;
    }

    protected static int getStepValue(int index) {
        return stepValues[index];
    }

    public final int getTileHeight(int i) {
        return hitBoxes[i][1];
    }

    public final int getTileWidth(int i) {
        return hitBoxes[i][0];
    }

    /**
     * Takes bits 4-6 of the packed entry, giving 0-7. For example, 0x35 masked to 0x30 and shifted
     * gives 3.
     */
    private int findSlot(int column) {
        return (frameData[1][column] & 0x70) >> 4;
    }

    public final int getCell(int i, int j2) {
        return cellValues[i][j2];
    }

    public int nextId() {
        // Returns the current value and then increments it, so the first id handed out equals the
        // value last passed to setBlueTotal.
        return blueTotal++;
    }

    public void commitPage() {
        int page = scoreGoal;
        // levelScore is raised to at least scoreGoal; a higher score is kept as it is, so it
        // never goes down here.
        levelScore = Math.max(levelScore, page);
        this.applyPage(page);
    }

    protected final void drawTitle() {
        // The text id moves on by one every 5 ticks of textCycle: textCycle 12 gives 131301 + 2.
        // The text is placed 42 in from the right edge and 84 up from the bottom.
        this.drawBorder(this.getText(131301 + super.textCycle / 5), super.screenWidth - 42, super.screenHeight - 77 - 7, 3, null, false);
    }

    public void saveAchieved() {
        // Copies the 13 award flags.
        System.arraycopy(achieved, 0, savedAchieved, 0, 13);
    }

    private void drawItem(Graphics g, int index) {
       drawRectAt(g, this.getItemPosition(index), this.getItemSize(index));
    }

    /**
     * Picks one of three text ids by comparing the index with pageLimit: below gives 65669, equal
     * gives 65668, above gives 65670. The inserted argument is the 1-based page number, so i = 2
     * inserts "3".
     */
    private void updatePageLabel(int i) {
        char[][] args = new char[1][];
        args[0] = String.valueOf(i + 1).toCharArray();
        if (i >= super.pageLimit) {
            if (i != super.pageLimit) {
                this.pageLabels = BaseCanvas.wrapText(this.getFont(), this.getText(65670), super.screenWidth, args);
            } else {
                this.pageLabels = BaseCanvas.wrapText(this.getFont(), this.getText(65668), super.screenWidth, args);
            }
        } else {
            this.pageLabels = BaseCanvas.wrapText(this.getFont(), this.getText(65669), super.screenWidth, args);
        }
    }

    private void releaseTouch(Menu menu, int slotId) {
        // bonusCounts holds up to two slot ids, with 0 meaning empty. The menu is released only
        // when the id matches one of them.
        if((slotId == this.bonusCounts[0]) || (slotId == this.bonusCounts[1])) {
            if(slotId == this.bonusCounts[0]) {
                this.bonusCounts[0] = 0;
            }
            else if(slotId == this.bonusCounts[1]) {
                this.bonusCounts[1] = 0;
            }
            // Keeps an occupied entry at the front: [4, 7] releasing 4 becomes [0, 7], then shifts
            // to [7, 0].
            if((this.bonusCounts[0] == 0) && (this.bonusCounts[1] != 0)) {
                this.bonusCounts[0] = this.bonusCounts[1];
                this.bonusCounts[1] = 0;
            }
            menu.release();
        }
    }

    /**
     * The nulled fields are static and shared by every instance. cardSheet, buttonSheet and
     * iconGreen are left untouched here, and iconBlue is dropped only with freeShared.
     */
    public final void freeImages(boolean freeShared, boolean freeBuffer) {
        // gc runs between steps so memory from one group can be reclaimed before the next is
        // dropped.
        System.gc();
        if(freeBuffer) {
            this.backBuffer = null;
        }

        System.gc();
        if(freeShared) {
            this.iconSelected = null;
            this.hudSheet = null;
            this.iconRed = null;
            this.iconBlue = null;
        }

        this.handSheet = null;
        this.iconHover = null;
        this.iconFocus = null;
        this.iconAlt = null;
        this.iconDisabled = null;
        this.highlightImage = null;
        this.bannerSheet = null;
        this.iconFrame = null;
        System.gc();
    }

    /**
     * Once cardSheet is null, getImageByType returns null for the types mapped to it until the
     * sheet is set again.
     */
    protected final void freeMainImages() {
        this.iconSelected = null;
        this.hudSheet = null;
        this.iconRed = null;
        this.cardSheet = null;
        System.gc();
    }

    protected final void freeAltImages() {
        this.buttonSheet = null;
        this.cardSheet = null;
        System.gc();
    }

    public final void reset() {
        // 14 is binary 1110: bits 1-3 set and bit 0 clear.
        this.dirtyFlags = 14;
        this.frameCounter = 0;
    }

    public final void hideMenus() {
        this.setMenuVisible(1, false);
        this.setMenuVisible(10, false);
    }

    public BattleScreen(boolean f0, boolean f1, boolean f2) {
        this(false, false, false, false, false, false, false, false, false);
    }

    public BattleScreen(boolean f0) {
        this(false, false, false, false);
    }

    public BattleScreen(boolean f0, boolean f1, boolean f2, boolean f3) {
        this(false, false, false, false, false, false);
    }

    public BattleScreen(boolean f0, boolean f1) {
        this(false);
    }

    public BattleScreen(boolean f0, boolean f1, boolean f2, boolean f3, boolean f4, boolean f5) {
        this(false, false, false, false, false);
    }

    public BattleScreen(boolean f0, boolean f1, boolean f2, boolean f3, boolean f4, boolean f5, boolean f6, boolean f7, boolean f8) {
        this(false, false, false, false, false, false, false, false);
    }

    /**
     * Only the first two entries of the array are read.
     */
    private void setOffset(int[] values) {
        int first = values[0];
        int second = values[1];
        this.bounds2[0] = first;
        this.bounds2[1] = second;
    }

    private static void drawRect(Graphics g, int[] parts, int[] parts2, int secondHeight) {
        // Unpacks the two-element arrays into drawPair.
        BattleScreen.drawPair(g, parts[0], parts[1], parts2[0], parts2[1], secondHeight);
    }

    private void drawRectAt(Graphics g, int[] parts, int[] parts2) {
        this.drawPanel(g, parts[0], parts[1], parts2[0], parts2[1], false);
    }

    private void copySlot(int from, int to) {
        this.colors[to] = this.colors[from];
        this.buttonState[to] = this.buttonState[from];
    }

    /**
     * Builds the dialog rectangle as {0, i, j, 105}. drawLabel positions its text from bounds[1].
     */
    public final void setDialogRect(int i, int j) {
        this.bounds[0] = 0;
        this.bounds[1] = i;
        this.bounds[2] = j;
        this.bounds[3] = 105;
    }

    public void setAchieved(int i, boolean value) {
        this.achieved[i] = value;
    }

    public void setSaved(int i, boolean value) {
        this.savedAchieved[i] = value;
    }

    protected final void drawLabel(Graphics graphics, char[] chs) {
        graphics.setColor(0);
        // Anchor 17 is Graphics.HCENTER | TOP, so the text is centred on screenWidth / 2. It sits
        // in a 21-pixel band starting 14 below bounds[1]. With a 15-pixel font, y = bounds[1] + 14
        // + 3.
        this.getFont().drawChars(graphics, chs, chs.length, super.screenWidth >> 1, this.bounds[1] + 14 + ((21 - this.getFont().getHeight()) >> 1), 17);
    }

    public static void setSlotRect(int i, int j, int j2, int j3, int j4) {
        slotRects[i][0] = j;
        slotRects[i][1] = j2;
        slotRects[i][2] = j3;
        slotRects[i][3] = j4;
    }

    // Unpacks kind (bits 0-3), column (bits 7-10) and row (bits 11-14) into the unit at the slot.
    private void initUnit(int slot, int packed) {
        // Example: packed 0x1A83 gives kind 3, column 0x280 >> 7 = 5 and row 0x1800 >> 11 = 3.
        // Bits 4-6 are ignored.
        int kind = packed & 0xf;
        Menu unit = this.animations[slot];
        unit.state = 1;
        unit.kind = kind;
        unit.column = (packed & 0x780) >> 7;
        unit.row = (packed & 0x7800) >> 11;
        // stepValues and stepLimits are indexed by kind minus one; kinds run from 1.
        unit.stepValue = stepValues[kind - 1];
        unit.stepLimit = stepLimits[kind - 1];
        unit.visible = true;
        unit.finished = false;
        // The slot is marked in use in slotStates as well.
        super.slotStates[slot] = 1;
    }

    private static void drawPair(Graphics g, int ax, int ay, int awidth, int aheight, int secondHeight) {
        // The two calls differ only in the second coordinate (0 versus 42) and the final height.
        // The same frame image is drawn twice, and the second piece uses secondHeight.
        BaseCanvas.drawRegion(BattleScreen.iconFrame, g, 0, 0, ax, ay, awidth, aheight);
        BaseCanvas.drawRegion(BattleScreen.iconFrame, g, 0, 42, ax, ay, awidth, secondHeight);
    }

    /**
     * Several types share one image. Types without a case, such as 12 or any negative value,
     * return null, as does any type whose image has been freed.
     */
    public static Image getImageByType(int type) {
        Image image = null;
        switch (type) {
            case 0:
            case 1:
            case 0x08:
            case 0x09:
            case 0x0b: {
                image = BattleScreen.cardSheet;
                break;
            }
            case 2:
            case 7:
            case 0x0a: {
                image = BattleScreen.iconRed;
                break;
            }
            case 0x0003: {
                image = BattleScreen.iconGreen;
                break;
            }
            case 4:
            case 6: {
                image = BattleScreen.hudSheet;
                break;
            }
            case 5: {
                image = BattleScreen.iconSelected;
                break;
            }
        }

        return image;
    }

    // Reads a length-prefixed run of chars starting at the given index.
    public static int[] loadPage(int i, String s) {
        int index = i + 1;
        // The first char's code is the count. For example, the chars 2, 5, 9 at index 0 give {5,
        // 9}. The string must hold count + 1 chars from the start index, or charAt throws.
        int count = s.charAt(i);
        int[] values = new int[count];
        int n = 0;
        while(n < count) {
            values[n] = s.charAt(index);
            ++n;
            ++index;
        }

        return values;
    }

    /**
     * Reads the live flag; isSaved reads the copy taken by saveAchieved.
     */
    public boolean isAchieved(int i) {
        return this.achieved[i];
    }

    public boolean isSaved(int i) {
        return this.savedAchieved[i];
    }

    public final int getTutorialHint() {
        return tutorialHint;
    }
}
