/*
 * Looks up picture_dictionary rows for a given source, either by the key word itself or by a
 * synonym that the synonyms table links to a key word ID. Both methods bind two string arguments
 * and run the query on the RoomDatabase passed to the constructor. Each row's four columns are
 * copied into a new PictureDictionary, and the result is a list that may be empty. The cursor and
 * statement are released in a finally block whether the read succeeds or throws.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import com.dalnevo.melreto.database.entities.PictureDictionary;

import java.util.ArrayList;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class PictureDictionaryDAO_Impl implements PictureDictionaryDAO {
  private final RoomDatabase __db;

  public PictureDictionaryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<PictureDictionary> getPictureDictionaryLisByWord(final String keyWord,
      final String source) {
    // Both KEY_WORD and SOURCE must equal their arguments. A null argument binds NULL, and = NULL
    // never matches, giving an empty list.
    final String _sql = "SELECT p.KEY_WORD_ID,p.KEY_WORD,p.IMG_DATA,p.SOURCE FROM picture_dictionary p WHERE p.KEY_WORD =? and p.SOURCE = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyWord);
    }
    // Second placeholder, the SOURCE filter.
    _argIndex = 2;
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKeyWordId = _cursor.getColumnIndexOrThrow("KEY_WORD_ID");
      final int _cursorIndexOfKeyWord = _cursor.getColumnIndexOrThrow("KEY_WORD");
      final int _cursorIndexOfImgData = _cursor.getColumnIndexOrThrow("IMG_DATA");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("SOURCE");
      // The list is pre-sized from the row count, and no ORDER BY fixes the order of its elements.
      final List<PictureDictionary> _result = new ArrayList<PictureDictionary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PictureDictionary _item;
        _item = new PictureDictionary();
        // KEY_WORD_ID is read as an int, while IMG_DATA below is read with getString as text.
        _item.setKeyWordId(_cursor.getInt(_cursorIndexOfKeyWordId));
        _item.setKeyWord(_cursor.getString(_cursorIndexOfKeyWord));
        _item.setImgData(_cursor.getString(_cursorIndexOfImgData));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PictureDictionary> getPictureDictionaryLisByWordFromSynonyms(final String synonymsWord,
      final String source) {
    // Joins synonyms to picture_dictionary on KEY_WORD_ID. Every synonyms row with the given word
    // yields one result per matching picture row of that source. So two synonym rows pointing at
    // the same key word produce two identical entries. The ID is taken from s, but the join
    // condition makes it equal to pd's.
    final String _sql = "SELECT s.KEY_WORD_ID ,pd.KEY_WORD,pd.IMG_DATA,pd.SOURCE FROM picture_dictionary pd,synonyms s where s.SYNONYMS_WORD=? and  pd.KEY_WORD_ID=s.KEY_WORD_ID and pd.SOURCE = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Null is bound as NULL, and s.SYNONYMS_WORD=NULL never matches, so the list is then empty.
    if (synonymsWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, synonymsWord);
    }
    _argIndex = 2;
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKeyWordId = _cursor.getColumnIndexOrThrow("KEY_WORD_ID");
      final int _cursorIndexOfKeyWord = _cursor.getColumnIndexOrThrow("KEY_WORD");
      final int _cursorIndexOfImgData = _cursor.getColumnIndexOrThrow("IMG_DATA");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("SOURCE");
      final List<PictureDictionary> _result = new ArrayList<PictureDictionary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PictureDictionary _item;
        _item = new PictureDictionary();
        _item.setKeyWordId(_cursor.getInt(_cursorIndexOfKeyWordId));
        _item.setKeyWord(_cursor.getString(_cursorIndexOfKeyWord));
        _item.setImgData(_cursor.getString(_cursorIndexOfImgData));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
