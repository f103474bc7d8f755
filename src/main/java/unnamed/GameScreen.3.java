package unnamed;

import com.nokia.mid.sound.Sound;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Notifier, Runnable {
   private static final int FIXED_VALUE;
   private static final int FIXED_LIMIT;
   private static final int FIXED_STEP;
   public static final char[] PLUS_CHARS = {'+'};
   public static final int[] TABLE_ALPHA;
   public static final int[] TABLE_BETA;
   public static final int[] TABLE_GAMMA;
   public static final int[] TABLE_DELTA;
   //HUD图标帧数据
   protected static int[] hudFrames;
   protected static Image iconSheet;
   protected static Image buttonImage;
   protected static Image barImage;
   protected static Image iconSheet2;
   protected static Image backgroundImage2;
   protected static int[] slotTypes;
   protected static int[] spriteTable;
   private static int[][] mapTable;
   private static boolean[] enabledFlags;
   private static int[][] layoutRows;
   private static int[][] layoutColumns;
   private static int[] sharedValues;
   private static int sharedCount;
   private static int[] frameTable2;
   public static boolean soundEnabled;
   protected int selectedIndex;
   //菜单字符标题
   protected char[] title;
   //暂停菜单选择项
   protected char[][] menuItems;
   private char[] buffer;
   private Component currentScreen;
   //子组件
   private Component[] actors;
   private int enemyCount;
   private int scrollOffset;
   private int[][][] layoutBoxes;
   private boolean[] dirtyFlags;
   private boolean active;
   private char[][] textLines;
   private int lastKey;
   private boolean pendingFlag;
   private int cursor3;
   private int[] entryValues;
   private boolean busyFlag;
   private int returnScreen;
   private int[] cachedValues;
   private int[] cachedIndices;
   private int menuState;
   private int menuSelection;
   private int menuTimer;
   private int menuCounter;
   private int menuLimit;
   private int menuValue;
   private int listTop;
   private Component font;
   private int animPhase;
   //静态常量字符
   private char[] acceptLabel;
   private char[] backLabel;
   private char[] selectLabel;
   private char[] confirmLabel;
   private char[] declineLabel;
   private char[] cancelLabel;
   private char[] altLabel;
   private char[] extraLabel;
   private char[] yesChars;
   private char[] bannerChars;
   private char[] gameInComplete;
   private int currentCmd;
   public char[] editBuffer;
   public Sound[] sounds;
   public int[] slotValues;
   public char[] nameChars;
   public char[] confirmText;
   public boolean confirm;
   public Component creatorScreen;
   public Notifier notifier;
   public int charCount;
   public short[] sliderData;
   public int cacheB;
   int cacheSize;
   int lineHeight;
   int lineSpacing;
   boolean stateFlag;
   int menuDepth;
   int menuPage;
   int stateValue;
   boolean redrawFlag;
   char[][] slotNames;
   int itemCount;
   int anchorX;
   int firstLine;
   int anchor;
   int animFrame;
   int animSpeed;
   int selectedItem;
   int colIndex;
   int hoverIndex;
   int focusIndex;
   Image bubbleImage;
   int bombCount;
   int animFrame2;
   int pendingValue;

   //描画
   private void drawSlot2(Graphics g, int slot) {
      int frame = getScore(slotTypes[slot]);
      // Frame ints pack four bytes in 5-pixel units: source x in the top byte, then source y,
      // width, and height in the low byte. For example, 0x01020304 gives x 5, y 10, width 15 and
      // height 20. The top byte uses an arithmetic shift, so values of 128 and up come out
      // negative.
      int width = (frame >> 8 & 255) * 5;
      int srcX = (frame >> 24) * 5;
      int srcY = (frame >> 16 & 255) * 5;
      if (enabledFlags[slot]) {
         if (slot == 2) {
            Image image = barImage;
            int column;
            if (this.anchor <= 0) {
               column = 0;
            } else {
               column = 1;
            }

            // Once anchor is positive, slot 2 reads the second column of its strip.
            this.drawFrame(image, g, srcX + width * column, srcY, getSlotOrigin(slot), getSpriteSet3(slot));
         } else {
            this.drawFrame(barImage, g, srcX, srcY, getSlotOrigin(slot), getSpriteSet3(slot));
         }
      }

      if (this.isCurrentActor(slot)) {
         this.drawSelection(g, layoutBoxes[0][slot], layoutBoxes[1][slot]);
      }

      if (slot <= 1) {
         switch(getItemTier(slot)) {
         case 1: {
            this.drawFrame(iconSheet, g, 25 * (this.animSpeed / 3), 0, getSpriteSet4(slot), getSpriteSet5(slot));
            Component actor = this.actors[slot];
            int maxTime = actor.owner.getMaxCooldown(actor.typeId);
            int percent;
            if (actor.isActive()) {
               // This is the remaining cooldown as a percentage: timer 30 of a 120 maximum gives
               // 75. maxTime must be nonzero. Inactive actors pass -1 instead.
               percent = 100 - actor.timer * 100 / maxTime;
            } else {
               percent = -1;
            }

            this.drawBar(g, slot, percent);
            break;
         }
         case 2: {
            this.drawBar(g, slot, 100);
            // There is one 25-pixel row per charge level, starting at y 40 for level 5, so level 6
            // reads y 65.
            int chargeY = 40 + (this.actors[slot].chargeLevel - 4 - 1) * 25;
            this.drawImageRegion(buttonImage, g, 0, 20, getSlotOrigin(slot)[0], getSpriteSet4(slot)[1], 30, 25);
            int chargeX = this.animPhase * 30 + 100;
            this.drawImageRegion(iconSheet2, g, chargeX, chargeY, getSpriteSet4(slot)[0] - 2, getSpriteSet4(slot)[1] - 5, 30, 25);
            // The bell frame moves one 25-pixel column every 3 counts of bombCount.
            int bellX = 0 + 25 * (this.bombCount / 3);
            this.drawImageRegion(buttonImage, g, bellX, 0, getSpriteSet4(slot)[0], getSpriteSet4(slot)[1] - 10, 25, 20);
            break;
         }
         default:
            break;
         }
      } else {
         this.dirtyFlags[slot] = false;
      }

      this.dirtyFlags[slot] = false;
   }

   private void drawSlotBar(Graphics g, int index) {
      // Bar indices map to slots from 7 upward. Slots 9 and above use the raw hudFrames entry, and
      // lower slots go through getScore first.
      int slot = index + 7;
      int frame;
      if (slot >= 9) {
         frame = hudFrames[index];
      } else {
         frame = getScore(hudFrames[index]);
      }

      int width = (frame >> 8 & 255) * 5;
      int srcX = (frame >> 24) * 5;
      int srcY = (frame >> 16 & 255) * 5;
      switch(slot) {
      case 7:
         if (isItemReady(slot)) {
            // While the item is ready, the column steps once every 3 animFrame ticks.
            srcX += width * (this.animFrame / 3);
         }

         // A ready actor overrides the animation with a fixed column: column 1 for stage 1, column
         // 2 otherwise.
         if (isActorReady(slot)) {
            if (this.actors[slot].stage == 1) {
               srcX = width;
            } else {
               srcX = width << 1;
            }
         }

         this.dirtyFlags[slot] = false;
         break;
      case 9:
         srcX = this.animFrame2 * width;
         // Slot 9 stays dirty so it is redrawn on every pass, while slot 7 is cleared.
         this.dirtyFlags[slot] = true;
         break;
      default:
         break;
      }

      if (this.animPhase != 0 && slot == 8) {
         // With a nonzero animPhase, slot 8 reads the frame two widths to the right.
         int shiftedX = srcX + (getSpriteSet5(slot)[0] << 1);
         drawImageRegion(backgroundImage2, g, shiftedX, srcY, getSpriteSet4(slot)[0], getSpriteSet4(slot)[1], getSpriteSet5(slot)[0], getSpriteSet5(slot)[1]);
      } else {
         //通用绘制
         drawFrame(backgroundImage2, g, srcX, srcY, getSpriteSet4(slot), getSpriteSet5(slot));
      }

      if (isCurrentActor(slot)) {
         this.drawSelection(g, this.getSpriteSet4(slot), this.getSpriteSet5(slot));
      }

   }

   private void drawFrameAt(Graphics g, int x, int y, int index) {
      int frame = frameTable2[index];
      int phaseOffset = 0;
      if (index == 1 || index == 2 || index == 5 || index == 6) {
         phaseOffset = this.animPhase * (frame >> 8 & 255) * 5;
      }

      int counterId = 0;
      int counterValue = 0;
      int rawWidth = frame >> 8 & 255;
      int height = (frame & 255) * 5;
      int width = rawWidth * 5;
      int srcY = (frame >> 16 & 255) * 5;
      int srcX = (frame >> 24) * 5 + phaseOffset;
      // Counter icons pick their column from the counter value. With a 20-pixel frame, a value of
      // 2 shifts the source 40 pixels.
      switch(index) {
      case 3:
         counterId = 1;
         break;
      case 7:
         counterId = 2;
         break;
      case 9:
         counterId = 5;
         break;
      default:
         break;
      }

      if (counterId != 0) {
         counterValue = this.getCounterBehind(counterId);
         if (index == 9 && this.animPhase == 1) {
            // At phase 1, icon 9 skips two extra columns before the counter offset applies.
            srcX += rawWidth * 5 + rawWidth * 5;
         }
      }

      // The frame is drawn centred on the stat origin plus x and y.
      this.drawImageRegion(iconSheet2, g, srcX + counterValue * width, srcY, this.getStat0() + x - (width >> 1), this.getStat1() + y - (height >> 1), width, height);
   }

   //平铺绘制图块，超出区域的边缘图块被裁剪
   private static void drawTiled(Image image, Graphics g, int frame, int x, int y, int width, int height) {
      // The width and height bytes of the frame must be nonzero, or the divisions below throw. A
      // 47-pixel width with 20-pixel tiles gives 3 columns, and the last one is cut to 7 pixels.
      int tileWidth = (frame >> 8 & 255) * 5;
      int columns = width / tileWidth;
      int tileHeight = (frame & 255) * 5;
      boolean clipColumns = false;
      int srcX = (frame >> 24) * 5;
      boolean clipRows = false;
      int srcY = (frame >> 16 & 255) * 5;
      if (width % tileWidth != 0) {
         ++columns;
         clipColumns = true;
      }

      int rows = height / tileHeight;
      if (height % tileHeight != 0) {
         ++rows;
         clipRows = true;
      }

      int drawX = x;
      int drawWidth = tileWidth;
      int column = 0;
      int drawHeight = tileHeight;
      while (column < columns) {
         int drawY = y;
         for (int row = 0; row < rows; ++row) {
            if (clipColumns) {
               // Only the last column or row ends up narrower, because everywhere else the
               // remaining span is wider than a tile.
               drawWidth = Math.min(tileWidth, x + width - drawX);
            }

            if (clipRows) {
               drawHeight = Math.min(tileHeight, y + height - drawY);
            }

            drawImageRegion(image, g, srcX, srcY, drawX, drawY, drawWidth, drawHeight);
            drawY += tileHeight;
         }

         ++column;
         drawX += tileWidth;
      }

   }

   private void drawMenuList(Graphics g, Component menu, int top, int height) {
      int mode = menu.getMode();
      boolean inline = hasFlag(65536, menu.getAttributes()[1]);
      int lineCount = menu.getLineCount();
      //除以行距
      int visibleRows = height / this.lineSpacing;
      // bottom is where the last visible row ends. One row is added when another still fits with
      // room to spare, and one is removed when the rows overflow.
      int bottom = this.listTop + visibleRows * this.lineSpacing - this.cacheSize + this.scrollOffset;
      if (lineCount >= visibleRows) {
         if (bottom <= height) {
            if (bottom + this.lineSpacing < height) {
               ++visibleRows;
               bottom += this.lineSpacing;
               this.setRange(visibleRows, lineCount);
            }
         } else {
            bottom -= this.lineSpacing;
            --visibleRows;
            this.setRange(visibleRows, lineCount);
         }
      }

      // Attribute 9 receives the final visible row count.
      menu.getAttributes()[9] = visibleRows;
      int areaHeight = this.listTop + lineCount * this.lineSpacing - this.cacheSize + this.scrollOffset;
      int areaTop;
      // A list that fits is centred vertically in the given height.
      if (lineCount <= visibleRows && (lineCount != visibleRows || areaHeight <= height)) {
         visibleRows = lineCount;
         areaTop = top + (height - areaHeight >> 1);
      } else {
         // When the list does not fit, two rows go to the scroll arrows. They count in the range,
         // the area shrinks by two line spacings, and two fewer rows are visible.
         lineCount += 2;
         this.setRange(visibleRows, lineCount);
         areaHeight = bottom - (this.lineSpacing << 1);
         areaTop = top + (height - areaHeight >> 1);
         visibleRows -= 2;
      }

      boolean showDown = false;
      boolean alignSecond = false;
      boolean showUp = false;
      if (!inline && mode != 4 && mode != 8) {
         alignSecond = true;
      }

      int rowY = areaTop + this.listTop;
      g.setClip(0, areaTop, 206, areaHeight);
      if (mode != 128 && mode != 512) {
         if (lineCount > visibleRows) {
            showDown = true;
            showUp = true;
            int selectedRow = menu.getAttributes()[7];
            if (this.listTop + this.lineSpacing * selectedRow > areaHeight >> 1) {
               // Scrolls so the selected row sits mid-area, but never past the last page
               // (maxShift).
               int centerShift = ((menu.getRows()[menu.getAttributes()[2]].length - 1) * this.lineSpacing >> 1) + this.lineSpacing * (selectedRow - (visibleRows >> 1));
               int maxShift = (lineCount - 2 - visibleRows) * this.lineSpacing;
               if (centerShift < maxShift) {
                  rowY -= centerShift;
               } else {
                  rowY -= maxShift;
               }
            }
         }
      } else {
         // Slider records are 7 shorts each. The offset is entry 0 times entry 3 of the current
         // record.
         int sliderBase = this.cacheB * 7;
         rowY -= sliderData[sliderBase] * sliderData[sliderBase + 3];
         if (!this.isSliderAtZero()) {
            showUp = true;
         }

         if (!this.isSliderDone()) {
            showDown = true;
         }
      }

      int maxWidth = 0;
      if (!inline) {
         for (int row = 0; row < menu.getRows().length; ++row) {
            for (int col = 0; col < menu.getRows()[row].length; ++col) {
               maxWidth = Math.max(maxWidth, this.font.stringWidth(menu.getRows()[row][col], menu.getRows()[row][col].length));
            }
         }
      } else {
         int row = 0;
         while (row < menu.getRows().length) {
            int length = menu.getRows()[row].length;
            int rowWidth = 0;
            for (int col = 0; col < length; ++col) {
               rowWidth += this.font.stringWidth(menu.getRows()[row][col], menu.getRows()[row][col].length);
            }

            ++row;
            maxWidth = Math.max(maxWidth, rowWidth);
         }
      }

      int spacing = 0;
      if (inline) {
         spacing = (menu.getRows()[0].length - 1) * 10;
      }

      //计算X轴位置
      int left = 204 - maxWidth - spacing >> 1;
      for (int row = 0; row < menu.getRows().length; ++row) {
         int advance;
         // Rows above the area advance by one line spacing only. The loop stops at the first row
         // that would cross the bottom.
         if (rowY + this.lineHeight >= areaTop && rowY >= areaTop) {
            if (rowY + this.lineHeight > areaTop + areaHeight) {
               break;
            }

            boolean highlighted;
            if (menu.getAttributes()[2] == row && (mode == 1 || mode == 4 || mode == 8)) {
               highlighted = true;
            } else {
               highlighted = false;
            }

            if (mode == 128) {
               int focus = this.focusIndex;
               if (focus == -1) {
                  // focusIndex and colIndex count rows from 1. A focusIndex of -1 falls back to
                  // colIndex.
                  highlighted = row == this.colIndex - 1;
               } else {
                  highlighted = row == focus - 1;
               }
            }

            int rowWidth = 0;
            for (int col = 0; col < menu.getRows()[row].length; ++col) {
               rowWidth = Math.max(rowWidth, this.font.stringWidth(menu.getRows()[row][col], menu.getRows()[row][col].length));
            }

            //绘制选中行的背景框
            if (highlighted) {
               // enemyCount keeps the x position of the highlight box.
               this.enemyCount = left;
               int boxX = this.enemyCount;
               int textHeight = menu.getRows()[row].length * this.lineHeight;
               int inset = this.cacheSize - 1;
               int bottomY = rowY + textHeight + inset - 10;
               Image bubble = this.bubbleImage;
               int topY = rowY - inset;
               drawBorderRow(g, bubble, 101057026, 134611458, 168165634, boxX, topY, maxWidth, 10);
               drawBorderRow(g, bubble, 101122562, 134676994, 168231170, boxX, bottomY, maxWidth, 10);
               int middleY = topY + 10;
               int middleHeight = bottomY - middleY;
               // The middle band is drawn only when the row is taller than the two 10-pixel
               // borders.
               if (middleHeight > 0) {
                  drawBorderRow(g, bubble, 101122561, 134676993, 168231169, boxX, middleY, maxWidth, middleHeight);
               }

               if (boxX - 10 >= 0) {
                  // A 5-pixel strip, centred on the text, is tiled from the left edge up to 10
                  // pixels before the box.
                  drawTiled(bubble, g, 84345089, 0, rowY + (textHeight - 5 >> 1), boxX - 10, 5);
               }
            }

            int color;
            if (!highlighted) {
               color = 0;
            } else {
               color = 16777215;
            }

            //设置字体颜色
            g.setColor(color);
            int length = menu.getRows()[row].length;
            boolean inlineRow = hasFlag(65536, menu.getAttributes()[1]);
            int secondX = left - 33;
            // Anchors are Graphics constants: 20 is TOP|LEFT and 24 is TOP|RIGHT.
            int textAnchor = 20;
            boolean manyColumns;
            if (length <= 2) {
               manyColumns = false;
            } else {
               manyColumns = true;
            }

            int textY = rowY;
            int textX = left;
            for (int col = 0; col < length; ++col) {
               char[] text = menu.getRows()[row][col];
               if (inlineRow) {
                  if (!manyColumns) {
                     if (text != null) {
                        this.font.drawChars(g, text, text.length, textX, textY, textAnchor);
                     }

                     textAnchor = 24;
                     if (alignSecond) {
                        // The second column is right-anchored near the right edge, but never
                        // closer to left than maxWidth.
                        textX = 208 - secondX;
                        if (textX - left < maxWidth) {
                           textX = left + maxWidth;
                        }
                     } else {
                        textX = 208 - left;
                     }
                  }
               } else {
                  if (text != null) {
                     this.font.drawChars(g, text, text.length, left, textY, 20);
                  }

                  // Non-inline rows stack each column on its own line, so the row advances by
                  // length line spacings.
                  textY += this.lineHeight;
               }
            }

            if (inlineRow) {
               advance = this.lineSpacing;
            } else {
               advance = length * this.lineSpacing;
            }
         } else {
            advance = this.lineSpacing;
         }

         rowY += advance;
      }

      // The clip is widened again before drawing the arrows, because they sit just outside the
      // list area.
      g.setClip(0, 0, 208, 208);
      //设置字体颜色
      g.setColor(0);
      //上下滚动箭头
      if (showUp) {
         // The up marker is bottom-centred on the area top (33 is BOTTOM|HCENTER). The down marker
         // is top-centred on the area bottom (17 is TOP|HCENTER).
         this.font.drawChars(g, this.yesChars, this.yesChars.length, 102, areaTop, 33);
      }

      if (showDown) {
         this.font.drawChars(g, this.bannerChars, this.bannerChars.length, 102, areaTop + areaHeight, 17);
      }
   }

   protected final void drawPopup(Graphics g, int x, int y, int width, int gap, boolean wrapped, boolean sideArrows) {
      Component textFont = this.font;
      g.setColor(0);
      drawTextLines(g, textFont, gap, this.slotNames, x, y, width, this.firstLine, this.anchorX, wrapped);
      boolean canScrollUp;
      if (this.firstLine <= 0) {
         canScrollUp = false;
      } else {
         canScrollUp = true;
      }

      // Arrows appear only when there are more lines than fit.
      if (canScrollUp && this.itemCount > this.anchorX) {
         if (!sideArrows) {
            textFont.drawChars(g, this.yesChars, this.yesChars.length, x + (width >> 1) - (this.font.stringWidth(this.yesChars, this.yesChars.length) >> 1), y - gap, 33);
         } else {
            textFont.drawChars(g, this.yesChars, this.yesChars.length, x - 2, y, 24);
         }
      }

      boolean canScrollDown;
      if (this.firstLine + this.anchorX >= this.itemCount) {
         canScrollDown = false;
      } else {
         canScrollDown = true;
      }

      if (canScrollDown && this.itemCount > this.anchorX) {
         if (!sideArrows) {
            textFont.drawChars(g, this.bannerChars, this.bannerChars.length, x + (width >> 1) - (this.font.stringWidth(this.yesChars, this.yesChars.length) >> 1), y + this.anchorX * (textFont.getHeight() + gap) + gap, 17);
            return;
         }

         // With sideArrows, markers sit just left of x and are right-anchored (40 is
         // BOTTOM|RIGHT).
         textFont.drawChars(g, this.bannerChars, this.bannerChars.length, x - 2, y + this.anchorX * (textFont.getHeight() + gap), 40);
      }
   }

   //设置游戏文本
   public final void setText(char[] text, int width, int height, int gap, char[][] delimiters, boolean sideArrows) {
      Component textFont = this.font;
      this.slotNames = wrapText(textFont, text, width, delimiters);
      this.itemCount = this.slotNames.length;
      // anchorX becomes the visible line count. Font height 12 with gap 2 is a 14-pixel step, so a
      // height of 60 shows 4 lines.
      int lineStep = textFont.getHeight() + gap;
      this.anchorX = height / lineStep;
      if (this.anchorX * lineStep - gap + lineStep < height - lineStep) {
         ++this.anchorX;
      }

      if (this.itemCount > this.anchorX) {
         if (sideArrows) {
            // The text is rewrapped narrower by the arrow width plus 2 so side arrows fit beside
            // it. Without side arrows, two lines are given up for arrows above and below.
            this.slotNames = wrapText(textFont, text, width - (textFont.stringWidth(this.yesChars, this.yesChars.length) + 2), delimiters);
            this.itemCount = this.slotNames.length;
            this.anchorX = height / lineStep;
         } else {
            this.anchorX -= 2;
         }
      } else {
         // When everything fits, every line is visible.
         this.anchorX = this.itemCount;
      }

      // New text always starts scrolled to the top.
      this.firstLine = 0;
   }

   /**
    * pressed is compared by reference to the label arrays, so callers must pass those exact
    * instances and not equal copies.
    */
   public final void handleKey(Component source, int command, Object pressed) {
      int screen = this.currentBarValue();
      // Screens 4, 5 and 13 act on commands. Screens 14 and 15 act on soft-key labels. Screen 7
      // reacts only to command 43.
      if (screen != 4 && screen != 13 && screen != 5) {
         if (screen != 14 && screen != 15) {
            if (screen == 7) {
               switch(command) {
               case 43:
                  this.handleEnter();
                  return;
               default:
                  break;
               }
            }
         } else if (command != 54) {
            if (pressed == acceptLabel) {
               this.onSoftKey(command);
               return;
            }

            if (pressed == cancelLabel) {
               this.setRepaint(false);
               return;
            }
         } else if (pressed == acceptLabel) {
            this.onSoftKey(command);
            return;
         }
      } else {
         switch(command) {
         case 9:
            this.goTo(8);
            return;
         case 11:
            if (pressed == confirmLabel) {
               this.onSendMessage(-1);
               this.onSaveState(-1);
               this.openResource(this.getResourceName());
               this.goTo(7);
               return;
            }
            break;
         case 19:
            if (pressed == confirmLabel) {
               this.stopRunning();
               return;
            }
            break;
         case 22:
            if (pressed == confirmLabel) {
               this.currentCmd = 0;
               this.focusIndex = -1;
               this.hoverIndex = -1;
               this.menuPage = 0;
               this.menuDepth = 0;
               this.resetTiles(0, false);
               this.resetEntities(0, false);
               this.resetWorld();
               this.resetPlayer();
               this.onSaveState(-1);
               // In story mode without confirm, a truncated title stands in for the name and name
               // entry is skipped. Otherwise name entry (23) runs only when no name is stored.
               if (isInStoryMode() && !confirm) {
                  this.gameInComplete = getTruncatedTitle(false);
                  this.goTo(24);
               } else if (!hasStoredName()) {
                  this.goTo(23);
               } else {
                  this.goTo(24);
               }
            }

            if (pressed == declineLabel) {
               this.goTo(7);
               return;
            }
            break;
         case 23:
            // An empty name is not accepted.
            if (pressed == acceptLabel && nameChars.length > 0) {
               this.gameInComplete = nameChars;
               this.goTo(24);
            }

            if (pressed == altLabel) {
               this.handleBackspace();
            }

            if (pressed == backLabel) {
               this.goTo(7);
               return;
            }
            break;
         case 24: {
            // Any press saves state and moves to screen 9. Only the confirm and decline labels
            // change soundEnabled.
            if (pressed == confirmLabel) {
               soundEnabled = true;
            }

            if (pressed == declineLabel) {
               soundEnabled = false;
            }

            this.onSaveState(-1);
            this.replaceTop(9);
            return;
         }
         default:
            // The commands below are handled only in story mode.
            if (isInStoryMode()) {
               switch(command) {
               case 26: {
                  this.restoreState();
                  int target = this.returnScreen;
                  // Return screens 51 and 52 go through replaceTop with cursor3 instead of goTo.
                  if (target != 51 && target != 52) {
                     this.goTo(target);
                     return;
                  }

                  this.replaceTop(this.cursor3);
                  return;
               }
               case 27:
                  this.confirm = false;
                  this.onDeleteSaveState();
                  return;
               case 28:
                  if (pressed == selectLabel) {
                     // A nonzero value sets confirm and calls onDeleteSaveState. Zero leads to
                     // screen 29.
                     if (source.getValue() != 0) {
                        this.confirm = true;
                        this.onDeleteSaveState();
                        break;
                     }

                     this.goTo(29);
                     return;
                  }
                  break;
               case 29:
               case 30:
                  if (pressed == selectLabel) {
                     String confirmString;
                     // confirmText is sent only when charCount is 2; otherwise null is sent.
                     if (this.charCount == 2) {
                        confirmString = new String(this.confirmText);
                     } else {
                        confirmString = null;
                     }

                     this.creatorScreen.submitScore(new String(this.nameChars), confirmString, this.notifier);
                     this.setScreen(command, command);
                     return;
                  }

                  if (pressed == altLabel) {
                     // Command 30 uses its own backspace handler.
                     if (command != 30) {
                        this.handleBackspace();
                        return;
                     }

                     this.handleBackspaceY();
                     return;
                  }

                  if (pressed == backLabel) {
                     this.goTo(28);
                     return;
                  }
                  break;
               case 34:
                  if (pressed == selectLabel) {
                     // Sends the remainder out of 10. Any other press leads to screen 39.
                     int remaining = 10 - source.getValue();
                     this.onPickupItem();
                     this.creatorScreen.submitValue(remaining, this.notifier);
                     this.setScreen(34, 34);
                     return;
                  }

                  this.goTo(39);
                  return;
               case 47:
                  if (pressed == confirmLabel) {
                     this.setScreen(47, 7);
                     this.setSelectedItem(this.selectedItem);
                     return;
                  }

                  // Anything but confirm returns through replaceTop.
                  this.replaceTop(4);
                  return;
               case 48:
                  if (pressed == confirmLabel) {
                     this.setScreen(48, this.lastKey);
                     this.setSelectedItem(this.selectedItem);
                     return;
                  }

                  this.replaceTop(this.cursor3);
                  return;
               default:
                  break;
               }
            }
            break;
         }
      }
   }
}
