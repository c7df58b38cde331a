/*
 * Represents a product and converts it between four sources and the SQLite products table: a
 * Parcel, a flat string array, a JSON object and a database row. Rows come back through
 * fromCursor, which reads columns by position, so the column order in TABLE_CREATE, ALL_COLUMNS,
 * the TABLE_INDEX constants and every hand-written select list must stay identical. save() writes
 * an instance through one of two ContentValues builders, chosen by whether a row with the same id
 * already exists. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The companion object runs every query against DbManager's writable database and
 * closes each cursor before it returns normally.
 */
package com.evvidor.handy.product.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.ProductMedia
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerProduct
import com.evvidor.handy.util.Util
import org.json.JSONException
import org.json.JSONObject

/**
 * Identity is the id alone (see equals and hashCode). quantity and selected have no table column:
 * the string-array and JSON constructors and fromCursor all set them to 0 and false. They survive
 * only in memory and through parcels. price and the inventory and recharge counts are var, so a
 * caller can change them and then persist the change with save().
 */
class Product(val id: Long, val code: String, val description: String, val family: ProductFamily?, var price: Double,
    val barcode: String, val details: String, val isEnabled: Boolean, val isApplyDiscounts: Boolean,
    var userInventoryCount: Double, var companyInventory: Double, var pictureUrls: String = "",
    var quantity: Int = 0, var selected: Boolean = false, var deliveryInventoryCount: Double,
    val boostSale: Boolean, val boostSaleDescription: String, val productUnit: ProductUnit?, val tax: Tax?,
    val taxOptional: Tax?, val minimumPrice: Double = 0.toDouble(), var userRechargeCount: Double = 0.toDouble(),
    var userRechargeDeliveryCount: Double = 0.toDouble(), var compoundTax: Boolean = false
) : Parcelable {

    /**
     * Not cached: every read calls ProductMedia.getMediaByProductId with this id again, so a
     * caller that needs the list several times should keep the result in a local.
     */
    val media: List<ProductMedia>
        get() = ProductMedia.getMediaByProductId(id)

    /**
     * Column values for updating an existing row. They leave out user_inventory_count and
     * delivery_inventory_count, so an update through save() keeps whatever counts the row already
     * holds. Throws NullPointerException when family is null, because family_id is read with !!
     * and the column is declared not null.
     */
    val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(TABLE_COLUMN_ID, id)
            values.put(TABLE_COLUMN_DESCRIPTION, description)
            values.put(TABLE_COLUMN_PRICE, price)
            // Booleans are stored as 1 or 0; fromCursor treats only 1 as true.
            values.put(TABLE_COLUMN_ENABLED, if (isEnabled) 1 else 0)
            values.put(TABLE_COLUMN_CODE, code)
            values.put(TABLE_COLUMN_FAMILY_ID, family!!.id)
            values.put(TABLE_COLUMN_BARCODE, barcode)
            values.put(TABLE_COLUMN_APPLY_DISCOUNTS, if (isApplyDiscounts) 1 else 0)
            values.put(TABLE_COLUMN_DETAILS, details)
            values.put(TABLE_COLUMN_COMPANY_INVENTORY, companyInventory)
            values.put(TABLE_COLUMN_PICTURE_URLS, pictureUrls)
            values.put(TABLE_COLUMN_BOOST_SALE, if (boostSale) 1 else 0)
            values.put(TABLE_COLUMN_BOOST_SALE_DESCRIPTION, boostSaleDescription)
            // A null productUnit, tax or taxOptional puts NULL into its column, which TABLE_CREATE
            // allows for these three.
            values.put(TABLE_COLUMN_PRODUCT_UNIT_ID, productUnit?.id)
            values.put(TABLE_COLUMN_TAX_ID, tax?.id)
            values.put(TABLE_COLUMN_TAX_OPTIONAL_ID, taxOptional?.id)
            values.put(TABLE_COLUMN_MINIMUM_PRICE, minimumPrice)

            values.put(TABLE_COLUMN_USER_RECHARGE_COUNT, userRechargeCount)
            values.put(TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT, userRechargeDeliveryCount)
            values.put(TABLE_COLUMN_COMPOUND_TAX, if (compoundTax) 1 else 0)
            return values
        }

    /**
     * Same columns as contentValues, plus user_inventory_count and delivery_inventory_count.
     * save() uses this builder for inserts, because both columns are declared not null in
     * TABLE_CREATE and an insert without them fails. Like contentValues, it throws when family is
     * null.
     */
    val contentValuesForInventory: ContentValues
        get() {
            val values = ContentValues()
            values.put(TABLE_COLUMN_ID, id)
            values.put(TABLE_COLUMN_DESCRIPTION, description)
            values.put(TABLE_COLUMN_PRICE, price)
            values.put(TABLE_COLUMN_ENABLED, if (isEnabled) 1 else 0)
            values.put(TABLE_COLUMN_CODE, code)
            values.put(TABLE_COLUMN_FAMILY_ID, family!!.id)
            values.put(TABLE_COLUMN_BARCODE, barcode)
            values.put(TABLE_COLUMN_APPLY_DISCOUNTS, if (isApplyDiscounts) 1 else 0)
            values.put(TABLE_COLUMN_DETAILS, details)
            values.put(TABLE_COLUMN_USER_INVENTORY_COUNT, userInventoryCount)
            values.put(TABLE_COLUMN_COMPANY_INVENTORY, companyInventory)
            values.put(TABLE_COLUMN_PICTURE_URLS, pictureUrls)
            values.put(TABLE_COLUMN_DELIVERY_INVENTORY_COUNT, deliveryInventoryCount)
            values.put(TABLE_COLUMN_BOOST_SALE, if (boostSale) 1 else 0)
            values.put(TABLE_COLUMN_BOOST_SALE_DESCRIPTION, boostSaleDescription)
            values.put(TABLE_COLUMN_PRODUCT_UNIT_ID, productUnit?.id)
            values.put(TABLE_COLUMN_TAX_ID, tax?.id)
            values.put(TABLE_COLUMN_TAX_OPTIONAL_ID, taxOptional?.id)
            values.put(TABLE_COLUMN_MINIMUM_PRICE, minimumPrice)
            values.put(TABLE_COLUMN_USER_RECHARGE_COUNT, userRechargeCount)
            values.put(TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT, userRechargeDeliveryCount)
            values.put(TABLE_COLUMN_COMPOUND_TAX, if (compoundTax) 1 else 0)
            return values
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side must be mirrored on the other, or every later field is read from the
     * wrong offset. A string that reads back as null becomes an empty string, so the non-null
     * parameters are always satisfied.
     */
    constructor(parcel: Parcel) : this(
            id = parcel.readLong(),
            code = parcel.readString()?: "",
            description = parcel.readString()?: "",
            family = parcel.readParcelable(ProductFamily::class.java.classLoader),
            price = parcel.readDouble(),
            barcode = parcel.readString()?: "",
            details = parcel.readString()?: "",
            isEnabled = parcel.readByte() != 0.toByte(),
            isApplyDiscounts = parcel.readByte() != 0.toByte(),
            userInventoryCount = parcel.readDouble(),
            companyInventory = parcel.readDouble(),
            pictureUrls = parcel.readString()?: "",
            quantity = parcel.readInt(),
            selected = parcel.readByte() != 0.toByte(),
            deliveryInventoryCount = parcel.readDouble(),
            boostSale = parcel.readByte() != 0.toByte(),
            boostSaleDescription = parcel.readString()?: "",
            productUnit = parcel.readParcelable(ProductUnit::class.java.classLoader),
            tax = parcel.readParcelable(Tax::class.java.classLoader),
            taxOptional = parcel.readParcelable(Tax::class.java.classLoader),
            minimumPrice = parcel.readDouble(),
            userRechargeCount = parcel.readDouble(),
            userRechargeDeliveryCount = parcel.readDouble(),
            compoundTax = parcel.readByte() != 0.toByte()
    )

    /**
     * Builds a product from a string array whose layout is its own and differs from the
     * TABLE_INDEX positions. Positions are 0 id, 1 code, 2 description, 3 family id, 4 price, 5
     * barcode, 6 details, 7 enabled, 8 apply discounts and 9 company inventory. Positions 12 to 18
     * hold boost sale through compound tax, and positions 10 and 11 are not read. The array needs
     * at least 19 entries. A non-numeric number entry throws NumberFormatException. parseBoolean
     * gives true only for "true" in any letter case, so "1" becomes false. User, delivery and
     * recharge counts start at 0.
     */
    constructor(data: Array<String>) : this(
            id = data[TABLE_INDEX_COLUMN_ID].toLong(),
            code = data[1],
            description = data[2],
            family = ProductFamily.getById(data[3].toLong()),
            price = data[4].toDouble(),
            barcode = data[5],
            details = data[6],
            isEnabled = java.lang.Boolean.parseBoolean(data[7]),
            isApplyDiscounts = java.lang.Boolean.parseBoolean(data[8]),
            userInventoryCount = 0.0,
            companyInventory = data[9].toDouble(),
            pictureUrls = "",
            quantity = 0,
            selected = false,
            deliveryInventoryCount = 0.0,
            boostSale = java.lang.Boolean.parseBoolean(data[12]),
            boostSaleDescription = data[13],
            productUnit = ProductUnit.get(data[14].toLong()),
            tax = Tax.getById(data[15]),
            taxOptional = Tax.getById(data[16]),
            minimumPrice = data[17].toDouble(),
            userRechargeCount = 0.0,
            userRechargeDeliveryCount = 0.0,
            compoundTax = java.lang.Boolean.parseBoolean(data[18])

    )

    /**
     * Builds a product from a JSON object. Every key read here must be present, including the
     * nested family, tax and taxOptional objects and their id keys, or the get call throws
     * JSONException. The unit comes from the flat productUnitId key, while family and taxes are
     * nested objects. Inventory and recharge counts, quantity and pictureUrls are absent from the
     * JSON and start at zero or empty.
     */
    @Throws(JSONException::class)
    constructor(product: JSONObject) : this(
            id = product.getLong("id"),
            code = product.getString("code"),
            description = product.getString("description"),
            family = ProductFamily.getById(product.getJSONObject("family").getLong("id")),
            price = product.getDouble("price"),
            barcode = product.getString("barcode"),
            details = product.getString("details"),
            isEnabled = product.getBoolean("enabled"),
            isApplyDiscounts = product.getBoolean("apply_discounts"),
            userInventoryCount = 0.0,
            companyInventory = 0.0,
            pictureUrls = "",
            quantity = 0,
            selected = false,
            deliveryInventoryCount = 0.0,
            boostSale = product.getBoolean("boostSale"),
            boostSaleDescription = product.getString("boostSaleDescription"),
            productUnit = ProductUnit.get(product.getLong("productUnitId")),
            tax = Tax.getById(product.getJSONObject("tax").getLong("id")),
            taxOptional = Tax.getById(product.getJSONObject("taxOptional").getLong("id")),
            minimumPrice = product.getDouble("minimumPrice"),
            userRechargeCount = 0.0,
            userRechargeDeliveryCount = 0.0,
            compoundTax = product.getBoolean("compoundTax")
    )

    /**
     * Upserts this product by id. One lookup decides between update and insert, and the result is
     * true whenever the row already existed, without checking how many rows update changed.
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, and a failed insert makes
     * save return false.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb
        val exists: Boolean
        // Only the number of matching rows is used, to decide between update and insert.
        val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()), null, null, null)
        exists = cursor.count > 0
        cursor.close()

        // An update goes through contentValues, so the stored user and delivery inventory counts
        // stay as they were. An insert needs contentValuesForInventory, because those two columns
        // are not null.
        if (exists) {
            db.update(TABLE_NAME, contentValues, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()))
        } else {
            val insert = db.insert(TABLE_NAME, null, contentValuesForInventory)
            if (insert < 1) {
                return false
            }
        }
        return true
    }

    override fun toString(): String {
        // Combines description, code, price and the enabled flag with a localized label from
        // HandyApplication.appContext, so the application context must be available whenever this
        // is called.
        return "$description ($code): $price, ${HandyApplication.appContext.getString(R.string.label_enabled_and)} $isEnabled"
    }

    /**
     * Two products are equal when their ids match, whatever their price, quantity, selection or
     * inventory. Together with hashCode, this lets collections treat a re-read row as the same
     * product. Comparing with null or with a non-Product gives false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else other is Product && other.id == id
    }

    /**
     * Derived from id alone, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * The write order here defines the parcel layout that the Parcel constructor reads back. Each
     * boolean is written as one byte, 1 for true and 0 for false. The nullable family,
     * productUnit, tax and taxOptional are written with writeParcelable, which also records a null
     * value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(code)
        parcel.writeString(description)
        parcel.writeParcelable(family, flags)
        parcel.writeDouble(price)
        parcel.writeString(barcode)
        parcel.writeString(details)
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeByte(if (isApplyDiscounts) 1 else 0)
        parcel.writeDouble(userInventoryCount)
        parcel.writeDouble(companyInventory)
        parcel.writeString(pictureUrls)
        parcel.writeInt(quantity)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeDouble(deliveryInventoryCount)
        parcel.writeByte(if (boostSale) 1 else 0)
        parcel.writeString(boostSaleDescription)
        parcel.writeParcelable(productUnit, flags)
        parcel.writeParcelable(tax, flags)
        parcel.writeParcelable(taxOptional, flags)
        parcel.writeDouble(minimumPrice)
        parcel.writeDouble(userRechargeCount)
        parcel.writeDouble(userRechargeDeliveryCount)
        parcel.writeByte(if (compoundTax) 1 else 0)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Column names used in SQL and as ContentValues keys. TABLE_CREATE is built from these, so
         * renaming one changes the schema for new databases, while tables that already exist keep
         * their old column names.
         */
        const val TABLE_NAME = "products"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_PRICE = "price"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_COLUMN_CODE = "code"
        const val TABLE_COLUMN_FAMILY_ID = "family_id"
        const val TABLE_COLUMN_BARCODE = "barcode"
        const val TABLE_COLUMN_APPLY_DISCOUNTS = "apply_discounts"
        const val TABLE_COLUMN_DETAILS = "details"
        const val TABLE_COLUMN_USER_INVENTORY_COUNT = "user_inventory_count"
        const val TABLE_COLUMN_COMPANY_INVENTORY = "company_inventory"
        const val TABLE_COLUMN_PICTURE_URLS = "picture_urls"
        const val TABLE_COLUMN_DELIVERY_INVENTORY_COUNT = "delivery_inventory_count"
        const val TABLE_COLUMN_BOOST_SALE = "boost_sale"
        const val TABLE_COLUMN_BOOST_SALE_DESCRIPTION = "boost_sale_description"
        const val TABLE_COLUMN_PRODUCT_UNIT_ID = "product_unit_id"
        const val TABLE_COLUMN_TAX_ID = "tax_id"
        const val TABLE_COLUMN_TAX_OPTIONAL_ID = "tax_optional_id"
        const val TABLE_COLUMN_MINIMUM_PRICE = "minimum_price"
        const val TABLE_COLUMN_USER_RECHARGE_COUNT = "user_recharge_count"
        const val TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT = "user_recharge_delivery_count"
        const val TABLE_COLUMN_COMPOUND_TAX = "compound_tax"

        /**
         * Zero-based positions read by fromCursor. They follow the order of ALL_COLUMNS,
         * TABLE_CREATE and the explicit select lists below. Any query whose rows go through
         * fromCursor must return these 22 columns first, in this order. TABLE_INDEX_COLUMN_ID is
         * also used as position 0 by the string-array constructor.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 1
        private const val TABLE_INDEX_COLUMN_PRICE = 2
        private const val TABLE_INDEX_COLUMN_ENABLED = 3
        private const val TABLE_INDEX_COLUMN_CODE = 4
        private const val TABLE_INDEX_COLUMN_FAMILY_ID = 5
        private const val TABLE_INDEX_COLUMN_BARCODE = 6
        private const val TABLE_INDEX_COLUMN_APPLY_DISCOUNTS = 7
        private const val TABLE_INDEX_COLUMN_DETAILS = 8
        private const val TABLE_INDEX_COLUMN_USER_INVENTORY_COUNT = 9
        private const val TABLE_INDEX_COLUMN_COMPANY_INVENTORY = 10
        private const val TABLE_INDEX_COLUMN_PICTURE_URLS = 11
        private const val TABLE_INDEX_DELIVERY_INVENTORY_COUNT = 12
        private const val TABLE_INDEX_BOOST_SALE = 13
        private const val TABLE_INDEX_BOOST_SALE_DESCRIPTION = 14
        private const val TABLE_INDEX_PRODUCT_UNIT = 15
        private const val TABLE_INDEX_TAX = 16
        private const val TABLE_INDEX_TAX_OPTIONAL = 17
        private const val TABLE_INDEX_COLUMN_MINIMUM_PRICE = 18
        private const val TABLE_INDEX_COLUMN_USER_RECHARGE_COUNT = 19
        private const val TABLE_INDEX_COLUMN_USER_RECHARGE_DELIVERY_COUNT = 20
        private const val TABLE_INDEX_COLUMN_COMPOUND_TAX = 21

        /**
         * Schema for the products table. Because _id is an integer primary key, SQLite uses it as
         * the row id, and insert returns it. The not null columns make an insert fail when they
         * are missing, which is why save() inserts with contentValuesForInventory. Nullable
         * columns such as tax_id hold NULL when a product has no value for them.
         */
        const val TABLE_CREATE = "create table $TABLE_NAME " +
                "($TABLE_COLUMN_ID integer primary key not null, " +
                "$TABLE_COLUMN_DESCRIPTION text not null, " +
                "$TABLE_COLUMN_PRICE real not null, " +
                "$TABLE_COLUMN_ENABLED integer not null, " +
                "$TABLE_COLUMN_CODE text not null, " +
                "$TABLE_COLUMN_FAMILY_ID integer not null, " +
                "$TABLE_COLUMN_BARCODE text null, " +
                "$TABLE_COLUMN_APPLY_DISCOUNTS integer null, " +
                "$TABLE_COLUMN_DETAILS text null, " +
                "$TABLE_COLUMN_USER_INVENTORY_COUNT real not null, " +
                "$TABLE_COLUMN_COMPANY_INVENTORY real not null, " +
                "$TABLE_COLUMN_PICTURE_URLS text null, " +
                "$TABLE_COLUMN_DELIVERY_INVENTORY_COUNT real not null, " +
                "$TABLE_COLUMN_BOOST_SALE integer not null, " +
                "$TABLE_COLUMN_BOOST_SALE_DESCRIPTION text null, " +
                "$TABLE_COLUMN_PRODUCT_UNIT_ID integer null, " +
                "$TABLE_COLUMN_TAX_ID integer null, " +
                "$TABLE_COLUMN_TAX_OPTIONAL_ID integer null, " +
                "$TABLE_COLUMN_MINIMUM_PRICE real null, " +
                "$TABLE_COLUMN_USER_RECHARGE_COUNT real null, " +
                "$TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT real null, " +
                "$TABLE_COLUMN_COMPOUND_TAX integer null " +
                ");"

        /**
         * Projection in the order fromCursor expects. A query that passes null instead, as
         * getAllProducts does, relies on the physical column order of the table matching this
         * list.
         */
        val ALL_COLUMNS =
                arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_PRICE, TABLE_COLUMN_ENABLED,
                        TABLE_COLUMN_CODE, TABLE_COLUMN_FAMILY_ID, TABLE_COLUMN_BARCODE, TABLE_COLUMN_APPLY_DISCOUNTS,
                        TABLE_COLUMN_DETAILS, TABLE_COLUMN_USER_INVENTORY_COUNT, TABLE_COLUMN_COMPANY_INVENTORY,
                        TABLE_COLUMN_PICTURE_URLS, TABLE_COLUMN_DELIVERY_INVENTORY_COUNT, TABLE_COLUMN_BOOST_SALE,
                        TABLE_COLUMN_BOOST_SALE_DESCRIPTION, TABLE_COLUMN_PRODUCT_UNIT_ID, TABLE_COLUMN_TAX_ID,
                        TABLE_COLUMN_TAX_OPTIONAL_ID, TABLE_COLUMN_MINIMUM_PRICE, TABLE_COLUMN_USER_RECHARGE_COUNT,
                        TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT, TABLE_COLUMN_COMPOUND_TAX)

        /**
         * Returns enabled products (enabled = 1). The column list is null, so SQLite returns the
         * columns in table order, which matches the TABLE_INDEX positions only while the table has
         * the layout of TABLE_CREATE. list() returns the same rows with an explicit projection.
         */
        fun getAllProducts(): ArrayList<Product> {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, null, "$TABLE_COLUMN_ENABLED = ?", arrayOf("1"), null, null, null)
            val products = ArrayList<Product>()
            // On an empty cursor, moveToFirst returns false and isAfterLast is true, so the loop
            // is skipped and an empty list comes back.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                products.add(fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return products
        }

        /**
         * Returns a product only when exactly one row has this code. No match and duplicate codes
         * both give null, unlike findByCodeOrBarcode, which takes the first of several rows.
         * Disabled products are included.
         */
        fun findByCode(code: String): Product? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_CODE = ?",
                    arrayOf(code), null, null, null)
            if (cursor.count == 1) {
                cursor.moveToFirst()
                val product = fromCursor(cursor)
                cursor.close()
                return product
            }
            cursor.close()
            return null
        }

        /**
         * Matches the value against both code and barcode and returns the first row found, enabled
         * or not. There can be several matches, for example when one product's code equals another
         * product's barcode. The query has no ORDER BY, so which of them comes back is left to
         * SQLite.
         */
        fun findByCodeOrBarcode(code: String): Product? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS,
                    "$TABLE_COLUMN_CODE = ? or $TABLE_COLUMN_BARCODE = ?", arrayOf(code, code),
                    null, null, null)

            return if (cursor.count == 0) {
                cursor.close()
                null
            } else {
                cursor.moveToFirst()
                val product = fromCursor(cursor)
                cursor.close()
                product
            }
        }

        /**
         * Operator form, so callers can write Product[id]. Returns null when no row has this id.
         * The finally block closes the cursor on every path, including an exception thrown inside
         * fromCursor.
         */
        operator fun get(id: Long): Product? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?",
                    arrayOf(id.toString()), null, null, null)
            try {
                return if (cursor.count == 0 || !cursor.moveToFirst()) {
                    null
                } else fromCursor(cursor)
            } finally {
                cursor.close()
            }
        }


        /**
         * Lists the products assigned to this customer through enabled rows of customer_product,
         * turning each row into a product via CustomerProduct.cursorToCustomerProduct. The rows
         * come in whatever order SQLite returns them.
         */
        fun findByCustomer(customer: Customer): List<Product> {
            val asignedProducts = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb
            val cursor = db.query("customer_product",
                    CustomerProduct.ALL_COLUMNS,
                    "customer_id = ? and enabled = 1",
                    arrayOf<String>(customer.id.toString()), null, null, null)

            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    asignedProducts.add(CustomerProduct.cursorToCustomerProduct(cursor).product)
                    cursor.moveToNext()
                }
                cursor.close()
                return asignedProducts
            } else {
                cursor.close()
                // No products assigned to the customer: fall back to all enabled products
                return list()

            }
        }

        /**
         * Returns true only when each of the eight listed codes resolves, through findByCode, to
         * exactly one enabled product. It stops at the first code that is missing, duplicated or
         * disabled. It does not look at any other product row, so extra products beyond these
         * eight do not change the result.
         */
        fun haveOnlyDemoProducts(): Boolean {
            val makeActualCategoryProducts = listOf("ACME-03-009", "ACME-01-003", "ACME-02-005",
                    "ACME-01-001", "ACME-02-004", "ACME-01-002", "ACME-02-006", "ACME-03-008")

            for (productCode in makeActualCategoryProducts) {
                val product = Product.findByCode(productCode)
                if (product == null || !product.isEnabled) {
                    return false
                }
            }

            return true
        }

        /**
         * Counts every row, enabled or not. count(_id) skips NULL ids, and the primary key allows
         * none here, so the result equals the number of rows.
         */
        fun count(): Int {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME,
                    arrayOf("count(" + TABLE_COLUMN_ID + ")"),
                    null, null, null, null, null)

            cursor.moveToFirst()
            // An aggregate without GROUP BY always yields exactly one row, so moveToFirst succeeds
            // even on an empty table, which gives 0.
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }

        /**
         * Same as count(), limited to rows with enabled = 1.
         */
        fun countEnabled(): Int {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME,
                    arrayOf("count(" + TABLE_COLUMN_ID + ")"),
                    TABLE_COLUMN_ENABLED + " = 1", null, null, null, null)

            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }


        /**
         * Counts the enabled products of one family, optionally only those with company_inventory
         * of at least 1. idsToIgnoreCommand is appended verbatim after the family condition. It
         * must therefore be empty or a complete SQL fragment that continues the clause, and it
         * must not add ? placeholders, because only two arguments are bound.
         */
        fun countForFamily(familyId: Long, idsToIgnoreCommand: String,searchOnlyWithCompanyInventory:Boolean): Int {
            val db = DbManager.getInstance().writableDb
            // Example: familyId 7 with searchOnlyWithCompanyInventory true gives "enabled = ? and
            // products.company_inventory >= 1 and  family_id = ? " followed by idsToIgnoreCommand,
            // bound to 1 and 7. A product with company_inventory 0.5 is not counted.
            val whereClause = TABLE_COLUMN_ENABLED + " = ? and " +
                    (if (searchOnlyWithCompanyInventory) "products.company_inventory >= 1 and " else "") +
                    " " + TABLE_COLUMN_FAMILY_ID +" = ? " +idsToIgnoreCommand
            val whereArgs = arrayOf("1", familyId.toString())
            val cursor: Cursor
            cursor = db.query(TABLE_NAME,
                    arrayOf("count(" + TABLE_COLUMN_ID + ")"),
                    whereClause, whereArgs, null, null, null)

            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }



        /**
         * Sums company_inventory over the enabled products of one family, using a raw query with
         * two bound arguments. SQL sum() returns NULL rather than 0 when no row matches, and the
         * result is read with getDouble.
         */
        fun companyInventoryCountForFamily(familyId: Long): Double {
            val db = DbManager.getInstance().writableDb
            val query = "select sum(" + TABLE_COLUMN_COMPANY_INVENTORY + ") from " +
                    TABLE_NAME + " where " + TABLE_COLUMN_ENABLED + " = ? and " +
                    TABLE_COLUMN_FAMILY_ID + " = ?"

            val cursor = db.rawQuery(query, arrayOf("1", familyId.toString()))

            cursor.moveToFirst()
            val count = cursor.getDouble(0)
            cursor.close()
            return count
        }

        /**
         * Returns enabled products with an explicit ALL_COLUMNS projection, so it does not depend
         * on the physical column order of the table. findByCustomer falls back to this when a
         * customer has no assignments.
         */
        fun list(): List<Product> {
            val list = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ENABLED = ?",
                    arrayOf("1"), null, null, null)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                list.add(fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return list
        }

        /**
         * Fetches the products whose code is in the given list, with one bound placeholder per
         * code. Codes with no row are skipped, and a code repeated in the list still yields its
         * row once. Disabled products are included, and the rows come in no guaranteed order. The
         * number of codes is bounded by SQLite's limit on bound parameters.
         */
        fun getProductsForCodes(productCodeList: ArrayList<String>): ArrayList<Product> {
            val productsList = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb
            val selection = TABLE_COLUMN_CODE + " IN (" + getProductForCodesPlaceholder(productCodeList.size) + ")"
            val selectionArgs = productCodeList.toTypedArray<String>()
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, null)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                productsList.add(fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return productsList
        }

        /**
         * Builds the placeholder list for IN: one ? followed by ,? for each further code. For 3
         * codes it gives ?,?,?, which is 5 characters, the capacity n * 2 - 1 passed to the
         * StringBuilder.
         */
        private fun getProductForCodesPlaceholder(productCodeListSize: Int): String {
            val len = if (productCodeListSize == 0) 1 else productCodeListSize * 2 - 1
            val sb = StringBuilder(len)
            sb.append("?")
            for (index in 1 until productCodeListSize) {
                sb.append(",?")
            }
            return sb.toString()
        }

        /**
         * Text search over enabled products that matches the filter anywhere in code or
         * description. It returns at most 10 rows, ordered by description. The filter first goes
         * through Util.addTildeOptionsForSearch, and the result is wrapped in * wildcards.
         */
        fun getProductsByDescriptionOrCodeWithFilter(filter: String, familyFilter: String?,
                                                     customer: Customer, priceListId: Long,
                                                     searchOnlyWithCompanyInventory: Boolean): List<Product> {

            var whereClausule: String
            var whereArgs: Array<String>
            var query: String
            val asignedProducts = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb

            // busco en todos los products con el filtro
            val filterText = Util.addTildeOptionsForSearch(filter)

            // Optional condition that drops products with company_inventory below 1. It ends in
            // "and " so it can sit just before the text condition, and it adds no bound argument.
            val searchOnlyWithCompanyInventorySQLQuery = if (searchOnlyWithCompanyInventory) "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPANY_INVENTORY} >= 1 and " else ""
            // Bound arguments in placeholder order: the enabled flag, then the same pattern for
            // code and for description. For the filter text abc, both patterns are *abc*. GLOB is
            // case-sensitive, so both columns are lowered before matching. Any *, ? or [ inside
            // the filter text also acts as a GLOB wildcard.
            whereArgs = arrayOf("1", "*${filterText}*", "*${filterText}*")
            whereClausule = "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED} = ? " +
                    "and " +
                    searchOnlyWithCompanyInventorySQLQuery +
                    "(" +
                    "lower(${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}) GLOB ? " +
                    "or lower(${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}) GLOB ?" +
                    ")"

            // The select list must repeat fromCursor's column order exactly, because rows are read
            // by position.
            query = "select " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRICE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_FAMILY_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BARCODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_APPLY_DISCOUNTS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DETAILS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPANY_INVENTORY}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PICTURE_URLS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DELIVERY_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRODUCT_UNIT_ID}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_OPTIONAL_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_MINIMUM_PRICE}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPOUND_TAX} from $TABLE_NAME " +
                    "where $whereClausule " +
                    "order by ${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION} ASC LIMIT 10"

            val cursor = db.rawQuery(query, whereArgs)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                asignedProducts.add(fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return asignedProducts
        }


        /**
         * Returns enabled products flagged boost_sale = 1, at most 10, ordered by description.
         * Both conditions are literals in the SQL, so no arguments are bound.
         */
        fun getProductsWithBoostSales(): List<Product> {
            val asignedProducts = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb

            val query = "select " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRICE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_FAMILY_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BARCODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_APPLY_DISCOUNTS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DETAILS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPANY_INVENTORY}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PICTURE_URLS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DELIVERY_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRODUCT_UNIT_ID}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_OPTIONAL_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_MINIMUM_PRICE}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPOUND_TAX} " +
                    "from $TABLE_NAME " +
                    "where ${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED} = 1 and ${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE} = 1 " +
                    " order by ${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION} ASC LIMIT 10"

            val cursor = db.rawQuery(query, null)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                asignedProducts.add(fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return asignedProducts
        }

        /**
         * Text search limited to products assigned, through enabled customer_product rows, either
         * to this customer or to its parent. It returns at most 10 rows, ordered by description.
         * The parent's rows count only while the parent's customer row is enabled, because the
         * subquery yields the parent's id only then. There is no DISTINCT, so a product assigned
         * to both parent and child can come back twice.
         */
        fun getProductsByDescriptionOrCodeOnlyCustomerPricesWithFilter(filter: String, familyFilter: String?, customer: Customer, searchOnlyWithCompanyInventory: Boolean): List<Product> {

            var whereClausule: String
            var whereArgs: Array<String>
            var query: String
            val asignedProducts = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb

            // busco en todos los products con el filtro
            val filterText = Util.addTildeOptionsForSearch(filter)

            // A missing parent becomes 0, so the subquery then matches only a customer whose _id
            // is 0.
            val headId = customer.customerFather ?: 0
            val customerId = customer.id

            val searchOnlyWithCompanyInventorySQLQuery = if (searchOnlyWithCompanyInventory) "products.company_inventory >= 1 and " else ""
            // Seven arguments in placeholder order: product enabled, customer_product enabled,
            // parent id, parent enabled, this customer's id, then the code and description
            // patterns. For parent 12, customer 40 and the filter text abc, they are 1, 1, 12, 1,
            // 40, *abc*, *abc*.
            whereArgs = arrayOf("1", "1", headId.toString(),"1", customerId.toString(),"*${filterText}*", "*${filterText}*")
            whereClausule = "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED} = ? " +
                    "and " +
                    searchOnlyWithCompanyInventorySQLQuery +
                    "customer_product.enabled = ? " +
                    "and " +
                    "(" +
                    "customer_product.customer_id = " +
                    "(" +
                    "select customer._id from customer " +
                    "where customer._id = ? " +
                    "and " +
                    "customer.enabled = ?" +
                    ") " +
                    "or customer_product.customer_id = ?" +
                    ") " +
                    "and " +
                    "(lower(${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}) GLOB ? " +
                    "or lower(${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}) GLOB ?" +
                    ")"

            // The query starts from customer_product and left-joins products. The products.enabled
            // = ? condition drops rows whose product is missing, because a NULL column never
            // equals 1, so here the join keeps only matched rows. fromCursor reads the first 22
            // selected columns by position.
            query = "select " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRICE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_FAMILY_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BARCODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_APPLY_DISCOUNTS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DETAILS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPANY_INVENTORY}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PICTURE_URLS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DELIVERY_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRODUCT_UNIT_ID}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_OPTIONAL_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_MINIMUM_PRICE}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPOUND_TAX}, " +
                    "customer_product.price " +
                    "from customer_product " +
                    "left outer join " +
                    "$TABLE_NAME " +
                    "on customer_product.product_id = ${TABLE_NAME}.${Product.TABLE_COLUMN_ID} " +
                    "where $whereClausule " +
                    "order by ${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION} ASC LIMIT 10"

            val cursor = db.rawQuery(query, whereArgs)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                asignedProducts.add(fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return asignedProducts
        }


        /**
         * Applies the same assignment rules as
         * getProductsByDescriptionOrCodeOnlyCustomerPricesWithFilter, without the text filter or
         * the inventory condition. It returns enabled products from enabled customer_product rows
         * of this customer or of its enabled parent. It returns at most 10 rows, ordered by
         * description, and a product is repeated when both customers have it.
         */
        fun getProductsOnlyCustomerPrices(customer: Customer): List<Product> {
            val asignedProducts = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb

            // A missing parent becomes 0, as in the filtered search.
            val headId = customer.customerFather ?: 0

            val customerId = customer.id
            // Placeholder order: product enabled, customer_product enabled, parent id, parent
            // enabled, customer id.
            val whereArgs = arrayOf("1", "1", headId.toString(),"1", customerId.toString())

            val query = "select " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRICE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_FAMILY_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BARCODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_APPLY_DISCOUNTS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DETAILS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPANY_INVENTORY}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PICTURE_URLS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DELIVERY_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRODUCT_UNIT_ID}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_OPTIONAL_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_MINIMUM_PRICE}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPOUND_TAX}, " +
                    "customer_product.price " +
                    "from customer_product " +
                    "left outer join " +
                    "$TABLE_NAME " +
                    "on customer_product.product_id = ${TABLE_NAME}.${Product.TABLE_COLUMN_ID} " +
                    "where " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED} = ? " +
                    "and " +
                    "customer_product.enabled = ? " +
                    "and " +
                    "(" +
                    "customer_product.customer_id = " +
                    "(" +
                    "select customer._id from customer " +
                    "where customer._id = ? " +
                    "and " +
                    "customer.enabled = ?" +
                    ") " +
                    "or customer_product.customer_id = ?" +
                    ") " +
                    "order by ${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION} ASC LIMIT 10"

            val cursor = db.rawQuery(query, whereArgs)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                asignedProducts.add(fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return asignedProducts
        }

        /**
         * Text search over enabled products that have an enabled item in the given price list,
         * matched through price_list_item.product_list_id. It returns up to 10 rows, sorted by
         * description length and then alphabetically. Shorter names therefore come first: Pen (3
         * characters) sorts before Apple pie (9), even though A precedes P.
         */
        fun getProductsByDescriptionOrCodeOnlyCustomerPricesListWithFilter(filter: String, familyFilter: String?, customer: Customer, priceListId: Long, searchOnlyWithCompanyInventory: Boolean): List<Product> {

            var whereClausule: String
            var whereArgs: Array<String>
            var query: String
            val asignedProducts = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb

            // busco en todos los products con el filtro
            val filterText = Util.addTildeOptionsForSearch(filter)

            val searchOnlyWithCompanyInventorySQLQuery = if (searchOnlyWithCompanyInventory) "products.company_inventory >= 1 and " else ""
            // Placeholder order: product enabled, price list item enabled, price list id, then the
            // code and description patterns. For list 5 and the filter text abc, they are 1, 1, 5,
            // *abc*, *abc*.
            whereArgs = arrayOf("1", "1", priceListId.toString(), "*${filterText}*", "*${filterText}*")
            whereClausule = "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED} = ? " +
                    "and " +
                    searchOnlyWithCompanyInventorySQLQuery +
                    "price_list_item.enabled = ? " +
                    "and " +
                    "price_list_item.product_list_id = ? " +
                    "and " +
                    "(" +
                    "lower(${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}) GLOB ? " +
                    "or lower(${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}) GLOB ?" +
                    ")"


            // Left join from price_list_item. The products.enabled = ? condition discards items
            // without a product row. The query has no DISTINCT, so a product listed more than once
            // in the same list comes back once per item row.
            query = "select " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRICE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_FAMILY_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BARCODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_APPLY_DISCOUNTS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DETAILS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPANY_INVENTORY}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PICTURE_URLS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DELIVERY_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRODUCT_UNIT_ID}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_OPTIONAL_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_MINIMUM_PRICE}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPOUND_TAX} " +
                    "from price_list_item " +
                    "left outer join " +
                    "${TABLE_NAME} " +
                    "on price_list_item.product_id = ${TABLE_NAME}.${Product.TABLE_COLUMN_ID} " +
                    "where $whereClausule " +
                    "order by LENGTH(${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}), ${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION} LIMIT 10"

            val cursor = db.rawQuery(query, whereArgs)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                asignedProducts.add(fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return asignedProducts
        }

        /**
         * Lists up to 10 enabled products from enabled items of the customer's own price list
         * (customer.priceList), with no text filter. Rows are ordered by description length and
         * then by description.
         */
        fun getProductsByDescriptionOrCodeOnlyCustomerPricesList(customer: Customer): List<Product> {
            val asignedProducts = ArrayList<Product>()
            val db = DbManager.getInstance().writableDb

            val priceListId = customer.priceList
            val whereArgs = arrayOf("1", "1", priceListId.toString())

            val query = "select " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRICE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_CODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_FAMILY_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BARCODE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_APPLY_DISCOUNTS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DETAILS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPANY_INVENTORY}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PICTURE_URLS}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_DELIVERY_INVENTORY_COUNT}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_BOOST_SALE_DESCRIPTION}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_PRODUCT_UNIT_ID}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_TAX_OPTIONAL_ID}," +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_MINIMUM_PRICE}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_USER_RECHARGE_DELIVERY_COUNT}, " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_COMPOUND_TAX} " +
                    "from price_list_item " +
                    "left outer join " +
                    "${TABLE_NAME} " +
                    "on price_list_item.product_id = ${TABLE_NAME}.${Product.TABLE_COLUMN_ID} " +
                    "where " +
                    "${TABLE_NAME}.${Product.TABLE_COLUMN_ENABLED} = ? " +
                    "and " +
                    "price_list_item.enabled = ? " +
                    "and " +
                    "price_list_item.product_list_id = ? " +
                    "order by LENGTH(${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION}), ${TABLE_NAME}.${Product.TABLE_COLUMN_DESCRIPTION} LIMIT 10"

            val cursor = db.rawQuery(query, whereArgs)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                asignedProducts.add(fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return asignedProducts
        }

        /**
         * Maps the current cursor row to a Product by column position, using the TABLE_INDEX
         * constants. The cursor must expose the 22 product columns first, in ALL_COLUMNS order,
         * and any columns after them are ignored. Each row triggers calls to ProductFamily.getById
         * and ProductUnit.get, and to Tax.getById for each non-NULL tax id. quantity and selected
         * are reset to 0 and false, because they are not stored.
         */
        private fun fromCursor(cursor: Cursor): Product {
            // A NULL picture_urls becomes an empty string, matching the constructor default.
            val pictureUrls = if (cursor.getString(TABLE_INDEX_COLUMN_PICTURE_URLS) != null) cursor.getString(TABLE_INDEX_COLUMN_PICTURE_URLS) else ""

            // Only the stored value 1 makes a boolean true. boost_sale, boost_sale_description,
            // tax_id and tax_optional_id are checked for NULL first, which gives false, an empty
            // string and null taxes respectively.
            return Product(id = cursor.getLong(TABLE_INDEX_COLUMN_ID),
                    code = cursor.getString(TABLE_INDEX_COLUMN_CODE),
                    description = cursor.getString(TABLE_INDEX_COLUMN_DESCRIPTION),
                    family = ProductFamily.getById(cursor.getLong(TABLE_INDEX_COLUMN_FAMILY_ID)),
                    price = cursor.getDouble(TABLE_INDEX_COLUMN_PRICE),
                    barcode = cursor.getString(TABLE_INDEX_COLUMN_BARCODE),
                    details = cursor.getString(TABLE_INDEX_COLUMN_DETAILS),
                    isEnabled = cursor.getInt(TABLE_INDEX_COLUMN_ENABLED) == 1,
                    isApplyDiscounts = cursor.getInt(TABLE_INDEX_COLUMN_APPLY_DISCOUNTS) == 1,
                    userInventoryCount = cursor.getDouble(TABLE_INDEX_COLUMN_USER_INVENTORY_COUNT),
                    companyInventory = cursor.getDouble(TABLE_INDEX_COLUMN_COMPANY_INVENTORY),
                    deliveryInventoryCount = cursor.getDouble(TABLE_INDEX_DELIVERY_INVENTORY_COUNT),
                    pictureUrls = pictureUrls,
                    quantity = 0,
                    selected = false,
                    boostSale = false || !cursor.isNull(TABLE_INDEX_BOOST_SALE) && cursor.getInt(TABLE_INDEX_BOOST_SALE) == 1,
                    boostSaleDescription = if (!cursor.isNull(TABLE_INDEX_BOOST_SALE_DESCRIPTION)) cursor.getString(TABLE_INDEX_BOOST_SALE_DESCRIPTION) else "",
                    productUnit = ProductUnit.get(cursor.getLong(TABLE_INDEX_PRODUCT_UNIT)),
                    tax = if (cursor.isNull(TABLE_INDEX_TAX)) null else Tax.getById(cursor.getLong(TABLE_INDEX_TAX)),
                    taxOptional = if (cursor.isNull(TABLE_INDEX_TAX_OPTIONAL)) null else Tax.getById(cursor.getLong(TABLE_INDEX_TAX_OPTIONAL)),
                    minimumPrice = cursor.getDouble(TABLE_INDEX_COLUMN_MINIMUM_PRICE),
                    userRechargeCount = cursor.getDouble(TABLE_INDEX_COLUMN_USER_RECHARGE_COUNT),
                    userRechargeDeliveryCount = cursor.getDouble(TABLE_INDEX_COLUMN_USER_RECHARGE_DELIVERY_COUNT),
                    compoundTax = cursor.getInt(TABLE_INDEX_COLUMN_COMPOUND_TAX) == 1
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product {
                return Product(parcel)
            }

            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }

    }

}
