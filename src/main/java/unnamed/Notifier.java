package unnamed;

public interface Notifier {
	/**
	 * Here the login name precedes the server's text, which onLoginFailed takes first; both are
	 * Strings, so swapped arguments still compile.
	 */
	public void onLoginResult(int requestId, String name, String reply);
	public void onLoginFailed(int requestId, String reply, int status);
	public void onScoreFailed(int requestId);
	public void onNicknameResult(int requestId, String nickname);
	public void onRecommendList(int requestId, String[] games);
	public void onNicknameLoaded(String nickname);
	public void onScoreSent(int requestId, int status, String reply);
	public void onPendingScoreSent(int requestId, int status, String reply);
	public void onRatingSent(int requestId, int rating);
	public void onRankingFailed(int requestId);
	public void onRatingFailed(int requestId);
	public void onRecommendEmpty(int requestId);
	public void onNicknameError(int requestId, int status);
	public void onRankingLoaded(int requestId, GraphicalFont page, String rankingId, int pageNumber);
}
