package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BattleScreen extends BaseCanvas implements Runnable, Renderable {
    private static int BORDER_SIZE;
    private static int HEADER_HEIGHT;
    private static int ICON_SIZE;
    private static int ROW_SPACING;
    private static int COLUMN_SPACING;
    private static int PANEL_PADDING;
    private static int TEXT_OFFSET;
    protected static int[] iconIdx;
    protected static Image cardSheet;
    protected static Image iconSelected;
    protected static Image iconHover;
    protected static Image iconFocus;
    protected static int margin = 35;
    protected static int edgeTile;
    protected static Image imgBadgeA;
    protected static Image imgBadgeB;
    protected static Image handSheet;
    protected static Image iconRed;
    protected static Image hudSheet;
    protected static Image buttonSheet;
    protected static Image buttonImage;
    protected static Image bannerSheet;
    protected static Image highlightImage;
    protected static Image overlayImage;
    protected static int[] spriteIndices;

    private static int levelCount;
    private static int[][] unitTable;
    private static int[][] slotTable;
    private static int[] cellSprites;
    private static int centerY;
    private static int[] statusSprites;
    private static int[][] cardTable;
    private static int[] slotOrder;
    private static int[][] cardRects = new int[5][4];
    private static int[][] movingCardRects = new int[5][4];
    private static int cosValue;
    private static int sinValue;
    protected int[][] cellStates = new int[2][CELL_COUNT];
    protected Image backBuffer;
    private int[] offsets;
    private int[][] optionTable;
    private int[][] ratesTable;
    private int[][] grid;
    private int maxHistory;
    private int[] bonusCounts;
    private int cardState;
    private boolean[][] flagTable;
    private int[] expectedSlots;
    private int[] levelLimits;
    private boolean active;
    private boolean actionReady;
    private int[][][] layout;
    private int[] bounds2;
    private int[][] cardGrid;
    private Menu[] animations;
    private boolean[] blinkFlags;
    private long frameTimer;
    private int[] altValues;
    private int[] itemLevels;
    private int frameCounter;
    private int[] queuedEvents;
    private int currentSlot;
    private int phase;
    private int[] savedLevels = new int[12];
    private int[] bounds;
    private int eventCount;
    private int lastAction;
    private int actionRepeat;
    private boolean[] achieved;
    private int levelScore;
    private int loopCount;
    private int extraScore;
    private boolean[] savedAchieved;
    private boolean awardShowing;
    private boolean goalNoticeShown;
    private boolean bonusNoticeShown;
    private boolean goalFlagged;
    private boolean bonusFlagged;

    int tileMode;
    int[] colors;
    boolean[] buttonState;

    public BattleScreen() {
        this(false, false);
    }

    public BattleScreen(boolean center, boolean a1, boolean a2, boolean a3, boolean oneShot, boolean offscreen, boolean animating, boolean rotated, boolean a4, boolean reset) {
        this();
        this.achieved = new boolean[] {false, false, false, false, false, false, false, false, false, false, false, false, false};
        this.savedAchieved = new boolean[] {false, false, false, false, false, false, false, false, false, false, false, false, false};
        this.goalNoticeShown = false;
        this.bonusNoticeShown = false;
    }

    public BattleScreen(boolean blink, boolean a1, boolean a2, boolean a3, boolean frozen, boolean ascii, boolean wrap, boolean a4) {
        this(false, false, false, false, false, false, false);
        this.colors = loadPage(37, "");
        buttonState = new boolean[] {false, false, true};
    }

    protected final void drawPanel(Graphics graphics, int x, int y, int width, int lineHeight, boolean selected, boolean drawScrollIndicators) {
        Menu menuFont = this.getFont();
        graphics.setColor(0);
        this.drawList(graphics, menuFont, lineHeight, this.listEntries, x, y, width, this.scrollOffset, this.visibleRows, selected);

        if (this.scrollOffset > 0 && this.itemCount > this.visibleRows) {
            if (!drawScrollIndicators) {
                menuFont.drawChars(graphics, this.getUpArrow(), this.getUpArrow().length, x + (width >> 1) - (this.getFont().charsWidth(this.getUpArrow(), this.getUpArrow().length) >> 1), y - lineHeight, 33);
            } else {
                menuFont.drawChars(graphics, this.getUpArrow(), this.getUpArrow().length, x - 2, y, 24);
            }
        }

        if (this.scrollOffset + this.visibleRows < this.itemCount && this.itemCount > this.visibleRows) {
            if (drawScrollIndicators) {
                menuFont.drawChars(graphics, this.getDownArrow(), this.getDownArrow().length, x - 2, y + this.visibleRows * (menuFont.getHeight() + lineHeight), 40);
            } else {
                menuFont.drawChars(graphics, this.getDownArrow(), this.getDownArrow().length, x + (width >> 1) - (this.getFont().charsWidth(this.getUpArrow(), this.getUpArrow().length) >> 1), y + this.visibleRows * (menuFont.getHeight() + lineHeight) + lineHeight, 17);
            }
        }
    }

    // Sprite info packs column, row, width and height (in 7-pixel units) into one int.
    private void drawCell(Graphics graphic, int x, int y, int index) {
        int cardOffset = 0;
        int clutIndex = cellSprites[index];
        int texRect = 0;

        if (index == 1 || index == 2 || index == 5 || index == 6) {
            texRect = this.cardState * 7 * ((clutIndex >> 8) & 0xFF);
        }

        int texLayer = 0;
        int texRow = 7 * ((clutIndex >> 16) & 0xFF);
        int texCol = texRect + 7 * (clutIndex >> 24);
        int w = 7 * ((clutIndex >> 8) & 0xFF);
        int h = 7 * (clutIndex & 0xFF);

        switch (index) {
            case 3:
                cardOffset = 1;
                break;
            case 7:
                cardOffset = 2;
                break;
            case 9:
                cardOffset = 5;
        }

        if (cardOffset != 0) {
            texLayer = this.getIndex(cardOffset);
            if (index == 9 && this.cardState == 1) {
                texCol += w + w;
            }
        }

        drawRegion(hudSheet, graphic, texCol + w * texLayer, texRow, x + this.getX() - (w >> 1), y + this.getY() - (h >> 1), w, h);
    }

    private void drawTile(Graphics graphic, int dx, int dy, int clutInfo, boolean show, boolean active) {
        drawRegion(hudSheet, graphic, 7 * (clutInfo >> 24), 7 * ((clutInfo >> 16) & 0xFF), dx, dy, 42, 35);
        if (show) {
            drawRegion(hudSheet, graphic, 63, 98, dx + 10, dy + 3, 21, 28);
        }
        if (active && this.tileMode <= 11) {
            this.drawCorners(graphic, dx - 4, dy - 4, 50, 43, true);
        }
    }

    protected final void drawCorners(Graphics graphic, int dx, int dy, int width, int height, boolean always) {
        if (this.backBuffer == null || graphic != this.backBuffer.getGraphics()) {
            if (!always) {
                if (this.viewMode > 11 || this.actionReady || this.awardShowing || this.inputMode != 4) {
                    return;
                }
            }

            drawRegion(hudSheet, graphic, 105, 98, dx, dy, 14, 14);
            drawRegion(hudSheet, graphic, 119, 98, dx + width - 14, dy, 14, 14);
            drawRegion(hudSheet, graphic, 105, 112, dx, dy + height - 14, 14, 14);
            drawRegion(hudSheet, graphic, 119, 112, dx + width - 14, dy + height - 14, 14, 14);
        }

    }

    private void drawAim(Graphics graphic, boolean matrix) {
        int scale = 16 << 12;

        int dx = Menu.fixedMul(cosValue, scale) >> 12;
        int dy = Menu.fixedMul(sinValue, scale) >> 12;

        Graphics buffer = this.backBuffer.getGraphics();
        int x = super.screenWidth - 17;
        int y = centerY - 17;

        buffer.setColor(0xD21212);
        buffer.drawLine(x, y, x + dx, y + dy);
        buffer.drawLine(x - 1, y, x - 1 + dx, y + dy);

        if (!matrix) {
            graphic.setColor(0);
            graphic.drawLine(x, y, x + dx, y + dy);
            graphic.drawLine(x - 1, y, x - 1 + dx, y + dy);
        }

        this.drawCursor(graphic, 387908869);
    }

    private void drawStatus(Graphics graphic) {
        int[] drawPos = this.getSlotPos(10);
        int[] sz = this.getSlotSize(10);
        int clutInfo = statusSprites[0];
        int tbx = clutInfo >> 24;
        int tby = (clutInfo >> 16) & 0xFF;

        if (this.isAnimating(10)) {
            tbx += (sz[0]) * (super.blinkPhase / 2);
        }

        if (this.isPressed(10)) {
            tbx = sz[0] * 3;
        }
        drawRegion(iconSelected, graphic, tbx, tby + this.getCount(5) * sz[1], drawPos[0], drawPos[1], sz[0], sz[1]);
    }

    private void drawHand(Graphics graphic) {
        int handState = 0;
        if (this.getLeftCount() != 0) {
            handState = 1;
        }

        if (this.getRightCount() != 0) {
            if (handState == 1) {
                handState = 3;
            } else {
                handState = 2;
            }
        }
        switch (this.maxHistory) {
            case 0:
                this.drawBanner(graphic);
                if (this.getRightCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][2] * 7, Menu.slotOffsets[this.maxHistory][3] * 7, this.getRightCount());
                }

                drawRegion(iconFocus, graphic, 0, 224 * this.maxHistory + handState * 56, this.getX() + 14, this.getY(), 42, 56);
                if (this.getLeftCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][0] * 7, Menu.slotOffsets[this.maxHistory][1] * 7, this.getLeftCount());
                }
                break;
            case 1:
                this.drawBanner(graphic);
                if (this.getLeftCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][0] * 7, Menu.slotOffsets[this.maxHistory][1] * 7, this.getLeftCount());
                }

                drawRegion(iconFocus, graphic, 0, 224 * this.maxHistory + handState * 56, this.getX() + 14, this.getY(), 42, 56);
                if (this.getRightCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][2] * 7, Menu.slotOffsets[this.maxHistory][3] * 7, this.getRightCount());
                }
                break;
            case 2:
                this.drawBanner(graphic);
                if (this.getRightCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][2] * 7, Menu.slotOffsets[this.maxHistory][3] * 7, this.getRightCount());
                }

                if (this.getLeftCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][0] * 7, Menu.slotOffsets[this.maxHistory][1] * 7, this.getLeftCount());
                }

                drawRegion(iconFocus, graphic, 0, 224 * this.maxHistory + handState * 56, this.getX() + 14, this.getY(), 42, 56);
                break;
            case 3:
                drawRegion(iconFocus, graphic, 0, 224 * this.maxHistory + handState * 56, this.getX() + 14, this.getY(), 42, 56);
                if (this.getRightCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][2] * 7, Menu.slotOffsets[this.maxHistory][3] * 7, this.getRightCount());
                }

                if (this.getLeftCount() != 0) {
                    this.drawCell(graphic, Menu.slotOffsets[this.maxHistory][0] * 7, Menu.slotOffsets[this.maxHistory][1] * 7, this.getLeftCount());
                }

                this.drawBanner(graphic);
        }

    }

    private void drawSlots(Graphics graphic, boolean showBlink) {
        byte y = 0;
        if (!showBlink) {
            for (int i = 0; i < 15; ++i) {
                if (this.getFlags(i)[0] && i != 10) {
                    drawRegion(hudSheet, graphic, 224, y, this.getSlotPos(i)[0], this.getSlotPos(i)[1], 21, 21);
                    if (this.getFlags(i)[1]) {
                        drawRegion(hudSheet, graphic, 224, y, this.getSlotPos(i)[0] + 21, this.getSlotPos(i)[1], 21, 21);
                    }
                }
            }
        } else {
            if (this.getFlags(10)[0]) {
                drawRegion(hudSheet, graphic, 224, y, this.getSlotPos(10)[0], this.getSlotPos(10)[1], 21, 21);
                if (this.getFlags(10)[1]) {
                    drawRegion(hudSheet, graphic, 224, y, this.getSlotPos(10)[0] + 21, this.getSlotPos(10)[1], 21, 21);
                }
            }
        }

    }

    private void drawIndicator(Graphics graphic, int index) {
        int clutIdx;
        if (index == 4) {
            clutIdx = 336070149;
        } else {
            clutIdx = 336397829;
        }

        int tbx = 0;
        int tby = (clutIdx >> 16) & 0xFF;
        tbx += (6 * 7) * this.cardState;
        tbx += 20 * 7;

        drawSprite(hudSheet, graphic, tbx, 7 * tby, this.getOrigin(index), this.getBounds(index));
    }

    private void drawBadge(Graphics graphic, int badgeSet) {
        if (this.getBadgeState(badgeSet) == 1) {
            drawSprite(imgBadgeA, graphic, 0 + 42 * (this.tickCount / 3), 0, this.getOrigin(badgeSet), this.getBounds(badgeSet));
            drawRegion(imgBadgeB, graphic, 0 + 63 * (this.tickCount / 3), 0, this.getOrigin(badgeSet)[0] + 7, this.getOrigin(badgeSet)[1], 63, 35);
        }

    }

    private void drawMeter(Graphics graphic, int index, int percent) {
        int meterWidth = percent * 35 / 100;
        drawRegion(iconRed, graphic, 49, 301, this.getOrigin(index)[0], this.getOrigin(index)[1] + 21, meterWidth, 14);
    }

    private void drawCursor(Graphics graphic, int clutInfo) {
        int h = 7 * (clutInfo & 0xFF);
        int w = 7 * ((clutInfo >> 8) & 0xFF);

        drawRegion(buttonSheet, graphic, 7 * (clutInfo >> 24), 7 * ((clutInfo >> 16) & 0xFF), super.screenWidth - w, centerY - h, w, h);
    }

    private void drawBanner(Graphics graphic) {
        int frameX = this.frameCounter % 6 * 28;
        int y = this.getY() + 7 * 7;
        int h2 = 7 * (edgeTile & 0xff);
        // Clip the banner so it does not run past the reserved area at the bottom.
        int h = Math.min(super.screenHeight - h2 - (y + 35), 0) + 35;
        drawRegion(iconHover, graphic, frameX, 35 * this.maxHistory, this.getX() + 21, y, 28, h);
    }

    protected final void drawBuffer(Graphics graphic) {
        drawRegion(this.backBuffer, graphic, 0, 0, 0, 0, super.screenWidth, super.screenHeight);
    }

    protected final void drawBackground(Graphics graphic) {
        for (int y = 0; y <= super.screenHeight + 42; y += 42) {
            for (int x = 0; x <= super.screenWidth + 63; x += 63) {
                drawRegion(cardSheet, graphic, 511, 63, x, y, 63, 42);
            }
        }

    }

    private void drawArrow(Graphics graphic) {
        Image sheet = iconRed;
        byte frame;
        if (super.pendingCount <= 0) {
            frame = 0;
        } else {
            frame = 1;
        }

        drawSprite(sheet, graphic, 0 + 35 * frame, 7 * 70, this.getSlotPos(3), this.getSlotSize(3));
    }

    protected final void setCells(int hover) {
        int board;
        if (hover < 20) {
            board = 0;
        } else {
            board = 1;
        }

        for (int i = 0; i < 12; ++i) {
            if (this.savedLevels[i] != -1) {
                this.cellStates[board][this.offsets[i] + this.savedLevels[i]] = hover + 1;
            }
        }
    }

    public void clearSlot(int slot) {
        for (int idx = 0; idx < this.eventCount; ++idx) {
            int entrySlot = (this.queuedEvents[idx] & 0x70) >> 4;
            if (entrySlot == slot) {
                this.initUnit(entrySlot, this.queuedEvents[idx]);
                this.removeEntry(idx);
                break;
            }
        }
    }

    public final void resetGrid() {
        for (int board = 0; board < 2; ++board) {
            for (int cell = 0; cell < CELL_COUNT; ++cell) {
                this.cellStates[board][cell] = 0;
            }
        }
    }

    public final void resetCounts() {
        for (int i = 0; i < 12; ++i) {
            this.itemLevels[i] = this.expectedSlots[i] = 0;
        }
    }

    public final void clearSlots() {
        for (int i = 0; i < 12; ++i) {
            this.savedLevels[i] = -1;
        }
    }

    public void clearFlags() {
        for (int i = 0; i <= 12; ++i) {
            this.achieved[i] = false;
            this.savedAchieved[i] = false;
        }
    }

    private void removeEntry(int idx) {
        while (idx + 1 < this.eventCount) {
            this.queuedEvents[idx] = this.queuedEvents[idx + 1];
            ++idx;
        }
        --this.eventCount;
    }

    public final void setMode(int mode) {
        if ((this.cardState = mode) != -1) {
            this.resetCounts();
            if (this.cardState != 0) {
                this.levelLimits[0] = 2;
                this.levelLimits[1] = 2;
                this.levelLimits[2] = 3;
                this.levelLimits[3] = 3;
                this.levelLimits[4] = 2;
                this.levelLimits[5] = 2;
                this.levelLimits[6] = 1;
                this.levelLimits[7] = 3;
                this.levelLimits[8] = 1;
                this.levelLimits[9] = 2;
                this.levelLimits[10] = 1;
                this.levelLimits[11] = 1;
            } else {
                this.levelLimits[0] = 2;
                this.levelLimits[1] = 2;
                this.levelLimits[2] = 2;
                this.levelLimits[3] = 3;
                this.levelLimits[4] = 2;
                this.levelLimits[5] = 2;
                this.levelLimits[6] = 1;
                this.levelLimits[7] = 1;
                this.levelLimits[8] = 1;
                this.levelLimits[9] = 1;
                this.levelLimits[10] = 1;
                this.levelLimits[11] = 1;
            }
        } else {
            this.itemLevels = new int[12];
            this.expectedSlots = new int[12];
            this.levelLimits = new int[12];

        }

    }

    public final void updateState(int highestReached) {

        if (highestReached >= 5) {
            this.setEnabled(10, true);
        }

        if (this.cardState != 0) {
            if (this.itemLevels[7] != 0) {
                this.setEnabled(1, true);
            } else {
                this.setEnabled(1, false);
            }
        } else {
            if (highestReached >= 10) {
                this.setEnabled(1, true);
            }
        }

    }

    private void drawLabel(boolean useFallback) {
        int textId;

        if (!useFallback) {
            if (!this.isAtLevelLimit(this.currentSlot)) {
                if (this.cardState == 0 && this.currentSlot == 7 && this.itemLevels[7] == 0) {
                    textId = this.optionTable[this.currentSlot][this.expectedSlots[this.currentSlot]];
                } else {
                    textId = this.optionTable[this.currentSlot][this.expectedSlots[this.currentSlot] - 1];
                }
            } else {
                textId = this.altValues[this.currentSlot];
            }
        } else {
            textId = 131237;
        }

        int labelX = this.bounds[2] - 14;
        int labelY = this.bounds[3] - margin - 6 - 7;
        this.showLabel(this.getText(textId), labelX, labelY, 1, null, true);
    }

    public void addScore(int points) {
        this.levelScore += points;
        if (this.getGoalState() == 1) {
            if (!this.goalFlagged) {
                super.goalNotified = true;
                this.goalFlagged = true;
            }

            if (super.noticesEnabled && this.getGoalState() == 1 && !this.goalNoticeShown && !super.noticeActive) {
                this.prepareNotice();
                this.showNotice(4, 1);
                super.noticePending = true;
                this.goalNoticeShown = true;
            }
        }

        boolean extraReached = this.levelScore >= this.extraScore;
        if (extraReached == true) {
            if (!this.bonusFlagged) {
                this.bonusFlagged = true;
                super.bonusNotified = true;
            }

            if (super.noticesEnabled && this.getGoalState() == 1 && !this.bonusNoticeShown && !super.noticeActive) {
                this.prepareNotice();
                this.showNotice(4, 1);
                super.noticePending = true;
                this.bonusNoticeShown = true;
            }
        }

    }

    public void subtractScore(int pos) {
        if (this.levelScore - 100 < 0) {
            this.adjustValue(pos, -this.levelScore);
            this.levelScore = 0;
        } else {
            this.adjustValue(pos, -100);
            this.addScore(-100);
        }

    }

    public final int getValue(int index) {
        return this.cardState == 1 && index == 7 ? cardTable[index][this.getCount(index) + 2] : cardTable[index][this.getCount(index)];
    }

    public final int getLast(int index) {
        return this.cardState == 1 ? this.grid[index][this.expectedSlots[index] - 1] : this.ratesTable[index][this.expectedSlots[index] - 1];
    }

    // Scales the value in 20.12 fixed point and rounds the result to a whole number.
    public final int roundToCell(int value) {
        int quotient = Menu.fixedDiv(Menu.fixedMul(28672, value << 12), 105 << 12);

        int rounded;
        if (quotient <= 0) {
            int magnitude = -quotient;
            int roundedMagnitude;
            if ((magnitude & 2048) == 0) {
                roundedMagnitude = magnitude >> 12 << 12;
            } else {
                roundedMagnitude = magnitude + 4096 >> 12 << 12;
            }

            rounded = -roundedMagnitude;
        } else if ((quotient & 2048) == 0) {
            rounded = quotient >> 12 << 12;
        } else {
            rounded = quotient + 4096 >> 12 << 12;
        }

        return rounded >> 12;
    }

    public final int[] getPattern(int index) {
        return this.phase == 1 ? movingCardRects[index] : cardRects[index];
    }

    public final int[] getBounds(int index) {
        return this.layout[5][index];
    }

    public final int[] getSlotPos(int index) {
        return this.layout[2][index];
    }

    public final int[] getSlotSize(int index) {
        return this.layout[3][index];
    }

    public final int[] getOrigin(int index) {
        return this.layout[4][index];
    }

    public final int[] getIcon(int index) {
        return this.layout[8][index];
    }

    public final int[] getFrame(int index) {
        return this.layout[6][index];
    }

    public final int[] getExtra(int index) {
        return this.cardGrid[index - 10];
    }

    protected Menu getAnim(int animIndex) {
        return this.animations[animIndex];
    }

    public final boolean[] getFlags(int flagIndex) {
        return this.flagTable[flagIndex];
    }

    public final int getLevel(int index) {
        return this.expectedSlots[index];
    }

    public final int getCount(int index) {
        return this.itemLevels[index];
    }

    public final int getX() {
        return this.bounds2[0];
    }

    public final int getLeftCount() {
        return this.bonusCounts[0];
    }

    public final int getRightCount() {
        return this.bonusCounts[1];
    }

    public final int getY() {
        return this.bounds2[1];
    }

    public final int getSpan() {
        return this.bounds2[3];
    }

    public void resetTimer() {
        this.loopCount = 114;
    }

    public void resetIndex() {
        this.frameTimer = 0L;
    }

    public void clearAward() {
        this.awardShowing = false;
    }

    protected void resetState() {
        if (this.lastAction != 2) {
            this.lastAction = 0;
            this.actionRepeat = 0;
        }

    }

    public final void ensureBuffer() {
        if (this.backBuffer == null) {
            this.backBuffer = Image.createImage(super.screenWidth, super.screenHeight);
        }

    }

    public final int getCenterOffset() {
        int lineHeight = this.getFont().getHeight();
        return lineHeight <= 28 ? 28 - lineHeight >> 1 : 0;
    }

    final boolean hasItem(int index) {
        return index == 5 ? this.isUnlocked(10) : true;
    }

    public final void markSeen(int index) {
        if (index < this.blinkFlags.length) {
            this.blinkFlags[index] = true;
        }
    }

    protected final void drawTiled(Graphics g, Image src, int srcX, int srcY, int width, int height) {
        if (width > 126) {
            for (int x = srcX + 63; x < srcX + width - 63; x += 42) {
                drawRegion(src, g, 3 * 7, 0, x, srcY, 42, 63);
                drawRegion(src, g, 3 * 7, 6 * 7, x, srcY + height - 63, 42, 63);
            }
        }

        drawRegion(src, g, 0, 0, srcX, srcY, 63, 63);
        drawRegion(src, g, 6 * 7, 0, srcX + width - 63, srcY, 63, 63);
        drawRegion(src, g, 0, 6 * 7, srcX, srcY + height - 63, 63, 63);
        drawRegion(src, g, 6 * 7, 6 * 7, srcX + width - 63, srcY + height - 63, 63, 63);
    }
}
