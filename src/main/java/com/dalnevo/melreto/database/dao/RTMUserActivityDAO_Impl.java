/*
 * Writes and reads rows of the rtm_user_activity table through a RoomDatabase handle. Inserts use
 * an EntityInsertionAdapter, built once in the constructor, that binds an RTMUserActivity's
 * sixteen fields to the placeholders of a fixed INSERT statement; insertAll runs it inside one
 * transaction. The three read methods follow the same path: acquire a RoomSQLiteQuery, run it on
 * __db, look up each column index by name, turn every cursor row into a new RTMUserActivity, and
 * close the cursor and release the statement in a finally block. Only the database handle and the
 * adapter are shared, and both are fixed at construction.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalnevo.melreto.database.entities.RTMUserActivity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Every statement here lists the same sixteen columns, so adding a column to the entity means
 * changing the INSERT text, the bind positions and all three read loops together.
 */
public final class RTMUserActivityDAO_Impl implements RTMUserActivityDAO {
  /**
   * Used for the transaction calls in insertAll and for running the cursor queries in the read
   * methods.
   */
  private final RoomDatabase __db;

  /**
   * Declared with the raw EntityInsertionAdapter type, which is why the adapter below overrides
   * bind(SupportSQLiteStatement, Object) and casts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRTMUserActivity;

  public RTMUserActivityDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is created over the same __db, so inserts and the queries below work on one
    // database.
    this.__insertionAdapterOfRTMUserActivity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes the 1-based placeholder positions that bind must
        // follow; for example BOARD is fourth, so its value goes to position 4. With OR ABORT, a
        // constraint violation aborts the statement and surfaces as an exception instead of
        // replacing or skipping the row.
        return "INSERT OR ABORT INTO `rtm_user_activity`(`USER_ACTIVITY_ID`,`APPL_SEQ_ID`,`USER_SEQ_ID`,`BOARD`,`UDISE_CODE`,`SERIAL_STRING`,`OS`,`SESSION_ID`,`USER_ACTIVITY_TIME`,`ACTIVITY_ID`,`ACTIVITY_KEY`,`LEVEL_MODULE_LIST_ID`,`EH_BOOK_FILE_NAME`,`PAGE_NO`,`DETAILS`,`USAGE_TYPE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The adapter hands over each entity as Object; the cast means anything other than an
      // RTMUserActivity fails here with a ClassCastException.
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (RTMUserActivity) value);
      }

      // The positions 1 to 16 used below must match the column order in createQuery. A null value
      // object fails on its first getter, before anything is bound.
      public void bind(SupportSQLiteStatement stmt, RTMUserActivity value) {
        // Each field is checked for null first. A null field goes through bindNull with only its
        // position, and a set field goes through bindLong or bindString. This way no unboxing of a null Integer
        // happens.
        if (value.getUserActivityId() == null) {
          stmt.bindNull(1);
        } else {
          // Integer fields (ids, page number) use bindLong, and String fields use bindString. Changing a field's
          // Java type means switching which of the two it uses.
          stmt.bindLong(1, value.getUserActivityId());
        }
        if (value.getApplSeqId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApplSeqId());
        }
        if (value.getUserSeqId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUserSeqId());
        }
        if (value.getBoard() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBoard());
        }
        if (value.getUdiseCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUdiseCode());
        }
        if (value.getSerialString() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSerialString());
        }
        if (value.getOs() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOs());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionId());
        }
        if (value.getUserActivityTime() == null) {
          stmt.bindNull(9);
        } else {
          // The activity time is stored as whatever string getUserActivityTime returns; no parsing
          // or formatting happens here.
          stmt.bindString(9, value.getUserActivityTime());
        }
        if (value.getActivityId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getActivityId());
        }
        if (value.getActivityKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getActivityKey());
        }
        if (value.getLevelModuleListId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLevelModuleListId());
        }
        if (value.getEhBookFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEhBookFileName());
        }
        if (value.getPageNo() == null) {
          stmt.bindNull(14);
        } else {
          // The page number takes the Integer path, so position 14 gets bindLong; other numeric
          // fields are not reinterpreted along the way.
          stmt.bindLong(14, value.getPageNo());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDetails());
        }
        if (value.getUsageType() == null) {
          stmt.bindNull(16);
        } else {
          // USAGE_TYPE is the last of the sixteen placeholders; binding past 16 would point at a
          // position the INSERT text does not have.
          stmt.bindString(16, value.getUsageType());
        }
      }
    };
  }

  /**
   * All the given entities are written in one transaction, so either all of them commit or, if one
   * insert throws (for example an OR ABORT conflict), none of them do.
   */
  @Override
  public void insertAll(final RTMUserActivity... activity) {
    // Opening the transaction before the loop of inserts lets them commit together.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRTMUserActivity.insert(activity);
      // The transaction is marked successful only after every insert has returned. If an exception
      // skips this line, endTransaction rolls back the inserts already done in this call.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on both the success and the
      // exception path; leaving it open would block later work on __db.
      __db.endTransaction();
    }
  }

  @Override
  public List<RTMUserActivity> getAllMisData() {
    // No WHERE or ORDER BY, so every row comes back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM rtm_user_activity";
    // The 0 is the number of bind arguments; acquired statements are pooled, which is why the
    // finally block releases this one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter. A column missing from the table throws IllegalArgumentException here, before
      // any row is read.
      final int _cursorIndexOfUserActivityId = _cursor.getColumnIndexOrThrow("USER_ACTIVITY_ID");
      final int _cursorIndexOfApplSeqId = _cursor.getColumnIndexOrThrow("APPL_SEQ_ID");
      final int _cursorIndexOfUserSeqId = _cursor.getColumnIndexOrThrow("USER_SEQ_ID");
      final int _cursorIndexOfBoard = _cursor.getColumnIndexOrThrow("BOARD");
      final int _cursorIndexOfUdiseCode = _cursor.getColumnIndexOrThrow("UDISE_CODE");
      final int _cursorIndexOfSerialString = _cursor.getColumnIndexOrThrow("SERIAL_STRING");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("OS");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSION_ID");
      final int _cursorIndexOfUserActivityTime = _cursor.getColumnIndexOrThrow("USER_ACTIVITY_TIME");
      final int _cursorIndexOfActivityId = _cursor.getColumnIndexOrThrow("ACTIVITY_ID");
      final int _cursorIndexOfActivityKey = _cursor.getColumnIndexOrThrow("ACTIVITY_KEY");
      final int _cursorIndexOfLevelModuleListId = _cursor.getColumnIndexOrThrow("LEVEL_MODULE_LIST_ID");
      final int _cursorIndexOfEhBookFileName = _cursor.getColumnIndexOrThrow("EH_BOOK_FILE_NAME");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("PAGE_NO");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("DETAILS");
      final int _cursorIndexOfUsageType = _cursor.getColumnIndexOrThrow("USAGE_TYPE");
      // The list is sized to the cursor's row count, so an empty table gives an empty list rather
      // than null.
      final List<RTMUserActivity> _result = new ArrayList<RTMUserActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RTMUserActivity _item;
        _item = new RTMUserActivity();
        final Integer _tmpUserActivityId;
        // Integer columns are checked with isNull first, so a NULL becomes a null Integer instead
        // of depending on what getInt returns for NULL.
        if (_cursor.isNull(_cursorIndexOfUserActivityId)) {
          _tmpUserActivityId = null;
        } else {
          // getInt reads the column as a Java int, which is then boxed into the Integer field.
          _tmpUserActivityId = _cursor.getInt(_cursorIndexOfUserActivityId);
        }
        _item.setUserActivityId(_tmpUserActivityId);
        final Integer _tmpApplSeqId;
        if (_cursor.isNull(_cursorIndexOfApplSeqId)) {
          _tmpApplSeqId = null;
        } else {
          _tmpApplSeqId = _cursor.getInt(_cursorIndexOfApplSeqId);
        }
        _item.setApplSeqId(_tmpApplSeqId);
        final Integer _tmpUserSeqId;
        if (_cursor.isNull(_cursorIndexOfUserSeqId)) {
          _tmpUserSeqId = null;
        } else {
          _tmpUserSeqId = _cursor.getInt(_cursorIndexOfUserSeqId);
        }
        _item.setUserSeqId(_tmpUserSeqId);
        final String _tmpBoard;
        // String columns skip the isNull check and take whatever getString returns, which carries
        // a NULL column through as null.
        _tmpBoard = _cursor.getString(_cursorIndexOfBoard);
        _item.setBoard(_tmpBoard);
        final String _tmpUdiseCode;
        _tmpUdiseCode = _cursor.getString(_cursorIndexOfUdiseCode);
        _item.setUdiseCode(_tmpUdiseCode);
        final String _tmpSerialString;
        _tmpSerialString = _cursor.getString(_cursorIndexOfSerialString);
        _item.setSerialString(_tmpSerialString);
        final String _tmpOs;
        _tmpOs = _cursor.getString(_cursorIndexOfOs);
        _item.setOs(_tmpOs);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        final String _tmpUserActivityTime;
        _tmpUserActivityTime = _cursor.getString(_cursorIndexOfUserActivityTime);
        _item.setUserActivityTime(_tmpUserActivityTime);
        final Integer _tmpActivityId;
        if (_cursor.isNull(_cursorIndexOfActivityId)) {
          _tmpActivityId = null;
        } else {
          _tmpActivityId = _cursor.getInt(_cursorIndexOfActivityId);
        }
        _item.setActivityId(_tmpActivityId);
        final String _tmpActivityKey;
        _tmpActivityKey = _cursor.getString(_cursorIndexOfActivityKey);
        _item.setActivityKey(_tmpActivityKey);
        final Integer _tmpLevelModuleListId;
        if (_cursor.isNull(_cursorIndexOfLevelModuleListId)) {
          _tmpLevelModuleListId = null;
        } else {
          _tmpLevelModuleListId = _cursor.getInt(_cursorIndexOfLevelModuleListId);
        }
        _item.setLevelModuleListId(_tmpLevelModuleListId);
        final String _tmpEhBookFileName;
        _tmpEhBookFileName = _cursor.getString(_cursorIndexOfEhBookFileName);
        _item.setEhBookFileName(_tmpEhBookFileName);
        final Integer _tmpPageNo;
        if (_cursor.isNull(_cursorIndexOfPageNo)) {
          _tmpPageNo = null;
        } else {
          _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
        }
        _item.setPageNo(_tmpPageNo);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _item.setDetails(_tmpDetails);
        final String _tmpUsageType;
        _tmpUsageType = _cursor.getString(_cursorIndexOfUsageType);
        _item.setUsageType(_tmpUsageType);
        // Each row gets its own new RTMUserActivity, so the returned objects do not share state
        // with each other.
        _result.add(_item);
      }
      // The return happens inside try, so the finally block still closes the cursor and releases
      // the statement after the list is built.
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool; both run in finally, so
      // an exception while mapping rows leaks neither.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RTMUserActivity> getRecordesFromNOnwards(Long fromId) {
    // The comparison is inclusive. With fromId 5 and stored ids 3, 5 and 8, rows 5 and 8 are
    // returned. Rows whose USER_ACTIVITY_ID is NULL never match, and with no ORDER BY the rows
    // come back in SQLite's order.
    final String _sql = "SELECT * FROM rtm_user_activity WHERE USER_ACTIVITY_ID>=?";
    // The 1 reserves the single placeholder; _argIndex holds its 1-based position.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null fromId is bound through bindNull rather than bindLong, the same split the insert binder uses. In
    // SQLite a comparison with NULL is never true, so such a call returns no rows.
    if (fromId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // fromId is a Long bound with bindLong, while the same column is read back below as an
      // Integer through getInt.
      _statement.bindLong(_argIndex, fromId);
    }
    // The query runs only after the argument is bound; running it first would leave the
    // placeholder unbound.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserActivityId = _cursor.getColumnIndexOrThrow("USER_ACTIVITY_ID");
      final int _cursorIndexOfApplSeqId = _cursor.getColumnIndexOrThrow("APPL_SEQ_ID");
      final int _cursorIndexOfUserSeqId = _cursor.getColumnIndexOrThrow("USER_SEQ_ID");
      final int _cursorIndexOfBoard = _cursor.getColumnIndexOrThrow("BOARD");
      final int _cursorIndexOfUdiseCode = _cursor.getColumnIndexOrThrow("UDISE_CODE");
      final int _cursorIndexOfSerialString = _cursor.getColumnIndexOrThrow("SERIAL_STRING");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("OS");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSION_ID");
      final int _cursorIndexOfUserActivityTime = _cursor.getColumnIndexOrThrow("USER_ACTIVITY_TIME");
      final int _cursorIndexOfActivityId = _cursor.getColumnIndexOrThrow("ACTIVITY_ID");
      final int _cursorIndexOfActivityKey = _cursor.getColumnIndexOrThrow("ACTIVITY_KEY");
      final int _cursorIndexOfLevelModuleListId = _cursor.getColumnIndexOrThrow("LEVEL_MODULE_LIST_ID");
      final int _cursorIndexOfEhBookFileName = _cursor.getColumnIndexOrThrow("EH_BOOK_FILE_NAME");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("PAGE_NO");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("DETAILS");
      final int _cursorIndexOfUsageType = _cursor.getColumnIndexOrThrow("USAGE_TYPE");
      // An id beyond every stored USER_ACTIVITY_ID gives a count of 0 and so an empty list.
      final List<RTMUserActivity> _result = new ArrayList<RTMUserActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RTMUserActivity _item;
        _item = new RTMUserActivity();
        final Integer _tmpUserActivityId;
        if (_cursor.isNull(_cursorIndexOfUserActivityId)) {
          _tmpUserActivityId = null;
        } else {
          _tmpUserActivityId = _cursor.getInt(_cursorIndexOfUserActivityId);
        }
        _item.setUserActivityId(_tmpUserActivityId);
        final Integer _tmpApplSeqId;
        if (_cursor.isNull(_cursorIndexOfApplSeqId)) {
          _tmpApplSeqId = null;
        } else {
          _tmpApplSeqId = _cursor.getInt(_cursorIndexOfApplSeqId);
        }
        _item.setApplSeqId(_tmpApplSeqId);
        final Integer _tmpUserSeqId;
        if (_cursor.isNull(_cursorIndexOfUserSeqId)) {
          _tmpUserSeqId = null;
        } else {
          _tmpUserSeqId = _cursor.getInt(_cursorIndexOfUserSeqId);
        }
        _item.setUserSeqId(_tmpUserSeqId);
        final String _tmpBoard;
        _tmpBoard = _cursor.getString(_cursorIndexOfBoard);
        _item.setBoard(_tmpBoard);
        final String _tmpUdiseCode;
        _tmpUdiseCode = _cursor.getString(_cursorIndexOfUdiseCode);
        _item.setUdiseCode(_tmpUdiseCode);
        final String _tmpSerialString;
        _tmpSerialString = _cursor.getString(_cursorIndexOfSerialString);
        _item.setSerialString(_tmpSerialString);
        final String _tmpOs;
        _tmpOs = _cursor.getString(_cursorIndexOfOs);
        _item.setOs(_tmpOs);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        final String _tmpUserActivityTime;
        _tmpUserActivityTime = _cursor.getString(_cursorIndexOfUserActivityTime);
        _item.setUserActivityTime(_tmpUserActivityTime);
        final Integer _tmpActivityId;
        if (_cursor.isNull(_cursorIndexOfActivityId)) {
          _tmpActivityId = null;
        } else {
          _tmpActivityId = _cursor.getInt(_cursorIndexOfActivityId);
        }
        _item.setActivityId(_tmpActivityId);
        final String _tmpActivityKey;
        _tmpActivityKey = _cursor.getString(_cursorIndexOfActivityKey);
        _item.setActivityKey(_tmpActivityKey);
        final Integer _tmpLevelModuleListId;
        if (_cursor.isNull(_cursorIndexOfLevelModuleListId)) {
          _tmpLevelModuleListId = null;
        } else {
          _tmpLevelModuleListId = _cursor.getInt(_cursorIndexOfLevelModuleListId);
        }
        _item.setLevelModuleListId(_tmpLevelModuleListId);
        final String _tmpEhBookFileName;
        _tmpEhBookFileName = _cursor.getString(_cursorIndexOfEhBookFileName);
        _item.setEhBookFileName(_tmpEhBookFileName);
        final Integer _tmpPageNo;
        if (_cursor.isNull(_cursorIndexOfPageNo)) {
          _tmpPageNo = null;
        } else {
          _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
        }
        _item.setPageNo(_tmpPageNo);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _item.setDetails(_tmpDetails);
        final String _tmpUsageType;
        _tmpUsageType = _cursor.getString(_cursorIndexOfUsageType);
        _item.setUsageType(_tmpUsageType);
        _result.add(_item);
      }
      // The list holds only rows at or above fromId, mapped the same way as in getAllMisData.
      return _result;
    } finally {
      // The same cleanup order as getAllMisData applies: close the cursor first, then return the
      // pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RTMUserActivity> getFirstRowById() {
    // Ascending order with LIMIT 1 returns at most the single row with the smallest
    // USER_ACTIVITY_ID. SQLite sorts NULL before every number in ascending order, so a row with a
    // NULL id would be returned ahead of numbered rows.
    final String _sql = "SELECT * FROM rtm_user_activity ORDER BY USER_ACTIVITY_ID ASC LIMIT 1";
    // No placeholders appear in this SQL, so zero bind arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserActivityId = _cursor.getColumnIndexOrThrow("USER_ACTIVITY_ID");
      final int _cursorIndexOfApplSeqId = _cursor.getColumnIndexOrThrow("APPL_SEQ_ID");
      final int _cursorIndexOfUserSeqId = _cursor.getColumnIndexOrThrow("USER_SEQ_ID");
      final int _cursorIndexOfBoard = _cursor.getColumnIndexOrThrow("BOARD");
      final int _cursorIndexOfUdiseCode = _cursor.getColumnIndexOrThrow("UDISE_CODE");
      final int _cursorIndexOfSerialString = _cursor.getColumnIndexOrThrow("SERIAL_STRING");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("OS");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSION_ID");
      final int _cursorIndexOfUserActivityTime = _cursor.getColumnIndexOrThrow("USER_ACTIVITY_TIME");
      final int _cursorIndexOfActivityId = _cursor.getColumnIndexOrThrow("ACTIVITY_ID");
      final int _cursorIndexOfActivityKey = _cursor.getColumnIndexOrThrow("ACTIVITY_KEY");
      final int _cursorIndexOfLevelModuleListId = _cursor.getColumnIndexOrThrow("LEVEL_MODULE_LIST_ID");
      final int _cursorIndexOfEhBookFileName = _cursor.getColumnIndexOrThrow("EH_BOOK_FILE_NAME");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("PAGE_NO");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("DETAILS");
      final int _cursorIndexOfUsageType = _cursor.getColumnIndexOrThrow("USAGE_TYPE");
      // Because of LIMIT 1, the count here is 0 or 1, and an empty table gives an empty list.
      final List<RTMUserActivity> _result = new ArrayList<RTMUserActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RTMUserActivity _item;
        _item = new RTMUserActivity();
        final Integer _tmpUserActivityId;
        if (_cursor.isNull(_cursorIndexOfUserActivityId)) {
          _tmpUserActivityId = null;
        } else {
          _tmpUserActivityId = _cursor.getInt(_cursorIndexOfUserActivityId);
        }
        _item.setUserActivityId(_tmpUserActivityId);
        final Integer _tmpApplSeqId;
        if (_cursor.isNull(_cursorIndexOfApplSeqId)) {
          _tmpApplSeqId = null;
        } else {
          _tmpApplSeqId = _cursor.getInt(_cursorIndexOfApplSeqId);
        }
        _item.setApplSeqId(_tmpApplSeqId);
        final Integer _tmpUserSeqId;
        if (_cursor.isNull(_cursorIndexOfUserSeqId)) {
          _tmpUserSeqId = null;
        } else {
          _tmpUserSeqId = _cursor.getInt(_cursorIndexOfUserSeqId);
        }
        _item.setUserSeqId(_tmpUserSeqId);
        final String _tmpBoard;
        _tmpBoard = _cursor.getString(_cursorIndexOfBoard);
        _item.setBoard(_tmpBoard);
        final String _tmpUdiseCode;
        _tmpUdiseCode = _cursor.getString(_cursorIndexOfUdiseCode);
        _item.setUdiseCode(_tmpUdiseCode);
        final String _tmpSerialString;
        _tmpSerialString = _cursor.getString(_cursorIndexOfSerialString);
        _item.setSerialString(_tmpSerialString);
        final String _tmpOs;
        _tmpOs = _cursor.getString(_cursorIndexOfOs);
        _item.setOs(_tmpOs);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        final String _tmpUserActivityTime;
        _tmpUserActivityTime = _cursor.getString(_cursorIndexOfUserActivityTime);
        _item.setUserActivityTime(_tmpUserActivityTime);
        final Integer _tmpActivityId;
        if (_cursor.isNull(_cursorIndexOfActivityId)) {
          _tmpActivityId = null;
        } else {
          _tmpActivityId = _cursor.getInt(_cursorIndexOfActivityId);
        }
        _item.setActivityId(_tmpActivityId);
        final String _tmpActivityKey;
        _tmpActivityKey = _cursor.getString(_cursorIndexOfActivityKey);
        _item.setActivityKey(_tmpActivityKey);
        final Integer _tmpLevelModuleListId;
        if (_cursor.isNull(_cursorIndexOfLevelModuleListId)) {
          _tmpLevelModuleListId = null;
        } else {
          _tmpLevelModuleListId = _cursor.getInt(_cursorIndexOfLevelModuleListId);
        }
        _item.setLevelModuleListId(_tmpLevelModuleListId);
        final String _tmpEhBookFileName;
        _tmpEhBookFileName = _cursor.getString(_cursorIndexOfEhBookFileName);
        _item.setEhBookFileName(_tmpEhBookFileName);
        final Integer _tmpPageNo;
        if (_cursor.isNull(_cursorIndexOfPageNo)) {
          _tmpPageNo = null;
        } else {
          _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
        }
        _item.setPageNo(_tmpPageNo);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _item.setDetails(_tmpDetails);
        final String _tmpUsageType;
        _tmpUsageType = _cursor.getString(_cursorIndexOfUsageType);
        _item.setUsageType(_tmpUsageType);
        _result.add(_item);
      }
      // The result is a List of size 0 or 1 rather than a single object, so callers check
      // emptiness instead of null.
      return _result;
    } finally {
      // Cleanup mirrors the other reads: the cursor is closed and the pooled statement released
      // even if mapping the row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
