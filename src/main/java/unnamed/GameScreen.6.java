package unnamed;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Notifier, Runnable {
    public int[] textOffsets;
    /**
     * Entries come in pairs: the wrapped lines as char[][], then an int[] of two values.
     */
    public Vector messageQueue;
    public boolean canSaveOptions;
    public int listCount;

    private static final int MAX_LEVELS;
    public static final int[] yOffsets;
    public static final char[] symbolChars;
    protected static int footerSizes;
    private static int[][] tileMap;
    private static boolean[] enabledFlags;
    private static int[] actionCodes;
    private static int lastKey2;
    public static boolean soundOn;
    public static boolean paused;
    protected char[] title;
    int anchorX;
    int anchorY;
    private Component currentScreen;
    private Component[] actors;
    private int cursor;
    boolean keyHeld;
    private char[][] textLines;
    private int cursorPos;
    boolean gracePeriod;
    private boolean dirty3;
    private int cursor3;
    private int[] bounds2;
    private int focusIndex2;
    private int[] gridX;
    private int colOffset;
    private boolean[][] gridFlags;
    private boolean busy;
    private int animCount;
    private int dragIndex;
    private int blinkTimer;
    private char[] hintText;
    int[] columns;
    char[][] itemLabels;
    public static final char[] plusSign = {'+'};
    int bottomLimit;
    int colIndex;
    int depth;
    int focusIndex;
    int animFrame2;

    public final void queueWrappedText(int n, int n2, char[][] cArrayArray, char[][] cArrayArray2, int n3) {
        if (hasFlag(65536, this.currentScreen.statArray()[1])) {
            char[] cArray;
            StringBuffer stringBuffer = new StringBuffer();
            int n5 = 0;
            char[] cArray2 = new char[n5];
            for (int i = 0; i < cArray2.length; ++i) {
                cArray2[i] = 32;
            }
            n5 = 0;
            char[] cArray3 = cArray2;
            do {
                if (n5 >= cArrayArray.length) break;
                cArray = cArrayArray[n5];
                stringBuffer.append(cArray);
                if (n5 != cArrayArray.length - 1) {
                    stringBuffer.append(cArray3);
                }
                ++n5;
            } while (true);
            char[][] cArrayArray3 = this.wrapText(stringBuffer.toString().toCharArray(), null);
            if (this.messageQueue == null) {
                this.messageQueue = new Vector<char[][]>(2);
            }
            // When the joined text fits on one line, each part is queued as its own first wrapped
            // line, so the parts stay separate.
            if (cArrayArray3.length <= 1) {
                char[][] cArray4 = new char[cArrayArray.length][];
                for (int i = 0; i < cArrayArray.length; ++i) {
                    cArray4[i] = this.wrapText(cArrayArray[i], null)[0];
                }
                this.messageQueue.addElement(cArray4);
            } else {
                this.messageQueue.addElement(cArrayArray3);
                this.currentScreen.statArray()[1] = 1;
            }
            // queueTextLines stores n3 in the second slot, and this path stores -1 there.
            int[] nArray = new int[]{n2, -1};
            this.messageQueue.addElement(nArray);
        }
    }

    public final void queueTextLines(int n, int n2, char[] cArray, char[][] cArrayArray, int n3) {
        char[][] cArrayArray2 = cArrayArray;
        if (cArrayArray == null) {
            cArrayArray2 = null;
        }
        char[][] cArrayArray3 = this.wrapText(cArray, cArrayArray2);
        if (this.messageQueue == null) {
            this.messageQueue = new Vector(2);
        }
        this.messageQueue.addElement(cArrayArray3);
        int[] nArray = new int[]{n2, n3};
        this.messageQueue.addElement(nArray);
    }

    public final char[][] readTextResource(String string2, int n) {
        char[][] result = null;
        DataInputStream dataInputStream;
        try {
            dataInputStream = GameScreen.openResource(string2);
        } catch (Exception exception) {
            return result;
        }
        try {
            char[][] cArrayArray;
            try {
                int offset = 0;
                int sectionCount = dataInputStream.readUnsignedByte();
                this.textOffsets = new int[sectionCount + 1];
                for (int i = 0; i < sectionCount; ++i) {
                    // Each short is a section length in lines, summed into start offsets with
                    // textOffsets[0] left at 0. Lengths 3 and 2 give {0, 3, 5}, so section 1 is
                    // lines 3 and 4.
                    offset += dataInputStream.readShort();
                    this.textOffsets[i + 1] = offset;
                }
                int n3 = 0;
                // n must be in 0..sectionCount-1, or this index throws and the method returns
                // null.
                int first = this.textOffsets[n];
                int end = this.textOffsets[n + 1];
                cArrayArray = new char[end - first][];
                // Every line up to the section end is read, because each UTF string has to be read
                // to reach the next one. Only lines from first onwards are kept.
                for (int i = 0; i < end; ++i) {
                    // lines read so far are still returned if the stream fails later
                    result = cArrayArray;
                    String string3 = dataInputStream.readUTF();
                    if (string3 == null) break;
                    if (i >= first) {
                        cArrayArray[n3++] = string3.toCharArray();
                    }
                }
                result = cArrayArray;
            } finally {
                dataInputStream.close();
            }
            return cArrayArray;
        } catch (Exception exception) {
            return result;
        }
    }

    protected final void setMarkerAt(char[] cArray, int n) {
        if (!this.isPlayingNotUpgraded()) {
            if (cArray == null || cArray.length == 0) {
                cArray = "DEFAULT".toCharArray();
            }
            int n2 = this.depth;
            // A value below the current depth is ignored entirely, and bottomLimit is not updated
            // either.
            if (n2 > n) {
                return;
            }
            if (n2 == n) {
                this.colIndex = this.focusIndex;
            } else if (this.focusIndex == -1) {
                this.colIndex = this.insertMarker(cArray, n);
            } else {
                int n3 = -1;
                int n4 = 0;
                // columns is kept in descending order. n3 becomes the 1-based position of the
                // first entry below n, or stays -1 when there is none.
                while (n4 < this.columns.length) {
                    if (n > this.columns[n4]) {
                        n3 = n4 + 1;
                        break;
                    }
                    ++n4;
                }
                if (this.focusIndex == n3) {
                    this.colIndex = this.focusIndex;
                    this.columns[this.focusIndex - 1] = n;
                } else if (this.focusIndex > n3) {
                    n4 = n3 - 1;
                    int n5 = this.focusIndex - 1;
                    System.arraycopy(this.itemLabels, n4, this.itemLabels, n4 + 1, n5 - n4);
                    System.arraycopy(this.columns, n4, this.columns, n4 + 1, n5 - n4);
                    this.itemLabels[n4] = cArray;
                    this.columns[n4] = n;
                    this.colIndex = n3;
                }
            }
            this.bottomLimit = n;
            // depth and focus follow colIndex unless it is -1, which insertMarker returns when n
            // is above no entry.
            if (this.colIndex != -1) {
                this.depth = n;
                this.focusIndex = this.colIndex;
            }
        } else {
            // Upgraded play skips marker bookkeeping, records n and opens screen 48. With
            // listCount 2 it opens at cursorPos with n selected.
            this.bottomLimit = n;
            if (this.listCount != 2) {
                this.goTo(48);
            } else {
                this.setScreen(48, this.cursorPos);
                this.setSelectedItem(this.bottomLimit);
            }
        }
    }

    /**
     * Inserts before the first entry smaller than n, shifts later entries down and drops the last,
     * then returns the 1-based position, or -1. With {50, 30, 10} and n = 40 the columns become
     * {50, 40, 30} and 2 is returned.
     */
    public final int insertMarker(char[] cArray, int n) {
        int n2 = -1;
        for (int i = 0; i < this.columns.length; ++i) {
            if (n <= this.columns[i]) continue;
            n2 = i;
            System.arraycopy(this.itemLabels, n2, this.itemLabels, n2 + 1, this.itemLabels.length - n2 - 1);
            System.arraycopy(this.columns, n2, this.columns, n2 + 1, this.columns.length - n2 - 1);
            this.itemLabels[n2] = cArray;
            this.columns[n2] = n;
            n2 = n2 + 1;
            break;
        }
        return n2;
    }

    /**
     * Returns -1 for a disabled actor. Otherwise it returns level plus one when a charge was used,
     * or 0 when none was. Actors 0 and 1 return frame minus 4 instead. Each poll in state 2 uses
     * one charge and idles the actor once count reaches 0.
     */
    public final int pollAction(int i) {
        if (GameScreen.enabledFlags[i]) {
            int n = -1;
            Component x = this.actors[i];
            if (x.state == 2) {
                x.count = (x.count += -1);
                if (x.count <= 0) {
                    x.state = 0;
                }
                n = x.level;
            }
            switch (i) {
                case 4: 
                case 5: {
                    this.startActor(i);
                    break;
                }
                case 9: {
                    // animFrame2 cycles through 0, 1 and 2.
                    this.animFrame2 = (this.animFrame2 += 1);
                    if (this.animFrame2 < 3) break;
                    this.animFrame2 = 0;
                    break;
                }
                case 0: 
                case 1: {
                    return this.actors[i].frame - 4;
                }
                case 2: {
                    if (this.getCounterValue(2) <= 0) break;
                    this.gracePeriod = true;
                }
            }
            return n + 1;
        }
        return -1;
    }

    private void processKey(int n) {
        int n2;
        // Only one flag of the cursor cell is cleared per call: the second if it is set, otherwise
        // the first.
        if (!this.gridFlags[this.cursor][1]) {
            this.gridFlags[this.cursor][0] = false;
        } else {
            this.gridFlags[this.cursor][1] = false;
        }
        if (n == 3) {
            // keyHeld is only set here, and only when a slot held something to clear.
            if (this.bounds2[0] != 0 || this.bounds2[1] != 0) {
                this.keyHeld = true;
            }
            this.bounds2[0] = 0;
            this.bounds2[1] = 0;
            this.computePath();
            return;
        }
        if (n < 11) {
            int n3 = (n2 = GameScreen.enabledFlags[n] ? 1 : 0) != 0 && this.actors[n].state == 0 ? 1 : 0;
            if (n3 != 0) {
                // Actors 0 and 1 take their frame from the first slot holding 5 or 6. A match in
                // slot 0 pulls slot 1 forward, so the remaining value stays first.
                if (n >= 0 && n <= 1) {
                    for (n3 = 0; n3 < 2; ++n3) {
                        int n5 = this.bounds2[n3];
                        if (n5 < 5 || n5 > 6) continue;
                        this.actors[n].frame = n5;
                        this.startActor(n);
                        if (n3 == 0) {
                            int n4 = this.bounds2[n3 + 1];
                            this.bounds2[n3 + 1] = 0;
                            this.bounds2[n3] = n4;
                            break;
                        }
                        this.bounds2[n3] = 0;
                        break;
                    }
                } else {
                    this.startActor(n);
                }
            } else if (this.isActorReady(n)) {
                // Actor 8 writes into whichever slot holds 10, checking slot 0 first. If neither
                // slot holds 10, it is not polled.
                if (n == 8) {
                    if (this.bounds2[0] != 10) {
                        if (this.bounds2[1] == 10) {
                            this.bounds2[1] = this.pollAction(n);
                        }
                    } else {
                        this.bounds2[0] = this.pollAction(n);
                    }
                } else if (!this.isSlotEmpty()) {
                    // When isSlotEmpty is false, slot 1 is filled only if it is 0. An occupied
                    // slot 1 leaves the actor unpolled.
                    n3 = this.bounds2[1] == 0 ? 1 : 0;
                    if (n3 != 0) {
                        this.bounds2[1] = this.pollAction(n);
                    }
                } else {
                    this.bounds2[0] = this.pollAction(n);
                }
            }
            this.computePath();
            return;
        }
        // Keys from 11 upward address items, with key 11 mapping to item 1.
        Component x = this.itemAt(n - 11 + 1);
        // busy keeps a nested call from acting on an item while another one is being handled.
        if (this.busy) {
            return;
        }
        this.busy = true;
        switch (x.count) {
            case 2: {
                x.activate();
                break;
            }
            case 4: {
                // itemId and slot are 1-based indexes into actionCodes.
                n2 = actionCodes[x.itemId - 1];
                this.consumePending(x, n2);
                break;
            }
            case 5: {
                n2 = actionCodes[x.slot - 1];
                this.consumePending(x, n2);
                break;
            }
            case 7: {
                // Case 7 activates only when at least one slot is 0.
                int n3 = this.bounds2[0] != 0 && this.bounds2[1] != 0 ? 0 : 1;
                if (n3 == 0) break;
                x.activate();
                break;
            }
        }
        this.computePath();
        this.busy = false;
    }
}
