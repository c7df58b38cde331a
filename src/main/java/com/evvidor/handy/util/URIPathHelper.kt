/*
 * Resolves a content or file Uri to a path on the filesystem. For document URIs, getPath picks a
 * branch by authority. Primary external-storage documents are joined onto the external storage
 * directory. Downloads and media documents are turned into a content URI that getDataColumn
 * queries for its _data column. Other content URIs are queried the same way, file URIs give back
 * their own path, and anything else gives null.
 */
package com.evvidor.handy.util

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

class URIPathHelper {

    fun getPath(context: Context, uri: Uri): String? {
        // DocumentProvider
        when {
            DocumentsContract.isDocumentUri(context, uri) -> {
                when {
                    isExternalStorageDocument(uri) -> { // ExternalStorageProvider
                        val docId = DocumentsContract.getDocumentId(uri)
                        // The document id is split on ':' into a type and a relative path, so
                        // "primary:DCIM/a.jpg" gives "primary" and "DCIM/a.jpg", and the result is
                        // the external storage directory followed by "/DCIM/a.jpg".
                        val split: Array<String> = docId.split(":".toRegex()).toTypedArray()
                        val type = split[0]
                        // A volume other than "primary" returns nothing here and falls through to
                        // the null at the end of the method.
                        if (type.equals("primary", ignoreCase = true)) {
                            return "${Environment.getExternalStorageDirectory()}/${split[1]}"
                        }
                    }
                    isDownloadsDocument(uri) -> { // DownloadsProvider
                        val id = DocumentsContract.getDocumentId(uri)
                        // The download document id must parse as a Long to be appended to the
                        // public downloads URI; an id that does not parse makes the whole method
                        // return null.
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)
                        return getDataColumn(context, contentUri, null, null)
                    }
                    isMediaDocument(uri) -> { // MediaProvider
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split: Array<String> = docId.split(":".toRegex()).toTypedArray()
                        val type = split[0]
                        // The prefix of an id such as "image:42" picks the MediaStore collection
                        // and the part after ':' is matched against _id. An unknown prefix leaves
                        // contentUri null, and getDataColumn then returns null without running a
                        // query.
                        val contentUri = when (type) {
                            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> null
                        }
                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        return getDataColumn(context, contentUri, selection, selectionArgs)
                    }
                }
            }
            // The scheme may be null; Kotlin's nullable equals then gives false, so such a URI
            // matches neither branch and ends at the null below.
            uri.scheme.equals("content", ignoreCase = true) -> // MediaStore (and general)
                return getDataColumn(context, uri, null, null)
            uri.scheme.equals("file", ignoreCase = true) -> // File
                return uri.path
        }
        return null
    }

    /**
     * Queries only the _data column and returns its value from the first row. It returns null when
     * the URI is null, the query gives no cursor, or the cursor is empty. getColumnIndexOrThrow
     * throws if the provider has no _data column.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                              selectionArgs: Array<String>?): String? {

        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)

        try {
            cursor = uri?.let {
                context.contentResolver.query(it, projection, selection, selectionArgs,
                        null)
            }
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            // Closing in finally releases the cursor on the early return and when the query or the
            // column lookup throws.
            cursor?.close()
        }
        return null
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

}
