package community;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's community server (a game's server is not rebuilt). It listens on
 * 127.0.0.1 and speaks what the game's client writes: each POST body starts with the protocol
 * version, the phone's id and its language, then a command. It keeps accounts (name, password,
 * the phones logged in to them), scores and ratings in memory, ranks the scores, and answers the
 * recommended-games list from the names it was given.
 */
public final class CommunityServer implements HttpHandler {
    /** Status the client reads as "this phone has no account". */
    public static final int NO_ACCOUNT = -40;
    /** Status of a refused login. */
    public static final int REFUSED = -41;

    public final Map<String, String> passwords = new HashMap<String, String>();
    public final Map<String, String> nicknames = new HashMap<String, String>();
    public final List<Object[]> scores = new ArrayList<Object[]>();
    public final List<Integer> ratings = new ArrayList<Integer>();
    public final List<String> games = new ArrayList<String>();
    private HttpServer server;

    /** Starts serving on 127.0.0.1 at this port (0 picks a free one); returns the URL for the JAD. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/community";
    }

    /** Not synchronized: stop() waits for the request being answered, which may wait for this lock. */
    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            in.readInt();
            String phone = in.readUTF();
            in.readUTF();
            String command = in.readUTF();
            synchronized (this) {
                answer(command, phone, in, new DataOutputStream(answer));
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.size());
        OutputStream body = exchange.getResponseBody();
        answer.writeTo(body);
        body.close();
    }

    private void answer(String command, String phone, DataInputStream in, DataOutputStream out) throws IOException {
        String nickname = nicknames.get(phone);
        if (command.equals("M7RecommendGame")) {
            out.writeInt(1);
            out.writeInt(games.size());
            for (String game : games) {
                out.writeUTF(game);
            }
            return;
        }
        if (command.equals("ranking")) {
            in.readUTF();
            int page = in.readInt();
            int size = in.readInt();
            List<Object[]> ranked = ranked();
            int first = Math.min(page * size, ranked.size());
            int last = Math.min(first + size, ranked.size());
            out.writeInt(1);
            out.writeInt(last - first);
            int own = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (i >= first && i < last) {
                    out.writeUTF((String) ranked.get(i)[0]);
                    out.writeInt((Integer) ranked.get(i)[1]);
                }
                if (own == 0 && ranked.get(i)[0].equals(nickname)) {
                    own = i + 1;
                }
            }
            out.writeInt(own);
            return;
        }
        String a = in.readUTF();
        String b = in.readUTF();
        int n = in.readInt();
        if (command.equals("value")) {
            reply(out, nickname == null ? NO_ACCOUNT : 1, nickname == null ? "" : nickname);
        } else if (command.equals("login")) {
            String known = passwords.get(a);
            if (known == null) {
                passwords.put(a, b);
                nicknames.put(phone, a);
                reply(out, 1, "Welcome, " + a + "!");
            } else if (known.equals(b)) {
                nicknames.put(phone, a);
                reply(out, 1, "Welcome back, " + a + "!");
            } else {
                reply(out, REFUSED, "Wrong password for " + a + ".");
            }
        } else if (command.equals("score")) {
            if (nickname == null) {
                reply(out, -1, "");
                return;
            }
            Object[] entry = new Object[] {nickname, n};
            scores.add(entry);
            int rank = ranked().indexOf(entry) + 1;
            reply(out, rank, "Score " + n + " ranked #" + rank + ".");
        } else if (command.equals("rate")) {
            ratings.add(n);
            reply(out, 1, "");
        } else {
            reply(out, -1, "");
        }
    }

    private static void reply(DataOutputStream out, int status, String text) throws IOException {
        out.writeInt(status);
        out.writeUTF(text);
    }

    /** Scores, best first; equal scores keep the order they came in. */
    private List<Object[]> ranked() {
        List<Object[]> ranked = new ArrayList<Object[]>(scores);
        Collections.sort(ranked, new Comparator<Object[]>() {
            public int compare(Object[] x, Object[] y) {
                return (Integer) y[1] - (Integer) x[1];
            }
        });
        return ranked;
    }

    /** Runs the stand-in on the port given (default 8765); further arguments are the recommended games. */
    public static void main(String[] args) throws IOException {
        CommunityServer community = new CommunityServer();
        for (int i = 1; i < args.length; i++) {
            community.games.add(args[i]);
        }
        System.out.println(community.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }
}
