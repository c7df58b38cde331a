// Part of the stand-in for the Handy HTTP backend (see Backend.java): assets, asset models, which customer holds
// each asset, the comments on assets (a comment also sets the asset's status) and the comments' pictures, which
// the app puts in S3 and which come back as picture links of the asset.
package handybackend;

import com.google.gson.JsonObject;
import handybackend.Backend.Request;
import handybackend.Backend.Response;

import static handybackend.CatalogRoutes.csv;
import static handybackend.CatalogRoutes.denied;
import static handybackend.CatalogRoutes.now;
import static handybackend.CatalogRoutes.obj;

public class AssetRoutes {

    public static void register(Backend b, Store s) {
        b.route("GET", "/assetModel/downloadCsv", r -> csv(r, s, "assetModels", "id,description,productivity,enabled",
                (c, m) -> c.row(m.get("id"), m.get("description"), Store.dbl(m, "productivity"), Store.bool(m, "enabled"))));
        b.route("GET", "/asset/downloadCsv", r -> csv(r, s, "assets",
                "id,description,model_id,bar_code,serial_number,status,customer_id,picture_urls,monthly_sales",
                (c, a) -> c.row(a.get("id"), a.get("description"), a.get("modelId"), a.get("barCode"), a.get("serialNumber"),
                        a.get("status"), a.get("customerId"), pictureUrls(r, s, a), Store.dbl(a, "monthlySales"))));
        b.route("GET", "/asset/downloadCustomerCsv", r -> csv(r, s, "assetCustomers",
                "id,deassigned_date,date_created,asset_id,customer_id",
                (c, a) -> c.fields(a, "id", "deassignedDate", "dateCreated", "assetId", "customerId")));
        b.route("GET", "/assetComment/downloadCsv", r -> csv(r, s, "assetComments",
                "id,details_comment,status,enabled,date_created,asset_id,customer_id,writer",
                (c, a) -> c.row(a.get("id"), a.get("detailsComment"), a.get("status"), Store.bool(a, "enabled"),
                        Store.num(a, "dateCreated"), a.get("assetId"), a.get("customerId"), a.get("writer"))));
        b.route("POST", "/assetComment/receive", r -> comment(r, s));
        b.route("POST", "/assetComment/receivePictures", r -> {
            JsonObject u = r.user();
            if (u == null) return denied();
            JsonObject comment = s.byId("assetComments", r.paramLong("commentId", 0));
            if (comment == null) return Response.error("El comentario " + r.param("commentId") + " no existe", null);
            long androidId = r.paramLong("android_picture_id", 0);
            synchronized (s) {
                if (s.where("assetCommentPictures", p -> Store.eq(p.get("commentId"), comment.get("id"))
                        && Store.eq(p.get("androidPictureId"), androidId)).isEmpty()) {
                    s.insert("assetCommentPictures", obj("commentId", comment.get("id"), "assetId", r.paramLong("assetId", 0),
                            "androidPictureId", androidId, "fileName", r.param("originalFilename"), "comment", r.param("comment"),
                            "date", r.paramLong("date", now()), "userId", u.get("id")));
                    JsonObject asset = s.byId("assets", r.paramLong("assetId", 0));
                    if (asset != null) CatalogRoutes.touch(asset);
                }
            }
            return Response.ok("android_picture_id", androidId);
        });
        // The pictures of comments, served from what the app uploaded to S3 (the link's last segment is the id).
        b.route("GET", "/assetPicture/{id}", r -> {
            JsonObject p = s.byId("assetCommentPictures", r.pathParam("id"));
            String name = p == null ? "" : Store.str(p, "fileName").replaceAll(".*/", "");
            for (String key : s.fileKeys())
                if (!name.isEmpty() && (key.equals(name) || key.endsWith("/" + name))) return Response.bytes(s.file(key), "image/jpeg");
            return Response.status(404).text("No existe la imagen");
        });
    }

    /**
     * The asset's own picture links plus those of its comments' pictures, as "[a,b]". Each entry is the picture's
     * url followed by "/" and the picture's id, which the app splits off (AssetMedia).
     */
    private static String pictureUrls(Request r, Store s, JsonObject asset) {
        StringBuilder sb = new StringBuilder(CatalogRoutes.bracketList(asset.get("pictures")));
        sb.setLength(sb.length() - 1);
        for (JsonObject p : s.where("assetCommentPictures", "assetId", asset.get("id")))
            sb.append(sb.length() > 1 ? "," : "").append(r.baseUrl()).append("/assetPicture/")
                    .append(Store.num(p, "id")).append('/').append(Store.num(p, "id"));
        return sb.append(']').toString();
    }

    /**
     * Stores the comment (written by the user) and, like the app, marks the asset checked with the status the
     * comment names: "Descompuesto" broken, "Perdido" lost, anything else assigned.
     */
    private static Response comment(Request r, Store s) {
        JsonObject u = r.user();
        if (u == null) return denied();
        String details = r.param("detailsComment");
        if (details == null || details.trim().isEmpty()) return Response.error("El comentario está vacío", null);
        long assetId = r.paramLong("assetId", 0);
        JsonObject asset = s.byId("assets", assetId);
        if (assetId != 0 && asset == null) return Response.error("El activo " + assetId + " no existe", null);
        String status = r.param("status") == null ? "" : r.param("status");
        String writer = Store.str(u, "name").isEmpty() ? Store.str(u, "username") : Store.str(u, "name");
        JsonObject c;
        synchronized (s) {
            c = s.insert("assetComments", obj("detailsComment", details, "status", status, "enabled", true,
                    "dateCreated", now(), "assetId", assetId, "customerId", r.paramLong("customerId", 0), "writer", writer,
                    "userId", u.get("id")));
            CatalogRoutes.touch(c);
            if (asset != null) {
                asset.addProperty("status", "Descompuesto".equals(status) ? "broken" : "Perdido".equals(status) ? "lost" : "assigned");
                asset.addProperty("lastCheck", now());
                CatalogRoutes.touch(asset);
            }
        }
        return Response.ok("asset_comment", obj("id", c.get("id"), "detailsComment", details, "status", status, "enabled", true,
                "dateCreated", Store.num(c, "dateCreated"), "asset", assetId, "customer", Store.num(c, "customerId"), "writer", writer));
    }
}
