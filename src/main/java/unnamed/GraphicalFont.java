package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Bitmap Font Built From A '.font' Description File And A '.png' Glyph Image
 * Fonts Are Registered With loadFont(int[] ids, String baseName) Passing The File Name Without Extension
 * To Use A Font Call The GraphicalFont(int id, boolean modifiable) Constructor
 * Instances Are Also Used As Generic Data And Timed Action Holders
 * The Same Class Holds The Community Client's Statics, The Ranking Page It Loads, And The Event Queue
 * Through Which The Request Thread Hands Its Results To The Game Loop
 */
public final class GraphicalFont implements Notifier {
	private static Vector loadedFonts;
	boolean active;
	int actionA;
	int actionB;
	
	public Object[] data;
	boolean pending;
	int cursor;
	
	int timer;
	int counter;
	int state;
	int customerType;
	int[] customerCodes;
	int[] arrivalDelays;
	int slot;
	/** Contents Of Ovens 0/1: The Raw-Pizza Item (5 Or 6) Put In */
	int ovenItem;
	
	GameScreen host;
	
	/** Queued Notifier Calls, Each An Object[] Of The Event Code And The Call's Arguments */
	public Vector events;
	
	/** Ranking Page Filled By load() */
	public int entryCount;
	public String[] entryNames;
	public int[] entryScores;
	public int ownPosition;
	
	/** Two-Letter Code Of The Chosen Language, Null For The Default One */
	private static String language;
	private static String deviceId;
	private static final String COMMUNITY_URL = "COMMUNITY-URL";
	static final int PROTOCOL_VERSION = 1;
	
	
		
	public static void loadFont(int[] pIds, String fontName)
	{
		if (loadedFonts == null) loadedFonts = new Vector();

		final String INFO_FILE = fontName + ".font";
		final String IMAGES_FILE = fontName + ".png";
		
		Object[] newFont = null;
		Image img = null;
		Runtime.getRuntime().gc();
		img = GameScreen.loadImage(IMAGES_FILE);
		try	{
			final DataInputStream dis = GameScreen.openResource(INFO_FILE);
			try {
				dis.readUnsignedByte();
				final int charHeight					= dis.readUnsignedByte();
				final int lineHeight					= dis.readUnsignedByte();
				final int missingWidth					= dis.readUnsignedByte();
				final int spacing						= dis.readByte();
				final String chars						= dis.readUTF();
				final int numCharsPlusOne				= chars.length() + 1;
				final short[] xOffsetMap				= new short[numCharsPlusOne];
				
				final int imgWidth 	= img.getWidth();
				final int imgHeight = img.getHeight();
				final short[] overflowWidths = new short[imgHeight / charHeight];
				
				xOffsetMap[0] = 0;
				int prevOverflow = imgWidth;
				
				for (int i = 1; i < xOffsetMap.length; ++i)	{
					xOffsetMap[i] = (short) (xOffsetMap[i - 1] + dis.readUnsignedByte());
					
					if (xOffsetMap[i] > prevOverflow)
					{
						final int overflowWidth = (short) (prevOverflow - xOffsetMap[i - 1]);
						
						// Glyph would cross the right edge: shift it to the start of the next row
						overflowWidths[(prevOverflow - 1) / img.getWidth()] = (short) overflowWidth;

						prevOverflow += img.getWidth();
						xOffsetMap[i] += overflowWidth;
						xOffsetMap[i - 1] += overflowWidth;
					}
				}

				// Store the data
				final int[] imgData = new int[4];
				imgData[0] = charHeight;
				imgData[1] = lineHeight;
				imgData[2] = spacing;
				imgData[3] = missingWidth;

				newFont = new Object[6];
				newFont[0] = imgData;
				newFont[1] = chars;
				newFont[2] = xOffsetMap;
				newFont[4] = img;
				newFont[5] = overflowWidths;
			} finally {
				dis.close();
			}
		} catch (Exception ex) {
			newFont = null;
		}
		if (newFont != null)
		{
			newFont[3] = pIds;
			
			///FINALIZE LOADING FONT
			loadedFonts.addElement(newFont);
		}
	}
	
	
	/**
	 * Retrieve GraphicalFont By Font ID
	 * @return A 'GraphicalFont' Object
	 */
	public GraphicalFont(int id, boolean modifiable)
	{
		// Basic constructor, given an id of a loaded font
		this(1);
		
		found:
		{
			for (int i = 0, size = loadedFonts.size(); i < size; ++i)
			{
				Object[] font = (Object[]) loadedFonts.elementAt(i);
				int[] ids = (int[]) font[3];
				for (int j = 0; j < ids.length; ++j)
				{
					if (ids[j] == id)
					{
						data[0] = font;
						break found;
					}
				}
			}
			throw new IllegalArgumentException("No overloaded graphical font found with id = " + id);
		}
	}
	
	/**
	 * Construct With Eight Slots And A Fresh Integer Property Array
	 */
	public GraphicalFont()	{
		this(8);
		
		int[] imgData = new int[10];
		
		data[0] = imgData;
	}
	
	/**
	 * Construct From A Given Size
	 * @param size	:	Size
	 */
	public GraphicalFont(int size) {
		data = new Object[size];
	}
	
	/**
	 * Construct An Empty Ranking Page, Filled By load()
	 */
	public GraphicalFont(boolean page) {
		this(0);
	}
	
	/**
	 * Construct The Event Queue That Stores Each Notifier Call For The Game Loop
	 */
	public GraphicalFont(boolean queue, boolean listener) {
		this(0);
		events = new Vector();
	}
	
	public GraphicalFont(int levelLength, int goal, int expertGoal, int startPercent, int dropUnits, int customerCount, int[] codes, int[] delays)
	{
		actionA = levelLength;
		actionB = goal;
		cursor = expertGoal;
		timer = startPercent;
		counter = dropUnits;
		state = customerCount;
		customerCodes = codes;
		arrivalDelays = delays;
	}
	
	public GraphicalFont(GameScreen screen, int stationIndex)
	{
		actionA = stationIndex;
		host = screen;
	}
	
	public GraphicalFont(int customerIndex, GameScreen screen)
	{
		slot = customerIndex + 10;
		host = screen;
	}
	
	/**
	 * Return The Line Height Of This GraphicalFont
	 * @return	An Integer
	 */
	public int getLineHeight() {
		return ((int[]) ((Object[]) data[0])[0])[0x01];
	}
	
	/**
	 * Return The Height Of One Character Forming The Current Font
	 * @return	The Height Of One Character
	 */
	public int getCellHeight() {
		return ((int[]) ((Object[]) data[0])[0])[0x00];
	}
	
	/**
	 * Return The Integer Properties Stored In The First Slot
	 * @return	An Array Of Integers
	 */
	public int[] getInfo() {
		return ((int[] ) data[0]);
	}
	
	/**
	 * Return All Char Array As An Array Of An Array Of An Array
	 * @return	An Array Of An Array Of An Array Of Char
	 */
	public char[][][] getGlyphs() {
		return ((char[][][] ) data[1]);
	}
	
	public char[][] getWords()
	{
		return ((char[][] ) data[6]);
	}
	
	public boolean isPaused()
	{
		if (state != 3) return false;
		return true;
	}
	
	public boolean isRunning()
	{
		if (state != 2) return false;
		return true;
	}
	
	public boolean isStarting()
	{
		if (state != 1) return false;
		return true;
	}
	
	public boolean isMoving()
	{
		if (state == 2) return true;
		return false;
	}
	
	public int getProgress()
	{
		if (customerType != 0)
		{
			int max = GameScreen.getCustomerPatience(customerType - 1);
			if (active) return timer * 100 / max;
		}
		return -1;
	}
	
	public void setState(int type, int offset, int time)
	{
		state = type;
		cursor = offset;
		actionB = time;
		timer = 0x00;
	}
	
	public void clearState()
	{
		timer = 0x00;
		counter = 0x00;
		state = 0x00;
		actionA = 0x00;
		actionB = 0x00;
		active = false;
		pending = false;
	}
	
	/**
	 * Return The Offset Stored For The Current Index
	 * @return	The Offset At The Current Index
	 */
	public int getCurrentOffset() {
		int currentOffsetIndex = ((int[] ) data[0])[0x02];
		int[] offsetTable = (int[] ) data[2];
		return offsetTable[currentOffsetIndex];
	}
	
	/**
	 * Return The Total Number Of Frames Of The Animation
	 * @return	An Integer
	 */
	public int getTotalCount() {
		return countGlyphsBefore(getGlyphs().length);
	}
	
	/**
	 * Return The Number Of Glyphs In All Groups Before The Given One, Or The Given Value When Flag 0x10000 Is Set
	 * @param group	:	Group Index
	 * @return	An Integer
	 */
	int countGlyphsBefore(int group)
	{
		char[][][] glyphs = getGlyphs();
		int length = 0x00;
		
		int flags = getInfo()[0x01];
		if (!GameScreen.hasFlag(0x10000, flags))
		{
			for (int i = 0; i < group; ++i) length += glyphs[i].length;
		}
		else
		{
			length = group;
		}
		return length;
	}
	
	public int getLength()
	{
		int flags = getInfo()[0x01];
		return flags & 0x3ff;
	}
	
	/**
	 * Set The Current Index And Update The Glyph Count Before It
	 * @param newIndex	:	New Index
	 */
	public void setIndex(int newIndex) {
		getInfo()[0x02] = newIndex;
		if (getInfo()[0x01] != 0x02) getInfo()[0x07] = countGlyphsBefore(getInfo()[0x02]);
	}
	
	/**
	 * Set GraphicalFont Array Char Of Label And Label Index
	 * @param s			Char Array To Set In This GraphicalFont
	 * @param dex		Char Array Index For Label
	 */
	public void setLabel(char[] s, int dex) {
		getInfo()[0x04] = dex;
		data[0x05] = s;
	}
	
	/**
	 * Set GraphicalFont Array Char Of Caption And Caption Index
	 * @param s			Char Array To Set In This GraphicalFont
	 * @param dex		Char Array Index For Caption
	 */
	public void setCaption(char[] s, int dex) {
		getInfo()[0x03] = dex;
		data[0x04] = s;
	}
	
	public void setWords(char[][] s)
	{
		data[0x06] = s;
	}
	
	public void setSpacing(int pSpace)
	{
		getInfo()[0x06] = pSpace;
	}
	
	public void resetIndex()
	{
		int[] info = getInfo();
		info[0x02] = 0;
		info[0x07] = 0;
	}
	
	private int drawChars(Graphics g, char[] chars, int offset, int length, int x, int y, int flags)
	{
		int clipX = 0, clipY = 0, clipW = 0, clipH = 0;
		int charH = 0;

		// Style bits: 0x80 underline, 0x100 underline shadow, 0x200 strike-through
		final boolean isUnderlined = (flags & (1 << 7)) != 0;
		final boolean isShadowed = (flags & (1 << 8)) != 0;
		final boolean isStruck = (flags & (1 << 9)) != 0;
		
		flags &= ~((1 << 7) | (1 << 8) | (1 << 9));
		
		final Object[] currentFont = (Object[]) data[0];

		final int[] imgData	= (int[]) currentFont[0];
		final int spacing		= imgData[0x02];
		final int missingWidth	= imgData[0x03];
		
		final String fontChars			= (String) currentFont[0x01];
		final short[] xOffsetMap		= (short[]) currentFont[0x02];
		final Image img					= (Image) currentFont[0x04];
		
		final int imgWidth = img.getWidth();
		int cumAdvance = 0;
		
		if (g != null)
		{
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipW = g.getClipWidth();
			clipH = g.getClipHeight();
			
			charH = imgData[0];
			
			if ((flags & Graphics.BOTTOM) != 0)
			{
				y -= charH;
			}
			else if ((flags & Graphics.BASELINE) != 0)
			{
				y -= getLineHeight();
			}
			
			final int anchorJustify = flags & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
			final int textWidth;
			if ((anchorJustify == Graphics.LEFT) && (isUnderlined == false))
			{
				// Width is not needed for left aligned text without underline
				textWidth = -1;
			}
			else
			{
				textWidth = drawChars(null, chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
			}
			
			if (anchorJustify == Graphics.HCENTER)
			{
				x -= textWidth / 2;
			}
			else if (anchorJustify == Graphics.RIGHT)
			{
				x -= textWidth;
			}
			
			if (isUnderlined)
			{
				final int oldColor = g.getColor();
				final int lineY = y + getLineHeight() + 1;
				if (isShadowed)
				{
					g.setColor(oldColor ^ 0xffffff);
					g.fillRect(x + 1, lineY + 1, textWidth, 1);
					g.setColor(oldColor);
				}
				g.fillRect(x, lineY, textWidth, 1);
			}
		}
		
		final int endLength = offset + length;
		for (int i = offset; i < endLength; ++i)
		{
			int skipAmt;
			
			final char c = chars[i];
			final int idx = fontChars.indexOf(c, 0);
			if (idx >= 0)
			{
				int endX = xOffsetMap[idx + 1];
				if ((endX % imgWidth) == 0) 
				{
					final short[] overflowWidths = (short[]) currentFont[5];
					endX -= overflowWidths[(endX - 1) / imgWidth];
				}
				skipAmt = endX - xOffsetMap[idx] & 0xFFFF;
				if (g != null)
				{
					g.setClip(clipX, clipY, clipW, clipH);
					
					final int realStartX = x + cumAdvance;
					g.clipRect(realStartX, y, skipAmt, charH);
					
					final int imageX = realStartX - (xOffsetMap[idx] % imgWidth);
					final int imageY = y - (xOffsetMap[idx] / imgWidth) * charH;
					g.drawImage(img, imageX, imageY, Graphics.TOP | Graphics.LEFT);
				}
			}
			else
			{
				skipAmt = missingWidth;
			}
			
			cumAdvance += skipAmt + spacing;
		}
		
		if (length > 0) cumAdvance -= spacing;
		
		if (g != null)
		{
			g.setClip(clipX, clipY, clipW, clipH);
			if (isStruck)
			{
				g.fillRect(x, y + getLineHeight() / 2, cumAdvance, 1);
			}
		}
		return cumAdvance;
	}
	
	public void draw(Graphics g, char[] chars, int length, int x, int y, int anchor)
	{
		drawChars(g, chars, 0, length, x, y, anchor);
	}

	
	public int measureText(char[] chars, int length)
	{
		return drawChars(null, chars, 0, length, 0, 0, 0);
	}
	
	public int indexOfLabel(char[] s)
	{
		int[] INFO = getInfo();
		Object CAPTION = data[4];
		Object LABEL = data[5];
		
		if (CAPTION == s) return INFO[3];
		if (LABEL == s) return INFO[4];
		
		return -3;
	}
	
	public void tick()
	{
		if (!GameScreen.tutorialEnabled || !host.tutorialActive) --timer;
		if (timer > 0x00)
		{
			if (pending)
			{
				pending = false;
				
				switch (state) {
					case 2 : state = 3; break;
					case 4 : state = 5; break;
					case 5 : state = 7; break;
					default:
						break;
				}
				
				if ((state == 5) && (actionB == 0x00)) state = 7;
			}
			else if (state == 3)
			{
				--counter;
				if (counter <= 0x00) state = 4;
			}
		}
		else
		{
			++host.customersLost;
			timer = 0x00;
			clearState();
			host.deductScore(slot - 10);
			host.seatWaitingCustomer(slot - 10);
		}
		if (state == 7)
		{
			++host.customersServed;
			active = false;
		}
	}
	
	public void handleAction()
	{
		if (active && (state != 3))
		{
			pending = true;
			switch (state)
			{
				case 0x02 :
					host.onCustomerStep(1, slot - 10);
					break;
				case 0x04 :
					if (actionB != 0x00)
					{
						host.resetCounters();
						break;
					}
				case 0x05 :
					host.onCustomerStep(2, slot - 10);
					
					cursor = host.getGoalState();
					break;
				default:
			}
		}
		else if (state == 7)
		{
			if (actionA != 0x00) host.onOrderItemDone(actionA, slot - 10);
			if (actionB != 0x00) host.onOrderItemDone(actionB, slot - 10);
			host.onCustomerStep(3, slot - 10);
			
			state = 0x00;
			
			host.seatWaitingCustomer(slot - 10);
		}
	}

	private void post(Object[] event)
	{
		synchronized (events)
		{
			events.addElement(event);
		}
	}
	
	public void onScoreSent(int requestId, int status, String reply)
	{
		post(new Object[] { new Integer(0), new Integer(requestId), new Integer(status), reply });
	}
	
	public void onPendingScoreSent(int requestId, int status, String reply)
	{
		post(new Object[] { new Integer(1), new Integer(requestId), new Integer(status), reply });
	}
	
	public void onScoreFailed(int requestId)
	{
		post(new Object[] { new Integer(2), new Integer(requestId) });
	}
	
	public void onRankingLoaded(int requestId, GraphicalFont page, String rankingId, int pageNumber)
	{
		post(new Object[] { new Integer(3), new Integer(requestId), page, rankingId, new Integer(pageNumber) });
	}
	
	public void onRankingFailed(int requestId)
	{
		post(new Object[] { new Integer(4), new Integer(requestId) });
	}
	
	public void onNicknameResult(int requestId, String nickname)
	{
		post(new Object[] { new Integer(5), new Integer(requestId), nickname });
	}
	
	public void onNicknameError(int requestId, int status)
	{
		post(new Object[] { new Integer(6), new Integer(requestId), new Integer(status) });
	}
	
	public void onRatingSent(int requestId, int rating)
	{
		post(new Object[] { new Integer(7), new Integer(requestId), new Integer(rating) });
	}
	
	public void onRatingFailed(int requestId)
	{
		post(new Object[] { new Integer(8), new Integer(requestId) });
	}
	
	public void onRecommendList(int requestId, String[] games)
	{
		post(new Object[] { new Integer(9), new Integer(requestId), games });
	}
	
	public void onRecommendEmpty(int requestId)
	{
		post(new Object[] { new Integer(10), new Integer(requestId) });
	}
	
	public void onLoginResult(int requestId, String name, String reply)
	{
		post(new Object[] { new Integer(11), new Integer(requestId), name, reply });
	}
	
	public void onLoginFailed(int requestId, String reply, int status)
	{
		post(new Object[] { new Integer(12), new Integer(requestId), reply, new Integer(status) });
	}
	
	public void onNicknameLoaded(String nickname)
	{
		post(new Object[] { new Integer(13), nickname });
	}
	
	/**
	 * Read The Ranking Page: Entry Count, Each Name And Score, Then The Player's Own Position (0 When Not Ranked)
	 * @return	The Entry Count, Or -1 When The Stream Fails
	 */
	public int load(DataInputStream in)
	{
		try
		{
			int count = in.readInt();
			String[] names = new String[count];
			int[] scores = new int[count];
			for (int i = 0; i < count; ++i)
			{
				names[i] = in.readUTF();
				scores[i] = in.readInt();
			}
			ownPosition = in.readInt();
			entryNames = names;
			entryScores = scores;
			entryCount = count;
			return count;
		}
		catch (Exception ex)
		{
			return -1;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException ex)
			{
			}
		}
	}
	
	public static void loadLanguage(MIDlet midlet, String code)
	{
		language = code;
	}
	
	public static void loadDefaultLanguage(MIDlet midlet)
	{
		language = null;
	}
	
	/**
	 * The Phone's Community Id, Made Once And Kept In Record Store "c"
	 */
	private static synchronized String getDeviceId()
	{
		if (deviceId == null)
		{
			try
			{
				RecordStore store = RecordStore.openRecordStore("c", true);
				try
				{
					if (store.getNumRecords() > 0)
					{
						deviceId = new String(store.getRecord(1), "UTF-8");
					}
					else
					{
						deviceId = Long.toString(System.currentTimeMillis(), 36) + Integer.toString(new Random().nextInt() & 0xffff, 36);
						byte[] bytes = deviceId.getBytes("UTF-8");
						store.addRecord(bytes, 0, bytes.length);
					}
				}
				finally
				{
					store.closeRecordStore();
				}
			}
			catch (Exception ex)
			{
				deviceId = Long.toString(System.currentTimeMillis(), 36);
			}
		}
		return deviceId;
	}
	
	/**
	 * Open A POST Connection To The Community Server Named By The JAD
	 */
	static HttpConnection openConnection() throws IOException
	{
		String url = GameMidlet.instance.getAppProperty(COMMUNITY_URL);
		if (url == null) throw new IOException(COMMUNITY_URL);
		HttpConnection connection = (HttpConnection) Connector.open(url);
		connection.setRequestMethod(HttpConnection.POST);
		return connection;
	}
	
	/**
	 * Open The Request Body And Write Its Header: Protocol Version, Phone Id, Language
	 */
	static DataOutputStream openOutput(HttpConnection connection, int version) throws IOException
	{
		DataOutputStream out = connection.openDataOutputStream();
		out.writeInt(version);
		out.writeUTF(getDeviceId());
		out.writeUTF(language == null ? "" : language);
		return out;
	}
	
	/**
	 * Send The Request And Open The Answer, Which Starts With The Status
	 */
	static DataInputStream openInput(HttpConnection connection) throws IOException
	{
		if (connection.getResponseCode() != HttpConnection.HTTP_OK) throw new IOException();
		return connection.openDataInputStream();
	}
	
	/**
	 * One Exchange: Command, Two Texts And A Number Out; Status And A Text Back
	 * @return	The Server's Status, Or -1 When The Exchange Fails
	 */
	private static int exchange(String command, String a, String b, int n, StringBuffer out)
	{
		HttpConnection connection = null;
		DataOutputStream os = null;
		DataInputStream is = null;
		try
		{
			connection = openConnection();
			os = openOutput(connection, PROTOCOL_VERSION);
			os.writeUTF(command);
			os.writeUTF(a == null ? "" : a);
			os.writeUTF(b == null ? "" : b);
			os.writeInt(n);
			is = openInput(connection);
			int status = is.readInt();
			String text = is.readUTF();
			if (out != null) out.append(text);
			return status;
		}
		catch (Exception ex)
		{
			return -1;
		}
		finally
		{
			try
			{
				if (os != null) os.close();
				if (is != null) is.close();
				if (connection != null) connection.close();
			}
			catch (IOException ex)
			{
			}
		}
	}
	
	static int readValue(String key, StringBuffer out)
	{
		return exchange("value", key, null, 0, out);
	}
	
	static int sendScore(int score, String text, String extra, StringBuffer out)
	{
		return exchange("score", text, extra, score, out);
	}
	
	static int login(String name, String password, StringBuffer out)
	{
		return exchange("login", name, password, 0, out);
	}
	
	static int sendRating(int rating, String text)
	{
		return exchange("rate", text, null, rating, null);
	}
	
	/**
	 * Ask For A Ranking Page; The Answer Is The Status, Then The Page That load() Reads
	 * @return	The Open Page, Or Null When The Server Refuses Or Fails
	 */
	static DataInputStream openRanking(int page, int size, String id)
	{
		try
		{
			HttpConnection connection = openConnection();
			DataOutputStream os = openOutput(connection, PROTOCOL_VERSION);
			os.writeUTF("ranking");
			os.writeUTF(id);
			os.writeInt(page);
			os.writeInt(size);
			DataInputStream is = openInput(connection);
			os.close();
			if (is.readInt() > 0) return is;
			is.close();
		}
		catch (Exception ex)
		{
		}
		return null;
	}
}
