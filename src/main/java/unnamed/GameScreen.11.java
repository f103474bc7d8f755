package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas for a fixed 208 x 208 display. Every coordinate below assumes that size
 * rather than reading getWidth or getHeight, except on the pause screen.
 */
public final class GameScreen extends GameCanvas implements Notifier, Runnable {
  private static final int ITEM_LIMIT;
  private static final int TILE_SIZE;
  private static final int FRAME_COUNT;
  public static final char[] MINUS_CHARS;
  public static final char[] PLUS_CHARS = {'+'};
  public static final int[] COLUMN_TABLE;
  public static final int[] LEVEL_TABLE;
  public static final int[] SCORE_TABLE;
  private Object paintLock;
  protected static Image spriteSheet;
  protected static int borderWidth;
  protected static Image customersImage;
  protected static Image iconSheet2;
  protected static Image hudImage;
  protected static Image characterImage;
  protected static Image frameImage;
  protected static Image popupImage;
  protected static Image awardsImage;
  protected static int[] doorTable;
  private static int[][] layoutTable;
  private static boolean[] enabledFlags;
  private static char[] labelChars;
  private static int[][] frameTable2;
  private static int[] stepTable;
  private static int stepCount;
  private static int[] pathLength;
  private static int animTimer;
  public static boolean soundOn;
  public static boolean paused;
  protected int turnCount;
  protected char[] titleText;
  protected char[][] messageLines;
  private char[] inputChars;
  private Component activeScreen;
  private Component[] screens;
  private boolean loaded;
  private int selection;
  private int[] barLengths;
  private boolean animationPending;
  private char[][] textLines;
  private int[] boxSize;
  private boolean redraw;
  private int eventCode;
  private int[] eventQueue;
  private boolean eventPending;
  private int[] actorSlots;
  private boolean busy3;
  private int[] textOffsets;
  private int checkpoint;
  private int sliderY;
  private long baseSeed;
  private int bonusCounter;
  private int tickCount;
  private int rankValue;
  private int baseSpeed;
  private int comboTimer;
  private int multiplier;
  private int[] rowHeights;
  private int difficultyBonus;
  private int mode;
  private int bulletCount;
  private int[] bulletX;
  private int bonusIndex;
  private boolean gameOver;
  private int currentItem;
  private Component font;
  private Component deadPlayer;
  private Image logoImage;
  private int animPhase;
  private char[] label;
  private int countA;
  private int bonusDelta;
  private int countC;
  private char[] scratchChars;
  private char[] labelYes;
  private char[] bannerChars;
  private Image splashImage;
  public Component board2;
  public int dayCount;
  public byte[] saveData;
  public boolean saveDirty;
  public int[] rankTable;
  public boolean helpShown;
  public char[][] gameTextLines;
  public Component bossPlayer;
  public boolean bossActive;
  public boolean bossAlive;
  int cacheHit;
  int cacheMiss;
  int cacheSize;
  int lineHeight;
  int lineSpacing;
  int state;
  int waveIndex;
  int[] customerTimers;
  int[] customerStates;
  int[] statValues;
  boolean cancelled;
  boolean dirty2;
  boolean busy2;
  int itemCount;
  int anchorX;
  int phaseValue;
  boolean comboLocked;
  int queueSize;
  int combo;
  int blinkFrame;
  int waitTime;
  int targetX;
  int targetY;
  Component bonusScreen;
  int sliderMax;
  int sliderPos;
  int visibleRows;
  int centerOffset;
  int[] toggleValues;
  boolean[] toggleStates;
  int panelTimer;

  /**
   * When not paused, draws the screen chosen by currentBarValue while holding paintLock. Code that
   * changes drawn state should hold the same lock so a frame never shows it half-updated. When
   * paused, draws only the multilingual "press 5" prompt.
   */
  public final void paint(Graphics graphics) {
    if (!paused) {
      synchronized (this.paintLock) {
        int screenState = currentBarValue();
        // States 1-3, 9-11 and 16-19 share a progress-bar screen. States 4, 5, 7 and 12-15 draw
        // board2 by its type. State 6 is the toggle panel, and state 8 branches again on
        // this.state.
        switch (screenState) {
          case 1:
          case 2:
          case 3:
          case 9:
          case 10:
          case 11:
          case 16:
          case 17:
          case 18:
          case 19: {
            if (screenState == 1) {
              graphics.setColor(16777215);
              graphics.fillRect(0, 0, 208, 208);
              // Anchor 0x3 is HCENTER | VCENTER, so the logo is centred on the screen midpoint
              // (104, 104).
              if (this.logoImage != null)
                graphics.drawImage(this.logoImage, 104, 104, 0x3);
            } else {
              graphics.setColor(15985603);
              graphics.fillRect(0, 0, 208, 208);
            } 
            int progress = computeProgress();
            // -4096 marks "no progress to show". The bar and its caption are skipped, leaving only
            // the background.
            if (progress != -4096) {
              if (screenState != 1) {
                char[] chars = getText(0);
                graphics.setColor(0);
                // Shift binds looser than minus, so x is (208 - width) / 2. The caption's top edge
                // sits one font height above y = 176, just over the bar outline.
                this.font.drawChars(graphics, chars, chars.length, 208 - this.font.getTextWidth(chars,
                      chars.length) >> 1, 176 - this.font.getHeight(), 20);
              } 
              graphics.setColor(0);
              graphics.drawRect(31, 177, 145, 8);
              graphics.setColor(11206665);
              // 581632 is 142 << 12, the inner bar width in the same 12-bit fixed point as
              // progress. With progress 2048 (one half), the shift back by 12 leaves 71 px; 4096
              // fills all 142 px inside the 145 px outline.
              graphics.fillRect(33, 179, multiplyFixed(581632, progress) >> 12, 5);
            } 
            break;
          }
          case 4:
          case 5:
          case 7:
          case 12:
          case 13:
          case 14:
          case 15: {
            // board2 must be non-null in these states; its type picks the layout and bit 8192 of
            // getFlags()[1] adds the extra text lines.
            Component screen = this.board2;
            graphics.setClip(0, 0, 208, 208);
            int type = screen.getType();
            int flags = screen.getFlags()[1];
            switch (type) {
              case 1:
              case 4:
              case 8: {
                if (screen.getTitleLines() != null) {
                  drawInfoPanel(graphics, this.font.getTextWidth(screen.getTitleLines()[0],
                      screen.getTitleLines()[0].length), true);
                } else {
                  drawInfoPanel(graphics, 0, true);
                }
                graphics.setColor(0);
                if (screen.getTitleLines() != null)
                  drawTextLines(graphics, screen.getTitleLines(), getRowHeight(), this.lineHeight);
                // The list never starts above cacheHit, even when the measured item would place it
                // higher.
                int listY = Math.max(measureItem(screen), this.cacheHit);
                if (screen.getBodyPages() != null)
                  drawMenuList(graphics, screen, listY, this.cacheMiss);
                drawLabels(graphics);
                this.dayCount = 0;
                break;
              }
              case 2:
              case 256: {
                if (screen.getTitleLines() != null) {
                  drawInfoPanel(graphics, this.font.getTextWidth(screen.getTitleLines()[0],
                      screen.getTitleLines()[0].length), false);
                } else {
                  drawInfoPanel(graphics, 0, false);
                }
                graphics.setColor(0);
                char[][] titleLines = screen.getTitleLines();
                if (titleLines != null)
                  drawTextLines(graphics, titleLines, getRowHeight(), this.lineHeight);
                int top = this.cacheHit;
                int rows = getRangeMax();
                // Unlike the other layouts, this one reads getBodyPages()[0] without a null check,
                // so scrolling screens must always have a body.
                int lineCount = screen.getBodyPages()[0].length;
                int visibleHeight = rows * this.lineSpacing - this.cacheSize;
                // Grows the visible row count by one if a further line still fits in cacheMiss.
                // For example, 4 rows of 12 px spacing with cacheSize 2 give 46 px, and a fifth
                // row fits only if 58 < cacheMiss.
                if (lineCount > rows && visibleHeight + this.lineSpacing < this.cacheMiss) {
                  rows++;
                  setRange(rows, lineCount);
                }
                // leave room for the scroll arrows
                if (lineCount > rows) {
                  lineCount += 2;
                  setRange(rows, lineCount);
                  rows -= 2;
                } 
                // The clip covers only whole visible lines minus the trailing gap. It is then
                // centred inside the cacheMiss area below top; for example, clipHeight 46 in a 60
                // px area gives clipY = top + 7.
                int clipHeight = Math.min(lineCount, rows) * this.lineSpacing - this.cacheSize;
                int clipY = top + (this.cacheMiss - clipHeight >> 1);
                graphics.setClip(2, clipY, 204, clipHeight);
                drawScrollText(graphics, this.font, this.cacheSize, screen.getBodyPages()[0], 2, clipY, 204,
                    getRangeMin(), getRangeMax(), true);
                graphics.setClip(0, 0, 208, 208);
                // Anchor 33 is BOTTOM | HCENTER, so the upper marker sits just above the clip.
                // Anchor 17 (TOP | HCENTER) below puts the lower marker just under it.
                if (!isSliderAtZero())
                  this.font.drawChars(graphics, this.labelYes, this.labelYes.length, 104, clipY, 33);
                if (!isSliderDone())
                  this.font.drawChars(graphics, this.bannerChars, this.bannerChars.length, 104, clipY + clipHeight, 17);
                drawLabels(graphics);
                this.dayCount = 0;
                break;
              }
              case 16:
              case 32:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 208, 208);
                graphics.drawImage(null, 104, 104, 0x3);
                if (this.bossActive)
                  drawMenu(graphics, screen);
                break;
              case 64:
                graphics.drawImage(this.splashImage, 104, 104, 0x3);
                if (this.bossActive)
                  drawMenu(graphics, screen);
                break;
              case 128:
              case 512: {
                if (screen.getTitleLines() != null) {
                  drawInfoPanel(graphics, this.font.getTextWidth(screen.getTitleLines()[0],
                      screen.getTitleLines()[0].length), false);
                } else {
                  drawInfoPanel(graphics, 0, false);
                }
                graphics.setColor(0);
                if (screen.getTitleLines() != null)
                  drawTextLines(graphics, screen.getTitleLines(), getRowHeight(), this.lineHeight);
                int listY = measureItem(screen);
                if (screen.getBodyPages() != null)
                  drawMenuList(graphics, screen, listY, this.cacheMiss);
                // Extra white lines go below the list, starting at listY + cacheMiss and stepping
                // by lineSpacing.
                if (hasFlag(8192, flags)) {
                  int line = 0;
                  graphics.setColor(16777215);
                  int y = listY + this.cacheMiss;
                  while (line < this.gameTextLines.length) {
                    this.font.drawChars(graphics, this.gameTextLines[line], this.gameTextLines[line].length, 104, y, 0x111);
                    line++;
                    y += this.lineSpacing;
                  }
                }
                drawLabels(graphics);
                this.dayCount = 0;
                break;
              }
              default:
                break;
            } 
            break;
          }
          case 6: {
            graphics.setClip(0, 0, 208, 208);
            drawBuffer(graphics);
            graphics.setClip(0, 0, 208, 208);
            graphics.setColor(0);
            // A title wider than 160 px is split over the first two text rows. Only the first two
            // wrapped lines are drawn, so any third is dropped.
            char[][] titleLines = wrapText(this.font, this.titleText, 160, null);
            if (titleLines.length > 1) {
              this.font.drawChars(graphics, titleLines[0], titleLines[0].length, 104, 0, 17);
              this.font.drawChars(graphics, titleLines[1], titleLines[1].length, 104, this.font.getHeight(), 17);
            } else {
              this.font.drawChars(graphics, this.titleText, this.titleText.length, 104,
                  getCenteringOffset() + this.font.getHeight() / 2, 17);
            }
            drawTiledFrame(graphics, frameImage, getMatrixRow(2)[0], getMatrixRow(2)[1] + this.font.getHeight() / 2,
                getMatrixRow(2)[2], getMatrixRow(2)[3]);
            // Shift binds looser than minus: this is (row x - 20) / 2, centring the 20 px sprite
            // in the margin left of the frame.
            drawImageRegion(characterImage, graphics, 70, 25, getMatrixRow(2)[0] - 20 >> 1, getMatrixRow(2)[1] + 15, 20, 20);
            drawImageRegion(characterImage, graphics, 70, 25, getMatrixRow(2)[0] + getMatrixRow(2)[2] + 25,
                getMatrixRow(2)[1] + 40, 20, 20);
            drawImageRegion(characterImage, graphics, 0, 0, 79,
                getMatrixRow(2)[1] + (getMatrixRow(2)[3] - 65 >> 1) + this.font.getHeight() / 2, 50, 65);
            drawCenteredText(graphics, this.messageLines[0]);
            // The three toggles sit 40 px apart at x = 49, 89 and 129, twelve pixels above
            // sliderY.
            int toggleY = this.sliderY - 12;
            drawToggle(graphics, this.toggleValues[0], 49, toggleY, this.toggleStates[0], false);
            drawToggle(graphics, this.toggleValues[1], 89, toggleY, this.toggleStates[1], true);
            drawToggle(graphics, this.toggleValues[2], 129, toggleY, this.toggleStates[2], false);
            // The arrows are inset 10 px from each side of the bulletX panel, whose entries are x,
            // y, width and height.
            int leftArrowX = this.bulletX[0] + 10;
            int rightArrowX = this.bulletX[0] + this.bulletX[2] - 20;
            int arrowY = this.sliderY - 7;
            drawImageRegion(iconSheet2, graphics, 160, 30, leftArrowX, arrowY, 10, 15);
            drawImageRegion(iconSheet2, graphics, 160, 45, rightArrowX, arrowY, 10, 15);
            drawLabels(graphics);
            this.panelTimer = 0;
            break;
          }
          case 8:
            switch (this.state) {
              case 2: {
                fillBackground(graphics);
                drawTiled(graphics, spriteSheet, 469762818, 520096770, 721423362, 15, 5, 133, 10);
                drawTiled(graphics, spriteSheet, 470089986, 486873346, 906297602, 5, 15, 198, 103);
                drawTiled(graphics, spriteSheet, 470222344, 570885640, 671551240, 30, 118, 103, 40);
                // The 50 px character is placed left of the label with a 6 px gap, so a longer
                // label pushes it further left.
                int characterX = 208 - (this.font.getTextWidth(this.label, this.label.length) + 6) - 50;
                drawImageRegion(characterImage, graphics, 0, 0, characterX, 143, 50, 65);
                int popupY = 10;
                drawImageRegion(characterImage, graphics, 50, 0, characterX - 40, 158, 40, 25);
                // When there are more items than anchorX lines, the popup moves down one line plus
                // 3 px.
                if (this.itemCount > this.anchorX)
                  popupY += this.font.getHeight() + 3; 
                drawPopup(graphics, 25, popupY, 158, 3, true, false);
                drawLabels(graphics);
                break;
              }
              case 3: {
                drawBuffer(graphics);
                if (this.mode == 0) {
                  int[] row = getMatrixRow(2);
                  int arrowY = row[1] + (row[3] - 15 >> 1);
                  // The right arrow sits past the middle frame by half the frame's left margin,
                  // and the left arrow mirrors it at half that margin minus its 10 px width.
                  int arrowX = row[0] + row[2] + (row[0] >> 1);
                  drawImageRegion(iconSheet2, graphics, 160, 45, arrowX, arrowY, 10, 15);
                  row = getMatrixRow(2);
                  arrowY = row[1] + (row[3] - 15 >> 1);
                  arrowX = (row[0] >> 1) - 10;
                  drawImageRegion(iconSheet2, graphics, 160, 30, arrowX, arrowY, 10, 15);
                  drawLabels(graphics);
                } 
                for (int slot = 1; slot <= 3; slot++) {
                  int centre;
                  if (this.mode != 0) {
                    centre = this.bonusIndex;
                  } else {
                    centre = this.bulletCount;
                  } 
                  // the carousel wraps around the twelve entries
                  int index = centre - 2 + slot;
                  // Entries run 0-11 and the three slots show centre - 1 to centre + 1, so at most
                  // one wrap is needed. For example, centre 0 in slot 1 gives 11, and centre 11 in
                  // slot 3 gives 0.
                  if (index < 0)
                    index = index + 11 + 1; 
                  if (index > 11)
                    index = index - 11 - 1; 
                  int[] row = getMatrixRow(slot);
                  int x = row[0];
                  int y = row[1] + this.font.getHeight() / 2;
                  int width = row[2];
                  int height = row[3];
                  drawTiledFrame(graphics, frameImage, x, y, width, height);
                  Image image = imageForIndex(index);
                  int frame;
                  if (this.animPhase != -1) {
                    // For entries 6-11 in animPhase 1, the frame column is shifted by two to pick
                    // the alternate picture.
                    if (this.animPhase == 1 && (index == 8 || index == 11 || index == 9 || index == 6 || index == 7
                        || index == 10)) {
                      frame = frameTable2[index][getStatValue(index) + 2];
                    } else {
                      frame = frameTable2[index][getStatValue(index)];
                    }
                  } else {
                    frame = -1;
                  } 
                  // A packed frame holds source x in the top byte, source y, width and height in
                  // the lower bytes, all in 5 px units. For example, 0x01020304 means source (5,
                  // 10) and size 15 x 20. The top byte uses a signed shift, so it keeps its sign.
                  int frameHeight = (frame & 0xFF) * 5;
                  int frameWidth = (frame >> 8 & 0xFF) * 5;
                  // The picture is centred in its frame and lifted by 1 px.
                  drawImageRegion(image, graphics, (frame >> 24) * 5, (frame >> 16 & 0xFF) * 5, x + (width - frameWidth >> 1),
                      y + (height - frameHeight >> 1) - 1, frameWidth, frameHeight);
                  // Only one overlay is drawn per entry, in this priority: target reached, counter
                  // reached, special locked, then the default marker.
                  if (isTargetReached(index)) {
                    drawImageRegion(spriteSheet, graphics, 55, 50, x, y, 25, 30);
                  } else if (isCounterReached(index)) {
                    drawImageRegion(spriteSheet, graphics, 25, 50, x, y, 30, 25);
                  } else if (isSpecialLocked(index)) {
                    int affordable;
                    // An entry counts as affordable when the current bonus is at least its rank
                    // price.
                    if (getBonus(false) >= getRank(index)) {
                      affordable = 1;
                    } else {
                      affordable = 0;
                    } 
                    if (affordable != 0) {
                      int flashing;
                      // While combo is above 15 the affordable marker is hidden; it is also drawn
                      // only in mode 0.
                      if (this.combo > 15) {
                        flashing = 1;
                      } else {
                        flashing = 0;
                      }
                      if (flashing == 0 && this.mode == 0)
                        drawImageRegion(spriteSheet, graphics, 100, 55, x + 5, y + 5, 15, 20);
                    } else {
                      drawImageRegion(spriteSheet, graphics, 25, 55, x, y, 30, 20);
                      drawImageRegion(spriteSheet, graphics, 80, 55, x + 5, y, 20, 20);
                    } 
                  } else {
                    drawImageRegion(spriteSheet, graphics, 0, 50, x, y, 25, 30);
                  } 
                } 
                graphics.setColor(0);
                char[] title = getText(131299);
                char[][] titleLines = wrapText(this.font, title, 160, null);
                if (titleLines.length > 1) {
                  this.font.drawChars(graphics, titleLines[0], titleLines[0].length, 104, 0, 17);
                  this.font.drawChars(graphics, titleLines[1], titleLines[1].length, 104, this.font.getHeight(), 17);
                } else {
                  this.font.drawChars(graphics, title, title.length, 104, getCenteringOffset() + this.font.getHeight() / 2, 17);
                } 
                Component textFont = this.font;
                // anchorX lines of font height plus 1, minus the last gap. For example, 3 lines of
                // 10 px give 32.
                int textHeight = this.anchorX * (textFont.getHeight() + 1) - 1;
                int areaHeight = this.bulletX[3] - borderWidth - 4 - 5;
                // Centres the text block vertically in the panel below the border.
                int textY = this.bulletX[1] + borderWidth + 2 + (areaHeight - textHeight >> 1);
                int textWidth = this.bulletX[2] - 10;
                int textX = this.bulletX[0] + 5;
                // When the items overflow anchorX lines, the text is narrowed by the marker width
                // so it does not overlap the marker.
                if (this.itemCount > this.anchorX) {
                  int arrowWidth = textFont.getTextWidth(this.labelYes, this.labelYes.length) + 2;
                  textX += arrowWidth;
                  textWidth -= arrowWidth;
                } 
                graphics.setColor(0);
                int textId = -1;
                switch (this.mode) {
                  case 0: {
                    int selected = this.bulletCount;
                    if (!isTargetReached(this.bulletCount)) {
                      // Entry 7 with a zero counter in phase 0 reads its text one column later
                      // than the other entries.
                      if (this.animPhase == 0 && selected == 7 && getCounterValue(7) == 0) {
                        textId = getTableValue(selected, getStatValue(selected));
                      } else {
                        textId = getTableValue(selected, getStatValue(selected) - 1);
                      } 
                    } else {
                      textId = 131284;
                    } 
                    drawPopup(graphics, textX, textY, textWidth, 1, true, true);
                    int[] row = getMatrixRow(2);
                    String price = formatNumber(getRank(selected), getText(96), "$", PLUS_CHARS, MINUS_CHARS, ',', '.');
                    textFont.drawChars(graphics, price.toCharArray(), price.length(), 104, row[1] + row[3] + 5, 33);
                    break;
                  }
                  case 1:
                    textId = 131298;
                    break;
                  case 2:
                    drawPopup(graphics, textX, textY, textWidth, 1, true, true);
                    textId = 131236;
                    drawImageRegion(hudImage, graphics, 150, 0, textX + (textWidth - 20 >> 1), textY + areaHeight - 7, 20, 15);
                    break;
                  default:
                    break;
                } 
                if (textId != -1)
                  drawCenteredText(graphics, getText(textId));
                if (this.mode != 2) {
                  char[] caption = getText(131300);
                  // Anchors 40 (BOTTOM | RIGHT) and 36 (BOTTOM | LEFT) meet at x = 104, so the
                  // caption ends where the bonus value begins on the bottom edge.
                  this.font.drawChars(graphics, caption, caption.length, 104, 208, 40);
                  String bonus = formatNumber(getBonus(false), getText(96), "$", PLUS_CHARS, MINUS_CHARS, ',', '.');
                  this.font.drawChars(graphics, bonus.toCharArray(), bonus.length(), 104, 208, 36);
                } 
                break;
              }
              case 4: {
                int actorIndex = 11;
                drawBuffer(graphics);
                paintLayers(graphics, 0, 3);
                // Customer slots 1-5 are drawn in order, so later slots overlap earlier ones.
                // actorIndex runs 11-15 alongside them.
                for (int slot = 1; slot < 6; slot++) {
                  Component customer = getFirstItem(slot);
                  // typeId is 1-based; each customer type is a 60 px row of 20 px frames in
                  // customersImage.
                  int sheetRow = customer.typeId - 1;
                  int order = customer.orderItem;
                  int held = customer.heldItem;
                  int position = customer.slot;
                  int patience = customer.getPatience();
                  switch (getFirstItem(slot).status) {
                    case 1: {
                      // Status 1 shifts the sprite left by getSlotKind and always uses the first
                      // column. The other statuses instead choose the column by getSlotKind * 20.
                      int x = getSpriteSet6(position)[0] - getSlotKind(slot);
                      int y = getSpriteSet6(position)[1];
                      drawImageRegion(customersImage, graphics, 0, sheetRow * 60, x, y, 20, 60);
                      break;
                    }
                    case 2: {
                      int x = getSpriteSet6(position)[0];
                      int y = getSpriteSet6(position)[1];
                      drawImageRegion(customersImage, graphics, 0 + getSlotKind(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      int[] bubble = getTableRow(position - 1);
                      int[] bars = this.barLengths;
                      // Patience is a percentage of the bar length. Multiplying first keeps
                      // precision: bars[1] = 30 at patience 50 gives 15, not 0.
                      drawRegionAlpha(graphics, bubble, bars, bars[1] * patience / 100);
                      // Centres the 15 x 20 icon on the bubble point (+17, +15).
                      int iconX = getTableRow(position - 1)[0] + 17 - 7;
                      int iconY = getTableRow(position - 1)[1] + 15 - 10;
                      drawImageRegion(iconSheet2, graphics, 45, 70, iconX, iconY, 15, 20);
                      break;
                    }
                    case 3: {
                      int x = getSpriteSet6(position)[0];
                      int y = getSpriteSet6(position)[1];
                      drawImageRegion(customersImage, graphics, 0 + getSlotKind(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      drawImageRegion(iconSheet2, graphics, 80, 0, getBounds(position)[0], getBounds(position)[1], 30, 30);
                      break;
                    }
                    case 4: {
                      int x = getSpriteSet6(position)[0];
                      int y = getSpriteSet6(position)[1];
                      drawImageRegion(customersImage, graphics, 0 + getSlotKind(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      int[] bubble = getTableRow(position - 1);
                      int[] bars = this.barLengths;
                      int barFill = bars[1] * patience / 100;
                      if (held != 0)
                        drawPanel(graphics, bubble[0] + 5, bubble[1] + 2, bars[0], bars[1], barFill); 
                      drawRegionAlpha(graphics, bubble, bars, barFill);
                      // pathLength uses the same packed layout as the frames above. The animation
                      // frame then steps by one icon width across the sheet.
                      int iconWidth = (pathLength[order] >> 8 & 0xFF) * 5;
                      int iconHeight = (pathLength[order] & 0xFF) * 5;
                      int frameOffset = 0;
                      int iconX = getTableRow(position - 1)[0] + 17 - (iconWidth >> 1);
                      int iconY = getTableRow(position - 1)[1] + 15 - (iconHeight >> 1);
                      int sourceX = (pathLength[order] >> 24) * 5;
                      int sourceY = (pathLength[order] >> 16 & 0xFF) * 5;
                      int frame = getCounterBehind(order);
                      // Items 6 and 7 step one icon width per animPhase, while item 5 jumps two
                      // widths in phase 1.
                      if (order == 6 || order == 7)
                        frameOffset = this.animPhase * iconWidth; 
                      if (this.animPhase == 1 && order == 5)
                        frameOffset = iconWidth << 1; 
                      drawImageRegion(iconSheet2, graphics, sourceX + iconWidth * frame + frameOffset, sourceY, iconX, iconY,
                          iconWidth, iconHeight);
                      break;
                    }
                    case 5: {
                      int x = getSpriteSet6(position)[0];
                      int y = getSpriteSet6(position)[1];
                      drawImageRegion(customersImage, graphics, 0 + getSlotKind(slot) * 20, sheetRow * 60, x, y, 20, 60);
                      int[] bubble = getTableRow(position - 1);
                      int[] bars = this.barLengths;
                      drawRegionAlpha(graphics, bubble, bars, bars[1] * patience / 100);
                      int iconWidth = (pathLength[held] >> 8 & 0xFF) * 5;
                      int iconHeight = (pathLength[held] & 0xFF) * 5;
                      int iconX = getTableRow(position - 1)[0] + 17 - (iconWidth >> 1);
                      int iconY = getTableRow(position - 1)[1] + 15 - (iconHeight >> 1);
                      int sourceX = (pathLength[held] >> 24) * 5;
                      int sourceY = (pathLength[held] >> 16 & 0xFF) * 5;
                      int frame = getCounterBehind(held);
                      int frameOffset = 0;
                      if (held == 6 || held == 7)
                        frameOffset = this.animPhase * iconWidth; 
                      if (this.animPhase == 1 && held == 5)
                        frameOffset = iconWidth << 1; 
                      drawImageRegion(iconSheet2, graphics, sourceX + iconWidth * frame + frameOffset, sourceY, iconX, iconY,
                          iconWidth, iconHeight);
                      break;
                    }
                    case 7: {
                      if (getSlotKind(slot) != 0) {
                        int x = getSpriteSet6(position)[0];
                        int y = getSpriteSet6(position)[1];
                        drawImageRegion(customersImage, graphics, 80, sheetRow * 60, x, y, 20, 60);
                      } 
                      int iconX = getBounds(position)[0] + (getSpriteSet3(position)[0] >> 1) - 10;
                      int iconY = getBounds(position)[1] + (getSpriteSet3(position)[1] >> 1) - 7;
                      // The counter picks the icon 20 px per step from the right: counter 4 gives
                      // source x 0, and counter 1 gives 60.
                      int sourceX = (16 - (getFirstItem(slot).counter << 2)) * 5;
                      drawImageRegion(iconSheet2, graphics, sourceX, 30, iconX, iconY, 20, 15);
                      break;
                    }
                    default:
                      break;
                  } 
                  if (isCurrentActor(actorIndex))
                    drawRow(graphics, actorIndex); 
                  actorIndex++;
                } 
                int layer = 3;
                paintLayer(graphics, 4);
                paintLayer(graphics, 5);
                // Rows for actors 3-6 are drawn after layers 4 and 5, so they appear on top of
                // them.
                for (; layer <= 6; layer++) {
                  if (isCurrentActor(layer))
                    drawRow(graphics, layer); 
                } 
                // Depth order: if the box bottom is above the bottom of object 10, the character
                // goes first and object 10 covers it; otherwise the player sprite and icons are
                // drawn first.
                if (enabledFlags[10]) {
                  int behind;
                  if (this.boxSize[1] + this.boxSize[3] < getBounds(10)[1] + getSpriteSet3(10)[1]) {
                    behind = 1;
                  } else {
                    behind = 0;
                  } 
                  if (behind != 0) {
                    paintCharacter(graphics);
                    drawPlayerSprite(graphics);
                    paintIcons(graphics, true);
                  } else {
                    drawPlayerSprite(graphics);
                    paintIcons(graphics, true);
                    paintCharacter(graphics);
                  } 
                } else {
                  paintCharacter(graphics);
                } 
                paintLayers(graphics, 7, 9);
                if (isCurrentActor(10))
                  drawRegion(graphics, getBounds(10), getSpriteSet3(10)); 
                graphics.setColor(16777215);
                drawImageRegion(hudImage, graphics, 90, 30, 198, 203, 10, 5);
                String checkpointText = String.valueOf(this.checkpoint);
                int hudY = 208 - (this.deadPlayer.getHeight() >> 1) - 7;
                // Only the first five label characters set the offset, keeping the checkpoint icon
                // in a fixed spot left of centre.
                int checkpointX = 104 - this.font.getTextWidth(labelChars, 5) - 15 - 5;
                drawImageRegion(hudImage, graphics, 115, 0, checkpointX, hudY, 15, 15);
                // Anchor 17 centres text on x, so adding half the text width puts its left edge
                // right after the 15 px icon.
                this.deadPlayer.drawChars(graphics, checkpointText.toCharArray(), checkpointText.length(),
                    checkpointX + 15 + (this.deadPlayer.getTextWidth(checkpointText.toCharArray(), checkpointText.length()) >> 1),
                    hudY, 17);
                int counterY = 208 - (this.deadPlayer.getHeight() >> 1) - 7;
                String counterText;
                // Phase 1 shows the multiplier with its own icon; every other phase shows
                // comboTimer.
                if (getPhase() == 1) {
                  counterText = String.valueOf(this.multiplier);
                  drawImageRegion(hudImage, graphics, 90, 0, 109, counterY, 25, 15);
                } else {
                  counterText = String.valueOf(this.comboTimer);
                  drawImageRegion(hudImage, graphics, 90, 15, 109, counterY, 25, 15);
                } 
                int timerIndex = 0;
                this.deadPlayer.drawChars(graphics, counterText.toCharArray(), counterText.length(),
                    134 + (this.deadPlayer.getTextWidth(counterText.toCharArray(), counterText.length()) >> 1), counterY, 17);
                String speedText = (new StringBuffer()).append(String.valueOf(this.baseSpeed)).append("%").toString();
                int speedY = (this.deadPlayer.getHeight() >> 1) - 7;
                drawImageRegion(iconSheet2, graphics, 160, 15, 24, speedY, 15, 15);
                this.deadPlayer.drawChars(graphics, speedText.toCharArray(), speedText.length(),
                    15 + (this.deadPlayer.getTextWidth(speedText.toCharArray(), speedText.length()) >> 1) + 1 + 24, speedY, 17);
                paintIcons(graphics, false);
                // Timers belong to targets 10-15. Each number is centred over its target, raised
                // by one font height plus that slot's customerStates offset.
                for (; timerIndex < 6; timerIndex++) {
                  int timer = this.customerTimers[timerIndex];
                  if (timer != 0) {
                    int target = timerIndex + 10;
                    String timerText = String.valueOf(timer);
                    this.deadPlayer.drawChars(graphics, timerText.toCharArray(), timerText.length(),
                        getBounds(target)[0] + (getSpriteSet3(target)[0] >> 1),
                        getBounds(target)[1] + (getSpriteSet3(target)[1] >> 1) - this.customerStates[timerIndex]
                            - this.font.getHeight(), 17);
                  } 
                } 
                // The popup rises 52 px for each animation frame from y = 173.
                if (this.dirty2)
                  drawImageRegion(popupImage, graphics, 0, 0, 82, 173 - getAnimFrame() * 52, 45, 35);
                if (this.cancelled)
                  drawImageRegion(popupImage, graphics, 45, 0, 82, 173 - getAnimFrame() * 52, 45, 35);
                if (this.gameOver) {
                  int item = this.currentItem;
                  drawTiledFrame(graphics, frameImage, 49, 5, 110, 90);
                  // Items 7-12 share awards in pairs, 7-8, 9-10 and 11-12, mapping to awards 6, 5
                  // and 4. Items above 12 fall back to award 0.
                  if (item >= 7) {
                    int award = 0;
                    switch (item) {
                      case 7:
                      case 8:
                        award = 6;
                        break;
                      case 9:
                      case 10:
                        award = 5;
                        break;
                      case 11:
                      case 12:
                        award = 4;
                        break;
                      default:
                        break;
                    } 
                    drawImageRegion(awardsImage, graphics, 0 + award * 40, 0, 84, 10, 40, 45);
                  } else {
                    drawImageRegion(awardsImage, graphics, 0 + item * 40, 0, 84, 10, 40, 45);
                  } 
                  drawPopup(graphics, 49, 55, 110, 1, true, false);
                  drawImageRegion(hudImage, graphics, 150, 0, 94, 85, 20, 15);
                } 
                if (soundOn) {
                  if (this.busy2 && this.busy3) {
                    if (this.animationPending && (this.difficultyBonus == 4 || this.difficultyBonus == 12 || this.difficultyBonus == 22)) {
                      // Replays the aim line once per step from the bonus screen counter down to,
                      // but not including, baseSeed.
                      for (long step = this.bonusScreen.counter; step > this.baseSeed; ) {
                        updateRotation(step);
                        drawAimLine(graphics, true);
                        step--;
                      } 
                      this.animationPending = false;
                    } 
                    // && binds tighter than ||, so difficultyBonus 22 enters this block even after
                    // the loop above has cleared animationPending.
                    if (this.animationPending && (this.difficultyBonus == 8 || this.difficultyBonus == 16) || this.difficultyBonus == 22) {
                      long step = this.bonusScreen.counter >> 1;
                      while (step > 0L) {
                        updateRotation(step);
                        step--;
                        drawAimLine(graphics, true);
                      } 
                      this.animationPending = false;
                    } 
                  } 
                  drawAimLine(graphics, false);
                } else {
                  drawAimLine(graphics, false);
                } 
                if (soundOn && this.busy2 && soundOn) {
                  if (!this.bossAlive) {
                    int door = doorTable[this.difficultyBonus];
                    int hintX = getBounds(door)[0] + (getSpriteSet3(door)[0] >> 1) - 10 + 1;
                    // Doors 0 and 2 get an upward arrow under the sprite, and doors 7-9 get an
                    // arrow above sprite set 4. All others get an arrow above their bounds, unless
                    // animTimer is 20, when the arrow points at the speed readout instead.
                    if (door != 2 && door != 0) {
                      if (door != 8 && door != 9 && door != 7) {
                        if (animTimer == 20) {
                          String speedLabel = (new StringBuffer()).append("").append(this.baseSpeed).append("%").toString();
                          int arrowX = 15 + (this.font.getTextWidth(speedLabel.toCharArray(), speedLabel.length()) >> 1) - 10 + 1;
                          int arrowY = this.font.getHeight() + this.blinkFrame;
                          drawImageRegion(hudImage, graphics, 150, 15, arrowX, arrowY, 20, 25);
                        } else {
                          int arrowY = getBounds(door)[1] - 10 - this.blinkFrame;
                          drawImageRegion(hudImage, graphics, 150, 40, hintX, arrowY, 20, 25);
                        } 
                      } else {
                        int arrowY = getSpriteSet4(door)[1] - 12 - this.blinkFrame;
                        drawImageRegion(hudImage, graphics, 150, 40, hintX, arrowY, 20, 25);
                      } 
                    } else {
                      int arrowY = getBounds(door)[1] + getSpriteSet3(door)[1] - 12 + this.blinkFrame;
                      drawImageRegion(hudImage, graphics, 150, 15, hintX, arrowY, 20, 25);
                    } 
                  }  
                  if (this.busy3 && animTimer >= 0) {
                    // animTimer is 1-based here; popup 0 is used when animTimer is 1.
                    int popup = animTimer - 1;
                    drawTiledFrame(graphics, frameImage, getStart(popup), getEnd(popup), 110, 90);
                    drawImageRegion(hudImage, graphics, 150, 0, getStart(popup) + 55 - 10 - 1, getEnd(popup) + 90 - 7, 20, 15);
                    int popupY = getEnd(popup) + 10;
                    if (this.itemCount > this.anchorX)
                      popupY += this.font.getHeight() + 1; 
                    drawPopup(graphics, getStart(popup) + 5, popupY, 110, 1, false, false);
                  } 
                }
                if (this.comboLocked) {
                  graphics.setClip(0, 0, 208, 208);
                  graphics.setColor(0);
                  String firstText = String.valueOf(this.countA);
                  String secondText = String.valueOf(this.bonusDelta);
                  String thirdText = String.valueOf(this.countC);
                  this.deadPlayer.drawChars(graphics, firstText.toCharArray(), firstText.length(),
                      this.font.getTextWidth(firstText.toCharArray(), firstText.length()) >> 1, this.deadPlayer.getHeight(), 17);
                  this.deadPlayer.drawChars(graphics, secondText.toCharArray(), secondText.length(),
                      this.font.getTextWidth(secondText.toCharArray(), secondText.length()) >> 1,
                      this.deadPlayer.getHeight() << 1, 17);
                  this.deadPlayer.drawChars(graphics, thirdText.toCharArray(), thirdText.length(),
                      this.font.getTextWidth(thirdText.toCharArray(), thirdText.length()) >> 1,
                      (this.deadPlayer.getHeight() << 1) + this.deadPlayer.getHeight(), 17);
                } 
                break;
              }
              default:
                break;
            } 
            break;
          default:
            break;
        } 
        // Up to three text lines are drawn at the top left, each on a magenta box exactly as wide
        // as the text.
        if (this.textLines[0] != null || this.textLines[2] != null && this.bossPlayer != null) {
          graphics.setClip(0, 0, 208, 208);
          int rowHeight = this.bossPlayer.getHeight() + 1;
          int y = 0;
          for (int line = 0; line < 3; line++) {
            char[] chars = this.textLines[line];
            if (chars != null) {
              int width = this.bossPlayer.getTextWidth(chars, chars.length);
              graphics.setColor(16711935);
              graphics.fillRect(0, y, width, rowHeight);
              graphics.setColor(0);
              this.bossPlayer.drawChars(graphics, chars, chars.length, 0, y, 20);
            } 
            y += rowHeight;
          } 
        } 
      } 
    } else {
      // Font.getFont(0, 0, 8) is the system face, plain style, small size. The previous font is
      // restored afterwards.
      Font font = Font.getFont(0, 0, 8);
      Font previousFont = graphics.getFont();
      graphics.setFont(font);
      String[] messages = { "Press 5 to Continue", "Appuie sur 5 pour continuer", "Premi 5 per continuare", "Dr\u00fccke 5 zum Fortfahren", "Pulsa 5 para continuar" };
      graphics.setColor(0);
      graphics.fillRect(0, 0, getWidth(), getHeight());
      graphics.setColor(16777215);
      int line = 0;
      // The first line starts two font heights down, plus a small term. For example, height 208
      // and a 12 px font give 208 / 60 = 3 and 3 + 24 = 27.
      int y = getHeight() / (graphics.getFont().getHeight() * messages.length) + (graphics.getFont().getHeight() << 1);
      for (; line < messages.length; y += 5 + Font.getDefaultFont().getHeight()) {
        // Every line starts at the x that centres messages[1], so the five languages share one
        // left edge.
        graphics.drawString(messages[line], (getWidth() >> 1) - (graphics.getFont().stringWidth(messages[1]) >> 1), y, 20);
        line++;
      } 
      graphics.setFont(previousFont);
    } 
  }
}
