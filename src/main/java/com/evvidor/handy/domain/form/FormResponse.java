/*
 * Keeps the record of one filled-in form, including its timing, GPS fix, customer, delivery and
 * order codes, and answers, and moves it between SQLite, Android parcels and JSON. The save
 * methods insert a header row and then read back its autoincrement id by matching the end
 * timestamp. save() also writes one question_response row per answer that carries that id. The
 * static finders all build objects through cursorToFormResponse, which reads columns by position,
 * so every query must select all columns in TABLE_CREATE order. Sent state and the server id are
 * changed later by setSentOnDB and updateServerId, which update rows directly by _id.
 */
package com.evvidor.handy.domain.form;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.services.LogService;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response to a form.
 */
public class FormResponse extends Card implements Parcelable {

    /**
     * DB TABLE INFO
     */
    public static final String TABLE_NAME = "form_response";
    public static final String COLUMN_FORM_ID = "form_id";
    public static final String COLUMN_ID = "_id";
    /**
     * The end time is kept in a column named date_response. The finders filter on it, and save
     * reads the new row id back by it.
     */
    public static final String COLUMN_DATE_END = "date_response";
    public static final String COLUMN_DATE_START = "date_start";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_ACCURACY = "accuracy";
    public static final String COLUMN_CUSTOMER_ID = "id_customer";
    public static final String COLUMN_SENT = "sent";
    public static final String COLUMN_DELIVERY_CODE = "delivery_code";
    public static final String COLUMN_SEND_TO_MAILS = "send_to_mails";
    public static final String COLUMN_SALES_ORDER_CODE = "sales_order_code";
    public static final String COLUMN_BELONGS_TO_VISIT = "belongs_To_Visit";
    public static final String COLUMN_SERVER_ID = "server_id";
    /**
     * Stored as integer 1 or 0 by both save methods and read back as true when greater than 0.
     */
    public static final String COMES_FROM_WEB = "comes_from_web";

    /**
     * TABLE CREATE WITH COLUMNS BELOW
     * COLUMN_ID, COLUMN_DATE_END, COLUMN_FORM_ID, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_ACCURACY, COLUMN_CUSTOMER_ID
     */
    public static final String TABLE_CREATE = "create table " + FormResponse.TABLE_NAME +
            "(" +
            COLUMN_ID + " integer primary key autoincrement," +
            COLUMN_FORM_ID + " integer, " +
            COLUMN_DATE_END + " integer, " +
            COLUMN_LATITUDE + " double, " +
            COLUMN_LONGITUDE + " double, " +
            COLUMN_ACCURACY + " float, " +
            COLUMN_CUSTOMER_ID + " integer not null," +
            COLUMN_SENT + "  integer not null, " +
            COLUMN_DATE_START + " integer null, " +
            COLUMN_DELIVERY_CODE + " text null, " +
            COLUMN_SEND_TO_MAILS + " text null, " +
            COLUMN_SALES_ORDER_CODE + " text null, " +
            COLUMN_BELONGS_TO_VISIT + "  integer not null, " +
            COLUMN_SERVER_ID + " integer null, " +
            COMES_FROM_WEB + " integer null " +
            ");";

    /**
     * Attributes
     */
    private boolean comesFromWeb = false;
    private long formId;
    /**
     * Epoch milliseconds. getEventDate uses this value, and save and createJsonObject read it back
     * through getStartDate.
     */
    private long start;
    private long end;
    /**
     * Gson maps the JSON key "id" onto this field. The same value is the SQLite _id, which equals
     * and the row-level updates rely on.
     */
    @SerializedName("id")
    private long _id;
    private double latitude;
    private double longitude;
    private float accuracy;
    private long customerId = 0;
    /**
     * Not stored in form_response. save() writes these to the question_response table, and
     * cursorToFormResponse reloads them by the row id.
     */
    private List<QuestionResponse> questionResponses;
    private Form form;
    private boolean sent;
    private Customer customer;
    private String deliveryCode;
    private String salesOrderCode;
    private String sendToMails;
    private boolean belongsToVisit = false;
    /**
     * Only saveDownloadedForm writes this column. Rows stored by save() leave server_id null, and
     * getLong reads a null column back as 0 in cursorToFormResponse.
     */
    private long serverId = 0;

    public FormResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other. Fields that are not parcelled (questionResponses, sent, serverId,
     * comesFromWeb) keep their defaults on the copy.
     */
    protected FormResponse(Parcel in) {
        formId = in.readLong();
        form = (Form) in.readValue(Form.class.getClassLoader());
        customer = (Customer) in.readValue(Customer.class.getClassLoader());
        start = in.readLong();
        end = in.readLong();
        _id = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readFloat();
        customerId = in.readLong();
        deliveryCode = in.readString();
        salesOrderCode = in.readString();
        sendToMails = in.readString();
        belongsToVisit = in.readByte() != 0;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public boolean isComesFromWeb() {
        return this.comesFromWeb;
    }

    public void setComesFromWeb(boolean comesFromWeb) {
        this.comesFromWeb = comesFromWeb;
    }

    public Form getForm() {
        return form;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isBelongsToVisit() {
        return belongsToVisit;
    }

    public void setBelongsToVisit(boolean belongsToVisit) {
        this.belongsToVisit = belongsToVisit;
    }

    public String getSalesOrderCode() {
        return salesOrderCode;
    }

    public void setSalesOrderCode(String salesOrderCode) {
        this.salesOrderCode = salesOrderCode;
    }

    public String getSendToMails() {
        return sendToMails;
    }

    public void setSendToMails(String sendToMails) {
        this.sendToMails = sendToMails;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public long getId() {
        return _id;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public Date getStartDate() {
        return new Date(this.start);
    }

    public void setStartDate(Date date) {
        this.start = date.getTime();
    }

    public Date getEndDate() {
        return new Date(this.end);
    }

    public void setEndDate(Date date) {
        this.end = date.getTime();
    }

    public long getFormId() {
        return formId;
    }

    public long get_id() {
        return _id;
    }

    public List<QuestionResponse> getQuestionResponses() {
        return questionResponses;
    }

    public void setQuestionResponses(List<QuestionResponse> responses) {
        this.questionResponses = responses;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor. form and customer go through
        // writeValue, so each must be a type Parcel can write, or null.
        dest.writeLong(formId);
        dest.writeValue(form);
        dest.writeValue(customer);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeLong(_id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(accuracy);
        dest.writeLong(customerId);
        dest.writeString(deliveryCode);
        dest.writeString(salesOrderCode);
        dest.writeString(sendToMails);
        dest.writeByte((byte) (belongsToVisit ? 1 : 0));
    }

    /**
     * Saves where an questions received a response.
     */
    public FormResponse save() {
        // Inserts the header row, resolves its id, optionally fills in the customer's location,
        // then inserts each answer linked to that id. Only SQLException is caught, and an error is
        // logged, not thrown, so the caller gets this object back even after a failed insert.
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FORM_ID, getFormId());
            values.put(COLUMN_DATE_START, getStartDate().getTime());
            values.put(COLUMN_DATE_END, getEndDate().getTime());
            values.put(COLUMN_LATITUDE, getLatitude());
            values.put(COLUMN_LONGITUDE, getLongitude());
            values.put(COLUMN_ACCURACY, getAccuracy());
            values.put(COLUMN_CUSTOMER_ID, getCustomerId());
            values.put(COLUMN_SENT, isSent());
            values.put(COLUMN_DELIVERY_CODE, getDeliveryCode());
            values.put(COLUMN_SEND_TO_MAILS, getSendToMails());
            values.put(COLUMN_SALES_ORDER_CODE, getSalesOrderCode());
            values.put(COLUMN_BELONGS_TO_VISIT, isBelongsToVisit());
            values.put(COMES_FROM_WEB, isComesFromWeb() ? 1 : 0);
            // database is declared as SQLiteDatabase, so this check holds for any non-null handle
            // and the SQLiteInstrumentation branch runs.
            if (!(database instanceof SQLiteDatabase)) {
                database.insert(FormResponse.TABLE_NAME, null, values);
            } else {
                SQLiteInstrumentation.insert(database, FormResponse.TABLE_NAME, null, values);
            }
            // The same ContentValues object is reused for the answer rows below, so it is emptied
            // first. Otherwise header columns would leak into question_response inserts.
            values.clear();
            // The insert's return value is not used. Instead the id is found again by the end
            // timestamp, so two responses saved with the same end time can resolve to the same id.
            set_id(getIdFormResponse());
            // Actualiza la ubicación del cliente si es que no tiene una
            try {
                Customer customer = Customer.Companion.get(customerId);
                // Copies this response's coordinates onto the customer only when the customer has
                // no latitude yet and this fix is non-zero. For example, a customer at latitude 0
                // and a response at -33.4 updates the customer, while a response at latitude 0
                // changes nothing.
                if (customer != null && customer.getLatitude() == 0 && latitude != 0) {
                    Customer.Companion.updateCustomerLocation(customer, latitude, longitude, accuracy);
                }
            } catch (Exception ex) {
                LogService.INSTANCE.log("Error actualizando ubicación de cliente", LogService.LogLevel.ERROR, LogService.LogCategory.FormResponse, ex);
            }
            // Numero de preguntas
            int size = questionResponses.size();
            // questionResponses must be set before save(). A null list throws
            // NullPointerException, which the SQLException handler does not catch.
            for (int i = 0; i < size; i++) {
                QuestionResponse response = getQuestionResponses().get(i);
                values.put("question_id", response.getQuestionId());
                values.put("response", response.getResponse());
                // Links each answer to the header row through the id resolved above. If that
                // lookup found nothing, this is 0.
                values.put("form_response_id", get_id());
                if (!(database instanceof SQLiteDatabase)) {
                    database.insert("question_response", null, values);
                } else {
                    SQLiteInstrumentation.insert(database, "question_response", null, values);
                }
                values.clear();
            }
        } catch (SQLException ex) {
            // Catches insert and query errors from the steps above. Rows already inserted before
            // the failure stay in the database.
            LogService.INSTANCE.log("Error al guardar respuestas", LogService.LogLevel.ERROR, LogService.LogCategory.FormResponse, ex);
        }
        return this;
    }

    public FormResponse saveDownloadedForm() {
        // Same header insert as save() but also stores server_id, and writes no answers and makes
        // no customer update. The id is resolved by end timestamp in the same way.
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FORM_ID, getFormId());
            values.put(COLUMN_DATE_START, getStartDate().getTime());
            values.put(COLUMN_DATE_END, getEndDate().getTime());
            values.put(COLUMN_LATITUDE, getLatitude());
            values.put(COLUMN_LONGITUDE, getLongitude());
            values.put(COLUMN_ACCURACY, getAccuracy());
            values.put(COLUMN_CUSTOMER_ID, getCustomerId());
            values.put(COLUMN_SENT, isSent());
            values.put(COLUMN_DELIVERY_CODE, getDeliveryCode());
            values.put(COLUMN_SEND_TO_MAILS, getSendToMails());
            values.put(COLUMN_SALES_ORDER_CODE, getSalesOrderCode());
            values.put(COLUMN_BELONGS_TO_VISIT, isBelongsToVisit());
            values.put(COLUMN_SERVER_ID, getServerId());
            values.put(COMES_FROM_WEB, isComesFromWeb() ? 1 : 0);
            if (!(database instanceof SQLiteDatabase)) {
                database.insert(FormResponse.TABLE_NAME, null, values);
            } else {
                SQLiteInstrumentation.insert(database, FormResponse.TABLE_NAME, null, values);
            }
            values.clear();
            set_id(getIdFormResponse());
        } catch (SQLException ex) {
            LogService.INSTANCE.log("Error al guardar respuestas", LogService.LogLevel.ERROR, LogService.LogCategory.FormResponse, ex);
        }
        return this;
    }

    /**
     * Looks up rows of form_response whose end time equals this object's end time and walks the
     * whole cursor, keeping the id of the last row read. Returns 0 when no row matches. It takes
     * the writable handle but only reads.
     */
    private long getIdFormResponse() {
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        String[] columnas = {
                COLUMN_ID
        };
        // The timestamp is compared as a bound string argument, so it must equal the stored epoch
        // milliseconds exactly. For example, 1700000000123 matches only a row saved with that same
        // value.
        String where = COLUMN_DATE_END + " = ?";
        String[] args = {String.valueOf(getEndDate().getTime())};
        Cursor c;
        if (!(database instanceof SQLiteDatabase)) {
            c = database.query(FormResponse.TABLE_NAME, columnas, where, args, null, null, null);
        } else {
            c = SQLiteInstrumentation.query(database, FormResponse.TABLE_NAME, columnas, where, args, null, null, null);
        }
        c.moveToFirst();
        long formResponseId = 0;
        int totalCount = c.getCount();
        if (totalCount > 0) {
            // With several matches the loop overwrites formResponseId on each row, so the result
            // is whichever matching row the cursor returns last.
            while (!c.isAfterLast()) {
                formResponseId = c.getInt(0);
                c.moveToNext();
            }
        }
        c.close();
        return formResponseId;
    }

    /**
     * If the form was sent to the server.
     *
     * @return true if sent and false if not.
     */
    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Expects the cursor on a row with all columns in TABLE_CREATE order: 0 _id, 1 form_id, 2
     * date_response, 3 latitude, 4 longitude, 5 accuracy, 6 id_customer, 7 sent, 8 date_start, 9
     * delivery_code, 10 send_to_mails, 11 sales_order_code, 12 belongs_To_Visit, 13 server_id, 14
     * comes_from_web. Each call also runs lookups for the form, the customer and the answers.
     */
    private static FormResponse cursorToFormResponse(Cursor c) {
        long formId = c.getLong(1);
        long customerId = c.getLong(6);
        Form form = Form.getFormById(formId);
        Customer customer = Customer.Companion.get(customerId);
        FormResponse response = new FormResponse();
        response.set_id(c.getLong(0));
        response.setFormId(formId);
        response.setForm(form);
        response.setEndDate(new Date(c.getLong(2)));
        response.setLatitude(c.getDouble(3));
        response.setLongitude(c.getDouble(4));
        response.setAccuracy(c.getFloat(5));
        response.setCustomerId(customerId);
        response.setCustomer(customer);
        // Integer flags map to booleans by "greater than 0", so 1 reads as true and 0 as false.
        response.setSent(c.getInt(7) > 0);
        response.setStartDate(new Date(c.getLong(8)));
        response.setDeliveryCode(c.getString(9));
        response.setSendToMails(c.getString(10));
        response.setSalesOrderCode(c.getString(11));
        response.setBelongsToVisit(c.getInt(12) > 0);
        // Loads the question responses by the row id read from column 0.
        response.setQuestionResponses(QuestionResponse.getQuestionResponsesByFormResponseId(response.get_id()));
        response.setServerId(c.getLong(13));
        // A null comes_from_web reads back as 0 through getInt, giving false.
        response.setComesFromWeb(c.getInt(14) > 0 ? true : false);
        return response;
    }

    /**
     * Get all responses from a single day
     *
     * @param calendar a date, assume that it contains the day to search
     * @return list of form responses from that day
     */
    public static List<FormResponse> findAllByDate(Calendar calendar) {
        try {
            // Mutates the caller's Calendar. After this method returns it holds 23:59:59.999 of
            // the searched day, not the original time.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Bounds are passed as strings of epoch milliseconds. For example, a day starting at
            // 1000000000000 ms gives an end bound 86399999 ms later.
            String start = String.valueOf(calendar.getTimeInMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            String end = String.valueOf(calendar.getTimeInMillis());
            String[] where = new String[]{
                    start,
                    end
            };
            List<FormResponse> formResponses = new ArrayList<>();
            SQLiteDatabase database = DbManager.getInstance().getWritableDb();
            Cursor c;
            if (!(database instanceof SQLiteDatabase)) {
                // Filters by end time (date_response), not start time, and orders by highest _id
                // first. The BETWEEN bounds are inclusive on both ends.
                c = database.query(FormResponse.TABLE_NAME, null, FormResponse.COLUMN_DATE_END + " BETWEEN ? AND ?", where, null, null, "_id desc");
            } else {
                c = SQLiteInstrumentation.query(database, FormResponse.TABLE_NAME, null, FormResponse.COLUMN_DATE_END + " BETWEEN ? AND ?", where, null, null, "_id desc");
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                FormResponse res = cursorToFormResponse(c);
                formResponses.add(res);
                c.moveToNext();
            }
            c.close();
            return formResponses;
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al obtener formularios respondidos", ex);
            // Any failure, including errors inside cursorToFormResponse's lookups, is logged and
            // turned into an empty list, so callers cannot tell "no responses" from "query
            // failed".
            return new ArrayList<>();
        }
    }

    /**
     * Looks up by local row id and builds from the first row only. Returns null when no row has
     * that id.
     */
    public static FormResponse get(long idFormResponse) {
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        String where = COLUMN_ID + " = ?";
        String[] args = {String.valueOf(idFormResponse)};
        Cursor c;
        if (!(database instanceof SQLiteDatabase)) {
            c = database.query(FormResponse.TABLE_NAME, null, where, args, null, null, null);
        } else {
            c = SQLiteInstrumentation.query(database, FormResponse.TABLE_NAME, null, where, args, null, null, null);
        }
        c.moveToFirst();
        FormResponse formResponse = null;
        if (c.getCount() > 0) {
            formResponse = cursorToFormResponse(c);
        }
        c.close();
        return formResponse;
    }
    /**
     * Despite the getter-like name, this is a static lookup by the server_id column. It returns
     * the first matching row, or null if none match.
     */
    public static FormResponse getServerId(long idServer) {
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        String where = COLUMN_SERVER_ID + " = ?";
        String[] args = {String.valueOf(idServer)};
        Cursor c;
        if (!(database instanceof SQLiteDatabase)) {
            c = database.query(FormResponse.TABLE_NAME, null, where, args, null, null, null);
        } else {
            c = SQLiteInstrumentation.query(database, FormResponse.TABLE_NAME, null, where, args, null, null, null);
        }
        c.moveToFirst();
        FormResponse formResponse = null;
        if (c.getCount() > 0) {
            formResponse = cursorToFormResponse(c);
        }
        c.close();
        return formResponse;
    }

    /**
     * Returns every row whose sent column is 0, in whatever order SQLite yields, with answers
     * loaded for each. An empty table gives an empty list.
     */
    public static List<FormResponse> getAllUnsentFormResponses() {
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        String where = COLUMN_SENT + " = ?";
        // Matches save(), which stores the sent flag as 1 or 0, and setSentOnDB, which writes 1.
        String[] whereArray = new String[]{String.valueOf(0)};
        Cursor c;
        if (!(database instanceof SQLiteDatabase)) {
            c = database.query(FormResponse.TABLE_NAME, null, where, whereArray, null, null, null);
        } else {
            c = SQLiteInstrumentation.query(database, FormResponse.TABLE_NAME, null, where, whereArray, null, null, null);
        }
        List<FormResponse> formResponses = new ArrayList<>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            FormResponse aux = cursorToFormResponse(c);
            formResponses.add(aux);
            c.moveToNext();
        }
        c.close();
        return formResponses;
    }

    /**
     * Unsent rows that do not belong to a visit, excluding the given local ids. ids must be
     * non-null, and an empty list simply skips the exclusion.
     */
    public static List<FormResponse> getAllUnsentNotVisitFormResponsesWithoutIds(ArrayList<Long> ids) {
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        String where = COLUMN_SENT + " = ? AND " +
                COLUMN_BELONGS_TO_VISIT + " = ?";

        // The first two bound arguments fill the sent and belongs_To_Visit placeholders. The
        // excluded ids are appended after them so their positions line up with the NOT IN
        // placeholders.
        ArrayList<String> whereArray = new ArrayList<>(Arrays.asList("0", "0"));
        if (!ids.isEmpty()) {
            where += " AND " + COLUMN_ID + " NOT IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
            // One "?" is generated per id. For example, ids [5, 9] give "_id NOT IN (?,?)" with
            // arguments ["0", "0", "5", "9"]. A duplicate id just repeats a placeholder.
            for (Long id : ids) {
                whereArray.add(String.valueOf(id));
            }
        }
        // The query API needs an array, so the argument list is converted once all placeholders
        // are known.
        String[] whereArrayFinal = whereArray.toArray(new String[0]);
        Cursor c;
        if (!(database instanceof SQLiteDatabase)) {
            c = database.query(FormResponse.TABLE_NAME, null, where, whereArrayFinal, null, null, null);
        } else {
            c = SQLiteInstrumentation.query(database, FormResponse.TABLE_NAME, null, where, whereArrayFinal, null, null, null);
        }
        List<FormResponse> formResponses = new ArrayList<>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            FormResponse aux = cursorToFormResponse(c);
            formResponses.add(aux);
            c.moveToNext();
        }
        c.close();
        return formResponses;
    }

    /**
     * Sets a form from disk to true
     */
    public static void setSentOnDB(FormResponse formResponse) {
        // Updates only the stored row, matched by local id. The passed object's own sent field is
        // left unchanged, so callers holding it see the old value unless they also call setSent.
        try {

            SQLiteDatabase database = DbManager.getInstance().getWritableDb();
            String where = COLUMN_ID + " = ?";
            // Uses getId, the local _id. An object whose id was never resolved (0) matches no row,
            // and no error is raised.
            String[] whereArray = new String[]{String.valueOf(formResponse.getId())};
            ContentValues values = new ContentValues();
            values.put(COLUMN_SENT, 1);

            if (!(database instanceof SQLiteDatabase)) {
                database.update(FormResponse.TABLE_NAME, values, where, whereArray);
            } else {
                SQLiteInstrumentation.update(database, FormResponse.TABLE_NAME, values, where, whereArray);
            }

        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener lista de ids", e);
        }
    }

    /**
     * Builds the upload payload: header fields plus a "questions" array from each answer's own
     * createJsonObject. belongsToVisit, serverId, comesFromWeb and sent are not included.
     */
    public JSONObject createJsonObject() throws JSONException {
        JSONObject formJsonObject = new JSONObject();
        formJsonObject.put("form_response_mobile_id", getId());
        formJsonObject.put("formId", getFormId());
        formJsonObject.put("start", getStartDate().getTime());
        formJsonObject.put("date", getEndDate().getTime());
        formJsonObject.put("latitude", getLatitude());
        formJsonObject.put("longitude", getLongitude());
        formJsonObject.put("accuracy", getAccuracy());
        formJsonObject.put("customerId", getCustomerId());
        formJsonObject.put("delivery_code", getDeliveryCode());
        formJsonObject.put("sendToMails", getSendToMails());
        formJsonObject.put("salesOrderCode", getSalesOrderCode());

        JSONArray jsonArray = new JSONArray();
        List<QuestionResponse> questionResponses = getQuestionResponses();
        // questionResponses must be non-null here. An empty list yields an empty "questions"
        // array.
        for (int i = 0; i < questionResponses.size(); i++) {
            QuestionResponse questionResponse = questionResponses.get(i);
            JSONObject questionResponseJsonObject = questionResponse.createJsonObject();
            jsonArray.put(questionResponseJsonObject);
        }
        formJsonObject.put("questions", jsonArray);
        return formJsonObject;
    }

    /**
     * Uses the start time, while findAllByDate selects by end time, so a response can appear under
     * one day's query yet report an event date on another.
     */
    @Override
    public Date getEventDate() {
        return new Date(start);
    }

    /**
     * Required by Parcelable. It delegates to the protected constructor, so the read order lives
     * in one place.
     */
    public static final Creator<FormResponse> CREATOR = new Creator<FormResponse>() {
        @Override
        public FormResponse createFromParcel(Parcel in) {
            return new FormResponse(in);
        }

        @Override
        public FormResponse[] newArray(int size) {
            return new FormResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets server_id on the row with the given local id, not necessarily this object's _id, and
     * leaves this object's serverId field unchanged.
     */
    public boolean updateServerId(long id, long serverId) {
        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        String where = COLUMN_ID + " = ?";
        String[] whereArray = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID, serverId);
        int rowsAffected;
        if (!(database instanceof SQLiteDatabase)) {
            rowsAffected = database.update(FormResponse.TABLE_NAME, values, where, whereArray);
        } else {
            rowsAffected = SQLiteInstrumentation.update(database, FormResponse.TABLE_NAME, values, where, whereArray);
        }
        // Reports success only when exactly one row changed. A missing id gives 0 rows and
        // therefore false.
        if (rowsAffected != 1)
            return false;
        else
            return true;
    }

    /**
     * Equality rests on the local _id alone. Two unsaved responses both have _id 0 and compare
     * equal regardless of their content.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FormResponse) {
            FormResponse c = (FormResponse) obj;
            return c.get_id() == _id;
        }
        return false;
    }
}
