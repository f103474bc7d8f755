/*
 * Declares the result callbacks a caller implements to learn how numbered requests turned out,
 * mostly as success and failure pairs that carry the request id.
 */
package unnamed;

public interface GameCallback {
    void onPageFailed(int requestId);

    void onSearchResult(int requestId, int value, String result);

    void onNicknameResult(int requestId, String nickname);

    void onNicknameError(int requestId, int status);

    void onDetailsLoaded(int requestId, GraphicalFont details, String identifier, int pageNumber);

    void onDetailsFailed(int requestId);

    void onCheckPassed(int requestId, int id);

    void onCheckFailed(int requestId);

    void onRecommendList(int requestId, String[] games);

    void onRecommendEmpty(int requestId);

    void onQueryResult(int requestId, String query, String result);

    void onQueryFailed(int requestId, String result, int status);

    /**
     * Takes no request id, unlike every other method here.
     */
    void onNicknameLoaded(String nickname);

    /**
     * Receives a page count together with the page text.
     */
    void onPageLoaded(int requestId, int pageCount, String page);
}
