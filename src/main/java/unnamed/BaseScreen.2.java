/*
 * Runs one level of a serving game on a MIDP canvas, plus the level-select menu and shop keys.
 * initLevel resets the per-level arrays and, when the resumed flag and tutorial are set, picks the
 * starting hint step and popup for the selected level. Each frame, updateLevel hides layers under
 * the player rectangle, then either advances tutorial popups or walks the player along jumpMap and
 * calls handleCommand on arrival. handleCommand moves items between the two hand slots, stations
 * and visitors. checkStep advances the tutorial step when a tap matches focusOrder, and
 * updateTimers runs the clock, spawns visitors and settles totals once all six actors are idle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable {

    private static final int ITEM6_START;
    private static final int ITEM2_START;
    private static final int ITEM3_START;
    protected static int[] barColors;
    protected static int[] focusOrder;
    protected static Image frameSheet;
    protected static Image arrowSheet;
    protected static Image backgroundImage;

    private static int[] slotIndices;
    private static int activeCount;
    private static int[][] iconIndices;
    private static int[][] cellGrid;
    private static char[] labelChars;

    private static int[] gridSizes;
    private static int[][] delays;
    private static int[] bonusTable;

    private static int comboCount;
    private static int bufferSize;
    private int[][] rowBounds;
    private int[][] boardFlags;
    private int moveCount;
    private int counter;
    private int[] cellStates;
    private int focusSlot;
    private int[] heldItems;
    private int activePage;
    private boolean[][] cellLocks;
    private boolean busy;
    private int[] maxCounts;
    private boolean active;
    private boolean compact;
    private boolean animating;
    private int[] anchorXY;
    private int delayCount;

    private int energy;
    private GameFont[] actors;
    private int[][] frames;

    private long animTick;
    private int[] intervals;
    private int pointerMoving;
    private int[][] jumpMap;
    private int frameCounter;
    private int[] itemCounts;
    private int currentId;
    private int[] moveSpeeds;
    private int menuState;
    private int anchorY;
    private int maxCount;
    private int itemCursor;
    private int flashTimer;
    /**
     * One entry per shop item, indices 0 to 11, the same range itemCursor wraps through in
     * handleShopKeys. A purchase stores the item's count from before the purchase here, and
     * resetCooldowns fills every entry with -1.
     */
    private int[] cooldowns = new int[12];
    private int abilityLevel;
    private int cursorPos;
    private int gridWidth;

    private int infoIndex;

    private int barIndex;

    private boolean[] achieved;
    private boolean[] savedAchievements;

    private int bonusScore;

    private int score;
    private int boostTime;
    private int burstCount;

    private int bonusScore2;
    private int bonusTime;
    private int bonusCoins;
    private int chainLength;
    private int clickCount;

    public boolean active2;

    int blinkCounter;
    boolean[] highlighted;
    int dirtyParts;
    GameFont player;

    public abstract void drawLayer(Graphics g, Image src, int xSrc, int ySrc, int wSrc, int hSrc,
                                  int xDest, int yDest, int anchor);

   /**
    * Clears both achievement flag arrays for indices 0 through 12, so each array must hold at
    * least 13 entries.
    */
   public void clearKeys() {
        for (int i = 0; i <= 12; i++) {
            achieved[i]=false;
            savedAchievements[i]=false;
        }
    }

    /**
     * Sets -1 in every slot, the value that marks no count recorded by a shop purchase.
     */
    public final void resetCooldowns() {
        for (int i = 0; i < 12; i++) {
            cooldowns[i]=(-1);
        }
    }

    /** Сброс состояния уровня; в режиме обучения выбирается начальный шаг подсказок. */
    public final void initLevel() {
        // counter is the facing direction chosen in updateLevel: 0 for a rightward segment, 1 for
        // leftward, 2 for upward (dy negative) and 3 for downward, which is the starting facing.
        this.counter = 3;
        this.cellStates = new int[34];
        this.heldItems = new int[2];
        this.intervals = new int[4];
        this.energy = 0;
        this.delayCount =0;
        this.cellLocks = new boolean[15][2];
        this.pointerMoving = 0;
        // All 34 cell states start at -1, the value used for an empty cell.
        for (int i = 0; i < 34; i++) {
            cellStates[i]=(-1);
        }
        this.moveCount =0;
        this.flashTimer =0;
        // Target 10 is the starting target, and the last line of this method places the anchor at
        // that target's pointer position.
        this.currentId =10;
        this.frameCounter =0;
        // Only levels 0 to 2 set a start point: level 1 begins at tutorial step 10 with popup 9,
        // and level 2 at step 20 with popup 13. Any other level keeps the earlier values of both
        // statics.
        if (PizzaGame.resumedFlag) {
            compact = false;
            active2 = true;
            if (tutorialActive) {
                switch (selectedLevel) {
                    case 0:
                        abilityLevel = 0;
                        comboCount =0;
                        break;
                    case 1:
                        abilityLevel = 10;
                        comboCount =9;
                        break;
                    case 2:
                        abilityLevel = 20;
                        comboCount =13;
                        break;
                    default:
                        break;
                }
            }
        }
        // Both hand slots start empty; 0 is the empty marker that handleCommand tests for.
        heldItems[0]=0;
        heldItems[1] =0;
        setAnchor(getPointerPos(10));
    }

    /** Обновление уровня: скрытие перекрытых областей, подсказки обучения и движение по маршруту. */
    public final void updateLevel() {
        // The player rectangle is turned into four corners, in the order top-left, bottom-left,
        // bottom-right, top-right, stored as parallel x and y arrays for the overlaps test.
        int clickX = getAnchorY(),
                clickY = getAnchorX(),
                clickW = anchorXY[2],
                clickH = getAnchorW();
        int[] bgX={clickX,clickX,clickX+clickW,clickX+clickW};
        int[] bgY={clickY,clickY+clickH,clickY+clickH, clickY};

        // Layers 0 to 10 are tested; layers 7 to 9 use their content bounds and the rest use their
        // frame bounds. Any layer overlapping the rectangle is marked hidden.
        for (int i = 0; i < 11; i++) {
            if (i >= 7 && i <= 9) {
                if (BaseCanvas.overlaps(getContentPos(i)[0], getContentPos(i)[0] + getContentSize(i)[0], getContentPos(i)[1],
                        getContentPos(i)[1] + getContentSize(i)[1], bgX, bgY)) {
                    markHidden(i);
                }
            } else if (BaseCanvas.overlaps(getFramePos(i)[0], getFramePos(i)[0] + getFrameSize(i)[0], getFramePos(i)[1],
                    getFramePos(i)[1] + getFrameSize(i)[1], bgX, bgY)) {
                markHidden(i);
            }
        }
        // When no walk is under way, only tutorial popups are checked and the method returns
        // without advancing frameCounter.
        if (pointerMoving != 1) {
            if (PizzaGame.resumedFlag && tutorialActive && !compact) {
                int agree = 0;
                // Each popup index in comboCount is paired with the tutorial steps and actor or
                // station condition that trigger it. For example, comboCount 7 needs abilityLevel
                // 7 and station 0 complete; it then shows string 131221 and comboCount becomes 8.
                switch (comboCount) {
                    case 0:
                    case 4:
                    case 13:
                    case 14:
                        if((abilityLevel == 0 || abilityLevel == 4 || abilityLevel == 20) && getActor(3).isReady()) agree = 1;
                        break;
                    case 1:
                    case 5:
                    case 9:
                    case 11:
                    case 17:
                        if((abilityLevel == 1 || abilityLevel == 5 || abilityLevel == 11 || abilityLevel == 16
                                || abilityLevel == 22) && getActor(3).state == 4) agree = 1;
                        break;
                    case 2:
                    case 6:
                    case 8:
                    case 10:
                        if((abilityLevel == 2 || abilityLevel == 6 || abilityLevel == 8 || abilityLevel == 12)
                                && !isSlotEmpty()) agree = 1;
                        break;
                    case 3:
                    case 18:
                    case 19:
                    case 20:
                        if(abilityLevel == 3 || (abilityLevel == 26 && getActor(3).state == 7)) agree = 1;
                        break;
                    case 7:
                        if(abilityLevel == 7 && getStation(0).isComplete()) agree = 1;
                        break;
                    case 12:
                        if(abilityLevel == 17 && getStation(7).isComplete()) agree = 1;
                        break;
                    case 15:
                        if(abilityLevel == 21 && getActor(2).isDone()) agree = 1;
                        break;
                    case 16:
                        if(abilityLevel == 22 && getActor(3).isDone()) agree = 1;
                        break;
                    case 21:
                        if(abilityLevel == 28) agree = 1;
                        break;
                    default:
                        break;
                }
                if (agree != 0) {
                    // Popups 16, 18 and 21 leave active2 unchanged; all other popups clear it.
                    if (comboCount != 16 && comboCount != 18 && comboCount != 21) active2 = false;
                    animating = true;
                    // Because compact stays true, no further popup fires until compact is cleared,
                    // as initLevel does.
                    compact = true;
                    showPopup(getString(131214 + comboCount), 94, 45, 1, null, false);
                    ++comboCount;
                }
            }
            return;
        }
        try {
            // frameCounter indexes the path points in jumpMap, and intervals lists the frame
            // indices where the path turns. energy counts the turns already taken and is capped at
            // delayCount + 1, so facing is recomputed only at turn points and at the first
            // segment.
            if (frameCounter > 0 && frameCounter < jumpMap.length) {
                if ((frameCounter == intervals[energy] || energy == 0) && energy < delayCount + 1) {
                    // A vertical segment (dx 0) skips the division, so the preset 4097 lands in
                    // the steep branch. For example, dx 0 and dy -8 give counter 2.
                    int angle = 4097;
                    int startX = jumpMap[frameCounter][0];
                    int startY = jumpMap[frameCounter][1];
                    int dx = jumpMap[intervals[energy + 1]][0] - startX;
                    int dy = jumpMap[intervals[energy + 1]][1] - startY;
                    if (dx != 0) {
                        angle = GameFont.fixedDiv(dy, dx);
                    }
                    // направление взгляда по наклону следующего отрезка пути
                    if (angle >= -4096 && angle <= 4096) {
                        if (dx < 0) {
                            counter = 1;
                        } else {
                            counter = 0;
                        }
                    }
                    if (angle > 4096 || angle < -4096) {
                        if (dy < 0) {
                            counter = 2;
                        } else {
                            counter = 3;
                        }
                    }
                    ++energy;
                }
                // The player anchor follows the path one point per frame.
                setAnchor(jumpMap[frameCounter]);
            }
        } catch (Exception e) {}

        // On reaching the last path point, the player snaps to the target's pointer position and
        // faces by target id: ids 0 to 2 face up, 3 to 6 right, 7 to 9 down, 11 and above left,
        // and 10 keeps the current facing. The command for that target then runs.
        if (frameCounter >= jumpMap.length - 1) {
            setAnchor(getPointerPos(currentId));
            if (currentId < 11) {
                if (currentId >= 3) {
                    if (currentId >= 3 && currentId <= 6) {
                        counter = 0;
                    } else if (currentId >= 7 && currentId <= 9) {
                        counter = 3;
                    }
                } else {
                    counter = 2;
                }
            } else {
                counter = 1;
            }
            energy = 0;
            handleCommand(currentId);
        }
        ++frameCounter;
    }

    /** Проверка, выполнен ли текущий шаг обучения нажатием на указанную цель. */
    public final void checkStep(int i) {
        // A tap counts only with the resumed flag set, a step of at most 27, and a target equal to
        // focusOrder for the current step. Steps without a case below, such as 23, pass on the
        // matching tap alone.
        if (PizzaGame.resumedFlag) {
            int passed = 0;
            if (abilityLevel <= 27 && i == focusOrder[abilityLevel]) {
                switch(abilityLevel) {
                    case 0:
                    case 4:
                    case 10:
                    case 15:
                    case 20:
                        if (getActor(3).isReady()) passed = 1;
                        break;
                    case 2:
                    case 6:
                    case 8:
                    case 13:
                    case 18:
                        // These steps pass only while comboCount is not one of the values whose
                        // popup in updateLevel is triggered by a non-empty hand.
                        if (!isSlotEmpty() && comboCount != 2 && comboCount != 6 && comboCount != 8 && comboCount != 10) passed = 1;
                        break;
                    case 3:
                    case 9:
                    case 14:
                    case 19:
                    case 26:
                        if (getActor(3).state == 7) passed = 1;
                        break;
                    case 7:
                        if (getStation(0).isComplete()) passed = 1;
                        break;
                    case 12:
                        if (heldItems[0] == 10 && !isSlotEmpty()
                                && comboCount != 2 && comboCount != 6 && comboCount != 8 && comboCount != 10) passed = 1;
                        break;
                    case 17:
                        if (getStation(7).isComplete()) passed = 1;
                        break;
                    case 1:
                    case 5:
                    case 16:
                    case 22:
                    case 11:
                        if (getActor(3).state == 4) passed = 1;
                        break;
                    case 21:
                        if (getActor(2).isDone() || getActor(2).state == 4) passed = 1;
                        break;
                    default:
                        passed = 1;
                        break;
                }
            }
            if (passed != 0) {
                ++abilityLevel;
                // After the step advances, active2 is set again unless the new step is 13, 18, 23
                // to 25, or 27.
                if (abilityLevel != 13 && abilityLevel != 18 && (abilityLevel < 23 || abilityLevel > 25) && abilityLevel != 27) {
                    active2 = true;
                }
                enqueue(i);
            }
        }
    }

    /** Обработка указанной команды. */
    private void handleCommand(int cmd) {
        // For each target, the lock pair clears its second flag when that flag is set, and
        // otherwise its first. The pair is indexed by currentId, which equals cmd when called from
        // updateLevel.
        int slot;
        // 3 — сброс предметов из рук, до 11 — станции, дальше — посетители
        if (!cellLocks[currentId][1]) {
            cellLocks[currentId][0] = false;
        }else cellLocks[currentId][1] = false;
        // Command 3 empties both hands and records a discard only if something was held. Commands
        // below 11 are stations, and 11 and above are visitors.
        if (cmd != 3) {
            int item;
            if (cmd < 11) {
                if (acceptsItems(cmd)) {
                // Stations 0 and 1 take the first held item with value 5 or 6. If that item was in
                // slot 0, slot 1 shifts down so the hand stays packed. For example, hands {5,7}
                // give 5 to the station and become {7,0}. With no 5 or 6 held, nothing is used.
                if (cmd >= 0 && cmd <= 1) {
                    slot = 0;
                    while (true) {
                        if (slot >= 2) {
                            processQueue();
                            return;
                        }
                        item = heldItems[slot];
                        if (item >= 5 && item <= 6) {
                            putItem(cmd, item);
                            useStation(cmd);
                            if (slot == 0) {
                                item = heldItems[slot + 1];
                                heldItems[slot + 1] = 0;
                                heldItems[slot] = item;
                                processQueue();
                                return;
                            }
                            heldItems[slot] = 0;
                            processQueue();
                            return;
                        }
                        ++slot;
                    }
                }
                useStation(cmd);
                } else if (providesItem(cmd)) {
                // Station 8 swaps a held item 10 for what it gives, checking slot 0 first. Other
                // stations fill slot 1 only when a hand is already non-empty and slot 1 is 0, and
                // fill slot 0 otherwise. For example, hands {4,3} take nothing.
                if (cmd == 8) {
                    if (heldItems[0] == 10) {
                        heldItems[0] = takeItem(cmd);
                    } else if (heldItems[1] == 10) {
                        heldItems[1] = takeItem(cmd);
                    }
                } else if (!isSlotEmpty()) {
                    slot = 0;
                    if (heldItems[1] == 0) {
                        slot = 1;
                    }
                    if (slot != 0) {
                        heldItems[1] = takeItem(cmd);
                    }
                } else {
                    heldItems[0] = takeItem(cmd);
                }
                }
                processQueue();
            } else {
                // Command 11 maps to actor 1, 12 to actor 2, and so on. busy stops a nested call
                // from acting on a visitor; such a call returns before processQueue.
                slot = cmd - 11 + 1;
                GameFont actor = getActor(slot);
                if (busy) return;
                busy = true;

                switch (actor.state) {
                    case 2:
                        actor.proceed();
                        break;
                    case 4:
                        item = slotIndices[actor.orderId - 1];
                        handOver(actor, item);
                        break;
                    case 5:
                        item = slotIndices[actor.altOrderId - 1];
                        handOver(actor, item);
                        break;
                    case 7:
                        // A visitor in state 7 proceeds only when at least one hand slot is free.
                        if (heldItems[0] == 0 || heldItems[1] == 0) actor.proceed();
                        break;
                    default: break;
                }
                processQueue();
                busy = false;
            }
        } else {
            if (heldItems[0] != 0||heldItems[1] != 0) discarded = true;
            heldItems[0] = 0;
            heldItems[1] = 0;
            processQueue();
        }
    }

    /** Ход таймера уровня, появление посетителей и подведение итогов, когда все ушли. */
    public void updateTimers() {
        if (PizzaGame.resumedFlag) {
            if (tutorialActive) {
                // During the tutorial the clock does not run; steps 4, 12 and 22 set it to half
                // the player's wait time, and steps 8 and 16 set it to zero.
                if (abilityLevel == 4 || abilityLevel == 12 || abilityLevel == 22) animTick = player.waitTime >> 1;
                if (abilityLevel == 8 || abilityLevel == 16) animTick = 0;
            } else {
                updateProgress(animTick);
                --animTick;
            }
        } else {
            updateProgress(animTick);
            --animTick;
        }
        if (animTick >= 0) {
            // frames[0] holds the delay before each scheduled entry and frames[1] the entry
            // itself. barIndex counts down the calls until the entry at cursorPos is due, and
            // bufferSize bounds the read of the next delay.
            if (cursorPos < gridWidth) {
                --barIndex;
                if (barIndex <= 0) {
                    int index = getStateBits(cursorPos);
                    // занятое место: запись откладывается в очередь ожидания
                    if (actors[index].state != 0)
                        moveSpeeds[infoIndex++] = frames[1][cursorPos];
                    else
                        initActor(index, frames[1][cursorPos]);
                    ++cursorPos;
                    if (cursorPos < bufferSize) {
                        barIndex = frames[0][cursorPos];
                    }
                }
            }
        } else {
            // Once the clock drops below zero it is clamped to 0, and every waiting entry is
            // removed, from index infoIndex - 1 down to 0.
            animTick = 0;
            for (int index = infoIndex - 1; index >= 0; --index) {
                removeWaitingAt(index);
            }
        }
        for (int index = 0; index < 6; ++index) {
            if (actors[index].moving) actors[index].move();
        }

        // clickCount is decremented only when both boost values are positive, so boostTime falls
        // by one every chainLength calls. For example, with chainLength 3 it drops once per three
        // calls.
        if (boostTime > 0 && chainLength > 0 && (--clickCount)==0) {
            --boostTime;
            clickCount = chainLength;
        }
        boolean allWaiting = false;
        // The level ends only when the clock is at or below zero and all six actors are in state
        // 0.
        if (animTick <= 0) {
            allWaiting = true;
            for (int index = 0; index < 6; ++index) {
                if (actors[index].state != 0) {
                    allWaiting = false;
                    break;
                }
            }
        }
        if (allWaiting) {
            // bonusScore rises by 50 per call until it reaches 2000, which takes 40 calls from 0.
            // Only then is money paid, if the score reaches burstCount, and the totals are added
            // before finishLevel.
            if (bonusScore < 2000){
                bonusScore += 50;
            } else {
                if (score >= burstCount) addMoney(score);
                BaseCanvas.totalScore += bonusScore2;
                BaseCanvas.totalTime += bonusTime;
                BaseCanvas.totalCoins += bonusCoins;
                finishLevel();
            }
        }
    }

    /** Управление в меню выбора: перелистывание, подтверждение и возврат. */
    protected final void handleMenuNav() {
        // blinkCounter cycles through 0 to 13 and sets dirty bit 4 at 12 and on the wrap, so the
        // blinking part redraws twice per 14-call cycle.
        if (++blinkCounter >= 14) {
            blinkCounter = 0;
            dirtyParts |= 4;
        } else if (blinkCounter == 12) {
            dirtyParts |= 4;
        }
        // Fire or command 21 confirms only while active. Otherwise command 22 goes back to screen
        // 4, and left or right steps maxCount through 0 to 39 with wrap; for example, left from 0
        // gives 39.
        if (!isKeyPressed(KEY_FIRE) && !isCommandPressed(21) || !active) {
            if (!isCommandPressed(22)) {
                if (isKeyPressed(KEY_LEFT)) {
                    if (maxCount != 0) {
                        --maxCount;
                    } else {
                        maxCount = 39;
                    }
                    setLabelIndex(maxCount);
                    // The two directions shift the three visible slots in opposite orders, and the
                    // colour update targets the slot that was just brought in.
                    shiftSlot(1, 2);
                    shiftSlot(0, 1);
                    updateColor(0);
                } else if (!isKeyPressed(KEY_RIGHT)) {
                    return;
                } else {
                    if (maxCount == 39) {
                        maxCount = 0;
                    } else {
                        ++maxCount;
                    }
                    setLabelIndex(maxCount);
                    shiftSlot(1, 0);
                    shiftSlot(2, 1);
                    updateColor(2);
                }
                dirtyParts |= 4;
                // active is kept as the opposite of highlighted[1]. When it changes, the soft key
                // label is created or dropped and dirty bit 8 requests a redraw.
                if (active == highlighted[1]) {
                    active = !highlighted[1];
                    if (active) {
                        softKeyLabel = createSoftKeyLabel();
                    } else {
                        softKeyLabel = null;
                    }
                    dirtyParts |= 8;
                }
            } else {
                releaseMenuImages();
                setScreen(4);
            }
        } else {
            // Confirming stores the menu position as the selected level before switching to screen
            // 9.
            unloadScreen(4);
            selectedLevel = maxCount;
            releaseMenuImages();
            setScreen(9);
        }
    }

    /** Управление в магазине: выбор позиции, покупка и просмотр описания. */
    protected final void handleShopKeys() {
        // menuState 2 is the info view, where fire closes it and returns to state 0. State 1, set
        // when scrolling starts, ignores keys here. State 0 handles browsing and buying.
        if (menuState != 2) {
            if (menuState != 1) {
                if (isCommandPressed(21)) {
                    leaveMenu();
                    setScreen(19);
                }
                if (isKeyPressed(KEY_FIRE)) {
                    int price = getPrice(this.itemCursor);
                    // A purchase needs the item not blocked, not owned, affordable and allowed by
                    // canBuy. The count grows only below its maximum, and cooldowns keeps the
                    // count from before the increment.
                    if (!isBlocked(this.itemCursor) && !isOwned(this.itemCursor) && getMoney(false) >= price && canBuy(this.itemCursor)) {
                        if (itemCounts[this.itemCursor] < maxCounts[this.itemCursor]) {
                            cooldowns[this.itemCursor] = itemCounts[this.itemCursor];
                            itemCounts[this.itemCursor]++;
                        }
                        addMoney(-price);
                        if (activePage == 1 && this.itemCursor == 7 && itemCounts[7] == 0) {
                            setFlag(1, true);
                        }
                    }
                    // Once the item under the cursor is owned, the info view is hidden and the
                    // method returns.
                    if (isOwned(this.itemCursor)) {
                        setInfoVisible(false);
                        return;
                    }
                } else {
                    if (isKeyPressed(KEY_RIGHT)) {
                        // focusSlot keeps the previous cursor while the cursor wraps from 11 to 0.
                        // The -6 offset and state 1 start the slide; the left key mirrors this
                        // with wrap from 0 to 11 and offset 6.
                        focusSlot = this.itemCursor;
                        if (this.itemCursor >= 11) {
                            this.itemCursor = 0;
                        } else {
                            this.itemCursor++;
                        }
                        this.anchorY = -6;
                        setMenuState(1);
                        return;
                    }
                    if (!isKeyPressed(KEY_LEFT)) {
                        if (isKeyPressed(KEY_SOFT_LEFT)) {
                            onSoftLeft();
                            return;
                        }
                        if (isKeyPressed(KEY_SOFT_RIGHT)) {
                            onSoftRight();
                            return;
                        }
                    } else {
                        focusSlot = this.itemCursor;
                        if (this.itemCursor <= 0) {
                            this.itemCursor = 11;
                        } else {
                            this.itemCursor--;
                        }
                        this.anchorY = 6;
                        setMenuState(1);
                    }
                }
            }
        } else {
            if (isKeyPressed(KEY_FIRE)) {
                setInfoVisible(false);
                softKeyLabel = createSoftKeyLabel();
                setMenuState(0);
                return;
            }
            if (isKeyPressed(KEY_SOFT_LEFT)) {
                onSoftLeft();
                return;
            }
            if (isKeyPressed(KEY_SOFT_RIGHT)) {
                onSoftRight();
                return;
            }
        }
    }
}
