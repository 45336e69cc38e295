/*
 * Replacement for the app's own server (test scope: only the start and the tests run it). A small HTTPS
 * server on 127.0.0.1 answering the endpoints the app calls, computed from its own data (start-up data in
 * the files beside it, under resources/backend). It sets the settings that point the app at it
 * (system properties sv.api.main, sv.api.sub, sv.api.cdn, sv.adservice, sv.cdn.public, sv.s3.public) and makes
 * the JVM trust its self-signed certificate, made with keytool on first start.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Backend {

    /** What a route returns: a JsonElement, String or byte[] is sent with 200; a Reply carries its own status. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An answer with a status other than 200, thrown or returned by a route. */
    public static final class Reply extends RuntimeException {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }

        /** The error envelope the app reads for 403/406/503/505: {"error": {is_code, title, content, btn, toast}}. */
        public static Reply error(int status, String content) {
            JsonObject error = new JsonObject();
            error.addProperty("is_code", false);
            error.addProperty("title", "");
            error.addProperty("content", content);
            error.addProperty("btn", "OK");
            error.addProperty("message", content);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return new Reply(status, body);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]*)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private static Backend instance;
    /** The TLS context that trusts the backend's certificate. */
    public static SSLContext tls;

    public final String base;
    public final Data data = new Data();
    /** Requests seen, "METHOD path", for the start's log. */
    public final List<String> log = new ArrayList<>();
    /** The device the SMS stand-in's messages reach (the start and the tests hand them to the app as the phone does). */
    public java.util.function.Consumer<String> phone = text -> { };
    private final List<Route> routes = new ArrayList<>();
    private final List<Runnable> resets = new ArrayList<>();
    private int inFlight;

    private Backend(String base) {
        this.base = base;
    }

    /** Starts the server once per Robolectric sandbox (on a free port) and points the app at it; later calls point the app
     *  at it again and return it. */
    public static synchronized Backend start() throws Exception {
        if (instance != null) {
            instance.point();
            return instance;
        }
        tls = tls();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        Backend backend = new Backend("https://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", backend::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        backend.point();
        CommonApi.register(backend);
        MemberApi.register(backend);
        HomeApi.register(backend);
        AdService.register(backend);
        LockApi.register(backend);
        PointApi.register(backend);
        ExchangeApi.register(backend);
        instance = backend;
        backend.reset();
        return backend;
    }

    /** Points the app at this server. The settings are the JVM's, and each Robolectric sandbox (another SDK or graphics
     *  mode) has its own server, so they are set again whenever a test asks for one. */
    private void point() {
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("sv.api.main", base + "/api/v1");
        System.setProperty("sv.api.sub", base + "/sub/v1");
        System.setProperty("sv.api.cdn", base + "/cdn/v1");
        System.setProperty("sv.adservice", base + "/adservice");
        System.setProperty("sv.cdn.public", base + "/public");
        System.setProperty("sv.s3.public", base + "/s3");
    }

    /** Back to the start-up data: no members, nothing requested. */
    public synchronized void reset() throws Exception {
        data.load(this);
        for (Runnable reset : resets) {
            reset.run();
        }
        log.clear();
    }

    /** An area's own data goes back to its start-up state on each reset. */
    public void onReset(Runnable reset) {
        resets.add(reset);
    }

    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** The SMS stand-in: sends a verification code to a number (logged under the tag SmsStandIn), and the message reaches the device. */
    void sms(String number, String code) {
        android.util.Log.i("SmsStandIn", "SMS code " + code + " to " + number);
        phone.accept("[SuperVank] Your verification code is " + code + ".");
    }

    /** Whether a request is being answered. */
    public synchronized boolean busy() {
        return inFlight > 0;
    }

    private void serve(HttpExchange exchange) {
        synchronized (this) {
            inFlight++;
        }
        try {
            answer(exchange);
        } finally {
            synchronized (this) {
                inFlight--;
            }
        }
    }

    private void answer(HttpExchange exchange) {
        Object body;
        int status = 200;
        try {
            Req req = new Req(this, exchange);
            synchronized (this) {
                log.add(req.method + " " + req.path);
            }
            body = dispatch(req);
            if (body instanceof Reply) {
                throw (Reply) body;
            }
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Reply.error(500, String.valueOf(e)).body;
        }
        try {
            byte[] bytes = body instanceof byte[] ? (byte[]) body
                    : (body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
                    : body instanceof String ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(Req req) throws Exception {
        data.check(req);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (route.method.equals(req.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    req.vars.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                synchronized (data) {
                    return route.handler.handle(req);
                }
            }
        }
        throw Reply.error(404, "no such endpoint: " + req.method + " " + req.path);
    }

    /** One request as the routes see it. */
    public static final class Req {
        public final Backend backend;
        public final String method;
        public final String path;
        public final Map<String, String> vars = new HashMap<>();
        public final String body;
        private final HttpExchange exchange;

        Req(Backend backend, HttpExchange exchange) throws Exception {
            this.backend = backend;
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            body = bytes.toString("UTF-8");
        }

        public String var(String name) {
            return vars.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A parameter of the query string, or null. */
        public String query(String name) throws Exception {
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
            return null;
        }

        /** The JSON body, or an empty object when there is none. */
        public JsonObject json() {
            JsonElement element = body.trim().isEmpty() ? null : new JsonParser().parse(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** The member the Authorization token names; 401 for a missing, unknown or expired token. */
        public Member member() {
            return backend.data.member(header("Authorization"));
        }
    }

    /** A self-signed certificate for 127.0.0.1, made once with keytool and kept in the temp folder. */
    private static SSLContext tls() throws Exception {
        char[] pass = "backend".toCharArray();
        File store = new File(System.getProperty("java.io.tmpdir"), "sv-backend-127.0.0.1.p12");
        if (!store.exists()) {
            File tmp = File.createTempFile("sv-backend", ".p12");
            tmp.delete();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", "backend",
                    "-keypass", "backend").inheritIO().start();
            if (p.waitFor() != 0 || !tmp.renameTo(store) && !store.exists()) {
                throw new IllegalStateException("keytool could not make the certificate");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }
}
