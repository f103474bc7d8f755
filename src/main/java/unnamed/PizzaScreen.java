package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class PizzaScreen extends BattleScreen implements Animatable, Runnable {

    private static boolean[] enabled = {true, false, true, true, true, true, true, true, true, true, false, true, true, true};
    private static int[] unitKinds = loadPage(12, "");
    private static int[] baseValues = loadPage(36, "");
    private static int[] costMultipliers = loadPage(0, "");
    private static int[] costKinds = loadPage(24, "");
    private static Random random;
    public static boolean tutorialOn = true;
    private int listPadBottom;
    private Menu[] menus;
    private int slot;
    private int periodIndex;
    private int hint;
    private int returnState;
    private int listX;
    private int listPadTop;
    private int[] queue;
    private int queueHead;
    private int queueSize;
    private int queueCount;
    private int progress;
    private boolean progressFrozen;
    private boolean hasCatalog;
    private int[] stack;
    private int stackTop;
    private Menu fontSmall;
    private Menu fontLarge;
    private Image playIcon;
    private boolean soundPending;
    private boolean pendingSongChange;
    private char[] labelOk;
    private char[] labelCancel;
    private char[] labelSelect;
    private char[] labelBack;
    private char[] labelNext;
    private char[] labelDone;
    private char[] labelCatalog;
    private char[] labelRetry;
    private char[] labelTitle;
    private char[] labelShop;
    private char[] labelSkip;
    private char[] labelMore;
    private char[] labelHelp;
    private char[] labelTop;
    private char[] labelBottom;
    private char[] playerName;
    private int subState;
    private int savedState;
    private Image splash;
    public boolean flipped;
    public char[][] lines;
    public int redrawFlags;
    int[] scores;
    char[][] names;
    int lastScore;
    int insertIndex;
    int topScore;
    int topIndex;
    Image envelope;
    int count;
    int menuId;
    int menuHeight;
    int bodyTop;
    int lineOffset;
    int lineHeight;
    int rowHeight;

    public PizzaScreen(boolean first, boolean second, boolean third, boolean fourth) {
        super(false, false, false, false, false, false, false, false, false, false);
    }

    public PizzaScreen() {
        this(false, false, false);
        stack = new int[10];
        stackTop = 0;
    }

    private void enqueue(int action) {
        progressFrozen = false;
        if (queueSize == 0) {
            queue = new int[10];
            queueHead = 0;
            queueCount = 0;
        }
        int len = queue.length;
        if (queueSize == len) {
            int[] arr = new int[len + 10];
            int tail = len - queueHead;
            System.arraycopy(queue, queueHead, arr, 0, tail);
            System.arraycopy(queue, 0, arr, tail, queueHead);
            queue = arr;
            len += 10;
            queueHead = 0;
        }
        int idx = (queueHead + queueSize) % len;
        queue[idx] = action;
        queueSize++;
        queueCount++;
    }

    public final void runQueue(int time) {
        if (queueSize > 0) {
            long start = System.currentTimeMillis();
            do {
                int id = queue[queueHead];
                switch (id) {
                    case 0: {
                        loadStage(0);
                        break;
                    }
                    case 1: {
                        random = new Random(System.currentTimeMillis());
                        currentMenu = new Menu(false, false);
                        listPadBottom = 2;
                        listPadTop = 2;
                        lineOffset = 3;
                        lineHeight = fontSmall.getHeight();
                        rowHeight = lineHeight + lineOffset;
                        redrawFlags = 14;
                        scrollDepth = -1;
                        scrollStack = new short[35];
                        playerName = new char[0];
                        subState = 0;
                        setMusicEnabled(false);
                        registerCheat("#3000");
                        registerCheat("#6736");
                        pendingScore = -1;
                        pendingValue = -1;
                        setLanguage(-1);
                        digitChars = "0123456789".toCharArray();
                        keyChars = new char[][] {"0".toCharArray(), "1".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), null, "_".toCharArray()};
                        nameInput = new char[0];
                        passwordInput = new char[0];
                        lastKey = -1;
                        maxInputLength = 10;
                        inputDelay = 15;
                        inputDelay = 8;
                        names = new char[10][];
                        setScores(new int[10]);
                        if (countScores() == 0) {
                            insertScore("ACE".toCharArray(), 30000);
                            insertScore("".toCharArray(), 28000);
                            insertScore("CHEF".toCharArray(), 25000);
                            insertScore("".toCharArray(), 20000);
                            insertScore("BAKER".toCharArray(), 18000);
                            insertScore("COOK".toCharArray(), 15000);
                            insertScore("OVEN".toCharArray(), 12000);
                            insertScore("DOUGH".toCharArray(), 10000);
                            insertScore("CRUST".toCharArray(), 8000);
                            insertScore("SLICE".toCharArray(), 5000);
                            topIndex = -1;
                            topScore = -1;
                        }
                        break;
                    }
                    case 2: {
                        String[] entries = new String[] {"/menu.mid", "audio/midi", "/castle.mid", "audio/midi", "/water.mid", "audio/midi", "/oven.mid", "audio/midi", "/goal.mid", "audio/midi", "/chime.mid", "audio/midi"};
                        players = new Player[entries.length >> 1];
                        currentPlayer = -1;
                        playerState = 0;
                        playerLock = new Object();
                        for (int j = 0; j < entries.length; j += 2) {
                            String resourcePath = entries[j];
                            if (resourcePath == "") continue;
                            boolean loaded = players[j >> 1] != null;
                            if (!loaded) {
                                loadPlayer(resourcePath, entries[j + 1], j >> 1);
                            }
                        }
                        break;
                    }
                    case 3: {
                        hasCatalog = getCatalogUrl() != null;
                        count = 10;
                        break;
                    }
                    case 4: {
                        loadStage(1);
                        break;
                    }
                    case 6: {
                        if (soundPending) {
                            switch (id) {
                                case 6: {
                                    loadStage(2);
                                    break;
                                }
                                default:
                                    break;
                            }
                            soundPending = false;
                        }
                        break;
                    }
                    case 8: {
                        demoMode = ((MIDlet) AppHolder.midlet).getAppProperty("UNITYDEMOMODE") != null;
                        communityEvents = new Menu();
                        String cid = ((MIDlet) AppHolder.midlet).getAppProperty("OPERATORCOMMUNITY");
                        communityType = -1;
                        if (cid != null) {
                            if (cid.equals("")) {
                                communityType = 1;
                            } else if (cid.equals("")) {
                                communityType = 2;
                            }
                        }
                        if (isCommunityEnabled() && community == null) {
                            community = new CommunityClient();
                        }
                        guestMode = true;
                        break;
                    }
                    case 9: {
                        byte[] savedData = BaseCanvas.loadRecord("");
                        if (savedData != null) {
                            ByteArrayInputStream bais = new ByteArrayInputStream(savedData);
                            DataInputStream dis = new DataInputStream(bais);
                            char[][] oldNames = names;
                            int[] oldScores = scores;
                            try {
                                int idx;
                                playerName = dis.readUTF().toCharArray();
                                int cnt = dis.readInt();
                                names = new char[cnt][];
                                setScores(new int[cnt]);
                                for (idx = 0; idx < cnt; ++idx) {
                                    names[idx] = dis.readUTF().toCharArray();
                                    scores[idx] = dis.readInt();
                                }
                                tutorialOn = dis.readBoolean();
                                userName = dis.readUTF().toCharArray();
                                pendingScore = dis.readInt();
                                topScore = dis.readInt();
                                topIndex = dis.readInt();
                                maxLevel = dis.readByte();
                                setCash(dis.readInt(), false);
                                setScore(dis.readInt(), false);
                                for (idx = 0; idx < 2; ++idx) {
                                    for (int i = 0; i < BattleScreen.cellCount; ++i) {
                                        cellStates[idx][i] = dis.readByte();
                                    }
                                }
                                BaseCanvas.firstAwardCarry = dis.readInt();
                                BaseCanvas.secondAwardCarry = dis.readInt();
                                BaseCanvas.thirdAwardCarry = dis.readInt();
                                for (idx = 0; idx <= 12; ++idx) {
                                    setAchieved(idx, dis.readBoolean());
                                    setSaved(idx, isAchieved(idx));
                                }
                            }
                            catch (Exception ignored) {
                                // a damaged record leaves the default tables in place
                                names = oldNames;
                                scores = oldScores;
                            }
                            finally {
                                try {
                                    dis.close();
                                }
                                catch (Exception ignored) {}
                            }
                        }
                        progressLoaded = true;
                        break;
                    }
                    case 10: {
                        byte[] saved2 = BaseCanvas.loadRecord("");
                        if (saved2 != null) {
                            ByteArrayInputStream bais2 = new ByteArrayInputStream(saved2);
                            DataInputStream dis2 = new DataInputStream(bais2);
                            try {
                                setMusicEnabled(dis2.readBoolean());
                                setLanguage(dis2.readInt());
                            }
                            catch (Exception ignored) {
                            }
                            finally {
                                try {
                                    dis2.close();
                                }
                                catch (Exception ignored) {}
                            }
                        }
                        settingsLoaded = true;
                        break;
                    }
                    case 11: {
                        labelOk = getText(7);
                        labelCancel = getText(8);
                        labelSelect = getText(10);
                        labelBack = getText(5);
                        labelNext = getText(6);
                        labelDone = getText(18);
                        labelCatalog = getText(11);
                        labelRetry = getText(9);
                        labelShop = getText(16);
                        labelTitle = getText(12);
                        labelSkip = getText(14);
                        labelMore = getText(19);
                        labelHelp = getText(85);
                        labelTop = Menu.symbol(6);
                        labelBottom = Menu.symbol(7);
                        break;
                    }
                    case 12: {
                        initFonts();
                        Menu.loadFont(new int[] {72}, "/proportionalplainlarge");
                        Menu.loadFont(new int[] {64}, "/scorefont");
                        menuFont = new Menu(72, false);
                        fontSmall = new Menu(72, false);
                        fontLarge = new Menu(64, false);
                        break;
                    }
                    case 13: {
                        if (BattleScreen.suppliesImage == null) {
                            BattleScreen.setSuppliesImage(Menu.loadImage("/supplies.png"));
                        }
                        if (envelope == null) {
                            envelope = Menu.loadImage("/envelope.png");
                        }
                        BattleScreen.setNoteImage(Menu.loadImage("/note.png"));
                        if (splash == null) {
                            splash = Menu.loadImage("/splash.png");
                        }
                        break;
                    }
                    case 14: {
                        registerCheat("#3076");
                        registerCheat("#8018");
                        registerCheat("#1810");
                        registerCheat("#1974");
                        registerCheat("#7624");
                        registerCheat("#6478");
                        registerCheat("#3937");
                        registerCheat("#8468");
                        registerCheat("#2463");
                        break;
                    }
                    case 15: {
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException interruptedException) {}
                        break;
                    }
                    case 16: {
                        if (BattleScreen.storeImage == null) {
                            BattleScreen.storeImage = Menu.loadImage("/store.png");
                        }
                        break;
                    }
                    case 17: {
                        if (BattleScreen.topStationsImage == null) {
                            BattleScreen.topStationsImage = Menu.loadImage("/topstations.png");
                        }
                        break;
                    }
                    case 18: {
                        if (BattleScreen.bottomStationsImage == null) {
                            BattleScreen.bottomStationsImage = Menu.loadImage("/bottomstations.png");
                        }
                        break;
                    }
                    case 19: {
                        if (BattleScreen.popcornImage == null) {
                            BattleScreen.popcornImage = Menu.loadImage("/popcorn.png");
                        }
                        break;
                    }
                    case 20: {
                        if (BattleScreen.balloonImage == null) {
                            BattleScreen.balloonImage = Menu.loadImage("/balloon.png");
                        }
                        break;
                    }
                    case 21: {
                        if (BattleScreen.medalsImage == null) {
                            BattleScreen.medalsImage = Menu.loadImage("/medals.png");
                        }
                        if (BattleScreen.awardsImage == null) {
                            BattleScreen.awardsImage = Menu.loadImage("/awards.png");
                        }
                        break;
                    }
                    case 22: {
                        if (BattleScreen.ovenFlamesImage == null) {
                            BattleScreen.ovenFlamesImage = Menu.loadImage("/ovenflames.png");
                        }
                        break;
                    }
                    case 23: {
                        if (BattleScreen.pizzaMakingImage == null) {
                            BattleScreen.pizzaMakingImage = Menu.loadImage("/pizzamaking.png");
                        }
                        if (BattleScreen.handsImage == null) {
                            BattleScreen.handsImage = Menu.loadImage("/hands.png");
                        }
                        break;
                    }
                    case 24: {
                        if (BattleScreen.waitressBodyImage == null) {
                            BattleScreen.waitressBodyImage = Menu.loadImage("/waitressbody.png");
                        }
                        if (BattleScreen.waitressLegsImage == null) {
                            BattleScreen.waitressLegsImage = Menu.loadImage("/waitresslegs.png");
                        }
                        break;
                    }
                    case 25: {
                        if (getCount(11) == 0) {
                            if (getCardState() == 0) {
                                BattleScreen.tableImage = Menu.loadImage("/table1.png");
                                break;
                            }
                            BattleScreen.tableImage = Menu.loadImage("/table3.png");
                            break;
                        }
                        if (getCardState() == 0) {
                            BattleScreen.tableImage = Menu.loadImage("/table2.png");
                            break;
                        }
                        BattleScreen.tableImage = Menu.loadImage("/table4.png");
                        break;
                    }
                    case 26: {
                        if (BattleScreen.customersImage == null) {
                            BattleScreen.customersImage = Menu.loadImage("/customers.png");
                        }
                        break;
                    }
                    case 27: {
                        if (BattleScreen.pizzaReadyImage == null) {
                            BattleScreen.pizzaReadyImage = Menu.loadImage("/pizzaready.png");
                        }
                        break;
                    }
                    case 28: {
                        if (BattleScreen.replayImage == null) {
                            BattleScreen.replayImage = Menu.loadImage("/replay.png");
                        }
                        break;
                    }
                    default:
                        break;
                }
                queueHead = (queueHead + 1) % queue.length;
                if (--queueSize > 0) continue;
                queueSize = 0;
                queue = null;
                break;
            } while (System.currentTimeMillis() - start < 100L);
        } else {
            queueCount = 0;
        }
        if (isCommunityEnabled() && communityEvents instanceof Menu) {
            Menu eventSource = (Menu) communityEvents;
            Object[] entry = null;
            int opType = -1;
            // deliver the replies queued by the community client
            do {
                switch (opType) {
                    case 0: {
                        onScoreSubmitted((Integer) entry[1], (Integer) entry[2], (String) entry[3]);
                        break;
                    }
                    case 1: {
                        onRankLoaded(((Integer) entry[1]).intValue(), ((Integer) entry[2]).intValue(), (String) entry[3]);
                        break;
                    }
                    case 2: {
                        onLoginFailed((Integer) entry[1]);
                        break;
                    }
                    case 3: {
                        onScoresLoaded(((Integer) entry[1]).intValue(), (Menu) entry[2], (String) entry[3], ((Integer) entry[4]).intValue());
                        break;
                    }
                    case 4: {
                        onLoggedOut((Integer) entry[1]);
                        break;
                    }
                    case 5: {
                        onServerMessage(((Integer) entry[1]).intValue(), (String) entry[2]);
                        break;
                    }
                    case 6: {
                        onNameChecked((Integer) entry[1], (Integer) entry[2]);
                        break;
                    }
                    case 7: {
                        onRegistered((Integer) entry[1], (Integer) entry[2]);
                        break;
                    }
                    case 8: {
                        onSessionExpired((Integer) entry[1]);
                        break;
                    }
                    case 9: {
                        onTopUsersLoaded(((Integer) entry[1]).intValue(), (String[]) entry[2]);
                        break;
                    }
                    case 10: {
                        onConnectionLost((Integer) entry[1]);
                        break;
                    }
                    case 11: {
                        onLoginSucceeded(((Integer) entry[1]).intValue(), (String) entry[2], (String) entry[3]);
                        break;
                    }
                    case 12: {
                        onLoginResult(((Integer) entry[1]).intValue(), (String) entry[2], ((Integer) entry[3]).intValue());
                        break;
                    }
                    case 13: {
                        onInfoText((String) entry[1]);
                        break;
                    }
                    default:
                        break;
                }
                synchronized (eventSource.pendingEvents) {
                    if (eventSource.pendingEvents.size() > 0) {
                        entry = (Object[]) eventSource.pendingEvents.elementAt(0);
                        eventSource.pendingEvents.removeElementAt(0);
                        opType = (Integer) entry[0];
                    } else {
                        opType = -1;
                    }
                }
            } while (opType != -1);
        }
        switch (currentState()) {
            case 0: {
                if (playIcon == null) {
                    playIcon = Menu.loadImage("/iplay.png");
                }
                if (computeProgress() != -4096) break;
                replaceState(1);
                break;
            }
            case 1: {
                if (computeProgress() != -4096) break;
                replaceState(4);
                break;
            }
            case 2: 
            case 10: {
                if (computeProgress() != -4096) break;
                replaceState(4);
                break;
            }
            case 3: {
                if (computeProgress() != -4096) break;
                replaceState(5);
                break;
            }
            case 9: {
                if (computeProgress() != -4096) break;
                replaceState(8);
                break;
            }
            case 6: {
                tickGameplay();
                break;
            }
            case 4: 
            case 5: 
            case 7: 
            case 12: 
            case 13: 
            case 14: 
            case 15: {
                tickMenu(50);
                break;
            }
            case 8: {
                tickLevelScreen(50);
                break;
            }
            case 11: {
                if (computeProgress() != -4096) break;
                replaceState(4);
                break;
            }
            case 16: {
                if (computeProgress() != -4096) break;
                replaceState(6);
                break;
            }
            case 17: 
            case 18: 
            case 19: {
                if (computeProgress() != -4096) break;
                replaceState(8);
                break;
            }
            default:
                break;
        }
    }

    public final void handleBack() {
        int st = currentState();
        switch (st) {
            case 2: 
            case 3: 
            case 16: {
                replaceState(st);
                return;
            }
            case 4: {
                int cur = currentMenuId;
                if (cur != 4 && cur != 6 && cur != 5 && cur != 2) {
                    break;
                }
                savedState = cur;
                pushState(12);
                break;
            }
            case 8: 
            case 9: 
            case 14: 
            case 15: 
            case 17: 
            case 18: 
            case 19: {
                if (st == 17) {
                    freeLevelImages();
                }
                if (st == 19) {
                    freeImages(true, true);
                }
                if (st == 18) {
                    freeReplayImages();
                }
                if (queueSize > 0) {
                    // keep the bar where it is while the rest of the queue is dropped
                    progress += Menu.fixedDiv(Menu.fixedMul(4096 - progress, queueCount - queueSize << 12), queueCount << 12);
                    progressFrozen = true;
                    queueSize = 0;
                }
                boolean bl = st != 13 && st != 14 && st != 15;
                leaveScreen(bl);
                return;
            }
            default:
                break;
        }
        refreshBody();
    }

    private void transition(int from, int to) {
        switch (to) {
            case 1: {
                enqueue(8);
                enqueue(12);
                enqueue(2);
                enqueue(13);
                enqueue(1);
                enqueue(14);
                enqueue(3);
                enqueue(10);
                enqueue(9);
                break;
            }
            case 2: 
            case 3: {
                leftSoftLabel = null;
                rightSoftLabel = null;
                if (from == 8 || from == 7 || from == 19 || from == 18 || from == 9 || from == 17 || from == 13 || from == 14 || from == 15) {
                    freeImages(true, false);
                    setGameState(2);
                    stopMusic();
                    enqueue(4);
                    enqueue(15);
                }
                if (to == 2 && from != 3 && musicEnabled) {
                    playMenuMusic();
                }
                return;
            }
            case 4: {
                if (from == 6 || from == 16 || from == 2 || from == 5) {
                    showMenu(7);
                }
                if (from == 1) {
                    if (playIcon != null) {
                        playIcon = null;
                    }
                    if (hasLanguages() && language == -1 && !canChangeLanguage() || !hasLanguages()) {
                        setLanguage(0);
                    }
                    if (hasLanguages() && language == -1) {
                        showMenu(1);
                    } else {
                        showMenu(2);
                    }
                }
                if (from == 10) {
                    showMenu(8);
                }
                if (from == 11) {
                    showMenu(2);
                }
                if (from == 12) {
                    showMenu(savedState);
                }
                return;
            }
            case 5: {
                if (!isCommunityEnabled()) {
                    showMenu(14);
                    return;
                }
                if (communityType != 2) {
                    showMenu(47);
                    return;
                }
                openMenu(47, 7);
                submitScore(lastScore);
                return;
            }
            case 6: {
                startGame();
                return;
            }
            case 7: {
                if (from != 9 && from != 17 && from != 18 && from != 19 && from != 8 && from != 13 && from != 14 && from != 15) {
                    return;
                }
                if (musicEnabled) {
                    stopSounds();
                }
                showMenu(43);
                return;
            }
            case 8: {
                if (from == 7 || from == 14 || from == 15) {
                    stopMusic();
                }
                if (from == 17) {
                    startTutorial(false);
                    return;
                }
                if (from == 18) {
                    startMode(2);
                    return;
                }
                if (from == 19) {
                    startReplay();
                    return;
                }
                switch (subState) {
                    case 0:
                        startMode(1);
                        return;
                    case 1:
                    case 3:
                        resumeLevel();
                        return;
                    case 2:
                        restartLevel();
                        return;
                    case 4:
                        continueLevel();
                        return;
                    default:
                        return;
                }
            }
            case 9: {
                stopMusic();
                if (from == 4) {
                    setGameState(1);
                }
                if ((from == 14 || from == 15) && musicEnabled && (level != 20 || getCardState() == 1)) {
                    playMusic();
                }
                if ((from == 4 || from == 6) && musicEnabled) {
                    playMusic();
                }
                if (from != 7) {
                    pendingSongChange = subState == 1 || from == 6 && level == maxLevel || from != 6 && subState == 4;
                }
                soundPending = from == 4 || from == 6 || from == 5 || from == 7;
                leftSoftLabel = null;
                rightSoftLabel = null;
                return;
            }
            case 10: 
            case 11: {
                break;
            }
            case 12: {
                showMenu(3);
                return;
            }
            case 13: {
                int pts = getScore(false);
                boolean waitingForServer;
                if (isCommunityEnabled()) {
                    if (!guestMode) {
                        waitingForServer = true;
                        recordScore(playerName, pts);
                    } else {
                        waitingForServer = false;
                        pendingScore = pts;
                    }
                } else {
                    recordScore(playerName, pts);
                    waitingForServer = false;
                }
                if (!waitingForServer) {
                    storeProgress(-1);
                    replaceState(14);
                }
                return;
            }
            case 14: {
                showMenu(resultMenuId());
                return;
            }
            case 15: {
                showMenu(54);
                return;
            }
            case 18: {
                enqueue(6);
                if (pendingSongChange) {
                    enqueue(9);
                    pendingSongChange = false;
                }
            }
            // falls through
            case 16: {
                leftSoftLabel = null;
                rightSoftLabel = null;
                enqueue(16);
                enqueue(28);
                enqueue(15);
                if ((from == 14 || from == 15) && musicEnabled) {
                    playMenuMusic();
                }
                return;
            }
            case 17: {
                if (pendingSongChange) {
                    enqueue(9);
                    pendingSongChange = false;
                }
                enqueue(6);
                enqueue(17);
                enqueue(18);
                enqueue(16);
                enqueue(19);
                enqueue(15);
                return;
            }
            case 19: {
                enqueue(6);
                if (pendingSongChange) {
                    enqueue(9);
                    pendingSongChange = false;
                }
                enqueue(20);
                enqueue(21);
                enqueue(22);
                enqueue(27);
                enqueue(23);
                enqueue(17);
                enqueue(18);
                enqueue(24);
                enqueue(26);
                enqueue(25);
                enqueue(19);
                enqueue(15);
                return;
            }
            default:
                return;
        }
        enqueue(0);
        enqueue(11);
        enqueue(4);
        enqueue(15);
    }

    public final void handleMenuKey(Menu menu, int action) {
        int st = currentState();
        if (st != 4 && st != 13 && st != 5) {
            if (st == 14 || st == 15) {
                onGameMenuSelect(action);
                return;
            }
            if (st == 7) {
                int sel = menu.getSelection();
                switch (action) {
                    case 13: 
                    case 16: 
                    case 17: 
                    case 18: {
                        resetListPosition();
                        showMenu(action);
                        return;
                    }
                    case 43: {
                        if (sel != 0) {
                            if (sel == 2) {
                                setMusicEnabled(!musicEnabled);
                                storeSettings(-1);
                                if (musicEnabled) {
                                    stopSounds();
                                    playSound(5, 0);
                                }
                                showMenu(43);
                                return;
                            }
                            break;
                        }
                        super.continueGame();
                        break;
                    }
                    case 44: {
                        this.subState = 4;
                        popState(false);
                        if (musicEnabled) {
                            playMusic();
                        }
                        replaceState(9);
                        return;
                    }
                    case 45: {
                        popState(false);
                        replaceState(2);
                        return;
                    }
                    default:
                        break;
                }
            } else if (st == 12) {
                popState(true);
                return;
            }
            return;
        }
        int sel = menu.getSelection();
        switch (action) {
            case 1: {
                if (hasLanguages()) {
                    setLanguage(sel);
                    storeSettings(-1);
                    replaceState(11);
                    return;
                }
                break;
            }
            case 2: {
                setMusicEnabled(sel == 0);
                if (storeProgress(-1) && storeSettings(-1)) {
                    if (isCommunityEnabled()) {
                        if (getUserName(false) != null && getUserName(false).length != 0) {
                            showMenu(27);
                            return;
                        }
                        openMenu(27, 32);
                        community.requestUserCheck(communityEvents);
                        return;
                    }
                    showMenu(6);
                    return;
                }
                showMenu(25);
                return;
            }
            case 4: 
            case 5: 
            case 6: {
                onMenuTimeout(action);
                return;
            }
            case 7: {
                if (sel == 0) {
                    replaceState(16);
                }
                if (sel == 2) {
                    this.subState = 0;
                    if (isCommunityEnabled() && !guestMode) {
                        playerName = getUserName(false);
                        showMenu(24);
                        return;
                    }
                    if (!hasSavedPlayer()) {
                        showMenu(23);
                        return;
                    }
                    showMenu(24);
                    return;
                }
                break;
            }
            case 8: {
                if (hasLanguages() && sel == 0) {
                    showMenu(21);
                    return;
                }
                if (sel == 1) {
                    setMusicEnabled(!musicEnabled);
                    storeSettings(-1);
                    if (musicEnabled) {
                        playMenuMusic();
                    }
                    showMenu(8);
                    return;
                }
                break;
            }
            case 10: {
                break;
            }
            case 12: 
            case 13: 
            case 16: 
            case 17: 
            case 18: {
                resetListPosition();
                showMenu(action);
                return;
            }
            case 14: {
                if (!isAtEnd()) {
                    resetListPosition();
                    showMenu(action);
                    return;
                }
                lastScore = -1;
                showMenu(7);
                return;
            }
            case 21: {
                if (hasLanguages()) {
                    setLanguage(sel);
                    replaceState(10);
                    storeSettings(-1);
                    return;
                }
                break;
            }
            case 23: {
                if (nameInput.length > 0) {
                    playerName = nameInput;
                    showMenu(24);
                    return;
                }
                break;
            }
            case 24: {
                tutorialOn = true;
                storeProgress(-1);
                replaceState(9);
                return;
            }
            case 25: {
                if (!isCommunityEnabled()) {
                    showMenu(6);
                    return;
                }
                if (getUserName(false).length != 0) {
                    showMenu(27);
                    return;
                }
                openMenu(27, 32);
                community.requestUserCheck(communityEvents);
                return;
            }
            default: {
                if (isCommunityEnabled()) {
                    switch (action) {
                        case 27: {
                            guestMode = false;
                            break;
                        }
                        case 28: {
                            if (sel == 0) {
                                showMenu(29);
                                return;
                            }
                            guestMode = true;
                            returnToMain();
                            return;
                        }
                        case 31: 
                        case 32: 
                        case 33: {
                            break;
                        }
                        case 34: {
                            prepareRequest();
                            periodIndex = sel;
                            community.requestRanking(10 - sel, communityEvents);
                            openMenu(34, 34);
                            return;
                        }
                        case 38: {
                            resetListPosition();
                            showMenu(action);
                            return;
                        }
                        case 39: {
                            if (sel == 1) {
                                showMenu(34);
                                return;
                            }
                            if (sel == 0) {
                                prepareRequest();
                                community.requestLeaderboard("", communityEvents);
                                openMenu(38, 39);
                                return;
                            }
                            if (sel == 3) {
                                prepareRequest();
                                community.requestTopUsers(communityEvents);
                                openMenu(3, 39);
                                return;
                            }
                            if (sel == 2) {
                                StringBuffer buf = new StringBuffer();
                                buf.append(((MIDlet) AppHolder.midlet).getAppProperty("PCS-Game-Lobby-URI"));
                                buf.append(((MIDlet) AppHolder.midlet).getAppProperty("PCS-Game-Main"));
                                openUrl(buf.toString());
                            }
                            return;
                        }
                        case 49: 
                        case 50: {
                            if (isAtEnd()) {
                                replaceState(returnState);
                                return;
                            }
                            resetListPosition();
                            showMenu(action);
                            return;
                        }
                        default:
                            return;
                    }
                    returnToMain();
                    return;
                }
                break;
            }
        }
    }

    public final void handleMenuItem(Menu menu, int action, Object item) {
        int st = currentState();
        if (st != 4 && st != 13 && st != 5) {
            if (st == 14 || st == 15) {
                onGameMenuItem(action, item);
                return;
            }
            if (st == 7) {
                switch (action) {
                    case 43: {
                        super.continueGame();
                        return;
                    }
                    default:
                        break;
                }
            }
            return;
        }
        switch (action) {
            case 9: {
                showMenu(8);
                return;
            }
            case 11: {
                if (item == labelBack) {
                    storeSettings(-1);
                    storeProgress(-1);
                    openUrl(getCatalogUrl());
                    return;
                }
                break;
            }
            case 19: {
                if (item == labelBack) {
                    quit(false);
                    return;
                }
                break;
            }
            case 22: {
                if (item == labelBack) {
                    this.subState = 0;
                    topIndex = -1;
                    topScore = -1;
                    level = 0;
                    maxLevel = 0;
                    setCash(0, false);
                    setScore(0, false);
                    resetGrid();
                    resetProgress();
                    storeProgress(-1);
                    if (isCommunityEnabled() && !guestMode) {
                        playerName = getUserName(false);
                        showMenu(24);
                    } else if (!hasSavedPlayer()) {
                        showMenu(23);
                    } else {
                        showMenu(24);
                    }
                }
                if (item == labelNext) {
                    showMenu(7);
                    return;
                }
                break;
            }
            case 23: {
                if (item == labelOk && nameInput.length > 0) {
                    playerName = nameInput;
                    showMenu(24);
                }
                if (item == labelRetry) {
                    editName();
                }
                if (item == labelCancel) {
                    showMenu(7);
                    return;
                }
                break;
            }
            case 24: {
                if (item == labelBack) {
                    tutorialOn = true;
                }
                if (item == labelNext) {
                    tutorialOn = false;
                }
                storeProgress(-1);
                replaceState(9);
                return;
            }
            default: {
                if (isCommunityEnabled()) {
                    switch (action) {
                        case 26: {
                            cancelRequest();
                            int dest = hint;
                            if (dest != 51 && dest != 52) {
                                showMenu(dest);
                                return;
                            }
                            replaceState(this.returnState);
                            return;
                        }
                        case 27: {
                            guestMode = false;
                            returnToMain();
                            return;
                        }
                        case 28: {
                            if (item == labelSelect) {
                                if (menu.getSelection() != 0) {
                                    guestMode = true;
                                    returnToMain();
                                    return;
                                }
                                showMenu(29);
                            }
                            break;
                        }
                        case 29: 
                        case 30: {
                            if (item == labelSelect) {
                                String password = communityType == 2 ? new String(passwordInput) : null;
                                community.login(new String(nameInput), password, communityEvents);
                                openMenu(action, action);
                                return;
                            }
                            if (item != labelRetry) {
                                if (item == labelCancel) {
                                    showMenu(28);
                                    return;
                                }
                                break;
                            }
                            if (action == 30) {
                                editPassword();
                                return;
                            }
                            editName();
                            return;
                        }
                        case 34: {
                            if (item != labelSelect) {
                                showMenu(39);
                                return;
                            }
                            int period = 10 - menu.getSelection();
                            prepareRequest();
                            community.requestRanking(period, communityEvents);
                            openMenu(34, 34);
                            return;
                        }
                        case 47: {
                            if (item == labelBack) {
                                openMenu(47, 7);
                                submitScore(lastScore);
                                return;
                            }
                            replaceState(4);
                            return;
                        }
                        case 48: {
                            if (item == labelBack) {
                                openMenu(48, this.slot);
                                submitScore(lastScore);
                                return;
                            }
                            replaceState(this.returnState);
                            return;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
        }
    }

    public final Menu buildMenu(int id, int prevId) {
        int st = currentState();
        Menu result = null;
        Menu previous = currentMenu;
        if (st == 1 || st == 2 || st == 3 || st == 4 || st == 13 || st == 5) {
            Menu current = currentMenu;
            switch (id) {
                case 1: {
                    if (hasLanguages()) {
                        beginMenu(1, 1, getText(65652), labelSelect, -2, null, -3);
                        for (int q2 = 0; q2 < languageCount(); ++q2) {
                            addItem(1, q2, languageNames[q2], null, -1);
                        }
                        result = finishMenu();
                        break;
                    }
                    result = current;
                    break;
                }
                case 2: {
                    beginMenu(2, 1025, null, labelSelect, -2, null, -3);
                    addItem(2, 0, getText(5), null, -1);
                    addItem(2, 1, getText(6), null, -1);
                    result = finishMenu();
                    result.setTitle(countdownText());
                    result.setSelection(musicEnabled ? 0 : 1);
                    result.setDelay(1000);
                    break;
                }
                case 4: {
                    beginMenu(4, 36896, null, null, -3, null, -3);
                    addItem(4, 0, getText(1), null, -1);
                    result = finishMenu();
                    result.setDelay(600);
                    result.params()[5] = 2000;
                    break;
                }
                case 5: {
                    beginMenu(5, 36880, null, null, -3, null, -3);
                    addItem(5, 0, getText(1), null, -1);
                    result = finishMenu();
                    result.setDelay(600);
                    result.params()[5] = 2000;
                    break;
                }
                case 6: {
                    beginMenu(6, 6208, null, null, -3, null, -3);
                    addItem(6, 0, getText(1), null, -1);
                    result = finishMenu();
                    result.setDelay(600);
                    result.params()[5] = 10000;
                    break;
                }
                case 7: {
                    beginMenu(7, 1, getText(65648), labelSelect, -2, labelDone, 19);
                    if (maxLevel > 0) {
                        addItem(7, 0, getText(16), null, -1);
                        addItem(7, 2, getText(65656), null, 22);
                    } else {
                        addItem(7, 2, getText(65656), null, -1);
                    }
                    if (isCommunityEnabled() && !guestMode) {
                        if (communityType != 2) {
                            addItem(7, 39, getText(45), null, 39);
                        } else {
                            addItem(7, 39, getText(24), null, 39);
                        }
                    }
                    addItem(7, 3, getText(98), null, 12);
                    if (canChangeLanguage()) {
                        isCommunityEnabled();
                    }
                    addItem(7, 4, getText(65655), null, 8);
                    if (hasCatalog) {
                        addItem(7, 5, getText(65657), null, 11);
                    }
                    if (!isCommunityEnabled()) {
                        addItem(7, 8, getText(58), null, 13);
                    }
                    addItem(7, 7, getText(17), null, 15);
                    addItem(7, 9, getText(18), null, 19);
                    result = finishMenu();
                    break;
                }
                case 8: {
                    beginMenu(8, 1, getText(65655), labelSelect, -2, labelCancel, 7);
                    if (canChangeLanguage()) {
                        addItem(8, 0, getText(65652), null, -1);
                    }
                    char[] musicText = !musicEnabled ? getText(21) : getText(20);
                    addItem(8, 1, musicText, null, -1);
                    result = finishMenu();
                    if (prevId == 8) {
                        result.setSelection(current.params()[2]);
                    }
                    break;
                }
                case 9: 
                case 20: {
                    result = current;
                    break;
                }
                case 11: {
                    beginMenu(11, 2, getText(77), labelBack, -1, labelNext, 7);
                    addItem(11, 0, getText(65645), null, -1);
                    result = finishMenu();
                    break;
                }
                case 12: {
                    if (prevId != id) {
                        beginMenu(12, 66048, getText(97), labelHelp, -2, labelCancel, 7);
                        addRow(id, 0, buildRows(101, -1, isSaved(2)), null, -1);
                        addRow(id, 1, buildRows(99, -1, isSaved(0)), null, -1);
                        addRow(id, 2, buildRows(100, -1, isSaved(1)), null, -1);
                        addRow(id, 3, buildRows(105, 100, isSaved(6)), null, -1);
                        addRow(id, 4, buildRows(105, 250, isSaved(7)), null, -1);
                        addRow(id, 5, buildRows(105, 400, isSaved(8)), null, -1);
                        addRow(id, 6, buildRows(104, 100, isSaved(5)), null, -1);
                        addRow(id, 7, buildRows(104, 200, isSaved(9)), null, -1);
                        addRow(id, 8, buildRows(104, 500, isSaved(10)), null, -1);
                        addRow(id, 9, buildRows(103, 25, isSaved(4)), null, -1);
                        addRow(id, 10, buildRows(103, 50, isSaved(11)), null, -1);
                        addRow(id, 11, buildRows(103, 100, isSaved(12)), null, -1);
                        addRow(id, 12, buildRows(102, -1, isSaved(3)), null, -1);
                        result = finishMenu();
                        break;
                    }
                    result = currentMenu;
                    if (!isAtEnd()) {
                        result.setLeftSoft(labelHelp, -2);
                        break;
                    }
                    result.setLeftSoft(null, -3);
                    break;
                }
                case 13: {
                    if (prevId == id) {
                        result = currentMenu;
                        if (!isAtEnd()) {
                            result.setLeftSoft(labelHelp, -2);
                            break;
                        }
                        result.setLeftSoft(null, -3);
                        break;
                    }
                    result = buildScoreMenu(13, labelHelp, -2, labelCancel, 7);
                    break;
                }
                case 14: {
                    if (prevId == id) {
                        result = currentMenu;
                        if (isAtEnd()) {
                            result.setLeftSoft(labelOk, -2);
                            break;
                        }
                        result.setLeftSoft(labelHelp, -2);
                        break;
                    }
                    result = buildScoreMenu(14, labelHelp, -2, null, -3);
                    break;
                }
                case 15: {
                    result = buildPanel(id, 7);
                    break;
                }
                case 16: 
                case 17: {
                    result = buildPanel(id, prevId);
                    break;
                }
                case 18: {
                    char[][] info = new char[3][];
                    String appName = ((MIDlet) AppHolder.midlet).getAppProperty("MIDlet-Name");
                    if (appName == null) {
                        appName = "??";
                    }
                    info[0] = appName.toCharArray();
                    String appVersion = ((MIDlet) AppHolder.midlet).getAppProperty("MIDlet-Version");
                    if (appVersion == null) {
                        appVersion = "?.?.?";
                    }
                    info[1] = appVersion.toCharArray();
                    String appVendor = ((MIDlet) AppHolder.midlet).getAppProperty("MIDlet-Vendor");
                    if (appVendor == null) {
                        appVendor = "??";
                    }
                    info[2] = appVendor.toCharArray();
                    result = buildTextMenu(18, 65654, 65653, info, prevId);
                    break;
                }
                case 19: {
                    beginMenu(19, 2, getText(65650), labelBack, -1, labelNext, 7);
                    addItem(19, 0, getText(65651), null, -1);
                    result = finishMenu();
                    break;
                }
                case 21: {
                    beginMenu(21, 1, getText(65652), labelSelect, -2, labelCancel, 8);
                    for (int q2 = 0; q2 < languageCount(); ++q2) {
                        addItem(21, q2, languageNames[q2], null, -1);
                    }
                    result = finishMenu();
                    break;
                }
                case 22: {
                    beginMenu(22, 2, getText(65663), labelBack, -1, labelNext, 7);
                    addItem(22, 0, getText(65664), null, -1);
                    result = finishMenu();
                    break;
                }
                case 23: {
                    char[] typed = nameInput;
                    char[] shown;
                    if (isCursorVisible()) {
                        shown = new char[typed.length + 1];
                        System.arraycopy(typed, 0, shown, 0, typed.length);
                        int end = typed.length;
                        int cursor = !cursorOn ? 32 : 42;
                        shown[end] = (char) cursor;
                    } else {
                        shown = typed;
                    }
                    char[] title = getText(65646);
                    char[] left = nameInput.length != 0 ? labelOk : null;
                    int leftAction = nameInput.length == 0 ? -3 : -1;
                    char[] right = nameInput.length == 0 ? labelCancel : labelRetry;
                    beginMenu(23, 4, title, left, leftAction, right, -1);
                    addItem(23, 0, getText(65647), null, -3);
                    int rowAction = nameInput.length != 0 ? -1 : -3;
                    addItem(23, 1, shown, null, rowAction);
                    result = finishMenu();
                    result.setSelection(1);
                    break;
                }
                case 24: {
                    beginMenu(24, 2, getText(65665), labelBack, -1, labelNext, -1);
                    addItem(24, 0, getText(65666), null, -1);
                    result = finishMenu();
                    break;
                }
                case 25: {
                    beginMenu(25, 2, null, labelOk, -2, null, -3);
                    addItem(25, 0, getText(65649), null, -1);
                    result = finishMenu();
                    break;
                }
                default: {
                    if (isCommunityEnabled()) {
                        result = currentMenu;
                        switch (id) {
                            case 26: {
                                char[] right = hint == 0 ? null : labelSkip;
                                int rightAction = hint != 0 ? -1 : -3;
                                beginMenu(26, 2, null, null, -3, right, rightAction);
                                addItem(26, 0, getText(52), null, -1);
                                result = finishMenu();
                                result.params()[5] = 60000;
                                break;
                            }
                            case 27: {
                                beginMenu(27, 2, getText(63), labelShop, -2, null, -3);
                                addItem(27, 0, getUserName(true), null, -1);
                                result = finishMenu();
                                break;
                            }
                            case 28: {
                                beginMenu(28, 1, getText(62), labelSelect, -1, null, -3);
                                int k2 = communityType == 2 ? 26 : 46;
                                addItem(28, 0, getText(k2), null, -1);
                                addItem(28, 1, getText(64), null, -1);
                                result = finishMenu();
                                break;
                            }
                            case 29: 
                            case 30: {
                                char[] nameText = nameInput;
                                char[] passwordText = passwordInput;
                                boolean hasText;
                                if (id != 29) {
                                    boolean roomLeft = passwordInput.length < maxInputLength;
                                    if (roomLeft) {
                                        char[] grown = new char[passwordText.length + 1];
                                        System.arraycopy(passwordText, 0, grown, 0, passwordText.length);
                                        int end = passwordText.length;
                                        int cursor = !cursorOn ? 32 : 42;
                                        passwordText = grown;
                                        grown[end] = (char) cursor;
                                    }
                                    hasText = passwordInput.length != 0;
                                } else {
                                    if (isCursorVisible()) {
                                        char[] grown = new char[nameText.length + 1];
                                        int end = nameText.length;
                                        System.arraycopy(nameText, 0, grown, 0, nameText.length);
                                        int cursor = cursorOn ? 42 : 32;
                                        grown[end] = (char) cursor;
                                        nameText = grown;
                                    }
                                    hasText = nameInput.length != 0;
                                }
                                boolean canSubmit = nameInput.length > 0 && (communityType != 2 || passwordInput.length > 0);
                                int flags = id == 29 ? 4 : 8;
                                char[] title = getText(54);
                                char[] left = canSubmit ? labelSelect : null;
                                int leftAction = !hasText ? -3 : -1;
                                char[] right = !hasText ? labelCancel : labelRetry;
                                beginMenu(id, flags, title, left, leftAction, right, -1);
                                addItem(id, 0, getText(55), null, -3);
                                addItem(id, 1, nameText, null, -3);
                                if (communityType == 2) {
                                    addItem(id, 2, getText(56), null, -3);
                                    addItem(id, 3, passwordText, null, -3);
                                }
                                result = finishMenu();
                                result.setSelection(id == 29 ? 1 : 3);
                                break;
                            }
                            case 31: {
                                char[] text = communityMessage;
                                int opt = 29;
                                if (communityStatus <= 0 && communityStatus > -40) {
                                    opt = -1;
                                    if (communityType == 2) {
                                        text = getText(23);
                                    } else {
                                        text = getText(48);
                                    }
                                }
                                beginMenu(31, 2, null, labelOk, -2, null, -3);
                                addItem(31, 0, text, null, opt);
                                result = finishMenu();
                                break;
                            }
                            case 32: {
                                beginMenu(32, 2, null, labelOk, -2, null, -3);
                                int k2 = communityType != 2 ? 49 : 22;
                                addItem(32, 0, getText(k2), null, -1);
                                result = finishMenu();
                                break;
                            }
                            case 33: {
                                beginMenu(33, 2, null, labelOk, -2, null, -3);
                                addItem(33, 0, communityMessage, null, -1);
                                result = finishMenu();
                                break;
                            }
                            case 34: {
                                beginMenu(34, 1, getText(51), labelSelect, -2, labelCancel, 39);
                                if (communityType != 1) {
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
                                } else {
                                    addItem(34, 5, getText(72), null, -1);
                                    addItem(34, 6, getText(73), null, -1);
                                    addItem(34, 7, getText(74), null, -1);
                                    addItem(34, 8, getText(75), null, -1);
                                    addItem(34, 9, getText(76), null, -1);
                                }
                                result = finishMenu();
                                break;
                            }
                            case 35: {
                                int period = this.periodIndex;
                                char[][] extra = new char[1][];
                                int k2 = communityType != 2 ? 72 + (period - 5) : period + 35;
                                extra[0] = getText(k2);
                                beginMenu(35, 2, null, labelTitle, -2, labelCancel, 34);
                                addItem(35, 0, getText(32), extra, 39);
                                result = finishMenu();
                                break;
                            }
                            case 36: {
                                beginMenu(36, 2, null, labelOk, -2, null, -3);
                                addItem(36, 0, getText(60), null, 39);
                                result = finishMenu();
                                break;
                            }
                            case 37: {
                                beginMenu(37, 2, null, labelOk, -2, null, -3);
                                addItem(37, 0, getText(59), null, 39);
                                result = finishMenu();
                                break;
                            }
                            case 38: {
                                if (prevId != id) {
                                    beginMenu(38, 8320, getText(58), labelHelp, -2, labelCancel, 39);
                                    if (leaderboard.entryCount != 0) {
                                        int entries = leaderboard.entryCount;
                                        for (int k4 = 0; k4 < entries; ++k4) {
                                            addItem(38, k4 + 1, formatScoreLine(k4 + 1, leaderboard.entryNames[k4].toCharArray(), leaderboard.entryScores[k4]), null, -1);
                                        }
                                    } else {
                                        addItem(38, 0, getText(61), null, -1);
                                    }
                                    if (leaderboard.playerRank != 0) {
                                        char[][] args = new char[][] {(new StringBuffer()).append("").append(leaderboard.playerRank).toString().toCharArray()};
                                        lines = BaseCanvas.wrapText(fontSmall, getText(65), screenWidth, args);
                                    } else {
                                        lines = BaseCanvas.wrapText(fontSmall, getText(66), screenWidth, null);
                                    }
                                    result = finishMenu();
                                    break;
                                }
                                result = currentMenu;
                                if (!isAtEnd()) {
                                    result.setLeftSoft(labelHelp, -2);
                                    break;
                                }
                                result.setLeftSoft(null, -3);
                                break;
                            }
                            case 39: {
                                int k2 = communityType == 2 ? 24 : 45;
                                beginMenu(39, 1, getText(k2), labelSelect, -2, labelCancel, 7);
                                addItem(39, 0, getText(57), null, -1);
                                addItem(39, 1, getText(29), null, -1);
                                if (communityType == 2) {
                                    addItem(39, 3, getText(28), null, -1);
                                    addItem(39, 2, getText(25), null, -1);
                                }
                                result = finishMenu();
                                break;
                            }
                            case 40: {
                                beginMenu(40, 2, null, null, -3, labelCancel, -2);
                                addItem(40, 0, getText(81), null, 39);
                                result = finishMenu();
                                break;
                            }
                            case 41: {
                                beginMenu(41, 2, getText(28), null, -3, labelCancel, -2);
                                StringBuffer buf = new StringBuffer();
                                buf.insert(0, getText(30));
                                buf.append("\n\n");
                                int k3 = 0;
                                while (k3 < topUsers.length) {
                                    String topUser = topUsers[k3];
                                    buf.append(k3 == 0 ? ' ' : ',');
                                    buf.append(topUser);
                                    ++k3;
                                }
                                char[] buf2 = new char[buf.length()];
                                buf.getChars(0, buf.length(), buf2, 0);
                                addItem(41, 0, buf2, null, 39);
                                result = finishMenu();
                                break;
                            }
                            case 42: {
                                beginMenu(42, 2, null, labelOk, 39, null, -3);
                                addItem(42, 0, getText(31), null, 39);
                                result = finishMenu();
                                break;
                            }
                            case 47: 
                            case 48: {
                                beginMenu(id, 2, null, labelBack, -1, labelNext, -1);
                                addItem(id, 0, getText(50), null, -1);
                                result = finishMenu();
                                break;
                            }
                            case 49: {
                                if (prevId != id) {
                                    beginMenu(49, 2, null, labelHelp, -2, null, -3);
                                    addItem(49, 0, getText(33), null, -1);
                                    result = finishMenu();
                                    break;
                                }
                                result = currentMenu;
                                if (isAtEnd()) {
                                    result.setLeftSoft(labelOk, -2);
                                    break;
                                }
                                result.setLeftSoft(labelHelp, -2);
                                break;
                            }
                            case 50: {
                                if (prevId != id) {
                                    beginMenu(50, 2, null, labelHelp, -2, null, -3);
                                    if (communityMessage == null) {
                                        addItem(50, 0, getText(34), null, -1);
                                    } else {
                                        addItem(50, 0, communityMessage, null, -1);
                                    }
                                    result = finishMenu();
                                    break;
                                }
                                result = currentMenu;
                                if (!isAtEnd()) {
                                    result.setLeftSoft(labelHelp, -2);
                                    break;
                                }
                                result.setLeftSoft(labelOk, -2);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    result = current;
                    break;
                }
            }
            requestRedraw();
        } else if (st == 7) {
            result = buildPauseMenu(id, prevId);
        } else if (st == 14 || st == 15) {
            result = buildGameMenu(id);
        } else if (st == 12) {
            beginMenu(3, 2, getText(4), null, -3, null, -3);
            addItem(3, 0, getText(1), null, -1);
            result = finishMenu();
        }
        int popupH = 0;
        if (Menu.hasFlag(8192, result.params()[1])) {
            popupH = lines.length * rowHeight - lineOffset;
        }
        int headH = menuHeight = measureHeight(result);
        bodyTop = screenHeight - headH - (lineHeight + 3) - popupH;
        if (result.params()[0] != previous.params()[0]) {
            int oldType = previous.getType();
            if (oldType != 0 && oldType != 1 && oldType != 4 && oldType != 8) {
                popScrollState();
            }
            int newType = result.getType();
            if (newType != 0 && newType != 1 && newType != 4 && newType != 8) {
                int top = bodyTop;
                int max = result.getItemCount();
                int step = rowHeight;
                // each scroll level keeps 7 shorts: offset, first row, remaining rows, row height, total rows, 0, 0
                int base = (scrollDepth = Math.min(scrollDepth + 1, 4)) * 7;
                if (step != 0) {
                    short vc = (short) (top / step);
                    scrollStack[base + 1] = vc;
                    scrollStack[base + 2] = (short) (max - vc);
                    scrollStack[base + 3] = (short) step;
                    scrollStack[base + 4] = (short) max;
                } else {
                    scrollStack[base + 1] = 0;
                    scrollStack[base + 2] = 0;
                    scrollStack[base + 3] = (short) step;
                    scrollStack[base + 4] = (short) max;
                }
                scrollStack[base] = 0;
                scrollStack[base + 6] = 0;
                scrollStack[base + 5] = 0;
            }
        }
        if (id == 7 && st != 4) {
            replaceState(4);
        }
        return result;
    }

    private char[][] buildRows(int id, int count, boolean unlocked) {
        char[][] rows = new char[2][];
        StringBuffer sb = new StringBuffer();
        if (count != -1) {
            char[][] args = new char[][] {(new StringBuffer()).append("").append(count).toString().toCharArray()};
            sb.append(BaseCanvas.wrapText(fontSmall, getText(id), screenWidth, args)[0]);
        } else {
            sb.append(getText(id));
        }
        rows[0] = sb.toString().toCharArray();
        rows[1] = Menu.symbol(unlocked ? 0 : 1);
        return rows;
    }

    protected final char[] formatScoreLine(int rank, char[] name, int score) {
        StringBuffer row = new StringBuffer();
        row.append(rank);
        row.append(getText(65662));
        row.append(" ");
        StringBuffer buf = new StringBuffer();
        if (name.length > 6) {
            buf.append(name, 0, 6);
            buf.append(getText(70));
        } else if (name.length > 0) {
            buf.append(name, 0, name.length);
        }
        row.append(buf.toString().toCharArray());
        row.append(" ");
        row.append(getText(65661));
        row.append(" ");
        row.append(score);
        return row.toString().toCharArray();
    }

    public final void paint(Graphics g) {
        int st = currentState();
        switch (st) {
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
                if (st == 1) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    if (playIcon != null) {
                        g.drawImage(playIcon, screenWidth >> 1, screenHeight >> 1, 3);
                    }
                } else {
                    g.setColor(0xF3EBC3);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                }
                int ratio = computeProgress();
                if (ratio == -4096) break;
                int progTop = screenHeight * 1000 / 100;
                int pct = progTop * 85 / 1000;
                if (st != 1) {
                    char[] txt = getText(0);
                    g.setColor(0);
                    fontSmall.drawChars(g, txt, txt.length, screenWidth - fontSmall.charsWidth(txt, txt.length) >> 1, pct - fontSmall.getHeight(), 20);
                }
                int h2 = (progTop << 2) / 1000;
                int bw2 = screenWidth * 1000 / 100;
                g.setColor(0);
                int x = bw2 * 15 / 1000;
                int gx = x + 2;
                int y = pct + 1;
                int gw = bw2 * 70 / 1000;
                int barW = gw - 3;
                g.drawRect(x, y, gw, h2);
                int gy = y + 2;
                g.setColor(0xAB0009);
                int gh = h2 - 3;
                if (gh == -1) {
                    gh = 1;
                    --gy;
                    --gx;
                }
                g.fillRect(gx, gy, Menu.fixedMul(barW << 12, ratio) >> 12, gh);
                return;
            }
            case 4: 
            case 5: 
            case 7: 
            case 12: 
            case 13: 
            case 14: 
            case 15: {
                Menu m2 = currentMenu;
                g.setClip(0, 0, screenWidth, screenHeight);
                int type = m2.getType();
                int flags = m2.params()[1];
                switch (type) {
                    case 1: 
                    case 4: 
                    case 8: {
                        if (redrawFlags != 0) {
                            if (m2.getTitle() != null) {
                                paintHeader(g, fontSmall.charsWidth(m2.getTitle()[0], m2.getTitle()[0].length), true);
                            } else {
                                paintHeader(g, 0, true);
                            }
                            g.setColor(0);
                            if ((redrawFlags & 2) != 0 && m2.getTitle() != null) {
                                drawCenteredLines(g, m2.getTitle(), getHeaderHeight(), lineHeight);
                            }
                            int top = Math.max(measureHeight(m2), menuHeight);
                            if ((redrawFlags & 4) != 0 && m2.getItems() != null) {
                                paintRows(g, m2, top, bodyTop);
                            }
                            if ((redrawFlags & 8) != 0) {
                                drawFooter(g);
                            }
                            redrawFlags = 0;
                            return;
                        }
                        break;
                    }
                    case 2: 
                    case 256: {
                        if (redrawFlags != 0) {
                            if (m2.getTitle() != null) {
                                paintHeader(g, fontSmall.charsWidth(m2.getTitle()[0], m2.getTitle()[0].length), false);
                            } else {
                                paintHeader(g, 0, false);
                            }
                            g.setColor(0);
                            if ((redrawFlags & 2) != 0) {
                                char[][] title = m2.getTitle();
                                if (title != null) {
                                    drawCenteredLines(g, title, getHeaderHeight(), lineHeight);
                                }
                            }
                            int top = menuHeight;
                            if ((redrawFlags & 4) != 0) {
                                int w2 = screenWidth - 2;
                                int rows = visibleRows();
                                int total = m2.getItems()[0].length;
                                int relPos = rows * rowHeight - lineOffset;
                                if (total > rows && relPos + rowHeight < bodyTop) {
                                    rows++;
                                    setVisibleRange(rows, total);
                                }
                                if (total > rows) {
                                    total += 2;
                                    setVisibleRange(rows, total);
                                    rows -= 2;
                                }
                                int span = Math.min(total, rows) * rowHeight - lineOffset;
                                int offset = top + (bodyTop - span >> 1);
                                g.setClip(1, offset, w2, span);
                                drawLines(g, fontSmall, lineOffset, m2.getItems()[0], 1, offset, w2, firstVisibleRow(), visibleRows(), true);
                                g.setClip(0, 0, screenWidth, screenHeight);
                                if (!isAtStart()) {
                                    fontSmall.drawChars(g, labelTop, labelTop.length, 1 + (w2 >> 1), offset, 33);
                                }
                                if (!isAtEnd()) {
                                    fontSmall.drawChars(g, labelBottom, labelBottom.length, 1 + (w2 >> 1), offset + span, 17);
                                }
                            }
                            if ((redrawFlags & 8) != 0) {
                                drawFooter(g);
                            }
                            redrawFlags = 0;
                            return;
                        }
                        break;
                    }
                    case 16: 
                    case 32: {
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        Image img = playIcon;
                        if (img != null) {
                            g.drawImage(img, screenWidth >> 1, screenHeight >> 1, 3);
                        }
                        if (flipped) {
                            drawTitle(g, m2);
                            return;
                        }
                        break;
                    }
                    case 64: {
                        g.drawImage(splash, screenWidth >> 1, screenHeight >> 1, 3);
                        if (flipped) {
                            drawTitle(g, m2);
                            return;
                        }
                        break;
                    }
                    case 128: 
                    case 512: {
                        if (redrawFlags != 0) {
                            if (m2.getTitle() != null) {
                                paintHeader(g, fontSmall.charsWidth(m2.getTitle()[0], m2.getTitle()[0].length), false);
                            } else {
                                paintHeader(g, 0, false);
                            }
                            g.setColor(0);
                            if ((redrawFlags & 2) != 0 && m2.getTitle() != null) {
                                drawCenteredLines(g, m2.getTitle(), getHeaderHeight(), lineHeight);
                            }
                            int top = measureHeight(m2);
                            if ((redrawFlags & 4) != 0) {
                                if (m2.getItems() != null) {
                                    paintRows(g, m2, top, bodyTop);
                                }
                                if (Menu.hasFlag(8192, flags)) {
                                    int jj = 0;
                                    g.setColor(0xFFFFFF);
                                    int yy = top + bodyTop;
                                    while (jj < lines.length) {
                                        fontSmall.drawChars(g, lines[jj], lines[jj].length, screenWidth >> 1, yy, 17 | 0x100);
                                        ++jj;
                                        yy += rowHeight;
                                    }
                                }
                            }
                            if ((redrawFlags & 8) != 0) {
                                drawFooter(g);
                            }
                            redrawFlags = 0;
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 6: {
                paintGame(g);
                return;
            }
            case 8: {
                switch (gameMode) {
                    case 2: {
                        paintLoading(g);
                        break;
                    }
                    case 3: {
                        paintIntro(g);
                        return;
                    }
                    case 4: {
                        paintLevel(g);
                        return;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    private void paintRows(Graphics g, Menu m2, int top, int height) {
        int type = m2.getType();
        boolean columns = Menu.hasFlag(65536, m2.params()[1]);
        int w2 = screenWidth - 2;
        int itemCount = m2.getItemCount();
        int visible = height / rowHeight;
        int used = listPadTop + visible * rowHeight - lineOffset + listPadBottom;
        if (itemCount >= visible) {
            if (used <= height) {
                if (used + rowHeight < height) {
                    used += rowHeight;
                    visible++;
                    setVisibleRange(visible, itemCount);
                }
            } else {
                used -= rowHeight;
                visible--;
                setVisibleRange(visible, itemCount);
            }
        }
        m2.params()[9] = visible;
        int listH = listPadTop + itemCount * rowHeight - lineOffset + listPadBottom;
        int rangeEnd;
        int listTop;
        if (itemCount <= visible && (itemCount != visible || listH <= height)) {
            listTop = top + (height - listH >> 1);
            rangeEnd = itemCount;
        } else {
            rangeEnd = itemCount + 2;
            setVisibleRange(visible, rangeEnd);
            listH = used - (rowHeight << 1);
            listTop = top + (height - listH >> 1);
            itemCount = visible - 2;
        }
        boolean paintTop = false;
        boolean paintBottom = false;
        boolean padded = false;
        if (!columns && type != 4 && type != 8) {
            padded = true;
        }
        int scrollPos = listTop + listPadTop;
        g.setClip(0, listTop, 1 + w2, listH);
        if (type != 128 && type != 512) {
            if (rangeEnd > itemCount) {
                paintTop = true;
                paintBottom = true;
                int selIdx = m2.params()[7];
                // keep the selected row near the middle of the list
                if (listPadTop + rowHeight * selIdx > listH >> 1) {
                    int sp = ((m2.getItems()[m2.params()[2]].length - 1) * rowHeight >> 1) + rowHeight * (selIdx - (itemCount >> 1));
                    int ey = (rangeEnd - 2 - itemCount) * rowHeight;
                    if (sp < ey) {
                        scrollPos -= sp;
                    } else {
                        scrollPos -= ey;
                    }
                }
            }
        } else {
            int fIdx = scrollDepth * 7;
            scrollPos -= scrollStack[fIdx] * scrollStack[fIdx + 3];
            if (!isAtStart()) {
                paintTop = true;
            }
            if (!isAtEnd()) {
                paintBottom = true;
            }
        }
        int maxW = 0;
        int lw2 = (w2 << 1) / 100;
        if (columns) {
            int row = 0;
            while (row < m2.getItems().length) {
                int gw = m2.getItems()[row].length;
                int sum = 0;
                for (int j = 0; j < gw; ++j) {
                    sum += fontSmall.charsWidth(m2.getItems()[row][j], m2.getItems()[row][j].length);
                }
                row++;
                maxW = Math.max(maxW, sum);
            }
        } else {
            for (int row = 0; row < m2.getItems().length; ++row) {
                for (int j = 0; j < m2.getItems()[row].length; ++j) {
                    maxW = Math.max(maxW, fontSmall.charsWidth(m2.getItems()[row][j], m2.getItems()[row][j].length));
                }
            }
        }
        int totalW = 0;
        if (columns) {
            totalW = (m2.getItems()[0].length - 1) * 15;
        }
        int dx = w2 - maxW - totalW >> 1;
        for (int row = 0; row < m2.getItems().length; ++row) {
            int rowLen;
            if (scrollPos + lineHeight >= listTop && scrollPos >= listTop) {
                if (scrollPos + lineHeight > listTop + listH) break;
                boolean selected = m2.params()[2] == row && (type == 1 || type == 4 || type == 8);
                if (type == 128) {
                    int rank = topIndex;
                    if (rank != -1) {
                        selected = row == rank - 1;
                    } else {
                        selected = row == insertIndex - 1;
                    }
                }
                int runMax = 0;
                for (int j = 0; j < m2.getItems()[row].length; ++j) {
                    runMax = Math.max(runMax, fontSmall.charsWidth(m2.getItems()[row][j], m2.getItems()[row][j].length));
                }
                if (selected) {
                    listX = dx;
                    int sx = listX;
                    int rowH = lineHeight;
                    int inset = lineOffset - 1;
                    Image envelope = this.envelope;
                    int rowY = scrollPos - inset;
                    drawFrame(g, envelope, 101057026, 134611458, 168165634, sx, rowY, maxW, 14);
                    int bottomY = scrollPos + rowH + inset - 14;
                    drawFrame(g, envelope, 101122562, 134676994, 168231170, sx, bottomY, maxW, 14);
                    int midY = rowY + 14;
                    int midH = bottomY - midY;
                    if (midH > 0) {
                        drawFrame(g, envelope, 101122561, 134676993, 168231169, sx, midY, maxW, midH);
                    }
                    if (sx - 14 >= 0) {
                        tileImage(envelope, g, 84345089, 0, scrollPos + (rowH - 7 >> 1), sx - 14, 7);
                    }
                }
                int rowColor = selected ? 0xFFFFFF : 0;
                g.setColor(rowColor);
                int cols = m2.getItems()[row].length;
                boolean onePerRow = Menu.hasFlag(65536, m2.params()[1]);
                int colW = dx - (lw2 + 35);
                int anchor = 20;
                boolean wide = cols > 2;
                int sx2 = dx;
                int sy = scrollPos;
                for (int cj = 0; cj < cols; ++cj) {
                    char[] cell = m2.getItems()[row][cj];
                    if (onePerRow) {
                        if (!wide) {
                            if (cell != null) {
                                fontSmall.drawChars(g, cell, cell.length, sx2, sy, anchor);
                            }
                            int width = screenWidth;
                            anchor = 24;
                            if (padded) {
                                sx2 = width - colW;
                                if (sx2 - dx < maxW) {
                                    sx2 = dx + maxW;
                                }
                            } else {
                                sx2 = width - dx;
                            }
                        }
                    } else {
                        if (cell != null) {
                            fontSmall.drawChars(g, cell, cell.length, dx, sy, 20);
                        }
                        sy += lineHeight;
                    }
                }
                rowLen = !onePerRow ? cols * rowHeight : rowHeight;
            } else {
                rowLen = rowHeight;
            }
            scrollPos += rowLen;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        if (paintTop) {
            fontSmall.drawChars(g, labelTop, labelTop.length, w2 >> 1, listTop, 33);
        }
        if (paintBottom) {
            fontSmall.drawChars(g, labelBottom, labelBottom.length, w2 >> 1, listTop + listH, 17);
        }
    }

    private void paintHeader(Graphics g, int w2, boolean overlayActive) {
        Image envelope = this.envelope;
        Menu m2 = currentMenu;
        int h2 = Math.max(measureHeight(m2), menuHeight);
        if ((redrawFlags & 2) != 0) {
            if (m2.params()[0] != 2) {
                tileImage(envelope, g, 83887621, 0, 0, screenWidth, h2);
                tileImage(envelope, g, 251662594, screenWidth - 119 >> 1, 0, 119, 14);
                int barW = Math.max(w2 + 6, screenWidth * 60 / 100 - 7 - 7);
                int barH = lineHeight;
                int barX = screenWidth - barW >> 1;
                drawFrame(g, envelope, 257, 16777729, 50331905, barX, 7, barW, 7);
                drawFrame(g, envelope, 65793, 16843265, 50397441, barX, 14, barW, barH);
                tileImage(envelope, g, 251793670, screenWidth - 119 >> 1, barH + 14, 119, 42);
                drawFrame(g, envelope, 131329, 16908801, 50462977, barX, barH + 14, barW, 7);
            } else {
                g.setClip(0, 0, screenWidth, h2);
                tileImage(envelope, g, 83887621, 0, 0, screenWidth, h2);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }
        int footerH = lineHeight + 3;
        int cancelFillY = screenHeight - footerH;
        if ((redrawFlags & 8) != 0) {
            g.setClip(0, cancelFillY, screenWidth, footerH);
            int cy = cancelFillY / 35 * 35;
            tileImage(envelope, g, 83887621, 0, cy, screenWidth, cancelFillY - cy + footerH);
            tileImage(envelope, g, 67769105, 0, screenHeight - 119, 133, 119);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        int bodyH = cancelFillY - h2;
        if ((redrawFlags & 4) != 0) {
            int bx = screenWidth - 28;
            int bw = !overlayActive ? screenWidth : bx;
            g.setClip(0, h2, bw, bodyH);
            int tileY = h2 / 35 * 35;
            tileImage(envelope, g, 83887621, 0, tileY, bw, bodyH + (h2 - tileY));
            tileImage(envelope, g, 67769105, 0, screenHeight - 119, 133, 119);
            if (overlayActive) {
                g.setClip(bx, h2, 28, bodyH);
                tileImage(envelope, g, 83887621, bx, tileY, 28, bodyH + (h2 - tileY));
                g.setClip(0, 0, screenWidth, screenHeight);
                tileImage(envelope, g, 459796, bx, screenHeight - 140 >> 1, 28, 140);
                return;
            }
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    // tile: byte 3 = source x, byte 2 = source y, byte 1 = width, byte 0 = height, all in 7-pixel units
    private static void tileImage(Image src, Graphics dst, int tile, int destX, int destY, int destW, int destH) {
        int tileW = (tile >> 8 & 0xFF) * 7;
        int cols = destW / tileW;
        boolean remW = false;
        int srcY = (tile >> 16 & 0xFF) * 7;
        int tileH = (tile & 0xFF) * 7;
        int srcX = (tile >> 24) * 7;
        boolean remH = false;
        if (destW % tileW != 0) {
            ++cols;
            remW = true;
        }
        int rows = destH / tileH;
        if (destH % tileH != 0) {
            ++rows;
            remH = true;
        }
        int tw2 = tileW;
        int th2 = tileH;
        int dx = destX;
        for (int i2 = 0; i2 < cols; i2++) {
            int dy = destY;
            for (int j2 = 0; j2 < rows; j2++) {
                if (remW) {
                    tw2 = Math.min(tileW, destX + destW - dx);
                }
                if (remH) {
                    th2 = Math.min(tileH, destY + destH - dy);
                }
                BaseCanvas.drawRegion(src, dst, srcX, srcY, dx, dy, tw2, th2);
                dy += tileH;
            }
            dx += tileW;
        }
    }

    protected final int drawLines(Graphics g, Menu font, int spacing, char[][] content, int x, int y, int width, int startRow, int maxRows, boolean centered) {
        int endRow = content.length;
        int step = lineHeight + spacing;
        int count = 0;
        while (startRow < endRow && count < maxRows) {
            int dx;
            if (centered) {
                dx = x + (width - font.charsWidth(content[startRow], content[startRow].length) >> 1);
            } else {
                dx = x;
            }
            font.drawChars(g, content[startRow], content[startRow].length, dx, y, 20);
            ++count;
            ++startRow;
            y += step;
        }
        return y;
    }

    public final int pollChannel(int ch) {
        if (enabled[ch]) {
            Menu m2 = menus[ch];
            int completed;
            if (m2.state == 2) {
                m2.repeatCount--;
                if (m2.repeatCount <= 0) {
                    m2.state = 0;
                }
                completed = m2.index;
            } else {
                completed = -1;
            }
            switch (ch) {
                case 0: 
                case 1: {
                    return menus[ch].level - 4;
                }
                case 2: {
                    if (getCount(2) > 0) {
                        stationReady = true;
                    }
                    break;
                }
                case 4: 
                case 5: {
                    startChannel(ch);
                    break;
                }
                case 9: {
                    if (++animationFrame >= 3) {
                        animationFrame = 0;
                    }
                    break;
                }
                default:
                    break;
            }
            return completed + 1;
        }
        return -1;
    }

    public final void onKey(int key) {
        int st = currentState();
        if (st == 4 || st == 13 || st == 5) {
            if (key == 6 || key == 4 || key == 5) {
                flipped = !flipped;
                addRedraw(14);
                return;
            }
            if (key == 2) {
                count--;
                if (count >= 0) {
                    currentMenu.setTitle(countdownText());
                    addRedraw(6);
                    return;
                }
                if (storeSettings(-1)) {
                    if (!isCommunityEnabled()) {
                        showMenu(6);
                        return;
                    }
                    if (getUserName(false).length == 0) {
                        openMenu(27, 32);
                        community.requestUserCheck(communityEvents);
                        return;
                    }
                    showMenu(27);
                    return;
                }
                showMenu(25);
            }
        }
    }

    protected final Menu buildPanel(int id, int prevId) {
        switch (id) {
            case 15: 
            case 46: {
                beginMenu(id, 1, getText(17), labelSelect, -2, labelCancel, prevId);
                addItem(id, 0, getText(68), null, 16);
                addItem(id, 1, getText(67), null, 17);
                if (id == 15) {
                    addItem(id, 2, getText(65654), null, 18);
                }
                return finishMenu();
            }
            case 16: {
                return buildTextMenu(id, 68, 69, null, prevId);
            }
            case 17: {
                char[][] cs = new char[2][];
                cs[0] = labelCatalog;
                return buildTextMenu(id, 67, 71, cs, prevId);
            }
            default:
                return null;
        }
    }

    private Menu buildTextMenu(int id, int titleKey, int bodyKey, char[][] args, int prevId) {
        if (prevId != id) {
            beginMenu(id, 256, getText(titleKey), labelHelp, -2, labelCancel, prevId);
            addItem(id, 0, getText(bodyKey), args, -1);
            return finishMenu();
        }
        Menu m2 = currentMenu;
        if (isAtEnd()) {
            m2.setLeftSoft(null, -3);
            return m2;
        }
        m2.setLeftSoft(labelHelp, -2);
        return m2;
    }

    public final boolean saveState(DataOutputStream dos) {
        try {
            dos.writeUTF(new String(playerName));
            int nb = scores != null ? scores.length : 0;
            dos.writeInt(nb);
            for (int i2 = 0; i2 < (scores != null ? scores.length : 0); ++i2) {
                dos.writeUTF(new String(names[i2]));
                dos.writeInt(scores[i2]);
            }
            dos.writeBoolean(tutorialOn);
            dos.writeUTF(new String(getUserName(false)));
            dos.writeInt(pendingScore);
            dos.writeInt(topScore);
            dos.writeInt(topIndex);
            dos.writeByte(maxLevel);
            dos.writeInt(getCash(false));
            dos.writeInt(getScore(false));
            for (int i2 = 0; i2 < 2; ++i2) {
                for (int gridN = 0; gridN < BattleScreen.cellCount; ++gridN) {
                    dos.writeByte(cellStates[i2][gridN]);
                }
            }
            dos.writeInt(BaseCanvas.firstAwardCarry);
            dos.writeInt(BaseCanvas.secondAwardCarry);
            dos.writeInt(BaseCanvas.thirdAwardCarry);
            for (int i2 = 0; i2 <= 12; ++i2) {
                dos.writeBoolean(isSaved(i2));
            }
            return true;
        }
        catch (Throwable t2) {
            throw rethrow(t2);
        }
    }

    protected final void recordScore(char[] name, int score) {
        if (!isCommunityEnabled()) {
            if (name == null || name.length == 0) {
                name = "DEFAULT".toCharArray();
            }
            if (topScore <= score) {
                int idx = topIndex;
                if (topScore != score) {
                    if (idx != -1) {
                        int i2 = -1;
                        for (int j = 0; j < scores.length; ++j) {
                            if (score > scores[j]) {
                                i2 = j + 1;
                                break;
                            }
                        }
                        if (idx != i2) {
                            if (idx > i2) {
                                int st = i2 - 1;
                                int tail = idx - 1;
                                System.arraycopy(names, st, names, st + 1, tail - st);
                                System.arraycopy(scores, st, scores, st + 1, tail - st);
                                names[st] = name;
                                scores[st] = score;
                                insertIndex = i2;
                            }
                        } else {
                            insertIndex = idx;
                            scores[idx - 1] = score;
                        }
                    } else {
                        insertIndex = insertScore(name, score);
                    }
                } else {
                    insertIndex = idx;
                }
                lastScore = score;
                if (insertIndex != -1) {
                    topScore = score;
                    topIndex = insertIndex;
                }
            }
        } else {
            lastScore = score;
            if (communityType == 2) {
                openMenu(48, slot);
                submitScore(lastScore);
                return;
            }
            showMenu(48);
        }
    }

    public final int insertScore(char[] n, int s2) {
        for (int i2 = 0; i2 < scores.length; ++i2) {
            if (s2 <= scores[i2]) continue;
            System.arraycopy(names, i2, names, i2 + 1, names.length - i2 - 1);
            System.arraycopy(scores, i2, scores, i2 + 1, scores.length - i2 - 1);
            names[i2] = n;
            scores[i2] = s2;
            return i2 + 1;
        }
        return -1;
    }

    private Menu buildScoreMenu(int id, char[] leftLabel, int leftAction, char[] rightLabel, int rightAction) {
        beginMenu(id, 65664, getText(58), leftLabel, leftAction, rightLabel, rightAction);
        int max = countScores();
        for (int s2 = 0; s2 < max; ++s2) {
            addItem(id, s2 + 1, formatScoreLine(s2 + 1, names[s2], scores[s2]), null, -1);
        }
        return finishMenu();
    }

    public final void onMenuTimeout(int id) {
        switch (id) {
            case 4: {
                showMenu(6);
                return;
            }
            case 5: {
                showMenu(6);
                return;
            }
            case 6: {
                if (splash != null) {
                    splash = null;
                }
                if (!hasSavedPlayer()) {
                    if (musicEnabled) {
                        playMenuMusic();
                    }
                    showMenu(7);
                    return;
                }
                replaceState(9);
                return;
            }
            case 20: {
                break;
            }
            default: {
                if (isCommunityEnabled()) {
                    switch (id) {
                        case 26: {
                            cancelRequest();
                            switch (menuId) {
                                case 0: {
                                    showMenu(37);
                                    return;
                                }
                                case 3: {
                                    showMenu(42);
                                    return;
                                }
                                case 27: {
                                    onNameChecked(-1, -1);
                                    return;
                                }
                                case 29: 
                                case 30: {
                                    onLoginResult(-1, null, -1);
                                    return;
                                }
                                case 34: {
                                    showMenu(36);
                                    return;
                                }
                                case 47: 
                                case 48: {
                                    showMenu(49);
                                    return;
                                }
                                default:
                                    return;
                            }
                        }
                        default:
                            break;
                    }
                }
                break;
            }
        }
    }

    public final void tickChannels() {
        for (int i2 = 0; i2 < 11; ++i2) {
            Menu m2 = menus[i2];
            if (m2.state != 1) continue;
            m2.timer--;
            if (m2.timer > 0) continue;
            m2.start(2, m2.limit, m2.limit);
            if (((BaseCanvas) m2.owner).musicEnabled && (m2.index == 0 || m2.index == 1 && !((BaseCanvas) m2.owner).alertSuppressed && !((BaseCanvas) m2.owner).alertPlayed)) {
                ((BaseCanvas) m2.owner).stopSounds();
                ((BaseCanvas) m2.owner).playSound(3, 0);
                ((BaseCanvas) m2.owner).alertPlayed = true;
            }
        }
    }

    public final void updateChannels(int i2) {
        updateState(i2);
        for (int ch = 0; ch < 11; ++ch) {
            int repeats = 1;
            int limit = 0;
            if (unitKinds[ch] != 2) {
                if (ch == 7 && getCount(4) > 0) {
                    repeats = 2;
                }
            } else {
                limit = 1000;
                if (ch >= 4 && ch <= 5) {
                    limit = 1;
                }
            }
            menus[ch].start(unitKinds[ch], limit, repeats);
        }
    }

    public final void handleMenuRelease(Menu m2, int id) {
        int st = currentState();
        if (st == 1 || st == 2 || st == 3 || st == 4 || st == 13 || st == 5) {
            if (id == 17 || id == 16 || id == 18 || id == 12 || id == 13 || id == 14) {
                showMenu(id);
                return;
            }
            if (id == 38 || id == 49 || id == 50) {
                showMenu(id);
                return;
            }
        } else if (st == 7 && (id == 17 || id == 16)) {
            showMenu(id);
        }
    }

    private void refreshBody() {
        int st = currentState();
        if (st == 6) {
            reset();
        } else if (st == 4 || st == 7 || st == 13 || st == 14 || st == 15 || st == 12 || st == 5) {
            this.redrawFlags = 14;
        }
    }

    public final void handleCommand(int cmdId) {
        int st = currentState();
        if (st == 4 || st == 13 || st == 5) {
            onMenuTimeout(cmdId);
        }
    }

    final int measureHeight(Menu m2) {
        int h2 = m2.params()[0] == 2 ? getHeaderHeight() + m2.getTitle().length * rowHeight - lineOffset : 56 + lineHeight;
        return h2 + 3;
    }

    final char[][] countdownText() {
        char[][] args = new char[][] {Integer.toString(count).toCharArray()};
        int msgId = musicEnabled ? 65644 : 65643;
        return buildLines(getText(msgId), args);
    }

    private final void drawCenteredLines(Graphics g, char[][] content, int contentH, int lineH) {
        int cx = screenWidth >> 1;
        int yy = contentH + (lineH - lineHeight >> 1);
        for (int i2 = 0; i2 < content.length; ++i2) {
            fontSmall.drawChars(g, content[i2], content[i2].length, cx, yy, 17);
            yy += rowHeight;
        }
    }

    protected final void drawFooter(Graphics g) {
        char[] mid = (char[]) leftSoftLabel;
        char[] endKey = (char[]) rightSoftLabel;
        int h2 = fontSmall.getHeight();
        int by = screenHeight - h2;
        g.setColor(0);
        if (mid != null) {
            fontSmall.drawChars(g, mid, mid.length, 1, by, 20);
        }
        if (endKey != null) {
            fontSmall.drawChars(g, endKey, endKey.length, screenWidth - fontSmall.charsWidth(endKey, endKey.length) - 1, by, 20);
        }
    }

    public final void handleUrlCommand(String url) {
        if (url.equals("#3000")) {
            userName = null;
            storeProgress(-1);
        }
        if (url.equals("#6736") && gameMode == 4) {
            nextLevel = 40;
            level = 39;
            maxLevel = level;
            applyLevel();
            refreshHud();
        }
        if (url.equals("#3076") && gameMode == 4) {
            applyLevel();
            refreshHud();
        }
        if (url.equals("#8018") && gameMode == 4) {
            if (level >= 20) {
                level = 39;
            } else {
                level = 19;
            }
            nextLevel = level + 1;
            maxLevel = level;
            applyLevel();
            refreshHud();
        }
        if (url.equals("#1810")) {
            finishLevel();
        }
        if (url.equals("#1974") && gameMode == 4) {
            adjustBalance(-getBalance());
            refreshHud();
        }
        if (url.equals("#7624") && gameMode == 4 && getMeter() < 115) {
            fillMeter();
        }
        if (url.equals("#3937") && gameMode == 4) {
            int total = getSecondAwardCount() + BaseCanvas.secondAwardCarry;
            if (total < 100) {
                setSecondAwardCount(99);
                BaseCanvas.secondAwardCarry = 0;
            } else if (total < 200) {
                setSecondAwardCount(199);
                BaseCanvas.secondAwardCarry = 0;
            } else if (total < 500) {
                setSecondAwardCount(499);
                BaseCanvas.secondAwardCarry = 0;
            }
        }
        if (url.equals("#8468") && gameMode == 4) {
            int total = getThirdAwardCount() + BaseCanvas.thirdAwardCarry;
            if (total < 100) {
                setThirdAwardCount(99);
                BaseCanvas.thirdAwardCarry = 0;
            } else if (total < 250) {
                setThirdAwardCount(249);
                BaseCanvas.thirdAwardCarry = 0;
            } else if (total < 400) {
                setThirdAwardCount(399);
                BaseCanvas.thirdAwardCarry = 0;
            }
        }
        if (url.equals("#2463")) {
            debugMode = !debugMode;
        }
        if (url.equals("#6478") && gameMode == 4) {
            int total = getFirstAwardCount() + BaseCanvas.firstAwardCarry;
            if (total < 25) {
                setFirstAwardCount(24);
                BaseCanvas.firstAwardCarry = 0;
            } else if (total < 50) {
                setFirstAwardCount(49);
                BaseCanvas.firstAwardCarry = 0;
            } else if (total < 100) {
                setFirstAwardCount(99);
                BaseCanvas.firstAwardCarry = 0;
            }
        }
    }

    // the character at offset holds the length, the following characters the values
    public static int[] loadPage(int offset, String data) {
        int count = data.charAt(offset);
        int[] arr = new int[count];
        int src = offset + 1;
        for (int i2 = 0; i2 < count; ++i2) {
            arr[i2] = data.charAt(src++);
        }
        return arr;
    }

    public final void createMenus() {
        this.menus = new Menu[11];
        for (int i2 = 0; i2 < 11; ++i2) {
            this.menus[i2] = new Menu(this, i2);
        }
    }

    public final int countScores() {
        int i2 = 0;
        while (i2 < 10 && names[i2] != null) {
            ++i2;
        }
        return i2;
    }

    // loading progress in 20.12 fixed point, -4096 when nothing is loading
    private int computeProgress() {
        if (queueCount != 0) {
            int ratio = Menu.fixedDiv(queueCount - queueSize << 12, queueCount << 12);
            if (progress != 0) {
                if (!progressFrozen) {
                    return progress + Menu.fixedMul(4096 - progress, ratio);
                }
                return progress;
            }
            return ratio;
        }
        return -4096;
    }

    public final int popState(boolean replay) {
        if (replay) {
            transition(this.stack[this.stackTop], this.stack[--this.stackTop]);
        } else {
            --this.stackTop;
        }
        return this.stack[this.stackTop];
    }

    private int currentState() {
        return this.stack[this.stackTop];
    }

    public final int peekState() {
        return this.stack[this.stackTop - 1];
    }

    public final int getPanelCount() {
        return lineHeight + 3;
    }

    protected final void returnToMain() {
        showMenu(6);
    }

    public final void setReturnState() {
        this.returnState = 14;
    }

    public final void requestRedraw() {
        this.redrawFlags = 14;
    }

    public final void redrawBody() {
        addRedraw(4);
    }

    public final void setSlot(int s2) {
        this.slot = s2;
    }

    public final void setSubState(int s2) {
        this.subState = s2;
    }

    public final boolean isEnabled2(int index) {
        return enabled[index];
    }

    public final boolean isReady(int ch) {
        return enabled[ch] && menus[ch].isReady();
    }

    public final boolean isIdle(int ch) {
        return enabled[ch] && menus[ch].state == 0;
    }

    public final void startChannel(int ch) {
        if (enabled[ch]) {
            Menu menu = menus[ch];
            int duration = channelDuration(ch);
            if (menu.state == 0) {
                menu.timer = duration;
                menu.state = 1;
            }
        }
    }

    public final int getProgressPercent(int ch) {
        Menu a2 = menus[ch];
        int total = a2.owner.channelDuration(a2.index);
        if (a2.isRunning()) {
            return 100 - a2.timer * 100 / total;
        }
        return -1;
    }

    private int getHeaderHeight() {
        return currentMenu.params()[0] != 2 ? 14 : 1;
    }

    private final void toggleLoginMode() {
        if (communityType == 2) {
            if (currentMenuId == 29) {
                showMenu(30);
                return;
            }
            if (currentMenuId == 30) {
                showMenu(29);
            }
        }
    }

    public final void reapplyState() {
        showMenu(currentMenuId);
    }

    protected final String getCatalogUrl() {
        return ((MIDlet) AppHolder.midlet).getAppProperty("UNITYGAMECATALOGURL");
    }

    protected final char[] getLabelTop() {
        return labelTop;
    }

    protected final char[] getLabelCatalog() {
        return labelCatalog;
    }

    protected final char[] getLabelMore() {
        return labelMore;
    }

    protected final char[] getLabelBack() {
        return labelBack;
    }

    protected final char[] getLabelBottom() {
        return labelBottom;
    }

    protected final char[] getLabelCancel() {
        return labelCancel;
    }

    protected final char[] getLabelOk() {
        return labelOk;
    }

    protected final char[] getLabelSelect() {
        return labelSelect;
    }

    protected final char[] getLabelNext() {
        return labelNext;
    }

    protected final Menu getFontSmall() {
        return fontSmall;
    }

    protected final Menu getFontLarge() {
        return fontLarge;
    }

    protected final int getMenuId() {
        return menuId;
    }

    public final void resetState2() {
        refreshBody();
    }

    public final void onShow() {
        toggleLoginMode();
    }

    public final void onHide() {
        toggleLoginMode();
    }

    protected final void playMenuMusic() {
        stopSounds();
        playSound(0, 0);
    }

    public final void addRedraw(int flag) {
        this.redrawFlags |= flag;
    }

    public PizzaScreen(boolean ignored) {
        this(false, false);
        this.flipped = true;
    }

    public PizzaScreen(boolean first, boolean second, boolean third) {
        this(false);
    }

    public final void openMenu(int menuId, int hint) {
        this.menuId = menuId;
        this.hint = hint;
        showMenu(26);
    }

    public final void setChannelLevel(int ch, int level) {
        menus[ch].level = level;
    }

    public final Menu getChannel(int i2) {
        return menus[i2];
    }

    public final int getDuration(int ch) {
        return menus[ch].level - 4;
    }

    public final int getChannelCount(int ch) {
        return menus[ch].repeatCount;
    }

    public final int getChannelState(int ch) {
        return menus[ch].state;
    }

    public final boolean isChannelActive(int ch) {
        return menus[ch].isRunning();
    }

    public final boolean saveSettings(DataOutputStream dos) {
        try {
            dos.writeBoolean(musicEnabled);
            dos.writeInt(language);
            return true;
        }
        catch (Throwable t2) {
            throw rethrow(t2);
        }
    }

    protected final void setScores(int[] n2) {
        scores = n2;
        lastScore = -1;
        insertIndex = -1;
    }

    public final void drawFrame(Graphics g, Image img, int leftTile, int middleTile, int rightTile, int sx, int sy, int sw, int sh) {
        int slicePix = (leftTile >> 8 & 0xFF) * 7;
        tileImage(img, g, leftTile, sx - slicePix, sy, slicePix, sh);
        tileImage(img, g, middleTile, sx, sy, sw, sh);
        tileImage(img, g, rightTile, sx + sw, sy, (rightTile >> 8 & 0xFF) * 7, sh);
    }

    private final void drawTitle(Graphics g, Menu m2) {
        g.setColor(0);
        int totalH = screenHeight - lineHeight * m2.getItems()[0].length;
        drawLines(g, fontSmall, 3, m2.getItems()[0], 0, totalH, screenWidth, firstVisibleRow(), visibleRows(), true);
    }

    public final char[][] buildLines(char[] text, char[][] args) {
        return BaseCanvas.wrapText(fontSmall, text, screenWidth - 2, args);
    }

    public final void setEnabled(int index, boolean value) {
        enabled[index] = value;
    }

    public final void pushState(int state) {
        int from = this.stack[this.stackTop];
        this.stackTop++;
        this.stack[this.stackTop] = state;
        transition(from, state);
    }

    public final void replaceState(int state) {
        int from = this.stack[this.stackTop];
        this.stack[this.stackTop] = state;
        transition(from, state);
    }

    public PizzaScreen(boolean first, boolean second) {
        this(false, false, false, false);
    }

    private int channelDuration(int ch) {
        int delta = costMultipliers[ch] * getCount(costKinds[ch]);
        return baseValues[ch] - delta;
    }

    public static int randomIndex(int ignored) {
        int r2 = random.nextInt() % 5;
        if (r2 >= 0) {
            return r2;
        }
        return -r2;
    }

    // lets checked stream exceptions pass without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
