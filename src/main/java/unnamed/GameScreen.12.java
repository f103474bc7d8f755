package unnamed;

import com.nokia.mid.sound.Sound;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Notifier, Runnable
{

    protected static final int MAX_KEYS;
    private static final int slotCount;
    private static final int ROW_LIMIT;
    public static final char MARK[];
    public static final char PLUS[] = {
        '+'
    };
    public static final int START_OFFSETS[];
    public static final int ROW_SIZES[];
    public static final int CELL_VALUES[];
    protected static Image spriteSheet;
    protected static Image backgroundImage;
    protected static int activeMask;
    protected static int borderWidth;
    protected static Image barImage;
    protected static Image iconSheet2;
    private static int tileRows[][];
    private static int gateTable[];
    private static boolean enabledFlags[];
    private static char labelChars[];
    private static int frameTable2[][];
    private static int codeTable[];
    private static int hashSeed;
    private static int angleSin;
    private static int angleCos;
    private static int colorCodes[];
    private static int baseMatrix[][];
    private static int activeMatrix[][];
    public static boolean soundOn;
    public static int highScoreTable[][];
    public static int bonusMoney;
    public static int bonusTimer2;
    public static int lives;
    protected int scrollOffset;
    protected int board[][];
    protected Image backBuffer;
    private char buffer[];
    private Component currentScreen;
    private Component actors[];
    private int enemyCount;
    private int cursor;
    private char mapLayers[][][];
    private boolean dirtyFlags[];
    private int queue[];
    private int cursor3;
    private int focusIndex2;
    private int gridX[];
    private boolean busy3;
    private int flags[];
    private int cursor4;
    private int lastKey3;
    private int comboTable[];
    private int keyMap[][];
    private int animCount;
    private int bonusPoints;
    private int buttonStates[];
    private int blinkTimer;
    private int queueSize;
    private int pendingBonus;
    private int bonusTarget;
    private int bonusValue;
    private boolean bonusFlags[];
    private boolean bonusDirty;
    private boolean clearedFlags[];
    private int barValues[];
    private int counterValues[];
    private int laserY[];
    private int laserLength[];
    private int mode;
    private int bulletCount;
    private int bulletX[];
    private int bulletLife;
    private int cursor2;
    private boolean gameOver;
    private int barIndex;
    private int currentItem;
    private Component font;
    private int animPhase;
    private int ammoCharCount;
    private char hintText[];
    public Component board2;
    public char activeText[];
    public char secondaryText[];
    public Sound[] sounds;
    public boolean canContinue;
    public int currentSound;
    public int textCounts[];
    public boolean confirmed;
    public char listChars[];
    public int errorCode;
    public String lines[];
    public int listCount;
    public short[] bossShorts;
    public int activeOrder;
    int cacheHit;
    int lineHeight;
    int lineSpacing;
    boolean cacheOn;
    int state;
    int cacheD;
    int customerTimers[];
    boolean cancelled;
    int bgMusicId;
    boolean demoMode;
    int anchorX;
    int anchorY;
    int dragCooldown;
    int anchor;
    int animFrame;
    int animSpeed;
    Component bonusScreen;
    int columns[];
    char itemLabels[][];
    int bottomLimit;
    int colIndex;
    int depth;
    Image roundNumber;
    int roundNumberSize;
    int frameSpeed;
    int resetCounter;
    int chefMood;

    private void drawToggleIcon(Graphics g, int v, int x, int y, boolean checked, boolean drawMarks)
    {
        // v packs the source column in its top byte and the row in the next byte, both in 5 px
        // units. 0x140d0605 reads from (100, 65).
        drawImageRegion(iconSheet2, g, (v >> 24) * 5, ((v >> 16) & 0xff) * 5, x, y, 30, 25);
        if (checked) {
            drawImageRegion(iconSheet2, g, 45, 70, x + 7, y + 2, 15, 20);
        }
        if (drawMarks) {
            // Marks show only while resetCounter is 11 or less. They sit 3 px outside the 30x25
            // icon, hence 36x31.
            boolean blink = resetCounter <= 11;
            if (blink)
            {
                drawCornerMarks(g, x - 3, y - 3, 36, 31, true);
            }
        }
    }

    private void drawInfoPanel(Graphics g, int textW, boolean hasSpeaker)
    {
        Image t = roundNumber;
        int topH = Math.max(measureItem(board2), cacheHit);
        if (board2.getAttributes()[0] == 2 || textW == 0)
        {
            g.setClip(0, 0, 208, topH);
            drawTiled(t, g, 0x5000605, 0, 0, 208, topH);
            g.setClip(0, 0, 208, 208);
        } else {
            drawTiled(t, g, 0x5000605, 0, 0, 208, topH);
            drawTiled(t, g, 0xf001102, 61, 0, 85, 10);
            int boxW = Math.max(textW + 6, 114);
            // Subtraction binds before the shift, so the box is centred on the 208 px screen.
            // textW 150 gives boxW 156 and boxX 26. The box is never narrower than 114.
            int boxX = 208 - boxW >> 1;
            int lh = lineHeight;
            drawBand(g, t, 0x101, 0x1000201, 0x3000101, boxX, 5, boxW, 5);
            drawBand(g, t, 0x10101, 0x1010201, 0x3010101, boxX, 10, boxW, lh);
            drawTiled(t, g, 0xf021106, 61, 10 + lh, 85, 30);
            drawBand(g, t, 0x20101, 0x1020201, 0x3020101, boxX, 10 + lh, boxW, 5);
        }
        // Bottom strip of lineHeight + 3 px starting at bX. startY snaps down to the 25 px tile
        // grid so the tiles line up with the rows above.
        int bY = lineHeight + 3;
        int bX = 208 - bY;
        int bH = bX - topH;
        g.setClip(0, bX, 208, bY);
        int startY = (bX / 25) * 25;
        int endY = bX - startY + bY;
        drawTiled(t, g, 0x5000605, 0, startY, 208, endY);
        drawTiled(t, g, 0x40a1311, 0, 123, 95, 85);
        g.setClip(0, 0, 208, 208);
        int top2Y = (topH / 25) * 25;
        int midH = (topH - top2Y) + bH;
        int leftW = 188;
        if (!hasSpeaker) {
            leftW = 208;
        }
        // The middle band spans from topH to bX. The right 20 px column is left out when a speaker
        // is drawn there.
        g.setClip(0, topH, leftW, bH);
        drawTiled(t, g, 0x5000605, 0, top2Y, leftW, midH);
        drawTiled(t, g, 0x40a1311, 0, 123, 95, 85);
        if (!hasSpeaker) {
            g.setClip(0, 0, 208, 208);
            return;
        }
        int rightX = 188;
        int rightW = 20;
        int rightH = topH;
        g.setClip(rightX, rightH, rightW, bH);
        drawTiled(t, g, 0x5000605, rightX, top2Y, rightW, midH);
        // Each tiled step narrows the clip, so the full 208x208 clip is restored before the next
        // unclipped draw.
        g.setClip(0, 0, 208, 208);
        drawTiled(t, g, 0x70414, 188, 54, 20, 100);
    }

    protected final void drawTiledFrame(Graphics g, Image img, int x, int y, int w, int h)
    {
        byte tile = 45;
        if (w > tile*2)
        {
            // Top and bottom edges are 30 px pieces taken from source x 15, stepping 30 px. They
            // are drawn only when the frame is wider than two corners (90 px).
            for (int i = x + tile; i < (x + w) - tile; i += tile - 15)
            {
                drawImageRegion(img, g, 15, 0, i, y, tile - 15, tile);
                drawImageRegion(img, g, 15, tile - 15, i, (y + h) - tile, tile - 15, tile);
            }

        }
        // Corners are drawn after the edges so they cover any edge piece that runs into them.
        drawImageRegion(img, g, 0, 0, x, y, tile, tile);
        drawImageRegion(img, g, tile - 15, 0, (x + w) - tile, y, tile, tile);
        drawImageRegion(img, g, 0, tile - 15, x, (y + h) - tile, tile, tile);
        drawImageRegion(img, g, tile - 15, tile - 15, (x + w) - tile, (y + h) - tile, tile, tile);
    }

    protected final void drawCornerMarks(Graphics g, int x, int y, int w, int h, boolean whiteCorners)
    {
        if (backBuffer != null && g == backBuffer.getGraphics())
        {
            return;
        }
        if (!whiteCorners) {
            // Without whiteCorners, marks appear only in state 4 while not busy3, not gameOver and
            // dragCooldown is 11 or less.
            boolean flag = ((dragCooldown > 11) ? 1 : 0) != 0;
            if (flag || busy3 || gameOver || state != 4)
            {
                return;
            }
        }
        int right = (x + w) - 10;
        drawImageRegion(iconSheet2, g, 75, 70, x, y, 10, 10);
        drawImageRegion(iconSheet2, g, 85, 70, right, y, 10, 10);
        int bottom = (y + h) - 10;
        drawImageRegion(iconSheet2, g, 75, 80, x, bottom, 10, 10);
        drawImageRegion(iconSheet2, g, 85, 80, right, bottom, 10, 10);
    }

    private void drawAimLine(Graphics g, boolean precalculate)
    {
        // 11.0 in 4096 scale, so the aim line is about 11 px long.
        int length = 11 << 12;
        int sin = fixedMul(angleCos, length) >> 12;
        int dy = fixedMul(angleSin, length) >> 12;
        Graphics membuffer_g = backBuffer.getGraphics();
        int ax = 196;
        int ay = hashSeed - 12;
        membuffer_g.setColor(0xff0000);
        // Each line is drawn twice, 1 px apart, for a 2 px stroke. It always goes to backBuffer in
        // red, and to g in black only when precalculate is false. backBuffer must already exist.
        membuffer_g.drawLine(ax, ay, ax + sin, ay + dy);
        membuffer_g.drawLine(ax - 1, ay, (ax + sin) - 1, ay + dy);
        if (!precalculate)
        {
            g.setColor(0);
            g.drawLine(ax, ay, ax + sin, ay + dy);
            g.drawLine(ax - 1, ay, (ax + sin) - 1, ay + dy);
        }
        drawPanel(g, 0x171f0505);
    }

    private final void drawTextLines(Graphics g, char lines[][], int y, int textSpace)
    {
        // Centres one line of text vertically within textSpace. Anchor 17 is HCENTER|TOP at x 104,
        // the middle of the 208 px screen.
        y += (textSpace - lineHeight) >> 1;
        for (int i = 0; i < lines.length; i++)
        {
            font.drawChars(g, lines[i], lines[i].length, 104, y, 17);
            y += lineSpacing;
        }

    }

    protected final void drawLabels(Graphics g)
    {
        char leftLabel[] = activeText;
        char rightLabel[] = secondaryText;
        int y = 208 - font.getHeight();
        g.setColor(0);
        if (leftLabel != null)
        {
            font.drawChars(g, leftLabel, leftLabel.length, 2, y, 20);
        }
        if (rightLabel != null)
        {
            // Right label ends 2 px from the right edge, mirroring the 2 px left margin.
            font.drawChars(g, rightLabel, rightLabel.length, 208 - font.charsWidth(rightLabel, rightLabel.length) - 2, y, 20);
        }
    }

    protected final void drawCenteredText(Graphics g, char text[])
    {
        g.setColor(0);
        font.drawChars(g, text, text.length, 104, bulletX[1] + 10 + ((15 - font.getHeight()) >> 1), 17);
    }

    protected final void drawHeader()
    {
        // Creates the back buffer on first use. bulletX[0..2] give the bar's x, y and width.
        if (backBuffer == null)
        {
            ensureBuffer();
        }
        Graphics g = backBuffer.getGraphics();
        fillBackground(g);
        byte left = 30;
        byte rightBorder = 75;
        byte top = 0;
        int barHeight = 25;
        int lx = bulletX[0];
        int rx = bulletX[1];
        int w = bulletX[2];
        int lineW = w - rightBorder;
        drawImageRegion(spriteSheet, g, 140, 75, lx, top, left, barHeight);
        drawImageRegion(spriteSheet, g, 200, 75, lx + lineW, top, rightBorder, barHeight);
        drawImageRegion(spriteSheet, g, 140, 75, lx, top + font.getHeight(), left, barHeight);
        drawImageRegion(spriteSheet, g, 200, 75, lx + lineW, top + font.getHeight(), rightBorder, barHeight);
        drawImageRegion(spriteSheet, g, 140, 0, lx, rx, left, 75);
        drawImageRegion(spriteSheet, g, 200, 0, lx + lineW, rx, rightBorder, 75);
        for (int x = left; x < lineW; x += left)
        {
            drawImageRegion(spriteSheet, g, 170, 0, lx + x, rx, left, 75);
            drawImageRegion(spriteSheet, g, 185, rightBorder, lx + x, top, left, barHeight);
            drawImageRegion(spriteSheet, g, 185, rightBorder, lx + x, top + font.getHeight(), left, barHeight);
        }

    }

    protected final void updateRotation(long time)
    {
        // angle in 4.12 fixed point radians (12867 ~ pi, 25734 ~ 2 pi)
        int angle = fixedDiv(fixedMul(270 - (int)(time * 360) / bonusScreen.duration << 12, 12867), 180 << 12);
        int wave = 1;
        // Folds the angle into the first quadrant (6433 is about pi/2, 19300 about 3 pi/2) and
        // keeps the cosine sign in wave. The second test only matches the third quadrant, since
        // the first already took the second.
        int sim = fixedMod(angle, 25734);
        if (sim > 6433 && sim <= 12867)
        {
            wave = -1;
            sim = 12867 - sim;
        } else
        if (sim > 6433 && sim <= 19300)
        {
            wave = -1;
            sim -= 12867;
        } else
        if (sim > 19300)
        {
            sim = 25734 - sim;
        }
        int sq = fixedMul(sim, sim);
        // polynomial cosine approximation
        angleCos = (fixedMul(fixedMul(145, sq) - 2034, sq) + 4096) * wave;
        wave = 1;
        // Same folding as above, but with sine signs: negative in the third and fourth quadrants.
        sim = fixedMod(angle, 25734);
        if (sim > 6433 && sim <= 12867)
        {
            sim = 12867 - sim;
        } else
        if (sim > 12867 && sim <= 19300)
        {
            sim -= 12867;
            wave = -1;
        } else
        if (sim > 19300)
        {
            sim = 25734 - sim;
            wave = -1;
        }
        sq = fixedMul(sim, sim);
        // polynomial sine approximation
        angleSin = wave * fixedMul(fixedMul(fixedMul(31, sq) - 680, sq) + 4096, sim);
    }

    private int computeProgress()
    {
        int rd2Return = -4096;
        if (pendingBonus != 0)
        {
            // Share of the pending bonus still left beyond the target, scaled by 4096. Pending 10
            // and target 4 give 0.6, or 2457. With no pending bonus the result is -4096.
            int rd1 = fixedDiv((pendingBonus - bonusTarget) << 12, pendingBonus << 12);
            int rd2 = rd1;
            if (bonusValue != 0)
            {
                if (!bonusDirty)
                {
                    // Moves from bonusValue toward 1.0 as the share grows. Once bonusDirty is set,
                    // the value holds at bonusValue.
                    rd2Return = bonusValue + fixedMul(4096 - bonusValue, rd2);
                } else
                {
                    rd2Return = bonusValue;
                }
            } else
            {
                rd2Return = rd2;
            }
        }
        return rd2Return;
    }

    public final int computeAngle(int numerator)
    {
        int rIntReturn;
        // Computes numerator / 15 scaled by 4096 and rounds it to the nearest whole number, halves
        // away from zero (0x800 is 0.5). 23 gives 2 and -23 gives -2. numerator << 12 overflows
        // unless |numerator| < 2^19.
        int rd1 = fixedDiv(fixedMul(5 << 12, numerator << 12), 75 << 12);
        if (rd1 <= 0)
        {
            int rd2 = -rd1;
            rd2 = (rd2 & 0x800) == 0 ? rd2 >> 12 << 12 : rd2 + 4096 >> 12 << 12;
            rd2 *= -1;
            rIntReturn = rd2;
        } else
        if ((rd1 & 0x800) != 0)
        {
            rd1 = rd1 + 4096 >> 12 << 12;
            rIntReturn = rd1;
        } else
        {
            rd1 = rd1 >> 12 << 12;
            rIntReturn = rd1;
        }
        return rIntReturn >> 12;
    }

    public final int getCenteringOffset()
    {
        int h = font.getHeight();
        // Centres the font in a 20 px row. Height 14 gives 3; fonts taller than 20 get 0.
        return h > 20 ? 0 : (20 - h) >> 1;
    }

    public final int[] getMatrixRow(int index)
    {
        return mode != 1 ? baseMatrix[index] : activeMatrix[index];
    }

    public final void setLocale(int i)
    {
        anchorY = i;
        // buffer holds 2-character language codes back to back, and index i reads chars 2i and
        // 2i+1. -1 selects the default language. anchorY keeps the choice for loadText.
        if (i != -1 && buffer != null)
        {
            Component.loadLanguage(MidletHolder.instance, new String(buffer, i << 1, 2));
        } else
        {
            Component.loadDefaultLanguage(MidletHolder.instance);
        }
    }

    public final void loadText(int i)
    {
        String langShort;
        if (buffer != null)
        {
            // With no language chosen (-1), loadText falls back to the first code.
            int language = anchorY != -1 ? anchorY : 0;
            langShort = new String(buffer, language << 1, 2);
        } else
        {
            langShort = "";
        }
        char text[][] = loadTextFile((new StringBuffer()).append("/text_").append(langShort).append(".utf8").toString(), i);
        if (mapLayers == null)
        {
            // The array is sized once, from textCounts at the first call, so i must stay below
            // textCounts.length - 1.
            int count = textCounts != null ? textCounts.length - 1 : 0;
            mapLayers = new char[count][][];
        }
        mapLayers[i] = text;
    }

    private void setMode(int newMode)
    {
        if (newMode == 1)
        {
            // Mode 1 copies rows 0..4, columns 0..3 of baseMatrix into activeMatrix. getMatrixRow
            // reads activeMatrix only in mode 1.
            for (int i = 0; i <= 3; i++)
            {
                for (int j = 0; j <= 4; j++)
                {
                    activeMatrix[j][i] = baseMatrix[j][i];
                }

            }

        }
        ammoCharCount = 0;
        // (baseMatrix[3][0] - baseMatrix[2][0]) / 6 - 1, so a gap of 60 gives 9.
        bulletLife = (baseMatrix[3][0] - baseMatrix[2][0]) / 6 - 1;
        mode = newMode;
    }

    public final void clearByType(int phase)
    {
        for (int index = 0; index < queueSize; index++)
        {
            int level = getPhaseLevel(index);
            if (level != phase)
            {
                continue;
            }
            initUnit(level, queue[index]);
            removeQueueEntry(index);
        }

    }

    public final void resetGrid()
    {
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < MAX_KEYS; j++)
            {
                board[i][j] = 0;
            }

        }

    }

    public final void resetCounts()
    {
        for (int i = 0; i < 12; i++)
        {
            counterValues[i] = laserY[i] = 0;
        }

    }

    public final void resetCooldowns()
    {
        for (int i = 0; i < 12; i++)
        {
            buttonStates[i] = -1;
        }

    }

    protected final void resetFlags()
    {
        // Covers 13 entries (0..12), so both arrays need at least 13 slots.
        for (int i = 0; i <= 12; i++)
        {
            bonusFlags[i] = clearedFlags[i] = false;
        }

        lives = bonusMoney = bonusTimer2 = 0;
    }

    public final int countTextLines()
    {
        int i;
        // Counts labels up to the first null, at most 10.
        for (i = 0; i < 10 && itemLabels[i] != null; i++) { }
        return i;
    }

    public final int popStack(boolean setMusicEnabled)
    {
        if (setMusicEnabled)
        {
            // barIndex must be at least 1. When the argument is true, the transition runs from the
            // old top to the new one before the new top is returned.
            transition(barValues[barIndex], barValues[--barIndex]);
        } else
        {
            barIndex--;
        }
        return barValues[barIndex];
    }

    public final void setModeIndex(int index)
    {
        animPhase = index;
        if (animPhase != -1)
        {
            resetCounts();
            if (animPhase != 0)
            {
                laserLength[0] = 2;
                laserLength[1] = 2;
                laserLength[2] = 3;
                laserLength[3] = 3;
                laserLength[4] = 2;
                laserLength[5] = 2;
                laserLength[6] = 1;
                laserLength[7] = 3;
                laserLength[8] = 1;
                laserLength[9] = 2;
                laserLength[10] = 1;
                laserLength[11] = 1;
            } else
            {
                laserLength[0] = 2;
                laserLength[1] = 2;
                laserLength[2] = 2;
                laserLength[3] = 3;
                laserLength[4] = 2;
                laserLength[5] = 2;
                laserLength[6] = 1;
                laserLength[7] = 1;
                laserLength[8] = 1;
                laserLength[9] = 1;
                laserLength[10] = 1;
                laserLength[11] = 1;
            }
        } else
        {
            // -1 replaces all three arrays with fresh zeroed ones, laserLength included, so
            // isTargetReached then holds for every slot with a zero count.
            counterValues = new int[12];
            laserY = new int[12];
            laserLength = new int[12];
        }
    }

    public final void handleTick(int ticks)
    {
        if (ticks >= 5)
        {
            // Flag 10 is set once ticks reach 5 and is not cleared here.
            setFlag(10, true);
        }
        // Outside phase 0, flag 1 tracks whether counter 7 is nonzero. In phase 0 it is only set,
        // once ticks reach 10.
        if (animPhase != 0) {
            boolean tc = counterValues[7] == 0;
            if (tc) {
                setFlag(1, false);
            } else
            {
                setFlag(1, true);
            }
        } else
        {
            boolean notCond = ticks >= 10;
            if (notCond) {
                setFlag(1, true);
            }
        }
    }

    private void drawSelectionIcon(boolean isErase)
    {
        int icon = 0;
        if (isErase)
        {
            icon = 0x200a5;
        } else
        {
            // keyMap is indexed by laserY - 1, so laserY must be at least 1. The one exception is
            // phase 0, slot 7 with a zero counter, which uses laserY directly.
            if (isTargetReached(bulletCount))
                icon = gridX[bulletCount];
            else
                if (animPhase == 0 && bulletCount == 7 && counterValues[7] == 0)
                    icon = keyMap[bulletCount][laserY[bulletCount]];
                else
                    icon = keyMap[bulletCount][laserY[bulletCount] - 1];
        }
        int Y = bulletX[3];
        int X = bulletX[2] - 10;
        Y -= borderWidth + 4 + 5;
        char img[] = getText(icon);
        setText(img, X, Y, 1, null, true);
    }

    private void drawPlayerSprite(Graphics g)
    {
        int pos[] = getSpriteSet2(10);
        int size[] = getSpriteSet3(10);
        int sprite = colorCodes[0];
        // Unlike drawToggleIcon, these packed bytes are used as pixels without the 5 px scale.
        int row = sprite >> 16 & 0xff;
        int col = sprite >> 24;
        if (isActorMoving(10))
        {
            col += size[0] * (frameSpeed / 2);
        }
        if (isActorReady(10))
        {
            // The ready frame (column 3) overrides the moving frame.
            col = 3 * size[0];
        }
        drawImageRegion(backgroundImage, g, col, row + getCounterValue(5) * size[1], pos[0], pos[1], size[0], size[1]);
    }

    private void drawButtonIcon(Graphics g, int item)
    {
        int sprite = item != 4 ? 0x140d0605 : 0x14080605;
        // Each animPhase selects a 30 px wide column starting at x 100. Item 4 uses row 8, all
        // others row 13.
        int baseX = animPhase * 6 * 5 + 100;
        int baseY = ((sprite >> 16) & 0xff) * 5;
        drawIconAt(iconSheet2, g, baseX, baseY, getSpriteSet4(item), getSpriteSet5(item));
    }

    private void drawStatusBar(Graphics g)
    {
        int pos[] = getSpriteSet2(3);
        int size[] = getSpriteSet3(3);
        int offset[] = {
            0, 25, 1, 350
        };
        int col = offset[0] + offset[1] * (chefMood <= 0 ? 0 : 1);
        int row = offset[3];
        drawIconAt(barImage, g, col, row, pos, size);
    }

    protected static void fillBackground(Graphics g)
    {
        // Tiles 45x30 past the 208 px screen so any clip is covered.
        for (int y = 0; y <= 238; y += 30)
        {
            for (int x = 0; x <= 253; x += 45)
            {
                drawImageRegion(spriteSheet, g, 365, 45, x, y, 45, 30);
            }

        }

    }

    public final void onResized(int component, int index)
    {
        // -40 goes to 28 and leaves confirmed untouched. Anything else goes to 32 and sets
        // confirmed.
        if (index != -40)
        {
            goTo(32);
            confirmed = true;
        } else
        {
            goTo(28);
        }
    }

    public final void onListChanged(int component, String lines[])
    {
        // An empty list keeps the previous lines.
        if (lines.length == 0)
        {
            goTo(40);
        } else
        {
            this.lines = lines;
            goTo(41);
        }
    }

    public final void notifyIntChanged(int component, String text, int errorCode)
    {
        this.errorCode = errorCode;
        // null text becomes an empty array, so listChars is never null after this.
        listChars = text != null ? text.toCharArray() : "".toCharArray();
        goTo(31);
    }

    public static int[] readIntArray(int i, String data)
    {
        // The char at i is the count, and the next count chars are the values (0..65535). Chars 3,
        // 10, 20, 30 give {10, 20, 30}. A short string throws.
        int len = data.charAt(i);
        int r[] = new int[len];
        int index = 0;
        for (i++; index < len; r[index++] = data.charAt(i++)) { }
        return r;
    }

    private Component initScreen(int style, char title[], int menuRes, char text[], int leftText)
    {
        setMenu(style, 0x10080, getText(58), title, -2, text, leftText);
        int total = countTextLines();
        for (int i = 0; i < total; i++)
        {
            // Menu ids start at 1; label i gets id i + 1.
            int lid = i + 1;
            queueTextLines(style, lid, buildLabel(lid, itemLabels[i], columns[i]), null, -1);
        }

        return finishMenu();
    }

    public final void clampBoss()
    {
        // Seven shorts per order: +0 current, +1 step, +4 max. activeOrder must not be -1 here,
        // unlike in the two checks below.
        int i = activeOrder * 7;
        short cur = bossShorts[i];
        short max = bossShorts[i + 4];
        short step = bossShorts[i + 1];
        // Advances by step, or step - 2 when max exceeds step, capped at max - step. With step 10
        // and max 50: 0, 8, 16 ... 40.
        short add = max <= step ? step : (short)(step - 2);
        if (cur < max - step)
        {
            bossShorts[i] = (short)Math.min(cur + add, max - step);
        }
    }

    public final boolean isSliderAtZero()
    {
        return activeOrder == -1 || bossShorts[activeOrder * 7] == 0;
    }

    public final boolean isSliderDone()
    {
        if (activeOrder != -1)
        {
            int i = activeOrder * 7;
            return bossShorts[i] >= bossShorts[i + 4] - bossShorts[i + 1];
        }
        return true;
    }

    final boolean isCounterReached(int index)
    {
        return laserY[index] == counterValues[index];
    }

    final boolean isTargetReached(int index)
    {
        return counterValues[index] == laserLength[index];
    }

    public static boolean hasFlag(int flags, int flag)
    {
        // True when every bit of the first argument is also set in the second, so flags 0 always
        // gives true.
        return (flags & flag) == flags;
    }

    final boolean isSpecialLocked(int phase)
    {
        // Only phase 5 depends on a setting; every other phase returns true.
        return phase == 5 ? enabledFlags[10] : true;
    }

    private boolean isCurrentActor(int id)
    {
        return getSlotKind() == id;
    }

    public final boolean isActorReady(int id)
    {
        return enabledFlags[id] && actors[id].isDone();
    }

    public final void startActor(int id)
    {
        if (enabledFlags[id])
        {
            Component c = actors[id];
            int mod = computeOffset(id);
            // Starts only from status 0, so repeated calls while running keep the first
            // startValue.
            if (c.status == 0)
            {
                c.startValue = mod;
                c.status = 1;
            }
        }
    }

    public final void stopSound()
    {
        if (sounds != null && currentSound != -1 && sounds[currentSound] != null)
        {
            sounds[currentSound].stop();
        }
    }

    public final void setMusicEnabled(boolean canContinue)
    {
        this.canContinue = canContinue;
        if (!canContinue)
        {
            // Turning music off stops the current sound. Turning it on does not restart anything.
            stopSound();
        }
    }

    public final void clearTextCache(int groupId)
    {
        if (mapLayers != null)
        {
            mapLayers[groupId] = null;
        }
    }

    public final void markDirty(int slot)
    {
        // Slots beyond the array are ignored; a negative slot throws.
        if (slot < dirtyFlags.length)
        {
            dirtyFlags[slot] = true;
        }
    }

    final int getCounterAhead(int index)
    {
        // Index 0..5 reads counters 2..7; any other index gives 0.
        return index < 6 ? counterValues[index + 2] : 0;
    }

    final int getCounterBehind(int index)
    {
        // Reads counter index + 1 for index 5 or less, except 3 and 4, which give 0.
        return index <= 5 && index != 3 && index != 4 ? counterValues[index + 2 - 1] : 0;
    }

}
