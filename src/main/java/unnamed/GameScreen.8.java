package unnamed;

import com.nokia.mid.sound.Sound;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements Notifier, Runnable {
    private static final int TICK_RATE;
    private int[][] rankTable;
    private int[][] enemyTimings;
    private static int[] blockX;
    public Notifier listener;
    private boolean active;
    public static final char[] plusSign = {'+'};
    public static final char[] symbolChars;
    private Vector commands;
    private int lastIndex;
    public boolean finished;
    protected static final int MAX_KEYS;
    int focusIndex;
    private int cursor2;
    private int cursorY;
    private char[] buffer;
    protected int[][] board;
    private Component currentScreen;
    private int animCount;
    public Component board2;
    private static char[] labelChars;
    private static int[][] frameTable2;
    private static int[] codeTable;
    private static int[][] tileTable;
    public static final int[] rowTable;
    public static final int[] columnTable;
    public static final int[] stepTable;
    public static final int[] limitTable;
    public static boolean soundOn;
    public static boolean paused;
    public static int bonusMoney;
    public static int bonusTimer2;
    public static int lives;
    protected char[][] menuItems;
    private StringBuffer logBuffer;
    private int[] counters;
    private int offsetX;
    private int offsetY;
    private int scrollPos;
    private int selection;
    private int bonusPoints;
    private long bonusTimer;
    private int dragIndex;
    private int lastKey;
    private int frameCount;
    private int timer;
    private int[] commandQueue;
    private int queueHead;
    private int pendingBonus;
    private int bonusTarget;
    private boolean[] currentTable;
    private boolean bonusDirty;
    private boolean[] itemFlags;
    private int[] barValues;
    private int[] laserY;
    private boolean gameOver;
    private int barIndex;
    private int currentItem;
    private Component font;
    private boolean hintShown;
    private int animPhase;
    private int bonusLimit;
    private char[] backLabel;
    private char[] selectLabel;
    private char[] cancelLabel;
    private char[] hintText;
    private char[] playerName;
    private int footerX;
    public char[] headerText;
    public char[] footerText;
    public int dayCount;
    public Sound[] sounds;
    public byte[] byteBuffer;
    public boolean canContinue;
    public int pan;
    public int[] results;
    public Vector messageQueue;
    public boolean canSaveGame;
    public boolean canSaveOptions;
    public int screenMode;
    public Component activeScreen;
    public char[] listChars;
    public Component popupScreen;
    public boolean dirtyFlag;
    long startTime;
    int cacheB;
    int bonusLevel;
    int stage;
    int[] scores;
    int[] keyCodes;
    boolean cancelled;
    char[] nameChars;
    int bgMusicId;
    int codeB;
    int anchorY;
    Component dialog;
    Object lockObject;
    byte[] byteA;
    byte[] byteB;
    int[] columns;
    char[][] itemLabels;
    int sliderPos;
    int depth;
    int countValue;

    /**
     * The name is cut to 6 characters plus text 70. For example, "Alexander" becomes "Alexan"
     * followed by that text. An empty name adds nothing between the two spaces.
     */
    protected final char[] buildLabel(int code, char[] name, int level) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(code);
        buffer.append(getText(65662));
        buffer.append(" ");
        StringBuffer buffer4 = new StringBuffer();
        if (name.length > 6) {
            buffer4.append(name, 0, 6);
            buffer4.append(getText(70));
        } else if (name.length > 0) {
            buffer4.append(name, 0, name.length);
        }

        buffer.append(buffer4.toString().toCharArray());
        buffer.append(" ");
        buffer.append(getText(65661));
        buffer.append(" ");
        buffer.append(level);
        return buffer.toString().toCharArray();
    }

    private char[][] buildMenuLines(int textId, int count, boolean flag) {
        char[][] lines = new char[2][];
        StringBuffer buffer = new StringBuffer();
        // A count of -1 means no number is substituted into the text.
        if (count != -1) {
            char[][] countText = {new StringBuffer().append("").append(count).toString().toCharArray()};
            buffer.append(wrapText(font, getText(textId), 208, countText)[0]);
        } else {
            buffer.append(getText(textId));
        }

        lines[0] = buffer.toString().toCharArray();
        int style;
        if (!flag) {
            style = 1;
        } else {
            style = 0;
        }

        lines[1] = getSymbol(style);
        return lines;
    }

    private void updateHint(int index) {
        char[][] texts = new char[1][];
        // The shown number is one-based. The text depends on whether index is below, equal to or
        // above cacheB.
        texts[0] = new StringBuffer().append("").append(index + 1).toString().toCharArray();
        if (index >= cacheB) {
            if (index == cacheB) {
                menuItems = wrapText(font, getText(65668), 208, texts);
                return;
            }

            menuItems = wrapText(font, getText(65670), 208, texts);
        } else {
            menuItems = wrapText(font, getText(65669), 208, texts);
        }

    }

    final char[][] buildCountLines() {
        char[][] texts = new char[1][];
        texts[0] = Integer.toString(countValue).toCharArray();
        int textId;
        if (canContinue) {
            textId = 65644;
        } else {
            textId = 65643;
        }
        return formatText(getText(textId), texts);
    }

    private static int blinkCounter;
    private boolean flagged;
    boolean dirty2;
    private boolean lowWarned;
    public int currentSound;
    private int checkpoint;
    private int multiplier;

    public static byte[] readRecord(String recordName) {
        // Returns null when the store is missing or record 1 cannot be read. If closing fails
        // after a successful read, the record is still returned.
        Exception e;
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(recordName, false);
        } catch (Exception e1) {
            e = e1;
            return null;
        }
        byte[] record;
        try {
            record = store.getRecord(1);
        } catch (Throwable e2) {
            try {
                store.closeRecordStore();
                // Rethrowing into the Exception handler turns a failed read into null after
                // closing. A thrown Error is not caught here and propagates.
                throw e2;
            } catch (Exception e3) {
                e = e3;
                return null;
            }
        }
        try {
            store.closeRecordStore();
            return record;
        } catch (Exception e2) {
            e = e2;
        }
        return record;
    }

    /**
     * Hands over the screen built by setMenu and clears it, so setMenu must run before each call.
     * The queue holds pairs: the text lines at an even index, then {id, value} after them. Without
     * a queue, slots 1 to 3 stay unset.
     */
    public final Component takeMenu() {
        Component screen = currentScreen;
        currentScreen = null;
        if (messageQueue != null) {
            int count = messageQueue.size() / 2;
            char[][][] texts = new char[count][0][0];
            screen.slots[1] = texts;
            int[] ids = new int[count];
            screen.slots[2] = ids;
            int[] values = new int[count];

            for (int i2 = 0; i2 < count; ++i2) {
                values[i2] = -1;
            }

            screen.slots[3] = values;
            // the queue holds pairs: text lines, then {id, value}
            for (int i2 = 0; i2 < messageQueue.size(); i2 += 2) {
                int[] info = (int[])messageQueue.elementAt(i2 + 1);
                char[][] lines = (char[][])messageQueue.elementAt(i2);
                int id = info[0];
                char[][][] texts2 = (char[][][])screen.slots[1];
                int index = i2 / 2;
                texts2[index] = lines;
                ((int[])screen.slots[2])[index] = id;
                int value = info[1];
                ((int[])screen.slots[3])[i2 / 2] = value;
            }

            messageQueue = null;
        }

        return screen;
    }

    public final void setMenu(int id, int value, char[] title, char[] subtitle, int state, char[] label, int extra) {
        currentScreen = new Component(false, false, false);
        int[] info = currentScreen.getParams();
        info[0] = id;
        info[1] = value;
        // Params 5 and 6 start at -1.
        info[5] = -1;
        info[6] = -1;
        currentScreen.init();
        char[][] wrapped;
        if (title != null) {
            wrapped = formatText(title, (char[][])null);
        } else {
            wrapped = null;
        }

        currentScreen.slots[6] = wrapped;
        currentScreen.setLeftCommand(subtitle, state);
        currentScreen.setRightCommand(label, extra);
        currentScreen.slots[7] = null;
    }

    private void setKeyFlag(int key, int value) {
        // Maps key codes to slots 0..22. Digits '0'..'9' go to 0..9, '*' to 10, '#' to 11, and the
        // negative codes to 14..22. Unmapped keys are ignored.
        int index;
        if (key >= 48 && key <= 57) {
            index = key - 48;
        } else {
            switch(key) {
                case -11:
                    index = 20;
                    break;
                case -8:
                    index = 19;
                    break;
                case -7:
                    index = 22;
                    break;
                case -6:
                    index = 21;
                    break;
                case -5:
                    index = 14;
                    break;
                case -4:
                    index = 18;
                    break;
                case -3:
                    index = 17;
                    break;
                case -2:
                    index = 16;
                    break;
                case -1:
                    index = 15;
                    break;
                case 35:
                    index = 11;
                    break;
                case 42:
                    index = 10;
                    break;
                default:
                    index = -1;
            }
        }

        synchronized (lockObject) {
            if (index != -1) {
                // A value of 1 overwrites the whole byte, which clears bits 2 and 4 from an
                // earlier press. Any other value is ORed in.
                if (value == 1) {
                    byteA[index] = (byte)value;
                } else {
                    byteA[index] |= value;
                }
            }

        }
    }

    public final void markSeen() {
        synchronized (lockObject) {
            for (int i1 = 0; i1 < 23; ++i1) {
                // Any slot with bit 1 or bit 4 set gets bit 2, the same seen mark that
                // isKeyJustPressed sets.
                if ((byteA[i1] & 4) != 0 || (byteA[i1] & 1) != 0) {
                    byteA[i1] |= 2;
                }
            }

        }
    }

    // bit 0x8000000 selects the live key array and marks a found key as seen
    public final boolean isKeyJustPressed(int key) {
        int flagSet;
        if ((key & 0x8000000) == 0) {
            flagSet = 0;
        } else {
            flagSet = 1;
        }

        // The mask strips the selector bit. The remaining index must be a valid slot from
        // setKeyFlag (0..22).
        int index = key & 0xf7ffffff;
        byte[] bytes;
        if (flagSet != 0) {
            bytes = byteA;
        } else {
            bytes = byteB;
        }

        // With the flag set, this first checks the same index in byteB by recursing without the
        // flag, then falls through to byteA.
        if (flagSet != 0 && isKeyJustPressed(index)) {
            return true;
        }
        boolean pressed;
        // A key counts as pressed when bit 1 is set and bit 4 is clear. Only the byteA path also
        // sets bit 2 to mark it seen.
        if ((bytes[index] & 1) != 0 && (bytes[index] & 4) == 0) {
            pressed = true;
        } else {
            pressed = false;
        }

        if (flagSet != 0 && pressed) {
            byteA[index] |= 2;
        }

        return pressed;
    }

    // ring buffer; when full it grows by 10 and is unrolled to start at 0
    private void enqueueEvent(int value) {
        bonusDirty = false;
        // An empty queue always restarts from a fresh 10-slot array, and bonusTarget restarts at
        // 0, so bonusTarget counts the values added since the queue last emptied.
        if (pendingBonus == 0) {
            commandQueue = new int[10];
            queueHead = 0;
            bonusTarget = 0;
        }

        int length = commandQueue.length;
        if (pendingBonus == length) {
            int[] grown = new int[length + 10];
            int i2 = length - queueHead;
            System.arraycopy(commandQueue, queueHead, grown, 0, i2);
            System.arraycopy(commandQueue, 0, grown, i2, queueHead);
            commandQueue = grown;
            queueHead = 0;
            length += 10;
        }

        // After any growth, (head + count) % length is the first free slot past the newest entry.
        int i2 = (queueHead + pendingBonus) % length;
        commandQueue[i2] = value;
        ++pendingBonus;
        ++bonusTarget;
    }

    public final void play(int id, int volume) {
        if (canContinue) {
            int play = 1;
            if (currentSound != -1) {
                Sound sound = sounds[currentSound];
                // A sound in state 0 is only interrupted by a request whose volume is higher than
                // pan. pan holds the volume of the sound that was last started.
                if (sound.getState() == 0 && volume <= pan) {
                    play = 0;
                } else if (currentSound != id) {
                    sound.stop();
                }
            }

            if (play != 0 && sounds[id] != null) {
                // byteBuffer holds the per-sound loop count passed to Sound.play. autoSave sets it
                // before starting sounds 1 and 2.
                sounds[id].play(byteBuffer[id]);
                currentSound = id;
                pan = volume;
            }
        }
    }

    private Component buildSubMenu(int id, int textId, int altId, char[][] items, int slot) {
        // When slot equals id, the existing board2 is reused rather than rebuilt. Its left command
        // is hidden (-3) once the slider is done.
        if (slot != id) {
            setMenu(id, 256, getText(textId), hintText, -2, backLabel, slot);
            queueTextLines(id, 0, getText(altId), items, -1);
            return takeMenu();
        }

        Component board2 = this.board2;
        if (!isSliderDone()) {
            board2.setLeftCommand(hintText, -2);
            return board2;
        }

        board2.setLeftCommand((char[])null, -3);
        return board2;
    }

    protected final Component buildItemMenu(int id, int slot) {
        switch(id) {
            case 15:
                break;
            case 16:
                return buildSubMenu(id, 68, 69, (char[][])null, slot);
            case 17:
                {
                    // The second entry is left null.
                    char[][] items = new char[2][];
                    items[0] = (char[])cancelLabel;
                    return buildSubMenu(id, 67, 71, items, slot);
                }
            case 46:
                break;
            default:
                return null;
        }

        setMenu(id, 1, getText(17), selectLabel, -2, backLabel, slot);
        queueTextLines(id, 0, getText(68), (char[][])null, 16);
        queueTextLines(id, 1, getText(67), (char[][])null, 17);
        // Ids 15 and 46 share this menu; only 15 gets the third entry.
        if (id == 15) {
            queueTextLines(id, 2, getText(65654), (char[][])null, 18);
        }

        return takeMenu();
    }

    public final void openItem(int itemIndex) {
        currentTable[itemIndex] = true;
        currentItem = itemIndex;
        char[][] texts = null;
        int textId;
        switch(itemIndex) {
            default:
                // The text id follows from the index. For example, item 3 uses text 102. Items
                // 4-12 reuse texts 103-105 with an amount filled in.
                textId = itemIndex + 99;
                break;
            case 4:
            case 11:
            case 12:
                texts = new char[1][];
                textId = 103;
                if (itemIndex == 4) {
                    texts[0] = "25".toCharArray();
                } else if (itemIndex == 11) {
                    texts[0] = "50".toCharArray();
                } else {
                    texts[0] = "100".toCharArray();
                }
                break;
            case 5:
            case 9:
            case 10:
                textId = 104;
                texts = new char[1][];
                if (itemIndex == 5) {
                    texts[0] = "100".toCharArray();
                } else if (itemIndex == 9) {
                    texts[0] = "200".toCharArray();
                } else {
                    texts[0] = "500".toCharArray();
                }
                break;
            case 6:
            case 7:
            case 8:
                textId = 105;
                texts = new char[1][];
                if (itemIndex == 6) {
                    texts[0] = "100".toCharArray();
                } else if (itemIndex == 7) {
                    texts[0] = "250".toCharArray();
                } else {
                    texts[0] = "400".toCharArray();
                }
        }

        // The message sits two line heights above y 90.
        showMessage(getText(textId), 101, 90 - (font.getLineHeight() << 1), 1, texts, false);
        gameOver = true;
    }

    public final void keyPressed(int key) {
        if (!paused) {
            // '#' always starts a new sequence and becomes its first character.
            if (key == 35) {
                logBuffer = new StringBuffer();
            }

            if (logBuffer != null) {
                // By operator precedence, only digits are limited by cursor2; '*' and '#' are
                // appended at any length. Any other key drops the sequence.
                if (logBuffer.length() < cursor2 && key >= 48 && key <= 57 || key == 42 || key == 35) {
                    logBuffer.append((char)key);
                    // The typed sequence is matched by equality against the commands entries. A
                    // hit stores its index in lastIndex and ends the sequence.
                    int indexOf = commands.indexOf(logBuffer.toString());
                    if (indexOf != -1) {
                        logBuffer = null;
                        lastIndex = indexOf;
                    }
                } else {
                    logBuffer = null;
                }
            }

            System.currentTimeMillis();
            setKeyFlag(key, 1);
        }
    }

    public final void addTicks(int amount) {
        checkpoint += amount;
        if (getPhase() == 1) {
            if (!active) {
                cancelled = true;
                active = true;
            }
            if (canContinue && getPhase() == 1 && !hintShown && !finished) {
                stopSound();
                play(4, 1);
                dirtyFlag = true;
                hintShown = true;
            }
        }
        boolean reached;
        // Each of the two reactions fires once only, guarded by lowWarned and flagged. The sound
        // cue additionally needs sound on, phase 1 and the game not finished.
        if (checkpoint >= multiplier) {
            reached = true;
        } else {
            reached = false;
        }

        if (reached == true) {
            if (!lowWarned) {
                lowWarned = true;
                dirty2 = true;
            }

            if (canContinue && getPhase() == 1 && !flagged && !finished) {
                stopSound();
                play(4, 1);
                dirtyFlag = true;
                flagged = true;
            }
        }
    }

    final void handleEnter() {
        // barIndex must be at least 1 here.
        int barValue = barValues[barIndex - 1];
        if (barValue != 9 && barValue != 17 && barValue != 18 && barValue != 19) {
            footerX = 2;
        }

        popStack(true);
        if (barValue != 14 && barValue != 13 && barValue != 15) {
            if (canContinue) {
                autoSave();
            }
        }
    }

    private void handleBack() {
        int barValue = currentBarValue();
        if (barValue == 6) {
            resetBonusState();
        } else {
            if (barValue != 4 && barValue != 7 && barValue != 13 && barValue != 14 && barValue != 15 && barValue != 12 && barValue != 5) {
                return;
            }

            dayCount = 14;
        }

    }

    public final void handleKey(Component component, int key) {
        int barValue = currentBarValue();
        if (barValue != 1 && barValue != 2 && barValue != 3 && barValue != 4 && barValue != 13 && barValue != 5) {
            if (barValue == 7 && (key == 17 || key == 16)) {
                goTo(key);
            }
        } else if (key != 17 && key != 16 && key != 18 && key != 12 && key != 13 && key != 14) {
            if (key == 38 || key == 49 || key == 50) {
                goTo(key);
            }
        } else {
            goTo(key);
        }

    }

    /**
     * If a second selection was queued in codeB while one was open, that queued one opens now
     * instead of finishing the list.
     */
    public final void onRangeText(int low, int high, String text) {
        if (codeB != -1) {
            bgMusicId = codeB;
            codeB = -1;
            activeScreen.open(bgMusicId, "", listener);
        } else {
            bgMusicId = -1;
            listChars = null;
            if (text != null) {
                listChars = text.toCharArray();
            } else {
                listChars = null;
            }

            goTo(50);
        }

    }

    /**
     * While a selection is open, a new one is held in codeB and the open one is shown again.
     */
    public final void setSelectedItem(int item) {
        if (bgMusicId == -1) {
            bgMusicId = item;
            activeScreen.open(bgMusicId, "", listener);
        } else {
            codeB = item;
            activeScreen.open(bgMusicId, "", listener);
        }

    }

    public final void deductScore(int amount) {
        // Removes at most 100 per call and never takes checkpoint below zero. For example, with
        // checkpoint 60, -60 is recorded and checkpoint becomes 0.
        if (checkpoint - 100 >= 0) {
            setSlotValue(amount, -100);
            addTicks(-100);
        } else {
            setSlotValue(amount, -checkpoint);
            checkpoint = 0;
        }

    }

    public final int getRank(int index) {
        // laserY values are one-based. enemyTimings replaces rankTable while animPhase is 1.
        return animPhase != 1 ? rankTable[index][laserY[index] - 1] : enemyTimings[index][laserY[index] - 1];
    }

    public final int getScore(int index) {
        // In phase 1, index 7 reads two entries further along.
        return animPhase == 1 && index == 7 ? frameTable2[index][getCounterValue(index) + 2] : frameTable2[index][getCounterValue(index)];
    }

    protected final void addBonus(int amount) {
        // Points go to bonusPoints below cacheB and to lastKey from cacheB on. getBonus and
        // getLimit read the same split.
        if (bonusLevel < cacheB) {
            bonusPoints += amount;
        } else {
            lastKey += amount;
        }

    }

    protected final int getBonus(boolean early) {
        return early && bonusLevel < cacheB ? bonusPoints : lastKey;
    }

    public final int getLimit(boolean early) {
        return early && bonusLevel < cacheB ? dragIndex : bonusLimit;
    }

    public final void onSoftKey(int softKey) {
        switch(softKey) {
            case 53:
                replaceTop(15);
                break;
            case 54:
                if (bonusLevel < cacheB) {
                    replaceTop(16);
                } else {
                    // Keys 54 and default differ only in footerX (4 versus 3) once cacheB is
                    // reached.
                    footerX = 4;
                    replaceTop(9);
                }
                break;
            default:
                if (bonusLevel >= cacheB) {
                    footerX = 3;
                    replaceTop(9);
                } else {
                    replaceTop(16);
                }
        }

    }

    protected final void updateMenuState() {
        releaseImages(false, false);
        // Level 20 switches to mode 1 once, unless animPhase is already 1.
        if (bonusLevel == 20 && animPhase != 1) {
            setModeIndex(1);
            if (canContinue) {
                autoSave();
            }
        }

        // A multiple of 5 wins over the cacheB check. For example, bonusLevel 10 with cacheB 10
        // gives 18, not 17.
        if (bonusLevel % 5 == 0) {
            replaceTop(18);
        } else if (bonusLevel != cacheB) {
            replaceTop(19);
        } else {
            replaceTop(17);
        }

    }

    public final void onGameStart() {
        if (canContinue) {
            // The finished and dirty flags are cleared only while sound is on.
            if (finished || dirtyFlag) {
                bonusTimer = 0L;
                finished = false;
                dirtyFlag = false;
            }

            stopSound();
        }

        setState(5);
    }

    public final void autoSave() {
        // A tier of zero or less restarts sound 1, otherwise sound 2. Both branches reset the same
        // three fields.
        if (getBonusTier() <= 0) {
            stopSound();

            try {
                byteBuffer[1] = 0;
            } catch (Exception e) {
            } finally {
                play(1, 0);
            }

            bonusTimer = 0L;
            finished = false;
            dirtyFlag = false;
        } else {
            stopSound();
            byteBuffer[2] = 0;
            play(2, 0);
            bonusTimer = 0L;
            finished = false;
            dirtyFlag = false;
        }

    }

    /**
     * Record "a" layout, in order: name, column count, then label/value pairs, sound flag, title,
     * bgMusicId, depth, focusIndex, cacheB as a byte, bonus, limit, 2 x MAX_KEYS board bytes,
     * three ints, then 13 flags. A loader must read in exactly this order.
     */
    public final boolean saveGame(int slot) {
        boolean result = false;
        if (canSaveGame) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(output);
            boolean written;

            try {
                out.writeUTF(new String(playerName));
                int length;
                if (columns != null) {
                    length = columns.length;
                } else {
                    length = 0;
                }

                int i2 = 0;
                out.writeInt(length);

                while(true) {
                    int length1;
                    if (columns != null) {
                        length1 = columns.length;
                    } else {
                        length1 = 0;
                    }

                    if (i2 >= length1) {
                        break;
                    }

                    // itemLabels must have at least as many entries as columns. writeUTF fails for
                    // strings longer than 65535 encoded bytes, and the save then returns false.
                    out.writeUTF(new String(itemLabels[i2]));
                    out.writeInt(columns[i2]);
                    ++i2;
                }

                out.writeBoolean(soundOn);
                out.writeUTF(new String(getTruncatedTitle(false)));
                out.writeInt(bgMusicId);
                int i3 = 0;
                out.writeInt(depth);
                out.writeInt(focusIndex);
                out.writeByte(cacheB);
                out.writeInt(getBonus(false));
                out.writeInt(getLimit(false));

                for(; i3 < 2; ++i3) {
                    for(int i4 = 0; i4 < MAX_KEYS; ++i4) {
                        // Each board value keeps only its low 8 bits.
                        out.writeByte(board[i3][i4]);
                    }
                }

                out.writeInt(bonusTimer2);
                out.writeInt(bonusMoney);
                out.writeInt(lives);

                // Writes 13 flags, indices 0 through 12 inclusive.
                for(int i4 = 0; i4 <= 12; ++i4) {
                    out.writeBoolean(isFlagTwoSet(i4));
                }

                out.flush();
                written = writeRecord(output.toByteArray(), "a");
            } catch (Throwable e2) {
                try {
                    out.close();
                    throw e2;
                } catch (Exception e3) {
                    return result;
                }
            }

            try {
                // result is set before close, so a close failure still reports the write outcome.
                result = written;
                out.close();
                return written;
            } catch (Exception e1) {
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Record "b" holds only the sound flag followed by anchorY.
     */
    public final boolean saveOptions(int slot) {
        boolean result = false;
        if (canSaveOptions) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(output);
            boolean written;

            try {
                out.writeBoolean(canContinue);
                out.writeInt(anchorY);
                out.flush();
                written = writeRecord(output.toByteArray(), "b");
            } catch (Throwable e2) {
                try {
                    out.close();
                    throw e2;
                } catch (Exception e3) {
                    return result;
                }
            }

            try {
                result = written;
                out.close();
                return written;
            } catch (Exception e1) {
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * The store is deleted first, so each save replaces everything. A freshly created store is
     * empty, so addRecord gives record id 1, which is the id readRecord reads.
     */
    private static boolean writeRecord(byte[] data, String recordName) {
        RecordStore store;
        Exception e;
        try {
            try {
                RecordStore.deleteRecordStore(recordName);
            } catch (Exception e1) {
            }
            store = RecordStore.openRecordStore(recordName, true);
        } catch (Exception e1) {
            e = e1;
            return false;
        }
        try {
            if (store.getNumRecords() != 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Throwable e2) {
            try {
                store.closeRecordStore();
                throw e2;
            } catch (Exception e3) {
                e = e3;
                return false;
            }
        }
        // A close failure reports false even though the record was already written.
        try {
            store.closeRecordStore();
            return true;
        } catch (Exception e2) {
            e = e2;
        }
        return false;
    }
}
