/*
 * Stores scheduled customer visits in a local SQLite table and turns them into JSON for sending.
 * Visits are built from a server JSON object, a string array or a cursor row. `save` inserts or
 * updates a row by id, and the static finders select rows by day, time range, customer, sent flag
 * or calendar event id. `buildFromCursor` reads columns by position, so its indices depend on the
 * column order shared by `TABLE_CREATE` and `ALL_COLUMNS`. The `sent` and `event_id` columns track
 * sync state: unsent rows are found by `sent = 0`, and calendar links are any positive `event_id`.
 */
package com.evvidor.handy.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.util.Util;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

/**
 * A scheduled visit shown as a `Card`; `getEventDate` gives the card its date from the creation
 * time.
 */
public class ScheduledVisit extends Card {

    /**
     * Pattern used by `getJson` to format the start and creation times it sends.
     */
    private final String SEND_SCHEDULED_VISIT_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * ISO-like UTC pattern that `getDateCreatedDate` uses to parse `dateCreated` when that string
     * is not empty.
     */
    private static final String SCHEDULED_VISIT_CREATED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String SCHEDULED_VISIT_START_END_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String TABLE_NAME = "scheduled_visits";

    public static final String TABLE_COLUMN_CUSTOMER_ID = "customer_id";
    public static final String TABLE_COLUMN_ID = "_id";
    public static final String TABLE_COLUMN_START = "start";
    public static final String TABLE_COLUMN_END = "end";
    public static final String TABLE_COLUMN_EVENT_ID = "event_id";
    public static final String TABLE_COLUMN_RECURRENCE = "recurrence";
    public static final String TABLE_COLUMN_COMMENT = "comment";
    public static final String TABLE_COLUMN_DATE_CREATED = "date_created";
    public static final String TABLE_COLUMN_ENABLED = "enabled";
    public static final String TABLE_COLUMN_SENT = "sent";
    public static final String TABLE_COLUMN_SALES_FORECAST = "sales_forecast";

    /**
     * Text form of the creation time; while it is empty, `getDateCreatedDate` falls back to
     * `dateCreatedDate`.
     */
    private String dateCreated = "";

    private Customer customer;
    private Date dateCreatedDate;
    /**
     * Start and end are kept as epoch milliseconds, and the getters wrap them in new `Date`
     * objects. Changing a returned `Date` therefore does not change the visit.
     */
    private long start;
    private long end;
    boolean enabled;
    String recurrence;
    long eventId;
    String comment;
    double salesForecast;
    private boolean sent;

    /**
     * The column order here must stay in step with `ALL_COLUMNS` and the fixed indices in
     * `buildFromCursor`. Queries with a null projection return columns in this table order.
     */
    public static final String TABLE_CREATE = "create table " +
            TABLE_NAME + " (" +
            TABLE_COLUMN_ID + " integer primary key not null, " +
            TABLE_COLUMN_START + " integer not null, " +
            TABLE_COLUMN_END + " integer not null, " +
            TABLE_COLUMN_DATE_CREATED + " integer not null, " +
            TABLE_COLUMN_ENABLED + " integer not null, " +
            TABLE_COLUMN_CUSTOMER_ID + " integer not null, " +
            TABLE_COLUMN_RECURRENCE + " text null, " +
            TABLE_COLUMN_EVENT_ID + " integer null, " +
            TABLE_COLUMN_COMMENT + " text null, " +
            TABLE_COLUMN_SALES_FORECAST + " real null, " +
            TABLE_COLUMN_SENT + " integer not null " +
            ");";

    /**
     * Same order as `TABLE_CREATE`, so a cursor over these columns lines up with the indices
     * `buildFromCursor` reads.
     */
    public static final String[] ALL_COLUMNS = {
            TABLE_COLUMN_ID,
            TABLE_COLUMN_START,
            TABLE_COLUMN_END,
            TABLE_COLUMN_DATE_CREATED,
            TABLE_COLUMN_ENABLED,
            TABLE_COLUMN_CUSTOMER_ID,
            TABLE_COLUMN_RECURRENCE,
            TABLE_COLUMN_EVENT_ID,
            TABLE_COLUMN_COMMENT,
            TABLE_COLUMN_SALES_FORECAST,
            TABLE_COLUMN_SENT
    };

    long id;

    /**
     * Empty constructor used by `buildFromCursor`, which fills every field through the setters.
     */
    @SuppressWarnings("unused")
    public ScheduledVisit() {
    }

    /**
     * Reads positions 0–4 and 6–9 of the array; position 5 is not read. The literal text "null" at
     * position 8 becomes a forecast of 0. The visit is marked sent, so after it is saved
     * `findUnsent` does not return it.
     */
    public ScheduledVisit(String[] params) {
        this.id = Long.parseLong(params[0]);
        this.start = Long.parseLong(params[1]);
        this.end = Long.parseLong(params[2]);
        this.recurrence = params[3];
        this.enabled = Boolean.parseBoolean(params[4]);
        this.customer = Customer.Companion.get(Long.parseLong(params[6]));
        this.dateCreatedDate = new Date(Long.parseLong(params[7]));
        String salesForecastStr = params[8];
        if (Objects.equals(salesForecastStr, "null")) {
            this.salesForecast = 0;
        } else {
            this.salesForecast = Double.parseDouble(salesForecastStr);
        }
        this.comment = params[9];
        this.sent = true;
    }

    /**
     * Any missing key makes the `get*` calls throw `JSONException`. A JSON null forecast reads as
     * the text "null" through `getString`, so it maps to 0. The visit is marked sent because it
     * came in as JSON.
     */
    public ScheduledVisit(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.start = jsonObject.getLong("start");
        this.end = jsonObject.getLong("end");
        this.dateCreatedDate = new Date(jsonObject.getLong("date_created"));
        this.customer = Customer.Companion.get(jsonObject.getLong("customer_id"));
        this.enabled = jsonObject.getBoolean("enabled");
        this.recurrence = jsonObject.getString("recurrence");
        this.comment = jsonObject.getString("comment");
        if (jsonObject.getString("salesForecast").contains("null")) {
            this.salesForecast = 0;
        } else {
            this.salesForecast = jsonObject.getDouble("salesForecast");
        }
        this.sent = true;
    }

    /**
     * Equality depends only on the id, so list operations such as `remove` and `contains` treat
     * two visits with the same id as the same visit.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduledVisit)) {
            return false;
        }
        return ((ScheduledVisit) obj).getId() == id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getStart() {
        return new Date(start);
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setStart(Date start) {
        this.start = start.getTime();
    }

    public Date getEnd() {
        return new Date(end);
    }

    public void setEnd(Date end) {
        this.end = end.getTime();
    }

    /**
     * Returns the stored `Date` while `dateCreated` is empty. Otherwise it parses that string as
     * UTC, and on a parse error it returns the current time.
     */
    private Date getDateCreatedDate() {
        if (dateCreated.isEmpty()) return dateCreatedDate;

        SimpleDateFormat format = new SimpleDateFormat(SCHEDULED_VISIT_CREATED_DATE_FORMAT, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(dateCreated);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public void setDateCreatedDate(Date dateCreatedDate) {
        this.dateCreatedDate = dateCreatedDate;
    }

    /**
     * Returns the stored field directly and never consults `dateCreated`, unlike the private
     * `getDateCreatedDate`.
     */
    public Date getCreatedDate() {
        return dateCreatedDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getComment() {
        // A null comment reads as an empty string, so `getContentValues` writes "" instead of NULL
        // for the comment column.
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getSalesForecast() {
        return salesForecast;
    }

    public void setSalesForecast(double salesForecast) {
        this.salesForecast = salesForecast;
    }

    /**
     * Looks up one row by primary key; it returns null when no row matches.
     */
    public static ScheduledVisit get(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String[] whereArgs = {String.valueOf(id)};
        Cursor cursor;
        // `db` is declared as `SQLiteDatabase`, so any non-null value takes the instrumentation
        // branch. This same two-branch pattern repeats for every database call below.
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(TABLE_NAME, null, TABLE_COLUMN_ID + " = ?", whereArgs, null, null, null);
        } else {
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, TABLE_COLUMN_ID + " = ?", whereArgs, null, null, null);

        }
        // The cursor is positioned before `getCount` is checked, so `buildFromCursor` reads the
        // first row only when one exists.
        cursor.moveToFirst();
        ScheduledVisit scheduledVisit = null;
        if (cursor.getCount() > 0) {
            scheduledVisit = buildFromCursor(cursor);
        }
        cursor.close();
        return scheduledVisit;
    }

    /**
     * Reads columns by position in `TABLE_CREATE` order: 0 id, 1 start, 2 end, 3 date_created, 4
     * enabled, 5 customer_id, 6 recurrence, 7 event_id, 8 comment, 9 sales_forecast, 10 sent. The
     * caller must pass a cursor already on a row whose columns follow that order.
     */
    public static ScheduledVisit buildFromCursor(Cursor cursor) {
        ScheduledVisit scheduledVisit = new ScheduledVisit();
        scheduledVisit.setId(cursor.getLong(0));
        scheduledVisit.setStart(new Date(cursor.getLong(1)));
        scheduledVisit.setEnd(new Date(cursor.getLong(2)));
        // Loads the customer through a separate lookup, so each row built costs one more query.
        scheduledVisit.setCustomer(Customer.Companion.get(cursor.getLong(5)));
        scheduledVisit.setEnabled(cursor.getInt(4) == 1);
        scheduledVisit.setDateCreatedDate(new Date(cursor.getLong(3)));
        scheduledVisit.setRecurrence(cursor.getString(6));
        scheduledVisit.setEventId(cursor.getLong(7));
        scheduledVisit.setComment(cursor.getString(8));
        scheduledVisit.setSalesForecast(cursor.getDouble(9));
        scheduledVisit.setSent(cursor.getInt(10) == 1);
        return scheduledVisit;
    }

    /**
     * Builds every column except `event_id`. An update through `save` therefore leaves a stored
     * event id in place, and an insert leaves it NULL. Throws if `customer` is null.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_ID, getId());
        values.put(TABLE_COLUMN_CUSTOMER_ID, getCustomer().getId());
        values.put(TABLE_COLUMN_DATE_CREATED, getDateCreatedDate().getTime());
        values.put(TABLE_COLUMN_START, getStart().getTime());
        values.put(TABLE_COLUMN_END, getEnd().getTime());
        values.put(TABLE_COLUMN_ENABLED, isEnabled() ? 1 : 0);
        values.put(TABLE_COLUMN_RECURRENCE, getRecurrence());
        values.put(TABLE_COLUMN_COMMENT, getComment());
        values.put(TABLE_COLUMN_SALES_FORECAST, getSalesForecast());
        values.put(TABLE_COLUMN_SENT, isSent() ? 1 : 0);
        return values;
    }

    /**
     * Throws if `customer` is null. The start and creation times are formatted with
     * `SEND_SCHEDULED_VISIT_DATE_FORMAT`.
     */
    public JSONObject getJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("customerId", customer.getId());
        jsonObject.put("date", Util.INSTANCE.getDateFromTimestamp(getStart(), SEND_SCHEDULED_VISIT_DATE_FORMAT));
        jsonObject.put("mobile_date_created", Util.INSTANCE.getDateFromTimestamp(getDateCreatedDate(), SEND_SCHEDULED_VISIT_DATE_FORMAT));
        jsonObject.put("comment", comment);
        jsonObject.put("recurrence", recurrence);
        // Duration in whole minutes, with integer division truncating. For example, 5,400,000 ms
        // becomes 5,400 s and then 90 min, and 5,459,999 ms also gives 90.
        jsonObject.put("duration", ((end - start) / 1000) / 60);
        return jsonObject;
    }

    /**
     * Returns the bounds of the calendar day that contains `date`, in the calendar's time zone:
     * that day's 00:00:00.000 and 23:59:59. The end copies its zero milliseconds from the start,
     * so it is 23:59:59.000.
     */
    private static String[] getSelectionArgumentsDatesBetweenForDate(Calendar date) {
        Calendar start = (Calendar) date.clone();
        start.set(HOUR, 0);
        start.set(HOUR_OF_DAY, 0);
        start.set(MINUTE, 0);
        start.set(SECOND, 0);
        start.set(MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.set(HOUR, 23);
        end.set(HOUR_OF_DAY, 23);
        end.set(MINUTE, 59);
        end.set(SECOND, 59);
        return new String[]{
                String.valueOf(start.getTimeInMillis()),
                String.valueOf(end.getTimeInMillis())
        };
    }

    /**
     * @param start    start date for sv
     * @param end      end date for sv
     * @param customer to check sv for
     * @return a ScheduledVisit that overlaps sv being created, else null
     */
    public static ScheduledVisit overlapsWithDateAndCustomer(Calendar start, Calendar end, Customer customer) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        // Arguments are in placeholder order: customer, enabled = 1, new start, new end. The row
        // matches when new start <= stored end and new end >= stored start, so intervals that only
        // touch count as overlapping. For example, a stored 10:00–11:00 visit and a new
        // 11:00–12:00 visit overlap. Only the first matching row is returned.
        String[] values = {
                String.valueOf(customer.getId()),
                "1",
                String.valueOf(start.getTimeInMillis()),
                String.valueOf(end.getTimeInMillis())
        };
        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(TABLE_NAME, null, TABLE_COLUMN_CUSTOMER_ID + " = ? AND " + TABLE_COLUMN_ENABLED + " = ? AND ? <= " + TABLE_COLUMN_END + " AND ? >= " + TABLE_COLUMN_START, values, null, null, null);
        } else {
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, TABLE_COLUMN_CUSTOMER_ID + " = ? AND " + TABLE_COLUMN_ENABLED + " = ? AND ? <= " + TABLE_COLUMN_END + " AND ? >= " + TABLE_COLUMN_START, values, null, null, null);

        }
        cursor.moveToFirst();
        ScheduledVisit overlappedScheduledVisit = null;
        if (cursor.getCount() > 0) {
            overlappedScheduledVisit = buildFromCursor(cursor);
        }
        cursor.close();
        return overlappedScheduledVisit;
    }

    // Moves the stored row of this visit to a new id; true if there is no such row.
    public boolean updateId(long newId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        boolean result = true;

        String[] whereArgs = {String.valueOf(this.id)};
        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", whereArgs, null, null, null);
        } else {
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", whereArgs, null, null, null);
        }
        // If no row exists there is nothing to move, and the method returns early with true.
        boolean created = cursor.getCount() > 0;
        cursor.close();
        if (!created) return true;

        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_ID, newId);

        long saveResult = 0;
        String[] visitIdArg = {String.valueOf(this.id)};
        if (!(db instanceof SQLiteDatabase)) {
            saveResult = db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", visitIdArg);
        } else {
            saveResult = SQLiteInstrumentation.update(db, TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", visitIdArg);
        }

        // `update` returns the number of rows changed; zero means no row was renamed.
        if (saveResult <= 0) {
            result = false;
        }

        return result;
    }

    /**
     * Writes the full set of current values together with the new event id. Any in-memory changes
     * are stored as well, and no result is returned.
     */
    public void updateEventId(long newEventId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        ContentValues values = getContentValues();
        values.put(TABLE_COLUMN_EVENT_ID, newEventId);
        String[] args = {String.valueOf(id)};
        if (!(db instanceof SQLiteDatabase)) {
            db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", args);
        } else {
            SQLiteInstrumentation.update(db, TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", args);

        }
    }

    /**
     * Upserts the row by id. It returns false without touching the database when there is no
     * customer, because `getContentValues` needs one.
     */
    public boolean save() {
        boolean result = true;
        if (customer == null) return false;

        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        ContentValues values = getContentValues();

        String[] whereArgs = {String.valueOf(this.id)};
        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", whereArgs, null, null, null);
        } else {
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", whereArgs, null, null, null);
        }
        // Existence is checked before choosing update or insert, so calling `save` twice on the
        // same id updates the row instead of adding a second one.
        boolean created = cursor.getCount() > 0;
        cursor.close();

        long saveResult = 0;
        if (created) {
            String[] visitIdArg = {String.valueOf(this.id)};
            if (!(db instanceof SQLiteDatabase)) {
                saveResult = db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", visitIdArg);
            } else {
                saveResult = SQLiteInstrumentation.update(db, TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", visitIdArg);
            }
        } else {
            if (!(db instanceof SQLiteDatabase)) {
                saveResult = db.insert(TABLE_NAME, null, values);
            } else {
                saveResult = SQLiteInstrumentation.insert(db, TABLE_NAME, null, values);
            }
        }

        // `update` returns a row count and `insert` returns the new row id, or -1 on failure. Any
        // value of 0 or less is reported as failure.
        if (saveResult <= 0) {
            result = false;
        }

        return result;
    }

    /**
     * Returns every row whose `sent` column is 0, in no stated order. An empty table gives an
     * empty list.
     */
    public static ArrayList<ScheduledVisit> findUnsent() {
        ArrayList<ScheduledVisit> scheduledVisits = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor cursor;
        String[] whereArgs = {"0"};
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(TABLE_NAME, null, TABLE_COLUMN_SENT + "= ?", whereArgs, null, null, null);
        } else {
            cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, TABLE_COLUMN_SENT + "= ?", whereArgs, null, null, null);
        }
        cursor.moveToFirst();

        // `moveToFirst` on an empty cursor leaves it after the last row, so this loop runs zero
        // times without a separate count check.
        while (!cursor.isAfterLast()) {
            scheduledVisits.add(buildFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return scheduledVisits;
    }

    /**
     * Returns enabled visits that start within the calendar day of `date`, as computed by
     * `getSelectionArgumentsDatesBetweenForDate`. On an error it logs and returns whatever was
     * collected before the failure.
     */
    public static List<ScheduledVisit> findAllByDateAndEnabled(Calendar date) {
        List<ScheduledVisit> scheduledVisits = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();

            Cursor cursor;
            String[] datesBetweenArgs = getSelectionArgumentsDatesBetweenForDate(date);
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_START + " between ? and ? and " + TABLE_COLUMN_ENABLED + " = 1", datesBetweenArgs, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_START + " between ? and ? and " + TABLE_COLUMN_ENABLED + " = 1", datesBetweenArgs, null, null, null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                scheduledVisits.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al leer visitas programadas por fecha", e);
        }
        return scheduledVisits;
    }

    /**
     * `between` is inclusive at both ends, so visits starting exactly at either bound are
     * included. The bounds are used as given, with no rounding to whole days.
     */
    public static List<ScheduledVisit> findAllByDateAndEnabled(Calendar selectedDateStart,
                                                               Calendar selectedDateEnd) {
        List<ScheduledVisit> scheduledVisits = new ArrayList<>();
        try {
            long from = selectedDateStart.getTimeInMillis();
            long till = selectedDateEnd.getTimeInMillis();
            String[] datesBetweenArgs = {String.valueOf(from), String.valueOf(till)};
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_START + " between ? and ? and " + TABLE_COLUMN_ENABLED + " = 1", datesBetweenArgs, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_START + " between ? and ? and " + TABLE_COLUMN_ENABLED + " = 1", datesBetweenArgs, null, null, null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                scheduledVisits.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al leer visitas programadas por fecha", e);
        }
        return scheduledVisits;
    }

    /**
     * Finds the customer's earliest enabled visit that starts strictly after a cutoff. The cutoff
     * is today's local midnight, or tomorrow's if the customer already has a visit today. It
     * returns null when nothing matches or on an error.
     */
    public static ScheduledVisit findNextPending(Customer customer) {
        Visit todayVisitForCustomer = Visit.lastVisitForCustomerToday(customer.getId());
        Calendar calendar = Calendar.getInstance();
        calendar.set(HOUR_OF_DAY, 0);
        calendar.set(MINUTE, 0);
        calendar.set(SECOND, 0);
        calendar.set(MILLISECOND, 0);
        String startDateStringInMillis = String.valueOf(calendar.getTimeInMillis());
        if (todayVisitForCustomer != null) {
            // A visit today moves the cutoff one day forward. Because the test is strict, a visit
            // starting exactly at the cutoff midnight is excluded.
            calendar.add(DAY_OF_MONTH, 1);
            startDateStringInMillis = String.valueOf(calendar.getTimeInMillis());
        }
        Cursor cursor;
        ScheduledVisit scheduledVisit = null;
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            String[] params = {
                    startDateStringInMillis,
                    String.valueOf(customer.getId())
            };
            if (!(db instanceof SQLiteDatabase)) {
                // The ordering and limit are written into the selection text, so the earliest
                // single row comes back without using the query's own order and limit arguments.
                cursor = db.query(TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_START + " > ? and " + TABLE_COLUMN_CUSTOMER_ID + " = ? AND " + TABLE_COLUMN_ENABLED + " = 1 order by " + TABLE_COLUMN_START + " ASC LIMIT 1",
                        params, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_START + " > ? and " + TABLE_COLUMN_CUSTOMER_ID + " = ? AND " + TABLE_COLUMN_ENABLED + " = 1 order by " + TABLE_COLUMN_START + " ASC LIMIT 1",
                        params, null, null, null);
            }
            if (cursor.moveToFirst()) {
                scheduledVisit = ScheduledVisit.buildFromCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al leer visitas programadas por fecha", e);
        }
        return scheduledVisit;
    }

    /**
     * Returns the customer's enabled visits on the day of `date` that have a non-null comment; an
     * empty comment still matches. On an error it logs and returns an empty list.
     */
    public static List<ScheduledVisit> findAllByDateAndCustomerAndCommentAndEnabledTrue(Calendar date, long customerId) {
        Cursor cursor;
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            List<ScheduledVisit> scheduledVisits = new ArrayList<>();
            // The day bounds are computed twice from the same `date`, and each call gives the same
            // values.
            String[] params = new String[]{
                    String.valueOf(customerId),
                    getSelectionArgumentsDatesBetweenForDate(date)[0],
                    getSelectionArgumentsDatesBetweenForDate(date)[1]
            };
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_CUSTOMER_ID + " = ? and " + TABLE_COLUMN_COMMENT + " IS NOT NULL and " + TABLE_COLUMN_ENABLED + " = 1 and " + TABLE_COLUMN_START + " between ? and ?", params, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_CUSTOMER_ID + " = ? and " + TABLE_COLUMN_COMMENT + " IS NOT NULL and " + TABLE_COLUMN_ENABLED + " = 1 and " + TABLE_COLUMN_START + " between ? and ?", params, null, null, null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                scheduledVisits.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return scheduledVisits;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al encontrar visitas programadas para fecha, cliente y comentarios", e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns true only when every enabled visit scheduled for today can be paired with a
     * different visit today that has a result, matched by customer. With no visits scheduled today
     * it returns false.
     */
    public static boolean allScheduledVisitsDone() {
        Calendar today = Calendar.getInstance();
        List<ScheduledVisit> scheduledVisitsForToday = findAllByDateAndEnabled(today);
        int scheduledVisitsForTodayCount = scheduledVisitsForToday.size();
        if (scheduledVisitsForTodayCount == 0) return false;

        int count = 0;
        List<Visit> visitsToday = Visit.findAllVisitsByDate(today);
        List<Customer> target = new ArrayList<>();
        // Visits without a result are skipped. A customer visited twice with results appears
        // twice, so two scheduled visits for that customer can both be matched.
        for (Visit visit : visitsToday) {
            if (visit.result == null) continue;
            target.add(visit.customer);
        }
        // Each match consumes one customer entry, compared with `Customer.equals`. For example,
        // scheduled A, A, B against completed A, B: the first A matches, the second A finds
        // nothing, B matches, and 2 < 3 gives false.
        for (ScheduledVisit scheduledVisit : scheduledVisitsForToday) {
            if (!target.remove(scheduledVisit.customer)) continue;
            count++;
            // Once no customers are left, no later scheduled visit can match, so the loop stops
            // early.
            if (target.isEmpty()) break;
        }
        return count >= scheduledVisitsForTodayCount;
    }

    @Override
    public Date getEventDate() {
        return getDateCreatedDate();
    }

    /**
     * Selects visits that start between today's local midnight and the same time one year later,
     * inclusive. They must be enabled and sent, with `event_id` either NULL or 0. On an error it
     * logs and returns an empty list.
     */
    public static List<ScheduledVisit> findNotInCalendarAndEnabled(){
        try {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(HOUR_OF_DAY, 0);
            startCalendar.set(MINUTE, 0);
            startCalendar.set(SECOND, 0);
            startCalendar.set(MILLISECOND, 0);

            Calendar endCalendar = (Calendar) startCalendar.clone();
            endCalendar.add(YEAR, 1);

            String[] whereArgs = {
                    String.valueOf(startCalendar.getTimeInMillis()),
                    String.valueOf(endCalendar.getTimeInMillis()),
                    "1",
                    "1",
                    "0"
            };
            List<ScheduledVisit> scheduledVisits = new ArrayList<>();
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_START + " between ? and ? AND " + TABLE_COLUMN_ENABLED + " = ? AND " + TABLE_COLUMN_SENT + " = ? AND (" + TABLE_COLUMN_EVENT_ID + " IS NULL OR " + TABLE_COLUMN_EVENT_ID + " = ? )",
                        whereArgs, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_START + " between ? and ? AND " + TABLE_COLUMN_ENABLED + " = ? AND " + TABLE_COLUMN_SENT + " = ? AND (" + TABLE_COLUMN_EVENT_ID + " IS NULL OR " + TABLE_COLUMN_EVENT_ID + " = ? )",
                        whereArgs, null, null, null);

            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                scheduledVisits.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return scheduledVisits;
        } catch (Exception e) {
            LogService.INSTANCE.log("Error finding next enabled visits: " + e.getMessage(),"ScheduledVisit","findNotInCalendarAndEnabled()", LogService.LogLevel.ERROR,"ScheduledVisits");
            return new ArrayList<>();
        }
    }

    /**
     * Selects disabled visits that still carry a positive event id, in no stated order. On an
     * error it logs and returns an empty list.
     */
    public static List<ScheduledVisit> findDisabledAndInCalendar() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            List<ScheduledVisit> scheduledVisits = new ArrayList<>();

            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_ENABLED + " = 0 AND " + TABLE_COLUMN_EVENT_ID + " > 0",
                        null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_ENABLED + " = 0 AND " + TABLE_COLUMN_EVENT_ID + " > 0",
                        null, null, null, null);

            }
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                scheduledVisits.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            return scheduledVisits;
        } catch (Exception e) {
            LogService.INSTANCE.log("Error finding disabled scheduled visits with event_id: " + e.getMessage(),"ScheduledVisit","findDisabledAndInCalendar()", LogService.LogLevel.ERROR,"ScheduledVisits");
            return new ArrayList<>();
        }
    }

    /**
     * Selects every visit with a positive event id, whether enabled or not. On an error it logs
     * and returns an empty list.
     */
    public static List<ScheduledVisit> findAllInCalendar() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            List<ScheduledVisit> scheduledVisits = new ArrayList<>();

            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_EVENT_ID + " > 0",
                        null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS,
                        TABLE_COLUMN_EVENT_ID + " > 0",
                        null, null, null, null);

            }
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                scheduledVisits.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            return scheduledVisits;
        } catch (Exception e) {
            LogService.INSTANCE.log("Error finding all scheduled visits with event_id: " + e.getMessage(),"ScheduledVisit","findAllInCalendar()", LogService.LogLevel.ERROR,"ScheduledVisits");
            return new ArrayList<>();
        }
    }

    /**
     * Deletes the row matching this object's current `id`. If `updateId` ran without a later
     * `setId`, this targets the old id. The object itself is left unchanged.
     */
    public void delete(){
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String[] whereArgs = {String.valueOf(id)};
        if (!(db instanceof SQLiteDatabase)) {
            db.delete(TABLE_NAME, TABLE_COLUMN_ID + " = ?", whereArgs);
        } else {
            SQLiteInstrumentation.delete(db, TABLE_NAME, TABLE_COLUMN_ID + " = ?", whereArgs);
        }
    }
}
