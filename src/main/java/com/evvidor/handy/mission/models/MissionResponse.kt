/*
 * Keeps one answered mission (its times, position, customer, question answers and send and finish
 * state) and moves it between SQLite, Parcels, JSON and FormResponse. Every save path builds its
 * row through getContentValues and writes through DbManager's writable database. Every read path
 * goes through buildFromCursor, which also loads the question answers with a second query. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Two shared
 * preference values, the unfinished-mission flag and the last answered question index, are kept
 * apart from the table and the instance fields.
 */
package com.evvidor.handy.mission.models

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.QuestionResponse
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MissionResponse(
        var id: Long = 0,
        var missionId: Long = 0,
        var start: Long = 0,
        var end: Long = 0,
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var accuracy: Float = 0.0f,
        var customerId: Long = 0,
        var isScheduled: Boolean = false,
        @SerializedName("mission_response_mobile_id")
        var mobileId: String = "",
        var questions: ArrayList<MissionQuestionResponse> = ArrayList(),
        var isSent: Boolean = false,
        var missionName: String = "",
        var serverId: Long = 0,
        var geofenceExitDate: Long = 0,
        var isFinished: Boolean = false
) : Parcelable {

    /**
     * Not a constructor parameter, so it is never stored in the table; it survives only through a
     * Parcel, where it is the last value written and read.
     */
    var lastAnsweredQuestion: Int = 0

    /**
     * Fills every column except _id, so an insert lets SQLite autoincrement assign the key and an
     * update never rewrites it. The questions list is not stored by any save method here. Booleans
     * are read back by buildFromCursor comparing with 1.
     */
    private fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(COLUMN_MISSION_ID, missionId)
        contentValues.put(COLUMN_DATE_START, start)
        contentValues.put(COLUMN_DATE_END, end)
        contentValues.put(COLUMN_LATITUDE, latitude)
        contentValues.put(COLUMN_LONGITUDE, longitude)
        contentValues.put(COLUMN_ACCURACY, accuracy)
        contentValues.put(COLUMN_CUSTOMER_ID, customerId)
        contentValues.put(COLUMN_IS_SCHEDULED, isScheduled)
        contentValues.put(COLUMN_MOBILE_ID, mobileId)
        contentValues.put(COLUMN_SENT, isSent)
        contentValues.put(COLUMN_MISSION_NAME, missionName)
        contentValues.put(COLUMN_SERVER_ID, serverId)
        contentValues.put(COLUMN_GEOFENCE_EXIT_DATE, geofenceExitDate)
        contentValues.put(COLUMN_FINISHED, isFinished)
        return contentValues
    }

    /**
     * Saves this response in the DB
     */
    fun save(): Long {

        // Built before branching because both branches write the same values.
        val values = getContentValues()
        val db = DbManager.getInstance().writableDb
        // A serverId of 0 takes the insert path without a lookup, so saving the same unsent
        // response twice this way creates two rows.
        if (serverId == 0L) {
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
            val newId = db.insert(TABLE_NAME, null, values)
            values.clear()
            return newId
        } else {
            // A row matches on either the local id or the server id, so a response loaded with
            // only one of them still finds its row.
            val whereArgs = arrayOf(id.toString(), serverId.toString())
            val cursor = db.query(TABLE_NAME, null, "$COLUMN_ID = ? OR $COLUMN_SERVER_ID = ?", whereArgs, null, null, null)
            cursor.moveToFirst()
            val someMissionResponseWithIdFound = cursor.count > 0
            cursor.close()
            if (someMissionResponseWithIdFound) {
                // Every row matching either id is rewritten. The method then returns the constant
                // 1 instead of a row id, so callers cannot use this branch's result as a key.
                db.update(TABLE_NAME, values, "$COLUMN_ID = ? OR $COLUMN_SERVER_ID = ?", whereArgs)
                return 1L
            } else {
                val newId = db.insert(TABLE_NAME, null, values)
                values.clear()
                return newId
            }
        }
    }

    /**
     * Saves/Updates this response in DB by its id
     */
    fun saveFinished(): Long {
        val db = DbManager.getInstance().writableDb
        // Only the local id is matched; with the default id of 0 no autoincrement row matches, so
        // the response is inserted.
        val whereArgs = arrayOf(id.toString())
        val cursor = db.query(TABLE_NAME, null, "$COLUMN_ID = ?", whereArgs, null, null, null)
        val missionResponseAlreadyInTable = cursor.count > 0
        cursor.close()
        val values = getContentValues()
        return if (missionResponseAlreadyInTable) {
            db.update(TABLE_NAME, values, "$COLUMN_ID = ?", whereArgs)
            // On update the existing id is returned, so both branches yield a row id.
            id
        } else {
            db.insert(TABLE_NAME, null, values)
        }
    }

    /**
     * Saves this response over the unfinished one in DB, or inserts it if there is none
     */
    fun saveUnfinished(): Long {
        val contentValues = getContentValues()
        val db = DbManager.getInstance().writableDb
        // Selects rows whose finished column is 0, the in-progress response this method
        // overwrites.
        val whereArgs = arrayOf("0")

        val cursor = db.query(TABLE_NAME, null, "$COLUMN_FINISHED = ?", whereArgs, null, null, null)
        val result: Long

        if (cursor.count > 0) {
            cursor.moveToFirst()
            // Column 0 is _id because a null projection returns columns in TABLE_CREATE order.
            result = cursor.getLong(0)
            cursor.close()
            // Every row with finished = 0 receives these values, while the returned id is that of
            // the first such row. If this response has isFinished true, those rows become finished
            // and getUnfinished will no longer find them.
            db.update(TABLE_NAME, getContentValues(), "$COLUMN_FINISHED = ?", whereArgs)
        } else {
            cursor.close()
            result = db.insert(TABLE_NAME, null, contentValues)
        }

        return result
    }

    /**
     * Deletes this mission response from the DB
     */
    fun delete() {
        val db = DbManager.getInstance().writableDb
        // Removes only this row by local id; question answers are not deleted here.
        val whereArgs = arrayOf(id.toString())
        db.delete(TABLE_NAME, "$COLUMN_ID = ?", whereArgs)
    }

    /**
     * Reads in writeToParcel order: booleans arrive as ints compared with 1, and null strings
     * become "".
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readDouble(),
            source.readDouble(),
            source.readFloat(),
            source.readLong(),
            1 == source.readInt(),
            source.readString() ?: "",
            ArrayList<MissionQuestionResponse>().apply {
                // The class loader is needed so readList can rebuild MissionQuestionResponse
                // items.
                source.readList(this, MissionQuestionResponse::class.java.classLoader)
            },
            1 == source.readInt(),
            source.readString() ?: "",
            source.readLong(),
            source.readLong(),
            1 == source.readInt()
    ) {
        // Read after the constructor call because it was written last.
        lastAnsweredQuestion = source.readInt()
    }

    /**
     * Changing the order or count of writes here requires the same change in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeLong(missionId)
        writeLong(start)
        writeLong(end)
        writeDouble(latitude)
        writeDouble(longitude)
        writeFloat(accuracy)
        writeLong(customerId)
        writeInt((if (isScheduled) 1 else 0))
        writeString(mobileId)
        writeList(questions)
        writeInt((if (isSent) 1 else 0))
        writeString(missionName)
        writeLong(serverId)
        writeLong(geofenceExitDate)
        writeInt((if (isFinished) 1 else 0))
        writeInt(lastAnsweredQuestion)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * missionId becomes formId, and start and end are treated as epoch milliseconds by Date.
     * mobileId, serverId, missionName, isScheduled, geofenceExitDate, isFinished and
     * lastAnsweredQuestion have no counterpart and are dropped.
     */
    fun convertToFormResponse(): FormResponse {
        val formResponse = FormResponse()
        formResponse.startDate = Date(start)
        formResponse.endDate = Date(end)
        formResponse.accuracy = accuracy
        formResponse.latitude = latitude
        formResponse.longitude = longitude
        formResponse.customerId = customerId
        formResponse.formId = missionId
        formResponse.isSent = isSent
        val formQuestionResponses = ArrayList<QuestionResponse>()
        // Answers are converted one by one in list order.
        for (missionQuestionResponse in questions) {
            formQuestionResponses.add(missionQuestionResponse.convertToFormQuestionResponse())
        }
        formResponse.questionResponses = formQuestionResponses
        return formResponse
    }

    companion object {

        const val TABLE_NAME = "mission_response"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_MISSION_ID = "mission_id"
        private const val COLUMN_DATE_START = "date_start"
        private const val COLUMN_DATE_END = "date_end"
        private const val COLUMN_CUSTOMER_ID = "customer_id"
        private const val COLUMN_IS_SCHEDULED = "is_scheduled"
        private const val COLUMN_LATITUDE = "latitude"
        private const val COLUMN_LONGITUDE = "longitude"
        private const val COLUMN_ACCURACY = "accuracy"
        private const val COLUMN_MOBILE_ID = "mobile_id"
        private const val COLUMN_SENT = "sent"
        private const val COLUMN_MISSION_NAME = "mission_name"
        private const val COLUMN_SERVER_ID = "server_id"
        private const val COLUMN_GEOFENCE_EXIT_DATE = "geofence_exit_date"
        private const val COLUMN_FINISHED = "finished"

        /**
         * The column order here fixes the INDEX_COLUMN_* constants and the column read at index 0
         * in saveUnfinished; reordering columns requires renumbering them.
         */
        const val TABLE_CREATE =
                "create table " + TABLE_NAME + "(" +
                        COLUMN_ID + " integer primary key autoincrement, " +
                        COLUMN_MISSION_ID + " integer not null, " +
                        COLUMN_DATE_START + " integer null, " +
                        COLUMN_DATE_END + " integer null, " +
                        COLUMN_CUSTOMER_ID + " integer not null, " +
                        COLUMN_IS_SCHEDULED + " integer not null, " +
                        COLUMN_LATITUDE + " double, " +
                        COLUMN_LONGITUDE + " double, " +
                        COLUMN_ACCURACY + " float, " +
                        COLUMN_MOBILE_ID + " text not null, " +
                        COLUMN_SENT + " integer not null, " +
                        COLUMN_MISSION_NAME + " text not null, " +
                        COLUMN_SERVER_ID + " integer not null, " +
                        COLUMN_GEOFENCE_EXIT_DATE + " integer not null, " +
                        COLUMN_FINISHED + " integer not null" +
                        ");"

        /**
         * These positions assume each query passes a null projection, which returns all columns in
         * creation order.
         */
        private const val INDEX_COLUMN_ID = 0
        private const val INDEX_COLUMN_MISSION_ID = 1
        private const val INDEX_COLUMN_DATE_START = 2
        private const val INDEX_COLUMN_DATE_END = 3
        private const val INDEX_COLUMN_CUSTOMER_ID = 4
        private const val INDEX_COLUMN_IS_SCHEDULED = 5
        private const val INDEX_COLUMN_LATITUDE = 6
        private const val INDEX_COLUMN_LONGITUDE = 7
        private const val INDEX_COLUMN_ACCURACY = 8
        private const val INDEX_COLUMN_MOBILE_ID = 9
        private const val INDEX_COLUMN_SENT = 10
        private const val INDEX_COLUMN_MISSION_NAME = 11
        private const val INDEX_COLUMN_SERVER_ID = 12
        private const val INDEX_COLUMN_GEOFENCE_EXIT_DATE = 13
        private const val INDEX_COLUMN_FINISHED = 14

        /**
         * Shared preference keys, separate from the table's finished column.
         */
        private const val IS_THERE_UNFINISHED_MISSION_KEY = "is_there_unfinished_mission"
        private const val LAST_ANSWERED_QUESTION_INDEX_KEY = "last_answered_question_index"

        /**
         * Parcelable.Creator that Android looks up to rebuild instances through the Parcel
         * constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MissionResponse> = object : Parcelable.Creator<MissionResponse> {
            override fun createFromParcel(source: Parcel): MissionResponse = MissionResponse(source)
            override fun newArray(size: Int): Array<MissionResponse?> = arrayOfNulls(size)
        }

        /**
         * Returns false when the flag was never set.
         */
        fun isThereUnfinishedMission(): Boolean {
            return PreferenceManager
                    .getDefaultSharedPreferences(HandyApplication.appContext)
                    .getBoolean(IS_THERE_UNFINISHED_MISSION_KEY, false)
        }

        fun setIsThereUnfinishedMission(isThereUnfinishedMission: Boolean) {
            val editor = PreferenceManager.getDefaultSharedPreferences(HandyApplication.appContext).edit()
            editor.putBoolean(IS_THERE_UNFINISHED_MISSION_KEY, isThereUnfinishedMission)
            // apply writes asynchronously, but a following read in the same process already sees
            // the new value.
            editor.apply()
        }

        /**
         * Returns 0 when nothing was stored.
         */
        fun getLastAnsweredQuestionIndex(): Int {
            return PreferenceManager
                    .getDefaultSharedPreferences(HandyApplication.appContext)
                    .getInt(LAST_ANSWERED_QUESTION_INDEX_KEY, 0)
        }

        fun setLastAnsweredQuestionIndex(lastAnsweredQuestionIndex: Int) {
            val editor = PreferenceManager.getDefaultSharedPreferences(HandyApplication.appContext).edit()
            editor.putInt(LAST_ANSWERED_QUESTION_INDEX_KEY, lastAnsweredQuestionIndex)
            editor.apply()
        }

        /**
         * Returns all the responses not sent.
         * It ignores unfinished responses.
         */
        fun getAllNotSentMissionResponses(): ArrayList<MissionResponse> {

            // Selects rows with sent = 0 and finished = 1.
            val db = DbManager.getInstance().writableDb
            val whereArgs = arrayOf("0", "1")
            val cursor = db.query(TABLE_NAME, null, "$COLUMN_SENT = ? AND $COLUMN_FINISHED = ?", whereArgs, null, null, null)
            val allMissionResponsesNotSent = ArrayList<MissionResponse>()
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and
            // an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val missionResponse = buildFromCursor(cursor)
                allMissionResponsesNotSent.add(missionResponse)
                cursor.moveToNext()
            }

            cursor.close()
            return allMissionResponsesNotSent
        }

        /**
         * Returns the unfinished mission response if it exists
         */
        fun getUnfinished(): MissionResponse? {

            val db = DbManager.getInstance().writableDb
            val whereArgs = arrayOf("0")
            // If several rows are unfinished, only the first one the cursor returns is built.
            val cursor = db.query(TABLE_NAME, null, "$COLUMN_FINISHED = ?", whereArgs, null, null, null)
            var unfinishedResponse: MissionResponse? = null
            cursor.moveToFirst()
            if (cursor.count > 0) {
                unfinishedResponse = buildFromCursor(cursor)
            }

            cursor.close()
            return unfinishedResponse
        }

        /**
         * Both bounds are exclusive and apply to date_end. For example, with initialTime 1000 and
         * finalTime 2000, a row ending at 2000 does not count, but one ending at 1999 does.
         */
        fun existsForMissionAndCustomerIdBetweenTimes(missionId: Long, customerId: Long, initialTime: Long, finalTime: Long): Boolean {
            val db = DbManager.getInstance().writableDb
            val whereArgs = arrayOf(missionId.toString(), customerId.toString(), initialTime.toString(), finalTime.toString())
            val cursor = db.query(
                    TABLE_NAME,
                    null,
                    "$COLUMN_MISSION_ID = ? AND $COLUMN_CUSTOMER_ID = ? AND $COLUMN_DATE_END > ? AND $COLUMN_DATE_END < ?",
                    whereArgs,
                    null,
                    null,
                    null
            )
            // Only the count is needed, so no row is built.
            val existsSomeMissionResponse = cursor.count > 0
            cursor.close()
            return existsSomeMissionResponse
        }

        fun getMissionResponsesBetweenTimes(initialTime: Long, finalTime: Long): ArrayList<MissionResponse> {

            val db = DbManager.getInstance().writableDb
            val whereArgs = arrayOf(initialTime.toString(), finalTime.toString())
            // Same exclusive bounds on date_end, across all missions and customers, and without
            // filtering on sent or finished.
            val cursor = db.query(TABLE_NAME, null, "$COLUMN_DATE_END > ? AND $COLUMN_DATE_END < ?", whereArgs, null, null, null)
            val allMissionResponsesBetweenTimes = ArrayList<MissionResponse>()
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val missionResponse = buildFromCursor(cursor)
                allMissionResponsesBetweenTimes.add(missionResponse)
                cursor.moveToNext()
            }

            cursor.close()
            return allMissionResponsesBetweenTimes
        }

        /**
         * Runs one extra query per row for question answers, so a list of n responses costs n + 1
         * queries.
         */
        private fun buildFromCursor(cursor: Cursor): MissionResponse {

            val missionResponseId = cursor.getLong(INDEX_COLUMN_ID)
            // Loaded before the constructor call because the list is a constructor argument.
            val missionQuestionResponses = MissionQuestionResponse.getByMissionResponseId(missionResponseId)
            return MissionResponse(
                    missionResponseId,
                    cursor.getLong(INDEX_COLUMN_MISSION_ID),
                    cursor.getLong(INDEX_COLUMN_DATE_START),
                    cursor.getLong(INDEX_COLUMN_DATE_END),
                    cursor.getDouble(INDEX_COLUMN_LATITUDE),
                    cursor.getDouble(INDEX_COLUMN_LONGITUDE),
                    cursor.getFloat(INDEX_COLUMN_ACCURACY),
                    cursor.getLong(INDEX_COLUMN_CUSTOMER_ID),
                    cursor.getInt(INDEX_COLUMN_IS_SCHEDULED) == 1,
                    cursor.getString(INDEX_COLUMN_MOBILE_ID),
                    missionQuestionResponses,
                    cursor.getInt(INDEX_COLUMN_SENT) == 1,
                    cursor.getString(INDEX_COLUMN_MISSION_NAME),
                    cursor.getLong(INDEX_COLUMN_SERVER_ID),
                    cursor.getLong(INDEX_COLUMN_GEOFENCE_EXIT_DATE),
                    cursor.getInt(INDEX_COLUMN_FINISHED) == 1
            )
        }

        /**
         * Joins Gson output by hand. For two responses the result is "[" + a + "," + b + ",", the
         * last comma is cut, and "]" is added to give "[a,b]". An empty list yields "[]". mobileId
         * appears under "mission_response_mobile_id" because of its SerializedName.
         */
        fun serializeToJson(missionResponseList: ArrayList<MissionResponse>): String {
            var json = "["
            if (!missionResponseList.isEmpty()) {
                for (missionResponse in missionResponseList) {
                    val gson = Gson()
                    val missionJson = gson.toJson(missionResponse)
                    json += missionJson + ","
                }
                // Drops the trailing comma left by the loop; this only runs when at least one item
                // was appended.
                json = json.substring(0, json.length - 1)
            }
            json += "]"
            return json
        }

        /**
         * Throws JSONException if the text is not a JSON array or any element is not an object.
         */
        @Throws(JSONException::class)
        fun deserializeFromJson(response: String): ArrayList<MissionResponse> {
            val jsonArray = JSONArray(response)
            val missionResponseList = ArrayList<MissionResponse>()
            var i = 0
            val length = jsonArray.length()
            while (i < length) {
                val jsonObject: JSONObject?
                jsonObject = jsonArray.getJSONObject(i)
                val gson = Gson()
                // Gson fills fields by name, honouring SerializedName. Because every constructor
                // parameter has a default, fields missing from the JSON keep those defaults, for
                // example serverId stays 0.
                val missionResponse = gson.fromJson(jsonObject.toString(), MissionResponse::class.java)
                missionResponseList.add(missionResponse)
                i++
            }
            return missionResponseList
        }
    }
}
