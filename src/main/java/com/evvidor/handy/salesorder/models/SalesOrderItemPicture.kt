/*
 * Stores pictures taken for sales order items as rows in a SQLite table reached through
 * DbManager's writable database. Each row holds a file name relative to the app's external
 * pictures "item" folder, a comment, the owning item id, a creation time and an upload flag.
 * Companion queries build objects with buildFromCursor, which reads columns by position and so
 * depends on the order of ALL_COLUMNS. save writes an object back, updating when its id already
 * has a row and inserting otherwise. Pictures are listed by pendingUpload while the flag is 0;
 * once the flag is 1 and they are older than two days, deleteOldAndSent removes their files and
 * marks the path "deleted" but keeps the row.
 */
package com.evvidor.handy.salesorder.models

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.interfaces.Media
import com.evvidor.handy.util.Util
import java.io.File
import java.util.Date

class SalesOrderItemPicture : Media {
    companion object {
        const val TABLE_NAME = "return_order_picture"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_COMMENT = "comment"
        const val TABLE_COLUMN_PATH = "path"
        const val TABLE_COLUMN_ITEM_ID = "item_id"
        const val TABLE_COLUMN_DATE = "date"

        const val TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = "sent_to_picture_uploader"

        val ALL_COLUMNS = arrayOf(
                TABLE_COLUMN_ID,
                TABLE_COLUMN_PATH,
                TABLE_COLUMN_COMMENT,
                TABLE_COLUMN_ITEM_ID,
                TABLE_COLUMN_DATE,
                TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER
        )

        /**
         * Only the upload flag column allows NULL, but save always writes 0 or 1 into it.
         */
        const val TABLE_CREATE = "create table $TABLE_NAME " +
                "($TABLE_COLUMN_ID integer primary key not null, $TABLE_COLUMN_PATH text not null, $TABLE_COLUMN_COMMENT text not null, " +
                "$TABLE_COLUMN_ITEM_ID text not null, " +
                "$TABLE_COLUMN_DATE integer not null, " +
                "$TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER integer null " +
                ");"

        fun get(id: Long): SalesOrderItemPicture {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
            cursor.moveToFirst()

            val salesOrderItemPicture = buildFromCursor(cursor)

            cursor.close()

            return salesOrderItemPicture
        }

        /**
         * Indices follow ALL_COLUMNS: 0 id, 1 path, 2 comment, 3 item id, 4 date in epoch
         * milliseconds, 5 flag; any flag value other than 1 reads as false.
         */
        private fun buildFromCursor(cursor: Cursor): SalesOrderItemPicture {
            val salesOrderItemPicture = SalesOrderItemPicture()

            salesOrderItemPicture.id = cursor.getLong(0)
            salesOrderItemPicture.filePath = cursor.getString(1)
            salesOrderItemPicture.comment = cursor.getString(2)
            salesOrderItemPicture.itemId = cursor.getString(3)
            salesOrderItemPicture.dateCreated = Date(cursor.getLong(4))
            salesOrderItemPicture.isSentToPictureUploader = cursor.getInt(5) == 1

            return salesOrderItemPicture
        }

        /**
         * Returns rows in ascending id order; with no match, isAfterLast is already true after
         * moveToFirst, so the list comes back empty.
         */
        fun findAllByItem(itemId: String): List<SalesOrderItemPicture> {
            val list = arrayListOf<SalesOrderItemPicture>()

            val db = DbManager.getInstance().writableDb
            val cursor = db.query(
                    TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ITEM_ID = ?", arrayOf(itemId), null, null, "$TABLE_COLUMN_ID asc"
            )
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                list.add(buildFromCursor(cursor))

                cursor.moveToNext()
            }

            cursor.close()

            return list
        }

        @JvmStatic
        fun pendingUpload(): List<SalesOrderItemPicture> {
            val list = arrayListOf<SalesOrderItemPicture>()

            val db = DbManager.getInstance().writableDb

            // Matches only a flag of exactly 0, so rows holding NULL are not returned.
            val cursor = db.query(
                    TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = 0 ", null, null, null, null
            )

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                list.add(buildFromCursor(cursor))

                cursor.moveToNext()
            }

            cursor.close()

            return list
        }

        @JvmStatic
        fun deleteOldAndSent() {
            // 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, which fits in an Int before it is
            // subtracted from the Long current time.
            val twoDaysAgo = Date().time - (1000 * 60 * 60 * 24 * 2)

            val db = DbManager.getInstance().writableDb

            val cursor = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    "$TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = 1 AND $TABLE_COLUMN_DATE < $twoDaysAgo AND $TABLE_COLUMN_PATH <> 'deleted'",
                    null,
                    null,
                    null,
                    null
            )

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val salesOrderItemPicture = buildFromCursor(cursor)

                Util.deleteRecursive(salesOrderItemPicture.file, "HANDY_RETURN_ITEM_")

                // The row is kept, and the 'deleted' marker excludes it from this query on later
                // runs.
                salesOrderItemPicture.filePath = "deleted"

                // The id came from an existing row, so save takes the update branch.
                salesOrderItemPicture.save()

                cursor.moveToNext()
            }

            cursor.close()
        }

        /**
         * The Long id is compared as text against the text column; only rows are removed here and
         * files on disk are left in place.
         */
        fun deleteAllForItemId(itemId: Long): Boolean {
            val db = DbManager.getInstance().writableDb

            return db.delete(TABLE_NAME, "$TABLE_COLUMN_ITEM_ID = ?", arrayOf(itemId.toString())) > 0
        }


        /**
         * Deletes the rows of every picture whose flag is 0 and returns false when there were
         * none.
         */
        fun deletePendingPictures(): Boolean {
            val itemPictureIdList = pendingUpload().map {
                it.id
            }
            return deletePicturesWithId(itemPictureIdList)
        }

        fun deletePicturesWithId(itemPictureIdList: List<Long>): Boolean {
            if (itemPictureIdList.isEmpty()) {
                return false
            }
            // Ids are joined with ", ", so [3, 7] gives "_id IN (3, 7)"; an empty list returns
            // earlier without touching the database.
            val whereClause = "$TABLE_COLUMN_ID IN (${itemPictureIdList.joinToString()})"
            val db = DbManager.getInstance().writableDb

            val rowsAffected = db.delete(TABLE_NAME, whereClause, null)

            return rowsAffected > 0
        }
    }

    /**
     * Not part of contentValues, so it is never persisted.
     */
    var isChecked = false

    /**
     * Stays 0 until save inserts the row and takes the new row id.
     */
    private var id: Long = 0
    override fun getId() = id

    var filePath: String? = null

    var itemId: String? = null

    var isSentToPictureUploader = false

    var comment: String = ""

    var dateCreated: Date = Date()

    /**
     * Leaves out the id, so on insert SQLite assigns it, and on update the id is unchanged.
     */
    private val contentValues: ContentValues
        get() {
            val contentValues = ContentValues()
            contentValues.put(TABLE_COLUMN_COMMENT, comment)
            contentValues.put(TABLE_COLUMN_ITEM_ID, itemId)
            contentValues.put(TABLE_COLUMN_DATE, dateCreated.time)
            contentValues.put(TABLE_COLUMN_PATH, filePath)
            contentValues.put(
                    TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER,
                    if (isSentToPictureUploader) 1 else 0
            )
            return contentValues
        }

    val uri: Uri
        get() {
            // The !! throws if getExternalFilesDir returns null, for example when external storage
            // is unavailable.
            val mediaStorageDirectory = HandyApplication.appContext.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES + "/item/"
            )!!
            val path = mediaStorageDirectory.absoluteFile.toString() + "/" + filePath
            return Uri.fromFile(File(path))

        }

    override fun getUrl(): String {
            val mediaStorageDirectory = HandyApplication.appContext.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES + "/item/"
            )!!
            val path = mediaStorageDirectory.absoluteFile.toString() + "/" + filePath
            // Uri.fromFile percent-encodes '@' and '+', and these two are turned back; a file
            // "a@b+c.jpg" ends in "a@b+c.jpg" rather than "a%40b%2Bc.jpg".
            val url = Uri.fromFile(File(path)).toString().replace("%40", "@")
            return url.replace("%2B", "+")
        }


    val absolutePath: String
        get() {
            val mediaStorageDirectory =
                HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
            // Builds the same location as uri, appending "/item/" to the plain pictures directory.
            return mediaStorageDirectory.path + "/item/" + filePath
        }

    val file: File
        get() = File(absolutePath)

    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb

        val exists: Boolean
        // A new object has id 0, which normally matches no row, so it is inserted.
        val cursor = db.query(
                TABLE_NAME,
                arrayOf(TABLE_COLUMN_ID),
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                null
            )
        exists = cursor.count > 0

        cursor.close()

        val rowsAffected = if (exists) {
            val contentValues = contentValues
            db.update(
                TABLE_NAME,
                contentValues,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString())
            ).toLong()
        } else {
            // insert returns -1 on failure, which makes save return false.
            id = db.insert(TABLE_NAME, null, contentValues)
            id
        }

        // True when the update changed at least one row or the insert produced a positive id.
        return rowsAffected > 0
    }
}
