/*
 * Runs a loopback HTTP server whose /index.php answers come from an in-memory JSON database loaded
 * from seed.json, plus an HTTPS server for CONFIG_HOST using a certificate made once by keytool.
 * Each api request is parsed into params, and its user-param header is decrypted to find the
 * session key. The c/a pair is dispatched through call(), and the reply envelope is encrypted
 * back. The per-request fields params, key and me are set by api() and read by call() and every
 * helper, so requests are handled one at a time through the synchronized api(). Inside call(),
 * errors are thrown as Fail, whose s becomes the envelope status. Callers run redirectConfigHost()
 * before any host lookup, then start(), and may read lastHeader() or lastCode(), or arm
 * failNextUpdateCheck().
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend server (test code, JDK + Gson only): answers /index.php?c=..&a=.. for every call of
 * the app's http managers in the {s, err_str, d} envelope, AES-encrypted the way the app's AEScrypt reads it, computed
 * from seed.json plus what calls changed (kept in memory); serves the config file and up.txt of the config host over
 * HTTPS, media uploads and an apk.
 */
public class StandInServer {
    /**
     * Name the self-signed certificate is issued for, in both CN and SAN, and the name
     * redirectConfigHost() expects to resolve to loopback.
     */
    public static final String CONFIG_HOST = "cfg.config-host.example";
    /**
     * Password for both PKCS12 stores: keytool uses it for the keystore and the key, and load()
     * and tls() use it again.
     */
    private static final String STORE_PASS = "standin";
    /**
     * Page size for page() and before(): with 2, pageid 1 returns items 2 and 3 of a list.
     */
    private static final int PAGE = 2;
    private static final Gson GSON = new Gson();
    /**
     * File served for the android_01.00.00 config paths; the standin.config property overrides it,
     * and a relative path resolves against the working directory.
     */
    private static final Path CONFIG = Paths.get(System.getProperty("standin.config", "src/main/assets/config.txt"));
    /**
     * Pairs call() answers without a session; any other pair fails with status -2 while no session
     * matches the request's key.
     */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("sms/send", "user/login",
            "other/plantStatic", "other/serviceCity", "other/expressQuery", "buyField/plant2", "buyField/field2",
            "home/index", "buyGoods/category", "buyGoods/list", "buyGoods/detail", "ticket/banner", "ticket/index",
            "buyIntegralGoods/list", "buyIntegralGoods/detail", "qq/getNewDzQQ", "qq/getDetail", "qq/choice",
            "qq/getUpList", "qq/getManQQ"));
    /**
     * Directory holding server.p12 and trust.p12, created once by tls() and shared by the server
     * and redirectConfigHost().
     */
    private static Path tlsDir;

    /**
     * Origin that replaces {base} in seed.json and the fixed 18080 origin in the config file, so
     * urls handed to the app point at this port.
     */
    private final String base;
    /**
     * The whole database: named arrays reached through list(), plus single objects such as
     * app_update, share and ticket_banner; calls change it in place and nothing writes it back to
     * seed.json.
     */
    private final JsonObject db;
    /**
     * Latest six-digit code per phone; a new sms/send replaces the previous one. lastCode() reads
     * it outside the synchronized api().
     */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /**
     * Token per phone handed out with the code; login compares against it only when the request
     * carries a token.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Session key to user; the value is the same JsonObject that sits in db's users array, so
     * changes made through me show in users.
     */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /**
     * Uploaded bytes keyed by their /media/... path, as built in media().
     */
    private final Map<String, byte[]> media = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Written by api() on a server thread and read by lastHeader() from another; null until the
     * first /index.php request.
     */
    private volatile Headers lastHeaders;
    /**
     * One-shot flag: set by failNextUpdateCheck() and cleared by the first up.txt request that
     * sees it.
     */
    private volatile boolean updateCheckFails;
    /**
     * Every new record in any table takes ++lastId, so new ids run 1001, 1002, ... across all
     * tables in creation order.
     */
    private int lastId = 1000;
    // the request being answered
    private Map<String, String> params;
    /**
     * Session key of the current request, taken from the decrypted user-param; login() replaces it
     * with a fresh key.
     */
    private String key;
    /**
     * User of the current session, or null; call() rejects every pair outside PUBLIC while it is
     * null.
     */
    private JsonObject me;

    public static void main(String[] args) throws Exception {
        // Port from the standin.port system property, 18080 when it is unset.
        start(Integer.getInteger("standin.port", 18080));
    }

    public static StandInServer start(int port) throws Exception {
        // Returns once both servers are listening, since the constructor binds and starts them.
        return new StandInServer(port);
    }

    private StandInServer(int port) throws Exception {
        base = "http://127.0.0.1:" + port;
        // seed.json must sit at the classpath root; when it is missing, in is null and the
        // constructor fails.
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            // {base} is replaced before parsing, so every url in the seed points at this server's
            // port.
            db = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{base}", base)).getAsJsonObject();
        }
        // Binds only the loopback interface; backlog 0 leaves the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/index.php", this::api);
        http.createContext("/media/", this::media);
        // Any /apk/ path answers 200 with a short text body naming the path, so downloads complete
        // without a real package.
        http.createContext("/apk/", ex -> send(ex, 200, "application/vnd.android.package-archive",
                ("stand-in apk " + ex.getRequestURI().getPath()).getBytes(UTF_8)));
        // Over plain HTTP, /user/ and /user_dev/ give the same answers as the HTTPS config host.
        http.createContext("/user/", this::config);
        http.createContext("/user_dev/", this::config);
        http.start();
        HttpsServer s;
        // Binding the standin.httpsPort port, 443 by default, can fail without the rights for a
        // low port; the server then falls back to 18443 and prints why.
        try {
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.httpsPort", 443)), 0);
        } catch (IOException e) {
            System.err.println("stand-in server: " + e + "; HTTPS on 127.0.0.1:18443 instead");
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 18443), 0);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // tls() creates the key pair on first use; the key manager then serves the certificate
        // made for CONFIG_HOST.
        kmf.init(load(tls().resolve("server.p12")), STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the JSSE defaults.
        ctx.init(kmf.getKeyManagers(), null, null);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        // On HTTPS every path goes to config(), which answers only up.txt and the config file and
        // gives 404 for the rest.
        s.createContext("/", this::config);
        s.start();
        // getAddress() reports the port actually bound, so the message shows 18443 after the
        // fallback.
        System.out.println("stand-in server on " + base + " and https://127.0.0.1:" + s.getAddress().getPort());
    }

    /** A header of the last /index.php request. */
    public String lastHeader(String name) {
        // getFirst returns null when the last request had no such header.
        return lastHeaders.getFirst(name);
    }

    /** Makes the config host answer the next up.txt request with an error page, as a failing web server does. */
    public void failNextUpdateCheck() {
        updateCheckFails = true;
    }

    /** The last verification code sent to this phone by c=sms&a=send, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /**
     * Makes this JVM reach the config host at 127.0.0.1 and trust this server's certificate for it. Call it before
     * anything in the JVM looks up a host name (or start the JVM with -Djdk.net.hosts.file=stubs/server/resources/hosts)
     * and before the app's OkHttpClient is built.
     */
    public static void redirectConfigHost() throws Exception {
        // A jdk.net.hosts.file value already set, for example on the command line, is kept.
        // Otherwise the hosts resource is used, and Paths.get(URI) only works when that resource
        // is a plain file rather than an entry in a jar.
        if (System.getProperty("jdk.net.hosts.file") == null) {
            System.setProperty("jdk.net.hosts.file", Paths.get(StandInServer.class.getResource("/hosts").toURI()).toString());
        }
        Path trust = tls().resolve("trust.p12");
        // The trust-store properties serve clients that read them, and setDefault below serves
        // those that ask SSLContext.getDefault(); both point at trust.p12.
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(trust));
        SSLContext ctx = SSLContext.getInstance("TLS");
        // This context holds only the CONFIG_HOST certificate, so HTTPS to any other host through
        // the default context fails certificate verification.
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        InetAddress address;
        try {
            // The lookup checks that the hosts file took effect. If the name does not resolve, or
            // resolves to a non-loopback address, the resolver was set up before the property, and
            // the exception names the property to pass at startup.
            address = InetAddress.getByName(CONFIG_HOST);
        } catch (UnknownHostException e) {
            address = null;
        }
        if (address == null || !address.isLoopbackAddress()) {
            throw new IllegalStateException("host names were looked up before redirectConfigHost(); start the JVM with "
                    + "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"));
        }
    }

    // self-signed certificate for the config host (server.p12) and a trust store holding it (trust.p12)
    private static synchronized Path tls() throws Exception {
        // Made once per JVM and cached; the method is synchronized so concurrent first callers
        // don't run keytool twice.
        if (tlsDir == null) {
            Path dir = Files.createTempDirectory("standin-tls");
            Path server = dir.resolve("server.p12");
            // Runs the keytool of the running JDK. The SAN entry matters because clients such as
            // OkHttp match the host name against subjectAltName.
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "cfg", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + CONFIG_HOST, "-ext", "SAN=dns:" + CONFIG_HOST, "-storetype", "PKCS12",
                    "-keystore", server.toString(), "-storepass", STORE_PASS, "-keypass", STORE_PASS).inheritIO().start();
            // A non-zero exit leaves tlsDir null, so the next call tries again in a new temp
            // directory.
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            // load(null, null) makes an empty store, which must happen before entries can be
            // added.
            trust.load(null, null);
            // Only the certificate goes into trust.p12, without the private key.
            trust.setCertificateEntry("cfg", load(server).getCertificate("cfg"));
            try (OutputStream out = Files.newOutputStream(dir.resolve("trust.p12"))) {
                trust.store(out, STORE_PASS.toCharArray());
            }
            tlsDir = dir;
        }
        return tlsDir;
    }

    private static KeyStore load(Path file) throws Exception {
        // Opens a PKCS12 file with STORE_PASS; used for server.p12 and for trust.p12.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, STORE_PASS.toCharArray());
        }
        return store;
    }

    // ---------------------------------------------------------------- plain endpoints

    private void config(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // The failure case is checked first, so exactly the next up.txt request after
        // failNextUpdateCheck() gets the 502 and later ones get the normal body.
        if (path.equals("/user/up.txt") && updateCheckFails) {
            updateCheckFails = false;
            send(ex, 502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(UTF_8));
        } else if (path.equals("/user/up.txt")) {
            // Body is the seed's app_update value serialized as JSON.
            send(ex, 200, "text/plain; charset=utf-8", db.get("app_update").toString().getBytes(UTF_8));
        } else if (path.matches("/user(_dev)?/android_01\\.00\\.00\\.txt") && Files.exists(CONFIG)) {
            // The file is read on every request, so edits take effect without a restart.
            String config = new String(Files.readAllBytes(CONFIG), UTF_8);
            send(ex, 200, "text/plain; charset=utf-8", config.replace("http://127.0.0.1:18080", base).getBytes(UTF_8));
        } else {
            // Empty body, so send() declares no content.
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/media/upload")) {
            // Upload parameters come in the query string; the request body is stored byte for
            // byte.
            Map<String, String> q = form(ex.getRequestURI().getRawQuery(), new HashMap<>());
            // For example, dir=a&name=b gives /media/a/b.jpg. A missing parameter becomes the text
            // null in the path, and a repeated name replaces the earlier upload.
            String name = "/media/" + q.get("dir") + "/" + q.get("name") + ".jpg";
            media.put(name, ex.getRequestBody().readAllBytes());
            // Replies {"url": base + name}; a later GET of that path is served by the branch
            // below.
            send(ex, 200, "application/json", obj("url", base + name).toString().getBytes(UTF_8));
        } else if (media.containsKey(path)) {
            send(ex, 200, "image/jpeg", media.get(path));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For sendResponseHeaders, -1 means no body and 0 would mean chunked, so an empty body has
        // to be sent as -1.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(String s, Map<String, String> into) {
        // A null query, as when the url has no ?, is treated as empty.
        for (String part : (s == null ? "" : s).split("&")) {
            int i = part.indexOf('=');
            // Pairs without '=' or with an empty name are skipped; a later duplicate overwrites an
            // earlier one.
            if (i > 0) {
                into.put(dec(part.substring(0, i)), dec(part.substring(i + 1)));
            }
        }
        return into;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    // ---------------------------------------------------------------- protocol

    private synchronized void api(HttpExchange ex) throws IOException {
        // Saved before any check, so lastHeader() also sees rejected requests.
        lastHeaders = ex.getRequestHeaders();
        // The query is parsed first and the form body into the same map, so a body value overrides
        // a query value of the same name.
        params = form(new String(ex.getRequestBody().readAllBytes(), UTF_8),
                form(ex.getRequestURI().getRawQuery(), new HashMap<>()));
        String[] plain;
        try {
            // user-param = "1,<version>,<AES of crc32mac,serverTimeSec,sesskey>"
            plain = aes(Cipher.DECRYPT_MODE, ex.getRequestHeaders().getFirst("user-param").split(",", 3)[2],
                    "YOUR_USER_PARAM_AES_PASSWORD", "0102030405060708").split(",", 3);
            // The split limit of 3 keeps commas inside the session key. Fewer than three fields
            // counts as invalid, like a decrypt or Base64 error.
            if (plain.length < 3) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            // A missing header, a bad cipher text or too few fields all get 400 with an
            // unencrypted envelope, because the reply key needs plain[0].
            send(ex, 400, "application/json", envelope(-1, "user-param missing or invalid", new JsonObject())
                    .toString().getBytes(UTF_8));
            return;
        }
        // A key with no session leaves me null, and only public pairs accept that.
        key = plain[2];
        me = sessions.get(key);
        JsonObject reply;
        try {
            // A missing c or a becomes the text null, e.g. "null/null". Without a session that is
            // rejected with -2; with one it reaches the default case.
            reply = envelope(1, "", call(params.get("c") + "/" + params.get("a")));
        } catch (RuntimeException e) {
            // Fail carries its own status. Any other runtime exception, such as a parse error,
            // becomes -1 with its message, and String.valueOf turns a null message into the text
            // null.
            reply = envelope(e instanceof Fail ? ((Fail) e).s : -1, String.valueOf(e.getMessage()), new JsonObject());
        }
        try {
            // Errors are also sent with HTTP 200, because the status lives in the envelope's s.
            // The reply key is the MD5 hex of a fixed salt plus plain[0], so it follows the first
            // user-param field.
            send(ex, 200, "text/plain; charset=utf-8", aes(Cipher.ENCRYPT_MODE, reply.toString(),
                    md5("YOUR_SERVER_DATA_AES_SALT" + plain[0]), "3040500107082060").getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            // Wrapped because an HttpHandler may only throw IOException.
            throw new IOException(e);
        }
    }

    private static JsonObject envelope(int s, String err, JsonObject d) {
        return obj("s", s, "err_str", err, "d", d);
    }

    private static String aes(int mode, String text, String password, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the raw 16-byte MD5 of the password, which gives AES-128. The IV string must
        // be exactly 16 bytes in UTF-8, or init throws.
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(password.getBytes(UTF_8)), "AES"),
                new IvParameterSpec(iv.getBytes(UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
        }
        // The Base64 text is trimmed first, so whitespace or a newline at either end of the header
        // value does no harm.
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), UTF_8);
    }

    private static String md5(String s) throws GeneralSecurityException {
        // BigInteger(1, ...) reads the digest as positive, and %032x pads to 32 lowercase hex
        // digits, keeping the leading zeros that toString(16) would drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    /**
     * Thrown anywhere under call() with the envelope status s; api() turns it into the reply.
     */
    private static class Fail extends RuntimeException {
        final int s;

        Fail(int s, String message) {
            super(message);
            this.s = s;
        }
    }

    // ---------------------------------------------------------------- calls

    private JsonObject call(String ca) {
        // The guard runs before the switch, so every non-public case below can use me and uid()
        // without a null check.
        if (me == null && !PUBLIC.contains(ca)) {
            throw new Fail(-2, "登录已失效，请重新登录");
        }
        switch (ca) {
            case "sms/send": {
                String phone = str("phone");
                // Accepts only 11 digits starting with 1; anything else fails before a code is
                // stored.
                if (!phone.matches("1\\d{10}")) {
                    throw new Fail(-1, "手机号码格式不正确");
                }
                // %06d keeps leading zeros, so 42 becomes 000042; each send replaces the phone's
                // previous code and token.
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                // 64 random bits in hex: at most 16 digits, fewer when the high digits are zero.
                tokens.put(phone, new BigInteger(64, random).toString(16));
                return obj("token", tokens.get(phone));
            }
            case "user/login":
                return login();
            case "user/logout":
                // Removes only this request's session; the user object stays in users, and other
                // keys of the same user keep working.
                sessions.remove(key);
                return new JsonObject();
            case "user/refresh":
                // Empty or absent values leave the stored device_id and info unchanged.
                if (!str("device_id").isEmpty()) {
                    me.addProperty("device_id", str("device_id"));
                }
                if (!str("info").isEmpty()) {
                    me.addProperty("info", str("info"));
                }
                return userinfo();
            case "user/updateUserInfo":
                // fields is URL-decoded twice, once by form() and again by dec(); every top-level
                // key is then copied onto the stored user, overwriting keys of the same name.
                for (Map.Entry<String, JsonElement> e : json(dec(str("fields")), "fields").entrySet()) {
                    me.add(e.getKey(), e.getValue());
                }
                return new JsonObject();
            case "user/receiverAddress":
                return data(mine("addresses"));
            case "user/addRecAddress": {
                // The new address gets the next id and this user's uid. saveAddress() validates
                // the address before anything is added, though the id is already used.
                JsonObject a = saveAddress(obj("id", ++lastId, "uid", uid()));
                list("addresses").add(a);
                return obj("address_id", num(a, "id"));
            }
            case "user/editRecAddress":
                // Looking the id up in mine() makes an address of another user fail as not found.
                saveAddress(one(mine("addresses"), "id", num("id"), "地址"));
                return new JsonObject();
            case "user/deleteRecAddress":
                // The object found is one of db's own elements, so removing it from the full list
                // deletes it.
                list("addresses").remove(one(mine("addresses"), "id", num("id"), "地址"));
                return new JsonObject();
            case "user/plantLog":
                return data(mine("plant_logs"));
            case "user/plantLogDetail":
                // The plant log is matched on its id using the buyer_id parameter.
                return one(mine("plant_logs"), "id", num("buyer_id"), "种植记录");
            case "daily/index": // buyer_id 0: the tasks of all my lands
                // This call's page starts at 1, so page 1 maps to index 0; 0 or absent also gives
                // the first page.
                if (num("buyer_id") <= 0) {
                    return data(page(mine("daily_tasks"), Math.max(num("page") - 1, 0)));
                }
                // The land must be the user's; its tasks are then taken from the whole daily_tasks
                // list by buyer_id.
                one(mine("my_lands"), "buyer_id", num("buyer_id"), "土地");
                return data(page(where(list("daily_tasks"), "buyer_id", num("buyer_id")), Math.max(num("page") - 1, 0)));
            case "daily/taskFlow": {
                // id is compared as text, so "1001" matches 1001 but "01001" does not.
                JsonObject task = one(mine("daily_tasks"), "id", str("id"), "种植日志");
                // The task's worker_id picks the worker; a task without one looks for id 0.
                return obj("dailyInfo", task, "workerInfo", one(list("workers"), "id", num(task, "worker_id"), "农场主"));
            }
            case "order/list":
                // Filtered by order_type equal to type, then paged with pageid counted from 0,
                // unlike daily/index.
                return data(page(where(mine("orders"), "order_type", num("type")), num("pageid")));
            case "order/detail":
                return one(mine("orders"), "id", num("order_id"), "订单");
            case "order/setStatus":
                // Accepts any status from -4 to 3 inclusive.
                return setStatus(one(mine("orders"), "id", num("order_id"), "订单"), -4, 3);
            case "order/pay":
                return pay(one(mine("orders"), "id", num("order_id"), "订单"));
            case "feedBack/add": {
                if (str("content").isEmpty()) {
                    throw new Fail(-1, "请填写反馈内容");
                }
                // pics, when sent, must be a JSON object such as {"pics":[...]}; an object without
                // a pics key stores JSON null.
                JsonArray pics = params.containsKey("pics") ? json(str("pics"), "pics").getAsJsonArray("pics") : new JsonArray();
                list("feedback").add(obj("id", ++lastId, "uid", uid(), "type", num("type"), "content", str("content"),
                        "phone", str("phone"), "pics", pics, "reply", "", "create_time", now()));
                return new JsonObject();
            }
            case "feedBack/list":
                return data(page(mine("feedback"), num("pageid")));
            case "feedBack/clear":
                // mine() returns db's own objects, so removing each from the full list deletes
                // only this user's feedback.
                mine("feedback").forEach(list("feedback")::remove);
                return new JsonObject();
            case "buyIntegralGoods/myIntegral":
                return data(page(mine("bonus_log"), num("pageid")));
            case "buyIntegralGoods/exchangeLog":
                // Type 2 marks spending, as bonus() records negative changes.
                return data(page(where(mine("bonus_log"), "type", 2), num("pageid")));
            case "buyIntegralGoods/top":
                return obj("banner", list("bonus_banner"), "integral", num(me, "integral"));
            case "buyIntegralGoods/list":
                return data(list("bonus_goods"));
            case "buyIntegralGoods/detail":
                return one(list("bonus_goods"), "id", num("goods_id"), "商品");
            case "buyIntegralGoods/buy": {
                JsonObject goods = one(list("bonus_goods"), "id", num("goods_id"), "商品");
                int cost = num(goods, "integral");
                // The balance is checked before anything changes, so a shortfall leaves orders and
                // points as they were.
                if (cost > num(me, "integral")) {
                    throw new Fail(-1, "积分不足");
                }
                // Only goods with need_address 1 require a valid address JSON.
                String address = num(goods, "need_address") == 1 ? address() : "";
                int id = ++lastId;
                list("orders").add(obj("id", id, "uid", uid(), "order_type", 5, "order_status", 0, "pay_money",
                        num(goods, "price"), "title", str(goods, "title"), "short_img", str(goods, "list_img"),
                        "goods_amount", 1, "integral", cost, "address", address, "create_time", now()));
                return obj("order_id", id, "price", num(goods, "price"),
                        "globals_integral", bonus(-cost, "兑换" + str(goods, "title"), num(goods, "id"), id));
            }
            case "myField/ownerFieldList":
                return data(mine("my_lands"));
            case "myField/userFieldDetail": {
                JsonArray lands = mine("my_lands");
                // With no lands every request fails; with buyer_id 0 or absent the first land is
                // used.
                if (lands.size() == 0) {
                    throw new Fail(-1, "还没有土地");
                }
                JsonObject land = (num("buyer_id") > 0 ? one(lands, "buyer_id", num("buyer_id"), "土地")
                        : lands.get(0).getAsJsonObject()).deepCopy();
                land.add("workerInfo", one(list("workers"), "id", num(land, "worker_id"), "农场主"));
                return land;
            }
            case "myField/commond": {
                JsonObject land = one(mine("my_lands"), "buyer_id", num("buyer_id"), "土地");
                String[] operations = {"种植", "锄草", "施肥", "除虫", "浇水", "收菜", "配送"}; // cmd 2..8
                // Checked before indexing, so cmd 2 picks the first operation and cmd 8 the
                // seventh.
                if (num("cmd") < 2 || num("cmd") > 8) {
                    throw new Fail(-1, "未知的操作");
                }
                // The task goes under the land's buyer_id and worker_id; daily_id is lastId, the
                // id just assigned.
                list("daily_tasks").add(obj("id", ++lastId, "uid", uid(), "buyer_id", num(land, "buyer_id"),
                        "title", operations[num("cmd") - 2], "create_time", now(), "worker_id", num(land, "worker_id")));
                return obj("daily_id", lastId);
            }
            case "camera/getFieldVRLive":
                // Lands are matched on map_id, and only the user's own.
                return obj("live_url", one(mine("my_lands"), "map_id", num("map_id"), "土地").get("live_url"));
            case "buyField/plant2": {
                // An unknown farm fails here, although the filtering below alone would just return
                // an empty list.
                one(list("farms"), "id", num("farm_id"), "农场");
                JsonArray lands = where(list("lands"), "farm_id", num("farm_id"));
                JsonArray plants = new JsonArray();
                // Keeps the plants that at least one land of this farm grows, matched by
                // plant_name text, in the order of the plants list.
                for (JsonElement e : list("plants")) {
                    if (where(lands, "plant_name", str(e.getAsJsonObject(), "plant_name")).size() > 0) {
                        plants.add(e);
                    }
                }
                return data(plants);
            }
            case "buyField/field2":
                one(list("farms"), "id", num("farm_id"), "农场");
                return data(where(where(list("lands"), "farm_id", num("farm_id")), "plant_name", str("plant_name")));
            case "buyField/readyOrder":
            case "buyField/buy":
                // readyOrder and buy share order(), and only the buy suffix creates the order.
                // Lands are found by sn and always count 1, order type 1.
                return order(one(list("lands"), "sn", str("sn"), "土地"), 1, 1, ca.endsWith("buy"));
            case "buyGoods/readyOrder":
            case "buyGoods/buy":
                // Goods use type 2 and the requested number; a missing number reads as 0 and fails
                // in order().
                return order(one(list("goods"), "id", num("goods_id"), "商品"), 2, num("number"), ca.endsWith("buy"));
            case "buyCard/readyOrder":
            case "buyCard/buy":
                // Service cards use type 3 and a quantity of 1.
                return order(one(list("cards"), "id", num("card_id"), "服务卡"), 3, 1, ca.endsWith("buy"));
            case "buyCard/myCard": {
                // user_card_id 0 lists all the user's cards; a positive id lists that one card, or
                // fails when the user has no card with that id.
                JsonArray owned = num("user_card_id") > 0
                        ? where(mine("my_cards"), "user_card_id", num("user_card_id")) : mine("my_cards");
                if (num("user_card_id") > 0 && owned.size() == 0) {
                    throw new Fail(-1, "服务卡不存在");
                }
                JsonArray cards = new JsonArray();
                JsonArray plans = new JsonArray();
                for (JsonElement e : owned) {
                    // Each owned entry is expanded from the cards catalogue into a copy, so
                    // user_card_id is not written into the catalogue; its delivery plans are
                    // collected into expressInfo.
                    JsonObject card = one(list("cards"), "id", num(e.getAsJsonObject(), "card_id"), "服务卡").deepCopy();
                    card.addProperty("user_card_id", num(e.getAsJsonObject(), "user_card_id"));
                    cards.add(card);
                    plans.addAll(where(list("card_plans"), "user_card_id", num(e.getAsJsonObject(), "user_card_id")));
                }
                return obj("cardData", cards, "expressInfo", plans);
            }
            case "buyCard/updateAddress":
                // The plan is found among this user's plans by user_card_id, then by order_id; its
                // address is replaced with the validated JSON text.
                one(where(mine("card_plans"), "user_card_id", num("user_card_id")), "order_id", num("order_id"), "配送计划")
                        .addProperty("address", address());
                return new JsonObject();
            case "home/index":
                // The farm must exist; its lands are returned as hot_sale and the whole cards list
                // as new_plus.
                one(list("farms"), "id", num("farm_id"), "农场");
                return obj("hot_sale", where(list("lands"), "farm_id", num("farm_id")), "new_plus", list("cards"));
            case "buyGoods/category":
                // category_id 0 lists the top-level categories (pid 0) without a lookup; any other
                // id must exist and lists its children.
                if (num("category_id") != 0) {
                    one(list("goods_categories"), "id", num("category_id"), "分类");
                }
                return data(where(list("goods_categories"), "pid", num("category_id")));
            case "buyGoods/list":
                one(list("goods_categories"), "id", num("category_id"), "分类");
                return data(where(list("goods"), "category_id", num("category_id")));
            case "buyGoods/detail":
                return one(list("goods"), "id", num("goods_id"), "商品");
            case "other/plantStatic": {
                JsonArray plants = new JsonArray();
                for (JsonElement e : list("plants")) {
                    // Keeps only plants with update_time strictly after last_time; absent
                    // last_time reads as 0.
                    if (num(e.getAsJsonObject(), "update_time") > num("last_time")) {
                        plants.add(e);
                    }
                }
                return data(plants);
            }
            case "other/serviceCity":
                return data(list("cities"));
            case "other/expressQuery":
                // The express record is found by company name, then by tracking number, both
                // compared as text.
                return one(where(list("express"), "name", str("name")), "number", str("id"), "物流单");
            case "other/sharePageCallBack":
                // Each callback adds share.bonus points and a log entry with goods and order ids
                // 0.
                return obj("globals_integral", bonus(num(db.getAsJsonObject("share"), "bonus"), "分享奖励", 0, 0));
            case "other/sharePage": {
                JsonObject share = db.getAsJsonObject("share");
                // Only key is URL-encoded. For example, type 1, key "a b" and uid 1001 give
                // url?type=1&key=a+b&uid=1001.
                return obj("url", str(share, "url") + "?type=" + num("type") + "&key=" + URLEncoder.encode(str("key"), UTF_8)
                        + "&uid=" + uid(), "num", num(share, "num"));
            }
            case "ticket/banner":
                // Returned as d directly, without the data wrapper.
                return db.getAsJsonObject("ticket_banner");
            case "ticket/index":
                return data(list("tickets"));
            case "ticket/orderReady": {
                JsonObject ticket = one(list("tickets"), "id", num("ticket_id"), "体验券");
                // is_free is 1 exactly when the price is 0.
                return obj("is_free", num(ticket, "price") == 0 ? 1 : 0, "not_order_day", ticket.get("not_order_day"));
            }
            case "ticket/buy": {
                JsonObject ticket = one(list("tickets"), "id", num("ticket_id"), "体验券");
                // A num of 0, below 0, or absent is rejected.
                if (num("num") < 1) {
                    throw new Fail(-1, "数量错误");
                }
                // play_day is compared as a string primitive, so a numeric entry in not_order_day
                // does not match it.
                if (str("play_day").isEmpty() || ticket.getAsJsonArray("not_order_day").contains(new JsonPrimitive(str("play_day")))) {
                    throw new Fail(-1, "该日期不可预约");
                }
                // extend must be a JSON object; a missing name or phone gives empty strings.
                JsonObject extend = json(str("extend"), "extend");
                // play_day is either epoch seconds or an ISO date taken as midnight in
                // Asia/Shanghai. Other text makes LocalDate.parse throw, which is answered as -1
                // with the parse message.
                long day = str("play_day").matches("\\d+") ? Long.parseLong(str("play_day"))
                        : LocalDate.parse(str("play_day")).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond();
                // Integer product; for example, price 50 and num 3 give pay_money 150.
                int pay = num(ticket, "price") * num("num");
                list("ticket_orders").add(obj("id", ++lastId, "uid", uid(), "ticket_id", num(ticket, "id"), "title",
                        str(ticket, "title"), "name", str(extend, "name"), "phone", str(extend, "phone"), "price",
                        num(ticket, "price"), "pay_money", pay, "ticket_num", num("num"), "amount", num("num"),
                        "order_status", 0, "play_day", day, "farm_id", num(ticket, "farm_id"), "create_time", now(),
                        "expire_time", now() + 1800, "pay_type", 0));
                return obj("order_id", lastId, "price", pay);
            }
            case "ticket/ticketOrderList":
                // status filters on order_status; absent reads as 0, the state pay() requires.
                return data(where(mine("ticket_orders"), "order_status", num("status")));
            case "ticket/ticketOrderInfo":
                return one(mine("ticket_orders"), "id", num("order_id"), "订单");
            case "ticket/setTicketOrderStatus":
                // Accepts any status from -3 to 1 inclusive.
                return setStatus(one(mine("ticket_orders"), "id", num("order_id"), "订单"), -3, 1);
            case "ticket/pay":
                return pay(one(mine("ticket_orders"), "id", num("order_id"), "订单"));
            case "coupons/list": {
                JsonArray coupons = new JsonArray();
                for (JsonElement e : mine("coupons")) {
                    JsonObject c = e.getAsJsonObject();
                    // A coupon passes the goods filter when no goods is requested, when the coupon
                    // has no for_goods, or when the two are equal.
                    boolean goods = str("goods").isEmpty() || str(c, "for_goods").isEmpty() || str(c, "for_goods").equals(str("goods"));
                    // money 0 keeps matching coupons of any status. Otherwise only status-1
                    // coupons whose threshold discount_scale is at most money are kept: money 100
                    // keeps a threshold of 80 but not 120.
                    if (goods && (num("money") == 0 || num(c, "status") == 1 && num(c, "discount_scale") <= num("money"))) {
                        coupons.add(c);
                    }
                }
                return data(coupons);
            }
            case "coupons/pullForAuto":
                // Grants every auto pool coupon the user lacks; the reply lists only the coupons
                // granted now.
                return data(grant(where(list("coupon_pool"), "auto", 1)));
            case "coupons/cdkey": {
                JsonArray pool = where(list("coupon_pool"), "cdkey", str("key"));
                // The empty-key check is needed because where() would match pool entries that have
                // no cdkey at all.
                if (str("key").isEmpty() || pool.size() == 0) {
                    throw new Fail(-1, "兑换码无效");
                }
                JsonArray granted = grant(pool);
                // Nothing granted means the user already holds every coupon behind this key.
                if (granted.size() == 0) {
                    throw new Fail(-1, "兑换码已使用");
                }
                return data(granted);
            }
            case "notice/index":
                return data(page(mine("notices"), num("pageid")));
            case "notice/clear":
                mine("notices").forEach(list("notices")::remove);
                return new JsonObject();
            case "qq/getNewDzQQ":
                // Newest first, at most two posts with fm_id below the cursor; fm_id 0 starts at
                // the newest.
                return dynamics(before(list("dynamics"), "fm_id", num("fm_id")));
            case "qq/choice":
                return dynamics(page(where(list("dynamics"), "is_choice", 1), num("pageid")));
            case "qq/selfDyna":
                return dynamics(before(mine("dynamics"), "fm_id", num("fm_id")));
            case "qq/getManQQ":
                if (num("type") == 2) {
                    // type 2 lists muid's farm dynamics by id cursor instead of posts.
                    return data(before(where(list("farm_dynamics"), "uid", num("muid")), "id", num("shoot_id")));
                }
                return dynamics(before(where(list("dynamics"), "uid", num("muid")), "fm_id", num("fm_id")));
            case "qq/getMapDay":
                one(mine("my_lands"), "buyer_id", num("buyer_id"), "土地");
                // The land must be the user's; its farm dynamics are listed newest first by id
                // cursor.
                return data(before(where(list("farm_dynamics"), "buyer_id", num("buyer_id")), "id", num("shoot_id")));
            case "qq/getDetail": {
                JsonObject dynamic = one(list("dynamics"), "fm_id", num("fm_id"), "动态");
                JsonArray comments = where(list("comments"), "fm_id", num("fm_id"));
                // comment_num counts every comment of the post, while comments holds only the
                // requested page of two, each wrapped with its parent.
                JsonObject detail = obj("comment_num", comments.size(), "up", dynamic.getAsJsonArray("ups").size(),
                        "ups", dynamic.get("ups"), "comments", wrap(page(comments, num("pageid"))));
                // isfromList 0 or absent adds the full rendered post; any other value leaves it
                // out.
                if (num("isfromList") == 0) {
                    detail.add("detail", render(dynamic));
                }
                return detail;
            }
            case "qq/getUpList":
                return data(page(one(list("dynamics"), "fm_id", num("fm_id"), "动态").getAsJsonArray("ups"), num("pageid")));
            case "qq/up": {
                JsonArray ups = one(list("dynamics"), "fm_id", num("fm_id"), "动态").getAsJsonArray("ups");
                // One like per user: a second up on the same post fails.
                if (where(ups, "uid", uid()).size() > 0) {
                    throw new Fail(-1, "已经赞过了");
                }
                // The like stores nickname and avatar as they are now; later profile changes do
                // not reach it.
                ups.add(obj("uid", uid(), "nickname", str(me, "nickname"), "avatar", str(me, "avatar")));
                return new JsonObject();
            }
            case "qq/addComment": {
                one(list("dynamics"), "fm_id", num("fm_id"), "动态");
                if (str("content").isEmpty()) {
                    throw new Fail(-1, "评论内容不能为空");
                }
                // A parent must be a comment on the same post; 0 or absent makes a top-level
                // comment.
                if (num("parentCommid") > 0) {
                    one(where(list("comments"), "fm_id", num("fm_id")), "commid", num("parentCommid"), "评论");
                }
                list("comments").add(obj("commid", ++lastId, "fm_id", num("fm_id"), "parent_id", num("parentCommid"),
                        "uid", uid(), "nickname", str(me, "nickname"), "content", str("content"), "create_time", now()));
                return obj("commid", lastId);
            }
            case "qq/add": {
                JsonObject content = json(str("content"), "content");
                // Either a non-empty q_description or a urls key is enough.
                if (str(content, "q_description").isEmpty() && !content.has("urls")) {
                    throw new Fail(-1, "动态内容不能为空");
                }
                content.addProperty("location", str("location"));
                // Empty lon or lat become 0; other non-numbers throw NumberFormatException, which
                // is answered as -1.
                content.addProperty("lon", Double.parseDouble(str("lon").isEmpty() ? "0" : str("lon")));
                content.addProperty("lat", Double.parseDouble(str("lat").isEmpty() ? "0" : str("lat")));
                content.addProperty("is_show_location", num("is_show_location"));
                list("dynamics").add(obj("fm_id", ++lastId, "uid", uid(), "nickname", str(me, "nickname"), "avatar",
                        str(me, "avatar"), "create_time", now(), "is_choice", 0, "content", content, "ups", new JsonArray()));
                return new JsonObject();
            }
            case "qq/delete":
                // Found among the user's own posts first, so only the author can delete a post.
                list("dynamics").remove(one(mine("dynamics"), "fm_id", num("fm_id"), "动态"));
                return new JsonObject();
            case "qq/Ireplay":
                // Comments this user wrote, paged and wrapped with their parents.
                return data(wrap(page(mine("comments"), num("pageid"))));
            case "qq/replayMe": {
                JsonArray toMe = new JsonArray();
                for (JsonElement e : list("comments")) {
                    JsonObject c = e.getAsJsonObject();
                    // A reply's target is its parent comment; a top-level comment's target is the
                    // post.
                    JsonArray target = num(c, "parent_id") > 0 ? where(list("comments"), "commid", num(c, "parent_id"))
                            : where(list("dynamics"), "fm_id", num(c, "fm_id"));
                    // Counted when another user wrote it and this user owns the target, e.g.
                    // someone else's comment on my post.
                    if (num(c, "uid") != uid() && where(target, "uid", uid()).size() > 0) {
                        toMe.add(c);
                    }
                }
                return data(wrap(page(toMe, num("pageid"))));
            }
            default:
                throw new Fail(-1, "未知的接口 " + ca);
        }
    }

    private JsonObject login() {
        String phone = str("p1");
        // An absent verify reads as empty, and a phone that never got a code maps to null, so such
        // a login fails here.
        if (!str("verify").equals(codes.get(phone))) {
            throw new Fail(-1, "验证码错误");
        }
        // The token is optional, but when sent it must match the one from the latest sms/send for
        // this phone.
        if (!str("token").isEmpty() && !str("token").equals(tokens.get(phone))) {
            throw new Fail(-1, "验证码已失效，请重新获取");
        }
        if (where(list("users"), "phone", phone).size() == 0) {
            // substring(7) gives the last four digits; codes only exist for 11-digit phones that
            // sms/send accepted.
            list("users").add(obj("uid", ++lastId, "nickname", "用户" + phone.substring(7), "avatar", "", "phone", phone,
                    "integral", 0));
        }
        // me is the stored user object itself, so later changes through me persist in users.
        me = where(list("users"), "phone", phone).get(0).getAsJsonObject();
        // Each login makes a new 128-bit hex key; earlier keys of the same user stay in sessions.
        key = new BigInteger(128, random).toString(16);
        sessions.put(key, me);
        // Login also grants the pool coupons marked login 1 that the user does not hold yet.
        return obj("coupons", grant(where(list("coupon_pool"), "login", 1)), "userinfo", userinfo());
    }

    private JsonObject userinfo() {
        // Works on a copy, so sesskey and key are not stored on the user; both carry the current
        // session key.
        JsonObject user = me.deepCopy();
        user.addProperty("sesskey", key);
        user.addProperty("key", key);
        return user;
    }

    // readyOrder (buy false) prices an order; buy also checks the address and creates the order
    private JsonObject order(JsonObject item, int type, int number, boolean buy) {
        // A number below 1 fails before any pricing.
        if (number < 1) {
            throw new Fail(-1, "数量错误");
        }
        // For example, price 30 and number 2 give 60.
        int price = num(item, "price") * number;
        // The coupon must be the user's and still in status 1; buying sets it to -1.
        JsonObject coupon = num("user_coupons_id") > 0
                ? one(where(mine("coupons"), "status", 1), "id", num("user_coupons_id"), "优惠券") : null;
        // discount_scale is the minimum price at which the coupon applies.
        if (coupon != null && price < num(coupon, "discount_scale")) {
            throw new Fail(-1, "未满足优惠券使用条件");
        }
        // Type 2 takes (100 - discount_do) percent off, capped at discount_max; other types take
        // discount_do off; both are capped at price. Price 200, discount_do 90, discount_max 15:
        // 200*10/100 = 20, capped to 15.
        int couponFee = coupon == null ? 0 : Math.min(price, num(coupon, "type") == 2
                ? Math.min(price * (100 - num(coupon, "discount_do")) / 100, num(coupon, "discount_max"))
                : num(coupon, "discount_do"));
        // Points count one for one against the price and are checked only against the balance.
        int integral = num("use_integral_num");
        if (integral > num(me, "integral")) {
            throw new Fail(-1, "积分不足");
        }
        // Clamped at 0: price 60, coupon 15 and 50 points give max(-5, 0) = 0.
        int pay = Math.max(price - couponFee - integral, 0);
        // Items without a title, such as lands, are named from plant_name and name.
        String title = str(item, "title").isEmpty() ? str(item, "plant_name") + " " + str(item, "name") : str(item, "title");
        JsonObject order = obj("order_id", 0, "price", price, "coupons_fee", couponFee, "integral_fee", integral,
                "pay_money", pay, "title", title);
        // Every check above also runs for readyOrder, so a preview fails in the same cases but
        // stores nothing.
        if (buy) {
            // The address is validated before the id is taken and before anything is stored.
            String address = address();
            int id = ++lastId;
            list("orders").add(obj("id", id, "uid", uid(), "order_type", type, "order_status", 0, "pay_money", pay,
                    "title", title, "description", "", "short_img", str(item, "list_img"), "goods_amount", number,
                    "expire_time", now() + 1800, "integral", integral, "integral_fee", integral, "coupons_fee", couponFee,
                    "coupons_id", coupon == null ? 0 : num(coupon, "id"), "address", address, "create_time", now(),
                    "shipping_time", str("shipping_time").matches("\\d+") ? Long.parseLong(str("shipping_time")) : 0,
                    "order_model", obj("type", type, "title", title, "price", num(item, "price"), "number", number)));
            if (coupon != null) {
                // Set on the stored coupon, so it no longer passes the status-1 filter in later
                // orders.
                coupon.addProperty("status", -1);
            }
            if (integral > 0) {
                // Points are deducted and logged against this order, with goods id 0.
                bonus(-integral, "抵扣" + title, 0, id);
            }
            // A preview keeps order_id 0; only a buy gets the real id.
            order.addProperty("order_id", id);
        }
        return order;
    }

    private JsonObject pay(JsonObject order) {
        // Only orders still in status 0 can be paid, and only with pay_type 2 or 3.
        if (num(order, "order_status") != 0) {
            throw new Fail(-1, "订单不是待支付状态");
        }
        if (num("pay_type") != 2 && num("pay_type") != 3) {
            throw new Fail(-1, "不支持的支付方式");
        }
        // Records pay_type but leaves order_status at 0; order_str is built from the order id, the
        // type and pay_money.
        order.addProperty("pay_type", num("pay_type"));
        return obj("order_str", "standin_pay&order_id=" + num(order, "id") + "&pay_type=" + num("pay_type")
                + "&money=" + num(order, "pay_money"));
    }

    private JsonObject setStatus(JsonObject order, int min, int max) {
        // Bounds are inclusive; the new status is written whatever the current one is.
        if (num("status") < min || num("status") > max) {
            throw new Fail(-1, "订单状态错误");
        }
        order.addProperty("order_status", num("status"));
        return new JsonObject();
    }

    private JsonObject bonus(int change, String mark, int goodsId, int orderId) {
        // change may be negative; for example, a balance of 100 and a change of -30 leave 70,
        // which the log records as integral.
        me.addProperty("integral", num(me, "integral") + change);
        list("bonus_log").add(obj("id", ++lastId, "uid", uid(), "goods_id", goodsId, "order_id", orderId, "type",
                change >= 0 ? 1 : 2, "create_time", now(), "mark", mark, "integral", num(me, "integral"), "integral_do", change));
        return obj("integral", num(me, "integral"), "integral_do", change, "mark", mark);
    }

    // copies the pool coupons the user does not hold yet into the user's coupons
    private JsonArray grant(JsonArray pool) {
        JsonArray granted = new JsonArray();
        for (JsonElement e : pool) {
            // Ownership is checked by coupons_id, the pool id, so each pool coupon is granted at
            // most once per user.
            if (where(mine("coupons"), "coupons_id", num(e.getAsJsonObject(), "id")).size() == 0) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("coupons_id", num(c, "id"));
                // The copy keeps its pool id in coupons_id and gets a new id of its own; status 1
                // makes it usable.
                c.addProperty("id", ++lastId);
                c.addProperty("uid", uid());
                c.addProperty("status", 1);
                c.addProperty("pull_time", now());
                list("coupons").add(c);
                granted.add(c);
            }
        }
        return granted;
    }

    private JsonObject saveAddress(JsonObject a) {
        // Validated first, so an invalid address leaves the default flags unchanged.
        String address = address();
        if (num("default") == 1) {
            // default 1 clears is_default on all of the user's addresses, leaving only the saved
            // one as the default.
            mine("addresses").forEach(e -> e.getAsJsonObject().addProperty("is_default", 0));
        }
        a.addProperty("is_default", num("default"));
        a.addProperty("address", address);
        return a;
    }

    // the app sends the address JSON uri-encoded inside the (encoded) form value
    private String address() {
        String address = dec(str("address"));
        // Parsed only to reject invalid JSON with a Fail; the stored value is the decoded text.
        json(address, "收货地址");
        return address;
    }

    private JsonObject dynamics(JsonArray list) {
        JsonArray rendered = new JsonArray();
        // Each post is rendered on its own copy, in the order of the given list.
        list.forEach(e -> rendered.add(render(e.getAsJsonObject())));
        return data(rendered);
    }

    private JsonObject render(JsonObject dynamic) {
        // up, comment_num and comments are added to the copy only and are never stored.
        JsonObject d = dynamic.deepCopy();
        JsonArray comments = where(list("comments"), "fm_id", num(d, "fm_id"));
        d.addProperty("up", d.getAsJsonArray("ups").size());
        d.addProperty("comment_num", comments.size());
        d.add("comments", wrap(comments));
        return d;
    }

    private JsonArray wrap(JsonArray comments) {
        JsonArray wrappers = new JsonArray();
        for (JsonElement e : comments) {
            // parentComment becomes JSON null when no comment has the parent_id as its commid.
            JsonArray parent = where(list("comments"), "commid", num(e.getAsJsonObject(), "parent_id"));
            wrappers.add(obj("sonComment", e, "parentComment", parent.size() > 0 ? parent.get(0) : JsonNull.INSTANCE));
        }
        return wrappers;
    }

    // ---------------------------------------------------------------- data helpers

    private String str(String name) {
        // Absent parameters read as an empty string, so callers need no null checks.
        return params.containsKey(name) ? params.get(name) : "";
    }

    private int num(String name) {
        try {
            // Absent or empty reads as 0; a non-number fails with -1 naming the parameter.
            return str(name).isEmpty() ? 0 : Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            throw new Fail(-1, "参数错误: " + name);
        }
    }

    private static String str(JsonObject o, String name) {
        // Missing keys, JSON null, objects and arrays all read as an empty string.
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
    }

    private static int num(JsonObject o, String name) {
        // A fractional number is truncated; a non-numeric string makes getAsInt throw
        // NumberFormatException.
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsInt() : 0;
    }

    private int uid() {
        // Needs me to be set; call()'s guard ensures that for every non-public pair.
        return num(me, "uid");
    }

    private static long now() {
        // Seconds since the epoch, the unit used by every create_time and expire_time.
        return System.currentTimeMillis() / 1000;
    }

    private JsonArray list(String name) {
        // Returns db's live array, so adding to it changes the database; an unknown name gives
        // null.
        return db.getAsJsonArray(name);
    }

    private JsonArray mine(String name) {
        // A new array holding db's own objects: edits to its elements persist, but adding to or
        // removing from it does not.
        return where(list(name), "uid", uid());
    }

    private static JsonArray where(JsonArray list, String name, Object value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            // Compared as text: the value 5 matches 5 and "5" but not 5.0.
            if (String.valueOf(value).equals(str(e.getAsJsonObject(), name))) {
                found.add(e);
            }
        }
        return found;
    }

    private static JsonObject one(JsonArray list, String name, Object value, String what) {
        JsonArray found = where(list, name, value);
        if (found.size() == 0) {
            throw new Fail(-1, what + "不存在");
        }
        // Returns the first match, the stored object itself, so changes to it persist.
        return found.get(0).getAsJsonObject();
    }

    private static JsonArray page(JsonArray list, int pageid) {
        JsonArray page = new JsonArray();
        // pageid counts from 0 and negatives act as 0; with PAGE 2 and five items, page 2 gives
        // the fifth item alone and page 3 nothing.
        for (int i = Math.max(pageid, 0) * PAGE; i < list.size() && i < (Math.max(pageid, 0) + 1) * PAGE; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    // newest first, only ids below the cursor (0 = from the newest)
    private static JsonArray before(JsonArray list, String idName, int cursor) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : list) {
            // A cursor of 0 or below takes every item; otherwise only ids strictly below it.
            if (cursor <= 0 || num(e.getAsJsonObject(), idName) < cursor) {
                items.add(e);
            }
        }
        // Sorted by id, highest first, then cut to PAGE items; passing the smallest id returned as
        // the next cursor continues the list.
        items.sort(Comparator.comparingInt(e -> -num(e.getAsJsonObject(), idName)));
        JsonArray page = new JsonArray();
        items.stream().limit(PAGE).forEach(page::add);
        return page;
    }

    private static JsonObject json(String s, String what) {
        try {
            // Text that is not JSON and JSON that is not an object both become a Fail naming what.
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(-1, what + "格式错误");
        }
    }

    private static JsonObject data(JsonArray list) {
        return obj("data", list);
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments alternate name and value. JsonElements are added as they are; other values
            // go through Gson, so null becomes JSON null and numbers stay numbers.
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }
}
