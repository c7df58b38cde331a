/*
 * Models one picture or video belonging to an asset and stores it in the asset_media SQLite table.
 * Objects come from a path ending in a numeric id, from a JSON object, or from a cursor row. The
 * static finders query the database held by DbManager and turn each row into an object through
 * fromCursor, and getContentValues maps an object back into columns for writing.
 */
package com.evvidor.handy.assetModule.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.interfaces.Media;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetMedia implements Media {
    public static final String TAG = "AssetMedia";
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_VIDEO = "video";

    public static final String TABLE_NAME = "asset_media";
    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_TYPE = "type";
    public static final String TABLE_COLUMN_URL = "url";
    public static final String TABLE_COLUMN_ASSET_ID = "asset_id";
    /**
     * Every column is not null, so type, url and asset id must all be set before the values from
     * getContentValues are inserted.
     */
    public static final String TABLE_CREATE = "create table "
            + TABLE_NAME + " ("
            + TABLE_COLUMN_ID + " integer primary key not null, "
            + TABLE_COLUMN_TYPE + " text not null, "
            + TABLE_COLUMN_URL + " text not null, "
            + TABLE_COLUMN_ASSET_ID + " integer not null"
            + " );";

    /**
     * fromCursor reads by position, so reordering this array changes which value lands in which
     * field.
     */
    public static final String[] ALL_COLUMNS = {TABLE_COLUMN_ID, TABLE_COLUMN_TYPE, TABLE_COLUMN_URL, TABLE_COLUMN_ASSET_ID};

    long id;
    String url;
    String type;
    long assetId;

    public AssetMedia() {
    }

    /**
     * Splits url at its last slash. For "media/photos/42" the id becomes 42 and the url becomes
     * "media/photos". The last segment must parse as a long, otherwise Long.parseLong throws
     * NumberFormatException. Type is always picture here.
     */
    public AssetMedia(String url, long assetId) {
        this.id = Long.parseLong(url.substring(url.lastIndexOf("/") + 1));
        this.url = url.substring(0, url.lastIndexOf("/"));
        this.type = TYPE_PICTURE;
        this.assetId = assetId;
    }

    /**
     * The media type and owning asset come from the caller. getLong or getString throw
     * JSONException when "id" or "url" is absent.
     */
    public AssetMedia(JSONObject object, String type, long assetId) throws JSONException {
        this.id = object.getLong("id");
        this.url = object.getString("url");
        this.type = type;
        this.assetId = assetId;
    }

    /**
     * The cursor must sit on a row whose columns follow ALL_COLUMNS order: 0 id, 1 type, 2 url, 3
     * asset id.
     */
    public static AssetMedia fromCursor(Cursor cursor) {
        AssetMedia media = new AssetMedia();

        media.setId(cursor.getLong(0));
        media.setType(cursor.getString(1));
        media.setUrl(cursor.getString(2));
        media.setAssetId(cursor.getLong(3));

        return media;
    }

    public static List<AssetMedia> getMediaByAssetId(long assetId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_ASSET_ID + " = ?", new String[]{String.valueOf(assetId)},
                null, null, null
        );

        List<AssetMedia> assetMedias = new ArrayList<>();
        // This places the cursor on the first row. With no match it lands past the end, the loop
        // never runs, and an empty list is returned.
        cursor.moveToNext();

        while (!cursor.isAfterLast()) {
            assetMedias.add(AssetMedia.fromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return assetMedias;
    }

    public static AssetMedia findById(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(id)},
                null, null, null
        );

        // This expects at least one matching row; the first match is the one mapped.
        cursor.moveToNext();
        AssetMedia assetMedia = AssetMedia.fromCursor(cursor);

        cursor.moveToNext();
        cursor.close();
        return assetMedia;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Both checks call equals on type, so an object built with the no-argument constructor needs
     * setType first.
     */
    public boolean isVideo() {
        return type.equals(TYPE_VIDEO);
    }

    public boolean isPicture() {
        return type.equals(TYPE_PICTURE);
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    /**
     * The keys are the table's column names, so the result can be passed straight to an insert or
     * update on TABLE_NAME.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_ID, this.getId());
        values.put(TABLE_COLUMN_TYPE, this.getType());
        values.put(TABLE_COLUMN_URL, this.getUrl());
        values.put(TABLE_COLUMN_ASSET_ID, this.getAssetId());
        return values;
    }
}
