/*
 * Persists notification messages in the notifications table and reads them back as Notification
 * cards. save inserts the message with the current time and stores the new row id on the object.
 * findAllByDate and findAllByMessage query rows newest id first and build objects through
 * cursorToNotification. delete removes the row by id. Each database call uses the DbManager
 * singleton's writable handle.
 */
package com.evvidor.handy.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.services.LogService;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Notificaciones de la aplicación
 */
public class Notification extends Card {
  /**
   * The forward reference to TABLE_NAME works because it is a compile-time constant; the column
   * order _id, message, date_created is what cursorToNotification reads by index.
   */
  public static final String TABLE_CREATE = "create table " + Notification.TABLE_NAME
      + "(_id integer primary key autoincrement,"
      + "message text not null, date_created integer);";
  public static final String TABLE_NAME = "notifications";
  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_MESSAGE = "message";
  public static final String COLUMN_DATE_CREATED = "date_created";

  private long _id;
  private String message;
  private Date dateCreated;

  public long getId() {
    return _id;
  }

  public void setId(long id) {
    this._id = id;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Date getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(Date dateCreated) {
    this.dateCreated = dateCreated;
  }

  public Notification save() {
    SQLiteDatabase db = DbManager.getInstance().getWritableDb();
    try {
      ContentValues values = new ContentValues();
      values.put(Notification.COLUMN_MESSAGE, this.getMessage());
      // The stored time is the moment of saving in milliseconds since the epoch, not the
      // dateCreated field.
      values.put(Notification.COLUMN_DATE_CREATED, new Date().getTime());
      long id = 0;
      // db is declared SQLiteDatabase, so for a non-null handle this test is false and the insert
      // goes through SQLiteInstrumentation.insert with the same arguments.
      if (!(db instanceof SQLiteDatabase)) {
        id = db.insert(Notification.TABLE_NAME, null, values);
      } else {
        id = SQLiteInstrumentation.insert(db, Notification.TABLE_NAME, null, values);
      }
      this.setId(id);
      values.clear();
    } catch (SQLException e) {
      LogService.INSTANCE.error("Error al guardar notificacion en BD", e);
    }
    return this;
  }

  public static ArrayList<Notification> findAllByDate(Calendar calendar) {
    ArrayList<Notification> notifications = new ArrayList<>();
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      // Mutates the caller's Calendar; after the call it points at 23:59:59.999 of the same day.
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      // The range covers the whole day, from 00:00:00.000 to 23:59:59.999.
      String dateFrom = String.valueOf(calendar.getTimeInMillis());
      // Example: on a day without a clock change whose midnight is T ms, the query covers T
      // through T + 86399999, both ends inclusive under BETWEEN.
      calendar.set(Calendar.HOUR_OF_DAY, 23);
      calendar.set(Calendar.MINUTE, 59);
      calendar.set(Calendar.SECOND, 59);
      calendar.set(Calendar.MILLISECOND, 999);
      String dateTo = String.valueOf(calendar.getTimeInMillis());
      String[] selectionArgs = {dateFrom, dateTo};
      db = DbManager.getInstance().getWritableDb();
      if (!(db instanceof SQLiteDatabase)) {
        cursor = db.query(TABLE_NAME, null, COLUMN_DATE_CREATED + " BETWEEN ? AND ?",
            selectionArgs, null, null, COLUMN_ID + " desc");
      } else {
        cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null,
            COLUMN_DATE_CREATED + " BETWEEN ? AND ?",
            selectionArgs, null, null, COLUMN_ID + " desc");
      }
      // An empty result leaves the cursor after the last row, so the loop adds nothing and an
      // empty list is returned.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        Notification notification = cursorToNotification(cursor);
        notifications.add(notification);
        cursor.moveToNext();
      }
      cursor.close();
    } catch (Exception e) {
      // Any failure, including one in the query itself, is logged and becomes an empty list, so
      // callers cannot tell an error from a day with no notifications.
      LogService.INSTANCE.error("Error al obtener notificaciones", e);
      return new ArrayList<>();
    }
    return notifications;
  }

  private static Notification cursorToNotification(Cursor cursor) {
    Notification notification = new Notification();
    // Indexes 0, 1 and 2 match _id, message and date_created because the queries pass null
    // columns, which returns every column in table order.
    notification.setId(cursor.getLong(0));
    notification.setMessage(cursor.getString(1));
    Date dateCreated;
    try {
      dateCreated = new Date(cursor.getLong(2));
    } catch (Exception e) {
      // If the stored time cannot be read as a long, the current time is used instead.
      dateCreated = new Date();
    }
    notification.setDateCreated(dateCreated);
    return notification;
  }

  @Override
  public Date getEventDate() {
    // Returns a new Date for the current time on each call, not the stored dateCreated.
    return new Date();
  }

  public static List<Notification> findAllByMessage(String message) {
    List<Notification> notifications = new ArrayList<>();
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      db = DbManager.getInstance().getWritableDb();
      // String.valueOf turns a null message into the text null. The pattern is passed unchanged,
      // so without % or _ wildcards LIKE matches the whole message, ignoring ASCII case in SQLite.
      String[] selectionArgs = {String.valueOf(message)};
      if (!(db instanceof SQLiteDatabase)) {
        cursor = db.query(TABLE_NAME, null, COLUMN_MESSAGE + " LIKE ?",
            selectionArgs, null, null, COLUMN_ID + " desc");
      } else {
        cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, COLUMN_MESSAGE + " LIKE ?",
            selectionArgs, null, null, COLUMN_ID + " desc");
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        Notification notification = cursorToNotification(cursor);
        notifications.add(notification);
        cursor.moveToNext();
      }
      cursor.close();
    } catch (Exception e) {
      LogService.INSTANCE.error("Error al obtener notificaciones", e);
      return new ArrayList<>();
    }
    return notifications;
  }

  public void delete() {
    SQLiteDatabase db = DbManager.getInstance().getWritableDb();
    // Matches on the id set by save or cursorToNotification; an unsaved object has id 0, below
    // where autoincrement keys start, so nothing is deleted.
    String[] whereArgs = {String.valueOf(this.getId())};
    if (!(db instanceof SQLiteDatabase)) {
      db.delete(Notification.TABLE_NAME,
          Notification.COLUMN_ID + " = ?"
          , whereArgs);
    } else {
      SQLiteInstrumentation.delete(db, Notification.TABLE_NAME,
          Notification.COLUMN_ID + " = ?"
          , whereArgs);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Notification) {
      // Equality is by id alone, so two unsaved notifications, both with id 0, compare equal
      // whatever their messages.
      return ((Notification) o).getId() == this._id;
    }
    return false;
  }
}
