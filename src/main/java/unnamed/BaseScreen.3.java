/*
 * Draws two screens of an abstract canvas class: a shop screen and the main play screen. paintShop
 * shows three wrapping item cells around the focused or cursor item and marks each one from level,
 * match, flag and price checks. It then draws the title, a message picked by shopState, the price
 * and the coin total. paintGame draws the background, five player slots by type, lanes, overlays,
 * the held and player layers in depth order, the counters, floating values, hints, a badge panel,
 * tutorial arrows and popups, and optional debug numbers. Both methods read static image sheets
 * and per-instance state that other code sets before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Abstract screen base that adds shop and play painting to BaseCanvas; its static images are
 * shared by every screen, while the int and boolean fields hold the state of one screen.
 */
public abstract class BaseScreen extends BaseCanvas
        implements GameCallback, Runnable {

    private static final int ITEM7_START;
    private static final int ITEM11_START;
    private static final int ITEM8_START;
    private static final int ITEM5_START;
    private static final int ITEM6_START;
    private static final int ITEM2_START;
    protected static int[] levelTable;
    protected static Image cursorImage;
    protected static Image flagImage;
    /**
     * Gap between the top of the text box and its text area; paintShop takes this plus 5 pixels
     * off the box height before it centres the text.
     */
    protected static int padding = 15;
    /**
     * Indexed by tutorialStep; each entry is the area id that the tutorial arrow points at.
     */
    protected static int[] anchorXY;
    protected static Image imageGlow;
    /**
     * Slot glow sheet laid out in 12-pixel-wide columns and 36-pixel-tall rows, with one row per
     * slot frame.
     */
    protected static Image frameSheet;
    protected static Image cellSheet;
    protected static Image badgeSheet;
    protected static Image arrowSheet;
    protected static Image backgroundImage;
    protected static Image awardsImage;
    protected static int[] anchorPoints;
    private static int activeCount;
    private static int[][] iconIndices;
    /**
     * Packed icon codes in the same byte layout as the delays entries, indexed by a slot's iconId
     * or secondaryIcon.
     */
    private static int[] iconCodes;
    private static int[][] cellGrid;
    /**
     * paintGame measures only the first 5 characters to place the item counter left of centre.
     */
    private static char[] labelChars;
    private static int[] gridSizes;
    /**
     * Packed frame codes per shop item, indexed by getIndex(item), or two entries further on for
     * some items on page 1.
     */
    private static int[][] delays;
    private static int[] bonusTable;
    /**
     * In paintGame, a value of 20 moves the tutorial arrow to the percent counter, and comboCount
     * - 1 selects the popup position.
     */
    private static int comboCount;
    private static int bufferSize;
    private int[][] layoutRows;
    private int itemCursor;
    /**
     * Selects the sprite page: -1 gives frame code -1 for shop cells, 0 and 1 choose frame entries
     * and icon source offsets.
     */
    private int activePage;
    private boolean ready;
    private int tickCount;
    private boolean popupVisible;
    /**
     * Set elsewhere and cleared after one replay of effect frames in paintGame.
     */
    private boolean pendingSkip;
    /**
     * Rectangle as x, y, width, height; only its bottom edge (y + height) is read here.
     */
    private int[] heldRect;
    private GameObject[] actors;
    /**
     * Bar size as width, height; the fill is height * progress / 100.
     */
    private int[] barSize;
    private long animTick;
    private int frameCounter;
    /**
     * Shop mode: 0 shows arrows, soft keys, the blinking mark and the price, 1 shows one fixed
     * message, and 2 shows a boxed message with a badge and hides the coin total.
     */
    private int shopState;
    private int scrollPos;
    private int focusSlot;
    private int targetIndex;
    private int tutorialStep;
    /**
     * Text box rectangle as x, y, width, height, used to lay out the shop message.
     */
    private int[] textBox;
    private int animFrame;
    private boolean showBadge;
    /**
     * Levels 0 to 6 pick an awards column directly; levels 7 to 12 share columns in pairs.
     */
    private int badgeLevel;
    private int itemCount;
    private int percent;
    private int primaryCount;
    /**
     * Shown instead of primaryCount when getScoreMode() returns 1.
     */
    private int secondaryCount;
    private int debugValue1;
    private int debugValue2;
    private int debugValue3;
    public boolean hintHidden;
    GameObject player;

    public final void paintShop(Graphics graphics) {
        drawBackground(graphics);
        // Side arrows and soft keys appear only while browsing in state 0, both next to the middle
        // row.
        if (shopState == 0) {
            int[] rightRow = getTableRow(2);
            // Both arrows are centred vertically on the 9-pixel arrow height; for a row at x 30
            // and width 60 the right arrow lands at 30 + 60 + 15 = 105.
            int rightY = rightRow[1] + (rightRow[3] - 9 >> 1);
            int rightX = rightRow[0] + rightRow[2] + (rightRow[0] >> 1);
            BaseCanvas.drawRegion(cellSheet, graphics, 96, 18, rightX, rightY, 6, 9);
            int[] leftRow = getTableRow(2);
            int leftY = leftRow[1] + (leftRow[3] - 9 >> 1);
            // The left arrow mirrors the right one: half the left margin minus the 6-pixel arrow
            // width, so x 30 gives 15 - 6 = 9.
            int leftX = (leftRow[0] >> 1) - 6;
            BaseCanvas.drawRegion(cellSheet, graphics, 96, 27, leftX, leftY, 6, 9);
            drawSoftKeys(graphics);
        }
        for (int row = 1; row <= 3; row++) {
            int current;
            // Outside state 0 the cells follow itemCursor, otherwise they follow focusSlot.
            if (shopState != 0) {
                current = itemCursor;
            } else {
                current = focusSlot;
            }
            // the three visible cells show the item before, at and after the current one, wrapping over 12 items
            int item = current - 2 + row;
            // Wrapping by a single step holds only while current stays within 0 to 11; for
            // example, current 0 on row 1 gives -1, which becomes 11, and current 11 on row 3
            // gives 12, which becomes 0.
            if (item < 0) {
                item = item + 11 + 1;
            }
            if (item > 11) {
                item = item - 11 - 1;
            }
            int[] cell = getTableRow(row);
            int cellX = cell[0];
            int cellY = cell[1];
            int cellW = cell[2];
            int cellH = cell[3];
            drawPanel(graphics, arrowSheet, cellX, cellY, cellW, cellH);
            Image image = getImageFor(item);
            int frame;
            if (activePage != -1) {
                // On page 1, items 6 to 11 use the frame entry two places past their index, which
                // holds a different sprite set.
                if (activePage == 1 && (item == 8 || item == 11 || item == 9 || item == 6 || item == 7 || item == 10)) {
                    frame = delays[item][getIndex(item) + 2];
                } else {
                    frame = delays[item][getIndex(item)];
                }
            } else {
                frame = -1;
            }
            // frame packs source x, source y, width and height, one byte each, in units of 3 pixels
            int frameW = (frame >> 8 & 0xff) * 3;
            int frameH = (frame & 0xff) * 3;
            BaseCanvas.drawRegion(image, graphics, (frame >> 24) * 3, (frame >> 16 & 0xff) * 3,
                    cellX + (cellW - frameW >> 1), cellY + (cellH - frameH >> 1) - 1, frameW, frameH);
            // Mark choice runs in order: a done level, then a matched index, then a cleared flag,
            // then price against coins; only the first check that applies draws a mark.
            if (!isLevelDone(item)) {
                if (!isIndexMatched(item)) {
                    if (checkFlag(item)) {
                        boolean affordable = getCoins(false) >= getItemPrice(item);
                        if (affordable) {
                            // The small mark blinks: it shows while blinkTimer is 15 or less, and
                            // only in state 0.
                            boolean blinkOff = blinkTimer > 15;
                            if (!blinkOff && shopState == 0) {
                                BaseCanvas.drawRegion(cursorImage, graphics, 66, 30, cellX + 3, cellY + 3, 6, 12);
                            }
                        } else {
                            // When coins fall short of the price, two overlapping regions are
                            // drawn instead of the blinking mark.
                            BaseCanvas.drawRegion(cursorImage, graphics, 15, 30, cellX, cellY, 18, 12);
                            BaseCanvas.drawRegion(cursorImage, graphics, 51, 30, cellX + 3, cellY, 15, 15);
                        }
                    } else {
                        BaseCanvas.drawRegion(cursorImage, graphics, 0, 30, cellX, cellY, 15, 18);
                    }
                } else {
                    BaseCanvas.drawRegion(cursorImage, graphics, 15, 30, cellX, cellY, 18, 21);
                }
            } else {
                BaseCanvas.drawRegion(cursorImage, graphics, 33, 30, cellX, cellY, 15, 21);
            }
        }
        graphics.setColor(0);
        char[] title = getText(131299);
        getFont().drawChars(graphics, title, title.length, screenWidth >> 1, getPadding(), 17);
        GameObject font = getFont();
        // Lines sit one pixel apart with no gap after the last, so 3 visible lines of a 10-pixel
        // font take 3 * 11 - 1 = 32 pixels.
        int textHeight = visibleLines * (font.getHeight() + 1) - 1;
        // Centres the text block in the box below the padding; a box at y 100 with height 60 gives
        // boxHeight 40 and boxY 100 + 16 + 4 = 120 for 32 pixels of text.
        int boxHeight = textBox[3] - padding - 2 - 3;
        int boxY = textBox[1] + padding + 1 + (boxHeight - textHeight >> 1);
        int boxWidth = textBox[2] - 6;
        int boxX = textBox[0] + 3;
        // When the text has more lines than fit, the side label width plus 2 is reserved on the
        // left by shifting x and narrowing the width.
        if (textLineCount > visibleLines) {
            int labelWidth = font.charsWidth(getSideLabel(), getSideLabel().length) + 2;
            boxWidth -= labelWidth;
            boxX += labelWidth;
        }
        graphics.setColor(0);
        // -1 means no message is drawn after the switch.
        int messageId = -1;
        switch (shopState) {
            case 0:
                {
                    int slot = focusSlot;
                    if (!isLevelDone(focusSlot)) {
                        // Item 7 on page 0 with no upgrades reads its message at the current index
                        // rather than one below it.
                        if (activePage == 0 && slot == 7 && getUpgradeCount(7) == 0) {
                            messageId = getMatrix(slot, getIndex(slot));
                        } else {
                            messageId = getMatrix(slot, getIndex(slot) - 1);
                        }
                    } else {
                        messageId = 131284;
                    }
                    drawTextBox(graphics, boxX, boxY, boxWidth, 1, true, true);
                    int[] row = getTableRow(2);
                    String price = BaseCanvas.formatAmount(getItemPrice(slot), getText(96), "$",
                            GameObject.groupingStyle, GameObject.decimalStyle, ',', '.');
                    // The price sits at the bottom edge of the middle cell, row[1] + row[3].
                    font.drawChars(graphics, price.toCharArray(), price.length(), screenWidth >> 1, row[1] + row[3], 33);
                    break;
                }
            case 1:
                messageId = 131298;
                break;
            case 2:
                drawTextBox(graphics, boxX, boxY, boxWidth, 1, true, true);
                messageId = 131236;
                BaseCanvas.drawRegion(badgeSheet, graphics, 90, 0, boxX + (boxWidth - 12 >> 1), boxY + boxHeight - 4, 12, 9);
                break;
            default:
                break;
        }
        if (messageId != -1) {
            drawMessage(graphics, getText(messageId));
        }
        // Both coin strings share the bottom-centre point and differ only in the anchor value
        // passed.
        if (shopState != 2) {
            int centerX = screenWidth >> 1;
            char[] coinsLabel = getText(131300);
            getFont().drawChars(graphics, coinsLabel, coinsLabel.length, centerX, screenHeight, 40);
            String coins = BaseCanvas.formatAmount(getCoins(false), getText(96), "$",
                    GameObject.groupingStyle, GameObject.decimalStyle, ',', '.');
            getFont().drawChars(graphics, coins.toCharArray(), coins.length(), centerX, screenHeight, 36);
        }
    }

    public final void paintGame(Graphics graphics) {
        // Slots 1 to 5 are walked with overlay areas 11 to 15 in step, so slot i uses area i + 10.
        int index = 1;
        int overlay = 11;
        drawBackground(graphics);
        paintRange(graphics, 0, 3);
        while (index < 6) {
            GameObject slot = getPlayerById(index);
            // Slot frame 1 selects glow row 0, frame 2 selects row 1, and so on, at 36 pixels per
            // row.
            int sheetRow = slot.frame - 1;
            int iconId = slot.iconId;
            int secondaryIcon = slot.secondaryIcon;
            int area = slot.slotIndex;
            int progress = slot.getProgress();
            switch (getPlayerById(index).type) {
                case 1:
                    {
                        // Type 1 shifts the glow left by the slot frame and draws column 0; types
                        // 2 to 5 pick column getSlotFrame * 12.
                        int slotX = getSlotPos(area)[0] - getSlotFrame(index);
                        int slotY = getSlotPos(area)[1];
                        BaseCanvas.drawRegion(imageGlow, graphics, 0, sheetRow * 36, slotX, slotY, 12, 36);
                        break;
                    }
                case 2:
                    {
                        int slotX = getSlotPos(area)[0];
                        int slotY = getSlotPos(area)[1];
                        BaseCanvas.drawRegion(imageGlow, graphics, 0 + getSlotFrame(index) * 12, sheetRow * 36, slotX, slotY, 12, 36);
                        // Gauges are indexed from 0 while slot areas are indexed from 1, hence
                        // area - 1.
                        int[] gaugePos = getGaugePos(area - 1);
                        int[] size = barSize;
                        drawBar(graphics, gaugePos, size, size[1] * progress / 100);
                        // The fixed 9 by 12 icon is centred on the gauge point (+10, +9) using its
                        // half size, about 4 by 6.
                        int iconX = getGaugePos(area - 1)[0] + 10 - 4;
                        int iconY = getGaugePos(area - 1)[1] + 9 - 6;
                        BaseCanvas.drawRegion(cellSheet, graphics, 27, 42, iconX, iconY, 9, 12);
                        break;
                    }
                case 3:
                    {
                        int slotX = getSlotPos(area)[0];
                        int slotY = getSlotPos(area)[1];
                        BaseCanvas.drawRegion(imageGlow, graphics, 0 + getSlotFrame(index) * 12, sheetRow * 36, slotX, slotY, 12, 36);
                        BaseCanvas.drawRegion(cellSheet, graphics, 48, 0, getAreaPos(area)[0], getAreaPos(area)[1], 18, 18);
                        break;
                    }
                case 4:
                    {
                        int slotX = getSlotPos(area)[0];
                        int slotY = getSlotPos(area)[1];
                        BaseCanvas.drawRegion(imageGlow, graphics, 0 + getSlotFrame(index) * 12, sheetRow * 36, slotX, slotY, 12, 36);
                        int[] gaugePos = getGaugePos(area - 1);
                        int[] size = barSize;
                        int fill = size[1] * progress / 100;
                        // A non-zero secondary icon adds a shadow bar offset 3 right and 1 down,
                        // drawn before the main bar so the main bar lies over it.
                        if (secondaryIcon != 0) {
                            drawBarShadow(graphics, gaugePos[0] + 3, gaugePos[1] + 1, size[0], size[1], fill);
                        }
                        drawBar(graphics, gaugePos, size, fill);
                        // Decodes the icon like the shop frames and centres it on the gauge point;
                        // a width code of 5 gives 15 pixels, placed at gauge x + 10 - 7.
                        int iconW = (iconCodes[iconId] >> 8 & 0xff) * 3;
                        int iconH = (iconCodes[iconId] & 0xff) * 3;
                        int iconX = getGaugePos(area - 1)[0] + 10 - (iconW >> 1);
                        int iconY = getGaugePos(area - 1)[1] + 9 - (iconH >> 1);
                        int srcX = (iconCodes[iconId] >> 24) * 3;
                        int srcY = (iconCodes[iconId] >> 16 & 0xff) * 3;
                        // Source x moves one icon width per animation frame; icons 6 and 7 add
                        // activePage widths, and icon 5 on page 1 adds two, so icon 6 with width
                        // 15, frame 1 and page 1 reads from srcX + 30.
                        int iconFrame = getIconFrame(iconId);
                        int pageOffset = 0;
                        if (iconId == 6 || iconId == 7) {
                            pageOffset = activePage * iconW;
                        }
                        if (activePage == 1 && iconId == 5) {
                            pageOffset = iconW << 1;
                        }
                        BaseCanvas.drawRegion(cellSheet, graphics, srcX + iconW * iconFrame + pageOffset, srcY, iconX, iconY, iconW, iconH);
                        break;
                    }
                case 5:
                    {
                        int pageOffset = 0;
                        int slotX = getSlotPos(area)[0];
                        int slotY = getSlotPos(area)[1];
                        BaseCanvas.drawRegion(imageGlow, graphics, 0 + getSlotFrame(index) * 12, sheetRow * 36, slotX, slotY, 12, 36);
                        int[] gaugePos = getGaugePos(area - 1);
                        int[] size = barSize;
                        drawBar(graphics, gaugePos, size, size[1] * progress / 100);
                        // Same as type 4 but drawn from secondaryIcon and without the shadow bar.
                        int iconW = (iconCodes[secondaryIcon] >> 8 & 0xff) * 3;
                        int iconH = (iconCodes[secondaryIcon] & 0xff) * 3;
                        int iconX = getGaugePos(area - 1)[0] + 10 - (iconW >> 1);
                        int iconY = getGaugePos(area - 1)[1] + 9 - (iconH >> 1);
                        int srcX = (iconCodes[secondaryIcon] >> 24) * 3;
                        int srcY = (iconCodes[secondaryIcon] >> 16 & 0xff) * 3;
                        int iconFrame = getIconFrame(secondaryIcon);
                        if (secondaryIcon == 6 || secondaryIcon == 7) {
                            pageOffset = activePage * iconW;
                        }
                        if (activePage == 1 && secondaryIcon == 5) {
                            pageOffset = iconW << 1;
                        }
                        BaseCanvas.drawRegion(cellSheet, graphics, srcX + iconW * iconFrame + pageOffset, srcY, iconX, iconY, iconW, iconH);
                        break;
                    }
                case 7:
                    {
                        // The glow in column 48 is drawn only while the slot frame is non-zero.
                        if (getSlotFrame(index) != 0) {
                            int slotX = getSlotPos(area)[0];
                            int slotY = getSlotPos(area)[1];
                            BaseCanvas.drawRegion(imageGlow, graphics, 48, sheetRow * 36, slotX, slotY, 12, 36);
                        }
                        int markX = getAreaPos(area)[0] + (getAreaSize(area)[0] >> 1) - 6;
                        int markY = getAreaPos(area)[1] + (getAreaSize(area)[1] >> 1) - 4;
                        // Each level moves the mark source 12 pixels left: level 1 reads x 36,
                        // level 3 reads x 12 and level 4 reads x 0.
                        int markSrcX = (16 - (getPlayerById(index).level << 2)) * 3;
                        BaseCanvas.drawRegion(cellSheet, graphics, markSrcX, 18, markX, markY, 12, 9);
                        break;
                    }
                default:
                    break;
            }
            if (isModeMatched(overlay)) {
                drawSlotOverlay(graphics, overlay);
            }
            index++;
            overlay++;
        }
        drawLane(graphics, 4);
        drawLane(graphics, 5);
        // Overlays for areas 3 to 6 come after both lanes so they are drawn over them.
        for (int area = 3; area <= 6; area++) {
            if (isModeMatched(area)) {
                drawSlotOverlay(graphics, area);
            }
        }
        if (isAreaVisible(10)) {
            // the layer that reaches lower on screen is drawn last
            boolean heldAbove = heldRect[1] + heldRect[3] < getAreaPos(10)[1] + getAreaSize(10)[1];
            if (heldAbove) {
                drawPlayerLayer(graphics);
                drawItemLayer(graphics);
                drawOverlay(graphics, true);
            } else {
                drawItemLayer(graphics);
                drawOverlay(graphics, true);
                drawPlayerLayer(graphics);
            }
        } else {
            drawPlayerLayer(graphics);
        }
        // Areas 7 to 9 are painted after the player layer so they appear over it.
        paintRange(graphics, 7, 9);
        if (isModeMatched(10)) {
            drawHighlight(graphics, getAreaPos(10), getAreaSize(10));
        }
        // White, 0xFFFFFF.
        graphics.setColor(16777215);
        BaseCanvas.drawRegion(badgeSheet, graphics, 54, 18, screenWidth - 6, screenHeight - 3, 6, 3);
        String items = String.valueOf(itemCount);
        int itemsHalfHeight = getSmallFont().getHeight() >> 1;
        int itemsY = screenHeight - itemsHalfHeight - 4;
        // The item icon and count sit left of centre, offset by five label characters plus the
        // 9-pixel icon and a 3-pixel gap.
        int itemsX = (screenWidth >> 1) - getFont().charsWidth(labelChars, 5) - 9 - 3;
        BaseCanvas.drawRegion(badgeSheet, graphics, 69, 0, itemsX, itemsY, 9, 9);
        getSmallFont()
                .drawChars(graphics, items.toCharArray(), items.length(),
                itemsX + 9 + (getSmallFont().charsWidth(items.toCharArray(), items.length()) >> 1), itemsY, 17);
        int countHalfHeight = getSmallFont().getHeight() >> 1;
        int countY = screenHeight - countHalfHeight - 4;
        int countX = (screenWidth >> 1) + 3;
        String count;
        // Score mode 1 swaps both the number and the 15 by 9 icon above it.
        if (getScoreMode() != 1) {
            count = String.valueOf(primaryCount);
            BaseCanvas.drawRegion(badgeSheet, graphics, 54, 9, countX, countY, 15, 9);
        } else {
            count = String.valueOf(secondaryCount);
            BaseCanvas.drawRegion(badgeSheet, graphics, 54, 0, countX, countY, 15, 9);
        }
        getSmallFont()
                .drawChars(graphics, count.toCharArray(), count.length(),
                (screenWidth >> 1) + 3 + 15 + (getSmallFont().charsWidth(count.toCharArray(), count.length()) >> 1), countY, 17);
        // The percent counter sits at the top left, right after its 9-pixel icon.
        String percentText = new StringBuffer().append(String.valueOf(percent)).append("%").toString();
        int percentY = (getSmallFont().getHeight() >> 1) - 4;
        BaseCanvas.drawRegion(cellSheet, graphics, 96, 9, 0, percentY, 9, 9);
        int floating = 0;
        getSmallFont()
                .drawChars(graphics, percentText.toCharArray(), percentText.length(),
                9 + (getSmallFont().charsWidth(percentText.toCharArray(), percentText.length()) >> 1) + 1, percentY, 17);
        drawOverlay(graphics, false);
        // Six floating values map to areas 10 to 15; a zero value is skipped, and each one rises
        // by its floatingOffsets entry above one font height over the area centre.
        for (; floating < 6; floating++) {
            int value = floatingValues[floating];
            if (value != 0) {
                int area = floating + 10;
                String valueText = String.valueOf(value);
                getSmallFont()
                        .drawChars(graphics, valueText.toCharArray(), valueText.length(),
                        getAreaPos(area)[0] + (getAreaSize(area)[0] >> 1),
                        getAreaPos(area)[1] + (getAreaSize(area)[1] >> 1) - floatingOffsets[floating] - getFont().getHeight(),
                        17);
            }
        }
        if (showLeftHint) {
            // Each row index raises the hint by a quarter of the screen; with a height of 320 and
            // row 2 it sits at 320 - 21 - 160 = 139.
            BaseCanvas.drawRegion(backgroundImage, graphics, 0, 0, (screenWidth >> 1) - 13,
                    screenHeight - 21 - getRowIndex() * (screenHeight / 4), 27, 21);
        }
        if (showRightHint) {
            BaseCanvas.drawRegion(backgroundImage, graphics, 27, 0, (screenWidth >> 1) - 13,
                    screenHeight - 21 - getRowIndex() * (screenHeight / 4), 27, 21);
        }
        if (showBadge) {
            int level = badgeLevel;
            drawPanel(graphics, arrowSheet, (screenWidth >> 1) - 48, 3, 99, 54);
            // Levels 7 to 12 map in pairs to columns 6, 5 and 4, so level 9 reads x 120; any other
            // level from 7 up keeps icon 0.
            if (level >= 7) {
                int icon = 0;
                switch (level) {
                    case 7:
                    case 8:
                        icon = 6;
                        break;
                    case 9:
                    case 10:
                        icon = 5;
                        break;
                    case 11:
                    case 12:
                        icon = 4;
                        break;
                    default:
                        break;
                }
                BaseCanvas.drawRegion(awardsImage, graphics, 0 + icon * 24, 0, (screenWidth >> 1) - 12, 6, 24, 27);
            } else {
                BaseCanvas.drawRegion(awardsImage, graphics, 0 + level * 24, 0, (screenWidth >> 1) - 12, 6, 24, 27);
            }
            drawTextBox(graphics, (screenWidth >> 1) - 48, 33, 99, 1, true, false);
            BaseCanvas.drawRegion(badgeSheet, graphics, 90, 0, (screenWidth >> 1) - 6, 52, 12, 9);
        }
        if (Settings.tutorialMode) {
            if (tutorialActive && popupVisible) {
                // Replays effect frames from player.frame down to animTick + 1 before the normal
                // draw; step 22 is listed in both checks, but this one clears pendingSkip first,
                // so the second check does not run for it.
                if (pendingSkip && (tutorialStep == 4 || tutorialStep == 12 || tutorialStep == 22)) {
                    for (long time = player.frame; time > animTick; time -= 1L) {
                        setAnimationTime(time);
                        drawEffects(graphics);
                    }
                    pendingSkip = false;
                }
                if (pendingSkip && (tutorialStep == 8 || tutorialStep == 16 || tutorialStep == 22)) {
                    // Replays from half of player.frame down to 1 for steps 8 and 16.
                    for (long time = player.frame >> 1; time > 0L; time -= 1L) {
                        setAnimationTime(time);
                        drawEffects(graphics);
                    }
                    pendingSkip = false;
                }
            }
            // The normal effects pass runs once whether or not tutorial mode is on.
            drawEffects(graphics);
        } else {
            drawEffects(graphics);
        }
        if (Settings.tutorialMode && tutorialActive && Settings.tutorialMode) {
            if (!hintHidden) {
                // The arrow is centred on its target area; the sprite is 12 pixels wide, so it
                // sits at the centre minus 6, plus 1.
                int arrowX = getAreaPos(anchorXY[tutorialStep])[0] + (getAreaSize(anchorXY[tutorialStep])[0] >> 1) - 6 + 1;
                // Areas 0 and 2 get a downward sprite below the area; areas 7 to 9 are placed from
                // getAltPos; other areas get an arrow above, unless comboCount is 20, which points
                // at the percent counter.
                if (anchorXY[tutorialStep] != 2 && anchorXY[tutorialStep] != 0) {
                    if (anchorXY[tutorialStep] != 8 && anchorXY[tutorialStep] != 9 && anchorXY[tutorialStep] != 7) {
                        if (comboCount == 20) {
                            String percentHint = new StringBuffer().append("").append(percent).append("%").toString();
                            int hintX = 9 + (getFont().charsWidth(percentHint.toCharArray(), percentHint.length()) >> 1) - 6 + 1;
                            int hintY = getFont().getHeight() + bounceOffset;
                            BaseCanvas.drawRegion(badgeSheet, graphics, 90, 9, hintX, hintY, 12, 15);
                        } else {
                            // bounceOffset raises the arrow above the area, while the below-area
                            // arrow adds it.
                            int arrowY = getAreaPos(anchorXY[tutorialStep])[1] - 6 - bounceOffset;
                            BaseCanvas.drawRegion(badgeSheet, graphics, 90, 24, arrowX, arrowY, 12, 15);
                        }
                    } else {
                        int arrowY = getAltPos(anchorXY[tutorialStep])[1] - 7 - bounceOffset;
                        BaseCanvas.drawRegion(badgeSheet, graphics, 90, 24, arrowX, arrowY, 12, 15);
                    }
                } else {
                    int arrowY = getAreaPos(anchorXY[tutorialStep])[1] + getAreaSize(anchorXY[tutorialStep])[1] - 7 + bounceOffset;
                    BaseCanvas.drawRegion(badgeSheet, graphics, 90, 9, arrowX, arrowY, 12, 15);
                }
            }
            // A comboCount of 0 passes popup index -1 to the position getters.
            if (popupVisible && comboCount >= 0) {
                int popup = comboCount - 1;
                drawPanel(graphics, arrowSheet, getPopupX(popup), getPopupY(popup), 99, 54);
                BaseCanvas.drawRegion(badgeSheet, graphics, 90, 0, getPopupX(popup) + 49 - 6 - 1, getPopupY(popup) + 54 - 4, 12, 9);
                int textY = getPopupY(popup) + 6;
                if (textLineCount > visibleLines) {
                    // When the text overflows, the popup text starts one line lower.
                    textY += getFont().getHeight() + 1;
                }
                drawTextBox(graphics, getPopupX(popup) + 3, textY, 99, 1, false, false);
            }
        }
        if (showDebug) {
            // The clip is reset to the full screen so that a clip left from earlier drawing does
            // not cut off the numbers.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            String first = String.valueOf(debugValue1);
            String second = String.valueOf(debugValue2);
            String third = String.valueOf(debugValue3);
            // The three debug values stack at one, two and three small-font heights; x is half the
            // width measured with the main font.
            getSmallFont()
                    .drawChars(graphics, first.toCharArray(), first.length(), getFont().charsWidth(first.toCharArray(), first.length()) >> 1,
                    getSmallFont().getHeight(), 17);
            getSmallFont()
                    .drawChars(graphics, second.toCharArray(), second.length(), getFont().charsWidth(second.toCharArray(), second.length()) >> 1,
                    getSmallFont().getHeight() << 1, 17);
            getSmallFont()
                    .drawChars(graphics, third.toCharArray(), third.length(), getFont().charsWidth(third.toCharArray(), third.length()) >> 1,
                    (getSmallFont().getHeight() << 1) + getSmallFont().getHeight(), 17);
        }
    }
}
