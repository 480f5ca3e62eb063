// Stand-in for the app's backend (the real server is not available): a small HTTPS server (JDK
// HttpsServer + Gson) answering the app's requests on in-memory state seeded from seed.json.
// Transport: POST form field `param` = JSON (multipart for uploads); /app/proxy picks the operation
// by the `interfaceCode` header; answers are {"code","message","data"} with success code "0".
// Only paths matter, not hosts. Seeded logins: driver01 / 123456 and driver02 / pass1234 (the seed
// keeps their MD5 hex). Run alone: java -Dbackend.port=8443 -cp gson.jar:<classes> backend.BackendServer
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** Operations answered without a logged-in driver (unBindAliasAll runs while logging out). */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("/app/agreement/find", "/app/login",
            "/app/validCode", "/app/resetPass", "/app/appVersion", "/app/recordLog",
            "priberix_push_service-GexinAliasService-unBindAliasAll"));
    private static final char[] PASS = "backend".toCharArray();

    private final State state;
    private final AuthApi auth;
    private final TaskApi tasks;
    private final DriverApi drivers;
    private final HttpsServer server;
    private final Set<String> garbled = java.util.Collections.synchronizedSet(new HashSet<>());
    private volatile boolean cutOff;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-server");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port, String seedJson) throws Exception {
        state = new State(seedJson);
        auth = new AuthApi(state);
        tasks = new TaskApi(state);
        drivers = new DriverApi(state);
        InetAddress bind = System.getProperty("backend.bind") == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(System.getProperty("backend.bind"));
        server = HttpsServer.create(new InetSocketAddress(bind, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on the port (0 = any free one) with the seed named by -Dbackend.seed (file, else class path). */
    public static BackendServer start(int port) throws Exception {
        return new BackendServer(port, readSeed(System.getProperty("backend.seed", "stubs/server/backend/seed.json")));
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.getInteger("backend.port", 443));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[backend] listening on https port " + s.port());
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() { return server.getAddress().getPort(); }

    // ---- inspection and changes for tests and the host ----
    /** The last SMS code sent to the phone (validCode / sendTelCode), or null. */
    public String smsCode(String phone) {
        synchronized (state) { return State.str(state.smsCodes.get(phone), "code"); }
    }

    /** Queues a notice for queryAppNoticeMsg; actionCode as the app's PushAction (1 new task, 2 logout, ...). */
    public void queueNotice(long userId, int actionCode, String orderId, String title, String content) {
        synchronized (state) { state.queueNotice(userId, actionCode, orderId, title, content); }
    }

    /** The next answer to the operation (path or interfaceCode) is not JSON, as from a broken gateway. */
    public void garbleNext(String op) { garbled.add(op); }

    /** While cut off, a request on a connection opened before is dropped unanswered (the connection closes), as when the phone's network goes off. */
    public void cutOff(boolean on) { cutOff = on; }

    /** The task's waybillStatusCode, or -1 if unknown. */
    public int taskStatus(String orderId) {
        synchronized (state) { JsonObject t = state.tasks.get(orderId); return t == null ? -1 : State.num(t, "waybillStatusCode"); }
    }

    /** A copy of the task, server-only "_" keys included (owner "_deliveryId", photos, reasons ...). */
    public JsonObject task(String orderId) {
        synchronized (state) { JsonObject t = state.tasks.get(orderId); return t == null ? null : t.deepCopy(); }
    }

    /** Sets a task's status, e.g. 36 to revoke it. */
    public void setTaskStatus(String orderId, int code) {
        synchronized (state) { State.setStatus(state.tasks.get(orderId), code, System.currentTimeMillis()); }
    }

    /** Adds or replaces a task given as in seed.json ("_deliveryId" = owner, 0 = grab pool). */
    public void putTask(String json) {
        synchronized (state) { state.putTask(new JsonParser().parse(json).getAsJsonObject()); }
    }

    /** The order is gone from the server (e.g. cancelled and purged): calls naming it get 3404. */
    public void removeTask(String orderId) {
        synchronized (state) { state.tasks.remove(orderId); }
    }

    /** Uploaded files by URL path (/files/n/name). */
    public Map<String, byte[]> uploads() {
        synchronized (state) { return new LinkedHashMap<>(state.files); }
    }

    /** The param JSON of every /app/recordLog report. */
    public List<String> reports() {
        synchronized (state) { return new ArrayList<>(state.reports); }
    }

    /** A copy of the driver, server-only "_" keys included (read messages "_read", box numbers, vehicle, iconImage ...). */
    public JsonObject driver(long userId) {
        synchronized (state) { JsonObject d = state.drivers.get(userId); return d == null ? null : d.deepCopy(); }
    }

    /** GPS points received from the driver. */
    public List<JsonObject> gps(long userId) {
        synchronized (state) { return new ArrayList<>(state.gps.getOrDefault(userId, new ArrayList<>())); }
    }

    // ---- transport ----
    private void handle(HttpExchange ex) throws IOException {
        if (cutOff) { ex.close(); return; }
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (state) { file = state.files.get(path); }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            String type = headers.getOrDefault("content-type", "");
            if (type.contains("x-www-form-urlencoded")) parseForm(new String(raw, StandardCharsets.UTF_8), form);
            String op = "/app/proxy".equals(path) ? headers.getOrDefault("interfacecode", "") : path;
            if (garbled.remove(op)) {
                send(ex, 200, "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8), "text/html");
                return;
            }
            JsonObject env;
            String p = form.get("param");
            JsonElement param;
            try { param = p == null || p.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(p); } catch (RuntimeException bad) { param = null; }
            if (param == null || !param.isJsonObject()) {
                env = envelope("4000", "param is not a JSON object", null);
            } else {
                Req r = new Req(op, param.getAsJsonObject(), headers);
                if (type.startsWith("multipart/")) r.parts.addAll(multipart(raw, type));
                String token = headers.get("token");
                r.token = token != null && !token.isEmpty() ? token : form.get("token");
                synchronized (state) { env = dispatch(r); }
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " " + op + " -> " + env.get("code").getAsString());
            send(ex, 200, State.GSON.toJson(env).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject dispatch(Req r) {
        try {
            if (!OPEN.contains(r.op)) {
                Long uid = r.token == null ? null : state.tokens.get(r.token);
                if (uid == null) throw Req.fail("10001", "Your login has expired, please log in again");
                r.driver = state.drivers.get(uid);
            }
            Object data = route(r);
            return envelope("0", r.message, data);
        } catch (Req.Fail f) {
            return envelope(f.code, f.getMessage(), f.data);
        }
    }

    private static JsonObject envelope(String code, String message, Object data) {
        return State.obj("code", code, "message", message, "data", data);
    }

    private Object route(Req r) {
        switch (r.op) {
            // account
            case "/app/agreement/find": return auth.agreements(r);
            case "/app/login": return auth.login(r);
            case "/app/agreement/check": return auth.agreementCheck(r);
            case "/app/agreement/batchSign": return auth.batchSign(r);
            case "/app/validCode": return auth.validCode(r);
            case "/app/resetPass": return auth.resetPass(r);
            case "/app/updatePass": return auth.updatePass(r);
            case "/app/loginOut": return auth.loginOut(r);
            case "/app/sendTelCode": return auth.sendTelCode(r);
            case "/app/updateTel": return auth.updateTel(r);
            case "/app/getUserInfo": return auth.userInfo(r);
            case "/app/getPortrait": return auth.portrait(r);
            case "/app/uploadPortrait": return auth.uploadPortrait(r);
            case "/app/myScores": return auth.myScores(r);
            case "/app/appVersion": return auth.appVersion(r);
            case "/app/recordLog": return auth.recordLog(r);
            case "priberix_push_service-GexinAliasService-forceBindAlias": return auth.bindAlias(r);
            case "priberix_push_service-GexinAliasService-unBindAliasAll": return auth.unbindAlias(r);
            case "cloudSchool_api-BaseUtilService-getUnifiedAppUrl": return auth.learningUrl(r);
            // tasks
            case "fulfillment-waybill-DeliveryTaskQuery-getDeliveryTaskList": return tasks.list(r);
            case "fulfillment-waybill-DeliveryTaskQuery-getTaskDetail": return tasks.detail(r);
            case "fulfillment-waybill-DeliveryTaskQuery-getCompletedTaskList": return tasks.completed(r);
            case "fulfillment-waybill-DeliveryTaskQuery-getDeliveryTaskNum": return tasks.count(r);
            case "fulfillment-waybill-DeliveryCoreService-acceptTask": return tasks.accept(r);
            case "fulfillment-waybill-DeliveryCoreService-activeAcquireTask": return tasks.acquire(r);
            case "fulfillment-waybill-DeliveryCoreService-activeAcquireTaskCheck": return tasks.acquireCheck(r);
            case "fulfillment-waybill-DeliveryCoreService-uploadOfflineData": return tasks.uploadOffline(r);
            case "fulfillment-waybill-DeliveryCoreService-afterSalesTaskProcess": return tasks.afterSales(r);
            case "fulfillment-waybill-DeliveryConfQuery-getRefuseReasonDict": return tasks.refuseReasons(r);
            case "fulfillment-waybill-DeliveryConfQuery-getRedoReasonDictAndDeliverySpans": return tasks.redoReasons(r);
            case "fulfillment-waybill-ExtendService-makingCalls": return tasks.call(r);
            case "fulfillment-waybill-ExtendService-sendMessage": return tasks.sms(r);
            case "fulfillment-waybill-ExtendService-bindingIncubator": return tasks.bindBox(r);
            case "fulfillment-waybill-DeliveryAppExtendService-isCheckSignature": return tasks.checkSignature(r);
            case "fulfillment-waybill-GrabService-getGrabOrderList": return tasks.grabList(r);
            case "fulfillment-waybill-GrabService-grabOrder": return tasks.grab(r);
            case "priberix-fulfillment-osa-api-DeliveryAllotOrderService-hangupOrder": return tasks.hangup(r);
            case "/dms/getRoadAreaList": return tasks.roadAreas(r);
            // driver
            case "priberix-fulfillment-osa-api-DeliveryAllotQueryService-checkDeliveryManStatus": return drivers.status(r);
            case "priberix-fulfillment-osa-api-DeliveryAllotQueryService-queryDeliverInfo": return drivers.info(r);
            case "priberix-fulfillment-osa-api-DeliveryAllotSignInService-leaveShop": return drivers.leaveShop(r);
            case "priberix-fulfillment-osa-api-DeliveryAllotSignInService-backToStore": return drivers.backToStore(r);
            case "fulfillment-waybill-ExtendService-queryTakeOrderYn": return drivers.takeOrderState(r);
            case "fulfillment-waybill-ExtendService-updateTakeOrderYn": return drivers.setTakeOrder(r);
            case "fulfillment-support-SupportUserService-acceptTaskApply": return drivers.supportApply(r);
            case "message-hub-MsgHubRpcService-queryMessagePageInfo": return drivers.messagePage(r);
            case "message-hub-MsgHubRpcService-messageReadFeedback": return drivers.messageRead(r);
            case "message-hub-MsgHubRpcService-queryMessageCountResult": return drivers.messageCount(r);
            case "message-hub-AppNoticeService-queryAppNoticeMsg": return drivers.notices(r);
            case "priberix-fulfillment-waybill-stat-man-WayBillAchievementService-statMyAchievement": return drivers.statAchievement(r);
            case "priberix-fulfillment-waybill-stat-man-WayBillAchievementService-queryMyAchievement": return drivers.queryAchievement(r);
            case "fulfillment-waybill-ExtendService-queryEvaluate": return drivers.evaluation(r);
            case "fulfillment-waybill-ExtendService-getDeliveryBoxTools": return drivers.tools(r);
            case "priberix-fulfillment-osa-api-DeliveryAllotVehicleService-queryBoundVehicle": return drivers.vehicle(r);
            case "fulfillment-waybill-ExtendService-bindDeliveryBoxTools": return drivers.bindTools(r);
            case "fulfillment-waybill-ExtendService-unbindDeliveryBoxTools": return drivers.unbindTools(r);
            case "priberix-fulfillment-osa-api-DeliveryAllotVehicleService-queryVehicleList": return drivers.vehicles(r);
            case "priberix-fulfillment-osa-api-DeliveryAllotVehicleService-bindVehicle": return drivers.bindVehicle(r);
            case "fulfillment-waybill-ExtendService-collectGPS": return drivers.collectGps(r);
            case "/file/waybill": return drivers.waybillFiles(r);
            case "/uploadFile": return drivers.logFile(r);
            default: throw Req.fail("404", "Unknown operation " + r.op);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static List<Req.Part> multipart(byte[] body, String contentType) {
        List<Req.Part> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF (or "--" at the end)
            int next = indexOf(body, delim, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Req.Part p = new Req.Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition")) { p.name = attr(line, "name"); p.filename = attr(line, "filename"); }
                else if (l.startsWith("content-type")) p.type = line.substring(line.indexOf(':') + 1).trim();
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String readSeed(String path) throws IOException {
        File f = new File(path);
        try (InputStream in = f.isFile() ? new FileInputStream(f) : BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new FileNotFoundException("seed not found: " + path + " (nor backend/seed.json on the class path)");
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * A fresh self-signed key made with the JDK's keytool, named for each host of the hosts file
     * (-Djdk.net.hosts.file). This JVM trusts it, as a phone holding the server's certificate would:
     * a trust store with it becomes javax.net.ssl.trustStore, which the platform's trust managers read.
     */
    private static SSLContext selfSigned() throws Exception {
        File ks = File.createTempFile("backend", ".p12");
        ks.delete();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,dns:*.example");
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : Files.readAllLines(new File(hosts).toPath())) {
                String[] field = line.trim().split("\\s+");
                if (field.length > 1 && !field[0].startsWith("#") && !field[1].equals("localhost")) san.append(",dns:").append(field[1]);
            }
        }
        File tool = new File(System.getProperty("java.home"), "bin/keytool");
        Process p = new ProcessBuilder(tool.exists() ? tool.getPath() : "keytool", "-genkeypair", "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend.example",
                "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", new String(PASS), "-keypass", new String(PASS)).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, PASS); }
        ks.delete();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, PASS);
        trusted.setCertificateEntry("backend", store.getCertificate("backend"));
        File ts = File.createTempFile("backend-trust", ".p12");
        ts.deleteOnExit();
        try (OutputStream file = new FileOutputStream(ts)) { trusted.store(file, PASS); }
        System.setProperty("javax.net.ssl.trustStore", ts.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS tables now, while its own providers come first: under Robolectric,
        // Conscrypt is put first before each test and cannot describe the JDK's binary EC curves.
        ctx.createSSLEngine();
        return ctx;
    }
}
