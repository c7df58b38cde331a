package com.evvidor.handy.domain.util

import android.content.ContentValues
import com.android.volley.Request
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.db.DbManager
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * One entry of the activity log: who did what, when and for which company. Entries are kept in
 * the sauron_event table until sendLogs delivers them.
 */
class SauronLog(
    var id: Long? = null,
    val userId: Long,
    val username: String,
    val action: String,
    val time: Long,
    val companyId: Long,
    val company: String
) {

    /**
     * Every stored entry, oldest first.
     */
    val logs: List<SauronLog>
        get() {
            val list = ArrayList<SauronLog>()
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, TABLE_COLUMN_ID)
            while (cursor.moveToNext()) {
                list.add(
                    SauronLog(
                        cursor.getLong(0),
                        cursor.getLong(1),
                        cursor.getString(2),
                        cursor.getString(3) ?: "",
                        cursor.getLong(4),
                        cursor.getLong(5),
                        cursor.getString(6) ?: ""
                    )
                )
            }
            cursor.close()
            return list
        }

    /**
     * Stores this entry and returns its new row id.
     */
    fun save(): Long {
        val values = ContentValues()
        values.put(TABLE_COLUMN_USER_ID, userId)
        values.put(TABLE_COLUMN_USER_NAME, username)
        values.put(TABLE_COLUMN_EVENT_NAME, action)
        values.put(TABLE_COLUMN_DATE_CREATED, time.toString())
        values.put(TABLE_COLUMN_COMPANY_ID, companyId.toString())
        values.put(TABLE_COLUMN_COMPANY_NAME, company)
        val rowId = DbManager.getInstance().writableDb.insert(TABLE_NAME, null, values)
        id = rowId
        return rowId
    }

    /**
     * Sends the given stored entries together with this one. On success the sent rows are
     * deleted; on failure they stay and this entry is stored, so all of them go with the next
     * send.
     */
    fun sendLogs(logs: List<SauronLog>) {
        val body = JSONObject()
        body.put("logs", JSONArray(Gson().toJson(logs + this)))

        val request = BasicAuthRequest(Request.Method.POST, HandyApiClient.buildUrl(SEND_LOGS_PATH), body,
            { response ->
                if (response.optBoolean("error", false)) {
                    save()
                } else {
                    val db = DbManager.getInstance().writableDb
                    logs.forEach { log ->
                        log.id?.let { db.delete(TABLE_NAME, "$TABLE_COLUMN_ID = ?", arrayOf(it.toString())) }
                    }
                }
            },
            { error ->
                VolleyHelper.logVolleyError(error)
                save()
            })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    companion object {
        const val SEND_LOGS_PATH = "/sauron/saveLogs"

        const val TABLE_NAME = "sauron_event"
        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_USER_ID = "user_id"
        const val TABLE_COLUMN_USER_NAME = "user_name"
        const val TABLE_COLUMN_EVENT_NAME = "event_name"
        const val TABLE_COLUMN_DATE_CREATED = "date_created"
        const val TABLE_COLUMN_COMPANY_ID = "company_id"
        const val TABLE_COLUMN_COMPANY_NAME = "company_name"

        private val ALL_COLUMNS = arrayOf(
            TABLE_COLUMN_ID, TABLE_COLUMN_USER_ID, TABLE_COLUMN_USER_NAME, TABLE_COLUMN_EVENT_NAME,
            TABLE_COLUMN_DATE_CREATED, TABLE_COLUMN_COMPANY_ID, TABLE_COLUMN_COMPANY_NAME
        )
    }
}
