/*
 * Stores delivery photos as rows of an SQLite table reached through DbManager, and finds each
 * photo's file under the app's external pictures folder in a "delivery" subfolder. An instance is
 * filled in and written with save(), which updates the row when its id exists and inserts it
 * otherwise. The companion queries read rows back through buildFromCursor, which reads columns by
 * their position in ALL_COLUMNS. The sent and sent_to_picture_uploader flags set the stage:
 * pendingUpload takes rows with both at 0, pending takes sent 0 with the uploader flag at 1, and
 * deleteOldAndSent cleans up rows with both at 1.
 */
package com.evvidor.handy.domain.delivery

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
import java.util.concurrent.TimeUnit

class DeliveryPicture : Media {

    /**
     * 0 means the picture has not been stored yet; save() replaces it with the row id that insert
     * returns.
     */
    private var id: Long = 0
    override fun getId() = id
    var filePath: String? = null

    /**
     * Builds the same file URI as uri, then turns the %40 and %2B escapes in the string back into
     * a literal "@" and "+".
     */
    override fun getUrl(): String {
            // getExternalFilesDir returns null when external storage is unavailable, and the !!
            // below then throws.
            val sd = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/delivery/")

            return Uri.fromFile(File(sd!!.absoluteFile.toString() + "/" + filePath)).toString()
                .replace("%40", "@").replace("%2B", "+")
        }

    val uri: Uri
        get() {
            val sd = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/delivery/")

            return Uri.fromFile(File(sd!!.absoluteFile.toString() + "/" + filePath))
        }

    /**
     * Appends "/delivery/" to the pictures folder instead of asking for that subfolder, so, unlike
     * getUrl and uri, it does not make the system create it. Example: filePath "a.jpg" gives
     * "<pictures>/delivery/a.jpg".
     */
    val absolutePath: String
        get() {
            val sd = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

            return sd!!.path + "/delivery/" + filePath
        }

    val file: File
        get() = File(this.absolutePath)

    var deliveryId: Long = 0
    var comment = ""
    var dateCreated = Date()
    var isSent: Boolean = false
    var isChecked: Boolean = false
    var isSentToPictureUploader: Boolean = false

    /**
     * The id is left out so that insert lets SQLite assign it. isChecked is not stored either, so
     * it comes back false after a reload.
     */
    private val contentValues: ContentValues
        get() {
            val contentValues = ContentValues()
            contentValues.put(TABLE_COLUMN_COMMENT, comment)
            contentValues.put(TABLE_COLUMN_DELIVERY_ID, deliveryId)
            contentValues.put(TABLE_COLUMN_DATE, dateCreated.time)
            contentValues.put(TABLE_COLUMN_PATH, filePath)
            contentValues.put(TABLE_COLUMN_SENT, if (isSent) 1 else 0)
            contentValues.put(TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER, if (isSentToPictureUploader) 1 else 0)

            return contentValues
        }

    /**
     * Checks whether the id exists, then updates or inserts that row. Returns true when the update
     * changed a row or the insert returned a positive row id.
     */
    fun save(): Boolean {

        val db    = DbManager.getInstance().writableDb
        val where = TABLE_COLUMN_ID + " = ?"

        var exists: Boolean
        val cursor = db.query(TABLE_NAME, arrayOf(TABLE_COLUMN_ID), where, arrayOf(id.toString()), null, null, null)

        exists = cursor.count > 0
        cursor.close()

        var result: Long = 0

        if (exists) {

            result = db.update(TABLE_NAME, contentValues, where, arrayOf(id.toString())).toLong()
        } else {

            db.run { result = insert(TABLE_NAME, null, contentValues) }
            // insert returns -1 on failure, so id becomes -1, and a later save finds no such row
            // and tries another insert.
            this.id = result
        }

        exists = result > 0

        return exists
    }

    companion object {

        const val TABLE_NAME = "delivery_picture"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_PATH = "path"
        const val TABLE_COLUMN_COMMENT = "comment"
        const val TABLE_COLUMN_DELIVERY_ID = "delivery_id"
        const val TABLE_COLUMN_DATE = "date"
        const val TABLE_COLUMN_SENT = "sent"
        const val TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = "sent_to_picture_uploader"

        /**
         * The uploader column allows NULL, and a NULL row matches neither "= 0" nor "= 1" in the
         * pending queries.
         */
        const val TABLE_CREATE = "create table " +
                TABLE_NAME + " (" +
                TABLE_COLUMN_ID + " integer primary key not null, " +
                TABLE_COLUMN_PATH + " text not null, " +
                TABLE_COLUMN_COMMENT + " text not null, " +
                TABLE_COLUMN_DELIVERY_ID + " integer not null, " +
                TABLE_COLUMN_DATE + " integer not null, " +
                TABLE_COLUMN_SENT + " integer not null, " +
                TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " integer null " +
                ");"

        /**
         * The order must match the indexes 0 to 6 that buildFromCursor reads.
         */
        val ALL_COLUMNS = arrayOf(
            TABLE_COLUMN_ID,
            TABLE_COLUMN_PATH,
            TABLE_COLUMN_COMMENT,
            TABLE_COLUMN_DELIVERY_ID,
            TABLE_COLUMN_DATE,
            TABLE_COLUMN_SENT,
            TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER
        )

        /**
         * Expects the row to exist. On an empty cursor moveToFirst returns false and reading the
         * columns throws.
         */
        operator fun get(id: Long): DeliveryPicture {

            val db     = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)

            cursor.moveToFirst()
            val takenPicture = buildFromCursor(cursor)

            cursor.close()

            return takenPicture
        }


        @JvmStatic
        fun pending(): List<DeliveryPicture> {

            val result = mutableListOf<DeliveryPicture>()
            val db     = DbManager.getInstance().writableDb

            //Get all pictures not yet sent but already handed to the picture uploader
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT = 0 and $TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = 1 ", null, null, null, null)

            // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty
            // list is returned.
            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {

                val picture = buildFromCursor(cursor)
                result.add(picture)
                cursor.moveToNext()
            }
            cursor.close()

            return result
        }

        @JvmStatic
        fun pendingUpload(): List<DeliveryPicture> {

            val result = mutableListOf<DeliveryPicture>()
            val db = DbManager.getInstance().writableDb

            //Get all pictures not yet sent and not yet handed to the picture uploader
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT = 0 and $TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = 0 ", null, null, null, null)

            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {

                val picture = buildFromCursor(cursor)
                result.add(picture)
                cursor.moveToNext()
            }
            cursor.close()

            return result
        }

        fun findAllByDelivery(deliveryId: Long): List<DeliveryPicture> {

            val result = mutableListOf<DeliveryPicture>()
            val db = DbManager.getInstance().writableDb

            //get all pictures with deliveryId
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_DELIVERY_ID = ?", arrayOf(deliveryId.toString()), null, null, "_id asc")

            // Rows arrive in ascending _id order, which is the order in which they were inserted.
            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {

                val picture = buildFromCursor(cursor)
                result.add(picture)
                cursor.moveToNext()
            }
            cursor.close()

            return result
        }

        /**
         * Reads columns by position, so the cursor must come from a query that projects
         * ALL_COLUMNS.
         */
        private fun buildFromCursor(cursor: Cursor): DeliveryPicture {

            val picture = DeliveryPicture()

            picture.id = cursor.getLong(0)
            picture.filePath = cursor.getString(1)
            picture.comment = cursor.getString(2)
            picture.deliveryId = cursor.getLong(3)
            picture.dateCreated = Date(cursor.getLong(4))
            // Any stored value other than 1 gives false, and so does NULL, which getInt returns as
            // 0.
            picture.isSent = cursor.getInt(5) == 1
            picture.isSentToPictureUploader = cursor.getInt(6) == 1


            return picture
        }

        /**
         * Deletes pictures that are older than two days and are already sent
         */
        @JvmStatic
        fun deleteOldAndSent() {

            //get date of oldest file to keep
            val pictureDays    = TimeUnit.SECONDS.toMillis(172800) //2 days -> 172,800 seconds, 48 hours
            // The cutoff is the current time in epoch millis minus 172,800,000 ms; the date column
            // holds epoch millis, so the two compare directly.
            val oldestFileDate = Date().time.minus(pictureDays)
            val db             = DbManager.getInstance().writableDb
            // Leaving out rows whose path is 'deleted' means each old row is handled only once,
            // even though the row is kept.
            val whereClause    = TABLE_COLUMN_SENT + " = 1 AND " + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " = 1 AND " +
                    TABLE_COLUMN_DATE + " < " + oldestFileDate + " AND " +
                    TABLE_COLUMN_PATH + " <> 'deleted'" //exclude already deleted

            //select to be deleted pictures
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, whereClause, null, null, null, null)

            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {
                val picture = buildFromCursor(cursor)
                val file = picture.file
                // Removes the picture's file on disk before its row is marked.
                Util.deleteRecursive(file, "HANDY_DELIVERY_")

                //todo: remove file path from comment?

                //set file path to deleted.
                picture.filePath = "deleted"
                // The id is already set, so save updates the existing row rather than inserting a
                // new one.
                picture.save()

                cursor.moveToNext()
            }
            cursor.close()
        }

        /**
         * Deletes all pictures in database for deliveryID
         *
         * @param deliveryId
         * @return boolean if deletion was successful
         */
        fun deleteAllForDeliveryId(deliveryId: Long): Boolean {

            val db     = DbManager.getInstance().writableDb
            var result = 0

            // delete returns how many rows it removed, so this is also false when the delivery
            // simply had no pictures.
            result = db.run {
                delete(TABLE_NAME, "$TABLE_COLUMN_DELIVERY_ID = ?", arrayOf(deliveryId.toString()))
            }
            return result > 0
        }

        /**
         * Deletes pictures with ids given in deliveryPictureIdList
         *
         * @param deliveryPictureIdList
         * @return boolean if deletion was successful
         */
        fun deletePicturesWithId(deliveryPictureIdList: List<Long>): Boolean {

            var result = 0

            // An empty list returns false without touching the database.
            if (!deliveryPictureIdList.isEmpty()) {

                val db = DbManager.getInstance().writableDb
                result = db.run {
                    // joinToString separates the ids with ", ", so [4, 7] gives "_id IN (4, 7)".
                    delete(TABLE_NAME, "$TABLE_COLUMN_ID IN (${deliveryPictureIdList.joinToString()})", null)
                }
            }

            return result > 0
        }
    }
}
