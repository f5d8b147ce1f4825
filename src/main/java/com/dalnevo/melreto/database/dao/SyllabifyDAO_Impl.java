/*
 * Finds the syllabify row for a word and source and builds a Syllabify from it with its
 * four-argument constructor, or returns null when nothing matches. Arguments are bound as strings,
 * with null bound as NULL. The cursor and statement are released in a finally block.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import com.dalnevo.melreto.database.entities.Syllabify;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class SyllabifyDAO_Impl implements SyllabifyDAO {
  private final RoomDatabase __db;

  public SyllabifyDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Syllabify findSyllabifyByWordAndSource(final String word, final String source) {
    // When several rows share the word and source, the one with the highest SYLLABLIFY_ID wins.
    // With IDs 4 and 9, the row with 9 is returned.
    final String _sql = "SELECT * FROM syllabify WHERE word =?  and source =? order by SYLLABLIFY_ID desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    _argIndex = 2;
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSyllabifyId = _cursor.getColumnIndexOrThrow("SYLLABLIFY_ID");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("WORD");
      final int _cursorIndexOfSyllable = _cursor.getColumnIndexOrThrow("SYLLABLE");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("SOURCE");
      final Syllabify _result;
      // moveToFirst is false for an empty result. That includes a null argument, because = NULL
      // matches nothing.
      if(_cursor.moveToFirst()) {
        final int _tmpSyllabifyId;
        _tmpSyllabifyId = _cursor.getInt(_cursorIndexOfSyllabifyId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final String _tmpSyllable;
        _tmpSyllable = _cursor.getString(_cursorIndexOfSyllable);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        // Values are passed in constructor order: ID, word, syllable, source.
        _result = new Syllabify(_tmpSyllabifyId,_tmpWord,_tmpSyllable,_tmpSource);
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
