/*
 * Keeps one shared DbManager that lazily opens a writable database through HandyDbOpenHelper and
 * reopens it after close.
 */
package com.evvidor.handy.db;

import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.HandyApplication;

/**
 * Clase manager de la BD
 */
public class DbManager {
  private static DbManager manager;
  private HandyDbOpenHelper openHelper =
      new HandyDbOpenHelper(HandyApplication.Companion.getAppContext());
  private SQLiteDatabase writableDb;

  private DbManager() {
  }

  /**
   * Obtener instancia de Db manager
   */
  public static synchronized DbManager getInstance() {
    // getInstance is synchronized, so concurrent first calls cannot create two managers.
    if (manager == null) {
      manager = new DbManager();
    }
    return manager;
  }

  public SQLiteDatabase getWritableDb() {
    // Opens on first use and again whenever the cached handle was closed, so close followed by
    // getWritableDb gives a fresh connection.
    if (writableDb == null) {
      writableDb = openHelper.getWritableDatabase();
    } else if (!writableDb.isOpen()) {
      writableDb = openHelper.getWritableDatabase();
    }
    return writableDb;
  }

  public void close() {
    if (writableDb != null && writableDb.isOpen()) {
      writableDb.close();
    }
  }
}
