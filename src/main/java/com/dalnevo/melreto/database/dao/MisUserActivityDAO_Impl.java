/*
 * Stores and reads rows of the USER_ACTIVITY table, mapping each row to a MisUserActivity through
 * the RoomDatabase passed to the constructor. Inserts go through one insertion adapter that binds
 * twelve fields in column order. A shared UPDATE statement shifts every ID by a given amount, and
 * both of these write paths run inside a transaction. The four readers each run a SELECT *, look
 * up column positions by name and copy every row into a new MisUserActivity, returning a list.
 * Every method closes its cursor or releases its statement in a finally block, so a failing query
 * does not leave them open.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import com.dalnevo.melreto.database.entities.MisUserActivity;

import java.util.ArrayList;
import java.util.List;

import b1.SupportSQLiteStatement;
import x0.EntityInsertionAdapter;
import x0.RoomDatabase;
import x0.RoomSQLiteQuery;
import x0.SharedSQLiteStatement;

public final class MisUserActivityDAO_Impl implements MisUserActivityDAO {
  /**
   * Database that every statement and query here runs against; insertAll and updateIds open and
   * close their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the per-row binding, and is reused by every insertAll call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMisUserActivity;

  /**
   * Shared UPDATE used by updateIds. It must be acquired before binding and released afterwards so
   * the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIds;

  public MisUserActivityDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMisUserActivity = new EntityInsertionAdapter<MisUserActivity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict on a row fails the statement with an error instead
        // of replacing or skipping the row. The placeholder order must match bind indices 1 to 12
        // below.
        return "INSERT OR ABORT INTO `USER_ACTIVITY`(`ID`,`APPL_SEQ_ID`,`USERNAME_SEQ_ID`,`SESSIONID`,`USERNAME`,`TIMESTAMP`,`OS`,`BROWSER`,`IPADDRESS`,`ACTIVITY`,`DETAILS`,`OTHER`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MisUserActivity value) {
        // ID is a nullable value: a null ID is bound as SQL NULL, so the table's own definition
        // decides what the column receives.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Bound with no null check, so getAppl_sql_id must yield a value. It goes into
        // APPL_SEQ_ID, the second placeholder.
        stmt.bindLong(2, value.getAppl_sql_id());
        // Each remaining text field follows the same rule: null becomes SQL NULL, and any other
        // value is bound as a string at its column position.
        if (value.getUserNameSeqId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserNameSeqId());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSessionId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimeStamp());
        }
        if (value.getOs() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOs());
        }
        if (value.getBrowser() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBrowser());
        }
        if (value.getIpAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIpAddress());
        }
        if (value.getActivity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getActivity());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDetails());
        }
        if (value.getOther() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOther());
        }
      }
    };
    this.__preparedStmtOfUpdateIds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds the bound amount to every row's ID. For IDs 5, 6 and 7 and an argument of -4, the
        // rows become 1, 2 and 3. A NULL ID stays NULL, because NULL plus a number is NULL.
        final String _query = "UPDATE USER_ACTIVITY SET ID = ID+?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAll(final MisUserActivity... userActivityEntities) {
    // The whole batch runs in one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      // Returns one row ID per entity, in the order the entities were passed; an empty argument
      // yields an empty array.
      long[] _result = __insertionAdapterOfMisUserActivity.insertAndReturnIdsArray(userActivityEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIds(final long id) {
    // Acquired before binding; the matching release in the finally block returns the statement
    // even when the update fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIds.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The query has only one placeholder, so index 1 carries the shift amount.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is free for the next caller whether or not
      // the update succeeded.
      __preparedStmtOfUpdateIds.release(_stmt);
    }
  }

  @Override
  public List<MisUserActivity> getAllMisData() {
    // There is no ORDER BY, so the rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM USER_ACTIVITY";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions are looked up by name once per query. A missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfAppl_sql_id = _cursor.getColumnIndexOrThrow("APPL_SEQ_ID");
      final int _cursorIndexOfUserNameSeqId = _cursor.getColumnIndexOrThrow("USERNAME_SEQ_ID");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSIONID");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("USERNAME");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("TIMESTAMP");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("OS");
      final int _cursorIndexOfBrowser = _cursor.getColumnIndexOrThrow("BROWSER");
      final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("IPADDRESS");
      final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("ACTIVITY");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("DETAILS");
      final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("OTHER");
      // Sized from the row count so the list does not grow while it fills; an empty table gives an
      // empty list.
      final List<MisUserActivity> _result = new ArrayList<MisUserActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MisUserActivity _item;
        _item = new MisUserActivity();
        // Checked with isNull because setId takes a nullable value; reading a NULL with getLong
        // would turn it into a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getLong(_cursorIndexOfId));
        }
        _item.setAppl_sql_id(_cursor.getInt(_cursorIndexOfAppl_sql_id));
        // Text columns are read with getString, which gives null for a NULL column, so they need
        // no isNull check.
        _item.setUserNameSeqId(_cursor.getString(_cursorIndexOfUserNameSeqId));
        _item.setSessionId(_cursor.getString(_cursorIndexOfSessionId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setTimeStamp(_cursor.getString(_cursorIndexOfTimeStamp));
        _item.setOs(_cursor.getString(_cursorIndexOfOs));
        _item.setBrowser(_cursor.getString(_cursorIndexOfBrowser));
        _item.setIpAddress(_cursor.getString(_cursorIndexOfIpAddress));
        _item.setActivity(_cursor.getString(_cursorIndexOfActivity));
        _item.setDetails(_cursor.getString(_cursorIndexOfDetails));
        _item.setOther(_cursor.getString(_cursorIndexOfOther));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query statement is released, on success and on exception
      // alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MisUserActivity> getRecordesFromNOnwards(final Long id) {
    // Returns rows whose ID is at least the argument. With id 3 and IDs 1 to 5, it yields the rows
    // with IDs 3, 4 and 5, in no guaranteed order.
    final String _sql = "SELECT * FROM USER_ACTIVITY WHERE ID>=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL. ID>=NULL is never true in SQL, so the result is then an
    // empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfAppl_sql_id = _cursor.getColumnIndexOrThrow("APPL_SEQ_ID");
      final int _cursorIndexOfUserNameSeqId = _cursor.getColumnIndexOrThrow("USERNAME_SEQ_ID");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSIONID");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("USERNAME");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("TIMESTAMP");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("OS");
      final int _cursorIndexOfBrowser = _cursor.getColumnIndexOrThrow("BROWSER");
      final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("IPADDRESS");
      final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("ACTIVITY");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("DETAILS");
      final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("OTHER");
      final List<MisUserActivity> _result = new ArrayList<MisUserActivity>(_cursor.getCount());
      // Each row is mapped field for field exactly as in getAllMisData.
      while(_cursor.moveToNext()) {
        final MisUserActivity _item;
        _item = new MisUserActivity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getLong(_cursorIndexOfId));
        }
        _item.setAppl_sql_id(_cursor.getInt(_cursorIndexOfAppl_sql_id));
        _item.setUserNameSeqId(_cursor.getString(_cursorIndexOfUserNameSeqId));
        _item.setSessionId(_cursor.getString(_cursorIndexOfSessionId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setTimeStamp(_cursor.getString(_cursorIndexOfTimeStamp));
        _item.setOs(_cursor.getString(_cursorIndexOfOs));
        _item.setBrowser(_cursor.getString(_cursorIndexOfBrowser));
        _item.setIpAddress(_cursor.getString(_cursorIndexOfIpAddress));
        _item.setActivity(_cursor.getString(_cursorIndexOfActivity));
        _item.setDetails(_cursor.getString(_cursorIndexOfDetails));
        _item.setOther(_cursor.getString(_cursorIndexOfOther));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MisUserActivity> getFirstRecord() {
    // Matches only the row whose ID is exactly 1, not the lowest ID. It returns an empty list when
    // no such row exists, for example after updateIds has shifted the IDs to 6, 7 and 8.
    final String _sql = "SELECT * FROM USER_ACTIVITY WHERE ID=1";
    // Zero arguments, because the 1 is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfAppl_sql_id = _cursor.getColumnIndexOrThrow("APPL_SEQ_ID");
      final int _cursorIndexOfUserNameSeqId = _cursor.getColumnIndexOrThrow("USERNAME_SEQ_ID");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSIONID");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("USERNAME");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("TIMESTAMP");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("OS");
      final int _cursorIndexOfBrowser = _cursor.getColumnIndexOrThrow("BROWSER");
      final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("IPADDRESS");
      final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("ACTIVITY");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("DETAILS");
      final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("OTHER");
      final List<MisUserActivity> _result = new ArrayList<MisUserActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MisUserActivity _item;
        _item = new MisUserActivity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getLong(_cursorIndexOfId));
        }
        _item.setAppl_sql_id(_cursor.getInt(_cursorIndexOfAppl_sql_id));
        _item.setUserNameSeqId(_cursor.getString(_cursorIndexOfUserNameSeqId));
        _item.setSessionId(_cursor.getString(_cursorIndexOfSessionId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setTimeStamp(_cursor.getString(_cursorIndexOfTimeStamp));
        _item.setOs(_cursor.getString(_cursorIndexOfOs));
        _item.setBrowser(_cursor.getString(_cursorIndexOfBrowser));
        _item.setIpAddress(_cursor.getString(_cursorIndexOfIpAddress));
        _item.setActivity(_cursor.getString(_cursorIndexOfActivity));
        _item.setDetails(_cursor.getString(_cursorIndexOfDetails));
        _item.setOther(_cursor.getString(_cursorIndexOfOther));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Shifting with updateIds by 1 minus the ID this method returns would make that row's ID equal
   * 1, the row getFirstRecord matches. For a smallest ID of 8, the shift is -7.
   */
  @Override
  public List<MisUserActivity> getFirstRowById() {
    // Takes the row with the smallest ID, whatever its value. SQLite sorts NULLs first in
    // ascending order, so a row with a NULL ID would be chosen ahead of any numbered row.
    final String _sql = "SELECT * FROM USER_ACTIVITY ORDER BY ID ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfAppl_sql_id = _cursor.getColumnIndexOrThrow("APPL_SEQ_ID");
      final int _cursorIndexOfUserNameSeqId = _cursor.getColumnIndexOrThrow("USERNAME_SEQ_ID");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSIONID");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("USERNAME");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("TIMESTAMP");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("OS");
      final int _cursorIndexOfBrowser = _cursor.getColumnIndexOrThrow("BROWSER");
      final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("IPADDRESS");
      final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("ACTIVITY");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("DETAILS");
      final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("OTHER");
      // The list holds at most one element because of LIMIT 1, and it is empty when the table has
      // no rows.
      final List<MisUserActivity> _result = new ArrayList<MisUserActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MisUserActivity _item;
        _item = new MisUserActivity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getLong(_cursorIndexOfId));
        }
        _item.setAppl_sql_id(_cursor.getInt(_cursorIndexOfAppl_sql_id));
        _item.setUserNameSeqId(_cursor.getString(_cursorIndexOfUserNameSeqId));
        _item.setSessionId(_cursor.getString(_cursorIndexOfSessionId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setTimeStamp(_cursor.getString(_cursorIndexOfTimeStamp));
        _item.setOs(_cursor.getString(_cursorIndexOfOs));
        _item.setBrowser(_cursor.getString(_cursorIndexOfBrowser));
        _item.setIpAddress(_cursor.getString(_cursorIndexOfIpAddress));
        _item.setActivity(_cursor.getString(_cursorIndexOfActivity));
        _item.setDetails(_cursor.getString(_cursorIndexOfDetails));
        _item.setOther(_cursor.getString(_cursorIndexOfOther));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
