/*
 * Implements MasterDataDAO over a RoomDatabase against the master_data table. The constructor
 * builds one insert adapter and one update adapter, and every call reuses them. insertAll and
 * update each run inside a transaction that is marked successful only after the adapter returns,
 * so a thrown exception rolls back the whole call. getMasterDataByKey binds the key into a pooled
 * query and copies each matching row into a new MasterData through its setters.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalnevo.melreto.database.entities.MasterData;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MasterDataDAO_Impl implements MasterDataDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMasterData;

  // Holds the UPDATE statement; Room's EntityDeletionOrUpdateAdapter serves both deletes and
  // updates.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMasterData;

  public MasterDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMasterData = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (MasterData) value);
      }

      @Override
      public String createQuery() {
        // OR ABORT: a conflict on any element throws, so if three items are inserted and the
        // second conflicts, insertAll keeps none of them.
        return "INSERT OR ABORT INTO `master_data`(`MASTER_DATA_ID`,`DATA_KEY`,`DATA_VALUE`,`ENTRY_TIME`) VALUES (?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, MasterData value) {
        // Null fields become SQL NULL; a null Long passed to bindLong would throw on unboxing.
        if (value.getMasterDataId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getMasterDataId());
        }
        if (value.getDataKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataKey());
        }
        if (value.getDataValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDataValue());
        }
        if (value.getEntryTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEntryTime());
        }
      }
    };
    this.__updateAdapterOfMasterData = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (MasterData) value);
      }

      @Override
      public String createQuery() {
        // Placeholders 1 to 4 fill the SET list and placeholder 5 fills the WHERE clause; the row
        // is matched by its id, and the id is written back to itself.
        return "UPDATE OR ABORT `master_data` SET `MASTER_DATA_ID` = ?,`DATA_KEY` = ?,`DATA_VALUE` = ?,`ENTRY_TIME` = ? WHERE `MASTER_DATA_ID` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, MasterData value) {
        if (value.getMasterDataId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getMasterDataId());
        }
        if (value.getDataKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataKey());
        }
        if (value.getDataValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDataValue());
        }
        if (value.getEntryTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEntryTime());
        }
        // The same id is bound again for the WHERE; a null id matches no row, so the update
        // changes nothing.
        if (value.getMasterDataId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMasterDataId());
        }
      }
    };
  }

  @Override
  public void insertAll(final MasterData... masterData) {
    __db.beginTransaction();
    try {
      // insert runs the statement once per array element and returns no ids, so callers never
      // learn the new row ids.
      __insertionAdapterOfMasterData.insert(masterData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MasterData object) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and that count is dropped; an id that matches
      // no row is not an error.
      __updateAdapterOfMasterData.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MasterData> getMasterDataByKey(final String dataKey) {
    // Exact match on DATA_KEY; a null key binds NULL, which compares equal to nothing, so the list
    // comes back empty.
    final String _sql = "SELECT * FROM master_data where DATA_KEY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (dataKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, dataKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfMasterDataId = _cursor.getColumnIndexOrThrow("MASTER_DATA_ID");
      final int _cursorIndexOfDataKey = _cursor.getColumnIndexOrThrow("DATA_KEY");
      final int _cursorIndexOfDataValue = _cursor.getColumnIndexOrThrow("DATA_VALUE");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      final List<MasterData> _result = new ArrayList<MasterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MasterData _item;
        _item = new MasterData();
        final Long _tmpMasterDataId;
        // A NULL id is kept as null rather than read through getLong.
        if (_cursor.isNull(_cursorIndexOfMasterDataId)) {
          _tmpMasterDataId = null;
        } else {
          _tmpMasterDataId = _cursor.getLong(_cursorIndexOfMasterDataId);
        }
        _item.setMasterDataId(_tmpMasterDataId);
        final String _tmpDataKey;
        _tmpDataKey = _cursor.getString(_cursorIndexOfDataKey);
        _item.setDataKey(_tmpDataKey);
        final String _tmpDataValue;
        _tmpDataValue = _cursor.getString(_cursorIndexOfDataValue);
        _item.setDataValue(_tmpDataValue);
        final String _tmpEntryTime;
        _tmpEntryTime = _cursor.getString(_cursorIndexOfEntryTime);
        _item.setEntryTime(_tmpEntryTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both, even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
