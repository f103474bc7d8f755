/*
 * Reads timing values and level records from bundled data for an abstract screen. loadTimings
 * parses newline-separated decimal lines from a stream given by GameFont.c, scales each by 20 into
 * the shared menuText, then builds six GameFont actors. loadLevel caches one GameFont in player
 * and rebuilds it only when the level number changes. It chooses the resource by getMode(), seeks
 * to the requested record, and reads a fixed binary layout.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends BaseCanvas implements GameCallback, Runnable {

	private static final int ITEM1_START;
	private static final int ITEM7_START;
	private static final int ITEM11_START;
	private static final int ITEM6_START;
	private static final int ITEM2_START;
	private static final int ITEM8_START;
	private static final int ITEM9_START;
	private static final int ITEM5_START;
	private static final int ITEM4_START;
	private static final int ITEM3_START;
	private static final int ITEM10_START;
	protected static Image frameSheet;
	private static int[] gridSizes;
	private static int[][] delays;
	private static int[] menuText;
	/**
	 * Index 0 is 0 and index n holds ITEMn_START, so the array maps an item number to its start.
	 */
	private int[] lineOffsets = new int[]{0, ITEM1_START, ITEM2_START, ITEM3_START, ITEM4_START, ITEM5_START, ITEM6_START, ITEM7_START, ITEM8_START, ITEM9_START, ITEM10_START, ITEM11_START};
	private int[][] frameIndexTable = new int[][]{};
	private int[][] matrix = new int[][]{};
	private int[] counts = new int[]{};
	private int[][] durations = new int[][]{decodeInts(0x77, ""), decodeInts(0x77, ""), decodeInts(0x77, ""), decodeInts(0x73, ""), decodeInts(0x77, ""), decodeInts(0x77, ""), {2000}, {4000}, {1000}, {1000}, {500}, {300}};
	private int[][] boardFlags = new int[][]{decodeInts(0x70, ""), decodeInts(0x70, ""), decodeInts(0x7a, ""), decodeInts(0x7a, ""), decodeInts(0x6d, ""), decodeInts(0x6d, ""), {3000}, decodeInts(0x7a, ""), {1000}, decodeInts(0x7e, ""), {1500}, {1000}};
	private int currentLevel;
	private GameFont[] actors;
	private int[][] frames;
	private int[] layoutBounds = new int[4];
	private int cursor = 0;
	private int frameIndex = 0;
	private boolean pausedForPopup;
	int[] values;
	GameFont player;

	public BaseScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9) {
	}

	public void loadTimings() {
		try {
			// Only eight lines fit. A ninth throws inside the inner try, which is caught, and the
			// eight already parsed are still kept.
			int[] timings = new int[8];
			int i = 0;
			try {
				DataInputStream stream = GameFont.c("");
				StringBuffer buffer = new StringBuffer();
				int read;
				try {
					while ((read = stream.read()) != -1) {
						// Characters below '0' are dropped, such as CR and spaces. So "12\r\n"
						// parses as 12 and is stored as 240.
						if (read >= 48) {
							buffer.append((char) read);
						}
						// A value is stored only when a newline arrives, so a last line with no
						// newline is ignored.
						if (read == 10) {
							timings[i] = Integer.parseInt(buffer.toString()) * 20;
							i++;
							buffer = new StringBuffer();
						}
					}
				} finally {
					stream.close();
					System.gc();
				}
			} catch (Exception exception) {
			}
			menuText = timings;
		} catch (Exception exception1) {
			menuText = decodeInts(0x58, "");
		}
		int k = 0;
		actors = new GameFont[6];
		for (; k < 6; k++) {
			actors[k] = new GameFont(k, this);
		}
		frames = new int[2][];
		pausedForPopup = false;
	}

	protected final GameFont loadLevel(int i) {
		if (player == null || currentLevel != i) {
			// currentLevel is set before reading. If the read fails, the old player is returned,
			// and later calls with this level do not retry.
			currentLevel = i;
			// In mode 1, level numbers start at 20, so level 23 reads entry 3.
			if (getMode() == 1) {
				i -= 20;
			}
			try {
				InputStream resourceStream = "".getClass().getResourceAsStream("" + (getMode() + 1) + "");
				DataInputStream datainputstream = new DataInputStream(resourceStream);
				try {
					// Skip the entries before the requested one
					for (int j = 0; j < i; j++) {
						datainputstream.readShort();
					}
					// The i-th short is a byte count, skipped from just past that short.
					short skipCount = datainputstream.readShort();
					for (int k = 0; k < skipCount; k++) {
						datainputstream.read();
					}
					int scaledValue = datainputstream.readShort() * 20;
					int firstInt = datainputstream.readInt();
					int secondInt = datainputstream.readInt();
					byte firstByte = datainputstream.readByte();
					byte secondByte = datainputstream.readByte();
					// The count is a signed byte. A negative value throws, which is caught, and
					// player is left unchanged.
					byte count = datainputstream.readByte();
					int shorts[] = new int[count];
					int scaledShorts[] = new int[count];
					for (int k1 = 0; k1 < count; k1++) {
						shorts[k1] = datainputstream.readShort();
						scaledShorts[k1] = datainputstream.readShort() * 20;
					}
					player = new GameFont(scaledValue, firstInt, secondInt, firstByte, secondByte, count, shorts, scaledShorts);
				} finally {
					resourceStream.close();
					System.gc();
				}
			} catch (Exception exception) {
			}
		}
		// This is null if no load has succeeded yet.
		return player;
	}

}
