// Stand-in for the app's backend (the real server is not available): one parsed request — the
// operation, the `param` JSON, uploaded parts and the logged-in driver — plus the error type.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Req {
    final String op;
    final JsonObject param;
    /** param.request when the body is wrapped as {"context":…,"request":{…}}, else param itself. */
    final JsonObject body;
    final Map<String, String> headers;
    final List<Part> parts = new ArrayList<>();
    String token;
    JsonObject driver;
    /** Envelope message of a successful answer; a handler may replace it. */
    String message = "success";

    Req(String op, JsonObject param, Map<String, String> headers) {
        this.op = op;
        this.param = param;
        this.headers = headers;
        this.body = param.has("request") && param.get("request").isJsonObject() ? param.getAsJsonObject("request") : param;
    }

    long uid() { return State.lng(driver, "userId"); }

    /** First non-null value of the given keys, from the body, then from the top level. */
    String str(String... keys) {
        for (String k : keys) {
            String v = State.str(body, k);
            if (v == null) v = State.str(param, k);
            if (v != null) return v;
        }
        return null;
    }

    long lng(String key, long def) {
        String v = str(key);
        try { return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
    }

    int num(String key, int def) { return (int) lng(key, def); }

    boolean bool(String key, boolean def) { String v = str(key); return v == null ? def : "true".equals(v) || "1".equals(v); }

    JsonArray arr(String key) {
        JsonElement e = body.has(key) ? body.get(key) : param.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject sub(String key) {
        JsonElement e = param.has(key) ? param.get(key) : body.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static Fail fail(String code, String message) { return new Fail(code, message, null); }

    /** An error answer: the envelope gets this code, message and (optional) data. */
    static final class Fail extends RuntimeException {
        final String code;
        final JsonElement data;

        Fail(String code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One multipart part. */
    static final class Part {
        String name, filename, type;
        byte[] data;
    }
}
