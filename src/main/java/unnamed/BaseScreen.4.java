/*
 * Lays out and paints the fixed frame of a game screen into an off-screen image. initLayout must
 * run before painting: it sizes the bottom panel and the horizon from the screen height and
 * activeCount, then fills slotLayout with boxes for four rows of side columns, three boxes above
 * the grid, bar boxes along the bottom and one centred box, and may set popup anchors. paintScene
 * reads those boxes and the packed sprite specs in the static fields to draw floor, perspective
 * lines, sky, side rails and bottom panel, then calls paintSlot for slots 0 to 2 and paintBar for
 * bar slots 7 and 8. Because initLayout ORs heights into the static specs colorMask, colorShift
 * and bottomPanelSpec, those ORs change what paintScene draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable {

    private static final int ITEM10_START;
    protected static int[] levelTable;
    protected static int[] barColors;
    protected static Image cursorImage;
    protected static Image flagImage;
    protected static Image imageBar;
    protected static int colorMask;
    protected static int colorShift;
    protected static int bottomPanelSpec;
    protected static Image buttonImage;
    protected static Image frameSheet;
    protected static Image imageArrow;
    protected static Image cellSheet;
    protected static Image badgeSheet;
    protected static Image arrowSheet;
    protected static Image backgroundImage;
    protected static int[] anchorPoints;
    private static int activeCount;
    private static int[][] cellGrid;
    private static int[] gridSizes;
    /**
     * Y of the horizon line; the side columns start 9 px below it and the sky is tiled above it.
     */
    private static int gridTop;
    /**
     * Indexed [popup][0 = x, 1 = y]; initLayout writes it only for a resumed, started game.
     */
    private static int[][] popupPositions;
    protected Image backBuffer;
    /**
     * Zero or nonzero selects between two art variants: palette entry, floor and sky source rows,
     * header frame, counter column and the slot 8 badge.
     */
    private int activePage;
    private boolean active;
    /**
     * Indexed [kind][slot][0 = x, 1 = y]. Kinds 0 and 2 get the same frame origin; 1 and 3 get the
     * frame size, differing only for bar slots where kind 1 keeps a fixed height of 12. Kinds 4
     * and 5 hold an inner box origin and size, and kind 8 holds a point clamped to maxHintY.
     */
    private int[][][] slotLayout;
    /**
     * Only entries 2 and 3 are set, to an 18 by 36 size that the kind-8 points are offset against.
     */
    private int[] anchorXY;
    /**
     * initLayout fills rows 0 to 3, one per left-column row, with a point 80 percent of the way to
     * the slot x plus the inset.
     */
    private int[][] edgeMap;
    private int[] barSize;
    private boolean[] slotHidden;
    private int anchorY;
    private int flashTimer;

    // Sprite specs pack x, y, width and height as bytes (high to low), each in units of 3 pixels.
    public final void initLayout() {
        slotHidden = new boolean[11];
        markHidden(9);
        ensureBackBuffer();
        slotLayout = new int[9][15][2];
        anchorXY = new int[4];
        barSize = new int[2];
        edgeMap = new int[6][2];
        anchorXY[2] = 18;
        anchorXY[3] = 36;
        barSize[0] = 21;
        barSize[1] = 18;
        // Example: activeCount 10 and a screen 100 px tall give overflow 84 + 30 - 100 = 14.
        int overflow = 84 + activeCount * 3 - super.screenHeight;
        if (overflow > 0) {
            int shrink;
            // Rounds up, so overflow 14 gives shrink 5 and 15 gives 5 as well.
            if (overflow % 3 == 0) {
                shrink = overflow / 3;
            } else {
                shrink = overflow / 3 + 1;
            }

            // Heights are ORed into the low byte of each packed spec. In the example, 10 - 5 = 5
            // goes to both corner specs and 9 - 5 = 4 to the panel spec, and the horizon is pinned
            // at 21.
            colorMask |= activeCount - shrink;
            colorShift |= activeCount - shrink;
            bottomPanelSpec |= 9 - shrink;
            gridTop = 21;
        } else {
            colorMask |= activeCount;
            colorShift |= activeCount;
            bottomPanelSpec |= 9;
            // With room to spare the horizon sits at 20 percent of the height, for example 40 on a
            // 200 px screen.
            gridTop = super.screenHeight * 20 / 100;
        }

        // Four equal rows fill the space between horizon + 9 and the panel top. For example,
        // height 200, horizon 40 and panel byte 9 (27 px) give (200 - 40 - 9 - 27) / 4 = 31; the
        // floor of 18 keeps rows usable on short screens.
        int rowHeight = (super.screenHeight - gridTop - 9 - (bottomPanelSpec & 255) * 3) / 4;
        if (rowHeight < 18) {
            rowHeight = 18;
        }

        // Kind-8 points are later kept at least 24 px above the bottom panel.
        int maxHintY = super.screenHeight - (bottomPanelSpec & 255) * 3 - 24;
        int top = gridTop + 9;
        int row = 0;
        int rightSlot = 3;

        // Left slots 11 to 14 and right slots 3 to 6 are filled in pairs, one pair per row, top to
        // bottom.
        for (int leftSlot = 11; leftSlot < 15; leftSlot++) {
            slotLayout[7][leftSlot][0] = 12;
            slotLayout[7][leftSlot][1] = 36;
            int rowY = top + row * rowHeight;
            slotLayout[2][leftSlot][1] = rowY;
            slotLayout[0][leftSlot][1] = rowY;
            slotLayout[2][rightSlot][1] = rowY;
            slotLayout[0][rightSlot][1] = rowY;
            slotLayout[3][leftSlot][0] = 21;
            slotLayout[1][leftSlot][0] = 21;
            slotLayout[3][rightSlot][0] = 21;
            slotLayout[1][rightSlot][0] = 21;
            // The argument is the distance from this row's top to the bottom of the four-row
            // block: 4 rows for the first pair and 1 row for the last. getAngleSteps turns that
            // height into a horizontal inset.
            int inset = getAngleSteps(top + (rowHeight << 2) - rowY);
            slotLayout[2][leftSlot][0] = slotLayout[0][leftSlot][0] = inset + 12;
            // Mirrors the left box: the right column's x is the screen width less the 21 px box
            // width and the same inset.
            slotLayout[2][rightSlot][0] = slotLayout[0][rightSlot][0] =
                    super.screenWidth - slotLayout[3][leftSlot][0] - inset;
            slotLayout[3][leftSlot][1] = rowHeight;
            slotLayout[1][leftSlot][1] = rowHeight;
            slotLayout[3][rightSlot][1] = rowHeight;
            slotLayout[1][rightSlot][1] = rowHeight;
            slotLayout[6][leftSlot][1] = slotLayout[0][leftSlot][1] - 12;
            slotLayout[6][leftSlot][0] = inset;
            edgeMap[leftSlot - 11][0] = slotLayout[0][leftSlot][0] * 80 / 100 + inset;
            edgeMap[leftSlot - 11][1] = slotLayout[0][leftSlot][1];
            // Point 9 px in from the box's right edge, raised by half the amount the 36 px marker
            // height exceeds the row height.
            slotLayout[8][leftSlot][0] = slotLayout[0][leftSlot][0] + slotLayout[1][leftSlot][0] - 6 - 3;
            slotLayout[8][leftSlot][1] = slotLayout[0][leftSlot][1]
                    - (anchorXY[3] - slotLayout[1][leftSlot][1] >> 1);
            row++;
            rightSlot++;
        }

        int topWidth = 0;

        for (int slot = 0; slot <= 2; slot++) {
            // Total pixel width of the three boxes drawn above the grid, taken from their packed
            // specs.
            topWidth += (getLevelValue(anchorPoints[slot]) >> 8 & 255) * 3;
        }

        int x = slotLayout[2][11][0] + 24;
        int spare = super.screenWidth - x - 24 - topWidth;
        // Spare width is split into quarters, and a gap follows each box.
        int gap = spare / 4;
        if (gap < 0) {
            gap = 0;
            // When the boxes don't fit, gaps become zero and the row moves left by half the
            // shortfall; for example, spare -20 moves x 10 px left.
            x += spare / 2;
        }

        int anchorIdx = 0;

        for (int slot = 0; slot <= 2; slot++) {
            int width = (getLevelValue(anchorPoints[anchorIdx]) >> 8 & 255) * 3;
            int height = (getLevelValue(anchorPoints[anchorIdx]) & 255) * 3;
            slotLayout[3][slot][0] = width;
            slotLayout[1][slot][0] = width;
            slotLayout[3][slot][1] = height;
            slotLayout[1][slot][1] = height;
            slotLayout[2][slot][0] = x;
            slotLayout[0][slot][0] = x;
            // Each box stands on the top of the side-column block, its bottom at top.
            slotLayout[0][slot][1] = slotLayout[2][slot][1] = top - height;
            x += width + gap;
            if (slot <= 1) {
                slotLayout[5][slot][0] = 15;
                slotLayout[5][slot][1] = 6;
                // Slots 0 and 1 get a 15 by 6 inner box 3 px in and 9 px down, which paintSlot
                // fills with a bar or counter.
                slotLayout[4][slot][0] = slotLayout[2][slot][0] + 3;
                slotLayout[4][slot][1] = slotLayout[2][slot][1] + 9;
            }

            // Point 15 px left of the box's right edge; slot 2 replaces it with a point 15 px left
            // of its left edge.
            slotLayout[8][slot][0] = slotLayout[2][slot][0] + slotLayout[3][slot][0] - (anchorXY[2] >> 1) - 6;
            slotLayout[8][slot][1] = slotLayout[2][slot][1] + 6;
            if (slot == 2) {
                slotLayout[8][slot][0] = slotLayout[2][slot][0] - (anchorXY[2] >> 1) - 6;
                slotLayout[8][slot][1] = slotLayout[2][slot][1] + 6;
            }

            anchorIdx++;
        }

        // Replaces the 21 by rowHeight size the row loop gave slot 3, keeping its position.
        slotLayout[3][3][0] = 15;
        slotLayout[1][3][0] = 15;
        slotLayout[3][3][1] = 18;
        slotLayout[1][3][1] = 18;
        slotLayout[8][3][0] = slotLayout[2][3][0] - anchorXY[2] - 3;
        int tableIdx = 1;
        int iconSlot = 4;
        slotLayout[8][3][1] = slotLayout[2][3][1] - (anchorXY[3] - slotLayout[3][3][1] >> 1);

        // Right slots 4 to 6 take inner sizes from levelTable[1..3], slot 6 through getLevelValue,
        // and centre them in their frames.
        while (iconSlot <= 6) {
            if (iconSlot != 6) {
                slotLayout[5][iconSlot][0] = (levelTable[tableIdx] >> 8 & 255) * 3;
                slotLayout[5][iconSlot][1] = (levelTable[tableIdx] & 255) * 3;
            } else {
                int value = getLevelValue(levelTable[tableIdx]);
                slotLayout[5][iconSlot][0] = (value >> 8 & 255) * 3;
                slotLayout[5][iconSlot][1] = (value & 255) * 3;
            }

            // Example: a frame 21 wide with content 15 wide puts the content 3 px in; vertically
            // the centring adds 1 px.
            slotLayout[4][iconSlot][0] = slotLayout[2][iconSlot][0]
                    + (slotLayout[3][iconSlot][0] - slotLayout[5][iconSlot][0]) / 2;
            slotLayout[4][iconSlot][1] = slotLayout[2][iconSlot][1]
                    + (slotLayout[3][iconSlot][1] - slotLayout[5][iconSlot][1]) / 2 + 1;
            slotLayout[8][iconSlot][0] = slotLayout[2][iconSlot][0] - anchorXY[2] - 3;
            slotLayout[8][iconSlot][1] = slotLayout[2][iconSlot][1]
                    - (anchorXY[3] - slotLayout[3][iconSlot][1] >> 1);
            iconSlot++;
            tableIdx++;
        }

        int bottomWidth = 0;

        // The third bar's spec is used raw while the first two go through getLevelValue; paintBar
        // reads them the same way.
        for (int i = 0; i <= 2; i++) {
            if (i != 2) {
                bottomWidth += (getLevelValue(barColors[i]) >> 8 & 255) * 3;
            } else {
                bottomWidth += (barColors[i] >> 8 & 255) * 3;
            }
        }

        int barSlot = 7;
        int colorIdx = 0;
        // Four gaps share what is left after the bar widths and 42 px of margins.
        int barGap = (super.screenWidth - bottomWidth - 12 - 30) / 4;
        int barX = super.screenWidth - 15;

        while (barSlot <= 9) {
            int barWidth;
            int barHeight;
            if (barSlot != 9) {
                barWidth = (getLevelValue(barColors[colorIdx]) >> 8 & 255) * 3;
                barHeight = (getLevelValue(barColors[colorIdx]) & 255) * 3;
            } else {
                barWidth = (barColors[colorIdx] >> 8 & 255) * 3;
                barHeight = (barColors[colorIdx] & 255) * 3;
            }

            // x starts 15 px from the right edge and moves left before each placement, so slots 7,
            // 8 and 9 run right to left.
            barX -= barWidth + barGap;
            slotLayout[2][barSlot][0] = barX;
            slotLayout[0][barSlot][0] = barX;
            slotLayout[4][barSlot][0] = barX;
            slotLayout[0][barSlot][1] = slotLayout[2][barSlot][1] =
                    super.screenHeight - (bottomPanelSpec & 255) * 3;
            slotLayout[3][barSlot][0] = barWidth;
            slotLayout[1][barSlot][0] = barWidth;
            slotLayout[5][barSlot][0] = barWidth;
            // Kind 1 keeps a 12 px strip height while kinds 3 and 5 take the sprite height.
            slotLayout[1][barSlot][1] = 12;
            slotLayout[3][barSlot][1] = barHeight;
            slotLayout[5][barSlot][1] = barHeight;
            // The sprite is bottom-aligned to the 12 px strip, so a taller sprite rises above the
            // panel top.
            slotLayout[4][barSlot][1] = slotLayout[0][barSlot][1] + 12 - slotLayout[5][barSlot][1];
            // Slot 7's point is 9 px left of its box. The others are centred against the 18 px
            // marker width; for example, width 12 puts x 3 px left of the box.
            if (barSlot != 7) {
                slotLayout[8][barSlot][0] = slotLayout[2][barSlot][0]
                        - (anchorXY[2] - slotLayout[3][barSlot][0] >> 1);
            } else {
                slotLayout[8][barSlot][0] = slotLayout[2][barSlot][0] - (anchorXY[2] >> 1);
            }

            // Point 24 px, two thirds of 36, above the bar top.
            slotLayout[8][barSlot][1] = slotLayout[2][barSlot][1] - (anchorXY[3] << 1) / 3;
            barSlot++;
            colorIdx++;
        }

        slotLayout[3][10][0] = 18;
        slotLayout[1][10][0] = 18;
        slotLayout[3][10][1] = 24;
        slotLayout[1][10][1] = 24;
        // An 18 by 24 box centred across the width right of the 12 px margin.
        slotLayout[0][10][0] = slotLayout[2][10][0] =
                12 + (super.screenWidth - 12 - slotLayout[3][10][0] >> 1);
        // Centred vertically between the bottom of slot 1 and the top of slot 8. For example,
        // bottom 40 and top 170 give y = 40 + (130 - 24) / 2 = 93.
        slotLayout[0][10][1] = slotLayout[2][10][1] = slotLayout[2][1][1] + slotLayout[3][1][1]
                + (slotLayout[2][8][1] - (slotLayout[2][1][1] + slotLayout[3][1][1])
                - slotLayout[3][10][1] >> 1);
        slotLayout[8][10][0] = slotLayout[2][10][0];
        slotLayout[8][10][1] = slotLayout[2][10][1];

        // Keeps every kind-8 point at or above maxHintY.
        for (int i = 0; i < 15; i++) {
            if (slotLayout[8][i][1] > maxHintY) {
                slotLayout[8][i][1] = maxHintY;
            }
        }

        if (PizzaGame.resumedFlag && super.started) {
            int right = super.screenWidth - 3 - 99;
            int bottom = super.screenHeight - 6 - 54;

            // Anchors at the top right are 0, 3, 9 to 16, 19 and 21; at the top left, 1, 4 and 5;
            // at the bottom right, 2, 6, 7, 8, 17, 18 and 20. Index 20 also passes the first test,
            // but the later assignment wins.
            for (int i = 0; i < 23; i++) {
                if (i == 0 || i == 3 || i < 17 && i >= 9
                        || i <= 21 && i >= 19) {
                    popupPositions[i][0] = right;
                    popupPositions[i][1] = 3;
                }

                if (i == 1 || i == 5 || i == 4) {
                    popupPositions[i][0] = 3;
                    popupPositions[i][1] = 3;
                }

                if (i == 2 || i == 8 || i == 7 || i == 20 || i == 6 || i >= 17 && i <= 18) {
                    popupPositions[i][0] = right;
                    popupPositions[i][1] = bottom;
                }
            }
        }
    }

    private void paintSlot(Graphics g, int slot) {
        // The spec's width also serves as the frame step for slot 2's two-frame strip.
        int value = getLevelValue(anchorPoints[slot]);
        int width = (value >> 8 & 255) * 3;
        int srcX = (value >> 24) * 3;
        int srcY = (value >> 16 & 255) * 3;
        if (isVisibleAt(slot)) {
            if (slot == 2) {
                Image sheet = frameSheet;
                int frame;
                // Slot 2 shows frame 0 when facing is zero or negative and frame 1 otherwise.
                if (super.facing <= 0) {
                    frame = 0;
                } else {
                    frame = 1;
                }

                drawTile(sheet, g, srcX + width * frame, srcY, getFramePos(slot), getFrameSize(slot));
            } else {
                drawTile(frameSheet, g, srcX, srcY, getFramePos(slot), getFrameSize(slot));
            }
        }

        // When the slot matches the current mode, a layer is drawn over its frame box from kinds 0
        // and 1.
        if (isModeMatched(slot)) {
            drawLayer(g, slotLayout[0][slot], slotLayout[1][slot]);
        }

        if (slot <= 1) {
            switch (getSlotType(slot)) {
                case 1:
                    // The bar art advances 15 px every 3 ticks, so animTick 7 gives source x 30.
                    drawTile(imageBar, g, 15 * (super.animTick / 3), 0, getContentPos(slot), getContentSize(slot));
                    paintRange(g, slot, getProgressAt(slot));
                    break;
                case 2: {
                    paintRange(g, slot, 100);
                    // The counter cell row moves 15 px per count, so count 3 gives y 54. The
                    // column is 60 for page 0 and 78 for page 1.
                    int counterY = 24 + (getCountAt(slot) - 1) * 15;
                    drawTile(buttonImage, g, 0, 12, getFramePos(slot)[0], getContentPos(slot)[1], 18, 15);
                    int pageX = activePage * 18 + 60;
                    drawTile(cellSheet, g, pageX, counterY, getContentPos(slot)[0] - 1, getContentPos(slot)[1] - 3,
                            18, 15);
                    int blinkX = 0 + 15 * (super.flashPhase / 3);
                    drawTile(buttonImage, g, blinkX, 0, getContentPos(slot)[0], getContentPos(slot)[1] - 6, 15, 12);
                    break;
                }
                default:
                    break;
            }
        } else {
            slotHidden[slot] = false;
        }

        slotHidden[slot] = false;
    }

    private void paintBar(Graphics g, int index) {
        int slot = index + 7;
        int value;
        // Matches initLayout: only the third bar spec bypasses getLevelValue.
        if (slot >= 9) {
            value = barColors[index];
        } else {
            value = getLevelValue(barColors[index]);
        }

        int srcY = (value >> 16 & 255) * 3;
        int srcX = (value >> 24) * 3;
        int width = (value >> 8 & 255) * 3;
        switch (slot) {
            case 7:
                // A ready item steps along its strip every 3 ticks. An enabled item then overrides
                // that, showing frame 1 when getItemValue is 1 and frame 2 otherwise, so enabled
                // wins over ready.
                if (isItemReady(slot)) {
                    srcX += width * (super.tickCount / 3);
                }

                if (isItemEnabled(slot)) {
                    if (getItemValue(slot) != 1) {
                        srcX = width << 1;
                    } else {
                        srcX = width;
                    }
                }

                slotHidden[slot] = false;
                break;
            case 9:
                // Slot 9 picks its frame by speedLevel.
                srcX = super.speedLevel * width;
                slotHidden[slot] = true;
                break;
            default:
                break;
        }

        // With the nonzero page, slot 8 takes its art two content widths to the right.
        if (activePage != 0 && slot == 8) {
            int shiftedX = srcX + (getContentSize(slot)[0] << 1);
            drawTile(badgeSheet, g, shiftedX, srcY, getContentPos(slot)[0], getContentPos(slot)[1],
                    getContentSize(slot)[0], getContentSize(slot)[1]);
        } else {
            drawTile(badgeSheet, g, srcX, srcY, getContentPos(slot), getContentSize(slot));
        }

        if (isModeMatched(slot)) {
            drawLayer(g, getContentPos(slot), getContentSize(slot));
        }
    }

    public final void paintScene() {
        Graphics g = backBuffer.getGraphics();
        // Floor source row is 414 or 456 by page, plus 21 px per level. Cols and rows add one so a
        // partial last tile still reaches the edge.
        int level = getLevel(8);
        int cols = super.screenWidth / 18 + 1;
        int rows = super.screenHeight / 21 + 1;
        int tileY;
        if (activePage != 0) {
            tileY = 456 + level * 7 * 3;
        } else {
            tileY = 414 + level * 7 * 3;
        }

        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                drawTile(frameSheet, g, 0, tileY, col * 18, row * 21, 18, 21);
            }
        }

        int lineOffset = 0;
        int step = 0;
        int lineY = gridTop;

        // Lines fan out from the centre, top ends 15 px apart and bottom ends 18 px apart,
        // mirrored each side, for a perspective floor.
        for (int dx = 0; dx < super.screenWidth >> 1; dx += 15) {
            g.setColor(GameFont.palette[activePage]);
            g.drawLine((super.screenWidth >> 1) + dx + 1, 0, (super.screenWidth >> 1) + lineOffset + 1,
                    super.screenHeight);
            g.drawLine((super.screenWidth >> 1) - dx + 1, 0, (super.screenWidth >> 1) - lineOffset + 1,
                    super.screenHeight);
            lineOffset += 18;
        }

        // Gaps grow by one each line because step increments before the add; horizon 40 gives
        // lines at 40, 53, 67 and 82.
        for (; lineY < super.screenHeight; lineY += 12 + step) {
            step++;
            g.setColor(GameFont.palette[activePage]);
            g.drawLine(0, lineY + 1, super.screenWidth, lineY + 1);
        }

        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                // Accent tiles form a staggered pattern: columns divisible by 4 on odd rows and
                // columns 3 mod 4 on even rows.
                if ((row & 1) == 1 && col % 4 == 0 || (row & 1) == 0 && col % 4 == 3) {
                    drawTile(frameSheet, g, 18, tileY, col * 18, row * 21, 18, 21);
                }
            }
        }

        int skyCols = super.screenWidth / 18 + 1;
        int skyY;
        if (activePage != 0) {
            skyY = 360 + 18 * getLevel(9);
        } else {
            skyY = 324 + 18 * getLevel(9);
        }

        // Sky tiles fill upward from the horizon in 18 px rows; the extra row covers any remainder
        // up to the top edge.
        int skyRows = gridTop / 18 + 1;

        for (int col = 0; col < skyCols; col++) {
            for (int row = 1; row < skyRows + 1; row++) {
                drawTile(frameSheet, g, 0, skyY, col * 18, gridTop - row * 18, 18, 18);
                // This accent always lands at y = horizon - 27, so for odd columns it is drawn at
                // the same spot once per even row.
                if ((col & 1) == 1 && (row & 1) == 0) {
                    drawTile(frameSheet, g, 18, skyY, col * 18, gridTop - 18 - 9, 18, 18);
                }
            }
        }

        g.setColor(0);
        g.drawLine(0, gridTop, super.screenWidth, gridTop);
        // The header sprite sits at x 0 with its bottom on the horizon; the nonzero page reads the
        // frame two heights further down the sheet.
        int header = getLevelValue(10);
        int headerHeight = (header & 255) * 3;
        int headerWidth = (header >> 8 & 255) * 3;
        int headerX = (header >> 24) * 3;
        int headerY;
        if (activePage == 0) {
            headerY = (header >> 16 & 255) * 3;
        } else {
            headerY = (header >> 16 & 255) * 3 + ((header & 255) * 3 << 1);
        }

        drawTile(getImageFor(10), g, headerX, headerY, 0, gridTop - headerHeight, headerWidth, headerHeight);
        drawTile(badgeSheet, g, 54, 90, super.screenWidth - 9, gridTop - 12, 9, 12);

        for (int slot = 0; slot < 3; slot++) {
            paintSlot(g, slot);
        }

        // The left corner is drawn at x 12 from colorMask, and the middle pieces start right after
        // it.
        int cornerHeight = (colorMask & 255) * 3;
        int cornerY = super.screenHeight - cornerHeight;
        int cornerWidth = (colorMask >> 8 & 255) * 3;
        int panelX = cornerWidth + 12;
        int cornerSrcY = (colorMask >> 16 & 255) * 3;
        drawTile(imageArrow, g, 0, cornerSrcY, 12, cornerY, cornerWidth, cornerHeight);
        int panelWidth = (bottomPanelSpec >> 8 & 255) * 3;
        int panelHeight = (bottomPanelSpec & 255) * 3;
        int panelY = super.screenHeight - panelHeight;

        // Draws whole pieces while a full one still fits before the right corner.
        for (; panelX < super.screenWidth - cornerWidth - panelWidth; panelX += panelWidth) {
            drawTile(imageArrow, g, (bottomPanelSpec >> 24) * 3, (bottomPanelSpec >> 16 & 255) * 3, panelX, panelY,
                    panelWidth, panelHeight);
        }

        // The last piece takes only the width left, which can be narrower than a whole piece.
        drawTile(imageArrow, g, (bottomPanelSpec >> 24) * 3, (bottomPanelSpec >> 16 & 255) * 3, panelX, panelY,
                super.screenWidth - cornerWidth - panelX, panelHeight);
        int rightCornerX = super.screenWidth - cornerWidth;
        int rightCornerHeight = (colorMask & 255) * 3;
        int rightCornerY = super.screenHeight - rightCornerHeight;
        // The right corner takes its source x from colorShift but its source y and height from
        // colorMask.
        drawTile(imageArrow, g, (colorShift >> 24) * 3, cornerSrcY, rightCornerX, rightCornerY, cornerWidth,
                rightCornerHeight);
        // The left rail climbs from the corner top in 45 px pieces, each moved right by
        // getAngleSteps of its height above the base, until a piece would pass 3 px below slot
        // 11's top.
        int leftBase = super.screenHeight - (colorMask & 255) * 3;
        int leftTop = getFramePos(11)[1] + 3;
        int leftY = leftBase - 45;
        int leftX = getAngleSteps(leftBase - leftBase) + 12;

        for (; leftY > leftTop; leftY -= 45) {
            drawTile(imageArrow, g, 0, 3, leftX, leftY, 27, 45);
            leftX = getAngleSteps(leftBase - leftY) + 12;
        }

        // Example: base 170 and top 52 put whole pieces at 125 and 80. leftY ends at 35, so
        // leftCut is 17 and the last 28 rows of the piece are drawn from y 52.
        int leftCut = leftTop - leftY;
        int leftRest = 45 - leftCut;
        int leftCapX = leftX + getAngleSteps(leftRest);
        drawTile(imageArrow, g, 0, leftCut + 3, leftX, leftTop, 27, leftRest);
        // A 24 by 3 cap sits just above where the rail stops.
        drawTile(imageArrow, g, 3, 0, leftCapX, leftTop - 3, 24, 3);
        // The right rail mirrors the left with source x 69 and stops 3 px below the bottom of slot
        // 3.
        int rightBase = super.screenHeight - (colorShift & 255) * 3;
        int rightTop = getFramePos(3)[1] + getFrameSize(3)[1] + 3;
        int rightY = rightBase - 45;
        int rightEdge = super.screenWidth - 27;
        int rightX = rightEdge - getAngleSteps(rightBase - rightBase);

        for (; rightY > rightTop; rightY -= 45) {
            drawTile(imageArrow, g, 69, 3, rightX, rightY, 27, 45);
            rightX = rightEdge - getAngleSteps(rightBase - rightY);
        }

        int rightCut = rightTop - rightY;
        drawTile(imageArrow, g, 69, rightCut + 3, rightX, rightTop, 27, 45 - rightCut);
        int rightCapX = rightX + getAngleSteps(rightCut);
        drawTile(imageArrow, g, 69, 0, rightCapX, rightTop - 3, 24, 3);

        // A 21 by 3 strip goes 1 px above each of slots 12 to 14 and 5 to 6.
        for (int slot = 12; slot <= 14; slot++) {
            drawTile(imageArrow, g, 39, 54, getFramePos(slot)[0], getFramePos(slot)[1] - 1, 21, 3);
        }

        for (int slot = 5; slot <= 6; slot++) {
            drawTile(imageArrow, g, 39, 54, getFramePos(slot)[0], getFramePos(slot)[1] - 1, 21, 3);
        }

        // The icon from spec 3 fills slot 6's inner box.
        int icon = getLevelValue(3);
        drawTile(cellSheet, g, (icon >> 24) * 3, (icon >> 16 & 255) * 3, getContentPos(6), getContentSize(6));
        drawBadge(g);
        drawLabel(g, 4);
        drawLabel(g, 5);

        // Only bar slots 7 and 8 are painted here.
        for (int i = 0; i < 2; i++) {
            paintBar(g, i);
        }
    }

}
