/*
 * Maps a visit result between JSON, the visit_results SQLite table and Kotlin objects. The
 * companion holds the schema and the column list whose order the cursor indexes depend on. It also
 * holds query helpers: each opens a cursor on DbManager's shared database, builds objects with
 * buildFromCursor and closes the cursor. getValues produces the column values used for writes.
 * setAllDisabled switches off every row that is enabled or has no enabled value.
 */
package com.evvidor.handy.domain

import android.content.ContentValues
import android.database.Cursor

import com.evvidor.handy.db.DbManager

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class VisitResult {
    var id: Long = 0
    var description: String = ""
    var isEnabled: Boolean = false
    var isEffective: Boolean = false
    /**
     * Zero means no form group version. buildFromCursor maps a null column to 0, and
     * getAllWithFormGroupVersion leaves such rows out.
     */
    var formGroupVersion: Long = 0
    var code: String? = null

    /**
     * Every key must be present with the right type. A missing or mistyped key throws
     * JSONException, and no object is made.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        id = jsonObject.getLong("id")
        description = jsonObject.getString("description")
        isEnabled = jsonObject.getBoolean("enabled")
        isEffective = jsonObject.getBoolean("effective")
        formGroupVersion = jsonObject.getLong("formGroupVersion")
        code = jsonObject.getString("code")
    }

    /**
     * The nullable flags are unwrapped with !!, so a null enabled or effective throws
     * NullPointerException. buildFromCursor always passes non-null values.
     */
    constructor(
        id: Long, description: String, enabled: Boolean?, effective: Boolean?,
        formGroupVersion: Long, code: String
    ) {
        this.id = id
        this.description = description
        isEnabled = enabled!!
        isEffective = effective!!
        this.formGroupVersion = formGroupVersion
        this.code = code
    }

    /**
     * Booleans are stored in the integer columns as 1 or 0, which buildFromCursor reads back by
     * comparing with 1.
     */
    fun getValues(): ContentValues {
        val values = ContentValues()
        values.put(TABLE_COLUMN_ID, id)
        values.put(TABLE_COLUMN_DESCRIPTION, description)
        values.put(TABLE_COLUMN_ENABLED, isEnabled)
        values.put(TABLE_COLUMN_EFFECTIVE, isEffective)
        values.put(TABLE_COLUMN_FORM_GROUP_VERSION, formGroupVersion)
        values.put(TABLE_COLUMN_CODE, code)
        return values
    }

    /**
     * Returns only the description, so any display built on toString shows just that text.
     */
    override fun toString(): String {
        return description
    }

    companion object {
        const val TABLE_NAME: String = "visit_results"
        const val TABLE_COLUMN_ID: String = "id"
        private const val TABLE_COLUMN_ID_INDEX = 0
        const val TABLE_COLUMN_DESCRIPTION: String = "description"
        private const val TABLE_COLUMN_DESCRIPTION_INDEX = 1
        const val TABLE_COLUMN_ENABLED: String = "enabled"
        private const val TABLE_COLUMN_ENABLED_INDEX = 2
        const val TABLE_COLUMN_EFFECTIVE: String = "effective"
        private const val TABLE_COLUMN_EFFECTIVE_INDEX = 3
        const val TABLE_COLUMN_FORM_GROUP_VERSION: String = "form_group_version"
        private const val TABLE_COLUMN_FORM_GROUP_VERSION_INDEX = 4
        const val TABLE_COLUMN_CODE: String = "code"
        private const val TABLE_COLUMN_CODE_INDEX = 5

        /**
         * The enabled, effective and form_group_version columns allow null. buildFromCursor maps
         * null in them to false, false and 0.
         */
        const val TABLE_CREATE: String =
            "create table " + TABLE_NAME + " (" +
                    TABLE_COLUMN_ID + " integer primary key not null, " +
                    TABLE_COLUMN_DESCRIPTION + " text not null, " +
                    TABLE_COLUMN_ENABLED + " integer null, " +
                    TABLE_COLUMN_EFFECTIVE + " integer null, " +
                    TABLE_COLUMN_FORM_GROUP_VERSION + " integer null, " +
                    TABLE_COLUMN_CODE + " text not null " + ");"

        /**
         * Each *_INDEX constant matches the position of its column here. buildFromCursor reads by
         * position, so the two must change together.
         */
        val ALL_COLUMNS: Array<String> = arrayOf(
            TABLE_COLUMN_ID,
            TABLE_COLUMN_DESCRIPTION,
            TABLE_COLUMN_ENABLED,
            TABLE_COLUMN_EFFECTIVE,
            TABLE_COLUMN_FORM_GROUP_VERSION,
            TABLE_COLUMN_CODE
        )

        /**
         * Rows with this code are left out of list().
         */
        private const val AUTOMATICALLY_CLOSED_VISIT_RESULT_CODE = "F"


        /**
         * Expects the cursor on a row from a query that selected ALL_COLUMNS in order. For
         * example, enabled NULL reads as 0, so isEnabled is false, and form_group_version NULL
         * becomes 0.
         */
        fun buildFromCursor(cursor: Cursor): VisitResult {
            return VisitResult(
                cursor.getLong(TABLE_COLUMN_ID_INDEX),
                cursor.getString(TABLE_COLUMN_DESCRIPTION_INDEX),
                cursor.getInt(TABLE_COLUMN_ENABLED_INDEX) == 1,
                !cursor.isNull(TABLE_COLUMN_EFFECTIVE_INDEX) && cursor.getInt(
                    TABLE_COLUMN_EFFECTIVE_INDEX
                ) == 1,
                if (cursor.isNull(TABLE_COLUMN_FORM_GROUP_VERSION_INDEX)) 0
                else cursor.getLong(
                    TABLE_COLUMN_FORM_GROUP_VERSION_INDEX
                ),
                cursor.getString(TABLE_COLUMN_CODE_INDEX)
            )
        }

        /**
         * Returns rows whose code is not F and whose enabled is 1 or NULL. A row with enabled NULL
         * therefore appears here even though buildFromCursor gives it isEnabled false.
         */
        fun list(): List<VisitResult> {
            // The parentheses group the OR, so this reads code != ? and (enabled = 1 or enabled is
            // null).
            val whereClause = TABLE_COLUMN_CODE + " != ? and (" + TABLE_COLUMN_ENABLED + " = 1 or " + TABLE_COLUMN_ENABLED + " is null)"
            val cursor = DbManager.getInstance().writableDb.query(
                TABLE_NAME, ALL_COLUMNS, whereClause, arrayOf(
                    AUTOMATICALLY_CLOSED_VISIT_RESULT_CODE
                ), null, null, null
            )

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst()
            val result = ArrayList<VisitResult>()

            while (!cursor.isAfterLast) {
                val res = buildFromCursor(cursor)
                result.add(res)
                cursor.moveToNext()
            }

            cursor.close()

            return result
        }

        /**
         * id is the primary key, so at most one row matches. Returns null when none does.
         */
        fun getById(visitResultId: Long): VisitResult? {
            val whereClause = TABLE_COLUMN_ID + " = ?"
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, whereClause, arrayOf(visitResultId.toString()),
                null, null, null)

            var visitResult: VisitResult? = null

            if (cursor.count > 0) {
                // Moves from before the first row onto the single matching row.
                cursor.moveToNext()
                visitResult = buildFromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }

            return visitResult
        }

        /**
         * Matches the exact description text. Takes the first row if several match and returns
         * null if none do.
         */
        fun getAutomaticallyClosed(): VisitResult? {
            val whereClause = TABLE_COLUMN_DESCRIPTION + " = ?"
            val cursor = DbManager.getInstance().writableDb.query(
                TABLE_NAME, ALL_COLUMNS, whereClause, arrayOf("Cerrada automáticamente"),
                null, null, null
            )


            var visitResult: VisitResult? = null

            if (cursor.count > 0) {
                cursor.moveToNext()
                visitResult = buildFromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }

            return visitResult
        }

        /**
         * Rows whose form_group_version is NULL are excluded as well, because a comparison with
         * NULL is never true in SQL. The argument excludes rows with a value of 0.
         */
        fun getAllWithFormGroupVersion(): ArrayList<VisitResult> {
            val list = ArrayList<VisitResult>()

            val db = DbManager.getInstance().writableDb

            val whereClause = TABLE_COLUMN_FORM_GROUP_VERSION + " != ?"

            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, whereClause, arrayOf("0"),
                null, null, null)

            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val visitResult = buildFromCursor(cursor)
                list.add(visitResult)
                cursor.moveToNext()
            }

            cursor.close()

            return list
        }

        /**
         * Sets enabled to 0 on every row that is 1 or NULL. After this call list() returns nothing
         * until rows are enabled again.
         */
        fun setAllDisabled() {
            val values = ContentValues()
            values.put(TABLE_COLUMN_ENABLED, false)
            val db = DbManager.getInstance().writableDb
            val whereClause = TABLE_COLUMN_ENABLED + " = 1 or " + TABLE_COLUMN_ENABLED + " is null "
            db.update(TABLE_NAME, values, whereClause, null)
        }
    }
}
