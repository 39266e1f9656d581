// Stands in for the app's server app.service.example (home/do.php?ac=..&op=..) and its image hosts: a loopback
// HTTP server reached through the JVM proxy setting; answers do.php by ac/op with the reply set for it, else with
// stubs/backend/replies/<ac>[-<op>].json, answers any other host or path with a small PNG, and records each request.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

    public static final String HOST = "app.service.example";
    static final File REPLIES = new File("stubs/backend/replies");

    public static class Request {
        public final String method;
        public final String url;
        public final String ac;
        public final String op;
        public final Map<String, String> params;

        Request(String method, String url, Map<String, String> params) {
            this.method = method;
            this.url = url;
            this.params = Collections.unmodifiableMap(params);
            this.ac = params.get("ac");
            this.op = params.get("op");
        }

        @Override
        public String toString() {
            return method + " " + url + " " + params;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private byte[] png;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static Backend start() {
        try {
            Backend b = new Backend();
            b.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(b.server.getAddress().getPort()));
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the reply for ac and op; op null answers every op of ac that has no reply of its own. */
    public Backend reply(String ac, String op, String json) {
        replies.put(op == null ? ac : ac + "-" + op, json);
        return this;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    public Request last(String ac) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (ac.equals(all.get(i).ac)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            byte[] body = readAll(ex.getRequestBody());
            if (!HOST.equals(host) || !uri.getPath().endsWith("do.php")) {
                send(ex, 200, "image/png", image());
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(uri.getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Request r = new Request(ex.getRequestMethod(), uri.toString(), params);
            requests.add(r);
            String json = find(r.ac, r.op);
            if (json == null) {
                send(ex, 404, "text/plain", ("no reply for ac=" + r.ac + " op=" + r.op).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String find(String ac, String op) throws IOException {
        String json = op == null ? null : replies.get(ac + "-" + op);
        if (json == null) {
            json = replies.get(ac);
        }
        File f = new File(REPLIES, ac + "-" + op + ".json");
        if (json == null && op != null && f.isFile()) {
            json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        f = new File(REPLIES, ac + ".json");
        if (json == null && f.isFile()) {
            json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        return json;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A file part is recorded under its field name with its file name as the value. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name != null) {
                into.put(name, file != null ? file
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private synchronized byte[] image() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    img.setRGB(x, y, 0x999999);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
