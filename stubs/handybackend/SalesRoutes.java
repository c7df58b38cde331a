// Part of the stand-in for the Handy HTTP backend (see Backend.java): sales orders (receive, types, quotes, get,
// delete, scheduled date, last orders of a customer), payments and return requests. Orders change the company
// stock of their products; payments settle the pending balance of delivered deliveries
// and their customer's balance.
package handybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import handybackend.Backend.Request;
import handybackend.Backend.Response;

import java.util.Comparator;
import java.util.List;

import static handybackend.CatalogRoutes.denied;
import static handybackend.CatalogRoutes.items;
import static handybackend.CatalogRoutes.now;
import static handybackend.CatalogRoutes.obj;

public class SalesRoutes {

    public static void register(Backend b, Store s) {
        b.route("POST", "/salesOrder/receive", r -> receive(r, s));
        b.route("POST", "/salesOrder/types", r -> {
            if (r.user() == null) return denied();
            long since = CatalogRoutes.since(r);
            JsonArray types = new JsonArray();
            for (JsonObject t : s.all("salesOrderTypes"))
                if (CatalogRoutes.changed(t, since))
                    types.add(obj("id", t.get("id"), "description", t.get("description"), "enabled", Store.bool(t, "enabled")));
            return Response.ok("types", types);
        });
        b.route("POST", "/salesOrder/sendQuote", r -> sendQuote(r, s));
        b.route("POST", "/salesOrder/getById", r -> {
            if (r.user() == null) return denied();
            JsonObject o = s.byId("salesOrders", r.paramLong("id", 0));
            return o == null ? Response.error("El pedido " + r.param("id") + " no existe", null) : Response.ok("salesOrder", view(s, o));
        });
        b.route("POST", "/salesOrder/deleteWithFlag", r -> delete(r, s));
        b.route("POST", "/salesOrder/updateScheduledDate", r -> {
            if (r.user() == null) return denied();
            JsonObject o = s.byId("salesOrders", r.paramLong("sales_order_id", 0));
            if (o == null || Store.bool(o, "deleted")) return Response.error("El pedido no existe", null);
            if (assigned(s, o)) return Response.error("El pedido ya está asignado a una entrega", null);
            synchronized (s) {
                o.addProperty("deliveryScheduledDate", r.paramLong("new_scheduled_date", 0));
                CatalogRoutes.touch(o);
            }
            return Response.ok("id", o.get("id"));
        });
        b.route("GET", "/api/salesOrder/list", r -> {
            if (r.user() == null) return denied();
            JsonObject customer = s.find("customers", "code", r.query("customer"));
            if (customer == null) return Response.error("Cliente no encontrado: " + r.query("customer"), null);
            List<JsonObject> orders = s.where("salesOrders", o -> Store.eq(o.get("customerId"), customer.get("id")) && !Store.bool(o, "deleted"));
            orders.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "dateCreated")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : orders) if (out.size() == 0 || !"true".equals(r.query("last"))) out.add(view(s, o));
            return Response.ok("salesOrders", out);
        });
        b.route("POST", "/payments/update", r -> payments(r, s));
        b.route("POST", "/payments/deleteWithFlag", r -> {
            if (r.user() == null) return denied();
            JsonObject p = s.byId("payments", r.paramLong("id", 0));
            if (p == null) return Response.error("El pago " + r.param("id") + " no existe", null);
            synchronized (s) {
                if (!Store.bool(p, "deleted")) {
                    DeliveryRoutes.unapply(s, p);
                    settle(s, p, 1);
                }
                p.addProperty("deleted", true);
                p.addProperty("enabled", false);
            }
            return Response.ok("id", p.get("id"));
        });
        b.route("POST", "/returnRequest/getAllReturnRequestAssignedToRoute", r -> {
            JsonObject u = r.user();
            if (u == null) return denied();
            JsonArray out = new JsonArray();
            for (JsonObject q : s.where("returnRequests", "userId", u.get("id"))) {
                JsonObject customer = s.byId("customers", q.get("customerId"));
                if (customer == null || !"ASSIGNED".equals(Store.str(q, "status"))) continue;
                long so = Store.num(q, "salesOrderId");
                out.add(obj("id", q.get("id"), "status", Store.str(q, "status"), "sellerComment", Store.str(q, "sellerComment"),
                        "latitude", Store.dbl(q, "latitude"), "longitude", Store.dbl(q, "longitude"),
                        "mobileDateCreated", Store.num(q, "mobileDateCreated"), "salesOrderId", so == 0 ? null : so,
                        "customerId", customer.get("id"), "customer", CustomerRoutes.customerJson(customer, Store.str(u, "username")),
                        "items", returnItems(s, q).toString()));
            }
            return Response.ok("returnRequests", out);
        });
        b.route("POST", "/returnRequest/receive", r -> {
            JsonObject u = r.user();
            if (u == null) return denied();
            JsonArray ids = new JsonArray();
            synchronized (s) {
                for (JsonElement e : r.array("return_requests")) {
                    JsonObject q = e.getAsJsonObject();
                    JsonObject row = s.byId("returnRequests", q.get("id_from_device"));
                    if (row == null || !Store.eq(row.get("customerId"), q.get("customer_id"))) {
                        row = s.insert("returnRequests", obj("customerId", q.get("customer_id"), "userId", u.get("id"),
                                "sellerComment", "", "latitude", 0, "longitude", 0, "mobileDateCreated", now(), "items", new JsonArray()));
                    }
                    row.add("status", q.has("status") ? q.get("status") : Store.prim("ASSIGNED"));
                    row.add("salesOrderId", q.has("salesOrderId") ? q.get("salesOrderId") : JsonNull.INSTANCE);
                    CatalogRoutes.touch(row);
                    ids.add(obj("id_from_device", q.get("id_from_device"), "id_from_server", row.get("id"), "warning", null));
                }
            }
            return Response.ok("ids_from_server", ids);
        });
    }

    /**
     * Stores each order (a new one, or the one it was sent as before: same server id, or same device id and date),
     * moves the company stock of its products, and ties route sales to the user's open route. Orders of unknown
     * customers are refused (server id 0) so the app keeps them to send again.
     */
    private static Response receive(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject route = CatalogRoutes.openRoute(s, u);
        JsonArray ids = new JsonArray();
        synchronized (s) {
            for (JsonElement e : r.array("sales_orders")) {
                JsonObject so = e.getAsJsonObject();
                JsonElement device = so.get("id_from_device");
                if (s.byId("customers", so.get("customer_id")) == null) {
                    ids.add(obj("id_from_device", device, "id_from_server", 0, "warning", "Cliente " + Store.str(so, "customer_id") + " no encontrado"));
                    continue;
                }
                JsonObject row = Store.num(so, "server_id") > 0 ? s.byId("salesOrders", so.get("server_id"))
                        : s.where("salesOrders", o -> Store.eq(o.get("userId"), u.get("id")) && Store.eq(o.get("idFromDevice"), device)
                        && Store.eq(o.get("dateCreated"), so.get("date_created"))).stream().findFirst().orElse(null);
                if (row != null && assigned(s, row)) {
                    ids.add(obj("id_from_device", device, "id_from_server", row.get("id"), "warning", "El pedido ya está asignado a una entrega; no se modificó"));
                    continue;
                }
                if (row == null) row = s.insert("salesOrders", obj("userId", u.get("id"), "idFromDevice", device, "deleted", false));
                else moveStock(s, row, 1);
                copy(so, row);
                row.addProperty("code", "PED-" + Store.num(row, "id"));
                row.addProperty("total", total(row));
                if (route != null && "ROUTESALE".equals(Store.str(so, "salesType"))) row.add("routeId", route.get("id"));
                moveStock(s, row, -1);
                CatalogRoutes.touch(row);
                ids.add(obj("id_from_device", device, "id_from_server", row.get("id"), "warning", null));
            }
        }
        return Response.ok("ids_from_server", ids);
    }

    private static void copy(JsonObject so, JsonObject row) {
        String[][] keys = {{"date_created", "dateCreated"}, {"customer_id", "customerId"}, {"type_id", "typeId"},
                {"comment", "comment"}, {"salesType", "salesType"}, {"returnRequest", "returnRequest"},
                {"routeSalePaymentType", "routeSalePaymentType"}, {"editedFrom", "editedFrom"}, {"priceList", "priceList"},
                {"latitude", "latitude"}, {"longitude", "longitude"}, {"accuracy", "accuracy"},
                {"networkSignalQuality", "networkSignalQuality"}, {"delivery_scheduled_date", "deliveryScheduledDate"},
                {"promoIds", "promoIds"}, {"promoNames", "promoNames"}};
        for (String[] k : keys) if (so.has(k[0])) row.add(k[1], so.get(k[0]));
        row.add("items", so.has("items") ? so.get("items").deepCopy() : new JsonArray());
    }

    /** Adds (sign 1) or takes (sign -1) the order's quantities to the company stock; returned items go the other way. */
    private static void moveStock(Store s, JsonObject order, int sign) {
        for (JsonElement e : items(order, "items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject p = s.byId("products", i.get("product_id"));
            if (p == null) continue;
            double q = Store.dbl(i, "quantity") * (Store.bool(i, "is_return") ? -sign : sign);
            p.addProperty("companyInventory", Store.dbl(p, "companyInventory") + q);
            CatalogRoutes.touch(p);
        }
    }

    static double total(JsonObject order) {
        double t = 0;
        for (JsonElement e : items(order, "items")) {
            JsonObject i = e.getAsJsonObject();
            t += Store.dbl(i, "quantity") * Store.dbl(i, "price") * (Store.bool(i, "is_return") ? -1 : 1);
        }
        return Math.round(t * 100) / 100.0;
    }

    /** An order is assigned once a delivery carries its code. */
    static boolean assigned(Store s, JsonObject order) {
        String code = Store.str(order, "code");
        if (code.isEmpty()) return false;
        return !s.where("deliveries", d -> code.equals(Store.str(d, "salesOrderCode"))
                || ("," + Store.str(d, "salesOrdersCodes") + ",").contains("," + code + ",")).isEmpty();
    }

    /** An order as the app's SalesOrder reads it with Gson. */
    static JsonObject view(Store s, JsonObject o) {
        JsonObject type = s.byId("salesOrderTypes", o.get("typeId"));
        JsonArray items = new JsonArray();
        for (JsonElement e : items(o, "items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject p = s.byId("products", i.get("product_id"));
            JsonObject v = obj("product_id", Store.num(i, "product_id"), "product_code", p == null ? null : Store.str(p, "code"),
                    "quantity", Store.dbl(i, "quantity"), "price", Store.dbl(i, "price"), "originalPrice", Store.dbl(i, "originalPrice"),
                    "is_return", Store.bool(i, "is_return"), "discountPercentage", Store.dbl(i, "discountPercentage"));
            for (String k : new String[]{"comment", "discount", "priceType"}) v.add(k, i.has(k) ? Store.prim(Store.str(i, k)) : JsonNull.INSTANCE);
            items.add(v);
        }
        return obj("id", o.get("id"), "code", Store.str(o, "code"), "date_created", Store.num(o, "dateCreated"),
                "customer_id", Store.num(o, "customerId"), "comment", o.has("comment") ? Store.str(o, "comment") : null,
                "sales_order_type", type == null ? null : obj("id", type.get("id"), "description", type.get("description"), "enabled", Store.bool(type, "enabled")),
                "delivery_scheduled_date", Store.num(o, "deliveryScheduledDate"), "assignedDelivery", assigned(s, o),
                "deleted", Store.bool(o, "deleted"), "salesType", o.has("salesType") ? Store.str(o, "salesType") : null,
                "returnRequest", Store.bool(o, "returnRequest"), "latitude", Store.dbl(o, "latitude"),
                "longitude", Store.dbl(o, "longitude"), "accuracy", Store.dbl(o, "accuracy"), "priceList", Store.num(o, "priceList"),
                "editedFrom", Store.num(o, "editedFrom"), "routeSalePaymentType", o.has("routeSalePaymentType") ? Store.str(o, "routeSalePaymentType") : null,
                "total", total(o), "items", items);
    }

    private static Response sendQuote(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        String email = r.param("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Response.error("Correo electrónico no válido: " + email, null);
        JsonArray orders = r.array("sales_orders");
        if (orders.size() == 0) return Response.error("La cotización no tiene pedido", null);
        JsonObject order = orders.get(0).getAsJsonObject();
        double total = total(order);
        s.insert("quotes", obj("email", email, "userId", u.get("id"), "customerId", order.get("customer_id"),
                "order", order, "total", total, "dateCreated", now()));
        return Response.ok("message", "Cotización enviada a " + email, "total", total);
    }

    private static Response delete(Request r, Store s) {
        if (r.user() == null) return denied();
        JsonObject o = s.byId("salesOrders", r.paramLong("id", 0));
        if (o == null) return Response.error("El pedido " + r.param("id") + " no existe", null);
        if (assigned(s, o)) return Response.error("El pedido ya está asignado a una entrega y no puede eliminarse", null);
        synchronized (s) {
            if (!Store.bool(o, "deleted")) moveStock(s, o, 1);
            o.addProperty("deleted", true);
            o.addProperty("deletedForEdit", "true".equals(r.param("isEdited")));
            CatalogRoutes.touch(o);
            // A return sale that is deleted gives its return requests back to the route.
            if ("true".equals(r.param("returnRequest")))
                for (JsonObject q : s.where("returnRequests", "salesOrderId", o.get("id"))) {
                    q.addProperty("status", "ASSIGNED");
                    q.add("salesOrderId", JsonNull.INSTANCE);
                    CatalogRoutes.touch(q);
                }
        }
        return Response.ok("id", o.get("id"));
    }

    /**
     * Stores each payment (once: a payment sent again, by server id or by the device's id, is updated) and, the first
     * time, applies its amount to the delivered deliveries it pays (or the customer's oldest pending ones).
     */
    private static Response payments(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonArray ids = new JsonArray();
        synchronized (s) {
            for (JsonElement e : r.array("payments")) {
                JsonObject p = e.getAsJsonObject();
                JsonElement local = p.get("id");
                JsonObject row = Store.num(p, "server_id") > 0 ? s.byId("payments", p.get("server_id"))
                        : s.where("payments", o -> Store.eq(o.get("userId"), u.get("id")) && Store.eq(o.get("localId"), local))
                        .stream().findFirst().orElse(null);
                boolean isNew = row == null;
                if (isNew) row = s.insert("payments", obj("userId", u.get("id"), "localId", local, "deleted", false));
                for (String k : new String[]{"date_created", "last_updated", "date_planned", "amount", "type", "comment",
                        "sales_order_id", "effective", "enabled", "customer_id", "total", "initialTotal", "reference",
                        "editedFrom", "latitude", "longitude", "paidDeliveries"})
                    if (p.has(k)) row.add(k, p.get(k));
                if (isNew) {
                    DeliveryRoutes.apply(s, row);
                    settle(s, row, -1);
                }
                ids.add(obj("id", local, "server_id", row.get("id")));
            }
        }
        return Response.ok("serverSideIds", ids);
    }

    /**
     * Takes a payment's amount off its customer's balance (sign -1), or gives it back (sign 1). The app also logs its
     * sales as entries of type "sales_order"; those are records of an order, not payments, and leave the balance alone.
     */
    private static void settle(Store s, JsonObject payment, int sign) {
        JsonObject customer = s.byId("customers", payment.get("customer_id"));
        if (customer == null || "sales_order".equals(Store.str(payment, "type"))) return;
        customer.addProperty("balance", Store.dbl(customer, "balance") + sign * Store.dbl(payment, "amount"));
        CatalogRoutes.touch(customer);
    }

    /** The items of a return request with their products' codes and names, as the JSON text the app keeps. */
    private static JsonArray returnItems(Store s, JsonObject q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items(q, "items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject p = s.byId("products", i.get("productId"));
            out.add(obj("productId", i.get("productId"), "code", p == null ? "" : Store.str(p, "code"),
                    "description", p == null ? "" : Store.str(p, "description"), "quantity", Store.dbl(i, "quantity"),
                    "returnReasonId", i.has("returnReasonId") ? i.get("returnReasonId") : null));
        }
        return out;
    }
}
