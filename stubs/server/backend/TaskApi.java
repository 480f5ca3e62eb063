// Stand-in for the app's backend (the real server is not available): delivery-task calls — lists,
// detail, pickup (accept, scan, box), status uploads, after-sales, calls/SMS, grab orders, reasons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.State.lng;
import static backend.State.num;
import static backend.State.obj;
import static backend.State.str;

final class TaskApi {
    private static final long DAY = 86_400_000L;
    private final State s;

    TaskApi(State s) { this.s = s; }

    /** A task of the calling driver; unknown → 3404, revoked → 23004, someone else's → 10000001. */
    private JsonObject own(Req r, String orderId) {
        JsonObject t = orderId == null ? null : s.tasks.get(orderId);
        if (t == null) throw Req.fail("3404", "Order " + orderId + " does not exist");
        if (num(t, "waybillStatusCode") == 36) throw Req.fail("23004", "Order " + orderId + " has been revoked");
        if (lng(t, "_deliveryId") != r.uid()) throw Req.fail("10000001", "Order " + orderId + " is not assigned to you");
        return t;
    }

    private static void need(JsonObject t, int code, String what) {
        if (num(t, "waybillStatusCode") != code) throw Req.fail("23001", "Order " + str(t, "orderId") + " is not " + what);
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private JsonObject page(List<JsonObject> list, int pageNum, int pageSize) {
        pageNum = Math.max(1, pageNum);
        pageSize = Math.max(1, pageSize);
        JsonArray out = new JsonArray();
        long from = (long) (pageNum - 1) * pageSize;
        for (long i = from; i < list.size() && i < from + pageSize; i++) out.add(s.view(list.get((int) i)));
        return obj("pageNum", pageNum, "pageSize", pageSize, "total", list.size(), "taskList", out);
    }

    /** taskType 1 = to pick up (32), 2 = delivering (33); sortBy 2 = by distribute time, else by deadline. */
    Object list(Req r) {
        List<JsonObject> list = s.tasksOf(r.uid(), r.num("taskType", 1) == 1 ? 32 : 33);
        String key = r.num("sortBy", 1) == 2 ? "distributeTime" : "shipmentEndTime";
        list.sort(Comparator.comparingLong(t -> lng(t, key)));
        return page(list, r.num("pageNum", 1), r.num("pageSize", 50));
    }

    Object detail(Req r) { return s.view(own(r, r.str("orderId"))); }

    Object count(Req r) {
        return obj("deliveryTaskNum", s.tasksOf(r.uid(), 33).size(), "takeTaskNum", s.tasksOf(r.uid(), 32).size());
    }

    /** Statuses 64/35/73/74 changed within the last 7 (dateRange 1) or 30 days; orderStatusType filters. */
    Object completed(Req r) {
        int type = r.num("orderStatusType", 1);
        int[] codes = type == 2 ? new int[]{35} : type == 3 ? new int[]{64} : type == 4 ? new int[]{73} : type == 5 ? new int[]{74} : new int[]{64, 35, 73, 74};
        long since = System.currentTimeMillis() - (r.num("dateRange", 1) == 2 ? 30 : 7) * DAY;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.tasksOf(r.uid(), codes)) if (lng(t, "lastUpdateTime") >= since) list.add(t);
        list.sort(Comparator.comparingLong((JsonObject t) -> lng(t, "lastUpdateTime")).reversed());
        return page(list, r.num("pageNum", 1), r.num("pageSize", 15));
    }

    /** Confirms pickup: every order must be the driver's, waiting (32) and, if it needs one, boxed. */
    Object accept(Req r) {
        JsonArray ids = r.arr("orderIds");
        if (ids.size() == 0) throw Req.fail("4002", "No order given");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject t = own(r, e.getAsString());
            need(t, 32, "waiting for pickup");
            if (num(t, "isBinding") == 1 && (str(t, "deviceNo") == null || str(t, "deviceNo").isEmpty()))
                throw Req.fail("23002", "Order " + e.getAsString() + " needs an incubator box bound first");
            list.add(t);
        }
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            State.setStatus(t, 33, now);
            t.addProperty("confirmedTaskTime", now);
            if (lng(t, "acquisitionTime") == 0) t.addProperty("acquisitionTime", now);
            out.add(obj("orderId", str(t, "orderId"), "lastUpdate", now));
        }
        return out;
    }

    /**
     * A scanned/typed order, package or sub-order number of an order waiting in the store: the driver takes
     * it. The order number counts all its packages as received, a package or sub-order number only itself.
     */
    Object acquire(Req r) {
        String code = String.valueOf(r.str("orderId"));
        JsonObject task = null;
        JsonElement part = null;
        for (JsonObject t : s.tasks.values()) {
            if (task != null) break;
            if (str(t, "orderId").equals(code)) task = t;
            else for (String key : new String[]{"orderPackageInfoList", "_subOrders"})
                for (JsonElement p : arr(t, key))
                    if (code.equals(p.isJsonObject() ? str(p.getAsJsonObject(), "packageId") : p.getAsString())) { task = t; part = p; }
        }
        if (task == null) throw Req.fail("3404", "No order or package " + code);
        need(task, 32, "waiting for pickup");
        long owner = lng(task, "_deliveryId");
        if (owner != 0 && owner != r.uid()) throw Req.fail("23003", "Order " + str(task, "orderId") + " belongs to another driver");
        long now = System.currentTimeMillis();
        task.addProperty("_deliveryId", r.uid());
        if (lng(task, "distributeTime") == 0) task.addProperty("distributeTime", now);
        task.addProperty("acquisitionTime", now);
        task.addProperty("lastUpdateTime", now);
        JsonArray scanned = arr(task, "_scanned"), packages = arr(task, "orderPackageInfoList");
        JsonArray subsGot = arr(task, "_scannedSub"), subs = arr(task, "_subOrders");
        if (part != null && part.isJsonPrimitive()) {
            if (!subsGot.contains(part)) subsGot.add(part);
        } else for (JsonElement p : packages) {
            JsonPrimitive id = new JsonPrimitive(str(p.getAsJsonObject(), "packageId"));
            if ((part == null || p.equals(part)) && !scanned.contains(id)) scanned.add(id);
        }
        String orderNo = "Order " + str(task, "orderId") + ": ";
        if (scanned.size() < packages.size()) return orderNo + scanned.size() + "/" + packages.size() + " packages received";
        if (subsGot.size() < subs.size()) return orderNo + subsGot.size() + "/" + subs.size() + " sub-orders received";
        return "";
    }

    /** Of the orders the driver took by scanning: sub-orders and packages not yet received. */
    Object acquireCheck(Req r) {
        JsonObject lossSubOrder = new JsonObject(), lossSubPack = new JsonObject();
        for (JsonObject t : s.tasksOf(r.uid(), 32)) {
            if (!t.has("_scanned")) continue;
            JsonArray missing = new JsonArray(), missingSubs = new JsonArray();
            for (JsonElement p : arr(t, "orderPackageInfoList")) {
                JsonPrimitive id = new JsonPrimitive(str(p.getAsJsonObject(), "packageId"));
                if (!t.getAsJsonArray("_scanned").contains(id)) missing.add(id);
            }
            for (JsonElement sub : arr(t, "_subOrders")) if (!arr(t, "_scannedSub").contains(sub)) missingSubs.add(sub);
            if (missing.size() > 0) lossSubPack.add(str(t, "orderId"), missing);
            if (missingSubs.size() > 0) lossSubOrder.add(str(t, "orderId"), missingSubs);
        }
        return obj("lossSubOrder", lossSubOrder, "lossSubPack", lossSubPack);
    }

    /** Applies queued status changes (64 delivered, 35 rejected, 17 redelivery); all or nothing. */
    Object uploadOffline(Req r) {
        JsonArray list = r.arr("uploadList");
        if (list.size() == 0) throw Req.fail("4002", "Nothing to upload");
        List<JsonObject> todo = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject u = e.getAsJsonObject(), t = own(r, str(u, "orderId"));
            int code = num(u, "waybillStatusCode");
            if (code != 64 && code != 35 && code != 17) throw Req.fail("4003", "Unsupported status " + code);
            if (num(t, "waybillStatusCode") == code) continue; // the same upload again
            need(t, 33, "being delivered");
            todo.add(u);
        }
        long now = System.currentTimeMillis();
        for (JsonObject u : todo) {
            JsonObject t = s.tasks.get(str(u, "orderId"));
            int code = num(u, "waybillStatusCode");
            long when = lng(u, "processTime") > 0 ? lng(u, "processTime") : now;
            if (u.has("longitude")) t.add("deliveredLng", u.get("longitude"));
            if (u.has("latitude")) t.add("deliveredLat", u.get("latitude"));
            t.add("_offline", u.get("isOffline"));
            t.add("_upload", u);   // as the app sent it (reason, redelivery date and slot ...)
            if (code == 64) {
                t.addProperty("alreadySendTaskTime", when);
                for (String k : new String[]{"consignee", "consigneeComment", "deliveredPhotos", "deliveredSignature"})
                    if (u.has(k)) t.add("_" + k, u.get(k));
                if (str(u, "deliveredSignature") != null) t.addProperty("_customerSigned", true);
            } else if (code == 35) {
                t.addProperty("rejectionTaskTime", when);
                t.add("operationRecords", obj("rejectReason", str(u, "reason"), "rejectReasonKey", lng(u, "reasonId")));
            } else {
                try { t.addProperty("shipmentDate", String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(str(u, "redeliveryDate")).getTime())); }
                catch (java.text.ParseException | NullPointerException e) { /* no date given: the old one stays */ }
                t.addProperty("shipmentTime", str(u, "redeliveryTime"));
                t.add("operationRecords", obj("redeliverReason", str(u, "reason"), "redeliverReasonKey", lng(u, "reasonId"),
                        "redeliverDate", str(u, "redeliveryDate"), "redeliverTime", str(u, "redeliveryTime"), "redeliverProcessTime", when));
            }
            State.setStatus(t, code, now);
        }
        return obj("accepted", list.size());
    }

    /** Result of an after-sales visit (shipmentType other than 1): 73 done, 74 failed. */
    Object afterSales(Req r) {
        JsonObject t = own(r, r.str("orderId"));
        String status = r.str("processedStatus");
        if (!"73".equals(status) && !"74".equals(status)) throw Req.fail("4003", "processedStatus must be 73 or 74");
        if (num(t, "shipmentType") == 1) throw Req.fail("4004", "Order " + str(t, "orderId") + " is not an after-sales order");
        need(t, 33, "in progress");
        String failRemark = r.str("processedFailRemark");
        if ("74".equals(status) && (failRemark == null || failRemark.isEmpty())) throw Req.fail("4005", "Give the reason of the failure");
        long now = System.currentTimeMillis();
        t.addProperty("_processedFailRemark", failRemark);
        t.addProperty("_processedRemark", r.str("remark"));
        t.add("_processedWares", r.arr("processedWarePropertyList"));
        t.add("_afterSalesPhotos", r.arr("afterSalesWareUrlList"));
        t.addProperty("deliveredLng", State.dbl(r.body, "longitude"));
        t.addProperty("deliveredLat", State.dbl(r.body, "latitude"));
        t.addProperty("73".equals(status) ? "alreadySendTaskTime" : "rejectionTaskTime", now);
        State.setStatus(t, Integer.parseInt(status), now);
        return null;
    }

    /** Connects the driver to the consignee; the number returned is the one to dial. */
    Object call(Req r) {
        JsonObject t = own(r, r.str("orderId"));
        String from = r.str("deliveryTel");
        if (from == null || from.isEmpty()) from = str(r.driver, "phoneNo");
        t.addProperty("_calls", num(t, "_calls") + 1);
        System.out.println("[backend call] " + from + " -> " + str(t, "consigneePhone") + " (order " + str(t, "orderId") + ")");
        return obj("callNumber", str(t, "consigneePhone"), "exchangeFlag", 0);
    }

    Object sms(Req r) {
        JsonObject t = own(r, r.str("orderId"));
        t.addProperty("isSendSms", true);
        System.out.println("[backend SMS] to " + str(t, "consigneePhone") + ": your order " + str(t, "orderId")
                + " could not be delivered now; the driver will contact you (type " + r.num("messageType", 0) + ")");
        return obj("orderId", str(t, "orderId"), "messageType", r.num("messageType", 0));
    }

    Object bindBox(Req r) {
        JsonObject t = own(r, r.str("orderId"));
        String box = r.str("deviceNo");
        if (box == null || box.trim().isEmpty()) throw Req.fail("4006", "No box code given");
        need(t, 32, "waiting for pickup");
        for (JsonObject o : s.tasks.values())
            if (o != t && box.equals(str(o, "deviceNo")) && (num(o, "waybillStatusCode") == 32 || num(o, "waybillStatusCode") == 33))
                throw Req.fail("23005", "Box " + box + " is in use by order " + str(o, "orderId"));
        t.addProperty("deviceNo", box);
        return obj("orderId", str(t, "orderId"), "deviceNo", box);
    }

    /** Hands a waiting order back to the pool (reason 1 or 2); other drivers can then grab it. */
    Object hangup(Req r) {
        JsonObject t = own(r, r.str("orderId"));
        need(t, 32, "waiting for pickup");
        int reason = r.num("hangupReason", 0);
        if (reason != 1 && reason != 2) throw Req.fail("4003", "Unknown hang-up reason " + reason);
        t.addProperty("_deliveryId", 0);
        t.addProperty("_hangupReason", reason);
        t.addProperty("lastUpdateTime", System.currentTimeMillis());
        return 1;
    }

    Object checkSignature(Req r) { return own(r, r.str("orderId")).has("_customerSigned"); }

    Object refuseReasons(Req r) { return obj("refuseReasons", s.seed.get("refuseReasons")); }

    Object redoReasons(Req r) { return obj("reasons", s.seed.get("redoReasons"), "storeRedeliveryTimeList", spans()); }

    /** Redelivery slots per store and trade type for the next days; today only slots still ahead. */
    private JsonArray spans() {
        JsonObject cfg = s.seed.getAsJsonObject("redelivery");
        long now = System.currentTimeMillis();
        int hour = Integer.parseInt(State.fmt("H", now));
        JsonArray out = new JsonArray();
        for (Long store : s.stores.keySet()) {
            JsonArray byType = new JsonArray();
            for (JsonElement type : cfg.getAsJsonArray("tradeTypes")) {
                JsonArray days = new JsonArray();
                for (int d = 0; d < num(cfg, "days"); d++) {
                    JsonArray times = new JsonArray();
                    for (JsonElement slot : cfg.getAsJsonArray("slots"))
                        if (d > 0 || Integer.parseInt(slot.getAsString().substring(0, 2)) > hour) times.add(slot);
                    if (times.size() > 0) days.add(obj("redeliverDate", State.fmt("yyyy-MM-dd", now + d * DAY), "redeliverTime", times));
                }
                byType.add(obj("tradeType", type, "timeSpans", days));
            }
            out.add(obj("storeId", String.valueOf(store), "timeSpansByTradeType", byType));
        }
        return out;
    }

    /** Orders nobody holds (the pool), optionally of one road area. */
    Object grabList(Req r) {
        long area = r.lng("roadAreaId", 0), now = System.currentTimeMillis();
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject t : s.tasks.values())
            if (lng(t, "_deliveryId") == 0 && num(t, "waybillStatusCode") == 32 && (area <= 0 || lng(t, "_roadAreaId") == area)) pool.add(t);
        pool.sort(Comparator.comparingLong(t -> lng(t, "shipmentEndTime")));
        int pageNum = Math.max(1, r.num("pageNum", 1)), pageSize = Math.max(1, r.num("pageSize", 20));
        JsonArray orders = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < pool.size() && i < pageNum * pageSize; i++) {
            JsonObject t = pool.get(i);
            orders.add(obj("orderId", str(t, "orderId"), "shipmentStartTime", str(t, "shipmentStartTime"), "shipmentEndTime", str(t, "shipmentEndTime"),
                    "leftTime", String.valueOf(Math.max(0, lng(t, "shipmentEndTime") - now)), "cusAddress", str(t, "consigneeAddress"),
                    "roadAreaName", str(t, "roadAreaName")));
        }
        return obj("orderList", orders, "total", pool.size(), "pageNum", pageNum);
    }

    /** First driver wins; a second grab of the same order is refused. */
    Object grab(Req r) {
        String id = r.str("orderId");
        JsonObject t = id == null ? null : s.tasks.get(id);
        if (t == null) throw Req.fail("3404", "Order " + id + " does not exist");
        if (!"true".equals(str(r.driver, "takeOrder"))) throw Req.fail("20002", "Turn on order taking first");
        if (lng(t, "_deliveryId") != 0 || num(t, "waybillStatusCode") != 32) throw Req.fail("20001", "Order " + id + " has already been taken");
        t.addProperty("_deliveryId", r.uid());
        t.addProperty("distributeTime", System.currentTimeMillis());
        t.addProperty("lastUpdateTime", System.currentTimeMillis());
        JsonArray out = new JsonArray();
        out.add(id);
        return out;
    }

    Object roadAreas(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("roadAreas")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("isSelect", false);
            out.add(a);
        }
        return out;
    }
}
