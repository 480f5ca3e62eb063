// Stand-in for the app's backend (the real server is not available): the in-memory state, seeded
// from seed.json, and small JSON helpers shared by the handlers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Time fields holding a small number are minutes relative to the time the task/message is loaded (0 = then). */
    private static final String[] TIME_FIELDS = {"shipmentStartTime", "shipmentEndTime", "distributeTime",
            "confirmedTaskTime", "alreadySendTaskTime", "rejectionTaskTime", "returnTaskTime", "lastUpdateTime",
            "acquisitionTime", "pushTime"};
    private static final String[] LOGIN_INFO = {"phoneNo", "iconImage", "nickName", "realName", "badgeNo",
            "verifyStatus", "verifyRemark", "userId", "userName", "userType", "userStatus", "email", "scores"};

    final JsonObject seed;
    final Map<Long, JsonObject> drivers = new LinkedHashMap<>();
    final Map<Long, JsonObject> stores = new LinkedHashMap<>();
    /** orderId → task; keys starting with "_" are server-only (owner "_deliveryId", 0 = grab pool). */
    final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** phone → {code, at} of the last SMS code sent there. */
    final Map<String, JsonObject> smsCodes = new HashMap<>();
    final Map<Long, List<JsonObject>> notices = new HashMap<>();
    final Map<Long, List<JsonObject>> gps = new HashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    /** URL path → bytes of every uploaded file (served back under GET /files/...). */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    int pushSeq;

    State(String seedJson) {
        seed = new JsonParser().parse(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.put(lng(e.getAsJsonObject(), "storeId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            drivers.put(lng(e.getAsJsonObject(), "userId"), e.getAsJsonObject());
            e.getAsJsonObject().addProperty("_queueSince", System.currentTimeMillis());
        }
        for (JsonElement e : seed.getAsJsonArray("tasks")) putTask(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(absTimes(e.getAsJsonObject()));
    }

    void putTask(JsonObject t) {
        absTimes(t);
        JsonObject store = stores.get(lng(t, "storeId"));
        if (store != null) for (Map.Entry<String, JsonElement> e : store.entrySet()) if (!t.has(e.getKey())) t.add(e.getKey(), e.getValue());
        if (!t.has("shipmentDate") && lng(t, "shipmentStartTime") > 0) {
            t.addProperty("shipmentDate", String.valueOf(lng(t, "shipmentStartTime"))); // the app reads epoch ms (getShipmentAllTime)
            t.addProperty("shipmentTime", fmt("HH:mm", lng(t, "shipmentStartTime")) + "-" + fmt("HH:mm", lng(t, "shipmentEndTime")));
        }
        setStatus(t, num(t, "waybillStatusCode"), lng(t, "lastUpdateTime") > 0 ? lng(t, "lastUpdateTime") : System.currentTimeMillis());
        tasks.put(str(t, "orderId"), t);
    }

    private static JsonObject absTimes(JsonObject o) {
        long now = System.currentTimeMillis();
        for (String f : TIME_FIELDS) {
            long v = lng(o, f);
            if (o.has(f) && Math.abs(v) < 100_000_000L) o.addProperty(f, now + v * 60_000L);
        }
        return o;
    }

    static void setStatus(JsonObject t, int code, long when) {
        String desc;
        switch (code) {
            case 32: desc = "To pick up"; break;
            case 33: desc = "Delivering"; break;
            case 34: desc = "Paid"; break;
            case 35: desc = "Rejected"; break;
            case 36: desc = "Revoked"; break;
            case 64: desc = "Delivered"; break;
            case 17: desc = "Redelivery"; break;
            case 73: desc = "Service done"; break;
            case 74: desc = "Service failed"; break;
            default: desc = "Status " + code;
        }
        t.addProperty("waybillStatusCode", code);
        t.addProperty("waybillStatus", String.valueOf(code));
        t.addProperty("waybillStatusDesc", desc);
        t.addProperty("lastUpdateTime", when);
    }

    /** A copy without the server-only ("_") keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue().deepCopy());
        return v;
    }

    /** The task as the app sees it: server-only keys left out, leftTime computed. */
    JsonObject view(JsonObject t) {
        JsonObject v = pub(t);
        v.addProperty("leftTime", Math.max(0, lng(t, "shipmentEndTime") - System.currentTimeMillis()));
        return v;
    }

    List<JsonObject> tasksOf(long userId, int... codes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasks.values()) {
            if (lng(t, "_deliveryId") != userId) continue;
            for (int c : codes) if (num(t, "waybillStatusCode") == c) { out.add(t); break; }
        }
        return out;
    }

    JsonObject loginInfo(JsonObject d, String token) {
        JsonObject o = new JsonObject();
        for (String k : LOGIN_INFO) if (d.has(k)) o.add(k, d.get(k));
        o.addProperty("token", token);
        return o;
    }

    JsonObject driverByAccount(String account) {
        if (account == null) return null;
        for (JsonObject d : drivers.values()) if (account.equals(str(d, "userName")) || account.equals(str(d, "phoneNo"))) return d;
        return null;
    }

    /** Current agreements the driver has not signed at their latest version. */
    JsonArray unsignedAgreements(JsonObject d) {
        JsonArray out = new JsonArray();
        JsonObject signed = d.has("_signed") ? d.getAsJsonObject("_signed") : new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("agreements")) {
            JsonObject a = e.getAsJsonObject();
            String id = str(a, "id");
            if (!signed.has(id) || signed.get(id).getAsDouble() < a.get("lastVersionNumber").getAsDouble()) out.add(a);
        }
        return out;
    }

    void sign(JsonObject d, JsonArray agreements) {
        if (!d.has("_signed")) d.add("_signed", new JsonObject());
        for (JsonElement e : agreements) d.getAsJsonObject("_signed").add(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().get("lastVersionNumber"));
    }

    String newCode(String phone) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
        smsCodes.put(phone, obj("code", code, "at", System.currentTimeMillis()));
        System.out.println("[backend SMS] to " + phone + ": verification code " + code);
        return code;
    }

    /** Checks and consumes a code sent to the phone within the last 10 minutes. */
    boolean takeCode(String phone, String code) {
        JsonObject c = phone == null ? null : smsCodes.get(phone);
        if (c == null || code == null || !code.equals(str(c, "code")) || System.currentTimeMillis() - lng(c, "at") > 600_000L) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** Queues a push notice (PushMessage with extras.action.code) for queryAppNoticeMsg. */
    void queueNotice(long userId, int actionCode, String orderId, String title, String content) {
        String pushId = "P" + (++pushSeq);
        long order;
        try { order = orderId == null ? 0 : Long.parseLong(orderId); } catch (NumberFormatException e) { order = 0; }
        JsonObject msg = obj("pushId", pushId, "orderId", orderId, "title", title, "content", content, "saveDate", System.currentTimeMillis(),
                "extras", obj("hasUrgent", actionCode == 8, "action", obj("code", actionCode), "orderId", order, "pushId", pushId));
        notices.computeIfAbsent(userId, k -> new ArrayList<>()).add(obj("userId", userId, "appType", 0,
                "appTargetId", String.valueOf(userId), "subMsgType", actionCode, "content", msg));
    }

    String saveFile(String name, byte[] data) {
        String safe = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/" + (files.size() + 1) + "/" + safe;
        files.put(path, data);
        return "https://file-open.example" + path;
    }

    // ---- JSON helpers ----
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        try { String s = str(o, k); return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s); } catch (NumberFormatException ex) { return 0; }
    }

    static int num(JsonObject o, String k) { return (int) lng(o, k); }

    static double dbl(JsonObject o, String k) {
        try { String s = str(o, k); return s == null || s.isEmpty() ? 0 : Double.parseDouble(s); } catch (NumberFormatException ex) { return 0; }
    }

    static String fmt(String pattern, long millis) { return new SimpleDateFormat(pattern).format(new Date(millis)); }
}
