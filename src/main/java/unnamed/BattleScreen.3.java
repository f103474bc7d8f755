/*
 * Drives a 40-entry level selector, a 12-slot item shop and a battle board. Input handlers move
 * cursors, buy items and pick the next state, and scoring hooks count repeated actions and symbol
 * hits toward awards. drawBoard paints the whole board in layers into backBuffer. resetBoard must
 * run before pushHistory, because it allocates the history buffer and the flag table that
 * pushHistory reads. Sprite positions are packed as four bytes (source x, source y, width, height)
 * in 7-pixel units, and the code unpacks them by shifting and masking.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BattleScreen extends BaseCanvas implements Runnable, Renderable {

    private static final int TYPE_7_OFFSET;
    private static final int TYPE_8_OFFSET;
    private static final int TYPE_9_OFFSET;
    private static final int TYPE_10_OFFSET;
    private static final int TYPE_2_OFFSET;

    protected static int[] sceneIds;
    protected static Image cardSheet;
    protected static Image iconSelected;
    protected static Image iconDisabled;
    protected static int leftCornerTile;
    protected static int rightCornerTile;
    protected static int edgeTile;
    protected static Image iconAlt;
    protected static Image imgBadgeB;
    protected static Image handSheet;
    protected static Image iconRed;
    protected static Image iconBlue;
    protected static Image iconGreen;
    protected static Image hudSheet;
    protected static Image buttonSheet;
    protected static Image buttonImage;
    protected static int[] bonusIndices;

    private static int[][] scoreTable;
    private static int[][] costTable;
    private static char[] abbrevChars;
    private static int horizonY;

    private static int[] lengths;
    private static int[] thresholds;
    private static int tutorialHint;

    protected Image backBuffer;
    private int[][] grid;
    private int historyCount;
    private int maxHistory;
    /**
     * Fixed 34-entry queue of pushed indexes; resetBoard fills every slot with -1, and the live
     * entries run from historyHead up to historyCount.
     */
    private int[] history;
    private int prevSlot;
    private int[] bonusCounts;
    private int cardState;
    /**
     * Two flags per index: [0] is set on the first push and [1] on the second. Once both are set
     * pushHistory ignores that index, so an index enters the queue at most twice until resetBoard.
     */
    private boolean[][] flagTable;
    private int[] levelLimits;
    private boolean active;
    private boolean actionReady;
    private int comboCount;
    private int[] counters;
    private int[][][] layout;
    private int lastSegment;
    private boolean[] blinkFlags;
    private int lockDepth;
    private int[] itemLevels;
    private int pathIndex;
    private int currentTarget;
    /**
     * Shop slot, kept in 0..11 by wrap-around in handleInput.
     */
    private int currentSlot;
    /**
     * Selector position, kept in 0..39 by wrap-around in tickFrame.
     */
    private int cursor;
    private int phase;
    private int historyHead;
    /**
     * Item level from before the latest purchase, one entry per shop slot; it is written only when
     * the level actually rises.
     */
    private int[] savedLevels = new int[12];
    private int tutorialStep;
    private int scrollSpeed;
    private int lastAction;
    /**
     * Run length of the same nonzero action in onSpin, capped at 3 so it can index
     * costTable[action] and lengths.
     */
    private int actionRepeat;
    private boolean[] achieved;
    private int loopCount;
    private int loopPos;
    private int loopTotal;
    private int redTotal;
    private int greenTotal;
    public boolean arrowHidden;

    int frameCounter;
    boolean[] buttonState;
    /**
     * tickFrame raises bit 4 on its blink timer and on cursor moves, and bit 8 when the command
     * bar is rebuilt or cleared.
     */
    int dirtyFlags;
    Menu activeRun;

    /**
     * frameCounter cycles through 0..13, and bit 4 is raised at 12 and again at the wrap, so twice
     * every 14 calls.
     */
    protected final void tickFrame() {
        frameCounter++;
        if (frameCounter < 14) {
            if (frameCounter == 12) dirtyFlags |= 4;
        } else {
            frameCounter = 0;
            dirtyFlags |= 4;
        }

        // Confirm works only while active; it stores the cursor as the selected level and frees
        // the alternate images before state 9.
        if ((isActionPressed(ACTION_FIRE) || isKeyPressed(21)) && active) {
            resetKeys(4);
            super.selectedLevel = cursor;
            freeAltImages();
            setState(9);
        } else if (isKeyPressed(22)) {
            freeAltImages();
            setState(4);
        } else if (isActionPressed(ACTION_LEFT)) {
            if (cursor != 0) {
                cursor--;
            } else {
                cursor = 39;
            }

            updatePageLabel(cursor);
            copySlot(1, 2);
            copySlot(0, 1);
            moveCursor(0);
            dirtyFlags |= 4;
            // active is forced to the opposite of buttonState[1]. The command bar is rebuilt when
            // that makes it true and removed otherwise, and only a real change raises bit 8.
            if (active == buttonState[1]) {
                active = !buttonState[1];
                if (active) {
                    super.commandBar = buildCommandBar();
                } else {
                    super.commandBar = null;
                }
                dirtyFlags |= 8;
            }
        } else if (isActionPressed(ACTION_RIGHT)) {
            if (cursor != 39) {
                cursor++;
            } else {
                cursor = 0;
            }

            updatePageLabel(cursor);
            // Mirror of the left move: 1 into 0 before 2 into 1, so no slot is overwritten before
            // it has been copied.
            copySlot(1, 0);
            copySlot(2, 1);
            moveCursor(2);
            dirtyFlags |= 4;
            if (active == buttonState[1]) {
                active = !buttonState[1];
                if (active) {
                    super.commandBar = buildCommandBar();
                } else {
                    super.commandBar = null;
                }
                dirtyFlags |= 8;
            }
        }
    }

    protected final void handleInput() {
        // Phase 1 ignores all input. Phase 2 accepts only confirm, which calls drawLabel(false),
        // restores the command bar and returns to phase 0, or up and down.
        if (phase != 2) {
            if (phase != 1) {
                // Key 21 switches to state 19 but does not return, so the fire check below still
                // runs in the same call.
                if (isKeyPressed(21)) {
                    freeMainImages();
                    setState(19);
                }

                if (isActionPressed(ACTION_FIRE)) {
                    int price = getLast(currentSlot);
                    // A purchase needs all four checks to pass. The money is taken even when
                    // levelLimits stops the level from rising.
                    if (!isIndexSynced(currentSlot) && !isAtLevelLimit(currentSlot) && getMoney(false) >= price && hasItem(currentSlot)) {
                        if (itemLevels[currentSlot] < levelLimits[currentSlot]) {
                            savedLevels[currentSlot] = itemLevels[currentSlot];
                            itemLevels[currentSlot]++;
                        }

                        addMoney(-price);
                        // Slot 7 bought at level 0 in card state 1 raises flag 1. This needs
                        // itemLevels[7] to still be 0 after the purchase, which happens only when the
                        // level limit blocked the increment.
                        if (cardState == 1 && currentSlot == 7 && itemLevels[7] == 0) {
                            setFlag(1, true);
                        }
                    }

                    // Checked again after the purchase, so reaching the limit calls
                    // drawLabel(false) in the same call.
                    if (isAtLevelLimit(currentSlot)) {
                        drawLabel(false);
                    }
                } else {
                    // Right wraps slot 11 to 0 and scrolls at -12; left wraps 0 to 11 at 12.
                    // prevSlot keeps the slot being left, and while phase stays 1 this method
                    // ignores input.
                    if (isActionPressed(ACTION_RIGHT)) {
                        prevSlot = currentSlot;
                        if (currentSlot >= 11) {
                            currentSlot = 0;
                        } else {
                            currentSlot++;
                        }

                        scrollSpeed = -12;
                        startPhase(1);
                    } else if (isActionPressed(ACTION_LEFT)) {
                        prevSlot = currentSlot;
                        if (currentSlot <= 0) {
                            currentSlot = 11;
                        } else {
                            currentSlot--;
                        }

                        scrollSpeed = 12;
                        startPhase(1);
                    } else if (isActionPressed(ACTION_UP)) {
                        onActionUp();
                    } else if (isActionPressed(ACTION_DOWN)) {
                        onActionDown();
                    }
                }
            }
        } else if (isActionPressed(ACTION_FIRE)) {
            drawLabel(false);
            super.commandBar = buildCommandBar();
            startPhase(0);
        } else if (isActionPressed(ACTION_UP)) {
            onActionUp();
        } else if (isActionPressed(ACTION_DOWN)) {
            onActionDown();
        }
    }

    protected final void handleMenuInput() {
        if (isActionPressed(ACTION_FIRE) || isKeyPressed(21)) {
            freeAltImages();
            int stateCode = super.selectedLevel;
            // Level 40 goes to state 2. Other levels below unlockedLevel, plus levels 0 and 20 in
            // any case, go to state 19 and the rest go to 17. For example, with unlockedLevel 5,
            // level 3 gives 19 and level 5 gives 17.
            if (stateCode != 40) {
                if (stateCode < super.unlockedLevel || stateCode == 0 || stateCode == 20) {
                    setState(19);
                } else {
                    setState(17);
                }
            } else {
                setState(2);
            }
        } else if (isActionPressed(ACTION_UP)) {
            onActionUp();
        } else if (isActionPressed(ACTION_DOWN)) {
            onActionDown();
        }
    }

    /**
     * Allocates fresh history, flag and counter arrays, so every queued index and push flag from
     * the previous board is discarded.
     */
    public final void resetBoard() {
        maxHistory = 3;
        history = new int[34];
        bonusCounts = new int[2];
        counters = new int[4];
        comboCount = 0;
        lastSegment = 0;
        flagTable = new boolean[15][2];
        lockDepth = 0;

        // Every slot starts at -1, the empty marker.
        int i = 0;
        while (i < 34) {
            history[i] = -1;
            i++;
        }

        historyCount = 0;
        historyHead = 0;
        currentTarget = 10;
        pathIndex = 0;
        // The per-level tutorialStep and tutorialHint are set only when tutorialOn and levelMode are both
        // true, and only for levels 0..2. Any other level keeps the previous values.
        if (PizzaScreen.tutorialOn) {
            actionReady = false;
            arrowHidden = true;
            if (super.levelMode) {
                switch (super.selectedLevel) {
                    case 0:
                        tutorialStep = 0;
                        tutorialHint = 0;
                        break;
                    case 1:
                        tutorialStep = 10;
                        tutorialHint = 9;
                        break;
                    case 2:
                        tutorialStep = 20;
                        tutorialHint = 13;
                        break;
                }
            }
        }

        bonusCounts[0] = 0;
        bonusCounts[1] = 0;
        // Applies the offset of slot area 10, the same value just given to currentTarget.
        setOffset(getSlotArea(10));
    }

    public final void pushHistory(int index) {
        if (flagTable[index][0] && flagTable[index][1]) {
            return;
        }

        // historyHead counts the consumed entries at the front. When the buffer is full and historyHead is 0,
        // nothing is appended and the index is dropped without marking its flags. For example,
        // with historyCount 33 and historyHead 5, 28 entries move to 0..27 and the new index goes to slot
        // 28.
        if (historyCount + 1 >= 34) {
            // full: drop the consumed entries at the front before appending
            if (historyHead != 0) {
                for (int i = 0; i < historyCount - historyHead; i++) {
                    history[i] = history[historyHead + i];
                    history[historyHead + i] = -1;
                }

                historyCount -= historyHead;
                historyHead = 0;
                history[historyCount] = index;
                if (!flagTable[index][0]) {
                    flagTable[index][0] = true;
                } else {
                    flagTable[index][1] = true;
                }

                historyCount++;
            }
        } else {
            // Normal append: the first push of an index sets flag [0] and the second sets flag
            // [1].
            history[historyCount] = index;
            historyCount++;
            if (flagTable[index][0]) {
                flagTable[index][1] = true;
            } else {
                flagTable[index][0] = true;
            }
        }

        // advanceQueue runs after every call not skipped by the double-flag check, even when a
        // full buffer dropped the index, unless lockDepth is nonzero.
        if (lockDepth == 0) {
            advanceQueue();
        }
    }

    /**
     * actionRepeat counts repeats of the same nonzero action after its first occurrence: actions
     * 2,2,2,2 give 0,1,2,3, further repeats stay at 3, and action 0 always resets it to 0.
     */
    public void onSpin(int action, int slot) {
        if (lastAction == action && lastAction != 0) {
            if (actionRepeat < 3) {
                actionRepeat++;
            }
        } else {
            actionRepeat = 0;
            lastAction = action;
        }

        // Awards fire only on the level equal to unlockedLevel and only at the capped run of 3:
        // action 2 gives award 0, action 1 gives award 2, and action 3 gives award 1.
        if (actionRepeat == 3 && super.selectedLevel == super.unlockedLevel) {
            if (action == 2 && !achieved[0]) {
                showAward(0);
            } else if (action == 1 && !achieved[2]) {
                showAward(2);
            } else if (action == 3 && !achieved[1]) {
                showAward(1);
            }
        }

        // The same costTable entry is shown at slot and added to the score.
        showScore(slot, costTable[action][actionRepeat]);
        addScore(costTable[action][actionRepeat]);
        // Action 2 also adds the current loopTotal bonus and lengthens loopCount by
        // lengths[actionRepeat].
        if (action == 2) {
            addScore(loopTotal);
            loopCount += lengths[actionRepeat];
            if (super.selectedLevel == super.unlockedLevel && loopCount >= 115 && !achieved[3]) {
                showAward(3);
            }

            // loopPos moves at most one step per call. It goes up when loopCount passes
            // thresholds[loopPos] (up to 6) and down when loopCount falls below
            // thresholds[loopPos-1]. loopTotal becomes the new threshold's distance from
            // thresholds[0], so at loopPos 0 the bonus is 0.
            if (loopCount > thresholds[loopPos] && loopPos < 6) {
                loopPos++;
                loopTotal = thresholds[loopPos] - thresholds[0];
            }

            if (loopPos > 0 && loopCount <= thresholds[loopPos-1]-1) {
                loopPos--;
                loopTotal = thresholds[loopPos] - thresholds[0];
            }
        }
    }

    /**
     * index arrives one-based and is made zero-based. After that, indexes 5 and 6 count as red
     * hits and all others as green.
     */
    public void onSymbolHit(int index, int pos) {
        index--;
        if (super.selectedLevel == super.unlockedLevel) {
            if (index != 6 && index != 5) {
                greenTotal++;
                // Milestones test exact equality of the stored BaseCanvas total plus this run's
                // count. For example, a stored 97 reaches award 5 on the third green hit here,
                // since 97 + 3 = 100.
                if (BaseCanvas.normalHitTotal + greenTotal == 100 && !achieved[5]) {
                    showAward(5);
                } else if (BaseCanvas.normalHitTotal + greenTotal == 200 && !achieved[9]) {
                    showAward(9);
                } else if (BaseCanvas.normalHitTotal + greenTotal == 500 && !achieved[10]) {
                    showAward(10);
                }
            } else {
                redTotal++;
                if (BaseCanvas.specialHitTotal + redTotal == 25 && !achieved[4]) {
                    showAward(4);
                } else if (BaseCanvas.specialHitTotal + redTotal == 50 && !achieved[11]) {
                    showAward(11);
                } else if (BaseCanvas.specialHitTotal + redTotal == 100 && !achieved[12]) {
                    showAward(12);
                }
            }
        }

        // Points come from row index of scoreTable, in the column chosen by getSlot(index); the
        // same value is added and shown at pos.
        addScore(scoreTable[index][getSlot(index)]);
        showScore(pos, scoreTable[index][getSlot(index)]);
    }

    /**
     * Paints in layers, later ones covering earlier ones: tiled floor, perspective grid, floor
     * accents, wall, horizon line, backdrop, slots, bottom border, pillars, slot strips and HUD
     * pieces.
     */
    public final void drawBoard() {
        Graphics graphics = backBuffer.getGraphics();
        int floorType = getCount(8);
        // One extra column and row cover the partial tile at the edge; a 240-pixel width gives
        // 240/42+1 = 6 columns, or 252 pixels.
        int cols = super.screenWidth / 42 + 1;
        int rows = super.screenHeight / 49 + 1;
        int floorSrcY;
        // Card state 0 and other states take floor tiles from different sheet rows, and each
        // floorType step moves down 49 pixels, one tile height.
        if (cardState == 0) {
            floorSrcY = 966 + floorType * 7 * 7;
        } else {
            floorSrcY = 1064 + floorType * 7 * 7;
        }

        for (int gx = 0; gx < cols; gx++) {
            for (int gy = 0; gy < rows; gy++) {
                drawRegion(iconRed, graphics, 0, floorSrcY, gx * 42, gy * 49, 42, 49);
            }
        }

        // perspective grid over the floor
        int bottomOffset = 0;
        int lineY = BattleScreen.horizonY;
        int rowGap = 0;
        // Lines fan out from the centre, mirrored on both sides of screenWidth/2. They start 35
        // pixels apart at the top and end 42 apart at the bottom.
        for (int topOffset = 0; topOffset < super.screenWidth >> 1; topOffset += 35) {
            graphics.setColor(Menu.lineColors[cardState]);
            graphics.drawLine((super.screenWidth >> 1) + topOffset + 1, 0, (super.screenWidth >> 1) + bottomOffset + 1, super.screenHeight);
            graphics.drawLine((super.screenWidth >> 1) - topOffset + 1, 0, (super.screenWidth >> 1) - bottomOffset + 1, super.screenHeight);
            bottomOffset += 42;
        }

        // Horizontal lines start at horizonY with gaps of 31, 34, 37 and so on, so the rows widen
        // toward the bottom.
        for (; lineY < super.screenHeight; lineY += 28 + rowGap) {
            rowGap += 3;
            graphics.setColor(Menu.lineColors[cardState]);
            graphics.drawLine(0, lineY + 1, super.screenWidth, lineY + 1);
        }

        for (int gx = 0; gx < cols; gx++) {
            for (int gy = 0; gy < rows; gy++) {
                // Accent tiles are staggered: odd rows at columns 0, 4, 8 and so on, even rows at
                // columns 3, 7, 11 and so on.
                if ((1 == (gy & 1) && gx % 4 == 0) || (gy & 1) == 0 && gx % 4 == 3) {
                    drawRegion(iconRed, graphics, 42, floorSrcY, gx * 42, gy * 49, 42, 49);
                }
            }
        }

        int wallCols = super.screenWidth / 42 + 1;
        int wallSrcY;
        if (cardState != 0) {
            wallSrcY = 840 + 42 * this.getCount(9);
        } else {
            wallSrcY = 756 + 42 * this.getCount(9);
        }

        // Wall tiles stack upward from horizonY, and horizonY/42+1 rows reach past the top edge.
        // On odd columns, every second row also gets an accent tile set half a tile (21 pixels)
        // off the wall rows.
        int wallRows = BattleScreen.horizonY / 42 + 1;
        for (int wx = 0; wx < wallCols; wx++) {
            for (int wy = 1; wy < wallRows + 1; wy++) {
                drawRegion(BattleScreen.iconRed, graphics, 0, wallSrcY, wx * 42, BattleScreen.horizonY - wy * 42, 42, 42);
                if ((1 == (wx & 1)) && (wy & 1) == 0) {
                    drawRegion(BattleScreen.iconRed, graphics, 42, wallSrcY, wx * 42, BattleScreen.horizonY - (wy - 1) * 42 - 21, 42, 42);
                }
            }
        }

        graphics.setColor(0);
        graphics.drawLine(0, BattleScreen.horizonY, super.screenWidth, BattleScreen.horizonY);

        // sprite info packs srcX, srcY, width and height in 7-pixel units, one byte each
        int backdrop = this.getValue(10);
        int backdropW = (backdrop >> 8 & 0xFF) * 7;
        int backdropH = (backdrop & 0xFF) * 7;
        int backdropX = (backdrop >> 24) * 7;
        int backdropY;
        // For nonzero cardState the source y skips down two backdrop heights; for example, a
        // height byte of 10 gives 70 pixels, so the skip is 140.
        if (cardState == 0) {
            backdropY = (backdrop >> 16 & 0xFF) * 7;
        } else {
            backdropY = (backdrop >> 16 & 0xFF) * 7 + ((backdrop & 0xFF) * 7 << 1);
        }

        // The backdrop is placed so its bottom edge sits on the horizon line.
        drawRegion(this.getImageByType(10), graphics, backdropX, backdropY, 0, BattleScreen.horizonY - backdropH, backdropW, backdropH);
        this.drawCursor(graphics, 303891719);

        for (int slot = 0; slot < 3; slot++) {
            this.drawSlot(graphics, slot);
        }

        // bottom border: left corner, repeated edge, right corner
        int cornerH = (leftCornerTile & 0xFF) * 7;
        int cornerY = super.screenHeight - cornerH;
        int cornerW = (leftCornerTile >> 8 & 0xFF) * 7;
        int cornerSrcY = (leftCornerTile >> 16 & 0xFF) * 7;
        drawRegion(BattleScreen.iconBlue, graphics, 0, cornerSrcY, 28, cornerY, cornerW, cornerH);
        int edgeW = (edgeTile >> 8 & 0xFF) * 7;
        int edgeH = (edgeTile & 0xFF) * 7;
        int edgeX = cornerW + 28;
        int edgeY = super.screenHeight - edgeH;
        // Full edge tiles repeat while a whole one still fits before the right corner; the call
        // after the loop draws a cut tile whose width is the gap that is left.
        for (; edgeX < super.screenWidth - cornerW - edgeW; edgeX += edgeW) {
            drawRegion(BattleScreen.iconBlue, graphics, (edgeTile >> 24) * 7, (edgeTile >> 16 & 0xFF) * 7, edgeX, edgeY, edgeW, edgeH);
        }

        drawRegion(BattleScreen.iconBlue, graphics, (edgeTile >> 24) * 7, (edgeTile >> 16 & 0xFF) * 7, edgeX, edgeY, super.screenWidth - cornerW - edgeX, edgeH);
        int rightCornerX = super.screenWidth - cornerW;
        int rightCornerH = (leftCornerTile & 0xFF) * 7;
        int rightCornerY = super.screenHeight - rightCornerH;
        // The right corner takes its source x from rightCornerTile, but its source y and height
        // from leftCornerTile.
        drawRegion(BattleScreen.iconBlue, graphics, (rightCornerTile >> 24) * 7, cornerSrcY, rightCornerX, rightCornerY, cornerW, rightCornerH);

        // left pillar, built upwards in 105-pixel pieces
        int leftBase = super.screenHeight - (leftCornerTile & 0xFF) * 7;
        int leftTop = this.getSlotPos(11)[1] + 7;
        int leftY = leftBase - 105;
        // leftBase - leftBase is zero, so the first piece starts at roundToCell(0) + 28, and each
        // later piece shifts by roundToCell of the height climbed so far.
        int leftX = this.roundToCell(leftBase - leftBase) + 28;
        for (; leftY > leftTop; leftY -= 105) {
            drawRegion(BattleScreen.iconBlue, graphics, 0, 7, leftX, leftY, 63, 105);
            leftX = this.roundToCell(leftBase - leftY) + 28;
        }

        // The top piece is cut: the leftCut pixels above leftTop are skipped in the source, and
        // the rest is drawn from leftTop down. For example, leftTop 40 and leftY 10 give a cut of
        // 30 and a drawn height of 75, with a 7-pixel cap above.
        int leftCut = leftTop - leftY;
        int leftRest = 105 - leftCut;
        int leftCapX = leftX + this.roundToCell(leftRest);
        drawRegion(BattleScreen.iconBlue, graphics, 0, leftCut + 7, leftX, leftTop, 63, leftRest);
        drawRegion(BattleScreen.iconBlue, graphics, 7, 0, leftCapX, leftTop - 7, 56, 7);

        // right pillar
        int rightBase = super.screenHeight - (rightCornerTile & 0xFF) * 7;
        int rightY = rightBase - 105;
        int rightTop = this.getSlotPos(3)[1] + this.getSlotSize(3)[1] + 7;
        int rightEdge = super.screenWidth - 63;
        int rightX = rightEdge - this.roundToCell(rightBase - rightBase);
        // Mirrors the left pillar using source x 161, stepping left from screenWidth - 63 as it
        // climbs.
        for (; rightY > rightTop; rightY -= 105) {
            drawRegion(BattleScreen.iconBlue, graphics, 161, 7, rightX, rightY, 63, 105);
            rightX = rightEdge - this.roundToCell(rightBase - rightY);
        }

        int rightCut = rightTop - rightY;
        drawRegion(BattleScreen.iconBlue, graphics, 161, rightCut + 7, rightX, rightTop, 63, 105 - rightCut);
        int rightCapX = rightX + this.roundToCell(rightCut);
        drawRegion(BattleScreen.iconBlue, graphics, 161, 0, rightCapX, rightTop - 7, 56, 7);

        // Slots 12..14 and then 5..6 each get a 49x7 strip drawn 3 pixels above their position.
        for (int slot = 12; slot <= 14; slot++) {
            drawRegion(BattleScreen.iconBlue, graphics, 91, 126, this.getSlotPos(slot)[0], this.getSlotPos(slot)[1] - 3, 49, 7);
        }

        for (int slot = 5; slot <= 6; slot++) {
            drawRegion(BattleScreen.iconBlue, graphics, 91, 126, this.getSlotPos(slot)[0], this.getSlotPos(slot)[1] - 3, 49, 7);
        }

        // Only source x and y come from the packed value; the position and size come from
        // getOrigin(6) and getBounds(6).
        int counterSprite = this.getValue(3);
        drawRegionAt(BattleScreen.iconGreen, graphics, (counterSprite >> 24) * 7, (counterSprite >> 16 & 0xFF) * 7, this.getOrigin(6), this.getBounds(6));
        this.drawArrow(graphics);
        this.drawIndicator(graphics, 4);
        this.drawIndicator(graphics, 5);

        // rawIndex 0 and 1 draw HUD pieces 7 and 8.
        for (int i = 0; i < 2; i++) {
            this.drawLine(graphics, i);
        }
    }

    /**
     * Draws one board slot from its packed sprite, then its selection frame, and for slots 0 and 1
     * the state overlay.
     */
    private void drawSlot(Graphics graphics, int slot) {
        int offset = getValue(bonusIndices[slot]);
        int srcY = (offset >> 16 & 0xFF) * 7;
        int srcX = (offset >> 24) * 7;
        int w = (offset >> 8 & 0xFF) * 7;
        if (isSlotVisible(slot)) {
            if (slot == 2) {
                // Slot 2 shows the frame one sprite width to the right while highlightTimer is
                // positive.
                drawRegionAt(iconRed, graphics, srcX + (w * (super.highlightTimer > 0 ? 1 : 0)), srcY, getSlotPos(slot), getSlotSize(slot));
            } else {
                drawRegionAt(iconRed, graphics, srcX, srcY, getSlotPos(slot), getSlotSize(slot));
            }
        }

        if (isCurrentMode(slot)) {
            drawRectAt(graphics, layout[0][slot], layout[1][slot]);
        }

        if (slot <= 1) {
            // State 1 animates the disabled icon in 35-pixel frames, each held for 3 values of
            // disabledFrame, and draws a meter at getProgress. State 2 draws a full meter and a
            // level badge at row 56 + 35*(level-1), so level 3 gives 126, in column 140 for card
            // state 0 and 182 for card state 1. Other states add nothing.
            switch (getSlotState(slot)) {
                case 1:
                    drawRegionAt(iconDisabled, graphics, 35 * (super.disabledFrame / 3), 0, getOrigin(slot), getBounds(slot));
                    drawMeter(graphics, slot, getProgress(slot));
                    break;
                case 2:
                    drawMeter(graphics, slot, 100);
                    int offsetY = 56 + 35 * (getSlotLevel(slot) - 1);
                    drawRegion(iconAlt, graphics, 0, 28, getSlotPos(slot)[0], getOrigin(slot)[1], 42, 35);
                    int offsetX = 42 * cardState + 140;
                    drawRegion(iconGreen, graphics, offsetX, offsetY, getOrigin(slot)[0] - 3, getOrigin(slot)[1] - 7, 42, 35);
                    offsetX = 0 + 35 * (super.altFrame / 3);
                    drawRegion(iconAlt, graphics, offsetX, 0, getOrigin(slot)[0], getOrigin(slot)[1] - 14, 35, 28);
                    break;
            }
        } else {
            blinkFlags[slot] = false;
        }

        // blinkFlags[slot] is cleared for every slot, whichever branch ran.
        blinkFlags[slot] = false;
    }

    /**
     * Draws HUD piece rawIndex + 7. Below piece 9, sceneIds holds a key looked up through
     * getValue; from 9 on, it holds the packed sprite itself.
     */
    private void drawLine(Graphics graphics, int rawIndex) {
        int index = rawIndex + 7;
        int p;
        int v;
        int srcX;
        if (index < 9) {
            p = getValue(sceneIds[rawIndex]);
        } else {
            p = sceneIds[rawIndex];
        }

        // Unpacks source x (top byte), width v (second byte) and source y p (third byte), each
        // times 7; the low height byte is not used here.
        srcX = p >> 24;
        srcX *= 7;
        v = p >> 8 & 255;
        v *= 7;
        p = p >> 16 & 255;
        p *= 7;

        switch (index) {
            case 7:
                // Piece 7 steps across frames of width v every 3 blink ticks. A highlight
                // overrides that with a fixed frame counted from x 0: column 1 for variant 1,
                // column 2 otherwise.
                if (isAnimating(index)) {
                    int frameIndex = super.blinkFrame / 3;
                    srcX += v * frameIndex;
                }

                if (isHighlighted(index)) {
                    if (getVariant(index) != 1) {
                        srcX = v << 1;
                    } else {
                        srcX = v;
                    }
                }

                blinkFlags[index] = false;
                break;
            // Piece 9 picks frame hudFrame and sets its blink flag instead of clearing it.
            case 9:
                srcX = super.hudFrame * v;
                blinkFlags[index] = true;
        }

        // For piece 8 outside card state 0, the source moves right by twice its drawn width, and
        // it is drawn with explicit coordinates.
        if (cardState != 0 && index == 8) {
            int x2 = getBounds(index)[0] << 1;
            v = srcX + x2;
            drawRegion(hudSheet, graphics, v, p, getOrigin(index)[0], getOrigin(index)[1], getBounds(index)[0], getBounds(index)[1]);
        } else {
            drawRegionAt(hudSheet, graphics, srcX, p, getOrigin(index), getBounds(index));
        }

        if (this.isCurrentMode(index)) {
            this.drawRectAt(graphics, this.getOrigin(index), this.getBounds(index));
        }
    }
}
