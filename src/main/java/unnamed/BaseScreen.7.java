/*
 * Drives a menu screen that moves a pointer between cells, tracks per-slot item progress, awards
 * achievements and paints its frame into an off-screen image. Cell ids go through enqueue into a
 * bounded queue, and processQueue takes them one at a time. For each one it builds a polyline
 * path, detouring around the lower half of frame 10 when option 10 is on, and resamples it into
 * evenly spaced pointer positions. layoutMenu and setMode set up a five-row carousel layout that
 * advanceStep slides one step per call while menuState is 1. Slot progress is stored in gridCounts
 * by markSlot and read back into itemCounts by refreshSlots; setPage(-1) must run first because it
 * allocates the per-slot arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable {

    private static final int PANEL_MARGIN;
    private static final int ITEM11_START;
    protected static Image backgroundImage;
    protected static int[] anchorPoints;

    private static int[] levelThresholds;

    private static int[][] iconIndices;
    private static int[][] cellGrid;
    private static char[] labelChars;
    private static int[][] delays;
    private static int[] bonusTable;

    int[] colorBuffer;
    boolean[] highlighted;
    private static final int ITEM1_START;
    private static final int ITEM7_START;
    private static final int ITEM5_START;
    private static final int ITEM4_START;
    protected static Image cursorImage;
    protected static int padding = 15;
    protected static Image frameSheet;
    protected static Image awardsImage;
    private static int activeCount;

    /**
     * Carousel geometry as five rows of four ints. defaultLayout holds the resting values;
     * currentLayout is the animated copy that setMode(1) resets from it and advanceStep changes.
     */
    private static int[][] defaultLayout = new int[5][4];
    private static int[][] currentLayout = new int[5][4];
    private int menuState;
    private int anchorY;
    /**
     * Two banks of slot entries, chosen in markSlot by whether the id is below 20. Each entry
     * holds a cell id plus one, so 0 marks an empty entry and ends a scan in refreshSlots.
     */
    protected int gridCounts[][] = new int[2][ITEM_SLOTS];
    protected char[] charBuffer;
    protected Image backBuffer;
    private int[] lineOffsets;
    private int[][] frameIndexTable;
    private int[][] slotTable;
    /**
     * Read index into cellStates. processQueue takes the entry here and resets both this and
     * moveCount to 0 once it catches up.
     */
    private int flashTimer;
    private int currentId;
    private int maxCount;
    /**
     * Number of entries written to cellStates; enqueue keeps it below 34.
     */
    private int moveCount;
    /**
     * Pending cell ids; processQueue overwrites each consumed entry with -1.
     */
    private int[] cellStates;
    private int pageOffset;
    private int activePage;
    /**
     * Two flags per cell id. enqueue sets the first free flag for each accepted id and ignores the
     * id once both are set, so while the flags stay set an id enters the queue at most twice.
     */
    private boolean[][] cellLocks;
    private int[] indexes;
    private int[] maxCounts;
    private boolean active;
    private int contentTop;
    private int[] angles;
    /**
     * Cumulative path length at each point of the current path, in the same 12-bit fixed point as
     * heights and angles, which hold each point's x and y.
     */
    private int[] colorSteps;
    private int delayCount;
    private int pendingCount;
    private int[] heights;
    private boolean hidden;
    /**
     * For each path segment, the sample index at which the pointer reaches it, plus one extra
     * entry holding the last sample index.
     */
    private int[] intervals;
    private int pointerMoving;
    private int[] itemLabelIds;
    /**
     * Resampled pointer positions, one {x, y} pair per animation step, built by processQueue.
     */
    private int[][] jumpMap;
    private int frameCounter;
    private int[] itemCounts;
    private int[] moveSpeeds;
    private int itemCursor;
    /**
     * Per-slot position that markSlot writes into; -1 leaves that slot untouched.
     */
    private int[] cooldowns = new int[12];
    private int[] layoutBounds;
    private int frameIndexLimit;
    private int frameIndex;
    private int infoIndex;
    private int lastAction;
    /**
     * How many times in a row the same nonzero action has repeated, capped at 3. It is also the
     * column read from cellGrid and bonusTable, so their rows need at least four entries.
     */
    private int autoPlay;
    private boolean[] achieved;
    private boolean pausedForPopup;
    private int bestScore;
    private int bonusScore;
    private int baseSpeed;
    private int bonusOffset;
    private int bonusScore2;
    private int bonusTime;

    /**
     * Takes the next queued cell id and starts the pointer moving to it. An empty queue marks the
     * pointer idle. An id equal to the current one leaves the pointer where it is and runs
     * handleCommand instead. enqueue calls this only while pointerMoving is 0.
     */
    private void processQueue() {
        int id = -1;
        if (flashTimer < moveCount) {
            id = cellStates[flashTimer];
            cellStates[flashTimer] = -1;
            flashTimer++;
            // Once every written entry has been read, the queue rewinds to the start so later
            // enqueues do not reach the capacity limit.
            if (flashTimer == moveCount) {
                moveCount = 0;
                flashTimer = 0;
            }
        }
        if (id != -1) {
            hidden = (currentId == id);
            if (!hidden) {
                int from = currentId;
                int[][] path;
                // With option 10 on, a straight line could cross the lower half of frame 10, so up
                // to two corner waypoints are inserted to go around it.
                if (hasOption(10)) {
                    int count = 0;
                    int[][] pathBuf = new int[3][2];
                    pathBuf[0] = getPointerPos(from);
                    int[] target = getPointerPos(id);
                    int[] origin = getFramePos(10);
                    int[] size = getFrameSize(10);
                    // Four points just outside the lower half of frame 10: the two ends of its
                    // middle line and its two bottom corners, each pushed 3 pixels outward.
                    int[][] corners = {
                        {
                            origin[0] - 3, origin[1] + (size[1] >> 1) - 3
                        }, {
                            origin[0] + size[0] + 3, origin[1] + (size[1] >> 1) - 3
                        }, {
                            origin[0] - 3, origin[1] + size[1] + 3
                        }, {
                            origin[0] + size[0] + 3, origin[1] + size[1] + 3
                        }
                    };
                    int x0 = origin[0] + 2;
                    int x1 = origin[0] + size[0] - 2;
                    int y0 = origin[1] + (size[1] >> 1) + 2;
                    int y1 = origin[1] + size[1] - 2;
                    // collisionMask classifies a point against the inner rectangle x0..x1, y0..y1.
                    // Pointer positions are tested at an offset of 12 across and getAnchorW()
                    // down. When the start and target masks share no bit a detour is needed;
                    // otherwise count stays 0 and the path is just start and target.
                    if ((collisionMask(pathBuf[0][0] + 12, pathBuf[0][1] + getAnchorW(), x0, x1, y1, y0)
                            & collisionMask(target[0] + 12, target[1] + getAnchorW(), x0, x1, y1, y0)) == 0) {
                        int cornerIdx = 0;
                        int found = 0;
                        // Looks for one corner whose mask shares a bit with both start and target.
                        // That corner becomes the single waypoint, converted back to pointer
                        // coordinates by subtracting 14 across and getAnchorW() down.
                        for (int k = 0; k < corners.length; k++) {
                            if ((collisionMask(pathBuf[0][0] + 12, pathBuf[0][1] + getAnchorW(), x0, x1, y1, y0)
                                    & collisionMask(corners[k][0], corners[k][1], x0, x1, y1, y0)) != 0) {
                                if ((collisionMask(corners[k][0], corners[k][1], x0, x1, y1, y0)
                                        & collisionMask(target[0] + 12, target[1] + getAnchorW(), x0, x1, y1, y0)) != 0) {
                                    found = 1;
                                    cornerIdx = k;
                                    pathBuf[1][0] = corners[k][0] - 18 + 3 + 1;
                                    pathBuf[1][1] = corners[k][1] - getAnchorW();
                                    count = 0 + 1;
                                    break;
                                }
                                // Remembers the last corner reachable from the start, even when it
                                // does not reach the target, as the first leg of a two-corner
                                // detour.
                                cornerIdx = k;
                            }
                        }
                        // When no single corner works, the remembered corner is used, followed by
                        // a second corner on the same vertical or horizontal line that links it to
                        // the target. If no second corner qualifies, the path keeps only the one
                        // waypoint.
                        if (found == 0) {
                            count++;
                            pathBuf[count][0] = corners[cornerIdx][0] - 18 + 3 + 1;
                            pathBuf[count][1] = corners[cornerIdx][1] - getAnchorW();
                            for (int k = 0; k < corners.length; k++) {
                                if (k != cornerIdx && (collisionMask(pathBuf[count][0] + 12, pathBuf[count][1] + getAnchorW(), x0, x1, y1, y0)
                                        & collisionMask(corners[k][0], corners[k][1], x0, x1, y1, y0)) != 0 && (collisionMask(corners[k][0],
                                        corners[k][1], x0, x1, y1, y0)
                                        & collisionMask(target[0] + 12, target[1] + getAnchorW(), x0, x1, y1, y0)) != 0
                                        && (corners[k][0] == corners[cornerIdx][0] || corners[k][1] == corners[cornerIdx][1])) {
                                    count++;
                                    pathBuf[count][0] = corners[k][0] - 18 + 3 + 1;
                                    pathBuf[count][1] = corners[k][1] - getAnchorW();
                                    break;
                                }
                            }
                        }
                    }
                    // After this increment, count is the number of points before the target: 1
                    // with no detour, 2 or 3 with one or two waypoints. The path is therefore
                    // start, then waypoints, then target.
                    int j = 0;
                    count++;
                    path = new int[count + 1][];
                    for (; j < count; j++) {
                        path[j] = pathBuf[j];
                    }
                    path[j] = target;
                } else {
                    int[] from1 = getPointerPos(from);
                    int[] to1 = getPointerPos(id);
                    path = new int[][]{
                        from1, to1
                    };
                }
                int n = 0;
                int length = path.length;
                heights = new int[length];
                angles = new int[length];
                colorSteps = new int[length];
                for (; n < length; n++) {
                    // Points are shifted into 12-bit fixed point so that segment lengths and
                    // interpolation keep sub-pixel precision.
                    heights[n] = path[n][0] << 12;
                    angles[n] = path[n][1] << 12;
                    if (n > 0) {
                        int dx = heights[n] - heights[n - 1];
                        int dy = angles[n] - angles[n - 1];
                        int sumSq = GameFont.fixedMul(dx, dx) + GameFont.fixedMul(dy, dy);
                        // Fixed-point square root by Newton iteration
                        int root = sumSq + 4096 >> 1;
                        int iter = 0;
                        while (iter < 8) {
                            iter++;
                            root = root + GameFont.fixedDiv(sumSq, root) >> 1;
                        }
                        colorSteps[n] = root + colorSteps[n - 1];
                    }
                }
                // Pointer distance per sample. Reading fixedMul and fixedDiv as a 12-bit
                // fixed-point product and quotient, this is 4 + 0.8 × level pixels, so level 5
                // gives 8 pixels per step.
                int step = 16384 + GameFont.fixedDiv(GameFont.fixedMul(GameFont.fixedMul(20 << 12, getLevel(0) << 12), 16384), 100 << 12);
                int index = 0;
                // Number of evenly spaced samples along the path; a path shorter than one step
                // yields none.
                int total = GameFont.fixedDiv(colorSteps[length - 1], step) >> 12;
                int[][] samples = new int[total][2];
                delayCount = 0;
                intervals[0] = 0;
                int pos = 0;
                int seg = 0;
                for (; index < total; index++) {
                    // delayCount holds the segment of the previous sample, so a change means a new
                    // segment starts at this sample, and its index is recorded in intervals.
                    if (delayCount != seg) {
                        seg++;
                        intervals[seg] = index;
                    }
                    int[] sample = new int[2];
                    int lastStep = colorSteps[colorSteps.length - 1];
                    if (pos < lastStep) {
                        int wrapped;
                        if (pos >= 0) {
                            if (pos >= lastStep) {
                                wrapped = pos % lastStep;
                            } else {
                                wrapped = pos;
                            }
                        } else {
                            wrapped = (pos % lastStep + lastStep) % lastStep;
                        }
                        int lo = 1;
                        int[] steps = colorSteps;
                        int hi = steps.length;
                        int mid;
                        // Binary search over the cumulative lengths for the segment containing
                        // wrapped. For steps {0, 10, 25} and wrapped 12, mid starts at 2 and stays
                        // 2, selecting segment 1 (10 to 25). For wrapped 5 it ends at mid 1,
                        // selecting segment 0.
                        for (mid = hi + 1 >> 1; lo < mid; mid = lo + mid >> 1) {
                            if (steps[mid - 1] >= wrapped) {
                                if (steps[mid - 1] <= wrapped) {
                                    lo = mid;
                                }
                            } else {
                                lo = mid;
                                mid = hi;
                            }
                            hi = mid;
                        }
                        delayCount = mid - 1;
                        int seg0 = delayCount;
                        int seg1 = seg0 + 1;
                        // Fraction of the way along the segment. In the example above it is (12 −
                        // 10) / (25 − 10), so the sample lies two fifteenths of the way from point
                        // 1 toward point 2.
                        int frac = GameFont.fixedDiv(wrapped - colorSteps[seg0], colorSteps[seg1] - colorSteps[seg0]);
                        int x = heights[seg0] + GameFont.fixedMul(heights[seg1] - heights[seg0], frac) >> 12;
                        int y = angles[seg0] + GameFont.fixedMul(angles[seg1] - angles[seg0], frac) >> 12;
                        sample[0] = x;
                        sample[1] = y;
                    } else {
                        sample[1] = -1;
                        sample[0] = -1;
                    }
                    samples[index] = sample;
                    pos += step;
                    if (index == total - 1) {
                        intervals[seg + 1] = index;
                    }
                }
                // Publishes the new animation and marks the pointer busy; frameCounter restarts
                // from the first sample.
                jumpMap = samples;
                currentId = id;
                pointerMoving = 1;
                frameCounter = 0;
                return;
            }
            handleCommand(currentId);
            return;
        }
        pointerMoving = 0;
    }

    /**
     * Resets paging and the item cursor, then lays out the carousel. A fresh layout enters state 2
     * only for option 1 after a resume. A reset keeps state 2 if already in it and otherwise
     * returns to 0. State 2 drops screenImage instead of loading it, and shows the fixed result
     * label.
     */
    public final void layoutMenu(int option, boolean reset) {
        pageOffset = 0;
        itemCursor = 0;
        int state;
        if (!reset) {
            if (option == 1 && PizzaGame.resumedFlag) {
                state = 2;
            } else {
                state = 0;
            }
        } else {
            state = menuState;
            if (state != 2) {
                state = 0;
            }
        }
        if (state != 2) {
            screenImage = loadImage();
        } else {
            screenImage = null;
        }
        // Five rows: two off the left edge, a larger centre row raised by 9 pixels, and two off
        // the right edge. With screenWidth 240, halfW is 99 and the x arguments are −183, −42, 94,
        // 240 and 381.
        int halfW = screenWidth - 42 >> 1;
        int y = (screenHeight >> 1) - 42 + 3;
        setTableRow(0, -42 - halfW - 42, y, 42, 42);
        setTableRow(1, -42, y, 42, 42);
        int rowY = y;
        setTableRow(2, screenWidth - 51 >> 1, rowY - 9, 51, 51);
        setTableRow(3, screenWidth, rowY, 42, 42);
        setTableRow(4, screenWidth + 42 + halfW, rowY, 42, 42);
        setBox(screenHeight - getHeight() - 45, screenWidth);
        drawFrame();
        if (!reset) {
            // Each slot's shown index is one past its owned count, but never beyond the slot's
            // maximum.
            for (int index = 0; index < itemCounts.length; index++) {
                if (itemCounts[index] >= maxCounts[index]) {
                    indexes[index] = itemCounts[index];
                } else {
                    indexes[index] = itemCounts[index] + 1;
                }
            }
        }
        boolean flag;
        if (state == 2) {
            flag = true;
        } else {
            flag = false;
        }
        showItemLabel(flag);
        setMode(state);
    }

    /**
     * Prepares the screen for current progress. maxCount is totalCount capped at 39, and colours
     * are computed for the level before it, the level itself and the level after. The centre row
     * and box are then laid out, and the back buffer, frame, image and data are prepared.
     */
    public final void initScreen() {
        maxCount = Math.min(totalCount, 39);
        updateColor(0);
        updateColor(1);
        updateColor(2);
        active = true;
        resetCursor();
        int y = (screenHeight >> 1) - 42 + 3 - 9;
        setTableRow(2, screenWidth - 51 >> 1, y, 51, 51);
        setBox(screenHeight - getHeight() - 45, screenWidth);
        charBuffer = getText(65667);
        // Vertical middle of the content area, below a 15-pixel header and above a 3-pixel bottom
        // margin.
        contentTop = layoutBounds[1] + 15 + (layoutBounds[3] - 15 - 3 >> 1);
        setLabelIndex(maxCount);
        ensureBackBuffer();
        drawFrame();
        screenImage = loadImage();
        screenData = loadData();
    }

    /**
     * Scores one action and rewards repeats. Repeating the same nonzero action raises autoPlay, up
     * to 3; any other action resets it to 0 and becomes the new last action.
     */
    public void handleAction(int action, int value) {
        if (this.lastAction == action && this.lastAction != 0) {
            if (autoPlay < 3) {
                autoPlay++;
            }
        } else {
            autoPlay = 0;
            this.lastAction = action;
        }
        // Three repeats after everything is done unlock the achievement tied to action 2, 1 or 3.
        if (autoPlay == 3 && doneCount == totalCount) {
            if (action == 2 && !achieved[0]) {
                showAchievement(0);
            } else if (action == 1 && !achieved[2]) {
                showAchievement(2);
            } else if (action == 3 && !achieved[1]) {
                showAchievement(1);
            }
        }
        playEffect(value, cellGrid[action][autoPlay]);
        addScore(cellGrid[action][autoPlay]);
        // Action 2 also adds the bonus offset and moves baseSpeed by at most one level per call.
        // It goes up when bonusScore passes the current threshold (capped at 6) and down when it
        // falls below the previous threshold. bonusOffset then becomes the gap between the new
        // threshold and the first one.
        if (action == 2) {
            addScore(bonusOffset);
            bonusScore += bonusTable[autoPlay];
            if (doneCount == totalCount && bonusScore >= 115 && !achieved[3]) {
                showAchievement(3);
            }
            if (bonusScore > levelThresholds[baseSpeed] && baseSpeed < 6) {
                baseSpeed++;
                bonusOffset = levelThresholds[baseSpeed] - levelThresholds[0];
            }
            if (baseSpeed > 0 && bonusScore <= levelThresholds[baseSpeed - 1] - 1) {
                baseSpeed--;
                bonusOffset = levelThresholds[baseSpeed] - levelThresholds[0];
            }
        }
    }

    /**
     * Converts the 1-based choice to an index, then scores it from iconIndices at that choice's
     * level and plays the matching effect.
     */
    public void handleChoice(int choice, int sound) {
        choice--;
        if (doneCount == totalCount) {
            // After completion, zero-based choices 5 and 6 count toward the tallyB milestones 25,
            // 50 and 100; every other choice counts toward the tallyA milestones 100, 200 and 500.
            // The checks use equality, so a milestone fires only on the call that lands exactly on
            // it.
            if (choice != 6 && choice != 5) {
                bonusTime++;
                if (tallyA + bonusTime == 100 && !achieved[5]) {
                    showAchievement(5);
                } else if (tallyA + bonusTime == 200 && !achieved[9]) {
                    showAchievement(9);
                } else if (tallyA + bonusTime == 500 && !achieved[10]) {
                    showAchievement(10);
                }
            } else {
                bonusScore2++;
                if (tallyB + bonusScore2 == 25 && !achieved[4]) {
                    showAchievement(4);
                } else if (tallyB + bonusScore2 == 50 && !achieved[11]) {
                    showAchievement(11);
                } else if (tallyB + bonusScore2 == 100 && !achieved[12]) {
                    showAchievement(12);
                }
            }
        }
        addScore(iconIndices[choice][getLevelB(choice)]);
        playEffect(sound, iconIndices[choice][getLevelB(choice)]);
    }

    /**
     * Records the achievement as unlocked and as the latest one, shows its popup and sets
     * pausedForPopup. The groups 4/11/12, 5/9/10 and 6/7/8 each share one text, with a single line
     * giving that achievement's count. Any other achievement uses text achievement + 99 and no
     * extra line.
     */
    public void showAchievement(int achievement) {
        achieved[achievement] = true;
        bestScore = achievement;
        char[][] lines = null;
        int iconId;
        switch (achievement) {
            case 4:
            case 11:
            case 12:
                lines = new char[1][];
                iconId = 103;
                if (achievement != 4) {
                    if (achievement == 11) {
                        lines[0] = "50".toCharArray();
                        break;
                    }
                    lines[0] = "100".toCharArray();
                    break;
                }
                lines[0] = "25".toCharArray();
                break;

            case 5:
            case 9:
            case 10:
                lines = new char[1][];
                iconId = 104;
                if (achievement != 5) {
                    if (achievement != 9) {
                        lines[0] = "500".toCharArray();
                        break;
                    }
                    lines[0] = "200".toCharArray();
                    break;
                }
                lines[0] = "100".toCharArray();
                break;

            case 6:
            case 7:
            case 8:
                iconId = 105;
                lines = new char[1][];
                if (achievement != 6) {
                    if (achievement == 7) {
                        lines[0] = "250".toCharArray();
                        break;
                    }
                    lines[0] = "400".toCharArray();
                    break;
                }
                lines[0] = "100".toCharArray();
                break;

            default:
                iconId = achievement + 99;
                break;
        }
        showText(getText(iconId), 94, 54 - (getPanel().getTopMargin() << 1), 1, lines, false);
        pausedForPopup = true;
    }

    /**
     * Picks the colour and highlight for one of three level markers. Slot 0 is the level before
     * maxCount, slot 1 is maxCount and slot 2 is the level after, wrapping within 0 to 39.
     */
    private void updateColor(int slot) {
        int level;
        if (slot != 0) {
            if (slot == 2) {
                if (maxCount == 39) {
                    level = 0;
                } else {
                    level = maxCount + 1;
                }
            } else {
                level = maxCount;
            }
        } else if (maxCount != 0) {
            level = maxCount - 1;
        } else {
            level = 39;
        }
        int[] colors = colorBuffer;
        int color;
        // Colours alternate every five levels, with a different pair from level 20 upward. Level 7
        // gives 7 / 5 = 1, which is odd, so it takes the second colour of the lower pair.
        if (level >= 20) {
            if ((level / 5 & 1) == 0) {
                color = 436733445;
            } else {
                color = 437061125;
            }
        } else if ((level / 5 & 1) != 0) {
            color = 336397829;
        } else {
            color = 336070149;
        }
        colors[slot] = color;
        // Levels beyond totalCount are marked as highlighted.
        if (level <= totalCount) {
            highlighted[slot] = false;
        } else {
            highlighted[slot] = true;
        }
    }

    /**
     * Queues a cell id for the pointer and starts processing if the pointer is idle.
     */
    public final void enqueue(int id) {
        if (!cellLocks[id][0] || !cellLocks[id][1]) {
            // Near the 34-entry capacity, the unread entries are shifted to the front. If nothing
            // has been read yet there is no room, and the id is dropped without setting a flag.
            if (moveCount + 1 >= 34) {
                if (flashTimer != 0) {
                    for (int k = 0; k < moveCount - flashTimer; k++) {
                        cellStates[k] = cellStates[flashTimer + k];
                        cellStates[flashTimer + k] = -1;
                    }
                    moveCount -= flashTimer;
                    flashTimer = 0;
                    cellStates[moveCount] = id;
                    if (!cellLocks[id][0]) {
                        cellLocks[id][0] = true;
                    } else {
                        cellLocks[id][1] = true;
                    }
                    moveCount++;
                }
            } else {
                cellStates[moveCount] = id;
                moveCount++;
                if (cellLocks[id][0]) {
                    cellLocks[id][1] = true;
                } else {
                    cellLocks[id][0] = true;
                }
            }
            if (pointerMoving == 0) {
                processQueue();
            }
        }
    }

    /**
     * Recomputes each slot's owned count from the active page's bank. It scans the slot's entries
     * in order until an empty one. It keeps the last position whose stored id is below doneCount,
     * or equal to it when includeCurrent is set. A slot with no such entry keeps its old count,
     * and nothing happens while no page is active.
     */
    public final void refreshSlots(boolean includeCurrent) {
        if (activePage != -1) {
            for (int slot = 0; slot < 12; slot++) {
                int best = -1;
                for (int j = 0; j < maxCounts[slot]; j++) {
                    int value = gridCounts[activePage][lineOffsets[slot] + j] - 1;
                    if (value == -1) {
                        break;
                    }
                    if (value >= doneCount) {
                        if (value == doneCount && includeCurrent) {
                            best = j;
                        }
                    } else {
                        best = j;
                    }
                }
                if (best >= 0) {
                    itemCounts[slot] = best + 1;
                }
            }
        }
    }

    /**
     * Stores id + 1 into the chosen bank at each slot's cooldown position. Ids below 20 use bank
     * 0, so id 25 writes 26 into bank 1.
     */
    protected final void markSlot(int id) {
        int bank;
        if (id < 20) {
            bank = 0;
        } else {
            bank = 1;
        }
        for (int k = 0; k < 12; k++) {
            if (cooldowns[k] != -1) {
                gridCounts[bank][lineOffsets[k] + cooldowns[k]] = id + 1;
            }
        }
    }

    /**
     * Advances the carousel slide by one step while menuState is 1. Every row moves by anchorY.
     * The centre row shrinks by 3 per step toward row 3's resting size, and the incoming row grows
     * toward the centre size; each snaps to its target once within 3. The incoming row is then
     * centred in the space between its neighbours. When frameIndex reaches frameIndexLimit, the
     * slide ends, the item label is shown and the mode returns to 0.
     */
    public final void advanceStep() {
        if (menuState == 1) {
            if (frameIndex < frameIndexLimit) {
                frameIndex++;
                for (int idx = 0; idx <= 4; idx++) {
                    currentLayout[idx][0] += anchorY;
                }
                if (currentLayout[2][2] <= defaultLayout[3][2] + 3) {
                    currentLayout[2][2] = defaultLayout[3][2];
                    currentLayout[2][3] = defaultLayout[3][3];
                    currentLayout[2][1] = defaultLayout[3][1];
                } else {
                    currentLayout[2][2] -= 3;
                    currentLayout[2][3] -= 3;
                    currentLayout[2][1] += 3;
                }
                int row;
                // A non-positive shift slides rows leftward, so the row on the right (row 3)
                // becomes the new centre; otherwise the left one (row 1) does.
                if (anchorY <= 0) {
                    row = 3;
                } else {
                    row = 1;
                }
                if (currentLayout[row][2] + 3 >= defaultLayout[2][2]) {
                    currentLayout[row][2] = defaultLayout[2][2];
                    currentLayout[row][3] = defaultLayout[2][3];
                    currentLayout[row][1] = defaultLayout[2][1];
                    currentLayout[row][0] = defaultLayout[2][0];
                } else {
                    currentLayout[row][2] += 3;
                    currentLayout[row][3] += 3;
                    currentLayout[row][1] -= 3;
                }
                int prev = row - 1;
                int gap = Math.abs(currentLayout[prev][0] - currentLayout[row + 1][0]) - (currentLayout[prev][2] + currentLayout[row][2]) >> 1;
                currentLayout[row][0] = currentLayout[prev][0] + currentLayout[prev][2] + gap;
                return;
            }
            showItemLabel(false);
            setMode(0);
        }
    }

    /**
     * Mode 1 starts a slide from the resting layout. The step limit assumes 6 pixels of travel per
     * step across the gap between rows 2 and 3: a 146-pixel gap between their x values gives 146 /
     * 6 − 1 = 23.
     */
    private void setMode(int mode) {
        if (mode == 1) {
            for (int col = 0; col <= 3; col++) {
                for (int row = 0; row <= 4; row++) {
                    currentLayout[row][col] = defaultLayout[row][col];
                }
            }
        }
        frameIndex = 0;
        frameIndexLimit = (defaultLayout[3][0] - defaultLayout[2][0]) / 6 - 1;
        menuState = mode;
    }

    /**
     * Starts the first waiting entry whose bits 4 to 6 equal id, then removes it from the waiting
     * list while keeping the rest in order.
     */
    public void releaseWaiting(int id) {
        for (int idx = 0; idx < infoIndex; idx++) {
            int bits = (moveSpeeds[idx] & 112) >> 4;
            if (bits == id) {
                initActor(bits, moveSpeeds[idx]);
                removeWaitingAt(idx);
                break;
            }
        }
    }

    public final void clearSlots() {
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < ITEM_SLOTS; col++) {
                gridCounts[row][col] = 0;
            }
        }
    }

    public final void resetSlots() {
        for (int i = 0; i < 12; i++) {
            int[] items = itemCounts;
            indexes[i] = 0;
            items[i] = 0;
        }
    }

    private void removeWaitingAt(int index) {
        for (; index + 1 < infoIndex; index++) {
            moveSpeeds[index] = moveSpeeds[index + 1];
        }
        infoIndex--;
    }

    /**
     * Page -1 allocates the 12-entry slot arrays and must run before any other page is set. Any
     * other page clears the counts and fixes how many entries each slot holds, with page 0 using
     * one table and every other page another.
     */
    public final void setPage(int page) {
        activePage = page;
        if (page != -1) {
            resetSlots();
            if (activePage == 0) {
                maxCounts[0] = 2;
                maxCounts[1] = 2;
                maxCounts[2] = 2;
                maxCounts[3] = 3;
                maxCounts[4] = 2;
                maxCounts[5] = 2;
                maxCounts[6] = 1;
                maxCounts[7] = 1;
                maxCounts[8] = 1;
                maxCounts[9] = 1;
                maxCounts[10] = 1;
                maxCounts[11] = 1;
                return;
            }
            maxCounts[0] = 2;
            maxCounts[1] = 2;
            maxCounts[2] = 3;
            maxCounts[3] = 3;
            maxCounts[4] = 2;
            maxCounts[5] = 2;
            maxCounts[6] = 1;
            maxCounts[7] = 3;
            maxCounts[8] = 1;
            maxCounts[9] = 2;
            maxCounts[10] = 1;
            maxCounts[11] = 1;
            return;
        }
        itemCounts = new int[12];
        indexes = new int[12];
        maxCounts = new int[12];
    }

    /**
     * Flag 10 is set from level 5 and never cleared here. On pages other than 0, flag 1 follows
     * whether slot 7 has any items; on page 0 it is only ever switched on, from level 10.
     */
    public final void updateSound(int level) {
        if (level >= 5) {
            setFlag(10, true);
        }
        if (activePage != 0) {
            if (itemCounts[7] == 0) {
                setFlag(1, false);
                return;
            }
        } else if (level < 10) {
            return;
        }
        setFlag(1, true);
    }

    /**
     * Shows the label for the item under the cursor, or a fixed text when showResult is set. A
     * disabled item shows its frame label at the current index minus one. The exception is slot 7
     * on page 0 with no items, which uses the index itself.
     */
    private void showItemLabel(boolean showResult) {
        int iconId;
        if (!showResult) {
            if (!isItemEnabled(itemCursor)) {
                if (activePage == 0 && itemCursor == 7 && itemCounts[7] == 0) {
                    iconId = frameIndexTable[itemCursor][indexes[itemCursor]];
                } else {
                    iconId = frameIndexTable[itemCursor][indexes[itemCursor] - 1];
                }
            } else {
                iconId = itemLabelIds[itemCursor];
            }
        } else {
            iconId = 131237;
        }
        int textX = layoutBounds[2] - 6;
        int textY = layoutBounds[3] - padding - 2 - 3;
        showText(getText(iconId), textX, textY, 1, null, true);
    }

    /**
     * Paints the background and a frame built from cursorImage pieces into the back buffer,
     * creating the buffer if needed. The frame has 18-pixel left caps, 45-pixel right caps and
     * middle pieces tiled every 18 pixels. These appear both in a 15-pixel strip at the top and in
     * a 45-pixel band at the top given by layoutBounds.
     */
    protected final void drawFrame() {
        if (backBuffer == null) {
            ensureBackBuffer();
        }
        Graphics graphics = backBuffer.getGraphics();
        drawTiledBackground(graphics);
        int left = layoutBounds[0];
        int top = layoutBounds[1];
        int right = left + layoutBounds[2] - 45;
        drawRegion(cursorImage, graphics, 84, 45, left, 0, 18, 15);
        drawRegion(cursorImage, graphics, 120, 45, right, 0, 45, 15);
        drawRegion(cursorImage, graphics, 84, 0, left, top, 18, 45);
        drawRegion(cursorImage, graphics, 120, 0, right, top, 45, 45);
        for (int x = left + 18; x < right; x += 18) {
            drawRegion(cursorImage, graphics, 102, 0, x, top, 18, 45);
            drawRegion(cursorImage, graphics, 111, 45, x, 0, 18, 15);
        }
    }

}
