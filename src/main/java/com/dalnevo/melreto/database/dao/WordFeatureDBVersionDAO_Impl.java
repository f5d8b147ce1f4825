/*
 * Reads the single version string from the version table through Room and wraps it in a
 * WordFeatureDBVersion, returning null when the table has no rows.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import com.dalnevo.melreto.database.entities.WordFeatureDBVersion;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class WordFeatureDBVersionDAO_Impl implements WordFeatureDBVersionDAO {
  private final RoomDatabase __db;

  public WordFeatureDBVersionDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public WordFeatureDBVersion getWordFeatureDBVersion() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM version", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVERSION = _cursor.getColumnIndexOrThrow("VERSION");
      final WordFeatureDBVersion _result;
      // Only the first row is read; any further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new WordFeatureDBVersion();
        final String _tmpVERSION;
        _tmpVERSION = _cursor.getString(_cursorIndexOfVERSION);
        _result.setVersion(_tmpVERSION);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // This runs on success, on a null result and on an exception alike, so the cursor is closed
      // and the pooled statement released on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
