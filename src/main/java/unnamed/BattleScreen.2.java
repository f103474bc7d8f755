/*
 * Runs one level of a board game: queued slot indices are turned, one at a time, into a walked
 * path for an item, and each arrival triggers a slot action. advanceQueue takes the next index
 * from the history queue. It builds waypoints from the current slot to that target, with a detour
 * past element 10's corners when that element exists, and samples them into per-frame points.
 * updateBoard steps through those points once per call while lockDepth is 1, then calls
 * applyAction, which calls advanceQueue again to chain the next move. tick counts frameTimer down,
 * releases scheduled events into the six animations and ends the level after enough idle ticks. In
 * tutorial mode, checkStep and updateBoard gate progress on tutorialStep and tutorialHint.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class BattleScreen extends BaseCanvas
implements
	Runnable,
	Animatable {
	private static final int TYPE_3_OFFSET;
	private static final int TYPE_7_OFFSET;
	private static final int TYPE_9_OFFSET;
	protected static int[] sceneIds;
	protected static int[] actionSlots;
	protected static Image handSheet;
	protected static Image iconGreen;
    protected static Image buttonSheet;
	protected static Image buttonImage;
	protected static int[] bonusIndices;
	private static int[] frameTable;
	private static int levelCount;
	private static int[][] scoreTable;
	private static int[][] costTable;
	private static char[] abbrevChars;
	private static int[][] cardTable;
	private static int tutorialHint;
	private static int frameCount;
	protected int cursorX;
	protected int cursorY;
	private int[][] layoutGrid;
	private int[][] grid;
	/**
	 * historyHead is the read position and historyCount the fill level of the history queue; both
	 * return to 0 once every entry has been read.
	 */
	private int historyCount;
	/**
	 * Holds a direction code from 0 to 3, set from the current path segment or from the target
	 * slot on arrival.
	 */
	private int maxHistory;
	private int[] history;
	/**
	 * Two-entry hand of held values, where 0 means an entry is empty; entry 0 is filled before
	 * entry 1.
	 */
	private int[] bonusCounts;
	private int cardState;
	private boolean[][] flagTable;
	private int[] expectedSlots;
	private boolean busy;
	private int[] levelLimits;
	private boolean active;
	/**
	 * pathX and pathY hold the waypoints shifted left by 12 bits, and pathDistance holds the
	 * cumulative length up to each waypoint.
	 */
	private int[] pathX;
	private boolean actionReady;
	private int comboCount;
	private boolean hintShown;
	/**
	 * First frame index of each path segment, so updateBoard knows when to recompute the
	 * direction.
	 */
	private int[] counters;
	private int[] bounds2;
	private int lastSegment;
	private int[][] cardGrid;
	private int[] pathDistance;
	private Menu[] animations;
	/**
	 * Row 0 holds the delay before each event and row 1 the value passed to the animation that
	 * event starts.
	 */
	private int[][] frameData;
	private boolean atWaypoint;
	private long frameTimer;
	private int[] pathY;
	/**
	 * Set to 1 while a path is being walked and to 0 when the queue is empty.
	 */
	private int lockDepth;
	private int[][] path;
	private int[] itemLevels;
	private int pathIndex;
	private int currentTarget;
	private int[] queuedEvents;
	private int historyHead;
	private int tutorialStep;
	private int eventIndex;
	private int eventCount;
	private int eventTotal;
	private int eventDelay;
	private int levelScore;
	private int loopCount;
	private int scoreGoal;
	private int extraScore;
	private boolean awardShowing;
	private int tickCount;
	private int redTotal;
	private int greenTotal;
	private int blueTotal;
	private int segmentLength;
	private int segmentLeft;
	public boolean arrowHidden;
	Menu activeRun;

    protected static void setFrameImage(Image image) {
        buttonImage = image;
    }

    protected static void setSpriteImage(Image image) {
        iconGreen = image;
    }

	public int getScore() {
		return levelScore;
	}

	public int getOriginY() {
		return cursorY;
	}

	public int getOriginX() {
		return cursorX;
	}

	public int getScoreGoal() {
		return scoreGoal;
	}

	public int getExtraScore() {
		return extraScore;
	}

	public int getTimeLeft() {
		return loopCount;
	}

	protected final int getCardState() {
		return cardState;
	}

	public int getGreenTotal() {
		return greenTotal;
	}

	public int getRedTotal() {
		return redTotal;
	}

	public int getBlueTotal() {
		return blueTotal;
	}

	public boolean isAwardShowing() {
		return awardShowing;
	}

	public final boolean isLevelDone() {
		return actionReady;
	}

	private boolean isFirstSlotEmpty() {
		if (bonusCounts[0] != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Gives 1 once levelScore reaches scoreGoal, including when the score exactly equals the goal,
	 * and 0 otherwise.
	 */
	public int getGoalState() {
		return levelScore >= scoreGoal ? 1 : 0;
	}

	private boolean isCurrentMode(int i) {
		if (getMode() != i) {
			return false;
		}
		return true;
	}

	final boolean isAtLevelLimit(int i) {
		if (itemLevels[i] != levelLimits[i]) {
			return false;
		}
		return true;
	}

	final boolean isIndexSynced(int i) {
		if (expectedSlots[i] == itemLevels[i]) {
			return true;
		}
		return false;
	}

	/**
	 * Maps i from 0 to 5 onto itemLevels[2] through itemLevels[7], so getSlot(0) reads
	 * itemLevels[2] and any i of 6 or more gives 0.
	 */
	final int getSlot(int i) {
		if (i < 6) {
			return itemLevels[i + 2];
		}
		return 0;
	}

	final int getIndex(int i) {
		// Indices 3, 4 and anything above 5 give 0. Other indices read itemLevels shifted by one.
		return i <= 5 && i != 3 && i != 4 ? itemLevels[i + 2 - 1] : 0;
	}

	/**
	 * Takes one queued slot index and either acts on it at once, when it equals currentTarget, or
	 * builds the frame path that updateBoard will walk to it.
	 */
	private void advanceQueue() {
		int i = -1;
		if (historyHead < historyCount) {
			i = history[historyHead];
			// The consumed entry is overwritten with -1, and -1 from the queue also means there is
			// nothing to do.
			history[historyHead] = -1;
			historyHead++;
			if (historyHead == historyCount) {
				historyCount = 0;
				historyHead = 0;
			}
		}
		if (i != -1) {
			atWaypoint = currentTarget == i;
			if (atWaypoint) {
				applyAction(currentTarget);
				return;
			}
			int from = currentTarget;
			int waypoints[][];
			if (hasElement(10)) {
				// Route around element 10 through its corners when the straight line may cross it
				int route[][] = new int[3][2];
				route[0] = getSlotPosition(from);
				int targetPos[] = getSlotPosition(i);
				int boxPos[] = getElementPosition(10);
				int boxSize[] = getElementSize(10);
				// Corners lie 7 pixels outside the element at its mid-height and at its bottom
				// edge. Example: position (100,50) and size (40,20) give (93,53), (147,53),
				// (93,77) and (147,77).
				int corners[][] = new int[4][];
				corners[0] = (new int[] { boxPos[0] - 7,
						boxPos[1] + (boxSize[1] >> 1) - 7 });
				corners[1] = (new int[] { boxPos[0] + boxSize[0] + 7,
						boxPos[1] + (boxSize[1] >> 1) - 7 });
				corners[2] = (new int[] { boxPos[0] - 7,
						boxPos[1] + boxSize[1] + 7 });
				corners[3] = (new int[] { boxPos[0] + boxSize[0] + 7,
						boxPos[1] + boxSize[1] + 7 });
				int extra = 0;
				// The test rectangle is the lower half of the element, shrunk by 2 pixels. Slot
				// points are tested at 28 pixels right and one item height down from their stored
				// position.
				int left = boxPos[0] + 2;
				int right = boxPos[0] + boxSize[0] - 2;
				int top = boxPos[1] + (boxSize[1] >> 1) + 2;
				int bottom = boxPos[1] + boxSize[1] - 2;
				// A detour is built only when the AND of the start and target outCode results is
				// zero; otherwise extra stays 0 and the route is just start to target.
				if ((outCode(route[0][0] + 28, route[0][1] + getItemHeight(), left, right, bottom, top) & outCode(
						targetPos[0] + 28, targetPos[1] + getItemHeight(), left, right, bottom, top)) == 0) {
					int corner = 0;
					boolean direct = false;
					// Looks for a corner whose outCode shares a bit with both the start and the
					// target, which gives a one-corner detour. Failing that, corner keeps the last
					// corner that shared a bit with the start, or 0 if none did.
					for (int c = 0; c < corners.length; c++) {
						if ((outCode(route[0][0] + 28, route[0][1] + getItemHeight(), left, right, bottom,
								top) & outCode(corners[c][0], corners[c][1], left, right, bottom,
								top)) != 0) {
							if ((outCode(corners[c][0], corners[c][1], left, right, bottom, top) & outCode(
									targetPos[0] + 28, targetPos[1] + getItemHeight(), left, right, bottom, top)) != 0) {
								direct = true;
								extra = 1;
								// Corner waypoints are stored 34 pixels left and one item height
								// up from the corner itself.
								route[1][0] = corners[c][0] - 42 + 7 + 1;
								route[1][1] = corners[c][1] - getItemHeight();
								corner = c;
								break;
							}
							corner = c;
						}
					}

					// A second corner is added only if it links the first corner to the target and
					// lies in the same row or column as the first corner. route has three rows, so
					// extra never passes 2.
					if (!direct) {
						extra++;
						route[extra][0] = corners[corner][0] - 42 + 7 + 1;
						route[extra][1] = corners[corner][1] - getItemHeight();
						for (int c = 0; c < corners.length; c++) {
							if (c != corner
									&& (outCode(route[extra][0] + 28, route[extra][1] + getItemHeight(), left,
											right, bottom, top) & outCode(corners[c][0],
											corners[c][1], left, right, bottom, top)) != 0
									&& (outCode(corners[c][0], corners[c][1], left, right,
											bottom, top) & outCode(targetPos[0] + 28, targetPos[1]
											+ getItemHeight(), left, right, bottom, top)) != 0
									&& (corners[c][0] == corners[corner][0]
											|| corners[c][1] == corners[corner][1])) {
								extra++;
								route[extra][0] = corners[c][0] - 42 + 7 + 1;
								route[extra][1] = corners[c][1] - getItemHeight();
								break;
							}
						}

					}
				}
				// Waypoints are the route entries up to extra followed by the target; with extra 0
				// this is just [start, target].
				int count = extra + 1;
				waypoints = new int[count + 1][];
				int n;
				for (n = 0; n < count; n++) {
					waypoints[n] = route[n];
				}

				waypoints[n] = targetPos;
			} else {
				int fromPos[] = getSlotPosition(from);
				int toPos[] = getSlotPosition(i);
				waypoints = new int[2][];
				waypoints[0] = fromPos;
				waypoints[1] = toPos;
			}
			int length = waypoints.length;
			pathX = new int[length];
			pathY = new int[length];
			pathDistance = new int[length];
			// pathDistance[0] stays 0 because the array is new, and each later entry adds the
			// length of the segment that ends there.
			for (int k = 0; k < length; k++) {
				pathX[k] = waypoints[k][0] << 12;
				pathY[k] = waypoints[k][1] << 12;
				if (k > 0) {
					int dx = pathX[k] - pathX[k - 1];
					int dy = pathY[k] - pathY[k - 1];
					int squared = Menu.mul(dx, dx) + Menu.mul(dy, dy);
					// Fixed-point square root by Newton iterations
					int root = squared + 4096 >> 1;
					int step = 0;
					while (step < 8) {
						step++;
						root = root + Menu.div(squared, root) >> 1;
					}
					pathDistance[k] = root + pathDistance[k - 1];
				}
			}

			// Speed is 0x7000 plus 20 percent of that for each unit returned by getCount(0).
			// Example: a count of 0 gives 0x7000 and a count of 5 gives twice that.
			int speed = 0x7000 + Menu.div(
					Menu.mul(Menu.mul(20 << 12, getCount(0) << 12), 0x7000),
					100 << 12);
			// The frame count is the total length divided by speed, truncated. A path shorter than
			// one step gives zero frames and an empty path.
			int frames = Menu.div(pathDistance[length - 1], speed) >> 12;
			int points[][] = new int[frames][2];
			lastSegment = 0;
			counters[0] = 0;
			int segment = 0;
			int distance = 0;
			// Frame f samples the point at distance f times speed. When the sampled segment
			// changes, counters records the frame where the new segment starts, and the last frame
			// is stored after the final segment.
			for (int f = 0; f < frames; f++) {
				if (lastSegment != segment) {
					segment++;
					counters[segment] = f;
				}
				int point[] = new int[2];
				int total = pathDistance[pathDistance.length - 1];
				if (distance < total) {
					int wrapped;
					if (distance >= 0) {
						if (distance >= total) {
							wrapped = distance % total;
						} else {
							wrapped = distance;
						}
					} else {
						wrapped = (distance % total + total) % total;
					}
					// Binary search for the segment that holds the travelled distance
					int distances[] = pathDistance;
					int high = pathDistance.length;
					int mid = high + 1 >> 1;
					for (int low = 1; low < mid; low = mid, mid = low + high >> 1) {
						if (distances[mid - 1] >= wrapped) {
							if (distances[mid - 1] <= wrapped) {
								high = mid;
							} else {
								high = mid;
								mid = low;
							}
						}
					}
					int start = lastSegment = mid - 1;
					int end = start + 1;
					// t is the fraction of the segment already covered; x and y are interpolated
					// between the segment's ends and shifted back to whole pixels.
					int t = Menu.div(wrapped - pathDistance[start], pathDistance[end] - pathDistance[start]);
					int x = pathX[start] + Menu.mul(pathX[end] - pathX[start], t) >> 12;
					int y = pathY[start] + Menu.mul(pathY[end] - pathY[start], t) >> 12;
					point[0] = x;
					point[1] = y;
				} else {
					point[1] = -1;
					point[0] = -1;
				}
				distance += speed;
				points[f] = point;
				if (f == frames - 1)
					counters[segment + 1] = f;
			}

			// lockDepth set to 1 makes the next updateBoard calls walk this path from frame 0.
			path = points;
			currentTarget = i;
			lockDepth = 1;
			pathIndex = 0;
			return;
		}
		lockDepth = 0;
	}

	/**
	 * Highlights every element from 0 to 10 whose area overlaps the item's rectangle; elements 7
	 * to 9 are tested with their element bounds and the rest with their touch bounds.
	 */
	public final void updateBoard() {
		int x = getItemX();
		int y = getItemY();
		int width = bounds2[2];
		int height = getItemHeight();
		int xs[] = { x, x, x + width, x + width };
		int ys[] = { y, y + height, y + height, y };
		for (int i1 = 0; i1 < 11; i1++) {
			if (i1 >= 7 && i1 <= 9) {
				if (intersects(getElementPosition(i1)[0], getElementPosition(i1)[0] + getElementSize(i1)[0],
						getElementPosition(i1)[1], getElementPosition(i1)[1] + getElementSize(i1)[1], xs, ys)) {
					highlightSlot(i1);
				}
			} else if (intersects(getTouchPosition(i1)[0], getTouchPosition(i1)[0] + getTouchSize(i1)[0],
					getTouchPosition(i1)[1], getTouchPosition(i1)[1] + getTouchSize(i1)[1], xs, ys)) {
				highlightSlot(i1);
			}
		}

		// With no move in progress, only the tutorial hint check runs, and it is skipped while
		// actionReady is true.
		if (lockDepth != 1) {
			if (PizzaScreen.tutorialOn
					&& super.ready
					&& !actionReady) {
				boolean done = false;
				// Each hint value completes only at matching tutorialStep values together with a
				// board condition. Example: hint 7 completes at step 7 once getItem(0).isReady()
				// holds.
				switch (tutorialHint) {
				case 0:
				case 4:
				case 13:
				case 14:
					done = (tutorialStep == 0 || tutorialStep == 4 || tutorialStep == 20)
							&& getUnit(3).isFilled();
					break;

				case 1:
				case 5:
				case 9:
				case 11:
				case 17:
					done = (tutorialStep == 1 || tutorialStep == 5 || tutorialStep == 11
							|| tutorialStep == 16 || tutorialStep == 22)
							&& getUnit(3).state == 4;
					break;

				case 2:
				case 6:
				case 8:
				case 10:
					done = (tutorialStep == 2 || tutorialStep == 6 || tutorialStep == 8
							|| tutorialStep == 12)
							&& !isFirstSlotEmpty();
					break;

				case 3:
				case 18:
				case 19:
				case 20:
					done = tutorialStep == 3
							|| (tutorialStep == 26 && getUnit(3).state == 7);
					break;

				case 7:
					done = tutorialStep == 7 && getItem(0).isReady();
					break;

				case 12:
					done = tutorialStep == 17 && getItem(7).isReady();
					break;

				case 15:
					done = tutorialStep == 21 && getUnit(2).isComplete();
					break;

				case 16:
					done = tutorialStep == 22 && getUnit(3).isComplete();
					break;

				case 21:
					done = tutorialStep == 28;
					break;

				default:
					break;
				}
				if (done) {
					// For these step values arrowHidden keeps its current value.
					if (tutorialHint != 16 && tutorialHint != 18 && tutorialHint != 21)
						arrowHidden = false;
					hintShown = true;
					actionReady = true;
					// Popup text is chosen by the step, one string per tutorialHint value, and
					// tutorialHint moves on after it is shown.
					showPopup(getString(131214 + tutorialHint), 141, 105, 1, null, false);
					tutorialHint++;
				}
			}
			return;
		}
		try {
			// Any exception from indexing path or counters is caught here, so the arrival check
			// below still runs.
			if (pathIndex > 0 && pathIndex < path.length) {
				// Face along the current path segment
				if ((pathIndex == counters[comboCount] || comboCount == 0)
						&& comboCount < lastSegment + 1) {
					int startX = path[pathIndex][0];
					int startY = path[pathIndex][1];
					int dx = path[counters[comboCount + 1]][0] - startX;
					int dy = path[counters[comboCount + 1]][1] - startY;
					int slope = 0x1001;
					if (dx != 0)
						slope = Menu.div(dy, dx);
					if (slope >= -4096 && slope <= 4096) {
						if (dx >= 0)
							maxHistory = 0;
						else
							maxHistory = 1;
					}
					if (slope > 4096 || slope < -4096) {
						if (dy >= 0)
							maxHistory = 3;
						else
							maxHistory = 2;
					}
					comboCount++;
				}
				setOffset(path[pathIndex]);
			}
		} catch (Exception e) {
		}
		// On the last frame the item snaps to the target slot, and its direction code is fixed by
		// the target. Targets 0–2 give 2, 3–6 give 0, 7–9 give 3 and 11 and above give 1, while 10
		// leaves the code unchanged.
		if (pathIndex >= path.length - 1) {
			setOffset(getSlotPosition(currentTarget));
			if (currentTarget < 11) {
				if (currentTarget >= 3) {
					if (currentTarget >= 3 && currentTarget <= 6)
						maxHistory = 0;
					else if (currentTarget >= 7
							&& currentTarget <= 9)
						maxHistory = 3;
				} else {
					maxHistory = 2;
				}
			} else {
				maxHistory = 1;
			}
			comboCount = 0;
			// applyAction ends with advanceQueue, which starts the next move or sets lockDepth to
			// 0.
			applyAction(currentTarget);
		}
		pathIndex++;
	}

	/**
	 * i is the touched slot. Outside tutorial mode nothing happens; in it, a passing step is
	 * counted and i is handed to pushHistory. Steps that fall to the default case pass as soon as
	 * the slot matches.
	 */
	public final void checkStep(int i) {
		if (PizzaScreen.tutorialOn) {
			boolean flag1 = false;
			// tutorialStep is bounded here before it is used to index actionSlots. The step only
			// advances when the expected slot is touched and its condition holds.
			if (tutorialStep <= 27
					&& i == actionSlots[tutorialStep]) {
				switch (tutorialStep) {
				case 0:
				case 4:
				case 10:
				case 15:
				case 20:
					flag1 = getUnit(3).isFilled();
					break;

				case 2:
				case 6:
				case 8:
				case 13:
				case 18:
					flag1 = !isFirstSlotEmpty()
							&& tutorialHint != 2
							&& tutorialHint != 6
							&& tutorialHint != 8
							&& tutorialHint != 10;
					break;

				case 12:
					// Step 12 also needs a held value of 10 in the first hand entry.
					flag1 = bonusCounts[0] == 10
							&& !isFirstSlotEmpty()
							&& tutorialHint != 2
							&& tutorialHint != 6
							&& tutorialHint != 8
							&& tutorialHint != 10;
					break;

				case 7:
					flag1 = getItem(0).isReady();
					break;

				case 17:
					flag1 = getItem(7).isReady();
					break;

				case 1:
				case 5:
				case 16:
				case 22:
				case 11:
					flag1 = getUnit(3).state == 4;
					break;

				case 3:
				case 9:
				case 14:
				case 19:
				case 26:
					flag1 = getUnit(3).state == 7;
					break;

				case 21:
					flag1 = getUnit(2).isComplete() || getUnit(2).state == 4;
					break;

				default:
					flag1 = true;
					break;
				}
			}
			if (flag1) {
				tutorialStep++;
				// After these steps arrowHidden is left unchanged.
				if (tutorialStep != 13
						& tutorialStep != 18
						& (tutorialStep < 23 || tutorialStep > 25)
						& tutorialStep != 27)
					arrowHidden = true;
				pushHistory(i);
			}
		}
	}

	/**
	 * flagTable for the arrival slot clears its second flag first, and its first flag only on a
	 * later arrival when the second is already false.
	 */
	private void applyAction(final int i) {
		if (!flagTable[currentTarget][1])
			flagTable[currentTarget][0] = false;
		else
			flagTable[currentTarget][1] = false;
		// Slot 3 empties both hand entries and sets itemDiscarded if anything was held.
		if (i == 3) {
			if (bonusCounts[0] != 0 || bonusCounts[1] != 0)
				super.itemDiscarded = true;
			bonusCounts[0] = 0;
			bonusCounts[1] = 0;
			advanceQueue();
		} else if (i < 11) {
			if (canPlace(i)) {
				// Slots 0 and 1 take the first held value of 5 or 6; using entry 0 moves entry 1
				// down. Example: a hand of {5,7} at slot 0 calls placeWith(0,5) and place(0),
				// leaving {7,0}.
				if (i >= 0 && i <= 1) {
					for (int j = 0; j < 2; j++) {
						if (bonusCounts[j] >= 5 && bonusCounts[j] <= 6) {
							placeWith(i, bonusCounts[j]);
							place(i);
							if (j == 0) {
								int k = bonusCounts[j + 1];
								bonusCounts[j + 1] = 0;
								bonusCounts[j] = k;
							} else {
								bonusCounts[j] = 0;
							}
							break;
						}
					}

				} else {
					place(i);
				}
			} else if (canPickUp(i))
				if (i != 8) {
					if (!isFirstSlotEmpty()) {
						if ((bonusCounts[1] == 0))
							bonusCounts[1] = pickUp(i);
					} else {
						bonusCounts[0] = pickUp(i);
					}
				} else if (bonusCounts[0] == 10) {
					bonusCounts[0] = pickUp(i);
				} else if (bonusCounts[1] == 10) {
					bonusCounts[1] = pickUp(i);
				}
			advanceQueue();
		} else {
			// Slots from 11 upward address units from 1 upward, so slot 11 uses unit 1.
			Menu menu = getUnit(i - 11 + 1);
			// busy stays true during a unit action, so a nested call that reaches this branch
			// through advanceQueue does nothing.
			if (!busy) {
				busy = true;
				switch (menu.state) {
				case 2:
					menu.clear();
					break;

				case 4:
					releaseTouch(menu, frameTable[menu.firstIndex - 1]);
					break;

				case 5:
					releaseTouch(menu, frameTable[menu.secondIndex - 1]);
					break;

				case 7:
					// The non-short-circuit OR clears the unit when either hand entry is empty.
					if (bonusCounts[0] == 0 | bonusCounts[1] == 0)
						menu.clear();
					break;

				default:
					break;
				}
				advanceQueue();
				busy = false;
			}
		}
	}

	/**
	 * Advances the level by one tick. In tutorial mode the timer is held while ready, and it is
	 * reset to activeRun.state halved at steps 4, 12 and 22, or to 0 at steps 8 and 16.
	 */
	public void tick() {
		if (PizzaScreen.tutorialOn)
			if (super.ready) {
				if (tutorialStep == 4 | tutorialStep == 12 | tutorialStep == 22)
					frameTimer = activeRun.state >> 1;
				if (tutorialStep == 8 | tutorialStep == 16)
					frameTimer = 0L;
			} else {
				computeRotation(frameTimer);
				frameTimer--;
			}
		else {
			computeRotation(frameTimer);
			frameTimer--;
		}
		if (frameTimer >= 0L) {
			// One event is released each time its delay runs out. If the unit chosen by findSlot
			// is still busy, the event value is queued instead.
			if (eventIndex < eventTotal) {
				eventDelay--;
				if (eventDelay <= 0) {
					int i = findSlot(eventIndex);
					// If the target unit is still in use, the event value is kept in queuedEvents
					// instead of starting the unit.
					if (animations[i].state != 0)
						queuedEvents[eventCount++] = frameData[1][eventIndex];
					else
						initUnit(i, frameData[1][eventIndex]);
					eventIndex++;
					if (eventIndex < frameCount)
						eventDelay = frameData[0][eventIndex];
				}
			}
		} else {
			// Once the timer goes below 0 it is held at 0 and the queued events are removed, last
			// first.
			frameTimer = 0L;
			for (int j = eventCount - 1; j >= 0; j--)
				removeEntry(j);
		}
		for (int k = 0; k < 6; k++)
			if (animations[k].animating)
				animations[k].animate();

		// loopCount drops by one every segmentLength ticks, and a segmentLength of 0 stops it from
		// changing. Example: with segmentLength 20, loopCount falls once every 20 ticks.
		if (loopCount > 0 && segmentLength > 0
				&& --segmentLeft == 0) {
			loopCount--;
			segmentLeft = segmentLength;
		}
		// The level counts as idle only when the timer is at or below 0 and all six animations
		// have state 0.
		boolean idle = frameTimer <= 0L;
		if (idle)
			for (int l = 0; l < 6; l++)
				if (animations[l].state != 0)
					idle = false;

		if (idle) {
			// tickCount grows by 50 per idle tick, so starting from 0 the level ends on the 41st
			// idle tick. The score is submitted only if the goal was reached, and the colour
			// totals are added to the running totals in every case.
			if (tickCount >= 2000) {
				if (levelScore >= scoreGoal)
					submitScore(levelScore);
				int red = redTotal;
				int green = greenTotal;
				int blue = blueTotal;
				totalRed += red;
				totalGreen += green;
				totalBlue += blue;
				finishLevel();
				return;
			}
			tickCount += 50;
		}
	}
}
