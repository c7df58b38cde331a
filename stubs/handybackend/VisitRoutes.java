// Part of the stand-in for the Handy HTTP backend (see Backend.java): scheduled visits (calendar), visits, visit
// results, comments, forms and form responses with their pictures and signatures, user events, the user's
// timeline and map activity, the quantities report page, and the directions service the map asks for a route.
package handybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import static handybackend.Backend.Response;
import static handybackend.CatalogRoutes.items;
import static handybackend.CustomerRoutes.changedSince;
import static handybackend.CustomerRoutes.customerBrief;
import static handybackend.CustomerRoutes.withUser;
import static handybackend.Store.num;
import static handybackend.Store.str;

public class VisitRoutes {

    public static void register(Backend b, Store s) {
        resolveSeedTimes(s);
        registerTimelineSources();

        // ---- scheduled visits ----
        b.route("POST", "/calendar/downloadCsv", r -> withUser(r, u -> {
            long lastUpdate = r.paramLong("lastUpdate", 0);
            Csv csv = new Csv().row("id", "start", "end", "recurrence", "enabled", "eventId", "customer_id", "date_created", "salesForecast", "comment");
            for (JsonObject v : s.where("scheduledVisits", "userId", u.get("id")))
                if (changedSince(v, lastUpdate)) {
                    JsonElement f = v.get("salesForecast");
                    csv.row(v.get("id"), v.get("start"), v.get("end"), str(v, "recurrence"), Store.bool(v, "enabled"), "",
                            v.get("customer_id"), v.get("date_created"), f == null || f.isJsonNull() ? "null" : f, str(v, "comment"));
                }
            return Response.csv(csv);
        }));

        b.route("POST", "/calendar/createEventsBatch", r -> withUser(r, u -> {
            JsonArray events = new JsonArray(), errors = new JsonArray();
            SimpleDateFormat in = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            for (JsonElement e : r.array("events")) {
                JsonObject ev = e.getAsJsonObject();
                long mobileId = num(ev, "id");
                String problem = null;
                long start = 0, created = System.currentTimeMillis();
                try {
                    start = in.parse(str(ev, "date")).getTime();
                    if (!str(ev, "mobile_date_created").isEmpty()) created = in.parse(str(ev, "mobile_date_created")).getTime();
                } catch (ParseException x) { problem = "Fecha invalida: " + str(ev, "date"); }
                if (s.byId("customers", ev.get("customerId")) == null) problem = "No existe el cliente " + str(ev, "customerId");
                if (problem != null) {
                    JsonObject err = new JsonObject(), ref = new JsonObject();
                    ref.addProperty("mobileId", mobileId);
                    err.add("event", ref);
                    err.addProperty("message", problem);
                    errors.add(err);
                    continue;
                }
                JsonObject sv = s.find("scheduledVisits", "mobileKey", u.get("id") + ":" + mobileId);
                if (sv == null) {
                    sv = new JsonObject();
                    sv.addProperty("mobileKey", u.get("id") + ":" + mobileId);
                    sv.addProperty("userId", num(u, "id"));
                    s.insert("scheduledVisits", sv);
                }
                sv.addProperty("customer_id", num(ev, "customerId"));
                sv.addProperty("start", start);
                sv.addProperty("end", start + Math.max(num(ev, "duration"), 1) * 60_000L);
                sv.addProperty("recurrence", str(ev, "recurrence"));
                sv.addProperty("enabled", true);
                sv.addProperty("comment", str(ev, "comment"));
                sv.add("salesForecast", JsonNull.INSTANCE);
                sv.addProperty("date_created", created);
                sv.addProperty("lastUpdated", System.currentTimeMillis());
                JsonObject out = new JsonObject(), event = new JsonObject();
                event.addProperty("id", num(sv, "id"));
                event.addProperty("customerId", num(sv, "customer_id"));
                event.addProperty("eventStart", localIso(num(sv, "start")));
                event.addProperty("eventEnd", localIso(num(sv, "end")));
                out.addProperty("mobile_id", mobileId);
                out.add("event", event);
                events.add(out);
            }
            return Response.ok("events", events, "event_errors", errors);
        }));

        // ---- visits ----
        b.route("POST", "/visit/receive", r -> withUser(r, u -> {
            JsonArray updated = new JsonArray();
            JsonObject serverIds = new JsonObject();
            for (JsonElement e : r.array("visits")) {
                JsonObject in = e.getAsJsonObject();
                long clientId = num(in, "client_side_id");
                if (s.byId("customers", in.get("customer_id")) == null) continue; // stays unsent on the device
                JsonObject v = s.find("visits", "mobileKey", u.get("id") + ":" + clientId);
                if (v == null) {
                    v = new JsonObject();
                    v.addProperty("mobileKey", u.get("id") + ":" + clientId);
                    s.insert("visits", v);
                }
                for (String k : new String[]{"result_id", "start", "end", "customer_id", "latitude", "longitude", "accuracy", "comment", "geofence_exit", "answer_form"})
                    if (in.has(k)) v.add(k, in.get(k));
                v.addProperty("clientSideId", clientId);
                v.addProperty("userId", num(u, "id"));
                v.addProperty("lastUpdated", System.currentTimeMillis());
                for (JsonElement fr : items(in, "formResponses")) saveFormResponse(s, u, fr.getAsJsonObject(), num(v, "id"));
                updated.add(clientId);
                serverIds.addProperty(String.valueOf(clientId), num(v, "id"));
            }
            return Response.ok("clientSideUpdatedIds", updated, "serverSideIds", serverIds);
        }));

        // All results when any changed after lastUpdate (the app disables the ones not received), else none.
        b.route("POST", "/visit/visitResults", r -> withUser(r, u -> {
            long lastUpdate = r.paramLong("lastUpdate", 0);
            List<JsonObject> all = s.all("visitResults");
            boolean changed = all.stream().anyMatch(v -> changedSince(v, lastUpdate));
            JsonArray out = new JsonArray();
            if (changed) for (JsonObject v : all) out.add(visitResult(v));
            return Response.ok("visitResults", out);
        }));

        b.route("POST", "/visit/addComment", r -> withUser(r, u -> {
            JsonObject v = s.byId("visits", r.param("visitId"));
            String text = r.param("commentToAdd");
            if (v == null) return Response.error("No existe la visita " + r.param("visitId"), null);
            if (text == null || text.trim().isEmpty()) return Response.error("El comentario esta vacio", null);
            JsonObject changes = new JsonObject();
            changes.addProperty("comment", str(v, "comment").isEmpty() ? text : str(v, "comment") + "\n" + text);
            changes.addProperty("lastUpdated", System.currentTimeMillis());
            s.update("visits", "id", v.get("id"), changes);
            JsonObject visitUser = s.byId("users", v.get("userId"));
            String to = visitUser != null && !Store.eq(visitUser.get("id"), u.get("id")) ? str(visitUser, "username")
                    : supervisorName(s, u);
            JsonObject c = new JsonObject();
            c.addProperty("type", "VISIT");
            c.addProperty("belongs_to", str(v, "id"));
            c.addProperty("description", text);
            c.addProperty("createdBy", str(u, "username"));
            c.addProperty("toUser", to);
            c.addProperty("dateCreated", System.currentTimeMillis());
            s.insert("comments", c);
            return Response.ok("commentId", num(c, "id"));
        }));

        b.route("POST", "/comment/user", r -> withUser(r, u -> {
            long lastUpdate = r.paramLong("lastUpdate", 0);
            String me = str(u, "username");
            JsonArray out = new JsonArray();
            for (JsonObject c : s.all("comments")) {
                String to = str(c, "toUser");
                if ((to.isEmpty() || to.equalsIgnoreCase(me)) && !str(c, "createdBy").equalsIgnoreCase(me)
                        && (lastUpdate <= 0 || num(c, "dateCreated") > lastUpdate)) {
                    JsonObject j = new JsonObject();
                    for (String k : new String[]{"dateCreated", "type", "createdBy", "belongs_to", "description"}) j.add(k, c.get(k));
                    out.add(j);
                }
            }
            return Response.ok("comments", out);
        }));

        b.route("GET", "/api/getVisitComments", r -> withUser(r, u -> {
            JsonObject c = s.find("customers", "code", r.param("customer"));
            if (c == null) return Response.error("No existe el cliente " + r.param("customer"), null);
            List<JsonObject> visits = s.where("visits", "customer_id", c.get("id"));
            visits.sort(Comparator.comparingLong((JsonObject v) -> num(v, "start")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject v : visits) out.add(visitGson(s, v));
            return Response.ok("visitComments", out);
        }));

        // ---- forms ----
        b.route("POST", "/formBuilder/view", r -> withUser(r, u -> {
            long lastUpdate = r.paramLong("lastUpdate", 0), groupVersion = r.paramLong("groupVersion", 0);
            JsonArray out = new JsonArray();
            for (JsonObject f : s.all("forms")) {
                boolean wanted = groupVersion > 0 ? num(f, "id") == groupVersion || num(f, "groupVersion") == groupVersion
                        : changedSince(f, lastUpdate);
                if (wanted) out.add(formJson(f));
            }
            return Response.ok("view", out);
        }));

        b.route("POST", "/formBuilder/saveResponse", r -> withUser(r, u -> {
            JsonArray errors = new JsonArray();
            JsonObject serverIds = new JsonObject();
            for (JsonElement e : r.array("formResponses")) {
                JsonObject in = e.getAsJsonObject();
                if (s.byId("forms", in.get("formId")) == null) {
                    JsonObject err = new JsonObject();
                    err.add("form_response_mobile_id", in.get("form_response_mobile_id"));
                    err.addProperty("message", "No existe el formulario " + str(in, "formId"));
                    errors.add(err);
                    continue;
                }
                JsonObject saved = saveFormResponse(s, u, in, 0);
                serverIds.addProperty(str(in, "form_response_mobile_id"), num(saved, "id"));
            }
            return Response.ok("form_response_errors", errors, "serverSideIds", serverIds);
        }));

        b.route("POST", "/questionResponse/receivePictures", r -> withUser(r,
                u -> receiveFiles(r, s, u, "pictures", "formPictures", "handy-classic-form-response-images")));
        b.route("POST", "/questionResponse/receiveSignatures", r -> withUser(r,
                u -> receiveFiles(r, s, u, "signatures", "formSignatures", "handy-classic-form-response-signatures")));

        // ---- user activity ----
        b.route("POST", "/userActivity/receive", r -> withUser(r, u -> {
            int n = 0;
            for (JsonElement e : r.array("user_events")) {
                JsonObject ev = e.getAsJsonObject().deepCopy();
                if (!ev.has("start") || !ev.has("type")) continue;
                ev.addProperty("userId", num(u, "id"));
                s.insert("userEvents", ev);
                n++;
            }
            return Response.ok("saved", n);
        }));

        b.route("GET", "/user/timeline", r -> withUser(r, u -> {
            long start = r.paramLong("start", 0), end = r.paramLong("end", Long.MAX_VALUE);
            JsonObject out = new JsonObject();
            out.addProperty("error", false);
            out.add("visitList", userVisits(s, u, start, end));
            out.add("formResponseList", userFormResponses(s, u, start, end));
            out.add("calendarEventList", userScheduledVisits(s, u, start, end));
            out.add("salesOrderList", otherList(s, u, "salesOrderList", start, end));
            out.add("paymentLogList", otherList(s, u, "paymentLogList", start, end));
            out.add("deliveryList", otherList(s, u, "deliveryList", start, end));
            return Response.json(out);
        }));

        b.route("GET", "/user/mapFilters", r -> withUser(r, u -> {
            long start = r.paramLong("start", 0), end = r.paramLong("end", Long.MAX_VALUE);
            JsonObject activity = new JsonObject();
            activity.add("visitList", userVisits(s, u, start, end));
            activity.add("calendarEventList", userScheduledVisits(s, u, start, end));
            activity.add("scheduledDeliveryList", otherList(s, u, "scheduledDeliveryList", start, end));
            return Response.ok("activity", activity);
        }));

        b.route("GET", "/report/quantitiesSummary", r -> withUser(r, u -> quantitiesSummary(r, s, u)));

        b.route("GET", "/maps/api/directions/json", r -> directions(r));
    }

    /**
     * Lists that other Routes classes own (sales orders, payments, deliveries), keyed by the reply's list name. A class
     * that keeps such records may put a function here returning the user's records between start and end, in the
     * shape the app's Gson / Delivery(JSONObject) reads; absent keys give empty lists.
     */
    public static final Map<String, TimelineSource> timelineSources = new java.util.concurrent.ConcurrentHashMap<>();

    public interface TimelineSource { JsonArray list(Store s, JsonObject user, long start, long end); }

    /** The lists kept by SalesRoutes and DeliveryRoutes (tables salesOrders, payments, deliveries), unless set already. */
    private static void registerTimelineSources() {
        timelineSources.putIfAbsent("salesOrderList", (s, u, a, z) -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : s.where("salesOrders", "userId", u.get("id")))
                if (!Store.bool(o, "deleted") && inRange(num(o, "dateCreated"), a, z)) out.add(SalesRoutes.view(s, o));
            return out;
        });
        // PaymentLog and Delivery are read with Gson: dates go as ISO-8601 text (Gson's Date format), ids as numbers.
        timelineSources.putIfAbsent("paymentLogList", (s, u, a, z) -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : s.where("payments", "userId", u.get("id"))) {
                if (Store.bool(p, "deleted") || !inRange(num(p, "date_created"), a, z)) continue;
                JsonObject j = new JsonObject();
                j.addProperty("id", num(p, "id"));
                j.addProperty("dateCreated", num(p, "date_created"));
                j.addProperty("amount", Store.dbl(p, "amount"));
                j.addProperty("total", Store.dbl(p, "total"));
                j.addProperty("initialTotal", Store.dbl(p, "initialTotal"));
                j.addProperty("type", str(p, "type"));
                j.addProperty("comment", str(p, "comment"));
                j.addProperty("reference", str(p, "reference"));
                j.addProperty("isEffective", Store.bool(p, "effective"));
                j.addProperty("isEnabled", !p.has("enabled") || Store.bool(p, "enabled"));
                j.addProperty("latitude", Store.dbl(p, "latitude"));
                j.addProperty("longitude", Store.dbl(p, "longitude"));
                j.add("customer", customerBrief(s, num(p, "customer_id")));
                out.add(j);
            }
            return out;
        });
        timelineSources.putIfAbsent("deliveryList", (s, u, a, z) -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : s.where("deliveries", "userId", u.get("id"))) {
                long when = num(d, "deliveredDate") > 0 ? num(d, "deliveredDate") : num(d, "scheduledDate");
                if (Store.bool(d, "deleted") || !inRange(when, a, z) || s.byId("customers", d.get("customerId")) == null) continue;
                JsonObject j = new JsonObject();
                j.addProperty("id", num(d, "id"));
                j.addProperty("code", str(d, "code"));
                j.addProperty("salesOrderCode", str(d, "salesOrderCode"));
                j.add("customer", customerBrief(s, num(d, "customerId")));
                if (num(d, "scheduledDate") > 0) j.addProperty("scheduledDate", iso(num(d, "scheduledDate")));
                if (num(d, "deliveredDate") > 0) j.addProperty("deliveredDate", iso(num(d, "deliveredDate")));
                j.addProperty("paymentType", str(d, "paymentType"));
                j.addProperty("paymentStatus", str(d, "paymentStatus"));
                j.addProperty("routeId", num(d, "routeId"));
                j.addProperty("comments", str(d, "comment"));
                j.addProperty("isSent", true);
                out.add(j);
            }
            return out;
        });
        // The map reads these with the app's Delivery(JSONObject) constructor, the shape of /delivery/user.
        timelineSources.putIfAbsent("scheduledDeliveryList", (s, u, a, z) -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : s.where("deliveries", "userId", u.get("id"))) {
                JsonObject customer = s.byId("customers", d.get("customerId"));
                if (customer != null && !Store.bool(d, "deleted") && inRange(num(d, "scheduledDate"), a, z))
                    out.add(DeliveryRoutes.view(s, d, customer, u));
            }
            return out;
        });
    }

    private static boolean inRange(long t, long start, long end) { return t >= start && t <= end; }

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static JsonArray otherList(Store s, JsonObject u, String name, long start, long end) {
        TimelineSource src = timelineSources.get(name);
        return src == null ? new JsonArray() : src.list(s, u, start, end);
    }

    // ---- helpers ----

    /** Seed scheduled visits may give "day" (offset from today), "time" ("HH:mm") and "durationMinutes" instead of start/end. */
    private static void resolveSeedTimes(Store s) {
        for (JsonObject v : s.all("scheduledVisits")) {
            if (v.has("start") || !v.has("time")) continue;
            String[] hm = str(v, "time").split(":");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, (int) num(v, "day"));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            v.addProperty("start", c.getTimeInMillis());
            v.addProperty("end", c.getTimeInMillis() + Math.max(num(v, "durationMinutes"), 1) * 60_000L);
        }
    }

    static String localIso(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static String supervisorName(Store s, JsonObject u) {
        JsonObject sup = s.byId("users", u.get("supervisorId"));
        return sup == null ? "" : str(sup, "username");
    }

    private static JsonObject visitResult(JsonObject v) {
        JsonObject j = new JsonObject();
        for (String k : new String[]{"id", "description", "enabled", "effective", "formGroupVersion", "code"}) j.add(k, v.get(k));
        j.addProperty("enabled", Store.bool(v, "enabled"));
        j.addProperty("effective", Store.bool(v, "effective"));
        j.addProperty("formGroupVersion", num(v, "formGroupVersion"));
        return j;
    }

    /** A visit in the field names of the app's Visit class (read with Gson). */
    private static JsonObject visitGson(Store s, JsonObject v) {
        JsonObject j = new JsonObject();
        j.addProperty("id", num(v, "id"));
        j.addProperty("serverSideId", num(v, "id"));
        for (String[] k : new String[][]{{"start", "start"}, {"end", "end"}, {"geofenceExit", "geofence_exit"}, {"answerForm", "answer_form"}})
            j.addProperty(k[0], num(v, k[1]));
        j.addProperty("comment", str(v, "comment"));
        j.addProperty("latitude", Store.dbl(v, "latitude"));
        j.addProperty("longitude", Store.dbl(v, "longitude"));
        j.addProperty("accuracy", Store.dbl(v, "accuracy"));
        j.addProperty("sent", true);
        JsonObject res = s.byId("visitResults", v.get("result_id"));
        if (res != null) {
            JsonObject rj = new JsonObject();
            rj.addProperty("id", num(res, "id"));
            rj.add("description", res.get("description"));
            rj.add("code", res.get("code"));
            rj.addProperty("isEnabled", Store.bool(res, "enabled"));
            rj.addProperty("isEffective", Store.bool(res, "effective"));
            rj.addProperty("formGroupVersion", num(res, "formGroupVersion"));
            j.add("result", rj);
        }
        j.add("customer", customerBrief(s, num(v, "customer_id")));
        JsonObject user = s.byId("users", v.get("userId"));
        if (user != null) j.add("userName", user.get("name"));
        return j;
    }

    private static JsonArray userVisits(Store s, JsonObject u, long start, long end) {
        JsonArray out = new JsonArray();
        for (JsonObject v : s.where("visits", "userId", u.get("id")))
            if (num(v, "start") >= start && num(v, "start") <= end) out.add(visitGson(s, v));
        return out;
    }

    /** Scheduled visits in the field names of the app's ScheduledVisit class (read with Gson). */
    private static JsonArray userScheduledVisits(Store s, JsonObject u, long start, long end) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray out = new JsonArray();
        for (JsonObject v : s.where("scheduledVisits", "userId", u.get("id"))) {
            if (num(v, "start") < start || num(v, "start") > end || !Store.bool(v, "enabled")) continue;
            JsonObject j = new JsonObject();
            j.addProperty("id", num(v, "id"));
            j.addProperty("start", num(v, "start"));
            j.addProperty("end", num(v, "end"));
            j.addProperty("enabled", true);
            j.addProperty("recurrence", str(v, "recurrence"));
            j.addProperty("comment", str(v, "comment"));
            j.addProperty("salesForecast", Store.dbl(v, "salesForecast"));
            j.addProperty("dateCreated", utc.format(new Date(num(v, "date_created"))));
            j.addProperty("sent", true);
            j.add("customer", customerBrief(s, num(v, "customer_id")));
            out.add(j);
        }
        return out;
    }

    /** Form responses in the field names of the app's FormResponse class (read with Gson). */
    private static JsonArray userFormResponses(Store s, JsonObject u, long start, long end) {
        JsonArray out = new JsonArray();
        for (JsonObject f : s.where("formResponses", "userId", u.get("id"))) {
            if (num(f, "date") < start || num(f, "date") > end) continue;
            JsonObject j = new JsonObject();
            j.addProperty("_id", num(f, "id"));
            j.addProperty("formId", num(f, "formId"));
            j.addProperty("start", num(f, "start"));
            j.addProperty("end", num(f, "date"));
            j.addProperty("latitude", Store.dbl(f, "latitude"));
            j.addProperty("longitude", Store.dbl(f, "longitude"));
            j.addProperty("accuracy", Store.dbl(f, "accuracy"));
            j.addProperty("customerId", num(f, "customerId"));
            j.addProperty("sent", true);
            if (!str(f, "delivery_code").isEmpty()) j.add("deliveryCode", f.get("delivery_code"));
            if (!str(f, "salesOrderCode").isEmpty()) j.add("salesOrderCode", f.get("salesOrderCode"));
            JsonArray qs = new JsonArray();
            for (JsonElement q : items(f, "questions")) {
                JsonObject qj = new JsonObject();
                qj.add("questionId", q.getAsJsonObject().get("questionId"));
                qj.add("response", q.getAsJsonObject().get("response"));
                qs.add(qj);
            }
            j.add("questionResponses", qs);
            out.add(j);
        }
        return out;
    }

    /** Stores one form response (re-sent ones replace the earlier copy); visitId is 0 for a response outside a visit. */
    private static JsonObject saveFormResponse(Store s, JsonObject u, JsonObject in, long visitId) {
        String key = u.get("id") + ":" + str(in, "form_response_mobile_id");
        JsonObject f = s.find("formResponses", "mobileKey", key);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("mobileKey", key);
            s.insert("formResponses", f);
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet())
            if (!e.getKey().equals("username") && !e.getKey().equals("password")) f.add(e.getKey(), e.getValue());
        f.addProperty("userId", num(u, "id"));
        f.addProperty("visitId", visitId);
        f.addProperty("lastUpdated", System.currentTimeMillis());
        return f;
    }

    private static Response receiveFiles(Backend.Request r, Store s, JsonObject u, String key, String table, String bucket) {
        JsonArray errors = new JsonArray();
        for (JsonElement e : r.array(key)) {
            JsonObject in = e.getAsJsonObject();
            String file = str(in, "file_name");
            if (file.isEmpty()) { errors.add(num(in, "android_picture_id")); continue; }
            String name = file.substring(file.lastIndexOf('/') + 1);
            JsonObject row = in.deepCopy();
            row.addProperty("userId", num(u, "id"));
            row.addProperty("url", r.baseUrl() + "/" + bucket + "/" + name);
            row.addProperty("inS3", s.file(bucket + "/" + name) != null);
            s.upsert(table, "mobileKey", withKey(row, u.get("id") + ":" + num(in, "android_picture_id")));
        }
        return Response.ok("pictures_errors", errors);
    }

    private static JsonObject withKey(JsonObject row, String key) {
        row.addProperty("mobileKey", key);
        return row;
    }

    private static JsonObject formJson(JsonObject f) {
        JsonObject j = new JsonObject();
        for (String k : new String[]{"id", "name", "dateCreated", "enabled", "forceCustomerSelection", "groupVersion"}) j.add(k, f.get(k));
        j.addProperty("enabled", Store.bool(f, "enabled"));
        j.addProperty("forceCustomerSelection", Store.bool(f, "forceCustomerSelection"));
        JsonArray qs = new JsonArray();
        for (JsonElement q : items(f, "questions")) {
            JsonObject in = q.getAsJsonObject(), out = new JsonObject();
            for (String k : new String[]{"id", "label", "placeholder", "description", "validation", "component", "p_validation"})
                out.addProperty(k, str(in, k));
            out.addProperty("id", num(in, "id"));
            out.addProperty("required", Store.bool(in, "required"));
            out.addProperty("section", num(in, "section"));
            out.addProperty("sortId", num(in, "sortId"));
            out.add("options", items(in, "options"));
            qs.add(out);
        }
        j.addProperty("totalQuestions", qs.size());
        j.add("questions", qs);
        return j;
    }

    /** Counts of the user's visits and form responses between two dates (yyyy-MM-dd), plus product quantities of sales orders when kept. */
    private static Response quantitiesSummary(Backend.Request r, Store s, JsonObject u) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long start = r.param("start") == null ? 0 : day.parse(r.param("start")).getTime();
        long end = r.param("end") == null ? Long.MAX_VALUE : day.parse(r.param("end")).getTime() + 86_399_999L;
        int visits = userVisits(s, u, start, end).size(), forms = userFormResponses(s, u, start, end).size();
        Map<String, Double> qty = new TreeMap<>();
        for (JsonElement o : otherList(s, u, "salesOrderList", start, end))
            for (JsonElement it : items(o.getAsJsonObject(), "items")) {
                JsonObject item = it.getAsJsonObject();
                String code = str(item, "productCode").isEmpty() ? str(item, "productId") : str(item, "productCode");
                qty.merge(code, Store.dbl(item, "quantity"), Double::sum);
            }
        StringBuilder body = new StringBuilder("<p>Tipo: ").append(CustomerRoutes.esc(String.valueOf(r.param("type"))))
                .append("</p><p>Visitas: ").append(visits).append("</p><p>Formularios: ").append(forms).append("</p>");
        if (!qty.isEmpty()) {
            body.append("<table><tr><th>Producto</th><th>Cantidad</th></tr>");
            qty.forEach((k, v) -> body.append("<tr><td>").append(CustomerRoutes.esc(k)).append("</td><td>").append(v).append("</td></tr>"));
            body.append("</table>");
        }
        return Response.html(CustomerRoutes.page("Resumen de " + str(u, "name"), body.toString()));
    }

    /** A route through origin, waypoints and destination as straight legs, in the directions service's reply shape. */
    private static Response directions(Backend.Request r) {
        List<double[]> pts = new ArrayList<>();
        String wp = r.param("waypoints");
        pts.add(latLng(r.param("origin")));
        if (wp != null && !wp.isEmpty()) for (String p : wp.split("\\|")) pts.add(latLng(p));
        pts.add(latLng(r.param("destination")));
        if (pts.contains(null)) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "INVALID_REQUEST");
            o.add("routes", new JsonArray());
            return Response.json(o);
        }
        JsonArray legs = new JsonArray();
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            JsonObject poly = new JsonObject(), step = new JsonObject(), leg = new JsonObject(), dist = new JsonObject();
            poly.addProperty("points", encode(a, b));
            step.add("polyline", poly);
            JsonArray steps = new JsonArray();
            steps.add(step);
            long meters = Math.round(haversine(a, b));
            dist.addProperty("value", meters);
            dist.addProperty("text", String.format(Locale.US, "%.1f km", meters / 1000.0));
            leg.add("distance", dist);
            leg.add("steps", steps);
            legs.add(leg);
        }
        JsonObject route = new JsonObject(), o = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        o.add("routes", routes);
        o.addProperty("status", "OK");
        return Response.json(o);
    }

    private static double[] latLng(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        try { return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null; }
        catch (NumberFormatException e) { return null; }
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** Encoded polyline (the directions service's format) of the segment a-b. */
    private static String encode(double[] a, double[] b) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : new double[][]{a, b}) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - pLat, sb);
            encodeValue(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
