/*
 * Implements MisParameterDAO over a RoomDatabase against the mis_parameter table. insertAll binds
 * each MisParameter into one reusable insert adapter inside a single transaction and returns the
 * new row ids. getMisParameter reads the rows that match both name and type, builds each through
 * the two-argument constructor, and then sets the id.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalnevo.melreto.database.entities.MisParameter;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MisParameterDAO_Impl implements MisParameterDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMisParameter;

  public MisParameterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMisParameter = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (MisParameter) value);
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL and any other id as given; for example, 0 becomes
        // NULL while 7 stays 7.
        return "INSERT OR ABORT INTO `mis_parameter`(`MIS_PARAMETER_ID`,`PARAMETER_NAME`,`PARAMETER_TYPE`) VALUES (nullif(?, 0),?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, MisParameter value) {
        // The id is bound with no null check; a value of 0 is what the nullif above turns into
        // NULL.
        stmt.bindLong(1, value.getMisParameterId());
        if (value.getParameterName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParameterName());
        }
        if (value.getParameterType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParameterType());
        }
      }
    };
  }

  @Override
  public long[] insertAll(final MisParameter... misParameters) {
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order; a conflict on any element throws, and
      // because the transaction is then never marked successful, the whole batch is rolled back.
      long[] _result = __insertionAdapterOfMisParameter.insertAndReturnIdsArray(misParameters);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MisParameter> getMisParameter(final String parameterName,
      final String parameterType) {
    // Both columns must match; a null argument compares equal to nothing, so the result is empty.
    final String _sql = "SELECT * FROM mis_parameter where PARAMETER_NAME = ? and PARAMETER_TYPE = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (parameterName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, parameterName);
    }
    if (parameterType == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, parameterType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMisParameterId = _cursor.getColumnIndexOrThrow("MIS_PARAMETER_ID");
      final int _cursorIndexOfParameterName = _cursor.getColumnIndexOrThrow("PARAMETER_NAME");
      final int _cursorIndexOfParameterType = _cursor.getColumnIndexOrThrow("PARAMETER_TYPE");
      final List<MisParameter> _result = new ArrayList<MisParameter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MisParameter _item;
        final String _tmpParameterName;
        final String _tmpParameterType;
        _tmpParameterName = _cursor.getString(_cursorIndexOfParameterName);
        _tmpParameterType = _cursor.getString(_cursorIndexOfParameterType);
        // The name and type go through the constructor, and the id is set through a setter
        // afterwards.
        _item = new MisParameter(_tmpParameterName,_tmpParameterType);
        final int _tmpMisParameterId;
        _tmpMisParameterId = _cursor.getInt(_cursorIndexOfMisParameterId);
        _item.setMisParameterId(_tmpMisParameterId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
