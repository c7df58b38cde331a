/*
 * Models one picture or video attached to a product and maps it to and from the product_media
 * table. Objects come from a link, a JSON object or a cursor row. getContentValues produces column
 * values for writing, while getMediaByProductId and findById read rows back through fromCursor
 * using the DbManager writable handle.
 */
package com.evvidor.handy.domain;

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

/**
 * Modelo para media de un producto
 */
public class ProductMedia implements Media {
  public static final String TAG = "ProductMedia";

  public static final String TYPE_PICTURE = "picture";
  public static final String TYPE_VIDEO = "video";

  public static final String TABLE_NAME = "product_media";
  public static final String TABLE_COLUMN_ID = "id";
  public static final String TABLE_COLUMN_TYPE = "type";
  public static final String TABLE_COLUMN_URL = "url";
  public static final String TABLE_COLUMN_PRODUCT_ID = "product_id";

  public static final String TABLE_CREATE = "create table "
      + TABLE_NAME + " (" +
      TABLE_COLUMN_ID + " integer primary key not null, " +
      TABLE_COLUMN_TYPE + " text not null, " +
      TABLE_COLUMN_URL + " text not null, " +
      TABLE_COLUMN_PRODUCT_ID + " integer not null " +
      ");";

  /**
   * The column order here fixes the indexes fromCursor reads: 0 id, 1 type, 2 url, 3 product_id.
   */
  public static final String[] ALL_COLUMNS = {
      TABLE_COLUMN_ID,
      TABLE_COLUMN_TYPE,
      TABLE_COLUMN_URL,
      TABLE_COLUMN_PRODUCT_ID
  };

  long id;
  String type;
  String url;
  long productId;

  public ProductMedia() {
  }

  public ProductMedia(String link, long productId) {
    // The id is the text after the last slash, so a/b/42 gives 42; with no slash the whole link is
    // parsed, and a non-numeric tail throws NumberFormatException. Media built this way is always
    // a picture.
    this.id = Long.parseLong(link.substring(link.lastIndexOf("/") + 1));
    this.url = link;
    this.type = ProductMedia.TYPE_PICTURE;
    this.productId = productId;
  }

  public ProductMedia(JSONObject json, String type, long productId) throws JSONException {
    // Requires id and url keys in the JSON; a missing one throws JSONException. The type comes
    // from the caller, not the JSON.
    this.id = json.getLong("id");
    this.url = json.getString("url");
    this.type = type;
    this.productId = productId;
  }

  /**
   * Reads by index, so the cursor must have been queried with ALL_COLUMNS in that order.
   */
  public static ProductMedia fromCursor(Cursor cursor) {
    ProductMedia media = new ProductMedia();
    media.setId(cursor.getLong(0));
    media.setType(cursor.getString(1));
    media.setUrl(cursor.getString(2));
    media.setProductId(cursor.getLong(3));
    return media;
  }

  public static List<ProductMedia> getMediaByProductId(long productId) {
    SQLiteDatabase db = DbManager.getInstance().getWritableDb();
    String[] columns = ALL_COLUMNS;
    String[] selectionArgs = new String[]{String.valueOf(productId)};
    Cursor cursor;
    // For a non-null handle the instanceof test is false, so the query runs through
    // SQLiteInstrumentation.query with the same arguments.
    if (!(db instanceof SQLiteDatabase)) {
      cursor = db.query(TABLE_NAME, columns, TABLE_COLUMN_PRODUCT_ID + " = ?", selectionArgs, null,
          null, null);
    } else {
      cursor = SQLiteInstrumentation.query(db, TABLE_NAME, columns,
          TABLE_COLUMN_PRODUCT_ID + " = ?", selectionArgs, null,
          null, null);
    }
    List<ProductMedia> mediaList = new ArrayList<>();
    // A fresh cursor sits before the first row, so this first moveToNext lands on row one; with no
    // rows it goes past the end, the loop is skipped and the list stays empty.
    cursor.moveToNext();
    while (!cursor.isAfterLast()) {
      mediaList.add(ProductMedia.fromCursor(cursor));
      cursor.moveToNext();
    }
    cursor.close();
    return mediaList;
  }

  public static ProductMedia findById(long id) {
    SQLiteDatabase db = DbManager.getInstance().getWritableDb();
    String[] columns = ALL_COLUMNS;
    String[] selectionArgs = new String[]{String.valueOf(id)};
    Cursor cursor;
    if (!(db instanceof SQLiteDatabase)) {
      cursor =
          db.query(TABLE_NAME, columns, TABLE_COLUMN_ID + " = ?", selectionArgs, null, null, null);
    } else {
      cursor = SQLiteInstrumentation.query(db, TABLE_NAME, columns, TABLE_COLUMN_ID + " = ?",
          selectionArgs, null, null, null);
    }
    // With no matching row the cursor is past the end and null is returned.
    ProductMedia media = null;
    // id is the primary key, so at most one row matches and only that row is read.
    if (cursor.moveToNext()) {
      media = ProductMedia.fromCursor(cursor);
    }
    cursor.moveToNext();
    cursor.close();
    return media;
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

  public boolean isVideo() {
    // type must be set. The comparison is exact and case-sensitive, so a value such as Video
    // counts as neither video nor picture.
    return type.equals(TYPE_VIDEO);
  }

  public boolean isPicture() {
    return type.equals(TYPE_PICTURE);
  }

  public long getProductId() {
    return productId;
  }

  public void setProductId(long productId) {
    this.productId = productId;
  }

  public ContentValues getContentValues() {
    ContentValues cv = new ContentValues();
    // All four columns are included, the id too, so an insert with these values keeps this
    // object's id rather than letting the table assign one.
    cv.put(TABLE_COLUMN_ID, getId());
    cv.put(TABLE_COLUMN_TYPE, getType());
    cv.put(TABLE_COLUMN_URL, getUrl());
    cv.put(TABLE_COLUMN_PRODUCT_ID, getProductId());
    return cv;
  }
}
