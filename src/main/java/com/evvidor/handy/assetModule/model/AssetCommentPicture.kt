/*
 * Stores pictures attached to asset comments in one SQLite table and maps each row to a file under
 * the app's external pictures directory. A new picture comes from the path-and-comment
 * constructor, and a stored one is rebuilt by fromCursor from a row read with ALL_COLUMNS. save
 * then inserts or updates depending on whether a row already holds its id. The companion queries
 * follow two 0/1 flags. pendingUpload finds rows not yet given to the picture uploader, pending
 * finds rows given to it but not marked sent, and deleteOldAndSent clears the files of rows with
 * both flags set that are older than two days. A comment_id of 0 keeps a row out of pendingUpload
 * and pending.
 */
package com.evvidor.handy.assetModule.model

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.interfaces.Media
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * Equality compares only ids, so two unsaved instances, both with id 0, are equal whatever their
 * paths.
 */
class AssetCommentPicture : Card, Media {
    private var id: Long = 0
    override fun getId() = id
    var assetId: Long = 0
    var filePath: String? = null
    var comment: String? = null
    override var eventDate = Date()
    var isSent = false
    var commentId: Long = 0
    /**
     * getUrl goes through uri, which joins filePath straight onto the pictures directory. file and
     * absolutePath add the assetcoment/ folder, so for the same filePath they name a different
     * location.
     */
    override fun getUrl(): String {
            return uri.toString()
        }

    var isSentToPictureUploader = false

    val file: File
        get() {
            return File(absolutePath)
        }

    val uri: Uri
        get() {
            // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
            // throws instead of building a path.
            var absolutePath = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absoluteFile.toString() + "/"
            absolutePath += filePath
            return Uri.fromFile(File(absolutePath))
        }

    val absolutePath: String
        get() {
            // For filePath "a.jpg" this gives <pictures dir>/assetcoment/a.jpg. A null filePath is
            // appended as the text "null".
            var absolutePath = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absoluteFile.toString() + "/" + "assetcoment/"
            absolutePath += filePath
            return absolutePath
        }

    /**
     * Used by fromCursor with 0 before the fields are filled from a row; id stays 0 until save
     * inserts it.
     */
    constructor(id: Long) {
        eventDate = Date()
        isSent = false
        commentId = 0
        this.id = id
    }

    /**
     * id, isSent, commentId and isSentToPictureUploader keep their defaults of 0 or false, so the
     * first save inserts a row and pendingUpload skips it until updateCommentId sets a nonzero
     * comment id.
     */
    constructor(filePath: String?, comment: String?, dateCreated: Date, assetId: Long) {
        this.assetId = assetId
        this.filePath = filePath
        this.comment = comment
        eventDate = dateCreated
    }

    /**
     * The id column is left out, so an insert lets SQLite assign the primary key and an update
     * never changes it. Flags go in as 1 or 0 and the date as epoch milliseconds, matching how
     * fromCursor reads them back.
     */
    private val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(TABLE_COLUMN_COMMENT, comment)
            values.put(TABLE_COLUMN_ASSET_ID, assetId)
            values.put(TABLE_COLUMN_DATE, eventDate.time)
            values.put(TABLE_COLUMN_PATH, filePath)
            values.put(TABLE_COLUMN_SENT, if (isSent) 1 else 0)
            values.put(TABLE_COLUMN_COMMENT_ID, commentId)
            values.put(TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER, if (isSentToPictureUploader) 1 else 0)

            return values
        }

    /**
     * Returns the id after saving. A lookup on the current id picks the path: an existing row is
     * overwritten with every column from contentValues, otherwise a new row is inserted and a
     * toast is shown.
     */
    fun save(): Long {
        val db = DbManager.getInstance().writableDb

        val cursor = db.query(AssetCommentPicture.TABLE_NAME, arrayOf(AssetCommentPicture.TABLE_COLUMN_ID), AssetCommentPicture.TABLE_COLUMN_ID + " = ?", arrayOf(id.toString()), null, null, null)

        if (cursor.count > 0) {
            val values = contentValues
            db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", arrayOf(id.toString()))
            cursor.close()
        } else {
            val values = contentValues
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
            // value becomes this picture's id.
            this.id = db.insert(TABLE_NAME, null, values)
            cursor.close()
            NotificationService.Toast(HandyApplication.appContext.getString(R.string.label_picture_saved))
        }
        return this.id
    }

    override fun toString(): String {
        // Throws when filePath is null.
        return filePath!!
    }

    override fun equals(other: Any?): Boolean {
        return other != null && other is AssetCommentPicture && other.id == id
    }

    companion object {
        const val TABLE_NAME = "asset_comment_picture"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_COMMENT = "comment"
        const val TABLE_COLUMN_ASSET_ID = "asset_id"
        const val TABLE_COLUMN_DATE = "date"
        const val TABLE_COLUMN_PATH = "path"
        const val TABLE_COLUMN_SENT = "sent"
        const val TABLE_COLUMN_COMMENT_ID = "comment_id"
        const val TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = "sent_to_picture_uploader"
        /**
         * path and comment are declared not null, so a picture with either one null cannot be
         * inserted. comment_id and sent_to_picture_uploader may be null.
         */
        const val TABLE_CREATE = ("create table "
                + TABLE_NAME
                + " ("
                + TABLE_COLUMN_ID + " integer primary key not null, "
                + TABLE_COLUMN_PATH + " text not null, "
                + TABLE_COLUMN_COMMENT + " text not null, "
                + TABLE_COLUMN_ASSET_ID + " integer not null, "
                + TABLE_COLUMN_DATE + " integer not null, "
                + TABLE_COLUMN_SENT + " integer not null, "
                + TABLE_COLUMN_COMMENT_ID + " integer null, "
                + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " integer null "
                + ");")

        // Column order matches the indexes read in fromCursor
        val ALL_COLUMNS = arrayOf(
                TABLE_COLUMN_ID,
                TABLE_COLUMN_PATH,
                TABLE_COLUMN_COMMENT,
                TABLE_COLUMN_ASSET_ID,
                TABLE_COLUMN_DATE,
                TABLE_COLUMN_SENT,
                TABLE_COLUMN_COMMENT_ID,
                TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER)

        /**
         * Declared as the get operator, so Kotlin callers can write AssetCommentPicture[id].
         */
        @JvmOverloads
        operator fun get(id: Long): AssetCommentPicture {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)

            // With no row for this id, moveToFirst returns false and fromCursor reads from an
            // invalid position and throws, so callers should pass an id known to exist.
            val picture: AssetCommentPicture
            try {
                cursor.moveToFirst()
                picture = fromCursor(cursor)
            } finally {
                cursor.close()
            }

            return picture
        }

        /**
         * Returns null when no row has this path. When several match, only the first row the query
         * returns is used.
         */
        @JvmOverloads
        fun getByName(path: String): AssetCommentPicture? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_PATH = ?", arrayOf(path), null, null, null)
            var picture: AssetCommentPicture? = null

            // On an empty result moveToFirst leaves the cursor after the last row, which the check
            // below uses to return null.
            cursor.moveToFirst()
            if (!cursor.isAfterLast)
                picture = fromCursor(cursor)

            cursor.close()

            return picture
        }

        fun pending(): List<AssetCommentPicture> {
            val media = ArrayList<AssetCommentPicture>()

            val db = DbManager.getInstance().writableDb
            // Selects rows given to the uploader but not yet sent. A NULL comment_id makes the !=
            // 0 test unknown in SQL, so such rows are excluded too.
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT = 0 AND $TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = 1 AND  $TABLE_COLUMN_COMMENT_ID != 0", null, null, null, null)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val picture = fromCursor(cursor)
                media.add(picture)
                cursor.moveToNext()
            }

            cursor.close()

            return media
        }

        fun pendingUpload(): List<AssetCommentPicture> {
            val media = ArrayList<AssetCommentPicture>()

            try {
                val db = DbManager.getInstance().writableDb
                // Rows whose path was replaced with 'deleted' and rows without a comment id are
                // never offered for upload. On any exception the list collected so far is returned
                // after logging.
                val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = 0 AND $TABLE_COLUMN_PATH <> 'deleted' AND $TABLE_COLUMN_COMMENT_ID != 0", null, null, null, null)

                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val picture = fromCursor(cursor)
                    media.add(picture)
                    cursor.moveToNext()
                }

                cursor.close()
            } catch (ex: Exception) {
                LogService.error("Error al obtener FormPicture pending list", ex)
            }

            return media
        }


        /**
         * Returns pictures dated on the calendar's day, highest id first, or an empty list after
         * logging if anything fails.
         */
        fun findAllByDate(calendar: Calendar): List<AssetCommentPicture> {
            var media = ArrayList<AssetCommentPicture>()

            try {
                // The calendar passed in is modified in place; after the call it holds 23:59:59.999
                // of that day. Milliseconds are set to the first and last of the day for the two
                // bounds.
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                // For a calendar at 15:30 on some day, start is that day at 00:00:00.000 and end
                // is 23:59:59.999, both in the calendar's time zone. BETWEEN includes both bounds.
                val start = calendar.timeInMillis.toString()
                calendar.set(Calendar.HOUR_OF_DAY, 23)
                calendar.set(Calendar.MINUTE, 59)
                calendar.set(Calendar.SECOND, 59)
                calendar.set(Calendar.MILLISECOND, 999)
                val end = calendar.timeInMillis.toString()

                val db = DbManager.getInstance().writableDb
                val cursor = db.query(AssetCommentPicture.TABLE_NAME, ALL_COLUMNS, AssetCommentPicture.TABLE_COLUMN_DATE + " BETWEEN ? AND ?", arrayOf(start, end), null, null, AssetCommentPicture.TABLE_COLUMN_ID + " desc")

                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val picture = fromCursor(cursor)
                    media.add(picture)
                    cursor.moveToNext()
                }

                cursor.close()
            } catch (ex: Exception) {
                LogService.error("Error al cargar fotos de clientes para hoy", ex)
                // Rows read before the failure are dropped, so callers get either the full result
                // or nothing.
                media = ArrayList()
            }

            return media
        }

        fun hasPending(): Boolean {
            val db = DbManager.getInstance().writableDb
            // Any row with sent = 0 counts, whatever its uploader flag or comment id. This can
            // return true while pending() returns an empty list.
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT = 0", null, null, null, null)
            val pending = cursor.count > 0

            cursor.close()
            return pending
        }

        // Removes the files of pictures already sent and older than two days, marking their path as deleted
        fun deleteOldAndSent() {
            // Two days is 2 × 86,400,000 = 172,800,000 ms before now, compared against the stored
            // epoch-millisecond date.
            val twoDaysAgo = Date().time - 2 * DateUtils.DAY_IN_MILLIS
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT = 1 AND $TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = 1 AND $TABLE_COLUMN_DATE < $twoDaysAgo AND $TABLE_COLUMN_PATH <> 'deleted'", null, null, null, null)

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val picture = fromCursor(cursor)

                // Once the file is removed, the path becomes 'deleted' and save updates the
                // existing row. That keeps the row out of this query and out of pendingUpload on
                // later runs.
                Util.deleteRecursive(picture.file, "HANDY_FORM_")
                picture.filePath = "deleted"
                picture.save()

                cursor.moveToNext()
            }
            cursor.close()
        }

        /**
         * Changes only comment_id on the row with this id. A nonzero value lets the row appear in
         * pendingUpload and pending. Errors are logged and not rethrown.
         */
        fun updateCommentId(id: Long, commentId: Long) {
            val db = DbManager.getInstance().writableDb

            try {
                val whereArgs = arrayOf(id.toString())
                val values = ContentValues()
                values.put(TABLE_COLUMN_COMMENT_ID, commentId)

                db.update(
                        TABLE_NAME,
                        values,
                        TABLE_COLUMN_ID + " = ?",
                        whereArgs)
            } catch (e: Exception) {
                LogService.error("Error al actualizar id comentario de foto", e)
            }

        }

        fun delete(id: Long) {
            val db = DbManager.getInstance().writableDb

            try {
                // get throws when no row has this id. The catch below then logs it, and neither
                // the file nor the row is removed.
                val picture = get(id)
                // The directory name is the pictures type joined with filePath, so the target is
                // <pictures dir>/filePath, without the assetcoment/ folder used by file.
                val path = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/" + picture.filePath)!!
                Util.deleteRecursive(path, "")

                val whereargs = arrayOf(id.toString())
                db.delete(
                        TABLE_NAME,
                        TABLE_COLUMN_ID + " = ?",
                        whereargs)
            } catch (e: Exception) {
                LogService.error("Error al eliminar Picture", e)
            }

        }

        /**
         * Column indexes follow the order of ALL_COLUMNS, so the two must change together. A NULL
         * comment_id reads as 0 and a NULL uploader flag reads as false.
         */
        private fun fromCursor(cursor: Cursor): AssetCommentPicture {
            val picture = AssetCommentPicture(0)
            picture.id = cursor.getLong(0)
            picture.filePath = cursor.getString(1)
            picture.comment = cursor.getString(2)
            picture.assetId = cursor.getLong(3)
            picture.eventDate = Date(cursor.getLong(4))
            picture.isSent = cursor.getInt(5) == 1
            picture.commentId = cursor.getLong(6)
            picture.isSentToPictureUploader = cursor.getInt(7) == 1

            return picture
        }

        /**
         * Turns a content URI into a file path by reading the media DATA column of the first row
         * the content resolver returns.
         */
        fun getRealPathFromURI(contentURI: Uri): String? {
            val cursor = HandyApplication.appContext.contentResolver.query(contentURI, null, null, null, null)
            return if (cursor == null) {
                contentURI.path
            } else {
                cursor.moveToFirst()
                // The column is looked up by the media data column; when the cursor is null
                // the URI path is returned as is.
                val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                val string = cursor.getString(idx)
                cursor.close()
                string
            }
        }


    }

}
