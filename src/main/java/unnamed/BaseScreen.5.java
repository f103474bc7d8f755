/*
 * Paints a game screen in parts and resets its per-level state. paintDirty redraws only the bands
 * flagged in dirtyParts and then clears the flags. paintHeader draws a full layered frame with
 * scrolling body text and softkeys. paintRange repaints numbered regions that report a need for
 * it. The sprite helpers read packed table values and scale each one by 3 to get pixel positions
 * on the shared static sheets. loadSequence takes frame arrays and timing values from a GameFont,
 * resets six actors and zeroes counters and goal flags, and it must run before anything reads
 * frames or moveSpeeds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable
{
	private static int ITEM1_START;
	private static int ITEM11_START;
	private static int ITEM8_START;
	/**
	 * Bit flags that are ORed into dirtyParts; when DIRTY_SCREEN is set it decides the clip on its
	 * own and the other bits do not change it.
	 */
	private static final int DIRTY_SCREEN					= 0x00000002;
	private static final int DIRTY_CONTENT				= 0x00000004;
	private static final int DIRTY_SOFTKEYS				= 0x00000008;

	protected static Image cursorImage;
	protected static Image iconSheet;
	protected static Image frameSheet;
	protected static Image cellSheet;
	protected static Image buttonSheet;
	protected static Image arrowSheet;

	private static int activeCount;
	private static int[][] cellGrid;
	private static char[] labelChars;
	private static int[] gridSizes;
	private static int[] enemyData;
	private static int[][] delays;

	private static int bufferSize;

	protected char[] charBuffer;
	protected char[][] textLines;
	protected Image backBuffer;
	protected int posX;
	protected int posY;

	private int counter;
	private int activePage;
	private boolean active;
	private int contentTop;
	private boolean compact;

	private int energy;
	private GameFont[] actors;
	private int[][] frames;
	private boolean[] regionDirty;

	private long animTick;
	private int[] moveSpeeds;
	private int anchorY;

	private int itemCursor;
	private int cursorPos;
	private int[] layoutBounds;
	private int gridWidth;
	private int infoIndex;
	private int attackTimer;
	private int autoPlay;

	private int barIndex;
	private boolean pausedForPopup;
	private int bonusScore;
	private int barLength;
	private int boostTime;
	private int burstCount;

	private int score;
	private int baseSpeed;
	private int bonusOffset;
	private boolean comboActive;
	private boolean challengeSecondGoalDone;
	private boolean firstGoalDone;
	private boolean comboBroken;

	private int bonusScore2;
	private int bonusTime;
	private int bonusCoins;

	private int chainLength;
	private int clickCount;


	int blinkCounter;

	int[] colorBuffer;
	boolean[] highlighted;

	/**
	 * Holds the DIRTY_* bits; paintDirty does nothing while this is 0 and sets it back to 0 after
	 * drawing, so each request is painted once.
	 */
	int dirtyParts;

	GameFont player;

	public final void paintDirty(Graphics gc)
	{
		if (dirtyParts != 0)
		{
			int cl_x;
			int cl_y;
			int cl_w;
			int cl_h;

			// The clip always spans the full width, and only its vertical band changes.
			cl_w = screenWidth;
			if ((dirtyParts & DIRTY_SCREEN) == 0)
			{
				// With content only, the clip runs from layoutBounds[1] down to the top of the
				// softkey panel; for example, with a screen height of 320, a top of 60 and a panel
				// of 30, it gives y 60 and h 230. When softkeys are also flagged, the clip reaches
				// the bottom of the screen.
				if ((dirtyParts & DIRTY_CONTENT) != 0)
				{
					cl_y = layoutBounds[1];
					if ((dirtyParts & DIRTY_SOFTKEYS) == 0)
					{
						cl_h = screenHeight - (cl_y + getPanelHeight());
					}
					else
					{
						cl_h = screenHeight - cl_y;
					}
				}
				else
				{
					// Reached when neither the screen bit nor the content bit is set, which is the
					// softkeys-only case, so only the bottom panel strip is cleared.
					cl_h = getPanelHeight();
					cl_y = screenHeight - cl_h;
				}
				cl_x = 0;
			}
			else
			{
				cl_x = 0;
				cl_y = 0;
				cl_h = screenHeight;
			}

			gc.setClip(cl_x, cl_y, cl_w, cl_h);
			drawBackground(gc);
			// Resets the clip so that later drawing is not cut to the background band.
			gc.setClip(0, 0, screenWidth, screenHeight);

			if ((dirtyParts & DIRTY_SCREEN) != 0)
			{
				gc.setColor(0);
				getFont().drawChars(gc, charBuffer, charBuffer.length, (screenWidth >> 1), getPadding(), Graphics.HCENTER | Graphics.TOP);
				// getTableRow(2) is read as x, y, width and height of a panel, and the three
				// button images are placed relative to it.
				drawPanel(gc, arrowSheet, getTableRow(2)[0], getTableRow(2)[1], getTableRow(2)[2], getTableRow(2)[3]);
				drawImageRegion(buttonSheet, gc, 42, 15, (getTableRow(2)[0] - 12) >> 1, getTableRow(2)[1] + 9, 12, 12);
				drawImageRegion(buttonSheet, gc, 42, 15, getTableRow(2)[0] + getTableRow(2)[2] + 15, getTableRow(2)[1] + 24, 12, 12);
				drawImageRegion(buttonSheet, gc, 0, 0, ((screenWidth - 30) >> 1), getTableRow(2)[1] + ((getTableRow(2)[3] - 39) >> 1), 30, 39);
			}
			if ((dirtyParts & DIRTY_CONTENT) != 0)
			{
				drawText(gc, textLines[0]);

				// Places three 18-pixel cells centred with 6-pixel gaps; for a width of 240, x is
				// 111 and the cells start at 87, 111 and 135. Only the middle cell passes hasSpeed
				// as true, so only it can show blinking corners.
				int x = (screenWidth - 18) >> 1;
				int y = contentTop - 7;
				paintArrowPair(gc, colorBuffer[0], x - (6 + 18), y, highlighted[0], false);
				paintArrowPair(gc, colorBuffer[1], x, y, highlighted[1], true);
				paintArrowPair(gc, colorBuffer[2], x + (18 + 6), y, highlighted[2], false);

				// Despite their names, w and h are x positions: one marker sits 6 pixels inside
				// the left edge and the other 12 pixels inside the right edge of layoutBounds.
				int w = layoutBounds[0] + 6;
				int h = layoutBounds[0] + layoutBounds[2] - 12;
				int y2 = contentTop - 4;
				drawImageRegion(cellSheet, gc, 96, 27, w, y2, 6, 9);
				drawImageRegion(cellSheet, gc, 96, 18, h, y2, 6, 9);
			}
			if ((dirtyParts & DIRTY_SOFTKEYS) != 0)
			{
				drawSoftkeys(gc);
			}

			dirtyParts = 0;
		}
	}

	public final void paintHeader(Graphics gc)
	{
		int x, y, w, margin, y2;

		// y sits 33 pixels above the bottom, and y2 is 21 pixels above y.
		y = screenHeight - 33;
		y2 = y + 3 - 24;
		drawTiledBackground(gc);

		// the packed values hold the source tile coordinates of each layer piece
		drawLayer(gc, cursorImage, 0x1c000302, 0x1f000c02, 0x2b000c02, 9, 3, screenWidth - 45, 6);
		drawLayer(gc, cursorImage, 0x1c050102, 0x1d051902, 0x36050102, 3, 9, screenWidth - 6, y2 - 9);
		drawLayer(gc, cursorImage, 0x1c070608, 0x22070608, 0x28070f08, 18, y2, screenWidth - 63, 24);

		// Places the 30-pixel button so that its right edge leaves room for the title plus 6. For
		// a width of 240 and a 60-pixel title, x is 144 and the 24-pixel button starts at 120.
		w = getFont().charsWidth((char[]) getTitle(), ((char[]) getTitle()).length) + 6;
		x = screenWidth - w - 30;
		drawImageRegion(buttonSheet, gc, 0, 0, x, screenHeight - 39, 30, 39);

		x = x - 24;
		drawImageRegion(buttonSheet, gc, 30, 0, x, y + 3, 24, 15);

		// If the text overflows, one line height plus 3 is left free above it, where
		// paintScrollText draws the up mark.
		if (lineCount <= visibleLines) margin = 6;
		else margin = 6 + (getFont().getLineHeight() + 3);

		paintScrollText(gc, 9, margin, screenWidth - 18, 3, true, false);

		drawSoftkeys(gc);
	}

	/**
	 * Draws the base sprite and up to two held items, with an order that depends on counter; a
	 * counter outside 0 to 3 draws nothing.
	 */
	private void paintSelector(Graphics gc)
	{
		int x, y, z = 0;

		// z is 0 with no item, 1 with the first only, 2 with the second only and 3 with both. It
		// picks a 24-pixel row inside the 96-pixel block for counter, so counter 2 with both items
		// reads from y 264.
		if (getFirstHeldItem() != 0) z = 1;
		if (getSecondHeldItem() != 0)
		{
			if (z == 1) z = 3;
			else z = 2;
		}

		switch (counter)
		{
		case 0:
			drawTimer(gc);
			if (getSecondHeldItem() != 0)
			{
				// slotOffsets columns 0 and 1 place the first item, columns 2 and 3 place the
				// second, and each is scaled by 3.
				x = 3 * GameFont.slotOffsets[counter][2];
				y = 3 * GameFont.slotOffsets[counter][3];
				paintIcon(gc, x, y, getSecondHeldItem());
			}
			drawImageRegion(iconSheet, gc, 0, (counter * 96) + (z * 24), getOriginX() + 6, getOriginY(), 18, 24);
			if (getFirstHeldItem() != 0)
			{
				x = 3 * GameFont.slotOffsets[counter][0];
				y = 3 * GameFont.slotOffsets[counter][1];
				paintIcon(gc, x, y, getFirstHeldItem());
			}
			break;
		case 1:
			drawTimer(gc);
			if (getFirstHeldItem() != 0)
			{
				x = 3 * GameFont.slotOffsets[counter][0];
				y = 3 * GameFont.slotOffsets[counter][1];
				paintIcon(gc, x, y, getFirstHeldItem());
			}
			drawImageRegion(iconSheet, gc, 0, (counter * 96) + (z * 24), getOriginX() + 6, getOriginY(), 18, 24);
			if (getSecondHeldItem() != 0)
			{
				x = 3 * GameFont.slotOffsets[counter][2];
				y = 3 * GameFont.slotOffsets[counter][3];
				paintIcon(gc, x, y, getSecondHeldItem());
			}
			break;
		case 2:
			drawTimer(gc);
			if (getSecondHeldItem() != 0)
			{
				x = 3 * GameFont.slotOffsets[counter][2];
				y = 3 * GameFont.slotOffsets[counter][3];
				paintIcon(gc, x, y, getSecondHeldItem());
			}
			if (getFirstHeldItem() != 0)
			{
				x = 3 * GameFont.slotOffsets[counter][0];
				y = 3 * GameFont.slotOffsets[counter][1];
				paintIcon(gc, x, y, getFirstHeldItem());
			}
			drawImageRegion(iconSheet, gc, 0, (counter * 96) + (z * 24), getOriginX() + 6, getOriginY(), 18, 24);
			break;
		case 3:
			drawImageRegion(iconSheet, gc, 0, (counter * 96) + (z * 24), getOriginX() + 6, getOriginY(), 18, 24);
			if (getSecondHeldItem() != 0)
			{
				x = 3 * GameFont.slotOffsets[counter][2];
				y = 3 * GameFont.slotOffsets[counter][3];
				paintIcon(gc, x, y, getSecondHeldItem());
			}
			if (getFirstHeldItem() != 0)
			{
				x = 3 * GameFont.slotOffsets[counter][0];
				y = 3 * GameFont.slotOffsets[counter][1];
				paintIcon(gc, x, y, getFirstHeldItem());
			}
			drawTimer(gc);
			break;
		}
	}

	/**
	 * enemyData[idx] packs four bytes, each in units of 3 pixels: height in the low byte, then
	 * width, then source y, then source x in the top byte.
	 */
	private void paintIcon(Graphics gc, int x, int y, int idx)
	{
		int h, y2, w, tile_y, tile_x2;

		y2 = 0;
		// For items 1, 2, 5 and 6 the source x moves one width per activePage; a width byte of 8
		// on page 1 moves it by 24.
		if (idx == 1 || idx == 2 || idx == 5 || idx == 6)
			y2 = activePage * ((enemyData[idx] >> 8) & 255) * 3;
		
		h = (enemyData[idx] & 255) * 3;
		w = ((enemyData[idx] >> 8) & 255) * 3;
		tile_y = ((enemyData[idx] >> 16) & 255) * 3;
		tile_x2 = (enemyData[idx] >> 24) * 3 + y2;

		// y2 is reused here as a frame count that multiplies w.
		y2 = 0;
		int type = 0;
		switch (idx)
		{
		case 0x3: type = 1; break;
		case 0x7: type = 2; break;
		case 0x9: type = 5; break;
		}
		// For items 3, 7 and 9 the frame comes from getLevelA. Item 9 on page 1 also skips two
		// more widths.
		if (type != 0)
		{
			y2 = getLevelA(type);
			if (idx == 9 && activePage == 1)
				tile_x2 += w + w;
		}

		// Subtracting half the width and height centres the image on the origin plus the slot
		// offset.
		drawImageRegion(cellSheet, gc, tile_x2 + (w * y2), tile_y, getOriginX() + x - (w >> 1), getOriginY() + y - (h >> 1), w, h);
	}

	private void paintArrowPair(Graphics gc, int color, int x, int y, boolean hovered, boolean hasSpeed)
	{
		// color holds the source x in its top byte and the source y in the next byte, both scaled
		// by 3.
		drawImageRegion(cellSheet, gc, ((color >> 24) * 3), 3 * ((color >> 16) & 255), x, y, 18, 15);
		if (hovered)
			drawImageRegion(cellSheet, gc, 27, 42, x + 4, y + 1, 9, 12);
		if (hasSpeed)
		{
			// Corners show while blinkCounter is at most 11 and are hidden above that.
			boolean blinkOn = blinkCounter > 11 ? false : true;
			if (blinkOn)
				paintCorners(gc, x - 2, y - 2, 22, 19, true);
		}
	}

	protected final void paintCorners(Graphics gc, int x, int y, int w, int h, boolean force)
	{
		// Corners are never drawn when gc equals backBuffer's graphics.
		if (backBuffer == null || gc != backBuffer.getGraphics())
		{
			boolean blinkOn = blinkTimer > 11 ? false : true;
			// Without force, all of these must hold: blinkTimer is at most 11, compact is off, no
			// popup is open and screenState is 4. force skips these checks.
			if (!blinkOn || compact || pausedForPopup || screenState != 4)
			{
				if (!force)
					return;
			}
			drawImageRegion(cellSheet, gc, 45, 42, x, y, 6, 6);
			drawImageRegion(cellSheet, gc, 51, 42, x + w - 6, y, 6, 6);
			drawImageRegion(cellSheet, gc, 45, 48, x, y + h - 6, 6, 6);
			drawImageRegion(cellSheet, gc, 51, 48, x + w - 6, y + h - 6, 6, 6);
		}
	}

	/**
	 * Draws visibleLines lines of bodyText from scrollOffset on, with an up mark when earlier
	 * lines are hidden and a down mark when later ones are. With vertAlign true the marks are
	 * right-aligned just left of x; otherwise they are centred above and below the block.
	 */
	protected final void paintScrollText(Graphics gc,
			int x, int y, int width, int yp, boolean vertCenter, boolean vertAlign)
	{
		GameFont font;
		int x2, y2;

		font = getFont();

		gc.setColor(0x000000);
		drawTextBlock(gc, font, yp, bodyText, x, y, width, scrollOffset, visibleLines, vertCenter);
		if (scrollOffset > 0)
		{
			if (lineCount > visibleLines)
			{
				if (vertAlign != false)
				{
					x2 = x - 2;
					y2 = y;
					font.drawChars(gc, getScrollUpMark(), getScrollUpMark().length,
							x2, y2, Graphics.TOP | Graphics.RIGHT);
				}
				else
				{
					x2 = x + (width >> 1);
					x2 -= getFont().charsWidth(getScrollUpMark(), getScrollUpMark().length) >> 1;
					y2 = y - yp;
					font.drawChars(gc, getScrollUpMark(), getScrollUpMark().length,
							x2, y2, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
		// For example, with lineCount 10, visibleLines 4 and scrollOffset 6, the sum is 10, which
		// is not below 10, so only the up mark appears.
		if ((scrollOffset + visibleLines) < lineCount)
		{
			if (lineCount > visibleLines)
			{
				if (vertAlign == false)
				{
					x2 = x + (width >> 1);
					x2 -= getFont().charsWidth(getScrollUpMark(), getScrollUpMark().length) >> 1;
					// The down mark goes one yp below the last visible line, at visibleLines times
					// lineHeight plus yp.
					y2 = y + (visibleLines * (font.getLineHeight() + yp));
					y2 += yp;
					font.drawChars(gc, getScrollDownMark(), getScrollDownMark().length,
							x2, y2, Graphics.TOP | Graphics.HCENTER);
				}
				else
				{
					x2 = x - 2;
					y2 = y + visibleLines * (font.getLineHeight() + yp);
					font.drawChars(gc, getScrollDownMark(), getScrollDownMark().length,
							x2, y2, Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
		}
	}

	/**
	 * Both ends of the range are inclusive.
	 */
	private void paintRange(Graphics gc, int range1, int range2)
	{
		int id;

		for (id = range1; id <= range2; id++)
		{
			// A region is skipped unless needsRepaint or regionDirty flags it, it is a forced
			// animated region, or repaintAll is set.
			if (!needsRepaint(id) && !regionDirty[id])
			{
				// animated regions 0, 1 and 7 are always redrawn
				boolean forced = false;
				if (isAnimated(id))
				{
					forced = id < 2 || id == 7 ? true : false;
				}
				if (!forced && !repaintAll) continue;
			}

			// Ids 4 to 6, and any id outside 0 to 9, draw nothing; ids 7 to 9 map to bars 0 to 2.
			switch (id)
			{
			case 0:
			case 1:
			case 2:
				paintSlot(gc, id); break;
			case 3:
				drawBadge(gc); break;
			case 7:
			case 8:
			case 9:
				paintBar(gc, id - 7); break;
			}
		}
	}

	public void loadSequence(GameFont parent)
	{
		int [] array1, array2;
		int i, j;

		// bufferSize is static, so the latest load sets it for every instance, and moveSpeeds is
		// sized from it.
		bufferSize = j = parent.frameCount;
		array1 = parent.primaryFrames;
		array2 = parent.secondaryFrames;
		animTick = parent.startTick;

		// actors must hold at least six entries.
		for (i = 0; i < 6; i++)
		{
			actors[i].reset();
		}

		gridWidth = cursorPos = infoIndex = attackTimer = autoPlay = 0;
		moveSpeeds = new int[bufferSize];
		// These assign references, so frames shares its rows with the parent's arrays.
		frames[0] = array1;
		frames[1] = array2;

		boostTime = parent.boostTime;
		// chainSeconds is multiplied by 20, so 3 becomes 60, and clickCount starts at the same
		// value.
		chainLength = parent.chainSeconds;
		chainLength *= 20;
		clickCount = chainLength;

		burstCount = parent.burstCount;
		barLength = 0;

		score = parent.score;
		baseSpeed = posX = posY = bonusOffset = baseSpeed = 0;

		// cursorPos was just set to 0, so this reads the first primary frame, which needs
		// primaryFrames to be non-empty.
		barIndex = frames[0][cursorPos];

		gridWidth = j;

		// Runs after frames and counters are set, using the parent's start tick.
		updateProgress(animTick);

		comboActive = challengeSecondGoalDone = false;
		bonusScore = 0;
		comboBroken = firstGoalDone = false;

		inputPending = inputConsumed = false;

		bonusScore2 = bonusTime = bonusCoins = 0;
	}
}
