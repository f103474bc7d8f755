/*
 * Runs network requests one at a time on a background thread that the constructor starts, and
 * reports each outcome to the Notifier queued with it. Each enqueue method is synchronized on the
 * queue: it appends one entry to each of four parallel Vectors and calls notify. run() waits under
 * that same lock, removes the head entry from all four, and then does the blocking work outside
 * the lock. Arguments travel as one "|"-separated string that run() splits again for each kind of
 * request. stop() sets a volatile flag, and any result that arrives after it is dropped. The
 * nickname flag and the id counter are static, so all instances share them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class RequestQueue implements Runnable {
    // Request kinds; compared by identity in run()
    private static final Integer TAG_RANKING = new Integer(-1);
    /**
     * Every tag is its own object made with new Integer, so the == checks in run() match only
     * these constants and never an equal value boxed somewhere else.
     */
    private static final Integer TAG_NICKNAME = new Integer(-2);
    private static final Integer TAG_RATING = new Integer(-4);
    private static final Integer TAG_RECOMMEND = new Integer(-5);
    private static final Integer TAG_LOGIN = new Integer(-6);
    private static final Integer TAG_SCORE = new Integer(-7);
    private static final Integer TAG_PENDING_SCORE = new Integer(-8);
    /**
     * Written by stop() on the caller's thread and read by the worker. Nothing sets it back to
     * false, so a stopped queue stays stopped.
     */
    private volatile boolean stopped = false;
    // Parallel queues: kind, callback, "|"-separated arguments and request id of each pending request
    private Vector pendingTags;
    private Vector pendingCallbacks;
    private Vector pendingArgs;
    /**
     * All four vectors must be added to and removed from together under the instance lock, so
     * index 0 of each always describes the same oldest request.
     */
    private Vector pendingIds;
    /**
     * Static, so once any queue reads the nickname, ensureNickname does nothing in every queue.
     */
    private static boolean nicknameLoaded = false;
    /**
     * Incremented before use, so the first request gets id 1.
     */
    private static int lastRequestId = 0;

    /**
     * Blocks the worker while it reads the nickname. If the read fails, or the queue was stopped
     * during it, the flag stays false and the next request that calls this tries again.
     */
    private void ensureNickname(Notifier callback) {
        if (!nicknameLoaded) {
            StringBuffer nicknameOut = new StringBuffer();
            int status = GraphicalFont.readValue("nickname", nicknameOut);
            if (!this.stopped && status > 0) {
                callback.onNicknameLoaded(nicknameOut.toString());
                nicknameLoaded = true;
            }
        }

    }

    public final void run() {
        while (true) {
            // Once stopped, control falls through to the return at the end and the thread ends,
            // leaving any queued requests unrun.
            if (!this.stopped) {
                Integer tag;
                Notifier callback;
                String args;
                int requestId;
                synchronized (this) {
                    // The loop checks the size again after every wake, because stop()'s notify or
                    // an interrupt can end the wait while the queue is still empty.
                    while (this.pendingTags.size() == 0) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                        }

                        if (this.stopped) {
                            return;
                        }
                    }

                    // The head is taken from all four vectors while the lock is held, so an
                    // enqueue cannot slip in between. The network call below runs after the lock
                    // is released, so callers are not blocked while it runs.
                    tag = (Integer) this.pendingTags.elementAt(0);
                    callback = (Notifier) this.pendingCallbacks.elementAt(0);
                    args = (String) this.pendingArgs.elementAt(0);
                    requestId = (Integer) this.pendingIds.elementAt(0);
                    this.pendingTags.removeElementAt(0);
                    this.pendingCallbacks.removeElementAt(0);
                    this.pendingArgs.removeElementAt(0);
                    this.pendingIds.removeElementAt(0);
                }

                // Every kind except ranking is handled inside this block and ends in continue.
                // Ranking requests fall through to the code after the block.
                if (tag != TAG_RANKING) {
                    // Reads the nickname directly rather than through ensureNickname, so it always
                    // reads again. A status of zero or below goes to onNicknameError.
                    if (tag == TAG_NICKNAME) {
                        StringBuffer nicknameOut = new StringBuffer();
                        int status = GraphicalFont.readValue("nickname", nicknameOut);
                        if (!this.stopped) {
                            if (status > 0) {
                                callback.onNicknameResult(requestId, nicknameOut.toString());
                                nicknameLoaded = true;
                            } else {
                                callback.onNicknameError(requestId, status);
                            }
                        }
                        continue;
                    }

                    HttpConnection connection;
                    // Arguments have the form "score|text" or "score|text|extra". For example,
                    // "1500|abc" gives pipePos1=4 and pipePos2=-1, so score is 1500, text is "abc"
                    // and extra is null. "1500|a|b" gives text "a" and extra "b".
                    if (tag == TAG_SCORE) {
                        this.ensureNickname(callback);
                        StringBuffer scoreReply = new StringBuffer();
                        int pipePos1 = args.indexOf("|");
                        int pipePos2 = args.indexOf("|", pipePos1 + 1);
                        int score = Integer.parseInt(args.substring(0, pipePos1));
                        String extra = null;
                        String text;
                        if (pipePos2 != -1) {
                            text = args.substring(pipePos1 + 1, pipePos2);
                            extra = args.substring(pipePos2 + 1);
                        } else {
                            text = args.substring(pipePos1 + 1);
                        }

                        int status = GraphicalFont.sendScore(score, text, extra, scoreReply);
                        if (!this.stopped) {
                            // Zero counts as success here, whereas the login, rating and nickname
                            // requests need a positive status.
                            if (status >= 0) {
                                callback.onScoreSent(requestId, status, scoreReply.toString());
                            } else {
                                callback.onScoreFailed(requestId);
                            }
                        }
                        continue;
                    }

                    StringBuffer replyOut;
                    // Parses and sends exactly like a score request, but a failure produces no
                    // callback; only a success is reported.
                    if (tag == TAG_PENDING_SCORE) {
                        this.ensureNickname(callback);
                        replyOut = new StringBuffer();
                        int pipePos1 = args.indexOf("|");
                        int pipePos2 = args.indexOf("|", pipePos1 + 1);
                        int score = Integer.parseInt(args.substring(0, pipePos1));
                        String extra = null;
                        String text;
                        if (pipePos2 != -1) {
                            text = args.substring(pipePos1 + 1, pipePos2);
                            extra = args.substring(pipePos2 + 1);
                        } else {
                            text = args.substring(pipePos1 + 1);
                        }

                        int status = GraphicalFont.sendScore(score, text, extra, replyOut);
                        if (!this.stopped && status >= 0) {
                            callback.onPendingScoreSent(requestId, status, replyOut.toString());
                        }
                        continue;
                    }

                    String suffix;
                    // Character 124 is '|'. Splitting at the last one lets a name itself contain
                    // '|'. For example, "a|b|pw" gives name "a|b" and suffix "pw", while a string
                    // with no pipe leaves suffix null.
                    if (tag == TAG_LOGIN) {
                        suffix = null;
                        int lastPipe = args.lastIndexOf(124);
                        String name;
                        if (lastPipe >= 0) {
                            name = args.substring(0, lastPipe);
                            suffix = args.substring(lastPipe + 1);
                        } else {
                            name = args;
                        }

                        replyOut = new StringBuffer();
                        // The reply text reaches the callback whether the login succeeds (status
                        // above zero) or fails.
                        int status = GraphicalFont.login(name, suffix, replyOut);
                        if (!this.stopped) {
                            String result = replyOut.toString();
                            if (status > 0) {
                                callback.onLoginResult(requestId, name, result);
                            } else {
                                callback.onLoginFailed(requestId, result, status);
                            }
                        }
                        continue;
                    }

                    // enqueueRating stores only the number, so requests from it take the branch
                    // with no pipe and keep suffix null.
                    if (tag == TAG_RATING) {
                        suffix = null;
                        this.ensureNickname(callback);
                        int pipePos = args.indexOf("|");
                        int rating;
                        if (pipePos != -1) {
                            rating = Integer.parseInt(args.substring(0, pipePos));
                            suffix = args.substring(pipePos + 1);
                        } else {
                            rating = Integer.parseInt(args);
                        }

                        int status = GraphicalFont.sendRating(rating, suffix);
                        if (!this.stopped) {
                            if (status > 0) {
                                callback.onRatingSent(requestId, rating);
                            } else {
                                callback.onRatingFailed(requestId);
                            }
                        }
                        continue;
                    }

                    // Opens its own HTTP exchange: it writes the command name, reads an int
                    // status, and if that status is positive reads a count followed by that many
                    // UTF strings.
                    if (tag == TAG_RECOMMEND) {
                        connection = null;
                        DataOutputStream outputStream = null;
                        DataInputStream inputStream = null;
                        String[] games = null;
                        this.ensureNickname(callback);

                        try {
                            connection = GraphicalFont.openConnection();
                            outputStream = GraphicalFont.openOutput(connection, GraphicalFont.PROTOCOL_VERSION);
                            outputStream.writeUTF("M7RecommendGame");
                            inputStream = GraphicalFont.openInput(connection);
                            int status = inputStream.readInt();

                            // A status of zero or below leaves games null and leads to
                            // onRecommendEmpty. A positive status with a count of 0 instead yields
                            // an empty array, which goes to onRecommendList.
                            if (status > 0) {
                                int listSize = inputStream.readInt();
                                // A negative count is turned into an IOException, so the catch
                                // below reports it the same way as any other failure.
                                if (listSize < 0) {
                                    throw new IOException();
                                }

                                Vector list = new Vector();

                                for (int i = 0; i < listSize; ++i) {
                                    list.addElement(inputStream.readUTF());
                                }

                                games = new String[list.size()];
                                list.copyInto(games);
                            }
                        } catch (Exception e) {
                            // Any exception, including one thrown partway through the list,
                            // discards the entries read so far.
                            games = null;
                        } finally {
                            // Each close has its own try, so a close that throws does not stop the
                            // remaining streams or the connection from closing.
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                }
                            }

                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                }
                            }

                            if (connection != null) {
                                try {
                                    connection.close();
                                } catch (IOException e) {
                                }
                            }

                        }

                        if (!this.stopped) {
                            if (games != null) {
                                callback.onRecommendList(requestId, games);
                            } else {
                                callback.onRecommendEmpty(requestId);
                            }
                        }
                        continue;
                    }

                    // A tag matching no branch is dropped without any callback.
                    continue;
                }

                // Arguments have the form "identifier|page". For example, enqueueRanking("top")
                // stores "top|0", which gives separator 3, identifier "top" and pageNumber 0.
                this.ensureNickname(callback);
                int separator = args.indexOf("|");
                String identifier = args.substring(0, separator);
                int pageNumber = Integer.parseInt(args.substring(separator + 1));
                // A null stream skips parsing and goes straight to onRankingFailed.
                DataInputStream stream = GraphicalFont.openRanking(pageNumber, 10, identifier);
                if (stream != null) {
                    GraphicalFont page = new GraphicalFont(false);
                    // A load result of -1 or lower counts as failure. The identifier and page
                    // number go back with the page so the callback can tell which ranking page
                    // arrived.
                    if (page.load(stream) > -1) {
                        if (!this.stopped) {
                            callback.onRankingLoaded(requestId, page, identifier, pageNumber);
                            continue;
                        } else {
                            // If the queue stopped after a successful load, neither callback is
                            // sent.
                            continue;
                        }
                    }
                }

                // Reached when there is no stream or when the load returned a negative result.
                if (!this.stopped) {
                    callback.onRankingFailed(requestId);
                }
                continue;
            }

            return;
        }
    }

    /**
     * The flag is set before the notify, so the waiting worker sees it at its check after wait().
     * A request already running still finishes its network call, but its callback is suppressed.
     */
    public final void stop() {
        this.stopped = true;
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * The vectors are created before the thread starts, so run() never sees them null. Each
     * instance gets its own worker thread.
     */
    public RequestQueue() {
        this.pendingTags = new Vector();
        this.pendingCallbacks = new Vector();
        this.pendingArgs = new Vector();
        this.pendingIds = new Vector();
        (new Thread(this)).start();
    }

    /**
     * The password is joined with "|" only when it is non-null. An id is assigned but not
     * returned.
     */
    public final synchronized void enqueueLogin(String name, String password, Notifier listener) {
        this.pendingTags.addElement(TAG_LOGIN);
        this.pendingCallbacks.addElement(listener);
        if (password != null) {
            name = name + "|" + password;
        }

        this.pendingArgs.addElement(name);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    /**
     * Returns the id just assigned, which the caller can match against onPendingScoreSent.
     */
    public final synchronized int enqueuePendingScore(int score, String text, Notifier listener) {
        this.pendingTags.addElement(TAG_PENDING_SCORE);
        this.pendingCallbacks.addElement(listener);
        this.pendingArgs.addElement(score + "|" + text);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
        return lastRequestId;
    }

    /**
     * Returns the id just assigned, which the caller can match against onScoreSent or
     * onScoreFailed.
     */
    public final synchronized int enqueueScore(int score, String text, Notifier listener) {
        this.pendingTags.addElement(TAG_SCORE);
        this.pendingCallbacks.addElement(listener);
        this.pendingArgs.addElement(score + "|" + text);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
        return lastRequestId;
    }

    /**
     * Always requests page 0 of the given ranking.
     */
    public final synchronized void enqueueRanking(String rankingId, Notifier listener) {
        this.pendingTags.addElement(TAG_RANKING);
        this.pendingCallbacks.addElement(listener);
        this.pendingArgs.addElement(rankingId + "|" + 0);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    public final synchronized void enqueueRating(int rating, Notifier listener) {
        this.pendingTags.addElement(TAG_RATING);
        this.pendingCallbacks.addElement(listener);
        this.pendingArgs.addElement(Integer.toString(rating));
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    /**
     * The arguments are null because the nickname branch in run() never reads them.
     */
    public final synchronized void enqueueNickname(Notifier nicknameListener) {
        this.pendingTags.addElement(TAG_NICKNAME);
        this.pendingCallbacks.addElement(nicknameListener);
        this.pendingArgs.addElement(null);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    /**
     * The arguments are null because the recommend branch in run() never reads them.
     */
    public final synchronized void enqueueRecommend(Notifier recommendListener) {
        this.pendingTags.addElement(TAG_RECOMMEND);
        this.pendingCallbacks.addElement(recommendListener);
        this.pendingArgs.addElement(null);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }
}
