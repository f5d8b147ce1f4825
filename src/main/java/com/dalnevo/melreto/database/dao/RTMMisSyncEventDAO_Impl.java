/*
 * Maps RTMMisSyncEvent objects to and from rows of the rtm_mis_sync_event table through a Room
 * database. The constructor builds two adapters over the shared database handle: one turns an
 * event into a ten-value INSERT, the other into an UPDATE keyed on SYNC_EVENT_ID. insertAll and
 * update run those adapters inside a transaction, while the three read methods run fixed SELECT
 * queries without one. Each read copies every cursor row into a new RTMMisSyncEvent. Nullable
 * Integer, Boolean and String fields keep SQL NULL as Java null in both directions, and Booleans
 * are stored as 1 or 0.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalnevo.melreto.database.entities.RTMMisSyncEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own beyond the database handle and the two adapters, so one instance can
 * serve every call made through the RTMMisSyncEventDAO interface.
 */
public final class RTMMisSyncEventDAO_Impl implements RTMMisSyncEventDAO {
  /**
   * Used both to run transactions in insertAll and update and to run the SELECTs; both adapters
   * are built over this same handle.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAll call, so the INSERT text and the
   * parameter order in its bind method must stay in step with each other.
   */
  private final EntityInsertionAdapter<RTMMisSyncEvent> __insertionAdapterOfRTMMisSyncEvent;

  /**
   * Also reused by every update call; its bind fills eleven parameters, one more than the insert,
   * because the WHERE clause needs the id again.
   */
  private final EntityDeletionOrUpdateAdapter<RTMMisSyncEvent> __updateAdapterOfRTMMisSyncEvent;

  public RTMMisSyncEventDAO_Impl(RoomDatabase __db) {
    super();
    this.__db = __db;
    // OR ABORT means a row that breaks a table constraint aborts the statement with an error
    // instead of replacing or skipping the existing row.
    this.__insertionAdapterOfRTMMisSyncEvent = new EntityInsertionAdapter<RTMMisSyncEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `rtm_mis_sync_event`(`SYNC_EVENT_ID`,`PRODUCT_KEY`,`SERIAL_STRING`,`FORCE_UPDATE`,`MD5_STRING`,`RECORD_ID`,`STATUS`,`SYNC_BY`,`SYNCED`,`ENTRY_TIME`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RTMMisSyncEvent value) {
        // Each nullable getter is tested first because passing a null Integer to bindLong would
        // fail on unboxing; null is written as SQL NULL instead.
        if (value.getSyncEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSyncEventId());
        }
        if (value.getProductKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductKey());
        }
        if (value.getSerialString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialString());
        }
        // Booleans have no SQL type here, so they become integers: TRUE binds 1, FALSE binds 0 and
        // null binds NULL. The read methods reverse this mapping.
        final Integer _tmp;
        _tmp = value.getForceUpdate() == null ? null : (value.getForceUpdate() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getMd5String() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMd5String());
        }
        if (value.getRecordId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRecordId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getSyncBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSyncBy());
        }
        final Integer _tmp_1;
        _tmp_1 = value.getSynced() == null ? null : (value.getSynced() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getEntryTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEntryTime());
        }
      }
    };
    // Fields are bound in the same order as in the insertion adapter, so parameters 1 to 10 hold
    // the new values and parameter 11 selects the row.
    this.__updateAdapterOfRTMMisSyncEvent = new EntityDeletionOrUpdateAdapter<RTMMisSyncEvent>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `rtm_mis_sync_event` SET `SYNC_EVENT_ID` = ?,`PRODUCT_KEY` = ?,`SERIAL_STRING` = ?,`FORCE_UPDATE` = ?,`MD5_STRING` = ?,`RECORD_ID` = ?,`STATUS` = ?,`SYNC_BY` = ?,`SYNCED` = ?,`ENTRY_TIME` = ? WHERE `SYNC_EVENT_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RTMMisSyncEvent value) {
        if (value.getSyncEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSyncEventId());
        }
        if (value.getProductKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductKey());
        }
        if (value.getSerialString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialString());
        }
        final Integer _tmp;
        _tmp = value.getForceUpdate() == null ? null : (value.getForceUpdate() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getMd5String() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMd5String());
        }
        if (value.getRecordId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRecordId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getSyncBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSyncBy());
        }
        final Integer _tmp_1;
        _tmp_1 = value.getSynced() == null ? null : (value.getSynced() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getEntryTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEntryTime());
        }
        // Parameter 11 repeats the id for the WHERE clause, so an update never moves a row to
        // another id. A null id binds NULL, and in SQL `SYNC_EVENT_ID = NULL` matches no row, so
        // nothing changes.
        if (value.getSyncEventId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getSyncEventId());
        }
      }
    };
  }

  /**
   * All given events are written in one transaction, so either every row is stored or none is.
   * With no arguments the transaction commits without writing anything.
   */
  @Override
  public void insertAll(RTMMisSyncEvent... mis) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRTMMisSyncEvent.insert(mis);
      // Reached only if every insert succeeded. If an insert throws, this is skipped and
      // endTransaction rolls the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rows whose SYNC_EVENT_ID matches no stored row are left alone without an error. The
   * transaction makes the write atomic, and a failure rolls it back.
   */
  @Override
  public void update(RTMMisSyncEvent api) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRTMMisSyncEvent.handle(api);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a list rather than one object, so an empty table gives an empty list and otherwise the
   * list holds one event. For example, with ids 3, 9 and 5 stored, the descending order and limit
   * 1 return the row with id 9.
   */
  @Override
  public List<RTMMisSyncEvent> getLastMisData() {
    final String _sql = "SELECT * FROM rtm_mis_sync_event ORDER BY SYNC_EVENT_ID desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs directly on the handle without a transaction; the statement has no bound arguments, so
    // acquire is given a count of 0.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so they do not depend on the
      // column order of SELECT *. A missing column throws before any row is read.
      final int _cursorIndexOfSyncEventId = _cursor.getColumnIndexOrThrow("SYNC_EVENT_ID");
      final int _cursorIndexOfProductKey = _cursor.getColumnIndexOrThrow("PRODUCT_KEY");
      final int _cursorIndexOfSerialString = _cursor.getColumnIndexOrThrow("SERIAL_STRING");
      final int _cursorIndexOfForceUpdate = _cursor.getColumnIndexOrThrow("FORCE_UPDATE");
      final int _cursorIndexOfMd5String = _cursor.getColumnIndexOrThrow("MD5_STRING");
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("RECORD_ID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
      final int _cursorIndexOfSyncBy = _cursor.getColumnIndexOrThrow("SYNC_BY");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("SYNCED");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      // The list is sized from the row count, which the LIMIT 1 in the query keeps at 0 or 1.
      final List<RTMMisSyncEvent> _result = new ArrayList<RTMMisSyncEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RTMMisSyncEvent _item;
        _item = new RTMMisSyncEvent();
        final Integer _tmpSyncEventId;
        // The NULL test comes first so a stored NULL id stays null instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfSyncEventId)) {
          _tmpSyncEventId = null;
        } else {
          _tmpSyncEventId = _cursor.getInt(_cursorIndexOfSyncEventId);
        }
        _item.setSyncEventId(_tmpSyncEventId);
        final String _tmpProductKey;
         // String columns get no NULL test; whatever getString yields is passed straight to the
         // setter.
         _tmpProductKey = _cursor.getString(_cursorIndexOfProductKey);
        _item.setProductKey(_tmpProductKey);
        final String _tmpSerialString;
        _tmpSerialString = _cursor.getString(_cursorIndexOfSerialString);
        _item.setSerialString(_tmpSerialString);
        final Boolean _tmpForceUpdate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfForceUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfForceUpdate);
        }
        // This reverses the integer mapping used when binding. Any nonzero value becomes true, so
        // 1 and 2 both give true, 0 gives false and NULL gives null.
        _tmpForceUpdate = _tmp == null ? null : _tmp != 0;
        _item.setForceUpdate(_tmpForceUpdate);
        final String _tmpMd5String;
        _tmpMd5String = _cursor.getString(_cursorIndexOfMd5String);
        _item.setMd5String(_tmpMd5String);
        final Integer _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpSyncBy;
        _tmpSyncBy = _cursor.getString(_cursorIndexOfSyncBy);
        _item.setSyncBy(_tmpSyncBy);
        final Boolean _tmpSynced;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        _tmpSynced = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setSynced(_tmpSynced);
        final String _tmpEntryTime;
        _tmpEntryTime = _cursor.getString(_cursorIndexOfEntryTime);
        _item.setEntryTime(_tmpEntryTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getLastMisData, but only rows whose SYNCED column equals 1 are considered. For
   * example, if id 7 is unsynced and id 5 is synced, the result holds id 5. Booleans are only ever
   * bound as 1 or 0, so a stored true always matches.
   */
  @Override
  public List<RTMMisSyncEvent> getLastSyncedMisData() {
    final String _sql = "SELECT * FROM rtm_mis_sync_event where SYNCED = 1 ORDER BY SYNC_EVENT_ID desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // With no synced rows the loop below never runs and an empty list is returned.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSyncEventId = _cursor.getColumnIndexOrThrow("SYNC_EVENT_ID");
      final int _cursorIndexOfProductKey = _cursor.getColumnIndexOrThrow("PRODUCT_KEY");
      final int _cursorIndexOfSerialString = _cursor.getColumnIndexOrThrow("SERIAL_STRING");
      final int _cursorIndexOfForceUpdate = _cursor.getColumnIndexOrThrow("FORCE_UPDATE");
      final int _cursorIndexOfMd5String = _cursor.getColumnIndexOrThrow("MD5_STRING");
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("RECORD_ID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
      final int _cursorIndexOfSyncBy = _cursor.getColumnIndexOrThrow("SYNC_BY");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("SYNCED");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      final List<RTMMisSyncEvent> _result = new ArrayList<RTMMisSyncEvent>(_cursor.getCount());
      // Each row is converted field by field exactly as in getLastMisData, with NULL tests on the
      // integer and boolean columns only.
      while(_cursor.moveToNext()) {
        final RTMMisSyncEvent _item;
        _item = new RTMMisSyncEvent();
        final Integer _tmpSyncEventId;
        if (_cursor.isNull(_cursorIndexOfSyncEventId)) {
          _tmpSyncEventId = null;
        } else {
          _tmpSyncEventId = _cursor.getInt(_cursorIndexOfSyncEventId);
        }
        _item.setSyncEventId(_tmpSyncEventId);
        final String _tmpProductKey;
        _tmpProductKey = _cursor.getString(_cursorIndexOfProductKey);
        _item.setProductKey(_tmpProductKey);
        final String _tmpSerialString;
        _tmpSerialString = _cursor.getString(_cursorIndexOfSerialString);
        _item.setSerialString(_tmpSerialString);
        final Boolean _tmpForceUpdate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfForceUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfForceUpdate);
        }
        _tmpForceUpdate = _tmp == null ? null : _tmp != 0;
        _item.setForceUpdate(_tmpForceUpdate);
        final String _tmpMd5String;
        _tmpMd5String = _cursor.getString(_cursorIndexOfMd5String);
        _item.setMd5String(_tmpMd5String);
        final Integer _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpSyncBy;
        _tmpSyncBy = _cursor.getString(_cursorIndexOfSyncBy);
        _item.setSyncBy(_tmpSyncBy);
        final Boolean _tmpSynced;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        _tmpSynced = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setSynced(_tmpSynced);
        final String _tmpEntryTime;
        _tmpEntryTime = _cursor.getString(_cursorIndexOfEntryTime);
        _item.setEntryTime(_tmpEntryTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
 /**
  * Unlike getLastSyncedMisData there is no ORDER BY, so which synced row comes back is left to
  * SQLite. It need not be the one with the highest id, and the result may differ between the two
  * methods.
  */
 @Override
  public List<RTMMisSyncEvent> getSyncedMisData() {
    final String _sql = "SELECT * FROM rtm_mis_sync_event where SYNCED = 1 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSyncEventId = _cursor.getColumnIndexOrThrow("SYNC_EVENT_ID");
      final int _cursorIndexOfProductKey = _cursor.getColumnIndexOrThrow("PRODUCT_KEY");
      final int _cursorIndexOfSerialString = _cursor.getColumnIndexOrThrow("SERIAL_STRING");
      final int _cursorIndexOfForceUpdate = _cursor.getColumnIndexOrThrow("FORCE_UPDATE");
      final int _cursorIndexOfMd5String = _cursor.getColumnIndexOrThrow("MD5_STRING");
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("RECORD_ID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
      final int _cursorIndexOfSyncBy = _cursor.getColumnIndexOrThrow("SYNC_BY");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("SYNCED");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      // The row count is at most 1 because of the LIMIT in the query.
      final List<RTMMisSyncEvent> _result = new ArrayList<RTMMisSyncEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RTMMisSyncEvent _item;
        _item = new RTMMisSyncEvent();
        final Integer _tmpSyncEventId;
        if (_cursor.isNull(_cursorIndexOfSyncEventId)) {
          _tmpSyncEventId = null;
        } else {
          _tmpSyncEventId = _cursor.getInt(_cursorIndexOfSyncEventId);
        }
        _item.setSyncEventId(_tmpSyncEventId);
        final String _tmpProductKey;
        _tmpProductKey = _cursor.getString(_cursorIndexOfProductKey);
        _item.setProductKey(_tmpProductKey);
        final String _tmpSerialString;
        _tmpSerialString = _cursor.getString(_cursorIndexOfSerialString);
        _item.setSerialString(_tmpSerialString);
        final Boolean _tmpForceUpdate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfForceUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfForceUpdate);
        }
        _tmpForceUpdate = _tmp == null ? null : _tmp != 0;
        _item.setForceUpdate(_tmpForceUpdate);
        final String _tmpMd5String;
        _tmpMd5String = _cursor.getString(_cursorIndexOfMd5String);
        _item.setMd5String(_tmpMd5String);
        final Integer _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpSyncBy;
        _tmpSyncBy = _cursor.getString(_cursorIndexOfSyncBy);
        _item.setSyncBy(_tmpSyncBy);
        final Boolean _tmpSynced;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        _tmpSynced = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setSynced(_tmpSynced);
        final String _tmpEntryTime;
        _tmpEntryTime = _cursor.getString(_cursorIndexOfEntryTime);
        _item.setEntryTime(_tmpEntryTime);
        _result.add(_item);
      }
      // The result is empty when no row has SYNCED = 1, so callers must check for an empty list
      // before reading the first element.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
