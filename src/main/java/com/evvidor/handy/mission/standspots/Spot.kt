/*
 * Represents one stand spot and converts it between CSV rows, rows of the SQLite spots table,
 * Android parcels and Kotlin objects. Bulk imports go through saveFromCsv, which binds raw CSV
 * strings straight into the table in batched transactions, while save writes one object with an
 * update-or-insert. Reads go through getById and getAllForCustomerId, which both pass rows to
 * buildFromCursor. buildFromCursor depends on the table's column order matching the INDEX
 * constants. The companion also keeps the time of the last spot import in default shared
 * preferences.
 */
package com.evvidor.handy.mission.standspots

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.preference.PreferenceManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.mission.StandSpotService
import com.opencsv.CSVReader
import java.io.File
import java.io.FileReader
import java.util.Date

/**
 * Model class for stand spot.
 */
class Spot : Parcelable {
    /**
     * Carried as 1 or 0 in parcels and as an integer in the table; the CSV constructor reads it
     * with toBoolean, so only the text true, in any letter case, yields true.
     */
    val new: Boolean
    /**
     * getAllForCustomerId returns only rows where this column equals 1; the CSV constructor treats
     * only the value 1 as enabled.
     */
    val enabled: Boolean
    /**
     * Null when a parcel carried no stand or the id lookup returned nothing; contentValues then
     * writes a null stand_id.
     */
    val stand: Stand?
    val customer: SpotCustomer?

    val id: Long
    val dateCreated: Long
    val expirationDate: Long
    /**
     * Derived from customer on each access, so it is null whenever customer is null and is never
     * stored on its own.
     */
    private val customerId: Long?
        get() = customer?.id
    val createdById: Long

    /**
     * Non-null, like storeLocation; a null string read from a parcel becomes an empty string for
     * both.
     */
    val negotiatedPerson: String
    val lastPictureUrl: String?
    val comment: String?
    val storeLocation: String
    val activityType: String?

    val negotiationType: String?
    val removeType: String?
    var quantity: Int = 0

    /**
     * Takes every field as given; buildFromCursor calls it after resolving stand and customer from
     * their ids.
     */
    constructor(id: Long, stand: Stand?, dateCreated: Long, expirationDate: Long, customer: SpotCustomer?, createdById: Long,
                negotiatedPerson: String, lastPictureUrl: String?, comment: String?, storeLocation: String, activityType: String?,
                negotiationType: String?, removeType: String?, quantity: Int, isNew: Boolean, isEnabled: Boolean) {
        this.id = id
        this.stand = stand
        this.dateCreated = dateCreated
        this.expirationDate = expirationDate
        this.customer = customer
        this.createdById = createdById
        this.negotiatedPerson = negotiatedPerson
        this.lastPictureUrl = lastPictureUrl
        this.comment = comment
        this.storeLocation = storeLocation
        this.activityType = activityType
        this.negotiationType = negotiationType
        this.removeType = removeType
        this.quantity = quantity
        this.new = isNew
        this.enabled = isEnabled
    }

    /**
     * Creates a Spot instance from row in a CSV file.
     */
    constructor(row: Array<String>) {
        // Every CSV_INDEX column must be present and the numeric ones parseable, or this throws;
        // the columns at positions 5, 8 and 18 are not read.
        this.id = row[CSV_INDEX_ID].toLong()
        // The stand is resolved by id through Stand.getById rather than built from the row, so the
        // result depends on what Stand already holds for that id.
        this.stand = Stand.getById(row[CSV_INDEX_STAND_ID].toLong())
        this.dateCreated = row[CSV_INDEX_DATE_CREATED].toLong()
        this.expirationDate = row[CSV_INDEX_EXPIRATION_DATE].toLong()
        // Unlike the cursor path, the customer is built from the row's own id and description
        // instead of being looked up.
        this.customer = SpotCustomer(row[CSV_INDEX_CUSTOMER_ID].toLong(), row[CSV_INDEX_CUSTOMER_DESCRIPTION])

        this.createdById = row[CSV_INDEX_CREATED_BY_ID].toLong()
        this.negotiatedPerson = row[CSV_INDEX_NEGOTIATED_PERSON]
        this.lastPictureUrl = row[CSV_INDEX_LAST_PICTURE_URL]
        this.comment = row[CSV_INDEX_COMMENT]
        this.storeLocation = row[CSV_INDEX_STORE_LOCATION]
        this.activityType = row[CSV_INDEX_ACTIVITY_TYPE]

        this.negotiationType = row[CSV_INDEX_NEGOTIATION_TYPE]
        this.removeType = row[CSV_INDEX_REMOVE_TYPE]
        this.quantity = row[CSV_INDEX_QUANTITY].toInt()
        // String.toBoolean is true only for the text true in any case, so a value such as 1 gives
        // false here.
        this.new = row[CSV_INDEX_NEW].toBoolean()
        // Only the number 1 enables the spot; any other integer disables it, and non-numeric text
        // throws.
        this.enabled = row[CSV_INDEX_ENABLED].toInt() == 1
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    constructor(source: Parcel) {
        this.id = source.readLong()
        // The Stand class loader is passed so the nested parcelable can be instantiated when it is
        // read back.
        this.stand = source.readParcelable<Stand>(Stand::class.java.classLoader)
        this.dateCreated = source.readLong()
        this.expirationDate = source.readLong()
        this.customer = source.readParcelable<SpotCustomer>(SpotCustomer::class.java.classLoader)
        this.createdById = source.readLong()
        // The empty-string fallback keeps the non-null property valid if the parcel held a null
        // string.
        this.negotiatedPerson = source.readString() ?: ""
        this.lastPictureUrl = source.readString()
        this.comment = source.readString()
        this.storeLocation = source.readString() ?: ""
        this.activityType = source.readString()
        this.negotiationType = source.readString()
        this.removeType = source.readString()
        this.quantity = source.readInt()
        // Booleans travel as ints, with 1 for true, matching the encoding in writeToParcel.
        this.new = 1 == source.readInt()
        this.enabled = 1 == source.readInt()
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags are reported.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        // Stand and customer are nullable; a written null comes back as null from readParcelable
        // in the Parcel constructor.
        dest.writeParcelable(this.stand, 0)
        dest.writeLong(this.dateCreated)
        dest.writeLong(this.expirationDate)
        dest.writeParcelable(this.customer, 0)

        dest.writeLong(this.createdById)
        dest.writeString(this.negotiatedPerson)
        dest.writeString(this.lastPictureUrl)
        dest.writeString(this.comment)
        dest.writeString(this.storeLocation)
        dest.writeString(this.activityType)
        dest.writeString(this.negotiationType)
        dest.writeString(this.removeType)
        dest.writeInt(this.quantity)

        dest.writeInt(if (this.new) 1 else 0)
        dest.writeInt(if (this.enabled) 1 else 0)
    }

    /**
     * Prepairs Spot object values to be inserted in DB.
     */
    private val contentValues: ContentValues
        get() {
            // Builds a fresh ContentValues on every access with all sixteen columns, including
            // _id, so an insert keeps the object's own id instead of having SQLite assign one.
            val values = ContentValues()
            values.put(COLUMN_ID, id)
            values.put(COLUMN_STAND_ID, stand?.id)
            values.put(COLUMN_DATE_CREATED, dateCreated)
            values.put(COLUMN_EXPIRATION_DATE, expirationDate)
            values.put(COLUMN_CUSTOMER_ID, customerId)
            values.put(COLUMN_CREATED_BY_ID, createdById)

            values.put(COLUMN_NEGOTIATED_PERSON, negotiatedPerson)
            values.put(COLUMN_LAST_PICTURE_URL, lastPictureUrl)
            values.put(COLUMN_COMMENT, comment)
            values.put(COLUMN_STORE_LOCATION, storeLocation)
            values.put(COLUMN_ACTIVITY_TYPE, activityType)
            values.put(COLUMN_NEGOTIATION_TYPE, negotiationType)
            values.put(COLUMN_REMOVE_TYPE, removeType)
            values.put(COLUMN_QUANTITY, quantity)
            // Boolean values are bound as the integers 1 and 0, which the enabled = 1 filter in
            // getAllForCustomerId depends on.
            values.put(COLUMN_NEW, new)

            values.put(COLUMN_ENABLED, enabled)
            return values
        }

    /**
     * Saves Spot object to DB.
     * @return returns boolean true = success, false = failed to save.
     */
    fun save(): Boolean {
        // Stays true on the update path, so only a failed insert makes save return false.
        var success = true
        val values = this.contentValues
        val db = DbManager.getInstance().writableDb
        // The object's id is the key for both the existence check and the update.
        val whereArgs = arrayOf(this.id.toString())

        // Checks for an existing row first, so the object is updated in place rather than inserted
        // a second time under the same primary key.
        val cursor = db.query(
            Spot.TABLE_NAME,
            null,
            Spot.COLUMN_ID + " = ?",
            whereArgs,
            null,
            null,
            null
        )
        cursor.moveToFirst()
        val exists = cursor.count > 0
        cursor.close()

        if (exists) {
            db.update(
                Spot.TABLE_NAME,
                values,
                Spot.COLUMN_ID + " = ?",
                whereArgs
            )
        } else {
            // insert returns the new row id, which here equals the object's _id, or -1 when the
            // row cannot be written; any value below 1 counts as failure.
            val id = db.insert(Spot.TABLE_NAME, null, values)
            values.clear()
            success = id >= 1
        }

        return success
    }

    companion object {

        val TABLE_NAME = "spots"
        /**
         * Columns are declared in the same order as the INDEX constants 0 to 15, which
         * buildFromCursor needs because its queries select all columns.
         */
        val TABLE_CREATE = "create table " +
                TABLE_NAME +
                "(" +
                COLUMN_ID + " integer primary key, " +
                COLUMN_STAND_ID + " integer not null, " +
                COLUMN_DATE_CREATED + " integer not null, " +
                COLUMN_EXPIRATION_DATE + " integer not null, " +
                COLUMN_CUSTOMER_ID + " integer not null, " +
                COLUMN_CREATED_BY_ID + " integer not null, " +

                COLUMN_NEGOTIATED_PERSON + " text not null, " +
                COLUMN_LAST_PICTURE_URL + " text null, " +
                COLUMN_COMMENT + " text null, " +
                COLUMN_STORE_LOCATION + " text null, " +
                COLUMN_ACTIVITY_TYPE + " text null, " +

                COLUMN_NEGOTIATION_TYPE + " text null, " +
                COLUMN_REMOVE_TYPE + " text null, " +
                COLUMN_QUANTITY + " integer not null, " +
                COLUMN_NEW + " integer not null, " +
                COLUMN_ENABLED + " integer not null" +
                ");"

        @JvmField
        val CREATOR: Parcelable.Creator<Spot> = object : Parcelable.Creator<Spot> {
            override fun createFromParcel(source: Parcel): Spot {
                return Spot(source)
            }

            override fun newArray(size: Int): Array<Spot?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Shared preferences key under which saveLastUpdateDate and getLastUpdatedDate keep the
         * import time.
         */
        private const val LAST_UPDATE_DATE_KEY = "lastSpotCsvUpdate"

        private const val COLUMN_ID = "_id"
        private const val COLUMN_STAND_ID = "stand_id"
        private const val COLUMN_DATE_CREATED = "date_created"
        private const val COLUMN_EXPIRATION_DATE = "expiration_date"
        private const val COLUMN_CUSTOMER_ID = "customer_id"
        private const val COLUMN_CREATED_BY_ID = "created_by_id"

        private const val COLUMN_NEGOTIATED_PERSON = "negotiated_person"
        private const val COLUMN_LAST_PICTURE_URL = "last_picture_url"
        private const val COLUMN_COMMENT = "comment"
        private const val COLUMN_STORE_LOCATION = "store_location"
        private const val COLUMN_ACTIVITY_TYPE = "activity_type"

        private const val COLUMN_NEGOTIATION_TYPE = "negotiation_type"
        private const val COLUMN_REMOVE_TYPE = "remove_type"
        private const val COLUMN_QUANTITY = "quantity"
        private const val COLUMN_NEW = "new"
        private const val COLUMN_ENABLED = "enabled"

        /**
         * Cursor positions for queries that select all columns; they mirror the column order in
         * TABLE_CREATE.
         */
        private const val INDEX_ID = 0
        private const val INDEX_STAND_ID = 1
        private const val INDEX_DATE_CREATED = 2
        private const val INDEX_EXPIRATION_DATE = 3
        private const val INDEX_CUSTOMER_ID = 4
        private const val INDEX_CREATED_BY_ID = 5

        private const val INDEX_NEGOTIATED_PERSON = 6
        private const val INDEX_LAST_PICTURE_URL = 7
        private const val INDEX_COMMENT = 8
        private const val INDEX_STORE_LOCATION = 9
        private const val INDEX_ACTIVITY_TYPE = 10

        private const val INDEX_NEGOTIATION_TYPE = 11
        private const val INDEX_REMOVE_TYPE = 12
        private const val INDEX_QUANTITY = 13
        private const val INDEX_NEW = 14
        private const val INDEX_ENABLED = 15

        /**
         * Positions 0 to 19 in an imported CSV row; the customer code, created-by username and
         * MOVILE_ID columns are never written to the table.
         */
        private const val CSV_INDEX_ID = 0
        private const val CSV_INDEX_STAND_ID = 1
        private const val CSV_INDEX_DATE_CREATED = 2
        private const val CSV_INDEX_EXPIRATION_DATE = 3
        private const val CSV_INDEX_CUSTOMER_ID = 4
        private const val CSV_INDEX_CUSTOMER_CODE = 5


        private const val CSV_INDEX_CUSTOMER_DESCRIPTION = 6
        private const val CSV_INDEX_CREATED_BY_ID = 7
        private const val CSV_INDEX_CREATED_BY_USERNAME = 8
        private const val CSV_INDEX_NEGOTIATED_PERSON = 9
        private const val CSV_INDEX_LAST_PICTURE_URL = 10

        private const val CSV_INDEX_COMMENT = 11
        private const val CSV_INDEX_STORE_LOCATION = 12
        private const val CSV_INDEX_ACTIVITY_TYPE = 13
        private const val CSV_INDEX_NEGOTIATION_TYPE = 14
        private const val CSV_INDEX_REMOVE_TYPE = 15

        private const val CSV_INDEX_QUANTITY = 16
        private const val CSV_INDEX_NEW = 17
        private const val CSV_INDEX_MOVILE_ID = 18
        private const val CSV_INDEX_ENABLED = 19

        /**
         * Builds Spot from SqlLite cursor.
         */
        private fun buildFromCursor(cursor: Cursor): Spot {

            // Customer and stand are resolved through their own getById methods rather than read
            // from this row.
            val customer = SpotCustomer.getById(cursor.getLong(INDEX_CUSTOMER_ID))
            val stand = Stand.getById(cursor.getLong(INDEX_STAND_ID))
            val id = cursor.getLong(INDEX_ID)

            val dateCreated = cursor.getLong(INDEX_DATE_CREATED)
            val expirationDate = cursor.getLong(INDEX_EXPIRATION_DATE)
            val createdById = cursor.getLong(INDEX_CREATED_BY_ID)

            val negotiatedPerson = cursor.getString(INDEX_NEGOTIATED_PERSON)
            val lastPictureUrl = cursor.getString(INDEX_LAST_PICTURE_URL)
            val comment = cursor.getString(INDEX_COMMENT)
            val storeLocation = cursor.getString(INDEX_STORE_LOCATION)
            val activityType = cursor.getString(INDEX_ACTIVITY_TYPE)

            val negotiationType = cursor.getString(INDEX_NEGOTIATION_TYPE)
            val removeType = cursor.getString(INDEX_REMOVE_TYPE)
            val quantity = cursor.getInt(INDEX_QUANTITY)
            // Any positive integer counts as true here, which is looser than the CSV constructor's
            // test for exactly 1.
            val isNew = cursor.getInt(INDEX_NEW) > 0
            val isEnabled = cursor.getInt(INDEX_ENABLED) > 0

            return Spot(
                id, stand, dateCreated, expirationDate, customer, createdById,
                negotiatedPerson, lastPictureUrl, comment, storeLocation, activityType,
                negotiationType, removeType, quantity, isNew, isEnabled
            )
        }

        /**
         * Builds Spot from Id from DB.
         */
        fun getById(spotId: Long): Spot? {
            // Stays null and is returned as null when no row has this id.
            var spot: Spot? = null
            val db = DbManager.getInstance().writableDb
            val whereArgs = arrayOf(spotId.toString())
            val cursor = db.query(
                Spot.TABLE_NAME,
                null,
                Spot.COLUMN_ID + " = ?",
                whereArgs,
                null, null, null
            )

            // Because _id is the primary key, at most one row matches, and moveToFirst puts the
            // cursor on it.
            cursor.moveToFirst()

            if (cursor.count > 0) {
                spot = buildFromCursor(cursor)
            }
            cursor.close()
            return spot
        }

        /**
         * Builds all enabled Spot objects of a customer from DB.
         */
        fun getAllForCustomerId(customerId: Long): ArrayList<Spot> {
            var allSpots = ArrayList<Spot>()

            val db = DbManager.getInstance().writableDb
            // The second argument filters on enabled = 1, so disabled spots are left out.
            val whereArgs = arrayOf(customerId.toString(), "1")
            val cursor = db.query(
                Spot.TABLE_NAME,
                null,
                Spot.COLUMN_CUSTOMER_ID + " = ? AND " + Spot.COLUMN_ENABLED + " = ?",
                whereArgs, null, null, null
            )
            cursor.moveToFirst()

            // For an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // does not run and an empty list is returned.
            while (!cursor.isAfterLast) {
                allSpots.add(buildFromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()

            return allSpots
        }

        /**
         * Parses spot CSV file and saves its rows to DB.
         */
        fun saveFromCsv(spotCsvFile: File) {
            // The separator, the quote character and the number of leading lines to skip all come
            // from StandSpotService.
            val reader = CSVReader(FileReader(spotCsvFile), StandSpotService.CSV_FILE_SEPARATOR, StandSpotService.CSV_FILE_QUOTE_CHAR,
                StandSpotService.CSV_FILE_LINE_NUMBER_TO_SKIP_BEFORE_START_READING)

            val db = DbManager.getInstance().writableDb

            var nextLine: Array<String>?
            val sql = "INSERT OR REPLACE INTO " + TABLE_NAME +
                    " (" + COLUMN_ID + ", " +
                    COLUMN_STAND_ID + ", " +
                    COLUMN_DATE_CREATED + ", " +
                    COLUMN_EXPIRATION_DATE + ", " +
                    COLUMN_CUSTOMER_ID + ", " +
                    COLUMN_CREATED_BY_ID + ", " +
                    COLUMN_NEGOTIATED_PERSON + ", " +
                    COLUMN_LAST_PICTURE_URL + ", " +
                    COLUMN_COMMENT + ", " +
                    COLUMN_STORE_LOCATION + ", " +
                    COLUMN_ACTIVITY_TYPE + ", " +
                    COLUMN_NEGOTIATION_TYPE + ", " +
                    COLUMN_REMOVE_TYPE + ", " +
                    COLUMN_QUANTITY + ", " +
                    COLUMN_NEW + ", " +
                    COLUMN_ENABLED +
                    ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

            db.beginTransaction()
            try {

            // The statement is compiled once and reused for every row; its bindings are cleared
            // after each execute.
            val statement = db.compileStatement(sql)
            var rowCount = 0
            nextLine = reader.readNext()

            while (nextLine != null) {
                rowCount++

                statement.bindString(1, nextLine[CSV_INDEX_ID])
                // Bind positions follow the column list in sql, not the CSV positions; values are
                // bound as text, and SQLite's integer affinity converts numeric strings in integer
                // columns.
                statement.bindString(2, nextLine[CSV_INDEX_STAND_ID])
                statement.bindString(3, nextLine[CSV_INDEX_DATE_CREATED])
                statement.bindString(4, nextLine[CSV_INDEX_EXPIRATION_DATE])
                statement.bindString(5, nextLine[CSV_INDEX_CUSTOMER_ID])
                statement.bindString(6, nextLine[CSV_INDEX_CREATED_BY_ID])

                statement.bindString(7, nextLine[CSV_INDEX_NEGOTIATED_PERSON])
                statement.bindString(8, nextLine[CSV_INDEX_LAST_PICTURE_URL])
                statement.bindString(9, nextLine[CSV_INDEX_COMMENT])
                statement.bindString(10, nextLine[CSV_INDEX_STORE_LOCATION])
                statement.bindString(11, nextLine[CSV_INDEX_ACTIVITY_TYPE])

                statement.bindString(12, nextLine[CSV_INDEX_NEGOTIATION_TYPE])
                statement.bindString(13, nextLine[CSV_INDEX_REMOVE_TYPE])
                statement.bindString(14, nextLine[CSV_INDEX_QUANTITY])
                statement.bindString(15, nextLine[CSV_INDEX_NEW])
                statement.bindString(16, nextLine[CSV_INDEX_ENABLED])
                // INSERT OR REPLACE overwrites any existing row with the same _id, so importing a
                // file again updates spots instead of failing.
                statement.execute()
                statement.clearBindings()

                // Commit in batches so a single transaction does not grow too large
                if (rowCount > 3000) {
                    // For example, with 7000 rows the batches commit after rows 3001 and 6002, and
                    // the last 998 rows commit at the end.
                    rowCount = 0
                    db.setTransactionSuccessful()
                    // Ending the transaction here makes the earlier batches permanent, so a later
                    // exception rolls back only the rows since the last batch commit.
                    db.endTransaction()
                    db.beginTransaction()
                }

                nextLine = reader.readNext()
            }
            // Marks the final batch successful; without this call, the endTransaction in finally
            // would roll that batch back.
            db.setTransactionSuccessful()
            } finally {
            // The transaction is ended and the reader closed on normal return and on exception.
            db.endTransaction()
            reader.close()
            }
        }

        /**
         * Saves date of last received Spot information update date.
         */
        fun saveLastUpdateDate(date: Date) {
            // Stores epoch milliseconds; apply changes the in-memory value at once but writes it
            // to disk asynchronously.
            val prefs = PreferenceManager.getDefaultSharedPreferences(HandyApplication.appContext)
            val editor = prefs.edit()
            editor.putLong(LAST_UPDATE_DATE_KEY, date.time)
            editor.apply()
        }

        /**
         * Gets Spot information last update date from shared prefs.
         */
        fun getLastUpdatedDate(): Long {
            val prefs = PreferenceManager.getDefaultSharedPreferences(HandyApplication.appContext)
            // Returns 0 when no import date has been saved yet.
            return prefs.getLong(LAST_UPDATE_DATE_KEY, 0)
        }
    }
}
