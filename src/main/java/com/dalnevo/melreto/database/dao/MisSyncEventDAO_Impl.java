/*
 * Implements MisSyncEventDAO against the mis_sync_event table through the __db object given to the
 * constructor. An insertion adapter and an update adapter, built once in the constructor, each
 * pair an SQL text with a bind method. That method maps one MisSyncEvent to numbered placeholders
 * and turns the two Boolean fields into 1, 0 or NULL. insert, insertAll and update wrap their
 * adapter call in beginTransaction, setTransactionSuccessful and endTransaction on __db. The two
 * reads fetch at most one row, the one with the highest SYNC_EVENT_ID, and map its columns back to
 * a MisSyncEvent, undoing the Boolean encoding so any non-zero value reads as true.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import c1.d;

import com.dalnevo.melreto.database.entities.MisSyncEvent;

import java.util.ArrayList;
import java.util.List;

import x0.b_2;
import x0.c_2;
import x0.f_2;
import x0.h_2;

public final class MisSyncEventDAO_Impl implements MisSyncEventDAO {
    /**
     * Passed to both adapters and used by every method for transactions and queries.
     */
    private final f_2 __db;

    /**
     * Shared by insert and insertAll, so both write the same columns with the same
     * field-to-placeholder mapping.
     */
    private final c_2 __insertionAdapterOfMisSyncEvent;

    /**
     * Used only by update; it picks the row by the SYNC_EVENT_ID of the passed object.
     */
    private final b_2 __updateAdapterOfMisSyncEvent;

    public MisSyncEventDAO_Impl(f_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfMisSyncEvent = new c_2<MisSyncEvent>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL into SYNC_EVENT_ID when the event's id is 0 and any
                // other id as given, so id 0 becomes NULL and id 17 stays 17, leaving an unset id
                // to the column's own definition. INSERT OR ABORT makes a constraint violation
                // fail the statement instead of replacing a row.
                return "INSERT OR ABORT INTO `mis_sync_event`(`SYNC_EVENT_ID`,`PRODUCT_KEY`,`FORCE_UPDATE`,`MD5_STRING`,`RECORD_ID`,`STATUS`,`SYNC_BY`,`SYNCED`,`ENTRY_TIME`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(b1.f_2 stmt, MisSyncEvent value) {
                ((d) stmt).i.bindLong(1, value.getSyncEventId());
                if (value.getProductKey() == null) {
                    ((d) stmt).i.bindNull(2);
                } else {
                    ((d) stmt).i.bindString(2, value.getProductKey());
                }
                final Integer _tmp;
                // The Boolean becomes a nullable Integer before binding: true gives 1, false gives
                // 0, and null stays null, so the next branch binds SQL NULL instead of unboxing
                // it.
                _tmp = value.getForceUpdate() == null ? null : (value.getForceUpdate() ? 1 : 0);
                if (_tmp == null) {
                    ((d) stmt).i.bindNull(3);
                } else {
                    ((d) stmt).i.bindLong(3, _tmp);
                }
                if (value.getMd5String() == null) {
                    ((d) stmt).i.bindNull(4);
                } else {
                    ((d) stmt).i.bindString(4, value.getMd5String());
                }
                ((d) stmt).i.bindLong(5, value.getRecordId());
                if (value.getStatus() == null) {
                    ((d) stmt).i.bindNull(6);
                } else {
                    ((d) stmt).i.bindString(6, value.getStatus());
                }
                if (value.getSyncBy() == null) {
                    ((d) stmt).i.bindNull(7);
                } else {
                    ((d) stmt).i.bindString(7, value.getSyncBy());
                }
                final Integer _tmp_1;
                // SYNCED uses the same encoding, and the 1 written here for true is the value
                // getLastSyncedMisData filters on.
                _tmp_1 = value.getSynced() == null ? null : (value.getSynced() ? 1 : 0);
                if (_tmp_1 == null) {
                    ((d) stmt).i.bindNull(8);
                } else {
                    ((d) stmt).i.bindLong(8, _tmp_1);
                }
                if (value.getEntryTime() == null) {
                    ((d) stmt).i.bindNull(9);
                } else {
                    ((d) stmt).i.bindString(9, value.getEntryTime());
                }
            }
        };
        this.__updateAdapterOfMisSyncEvent = new b_2<MisSyncEvent>(__db) {
            @Override
            public String createQuery() {
                // SYNC_EVENT_ID appears twice: placeholder 1 sets it and placeholder 10 selects
                // the row in WHERE. bind fills both from getSyncEventId, so the id itself stays
                // the same, and an id matching no row updates nothing.
                return "UPDATE OR ABORT `mis_sync_event` SET `SYNC_EVENT_ID` = ?,`PRODUCT_KEY` = ?,`FORCE_UPDATE` = ?,`MD5_STRING` = ?,`RECORD_ID` = ?,`STATUS` = ?,`SYNC_BY` = ?,`SYNCED` = ?,`ENTRY_TIME` = ? WHERE `SYNC_EVENT_ID` = ?";
            }

            // Positions 1 to 9 are bound exactly as in the insertion adapter, then position 10
            // repeats the id for the WHERE clause.
            @Override
            public void bind(b1.f_2 stmt, MisSyncEvent value) {
                ((d) stmt).i.bindLong(1, value.getSyncEventId());
                if (value.getProductKey() == null) {
                    ((d) stmt).i.bindNull(2);
                } else {
                    ((d) stmt).i.bindString(2, value.getProductKey());
                }
                final Integer _tmp;
                _tmp = value.getForceUpdate() == null ? null : (value.getForceUpdate() ? 1 : 0);
                if (_tmp == null) {
                    ((d) stmt).i.bindNull(3);
                } else {
                    ((d) stmt).i.bindLong(3, _tmp);
                }
                if (value.getMd5String() == null) {
                    ((d) stmt).i.bindNull(4);
                } else {
                    ((d) stmt).i.bindString(4, value.getMd5String());
                }
                ((d) stmt).i.bindLong(5, value.getRecordId());
                if (value.getStatus() == null) {
                    ((d) stmt).i.bindNull(6);
                } else {
                    ((d) stmt).i.bindString(6, value.getStatus());
                }
                if (value.getSyncBy() == null) {
                    ((d) stmt).i.bindNull(7);
                } else {
                    ((d) stmt).i.bindString(7, value.getSyncBy());
                }
                final Integer _tmp_1;
                _tmp_1 = value.getSynced() == null ? null : (value.getSynced() ? 1 : 0);
                if (_tmp_1 == null) {
                    ((d) stmt).i.bindNull(8);
                } else {
                    ((d) stmt).i.bindLong(8, _tmp_1);
                }
                if (value.getEntryTime() == null) {
                    ((d) stmt).i.bindNull(9);
                } else {
                    ((d) stmt).i.bindString(9, value.getEntryTime());
                }
                ((d) stmt).i.bindLong(10, value.getSyncEventId());
            }
        };
    }

    @Override
    public void insert(MisSyncEvent misData) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction still runs
        // in finally.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMisSyncEvent.insert(misData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertAll(MisSyncEvent... misData) {
        __db.beginTransaction();
        try {
            // Unlike insert, the bulk form returns the adapter's id array, computed inside the
            // transaction and handed back after endTransaction in finally has run.
            long[] _result = __insertionAdapterOfMisSyncEvent.insertAndReturnIdsArray(misData);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(MisSyncEvent misData) {
        __db.beginTransaction();
        try {
            // handle gets the single object; the row it changes is the one whose SYNC_EVENT_ID
            // equals that object's id.
            __updateAdapterOfMisSyncEvent.handle(misData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<MisSyncEvent> getLastSyncedMisData() {
        // Filters on SYNCED = 1, the value bind writes for true; with descending id order and
        // limit 1, the list holds the synced row with the highest id, or is empty when there is
        // none.
        final String _sql = "SELECT * FROM mis_sync_event where SYNCED = 1 ORDER BY SYNC_EVENT_ID desc limit 1";
        final h_2 _statement = h_2.d(_sql, 0);
        Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSyncEventId = _cursor.getColumnIndexOrThrow("SYNC_EVENT_ID");
            final int _cursorIndexOfProductKey = _cursor.getColumnIndexOrThrow("PRODUCT_KEY");
            final int _cursorIndexOfForceUpdate = _cursor.getColumnIndexOrThrow("FORCE_UPDATE");
            final int _cursorIndexOfMd5String = _cursor.getColumnIndexOrThrow("MD5_STRING");
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("RECORD_ID");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
            final int _cursorIndexOfSyncBy = _cursor.getColumnIndexOrThrow("SYNC_BY");
            final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("SYNCED");
            final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
            // Sized from the row count, which the limit keeps at 0 or 1.
            final List<MisSyncEvent> _result = new ArrayList<MisSyncEvent>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MisSyncEvent _item;
                _item = new MisSyncEvent();
                _item.setSyncEventId(_cursor.getInt(_cursorIndexOfSyncEventId));
                _item.setProductKey(_cursor.getString(_cursorIndexOfProductKey));
                final Integer _tmp;
                // isNull is checked before getInt so a NULL column gives a null Boolean rather
                // than false; otherwise 0 maps to false and any other number, such as 1 or 2, to
                // true.
                if (_cursor.isNull(_cursorIndexOfForceUpdate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfForceUpdate);
                }
                _item.setForceUpdate(_tmp == null ? null : _tmp != 0);
                _item.setMd5String(_cursor.getString(_cursorIndexOfMd5String));
                // RECORD_ID is read with getInt and no null check, unlike the two Boolean columns.
                _item.setRecordId(_cursor.getInt(_cursorIndexOfRecordId));
                _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                _item.setSyncBy(_cursor.getString(_cursorIndexOfSyncBy));
                final Integer _tmp_1;
                // SYNCED is decoded the same way as FORCE_UPDATE.
                if (_cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
                }
                _item.setSynced(_tmp_1 == null ? null : _tmp_1 != 0);
                _item.setEntryTime(_cursor.getString(_cursorIndexOfEntryTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor close and S on the statement run here even when a column lookup or getter
            // throws.
            _cursor.close();
            _statement.S();
        }
    }

    @Override
    public List<MisSyncEvent> getLastMisData() {
        // Same as getLastSyncedMisData without the SYNCED filter: the row with the highest
        // SYNC_EVENT_ID, synced or not, in a list of 0 or 1 items.
        final String _sql = "SELECT * FROM mis_sync_event ORDER BY SYNC_EVENT_ID desc limit 1";
        final h_2 _statement = h_2.d(_sql, 0);
        Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSyncEventId = _cursor.getColumnIndexOrThrow("SYNC_EVENT_ID");
            final int _cursorIndexOfProductKey = _cursor.getColumnIndexOrThrow("PRODUCT_KEY");
            final int _cursorIndexOfForceUpdate = _cursor.getColumnIndexOrThrow("FORCE_UPDATE");
            final int _cursorIndexOfMd5String = _cursor.getColumnIndexOrThrow("MD5_STRING");
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("RECORD_ID");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
            final int _cursorIndexOfSyncBy = _cursor.getColumnIndexOrThrow("SYNC_BY");
            final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("SYNCED");
            final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
            final List<MisSyncEvent> _result = new ArrayList<MisSyncEvent>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MisSyncEvent _item;
                _item = new MisSyncEvent();
                _item.setSyncEventId(_cursor.getInt(_cursorIndexOfSyncEventId));
                _item.setProductKey(_cursor.getString(_cursorIndexOfProductKey));
                final Integer _tmp;
                // Same null-aware decoding as in getLastSyncedMisData: NULL stays null, 0 is
                // false, other values are true.
                if (_cursor.isNull(_cursorIndexOfForceUpdate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfForceUpdate);
                }
                _item.setForceUpdate(_tmp == null ? null : _tmp != 0);
                _item.setMd5String(_cursor.getString(_cursorIndexOfMd5String));
                _item.setRecordId(_cursor.getInt(_cursorIndexOfRecordId));
                _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                _item.setSyncBy(_cursor.getString(_cursorIndexOfSyncBy));
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
                }
                _item.setSynced(_tmp_1 == null ? null : _tmp_1 != 0);
                _item.setEntryTime(_cursor.getString(_cursorIndexOfEntryTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.S();
        }
    }
}
