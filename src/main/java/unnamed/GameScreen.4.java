package unnamed;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Notifier, Runnable {

	private static final int MAX_STATE;
	public static final char[] symbolChars;
	public static final int[] doorTable;
	public static final int[] blockY;
	public static final int[] yOffsets;
	protected static int[] expValues;
	private static int[][] tileMap;
	private static char[] promptChars;
	private static int lastKey2;
	private static int[] statHeights;
	public static boolean soundOn;
	protected char[] title;
	protected char[][] lines;
	private char[] charBuffer;
	private boolean editing;
	private int listIndex;
	private int cursor3;
	private int gridX[];
	private int currentChar;
	private int currentItem;
	private int cursorX;
	private int cursorY;
	private boolean active;
	private char[] playerName;
	private int footerX;
	public Component board2;
	public char[] message;
	public boolean canContinue;
	public int activeKey;
	public char[] inputBuffer;
	public boolean confirmed;
	public Component activeScreen;
	public Notifier listener;
	int cacheD;
	int[] backbuffer;
	boolean pending;
	int bottomLimit;
	int itemCount;

	/**
	 * Routes activeKey from board2: the menu table first, then the handler for the current view.
	 * Keys that no branch handles fall through and do nothing.
	 */
	private void processInput() {

		// -3 means no action, -1 leaves the key to the current view
		int onMenu = ((int[]) board2.properties[3])[board2.getState()[2]];
		if (onMenu == -3)
			return;
		else if (onMenu != -1) {
			goTo(onMenu);
			return;
		} else {

			Component canvas = board2;
			int key = activeKey;
			int view = currentBarValue();

			// Views 4, 13 and 5 share one handler, and mode is the selected row.
			if (view == 4 || view == 13 || view == 5) {
				int mode = canvas.getSelection();
				switch (key) {
				case 1:
					if (hasPages()) {
						setLocale(mode);
						saveOptions(-1);
						replaceTop(11);
					}
					return;
				case 2:
					setMusicEnabled((mode == 0));
					// Either save failing leads to screen 25. Because of &&, the options are not
					// saved when saveGame fails.
					if (saveGame(-1) && saveOptions(-1)) {
						if (isPlayingNotUpgraded()) {
							// With a non-empty title it goes straight to 27. Otherwise it sets
							// screen 27 and starts a request.
							if (getTruncatedTitle(false) != null && getTruncatedTitle(false).length != 0)
								goTo(27);
							else {
								setScreen(27, 32);
								activeScreen.startRequest(listener);
							}
						} else
							goTo(6);
					} else {
						goTo(25);
					}
					return;
				case 4:
				case 5:
				case 6:
					handleCommand(key);
					return;
				case 7:
					if (mode == 0) {
						replaceTop(16);
					}
					if (mode == 2) {
						footerX = 0;
						// The title becomes the player name only while confirmed is false.
						if (isPlayingNotUpgraded() && !confirmed) {
							playerName = getTruncatedTitle(false);
							goTo(24);
						} else if (isUpgraded()) {
							goTo(24);
						} else {
							goTo(23);
						}
					}
					return;
				case 8:
					if (hasPages() && mode == 0) {
						goTo(21);
						return;
					} else if (mode == 1) {
						// canContinue is read again after setMusicEnabled, so resetAndSync depends
						// on its value at that point.
						setMusicEnabled(!canContinue);
						saveOptions(-1);
						if (canContinue)
							resetAndSync();
						goTo(8);
						return;
					}
					break;
				case 10:
					break;
				case 12:
				case 13:
				case 16:
				case 17:
				case 18:
					clampSlider();
					goTo(key);
					return;
				case 14:
					if (isSliderDone()) {
						// bottomLimit is reset before leaving for screen 7.
						bottomLimit = -1;
						goTo(7);
						return;
					} else {
						clampSlider();
						goTo(key);
						return;
					}
				case 21:
					if (hasPages()) {
						setLocale(mode);
						replaceTop(10);
						saveOptions(-1);
					}
					return;
				case 23:
					// Empty input is ignored and the screen stays as it is.
					if (inputBuffer.length > 0) {
						playerName = inputBuffer;
						goTo(24);
					}
					return;
				case 24:
					soundOn = true;
					saveGame(-1);
					replaceTop(9);
					return;
				case 25:
					if (isPlayingNotUpgraded()) {
						if (getTruncatedTitle(false).length != 0) {
							goTo(27);
							return;
						}
						setScreen(27, 32);
						activeScreen.startRequest(listener);
					} else {
						goTo(6);
					}
					return;
				default:
					if (isPlayingNotUpgraded()) {
						switch (key) {
						case 27:
							confirmed = false;
							break;
						case 28:
							if (mode == 0) {
								goTo(29);
								return;
							}
							confirmed = true;
							openPause();
							return;
						case 31:
						case 32:
						case 33:
							break;
						case 34:
							notifyListener();
							listIndex = mode;
							// The count passed is 10 minus the selected row, so row 3 asks for 7.
							// The row is kept in listIndex.
							activeScreen.startCountRequest(10 - mode, listener);
							setScreen(34, 34);
							return;
						case 38:
							clampSlider();
							goTo(key);
							return;
						case 39:
							if (mode == 1) {
								goTo(34);
							} else if (mode == 0) {
								notifyListener();
								activeScreen.startTextRequest("", listener);
								setScreen(38, 39);
							} else if (mode == 3) {
								notifyListener();
								activeScreen.startSecondaryRequest(listener);
								setScreen(3, 39);
							} else if (mode == 2) {
								// lobby address is built from the application descriptor
								StringBuffer sb = new StringBuffer();
								sb.append(((MIDlet)MidletHolder.midlet).getAppProperty("PCS-Game-Lobby-URI"));
								sb.append(((MIDlet)MidletHolder.midlet).getAppProperty("PCS-Game-Main"));
								openUrl(sb.toString());
							}
							return;
						case 49:
						case 50:
							if (!isSliderDone()) {
								clampSlider();
								goTo(key);
								return;
							} else {
								// Once the slider is done, the screen stored in cursor3 replaces
								// the top.
								replaceTop(cursor3);
								return;
							}
						default:
							return;
						}
						// Only keys 27 and 31 to 33 reach here, and key 27 clears confirmed first.
						openPause();
						return;
					}
					break;
				}
			} else if (view == 14 || view == 15) {
				selectEntry(key);
				return;
			} else if (view == 7) {
				int mode = canvas.getSelection();
				switch (key) {
				case 13:
				case 16:
				case 17:
				case 18:
					clampSlider();
					goTo(key);
					return;
				case 43:
					if (mode == 0) {
						handleEnter();
						return;
					} else if (mode == 2) {
						setMusicEnabled(!canContinue);
						saveOptions(-1);
						if (canContinue) {
							stopSound();
							playSound(5, 0);
						}
						goTo(43);
						return;
					}
					break;
				case 44:
					// footerX is set before popStack runs.
					footerX = 4;
					popStack(false);
					if (canContinue)
						startMusic();
					replaceTop(9);
					return;
				case 45:
					popStack(false);
					replaceTop(2);
					return;
				default:
					break;
				}
			} else if (view == 12) {
				popStack(true);
				return;
			}
		}
	}

}
