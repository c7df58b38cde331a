/*
 * Represents one product row in a selectable product list, built either from SQLite queries over
 * products joined with family, customer and price-list prices, or from existing order items, and
 * carried between components as a Parcelable. The companion builds SQL text and positional
 * arguments, runs them through performQuery or getItemByCodeOrBarcode, and maps each cursor row
 * with fromCursor. Its fixed column indexes depend on the column order of productColumns followed
 * by the price columns each query appends. Each item holds mutable selection state (quantity,
 * discount percent, flags) beside its immutable product fields, and its price and total getters
 * consult the discount when one is set.
 */
package com.evvidor.handy.product.model

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.salesorder.models.discount.Discount
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.util.Util

/**
 * Item of a product in a selection list, with its quantity and price.
 * The price comes from the customer product price or the price list item price when present,
 * otherwise from the product. The total takes the discount into account when there is one.
 */
class ProductItemList constructor(
        quantity: Double,
        price: Double,
        val hasCustomerProductPrice : Boolean,
        val productId: Long,
        val description: String,
        val code: String,
        val barcode: String,
        val familyId: Long,
        val familyDescription: String,
        val applyDiscounts: Boolean,
        val userInventoryCount: Double,
        val companyInventoryCount: Double,
        val deliveryInventoryCount: Double,
        val userRechargeCount: Double,
        val userRechargeDeliveryCount: Double) : Parcelable {

    var quantity: Double = quantity
        set(newQuantity) {
            field = newQuantity
        }
    /**
     * Reads as the discount's per-unit price whenever a discount is set, and as the stored value
     * otherwise; the stored value is kept even while a discount overrides it.
     */
    var price: Double = price
        get() {
            discount?.let {
                return it.newIndividualPrice
            }
            return field
        }
        set(newPrice) {
            // Every assignment also overwrites priceWithoutDiscount, so it follows the latest
            // price set; the constructor initializer bypasses this setter, which is why
            // priceWithoutDiscount has its own initializer.
            priceWithoutDiscount = newPrice
            field = newPrice
        }
    /**
     * Initialized from the constructor's price argument, so a fresh item starts with both values
     * equal.
     */
    var priceWithoutDiscount: Double = price
        private set
    /**
     * A set discount supplies the whole line total; otherwise a reward line totals 0.0 and any
     * other line is price times quantity, e.g. price 12.5 and quantity 4 give 50.0.
     */
    val total: Double
        get() {
            discount?.let {
                return it.newPrice
            }
            return if (isReward) 0.0 else price * quantity
        }
    /**
     * Only this class can assign it; price and total both read it, and it is not written to the
     * parcel.
     */
    var discount: Discount? = null
        private set

    /**
     * Kept only when built from a Product through the private constructor; it is not parcelled, so
     * an unparcelled item has it null.
     */
    private var product: Product? = null
    var comment: String = ""
    var maxAvailable = 0L
    var originalPrice = 0.0
    var discountPercent = 0.0
    var minDiscount = 0.0
    var isRemoteDiscount = false
    var isSelected = false
    var isAdded = false

    private var promoDescription: String = ""
    private var promoName: String = ""
    var isReward: Boolean = false
    var enabled: Boolean = true


    /**
     * Builds an item from an order Product, copying its fields; a product with no family gets
     * familyId 0 and an empty family description, and hasCustomerProductPrice is always false on
     * this path.
     */
    private constructor(quantity: Double, price: Double, product: Product) :
            this(
                    quantity = quantity,
                    price = price,
                    hasCustomerProductPrice = false,
                    productId = product.id,
                    description = product.description,
                    code = product.code,
                    barcode = product.barcode,
                    familyId = product.family?.id ?: 0,
                    familyDescription = product.family?.description ?: "",
                    applyDiscounts = product.isApplyDiscounts,
                    userInventoryCount = product.userInventoryCount,
                    companyInventoryCount = product.companyInventory,
                    deliveryInventoryCount = product.deliveryInventoryCount,
                    userRechargeCount = product.userRechargeCount,
                    userRechargeDeliveryCount = product.userRechargeDeliveryCount
            ) {
                this.product = product
            }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the first fifteen values feed
     * the primary constructor positionally, so reordering either side shifts every later field.
     * Null strings become empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readByte() != 0.toByte(),
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble()) {
        // The remaining eleven values follow the same sequence as the tail of writeToParcel;
        // priceWithoutDiscount is not read and so restarts equal to the parcelled price.
        enabled = parcel.readByte() != 0.toByte()
        isReward = parcel.readByte() != 0.toByte()
        promoName = parcel.readString() ?: ""
        promoDescription = parcel.readString() ?: ""
        maxAvailable = parcel.readLong()
        originalPrice = parcel.readDouble()
        discountPercent = parcel.readDouble()
        minDiscount = parcel.readDouble()
        isRemoteDiscount = parcel.readByte() != 0.toByte()
        comment = parcel.readString() ?: ""
        isSelected = parcel.readByte() != 0.toByte()
    }

    /**
     * Steps quantity by one unit; neither this nor subtract checks bounds, so quantity can fall
     * below zero.
     */
    fun add() {
        quantity++
    }

    fun subtract() {
        quantity--
    }

    /**
     * Steps discountPercent by one point with no bounds check; minDiscount is not consulted here.
     */
    fun addDiscount() {
        discountPercent++
    }

    fun subtractDiscount() {
        discountPercent--
    }

    /**
     * Writes price through its getter, so a discounted item stores the discount's unit price,
     * which the reading constructor then treats as the plain price.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(quantity)
        parcel.writeDouble(price)
        parcel.writeByte(if (hasCustomerProductPrice) 1 else 0)
        parcel.writeLong(productId)
        parcel.writeString(description)
        parcel.writeString(code)
        parcel.writeString(barcode)
        parcel.writeLong(familyId)
        parcel.writeString(familyDescription)
        parcel.writeByte(if (applyDiscounts) 1 else 0)
        parcel.writeDouble(userInventoryCount)
        parcel.writeDouble(companyInventoryCount)
        parcel.writeDouble(deliveryInventoryCount)
        parcel.writeDouble(userRechargeCount)
        parcel.writeDouble(userRechargeDeliveryCount)
        // From here on the order must match the assignments in the parcel constructor.
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeByte(if (isReward) 1 else 0)
        parcel.writeString(promoName)
        parcel.writeString(promoDescription)
        parcel.writeLong(maxAvailable)
        parcel.writeDouble(originalPrice)
        parcel.writeDouble(discountPercent)
        parcel.writeDouble(minDiscount)
        parcel.writeByte(if (isRemoteDiscount) 1 else 0)
        parcel.writeString(comment)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two items are equal when they share productId and reward status, so a product and its reward
     * copy stay distinct in collections, while quantity, price and the other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !== null && other is ProductItemList) {
            return other.isReward == isReward && other.productId == productId
        }
        return false
    }

    /**
     * Uses productId and isReward, the fields equals compares, so equal items hash alike.
     */
    override fun hashCode(): Int {
        return 31 * productId.hashCode() + isReward.hashCode()
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it; it also holds the SQL pieces and
     * column indexes shared by the query methods.
     */
    companion object CREATOR : Parcelable.Creator<ProductItemList> {
        const val defaultQuantity = 1.0
        /**
         * Row cap applied to the search queries; the family listings have no limit.
         */
        private const val limit = 200
        /**
         * The order here fixes indexes 0 to 12 below; each raw query appends one or two price
         * columns after it, at index 13 and, only in the custom price query, 14.
         */
        private const val productColumns = "products._id,products.description,products.price,products.code,products.family_id,pf.description,products.barcode,products.apply_discounts,products.user_inventory_count,products.company_inventory,products.delivery_inventory_count,products.user_recharge_count,products.user_recharge_delivery_count"
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 1
        private const val TABLE_INDEX_COLUMN_PRICE = 2
        private const val TABLE_INDEX_COLUMN_CODE = 3
        private const val TABLE_INDEX_COLUMN_FAMILY_ID = 4
        private const val TABLE_INDEX_COLUMN_FAMILY_DESCRIPTION = 5
        private const val TABLE_INDEX_COLUMN_BARCODE = 6
        private const val TABLE_INDEX_COLUMN_APPLY_DISCOUNTS = 7
        private const val TABLE_INDEX_COLUMN_USER_INVENTORY_COUNT = 8
        private const val TABLE_INDEX_COLUMN_COMPANY_INVENTORY = 9
        private const val TABLE_INDEX_COLUMN_DELIVERY_INVENTORY_COUNT = 10
        private const val TABLE_INDEX_COLUMN_USER_RECHARGE_COUNT = 11
        private const val TABLE_INDEX_COLUMN_USER_RECHARGE_DELIVERY_COUNT = 12
        /**
         * Customer price in the custom price query; in the two only-price queries this index holds
         * that query's single price column instead.
         */
        private const val TABLE_INDEX_COLUMN_CUSTOMER_PRODUCT_PRICE = 13
        private const val TABLE_INDEX_COLUMN_PRICE_LIST_ITEM_PRICE = 14
        /**
         * Shorter descriptions first, then alphabetical, e.g. Tea sorts before Coffee because it
         * has fewer characters.
         */
        private const val orderBy = "LENGTH(products.description), " +
                "products.description"

        override fun createFromParcel(parcel: Parcel): ProductItemList {
            return ProductItemList(parcel)
        }

        override fun newArray(size: Int): Array<ProductItemList?> {
            return arrayOfNulls(size)
        }

        /**
         * Lists enabled products of one family with customer or price-list prices joined in; the
         * three arguments bind the enabled flag, the company inventory floor and the family id, in
         * that order.
         */
        fun getItemsForFamily(familyId: Long, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            // With the flag set, only products with company_inventory of at least 1 pass;
            // otherwise -999999 is bound as the floor.
            val companyInventoryParam = if (searchOnlyWithCompanyInventory) "1" else "-999999"
            val selectionArgs = arrayOf("1", companyInventoryParam, familyId.toString())
            // idsToIgnoreCommand is pasted into the SQL text as is, so it must bring its own
            // leading space and connective and is not bound as an argument.
            val selection = "products.enabled = ? and products.company_inventory >= ? and products.family_id = ? $idsToIgnoreCommand"
            val query = productsWithCustomPriceRawQuery(customerId, customerFatherId, priceListId) + " where $selection"
            return performQuery(query, selectionArgs)
        }

        /**
         * Counts rows of the family that have user or delivery inventory above zero, using the
         * cursor's row count.
         */
        fun getTotalItemsWithUserInventoryForFamily(familyId: Long): Int {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query("products", null, " (user_inventory_count > 0 or delivery_inventory_count > 0) and family_id = ?", arrayOf(familyId.toString()), null, null, null)
            return cursor.count
        }

        /**
         * Same count as above but over the recharge and recharge delivery counts.
         */
        fun getTotalItemsWithUserRechargeForFamily(familyId: Long): Int {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query("products", null, " (user_recharge_count > 0 or user_recharge_delivery_count > 0) and family_id = ?", arrayOf(familyId.toString()), null, null, null)
            return cursor.count
        }

        /**
         * Starts from customer_product, so only products with a customer row are listed; arguments
         * bind, in order, products.enabled, the inventory floor, the family,
         * customer_product.enabled, the parent customer id, the parent's enabled flag and the
         * customer id.
         */
        fun getItemsOnlyCustomerPricesForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory : Boolean) : List<ProductItemList> {
            val companyInventoryParam = if (searchOnlyWithCompanyInventory) "1" else "-999999"
            val selectionArgs = arrayOf("1", companyInventoryParam, familyId.toString(), "1", customerFatherId.toString(), "1", customerId.toString())
            // A parent customer's rows count only if that parent is enabled; the customer's own
            // rows count either way.
            val selection = "products.enabled = ? and products.company_inventory >= ? and products.family_id = ? and customer_product.enabled = ? and (customer_product.customer_id = (select customer._id from customer where customer._id = ? and customer.enabled = ?) or customer_product.customer_id = ?) $idsToIgnoreCommand"
            val query = productsOnlyCustomerPricesRawQuery() + " where $selection"
            return performQuery(query, selectionArgs)
        }

        /**
         * Starts from price_list_item, so only products in the given list appear; its text appends
         * idsToIgnoreCommand with no space of its own.
         */
        fun getItemsOnlyCustomerPricesListForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory : Boolean) : List<ProductItemList> {
            val companyInventoryParam = if (searchOnlyWithCompanyInventory) "1" else "-999999"
            val selectionArgs = arrayOf("1", companyInventoryParam, familyId.toString(), "1", priceListId.toString())
            val selection = "products.enabled = ? and products.company_inventory >= ? and products.family_id = ? and price_list_item.enabled = ? and price_list_item.product_list_id = ?$idsToIgnoreCommand"
            val query = productsOnlyCustomerPricesListRawQuery() + " where $selection"
            return performQuery(query, selectionArgs)
        }

        /**
         * Searches code or description; a processed filter p is wrapped as *p* so GLOB matches it
         * anywhere, and both copies bind the two GLOB placeholders after the enabled flag and
         * inventory floor.
         */
        fun getItemsByDescriptionOrCode(filter : String, customerId : Long, customerFatherId : Long, priceListId : Long, idsToIgnoreCommand : String, searchOnlyWithCompanyInventory : Boolean): List<ProductItemList> {
            // GLOB is case sensitive and the columns are lowered, so matching depends on what this
            // helper returns.
            val strProcessed = Util.addTildeOptionsForSearch(filter)
            val companyInventoryParam = if (searchOnlyWithCompanyInventory) "1" else "-999999"
            val selectionArgs = arrayOf("1", companyInventoryParam, "*" + strProcessed + "*", "*" + strProcessed + "*")
            val selection = selectionProductsWithDescription(idsToIgnoreCommand)
            val query = productsWithCustomPriceRawQuery(customerId, customerFatherId, priceListId) + " where $selection order by $orderBy limit $limit"
            return performQuery(query, selectionArgs)
        }

        /**
         * Looks up one product by exact code or barcode, with no enabled or inventory filter; when
         * several match, the first row in orderBy order is returned, and null when none do.
         */
        fun getItemByCodeOrBarcode(filter : String, customerId: Long, customerFatherId: Long, priceListId: Long): ProductItemList? {
            val selectionArgs = arrayOf(filter, filter)
            val selection = "products.code = ? or products.barcode = ?"
            val query = productsWithCustomPriceRawQuery(customerId, customerFatherId, priceListId) + " where $selection order by $orderBy limit $limit"
            val db = DbManager.getInstance().writableDb
            val cursor: Cursor
            val item: ProductItemList?
            if (db is SQLiteDatabase) {
                cursor = db.rawQuery(query, selectionArgs)
            } else {
                cursor = db.rawQuery(query, selectionArgs)
            }
            // moveToFirst is needed because a new cursor sits before the first row.
            item = if (cursor.count > 0) {
                cursor.moveToFirst()
                fromCursor(cursor)
            } else null
            cursor.close()
            return item
        }

        /**
         * Argument order follows selectionProductsOnlyCustomerPricesWithDescription: enabled flag,
         * inventory floor, customer_product.enabled, parent id, parent enabled flag, customer id,
         * then the two GLOB patterns.
         */
        fun getItemsByDescriptionOrCodeOnlyCustomerPricesWithQuery(filter: String, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            val strProcessed = Util.addTildeOptionsForSearch(filter)
            val companyInventoryParam = if (searchOnlyWithCompanyInventory) "1" else "-999999"
            val selectionArgs = arrayOf("1", companyInventoryParam, "1", customerFatherId.toString(), "1", customerId.toString(), "*" + strProcessed + "*", "*" + strProcessed + "*")
            val selection = selectionProductsOnlyCustomerPricesWithDescription(idsToIgnoreCommand)
            val query = productsOnlyCustomerPricesRawQuery() + " where $selection order by $orderBy limit $limit"
            return performQuery(query, selectionArgs)
        }
        /**
         * Argument order: enabled flag, inventory floor, price_list_item.enabled, list id, then
         * the two GLOB patterns.
         */
        fun getItemsByDescriptionOrCodeOnlyCustomerPricesListWithQuery(filter: String, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            val strProcessed = Util.addTildeOptionsForSearch(filter)
            val companyInventoryParam = if (searchOnlyWithCompanyInventory) "1" else "-999999"
            val selectionArgs = arrayOf("1", companyInventoryParam, "1", priceListId.toString(), "*" + strProcessed + "*", "*" + strProcessed + "*")
            val selection = selectionProductsOnlyCustomerPricesListWithDescription(idsToIgnoreCommand)
            val query = productsOnlyCustomerPricesListRawQuery() + " where $selection order by $orderBy limit $limit"
            return performQuery(query, selectionArgs)
        }

        /**
         * Adds a family description match in front of the usual filters; familyDescription is
         * bound to LIKE as given, so it needs its own % wildcards for partial matches, and
         * SQLite's default LIKE ignores ASCII case.
         */
        fun getItemsOnlyFamilyDescriptionWithQuery(filter : String, familyDescription : String, onlyCustomerPrices: Boolean, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean) : List<ProductItemList> {
            val strProcessed = Util.addTildeOptionsForSearch(filter)
            var selectionArgs = arrayOf(familyDescription, "1", if (searchOnlyWithCompanyInventory) "1" else "-999999", "*" + strProcessed + "*", "*" + strProcessed + "*")
            var selection = "pf.description like ? and ${selectionProductsWithDescription(idsToIgnoreCommand)}"
            // The customer-price variant inserts four customer arguments between the inventory
            // floor and the patterns, matching its longer selection text.
            if (onlyCustomerPrices) {
                selectionArgs = arrayOf(familyDescription, "1", if (searchOnlyWithCompanyInventory) "1" else "-999999", "1", customerFatherId.toString(), "1", customerId.toString(), "*" + strProcessed + "*", "*" + strProcessed + "*")
                selection = "pf.description like ? and ${selectionProductsOnlyCustomerPricesWithDescription(idsToIgnoreCommand)}"
            }
            // The query base must match the selection chosen above, since that selection names
            // customer_product columns that only the only-customer-price query provides.
            val query = (if (onlyCustomerPrices) productsOnlyCustomerPricesRawQuery() else productsWithCustomPriceRawQuery(customerId, customerFatherId, priceListId)) +
                    " where $selection order by $orderBy limit $limit"
            return performQuery(query, selectionArgs)
        }

        /**
         * Loops from the first row until past the last; on an empty result isAfterLast is already
         * true, so an empty list is returned. The cursor is closed before returning.
         */
        private fun performQuery(query: String, arguments: Array<String>): MutableList<ProductItemList> {
            val list = mutableListOf<ProductItemList>()
            val db = DbManager.getInstance().writableDb
            val cursor: Cursor
            if (db is SQLiteDatabase) {
                cursor = db.rawQuery(query, arguments)
            } else {
                cursor = db.rawQuery(query, arguments)
            }
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                list.add(fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return list
        }

        private fun fromCursor(cursor: Cursor): ProductItemList {
            // If the product has price through the customer or list price we must use these to order
            val customPriceStr: String? = cursor.getString(ProductItemList.TABLE_INDEX_COLUMN_CUSTOMER_PRODUCT_PRICE)
            // Null when the column is SQL NULL, as when no joined customer row matched, or when it
            // is not a number.
            val customPrice: Double? = customPriceStr?.toDoubleOrNull()
            var listPrice: Double? = null
            // Only the custom price query returns fifteen columns, so the list price column is
            // read only then.
            if (cursor.columnCount - 1 == ProductItemList.TABLE_INDEX_COLUMN_PRICE_LIST_ITEM_PRICE) {
                val listPriceStr: String? = cursor.getString(ProductItemList.TABLE_INDEX_COLUMN_PRICE_LIST_ITEM_PRICE)
                if (listPriceStr != null) {
                    listPrice = listPriceStr.toDoubleOrNull()
                }
            }
            // Precedence is customer price, then list price, then the product's own price: with
            // 8.5, 9.0 and 10.0 the item gets 8.5; with only 9.0 and 10.0 it gets 9.0.
            val price = customPrice ?: listPrice ?: cursor.getDouble(ProductItemList.TABLE_INDEX_COLUMN_PRICE)
            // Only a customer product price marks the item as having a customer price
            val hasCustomPrice = customPrice != null

            //id, description, price, code, familyId, familyDescription, barcode, applyDiscounts, userInventoryCount,companyInventoryCount,deliveryInventoryCount,userRechargeCount, userRechargeDeliveryCount
            return ProductItemList(
                    quantity = 0.0,
                    price = price,
                    hasCustomerProductPrice = hasCustomPrice,
                    productId = cursor.getLong(ProductItemList.TABLE_INDEX_COLUMN_ID),
                    description = cursor.getString(ProductItemList.TABLE_INDEX_COLUMN_DESCRIPTION),
                    code = cursor.getString(ProductItemList.TABLE_INDEX_COLUMN_CODE),
                    barcode = cursor.getString(ProductItemList.TABLE_INDEX_COLUMN_BARCODE),
                    familyId = cursor.getLong(ProductItemList.TABLE_INDEX_COLUMN_FAMILY_ID),
                    familyDescription = cursor.getString(ProductItemList.TABLE_INDEX_COLUMN_FAMILY_DESCRIPTION) ?: "",
                    applyDiscounts = cursor.getInt(ProductItemList.TABLE_INDEX_COLUMN_APPLY_DISCOUNTS) == 1,
                    userInventoryCount = cursor.getDouble(ProductItemList.TABLE_INDEX_COLUMN_USER_INVENTORY_COUNT),
                    companyInventoryCount = cursor.getDouble(ProductItemList.TABLE_INDEX_COLUMN_COMPANY_INVENTORY),
                    deliveryInventoryCount = cursor.getDouble(ProductItemList.TABLE_INDEX_COLUMN_DELIVERY_INVENTORY_COUNT),
                    userRechargeCount = cursor.getDouble(ProductItemList.TABLE_INDEX_COLUMN_USER_RECHARGE_COUNT),
                    userRechargeDeliveryCount = cursor.getDouble(ProductItemList.TABLE_INDEX_COLUMN_USER_RECHARGE_DELIVERY_COUNT))
        }

        /**
         * Placeholders, in order: enabled flag, inventory floor, code pattern, description
         * pattern; both columns are lowercased before the case sensitive GLOB.
         */
        private fun selectionProductsWithDescription(idsToIgnoreCommand: String): String {
            return "products.enabled = ? and products.company_inventory >= ? and (lower(products.code) GLOB ? or lower(products.description) GLOB ?)" + idsToIgnoreCommand
        }

        private fun selectionProductsOnlyCustomerPricesWithDescription(idsToIgnoreCommand: String): String {
            return "products.enabled = ? and products.company_inventory >= ? and customer_product.enabled = ? and (customer_product.customer_id = (select customer._id from customer where customer._id = ? and customer.enabled = ?) or customer_product.customer_id = ?) and (lower(products.code) GLOB ? or lower(products.description) GLOB ?)" + idsToIgnoreCommand
        }

        private fun selectionProductsOnlyCustomerPricesListWithDescription(idsToIgnoreCommand: String): String {
            return "products.enabled = ? and products.company_inventory >= ? and price_list_item.enabled = ? and price_list_item.product_list_id = ? and (lower(products.code) GLOB ? or lower(products.description) GLOB ?)" + idsToIgnoreCommand
        }

        /**
         * Left joins keep every product even with no family, customer price or list price, leaving
         * those columns NULL for fromCursor to fall back on; the three ids are inlined as numbers,
         * not bound.
         */
        private fun productsWithCustomPriceRawQuery(customerId: Long, customerFatherId: Long, priceListId: Long): String {
            return "select $productColumns," +
                    " cp.price," +
                    "pli.price" +
                    " from products" +
                    " left outer join product_family pf on pf.id = products.family_id and pf.enabled = 1" +
                    " left outer join customer_product cp on cp.product_id = products._id and cp.enabled = 1 and (cp.customer_id = (select customer._id from customer where customer._id = $customerFatherId and customer.enabled = 1) or cp.customer_id = $customerId)" +
                    " left outer join price_list_item pli on pli.product_list_id = $priceListId and pli.product_id = products._id and pli.enabled = 1 "
        }

        /**
         * Returns fourteen columns, so fromCursor reads customer_product.price as the customer
         * price and skips the list price.
         */
        private fun productsOnlyCustomerPricesRawQuery(): String {
            return "select $productColumns," +
                    " customer_product.price" +
                    " from customer_product" +
                    " left outer join products on customer_product.product_id = products._id" +
                    " left outer join product_family pf on pf.id = products.family_id and pf.enabled = 1 "
        }

        /**
         * Also fourteen columns; its price_list_item.price lands at the customer price index, so
         * fromCursor marks these items as having a customer product price.
         */
        private fun productsOnlyCustomerPricesListRawQuery(): String {
            return "select $productColumns," +
                    " price_list_item.price" +
                    " from price_list_item" +
                    " left outer join products on price_list_item.product_id = products._id" +
                    " left outer join product_family pf on pf.id = products.family_id and pf.enabled = 1 "
        }

        /**
         * Wraps each order item in a new list item with that item's quantity, price and product,
         * keeping the input order.
         */
        fun toItemList(items: List<ProductItem>): ArrayList<ProductItemList> {
            val list = ArrayList<ProductItemList>()
            for (item in items) {
                list.add(ProductItemList(item.quantity, item.price, item.product))
            }

            return list
        }

        /**
         * Counts every product with user or delivery inventory above zero, across all families.
         */
        fun getTotalItemsWithUserInventory(): Int {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query("products", null, " (user_inventory_count > 0 or delivery_inventory_count > 0) ", null, null, null, null)
            return cursor.count
        }
    }
}
