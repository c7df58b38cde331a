/*
 * Stores location data offline in one SQLite file with three tables: raw location JSON keyed by an
 * id, batched location records with their upload config, and per-trip progress samples.
 * getInstance returns one shared helper. Each public operation except closeDatabase runs under the
 * instance lock and follows the same sequence: reopen the shared handle, run one insert, delete or
 * query, then close the handle. Save methods turn values into text columns, and the get methods
 * parse them back into JSONObject, RoamLocation or RoamTripStatus objects. Exceptions are caught
 * inside those methods, so reads return whatever list was built before a failure.
 */
package com.valnetia.sdk.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.valnetia.sdk.models.BatchLocation;
import com.valnetia.sdk.models.BatchReceiverConfig;
import com.valnetia.sdk.models.RoamLocation;
import com.valnetia.sdk.models.RoamTripStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class LocationDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "location";
    /**
     * Raising this number runs onUpgrade, which drops all three tables and their rows before
     * recreating them.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls build only
     * one helper.
     */
    private static LocationDatabase instance;
    /**
     * Reassigned at the start of each operation and closed at its end; it is null until the first
     * operation runs.
     */
    private SQLiteDatabase database;

    private LocationDatabase(Context context) {
        // The file is not opened here; SQLiteOpenHelper creates or upgrades it on the first
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public static synchronized LocationDatabase getInstance(Context context) {
        if (instance == null) {
            // The Context from the first call is kept for the helper's lifetime; contexts passed
            // on later calls are ignored.
            instance = new LocationDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // location_id is not unique, so saving the same id twice keeps two rows, and
        // deleteLocation then removes both.
        SQLiteInstrumentation.execSQL(database, "CREATE TABLE location ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "location_id TEXT NOT NULL, "
                + "json TEXT NOT NULL "
                + " ) ");

        // metadata and user_id are the only nullable columns here; saveBatchLocation leaves them
        // unset for null arguments, and getBatchLocations checks metadata for null before parsing
        // it.
        SQLiteInstrumentation.execSQL(database, "CREATE TABLE batch_location ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "time_zone_offset TEXT NOT NULL, "
                + "activity TEXT NOT NULL, "
                + "metadata TEXT , "
                + "network_status TEXT NOT NULL, "
                + "battery_status TEXT NOT NULL, "
                + "recorded_at TEXT NOT NULL, "
                + "location_json TEXT NOT NULL, "
                + "user_id TEXT , "
                + "batch_config TEXT NOT NULL, "
                + "batch_direction TEXT NOT NULL "
                + " ) ");

        // Every column is TEXT, so the numbers saveTripBatchLocation puts in are stored as text
        // and converted back by the cursor's getDouble, getInt and getLong.
        SQLiteInstrumentation.execSQL(database, "CREATE TABLE trip_batch_location_table ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "trip_id TEXT NOT NULL, "
                + "latitude TEXT NOT NULL, "
                + "longitude TEXT NOT NULL, "
                + "speed TEXT NOT NULL, "
                + "distance TEXT NOT NULL, "
                + "duration TEXT NOT NULL, "
                + "pace TEXT NOT NULL, "
                + "total_elevation TEXT NOT NULL, "
                + "started_time TEXT NOT NULL, "
                + "elevation_gain TEXT NOT NULL, "
                + "altitude TEXT NOT NULL "
                + " ) ");

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Stored rows are discarded rather than migrated, then onCreate rebuilds the current
        // schema.
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS location");
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS batch_location");
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS trip_batch_location_table");
        onCreate(database);
    }

    /**
     * Always reassigns the shared field, so a handle closed by an earlier closeDatabase is
     * reopened before each operation. The operations are synchronized, since one thread's close
     * would otherwise end another's query or delete on this shared handle.
     */
    private void openWritableDatabase() {
        database = this.getWritableDatabase();
    }

    /**
     * Appends one trip sample row with no duplicate check, so identical calls add identical rows.
     * The row id returned by insert is not checked, so a row rejected by a NOT NULL column, such
     * as a null tripId, leaves the table unchanged and the caller gets no signal.
     */
    public synchronized void saveTripBatchLocation(String tripId, double latitude, double longitude, int speed, double distance,
                                      long duration, double pace, double totalElevation, String startedTime, double elevationGain, double altitude) {
        try {

            openWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("trip_id", tripId);
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("speed", speed);
            values.put("distance", distance);
            values.put("duration", duration);
            values.put("pace", pace);
            values.put("total_elevation", totalElevation);
            values.put("started_time", startedTime);
            values.put("elevation_gain", elevationGain);
            values.put("altitude", altitude);
            SQLiteInstrumentation.insert(database, "trip_batch_location_table", null, values);

            closeDatabase();

        } catch (Exception e) {

        }
    }

    /**
     * Flattens a batch record into strings: booleans and floats through concatenation, JSON
     * objects through their toString. For example, networkStatus true is stored as "true" and
     * direction 90.5f as "90.5", which getBatchLocations reads back with Boolean.parseBoolean and
     * Float.parseFloat.
     */
    public synchronized void saveBatchLocation(String userId, String timeZoneOffset, String activity, JSONObject metadata, boolean networkStatus, long batteryStatus,
                                  String recordedAt, JsonObject location, JsonObject batchConfig, float direction) {
        try {

            openWritableDatabase();

            ContentValues values = new ContentValues();
            // Skipping the put for null keeps the column NULL, rather than holding the text "null"
            // that concatenation would produce.
            if (userId != null) {
                values.put("user_id", userId);
            }
            values.put("time_zone_offset", timeZoneOffset);
            values.put("activity", activity);
            if (metadata != null) {
                // Concatenating with an empty string yields the JSONObject's compact JSON text.
                values.put("metadata",  metadata + "");
            }
            values.put("network_status",  networkStatus + "");
            // Stored as a number but read back with getString and Long.parseLong; for example, 87
            // is kept as "87" in the TEXT column.
            values.put("battery_status", batteryStatus);
            values.put("recorded_at", recordedAt);
            // A null location or batchConfig becomes the text "null", which passes NOT NULL; Gson
            // later parses that text as a null object.
            values.put("location_json", location + "");
            values.put("batch_config", batchConfig + "");
            values.put("batch_direction", direction + "");

            SQLiteInstrumentation.insert(database, "batch_location", null, values);

            closeDatabase();

        } catch (Exception e) {
            // Unlike the other operations, this one logs the failure message before dropping the
            // exception.
            LogInstrumentation.e("TAG", "saveBatchLocation: " + e.getMessage());
        }
    }


    /**
     * A null locationJsonObject throws inside the try, so nothing is saved and the caller sees no
     * error.
     */
    public synchronized void saveLocation(String locationId, JSONObject locationJsonObject) {
        try {
            openWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("location_id", locationId);
            // instanceof is true for any non-null argument, so only null reaches the plain
            // toString branch, which then throws.
            values.put("json", locationJsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(locationJsonObject) : locationJsonObject.toString());

            SQLiteInstrumentation.insert(database, "location", null, values);

            closeDatabase();
        } catch (Exception e) {

        }
    }

    /**
     * A null where clause deletes every row in each table; AUTOINCREMENT counters are not reset,
     * so new ids continue past the deleted ones.
     */
    public synchronized void clearAll() {
        try {
            openWritableDatabase();
            SQLiteInstrumentation.delete(database, "location", null, null);
            SQLiteInstrumentation.delete(database, "batch_location", null, null);
            SQLiteInstrumentation.delete(database, "trip_batch_location_table", null, null);
            closeDatabase();
        } catch (Exception e) {

        }

    }

    /**
     * The id is passed as a bound parameter; every row with a matching location_id is removed, and
     * an id with no match deletes nothing.
     */
    public synchronized void deleteLocation(String locationId) {
        try {

            openWritableDatabase();

            SQLiteInstrumentation.delete(database, "location", "location_id = ? ", new String[] { locationId });

            closeDatabase();

        } catch (Exception e) {

        }
    }

    /**
     * Deletes every trip sample row, leaving the other two tables untouched.
     */
    public synchronized void clearTripBatchLocations() {
        try {
            openWritableDatabase();

            SQLiteInstrumentation.delete(database, "trip_batch_location_table", null, null);

            closeDatabase();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes every batch row, leaving the other two tables untouched.
     */
    public synchronized void clearBatchLocations() {
        try {
            openWritableDatabase();

            SQLiteInstrumentation.delete(database, "batch_location", null, null);

            closeDatabase();
        } catch (Exception e) {

        }
    }

    /**
     * The null check covers calls made before any operation has opened the handle; after a close,
     * the next operation's openWritableDatabase reopens it.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Returns every stored JSON row, in table order, as a JSONObject without removing any rows;
     * the list is created outside the try, so rows parsed before a failure are still returned.
     */
    public synchronized List<JSONObject> getLocations() {
        List<JSONObject> locations = new ArrayList<>();
        try {
            openWritableDatabase();

            Cursor cursor = SQLiteInstrumentation.query(database, "location", null, null, null, null,
                    null, null, null);
            if (cursor != null) {
                // An empty table skips the loop and yields an empty list.
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String data = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                            // Invalid JSON in a row throws here, which ends the read with the rows
                            // collected so far.
                            locations.add(new JSONObject(data));
                        } while (cursor.moveToNext());
                    }
                }
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {

        }
        return locations;
    }

    /**
     * Rebuilds one RoamTripStatus per row, in table order, by converting the text columns with
     * typed getters; for example, a stored speed of "12" comes back from getInt as 12.
     */
    public synchronized List<RoamTripStatus> getTripBatchLocations() {

        List<RoamTripStatus> locations = new ArrayList<>();

        try {

            openWritableDatabase();

            Cursor cursor = SQLiteInstrumentation.query(database, "trip_batch_location_table", null, null, null, null,
                    null, null, null);

            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            RoamTripStatus roamTripStatus = new RoamTripStatus();
                            roamTripStatus.setTripId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            roamTripStatus.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                            roamTripStatus.setLongitue(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                            roamTripStatus.setSpeed(cursor.getInt(cursor.getColumnIndexOrThrow("speed")));
                            roamTripStatus.setDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("distance")));
                            roamTripStatus.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
                            roamTripStatus.setPace(cursor.getDouble(cursor.getColumnIndexOrThrow("pace")));
                            roamTripStatus.setTotalElevation(cursor.getDouble(cursor.getColumnIndexOrThrow("total_elevation")));
                            roamTripStatus.setStartedTime(cursor.getString(cursor.getColumnIndexOrThrow("started_time")));
                            roamTripStatus.setElevationGain(cursor.getDouble(cursor.getColumnIndexOrThrow("elevation_gain")));
                            roamTripStatus.setAltitude(cursor.getDouble(cursor.getColumnIndexOrThrow("altitude")));


                            locations.add(roamTripStatus);

                        } while (cursor.moveToNext());
                    }
                }
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {

        }
        return locations;
    }

    /**
     * Reverses saveBatchLocation row by row. Gson parses the location and config JSON into
     * BatchLocation and BatchReceiverConfig, and the flattened primitives are parsed back from
     * their text.
     */
    public synchronized List<RoamLocation> getBatchLocations() {

        List<RoamLocation> locations = new ArrayList<>();

        try {
            openWritableDatabase();

            Cursor cursor = SQLiteInstrumentation.query(database, "batch_location", null, null, null, null,
                    null, null, null);

            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            RoamLocation roamLocation = new RoamLocation();

                            Gson gson = new Gson();

                            roamLocation.setBatchLocations(GsonInstrumentation.fromJson(gson, cursor.getString(cursor.getColumnIndexOrThrow("location_json")), BatchLocation.class));
                            roamLocation.setBatchReceiverConfig(GsonInstrumentation.fromJson(gson, cursor.getString(cursor.getColumnIndexOrThrow("batch_config")), BatchReceiverConfig.class));

                            // A NULL metadata column, written when saveBatchLocation received null
                            // metadata, leaves the metadata field unset.
                            if (cursor.getString(cursor.getColumnIndexOrThrow("metadata")) != null) {
                                roamLocation.setMetadata(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("metadata"))));
                            }

                            roamLocation.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                            roamLocation.setTimezoneOffset(cursor.getString(cursor.getColumnIndexOrThrow("time_zone_offset")));
                            // A malformed number throws NumberFormatException, which the catch
                            // below absorbs, returning the rows parsed so far.
                            // Boolean.parseBoolean never throws and yields false for anything
                            // other than "true" in any case.
                            roamLocation.setBatteryStatus(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("battery_status"))));
                            roamLocation.setNetworkStatus(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("network_status"))));
                            roamLocation.setActivity(cursor.getString(cursor.getColumnIndexOrThrow("activity")));
                            roamLocation.setRecordedAt(cursor.getString(cursor.getColumnIndexOrThrow("recorded_at")));
                            roamLocation.setDirection(Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("batch_direction"))));


                            locations.add(roamLocation);

                        } while (cursor.moveToNext());
                    }
                }
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {

        }
        return locations;
    }


}
