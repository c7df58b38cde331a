/*
 * Keeps trips, their recorded route points and their stops in a local SQLite database so that
 * trips can be created, tracked and summarised on the device. One shared helper instance owns a
 * single database field. Most public methods reopen it with getWritableDatabase, run one query or
 * write against the local_trip, route_location or stop_location table, and close it again. Writers
 * wrap failures in SdkException, while readers swallow errors and return default or partly filled
 * model objects. Trip flags are kept as the text "true" or "false", and the readers rebuild model
 * objects from the rows, taking trip events from TripEventStore.
 */
package com.valnetia.sdk.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.exceptions.SdkException;
import com.valnetia.sdk.utils.TimeUtils;
import com.valnetia.sdk.models.ActiveTrips;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.TripSummary;
import com.valnetia.sdk.models.createtrip.Coordinates;
import com.valnetia.sdk.models.tripsummary.Route;
import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.Events;
import com.valnetia.sdk.trips_v2.models.Geometry;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;
import com.valnetia.sdk.trips_v2.models.Routes;
import com.valnetia.sdk.trips_v2.models.Stop;
import com.valnetia.sdk.trips_v2.models.TripDetails;
import com.valnetia.sdk.trips_v2.models.Trips;
import com.valnetia.sdk.trips_v2.models.User;
import com.valnetia.sdk.trips_v2.models.sync_trip.RoamOfflineTrips;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper subclass, onCreate runs when no database file exists yet, and onUpgrade
 * runs when the stored schema version is lower than the version passed to the constructor.
 */
public final class OfflineTripDatabase extends SQLiteOpenHelper {

    /**
     * Lazily created by getInstance and shared by every caller, so all callers work through the
     * same helper and the same database field.
     */
    private static OfflineTripDatabase instance;

    /**
     * The context from the first getInstance call. It is kept for TripEventStore lookups and is
     * not replaced by later calls.
     */
    private Context context;

    /**
     * Shared handle that openWritableDatabase reassigns and closeDatabase closes. Only getInstance
     * and getTripRoutes are synchronized, so every other method uses this field without a lock.
     */
    private SQLiteDatabase database;

    private OfflineTripDatabase(Context context) {
        // Database name offlineTrip, schema version 8. Raising the version makes onUpgrade run
        // with the old number, so each schema change needs a matching oldVersion block there as
        // well as a change in onCreate.
        super(context, "offlineTrip", null, 8);
        this.context = context;
    }

    /**
     * Synchronized, so two threads racing on first use still end up with one instance. Once the
     * instance exists, the context argument is ignored.
     */
    public static synchronized OfflineTripDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineTripDatabase(context);
        }
        return instance;
    }

    private void openWritableDatabase() {
        // getWritableDatabase returns the helper's cached handle while it is open and opens a new
        // one after closeDatabase. That is what lets each method open at the start and close at
        // the end. The first open can also run onCreate or onUpgrade.
        database = getWritableDatabase();
    }

    /**
     * Empties local_trip and route_location and leaves stop_location as it is, unlike deleteTrip.
     * Any exception is swallowed, so the caller gets no sign that the delete failed.
     */
    public void clearLocalTrips() {

        try {

            openWritableDatabase();
            // database is typed SQLiteDatabase, so this instanceof test holds for any non-null
            // handle and the call goes through SQLiteInstrumentation. Every database call in this
            // class repeats the same two-branch pattern.
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("local_trip", null, null);
            } else {
                SQLiteInstrumentation.delete(database, "local_trip", null, null);
            }
            // Route points are removed together with the trips, so no points remain for trips that
            // no longer exist.
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("route_location", null, null);
            } else {
                SQLiteInstrumentation.delete(database, "route_location", null, null);
            }
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Stores a trip taken from a server response as a non-local row (is_local "false"), with
     * zeroed metrics and the current time in created_at and updated_at. The sync column is not set
     * here and stays NULL, so hasUnsyncedTrip and getUnsyncedTrips do not match this row until
     * updateSyncStatus writes a value.
     */
    public void insertTripResponse(RoamTripResponse roamTripResponse, boolean startTrip) throws SdkException {

        try {

            openWritableDatabase();
            // One timestamp is used for both created_at and updated_at, so a new row starts with
            // the two equal.
            String formattedDate = TimeUtils.getCurrentTime();

            ContentValues values = new ContentValues();

            values.put("trip_id", roamTripResponse.getTripDetails().getTripId());
            // user_id is the only nullable identity column in local_trip, so it is written only
            // when present. getTripDetails() and getUser() must not be null, or the
            // NullPointerException comes out as an SdkException.
            if (roamTripResponse.getTripDetails().getUser().getId() != null) {
                values.put("user_id", roamTripResponse.getTripDetails().getUser().getId());
            }
            // Flags are stored as the text "false" or "true", and every query and
            // Boolean.parseBoolean in this class compares against exactly those strings.
            values.put("is_ended", "false");
            values.put("is_deleted", "false");
            values.put("is_paused", "false");
            values.put("created_at", formattedDate);
            values.put("updated_at", formattedDate);
            values.put("distance_covered", "0");
            values.put("duration", "0");
            int locationCount = 1;

            // The starting state depends on startTrip. False stores status created, is_started
            // "false" and locationCount 2. True stores status started, is_started "true" and
            // locationCount 1. trip_started_at is not set in either case; updateTripStatus sets
            // it.
            if (startTrip == false) {
                values.put("trip_status", "created");
                values.put("is_started", "false");
                locationCount = 2;
            } else {
                values.put("trip_status", "started");
                values.put("is_started", "true");
            }

            // Kept as text, for example "2". Readers turn it back into a number with getInt or
            // Integer.parseInt.
            values.put("locationCount", "" + locationCount);
            values.put("total_elevation", "0");
            values.put("last_elevation_altitude", "0");

            // metadata is nullable in local_trip, so a missing value is skipped and reads back as
            // null.
            if (roamTripResponse.getTripDetails().getMetadata() != null) {
                values.put("metadata", roamTripResponse.getTripDetails().getMetadata().toString());
            }
            values.put("name", roamTripResponse.getTripDetails().getTripName());
            values.put("description", roamTripResponse.getTripDetails().getTripDescription());
            values.put("is_local", "false");

            // trip_id is NOT NULL but not unique. Inserting the same id twice leaves two rows, and
            // the single-trip readers keep the values of the last row their loop visits.
            if (!(database instanceof SQLiteDatabase)) {
                database.insert("local_trip", null, values);
            } else {
                SQLiteInstrumentation.insert(database, "local_trip", null, values);
            }
            closeDatabase();

        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Removes every row with this trip_id from all three tables. Events kept by TripEventStore are
     * not touched. Errors are swallowed.
     */
    public void deleteTrip(String tripId) {
        try {
            openWritableDatabase();
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("local_trip", "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.delete(database, "local_trip", "trip_id = ? ", new String[]{tripId});
            }
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("route_location", "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.delete(database, "route_location", "trip_id = ? ", new String[]{tripId});
            }
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("stop_location", "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.delete(database, "stop_location", "trip_id = ? ", new String[]{tripId});
            }
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Replaces last_elevation_altitude, which getTripSummary reads back as lastElevationAltitude.
     * An unknown tripId matches no row and changes nothing, without an error.
     */
    public void updateLastElevation(String tripId, double altitude) throws SdkException {
        try {
            openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("last_elevation_altitude", altitude);
            if (!(database instanceof SQLiteDatabase)) {
                database.update("local_trip", values, "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.update(database, "local_trip", values, "trip_id = ? ", new String[]{tripId});
            }

            closeDatabase();
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Replaces the three totals rather than adding to them, so callers pass accumulated values.
     * The columns have TEXT affinity, so SQLite stores numbers in text form; 1234.5 is kept as
     * "1234.5", and the readers parse or convert it back.
     */
    public void updateTripMetrics(String tripId, long duration, double distance, double elevation) throws SdkException {
        try {
            openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("distance_covered", distance);
            values.put("duration", duration);
            values.put("total_elevation", elevation);
            if (!(database instanceof SQLiteDatabase)) {
                database.update("local_trip", values, "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.update(database, "local_trip", values, "trip_id = ? ", new String[]{tripId});
            }

            closeDatabase();
        } catch (Exception e) {
            throw new SdkException(e);
        }

    }

    /**
     * Builds a TripDetails for one trip with its route points, stops and events and hands it to
     * the callback instead of returning it. A matching row gives a trip_summary response, and no
     * row gives an object_not_found error. A null cursor or any exception gives a trip_created
     * success that carries whatever was filled in so far.
     */
    public void loadTripSummary(String tripId, RoamTripCallback roamTripCallback) {
        TripDetails tripDetails = new TripDetails();

        try {
            openWritableDatabase();
            // Starts as the stored duration and is recomputed below only when the trip is running.
            double total_duration = 0;
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {

                            // Route points and stops are read from their own tables by the same
                            // trip id for each matching row. Events come from TripEventStore, so
                            // they are not affected by the deletes in this class.
                            List<Routes> routesList = getTripRoutes(tripId);

                            tripDetails.setRoutes(routesList);

                            List<Events> eventsList = TripEventStore.getInstance(context).getEvents(tripId);

                            List<Stop> stopList = getStops(tripId);

                            tripDetails.setStops(stopList);
                            tripDetails.setEvents(eventsList);
                            // Boolean.parseBoolean returns true only for "true", ignoring case, so
                            // NULL or any other text reads as false.
                            Boolean isEnded = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_ended")));
                            Boolean isPaused = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_paused")));
                            Boolean isStarted = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_started")));
                            String startedAt = cursor.getString(cursor.getColumnIndexOrThrow("trip_started_at"));
                            // getLong converts the stored text, so "0" from a new trip becomes 0.
                            total_duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                            // The live value applies only when trip_started_at is set and the trip
                            // is started, not paused and not ended. A paused or ended trip keeps
                            // the stored duration column.
                            if (startedAt != null) {
                                if (isStarted && !isPaused && !isEnded) {
                                    // For a running trip, the duration is the time since start minus all paused intervals
                                    long pausedTime = 0;

                                    // Raw events give the event type and creation time needed to
                                    // pair pauses with resumes. The model events set on
                                    // tripDetails above are a different type.
                                    List<com.valnetia.sdk.models.gettrip.Events> rawEvents = TripEventStore.getInstance(context).getRawEvents(tripId);

                                    int lenght = rawEvents.size();

                                    if (lenght > 0) {
                                        String pause_time = null;
                                        String resume_time = null;
                                        // Walks the events in the order TripEventStore returns
                                        // them. A later pause overwrites an earlier unpaired one,
                                        // and a pair is consumed as soon as both times are set. A
                                        // pause without a later resume adds nothing.
                                        for (int i = 0; i < lenght; i++) {

                                            com.valnetia.sdk.models.gettrip.Events eventsDetails = rawEvents.get(i);

                                            if (eventsDetails.getEvent_type().equals("roam:trip:paused")) {
                                                pause_time = eventsDetails.getCreated_at();
                                            }
                                            if (eventsDetails.getEvent_type().equals("roam:trip:resumed")) {
                                                resume_time = eventsDetails.getCreated_at();
                                            }

                                            if (pause_time != null && resume_time != null) {

                                                // getTimeDifference takes the later time first. A
                                                // pause at 10:10:00 and a resume at 10:15:00 add
                                                // five minutes, in whatever unit getTimeDifference
                                                // returns.
                                                pausedTime += TimeUtils.getTimeDifference(resume_time, pause_time);
                                                pause_time = null;
                                                resume_time = null;
                                            }
                                        }
                                    }

                                    String current_time = TimeUtils.getCurrentTime();
                                    // Example: started at 10:00, now 10:30, with one pause from
                                    // 10:10 to 10:15. That gives 30 minutes minus 5, so 25 minutes
                                    // are reported, in getTimeDifference's unit.
                                    total_duration = TimeUtils.getTimeDifference(current_time, startedAt) - pausedTime;
                                }
                            }
                            tripDetails.setId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            tripDetails.setTrip_state(cursor.getString(cursor.getColumnIndexOrThrow("trip_status")));
                            tripDetails.setTotal_duration(total_duration);
                            // getDouble converts the stored text, so "1234.5" becomes 1234.5.
                            tripDetails.setTotal_distance(cursor.getDouble(cursor.getColumnIndexOrThrow("distance_covered")));
                            tripDetails.setTotal_elevation_gain(cursor.getDouble(cursor.getColumnIndexOrThrow("total_elevation")));
                            tripDetails.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                            // trip_started_at and trip_ended_at stay null until updateTripStatus
                            // records START or STOP for this trip.
                            tripDetails.setStarted_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_started_at")));
                            tripDetails.setEnded_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_ended_at")));
                            tripDetails.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            tripDetails.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                            // locationCount text such as "2" is read as the integer 2.
                            tripDetails.setLocationCount(cursor.getInt(cursor.getColumnIndexOrThrow("locationCount")));
                            tripDetails.setIs_local(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_local"))));
                            User user = new User();
                            // Only the user id is known locally, so the User carries nothing else.
                            user.setId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                            tripDetails.setUser(user);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // 201 is used as the success code here and in every fallback response below.
                    int code = 201;
                    String message = "trip_summary";
                    String descript = "The trip summary for requested id.";

                    RoamTripResponse response = new RoamTripResponse();

                    response.setCode(code);
                    response.setMessage(message);
                    response.setDescription(descript);
                    response.setTripDetails(tripDetails);

                    closeDatabase();
                    roamTripCallback.onSuccess(response);

                } else {
                    cursor.close();
                    closeDatabase();
                    roamTripCallback.onError(new com.valnetia.sdk.trips_v2.models.Error(400, "object_not_found", "The requested object does not exist or already deleted."));
                }
            } else {
                // A null cursor still reports success, with the created message and an empty
                // TripDetails.
                int code = 201;
                String message = "trip_created";
                String descript = "The trip is created successfully.";

                RoamTripResponse response = new RoamTripResponse();

                response.setCode(code);
                response.setMessage(message);
                response.setDescription(descript);
                response.setTripDetails(tripDetails);

                roamTripCallback.onSuccess(response);
            }


        } catch (android.database.SQLException e) {

            // Exceptions never reach onError. Both catch blocks report the same trip_created
            // success, with tripDetails filled up to the point of failure.
            int code = 201;
            String message = "trip_created";
            String descript = "The trip is created successfully.";

            RoamTripResponse response = new RoamTripResponse();

            response.setCode(code);
            response.setMessage(message);
            response.setDescription(descript);
            response.setTripDetails(tripDetails);

            roamTripCallback.onSuccess(response);
        } catch (Exception e) {

            int code = 201;
            String message = "trip_created";
            String descript = "The trip is created successfully.";

            RoamTripResponse response = new RoamTripResponse();

            response.setCode(code);
            response.setMessage(message);
            response.setDescription(descript);
            response.setTripDetails(tripDetails);

            roamTripCallback.onSuccess(response);
        }
    }


    /**
     * Writes the count as given text, so callers pass something like "3". getLocationCount reads
     * it back with Integer.parseInt, and text that is not a number makes that method return 0.
     */
    public void updateLocationCount(String tripId, String locationCount) throws SdkException {
        try {
            openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("locationCount", locationCount);
            if (!(database instanceof SQLiteDatabase)) {
                database.update("local_trip", values, "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.update(database, "local_trip", values, "trip_id = ? ", new String[]{tripId});
            }
            closeDatabase();

        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Appends one route point per call. _id is AUTOINCREMENT, so the newest point has the highest
     * _id, which getLastLocation and getLastRouteCoordinates rely on. A null location or
     * activityType throws NullPointerException, which comes out as SdkException.
     */
    public void insertRouteLocation(String tripId, String locationId, Location location, ActivityUtils.ActivityType activityType, String recorded_at, double elevation, long duration, double distance) throws SdkException {
        try {
            openWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("trip_id", tripId);
            // Latitude and longitude go into separate columns. The route readers rebuild them as a
            // [lng, lat] list.
            values.put("lat", location.getLatitude());
            values.put("lng", location.getLongitude());
            values.put("activity", activityType.toString());
            values.put("altitude", location.getAltitude());
            values.put("accuracy", location.getAccuracy());
            values.put("location_id", locationId);
            values.put("recorded_at", recorded_at);
            // elevation, route_duration and distance are whatever the caller computed for this
            // point; nothing here derives them from earlier rows.
            values.put("elevation", elevation);
            values.put("route_duration", duration);
            values.put("distance", distance);
            values.put("speed", location.getSpeed());
            values.put("bearing", location.getBearing());

            // On a freshly created schema, location_id, recorded_at and the measurement columns
            // are NOT NULL, so a null locationId or recorded_at keeps the row from being stored.
            if (!(database instanceof SQLiteDatabase)) {
                database.insert("route_location", null, values);
            } else {
                SQLiteInstrumentation.insert(database, "route_location", null, values);
            }
            closeDatabase();

        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Creates a trip that exists only on the device. sync starts as not_synced, which is what
     * hasUnsyncedTrip checks. is_local is stored as "true" or "false" from roamTrip.isLocal, which
     * getLocalTrips and isLocalTrip match on. The trip starts in created state with locationCount
     * "1" and zeroed metrics.
     */
    public void insertLocalTrip(String userId, String tripID, RoamTrip roamTrip) throws SdkException {

        try {
            openWritableDatabase();
            String formattedDate = TimeUtils.getCurrentTime();

            ContentValues values = new ContentValues();

            values.put("trip_id", tripID);
            if (userId != null) {
                values.put("user_id", userId);
            }
            values.put("is_started", "false");
            values.put("is_ended", "false");
            values.put("is_deleted", "false");
            values.put("is_paused", "false");
            values.put("created_at", formattedDate);
            values.put("updated_at", formattedDate);
            values.put("distance_covered", "0");
            values.put("duration", "0");
            values.put("trip_status", "created");
            values.put("total_elevation", "0");
            values.put("last_elevation_altitude", "0");
            values.put("sync", SyncStatus.NOT_SYNC.getValue());

            if (roamTrip.metadata != null) {
                // A JSONObject is turned into text through JSONObjectInstrumentation.toString and
                // any other type through its own toString. The text is what getTripDetails and
                // getUnsyncedTrips return as metadata.
                if (!(roamTrip.metadata instanceof JSONObject)) {
                    values.put("metadata", roamTrip.metadata.toString());
                } else {
                    values.put("metadata", JSONObjectInstrumentation.toString(roamTrip.metadata));
                }
            }
            // name and description are nullable in local_trip, so null values are stored as NULL.
            values.put("name", roamTrip.name);
            values.put("description", roamTrip.description);
            values.put("is_local", String.valueOf(roamTrip.isLocal));
            values.put("locationCount", "1");

            if (!(database instanceof SQLiteDatabase)) {
                database.insert("local_trip", null, values);
            } else {
                SQLiteInstrumentation.insert(database, "local_trip", null, values);
            }
            closeDatabase();

        } catch (Exception e) {
            throw new SdkException(e);
        }

    }

    /**
     * Rewrites the stop with this stop_id, refreshing updated_at and leaving created_at,
     * arrived_at and departed_at unchanged. trip_id is rewritten too, so the stop can end up under
     * another trip. An unknown id changes nothing.
     */
    public void updateStop(String id, String userId, String tripID, JSONObject metadata, String description, String name, String address, double radius, List<Double> stop_coordinates) throws SdkException {
        try {
            openWritableDatabase();
            String formattedDate = TimeUtils.getCurrentTime();

            ContentValues values = new ContentValues();

            if (userId != null) {
                values.put("user_id", userId);
            }
            values.put("trip_id", tripID);

            values.put("updated_at", formattedDate);
            values.put("description", description);
            values.put("name", name);
            values.put("address", address);
            values.put("stop_geometry_radius", radius);
            // stop_coordinates is read as [lng, lat]. For example, [10.5, 20.25] stores lng 10.5,
            // lat 20.25 and the list text "[10.5, 20.25]". A list with fewer than two entries
            // throws, which comes out as SdkException.
            values.put("stop_geometry", stop_coordinates.toString());

            values.put("lng", stop_coordinates.get(0));
            values.put("lat", stop_coordinates.get(1));

            // An update that omits a column keeps its old value, so null metadata here leaves the
            // stored metadata as it was.
            if (metadata != null) {
                if (!(metadata instanceof JSONObject)) {
                    values.put("metadata", metadata.toString());
                } else {
                    values.put("metadata", JSONObjectInstrumentation.toString(metadata));
                }
            }

            if (!(database instanceof SQLiteDatabase)) {
                database.update("stop_location", values, "stop_id = ? ", new String[]{id});
            } else {
                SQLiteInstrumentation.update(database, "stop_location", values, "stop_id = ? ", new String[]{id});
            }


            closeDatabase();

        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Adds a new stop with a freshly generated stop_id and no arrival or departure time, so
     * deleteUnarrivedStops removes it until an arrival is recorded. The new id is not returned;
     * callers find it again through getStops.
     */
    public void insertStop(String userId, String tripID, JSONObject metadata, String description, String name, String address, double radius, List<Double> stop_coordinates) throws SdkException {

        try {
            openWritableDatabase();
            String formattedDate = TimeUtils.getCurrentTime();

            ContentValues values = new ContentValues();

            if (userId != null) {
                values.put("user_id", userId);
            }
            values.put("trip_id", tripID);
            values.put("stop_id", ActivityUtils.generateId());
            values.put("created_at", formattedDate);
            values.put("updated_at", formattedDate);
            values.put("description", description);
            values.put("name", name);
            values.put("address", address);
            values.put("stop_geometry_radius", radius);
            // Concatenating with "" gives the same list text that updateStop stores through
            // toString.
            values.put("stop_geometry", stop_coordinates + "");

            values.put("lng", stop_coordinates.get(0));
            values.put("lat", stop_coordinates.get(1));

            // metadata, description, name and address are NOT NULL in stop_location. Leaving
            // metadata out, or passing null for any of the others, keeps the row from being
            // stored.
            if (metadata != null) {
                if (!(metadata instanceof JSONObject)) {
                    values.put("metadata", metadata.toString());
                } else {
                    values.put("metadata", JSONObjectInstrumentation.toString(metadata));
                }
            }

            if (!(database instanceof SQLiteDatabase)) {
                database.insert("stop_location", null, values);
            } else {
                SQLiteInstrumentation.insert(database, "stop_location", null, values);
            }

            closeDatabase();

        } catch (Exception e) {
            throw new SdkException(e);
        }

    }

    /**
     * Stamps the current time into arrived_at, departed_at or both. A second call with the same
     * flag overwrites the earlier stamp. Setting arrived_at protects the stop from
     * deleteUnarrivedStops.
     */
    public void updateStopArrivalDeparture(String stop_id, boolean isArrived, boolean isDeparted) throws SdkException {
        try {
            openWritableDatabase();
            String formattedDate = TimeUtils.getCurrentTime();
            ContentValues values = new ContentValues();
            if (isArrived) {
                values.put("arrived_at", formattedDate);
            }
            if (isDeparted) {
                values.put("departed_at", formattedDate);
            }
            if (!(database instanceof SQLiteDatabase)) {
                database.update("stop_location", values, "stop_id = ? ", new String[]{stop_id});
            } else {
                SQLiteInstrumentation.update(database, "stop_location", values, "stop_id = ? ", new String[]{stop_id});
            }
            closeDatabase();
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Maps a tracking command to flag changes and a trip_status string. The caller supplies the
     * time, which also becomes updated_at. A command other than the five handled here changes only
     * updated_at. Returns true on success, otherwise throws SdkException.
     */
    public boolean updateTripStatus(String tripId, RoamTrackingMode.TrackingCommand trackingCommand, String time) throws SdkException {
        try {
            openWritableDatabase();

            ContentValues values = new ContentValues();
            String trip_status;

            // START stamps trip_started_at, which loadTripSummary needs to compute a live
            // duration.
            if (trackingCommand.equals(RoamTrackingMode.TrackingCommand.START)) {
                values.put("is_started", "true");
                values.put("trip_started_at", time);
                trip_status = "started";
                values.put("trip_status", trip_status);
            } else if (trackingCommand.equals(RoamTrackingMode.TrackingCommand.PAUSE)) {
                values.put("is_paused", "true");
                trip_status = "paused";
                values.put("trip_status", trip_status);
            } else if (trackingCommand.equals(RoamTrackingMode.TrackingCommand.RESUME)) {
                // RESUME clears is_paused but records status resumed, not started. getActiveTrips
                // filters on the flags, so a resumed trip counts as active again.
                values.put("is_paused", "false");
                trip_status = "resumed";
                values.put("trip_status", trip_status);
            } else if (trackingCommand.equals(RoamTrackingMode.TrackingCommand.FORCE_STOP) || trackingCommand.equals(RoamTrackingMode.TrackingCommand.STOP)) {
                values.put("is_ended", "true");
                values.put("trip_ended_at", time);
                trip_status = "ended";
                values.put("trip_status", trip_status);
            }
            values.put("updated_at", time);
            if (!(database instanceof SQLiteDatabase)) {
                database.update("local_trip", values, "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.update(database, "local_trip", values, "trip_id = ? ", new String[]{tripId});
            }
            closeDatabase();
            return true;
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Closes the shared handle if one was ever opened. The next openWritableDatabase reopens it,
     * so any method that queries after another method has closed must reopen first.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Removes only the stops of this trip that never got an arrived_at time. Stops already reached
     * stay, whether or not they have departed.
     */
    public void deleteUnarrivedStops(String tripID) {

        try {
            openWritableDatabase();
            if (!(database instanceof SQLiteDatabase)) {
                database.delete("stop_location", "trip_id = ? and arrived_at IS NULL ", new String[]{tripID});
            } else {
                SQLiteInstrumentation.delete(database, "stop_location", "trip_id = ? and arrived_at IS NULL ", new String[]{tripID});
            }
            closeDatabase();
        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

    }

    /**
     * getUnsyncedTrips and hasUnsyncedTrip compare the sync column with the exact SyncStatus
     * strings, so status should be one of those values, such as
     * SyncStatus.SYNC_INITIATED.getValue().
     */
    public void updateSyncStatus(String tripId, String status) {
        try {
            openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sync", status);
            if (!(database instanceof SQLiteDatabase)) {
                database.update("local_trip", values, "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.update(database, "local_trip", values, "trip_id = ? ", new String[]{tripId});
            }
            closeDatabase();
        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Updates only the editable fields of an existing trip; flags, metrics, status and sync stay
     * as they are. user_id and metadata are overwritten only when non-null. name and description
     * are always written, so null clears them.
     */
    public void updateLocalTrip(String userId, String tripId, RoamTrip roamTrip) throws SdkException {
        try {
            openWritableDatabase();
            String formattedDate = TimeUtils.getCurrentTime();
            ContentValues values = new ContentValues();

            if (userId != null) {
                values.put("user_id", userId);
            }
            if (roamTrip.metadata != null) {
                if (!(roamTrip.metadata instanceof JSONObject)) {
                    values.put("metadata", roamTrip.metadata.toString());
                } else {
                    values.put("metadata", JSONObjectInstrumentation.toString(roamTrip.metadata));
                }
            }
            values.put("updated_at", formattedDate);
            values.put("name", roamTrip.name);
            values.put("description", roamTrip.description);

            if (!(database instanceof SQLiteDatabase)) {
                database.update("local_trip", values, "trip_id = ? ", new String[]{tripId});
            } else {
                SQLiteInstrumentation.update(database, "local_trip", values, "trip_id = ? ", new String[]{tripId});
            }
            closeDatabase();
        } catch (Exception e) {
            throw new SdkException(e);
        }

    }

    /**
     * Reads one trip into TripDetails with its stops and events. Unlike loadTripSummary, it leaves
     * out route points and uses the stored duration rather than a live one. A missing row returns
     * an empty TripDetails, and a parse failure returns it partly filled.
     */
    public TripDetails getTripDetails(String tripID) {
        TripDetails tripDetails = new TripDetails();
        Cursor cursor = null;
        try {
            openWritableDatabase();
            TimeUtils.getCurrentTime();
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? ", new String[]{tripID}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? ", new String[]{tripID}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            List<Stop> stopList = getStops(tripID);

                            List<Events> events = TripEventStore.getInstance(context).getEvents(tripID);

                            tripDetails.setStops(stopList);
                            tripDetails.setEvents(events);

                            tripDetails.setId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            tripDetails.setTrip_state(cursor.getString(cursor.getColumnIndexOrThrow("trip_status")));
                            // Duration, distance and elevation are parsed from text with
                            // Double.parseDouble. A NULL column throws, and the fields set so far
                            // are kept in the returned object.
                            tripDetails.setTotal_duration(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("duration"))));
                            tripDetails.setTotal_distance(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("distance_covered"))));
                            tripDetails.setTotal_elevation_gain(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("total_elevation"))));
                            tripDetails.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                            tripDetails.setIs_local(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_local"))));
                            tripDetails.setStarted_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_started_at")));
                            tripDetails.setEnded_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_ended_at")));
                            tripDetails.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            tripDetails.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                            User user = new User();
                            user.setId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                            tripDetails.setUser(user);

                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        } finally {
            // Reached after an exception too, so a cursor that was opened before the failure is
            // still closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tripDetails;
    }

    /**
     * Lists every trip created on the device (is_local "true") with its stops, events and sync
     * state, in the order SQLite returns the rows, since no ordering is given.
     */
    public List<Trips> getLocalTrips() {

        List<Trips> tripList = new ArrayList<>();
        Cursor cursor = null;
        try {
            openWritableDatabase();
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "is_local = ?  ", new String[]{"true"}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "is_local = ?  ", new String[]{"true"}, null, null, null, null);
            }

            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            Trips trips = new Trips();

                            // trip_id is read from each row, so each trip's events and stops are
                            // looked up separately.
                            List<Events> events = TripEventStore.getInstance(context).getEvents(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));

                            List<Stop> stops = getStops(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            trips.setStop(stops);
                            trips.setEvents(events);

                            trips.setTripId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            trips.setTripState(cursor.getString(cursor.getColumnIndexOrThrow("trip_status")));
                            // duration, distance_covered and total_elevation are parsed with
                            // Double.parseDouble; a NULL in any of them ends the loop, and the
                            // trips collected so far are returned.
                            trips.setTotalDuration(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("duration"))));
                            trips.setTotalDistance(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("distance_covered"))));
                            trips.setTotalElevationGain(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("total_elevation"))));
                            trips.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                            trips.setStartedAt(cursor.getString(cursor.getColumnIndexOrThrow("trip_started_at")));
                            trips.setEndedAt(cursor.getString(cursor.getColumnIndexOrThrow("trip_ended_at")));
                            trips.setCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            trips.setUpdatedAt(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                            trips.setSyncStatus(cursor.getString(cursor.getColumnIndexOrThrow("sync")));
                            tripList.add(trips);

                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tripList;
    }

    /**
     * Returns the newest route point of the trip as a Location with only latitude, longitude and
     * altitude set. With no points, the new Location keeps its default coordinates. The database
     * is opened outside the try, so a failure to open reaches the caller.
     */
    public Location getLastLocation(String tripId) {
        openWritableDatabase();
        Location location = new Location("center");

        try {
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {
                // The order-by argument carries the LIMIT, so the query yields at most one row:
                // the one with the highest _id, which is the point inserted last.
                cursor = database.query("route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, "_id DESC LIMIT 1", null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, "_id DESC LIMIT 1", null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    // With a single row, moveToLast lands on it, the loop body runs once, and
                    // moveToNext then ends the loop.
                    if (cursor.moveToLast()) {
                        do {

                            location.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));

                            location.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lng")));

                            location.setAltitude(cursor.getDouble(cursor.getColumnIndexOrThrow("altitude")));
                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }


        return location;
    }

    /**
     * Collects the trips that are running now: started, not paused and not ended. Paused trips are
     * left out even though they have not ended.
     */
    public List<ActiveTrips> getActiveTrips() {
        List<ActiveTrips> activeTripsList = new ArrayList<>();
        try {
            openWritableDatabase();
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {

                // All three flags must match their exact text, so rows with a NULL flag are never
                // returned.
                cursor = database.query("local_trip", null, "is_started = ? AND is_paused = ? AND is_ended = ? ", new String[]{"true", "false", "false"}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "is_started = ? AND is_paused = ? AND is_ended = ? ", new String[]{"true", "false", "false"}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {

                            ActiveTrips activeTrips = new ActiveTrips();

                            activeTrips.setTripId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            activeTrips.setStarted(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_started"))));
                            activeTrips.setPaused(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_paused"))));
                            activeTrips.setEnded(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_ended"))));
                            activeTrips.setDeleted(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_deleted"))));
                            activeTrips.setCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            activeTrips.setUpdatedAt(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));

                            activeTripsList.add(activeTrips);

                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return activeTripsList;
    }

    /**
     * Uses the same newest-point query as getLastLocation but returns a TripSummary with only trip
     * id, latitude and longitude. With no points, the summary stays empty.
     */
    public TripSummary getLastRouteCoordinates(String tripId) {
        TripSummary tripSummary = new TripSummary();

        try {
            openWritableDatabase();
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, "_id DESC LIMIT 1", null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, "_id DESC LIMIT 1", null);
            }

            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {

                            tripSummary.setTripId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            tripSummary.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));
                            tripSummary.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lng")));
                        } while (cursor.moveToNext());
                    }
                }
            }
            cursor.close();
            closeDatabase();
        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return tripSummary;
    }

    /**
     * Gathers trips for upload and copies each row's totals, times, name, user and locationCount
     * into RoamOfflineTrips.
     */
    public List<RoamOfflineTrips> getUnsyncedTrips() {

        List<RoamOfflineTrips> roamOfflineTripsList = new ArrayList<>();
        try {
            openWritableDatabase();
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {

                // AND binds tighter than OR, so this matches ended trips whose sync is
                // sync_initiated, plus any trip whose sync is sync_in_progress, ended or not. Rows
                // marked not_synced or with NULL sync are not included.
                cursor = database.query("local_trip", null, "is_ended = ? AND sync = ? OR sync = ? ", new String[]{"true", SyncStatus.SYNC_INITIATED.getValue(), SyncStatus.SYNC_IN_PROCESS.getValue()}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "is_ended = ? AND sync = ? OR sync = ? ", new String[]{"true", SyncStatus.SYNC_INITIATED.getValue(), SyncStatus.SYNC_IN_PROCESS.getValue()}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {

                            RoamOfflineTrips roamOfflineTrips = new RoamOfflineTrips();

                            roamOfflineTrips.setId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            roamOfflineTrips.setTrip_state(cursor.getString(cursor.getColumnIndexOrThrow("trip_status")));
                            roamOfflineTrips.setTotal_distance(cursor.getDouble(cursor.getColumnIndexOrThrow("distance_covered")));
                            roamOfflineTrips.setTotal_duration(cursor.getDouble(cursor.getColumnIndexOrThrow("duration")));
                            roamOfflineTrips.setTotal_elevation_gain(cursor.getDouble(cursor.getColumnIndexOrThrow("total_elevation")));
                            roamOfflineTrips.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                            roamOfflineTrips.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                            roamOfflineTrips.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                            roamOfflineTrips.setStarted_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_started_at")));
                            roamOfflineTrips.setEnded_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_ended_at")));
                            roamOfflineTrips.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            roamOfflineTrips.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                            roamOfflineTrips.setUser(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                            roamOfflineTrips.setLocationCount(cursor.getInt(cursor.getColumnIndexOrThrow("locationCount")));
                            roamOfflineTripsList.add(roamOfflineTrips);
                        } while (cursor.moveToNext());
                    }
                }
                // The cursor is closed only inside the null check, so a null cursor skips straight
                // to closing the database.
                cursor.close();
            }
            closeDatabase();
        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return roamOfflineTripsList;
    }

    /**
     * Returns the stored count for the trip. If the trip is missing, or its count is NULL or not a
     * number, the exception is swallowed and 0 is returned.
     */
    public Integer getLocationCount(String tripId) {
        Integer locationCount = 0;
        try {
            openWritableDatabase();
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {

                cursor = database.query("local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            locationCount = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("locationCount")));
                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();
        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return locationCount;
    }

    /**
     * Does not open or close the database. It queries whatever handle the database field holds, so
     * it depends on the handle being open, as it is when getTripSummary calls it. Each point
     * becomes a Route whose coordinates are a GeoJSON Point.
     */
    public List<Route> getRoutePoints(String tripId) {

        List<Route> routeList = new ArrayList<>();
        try {
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }

            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            Route route = new Route();
                            route.setActivity(cursor.getString(cursor.getColumnIndexOrThrow("activity")));
                            route.setAltitude(cursor.getDouble(cursor.getColumnIndexOrThrow("altitude")));
                            route.setRecorded_at(cursor.getString(cursor.getColumnIndexOrThrow("recorded_at")));
                            route.setElevation_gain(cursor.getDouble(cursor.getColumnIndexOrThrow("elevation")));
                            route.setDuration(cursor.getDouble(cursor.getColumnIndexOrThrow("route_duration")));
                            route.setDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("distance")));

                            Coordinates coordinates = new Coordinates();
                            List<Double> coordinatesList = new ArrayList<>();

                            // GeoJSON order puts longitude first and latitude second.
                            coordinatesList.add(cursor.getDouble(cursor.getColumnIndexOrThrow("lng")));
                            coordinatesList.add(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));

                            coordinates.setCoordinates(coordinatesList);
                            coordinates.setType("Point");
                            route.setCoordinates(coordinates);

                            routeList.add(route);

                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return routeList;
    }

    /**
     * Like getRoutePoints, but it opens the handle itself and also fills in location id and speed,
     * returning Routes objects. The database is left open afterwards. synchronized orders only
     * calls to this method against each other and against getInstance.
     */
    public synchronized List<Routes> getTripRoutes(String tripId) {

        List<Routes> routesList = new ArrayList<>();
        try {
            openWritableDatabase();
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "route_location", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }

            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            Routes route = new Routes();
                            route.setActivity(cursor.getString(cursor.getColumnIndexOrThrow("activity")));
                            route.setAltitude(cursor.getDouble(cursor.getColumnIndexOrThrow("altitude")));
                            route.setRecorded_at(cursor.getString(cursor.getColumnIndexOrThrow("recorded_at")));
                            route.setElevation_gain(cursor.getDouble(cursor.getColumnIndexOrThrow("elevation")));
                            route.setDuration(cursor.getDouble(cursor.getColumnIndexOrThrow("route_duration")));
                            route.setDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("distance")));
                            route.setLocationId(cursor.getString(cursor.getColumnIndexOrThrow("location_id")));
                            route.setSpeed(cursor.getDouble(cursor.getColumnIndexOrThrow("speed")));

                            Coordinates coordinates = new Coordinates();
                            List<Double> coordinatesList = new ArrayList<>();

                            // Longitude first, then latitude, matching the Point type set below.
                            coordinatesList.add(cursor.getDouble(cursor.getColumnIndexOrThrow("lng")));
                            coordinatesList.add(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));

                            coordinates.setCoordinates(coordinatesList);
                            coordinates.setType("Point");
                            route.setCoordinates(coordinates);

                            routesList.add(route);

                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }
        return routesList;
    }

    /**
     * Reads the flags, timestamps, sync value and status of one trip, whatever its state. A
     * missing trip returns an ActiveTrips with nothing set.
     */
    public ActiveTrips getActiveTrip(String tripId) {
        ActiveTrips activeTrips = new ActiveTrips();
        try {
            openWritableDatabase();
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {

                            activeTrips.setTripId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            activeTrips.setStarted(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_started"))));
                            activeTrips.setPaused(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_paused"))));
                            activeTrips.setEnded(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_ended"))));
                            activeTrips.setDeleted(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_deleted"))));
                            activeTrips.setCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            activeTrips.setUpdatedAt(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                            // sync is included here, unlike in getActiveTrips, so callers can see
                            // whether this trip is waiting to be uploaded.
                            activeTrips.setSyncStatus(cursor.getString(cursor.getColumnIndexOrThrow("sync")));
                            activeTrips.setTripStatus(cursor.getString(cursor.getColumnIndexOrThrow("trip_status")));

                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }
        return activeTrips;
    }

    /**
     * Loads every stop of the trip with its times and a Point geometry in [lng, lat] order.
     * arrived_at and departed_at are null until updateStopArrivalDeparture sets them.
     */
    public List<Stop> getStops(String tripId) {
        List<Stop> stopList = new ArrayList<>();
        try {
            openWritableDatabase();
            Cursor cursor = null;

            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("stop_location", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "stop_location", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            Stop stops = new Stop();
                            stops.setId(cursor.getString(cursor.getColumnIndexOrThrow("stop_id")));
                            stops.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                            stops.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                            stops.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                            stops.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                            stops.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            stops.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                            stops.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                            stops.setArrived_at(cursor.getString(cursor.getColumnIndexOrThrow("arrived_at")));
                            stops.setDeparted_at(cursor.getString(cursor.getColumnIndexOrThrow("departed_at")));
                            // The radius is stored as text; a radius of 50 written as a double is
                            // kept as "50.0" and parsed back with Double.parseDouble.
                            stops.setGeometry_radius(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("stop_geometry_radius"))));
                            Geometry geometry = new Geometry();
                            List<Double> coordinates = new ArrayList<>();
                            coordinates.add(cursor.getDouble(cursor.getColumnIndexOrThrow("lng")));
                            coordinates.add(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));
                            geometry.setCoordinates(coordinates);
                            geometry.setType("Point");
                            stops.setGeometry(geometry);
                            stopList.add(stops);

                        } while (cursor.moveToNext());
                    }
                }
            }
            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return stopList;
    }

    /**
     * Reads the trip's running totals, last elevation and locationCount, together with all its
     * route points, into a TripSummary. The points come from getRoutePoints, which uses the handle
     * opened just above.
     */
    public TripSummary getTripSummary(String tripId) {

        TripSummary tripSummary = new TripSummary();

        try {
            openWritableDatabase();
            Cursor cursor = null;

            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {

                            List<Route> routeList = getRoutePoints(tripId);
                            tripSummary.setRoutes(routeList);

                            tripSummary.setTripId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            tripSummary.setStartedAt(cursor.getString(cursor.getColumnIndexOrThrow("trip_started_at")));
                            tripSummary.setTripStatus(cursor.getString(cursor.getColumnIndexOrThrow("trip_status")));
                            // The stored duration is returned as it is; no live recomputation is
                            // done here, unlike in loadTripSummary.
                            tripSummary.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
                            tripSummary.setDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("distance_covered")));
                            tripSummary.setTotalElevation(cursor.getDouble(cursor.getColumnIndexOrThrow("total_elevation")));
                            tripSummary.setLastElevationAltitude(cursor.getDouble(cursor.getColumnIndexOrThrow("last_elevation_altitude")));
                            tripSummary.setLocationCount(cursor.getInt(cursor.getColumnIndexOrThrow("locationCount")));


                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return tripSummary;
    }

    /**
     * Fills the same fields as getTripDetails, with is_local set first. Stops and events are
     * loaded, route points are not.
     */
    public TripDetails getTripInfo(String tripId) {
        TripDetails tripDetails = new TripDetails();
        Cursor cursor = null;

        try {
            openWritableDatabase();

            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? ", new String[]{tripId}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {

                            List<Events> eventsList = TripEventStore.getInstance(context).getEvents(tripId);

                            List<Stop> stopList = getStops(tripId);

                            tripDetails.setStops(stopList);
                            tripDetails.setEvents(eventsList);

                            tripDetails.setIs_local(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_local"))));
                            tripDetails.setId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
                            tripDetails.setTrip_state(cursor.getString(cursor.getColumnIndexOrThrow("trip_status")));
                            tripDetails.setTotal_duration(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("duration"))));
                            tripDetails.setTotal_distance(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("distance_covered"))));
                            tripDetails.setTotal_elevation_gain(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("total_elevation"))));
                            tripDetails.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                            tripDetails.setStarted_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_started_at")));
                            tripDetails.setEnded_at(cursor.getString(cursor.getColumnIndexOrThrow("trip_ended_at")));
                            tripDetails.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                            tripDetails.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                            User user = new User();
                            user.setId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                            tripDetails.setUser(user);

                        } while (cursor.moveToNext());
                    }
                }
            }

            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tripDetails;
    }

    /**
     * True only when the trip exists and its sync column is exactly not_synced. Trips stored by
     * insertTripResponse have no sync value and give false.
     */
    public boolean hasUnsyncedTrip(String tripId) {
        boolean hasUnsyncedTrip = false;
        try {
            openWritableDatabase();
            Cursor cursor = null;

            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? AND sync = ?  ", new String[]{tripId, SyncStatus.NOT_SYNC.getValue()}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? AND sync = ?  ", new String[]{tripId, SyncStatus.NOT_SYNC.getValue()}, null, null, null, null);
            }

            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    hasUnsyncedTrip = true;
                }
            }
            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return hasUnsyncedTrip;
    }

    /**
     * Existence check by stop_id. Duplicate rows also count as present, and any error gives false.
     */
    public boolean hasStop(String stopId) {
        boolean hasStop = false;
        try {
            openWritableDatabase();
            Cursor cursor = null;

            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("stop_location", null, "stop_id = ? ", new String[]{stopId}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "stop_location", null, "stop_id = ? ", new String[]{stopId}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    hasStop = true;
                }
            }
            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return hasStop;
    }

    /**
     * Existence check by trip_id. Any error, including a failure to open the database, gives
     * false.
     */
    public boolean hasTrip(String tripID) {
        boolean hasTrip = false;
        try {
            openWritableDatabase();

            Cursor cursor = null;

            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? ", new String[]{tripID}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? ", new String[]{tripID}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    hasTrip = true;
                }
            }
            cursor.close();
            closeDatabase();
        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return hasTrip;
    }

    /**
     * Creates all three tables at the current version at once, so none of the onUpgrade steps run
     * on a fresh install. Every column except _id is TEXT, so numbers and flags are stored and
     * compared as text.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        if (!(db instanceof SQLiteDatabase)) {
            // local_trip holds one row per trip, with its flags, totals, status, sync value and
            // locationCount. trip_id is NOT NULL but not unique.
            db.execSQL("CREATE TABLE local_trip ( _id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id TEXT NOT NULL, user_id TEXT , is_started TEXT NOT NULL, is_ended TEXT NOT NULL, is_deleted TEXT NOT NULL, is_paused TEXT NOT NULL," +
                    "created_at TEXT NOT NULL, updated_at TEXT NOT NULL, distance_covered TEXT  NOT NULL, duration TEXT NOT NULL,location_id TEXT, trip_started_at TEXT, trip_ended_at TEXT, trip_status TEXT, sync TEXT, metadata TEXT ,name TEXT ," +
                    "description TEXT ,total_elevation TEXT NOT NULL ,last_elevation_altitude TEXT NOT NULL,locationCount TEXT, is_local TEXT NOT NULL ) ");
        } else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE local_trip ( _id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id TEXT NOT NULL, user_id TEXT , is_started TEXT NOT NULL, is_ended TEXT NOT NULL, is_deleted TEXT NOT NULL, is_paused TEXT NOT NULL," + "created_at TEXT NOT NULL, updated_at TEXT NOT NULL, distance_covered TEXT  NOT NULL, duration TEXT NOT NULL,location_id TEXT, trip_started_at TEXT, trip_ended_at TEXT, trip_status TEXT, sync TEXT, metadata TEXT ,name TEXT ," + "description TEXT ,total_elevation TEXT NOT NULL ,last_elevation_altitude TEXT NOT NULL,locationCount TEXT, is_local TEXT NOT NULL ) ");
        }

        if (!(db instanceof SQLiteDatabase)) {
            // route_location holds one row per recorded point and is linked to its trip only by
            // the trip_id text. No foreign key is declared.
            db.execSQL("CREATE TABLE route_location ( _id INTEGER PRIMARY KEY AUTOINCREMENT, activity TEXT NOT NULL, altitude TEXT NOT NULL, location_id TEXT NOT NULL, trip_id TEXT NOT NULL, recorded_at TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL, accuracy TEXT ,elevation TEXT NOT NULL,distance TEXT NOT NULL,route_duration TEXT NOT NULL,speed TEXT NOT NULL,bearing TEXT NOT NULL ) ");
        } else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE route_location ( _id INTEGER PRIMARY KEY AUTOINCREMENT, activity TEXT NOT NULL, altitude TEXT NOT NULL, location_id TEXT NOT NULL, trip_id TEXT NOT NULL, recorded_at TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL, accuracy TEXT ,elevation TEXT NOT NULL,distance TEXT NOT NULL,route_duration TEXT NOT NULL,speed TEXT NOT NULL,bearing TEXT NOT NULL ) ");
        }

        if (!(db instanceof SQLiteDatabase)) {
            // stop_location holds the stops of a trip. arrived_at and departed_at are the only
            // nullable time columns and stay NULL until they are set.
            db.execSQL("CREATE TABLE stop_location ( _id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id TEXT NOT NULL, user_id TEXT , trip_id TEXT NOT NULL, metadata TEXT NOT NULL, description TEXT NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL, stop_geometry_radius TEXT NOT NULL," + " stop_geometry TEXT NOT NULL, created_at TEXT NOT NULL, updated_at TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL, arrived_at TEXT , departed_at TEXT  ) ");
        } else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE stop_location ( _id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id TEXT NOT NULL, user_id TEXT , trip_id TEXT NOT NULL, metadata TEXT NOT NULL, description TEXT NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL, stop_geometry_radius TEXT NOT NULL," + " stop_geometry TEXT NOT NULL, created_at TEXT NOT NULL, updated_at TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL, arrived_at TEXT , departed_at TEXT  ) ");
        }

    }

    /**
     * Each block is keyed on oldVersion, so a single upgrade runs every block newer than the
     * installed version, in order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Logs both version numbers at error level under the tag TAG before any migration runs.
        LogInstrumentation.e("TAG", "onUpgrade: " + oldVersion + " " + newVersion);

        // Example: upgrading from version 5 skips the first three blocks and runs those for
        // versions 6, 7 and 8, in that order.
        if (oldVersion < 3) {
            if (!(db instanceof SQLiteDatabase)) {
                // Columns added with ALTER TABLE have no NOT NULL and hold NULL in existing rows,
                // unlike the same columns created by onCreate.
                db.execSQL("ALTER TABLE route_location ADD COLUMN accuracy TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE route_location ADD COLUMN accuracy TEXT ");
            }
        }

        if (oldVersion < 4) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE local_trip ADD COLUMN metadata TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE local_trip ADD COLUMN metadata TEXT ");
            }
        }

        if (oldVersion < 5) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE local_trip ADD COLUMN total_elevation TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE local_trip ADD COLUMN total_elevation TEXT ");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE route_location ADD COLUMN elevation TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE route_location ADD COLUMN elevation TEXT ");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE route_location ADD COLUMN distance TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE route_location ADD COLUMN distance TEXT ");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE route_location ADD COLUMN route_duration TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE route_location ADD COLUMN route_duration TEXT ");
            }
        }

        if (oldVersion < 6) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE local_trip ADD COLUMN last_elevation_altitude TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE local_trip ADD COLUMN last_elevation_altitude TEXT ");
            }

        }

        // Version 7 adds stop_location with the same definition as onCreate, plus speed, name,
        // description and is_local. Rows from before it have NULL is_local, so they never match
        // is_local = "true".
        if (oldVersion < 7) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("CREATE TABLE stop_location ( _id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id TEXT NOT NULL, user_id TEXT , trip_id TEXT NOT NULL, metadata TEXT NOT NULL, description TEXT NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL, stop_geometry_radius TEXT NOT NULL," +
                        " stop_geometry TEXT NOT NULL, created_at TEXT NOT NULL, updated_at TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL, arrived_at TEXT , departed_at TEXT  ) ");
            } else {
                SQLiteInstrumentation.execSQL(db, "CREATE TABLE stop_location ( _id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id TEXT NOT NULL, user_id TEXT , trip_id TEXT NOT NULL, metadata TEXT NOT NULL, description TEXT NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL, stop_geometry_radius TEXT NOT NULL," +
                        " stop_geometry TEXT NOT NULL, created_at TEXT NOT NULL, updated_at TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL, arrived_at TEXT , departed_at TEXT  ) ");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE route_location ADD COLUMN speed TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE route_location ADD COLUMN speed TEXT ");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE local_trip ADD COLUMN name TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE local_trip ADD COLUMN name TEXT ");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE local_trip ADD COLUMN description TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE local_trip ADD COLUMN description TEXT ");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE local_trip ADD COLUMN is_local TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE local_trip ADD COLUMN is_local TEXT ");
            }

            // Logs the target version after the version 7 changes.
            LogInstrumentation.e("TAG", "onUpgrade: " + newVersion);
        }

        // bearing is the only change for version 8. insertRouteLocation writes it for every new
        // point.
        if (oldVersion < 8) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE route_location ADD COLUMN bearing TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE route_location ADD COLUMN bearing TEXT ");
            }
        }

    }

    /**
     * SQLite column names are case-insensitive, so IS_ENDED matches is_ended. True when the trip
     * exists and its flag is exactly "true"; any error gives false.
     */
    public boolean isTripEnded(String tripId) {

        boolean isTripEnded = false;
        try {
            openWritableDatabase();
            Cursor cursor = null;
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? AND IS_ENDED = ? ", new String[]{tripId, "true"}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? AND IS_ENDED = ? ", new String[]{tripId, "true"}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    isTripEnded = true;
                }
            }
            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return isTripEnded;
    }

    /**
     * True when the trip exists and was stored with is_local "true". Trips from insertTripResponse
     * give false.
     */
    public boolean isLocalTrip(String tripId) {
        boolean isLocalTrip = false;
        try {
            openWritableDatabase();
            Cursor cursor = null;

            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("local_trip", null, "trip_id = ? AND is_local = ?  ", new String[]{tripId, "true"}, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "local_trip", null, "trip_id = ? AND is_local = ?  ", new String[]{tripId, "true"}, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    isLocalTrip = true;
                }
            }
            cursor.close();
            closeDatabase();

        } catch (android.database.SQLException e) {
        } catch (Exception e) {
        }

        return isLocalTrip;
    }

    /**
     * Text values written to the sync column. getValue returns the stored string, and queries
     * compare against it exactly.
     */
    public enum SyncStatus {
        NOT_SYNC("not_synced"),
        SYNC_INITIATED("sync_initiated"),
        SYNC_IN_PROCESS("sync_in_progress");

        String value;

        SyncStatus(String syncState) {
            this.value = syncState;
        }

        public String getValue() {
            return value;
        }
    }
}
