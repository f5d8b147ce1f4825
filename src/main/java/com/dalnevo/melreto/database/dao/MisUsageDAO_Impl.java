/*
 * Stores and reads usage records in mis_usage, which links to mis_parameter through
 * MIS_PARAMETER_ID. insertAll binds each MisUsage into a reusable insert adapter inside one
 * transaction and returns the new row ids. Each of the three reads selects by highest
 * MIS_USAGE_ID. They return the top row for one parameter, the top row for each parameter of a
 * type, and the TOTAL_USAGE of the single top row across a type. Every read binds into a pooled
 * query, then closes the cursor and releases the query in finally.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalnevo.melreto.database.entities.MisUsage;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MisUsageDAO_Impl implements MisUsageDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMisUsage;

  public MisUsageDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMisUsage = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (MisUsage) value);
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) sends a MIS_USAGE_ID of 0 as NULL and any other value as given.
        return "INSERT OR ABORT INTO `mis_usage`(`MIS_USAGE_ID`,`MIS_PARAMETER_ID`,`TOTAL_PARAMETER_USAGE`,`TOTAL_USAGE`,`CURRENT_USAGE`,`ENTRY_TIME`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, MisUsage value) {
        // Both ids are bound with no null check; the usage figures and entry time below are bound
        // as strings, with null mapped to SQL NULL.
        stmt.bindLong(1, value.getMisUsageId());
        stmt.bindLong(2, value.getMisParameterId());
        if (value.getTotalParameterUsage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTotalParameterUsage());
        }
        if (value.getTotalUsage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTotalUsage());
        }
        if (value.getCurrentUsage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCurrentUsage());
        }
        if (value.getEntryTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEntryTime());
        }
      }
    };
  }

  @Override
  public long[] insertAll(final MisUsage... misUsage) {
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order; an element that throws leaves the
      // transaction unmarked, so the whole batch rolls back.
      long[] _result = __insertionAdapterOfMisUsage.insertAndReturnIdsArray(misUsage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MisUsage> getLastUsage(final int misParameterId) {
    // Picks the row with the highest MIS_USAGE_ID for this parameter, so the list has zero or one
    // item; for example, ids 4, 9 and 12 for the parameter return only 12.
    final String _sql = "SELECT * FROM mis_usage where MIS_PARAMETER_ID = ? order by MIS_USAGE_ID desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is a primitive int, so no null branch is needed.
    _statement.bindLong(1, misParameterId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMisUsageId = _cursor.getColumnIndexOrThrow("MIS_USAGE_ID");
      final int _cursorIndexOfMisParameterId = _cursor.getColumnIndexOrThrow("MIS_PARAMETER_ID");
      final int _cursorIndexOfTotalParameterUsage = _cursor.getColumnIndexOrThrow("TOTAL_PARAMETER_USAGE");
      final int _cursorIndexOfTotalUsage = _cursor.getColumnIndexOrThrow("TOTAL_USAGE");
      final int _cursorIndexOfCurrentUsage = _cursor.getColumnIndexOrThrow("CURRENT_USAGE");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      final List<MisUsage> _result = new ArrayList<MisUsage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MisUsage _item;
        final int _tmpMisParameterId;
        _tmpMisParameterId = _cursor.getInt(_cursorIndexOfMisParameterId);
        final String _tmpTotalParameterUsage;
        _tmpTotalParameterUsage = _cursor.getString(_cursorIndexOfTotalParameterUsage);
        final String _tmpTotalUsage;
        _tmpTotalUsage = _cursor.getString(_cursorIndexOfTotalUsage);
        final String _tmpCurrentUsage;
        _tmpCurrentUsage = _cursor.getString(_cursorIndexOfCurrentUsage);
        final String _tmpEntryTime;
        _tmpEntryTime = _cursor.getString(_cursorIndexOfEntryTime);
        // The constructor takes parameter id, current usage, total parameter usage, total usage
        // and entry time, an order unlike the column order; swapping two string arguments would
        // silently mix up fields.
        _item = new MisUsage(_tmpMisParameterId,_tmpCurrentUsage,_tmpTotalParameterUsage,_tmpTotalUsage,_tmpEntryTime);
        final int _tmpMisUsageId;
        _tmpMisUsageId = _cursor.getInt(_cursorIndexOfMisUsageId);
        // The usage id is not a constructor argument, so it is set afterwards.
        _item.setMisUsageId(_tmpMisUsageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MisUsage> getUsageByParameterType(final String parameterType) {
    // The subquery finds the highest MIS_USAGE_ID for each parameter of the given type, and the
    // outer query returns those rows with the highest id first. For example, type T with parameter
    // 1 at ids 3 and 7 and parameter 2 at id 5 gives rows 7 then 5. Parameters with no usage rows
    // are left out by the join.
    final String _sql = "SELECT mu.* FROM mis_usage mu where mu.MIS_USAGE_ID in (SELECT max(muse.MIS_USAGE_ID) FROM  mis_usage muse , mis_parameter mp WHERE muse.MIS_PARAMETER_ID = mp.MIS_PARAMETER_ID AND mp.PARAMETER_TYPE = ? GROUP BY muse.MIS_PARAMETER_ID ) order by mu.MIS_USAGE_ID desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null type compares equal to nothing, so the list is empty.
    if (parameterType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, parameterType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMisUsageId = _cursor.getColumnIndexOrThrow("MIS_USAGE_ID");
      final int _cursorIndexOfMisParameterId = _cursor.getColumnIndexOrThrow("MIS_PARAMETER_ID");
      final int _cursorIndexOfTotalParameterUsage = _cursor.getColumnIndexOrThrow("TOTAL_PARAMETER_USAGE");
      final int _cursorIndexOfTotalUsage = _cursor.getColumnIndexOrThrow("TOTAL_USAGE");
      final int _cursorIndexOfCurrentUsage = _cursor.getColumnIndexOrThrow("CURRENT_USAGE");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      final List<MisUsage> _result = new ArrayList<MisUsage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MisUsage _item;
        final int _tmpMisParameterId;
        _tmpMisParameterId = _cursor.getInt(_cursorIndexOfMisParameterId);
        final String _tmpTotalParameterUsage;
        _tmpTotalParameterUsage = _cursor.getString(_cursorIndexOfTotalParameterUsage);
        final String _tmpTotalUsage;
        _tmpTotalUsage = _cursor.getString(_cursorIndexOfTotalUsage);
        final String _tmpCurrentUsage;
        _tmpCurrentUsage = _cursor.getString(_cursorIndexOfCurrentUsage);
        final String _tmpEntryTime;
        _tmpEntryTime = _cursor.getString(_cursorIndexOfEntryTime);
        _item = new MisUsage(_tmpMisParameterId,_tmpCurrentUsage,_tmpTotalParameterUsage,_tmpTotalUsage,_tmpEntryTime);
        final int _tmpMisUsageId;
        _tmpMisUsageId = _cursor.getInt(_cursorIndexOfMisUsageId);
        _item.setMisUsageId(_tmpMisUsageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getTotalUsageByParameterType(final String parameterType) {
    // Joins usage rows to the parameters of the type and keeps only the TOTAL_USAGE of the single
    // highest MIS_USAGE_ID across all of them; in the example above, that is row 7.
    final String _sql = "SELECT mu.TOTAL_USAGE FROM mis_usage mu, mis_parameter mp WHERE mu.MIS_PARAMETER_ID = mp.MIS_PARAMETER_ID AND mp.PARAMETER_TYPE = ? order by mu.MIS_USAGE_ID desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (parameterType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, parameterType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // When no row matches, moveToFirst fails and null is returned; column 0 is TOTAL_USAGE, the
      // only selected column.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
