/*
 * Fetches one translation_data row matching a word and language and copies its five columns into a
 * TranslationData, or returns null when no row matches. Both arguments are bound by position, with
 * null bound as NULL. The cursor and statement are released in a finally block.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import com.dalnevo.melreto.database.entities.TranslationData;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class TranslationDAO_Impl implements TranslationDAO {
  private final RoomDatabase __db;

  public TranslationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public TranslationData findTranslationByWordAndLanguage(final String word,
      final String language) {
    // There is no ORDER BY or LIMIT. If several rows match, only the first one the cursor yields
    // is returned, and SQL does not fix which that is.
    final String _sql = "SELECT * FROM translation_data WHERE word =?  and language =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    _argIndex = 2;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final TranslationData _result;
      // False when nothing matches, which also happens for a null argument because = NULL is never
      // true.
      if(_cursor.moveToFirst()) {
        _result = new TranslationData();
        _result.setWord_id(_cursor.getInt(_cursorIndexOfWordId));
        _result.setWord(_cursor.getString(_cursorIndexOfWord));
        _result.setTranslation(_cursor.getString(_cursorIndexOfTranslation));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
