/*
 * Paints a card-battle canvas from sprite regions cut out of static image sheets. Each of the
 * three drawing methods first paints the buffered background with drawBuffer and then layers
 * sprites, text and panels over it. Card and token sprites are located through packed integers in
 * cardTable and tokenCodes, whose byte fields are multiplied by 7 to give pixels. drawShop follows
 * phase, currentSlot and cardState, and drawPlayers follows the menu entries, tutorial fields and
 * HUD counters. drawOverlay repaints only the regions flagged in dirtyFlags and then clears them,
 * so callers must set bits before each call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Abstract card-battle canvas: draws the upgrade shop (drawShop), the play field (drawPlayers)
 * and partial redraws (drawOverlay) from static sprite sheets and lookup tables shared by all
 * instances.
 */
public abstract class BattleScreen extends BaseCanvas implements Runnable, Renderable {

	private static final int baseOffset;
	private static final int stepSize;
	private static final int minValue;
	private static final int maxValue;
	private static final int padding;
	private static final int TYPE_6_OFFSET;
	/**
	 * Sprite sheets and lookup tables are static, so every instance of the canvas draws from the
	 * same images and tables.
	 */
	protected static int[] iconIdx;
	protected static Image cardSheet;
	protected static Image iconSelected;
	private int itemId;
	private boolean awardShowing;
	/**
	 * Space reserved at the top of the bounds rectangle; drawShop subtracts it from the height of
	 * the message row.
	 */
	protected static int margin = 35;
	/**
	 * Maps a tutorialStep to the slot index that the tutorial badge in drawPlayers points at.
	 */
	protected static int[] actionSlots;
	protected static Image handSheet;
	protected static Image iconGreen;
	protected static Image hudSheet;
	protected static Image buttonSheet;
	protected static Image buttonImage;
	protected static Image bannerSheet;
	protected static Image highlightImage;
	protected char[] textBuffer;
	protected char[][] pageLabels;
	private int[][] slotRects;
	private static int greenTotal;
	private int prevSlot;
	private int blueTotal;
	private int cardState;
	private int extraScore;
	private int levelScore;
	private int loopCount;
	boolean[] buttonState;
	int[] colors;
	private int scoreGoal;
	private int tutorialStep;
	private int levelIndex;
	private int currentSlot;
	private int labelY;
	private int phase;
	public boolean arrowHidden;
	private boolean active;
	private int cursor;
	private long frameTimer;
	/**
	 * Bit set read by drawOverlay: bit 2 redraws from the top of the screen, bit 4 the labelled
	 * tab area from bounds[1] down, bit 8 the bottom panel strip; drawOverlay resets it to zero.
	 */
	int dirtyFlags;
	private static int[][] cardGrid;
	private int[] cardSize;
	private static int[][] scoreTable;
	private static int[] tokenCodes;
	private int[][] costTable;
	private static char[] abbrevChars;
	private boolean actionReady;
	private boolean hintShown;
	private static int[] offsets2;
	/**
	 * Indexed by card 0..11 and then by level; each entry packs a sprite's source x, source y,
	 * width and height in 7-pixel units.
	 */
	private static int[][] cardTable;
	private static int[] lengths;
	private static int tutorialHint;
	private int[] bounds;
	private int[] bounds2;
	private int[] itemLevels;
	private int debugTop;
	private int debugMiddle;
	private int debugBottom;
	Menu activeRun;

	/**
	 * Draws three neighbouring upgrade cards with their status overlays, then a phase-dependent
	 * message and, outside phase 2, the title and coin total along the bottom edge.
	 */
	public final void drawShop(Graphics graphics) {
		drawBuffer(graphics);
		// Phase 0 adds browse arrows on both sides of the middle card. With rect x 40 and width
		// 160, the right arrow lands at 40 + 160 + 20 = 220 and the left at 20 - 14 = 6.
		if (phase == 0) {
			int[] rect = getPattern(2);
			// Centres the 21-pixel-high arrow vertically in the middle card's rectangle.
			int y1 = rect[1] + (rect[3] - 21 >> 1);
			int x1 = rect[0] + rect[2] + (rect[0] >> 1);
			BaseCanvas.drawRegion(iconGreen, graphics, 224, 63, x1, y1, 14, 21);
			int[] rect1 = getPattern(2);
			int y2 = rect1[1] + (rect1[3] - 21 >> 1);
			int x2 = (rect1[0] >> 1) - 14;
			BaseCanvas.drawRegion(iconGreen, graphics, 224, 42, x2, y2, 14, 21);
			this.drawHud(graphics);
		}
		// Draws the card before, at and after the selected slot: phase 0 follows currentSlot and
		// the other phases prevSlot.
		for (int index = 1; index <= 3; index++) {
			int slot;
			if (phase == 0) {
				slot = currentSlot;
			} else {
				slot = prevSlot;
			}
			// Wraps into 0..11, so slot 0 with index 1 gives -1 and becomes 11, and slot 11 with
			// index 3 gives 12 and becomes 0. Only one step of overflow is corrected, so slot must
			// already lie in 0..11.
			int cardIndex = (slot - 2) + index;
			if (cardIndex < 0) {
				cardIndex = cardIndex + 11 + 1;
			}
			if (cardIndex > 11) {
				cardIndex = cardIndex - 11 - 1;
			}
			int[] rect = getPattern(index);
			int x = rect[0];
			int y = rect[1];
			int w = rect[2];
			int h = rect[3];
			drawTiled(graphics, buttonImage, x, y, w, h);
			Image image = getImageByType(cardIndex);
			int code;
			if (cardState != -1) {
				// With cardState 1, cards 6 to 11 take their sprite from two entries further along
				// the level row.
				if (cardState == 1 && (cardIndex == 8 || cardIndex == 11 || cardIndex == 9 || cardIndex == 6 || cardIndex == 7 || cardIndex == 10)) {
					code = cardTable[cardIndex][getLevel(cardIndex) + 2];
				} else {
					code = cardTable[cardIndex][getLevel(cardIndex)];
				}
			} else {
				code = -1;
			}
			// code packs source x, source y, width and height, each in 7-pixel units
			int ch = (code & 0xff) * 7;
			int cw = ((code >> 8) & 0xff) * 7;
			// Centres the unpacked region in the card rectangle, one pixel higher; a 42-wide card
			// and a 28-wide sprite give a 7-pixel inset.
			BaseCanvas.drawRegion(image, graphics, (code >> 24) * 7, ((code >> 16) & 0xff) * 7, x + (w - cw >> 1), (y + (h - ch >> 1)) - 1, cw, ch);
			// Exactly one overlay is chosen: one at the level limit, another when isIndexSynced
			// holds, another when hasItem fails, and a two-part overlay when coins fall short of
			// the price.
			if (!isAtLevelLimit(cardIndex)) {
				if (!isIndexSynced(cardIndex)) {
					if (hasItem(cardIndex)) {
						int enough;
						if (this.getCoins(false) >= getLast(cardIndex)) {
							enough = 1;
						} else {
							enough = 0;
						}
						if (enough != 0) {
							int flagSet;
							// With enough coins the highlight blinks: it is drawn only in phase 0
							// while ticks is 15 or less.
							if (super.ticks > 15) {
								flagSet = 1;
							} else {
								flagSet = 0;
							}
							if (flagSet == 0 && phase == 0) {
								BaseCanvas.drawRegion(cardSheet, graphics, 140, 77, x + 7, y + 7, 21, 28);
							}
						} else {
							BaseCanvas.drawRegion(cardSheet, graphics, 35, 77, x, y, 42, 28);
							BaseCanvas.drawRegion(cardSheet, graphics, 112, 77, x + 7, y, 28, 28);
						}
					} else {
						BaseCanvas.drawRegion(cardSheet, graphics, 0, 70, x, y, 35, 42);
					}
				} else {
					BaseCanvas.drawRegion(cardSheet, graphics, 35, 70, x, y, 42, 35);
				}
			} else {
				BaseCanvas.drawRegion(cardSheet, graphics, 77, 70, x, y, 35, 42);
			}
		}
		graphics.setColor(0);
		char[] label = this.getText(131299);
		this.getTextMenu().drawText(graphics, label, label.length, super.screenWidth >> 1, getCenterOffset(), 17);
		Menu menu = this.getTextMenu();
		// Height of the visible text lines with one pixel between them; 3 lines of height 10 give
		// 32.
		int ln = (super.visibleCount * (menu.getLineHeight() + 1)) - 1;
		// The message row is the bounds height less margin and 13 pixels, and the text block is
		// centred in it. With bounds height 120 and margin 35, rowH is 72, and 32 lines of text
		// start 38 + 20 = 58 below bounds[1].
		int rowH = (bounds[3] - margin) - 6 - 7;
		int rowY = bounds[1] + margin + 3 + (rowH - ln >> 1);
		int lblW = bounds[2] - 14;
		int lblX = bounds[0] + 7;
		// When there are more items than visible lines, the label starts after the title text plus
		// 2 pixels and narrows by the same amount.
		if (super.itemCount > super.visibleCount) {
			int shift = menu.measureText(this.getTitleText(), this.getTitleText().length) + 2;
			lblX += shift;
			lblW -= shift;
		}
		graphics.setColor(0);
		int msgId = -1;
		switch (phase) {
			case 0: {
				int slot = currentSlot;
				if (!isAtLevelLimit(currentSlot)) {
					// The message normally comes from the level below the current one, but card 7
					// with cardState 0 and a count of zero uses the current level's message. A
					// card at its level limit gets a fixed message instead.
					if (cardState == 0 && slot == 7 && getCount(7) == 0) {
						msgId = getCell(slot, getLevel(slot));
					} else {
						msgId = getCell(slot, getLevel(slot) - 1);
					}
				} else {
					msgId = 131284;
				}
				drawPanel(graphics, lblX, rowY, lblW, 1, true, true);
				int[] pos = getPattern(2);
				// The price of the selected card is drawn centred below the middle card.
				String text = BaseCanvas.formatNumber(getLast(slot), this.getText(96), "$", Menu.groupSep, Menu.decimalSep, ',', '.');
				menu.drawText(graphics, text.toCharArray(), text.length(), super.screenWidth >> 1, pos[1] + pos[3], 33);
				break;
			}
			case 1:
				msgId = 131298;
				break;
			case 2:
				drawPanel(graphics, lblX, rowY, lblW, 1, true, true);
				msgId = 131236;
				// Centres the 28-wide icon under the panel, 10 pixels above the bottom of the
				// message row.
				BaseCanvas.drawRegion(hudSheet, graphics, 210, 0, lblX + (lblW - 28 >> 1), (rowY + rowH) - 10, 28, 21);
				break;
			default:
				break;
		}
		if (msgId != -1) {
			drawLabel(graphics, this.getText(msgId));
		}
		if (phase != 2) {
			int centerX = super.screenWidth >> 1;
			char[] titleText = this.getText(131300);
			this.getTextMenu().drawText(graphics, titleText, titleText.length, centerX, super.screenHeight, 40);
			String coins = BaseCanvas.formatNumber(this.getCoins(false), this.getText(96), "$", Menu.groupSep, Menu.decimalSep, ',', '.');
			this.getTextMenu().drawText(graphics, coins.toCharArray(), coins.length(), centerX, super.screenHeight, 36);
		}
	}


	/**
	 * Draws the play field in layers: background, layers 0 to 3, the five menu entries, badges and
	 * items, the hand and slots, layers 7 to 9, HUD counters, banners, the award popup, tutorial
	 * hints and debug values.
	 */
	public final void drawPlayers(Graphics graphics) {
		int index = 1;
		int bx = 11;
		drawBuffer(graphics);
		paintRange(graphics, 0, 3);
		// Menu entries 1 to 5 are paired with mode cells 11 to 15 through bx, which advances with
		// index.
		while (index < 6) {
			Menu menu = this.getMenuAt(index);
			int row = menu.rowIndex - 1;
			int kindA = menu.kindA;
			int kindB = menu.kindB;
			int frame = menu.frame;
			int percent = menu.getPercent();
			switch (this.getMenuAt(index).type) {
				case 1: {
					int x = this.getFrame(frame)[0] - this.getSpriteIndex(index);
					int y = this.getFrame(frame)[1];
					// Type 1 selects the hand-strip row from rowIndex - 1, 84 pixels per row, and
					// moves the strip left by the sprite index.
					BaseCanvas.drawRegion(handSheet, graphics, 0, row * 84, x, y, 28, 84);
					break;
				}
				case 2: {
					int x = this.getFrame(frame)[0];
					int y = this.getFrame(frame)[1];
					// The sprite index picks a 28-pixel column of the hand sheet; the progress bar
					// below fills percent of size[1], so 25 percent of 40 gives 10.
					BaseCanvas.drawRegion(handSheet, graphics, 0 + this.getSpriteIndex(index) * 28, row * 84, x, y, 28, 84);
					int[] ext = this.getExtra(frame - 1);
					int[] size = cardSize;
					drawRect(graphics, ext, size, size[1] * percent / 100);
					int x2 = this.getExtra(frame - 1)[0] + 24 - 10;
					int y2 = this.getExtra(frame - 1)[1] + 21 - 14;
					BaseCanvas.drawRegion(iconGreen, graphics, 63, 98, x2, y2, 21, 28);
					break;
				}
				case 3: {
					int x = this.getFrame(frame)[0];
					int y = this.getFrame(frame)[1];
					BaseCanvas.drawRegion(handSheet, graphics, 0 + this.getSpriteIndex(index) * 28, row * 84, x, y, 28, 84);
					BaseCanvas.drawRegion(iconGreen, graphics, 112, 0, this.getSlotPos(frame)[0], this.getSlotPos(frame)[1], 42, 42);
					break;
				}
				case 4: {
					int x = this.getFrame(frame)[0];
					int y = this.getFrame(frame)[1];
					BaseCanvas.drawRegion(handSheet, graphics, 0 + this.getSpriteIndex(index) * 28, row * 84, x, y, 28, 84);
					int[] ext = this.getExtra(frame - 1);
					int[] size = cardSize;
					int barW = size[1] * percent / 100;
					// A nonzero kindB adds a paired bar behind the main one, offset 7 right and 3
					// down.
					if (kindB != 0) {
						drawPair(graphics, ext[0] + 7, ext[1] + 3, size[0], size[1], barW);
					}
					drawRect(graphics, ext, size, barW);
					// The token code is unpacked like cardTable. getIndex picks a column of
					// equal-width frames; kinds 6 and 7 move cardState widths further, and kind 5
					// with cardState 1 moves two widths, so cw 21 with cardState 1 and kind 6
					// moves 21 pixels.
					int cw = ((tokenCodes[kindA] >> 8) & 0xff) * 7;
					int ch = (tokenCodes[kindA] & 0xff) * 7;
					int ix = this.getExtra(frame - 1)[0] + 24 - (cw >> 1);
					int iy = this.getExtra(frame - 1)[1] + 21 - (ch >> 1);
					int sx = (tokenCodes[kindA] >> 24) * 7;
					int sy = ((tokenCodes[kindA] >> 16) & 0xff) * 7;
					int idx = getIndex(kindA);
					int shift = 0;
					if (kindA == 6 || kindA == 7) {
						shift = cardState * cw;
					}
					if (cardState == 1 && kindA == 5) {
						shift = cw << 1;
					}
					BaseCanvas.drawRegion(iconGreen, graphics, sx + cw * idx + shift, sy, ix, iy, cw, ch);
					break;
				}
				case 5: {
					int x = this.getFrame(frame)[0];
					int y = this.getFrame(frame)[1];
					BaseCanvas.drawRegion(handSheet, graphics, 0 + this.getSpriteIndex(index) * 28, row * 84, x, y, 28, 84);
					int[] ext = this.getExtra(frame - 1);
					int[] size = cardSize;
					drawRect(graphics, ext, size, size[1] * percent / 100);
					int cw = ((tokenCodes[kindB] >> 8) & 0xff) * 7;
					int ch = (tokenCodes[kindB] & 0xff) * 7;
					int ix = this.getExtra(frame - 1)[0] + 24 - (cw >> 1);
					int iy = this.getExtra(frame - 1)[1] + 21 - (ch >> 1);
					int sx = (tokenCodes[kindB] >> 24) * 7;
					int sy = ((tokenCodes[kindB] >> 16) & 0xff) * 7;
					int idx = getIndex(kindB);
					int shift = 0;
					if (kindB == 6 || kindB == 7) {
						shift = cardState * cw;
					}
					if (cardState == 1 && kindB == 5) {
						shift = cw << 1;
					}
					BaseCanvas.drawRegion(iconGreen, graphics, sx + cw * idx + shift, sy, ix, iy, cw, ch);
					break;
				}
				case 7: {
					if (this.getSpriteIndex(index) != 0) {
						int x = this.getFrame(frame)[0];
						int y = this.getFrame(frame)[1];
						BaseCanvas.drawRegion(handSheet, graphics, 112, row * 84, x, y, 28, 84);
					}
					int x = this.getSlotPos(frame)[0] + (this.getSlotSize(frame)[0] >> 1) - 14;
					int y = this.getSlotPos(frame)[1] + (this.getSlotSize(frame)[1] >> 1) - 10;
					// The sprite column moves four 7-pixel units left per stage: stage 0 starts at
					// x 112, stage 1 at 84 and stage 2 at 56. The 28×21 icon is centred in the
					// slot.
					int sx = (16 - (this.getMenuAt(index).stage << 2)) * 7;
					BaseCanvas.drawRegion(iconGreen, graphics, sx, 42, x, y, 28, 21);
					break;
				}
				default:
					break;
			}
			if (isCurrentMode(bx)) {
				drawItem(graphics, bx);
			}
			index++;
			bx++;
		}
		// Badges 4 and 5 and the items for modes 3 to 6 are drawn after all five menu entries, so
		// they lie over them.
		drawBadge(graphics, 4);
		int cardIdx = 3;
		drawBadge(graphics, 5);
		for (; cardIdx <= 6; cardIdx++) {
			if (isCurrentMode(cardIdx)) {
				drawItem(graphics, cardIdx);
			}
		}
		if (this.isEnabled2(10)) {
			BattleScreen battle = this;
			int order;
			// If the bottom of bounds2 lies above the bottom of slot 10, the hand is drawn first
			// and status and slots cover it; otherwise the hand is drawn last, on top.
			if (battle.bounds2[1] + battle.bounds2[3] < battle.getSlotPos(10)[1] + battle.getSlotSize(10)[1]) {
				order = 1;
			} else {
				order = 0;
			}
			if (order != 0) {
				drawHand(graphics);
				drawStatus(graphics);
				drawSlots(graphics, true);
			} else {
				drawStatus(graphics);
				drawSlots(graphics, true);
				drawHand(graphics);
			}
		} else {
			drawHand(graphics);
		}
		paintRange(graphics, 7, 9);
		if (isCurrentMode(10)) {
			drawRectAt(graphics, this.getSlotPos(10), this.getSlotSize(10));
		}
		graphics.setColor(0xffffff);
		BaseCanvas.drawRegion(hudSheet, graphics, 126, 42, super.screenWidth - 14, super.screenHeight - 7, 14, 7);
		BattleScreen battle = this;
		String scoreText = String.valueOf(battle.levelScore);
		// Score and goal counters sit half a text line plus 10 pixels above the bottom edge.
		int halfH = this.getFont().getLineHeight() >> 1;
		int scoreY = (super.screenHeight - halfH) - 10;
		// Places the score icon left of centre, the width of the five abbreviation characters plus
		// 28 pixels away, mirroring the goal counter placed 7 pixels right of centre.
		int scoreX = (super.screenWidth >> 1) - this.getTextMenu().measureText(abbrevChars, 5) - 21 - 7;
		BaseCanvas.drawRegion(hudSheet, graphics, 161, 0, scoreX, scoreY, 21, 21);
		// Text x is the icon's right edge plus half the text width, so the centred score begins
		// right after the 21-pixel icon.
		this.getFont().drawText(graphics, scoreText.toCharArray(), scoreText.length(), scoreX + 21 + (this.getFont().measureText(scoreText.toCharArray(), scoreText.length()) >> 1), scoreY, 17);
		int goalH = this.getFont().getLineHeight() >> 1;
		int goalY = (super.screenHeight - goalH) - 10;
		int goalX = (super.screenWidth >> 1) + 7;
		String goalText;
		// Goal state 1 swaps the score goal for the extra score and uses its own icon row.
		if (this.getGoalState() == 1) {
			goalText = String.valueOf(battle.extraScore);
			BaseCanvas.drawRegion(hudSheet, graphics, 126, 0, goalX, goalY, 35, 21);
		} else {
			goalText = String.valueOf(battle.scoreGoal);
			BaseCanvas.drawRegion(hudSheet, graphics, 126, 21, goalX, goalY, 35, 21);
		}
		this.getFont().drawText(graphics, goalText.toCharArray(), goalText.length(), (super.screenWidth >> 1) + 7 + 35 + (this.getFont().measureText(goalText.toCharArray(), goalText.length()) >> 1), goalY, 17);
		// The loop percentage is drawn at the top left, after a 21-pixel icon.
		String loopText = new StringBuffer().append(String.valueOf(battle.loopCount)).append("%").toString();
		int slotIdx = 0;
		int loopY = (this.getFont().getLineHeight() >> 1) - 10;
		BaseCanvas.drawRegion(iconGreen, graphics, 224, 21, 0, loopY, 21, 21);
		this.getFont().drawText(graphics, loopText.toCharArray(), loopText.length(), 21 + (this.getFont().measureText(loopText.toCharArray(), loopText.length()) >> 1) + 1, loopY, 17);
		drawSlots(graphics, false);
		// The counts of cells 10 to 15 are drawn one text line above each cell's centre, raised
		// further by slotOffsets; counts of zero are skipped.
		for (; slotIdx < 6; slotIdx++) {
			int count = super.slotCounts[slotIdx];
			if (count != 0) {
				String countText = String.valueOf(count);
				int cellIdx = slotIdx + 10;
				this.getFont().drawText(graphics, countText.toCharArray(), countText.length(), this.getSlotPos(cellIdx)[0] + (this.getSlotSize(cellIdx)[0] >> 1), ((this.getSlotPos(cellIdx)[1] + (this.getSlotSize(cellIdx)[1] >> 1)) - super.slotOffsets[slotIdx]) - this.getTextMenu().getLineHeight(), 17);
			}
		}
		if (super.showBannerA) {
			// Banners rise a quarter of the screen per step of getBannerOffset; at height 320,
			// offset 1 puts the top at 320 - 49 - 80 = 191.
			BaseCanvas.drawRegion(bannerSheet, graphics, 0, 0, (super.screenWidth >> 1) - 31, (super.screenHeight - 49) - this.getBannerOffset() * (super.screenHeight / 4), 63, 49);
		}
		if (super.showBannerB) {
			BaseCanvas.drawRegion(bannerSheet, graphics, 63, 0, (super.screenWidth >> 1) - 31, (super.screenHeight - 49) - this.getBannerOffset() * (super.screenHeight / 4), 63, 49);
		}
		if (battle.awardShowing) {
			int itemId = battle.itemId;
			this.drawTiled(graphics, buttonImage, (super.screenWidth >> 1) - 77, 7, 154, 126);
			// Item ids 7 to 12 share columns in pairs: 7 and 8 take column 6, 9 and 10 column 5,
			// 11 and 12 column 4. Ids above 12 fall to column 0, and ids below 7 use their own
			// column.
			if (itemId >= 7) {
				int col = 0;
				switch (itemId) {
					case 7:
					case 8:
						col = 6;
						break;
					case 9:
					case 10:
						col = 5;
						break;
					case 11:
					case 12:
						col = 4;
						break;
					default:
						break;
				}
				BaseCanvas.drawRegion(highlightImage, graphics, 0 + col * 56, 0, (super.screenWidth >> 1) - 28, 14, 56, 63);
			} else {
				BaseCanvas.drawRegion(highlightImage, graphics, 0 + itemId * 56, 0, (super.screenWidth >> 1) - 28, 14, 56, 63);
			}
			drawPanel(graphics, (super.screenWidth >> 1) - 77, 77, 154, 1, true, false);
			BaseCanvas.drawRegion(hudSheet, graphics, 210, 0, (super.screenWidth >> 1) - 14, 118, 28, 21);
		}
		if (PizzaScreen.tutorialOn) {
			if (super.paused && actionReady) {
				// On steps 4, 12 and 22 the aim is redrawn for each tick from activeRun.type down
				// to just above frameTimer, and nothing is drawn if type does not exceed
				// frameTimer. hintShown is cleared afterwards, so step 22 never also runs the
				// second replay.
				if (hintShown && (tutorialStep == 4 || tutorialStep == 12 || tutorialStep == 22)) {
					long tick = activeRun.type;
					while (tick > battle.frameTimer) {
						this.computeRotation(tick);
						tick--;
						drawAim(graphics, true);
					}
					hintShown = false;
				}
				if (hintShown && (tutorialStep == 8 || tutorialStep == 16 || tutorialStep == 22)) {
					// On steps 8 and 16 the aim is replayed from half of activeRun.type down to 1.
					for (long tick = activeRun.type >> 1; tick > 0L; tick--) {
						this.computeRotation(tick);
						drawAim(graphics, true);
					}
					hintShown = false;
				}
			}
			drawAim(graphics, false);
		} else {
			drawAim(graphics, false);
		}
		if (PizzaScreen.tutorialOn && super.paused && PizzaScreen.tutorialOn) {
			if (!arrowHidden) {
				// Centres the 28-wide badge on the target slot, shifted one pixel right.
				int badgeX = this.getSlotPos(actionSlots[tutorialStep])[0] + (this.getSlotSize(actionSlots[tutorialStep])[0] >> 1) - 14 + 1;
				// The badge is placed per slot kind: slots 0 and 2 put the arrow under the slot,
				// 7..9 measure from the slot origin, and the rest put it above the slot, except
				// that tutorialHint 20 pins it by the loop counter.
				if (actionSlots[tutorialStep] != 2 && actionSlots[tutorialStep] != 0) {
					if (actionSlots[tutorialStep] != 8 && actionSlots[tutorialStep] != 9 && actionSlots[tutorialStep] != 7) {
						if (tutorialHint == 20) {
							String loopBadge = new StringBuffer().append("").append(battle.loopCount).append("%").toString();
							int badgeTextX = 21 + (this.getTextMenu().measureText(loopBadge.toCharArray(), loopBadge.length()) >> 1) - 14 + 1;
							int badgeY = this.getTextMenu().getLineHeight() + super.lineSpacing;
							BaseCanvas.drawRegion(hudSheet, graphics, 210, 21, badgeTextX, badgeY, 28, 35);
						} else {
							int badgeY = (this.getSlotPos(actionSlots[tutorialStep])[1] - 14) - super.lineSpacing;
							BaseCanvas.drawRegion(hudSheet, graphics, 210, 56, badgeX, badgeY, 28, 35);
						}
					} else {
						int badgeY = (this.getOrigin(actionSlots[tutorialStep])[1] - 17) - super.lineSpacing;
						BaseCanvas.drawRegion(hudSheet, graphics, 210, 56, badgeX, badgeY, 28, 35);
					}
				} else {
					int badgeY = ((this.getSlotPos(actionSlots[tutorialStep])[1] + this.getSlotSize(actionSlots[tutorialStep])[1]) - 17) + super.lineSpacing;
					BaseCanvas.drawRegion(hudSheet, graphics, 210, 21, badgeX, badgeY, 28, 35);
				}
			}
			// The popup is 154×126 at the tile position, with the 28-wide icon centred
			// horizontally (77 - 14, minus 1) and 10 pixels up from the popup bottom.
			if (actionReady && tutorialHint >= 0) {
				// Tile geometry is looked up one below tutorialHint, so tutorialHint 0 asks for index -1.
				int idx = tutorialHint - 1;
				this.drawTiled(graphics, buttonImage, this.getTileWidth(idx), this.getTileHeight(idx), 154, 126);
				BaseCanvas.drawRegion(hudSheet, graphics, 210, 0, (this.getTileWidth(idx) + 77) - 14 - 1, (this.getTileHeight(idx) + 126) - 10, 28, 21);
				int lineY = this.getTileHeight(idx) + 14;
				// As in drawShop, overflowing items push the panel down by one text line plus a
				// pixel.
				if (super.itemCount > super.visibleCount) {
					lineY += this.getTextMenu().getLineHeight() + 1;
				}
				drawPanel(graphics, this.getTileWidth(idx) + 7, lineY, 154, 1, false, false);
			}
		}
		if (super.showDebug) {
			// The clip is reset to the full screen first, so an earlier clip cannot cut off the
			// three stacked debug values.
			graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
			graphics.setColor(0);
			String dbgA = String.valueOf(battle.debugTop);
			String dbgB = String.valueOf(battle.debugMiddle);
			String dbgC = String.valueOf(battle.debugBottom);
			this.getFont().drawText(graphics, dbgA.toCharArray(), dbgA.length(), this.getTextMenu().measureText(dbgA.toCharArray(), dbgA.length()) >> 1, this.getFont().getLineHeight(), 17);
			this.getFont().drawText(graphics, dbgB.toCharArray(), dbgB.length(), this.getTextMenu().measureText(dbgB.toCharArray(), dbgB.length()) >> 1, this.getFont().getLineHeight() << 1, 17);
			this.getFont().drawText(graphics, dbgC.toCharArray(), dbgC.length(), this.getTextMenu().measureText(dbgC.toCharArray(), dbgC.length()) >> 1, (this.getFont().getLineHeight() << 1) + this.getFont().getLineHeight(), 17);
		}
	}

	/**
	 * Repaints only the regions named in dirtyFlags and then clears the flags; with no flags set
	 * nothing is drawn.
	 */
	public final void drawOverlay(Graphics graphics) {
		if (dirtyFlags != 0) {
			int height = super.screenHeight;
			int top;
			// Bit 2 clips to the whole screen. Bit 4 clips from bounds[1] to the bottom, leaving
			// out the bottom panel strip unless bit 8 is also set. Otherwise the clip is only the
			// bottom strip of getPanelCount pixels. Height 320, bounds[1] 100 and panel count 40
			// with flags 4 give a clip from y 100, 180 pixels high.
			if ((dirtyFlags & 2) == 0) {
				if ((dirtyFlags & 4) != 0) {
					top = bounds[1];
					if ((dirtyFlags & 8) == 0) {
						height -= getPanelCount() + top;
					} else {
						height -= top;
					}
				} else {
					height = getPanelCount();
					top = super.screenHeight - height;
				}
			} else {
				top = 0;
			}
			graphics.setClip(0, top, super.screenWidth, height);
			drawBuffer(graphics);
			// The clip is restored after the background redraw so the overlays drawn next are not
			// cut to the dirty region.
			graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
			if ((dirtyFlags & 2) != 0) {
				graphics.setColor(0);
				this.getTextMenu().drawText(graphics, textBuffer, textBuffer.length, super.screenWidth >> 1, getCenterOffset(), 17);
				drawTiled(graphics, buttonImage, getPattern(2)[0], getPattern(2)[1], getPattern(2)[2], getPattern(2)[3]);
				// Button x is half of (pattern x - 28), so the buttons sit in the margin left of
				// pattern 2.
				BaseCanvas.drawRegion(buttonSheet, graphics, 98, 35, getPattern(2)[0] - 28 >> 1, getPattern(2)[1] + 21, 28, 28);
				BaseCanvas.drawRegion(buttonSheet, graphics, 98, 35, getPattern(2)[0] + getPattern(2)[2] + 35, getPattern(2)[1] + 56, 28, 28);
				BaseCanvas.drawRegion(buttonSheet, graphics, 0, 0, super.screenWidth - 70 >> 1, getPattern(2)[1] + (getPattern(2)[3] - 91 >> 1), 70, 91);
			}
			if ((dirtyFlags & 4) != 0) {
				drawLabel(graphics, pageLabels[0]);
				// Left edge of the centred 42-wide middle tab; at width 240 it is 99, and the tabs
				// lie 56 pixels apart at 43, 99 and 155.
				int centerX = super.screenWidth - 42 >> 1;
				int rowY = labelY - 17;
				drawTab(graphics, colors[0], centerX - 14 - 42, rowY, buttonState[0], false);
				drawTab(graphics, colors[1], centerX, rowY, buttonState[1], true);
				drawTab(graphics, colors[2], centerX + 42 + 14, rowY, buttonState[2], false);
				int leftX = bounds[0] + 14;
				int rightX = (bounds[0] + bounds[2]) - 28;
				int arrowY = labelY - 10;
				BaseCanvas.drawRegion(iconGreen, graphics, 224, 42, leftX, arrowY, 14, 21);
				BaseCanvas.drawRegion(iconGreen, graphics, 224, 63, rightX, arrowY, 14, 21);
			}
			if ((dirtyFlags & 8) != 0) {
				this.drawHud(graphics);
			}
			// Clearing the flags makes the next call a no-op until some code sets bits again.
			dirtyFlags = 0;
		}
	}
}
