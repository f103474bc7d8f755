package unnamed;

import community.CommunityServer;

/** Test helper: the community stand-in beside the game, and the first start of an online phone. */
final class Community {
    static final CommunityServer server = new CommunityServer();

    private Community() {
    }

    /** Starts the stand-in, then the game online (SPR) with the given extra JAD lines, up to the sound prompt. */
    static GameScreen start(String... properties) throws Exception {
        String[] jad = new String[properties.length + 2];
        jad[0] = "OPERATORCOMMUNITY: SPR";
        jad[1] = "COMMUNITY-URL: " + server.start(0);
        System.arraycopy(properties, 0, jad, 2, properties.length);
        GameScreen game = Phone.start(jad);
        Phone.waitForScreen(game, 2);
        return game;
    }

    /** On the login screen: types the name A and this one-digit password, then logs in until screen id shows. */
    static void logIn(GameScreen game, char password, int id) throws Exception {
        Phone.type(game, '2', "inputChars", "A");
        Phone.pressUntil(game, Phone.DOWN, 30);
        Phone.type(game, password, "passwordChars", "" + password);
        Phone.pressUntil(game, Phone.LEFT_SOFT, id);
    }

    /** Starts online, registers player A (password 1) on the first start and goes on to the main menu. */
    static GameScreen registered(String... properties) throws Exception {
        GameScreen game = start(properties);
        Phone.pressUntil(game, Phone.FIRE, 28);
        Phone.pressUntil(game, Phone.FIRE, 29);
        logIn(game, '1', 33);
        Phone.pressUntil(game, Phone.LEFT_SOFT, 6);
        Phone.pressUntil(game, Phone.FIRE, 7);
        return game;
    }

    /** From the main menu to the community menu. */
    static void openMenu(GameScreen game) throws Exception {
        Phone.choose(game, 1, 39);
    }

    /** From the main menu: a new game with the registered name, no tutorial, through the briefing into the kitchen. */
    static void toKitchen(GameScreen game) throws Exception {
        Phone.choose(game, 0, 24);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(game, "state", 2);
        while ((Integer) Phone.get(game, "state") == 2) {
            Phone.press(Phone.FIRE);
            Thread.sleep(500);
        }
        Phone.waitFor(game, "state", 4);
    }
}
