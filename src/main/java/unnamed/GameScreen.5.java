package unnamed;
import java.util.Random;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that builds each screen as a Menu and keeps one as the current screen in board2. It also
 * keeps the screen's scroll state and the on-screen text fields.
 */
public final class GameScreen extends GameCanvas implements Notifier, Runnable
{
    /**
     * Volatile so a write on one thread is seen by other threads that read the flag without
     * locking.
     */
    volatile boolean running;
    public static final char[] DEFAULT_CHARS;
    public static final char[] PLUS = {'+'};
    public static final int[] LOOKUP;
    private static int[][] tables;
    private static char[] charBuffer;
    private static int[] offsetTable;
    private static int[] widthTable;
    private static int[] heightTable;
    private static int[] stateTable;
    private static int counter;
    private static int[] colorTable;
    private static Random random;
    public static boolean initialized;
    protected int levelNumber;
    protected int moves;
    protected char[] nameBuffer;
    private char[] textBuffer;
    private Menu pendingMenu;
    private Thread thread;
    private boolean extraMenuEnabled;
    private boolean dirty;
    private boolean paused;
    private int selectedTopic;
    private int stateTimer;
    private boolean needsRepaint;
    private int requestState;
    private int[] keyStates;
    private int[] keyCodes;
    private boolean pickNewTip;
    private long lastTime;
    private long deltaTime;
    private int[] textOffsets;
    private int bestScore;
    private int tipTextId;
    private int ticks;
    private int animationFrame;
    private int scrollPosition;
    private Menu footerMenu;
    private char[] okLabel;
    private char[] backLabel;
    private char[] selectLabel;
    private char[] yesLabel;
    private char[] noLabel;
    private char[] exitLabel;
    private char[] menuLabel;
    private char[] clearLabel;
    private char[] nextLabel;
    private char[] retryLabel;
    private char[] cancelLabel;
    private char[] moreLabel;
    public Menu board2;
    public boolean cursorVisible;
    public char[] activeText;
    public char[] secondaryText;
    public boolean soundEnabled;
    public int activeKey;
    public char[] userInput;
    public char[] passwordInput;
    public boolean submitted;
    public char[] messageText;
    public int statusCode;
    public Menu rankingData;
    public String[] nameList;
    public int onlineMode;
    public char[][] footerLines;
    public int passwordMaxLength;
    public short[] undoStack;
    public int activeOrder;
    int setOffsetValue;
    int setOffsetFlip;
    int itemNameWidth;
    int bottomBarHeight;
    int lineSpacing;
    boolean showBonusItem;
    int savedProgress;
    int gameMode;
    int score;
    char[][] listLines;
    int scrollTarget;

    // Builds the menu for the given screen id and makes it the current one.
    public final void handleKey(int screenId)
    {
        // The screen id being left. Several screens compare it with screenId to tell a first
        // entry, which builds a new menu, from a repeat entry, which only pages or keeps the
        // cursor.
        int previousScreenId = this.activeKey;
        this.activeKey = screenId;
        lastTime = 0L;
        deltaTime = 0L;
        // The mode picks the branch. Modes 1-5 and 13 share one large switch, 7 has its own set,
        // 14 and 15 build result or tip screens, and 12 builds a single-item screen.
        int mode = currentItemId();
        Menu previousMenu = this.board2;
        Menu menu = null;
        if(mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 13 && mode != 5)
        {
            if(mode != 7)
            {
                if(mode != 14 && mode != 15)
                {
                    if(mode == 12)
                    {
                        beginMenu(3, 2, getText(4), null, -3, null, -3);
                        addItem(3, 0, getText(1), null, -1);
                        menu = buildMenu();
                    }
                }
                else
                {
                    // Screen 54 shows a tip. Every other screen id here shows the stats page.
                    if(screenId != 54)
                    {
                        int titleId;
                        // The title follows the screen id, e.g. screenId 52 gives 87 + 1 = 88. In
                        // gameMode 40 every screen except 53 uses title 86 instead.
                        if(gameMode == 40 && screenId != 53)
                            titleId = 86;
                        else
                            titleId = 87 + (screenId - 51);
                        beginMenu(screenId, 66048, getText(titleId), okLabel, -2, menuLabel, -1);
                        addItem(screenId, 0, formatValue(getText(90), score), null, -1);
                        addItem(screenId, 1, formatValue(getText(91), levelNumber), null, -1);
                        addItem(screenId, 2, formatValue(getText(92), moves), null, -1);
                        addItem(screenId, 3, formatValue(getText(93), statTotal(true)), null, -1);
                        addItem(screenId, 4, formatValue(getText(94), bestScore), null, -1);
                        addItem(screenId, 5, formatValue(getText(95), statBest(true)), null, -1);
                    }
                    else
                    {
                        // A new tip is drawn only while pickNewTip is set. Rebuilding this screen
                        // therefore keeps the same tip until the flag is raised again.
                        if(pickNewTip)
                        {
                            // Java's % keeps the dividend's sign, so nextInt() % 5 lies in -4..4.
                            // Folding the negatives gives 0..4, so tipTextId stays within
                            // 131208..131212.
                            int tip = random.nextInt() % 5;
                            if(tip < 0)
                                tip = -tip;
                            tipTextId = 131208 + tip;
                            pickNewTip = false;
                        }
                        beginMenu(screenId, 2, getText(131207), okLabel, -1, null, -3);
                        addItem(screenId, 0, getText(tipTextId), null, -1);
                    }
                    menu = buildMenu();
                    requestRedraw();
                }
            }
            else
            {
                switch(screenId)
                {
                case 16:
                case 17:
                    // The text page gets the screen being left as its return target.
                    menu = createTextPage(screenId, previousScreenId);
                    break;

                case 43:
                    {
                        beginMenu(43, 1, getText(4), this.selectLabel, -2, this.backLabel, -1);
                        addItem(43, 0, getText(3), null, -1);
                        if(showBonusItem)
                            addItem(43, 1, getText(82), null, 44);
                        char[] soundText;
                        // The label shows the current sound setting, text 20 when on and 21 when
                        // off. Screen 8 uses the same pair.
                        if(!soundEnabled)
                            soundText = getText(21);
                        else
                            soundText = getText(20);
                        addItem(43, 2, soundText, null, -1);
                        addItem(43, 3, getText(17), null, 46);
                        addItem(43, 4, getText(2), null, 45);
                        menu = buildMenu();
                        // When the same screen is rebuilt (e.g. after toggling sound), the cursor
                        // stays on the item chosen before instead of jumping to the top.
                        if(previousScreenId == 43)
                            menu.setSelection(previousMenu.attributes()[2]);
                        break;
                    }

                case 44:
                    beginMenu(44, 2, getText(83), yesLabel, -2, noLabel, 43);
                    addItem(44, 0, getText(84), null, -1);
                    menu = buildMenu();
                    break;

                case 45:
                    beginMenu(45, 2, getText(79), yesLabel, -2, noLabel, 43);
                    addItem(45, 0, getText(80), null, -1);
                    menu = buildMenu();
                    break;

                case 46:
                    menu = createTextPage(screenId, 43);
                    break;

                default:
                    // Unknown ids in this mode keep the menu already shown.
                    menu = previousMenu;
                    break;
                }
                requestRedraw();
            }
        }
        else
        {
            switch(screenId)
            {
            case 1:
                // If the list lines cannot be loaded, the previous menu stays in place and no list
                // screen is built.
                if(loadListLines())
                {
                    beginMenu(1, 1, getText(65652), this.selectLabel, -2, null, -3);
                    for(int index = 0; index < listLineCount(); index++)
                        addItem(1, index, listLines[index], null, -1);
                    menu = buildMenu();
                    break;
                }
                menu = previousMenu;
                break;

            case 2:
                {
                    beginMenu(2, 1025, null, this.selectLabel, -2, null, -3);
                    addItem(2, 0, getText(5), null, -1);
                    addItem(2, 1, getText(6), null, -1);
                    menu = buildMenu();
                    // Content is attached after buildMenu, so it applies to this menu only.
                    menu.setContent(promptContent());
                    int selection;
                    // The cursor starts on the item that matches the current sound state: 0 when
                    // on, 1 when off.
                    if(soundEnabled)
                        selection = 0;
                    else
                        selection = 1;
                    menu.setSelection(selection);
                    menu.setDelay(560);
                    break;
                }

            case 4:
                beginMenu(4, 36896, null, null, -3, null, -3);
                addItem(4, 0, getText(1), null, -1);
                menu = buildMenu();
                menu.setDelay(600);
                // Slot 5 of the attributes gets a per-screen value. Screens 4 and 5 use 2000,
                // screen 6 uses 10000, and screen 26 uses 60000.
                menu.attributes()[5] = 2000;
                break;

            case 5:
                beginMenu(5, 36880, null, null, -3, null, -3);
                addItem(5, 0, getText(1), null, -1);
                menu = buildMenu();
                menu.setDelay(600);
                menu.attributes()[5] = 2000;
                break;

            case 6:
                beginMenu(6, 6208, null, null, -3, null, -3);
                addItem(6, 0, getText(1), null, -1);
                menu = buildMenu();
                menu.setDelay(600);
                menu.attributes()[5] = 10000;
                break;

            case 7:
                beginMenu(7, 1, getText(65648), this.selectLabel, -2, exitLabel, 19);
                // Only with saved progress does item 2 route to confirmation screen 22. Without
                // it, item 2 has target -1. Item ids are fixed keys, not positions, so they need
                // not be in order.
                if(savedProgress > 0)
                {
                    addItem(7, 0, getText(16), null, -1);
                    addItem(7, 2, getText(65656), null, 22);
                }
                else
                {
                    addItem(7, 2, getText(65656), null, -1);
                }
                // The online entry shows only while online play is enabled and nothing has been
                // submitted yet. Its label switches on onlineMode 2.
                if(isOnlineEnabled() && !submitted)
                {
                    if(onlineMode != 2)
                        addItem(7, 39, getText(45), null, 39);
                    else
                        addItem(7, 39, getText(24), null, 39);
                }
                addItem(7, 3, getText(98), null, 12);
                if(!hasList())
                    isOnlineEnabled();
                addItem(7, 4, getText(65655), null, 8);
                if(extraMenuEnabled)
                    addItem(7, 5, getText(65657), null, 11);
                if(!isOnlineEnabled())
                    addItem(7, 8, getText(58), null, 13);
                addItem(7, 7, getText(17), null, 15);
                addItem(7, 9, getText(18), null, 19);
                menu = buildMenu();
                break;

            case 8:
                {
                    beginMenu(8, 1, getText(65655), this.selectLabel, -2, this.backLabel, 7);
                    if(hasList())
                        addItem(8, 0, getText(65652), null, -1);
                    char[] soundText;
                    if(soundEnabled)
                        soundText = getText(20);
                    else
                        soundText = getText(21);
                    addItem(8, 1, soundText, null, -1);
                    menu = buildMenu();
                    if(previousScreenId == 8)
                        menu.setSelection(previousMenu.attributes()[2]);
                    break;
                }

            case 9:
            // Screens 9 and 20 build nothing and keep the current menu. The id is still moved onto
            // it further down.
            case 20:
                menu = previousMenu;
                break;

            case 11:
                beginMenu(11, 2, getText(77), yesLabel, -1, noLabel, 7);
                addItem(11, 0, getText(65645), null, -1);
                menu = buildMenu();
                break;

            case 12:
                // Screen 12 is built once. Re-entering it with the same id only pages, offering
                // "more" until the end is reached, then removing the left command.
                if(previousScreenId != screenId)
                {
                    beginMenu(12, 66048, getText(97), this.moreLabel, -2, this.backLabel, 7);
                    addItem(screenId, 0, achievementText(101, -1, isUnlocked(2)), null, -1);
                    addItem(screenId, 1, achievementText(99, -1, isUnlocked(0)), null, -1);
                    addItem(screenId, 2, achievementText(100, -1, isUnlocked(1)), null, -1);
                    addItem(screenId, 3, achievementText(105, 100, isUnlocked(6)), null, -1);
                    addItem(screenId, 4, achievementText(105, 250, isUnlocked(7)), null, -1);
                    addItem(screenId, 5, achievementText(105, 400, isUnlocked(8)), null, -1);
                    addItem(screenId, 6, achievementText(104, 100, isUnlocked(5)), null, -1);
                    addItem(screenId, 7, achievementText(104, 200, isUnlocked(9)), null, -1);
                    addItem(screenId, 8, achievementText(104, 500, isUnlocked(10)), null, -1);
                    addItem(screenId, 9, achievementText(103, 25, isUnlocked(4)), null, -1);
                    addItem(screenId, 10, achievementText(103, 50, isUnlocked(11)), null, -1);
                    addItem(screenId, 11, achievementText(103, 100, isUnlocked(12)), null, -1);
                    addItem(screenId, 12, achievementText(102, -1, isUnlocked(3)), null, -1);
                    menu = buildMenu();
                    break;
                }
                if(isScrolledToEnd())
                {
                    menu = previousMenu;
                    previousMenu.setLeftCommand(null, -3);
                    break;
                }
                previousMenu.setLeftCommand(this.moreLabel, -2);
                menu = previousMenu;
                break;

            case 13:
                // Same paging rule as screen 12. Once the end is reached, the left command is
                // removed.
                if(previousScreenId == screenId)
                {
                    if(!isScrolledToEnd())
                    {
                        menu = previousMenu;
                        previousMenu.setLeftCommand(this.moreLabel, -2);
                        break;
                    }
                    previousMenu.setLeftCommand(null, -3);
                    menu = previousMenu;
                    break;
                }
                menu = createTextMenu(13, this.moreLabel, -2, this.backLabel, 7);
                break;

            case 14:
                // Same paging, but the last page gets OK instead of no command, so this screen can
                // be left forward.
                if(previousScreenId == screenId)
                {
                    if(!isScrolledToEnd())
                    {
                        previousMenu.setLeftCommand(this.moreLabel, -2);
                        menu = previousMenu;
                        break;
                    }
                    menu = previousMenu;
                    previousMenu.setLeftCommand(okLabel, -2);
                    break;
                }
                menu = createTextMenu(14, this.moreLabel, -2, null, -3);
                break;

            case 15:
                menu = createTextPage(screenId, 7);
                break;

            case 16:
            case 17:
                menu = createTextPage(screenId, previousScreenId);
                break;

            case 18:
                {
                    char[][] info = new char[3][];
                    String midletName = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Name");
                    // Missing JAD properties fall back to placeholders, so toCharArray is never
                    // called on null.
                    if(midletName == null)
                        midletName = "??";
                    info[0] = midletName.toCharArray();
                    String midletVersion = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Version");
                    if(midletVersion == null)
                        midletVersion = "?.?.?";
                    info[1] = midletVersion.toCharArray();
                    String midletVendor = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Vendor");
                    if(midletVendor == null)
                        midletVendor = "??";
                    info[2] = midletVendor.toCharArray();
                    menu = createInfoMenu(18, 65654, 65653, info, previousScreenId);
                    break;
                }

            case 19:
                beginMenu(19, 2, getText(65650), yesLabel, -1, noLabel, 7);
                addItem(19, 0, getText(65651), null, -1);
                menu = buildMenu();
                break;

            case 21:
                beginMenu(21, 1, getText(65652), this.selectLabel, -2, this.backLabel, 8);
                for(int index = 0; index < listLineCount(); index++)
                    addItem(21, index, listLines[index], null, -1);
                menu = buildMenu();
                break;

            case 22:
                beginMenu(22, 2, getText(65663), yesLabel, -1, noLabel, 7);
                addItem(22, 0, getText(65664), null, -1);
                menu = buildMenu();
                break;

            case 23:
                {
                    // Until a cursor is added, shownInput is the userInput array itself. The
                    // cursor goes into a copy one char longer, so userInput never holds the cursor
                    // char.
                    char[] shownInput = this.userInput;
                    if(isEditing())
                    {
                        // show the input with a trailing cursor character
                        char[] withCursor = new char[shownInput.length + 1];
                        System.arraycopy(shownInput, 0, withCursor, 0, shownInput.length);
                        int length = shownInput.length;
                        char cursor;
                        if(cursorVisible)
                            cursor = '*';
                        else
                            cursor = ' ';
                        shownInput = withCursor;
                        withCursor[length] = cursor;
                    }
                    char[] title = getText(65646);
                    char[] leftLabel;
                    // With empty input there is no left command and the right key reads Back. With
                    // text present, left confirms and right clears.
                    if(this.userInput.length == 0)
                        leftLabel = null;
                    else
                        leftLabel = okLabel;
                    int leftTarget;
                    if(this.userInput.length != 0)
                        leftTarget = -1;
                    else
                        leftTarget = -3;
                    char[] rightLabel;
                    if(this.userInput.length != 0)
                        rightLabel = this.clearLabel;
                    else
                        rightLabel = this.backLabel;
                    beginMenu(23, 4, title, leftLabel, leftTarget, rightLabel, -1);
                    addItem(23, 0, getText(65647), null, -3);
                    int inputTarget;
                    // An empty input row gets target -3, the same value used elsewhere for a
                    // missing command.
                    if(this.userInput.length == 0)
                        inputTarget = -3;
                    else
                        inputTarget = -1;
                    addItem(23, 1, shownInput, null, inputTarget);
                    menu = buildMenu();
                    menu.setSelection(1);
                    break;
                }

            case 24:
                beginMenu(24, 2, getText(65665), yesLabel, -1, noLabel, -1);
                addItem(24, 0, getText(65666), null, -1);
                menu = buildMenu();
                break;

            case 25:
                beginMenu(25, 2, null, okLabel, -2, null, -3);
                addItem(25, 0, getText(65649), null, -1);
                menu = buildMenu();
                break;

            default:
                if(isOnlineEnabled())
                {
                    // The online screens start from the current menu. An id with no case below
                    // keeps it unchanged.
                    menu = this.board2;
                    switch(screenId)
                    {
                    case 26:
                        {
                            char[] rightLabel;
                            // Cancel is offered only while a request is in progress (requestState
                            // nonzero).
                            if(requestState != 0)
                                rightLabel = this.cancelLabel;
                            else
                                rightLabel = null;
                            int rightTarget;
                            if(requestState != 0)
                                rightTarget = -1;
                            else
                                rightTarget = -3;
                            beginMenu(26, 2, null, null, -3, rightLabel, rightTarget);
                            addItem(26, 0, getText(52), null, -1);
                            menu = buildMenu();
                            menu.attributes()[5] = 60000;
                            break;
                        }

                    case 27:
                        beginMenu(27, 2, getText(63), retryLabel, -2, null, -3);
                        addItem(27, 0, resultText(true), null, -1);
                        menu = buildMenu();
                        break;

                    case 28:
                        {
                            beginMenu(28, 1, getText(62), this.selectLabel, -1, null, -3);
                            int textId;
                            if(onlineMode != 2)
                                textId = 46;
                            else
                                textId = 26;
                            addItem(28, 0, getText(textId), null, -1);
                            addItem(28, 1, getText(64), null, -1);
                            menu = buildMenu();
                            break;
                        }

                    case 29:
                    case 30:
                        {
                            char[] shownUser = this.userInput;
                            char[] shownPassword = this.passwordInput;
                            boolean hasText;
                            if(screenId != 29)
                            {
                                boolean roomLeft;
                                // The password cursor is drawn only while another character still
                                // fits under passwordMaxLength.
                                if(this.passwordInput.length >= passwordMaxLength)
                                    roomLeft = false;
                                else
                                    roomLeft = true;
                                if(roomLeft)
                                {
                                    // show the input with a trailing cursor character
                                    char[] withCursor = new char[shownPassword.length + 1];
                                    System.arraycopy(shownPassword, 0, withCursor, 0, shownPassword.length);
                                    int length = shownPassword.length;
                                    char cursor;
                                    if(!cursorVisible)
                                        cursor = ' ';
                                    else
                                        cursor = '*';
                                    shownPassword = withCursor;
                                    withCursor[length] = cursor;
                                }
                                // hasText follows the field being edited: the password on screen
                                // 30, the user name on screen 29.
                                hasText = this.passwordInput.length != 0;
                            }
                            else
                            {
                                if(isEditing())
                                {
                                    // show the input with a trailing cursor character
                                    char[] withCursor = new char[shownUser.length + 1];
                                    System.arraycopy(shownUser, 0, withCursor, 0, shownUser.length);
                                    int length = shownUser.length;
                                    char cursor;
                                    if(cursorVisible)
                                        cursor = '*';
                                    else
                                        cursor = ' ';
                                    shownUser = withCursor;
                                    withCursor[length] = cursor;
                                }
                                hasText = this.userInput.length != 0;
                            }
                            // Confirming needs a user name, and in onlineMode 2 also a password.
                            // For example, onlineMode 2 with user "ab" and an empty password gives
                            // no Select command.
                            boolean complete = this.userInput.length > 0 && (onlineMode != 2 || this.passwordInput.length > 0);
                            int flags;
                            if(screenId != 29)
                                flags = 8;
                            else
                                flags = 4;
                            char[] title = getText(54);
                            char[] leftLabel;
                            if(complete)
                                leftLabel = this.selectLabel;
                            else
                                leftLabel = null;
                            int leftTarget;
                            if(hasText)
                                leftTarget = -1;
                            else
                                leftTarget = -3;
                            char[] rightLabel;
                            if(!hasText)
                                rightLabel = this.backLabel;
                            else
                                rightLabel = this.clearLabel;
                            beginMenu(screenId, flags, title, leftLabel, leftTarget, rightLabel, -1);
                            addItem(screenId, 0, getText(55), null, -3);
                            addItem(screenId, 1, shownUser, null, -3);
                            if(onlineMode == 2)
                            {
                                addItem(screenId, 2, getText(56), null, -3);
                                addItem(screenId, 3, shownPassword, null, -3);
                            }
                            menu = buildMenu();
                            int selection;
                            // Selection 1 and 3 are the user and password value rows, so the
                            // cursor lands on the field named by the screen id.
                            if(screenId == 29)
                                selection = 1;
                            else
                                selection = 3;
                            menu.setSelection(selection);
                            break;
                        }

                    case 31:
                        {
                            char[] text = this.messageText;
                            int target = 29;
                            // Status codes from -39 to 0 replace messageText with a generic text
                            // and target -1. Any other code, e.g. -40 or 1, shows messageText and
                            // links to screen 29.
                            if(statusCode <= 0 && statusCode > -40)
                            {
                                target = -1;
                                if(onlineMode == 2)
                                    text = getText(23);
                                else
                                    text = getText(48);
                            }
                            beginMenu(31, 2, null, okLabel, -2, null, -3);
                            addItem(31, 0, text, null, target);
                            menu = buildMenu();
                            break;
                        }

                    case 32:
                        {
                            beginMenu(32, 2, null, okLabel, -2, null, -3);
                            int textId;
                            if(onlineMode != 2)
                                textId = 49;
                            else
                                textId = 22;
                            addItem(32, 0, getText(textId), null, -1);
                            menu = buildMenu();
                            break;
                        }

                    case 33:
                        beginMenu(33, 2, null, okLabel, -2, null, -3);
                        addItem(33, 0, this.messageText, null, -1);
                        menu = buildMenu();
                        break;

                    case 34:
                        beginMenu(34, 1, getText(51), this.selectLabel, -2, this.backLabel, 39);
                        // In onlineMode 1 the item ids start at 5. Screen 35 then maps topic 5..9
                        // through 72 + (topic - 5) to texts 72..76, the same texts listed here. In
                        // onlineMode 2, topic + 35 maps ids 0..9 to texts 35..44.
                        if(onlineMode != 1)
                        {
                            addItem(34, 0, getText(35), null, -1);
                            addItem(34, 1, getText(36), null, -1);
                            addItem(34, 2, getText(37), null, -1);
                            addItem(34, 3, getText(38), null, -1);
                            addItem(34, 4, getText(39), null, -1);
                            addItem(34, 5, getText(40), null, -1);
                            addItem(34, 6, getText(41), null, -1);
                            addItem(34, 7, getText(42), null, -1);
                            addItem(34, 8, getText(43), null, -1);
                            addItem(34, 9, getText(44), null, -1);
                        }
                        else
                        {
                            addItem(34, 5, getText(72), null, -1);
                            addItem(34, 6, getText(73), null, -1);
                            addItem(34, 7, getText(74), null, -1);
                            addItem(34, 8, getText(75), null, -1);
                            addItem(34, 9, getText(76), null, -1);
                        }
                        menu = buildMenu();
                        break;

                    case 35:
                        {
                            int topic = this.selectedTopic;
                            char[][] args = new char[1][];
                            int textId;
                            // For example, topic 7 gives text 42 in onlineMode 2 and text 74
                            // otherwise.
                            if(onlineMode != 2)
                                textId = 72 + (topic - 5);
                            else
                                textId = topic + 35;
                            args[0] = getText(textId);
                            beginMenu(35, 2, null, nextLabel, -2, this.backLabel, 34);
                            addItem(35, 0, getText(32), args, 39);
                            menu = buildMenu();
                            break;
                        }

                    case 36:
                        beginMenu(36, 2, null, okLabel, -2, null, -3);
                        addItem(36, 0, getText(60), null, 39);
                        menu = buildMenu();
                        break;

                    case 37:
                        beginMenu(37, 2, null, okLabel, -2, null, -3);
                        addItem(37, 0, getText(59), null, 39);
                        menu = buildMenu();
                        break;

                    case 38:
                        if(previousScreenId != screenId)
                        {
                            beginMenu(38, 8320, getText(58), this.moreLabel, -2, this.backLabel, 39);
                            // Rows take ids from 1 up, so the id matches the ranking position. An
                            // empty ranking shows a single item with id 0 instead.
                            if(rankingData.entryCount != 0)
                            {
                                int count = rankingData.entryCount;
                                for(int index = 0; index < count; index++)
                                    addItem(38, index + 1, rankingRow(index + 1, rankingData.entryNames[index].toCharArray(), rankingData.entryScores[index]), null, -1);
                            }
                            else
                            {
                                addItem(38, 0, getText(61), null, -1);
                            }
                            // An ownPosition of 0 means the player has no place. Otherwise the
                            // position is inserted as text into message 65.
                            if(rankingData.ownPosition != 0)
                            {
                                char[][] args = {("" + rankingData.ownPosition).toCharArray()};
                                // The footer is wrapped to width 208, the same height budget used
                                // when placing the menu below.
                                footerLines = wrapText(footerMenu, getText(65), 208, args);
                            }
                            else
                            {
                                footerLines = wrapText(footerMenu, getText(66), 208, null);
                            }
                            menu = buildMenu();
                            break;
                        }
                        menu = this.board2;
                        if(!isScrolledToEnd())
                        {
                            menu.setLeftCommand(this.moreLabel, -2);
                            break;
                        }
                        menu.setLeftCommand(null, -3);
                        break;

                    case 39:
                        {
                            int titleId;
                            if(onlineMode != 2)
                                titleId = 45;
                            else
                                titleId = 24;
                            beginMenu(39, 1, getText(titleId), this.selectLabel, -2, this.backLabel, 7);
                            addItem(39, 0, getText(57), null, -1);
                            addItem(39, 1, getText(29), null, -1);
                            if(onlineMode == 2)
                            {
                                addItem(39, 3, getText(28), null, -1);
                                addItem(39, 2, getText(25), null, -1);
                            }
                            menu = buildMenu();
                            break;
                        }

                    case 40:
                        beginMenu(40, 2, null, null, -3, this.backLabel, -2);
                        addItem(40, 0, getText(81), null, 39);
                        menu = buildMenu();
                        break;

                    case 41:
                        {
                            beginMenu(41, 2, getText(28), null, -3, this.backLabel, -2);
                            StringBuffer buffer = new StringBuffer();
                            buffer.insert(0, getText(30));
                            buffer.append("\n\n");
                            // Every name is preceded by a separator: a space before the first, a
                            // comma before the rest. For example, names A and B append " A,B"
                            // after text 30 and a blank line.
                            for(int index = 0; index < nameList.length; index++)
                            {
                                String name = nameList[index];
                                char separator;
                                if(index == 0)
                                    separator = ' ';
                                else
                                    separator = ',';
                                buffer.append(separator);
                                buffer.append(name);
                            }
                            char[] text = new char[buffer.length()];
                            buffer.getChars(0, buffer.length(), text, 0);
                            addItem(41, 0, text, null, 39);
                            menu = buildMenu();
                            break;
                        }

                    case 42:
                        beginMenu(42, 2, null, okLabel, 39, null, -3);
                        addItem(42, 0, getText(31), null, 39);
                        menu = buildMenu();
                        break;

                    case 47:
                    case 48:
                        beginMenu(screenId, 2, null, yesLabel, -1, noLabel, -1);
                        addItem(screenId, 0, getText(50), null, -1);
                        menu = buildMenu();
                        break;

                    case 49:
                        // Screens 49 and 50 page like screen 38. On the last page, left becomes OK
                        // instead of being removed.
                        if(previousScreenId != screenId)
                        {
                            beginMenu(49, 2, null, this.moreLabel, -2, null, -3);
                            addItem(49, 0, getText(33), null, -1);
                            menu = buildMenu();
                            break;
                        }
                        menu = this.board2;
                        if(!isScrolledToEnd())
                        {
                            menu.setLeftCommand(this.moreLabel, -2);
                            break;
                        }
                        menu.setLeftCommand(okLabel, -2);
                        break;

                    case 50:
                        if(previousScreenId != screenId)
                        {
                            beginMenu(50, 2, null, this.moreLabel, -2, null, -3);
                            // A null messageText falls back to fixed text 34.
                            if(this.messageText == null)
                                addItem(50, 0, getText(34), null, -1);
                            else
                                addItem(50, 0, this.messageText, null, -1);
                            menu = buildMenu();
                            break;
                        }
                        menu = this.board2;
                        if(!isScrolledToEnd())
                        {
                            menu.setLeftCommand(this.moreLabel, -2);
                            break;
                        }
                        menu.setLeftCommand(okLabel, -2);
                        break;

                    default:
                        break;
                    }
                    break;
                }
                menu = previousMenu;
                break;
            }
            requestRedraw();
        }
        int footerSpace = 0;
        // Every branch above must leave menu set, because it is dereferenced here. Among the menus
        // built above, only screen 38 passes flags containing 8192 (8320 = 8192 + 128), and it is
        // also the only branch that rebuilds footerLines.
        if(hasFlag(8192, menu.attributes()[1]))
            footerSpace = footerLines.length * lineSpacing - itemNameWidth;
        int menuHeight = measureMenuHeight(menu);
        setOffsetValue = menuHeight;
        // The space left for the menu. For example, menuHeight 40, bottomBarHeight 17 and no
        // footer give 208 - 40 - 20 = 148.
        setOffsetFlip = 208 - menuHeight - (bottomBarHeight + 3) - footerSpace;
        // Scroll state is touched only when the menu id changes. A repeat entry that only pages
        // keeps its existing entry.
        if(menu.attributes()[0] != previousMenu.attributes()[0])
        {
            int oldType = previousMenu.transitionType();
            if(oldType != 0 && oldType != 1 && oldType != 4 && oldType != 8)
                resetTransition();
            int newType = menu.transitionType();
            if(newType != 0 && newType != 1 && newType != 4 && newType != 8)
            {
                // push a scroll entry of seven shorts for the new menu
                int visibleSpace = setOffsetFlip;
                int lines = menu.lineCount();
                int spacing = lineSpacing;
                // activeOrder is raised before use and capped at 4. Entries sit at 7-short offsets
                // 7..28, so undoStack needs at least 35 shorts. Once the cap is reached, each push
                // overwrites the entry at offset 28.
                int base = (activeOrder = Math.min(activeOrder + 1, 4)) * 7;
                // The guard avoids dividing by zero when no line spacing is set yet. The line
                // counts are then zero.
                if(spacing != 0)
                {
                    // For example, 148 px of space at 14 px per line gives 10 visible lines. With
                    // 25 lines, 15 are left hidden. Fewer lines than fit make the hidden count
                    // negative.
                    short visibleLines = (short) (visibleSpace / spacing);
                    undoStack[base + 1] = visibleLines;
                    undoStack[base + 2] = (short) (lines - visibleLines);
                    undoStack[base + 3] = (short) spacing;
                    undoStack[base + 4] = (short) lines;
                }
                else
                {
                    undoStack[base + 1] = 0;
                    undoStack[base + 2] = 0;
                    undoStack[base + 3] = (short) spacing;
                    undoStack[base + 4] = (short) lines;
                }
                // Slots 0, 5 and 6 of the new entry start at zero on every push.
                undoStack[base] = 0;
                undoStack[base + 6] = 0;
                undoStack[base + 5] = 0;
            }
        }
        if(screenId == 7 && mode != 4)
            replaceTop(4);
        // The new menu replaces board2 only here, after the scroll entry was built from the old
        // and new menus.
        this.board2 = menu;
        // The current screen id is written into the menu. Reused menus (e.g. screens 9 and 20, or
        // unknown ids) then carry the id they are now shown under.
        this.board2.attributes()[0] = this.activeKey;
        // The text fields are read after the swap so they always belong to board2.
        activeText = (char[]) this.board2.values[4];
        secondaryText = (char[]) this.board2.values[5];
        // Only a real screen change triggers onMenuShown. Paging within screens 12, 13, 14, 38, 49
        // and 50 does not repeat it.
        if(screenId != previousScreenId)
            onMenuShown(this.board2, screenId);
    }
}
