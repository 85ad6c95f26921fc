// Stand-in for the app's backend (every made-up API host, the chat hub and the weather service):
// HTTPS on 127.0.0.1:443 for all hosts, HTTP on 127.0.0.1:80 for the weather and its icons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;
    private static final Store STORE = new Store();

    public static synchronized void start() {
        start(443, 80);
    }

    public static synchronized void start(int httpsPort, int httpPort) {
        if (https != null) return;
        try {
            char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pw);
            // Under Robolectric a SunJSSE server breaks (Conscrypt is the first provider, put there only per test
            // after @BeforeClass starts this): use Conscrypt wherever its classes are present.
            Provider conscrypt = Security.getProvider("Conscrypt");
            try {
                if (conscrypt == null) conscrypt = (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                conscrypt = null;
            }
            SSLContext tls = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
            for (HttpServer s : new HttpServer[]{https, http}) {
                s.createContext("/", BackendServer::serve);
                s.setExecutor(pool);
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new RuntimeException("backend stand-in failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        https = null;
        http = null;
        pool = null;
        ChatHub.reset();
    }

    /** Empties the store and drops the chat connections (between tests). */
    public static synchronized void reset() {
        ChatHub.reset();
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /** The store behind every host, for tests that set up members or read what was stored. */
    public static Store store() {
        return STORE;
    }

    /** Runs alone: java backend.BackendServer [httpsPort httpPort]. */
    public static void main(String[] args) throws Exception {
        int sp = args.length > 0 ? Integer.parseInt(args[0]) : 443, hp = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(sp, hp);
        System.out.println("backend stand-in on 127.0.0.1:" + sp + " (https) and :" + hp + " (http); invite code "
                + STORE.newInviteCode());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- request / reply plumbing

    static class Part {
        String name, filename, type;
        byte[] data;
    }

    static class Req {
        String method, path, host;
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, Part> parts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject body = new JsonObject();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] raw = new byte[0];

        boolean has(String k) {
            return q.containsKey(k) || parts.containsKey(k) || get(k) != null;
        }

        JsonElement get(String k) {
            for (Map.Entry<String, JsonElement> e : body.entrySet())
                if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
            return null;
        }

        String s(String k) {
            if (q.containsKey(k)) return q.get(k);
            JsonElement e = get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            Part p = parts.get(k);
            return p != null && p.filename == null ? new String(p.data, StandardCharsets.UTF_8) : "";
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    static class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(JsonElement e) {
            return new Res(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res text(int status, String s) {
            return new Res(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            Req r = read(ex);
            Res res;
            String p = r.path.toLowerCase(Locale.ROOT);
            if (p.startsWith("/signalr/")) res = ChatHub.handle(r, p.substring(9));
            else if (p.startsWith("/data/2.5/") || p.startsWith("/img/w/")) res = Weather.handle(r, p);
            else res = Api.handle(r, p);
            if (res == null) return; // answered already (long poll)
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            if (res.body.length > 0) try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        } catch (java.io.IOException gone) {
            // the client went away (or the server stopped) while a reply was pending
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = fail(1001, "Server error: " + t).toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        String raw = ex.getRequestURI().getRawPath();
        r.path = decode(raw);
        parseForm(ex.getRequestURI().getRawQuery(), r.q, true);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        r.raw = buf.toByteArray();
        String ct = String.valueOf(r.headers.get("Content-Type"));
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Multipart.parse(r.raw, ct, r.parts);
        } else if (r.raw.length > 0) {
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) r.body = e.getAsJsonObject();
            } catch (Exception notJson) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form, false);
                form.forEach((k, v) -> r.body.addProperty(k, v));
            }
        }
        return r;
    }

    /** Query values come unencoded from the app (emails, keywords): decode leniently, keeping '+' there. */
    static void parseForm(String s, Map<String, String> into, boolean keepPlus) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(decode(keepPlus ? k : k.replace('+', ' ')), decode(keepPlus ? v : v.replace('+', ' ')));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject ok(JsonElement model) {
        return obj("msg", obj("code", 100, "content", "Success"), "model", model == null ? new JsonArray() : model);
    }

    static JsonObject ok(JsonElement model, String content) {
        JsonObject o = ok(model);
        o.getAsJsonObject("msg").addProperty("content", content);
        return o;
    }

    static JsonObject fail(int code, String content) {
        return obj("msg", obj("code", code, "content", content), "model", new JsonArray());
    }

    /** yyyy-MM-dd HH:mm:ss zzz in GMT, the format the app parses for dates. */
    static String date(long ms) {
        if (ms <= 0) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    /** multipart/form-data: parts by name (files keep their filename and bytes). */
    static class Multipart {
        static void parse(byte[] body, String contentType, Map<String, Part> into) {
            int bi = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
            if (bi < 0) return;
            String b = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                Part part = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String l = line.toLowerCase(Locale.ROOT);
                    if (l.startsWith("content-type:")) part.type = line.substring(13).trim();
                    if (l.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.filename = attr(line, "filename");
                    }
                }
                int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                if (part.name != null) into.put(part.name, part);
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] pat, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
