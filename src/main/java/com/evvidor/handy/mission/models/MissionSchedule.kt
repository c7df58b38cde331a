/*
 * Converts schedule records between their JSON object form and rows of a local SQLite table. Reads
 * in the companion object turn each cursor row into an instance through buildFromCursor, which
 * looks up the customer and turns the stored start time in epoch milliseconds back into an
 * ISO-8601 string. save goes the other way through getContentValues: it parses that string into
 * milliseconds and then updates or inserts the row by id. Instances sort by start date.
 */
package com.evvidor.handy.mission.models

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.google.gson.annotations.SerializedName
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.util.DateUtil
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

import java.util.ArrayList

/**
 * startDate is kept here as an ISO-8601 string, while the table stores it as epoch milliseconds.
 * Conversion happens in buildFromCursor and getContentValues.
 */
class MissionSchedule (
        val id: Long,
        @SerializedName("start") val startDate: String,
        @SerializedName("end") val endDate: String,
        val recurrenceEnd: String?,
        val recurrence: String?,
        val enabled: Boolean,
        val completed: Boolean = false,
        val userId: Long,
        val dateCreated: String,
        val lastUpdated: String,
        val comment: String?,
        val customer: Customer
        ) : Comparable<MissionSchedule>{

    companion object {
        val TABLE_NAME = "mission_schedules"
        private val TABLE_COLUMN_ID = "_id"
        private val TABLE_COLUMN_START_DATE = "start"
        private val TABLE_COLUMN_END_DATE = "end"
        private val TABLE_COLUMN_RECURRENCE_END = "recurrence_end"
        private val TABLE_COLUMN_RECURRENCE = "recurrence"
        private val TABLE_COLUMN_ENABLED = "enabled"
        private val TABLE_COLUMN_COMPLETED = "completed"
        private val TABLE_COLUMN_USER_ID = "user_id"
        private val TABLE_COLUMN_DATE_CREATED = "date_created"
        private val TABLE_COLUMN_LAST_UPDATED = "last_updated"
        private val TABLE_COLUMN_COMMENT = "comment"
        private val TABLE_COLUMN_CUSTOMER_ID = "customer_id"

        /**
         * The column order in this statement fixes the positions that the INDEX_COLUMN_ constants
         * depend on.
         */
        val TABLE_CREATE = ("create table "
                + TABLE_NAME + " (" + TABLE_COLUMN_ID
                + " integer primary key not null, " + TABLE_COLUMN_START_DATE
                + " integer not null, " + TABLE_COLUMN_END_DATE+ " text not null, "
                + TABLE_COLUMN_RECURRENCE_END + " text null, " + TABLE_COLUMN_RECURRENCE + " text null, "
                + TABLE_COLUMN_ENABLED + " integer not null, " + TABLE_COLUMN_COMPLETED + " integer not null, "
                + TABLE_COLUMN_USER_ID + " integer not null, " + TABLE_COLUMN_DATE_CREATED + " text not null, "
                + TABLE_COLUMN_LAST_UPDATED + " text not null, "
                + TABLE_COLUMN_COMMENT + " text null,"
                + TABLE_COLUMN_CUSTOMER_ID +" integer not null);")

        /**
         * These positions must follow the column order of TABLE_CREATE. The read queries pass a
         * null projection, so the cursor returns every column in table order. Reordering or
         * inserting a column means updating these numbers.
         */
        private val INDEX_COLUMN_ID = 0
        private val INDEX_COLUMN_START_DATE = 1
        private val INDEX_COLUMN_END_DATE = 2
        private val INDEX_COLUMN_RECURRENCE_END = 3
        private val INDEX_COLUMN_RECURRENCE = 4
        private val INDEX_COLUMN_ENABLED = 5
        private val INDEX_COLUMN_COMPLETED = 6
        private val INDEX_COLUMN_USER_ID = 7
        private val INDEX_COLUMN_DATE_CREATED = 8
        private val INDEX_COLUMN_LAST_UPDATED = 9
        private val INDEX_COLUMN_COMMENT = 10
        private val INDEX_COLUMN_CUSTOMER_ID = 11

        private val NOT_COMPLETED_VALUE = "0"


        /**
         * Returns only rows whose enabled column is 1. A row whose customer is not stored locally
         * is skipped, not returned as null.
         */
        fun getAllMissionSchedules(): ArrayList<MissionSchedule> {
            val db = DbManager.getInstance().writableDb
            val selection = TABLE_COLUMN_ENABLED + " = ?"
            val selectionArgs = arrayOf("1")
            val cursor = if(db !is SQLiteDatabase){db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)} else{SQLiteInstrumentation.query(db,TABLE_NAME, null, selection, selectionArgs, null, null, null)}
            val missionSchedules = ArrayList<MissionSchedule>()

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // does not run and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val missionSchedule = buildFromCursor(cursor)
                if (missionSchedule != null)
                    missionSchedules.add(missionSchedule)
                cursor.moveToNext()
            }

            cursor.close()

            return missionSchedules
        }

        /**
         * Both bounds are strict and compare against stored start milliseconds. With initialTime
         * 1000 and finalTime 2000, a start of 1500 is returned, but 1000 and 2000 are not. Unlike
         * getAllMissionSchedules, disabled rows are not filtered out.
         */
        fun getMissionSchedulesBetweenTimes(initialTime: Long, finalTime: Long): ArrayList<MissionSchedule> {
            val db = DbManager.getInstance().writableDb

            val selection = TABLE_COLUMN_START_DATE + " > ? AND "+ TABLE_COLUMN_START_DATE +" < ?"


            val selectionArgs = arrayOf(initialTime.toString(), finalTime.toString())
            val cursor = if(db !is SQLiteDatabase){db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)} else{SQLiteInstrumentation.query(db,TABLE_NAME, null, selection, selectionArgs, null, null, null)}
            val missionSchedules = ArrayList<MissionSchedule>()

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val missionSchedule = buildFromCursor(cursor)
                if (missionSchedule != null)
                    missionSchedules.add(missionSchedule)
                cursor.moveToNext()
            }

            cursor.close()

            return missionSchedules
        }

        /**
         * The query first checks that a row with this id exists, so an unknown id changes nothing.
         */
        fun setAsCompleted(missionScheduleId: Long){
            val db = DbManager.getInstance().writableDb

            val selection = "$TABLE_COLUMN_ID = ?"
            val selectionArgs = arrayOf(missionScheduleId.toString())

            val cursor = if(db !is SQLiteDatabase){db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)} else{SQLiteInstrumentation.query(db,TABLE_NAME, null, selection, selectionArgs, null, null, null)}

            if(cursor.count > 0) {
                val cv = ContentValues()
                // A Boolean in ContentValues is written as 1 or 0, and buildFromCursor compares
                // against 1.
                cv.put(MissionSchedule.TABLE_COLUMN_COMPLETED, true)
                if(db !is SQLiteDatabase){db.update(TABLE_NAME, cv, selection, selectionArgs)} else{SQLiteInstrumentation.update(db,TABLE_NAME, cv, selection, selectionArgs)}
            }
            cursor.close()
        }

        // Returns null when the referenced customer is not stored locally
        private fun buildFromCursor(cursor: Cursor): MissionSchedule? {
            // The customer is resolved first, so a missing customer returns null before any other
            // column is read.
            val customer = Customer.get(cursor.getLong(INDEX_COLUMN_CUSTOMER_ID)) ?: return null

            // The column holds epoch milliseconds and is turned back into the ISO-8601 string form
            // that the constructor expects.
            val parsedStartDate = DateUtil.parseTimestampToIso8601DateFormatString(cursor.getLong(INDEX_COLUMN_START_DATE))
            val id = cursor.getLong(INDEX_COLUMN_ID)
            val endDate = cursor.getString(INDEX_COLUMN_END_DATE)
            val recurrenceEnd = cursor.getString(INDEX_COLUMN_RECURRENCE_END)
            val recurrence = cursor.getString(INDEX_COLUMN_RECURRENCE)
            val enabled = 1 == cursor.getInt(INDEX_COLUMN_ENABLED)
            val completed = 1 == cursor.getInt(INDEX_COLUMN_COMPLETED)
            val userId = cursor.getLong(INDEX_COLUMN_USER_ID)
            val dateCreated = cursor.getString(INDEX_COLUMN_DATE_CREATED)
            val lastUpdated = cursor.getString(INDEX_COLUMN_LAST_UPDATED)
            val comment = cursor.getString(INDEX_COLUMN_COMMENT)
            return MissionSchedule(id, parsedStartDate,
                    endDate,
                    recurrenceEnd,
                    recurrence,
                    enabled,
                    completed,
                    userId,
                    dateCreated,
                    lastUpdated,
                    comment,
                    customer)
        }
    }

    /**
     * Compares parsed start dates, so the earlier start sorts first.
     */
    override fun compareTo(other: MissionSchedule): Int {
        return DateUtil.parseIso8601Date(this.startDate).compareTo(DateUtil.parseIso8601Date(other.startDate))
    }


    /**
     * Acts as an upsert keyed by id. An existing row is updated; otherwise a new row is inserted.
     */
    fun save(): Boolean { // return true if successful, false otherwise
        val vals = getContentValues()
        val db = DbManager.getInstance().writableDb

        // Only the number of matching rows is used, so a single column is enough to test whether
        // the id exists.
        val projection = arrayOf(TABLE_COLUMN_ENABLED)
        val selectionArgs = arrayOf(this.id.toString())

        val cursor = if(db !is SQLiteDatabase){db.query(TABLE_NAME, projection, "$TABLE_COLUMN_ID = ?", selectionArgs, null, null, null)} else{SQLiteInstrumentation.query(db,TABLE_NAME, projection, "$TABLE_COLUMN_ID = ?", selectionArgs, null, null, null)}

        cursor.moveToFirst()

        val idExists = cursor.count > 0

        cursor.close()

        if (idExists) {
            // getContentValues does not include completed, so an update leaves that column as it
            // was. A completion set through setAsCompleted survives a later save of the same id.
            if(db !is SQLiteDatabase){db.update(TABLE_NAME, vals, "$TABLE_COLUMN_ID = ? ",  selectionArgs)} else{SQLiteInstrumentation.update(db,TABLE_NAME, vals, "$TABLE_COLUMN_ID = ? ",  selectionArgs)}

            return true
        } else {
            // A disabled schedule that is not stored yet is never inserted, yet the call still
            // reports success.
            if (!enabled)
                return true

            // completed is written only when a new row is inserted.
            vals.put(TABLE_COLUMN_COMPLETED, completed)

            val returnValue = if(db !is SQLiteDatabase){db.insert(TABLE_NAME, null, vals)} else{SQLiteInstrumentation.insert(db,TABLE_NAME, null, vals)}
            vals.clear()

            // insert returns the new row id, or -1 on failure, which gives false here.
            return returnValue >= 1
        }
    }


    private fun getContentValues(): ContentValues {
        val cv = ContentValues()

        // Parsed as UTC into epoch milliseconds. These are the numbers that
        // getMissionSchedulesBetweenTimes compares against its bounds.
        val startDateMillis = DateUtil.parseIso8601UTCDate(startDate).time

        cv.put(TABLE_COLUMN_ID, id)
        cv.put(TABLE_COLUMN_START_DATE, startDateMillis)
        cv.put(TABLE_COLUMN_END_DATE , endDate)
        cv.put(TABLE_COLUMN_RECURRENCE_END, recurrenceEnd)
        cv.put(TABLE_COLUMN_RECURRENCE , recurrence)
        cv.put(TABLE_COLUMN_ENABLED, enabled)
        cv.put(TABLE_COLUMN_USER_ID, userId)
        cv.put(TABLE_COLUMN_DATE_CREATED  , dateCreated)
        cv.put(TABLE_COLUMN_LAST_UPDATED , lastUpdated)
        cv.put(TABLE_COLUMN_COMMENT, comment)
        // Only the customer id is stored; buildFromCursor resolves it again through Customer.get.
        cv.put(TABLE_COLUMN_CUSTOMER_ID, customer.id)

        return cv
    }

}
