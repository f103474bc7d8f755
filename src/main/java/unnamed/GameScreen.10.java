package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen
extends GameCanvas
implements Notifier, Runnable {
private int animCount;

    int blinkFrame;
    private int blinkTimer;

    
    protected static Image characterSheet;
    
    
    private static final int frameCount;


    public static final int xOffsets[], yOffsets[];


    private static int[][] tileMap;

    public static int[][] highScoreTable;


    protected static Image barImage;
    

    protected static Image iconSheet2;
    
    
    
    
    Object lockObject;
    
    byte[] byteBuffer;
    
    public int[] positions;
    
    /**
     * Drawing order depends on animCount, and layers painted later cover earlier ones. Values of
     * animCount outside 0–3 draw nothing.
     */
    private void paintCharacter(Graphics graphics) {
        // Sprite column: 1 when only the first level is set, 2 when only the second, 3 when both
        int pose = 0;
        if (getLevelFirst() != 0) pose = 1;
        if (getLevelSecond() != 0) pose = pose == 1 ? 3 :2;
        
      
        
  
        // Case 0 puts the second-level frame behind the character and the first on top. Case 1
        // swaps them. Case 2 puts both behind. Case 3 draws the character under both frames and
        // paints the header last, over everything.
        switch (animCount) {
            case 0: {
                this.drawHeader(graphics);
                if (this.getLevelSecond() != 0) {
                    // The highScoreTable row is chosen by animCount. Columns 2–3 place the
                    // second-level frame and 0–1 the first, each scaled by 5, so a value of 4
                    // gives 20.
                    this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][2] * 5, GameScreen.highScoreTable[this.animCount][3] * 5, this.getLevelSecond());
                }
                // The fourth argument steps 160 per animCount and 40 per pose, so animCount 2 with
                // pose 3 gives 440. The x position sits 10 to the right of stat0.
                GameScreen.drawImageRegion(GameScreen.characterSheet, graphics, 0, this.animCount * 160 + pose * 40, this.getStat0() + 10, this.getStat1(), 30, 40);
                if (this.getLevelFirst() != 0) {
                    this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][0] * 5, GameScreen.highScoreTable[this.animCount][1] * 5, this.getLevelFirst());
                    // This return only skips the break; nothing follows the switch either way.
                    return;
                }
                
                break;
            }
            
            case 1: {
                this.drawHeader(graphics);
                if (this.getLevelFirst() != 0) {
                    this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][0] * 5, GameScreen.highScoreTable[this.animCount][1] * 5, this.getLevelFirst());
                }
                GameScreen.drawImageRegion(GameScreen.characterSheet, graphics, 0, this.animCount * 160 + pose * 40, this.getStat0() + 10, this.getStat1(), 30, 40);
                if (this.getLevelSecond() != 0) {
                    this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][2] * 5, GameScreen.highScoreTable[this.animCount][3] * 5, this.getLevelSecond());
                    return;
                }
                break;
            }
            case 2: {
            this.drawHeader(graphics);
            if (this.getLevelSecond() != 0) {
                this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][2] * 5, GameScreen.highScoreTable[this.animCount][3] * 5, this.getLevelSecond());
            }
            if (this.getLevelFirst() != 0) {
                this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][0] * 5, GameScreen.highScoreTable[this.animCount][1] * 5, this.getLevelFirst());
            }
            GameScreen.drawImageRegion(GameScreen.characterSheet, graphics, 0, this.animCount * 160 + pose * 40, this.getStat0() + 10, this.getStat1(), 30, 40);
            return;
        }
        case 3: {
            GameScreen.drawImageRegion(GameScreen.characterSheet, graphics, 0, this.animCount * 160 + pose * 40, this.getStat0() + 10, this.getStat1(), 30, 40);
            if (this.getLevelSecond() != 0) {
                this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][2] * 5, GameScreen.highScoreTable[this.animCount][3] * 5, this.getLevelSecond());
            }
            if (this.getLevelFirst() != 0) {
                this.drawFrameAt(graphics, GameScreen.highScoreTable[this.animCount][0] * 5, GameScreen.highScoreTable[this.animCount][1] * 5, this.getLevelFirst());
            }
            this.drawHeader(graphics);
        }
        }

    }
    /**
     * Index 10 is drawn only when blinkCycle is true and every other index only when it is false,
     * so the two calls split the icons between passes.
     */
    private void paintIcons(Graphics g, boolean blinkCycle) {
        if (!blinkCycle) {
            int i = 0;
            while (i < 15) {
                if (getFlagRow(i)[0] && i != 10) {
                    GameScreen.drawImageRegion(GameScreen.iconSheet2, g, 160, 0, getPosition(i)[0], getPosition(i)[1], 15, 15);
                    // The second icon, 15 to the right, is drawn only when the row's first flag is
                    // also set.
                    if (getFlagRow(i)[1]) {
                        GameScreen.drawImageRegion(GameScreen.iconSheet2, g, 160, 0, getPosition(i)[0] + 15, getPosition(i)[1], 15, 15);
                    }
                }
                ++i;
            }
        } else if (getFlagRow(10)[0]) {
            GameScreen.drawImageRegion(GameScreen.iconSheet2, g, 160, 0, getPosition(10)[0], getPosition(10)[1], 15, 15);
            if (getFlagRow(10)[1]) {
                GameScreen.drawImageRegion(GameScreen.iconSheet2, g, 160, 0, getPosition(10)[0] + 15, getPosition(10)[1], 15, 15);
            }
        }
    }

}
