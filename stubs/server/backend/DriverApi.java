// Stand-in for the app's backend (the real server is not available): driver calls — duty state and
// store queue, take-order switch, messages and notices, performance, evaluation, tools, GPS, uploads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import static backend.State.dbl;
import static backend.State.lng;
import static backend.State.num;
import static backend.State.obj;
import static backend.State.str;

final class DriverApi {
    private static final long DAY = 86_400_000L;
    private final State s;

    DriverApi(State s) { this.s = s; }

    // ---- duty state: logonState 0 queueing at the store, 1 delivering, 2 back to store, 3 resting ----
    Object status(Req r) { return num(r.driver, "logonState"); }

    /** endWaitRemainSeconds counts down the store's wait time while queueing (-1 otherwise). */
    Object info(Req r) {
        JsonObject d = r.driver;
        long remain = -1;
        if (num(d, "logonState") == 0) {
            long wait = lng(s.stores.get(lng(d, "storeId")), "_waitSeconds");
            remain = Math.max(0, wait - (System.currentTimeMillis() - lng(d, "_queueSince")) / 1000);
        }
        return obj("deliverId", r.uid(), "deliveryName", str(d, "realName"), "deliveryPhone", str(d, "phoneNo"),
                "endWaitRemainSeconds", remain, "logonState", num(d, "logonState"), "onLineTime", lng(d, "_onLineTime"));
    }

    Object leaveShop(Req r) {
        if (s.tasksOf(r.uid(), 33).isEmpty()) throw Req.fail("5001", "You have no order to deliver");
        r.driver.addProperty("logonState", 1);
        return obj("logonState", 1);
    }

    Object backToStore(Req r) {
        r.driver.addProperty("logonState", 0);
        r.driver.addProperty("_queueSince", System.currentTimeMillis());
        return obj("logonState", 0);
    }

    Object takeOrderState(Req r) { return obj("takeOrder", "true".equals(str(r.driver, "takeOrder"))); }

    /** Switching on is refused with "1111" while the driver's order taking is suspended. */
    Object setTakeOrder(Req r) {
        boolean on = r.bool("takeOrder", false);
        if (on && "true".equals(str(r.driver, "takeOrderBlocked")))
            throw Req.fail("1111", "Your order taking is suspended. Ask the support team to restore it?");
        r.driver.addProperty("takeOrder", on);
        if (!on) r.driver.addProperty("logonState", 3);
        else if (num(r.driver, "logonState") == 3) {
            r.driver.addProperty("logonState", 0);
            r.driver.addProperty("_queueSince", System.currentTimeMillis());
        }
        return null;
    }

    Object supportApply(Req r) {
        if (!"true".equals(str(r.driver, "takeOrderBlocked"))) throw Req.fail("1112", "Your order taking is not suspended");
        if (r.driver.has("_supportApplied")) throw Req.fail("1112", "Your request is already being handled");
        r.driver.addProperty("_supportApplied", System.currentTimeMillis());
        r.message = "Your request was sent to the support team";
        return null;
    }

    // ---- messages ----
    private List<JsonObject> messages(long uid, long until) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.messages) if ((lng(m, "userId") == 0 || lng(m, "userId") == uid) && lng(m, "pushTime") <= until) out.add(m);
        out.sort(Comparator.comparingLong((JsonObject m) -> lng(m, "pushTime")).reversed());
        return out;
    }

    private boolean read(Req r, JsonObject m) {
        return r.driver.has("_read") && r.driver.getAsJsonArray("_read").contains(m.get("id"));
    }

    /** Page 1 takes a new snapshot time (msgDate); the answer's pageNo is the next page to ask for. */
    Object messagePage(Req r) {
        JsonObject page = r.sub("page");
        int pageNo = Math.max(1, num(page, "pageNo")), size = num(page, "pageSize") > 0 ? num(page, "pageSize") : 50;
        long msgDate = pageNo == 1 || lng(page, "msgDate") <= 0 ? System.currentTimeMillis() : lng(page, "msgDate");
        List<JsonObject> all = messages(r.uid(), msgDate);
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * size; i < all.size() && i < pageNo * size; i++) {
            JsonObject m = all.get(i);
            data.add(obj("id", num(m, "id"), "title", str(m, "title"), "importantStatus", num(m, "importantStatus"),
                    "readStatus", read(r, m) ? 1 : 0, "pushTime", State.fmt("yyyy-MM-dd HH:mm", lng(m, "pushTime")),
                    "contentAndImgs", m.get("contentAndImgs")));
        }
        return obj("pageNo", data.size() > 0 ? pageNo + 1 : pageNo, "pageSize", size, "msgDate", msgDate, "total", all.size(), "data", data);
    }

    Object messageRead(Req r) {
        int id = num(r.sub("messageReadReqVO"), "messageId");
        for (JsonObject m : messages(r.uid(), Long.MAX_VALUE)) {
            if (num(m, "id") != id) continue;
            if (!r.driver.has("_read")) r.driver.add("_read", new JsonArray());
            if (!read(r, m)) r.driver.getAsJsonArray("_read").add(m.get("id"));
            return obj("messageId", id, "readStatus", 1);
        }
        throw Req.fail("3404", "Message " + id + " does not exist");
    }

    Object messageCount(Req r) {
        int unread = 0, important = 0, unreadImportant = 0;
        for (JsonObject m : messages(r.uid(), System.currentTimeMillis())) {
            boolean imp = num(m, "importantStatus") != 0, unr = !read(r, m);
            if (unr) unread++;
            if (imp) important++;
            if (imp && unr) unreadImportant++;
        }
        return obj("unread", unread, "important", important, "unreadAndImportant", unreadImportant);
    }

    /** Hands out (and forgets) the notices queued for the driver. */
    Object notices(Req r) {
        JsonArray out = new JsonArray();
        List<JsonObject> queued = s.notices.remove(r.uid());
        if (queued != null) for (JsonObject n : queued) out.add(n);
        return obj("appNoticRespDetailVOS", out);
    }

    // ---- performance: counted from the driver's finished tasks ----
    Object statAchievement(Req r) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis(), end = System.currentTimeMillis() + 1;
        c.set(Calendar.DAY_OF_MONTH, 1);
        JsonObject o = new JsonObject();
        period(r, o, "today", today, end);
        period(r, o, "yesterday", today - DAY, today);
        period(r, o, "month", c.getTimeInMillis(), end);
        JsonObject ev = r.driver.getAsJsonObject("evaluation");
        int evaluated = num(ev, "_evaluated");
        o.addProperty("evaluatedRate", pct(evaluated, delivered(r)));
        o.addProperty("goodRate", pct(num(ev, "_good"), evaluated));
        o.addProperty("badRate", pct(num(ev, "_bad"), evaluated));
        return o;
    }

    private void period(Req r, JsonObject o, String p, long from, long to) {
        int count = 0, onTime = 0;
        long pick = 0, barter = 0, replenish = 0;
        for (JsonObject t : s.tasksOf(r.uid(), 64, 73)) {
            long at = lng(t, "alreadySendTaskTime");
            if (at < from || at >= to) continue;
            switch (num(t, "shipmentType")) {
                case 3: pick++; break;
                case 4: barter++; break;
                case 5: replenish++; break;
                default:
                    count++;
                    if (at <= lng(t, "shipmentEndTime")) onTime++;
            }
        }
        o.addProperty(p + "Count", count);
        o.addProperty(p + "Rate", pct(onTime, count));
        o.addProperty(p + "Pick", pick);
        o.addProperty(p + "Barter", barter);
        o.addProperty(p + "Replenishment", replenish);
    }

    private static String pct(int part, int whole) { return whole == 0 ? "0%" : String.format("%.1f%%", 100.0 * part / whole); }

    private int delivered(Req r) { return num(r.driver.getAsJsonObject("evaluation"), "_deliveryCountBase") + s.tasksOf(r.uid(), 64).size(); }

    /** Deliveries in [startDate, endDate] by weight band (rows) and distance band (columns). */
    Object queryAchievement(Req r) {
        String[] dist = {"0-1km", "1-3km", "3-5km", ">5km"}, weight = {"0-5kg", "5-10kg", "10-20kg", "20-30kg", ">30kg"};
        double[] dLimits = {1, 3, 5}, wLimits = {5, 10, 20, 30};
        long from = r.lng("startDate", 0), to = r.lng("endDate", System.currentTimeMillis());
        int[] cells = new int[20];
        int total = 0;
        for (JsonObject t : s.tasksOf(r.uid(), 64)) {
            long at = lng(t, "alreadySendTaskTime");
            if (at < from || at > to) continue;
            double kg = 0;
            if (t.has("_weightKg")) kg = dbl(t, "_weightKg");
            else if (t.has("wares")) for (JsonElement w : t.getAsJsonArray("wares")) kg += num(w.getAsJsonObject(), "wareNum");
            cells[band(kg, wLimits) * 4 + band(dbl(t, "deliveredDist"), dLimits)]++;
            total++;
        }
        return obj("totalCount", total, "distancTitleList", dist, "weightTitleList", weight, "dataList", cells);
    }

    private static int band(double v, double[] limits) {
        int i = 0;
        while (i < limits.length && v >= limits[i]) i++;
        return i;
    }

    Object evaluation(Req r) {
        JsonObject d = r.driver, ev = State.pub(d.getAsJsonObject("evaluation"));
        double miles = dbl(d.getAsJsonObject("evaluation"), "deliveryMiles");
        for (JsonObject t : s.tasksOf(r.uid(), 64)) miles += dbl(t, "deliveredDist");
        JsonObject store = s.stores.get(lng(d, "storeId"));
        ev.addProperty("deliveryId", String.valueOf(r.uid()));
        ev.addProperty("deliveryName", str(d, "realName"));
        ev.addProperty("deliveryAccount", str(d, "userName"));
        ev.addProperty("phone", str(d, "phoneNo"));
        ev.addProperty("photoUrl", str(d, "iconImage"));
        ev.addProperty("stationId", lng(d, "storeId"));
        ev.addProperty("stationName", str(store, "storeName"));
        ev.addProperty("deliveryMiles", Math.round(miles * 10) / 10.0);
        ev.addProperty("deliveryCount", delivered(r));
        return ev;
    }

    // ---- tools, location, files ----
    Object tools(Req r) { return obj("deviceNo", str(r.driver, "deviceNo"), "boxDeviceNo", str(r.driver, "boxDeviceNo")); }

    /** Binds the thermostat and box numbers to the driver; a box already on another driver is refused. */
    Object bindTools(Req r) {
        String device = r.str("temperatureDeviceNo"), box = r.str("boxDeviceNo");
        if (device == null || device.isEmpty() || box == null || box.isEmpty()) throw Req.fail("4002", "Both device numbers are required");
        for (JsonObject d : s.drivers.values())
            if (d != r.driver && (box.equals(str(d, "boxDeviceNo")) || device.equals(str(d, "deviceNo"))))
                throw Req.fail("5004", "This device is bound to another driver");
        r.driver.addProperty("deviceNo", device);
        r.driver.addProperty("boxDeviceNo", box);
        return tools(r);
    }

    Object unbindTools(Req r) {
        if (str(r.driver, "boxDeviceNo") == null || str(r.driver, "boxDeviceNo").isEmpty()) throw Req.fail("5005", "No device is bound to you");
        r.driver.addProperty("deviceNo", "");
        r.driver.addProperty("boxDeviceNo", "");
        return tools(r);
    }

    /** The vehicles of the seed; the one bound to the driver is marked select. */
    Object vehicles(Req r) {
        long bound = lng(r.driver.getAsJsonObject("vehicle"), "vehicleId");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("select", lng(v, "vehicleId") == bound);
            out.add(v);
        }
        return out;
    }

    Object bindVehicle(Req r) {
        long id = r.lng("vehicleId", 0);
        for (JsonElement e : s.seed.getAsJsonArray("vehicles")) {
            if (lng(e.getAsJsonObject(), "vehicleId") != id) continue;
            r.driver.add("vehicle", e.getAsJsonObject().deepCopy());
            return vehicle(r);
        }
        throw Req.fail("5006", "Choose a vehicle");
    }

    Object vehicle(Req r) {
        JsonObject v = r.driver.getAsJsonObject("vehicle");
        if (v == null) throw Req.fail("5003", "No vehicle is bound to you");
        JsonObject out = v.deepCopy();
        out.addProperty("select", true);
        return out;
    }

    Object collectGps(Req r) {
        List<JsonObject> points = s.gps.computeIfAbsent(r.uid(), k -> new ArrayList<>());
        int n = 0;
        for (JsonElement e : r.arr("gpsInfoList")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (dbl(p, "lng") == 0 && dbl(p, "lat") == 0) continue;
            p.addProperty("deliverId", r.uid());
            points.add(p);
            n++;
        }
        return obj("received", n);
    }

    /** Waybill photos: answers file name → URL. */
    Object waybillFiles(Req r) {
        if (r.parts.isEmpty()) throw Req.fail("4001", "No file uploaded");
        JsonObject out = new JsonObject();
        for (Req.Part p : r.parts) out.addProperty(p.filename == null ? p.name : p.filename, s.saveFile(p.filename, p.data));
        return out;
    }

    /** A log file from the log manager. */
    Object logFile(Req r) {
        if (r.parts.isEmpty()) throw Req.fail("4001", "No file uploaded");
        Req.Part p = r.parts.get(0);
        return obj("name", p.filename, "url", s.saveFile("log-" + r.uid() + "-" + p.filename, p.data));
    }
}
