// Part of the stand-in for the Handy HTTP backend (see Backend.java): the product catalogs (products, families,
// units, taxes, price lists, customer prices, discounts, remote prices, fiscal catalogs, return reasons) and the
// user's route (route type, inventory load and recharge, accept/deny/receive, finish, inventory counts).
// Also holds the small helpers the other routes of this part share (auth, change stamps, JSON building).
package handybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import handybackend.Backend.Request;
import handybackend.Backend.Response;

import java.util.List;

public class CatalogRoutes {

    /** The tables of this part that downloads filter by "lastUpdated" (seed rows get the start time). */
    static final String[] STAMPED = {"products", "productFamilies", "productUnits", "taxes", "priceLists",
            "priceListItems", "customerProducts", "generalQuantityDiscounts", "productDiscounts", "paymentForms",
            "paymentMethods", "fiscalRegimes", "cfdiUses", "returnReasons", "salesOrderTypes", "deliveries",
            "deliveryResults", "assetModels", "assets", "assetCustomers", "assetComments", "stands", "spots"};

    public static void register(Backend b, Store s) {
        long start = now();
        for (String t : STAMPED) for (JsonObject o : s.all(t)) if (!o.has("lastUpdated")) o.addProperty("lastUpdated", start);
        for (JsonObject o : s.all("routes")) if (!o.has("dateCreated")) o.addProperty("dateCreated", start);

        b.route("GET", "/product/downloadProductsCsv", r -> csv(r, s, "products",
                "id,code,description,family_id,price,barcode,details,enabled,apply_discounts,company_inventory,pictures,"
                        + "last_updated,boost_sale,boost_sale_description,product_unit_id,tax_id,tax_optional_id,minimum_price,compound_tax",
                (c, p) -> c.row(p.get("id"), p.get("code"), p.get("description"), p.get("familyId"), p.get("price"),
                        p.get("barcode"), p.get("details"), Store.bool(p, "enabled"), Store.bool(p, "applyDiscounts"),
                        p.get("companyInventory"), bracketList(p.get("pictures")), p.get("lastUpdated"),
                        Store.bool(p, "boostSale"), p.get("boostSaleDescription"), Store.num(p, "productUnitId"),
                        p.get("taxId"), p.get("taxOptionalId"), Store.dbl(p, "minimumPrice"), Store.bool(p, "compoundTax"))));
        b.route("GET", "/product/downloadProductCustomerCsv", r -> csv(r, s, "customerProducts",
                "customer_id,product_id,price,enabled",
                (c, p) -> c.row(p.get("customerId"), p.get("productId"), Store.dbl(p, "price"), Store.bool(p, "enabled"))));
        b.route("GET", "/productFamily/downloadCsv", r -> csv(r, s, "productFamilies", "id,description,enabled",
                (c, f) -> c.row(f.get("id"), f.get("description"), Store.bool(f, "enabled"))));
        b.route("GET", "/tax/downloadCsv", r -> csv(r, s, "taxes", "id,name,amount,enabled",
                (c, t) -> c.row(t.get("id"), t.get("name"), Store.dbl(t, "amount"), Store.bool(t, "enabled"))));
        b.route("GET", "/paymentForms/downloadCsv", r -> csv(r, s, "paymentForms", "id,name,value",
                (c, t) -> c.fields(t, "id", "name", "value")));
        b.route("GET", "/paymentMethods/downloadCsv", r -> csv(r, s, "paymentMethods", "id,name,value",
                (c, t) -> c.fields(t, "id", "name", "value")));
        b.route("GET", "/fiscalRegime/downloadCsv", r -> csv(r, s, "fiscalRegimes", "id,name,value,moral,natural",
                (c, t) -> c.row(t.get("id"), t.get("name"), t.get("value"), Store.bool(t, "moral"), Store.bool(t, "natural"))));
        b.route("GET", "/cfdiUse/downloadCsv", r -> csv(r, s, "cfdiUses", "id,name,value,moral,natural",
                (c, t) -> c.row(t.get("id"), t.get("name"), t.get("value"), Store.bool(t, "moral"), Store.bool(t, "natural"))));
        b.route("GET", "/priceList/downloadCsv", r -> priceListCsv(r, s));

        b.route("POST", "/productUnit/user", r -> list(r, s, "productUnits", "productUnits",
                u -> obj("id", u.get("id"), "code", u.get("code"), "description", u.get("description"),
                        "enabled", Store.bool(u, "enabled"), "defaultUnit", Store.bool(u, "defaultUnit"))));
        b.route("POST", "/generalQuantityDiscount/user", r -> list(r, s, "generalQuantityDiscounts", "discounts",
                d -> obj("id", d.get("id"), "discount", Store.dbl(d, "discount"), "quantity", Store.dbl(d, "quantity"),
                        "enabled", Store.bool(d, "enabled"))));
        b.route("POST", "/productDiscount/user", r -> list(r, s, "productDiscounts", "productDiscounts", d -> {
            JsonObject o = d.deepCopy();
            o.remove("lastUpdated");
            o.addProperty("enabled", Store.bool(d, "enabled"));
            if (!o.has("ranges")) o.add("ranges", new JsonArray());
            return o;
        }));
        b.route("POST", "/returnReason/user", r -> list(r, s, "returnReasons", "returnReasons",
                d -> obj("id", d.get("id"), "description", d.get("description"), "returnType", d.get("returnType"),
                        "enabled", Store.bool(d, "enabled"))));
        b.route("POST", "/product/getProductsInventoryAndPrices", r -> remotePrices(r, s));

        b.route("GET", "/user/getTypeOfOpenRoute", r -> routeType(r, s));
        b.route("POST", "/user/getTypeOfOpenRoute", r -> routeType(r, s));
        for (String prefix : new String[]{"/route", "/routeSale", "/deliveryRoute"}) {
            b.route("POST", prefix + "/syncUserInventory", r -> syncInventory(r, s));
            b.route("POST", prefix + "/acceptInventory", r -> inventoryStatus(r, s, "ACCEPTED"));
            b.route("POST", prefix + "/denyInventory", r -> inventoryStatus(r, s, "DENIED"));
            b.route("POST", prefix + "/receiveInventory", r -> inventoryStatus(r, s, "RECEIVED"));
            b.route("POST", prefix + "/finishRouteByUser", r -> finishRoute(r, s));
        }
        b.route("POST", "/route/syncRechargedInventory", r -> recharge(r, s));
        b.route("POST", "/inventory/receive", r -> {
            JsonObject u = r.user();
            if (u == null) return denied();
            JsonArray inventories = r.array("inventories");
            for (JsonElement e : inventories) {
                JsonObject row = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : obj("value", e);
                row.remove("id");
                row.add("userId", u.get("id"));
                row.addProperty("dateReceived", now());
                s.insert("inventories", row);
            }
            return Response.ok("received", inventories.size());
        });
    }

    // ---- shared helpers (used by SalesRoutes, DeliveryRoutes, AssetRoutes, MissionRoutes) ----

    interface RowWriter { void write(Csv c, JsonObject row); }

    interface RowMapper { JsonObject map(JsonObject row); }

    static long now() { return System.currentTimeMillis(); }

    /** The backend's answer to a request whose credentials match no user (401, errorCode 1001). */
    static Response denied() { return Response.unauthorized(); }

    /** The "lastUpdate" (or "lastUpdated") the app sent, in epoch ms; 0 when absent. */
    static long since(Request r) {
        long v = r.paramLong("lastUpdate", -1);
        return v >= 0 ? v : r.paramLong("lastUpdated", 0);
    }

    /** Rows changed after the time the app last downloaded them. */
    static boolean changed(JsonObject row, long since) { return Store.num(row, "lastUpdated") > since; }

    static void touch(JsonObject row) { row.addProperty("lastUpdated", now()); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add(String.valueOf(kv[i]), v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : Store.prim(v));
        }
        return o;
    }

    /** A JSON array (or a string) as the app's "[a,b]" list text. */
    static String bracketList(JsonElement e) {
        if (e == null || e.isJsonNull()) return "[]";
        if (!e.isJsonArray()) return e.getAsString().startsWith("[") ? e.getAsString() : "[" + e.getAsString() + "]";
        StringBuilder sb = new StringBuilder("[");
        for (JsonElement x : e.getAsJsonArray()) sb.append(sb.length() > 1 ? "," : "").append(x.getAsString());
        return sb.append(']').toString();
    }

    static long priceListOf(JsonObject customer) {
        return Store.num(customer, "price_list");
    }

    /** The row's array field; empty when missing. */
    static JsonArray items(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The user's open route, or null. */
    static JsonObject openRoute(Store s, JsonObject user) {
        return s.where("routes", o -> Store.eq(o.get("userId"), user.get("id")) && "OPEN".equals(Store.str(o, "status")))
                .stream().findFirst().orElse(null);
    }

    // ---- downloads ----

    /** A CSV download of the rows changed since the app's lastUpdate, after a header line. */
    static Response csv(Request r, Store s, String table, String header, RowWriter w) {
        if (r.user() == null) return denied();
        long since = since(r);
        Csv c = new Csv();
        c.row((Object[]) header.split(","));
        for (JsonObject o : s.all(table)) if (changed(o, since)) w.write(c, o);
        return Response.csv(c);
    }

    /** A JSON list of the rows changed since the app's lastUpdate, under the key the app reads. */
    private static Response list(Request r, Store s, String table, String key, RowMapper m) {
        if (r.user() == null) return denied();
        long since = since(r);
        JsonArray a = new JsonArray();
        for (JsonObject o : s.all(table)) if (changed(o, since)) a.add(m.map(o));
        return Response.ok(key, a);
    }

    /**
     * The price list file has no header: a list row (id, code, name, enabled, "") is followed by its item rows
     * ("", item id, product id, price, enabled as 1/0: the app binds it as is into price_list_item.enabled and
     * looks items up by enabled = 1). A list goes out when it or one of its items changed.
     */
    private static Response priceListCsv(Request r, Store s) {
        if (r.user() == null) return denied();
        long since = since(r);
        Csv c = new Csv();
        for (JsonObject list : s.all("priceLists")) {
            List<JsonObject> items = s.where("priceListItems", "priceListId", list.get("id"));
            boolean any = changed(list, since);
            for (JsonObject i : items) any |= changed(i, since);
            if (!any) continue;
            c.row(list.get("id"), list.get("code"), list.get("name"), Store.bool(list, "enabled"), "");
            for (JsonObject i : items)
                c.row("", i.get("id"), i.get("productId"), Store.dbl(i, "price"), Store.bool(i, "enabled") ? 1 : 0);
        }
        return Response.csv(c);
    }

    /**
     * Prices for a customer: its own product price, else its price list's, else the product's; the inventory is
     * the company's stock of the product.
     */
    private static Response remotePrices(Request r, Store s) {
        if (r.user() == null) return denied();
        JsonObject customer = s.find("customers", "code", r.param("customer_code"));
        if (customer == null) return Response.error("Cliente no encontrado: " + r.param("customer_code"), null);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.array("products")) {
            String code = Store.str(e.getAsJsonObject(), "code");
            JsonObject p = s.find("products", "code", code);
            if (p == null) continue;
            out.add(obj("code", code, "price", price(s, customer, p), "inventory", Store.dbl(p, "companyInventory"),
                    "id", e.getAsJsonObject().get("id")));
        }
        return Response.ok("products", out);
    }

    static double price(Store s, JsonObject customer, JsonObject product) {
        for (JsonObject cp : s.where("customerProducts", "customerId", customer.get("id")))
            if (Store.eq(cp.get("productId"), product.get("id")) && Store.bool(cp, "enabled")) return Store.dbl(cp, "price");
        long list = priceListOf(customer);
        for (JsonObject i : s.where("priceListItems", "priceListId", list))
            if (Store.eq(i.get("productId"), product.get("id")) && Store.bool(i, "enabled")) return Store.dbl(i, "price");
        return Store.dbl(product, "price");
    }

    // ---- the user's route ----

    private static Response routeType(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject route = openRoute(s, u);
        return route == null ? Response.ok("type", "NONE", "dateCreated", 0)
                : Response.ok("type", Store.str(route, "type"), "dateCreated", Store.num(route, "dateCreated"), "routeId", route.get("id"));
    }

    /**
     * The load of the user's open route less what was sold on it (sales orders sent while it was open) and what
     * was delivered on it (confirmed deliveries of the route).
     */
    private static Response syncInventory(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject route = openRoute(s, u);
        if (route == null) return Response.ok("hasInventory", false);
        JsonArray products = new JsonArray();
        for (JsonElement e : items(route, "products")) {
            JsonObject item = e.getAsJsonObject();
            long productId = Store.num(item, "productId");
            double toSell = Store.dbl(item, "inventoryToSell") - sold(s, route, productId);
            double toDeliver = Store.dbl(item, "inventoryToDeliver") - delivered(s, route, productId);
            double inventory = "DELIVERYROUTE".equals(Store.str(route, "type")) ? toDeliver : toSell;
            JsonObject p = s.byId("products", productId);
            products.add(obj("id", productId, "code", p == null ? "" : Store.str(p, "code"), "inventory", inventory,
                    "inventoryToSell", toSell, "inventoryToDeliver", toDeliver));
        }
        return Response.ok("hasInventory", true, "routeId", route.get("id"),
                "hasAcceptedInventory", "ACCEPTED".equals(Store.str(route, "inventoryStatus")),
                "inventory", obj("routeId", route.get("id"), "status", Store.str(route, "inventoryStatus"), "products", products));
    }

    private static double sold(Store s, JsonObject route, long productId) {
        double q = 0;
        for (JsonObject o : s.where("salesOrders", "routeId", route.get("id"))) {
            if (Store.bool(o, "deleted")) continue;
            for (JsonElement i : items(o, "items"))
                if (Store.num(i.getAsJsonObject(), "product_id") == productId && !Store.bool(i.getAsJsonObject(), "is_return"))
                    q += Store.dbl(i.getAsJsonObject(), "quantity");
        }
        return q;
    }

    private static double delivered(Store s, JsonObject route, long productId) {
        double q = 0;
        for (JsonObject d : s.where("deliveries", "routeId", route.get("id")))
            for (JsonElement i : items(d, "items"))
                if (Store.num(i.getAsJsonObject(), "productId") == productId)
                    q += Store.dbl(i.getAsJsonObject(), "deliveredQuantity");
        return q;
    }

    private static Response inventoryStatus(Request r, Store s, String status) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject route = openRoute(s, u);
        if (route == null) return Response.error("No tienes una ruta abierta", null);
        synchronized (s) {
            // A load already accepted stays accepted when the app reports it received again.
            if (!("RECEIVED".equals(status) && "ACCEPTED".equals(Store.str(route, "inventoryStatus"))))
                route.addProperty("inventoryStatus", status);
            route.addProperty("lastUpdated", now());
        }
        return Response.ok("status", Store.str(route, "inventoryStatus"), "routeId", route.get("id"));
    }

    private static Response finishRoute(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject route = openRoute(s, u);
        if (route == null) return Response.error("No tienes una ruta abierta", null);
        synchronized (s) {
            route.addProperty("status", "CLOSED");
            route.addProperty("dateClosed", now());
        }
        return Response.ok("routeId", route.get("id"), "message", "Ruta finalizada");
    }

    /** The recharge of the open route; always "hasInventory" (empty when there is none) so the app's sync goes on. */
    private static Response recharge(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject route = openRoute(s, u);
        JsonArray products = new JsonArray();
        if (route != null)
            for (JsonElement e : items(route, "recharge")) {
                JsonObject i = e.getAsJsonObject();
                products.add(obj("id", i.get("productId"), "inventoryToSell", Store.dbl(i, "inventoryToSell"),
                        "inventoryToDelivery", Store.dbl(i, "inventoryToDelivery")));
            }
        return Response.ok("hasInventory", true, "inventory", obj("products", products));
    }
}
