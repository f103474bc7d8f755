package unnamed;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Notifier, Runnable {
    volatile int syncState;
    public static final char[] MARKER_CHARS;
    public static final char[] PLUS_CHARS = new char[] { '+' };
    public static final int[] FIXED_TABLE;
    protected static Image baseSprites;
    protected static Image specialSprites;
    protected static Image overlayImage;
    protected static Image backgroundImage;
    protected static Image panelImage;
    protected static Image iconImage;
    protected static Image titleImage;
    protected static Image altSprites;
    protected static Image extraSprites;
    protected static Image singleSprites;
    protected static Image pairSprites;
    protected static Image frameImage;
    protected static Image cursorImage;
    protected static Image buttonImage;
    protected static Image arrowImage;
    private static int[][] cellTable;
    private static boolean[] flags;
    private static int[] baseValues;
    private static int[] stepCounts;
    private static int[] stepLevels;
    private static int[][] positions;
    private static int[][] segmentTable;
    private static int[] auxValues;
    private static int sharedCount;
    private static int[] lookupTable;
    private static int[][] baseMatrix;
    protected Image bufferImage;
    private Component currentComponent;
    private Component[] components;
    private int selectedIndex;
    private Thread thread;
    private boolean started;
    private int frameCount;
    private char[][][] textBanks;
    private boolean changed;
    private char[][] lines;
    private boolean showing;
    private int stateValue;
    private int[] heldSlots;
    private int screenArg;
    private Vector messages;
    private int[] extraOffsets;
    private int phase;
    private int queued;
    private boolean ready;
    private int step;
    private int ticks;
    private int level;
    private int[] stateStack;
    private int scrollOffset;
    private int[] dialogRect;
    private int selection;
    private int maxMessageLength;
    private int stackTop;
    private Component labelComponent;
    private int cursor;
    private char[] charBuffer;
    public int used;
    public byte[] data;
    public boolean enabled;
    public int[] bankOffsets;
    public Component target;
    public int nextScreen;
    public boolean visible;
    long lastTime;
    int charWidth;
    boolean repaintRequested;
    int[] values;
    int result;
    int pointerX;
    int pointerY;
    int pointerStartX;
    int dragX;
    int dragY;
    int pointerStartY;
    boolean pointerDown;
    boolean dragging;
    int[] items;
    int hoverIndex;
    int pressIndex;
    int bottom;
    int keyCode;
    int keyRepeat;
    int holdTime;
    int lastKey;
    int tapCount;

    /**
     * In every overload of this kind, the booleans are ignored. The argument count alone picks the
     * constructor it forwards to.
     */
    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen() {
        // The stack is allocated after the chained constructors return, so nothing they run can
        // push a state yet.
        this(false);
        this.stateStack = new int[10];
        this.stackTop = 0;
    }

	public final void clearFlags() {
        // Only flags 1 and 10 are cleared.
        setFlag(1, false);
        setFlag(10, false);
	}
	
    public static final DataInputStream openResource(String s) {
        // s.getClass() is String.class, so a relative name resolves inside the java.lang package.
        // Only a name starting with "/" reaches the application's resources. A missing resource
        // leaves the stream wrapping null, which fails on the first read.
        DataInputStream datainputstream = new DataInputStream(s.getClass()
                .getResourceAsStream(s));
        return datainputstream;
	}
	
	public final void openUrl(String s) {
		try {
			// platformRequest returns true when the MIDlet has to exit before the request can be
			// served, so the game quits only in that case. A failed request is ignored.
			if (((MIDlet) Globals.midlet).platformRequest(s)) {
				quit();
			}
		} catch (Exception exception) {
		}
	}

	public static final void drawImage(Image image, Graphics graphics, int srcX,
			int srcY, int x, int y, int width, int height) {
		try {
            // Regions lying entirely left of the screen, where x is at most -width, are skipped.
            // Transform 0 draws the region unrotated, and anchor 20 is TOP | LEFT. Every exception
            // is swallowed, so a null image or a source region outside the image simply draws
            // nothing.
            if (x > -width)
                graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, 20);
        } catch (Exception exception) {
		}
	}
	
	public static Image loadImage(String s) {
		try {
			// Any failure returns null, so callers must check the result before drawing.
			javax.microedition.lcdui.Image image = Image.createImage(s);
			return image;
		} catch (Exception exception) {
			return null;
		}
	}

	public static Image getSpriteSheet(int i) {
		Image image = null;
        // Ids not listed below return null.
        switch (i) {
            case 0:
            case 1:
            case 8:
            case 9:
            case 11:
                image = baseSprites;
                break;

            case 2:
            case 7:
            case 10:
                image = altSprites;
                break;

            case 3:
                image = singleSprites;
                break;

            case 4:
            case 6:
                image = pairSprites;
                break;

            case 5:
                image = specialSprites;
                break;
        }
		return image;
	}

    /**
     * All images here are static, so clearing them affects every instance. baseSprites,
     * singleSprites and cursorImage are always kept. After a first pass, getSpriteSheet returns
     * null for ids 2, 4, 5, 6, 7 and 10 until the sheets are reloaded.
     */
    public final void setEffectEnabled(final boolean firstPass, final boolean immediate) {
        System.gc();
        if (immediate) {
            // Dropping the back buffer is skipped unless immediate is set.
            this.bufferImage = null;
        }
        System.gc();
        if (firstPass) {
            specialSprites = null;
            pairSprites = null;
            altSprites = null;
            extraSprites = null;
        }
		titleImage = null;
		backgroundImage = null;
		panelImage = null;
		iconImage = null;
        overlayImage = null;
        arrowImage = null;
		buttonImage = null;
		frameImage = null;
		System.gc();
    }

    // Frees the given id from the two held slots, keeping a remaining id in the first slot
    private void releaseSlot(Component component, int i) {
        // An id of 0 also matches an empty slot, so it reaches component.release(). An id found in
        // neither slot leaves the component unreleased.
        if (i == this.heldSlots[0] || i == this.heldSlots[1]) {
            if (i == this.heldSlots[0]) {
                this.heldSlots[0] = 0;
            } else if (i == this.heldSlots[1]) {
                this.heldSlots[1] = 0;
            }
            // Moving the remaining id down keeps the rule that slot 1 is only in use while slot 0
            // is.
            if (this.heldSlots[0] == 0 && this.heldSlots[1] != 0) {
                this.heldSlots[0] = this.heldSlots[1];
                this.heldSlots[1] = 0;
            }
            component.release();
        }
    }

    // The high 16 bits select the text bank, the low 16 bits the entry within it
    public final char[] getText(int i) {
        if (i >= 0) {
            // A negative id returns null before any lookup. A bank number past the end of
            // textBanks throws instead of returning null. Example: 0x00020005 reads bank 2 at
            // entry 5 minus bankOffsets[2].
            char[][] bank = this.textBanks[i >>> 16];
            int index = (i & 0xffff) - this.bankOffsets[i >>> 16];
            if (index >= 0 && index < bank.length) {
                return bank[index];
            }
        }
        return null;
    }

	public static char[] symbolChars(int i) {
		return new char[] { "\u2564\u2565\u2190\u2563\u2566\u2567\u2191\u2193".charAt(i) };
	}

	// Fixed-point arithmetic with 12 fractional bits
	public static int fixedMul(int value, int factor) {
		// The product is taken in a long, so only the final result has to fit in an int, not the
		// intermediate. Example: 8192 (2.0) times 6144 (1.5) is 50331648, and shifting right by 12
		// gives 12288 (3.0).
		return (int) ((long) value * factor >> 12);
	}

	public static int fixedDiv(int value, int divisor) {
		// Shifting left by 24 and dividing leaves 24 fractional bits; shifting right by 12 brings
		// the quotient back to 12 bits. Example: 12288 (3.0) over 8192 (2.0) gives 6144 (1.5). A
		// zero divisor throws ArithmeticException.
		return (int) ((((long) value << 24) / (long) divisor) >> 12);
	}

	// Reduces the value modulo 25734, the fixed-point value of 2*pi
	public static int wrapAngle(int value, int ignored) {
		// Worked example: 30000 gives a quotient of 4775 (about 1.166), whose whole part 1 becomes
		// 4096; 4096 times 25734 is 25734, leaving 4266. Because >> rounds toward negative
		// infinity, a negative input wraps upward: -100 gives 25634. The second argument is never
		// used.
		return value - fixedMul(fixedDiv(value, 25734) >> 12 << 12, 25734);
	}

	public final void addMessage(String s) {
		messages.addElement(s);
        // The maximum only grows; it is never lowered as messages are shown.
        maxMessageLength = Math.max(s.length(), maxMessageLength);
	}

	public final void setBits(int i) {
		// Bits are only ever OR-ed in; nothing here clears them.
		used |= i;
	}

	public final void setDialogTop(int i) {
        this.dialogRect[0] = 0;
        this.dialogRect[1] = i;
        // The width of 208 matches the right edge drawLabel aligns text to. The height is always
        // 75, and only the top edge varies.
        this.dialogRect[2] = 208;
        this.dialogRect[3] = 75;
    }

    public final void pushState(final int state) {
        // The previous state is read before stackTop moves. Slot 0 holds the base state, so with
        // the ten-entry stack from the no-argument constructor, a tenth push without a pop throws
        // ArrayIndexOutOfBoundsException.
        final int previous = stateStack[stackTop];
        stateStack[++stackTop] = state;
        onStateChange(previous, state);
    }

    public final void replaceState(final int state) {
		// The depth stays the same. Only the top entry is overwritten, and onStateChange still
		// sees the old and new values.
		final int previous = stateStack[stackTop];
        stateStack[stackTop] = state;
        onStateChange(previous, state);
	}

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false);
    }

	public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9) {
        this(false, false, false, false, false, false, false, false, false, false, false);
        // Runs after the chained constructors, so these input fields start at zero whatever those
        // did.
        this.keyCode = 0;
        this.lastKey = 0;
        this.ticks = 0;
        this.pointerStartY = 0;
        this.pointerX = 0;
        this.pointerY = 0;
        this.pointerStartX = 0;
        this.dragY = 0;
        this.keyRepeat = 0;
        this.tapCount = 0;
        this.dragX = 0;
        this.holdTime = 0;
        this.pointerDown = false;
        this.dragging = false;
        this.showing = false;
	}

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false);
        this.cursor = 0;
        this.selection = 0;
        this.ready = false;
        this.scrollOffset = 0;
        // The screen starts visible, with cursor, selection and scroll reset.
        this.visible = true;
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32, boolean pad33, boolean pad34, boolean pad35, boolean pad36) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15) {
        this(false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32, boolean pad33, boolean pad34) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
    }

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false);
    }
	
    public static void drawImage(final Image image, final Graphics graphics,
            final int srcX, final int srcY, final int[] position,
            final int[] size) {
        drawImage(image, graphics, srcX, srcY, position[0], position[1],
                size[0], size[1]);
	}
	
    // Draws the top and bottom sections of the frame image at the same position
    private static void drawFrame(final Graphics graphics, final int x,
            final int y, final int width, final int topHeight, final int bottomHeight) {
        drawImage(frameImage, graphics, 0, 0, x, y, width, topHeight);
        // The bottom section is taken from row 30 of the frame image.
        drawImage(frameImage, graphics, 0, 30, x, y, width, bottomHeight);
    }

    public final void resetResult(final int n, final int n2, final String s) {
        // The arguments are ignored; only the result is reset to -1.
        this.result = -1;
    }

    protected static int get(int i) {
        return lookupTable[i];
    }

    public final int getPositionY(int i) {
        return positions[i][1];
    }

	public final int getPositionX(int i) {
		return positions[i][0];
	}

	private int currentValue(int i) {
		// Example: a base of 100 with 3 steps at a scale of 10 gives 70.
		int j = stepCounts[i] * scaleOf(stepLevels[i]);
		return baseValues[i] - j;
	}

	public final void dispatchPayload(int i, Component target,
            String s, int i1) {
        this.target = target;
        // Shows whatever screen setScreen stored last. The int and String arguments are not used.
        showScreen(this.nextScreen);
    }

    public final void setScreen(int nextScreen, int screenArg) {
        this.nextScreen = nextScreen;
        this.screenArg = screenArg;
        // Screen 26 is shown first. The stored nextScreen is only shown later, by dispatchPayload.
        showScreen(26);
    }
	
	public final void sizeChanged(int width, int height) {
	}
	
	private void drawItem(Graphics graphics, int i) {
		drawBox(graphics, getBoxPosition(i), getBoxSize(i));
	}
	
	protected final void setItems(int[] items) {
        this.items = items;
        // -1 marks no item, so no index from the previous list can point into the new array.
        this.hoverIndex = -1;
        this.pressIndex = -1;
	}
	
    protected final void setRepaint(boolean dirty) {
        this.repaintRequested = dirty;
        // Every call also pushes state 7, so each call adds one level to the state stack.
        pushState(7);
	}
	
	public static void setRectEntry(int index, int x, int y, int width, int height) {
        baseMatrix[index][0] = x;
        baseMatrix[index][1] = y;
        baseMatrix[index][2] = width;
        baseMatrix[index][3] = height;
	}
	
    public final void setFlag(int i, boolean flag) {
        flags[i] = flag;
	}

    private final void drawLabel(Graphics graphics, Component component) {
        graphics.setColor(0);
        // Right-aligns the first line against x = 208. Example: charWidth 6 and 10 characters
        // start at 148.
        int start = 208 - charWidth * component.getLines()[0].length;
        drawText(graphics, labelComponent, 3, component.getLines()[0], 0, start, 208, primaryColor(), secondaryColor(),
                true);
    }
	
	protected GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false);
	}
	
	protected GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23) {
        // The forwarding chain from here reaches the 28-argument constructor, so the canvas is
        // created before lastTime is set.
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false);
        // -1 marks that no time has been recorded yet.
        this.lastTime = -1;
        this.syncState = 0;
        new Object();
	}

    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27, boolean pad28, boolean pad29, boolean pad30,
            boolean pad31, boolean pad32, boolean pad33, boolean pad34, boolean pad35) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false);
    }
	
	protected GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5,
            boolean pad6, boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12,
            boolean pad13, boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18,
            boolean pad19, boolean pad20, boolean pad21, boolean pad22, boolean pad23, boolean pad24,
            boolean pad25, boolean pad26, boolean pad27) {
        // Passing false to GameCanvas keeps key events delivered to the key callbacks.
        super(false);
        ((Canvas) this).setFullScreenMode(true);
	}
	
	// Draws a top, middle and bottom slice; the heights of the outer slices come from bits 8-15 of their ids
	public final void drawTiled(Graphics graphics, Image image, int top,
            int middle, int bottom, int y, int x, int middleHeight, int mode) {
        // Example: a top id of 0x0400 gives 4 * 5 = 20 pixels, drawn from y - 20 down to y. The
        // bottom slice starts at y + middleHeight.
        int topHeight = (top >> 8 & 0xff) * 5;
        drawTiled(image, graphics, top, y - topHeight, x, topHeight, mode);
        drawTiled(image, graphics, middle, y, x, middleHeight, mode);
        drawTiled(image, graphics, bottom, y + middleHeight, x,
                (bottom >> 8 & 0xff) * 5, mode);
    }

    private static char[][] labelWithValue(final char[] ac, final int i) {
        // Returns two lines: a fresh copy of the label, and the value in decimal. Example: "HP"
        // and -5 give "HP" and "-5".
        final char[][] ac1 = new char[2][];
        final StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(ac);
        ac1[0] = stringbuffer.toString().toCharArray();
        ac1[1] = String.valueOf(i).toCharArray();
        return ac1;
    }

}
