/*
 * Promo represents a promotion tied to a sales order. Its id, texts and multiplier are parcelled,
 * and those fields plus the product item ids are stored in the promo table. The constraint
 * counters and the reward and trigger lists live only in memory. save inserts a row built by
 * getContentValues, and getAllForSalesOrder reads rows back through convertCursorToPromo, which
 * relies on column positions matching TABLE_CREATE. Equality and hashing use firestoreId alone,
 * and ordering puts higher multipliers first.
 */
package com.evvidor.handy.salesorder.models

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.evvidor.handy.db.DbManager
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.services.LogService
import com.evvidor.handypromolib.RewardProduct
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

data class Promo(
    val id: Long,
    val firestoreId: String,
    val name: String,
    val description: String,
    var multiplier: Long,
    val productItemIdList: ArrayList<Long> = ArrayList()
) : Parcelable, Comparable<Promo> {

    /**
     * This list is neither parcelled nor stored, so it is empty after any construction until
     * filled elsewhere.
     */
    val productItemList: ArrayList<ProductItem> = ArrayList()

    //Promo constraints
    var isValid: Boolean = false

    /**
     * These limits and the used counters below default to zero and are not written to the parcel
     * or the table.
     */
    var maxBudgetAmount: Double = 0.0
    var maxBudgetItems: Long = 0L
    var maxInstances: Long = 0L
    var maxInstancesByPerson: Long = 0L

    var useCustomerOrPriceListPrice: Boolean = false

    var usedBudgetAmount: Double = 0.0
    var usedBudgetItems: Long = 0L

    var usedInstances: Long = 0L
    var usedInstancesByPerson: Long = 0L

    var rewardIdList = ArrayList<String>()

    var rewardList = ArrayList<RewardProduct>()
    var rewardProductList = ArrayList<Product>()

    var promoProductTriggerIdList = ArrayList<String>()
    var promoProductTriggerList = ArrayList<Product>()

	/**
	 * This reads in the same order writeToParcel writes: id, three strings, then multiplier. A
	 * null string becomes "", and productItemIdList takes its empty default.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readLong(),
		parcel.readString() ?: "",
		parcel.readString() ?: "",
		parcel.readString() ?: "",
		parcel.readLong()
	) {
	}

	/**
	 * This is false for an empty list and true once any item has a positive quantity.
	 */
	fun hasAnyProduct(): Boolean {
		return productItemList.any { it.quantity > 0 }
	}

	/**
	 * This returns true only when the insert yields a row id above zero. Any exception is logged
	 * with the firestoreId and gives false instead of being thrown.
	 */
	fun save(salesOrderId: Long): Boolean {
		var saved = false

		try {
			val db = DbManager.getInstance().writableDb
			val values = getContentValues(salesOrderId)

			val resultId = SQLiteInstrumentation.insert(db, TABLE_NAME, null, values)

			if (resultId > 0) {
				saved = true
			}
		} catch (ex: Exception) {
			LogService.log(
				"Error saving promo with id $firestoreId",
				LogService.LogLevel.ERROR,
				LogService.LogCategory.SalesOrder,
				ex
			)
		}

		return saved
	}

	/**
	 * A promo with the same firestoreId but another multiplier counts as equal. hashCode matches
	 * this rule.
	 */
	override fun equals(other: Any?) = other is Promo && other.firestoreId == firestoreId

	fun getContentValues(salesOrderId: Long): ContentValues {
		// The default separator is ", ", so [3, 7] becomes "3, 7" and an empty list becomes "".
		// The reader splits on "," and trims each piece. The id column is not put, so SQLite
		// assigns it as the integer primary key.
		val productItemIdListText = productItemIdList.joinToString()

		return ContentValues().apply {
			put(TABLE_COLUMN_FIRESTORE_ID, firestoreId)
			put(TABLE_COLUMN_NAME, name)
			put(TABLE_COLUMN_DESCRIPTION, description)
			put(TABLE_COLUMN_MULTIPLIER, multiplier)
			put(TABLE_COLUMN_SALES_ORDER_ID, salesOrderId)
			put(TABLE_COLUMN_PRODUCT_ITEM_ID_LIST, productItemIdListText)
		}
	}

	override fun compareTo(other: Promo): Int {
		// Example: this = 2 and other = 5 gives 3, which places this after other, so sorting is
		// descending.
		return other.multiplier.toInt() - this.multiplier.toInt()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeString(firestoreId)
		parcel.writeString(name)
		parcel.writeString(description)
		parcel.writeLong(multiplier)
	}

	override fun hashCode(): Int {
		return firestoreId.hashCode()
	}

	override fun describeContents() = 0

	companion object {
		const val TABLE_NAME = "promo"

		const val TABLE_COLUMN_ID = "id"
		/**
		 * The positions follow the column order of TABLE_CREATE. sales_order_id sits last at 6 and
		 * has no index constant.
		 */
		private const val TABLE_COLUMN_ID_INDEX = 0
		const val TABLE_COLUMN_FIRESTORE_ID = "firestore_id"
		private const val TABLE_COLUMN_FIRESTORE_ID_INDEX = 1
		const val TABLE_COLUMN_NAME = "name"
		private const val TABLE_COLUMN_NAME_INDEX = 2
		const val TABLE_COLUMN_DESCRIPTION = "description"
		private const val TABLE_COLUMN_DESCRIPTION_INDEX = 3
		const val TABLE_COLUMN_MULTIPLIER = "multiplier"
		private const val TABLE_COLUMN_MULTIPLIER_INDEX = 4
		const val TABLE_COLUMN_SALES_ORDER_ID = "sales_order_id"
		const val TABLE_COLUMN_PRODUCT_ITEM_ID_LIST = "product_item_id_list"
		private const val TABLE_COLUMN_PRODUCT_ITEM_ID_LIST_INDEX = 5

		const val TABLE_CREATE = "create table $TABLE_NAME (" +
				"${TABLE_COLUMN_ID} integer primary key not null, " +
				"${TABLE_COLUMN_FIRESTORE_ID} text not null, " +
				"${TABLE_COLUMN_NAME} text not null, " +
				"${TABLE_COLUMN_DESCRIPTION} text not null, " +
				"${TABLE_COLUMN_MULTIPLIER} integer not null, " +
				"${TABLE_COLUMN_PRODUCT_ITEM_ID_LIST} text not null, " +
				"${TABLE_COLUMN_SALES_ORDER_ID} integer not null " +
				");"

		//To separate product item id list into a string
		private const val PRODUCT_ITEM_ID_LIST_SEPARATOR = ","

		@JvmField
		val CREATOR = object : Parcelable.Creator<Promo> {
			override fun createFromParcel(source: Parcel) = Promo(source)
			override fun newArray(size: Int): Array<Promo?> = arrayOfNulls(size)
		}

		fun getAllForSalesOrder(salesOrderId: Long): ArrayList<Promo> {
			val promoList = ArrayList<Promo>()

			val db = DbManager.getInstance().writableDb
			val selection = "$TABLE_COLUMN_SALES_ORDER_ID = ? "
			val args = arrayOf(salesOrderId.toString())

			// A null projection returns all columns in table order, which the fixed indices need.
			// With no rows, isAfterLast is true at once and the list stays empty.
			val cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, selection, args, null, null, null)
			cursor.moveToFirst()
			while (!cursor.isAfterLast) {
				val promo = convertCursorToPromo(cursor)
				promoList.add(promo)
				cursor.moveToNext()
			}

			cursor.close()
			return promoList
		}

		private fun convertCursorToPromo(cursor: Cursor) : Promo {
			// Example: "3, 7" splits into "3" and " 7", which trim to 3 and 7. A non-numeric piece
			// throws NumberFormatException.
			val productItemIdList = cursor.getString(TABLE_COLUMN_PRODUCT_ITEM_ID_LIST_INDEX)
				.let {
					if (it.isEmpty()) {
						arrayListOf()
					} else {
						arrayListOf(*it.split(PRODUCT_ITEM_ID_LIST_SEPARATOR).map { id -> id.trim().toLong() }.toTypedArray())
					}
				}

			return Promo(
				cursor.getLong(TABLE_COLUMN_ID_INDEX),
				cursor.getString(TABLE_COLUMN_FIRESTORE_ID_INDEX),
				cursor.getString(TABLE_COLUMN_NAME_INDEX),
				cursor.getString(TABLE_COLUMN_DESCRIPTION_INDEX),
				cursor.getLong(TABLE_COLUMN_MULTIPLIER_INDEX),
				productItemIdList
			)
		}
	}
}
