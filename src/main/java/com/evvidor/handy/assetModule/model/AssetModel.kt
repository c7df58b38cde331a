/*
 * Represents one row of the asset_model table, created from a JSON object, a string array, a
 * Parcel or a database cursor, and acts as a collapsible parent whose children are the assets in
 * assetList. save writes the instance back by updating an existing row or inserting a new enabled
 * one. The companion functions read rows by id, by description pattern or by enabled flag. Every
 * reader gets the handle from DbManager and routes the call through SQLiteInstrumentation when it
 * is an SQLiteDatabase. Each converts rows with fromCursor, which reads by fixed column positions.
 */
package com.evvidor.handy.assetModule.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable

import com.bignerdranch.expandablerecyclerview.model.Parent
import com.evvidor.handy.db.DbManager
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

import org.json.JSONObject

class AssetModel(
        val id: Long, val description: String, val productivity: Double = 0.0, val isEnabled: Boolean = false, val assetList: ArrayList<Asset> = arrayListOf()) : Parcelable, Parent<Asset> {

    /**
     * Requires the keys id, description, productivity and enabled; a missing or mistyped key makes
     * the JSONObject getter throw JSONException, and assetList starts empty.
     */
    constructor(assetModel: JSONObject) : this(
            assetModel.getLong("id"),
            assetModel.getString("description"),
            assetModel.getDouble("productivity"),
            assetModel.getBoolean("enabled"))

    /**
     * The enabled string becomes true only when it reads "true" in any letter case, so "1" yields
     * false; a non-numeric id or productivity throws NumberFormatException.
     */
    constructor(data: Array<String>) : this(
            data[TABLE_INDEX_COLUMN_ID].toLong(),
            data[TABLE_INDEX_COLUMN_DESCRIPTION],
            data[TABLE_INDEX_COLUMN_PRODUCTIVITY].toDouble(),
            data[TABLE_INDEX_COLUMN_ENABLED].toBoolean())

    /**
     * Returns the description alone, so anything that renders the model through toString shows
     * only that text.
     */
    override fun toString(): String {
        return description
    }

    /**
     * Equality and hashCode both use only id.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        (other as? AssetModel)?.let {
            return it.id == this.id
        }

        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Only the four scalar fields are written and assetList is not, so a copy rebuilt from the
     * parcel has an empty child list; the enabled flag travels as a byte, 1 for true and 0 for
     * false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(description)
        dest.writeDouble(productivity)
        dest.writeByte((if (isEnabled) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every model starts collapsed when shown as an expandable parent.
     */
    override fun isInitiallyExpanded(): Boolean {
        return false
    }

    /**
     * Returns the live list rather than a copy, so assets added to assetList later show up as
     * children.
     */
    override fun getChildList(): List<Asset> {
        return assetList
    }

    /**
     * Updates an existing row; otherwise inserts the model only when it is enabled.
     */
    fun save(): Boolean {
        // The same values serve both the update branch and the insert branch.
        val values = getContentValues()
        var rowId: Long = 0
        val database = DbManager.getInstance().getWritableDb()
        var rowExists = false
        val cursor: Cursor

        // Only whether a row with this id exists is used; the enabled column fetched here is never
        // read.
        cursor = if (database is SQLiteDatabase) {
            SQLiteInstrumentation.query(database, TABLE_NAME, arrayOf(TABLE_COLUMN_ENABLED), "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
        } else {
            database.query(TABLE_NAME, arrayOf(TABLE_COLUMN_ENABLED), "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
        }

        cursor.moveToFirst()
        if (cursor.count > 0) {
            rowExists = true
        }

        cursor.close()

        // An existing row is overwritten in full, including its enabled flag, so a disabled model
        // turns an enabled row off; the count of updated rows is not checked and true is returned.
        if (rowExists) {
            if (database is SQLiteDatabase) {
                SQLiteInstrumentation.update(database, TABLE_NAME, values, "$TABLE_COLUMN_ID = ? ", arrayOf(id.toString()))
            } else {
                database.update(TABLE_NAME, values, "$TABLE_COLUMN_ID = ? ", arrayOf(id.toString()))
            }
            return true
        } else {
            // A disabled model with no row is not stored at all, and this still counts as success.
            if (!isEnabled)
                return true
            rowId = if (database is SQLiteDatabase) {
                SQLiteInstrumentation.insert(database, TABLE_NAME, null, values)
            } else {
                database.insert(TABLE_NAME, null, values)
            }
            values.clear()
            // insert returns -1 on failure, so any row id below 1 is reported as false.
            if (rowId < 1) { // invalid value inserted
                return false
            }
        }
        return true
    }

    /**
     * isEnabled is put as a Boolean, which the SQLite binding stores as 1 or 0;
     * getAllEnabledAssetModules relies on that when it compares the column to "1".
     */
    private fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(TABLE_COLUMN_ID, id)
        values.put(TABLE_COLUMN_DESCRIPTION, description)
        values.put(TABLE_COLUMN_PRODUCTIVITY, productivity)
        values.put(TABLE_COLUMN_ENABLED, isEnabled)
        return values
    }

    companion object {

        /**
         * Selects rows whose enabled column equals 1 and keeps each one whose converted flag is
         * true, which fromCursor also derives from a value of 1. On an empty result isAfterLast is
         * true at once, so an empty list comes back.
         */
        fun getAllEnabledAssetModules(): ArrayList<AssetModel> {
            val database = DbManager.getInstance().getWritableDb()
            val cursor: Cursor

            cursor = if (database is SQLiteDatabase) {
                SQLiteInstrumentation.query(database, TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_ENABLED = ?", arrayOf("1"), null, null, null)
            } else {
                database.query(TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_ENABLED = ?", arrayOf("1"), null, null, null)
            }

            val enabledAssetModules = ArrayList<AssetModel>()
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val assetModel = fromCursor(cursor)
                if (assetModel.isEnabled) {
                    enabledAssetModules.add(assetModel)
                }
                cursor.moveToNext()
            }
            cursor.close()

            return enabledAssetModules
        }

        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_PRODUCTIVITY = "productivity"
        const val TABLE_COLUMN_ENABLED = "enabled"

        /**
         * These positions follow ALL_COLUMNS; fromCursor and the array constructor read by them,
         * so reordering one requires reordering the others.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 1
        private const val TABLE_INDEX_COLUMN_PRODUCTIVITY = 2
        private const val TABLE_INDEX_COLUMN_ENABLED = 3

        const val TABLE_NAME = "asset_model"

        /**
         * productivity and enabled may be null; fromCursor maps a null enabled to false.
         */
        const val TABLE_CREATE = ("create table "
                + TABLE_NAME + " (" + TABLE_COLUMN_ID
                + " integer primary key not null, " + TABLE_COLUMN_DESCRIPTION
                + " text not null, " + TABLE_COLUMN_PRODUCTIVITY
                + " double null, " + TABLE_COLUMN_ENABLED
                + " integer null"
                + " );")

        private val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_PRODUCTIVITY, TABLE_COLUMN_ENABLED)

        fun getALL_COLUMNS(): Array<String> {
            return ALL_COLUMNS
        }

        /**
         * An empty id returns null without querying; otherwise exactly one matching row is needed,
         * and the cursor is closed on both branches.
         */
        fun getById(id: String): AssetModel? {
            if (id == "")
                return null
            val database = DbManager.getInstance().getWritableDb()
            val cursor: Cursor
            var assetModel: AssetModel? = null

            cursor = if (database is SQLiteDatabase) {
                SQLiteInstrumentation.query(database, TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_ID = ?", arrayOf(id), null, null, null)
            } else {
                database.query(TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_ID = ?", arrayOf(id), null, null, null)
            }
            if (cursor.count == 1) {
                cursor.moveToFirst()
                assetModel = fromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }
            return assetModel
        }

        /**
         * Same lookup as the string overload, taking the numeric id and skipping the empty check.
         */
        fun getById(id: Long): AssetModel? {
            val database = DbManager.getInstance().getWritableDb()
            val cursor: Cursor
            var assetModel: AssetModel? = null

            cursor = if (database is SQLiteDatabase) {
                SQLiteInstrumentation.query(database, TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
            } else {
                database.query(TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
            }
            if (cursor.count == 1) {
                cursor.moveToFirst()
                assetModel = fromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }
            return assetModel
        }

        /**
         * The query is bound as the whole LIKE pattern, so the caller supplies any % or _
         * wildcards; without them only a whole-description match is found, ignoring case for ASCII
         * letters in SQLite. With several matches the first row is returned, and no ORDER BY fixes
         * which one that is.
         */
        fun findByDescriptionLike(query: String): AssetModel? {
            val database = DbManager.getInstance().getWritableDb()
            val cursor: Cursor
            var assetModel: AssetModel? = null

            cursor = if (database is SQLiteDatabase) {
                SQLiteInstrumentation.query(database, TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_DESCRIPTION like ?", arrayOf(query), null, null, null)
            } else {
                database.query(TABLE_NAME, getALL_COLUMNS(), "$TABLE_COLUMN_DESCRIPTION like ?", arrayOf(query), null, null, null)
            }
            if (cursor.count >= 1) {
                cursor.moveToFirst()
                assetModel = fromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }
            return assetModel
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AssetModel> = object : Parcelable.Creator<AssetModel> {
            override fun createFromParcel(source: Parcel): AssetModel = AssetModel(source)
            override fun newArray(size: Int): Array<AssetModel?> = arrayOfNulls(size)
        }

        private fun fromCursor(cursor: Cursor): AssetModel {
            val id = cursor.getLong(AssetModel.TABLE_INDEX_COLUMN_ID)
            val description = cursor.getString(AssetModel.TABLE_INDEX_COLUMN_DESCRIPTION)
            val productivity = cursor.getDouble(AssetModel.TABLE_INDEX_COLUMN_PRODUCTIVITY)
            // A null enabled reads as false, and any value other than 1, such as 2, also reads as
            // false.
            val enabled = if (!cursor.isNull(AssetModel.TABLE_INDEX_COLUMN_ENABLED)) cursor.getInt(AssetModel.TABLE_INDEX_COLUMN_ENABLED) == 1 else false
            return AssetModel(id, description, productivity, enabled)
        }

    }

    /**
     * Reads in the order writeToParcel writes; a null description becomes an empty string, any
     * non-zero byte means enabled, and assetList keeps its default empty list.
     */
    private constructor(source: Parcel) : this(source.readLong(), source.readString() ?: "", source.readDouble(),
            source.readByte() != 0.toByte())
}
