package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.g_2;
import androidx.room.i_2;

import com.dalnevo.melreto.database.entities.MasterData;

import f0.d_2;

import g0.f;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MasterDataDAO_Impl implements MasterDataDAO {
  private final g_2 __db;

  private final c_2 __insertionAdapterOfMasterData;

  private final b_2 __updateAdapterOfMasterData;

  public MasterDataDAO_Impl(g_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMasterData = new c_2(__db) {
      @Override
      public void bind(d_2 stmt, Object value) {
        bind(stmt, (MasterData) value);
      }

      @Override
      public String createQuery() {
        // OR ABORT means an existing MASTER_DATA_ID makes the insert fail rather than overwrite
        // that row.
        return "INSERT OR ABORT INTO `master_data`(`MASTER_DATA_ID`,`DATA_KEY`,`DATA_VALUE`,`ENTRY_TIME`) VALUES (?,?,?,?)";
      }

      public void bind(d_2 stmt, MasterData value) {
        if (value.getMasterDataId() == null) {
          ((f) stmt).g(1);
        } else {
          ((f) stmt).e(value.getMasterDataId(), 1);
        }
        if (value.getDataKey() == null) {
          ((f) stmt).g(2);
        } else {
          ((f) stmt).q(value.getDataKey(), 2);
        }
        if (value.getDataValue() == null) {
          ((f) stmt).g(3);
        } else {
          ((f) stmt).q(value.getDataValue(), 3);
        }
        if (value.getEntryTime() == null) {
          ((f) stmt).g(4);
        } else {
          ((f) stmt).q(value.getEntryTime(), 4);
        }
      }
    };
    this.__updateAdapterOfMasterData = new b_2(__db) {
      @Override
      public void bind(d_2 stmt, Object value) {
        bind(stmt, (MasterData) value);
      }

      @Override
      public String createQuery() {
        // The id appears twice: SET writes it back and WHERE picks the row, so positions 1 and 5
        // must carry the same id.
        return "UPDATE OR ABORT `master_data` SET `MASTER_DATA_ID` = ?,`DATA_KEY` = ?,`DATA_VALUE` = ?,`ENTRY_TIME` = ? WHERE `MASTER_DATA_ID` = ?";
      }

      public void bind(d_2 stmt, MasterData value) {
        if (value.getMasterDataId() == null) {
          ((f) stmt).g(1);
        } else {
          ((f) stmt).e(value.getMasterDataId(), 1);
        }
        if (value.getDataKey() == null) {
          ((f) stmt).g(2);
        } else {
          ((f) stmt).q(value.getDataKey(), 2);
        }
        if (value.getDataValue() == null) {
          ((f) stmt).g(3);
        } else {
          ((f) stmt).q(value.getDataValue(), 3);
        }
        if (value.getEntryTime() == null) {
          ((f) stmt).g(4);
        } else {
          ((f) stmt).q(value.getEntryTime(), 4);
        }
        // With a null id, WHERE MASTER_DATA_ID = NULL matches no row and nothing is updated.
        if (value.getMasterDataId() == null) {
          ((f) stmt).g(5);
        } else {
          ((f) stmt).e(value.getMasterDataId(), 5);
        }
      }
    };
  }

  @Override
  public void insertAll(final MasterData... masterData) {
    __db.beginTransaction();
    try {
      // All rows share one transaction; a row that aborts throws, so setTransactionSuccessful is
      // skipped for the whole batch.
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
      // The UPDATE itself raises no error when no row has this id.
      __updateAdapterOfMasterData.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MasterData> getMasterDataByKey(final String dataKey) {
    // A null key returns an empty list, because DATA_KEY = NULL is never true.
    final String _sql = "SELECT * FROM master_data where DATA_KEY=?";
    final i_2 _statement = i_2.a(_sql, 1);
    if (dataKey == null) {
      _statement.g(1);
    } else {
      _statement.v(dataKey, 1);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMasterDataId = _cursor.getColumnIndexOrThrow("MASTER_DATA_ID");
      final int _cursorIndexOfDataKey = _cursor.getColumnIndexOrThrow("DATA_KEY");
      final int _cursorIndexOfDataValue = _cursor.getColumnIndexOrThrow("DATA_VALUE");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      // A cursor with no rows yields an empty list, never null.
      final List<MasterData> _result = new ArrayList<MasterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MasterData _item;
        _item = new MasterData();
        final Long _tmpMasterDataId;
        // Only the id is null-checked; the text columns are taken from getString as they come.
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
      // The cursor is closed on both normal return and exception.
      _cursor.close();
      _statement.G();
    }
  }
}
