package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.g_2;
import androidx.room.i_2;

import com.dalnevo.melreto.database.entities.MisParameter;

import f0.d_2;

import g0.f;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MisParameterDAO_Impl implements MisParameterDAO {
  private final g_2 __db;

  private final c_2 __insertionAdapterOfMisParameter;

  public MisParameterDAO_Impl(g_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMisParameter = new c_2(__db) {
      @Override
      public void bind(d_2 stmt, Object value) {
        bind(stmt, (MisParameter) value);
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so the column chooses the key; any other id is
        // inserted as given and aborts if already taken.
        return "INSERT OR ABORT INTO `mis_parameter`(`MIS_PARAMETER_ID`,`PARAMETER_NAME`,`PARAMETER_TYPE`) VALUES (nullif(?, 0),?,?)";
      }

      public void bind(d_2 stmt, MisParameter value) {
        ((f) stmt).e(value.getMisParameterId(), 1);
        if (value.getParameterName() == null) {
          ((f) stmt).g(2);
        } else {
          ((f) stmt).q(value.getParameterName(), 2);
        }
        if (value.getParameterType() == null) {
          ((f) stmt).g(3);
        } else {
          ((f) stmt).q(value.getParameterType(), 3);
        }
      }
    };
  }

  @Override
  public long[] insertAll(final MisParameter... misParameters) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole array, so one aborted row leaves the batch without
      // setTransactionSuccessful.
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
    // A null name or type matches nothing, since = NULL is never true.
    final String _sql = "SELECT * FROM mis_parameter where PARAMETER_NAME = ? and PARAMETER_TYPE = ?";
    final i_2 _statement = i_2.a(_sql, 2);
    if (parameterName == null) {
      _statement.g(1);
    } else {
      _statement.v(parameterName, 1);
    }
    if (parameterType == null) {
      _statement.g(2);
    } else {
      _statement.v(parameterType, 2);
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
        // Name and type go through the constructor; the id is set afterwards.
        _item = new MisParameter(_tmpParameterName,_tmpParameterType);
        final int _tmpMisParameterId;
        _tmpMisParameterId = _cursor.getInt(_cursorIndexOfMisParameterId);
        _item.setMisParameterId(_tmpMisParameterId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.G();
    }
  }
}
