// Part of the stand-in for the Handy HTTP backend (see Backend.java): the user's deliveries (download, results,
// confirmation, scheduling from the app, pictures, signatures) and the pending balance of delivered deliveries,
// which the payments of SalesRoutes settle.
package handybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import handybackend.Backend.Request;
import handybackend.Backend.Response;

import java.util.Comparator;
import java.util.List;

import static handybackend.CatalogRoutes.denied;
import static handybackend.CatalogRoutes.items;
import static handybackend.CatalogRoutes.now;
import static handybackend.CatalogRoutes.obj;

public class DeliveryRoutes {

    static final String PENDING = "PENDING_PAYMENT", PARTIAL = "PARTIAL_PAYMENT", PAID = "PAID";
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void register(Backend b, Store s) {
        // Seed deliveries give their dates in days from today ("scheduledInDays", "deliveredInDays").
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonObject d : s.all("deliveries")) {
            if (!d.has("scheduledDate")) d.addProperty("scheduledDate", today + Store.num(d, "scheduledInDays") * DAY + 9 * DAY / 24);
            if (!Store.str(d, "deliveredInDays").isEmpty() && !d.has("deliveredDate"))
                d.addProperty("deliveredDate", today + Store.num(d, "deliveredInDays") * DAY + 13 * DAY / 24);
        }
        b.route("POST", "/delivery/user", r -> {
            JsonObject u = r.user();
            if (u == null) return denied();
            long since = CatalogRoutes.since(r);
            JsonArray out = new JsonArray();
            for (JsonObject d : s.where("deliveries", "userId", u.get("id"))) {
                JsonObject customer = s.byId("customers", d.get("customerId"));
                if (customer != null && CatalogRoutes.changed(d, since)) out.add(view(s, d, customer, u));
            }
            return Response.ok("deliveries", out);
        });
        b.route("POST", "/delivery/results", r -> {
            if (r.user() == null) return denied();
            long since = CatalogRoutes.since(r);
            JsonArray out = new JsonArray();
            for (JsonObject d : s.all("deliveryResults"))
                if (CatalogRoutes.changed(d, since))
                    out.add(obj("id", d.get("id"), "description", d.get("description"), "enabled", Store.bool(d, "enabled"),
                            "effective", Store.bool(d, "effective")));
            return Response.ok("deliveryResults", out);
        });
        b.route("POST", "/delivery/confirmDelivery", r -> confirm(r, s));
        b.route("POST", "/delivery/schedule", r -> schedule(r, s));
        b.route("POST", "/delivery/receivePictures", r -> pictures(r, s, false));
        b.route("POST", "/delivery/receiveSignatures", r -> pictures(r, s, true));
        b.route("POST", "/delivery/pendingDeliveryBalance", r -> {
            JsonObject u = r.user();
            if (u == null) return denied();
            JsonArray out = new JsonArray();
            for (JsonObject d : s.where("deliveries", "userId", u.get("id"))) {
                JsonObject customer = s.byId("customers", d.get("customerId"));
                if (customer == null || Store.num(d, "deliveredDate") == 0 || Store.bool(d, "deleted") || pending(d) <= 0) continue;
                JsonObject o = view(s, d, customer, u);
                o.remove("items");
                long creditDays = Store.num(customer, "credit_days");
                o.addProperty("pendingBalance", pending(d));
                o.addProperty("paymentLogIds", Store.str(d, "paymentLogIds"));
                o.addProperty("overdueDayPayment", creditDays > 0 ? Store.num(d, "deliveredDate") + creditDays * DAY : 0);
                out.add(o);
            }
            return Response.ok("pendingDeliveries", out);
        });
    }

    /** A delivery as the app's Delivery(JSONObject) reads it. */
    static JsonObject view(Store s, JsonObject d, JsonObject customer, JsonObject user) {
        JsonObject order = s.find("salesOrders", "code", Store.str(d, "salesOrderCode"));
        JsonArray items = new JsonArray();
        for (JsonElement e : items(d, "items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject p = s.byId("products", i.get("productId"));
            JsonObject family = p == null ? null : s.byId("productFamilies", p.get("familyId"));
            double price = Store.dbl(i, "price");
            JsonObject soItem = obj("id", i.has("salesOrderItemId") ? i.get("salesOrderItemId") : i.get("id"),
                    "salesOrderId", order == null ? 0 : Store.num(order, "id"), "totalQuantity", Store.dbl(i, "quantity"),
                    "assignedQuantity", Store.dbl(i, "quantity"), "price", price, "isPromo", Store.bool(i, "isPromo"), "promoIds", Store.str(i, "promoIds"),
                    "withDiscount", false, "quantityDiscount", 0, "percentageDiscount", 0, "code", p == null ? "" : Store.str(p, "code"),
                    "familyId", family == null ? 0 : Store.num(family, "id"), "familyName", family == null ? "" : Store.str(family, "description"),
                    "delivered", Store.dbl(i, "deliveredQuantity"), "deliveredPrice", price, "discountSource", null,
                    "priceList", CatalogRoutes.priceListOf(customer), "originalPrice", p == null ? price : Store.dbl(p, "price"));
            JsonArray soItems = new JsonArray();
            soItems.add(soItem);
            items.add(obj("id", i.get("id"), "code", p == null ? "" : Store.str(p, "code"),
                    "description", p == null ? "" : Store.str(p, "description"), "quantity", Store.dbl(i, "quantity"),
                    "productId", i.get("productId"), "price", price, "delivered", Store.bool(i, "delivered"),
                    "deliveredQuantity", Store.dbl(i, "deliveredQuantity"), "salesOrderItems", soItems));
        }
        JsonObject o = obj("id", d.get("id"), "code", Store.str(d, "code"), "salesOrderCode", Store.str(d, "salesOrderCode"),
                "scheduledDate", Store.num(d, "scheduledDate"), "comment", Store.str(d, "comment"),
                "answerForm", Store.num(d, "answerForm"), "formGroupVersion", Store.num(d, "formGroupVersion"),
                "billed", Store.bool(d, "billed"), "routeId", Store.num(d, "routeId"), "paymentStatus", Store.str(d, "paymentStatus"),
                "salesOrdersCodes", Store.str(d, "salesOrdersCodes").isEmpty() ? Store.str(d, "salesOrderCode") : Store.str(d, "salesOrdersCodes"),
                "coupons", Store.str(d, "coupons").isEmpty() ? "[]" : Store.str(d, "coupons"),
                "paymentType", Store.str(d, "paymentType"), "customerId", customer.get("id"),
                "customer", CustomerRoutes.customerJson(customer, Store.str(user, "username")), "resultId", Store.num(d, "resultId") == 0 ? null : d.get("resultId"),
                "deleted", Store.bool(d, "deleted"), "items", items);
        if (Store.num(d, "deliveredDate") > 0) o.addProperty("deliveredDate", Store.num(d, "deliveredDate"));
        return o;
    }

    /** What the customer owes for the delivery: the delivered goods less what was paid. */
    static double pending(JsonObject d) {
        double total = 0;
        for (JsonElement e : items(d, "items"))
            total += Store.dbl(e.getAsJsonObject(), "deliveredQuantity") * Store.dbl(e.getAsJsonObject(), "price");
        return Math.max(0, Math.round((total - Store.dbl(d, "paid")) * 100) / 100.0);
    }

    /** Applies a new payment to the deliveries it names (else the customer's oldest unpaid ones), oldest first. */
    static void apply(Store s, JsonObject payment) {
        double remaining = Store.dbl(payment, "amount");
        List<JsonObject> targets;
        JsonArray paid = ids(payment.get("paidDeliveries"));
        if (paid.size() > 0) targets = s.where("deliveries", d -> paid.contains(Store.prim(Store.num(d, "id"))));
        else targets = s.where("deliveries", d -> Store.eq(d.get("customerId"), payment.get("customer_id")) && Store.num(d, "deliveredDate") > 0);
        targets.sort(Comparator.comparingLong(d -> Store.num(d, "deliveredDate")));
        JsonArray applied = new JsonArray();
        for (JsonObject d : targets) {
            double pay = Math.min(remaining, pending(d));
            if (pay <= 0) continue;
            d.addProperty("paid", Store.dbl(d, "paid") + pay);
            String logs = Store.str(d, "paymentLogIds");
            d.addProperty("paymentLogIds", (logs.isEmpty() ? "" : logs + ",") + logId(payment));
            d.addProperty("paymentStatus", pending(d) <= 0 ? PAID : PARTIAL);
            CatalogRoutes.touch(d);
            applied.add(obj("deliveryId", d.get("id"), "amount", pay));
            remaining -= pay;
        }
        payment.add("applied", applied);
    }

    /** Takes a deleted payment's amounts back off the deliveries it paid. */
    static void unapply(Store s, JsonObject payment) {
        for (JsonElement e : items(payment, "applied")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject d = s.byId("deliveries", a.get("deliveryId"));
            if (d == null) continue;
            double paid = Math.max(0, Store.dbl(d, "paid") - Store.dbl(a, "amount"));
            d.addProperty("paid", paid);
            List<String> logs = new java.util.ArrayList<>(List.of(Store.str(d, "paymentLogIds").split(",")));
            logs.remove(logId(payment));
            d.addProperty("paymentLogIds", String.join(",", logs));
            d.addProperty("paymentStatus", pending(d) <= 0 ? PAID : paid > 0 ? PARTIAL : PENDING);
            CatalogRoutes.touch(d);
        }
        payment.add("applied", new JsonArray());
    }

    /** Pending balances list payments by the app's own id (as the app does when it applies one). */
    private static String logId(JsonObject payment) {
        return String.valueOf(Store.num(payment, "localId") > 0 ? Store.num(payment, "localId") : Store.num(payment, "id"));
    }

    private static JsonArray ids(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive()) {
            try { e = JsonParser.parseString(e.getAsString()); } catch (RuntimeException x) { return out; }
        }
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(Store.prim((long) x.getAsDouble()));
        return out;
    }

    /**
     * Records the outcome the app sends: delivered date, result, place, comments, payment type and the quantity
     * given of each item (by product code). A credit delivery stays pending payment; a cash one is paid.
     */
    private static Response confirm(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonElement je = r.json().get("delivery");
        if (je == null || !je.isJsonObject()) return Response.error("Falta la entrega", null);
        JsonObject c = je.getAsJsonObject();
        synchronized (s) {
            JsonObject d = s.byId("deliveries", c.get("id"));
            if (d == null) d = s.find("deliveries", "code", Store.str(c, "code"));
            if (d == null && Store.bool(c, "is_anonymous")) {
                if (s.byId("customers", c.get("customer_id")) == null) return Response.error("Cliente no encontrado", null);
                JsonArray items = new JsonArray();
                long itemId = nextItemId(s);
                for (JsonElement e : items(c, "items")) {
                    JsonObject p = s.find("products", "code", Store.str(e.getAsJsonObject(), "code"));
                    if (p != null) items.add(obj("id", itemId++, "productId", p.get("id"),
                            "quantity", Store.dbl(e.getAsJsonObject(), "deliveredQuantity"), "price", Store.dbl(p, "price")));
                }
                d = s.insert("deliveries", obj("code", Store.str(c, "code"), "salesOrderCode", Store.str(c, "salesOrderCode"),
                        "customerId", c.get("customer_id"), "userId", u.get("id"), "scheduledDate", now(), "items", items));
            }
            if (d == null) return Response.error("La entrega " + Store.str(c, "code") + " no existe", null);
            if (Store.bool(d, "deleted")) return Response.error("La entrega " + Store.str(d, "code") + " fue cancelada", null);
            d.addProperty("deliveredDate", Store.num(c, "deliveredDate") > 0 ? Store.num(c, "deliveredDate") : now());
            for (String k : new String[]{"resultId", "latitude", "longitude", "accuracy", "comments", "paymentType", "pictures_taken", "rescheduleDate"})
                if (c.has(k)) d.add(k, c.get(k));
            for (JsonElement e : items(c, "items")) {
                JsonObject ci = e.getAsJsonObject();
                for (JsonElement ie : items(d, "items")) {
                    JsonObject i = ie.getAsJsonObject();
                    JsonObject p = s.byId("products", i.get("productId"));
                    if (p == null || !Store.str(p, "code").equals(Store.str(ci, "code"))) continue;
                    i.addProperty("deliveredQuantity", Store.dbl(ci, "deliveredQuantity"));
                    i.addProperty("delivered", Store.dbl(ci, "deliveredQuantity") > 0);
                    i.add("status", ci.get("status"));
                    if (ci.has("notDeliveredReason")) i.add("notDeliveredReason", ci.get("notDeliveredReason"));
                }
            }
            JsonObject result = s.byId("deliveryResults", d.get("resultId"));
            boolean effective = result == null || Store.bool(result, "effective");
            if (!effective) for (JsonElement ie : items(d, "items")) ie.getAsJsonObject().addProperty("deliveredQuantity", 0);
            if (!"CREDIT".equals(Store.str(d, "paymentType"))) d.addProperty("paid", Store.dbl(d, "paid") + pending(d));
            d.addProperty("paymentStatus", pending(d) <= 0 ? PAID : Store.dbl(d, "paid") > 0 ? PARTIAL : PENDING);
            CatalogRoutes.touch(d);
            return Response.ok("id", d.get("id"), "message", "Entrega " + Store.str(d, "code") + " confirmada");
        }
    }

    /** Creates the deliveries the app schedules for known customers; items are matched to products by code. */
    private static Response schedule(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject route = CatalogRoutes.openRoute(s, u);
        int created = 0;
        StringBuilder problems = new StringBuilder();
        synchronized (s) {
            for (JsonElement e : r.array("deliveries")) {
                JsonObject sd = e.getAsJsonObject();
                JsonObject customer = Store.num(sd, "customer_id") > 0 ? s.byId("customers", sd.get("customer_id"))
                        : s.find("customers", "code", Store.str(sd, "customer_code"));
                if (customer == null) {
                    problems.append(" Cliente ").append(Store.str(sd, "customer_code")).append(" no encontrado.");
                    continue;
                }
                JsonArray items = new JsonArray();
                long itemId = nextItemId(s);
                for (JsonElement ie : items(sd, "items")) {
                    JsonObject p = s.find("products", "code", Store.str(ie.getAsJsonObject(), "code"));
                    if (p == null) {
                        problems.append(" Producto ").append(Store.str(ie.getAsJsonObject(), "code")).append(" no encontrado.");
                        continue;
                    }
                    items.add(obj("id", itemId++, "productId", p.get("id"), "quantity", Store.dbl(ie.getAsJsonObject(), "quantity"),
                            "price", CatalogRoutes.price(s, customer, p), "delivered", false, "deliveredQuantity", 0));
                }
                String payment = Store.str(customer, "payment_type_default");
                JsonObject d = s.insert("deliveries", obj("salesOrderCode", Store.str(sd, "sales_order_code"),
                        "customerId", customer.get("id"), "userId", u.get("id"), "routeId", route == null ? 0 : Store.num(route, "id"),
                        "scheduledDate", Store.num(sd, "scheduled_date") > 0 ? Store.num(sd, "scheduled_date") : now(),
                        "comment", Store.str(sd, "comments"), "answerForm", Store.num(sd, "answer_form"), "formGroupVersion", 0,
                        "billed", false, "paymentType", payment.isEmpty() ? "CASH" : payment, "paymentStatus", PENDING,
                        "coupons", "[]", "deleted", false, "items", items));
                d.addProperty("code", Store.str(sd, "code").isEmpty() ? "ENT-" + Store.num(d, "id") : Store.str(sd, "code"));
                CatalogRoutes.touch(d);
                created++;
            }
        }
        return Response.ok("message", created + " entrega(s) programada(s)." + problems, "scheduled", created);
    }

    private static long nextItemId(Store s) {
        long max = 0;
        for (JsonObject d : s.all("deliveries"))
            for (JsonElement e : items(d, "items")) max = Math.max(max, Store.num(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    /**
     * Registers the pictures (or signatures) the app already put in S3; entries for deliveries that do not exist
     * come back in "pictures_errors" (by the app's picture id) and stay pending on the device.
     */
    private static Response pictures(Request r, Store s, boolean signatures) {
        if (r.user() == null) return denied();
        JsonArray errors = new JsonArray();
        synchronized (s) {
            for (JsonElement e : r.array("pictures")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject d = s.byId("deliveries", p.get("delivery_id"));
                if (d == null) {
                    errors.add(p.get("android_picture_id"));
                    continue;
                }
                if (signatures) {
                    d.add("signatureName", p.has("signature_name") ? p.get("signature_name") : JsonNull.INSTANCE);
                    d.add("signatureFile", p.get("file_name"));
                    d.add("signatureDate", p.get("date_created"));
                    CatalogRoutes.touch(d);
                } else if (s.where("deliveryPictures", x -> Store.eq(x.get("deliveryId"), p.get("delivery_id"))
                        && Store.eq(x.get("androidPictureId"), p.get("android_picture_id"))).isEmpty()) {
                    s.insert("deliveryPictures", obj("deliveryId", p.get("delivery_id"), "androidPictureId", p.get("android_picture_id"),
                            "dateCreated", p.get("date_created"), "comment", p.get("comment"), "fileName", p.get("file_name"),
                            "type", p.get("type")));
                }
            }
        }
        return Response.ok("pictures_errors", errors);
    }
}
