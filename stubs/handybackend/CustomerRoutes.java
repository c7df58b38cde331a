// Part of the stand-in for the Handy HTTP backend (see Backend.java): zones, categories and customers - the
// customer CSV, new customers, edits, pictures, favourite picture, picture deletion, and the web pages about
// a customer. Table "customers" rows use the keys below (CSV_KEYS); "lastUpdated" (ms) marks changes.
package handybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static handybackend.Backend.Response;
import static handybackend.Store.num;
import static handybackend.Store.str;

public class CustomerRoutes {

    /** Customer CSV columns, in the order of the app's customer import (DbTaskManager.saveCustomerCsv). */
    static final String[] CSV_KEYS = {"id", "code", "description", "latitude", "longitude", "accuracy", "zone_id", "enabled",
            "address", "city", "postal_code", "owner", "phone_number", "comments", "date_created", "mobile", "email", "discount",
            "prospect", "created_by_me", "sent", "price_list", "balance", "credit", "customer_father", "customer_pictures",
            "category_id", "neighborhood", "customer_tax_id", "billable", "visit_days", "visit_interval", "visit_schedule_end",
            "visit_schedule_start", "visit_frequency", "favorite_picture_url", "businessName", "cfdi_use_id", "fiscal_regime_id",
            "payment_form_id", "payment_method_id", "facturama_id", "payment_type", "payment_type_default", "credit_days",
            "effective_sale_threshold"};
    private static final List<String> BOOLEAN_KEYS = Arrays.asList("enabled", "mobile", "prospect", "created_by_me", "sent", "billable");

    /** Keys of /sync/editCustomer -> keys of the stored customer. */
    private static final String[][] EDIT_KEYS = {{"customerDescription", "description"}, {"customerCode", "code"},
            {"address", "address"}, {"phoneNumber", "phone_number"}, {"city", "city"}, {"postalCode", "postal_code"},
            {"owner", "owner"}, {"email", "email"}, {"comments", "comments"}, {"category_id", "category_id"},
            {"customer_tax_id", "customer_tax_id"}, {"neighborhood", "neighborhood"}, {"billable", "billable"},
            {"visit_days", "visit_days"}, {"visit_schedule_end", "visit_schedule_end"}, {"visit_schedule_start", "visit_schedule_start"},
            {"visit_frequency", "visit_frequency"}, {"visit_interval", "visit_interval"}, {"prospect", "prospect"},
            {"latitude", "latitude"}, {"longitude", "longitude"}, {"businessName", "businessName"}, {"cfdi_use_id", "cfdi_use_id"},
            {"fiscal_regime_id", "fiscal_regime_id"}, {"payment_method_id", "payment_method_id"}, {"payment_form_id", "payment_form_id"}};

    public static void register(Backend b, Store s) {
        b.route("POST", "/zone/downloadCsv", r -> withUser(r, u -> {
            Csv csv = new Csv().row("id", "description", "color");
            for (JsonObject z : s.all("zones"))
                if (Store.bool(z, "enabled") && inUserZones(u, num(z, "id"))) csv.fields(z, "id", "description", "color");
            return Response.csv(csv);
        }));

        b.route("POST", "/category/user", r -> withUser(r, u -> {
            Csv csv = new Csv().row("id", "description", "enabled", "formIds");
            for (JsonObject c : s.all("categories"))
                csv.row(c.get("id"), c.get("description"), Store.bool(c, "enabled"), formIds(c));
            return Response.csv(csv);
        }));

        b.route("GET", "/customer/downloadCsv", r -> withUser(r, u -> {
            long lastUpdate = r.paramLong("lastUpdate", 0);
            boolean complete = lastUpdate <= 0;
            Csv csv = new Csv().row("completeUpdate", complete ? "TRUE" : "FALSE");
            for (JsonObject c : visibleCustomers(s, u))
                if (complete ? Store.bool(c, "enabled") : changedSince(c, lastUpdate)) csv.row(csvRow(c, str(u, "username")));
            return Response.csv(csv);
        }));

        b.route("POST", "/customer/saveNewCustomers", r -> withUser(r, u -> {
            JsonArray saved = new JsonArray();
            for (JsonElement e : r.array("newCustomers")) {
                JsonObject in = e.getAsJsonObject();
                if (str(in, "description").trim().isEmpty()) return Response.error("El cliente no tiene nombre", null);
                saved.add(saveNewCustomer(s, u, in));
            }
            return Response.ok("message", "", "customers", saved);
        }));

        b.route("POST", "/sync/editCustomer", r -> withUser(r, u -> {
            JsonObject in = r.json();
            JsonObject c = s.byId("customers", r.param("customerId"));
            if (c == null) return Response.error("No existe el cliente " + r.param("customerId"), null);
            JsonObject changes = new JsonObject();
            for (String[] k : EDIT_KEYS) if (in.has(k[0])) changes.add(k[1], in.get(k[0]));
            changes.addProperty("lastUpdated", System.currentTimeMillis());
            s.update("customers", "id", c.get("id"), changes);
            return Response.ok("customerId", num(c, "id"));
        }));

        // Metadata of a picture the app already put in S3 (bucket handy-classic-customer-images, key = file name).
        b.route("POST", "/customer/receivePictures", r -> withUser(r, u -> {
            JsonObject c = s.byId("customers", r.param("customerId"));
            if (c == null) return Response.error("No existe el cliente " + r.param("customerId"), null);
            String file = r.param("originalFilename");
            String name = file == null ? "" : file.substring(file.lastIndexOf('/') + 1);
            String url = r.baseUrl() + "/handy-classic-customer-images/" + name;
            JsonObject pic = new JsonObject();
            pic.addProperty("customerId", num(c, "id"));
            pic.addProperty("android_picture_id", r.paramLong("android_picture_id", 0));
            pic.addProperty("fileName", name);
            pic.addProperty("url", url);
            pic.addProperty("comment", r.param("comment"));
            pic.addProperty("date", r.paramLong("date", System.currentTimeMillis()));
            pic.addProperty("deliveryId", r.paramLong("deliveryId", 0));
            pic.addProperty("uploadedBy", str(u, "username"));
            pic.addProperty("inS3", s.file("handy-classic-customer-images/" + name) != null);
            s.insert("customerPictures", pic);
            addPicture(s, c, url);
            return Response.ok("android_picture_id", r.paramLong("android_picture_id", 0), "url", url, "id", num(pic, "id"));
        }));

        b.route("POST", "/customer/uploadPictureURL", r -> withUser(r, u -> {
            JsonObject c = s.byId("customers", r.param("customer_id"));
            if (c == null) return Response.error("No existe el cliente " + r.param("customer_id"), null);
            String url = r.param("url");
            if (url == null || url.isEmpty()) return Response.error("Falta la URL de la foto", null);
            addPicture(s, c, url);
            return Response.ok("customer_pictures", str(c, "customer_pictures"));
        }));

        b.route("POST", "/customer/saveFavoriteCustomerPicture", r -> withUser(r, u -> {
            JsonObject c = s.byId("customers", r.param("customerId"));
            if (c == null) return Response.error("No existe el cliente " + r.param("customerId"), null);
            JsonObject changes = new JsonObject();
            changes.addProperty("favorite_picture_url", r.param("customerPictureUrl"));
            changes.addProperty("lastUpdated", System.currentTimeMillis());
            s.update("customers", "id", c.get("id"), changes);
            return Response.ok();
        }));

        b.route("POST", "/customer/deletePicture", r -> withUser(r, u -> {
            JsonObject c = s.byId("customers", r.param("customerId"));
            if (c == null) return Response.error("No existe el cliente " + r.param("customerId"), null);
            String url = r.param("customerPictureUrl");
            List<String> pics = pictures(c);
            if (!pics.remove(url)) return Response.error("La foto no pertenece al cliente", null);
            JsonObject changes = new JsonObject();
            changes.addProperty("customer_pictures", String.join(",", pics));
            if (str(c, "favorite_picture_url").equals(url)) changes.addProperty("favorite_picture_url", "");
            changes.addProperty("lastUpdated", System.currentTimeMillis());
            s.update("customers", "id", c.get("id"), changes);
            return Response.ok();
        }));

        // Web pages the app opens in a WebView / browser.
        b.route("GET", "/salesOrdersHistory/salesOrdersHistory", r -> withUser(r, u -> {
            JsonObject c = s.byId("customers", r.param("customerId"));
            if (c == null) return Response.status(404).text("No existe el cliente");
            StringBuilder rows = new StringBuilder();
            for (String table : new String[]{"salesOrders", "sales_orders"})
                for (JsonObject o : s.all(table))
                    if (Store.eq(o.get("customer_id"), c.get("id")) || Store.eq(o.get("customerId"), c.get("id")))
                        rows.append("<tr><td>").append(esc(firstOf(o, "code", "id"))).append("</td><td>")
                                .append(esc(firstOf(o, "total", "amount"))).append("</td><td>")
                                .append(esc(firstOf(o, "status", "type"))).append("</td></tr>");
            return Response.html(page("Pedidos de " + str(c, "description"),
                    rows.length() == 0 ? "<p>Sin pedidos registrados.</p>"
                            : "<table><tr><th>Pedido</th><th>Total</th><th>Estado</th></tr>" + rows + "</table>"));
        }));

        b.route("GET", "/help/customerInfo", r -> Response.html(page("Informacion de clientes",
                "<p>" + esc(str(s.object("company"), "name")) + " no ha configurado una pagina de detalle de clientes.</p>")));
    }

    // ---- shared helpers (also used by the other Routes classes of helper A) ----

    interface UserHandler { Response handle(JsonObject user) throws Exception; }

    /** Runs h with the authenticated user, or answers 401. */
    static Response withUser(Backend.Request r, UserHandler h) throws Exception {
        JsonObject u = r.user();
        return u == null ? Response.unauthorized() : h.handle(u);
    }

    /** True when the row changed after lastUpdate (rows without "lastUpdated" count as seed data, time 0). */
    static boolean changedSince(JsonObject row, long lastUpdate) {
        return lastUpdate <= 0 || num(row, "lastUpdated") > lastUpdate;
    }

    static boolean inUserZones(JsonObject user, long zoneId) {
        JsonElement z = user.get("zoneIds");
        if (z == null || !z.isJsonArray() || z.getAsJsonArray().size() == 0) return true;
        for (JsonElement e : z.getAsJsonArray()) if (e.getAsLong() == zoneId) return true;
        return false;
    }

    /** The customers the user works with: those in the user's zones (all when the user has none) and those the user created. */
    public static List<JsonObject> visibleCustomers(Store s, JsonObject user) {
        String username = str(user, "username");
        return s.where("customers", c -> inUserZones(user, num(c, "zone_id")) || str(c, "created_by").equalsIgnoreCase(username));
    }

    static Object[] csvRow(JsonObject c, String username) {
        Object[] cells = new Object[CSV_KEYS.length];
        for (int i = 0; i < CSV_KEYS.length; i++) {
            String k = CSV_KEYS[i];
            Object v;
            if (k.equals("created_by_me")) v = str(c, "created_by").equalsIgnoreCase(username);
            else if (k.equals("sent")) v = true;
            else v = c.get(k);
            if (BOOLEAN_KEYS.contains(k)) v = (v instanceof Boolean ? (Boolean) v : Store.eq((JsonElement) v, true) || Store.eq((JsonElement) v, 1)) ? 1 : 0;
            cells[i] = v;
        }
        return cells;
    }

    /**
     * The customer as the app's Customer(JSONObject) constructor reads it (for replies that embed a customer,
     * e.g. deliveries).
     */
    public static JsonObject customerJson(JsonObject c, String username) {
        JsonObject j = new JsonObject();
        String[][] keys = {{"id", "id"}, {"code", "code"}, {"description", "description"}, {"latitude", "latitude"},
                {"longitude", "longitude"}, {"accuracy", "accuracy"}, {"zone_id", "zone_id"}, {"address", "address"},
                {"postal_code", "postal_code"}, {"city", "city"}, {"owner", "owner"}, {"phone_number", "phone_number"},
                {"email", "email"}, {"comments", "comments"}, {"date_created", "date_created"}, {"enabled", "enabled"},
                {"discount", "discount"}, {"is_prospect", "prospect"}, {"created_by", "created_by"}, {"priceList", "price_list"},
                {"balance", "balance"}, {"credit", "credit"}, {"customerFather", "customer_father"}, {"pictures", "customer_pictures"},
                {"category_id", "category_id"}, {"neighborhood", "neighborhood"}, {"customer_tax_id", "customer_tax_id"},
                {"isMobile", "mobile"}, {"businessName", "businessName"}, {"cfdiUse", "cfdi_use_id"}, {"fiscalRegime", "fiscal_regime_id"},
                {"paymentForms", "payment_form_id"}, {"paymentMethods", "payment_method_id"}, {"facturamaCustomerId", "facturama_id"},
                {"paymentType", "payment_type"}, {"paymentTypeDefault", "payment_type_default"}, {"creditDays", "credit_days"},
                {"effectiveSaleThreshold", "effective_sale_threshold"}};
        for (String[] k : keys) {
            JsonElement v = c.get(k[1]);
            j.add(k[0], v == null ? com.google.gson.JsonNull.INSTANCE : v);
        }
        for (String k : new String[]{"enabled", "is_prospect", "isMobile"})
            j.addProperty(k, Store.bool(j, k));
        for (String k : new String[]{"latitude", "longitude", "accuracy", "zone_id", "date_created", "discount", "balance", "credit",
                "customerFather", "cfdiUse", "fiscalRegime", "paymentForms", "paymentMethods", "creditDays"})
            if (j.get(k).isJsonNull()) j.addProperty(k, 0);
        if (j.get("created_by").isJsonNull()) j.addProperty("created_by", "");
        return j;
    }

    /** A small customer object in the field names of the app's Customer class (for Gson-read replies). */
    static JsonObject customerBrief(Store s, long customerId) {
        JsonObject c = s.byId("customers", customerId);
        JsonObject j = new JsonObject();
        j.addProperty("id", customerId);
        if (c != null) for (String k : new String[]{"code", "description", "address", "latitude", "longitude"}) j.add(k, c.get(k));
        return j;
    }

    private static JsonObject saveNewCustomer(Store s, JsonObject user, JsonObject in) {
        long now = System.currentTimeMillis();
        long mobileId = num(in, "id");
        JsonObject existing = mobileId > 0 ? s.byId("customers", mobileId) : null;
        boolean resend = existing != null && str(existing, "created_by").equalsIgnoreCase(str(user, "username"));
        JsonObject c = resend ? existing : new JsonObject();
        if (!resend) {
            c.addProperty("id", existing == null && mobileId > 0 ? mobileId : s.nextId("customers"));
            c.addProperty("code", existing == null && mobileId > 0 ? String.valueOf(mobileId) : "C" + num(c, "id"));
        }
        for (String k : CSV_KEYS) if (in.has(k) && !k.equals("id") && !k.equals("code")) c.add(k, in.get(k));
        for (String k : new String[]{"businessName", "cfdi_use_id", "fiscal_regime_id", "payment_method_id", "payment_form_id"})
            if (in.has(k)) c.add(k, in.get(k));
        c.addProperty("enabled", true);
        c.addProperty("created_by", str(user, "username"));
        if (!c.has("date_created")) c.addProperty("date_created", now);
        for (String k : new String[]{"price_list", "customer_father", "cfdi_use_id", "fiscal_regime_id", "payment_form_id",
                "payment_method_id", "credit_days", "visit_interval", "effective_sale_threshold"})
            if (!c.has(k)) c.addProperty(k, 0);
        if (!c.has("payment_type")) c.addProperty("payment_type", "CASH");
        if (!c.has("payment_type_default")) c.addProperty("payment_type_default", "CASH");
        c.addProperty("lastUpdated", now);
        if (!resend) s.insert("customers", c);
        JsonObject out = new JsonObject();
        out.addProperty("mobileId", mobileId);
        out.addProperty("id", num(c, "id"));
        out.add("code", c.get("code"));
        return out;
    }

    private static List<String> pictures(JsonObject c) {
        List<String> out = new ArrayList<>();
        for (String p : str(c, "customer_pictures").split("[,|]")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static void addPicture(Store s, JsonObject c, String url) {
        List<String> pics = pictures(c);
        if (!pics.contains(url)) pics.add(url);
        JsonObject changes = new JsonObject();
        changes.addProperty("customer_pictures", String.join(",", pics));
        changes.addProperty("lastUpdated", System.currentTimeMillis());
        s.update("customers", "id", c.get("id"), changes);
    }

    /** The category's form ids as the app stores them: "[1, 2]" ("[]" for none). */
    private static String formIds(JsonObject c) {
        List<String> ids = new ArrayList<>();
        JsonElement f = c.get("formIds");
        if (f != null && f.isJsonArray()) for (JsonElement e : f.getAsJsonArray()) ids.add(e.getAsString());
        return "[" + String.join(", ", ids) + "]";
    }

    private static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) if (!str(o, k).isEmpty()) return str(o, k);
        return "";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }
}
