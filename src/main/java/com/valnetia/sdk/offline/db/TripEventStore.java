package com.valnetia.sdk.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.trips_v2.models.Events;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of trip events (created, started, paused, resumed, ended) for trips kept on the
 * device. Types are stored as "roam:trip:" plus the event name. Like the other stores, every
 * method opens the shared handle, works, closes it, and swallows failures, so readers get an empty
 * result.
 */
public final class TripEventStore extends SQLiteOpenHelper {

    private static final String TYPE_PREFIX = "roam:trip:";

    private static TripEventStore instance;

    private SQLiteDatabase database;

    private TripEventStore(Context context) {
        super(context, "tripEvents", null, 1);
    }

    public static synchronized TripEventStore getInstance(Context context) {
        if (instance == null) {
            instance = new TripEventStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SQLiteInstrumentation.execSQL(db, "CREATE TABLE trip_event ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_id TEXT NOT NULL, "
                + "trip_id TEXT NOT NULL, "
                + "user_id TEXT , "
                + "location_id TEXT , "
                + "event_type TEXT NOT NULL, "
                + "created_at TEXT NOT NULL "
                + " ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS trip_event");
        onCreate(db);
    }

    private void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Records an event; type is the bare name, such as "started".
     */
    public void addEvent(String userId, String tripId, String locationId, String type, String createdAt) {
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("event_id", ActivityUtils.generateId());
            values.put("trip_id", tripId);
            values.put("user_id", userId);
            values.put("location_id", locationId);
            values.put("event_type", TYPE_PREFIX + type);
            values.put("created_at", createdAt);
            SQLiteInstrumentation.insert(database, "trip_event", null, values);
            closeDatabase();
        } catch (Exception e) {
        }
    }

    public void deleteEvents(String tripId) {
        try {
            database = getWritableDatabase();
            SQLiteInstrumentation.delete(database, "trip_event", "trip_id = ? ", new String[]{tripId});
            closeDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * The first event of the given full type, such as "roam:trip:started"; an empty event, whose
     * trip id is null, when there is none.
     */
    public com.valnetia.sdk.models.gettrip.Events getEvent(String tripId, String eventType) {
        List<com.valnetia.sdk.models.gettrip.Events> events = query("trip_id = ? AND event_type = ? ",
                new String[]{tripId, eventType});
        return events.isEmpty() ? new com.valnetia.sdk.models.gettrip.Events() : events.get(0);
    }

    /**
     * The trip's events in the order they were recorded.
     */
    public List<com.valnetia.sdk.models.gettrip.Events> getRawEvents(String tripId) {
        return query("trip_id = ? ", new String[]{tripId});
    }

    /**
     * The trip's events in the form trip responses carry.
     */
    public List<Events> getEvents(String tripId) {
        List<Events> events = new ArrayList<>();
        for (com.valnetia.sdk.models.gettrip.Events raw : getRawEvents(tripId)) {
            Events event = new Events();
            event.setId(raw.getId());
            event.setTripId(raw.getTrip_id());
            event.setUserId(raw.getUser_id());
            event.setLocation_id(raw.getUser_location_id());
            event.setEventType(raw.getEvent_type());
            event.setEventSource("roam-android");
            event.setEventVersion("1.0");
            event.setCreatedAt(raw.getCreated_at());
            events.add(event);
        }
        return events;
    }

    private List<com.valnetia.sdk.models.gettrip.Events> query(String selection, String[] args) {
        List<com.valnetia.sdk.models.gettrip.Events> events = new ArrayList<>();
        try {
            database = getWritableDatabase();
            Cursor cursor = SQLiteInstrumentation.query(database, "trip_event", null, selection, args,
                    null, null, "_id ASC", null);
            while (cursor.moveToNext()) {
                com.valnetia.sdk.models.gettrip.Events event = new com.valnetia.sdk.models.gettrip.Events();
                event.setId(cursor.getString(cursor.getColumnIndexOrThrow("event_id")));
                event.setTrip_id(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                event.setUser_id(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                event.setUser_location_id(cursor.getString(cursor.getColumnIndexOrThrow("location_id")));
                event.setEvent_type(cursor.getString(cursor.getColumnIndexOrThrow("event_type")));
                event.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                event.setIs_deleted(false);
                events.add(event);
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {
        }
        return events;
    }
}
