/*
 * Stores one answer to a form question within a mission response as a row of
 * mission_question_response, and carries it between Android components as a Parcelable. save
 * treats the pair of question id and mission response id as the row key and either updates the
 * matching row or inserts a new one. getByMissionResponseId reads all rows of one mission response
 * by column position, and deleteAllWithMissionResponseId removes them. Every database call opens
 * the writable database from DbManager and routes SQLiteDatabase instances through
 * SQLiteInstrumentation. convertToFormQuestionResponse maps an instance onto the form-layer
 * QuestionResponse and shortens path responses to their file names.
 */
package com.evvidor.handy.mission.models

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.form.QuestionResponse
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

/**
 * Every field has a default, so MissionQuestionResponse() gives an empty placeholder with id 0 and
 * the normal response type; getByMissionResponseId uses that for rows it cannot read.
 */
class MissionQuestionResponse(
        var id: Long = 0,
        var questionId: Long = 0,
        var response: String = "",
        var missionResponseId: Long = 0,
        var responseType: Int = RESPONSE_TYPE_NORMAL,
        var isRequired: Boolean = false
) : android.os.Parcelable {
    /**
     * Reads in the order writeToParcel writes: id, question id, response, mission response id,
     * response type, then isRequired as an int where only 1 means true. A null response string
     * becomes empty.
     */
    constructor(source: android.os.Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readString() ?: "",
            source.readLong(),
            source.readInt(),
            1 == source.readInt()
    )

    /**
     * Returns false only when an insert fails, because the update path does not check how many
     * rows changed. The id field is not used for the lookup and is not set from the inserted row
     * id.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb

        // The key for both the existence check and the update is one row per question within a
        // mission response. Example: saving question 7 for response 3 twice inserts once, then
        // updates that row.
        val selectionArgs = arrayOf(questionId.toString(), missionResponseId.toString())

        val missionQuestionResponseCursor: Cursor =
                if (db is SQLiteDatabase) {
                    SQLiteInstrumentation.query(
                            db,
                            TABLE_NAME,
                            null,
                            COLUMN_QUESTION_ID + " = ? AND " + COLUMN_MISSION_RESPONSE_ID + " = ?",
                            selectionArgs,
                            null,
                            null,
                            null
                    )
                } else {
                    db.query(
                            TABLE_NAME,
                            null,
                            COLUMN_QUESTION_ID + " = ? AND " + COLUMN_MISSION_RESPONSE_ID + " = ?",
                            selectionArgs,
                            null,
                            null,
                            null
                    )
                }

        // Only the row count is needed, so the cursor is closed before writing.
        val exists = missionQuestionResponseCursor.count > 0

        missionQuestionResponseCursor.close()

        val values = this.contentValues

        if (exists) {
            // Update the existing data.
            if (db is SQLiteDatabase) {
                SQLiteInstrumentation.update(db, TABLE_NAME, values,
                        "$COLUMN_QUESTION_ID = ? AND $COLUMN_MISSION_RESPONSE_ID = ?",
                        selectionArgs
                )
            } else {
                db.update(TABLE_NAME, values,
                        "$COLUMN_QUESTION_ID = ? AND $COLUMN_MISSION_RESPONSE_ID = ?",
                        selectionArgs
                )
            }
        } else {
            val rowId: Long =
                    if (db is SQLiteDatabase) {
                        SQLiteInstrumentation.insert(
                                db,
                                TABLE_NAME,
                                null,
                                values
                        )
                    } else {
                        db.insert(
                                TABLE_NAME,
                                null,
                                values
                        )
                    }
            // SQLiteDatabase.insert returns -1 on failure and autoincrement ids start at 1, so a
            // value below 1 means nothing was stored.
            if (rowId < 1) {
                return false
            }
        }
        return true
    }

    /**
     * Leaves out _id so the database assigns it on insert, and a new ContentValues is built on
     * every access.
     */
    private val contentValues: ContentValues
        get() {
            val values = ContentValues()

            values.put(COLUMN_QUESTION_ID, questionId)
            values.put(COLUMN_RESPONSE, response)
            values.put(COLUMN_MISSION_RESPONSE_ID, missionResponseId)
            values.put(COLUMN_RESPONSE_TYPE, responseType)
            // The Boolean is stored as the integer 1 or 0, which buildFromCursor reads back with a
            // comparison to 1.
            values.put(COLUMN_IS_REQUIRED, isRequired)

            return values
        }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) =
            with(dest) {
                writeLong(id)
                writeLong(questionId)
                writeString(response)
                writeLong(missionResponseId)
                writeInt(responseType)
                writeInt((if (isRequired) 1 else 0))
            }

    override fun describeContents() = 0

    /**
     * Converts states of the class to QuestionResponse
     * @return converted object
     */
    fun convertToFormQuestionResponse(): QuestionResponse {
        val formQuestionResponse = QuestionResponse()
        formQuestionResponse.questionId = questionId
        formQuestionResponse.formResponseId = missionResponseId
        // Only image and signature paths are shortened; normal text, the array of image paths and
        // spot file paths pass through unchanged.
        when (responseType) {
            RESPONSE_TYPE_IMAGE_PATH, RESPONSE_TYPE_SIGNATURE_PATH -> {
                // Keeps the text after the last slash, and with no slash lastIndexOf gives -1, so
                // the whole string is kept. Example: "/files/photo+1.jpg" becomes "photo+1.jpg",
                // then "photo_1.jpg" once plus signs are replaced.
                val trimmedResponse = response.substring(response.lastIndexOf("/") + 1)
                formQuestionResponse.response = trimmedResponse.replace("+", "_")
            }
            else -> formQuestionResponse.response = response
        }
        formQuestionResponse.responseType = responseType
        return formQuestionResponse
    }

    companion object {
        private val TAG = MissionQuestionResponse::class.java.simpleName

        // table columns
        private const val COLUMN_ID = "_id"
        private const val COLUMN_QUESTION_ID = "question_id"
        private const val COLUMN_RESPONSE = "response"
        private const val COLUMN_RESPONSE_TYPE = "response_type"
        private const val COLUMN_MISSION_RESPONSE_ID = "mission_response_id"
        private const val COLUMN_IS_REQUIRED = "is_required"

        // table columns indexes
        private const val INDEX_COLUMN_ID = 0
        private const val INDEX_COLUMN_QUESTION_ID = 1
        private const val INDEX_COLUMN_RESPONSE = 2
        private const val INDEX_COLUMN_RESPONSE_TYPE = 3
        private const val INDEX_COLUMN_MISSION_RESPONSE_ID = 4
        private const val INDEX_COLUMN_IS_REQUIRED = 5

        // other settings
        const val TABLE_NAME = "mission_question_response"
        /**
         * The response column is the only one that allows null. No constraint stops two rows
         * having the same question and mission response ids; save avoids that by checking first.
         */
        const val TABLE_CREATE = "create table " + TABLE_NAME + "(" +
                "$COLUMN_ID integer primary key autoincrement, " +
                "$COLUMN_QUESTION_ID integer not null, " +
                "$COLUMN_RESPONSE text, " +
                "$COLUMN_RESPONSE_TYPE integer not null, " +
                "$COLUMN_MISSION_RESPONSE_ID integer not null, " +
                COLUMN_IS_REQUIRED + " integer not null);"

        /**
         * NORMAL - just single text response
         * RESPONSE_TYPE_IMAGE_PATH - response is string with path to image in folder
         * RESPONSE_TYPE_ARRAY_WITH_IMAGE_PATHS - response is json in string format with array of paths
         */
        const val RESPONSE_TYPE_NORMAL = 0
        const val RESPONSE_TYPE_IMAGE_PATH = 1
        const val RESPONSE_TYPE_ARRAY_WITH_IMAGE_PATHS = 2
        /**
         * Types 3 and 4 also hold paths in the response string, but only the signature path is
         * shortened by convertToFormQuestionResponse.
         */
        const val RESPONSE_TYPE_SPOT_FILE_PATH = 3
        const val RESPONSE_TYPE_SIGNATURE_PATH = 4

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<MissionQuestionResponse> = object : android.os.Parcelable.Creator<MissionQuestionResponse> {
            override fun createFromParcel(source: android.os.Parcel): MissionQuestionResponse =
                    MissionQuestionResponse(source)

            override fun newArray(size: Int): Array<MissionQuestionResponse?> = arrayOfNulls(size)
        }

        /**
         * Gets list of question responses from db filtered by given mission response id
         * @param missionResponseId id of mission response created in db
         */
        fun getByMissionResponseId(
                missionResponseId: Long
        ): ArrayList<MissionQuestionResponse> {
            val db = DbManager.getInstance().writableDb
            val selectionArgs = arrayOf(missionResponseId.toString())

            val missionQuestionResponseCursor: Cursor =
                    if (db is SQLiteDatabase) {
                        SQLiteInstrumentation.query(
                                db,
                                TABLE_NAME,
                                null,
                                COLUMN_MISSION_RESPONSE_ID + " = ?",
                                selectionArgs,
                                null,
                                null,
                                null
                        )
                    } else {
                        db.query(
                                TABLE_NAME,
                                null,
                                COLUMN_MISSION_RESPONSE_ID + " = ?",
                                selectionArgs,
                                null,
                                null,
                                null
                        )
                    }

            val missionQuestionResponses = ArrayList<MissionQuestionResponse>()

            // The empty result is logged and returned before iterating, closing the cursor first.
            if (missionQuestionResponseCursor.count == 0) {
                LogService.log(
                        message = "Mission response has no mission question responses in db, missionResponseId=$missionResponseId",
                        className = TAG,
                        methodName = "getByMissionResponseId()",
                        logLevel = LogService.LogLevel.INFO,
                        category = "Mission"
                )
                missionQuestionResponseCursor.close()
                return missionQuestionResponses
            }
            missionQuestionResponseCursor.apply {
                // The count check above guarantees at least one row, so moveToFirst succeeds and
                // the do-while reads each row once.
                if (moveToFirst()) {
                    do {
                        var missionQuestionResponse: MissionQuestionResponse
                        try {
                            missionQuestionResponse = buildFromCursor(this)
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            LogService.log(
                                    message = "IllegalStateException building MissionQuestionResponse from db, missionResponseId=$missionResponseId, exception=$e",
                                    className = TAG,
                                    methodName = "getByMissionResponseId()",
                                    logLevel = LogService.LogLevel.INFO,
                                    category = "Mission"
                            )
                            // A row that fails to build is replaced by an empty default instance,
                            // so the list still holds one entry per row in row order.
                            missionQuestionResponse = MissionQuestionResponse()
                        }

                        missionQuestionResponses.add(missionQuestionResponse)
                    } while (moveToNext())
                }
            }
            missionQuestionResponseCursor.close()
            return missionQuestionResponses
        }

        /**
         * Deletes all mission question responses from db filtered by given mission response id
         * @param missionResponseId id of mission response created in db
         */
        fun deleteAllWithMissionResponseId(
                missionResponseId: Long
        ) {
            val db = DbManager.getInstance().writableDb
            val selectionArgs = arrayOf(missionResponseId.toString())
            // Removes every row for that mission response in one statement. The number of deleted
            // rows is not returned, and finding no matching rows is not an error.
            if (db is SQLiteDatabase) {
                SQLiteInstrumentation.delete(
                        db,
                        TABLE_NAME,
                        COLUMN_MISSION_RESPONSE_ID + " = ?",
                        selectionArgs
                )
            } else {
                db.delete(
                        TABLE_NAME,
                        COLUMN_MISSION_RESPONSE_ID + " = ?",
                        selectionArgs
                )
            }
        }

        /**
         * Reads by fixed index, so the cursor must hold all six table columns in creation order.
         * Only an is_required value of exactly 1 becomes true.
         */
        private fun buildFromCursor(cursor: Cursor): MissionQuestionResponse =
                MissionQuestionResponse(
                        id = cursor.getLong(INDEX_COLUMN_ID),
                        questionId = cursor.getLong(INDEX_COLUMN_QUESTION_ID),
                        response = cursor.getString(INDEX_COLUMN_RESPONSE),
                        missionResponseId = cursor.getLong(INDEX_COLUMN_MISSION_RESPONSE_ID),
                        responseType = cursor.getInt(INDEX_COLUMN_RESPONSE_TYPE),
                        isRequired = cursor.getInt(INDEX_COLUMN_IS_REQUIRED) == 1
                )
    }
}
