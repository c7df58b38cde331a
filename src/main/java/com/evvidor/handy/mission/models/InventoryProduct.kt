/*
 * Models a product count recorded for one customer, mission and question, and stores it in the
 * inventory_products SQLite table. save writes one instance at a time, updating a matching row or
 * inserting a new one. The companion query reads rows back in bulk and rebuilds each instance from
 * fixed column positions. The companion also holds the table schema, and those positions depend on
 * its column order.
 */
package com.evvidor.handy.mission.models

import android.content.ContentValues
import android.database.Cursor
import com.evvidor.handy.db.DbManager

class InventoryProduct(val productId: Long, val quantity: Int, val customerId: Long = 0, val missionId: Long = 0, private val questionId: Long = 0) {

    fun save(): Boolean {
        val values = getContentValues()

        val db = DbManager.getInstance().getWritableDb()

        // A row is identified by all four ids together. On an existing row, quantity is the only
        // field a save can change, although update rewrites every column.
        val selectedFields = TABLE_COLUMN_CUSTOMER_ID + " = ? AND " + TABLE_COLUMN_MISSION_ID + " = ? AND " + TABLE_COLUMN_QUESTION_ID + " = ? AND " + TABLE_COLUMN_PRODUCT_ID + " = ?"
        val selectedArgs = arrayOf(customerId.toString(), missionId.toString(), questionId.toString(), productId.toString())

        val inventoryProductCursor = db.query(TABLE_NAME, null, selectedFields, selectedArgs, null, null, null)

        inventoryProductCursor.moveToFirst()
        // Existence is judged from the row count alone, so if several rows match, they count as
        // one existing entry and update changes all of them.
        val exists = inventoryProductCursor.count > 0
        inventoryProductCursor.close()

        if (exists) {
            db.update(TABLE_NAME, values, selectedFields, selectedArgs)
        } else {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. Autoincrement ids
            // start at 1, so any value below 1 is treated as failure.
            val result = db.insert(TABLE_NAME, null, values)
            values.clear()
            if (result < 1) {
                return false
            }
        }

        return true
    }

    private fun getContentValues() : ContentValues {
        val values = ContentValues()
        values.put(TABLE_COLUMN_CUSTOMER_ID, customerId)
        values.put(TABLE_COLUMN_MISSION_ID, missionId)
        values.put(TABLE_COLUMN_QUESTION_ID, questionId)
        values.put(TABLE_COLUMN_PRODUCT_ID, productId)
        values.put(TABLE_COLUMN_QUANTITY, quantity)

        return values
    }

    companion object {

        val TABLE_NAME = "inventory_products"

        private const val TABLE_COLUMN_ID = "_id"

        private const val TABLE_COLUMN_PRODUCT_ID = "product_id"
        /**
         * Cursor column positions follow the order in TABLE_CREATE: _id is 0, product_id 1,
         * quantity 2, customer_id 3, mission_id 4 and question_id 5. Queries pass null for the
         * column list, so every column comes back in that order.
         */
        private const val INDEX_COLUMN_PRODUCT_ID = 1

        private const val TABLE_COLUMN_QUANTITY = "quantity"
        private const val INDEX_COLUMN_QUANTITY = 2

        private const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"
        private const val INDEX_COLUMN_CUSTOMER_ID = 3

        private const val TABLE_COLUMN_MISSION_ID = "mission_id"
        private const val INDEX_COLUMN_MISSION_ID = 4

        private const val TABLE_COLUMN_QUESTION_ID = "question_id"
        private const val INDEX_COLUMN_QUESTION_ID = 5

        val TABLE_CREATE = "create table " + TABLE_NAME + "(" +
                TABLE_COLUMN_ID + " integer primary key autoincrement, " +
                TABLE_COLUMN_PRODUCT_ID + " integer not null, " +
                TABLE_COLUMN_QUANTITY + " integer not null, " +
                TABLE_COLUMN_CUSTOMER_ID + " integer not null, " +
                TABLE_COLUMN_MISSION_ID + " integer not null, " +
                TABLE_COLUMN_QUESTION_ID + " integer not null" +
                "); "

        fun getAllWithMissionAndQuestionIdForCustomer(customerId: Long, missionId: Long, questionId: Long): ArrayList<InventoryProduct> {

            val db = DbManager.getInstance().getWritableDb()

            val selectedFields = TABLE_COLUMN_CUSTOMER_ID + " = ? AND " + TABLE_COLUMN_MISSION_ID + " = ? AND " + TABLE_COLUMN_QUESTION_ID + " = ?"
            val selectedArgs = arrayOf(customerId.toString(), missionId.toString(), questionId.toString())

            val inventoryProductCursor = db.query(TABLE_NAME, null, selectedFields, selectedArgs, null, null, null)

            val inventoryProductList = ArrayList<InventoryProduct>()

            inventoryProductCursor.moveToFirst()
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // adds nothing and an empty list is returned.
            while (!inventoryProductCursor.isAfterLast) {
                inventoryProductList.add(buildFromCursor(inventoryProductCursor))
                inventoryProductCursor.moveToNext()
            }

            inventoryProductCursor.close()

            return inventoryProductList
        }

        private fun buildFromCursor(cursor: Cursor): InventoryProduct {
            return InventoryProduct(
                    cursor.getLong(INDEX_COLUMN_PRODUCT_ID),
                    cursor.getInt(INDEX_COLUMN_QUANTITY),
                    cursor.getLong(INDEX_COLUMN_CUSTOMER_ID),
                    cursor.getLong(INDEX_COLUMN_MISSION_ID),
                    cursor.getLong(INDEX_COLUMN_QUESTION_ID))
        }
    }
}
