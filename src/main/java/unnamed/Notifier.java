package unnamed;

public interface Notifier {
	/**
	 * Here the login name precedes the server's text, which notifyIntChanged takes first; both are
	 * Strings, so swapped arguments still compile.
	 */
	public void notifyTextChanged(int requestId, String name, String reply);
	public void notifyIntChanged(int requestId, String reply, int status);
	public void onSelected(int requestId);
	public void onNamed(int requestId, String nickname);
	public void onListChanged(int requestId, String[] games);
	public void onMessage(String nickname);
	public void onRangeText(int requestId, int status, String reply);
	public void onRangeTextReset(int requestId, int status, String reply);
	public void onRangeChanged(int requestId, int rating);
	public void onRemoved(int requestId);
	public void onCleared(int requestId);
	public void onHidden(int requestId);
	public void onResized(int requestId, int status);
	public void dispatchPayload(int requestId, GraphicalFont page, String rankingId, int pageNumber);
}
