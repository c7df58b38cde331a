/*
 * Models an asset record that is stored in the SQLite table "asset" through the writable database
 * from DbManager, and is passed between Android components as a Parcelable. Rows become objects in
 * the companion's fromCursor, which reads columns by position, so the index constants, ALL_COLUMNS
 * and TABLE_CREATE must list the columns in the same order. Each finder opens a cursor, maps one
 * or more rows and closes the cursor. save() first looks the id up and then either updates or
 * inserts. writeToParcel and Creator.createFromParcel must read and write the same fields in the
 * same order, with a 0/1 int flag ahead of each nullable nested object.
 */
package com.evvidor.handy.assetModule.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import java.util.ArrayList

/**
 * Identity is the id alone, as equals and hashCode show. model and customer are resolved objects
 * rather than raw foreign keys. pictureUrls and lastTimeCheck are the only mutable properties.
 */
class Asset(
    val id: Long,
    val description: String,
    val model: AssetModel?,
    val barCode: String = "",
    val serialNumber: String = "",
    val status: String,
    val customer: Customer?,
    var pictureUrls: String = "",
    var lastTimeCheck: String = "",
    val isVerified: Int = 0,
    val monthlySales: Double,

    ) : Parcelable {

    constructor(data: Array<String>) : this(
        id = data[0].toLong(),
        description = data[1],
        model = AssetModel.getById(data[2]),
        barCode = data[3],
        serialNumber = data[4],
        status = data[5],
        customer = Customer.getById(data[6]),
        pictureUrls = data[7],
        lastTimeCheck = "",
        isVerified = 0,
        monthlySales = data[8].toDouble()
    )

    /**
     * The install date is kept per customer and asset pair, so it is looked up by both ids. An
     * asset with no customer yields "" without any lookup.
     */
    fun getInstallDate(): String {
        return if (customer != null) {
            AssetCustomer.getInstallDateByCustomerAndAsset(customer.id, id)
        } else {
            ""
        }
    }

    /**
     * No caching is done, so each call runs a fresh lookup by this asset's id.
     */
    fun getMedia(): List<AssetMedia> {
        return AssetMedia.getMediaByAssetId(id)
    }

    val firstTime: Boolean = true

    /**
     * Compares monthly sales against the model's productivity threshold. It needs a non-null model
     * with a non-null productivity, because the !! throws otherwise. For example, sales of 120.0
     * against a productivity of 100.0 gives true.
     */
    val isProductived: Boolean
        get() = monthlySales >= model?.productivity!!


    /**
     * Maps the properties onto table columns for both insert and update. monthlySales is not put
     * here, so save() never writes the monthly_sales column.
     */
    fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(TABLE_COLUMN_ID, id)
        values.put(TABLE_COLUMN_DESCRIPTION, description)
        values.put(TABLE_COLUMN_MODEL_ID, model?.id)
        values.put(TABLE_COLUMN_BARCODE, barCode)
        values.put(TABLE_COLUMN_SERIAL_NUMBER, serialNumber)
        values.put(TABLE_COLUMN_STATUS, status)
        values.put(TABLE_COLUMN_CUSTOMER_ID, customer?.id)
        values.put(TABLE_COLUMN_PICTURE_URLS, pictureUrls)
        values.put(TABLE_COLUMN_LAST_TIME_CHECK, lastTimeCheck)
        values.put(TABLE_COLUMN_VERIFIED, isVerified)

        return values
    }


    /**
     * Performs an upsert keyed on _id: a lookup query decides between update and insert.
     */
    fun save(): Boolean {
        val db: SQLiteDatabase = DbManager.getInstance().writableDb
        var exist = false
        run {
            // The query only checks whether any row has this id; the cursor is closed before any
            // write happens.
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString() + ""),
                null, null, null
            )
            val numberOfRows = c.count
            if (numberOfRows > 0) {
                exist = true
            }
            c.close()
        }
        return if (exist) {
            val values = this.getContentValues()
            db.update(
                TABLE_NAME,
                values,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString())
            )
            // The update branch reports true whatever number of rows the update affected.
            return true
        } else {
            val values = this.getContentValues()
            val result: Long = db.insert(TABLE_NAME, null, values)
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a positive value
            // means the row was added.
            return result > 0
        }
    }


    override fun toString(): String {
        return description
    }

    /**
     * Uses only id, like equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Two assets with the same id are equal even when every other field differs. This matches
     * hashCode, so sets and maps treat them as one entry.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is Asset) {
            other.id == id
        } else false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the contract with Creator.createFromParcel. The int 0 or 1 ahead of
     * model and customer tells the reader whether a nested parcel follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(description)

        if (model == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            model.writeToParcel(dest, flags)
        }

        dest.writeString(barCode)
        dest.writeString(serialNumber)
        dest.writeString(status)

        if (customer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            customer.writeToParcel(dest, flags)
        }

        dest.writeString(pictureUrls)
        dest.writeString(lastTimeCheck)
        dest.writeInt(isVerified)
        dest.writeDouble(monthlySales)
    }

    companion object {

        const val TABLE_NAME = "asset"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_MODEL_ID = "model_id"
        const val TABLE_COLUMN_BARCODE = "bar_code"
        const val TABLE_COLUMN_SERIAL_NUMBER = "serial_number"
        const val TABLE_COLUMN_STATUS = "status"
        const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"
        const val TABLE_COLUMN_PICTURE_URLS = "picture_urls"
        const val TABLE_COLUMN_LAST_TIME_CHECK = "last_time_check"
        const val TABLE_COLUMN_VERIFIED = "is_verified"
        const val TABLE_COLUMN_MONTHLY_SALES = "monthlySales"

        /**
         * These positions match the order of ALL_COLUMNS and TABLE_CREATE. fromCursor reads by
         * these positions rather than by column name.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 1
        private const val TABLE_INDEX_COLUMN_MODEL_ID = 2
        private const val TABLE_INDEX_COLUMN_BARCODE = 3
        private const val TABLE_INDEX_COLUMN_SERIAL_NUMBER = 4
        private const val TABLE_INDEX_COLUMN_STATUS = 5
        private const val TABLE_INDEX_COLUMN_CUSTOMER_ID = 6
        private const val TABLE_INDEX_COLUMN_PICTURE_URLS = 7
        private const val TABLE_INDEX_COLUMN_LAST_TIME_CHECK = 8
        private const val TABLE_INDEX_COLUMN_VERIFIED = 9
        private const val TABLE_INDEX_COLUMN_MONTHLY_SALES = 10


        /**
         * Expects a cursor already positioned on a row with the columns in ALL_COLUMNS order. Null
         * picture_urls or last_time_check become "" and a null is_verified becomes 0. The model
         * and customer ids are resolved into objects through their own lookups, so each row costs
         * extra queries.
         */
        private fun fromCursor(c: Cursor): Asset {

            val pictureUrls = if (c.isNull(TABLE_INDEX_COLUMN_PICTURE_URLS)) {
                ""
            } else {
                c.getString(TABLE_INDEX_COLUMN_PICTURE_URLS)
            }

            val lastTimeCheck = if (c.isNull(TABLE_INDEX_COLUMN_LAST_TIME_CHECK)) {
                ""
            } else {
                c.getString(
                    TABLE_INDEX_COLUMN_LAST_TIME_CHECK
                )
            }

            val verified = if (c.isNull(TABLE_INDEX_COLUMN_VERIFIED)) {
                0
            } else {
                c.getInt(TABLE_INDEX_COLUMN_VERIFIED)
            }

            return Asset(
                c.getLong(TABLE_INDEX_COLUMN_ID),
                c.getString(TABLE_INDEX_COLUMN_DESCRIPTION),
                AssetModel.getById(
                    c.getLong(TABLE_INDEX_COLUMN_MODEL_ID)
                ),
                c.getString(TABLE_INDEX_COLUMN_BARCODE),
                c.getString(TABLE_INDEX_COLUMN_SERIAL_NUMBER),
                c.getString(TABLE_INDEX_COLUMN_STATUS),
                Customer.get(
                    c.getLong(TABLE_INDEX_COLUMN_CUSTOMER_ID)
                ),
                pictureUrls,
                lastTimeCheck,
                verified,
                c.getDouble(TABLE_INDEX_COLUMN_MONTHLY_SALES)
            )
        }

        /**
         * Runs a new query on every access instead of caching. The null projection returns the
         * columns in table order, which TABLE_CREATE declares in the same order as ALL_COLUMNS, so
         * the index constants still apply. On an empty table moveToFirst leaves the cursor after
         * the last row, and an empty list comes back.
         */
        val allAssets: ArrayList<Asset>
            get() {
                val db: SQLiteDatabase = DbManager.getInstance().writableDb
                val c: Cursor = db.query(
                    TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )

                val assets = ArrayList<Asset>()
                c.moveToFirst()
                while (!c.isAfterLast) {
                    assets.add(fromCursor(c))
                    c.moveToNext()
                }
                c.close()
                return assets
            }

        /**
         * The same filter is bound to both placeholders. If "123" is one row's barcode and another
         * row's serial number, count is 2 and the result is null.
         */
        fun findBySerialOrBarCode(filter: String): Asset? {
            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_BARCODE = ? or $TABLE_COLUMN_SERIAL_NUMBER = ?",
                arrayOf(filter, filter),
                null,
                null,
                null
            )
            val count = c.count

            // only a unique match is returned
            if (count == 1) {
                c.moveToFirst()
                val asset: Asset = fromCursor(c)

                c.close()
                return asset
            }
            return null
        }

        /**
         * Returns an asset only when exactly one row has this barcode; zero matches or duplicate
         * barcodes give null.
         */
        fun findByBarCode(code: String): Asset? {
            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_BARCODE = ?", arrayOf(code),
                null, null, null
            )
            val count = c.count

            if (count == 1) {
                c.moveToFirst()
                val asset: Asset = fromCursor(c)

                c.close()
                return asset
            }
            return null
        }

        /**
         * Works like findByBarCode but matches on serial_number; a serial shared by two rows gives
         * null.
         */
        fun findBySerialNumber(serial: String): Asset? {
            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_SERIAL_NUMBER = ?", arrayOf(serial),
                null, null, null
            )
            val count = c.count

            if (count == 1) {
                c.moveToFirst()
                val asset: Asset = fromCursor(c)

                c.close()
                return asset
            }
            return null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Asset> = Creator()

        /**
         * As an operator it allows Asset[id] syntax. Because _id is the primary key, count can
         * only be 0 or 1.
         */
        operator fun get(id: Long): Asset? {
            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                null
            )
            val count = c.count

            if (count == 1) {
                c.moveToFirst()
                val asset: Asset = fromCursor(c)

                c.close()
                return asset
            }
            return null
        }

        /**
         * Takes the id as text and returns null at once for an empty string, with no query run.
         * Otherwise the first matching row, if there is one, is mapped.
         */
        fun getById(id: String): Asset? {

            if(id == "") return null

            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id),
                null,
                null,
                null
            )

            return if (c.moveToFirst()) {
                val asset: Asset = fromCursor(c)

                c.close()
                asset
            } else {
                // asset not found
                c.close()
                null
            }
        }

        /**
         * Returns every asset whose customer_id equals this customer's id, in no set order. When
         * nothing matches, the result is an empty list.
         */
        fun findAllByCustomer(customer: Customer): List<Asset> {
            val list: MutableList<Asset> = ArrayList()

            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_CUSTOMER_ID = ?",
                arrayOf(customer.id.toString()),
                null,
                null,
                null
            )
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    list.add(fromCursor(c))
                    c.moveToNext()
                }
                c.close()
            }
            return list
        }

        /**
         * Runs the same query as the Customer overload for callers that hold only the id.
         */
        fun findAllByCustomer(customerId: Long): List<Asset> {
            val list: MutableList<Asset> = ArrayList()

            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_CUSTOMER_ID = ?",
                arrayOf(customerId.toString()),
                null,
                null,
                null
            )
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    list.add(fromCursor(c))
                    c.moveToNext()
                }
                c.close()
            }
            return list
        }

        /**
         * Both filters must match, and the rows are ordered by description. The bind arguments
         * follow the placeholder order, model id first and then customer id.
         */
        fun findAllByCustomerAndModel(customerId: Long, modelId: Long): List<Asset> {

            val list = ArrayList<Asset>()

            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_MODEL_ID = ? and $TABLE_COLUMN_CUSTOMER_ID = ? ",
                arrayOf(modelId.toString(), customerId.toString()),
                null,
                null,
                TABLE_COLUMN_DESCRIPTION
            )
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    list.add(fromCursor(c))
                    c.moveToNext()
                }
                c.close()
            }
            return list
        }

        /**
         * Returns all assets of the given model across every customer, unordered; an empty list
         * means none were found.
         */
        fun findAllByModel(model: AssetModel): List<Asset> {


            val list: MutableList<Asset> = java.util.ArrayList()

            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS, "$TABLE_COLUMN_MODEL_ID = ?",
                arrayOf(model.id.toString()),
                null,
                null,
                null
            )
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    list.add(fromCursor(c))
                    c.moveToNext()
                }
                c.close()
            }
            return list
        }

        /**
         * The aggregate query always yields exactly one row, so moveToFirst succeeds and column 0
         * holds the number of rows with a non-null _id.
         */
        fun count(): Int {
            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                arrayOf("count($TABLE_COLUMN_ID)"),
                null,
                null,
                null,
                null,
                null
            )

            c.moveToFirst()
            val count = c.getInt(0)
            c.close()
            return count
        }

        /**
         * Counts the assets of one model held by one customer. Like count(), it always reads the
         * single aggregate row.
         */
        fun countForModel(modelId: Long, customerID: Long): Int {

            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                arrayOf("count($TABLE_COLUMN_ID)"),
                "$TABLE_COLUMN_MODEL_ID = ? and $TABLE_COLUMN_CUSTOMER_ID = ? ",
                arrayOf(modelId.toString(), customerID.toString()),
                null,
                null,
                null
            )

            c.moveToFirst()
            val count = c.getInt(0)
            c.close()
            return count
        }

        /**
         * Matches rows whose description is any one of the given strings. For the list [a, b, c]
         * the clause becomes "description IN (?,?,?)" with the three strings bound in order.
         */
        fun getAllAssetForDescription(assetDescriptionList: ArrayList<String>): ArrayList<Asset> {
            val whereClause: String =
                TABLE_COLUMN_DESCRIPTION + " IN (" + getAssetForDescPlaceholder(assetDescriptionList.size) + ")"
            val db: SQLiteDatabase = DbManager.getInstance().writableDb
            val c = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                whereClause,
                assetDescriptionList.toTypedArray(),
                null,
                null,
                null
            )

            c.moveToFirst()
            val assets = ArrayList<Asset>()
            while (!c.isAfterLast) {
                assets.add(fromCursor(c))
                c.moveToNext()
            }
            c.close()
            return assets
        }

        /**
         * The position of each name must equal its TABLE_INDEX constant; reordering one without
         * the other makes fromCursor read the wrong columns.
         */
        val ALL_COLUMNS = arrayOf(
            TABLE_COLUMN_ID, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_MODEL_ID,
            TABLE_COLUMN_BARCODE, TABLE_COLUMN_SERIAL_NUMBER, TABLE_COLUMN_STATUS,
            TABLE_COLUMN_CUSTOMER_ID, TABLE_COLUMN_PICTURE_URLS, TABLE_COLUMN_LAST_TIME_CHECK,
            TABLE_COLUMN_VERIFIED, TABLE_COLUMN_MONTHLY_SALES
        )

        // Builds the "?,?,...,?" placeholder list for an IN clause
        private fun getAssetForDescPlaceholder(assetDescListSize: Int): String {
            // Pre-sizes the builder to 2n-1 characters, so n = 3 gives capacity 5 for "?,?,?".
            // Both n = 0 and n = 1 produce a single "?".
            val sequenceQuestion = StringBuilder(if (assetDescListSize == 0) 1 else assetDescListSize * 2 - 1)
            sequenceQuestion.append("?")
            for (i in 1 until assetDescListSize) {
                sequenceQuestion.append(",?")
            }
            return sequenceQuestion.toString()
        }


        /**
         * Declares the columns in ALL_COLUMNS order. description, model_id and status are not
         * null; the rest accept null, which is why fromCursor substitutes defaults for some of
         * them.
         */
        const val TABLE_CREATE =
            "create table " + TABLE_NAME + " (" + TABLE_COLUMN_ID + " integer primary key not null, " +
                    TABLE_COLUMN_DESCRIPTION + " text not null, " +
                    TABLE_COLUMN_MODEL_ID + " integer not null, " +
                    TABLE_COLUMN_BARCODE + " text null, " +
                    TABLE_COLUMN_SERIAL_NUMBER + " text null, " +
                    TABLE_COLUMN_STATUS + " text not null, " +
                    TABLE_COLUMN_CUSTOMER_ID + " integer null, " +
                    TABLE_COLUMN_PICTURE_URLS + " text null, " +
                    TABLE_COLUMN_LAST_TIME_CHECK + " text null, " +
                    TABLE_COLUMN_VERIFIED + " integer null, " +
                    TABLE_COLUMN_MONTHLY_SALES + " real null " +
                    ");"

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A 0 flag yields a null
     * model or customer, and any other value means a nested parcel follows and is read by that
     * type's CREATOR.
     */
    class Creator : Parcelable.Creator<Asset> {
        override fun createFromParcel(parcel: Parcel): Asset {
            return Asset(
                id = parcel.readLong(),
                description = parcel.readString()!!,
                model = if (parcel.readInt() == 0) null else AssetModel.CREATOR.createFromParcel(parcel)!!,
                barCode = parcel.readString()!!,
                serialNumber = parcel.readString()!!,
                status = parcel.readString()!!,
                customer = if (parcel.readInt() == 0) null else Customer.CREATOR.createFromParcel(parcel)!!,
                pictureUrls = parcel.readString()!!,
                lastTimeCheck = parcel.readString()!!,
                isVerified = parcel.readInt(),
                monthlySales = parcel.readDouble()
            )
        }

        /**
         * Required by Parcelable.Creator for building typed arrays; the slots stay null until
         * filled.
         */
        override fun newArray(size: Int): Array<Asset?> {
            return arrayOfNulls(size)
        }
    }
}
