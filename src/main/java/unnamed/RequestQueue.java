package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class RequestQueue implements Runnable {
    // Request kinds; compared by identity in run()
    private static final Integer TAG_DETAILS = new Integer(-1);
    private static final Integer TAG_NICKNAME = new Integer(-2);
    private static final Integer TAG_CHECK = new Integer(-4);
    private static final Integer TAG_RECOMMEND = new Integer(-5);
    private static final Integer TAG_QUERY = new Integer(-6);
    private static final Integer TAG_PAGE = new Integer(-7);
    private static final Integer TAG_SEARCH = new Integer(-8);
    private volatile boolean stopped = false;
    // Parallel queues: kind, callback, "|"-separated arguments and request id of each pending request
    private Vector pendingTags;
    private Vector pendingCallbacks;
    private Vector pendingArgs;
    private Vector pendingIds;
    private static boolean nicknameLoaded = false;
    private static int lastRequestId = 0;

    private void ensureNickname(Notifier callback) {
        if (!nicknameLoaded) {
            StringBuffer nicknameOut = new StringBuffer();
            int status = GraphicalFont.readValue("nickname", nicknameOut);
            if (!this.stopped && status > 0) {
                callback.onMessage(nicknameOut.toString());
                nicknameLoaded = true;
            }
        }

    }

    public final void run() {
        while (true) {
            if (!this.stopped) {
                Integer tag;
                Notifier callback;
                String args;
                int requestId;
                synchronized (this) {
                    while (this.pendingTags.size() == 0) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                        }

                        if (this.stopped) {
                            return;
                        }
                    }

                    tag = (Integer) this.pendingTags.elementAt(0);
                    callback = (Notifier) this.pendingCallbacks.elementAt(0);
                    args = (String) this.pendingArgs.elementAt(0);
                    requestId = (Integer) this.pendingIds.elementAt(0);
                    this.pendingTags.removeElementAt(0);
                    this.pendingCallbacks.removeElementAt(0);
                    this.pendingArgs.removeElementAt(0);
                    this.pendingIds.removeElementAt(0);
                }

                if (tag != TAG_DETAILS) {
                    if (tag == TAG_NICKNAME) {
                        StringBuffer nicknameOut = new StringBuffer();
                        int status = GraphicalFont.readValue("nickname", nicknameOut);
                        if (!this.stopped) {
                            if (status > 0) {
                                callback.onNamed(requestId, nicknameOut.toString());
                                nicknameLoaded = true;
                            } else {
                                callback.onResized(requestId, status);
                            }
                        }
                        continue;
                    }

                    HttpConnection connection;
                    if (tag == TAG_PAGE) {
                        this.ensureNickname(callback);
                        StringBuffer pageOut = new StringBuffer();
                        int pipePos1 = args.indexOf("|");
                        int pipePos2 = args.indexOf("|", pipePos1 + 1);
                        int source = Integer.parseInt(args.substring(0, pipePos1));
                        String queue = null;
                        String option;
                        if (pipePos2 != -1) {
                            option = args.substring(pipePos1 + 1, pipePos2);
                            queue = args.substring(pipePos2 + 1);
                        } else {
                            option = args.substring(pipePos1 + 1);
                        }

                        int pageCount = GraphicalFont.fetchEntries(source, option, queue, pageOut);
                        if (!this.stopped) {
                            if (pageCount >= 0) {
                                callback.onRangeText(requestId, pageCount, pageOut.toString());
                            } else {
                                callback.onSelected(requestId);
                            }
                        }
                        continue;
                    }

                    StringBuffer searchOut;
                    if (tag == TAG_SEARCH) {
                        this.ensureNickname(callback);
                        searchOut = new StringBuffer();
                        int pipePos1 = args.indexOf("|");
                        int pipePos2 = args.indexOf("|", pipePos1 + 1);
                        int source = Integer.parseInt(args.substring(0, pipePos1));
                        String queue = null;
                        String option;
                        if (pipePos2 != -1) {
                            option = args.substring(pipePos1 + 1, pipePos2);
                            queue = args.substring(pipePos2 + 1);
                        } else {
                            option = args.substring(pipePos1 + 1);
                        }

                        int value = GraphicalFont.fetchEntries(source, option, queue, searchOut);
                        if (!this.stopped && value >= 0) {
                            callback.onRangeTextReset(requestId, value, searchOut.toString());
                        }
                        continue;
                    }

                    String suffix;
                    if (tag == TAG_QUERY) {
                        suffix = null;
                        int lastPipe = args.lastIndexOf(124);
                        String query;
                        if (lastPipe >= 0) {
                            query = args.substring(0, lastPipe);
                            suffix = args.substring(lastPipe + 1);
                        } else {
                            query = args;
                        }

                        searchOut = new StringBuffer();
                        int status = GraphicalFont.query(query, suffix, searchOut);
                        if (!this.stopped) {
                            String result = searchOut.toString();
                            if (status > 0) {
                                callback.notifyTextChanged(requestId, query, result);
                            } else {
                                callback.notifyIntChanged(requestId, result, status);
                            }
                        }
                        continue;
                    }

                    if (tag == TAG_CHECK) {
                        suffix = null;
                        this.ensureNickname(callback);
                        int pipePos = args.indexOf("|");
                        int id;
                        if (pipePos != -1) {
                            id = Integer.parseInt(args.substring(0, pipePos));
                            suffix = args.substring(pipePos + 1);
                        } else {
                            id = Integer.parseInt(args);
                        }

                        int checkResult = GraphicalFont.checkItem(id, suffix);
                        if (!this.stopped) {
                            if (checkResult > 0) {
                                callback.onRangeChanged(requestId, id);
                            } else {
                                callback.onCleared(requestId);
                            }
                        }
                        continue;
                    }

                    if (tag == TAG_RECOMMEND) {
                        connection = null;
                        DataOutputStream outputStream = null;
                        DataInputStream inputStream = null;
                        String[] games = null;
                        this.ensureNickname(callback);

                        try {
                            connection = GraphicalFont.openConnection();
                            outputStream = GraphicalFont.openOutput(connection, 1);
                            outputStream.writeUTF("M7RecommendGame");
                            inputStream = GraphicalFont.openInput(connection);
                            int status = inputStream.readInt();

                            if (status > 0) {
                                int listSize = inputStream.readInt();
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
                            games = null;
                        } finally {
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
                                callback.onListChanged(requestId, games);
                            } else {
                                callback.onHidden(requestId);
                            }
                        }
                        continue;
                    }

                    continue;
                }

                this.ensureNickname(callback);
                int separator = args.indexOf("|");
                String identifier = args.substring(0, separator);
                int pageNumber = Integer.parseInt(args.substring(separator + 1));
                DataInputStream stream = GraphicalFont.openDetails(pageNumber, 10, identifier);
                if (stream != null) {
                    GraphicalFont pageData = new GraphicalFont(false);
                    if (pageData.load(stream) > -1) {
                        if (!this.stopped) {
                            callback.dispatchPayload(requestId, pageData, identifier, pageNumber);
                            continue;
                        } else {
                            continue;
                        }
                    }
                }

                if (!this.stopped) {
                    callback.onRemoved(requestId);
                }
                continue;
            }

            return;
        }
    }

    public final void stop() {
        this.stopped = true;
        synchronized (this) {
            this.notify();
        }
    }

    public RequestQueue() {
        this.pendingTags = new Vector();
        this.pendingCallbacks = new Vector();
        this.pendingArgs = new Vector();
        this.pendingIds = new Vector();
        (new Thread(this)).start();
    }

    public final synchronized void enqueueQuery(String setOption, String query, Notifier sourceListener) {
        this.pendingTags.addElement(TAG_QUERY);
        this.pendingCallbacks.addElement(sourceListener);
        if (query != null) {
            setOption = setOption + "|" + query;
        }

        this.pendingArgs.addElement(setOption);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    public final synchronized int enqueueSearch(int source, String option, Notifier listener) {
        this.pendingTags.addElement(TAG_SEARCH);
        this.pendingCallbacks.addElement(listener);
        String arg = source + "|" + option;
        this.pendingArgs.addElement(arg);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
        return lastRequestId;
    }

    public final synchronized int enqueuePage(int pageType, String region, Notifier pageListener) {
        this.pendingTags.addElement(TAG_PAGE);
        this.pendingCallbacks.addElement(pageListener);
        String arg = pageType + "|" + region;
        this.pendingArgs.addElement(arg);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
        return lastRequestId;
    }

    public final synchronized void enqueueDownload(String url, Notifier successListener) {
        this.pendingTags.addElement(TAG_DETAILS);
        this.pendingCallbacks.addElement(successListener);
        this.pendingArgs.addElement(url + "|" + 0);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    public final synchronized void enqueueCheck(int targetId, Notifier resultListener) {
        this.pendingTags.addElement(TAG_CHECK);
        this.pendingCallbacks.addElement(resultListener);
        String param = Integer.toString(targetId);
        this.pendingArgs.addElement(param);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    public final synchronized void enqueueNickname(Notifier nicknameListener) {
        this.pendingTags.addElement(TAG_NICKNAME);
        this.pendingCallbacks.addElement(nicknameListener);
        this.pendingArgs.addElement(null);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }

    public final synchronized void enqueueRecommend(Notifier recommendListener) {
        this.pendingTags.addElement(TAG_RECOMMEND);
        this.pendingCallbacks.addElement(recommendListener);
        this.pendingArgs.addElement(null);
        this.pendingIds.addElement(new Integer(++lastRequestId));
        this.notify();
    }
}
