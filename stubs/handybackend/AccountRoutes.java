// Part of the stand-in for the Handy HTTP backend (see Backend.java): login and Firebase custom token, user
// configurations, session, devices and FCM registration, app version, password recovery, sign-up and activation
// codes (the e-mails and SMS that carry them are printed on its output, as their outbox), subordinates' locations,
// the company logo, Sauron activity logs and the app-review webhook.
package handybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import static handybackend.Backend.Response;
import static handybackend.CatalogRoutes.obj;
import static handybackend.CustomerRoutes.withUser;
import static handybackend.Store.num;
import static handybackend.Store.str;

public class AccountRoutes {

    private static final Random RANDOM = new Random();

    public static void register(Backend b, Store s) {
        // The login screen sends the typed credentials in the body (the Basic header may still hold "null:null").
        b.route("POST", "/login/validate", r -> {
            JsonObject body = r.json();
            String username = str(body, "username"), password = str(body, "password");
            if (username.isEmpty() || username.equals("null")) {
                String[] c = r.credentials();
                if (c != null) { username = c[0]; password = c[1]; }
            }
            JsonObject u = s.user(username);
            if (u == null || !str(u, "password").equals(password)) return loginFailure("Usuario o contraseña incorrectos", "1001");
            switch (str(u, "status")) {
                case "DISABLED": return loginFailure("Tu usuario está deshabilitado, contacta a tu administrador", "1002");
                case "DELETED": return loginFailure("Tu usuario fue eliminado, contacta a tu administrador", "1003");
                case "PENDING": return loginFailure("Tu cuenta aún no está activada, revisa el código que enviamos a tu correo", null);
                default:
            }
            if (s.object("company").has("enabled") && !Store.bool(s.object("company"), "enabled"))
                return loginFailure("La empresa está deshabilitada, contacta a Handy", "1004");
            if (Store.bool(body, "isLogin")) saveDevice(s, u, body);
            JsonObject out = loginFields(s, u);
            out.addProperty("valid", true);
            out.addProperty("error", false);
            out.addProperty("message", "");
            if (Store.bool(u, "trialAdmin")) {
                out.addProperty("trialAdmin", true);
                out.add("mobileUser", u.get("mobileUser"));
            }
            return Response.json(out);
        });

        b.route("GET", "/login/firebaseAuth", r -> withUser(r, u -> Response.ok("customAuthToken", firebaseToken(u))));

        b.route("POST", "/login/ajaxPasswordRecovery", r -> {
            JsonObject body = r.json();
            JsonObject u;
            String channel;
            if (body.has("isRecoveryForEmail") || body.has("isRecoveryForSMS")) {
                boolean byEmail = Store.bool(body, "isRecoveryForEmail");
                channel = byEmail ? "EMAIL" : "SMS";
                String phone = str(body, "phoneNumber");
                u = byEmail ? s.user(str(body, "email"))
                        : phone.isEmpty() ? null : s.where("users", x -> str(x, "phoneNumber").endsWith(phone)).stream().findFirst().orElse(null);
            } else {
                channel = "EMAIL";
                u = s.user(str(body, "username"));
            }
            if (u == null) return Response.error("No encontramos una cuenta con esos datos", null);
            JsonObject rec = new JsonObject();
            rec.addProperty("userId", num(u, "id"));
            rec.addProperty("channel", channel);
            rec.addProperty("code", code());
            rec.addProperty("date", System.currentTimeMillis());
            s.insert("passwordRecoveries", rec);
            send(channel, channel.equals("EMAIL") ? str(u, "username") : str(u, "phoneNumber"), "Código para recuperar tu contraseña", str(rec, "code"));
            return Response.ok("message", channel.equals("EMAIL") ? "Enviamos las instrucciones a " + str(u, "username")
                    : "Enviamos un mensaje al teléfono registrado");
        });

        b.route("POST", "/logout/mobile", r -> withUser(r, u -> {
            JsonObject changes = new JsonObject();
            changes.addProperty("sessionOpen", false);
            changes.addProperty("lastLogout", System.currentTimeMillis());
            s.update("users", "id", u.get("id"), changes);
            return Response.ok();
        }));

        // ---- sign-up ----
        b.route("POST", "/public/createFromMobileApp", r -> {
            JsonObject in = r.json();
            String email = str(in, "email").trim().toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Response.error("El correo no es válido", null);
            if (str(in, "password").length() < 6) return Response.error("La contraseña debe tener al menos 6 caracteres", null);
            if (s.user(email) != null) return Response.error("Ya existe una cuenta con el correo " + email, null);
            JsonObject u = new JsonObject();
            u.addProperty("username", email);
            u.add("password", in.get("password"));
            u.add("name", in.get("name"));
            u.addProperty("role", "ROLE_COMPANY_ADMIN");
            u.addProperty("userType", "SALES");
            u.addProperty("status", "PENDING");
            u.addProperty("companyId", num(s.object("company"), "id"));
            u.add("signupCompany", in.get("company"));
            u.addProperty("phoneNumber", str(in, "phoneNumberCountryCode") + str(in, "phoneNumber"));
            u.addProperty("isTrialing", true);
            u.addProperty("activationCode", code());
            u.addProperty("geoSparkId", "");
            for (String k : new String[]{"countryCode", "locale", "timezone", "latitude", "longitude", "createdOn"}) if (in.has(k)) u.add(k, in.get(k));
            s.insert("users", u);
            u.addProperty("geoSparkId", "geo-" + num(u, "id"));
            send("EMAIL", email, "Código de activación", str(u, "activationCode"));
            return Response.ok("message", "Te enviamos un código de activación a " + email);
        });

        b.route("POST", "/public/activateFromMobileApp", r -> {
            JsonObject u = s.user(r.param("email"));
            if (u == null) return Response.error("No existe una cuenta con ese correo", null);
            if (!str(u, "status").equals("PENDING")) return Response.error("La cuenta ya está activada", null);
            if (!str(u, "activationCode").equals(String.valueOf(r.param("confirmCode")).trim())) return Response.error("El código no es correcto", null);
            JsonObject changes = new JsonObject();
            changes.addProperty("status", "ENABLED");
            s.update("users", "id", u.get("id"), changes);
            return Response.ok();
        });

        b.route("POST", "/public/reSendFromMobileApp", r -> {
            JsonObject u = s.user(r.param("email"));
            if (u == null || !str(u, "password").equals(r.param("password"))) return Response.error("Correo o contraseña incorrectos", null);
            if (!str(u, "status").equals("PENDING")) return Response.error("La cuenta ya está activada", null);
            JsonObject changes = new JsonObject();
            changes.addProperty("activationCode", code());
            s.update("users", "id", u.get("id"), changes);
            send("EMAIL", str(u, "username"), "Código de activación", str(changes, "activationCode"));
            return Response.ok("message", "Te enviamos un nuevo código");
        });

        // ---- session, configuration, devices ----
        b.route("POST", "/user/activateSession", r -> withUser(r, u -> {
            JsonObject changes = new JsonObject();
            changes.addProperty("sessionOpen", true);
            changes.addProperty("lastSessionStart", System.currentTimeMillis());
            s.update("users", "id", u.get("id"), changes);
            String token = r.param("gcmRegistrationId");
            if (token != null) updateDevice(s, u, r.param("deviceId"), "gcmRegistrationId", token);
            return Response.ok();
        }));

        b.route("POST", "/user/configurations", r -> withUser(r, u -> {
            if (r.param("app_version") != null) {
                JsonObject changes = new JsonObject();
                changes.addProperty("appVersion", r.param("app_version"));
                s.update("users", "id", u.get("id"), changes);
            }
            JsonObject cfg = s.object("configurations").deepCopy();
            JsonElement own = u.get("configuration");
            if (own != null && own.isJsonObject()) for (Map.Entry<String, JsonElement> e : own.getAsJsonObject().entrySet()) cfg.add(e.getKey(), e.getValue());
            JsonObject api = s.object("api").deepCopy();
            if (!api.has("remotePricesUrl")) api.add("remotePricesUrl", com.google.gson.JsonNull.INSTANCE);
            JsonObject company = new JsonObject();
            company.add("id", s.object("company").get("id"));
            company.add("description", s.object("company").get("name"));
            JsonObject user = new JsonObject();
            user.addProperty("id", num(u, "id"));
            user.add("username", u.get("username"));
            user.addProperty("name", str(u, "name"));
            user.addProperty("pictureUrl", str(u, "pictureUrl"));
            user.add("company", company);
            user.add("extras", u.has("extras") ? u.get("extras") : com.google.gson.JsonNull.INSTANCE);
            user.addProperty("userType", str(u, "userType"));
            user.addProperty("isTrialing", Store.bool(u, "isTrialing"));
            return Response.ok("configuration", cfg, "api", api, "user", user);
        }));

        Backend.Handler deleteDevice = r -> withUser(r, u -> {
            String id = r.pathParam("deviceId");
            return Response.ok("deleted", id == null ? 0 : s.delete("devices", "key", num(u, "id") + ":" + id));
        });
        b.route("POST", "/device/deleteRemotely/{deviceId}", deleteDevice);
        b.route("POST", "/device/deleteRemotely", deleteDevice); // no device id saved on this install

        b.route("POST", "/gcm/register", r -> withUser(r, u -> {
            updateDevice(s, u, r.param("deviceId"), "gcmRegistrationId", r.param("gcmRegistrationId"));
            return Response.ok();
        }));

        b.route("POST", "/gcm/unregister", r -> withUser(r, u -> {
            int n = 0;
            for (JsonObject d : s.where("devices", "userId", u.get("id")))
                if (Store.eq(d.get("deviceId"), r.param("deviceId")) || !str(d, "gcmRegistrationId").isEmpty()) {
                    d.addProperty("gcmRegistrationId", "");
                    n++;
                }
            return Response.ok("unregistered", n);
        }));

        b.route("POST", "/gcm/respondToLocationUpdate", r -> withUser(r, u -> {
            JsonObject changes = new JsonObject();
            changes.addProperty("lastLatitude", Double.parseDouble(r.param("latitude")));
            changes.addProperty("lastLongitude", Double.parseDouble(r.param("longitude")));
            if (r.param("accuracy") != null) changes.addProperty("lastAccuracy", Double.parseDouble(r.param("accuracy")));
            if (r.param("battery_level") != null) changes.add("lastBatteryLevel", r.json().get("battery_level"));
            changes.addProperty("lastLocationTime", System.currentTimeMillis());
            s.update("users", "id", u.get("id"), changes);
            JsonObject req = s.find("locationRequests", "key", r.param("requestorId") + ":" + num(u, "id"));
            if (req != null) req.addProperty("answered", System.currentTimeMillis());
            return Response.ok();
        }));

        b.route("POST", "/util/getAppVersion", r -> withUser(r, u -> {
            JsonObject v = s.object("appVersion");
            return Response.ok("version", str(v, "version"), "news", str(v, "news"), "date", num(v, "date"));
        }));

        b.route("POST", "/app/update", r -> withUser(r, u -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(u, "id"));
            row.add("packages", r.array("packages"));
            row.addProperty("date", System.currentTimeMillis());
            s.upsert("installedApps", "userId", row);
            return Response.ok("packages", r.array("packages").size());
        }));

        b.route("POST", "/user/updatePicture", r -> withUser(r, u -> {
            JsonObject changes = new JsonObject();
            changes.addProperty("pictureUrl", String.valueOf(r.param("pictureUrl")));
            s.update("users", "id", u.get("id"), changes);
            return Response.ok();
        }));

        b.route("POST", "/user/saveGeoSparkUser", r -> withUser(r, u -> {
            String id = r.param("geoSparkUser");
            if (id == null || id.isEmpty()) return Response.error("Falta el usuario de ubicación", null);
            JsonObject changes = new JsonObject();
            changes.addProperty("geoSparkId", id);
            s.update("users", "id", u.get("id"), changes);
            return Response.ok();
        }));

        // ---- supervisor: subordinates' locations ----
        b.route("GET", "/user/requestSubordinatesLastLocation", r -> withUser(r, u -> {
            JsonArray out = new JsonArray();
            for (JsonObject sub : s.where("users", "supervisorId", u.get("id"))) {
                JsonObject j = new JsonObject();
                j.addProperty("userId", num(sub, "id"));
                j.addProperty("userName", str(sub, "name"));
                j.addProperty("hasMainDeviceRegistered", !s.where("devices", "userId", sub.get("id")).isEmpty());
                if (sub.has("lastLatitude")) {
                    j.add("latitude", sub.get("lastLatitude"));
                    j.add("longitude", sub.get("lastLongitude"));
                    j.addProperty("lastLocationTime", num(sub, "lastLocationTime"));
                }
                out.add(j);
            }
            return Response.ok("subordinates", out);
        }));

        b.route("GET", "/user/requestSubordinatesCurrentLocation", r -> withUser(r, u -> {
            int n = 0;
            for (JsonObject sub : s.where("users", "supervisorId", u.get("id"))) {
                if (s.where("devices", "userId", sub.get("id")).isEmpty()) continue;
                JsonObject req = new JsonObject();
                req.addProperty("key", num(u, "id") + ":" + num(sub, "id"));
                req.addProperty("requestorId", num(u, "id"));
                req.addProperty("userId", num(sub, "id"));
                req.addProperty("date", System.currentTimeMillis());
                s.upsert("locationRequests", "key", req);
                n++;
            }
            return Response.ok("requested", n);
        }));

        // The company logo (an uploaded one under S3 key company-logos/<id>, else a plain square in the company colour).
        b.route("GET", "/file/rendercompanylogo/{companyId}", r -> {
            JsonObject company = s.object("company");
            if (!Store.eq(company.get("id"), r.pathParam("companyId"))) return Response.status(404).text("No existe la empresa");
            byte[] stored = s.file("company-logos/" + r.pathParam("companyId"));
            return Response.bytes(stored != null ? stored : logo(company), "image/png");
        });

        b.route("POST", "/sauron/saveLogs", r -> withUser(r, u -> {
            int n = 0;
            for (JsonElement e : r.array("logs")) {
                JsonObject log = e.getAsJsonObject().deepCopy();
                log.remove("id");
                log.addProperty("receivedAt", System.currentTimeMillis());
                s.insert("sauronLogs", log);
                n++;
            }
            return Response.ok("saved", n);
        }));

        registerLocationApi(b, s);

        // The app-review webhook (an automation service's catch hook): answers {"status":"success"}.
        b.route("POST", "/hooks/catch/{hook}", r -> {
            JsonObject review = r.json().deepCopy();
            if (review.size() == 0) return Response.json(status("error"));
            review.addProperty("hook", r.pathParam("hook"));
            review.addProperty("receivedAt", System.currentTimeMillis());
            s.insert("appReviews", review);
            return Response.json(status("success"));
        });
    }

    /**
     * The location SDK's locations API (v1), reached when the SDK's base-URL preference points here: a token for the
     * publishable key, then users created/read/updated under that token (table "sdkUsers"), logout and location counts.
     */
    private static void registerLocationApi(Backend b, Store s) {
        b.route("POST", "/v1/token", r -> {
            String key = r.param("publishable_key");
            if (key == null || key.isEmpty()) return sdkError(400, "publishable_key is required");
            JsonObject t = new JsonObject();
            t.addProperty("token", "tok-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
            t.addProperty("publishable_key", key);
            t.add("package_name", r.json().get("package_name"));
            s.insert("sdkTokens", t);
            return Response.json(obj("token", str(t, "token")));
        });
        b.route("POST", "/v1/users", r -> {
            if (sdkToken(r, s) == null) return sdkError(401, "Invalid token");
            JsonObject in = r.json();
            JsonObject u = s.find("sdkUsers", "device_token", str(in, "device_token"));
            if (u == null) {
                u = new JsonObject();
                u.add("device_token", in.get("device_token"));
                newSdkUser(s, u, null);
            }
            for (String k : new String[]{"client_id", "metadata", "description", "device_model", "os_version", "manufacturer", "app_version"})
                if (in.has(k)) u.add(k, in.get(k));
            return Response.json(sdkUser(u));
        });
        b.route("GET", "/v1/users", r -> {
            if (sdkToken(r, s) == null) return sdkError(401, "Invalid token");
            JsonObject u = sdkUserById(s, r.query("user_id"));
            if (u == null) return sdkError(404, "User not found");
            if (r.query("description") != null) u.addProperty("description", r.query("description"));
            return Response.json(sdkUser(u));
        });
        b.route("PUT", "/v1/users", r -> {
            if (sdkToken(r, s) == null) return sdkError(401, "Invalid token");
            JsonObject u = s.find("sdkUsers", "user_id", r.param("user_id"));
            if (u == null) return sdkError(404, "User not found");
            // Settings come as top-level fields (listener/event flags, device token, session); user properties under "properties".
            for (Map.Entry<String, JsonElement> e : r.json().entrySet())
                if (!e.getKey().equals("user_id") && !e.getKey().equals("properties")) u.add(e.getKey(), e.getValue());
            JsonElement props = r.json().get("properties");
            if (props != null && props.isJsonObject()) for (Map.Entry<String, JsonElement> e : props.getAsJsonObject().entrySet()) u.add(e.getKey(), e.getValue());
            return Response.json(sdkUser(u));
        });
        b.route("POST", "/v1/users/logout", r -> {
            if (sdkToken(r, s) == null) return sdkError(401, "Invalid token");
            JsonObject u = s.find("sdkUsers", "user_id", r.param("user_id"));
            if (u == null) return sdkError(404, "User not found");
            u.addProperty("loggedOut", System.currentTimeMillis());
            return Response.json(obj("message", "User logged out"));
        });
        b.route("POST", "/v1/locations/count", r -> {
            if (sdkToken(r, s) == null) return sdkError(401, "Invalid token");
            JsonObject u = s.find("sdkUsers", "user_id", r.param("user_id"));
            if (u == null) return sdkError(404, "User not found");
            u.addProperty("location_count", r.paramLong("location_count", 0));
            return Response.json(obj("message", "Location count updated"));
        });
    }

    /** Stores a new SDK user under the given id (or "roam-" + its row id), in the company's account. */
    private static JsonObject newSdkUser(Store s, JsonObject u, String userId) {
        s.insert("sdkUsers", u);
        u.addProperty("user_id", userId != null ? userId : "roam-" + num(u, "id"));
        u.addProperty("device_id", "device-" + num(u, "id"));
        u.addProperty("account_id", "handy-" + num(s.object("company"), "id"));
        u.addProperty("project_id", "handy");
        u.addProperty("auth_secret", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        u.addProperty("location_tracking", true);
        return u;
    }

    /**
     * The SDK user with this id. A Handy user's location id (seed "geoSparkId", or one saved with /user/saveGeoSparkUser)
     * names an SDK user created before, so it is known too.
     */
    private static JsonObject sdkUserById(Store s, String userId) {
        if (userId == null || userId.isEmpty()) return null;
        synchronized (s) {
            JsonObject u = s.find("sdkUsers", "user_id", userId);
            if (u != null) return u;
            if (s.find("users", "geoSparkId", userId) == null) return null;
            return newSdkUser(s, new JsonObject(), userId);
        }
    }

    private static JsonObject sdkToken(Backend.Request r, Store s) {
        String auth = r.header("Authorization");
        if (auth == null) return null;
        return s.find("sdkTokens", "token", auth.replaceFirst("^Bearer ", "").trim());
    }

    private static JsonObject sdkUser(JsonObject u) {
        JsonObject j = u.deepCopy();
        j.remove("id");
        j.remove("device_token");
        return j;
    }

    private static Response sdkError(int status, String message) {
        JsonObject o = obj("message", message);
        o.addProperty("code", status);
        return Response.json(o).code(status);
    }

    /** The login reply's user fields (also present, empty, in a failure, since the app reads them before the flags). */
    private static JsonObject loginFields(Store s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u == null ? 0 : num(u, "id"));
        o.addProperty("role", u == null ? "" : str(u, "role"));
        o.addProperty("isTrialing", u != null && Store.bool(u, "isTrialing"));
        o.addProperty("name", u == null ? "" : str(u, "name"));
        o.addProperty("company", u == null ? "" : str(s.object("company"), "name"));
        o.addProperty("companyId", u == null ? "" : str(u, "companyId"));
        o.addProperty("geoSparkId", u == null ? "" : str(u, "geoSparkId"));
        if (u != null && u.has("userCrispUuid")) o.addProperty("userCrispUuid", str(u, "userCrispUuid"));
        return o;
    }

    private static Response loginFailure(String message, String code) {
        JsonObject o = loginFields(null, null);
        o.addProperty("valid", false);
        o.addProperty("error", true);
        o.addProperty("message", message);
        if (code != null) o.addProperty("errorCode", code);
        return Response.json(o);
    }

    private static void saveDevice(Store s, JsonObject u, JsonObject body) {
        String deviceId = str(body, "deviceId");
        if (deviceId.isEmpty() || deviceId.equals("null")) return;
        JsonObject d = new JsonObject();
        d.addProperty("key", num(u, "id") + ":" + deviceId);
        d.addProperty("userId", num(u, "id"));
        d.addProperty("deviceId", deviceId);
        d.addProperty("deviceModel", str(body, "deviceModel"));
        d.addProperty("type", str(body, "type"));
        d.addProperty("lastLogin", System.currentTimeMillis());
        s.upsert("devices", "key", d);
    }

    private static void updateDevice(Store s, JsonObject u, String deviceId, String key, String value) {
        JsonObject d = new JsonObject();
        d.addProperty("key", num(u, "id") + ":" + deviceId);
        d.addProperty("userId", num(u, "id"));
        d.addProperty("deviceId", deviceId);
        d.addProperty(key, value);
        s.upsert("devices", "key", d);
    }

    /** A JWT-shaped custom token (header.payload.signature, base64url) whose payload carries the user's "uid". */
    static String firebaseToken(JsonObject u) throws Exception {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject(), payload = new JsonObject(), claims = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        payload.addProperty("iss", "handy-backend-stand-in");
        payload.addProperty("aud", "https://identitytoolkit.googleapis.com/google.identity.identitytoolkit.v1.IdentityToolkit");
        payload.addProperty("uid", str(u, "id"));
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + 3600);
        claims.addProperty("companyId", str(u, "companyId"));
        claims.addProperty("username", str(u, "username"));
        payload.add("claims", claims);
        String unsigned = enc.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(("stand-in:" + str(u, "password")).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return unsigned + "." + enc.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] logo(JsonObject company) throws Exception {
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        String color = str(company, "logoColor");
        g.setColor(color.matches("#[0-9a-fA-F]{6}") ? Color.decode(color) : new Color(0x1565C0));
        g.fillRect(0, 0, 128, 128);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The e-mail or SMS the backend sends, printed on the stand-in's output as the outbox it stands in for. */
    private static void send(String channel, String address, String subject, String code) {
        System.out.println("OUTBOX " + channel + " to " + address + ": " + subject + ": " + code);
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    private static JsonObject status(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", value);
        return o;
    }
}
