// Part of the stand-in for the Handy HTTP backend (see Backend.java): missions - the stands (displays) and their
// assembly instructions (a small PDF built from the stand's data), the spots where stands stand at customers, and
// the price checks the app reports. Mission responses themselves go to S3 (FilesRoutes), not to a path here.
package handybackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import handybackend.Backend.Request;
import handybackend.Backend.Response;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import static handybackend.CatalogRoutes.denied;
import static handybackend.CatalogRoutes.items;
import static handybackend.CatalogRoutes.now;
import static handybackend.CatalogRoutes.obj;

public class MissionRoutes {

    public static void register(Backend b, Store s) {
        b.route("POST", "/stand/user", r -> {
            if (r.user() == null) return denied();
            long since = CatalogRoutes.since(r);
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonObject st : s.all("stands")) {
                if (!CatalogRoutes.changed(st, since)) continue;
                JsonObject o = obj("id", st.get("id"), "assembleFileUrl",
                        items(st, "assembleSteps").size() > 0 ? r.baseUrl() + "/stand/assembleFile?id=" + Store.num(st, "id") : "",
                        "assembleFilePath", "", "enabled", !st.has("enabled") || Store.bool(st, "enabled"));
                for (String k : new String[]{"name", "code", "successPictureUrl", "qrCode", "storeLocations", "activityTypes",
                        "negotiationTypes", "conditionTypes", "removeTypes"})
                    o.addProperty(k, Store.str(st, k));
                out.add(o);
            }
            return Response.ok("json array values list", out);
        });
        b.route("GET", "/stand/assembleFile", r -> {
            if (r.user() == null) return denied();
            JsonObject st = s.byId("stands", r.paramLong("id", 0));
            if (st == null || items(st, "assembleSteps").size() == 0) return Response.status(404).text("Sin instrucciones de armado");
            List<String> lines = new ArrayList<>();
            lines.add("Armado del exhibidor " + Store.str(st, "name") + " (" + Store.str(st, "code") + ")");
            int n = 1;
            for (JsonElement e : items(st, "assembleSteps")) lines.add(n++ + ". " + e.getAsString());
            return Response.bytes(pdf(lines), "application/pdf");
        });
        b.route("GET", "/spot/downloadCsv", r -> {
            if (r.user() == null) return denied();
            long since = CatalogRoutes.since(r);
            Csv c = new Csv();
            c.row("id", "stand_id", "date_created", "expiration_date", "customer_id", "customer_code", "customer_description",
                    "created_by_id", "created_by_username", "negotiated_person", "last_picture_url", "comment", "store_location",
                    "activity_type", "negotiation_type", "remove_type", "quantity", "new", "mobile_id", "enabled");
            for (JsonObject sp : s.all("spots")) {
                if (!CatalogRoutes.changed(sp, since)) continue;
                JsonObject customer = s.byId("customers", sp.get("customerId"));
                JsonObject creator = s.byId("users", sp.get("createdById"));
                c.row(sp.get("id"), sp.get("standId"), Store.num(sp, "dateCreated"), Store.num(sp, "expirationDate"),
                        sp.get("customerId"), customer == null ? "" : Store.str(customer, "code"),
                        customer == null ? "" : Store.str(customer, "description"), Store.num(sp, "createdById"),
                        creator == null ? "" : Store.str(creator, "username"), Store.str(sp, "negotiatedPerson"),
                        Store.str(sp, "lastPictureUrl"), Store.str(sp, "comment"), Store.str(sp, "storeLocation"),
                        Store.str(sp, "activityType"), Store.str(sp, "negotiationType"), Store.str(sp, "removeType"),
                        Store.num(sp, "quantity"), Store.bool(sp, "new") ? 1 : 0, Store.num(sp, "mobileId"),
                        !sp.has("enabled") || Store.bool(sp, "enabled") ? 1 : 0);
            }
            return Response.csv(c);
        });
        b.route("POST", "/pricecheck/save", r -> priceCheck(r, s));
    }

    /**
     * Stores a price check (once per device check) with the price the customer pays for each product next to the
     * reported one. The app reads success as an "id" without an "error" key.
     */
    private static Response priceCheck(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        JsonObject in = r.json();
        JsonObject customer = s.byId("customers", in.get("customer"));
        if (customer == null) return Response.error("Cliente " + Store.str(in, "customer") + " no encontrado", null);
        synchronized (s) {
            JsonObject row = s.where("priceChecks", p -> Store.eq(p.get("userId"), u.get("id")) && Store.eq(p.get("localId"), in.get("id")))
                    .stream().findFirst().orElse(null);
            if (row == null) {
                com.google.gson.JsonArray checked = new com.google.gson.JsonArray();
                for (JsonElement e : items(in, "items")) {
                    JsonObject i = e.getAsJsonObject();
                    JsonObject p = s.byId("products", i.get("product"));
                    if (p == null) return Response.error("Producto " + Store.str(i, "product") + " no encontrado", null);
                    checked.add(obj("productId", p.get("id"), "reportedPrice", Store.dbl(i, "reportedPrice"),
                            "customerPrice", CatalogRoutes.price(s, customer, p)));
                }
                row = s.insert("priceChecks", obj("userId", u.get("id"), "localId", in.get("id"), "customerId", customer.get("id"),
                        "mobileDateCreated", Store.num(in, "mobileDateCreated"), "dateReceived", now(), "items", checked));
            }
            JsonObject out = new JsonObject();
            out.add("id", row.get("id"));
            return Response.json(out);
        }
    }

    /** A one-page PDF (Helvetica) with the given lines; text is written without accents. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 18 TL 56 780 Td\n");
        for (String l : lines) {
            String a = Normalizer.normalize(l, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[^\\x20-\\x7e]", "?");
            text.append('(').append(a.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }
}
