package unnamed;

public interface Notifier {
	/**
	 * Here the text value precedes the name, unlike notifyIntChanged; both are Strings, so swapped
	 * arguments still compile.
	 */
	public void notifyTextChanged(int activeID, String text, String name);
	public void notifyIntChanged(int activeID, String name, int value);
	public void onSelected(int activeID);
	public void onNamed(int activeID, String name);
	public void onListChanged(int activeID, String[] subordinateIDs);
	public void onMessage(String message);
	public void onRangeText(int index, int cursor, String block);
	public void onRangeTextReset(int start, int end, String block);
	public void onRangeChanged(int start, int end);
	public void onRemoved(int activeID);
	public void onCleared(int activeID);
	public void onHidden(int activeID);
	public void onResized(int width, int height);
	public void dispatchPayload(int subsiteID, GraphicalFont payload, String id, int activeID);
}
