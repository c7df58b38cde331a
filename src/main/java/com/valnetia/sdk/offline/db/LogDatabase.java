/*
 * Keeps a local text log in SQLite and exports it as a plain-text file. addLog appends timestamped
 * rows only while PreferenceStore reports logging enabled. exportLogs builds a report of device
 * details followed by every log row and writes it through MediaStore or to a file on external
 * storage, depending on the Android version. After a successful write it clears both tables. The
 * shared database handle and the logBuilder field are reassigned on each call.
 */
package com.valnetia.sdk.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.valnetia.sdk.api.ErrorLogger;
import com.valnetia.sdk.offline.PreferenceStore;
import com.valnetia.sdk.utils.LocationUtils;
import com.valnetia.sdk.utils.TimeUtils;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class LogDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "log";

    /**
     * Raising this number runs onUpgrade, which drops both log tables and their rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static LogDatabase instance;

    /**
     * Source of the logging switch and of the user id written into the export header.
     */
    private PreferenceStore settings;

    /**
     * The application context is stored so the long-lived singleton keeps no reference to a
     * shorter-lived context passed in.
     */
    private Context context;

    private SQLiteDatabase database;

    /**
     * Recreated by each exportLogs call; readLogs appends into it, so readLogs must only run after
     * exportLogs has assigned it.
     */
    private LogBuilder logBuilder;

    private LogDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
        this.settings = PreferenceStore.getInstance(context);
    }

    /**
     * The context from the first call creates the helper; later contexts are ignored.
     */
    public static LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        SQLiteInstrumentation.execSQL(database, "CREATE TABLE log ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date TEXT NOT NULL, "
                + "description TEXT NOT NULL "
                + " ) ");

        // Methods in this class only create and clear latencyLog; none of them insert into it or
        // read it.
        SQLiteInstrumentation.execSQL(database, "CREATE TABLE latencyLog ( "
                 + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                 + "type TEXT NOT NULL, "
                 + "startDate TEXT NOT NULL, "
                 + "endDate TEXT NOT NULL, "
                 + "time TEXT NOT NULL "
                 + " ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS log");
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS latencyLog");
        onCreate(database);
    }

    private void openWritableDatabase() {
        database = this.getWritableDatabase();
    }

    /**
     * Used before Android 11. Without storage permission it returns without writing, clearing or
     * reporting an error.
     */
    private void exportToFile(String logs, String filename) throws IOException {
        if (LocationUtils.hasStoragePermission(context)) {
            File exportDir = new File(Environment.getExternalStorageDirectory(), "Roam/" + "files/");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            File file = new File(exportDir, filename);
            // createNewFile does nothing when the file already exists, and the FileOutputStream
            // then truncates it, so the new export replaces the old content.
            file.createNewFile();

            ByteBuffer outputBuffer = ByteBuffer.wrap(logs.getBytes());
            FileChannel channelOut = new FileOutputStream(file).getChannel();

            try {
                channelOut.write(outputBuffer);
                ErrorLogger.logMessage("Exported Successfully");
                // Logs are cleared only after write returns, so a write that throws keeps them for
                // the next export.
                clearLogs();
            } finally {
                if (channelOut != null) {
                    channelOut.close();
                }
            }
        }
    }

    private void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Appends every log row, in table order, to logBuilder; rows stay until clearLogs runs, so an
     * export includes every row not yet cleared.
     */
    private void readLogs() {
        openWritableDatabase();
        Cursor cursor = SQLiteInstrumentation.query(database, "log", null, null, null, null,
                null, null, null);

        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    logBuilder.appendEntry(
                            cursor.getString(cursor.getColumnIndexOrThrow("date")),
                            cursor.getString(cursor.getColumnIndexOrThrow("description")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        closeDatabase();
    }

    /**
     * Writes the device header before the entries, so the output starts with device details. With
     * logging disabled, nothing is read and a logNotEnabled error is reported.
     */
    public void exportLogs() {

        RoamError roamError;

        if (settings.isLogEnabled()) {

            logBuilder = new LogBuilder();

            logBuilder.appendDeviceInfo(settings.getUserId());
            readLogs();
            String logs = logBuilder.build();

            try {
                // From Android 11 on, the export goes through MediaStore instead of a direct file
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    exportToMediaStore(TimeUtils.getCurrentDateTime() + ".txt", logs);
                } else {
                    exportToFile(logs, TimeUtils.getCurrentDateTime() + "_JSON.txt");
                }
            } catch (IOException ioError) {
                // Only the file path lets an IOException reach here; exportToMediaStore catches
                // its own.
                roamError = RoamErrors.logExportFailed();
                ErrorLogger.logError(roamError);
            }

        } else {
            roamError = RoamErrors.logNotEnabled();
            ErrorLogger.logError(roamError);
        }
    }

    /**
     * Inserts a new entry into the primary external Files collection under the Documents folder,
     * then writes the text to the Uri returned by that insert.
     */
    private void exportToMediaStore(String fileName, String fileContents) {
        Uri collection = MediaStore.Files.getContentUri("external_primary");


        String downloadDirectory = Environment.DIRECTORY_DOCUMENTS;

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".txt");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/text");
        values.put(MediaStore.MediaColumns.TITLE,"Test");
        // DATE_ADDED is in seconds, hence the division by 1000, while DATE_TAKEN below is in
        // milliseconds.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis()/1000);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, downloadDirectory);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        Uri item = context.getContentResolver().insert(collection, values);

        OutputStream outputStream;

        try {
            outputStream = context.getContentResolver().openOutputStream(item);
            outputStream.write(fileContents.getBytes());
            outputStream.close();

            ErrorLogger.logMessage("Exported Successfully");
            // Reached only when the write and close complete without an IOException; on failure
            // the trace is printed and the rows stay.
            clearLogs();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Deletes every row from both tables.
     */
    private void clearLogs() {
        openWritableDatabase();

        SQLiteInstrumentation.delete(database, "log", null, null);
        SQLiteInstrumentation.delete(database, "latencyLog", null, null);

        closeDatabase();
    }


    public void addLog(String item) {

        if (settings.isLogEnabled()) {
            openWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("date", TimeUtils.getCurrentDateTime());
            // The ": " prefix makes an exported entry read as time---: item; for example,
            // addLog("start") exports as "<time>---: start".
            values.put("description", ": " + item);

            SQLiteInstrumentation.insert(database, "log", null, values);

            closeDatabase();
        }
    }

    // Collects device info and log entries into the exported text
    static class LogBuilder {

        private final StringBuilder text;

        private LogBuilder() {
            text = new StringBuilder();
        }

        void appendDeviceInfo(String userId) {
            // Each header line is "label : value" followed by a newline; a null userId is appended
            // as the text "null".
            text.append("Model : ").append(Build.MODEL);
            text.append("\n");

            text.append("Manufacture : ").append(Build.MANUFACTURER);
            text.append("\n");

            text.append("Brand : ").append(Build.BRAND);
            text.append("\n");

            text.append("SDK Version : ").append(Build.VERSION.SDK_INT);
            text.append("\n");

            text.append("User_Id : ").append(userId);
            text.append("\n");
        }

        /**
         * Each entry is wrapped in newlines, so consecutive entries are separated by a blank line.
         */
        void appendEntry(String time, String log) {
            text.append("\n");
            text.append(time).append("---").append(log);
            text.append("\n");
        }

        /**
         * build appends to the same builder without resetting it, so each call adds another end
         * marker.
         */
        String build() {
            text.append("\n");

            text.append("\n");
            text.append("----END----");

            return text.toString();
        }
    }

}
