/*
 * Stand-in for the app's HTTP backend, which can't be had here. It answers the app's actions
 * on 127.0.0.1 with the {"resultCode","message"} envelope, serves
 * uploaded and seeded images and the four web pages, and keeps its state in memory, loaded from
 * seed.json on each start. The other parties of the platform (the customer who publishes orders,
 * chooses a provider and confirms, the reviewer of applications, the payer) are outside this app
 * and not simulated: their steps appear only as seeded history.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private final HttpServer server;
    private final State state = State.load();
    private final Actions actions = new Actions(state);

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh seeded state; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + b.url());
    }

    // ----- read-only views of the state, for tests (copies)

    /** The SMS code last sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return state.lastSmsCodes.get(phone);
    }

    /** The last location uploaded by the provider (lat, lng, Addr, macAddr, time), or null. */
    public synchronized JSONObject location(String phone) {
        State.Provider p = state.provider(phone);
        return p == null || p.loc == null ? null : (JSONObject) JSON.toJSON(p.loc);
    }

    /** The feedback received (name, feedtype, info, conn, time), oldest first. */
    public synchronized List<JSONObject> feedback() {
        List<JSONObject> list = new ArrayList<>();
        for (State.Feedback f : state.feedback) {
            list.add((JSONObject) JSON.toJSON(f));
        }
        return list;
    }

    /** The provider's record (phone, pwd, workState, notPassReason, user, shop, banks, wallet, comments, loc), or null. */
    public synchronized JSONObject provider(String phone) {
        State.Provider p = state.provider(phone);
        return p == null ? null : (JSONObject) JSON.toJSON(p);
    }

    /** The order's record with its state history (his), or null. */
    public synchronized JSONObject order(int id) {
        State.Order o = state.order(id);
        return o == null ? null : (JSONObject) JSON.toJSON(o);
    }

    // ----- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            Map<String, Actions.Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
                if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
                    parseMultipart(body, boundary.group(1), params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            synchronized (this) {
                State.Page page = state.pages.get(path);
                if (page != null) {
                    send(ex, 200, "text/html; charset=utf-8", html(page));
                    return;
                }
                String message;
                int code = 0;
                try {
                    message = actions.handle(path, params, files);
                } catch (Actions.Refused r) {
                    message = r.getMessage();
                    code = 1;
                }
                if (message != null) {
                    JSONObject reply = new JSONObject(true);
                    reply.put("resultCode", code);
                    reply.put("message", message);
                    send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] file = file(path);
                if (file != null) {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    /** An uploaded file, or a seeded image (img/…) from the class path. */
    private byte[] file(String path) throws IOException {
        if (state.files.containsKey(path)) {
            return state.files.get(path);
        }
        if (path.startsWith("img/") && !path.contains("..")) {
            try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
                return in == null ? null : readAll(in);
            }
        }
        return null;
    }

    private static byte[] html(State.Page page) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(page.title).append("</title></head><body><h3>").append(page.title).append("</h3>");
        for (String line : page.lines) {
            b.append("<p>").append(line).append("</p>");
        }
        return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded (or a query string), UTF-8. */
    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    /** multipart/form-data: parts with a filename are files, the others UTF-8 text fields. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Actions.Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, Math.max(headersEnd + blank.length, next - 2));
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Actions.Upload(filename, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
