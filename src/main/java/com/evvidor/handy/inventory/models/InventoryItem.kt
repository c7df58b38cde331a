/*
 * Maps inventory_item rows to InventoryItem objects and back through the shared DbManager
 * database. findAllByInventory reads the rows of one inventory, newest id first, and save inserts
 * the object as a new row.
 */
package com.evvidor.handy.inventory.models

import android.content.ContentValues
import android.database.Cursor
import com.evvidor.handy.db.DbManager

/**
 * inventoryId defaults to 0, and save writes it unchanged.
 */
class InventoryItem(val productId: Long, val quantity: Double, var inventoryId: Long = 0) {
  companion object {
    const val TABLE_NAME = "inventory_item"
    const val TABLE_COLUMN_ID = "id"
    const val TABLE_COLUMN_INVENTORY_ID = "inventory_id"
    const val TABLE_COLUMN_PRODUCT_ID = "product_id"
    const val TABLE_COLUMN_QUANTITY = "quantity"

    val ALL_COLUMNS = arrayOf(
      TABLE_COLUMN_ID,
      TABLE_COLUMN_INVENTORY_ID,
      TABLE_COLUMN_PRODUCT_ID,
      TABLE_COLUMN_QUANTITY
    )

    const val TABLE_CREATE = "create table " +
        TABLE_NAME + " (" +
        TABLE_COLUMN_ID + " integer primary key not null, " +
        TABLE_COLUMN_INVENTORY_ID + " integer not null, " +
        TABLE_COLUMN_PRODUCT_ID + " integer not null, " +
        TABLE_COLUMN_QUANTITY + " real not null " +
        ");"

    /**
     * Reads columns by position, so indexes 2 and 3 depend on the ALL_COLUMNS order. The row's own
     * id is dropped.
     */
    private fun buildFromCursor(cursor: Cursor, inventoryId: Long): InventoryItem =
      InventoryItem(cursor.getLong(2), cursor.getDouble(3), inventoryId)

    fun findAllByInventory(inventoryId: Long): List<InventoryItem> {
      val items = ArrayList<InventoryItem>()
      val db = DbManager.getInstance().writableDb
      val cursor = db.query(
        TABLE_NAME,
        ALL_COLUMNS,
        "$TABLE_COLUMN_INVENTORY_ID = ?",
        arrayOf(inventoryId.toString()),
        null,
        null,
        "$TABLE_COLUMN_ID desc"
      )
      // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
      // is returned.
      cursor.moveToFirst()
      while (!cursor.isAfterLast) {
        items.add(buildFromCursor(cursor, inventoryId))
        cursor.moveToNext()
      }
      cursor.close()
      return items
    }
  }

  private val contentValues: ContentValues
    get() {
      val values = ContentValues()
      values.put(TABLE_COLUMN_INVENTORY_ID, inventoryId)
      values.put(TABLE_COLUMN_PRODUCT_ID, productId)
      values.put(TABLE_COLUMN_QUANTITY, quantity)
      return values
    }

  /**
   * Each call inserts a new row whose id SQLite assigns, so saving the same object twice stores
   * two rows.
   */
  fun save() {
    val db = DbManager.getInstance().writableDb
    val values = contentValues
    db.insert(TABLE_NAME, null, values)
  }
}
