/*
 * Implements LeaderBoardDAO over a RoomDatabase against the leaderboard_activity table. The
 * constructor builds one insert adapter and one delete-by-id adapter, and every write call reuses
 * them. Each write opens a transaction and marks it successful only after the adapter call
 * returns, then ends it in finally, so an exception rolls the whole call back. The read binds a
 * user id into a pooled query and copies each cursor row into a new LeaderBoardActivity through
 * its setters.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalnevo.melreto.database.entities.LeaderBoardActivity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LeaderBoardDAO_Impl implements LeaderBoardDAO {
  // Database handle shared by both adapters and every method; all transactions and queries go
  // through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLeaderBoardActivity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLeaderBoardActivity;

  public LeaderBoardDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: the typed bind fills placeholders 1 to 5 in the same column order as the
    // INSERT text, so changing one without the other shifts values into the wrong columns.
    this.__insertionAdapterOfLeaderBoardActivity = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        // The untyped overload casts and forwards to the typed one; any value that is not a
        // LeaderBoardActivity throws ClassCastException.
        bind(stmt, (LeaderBoardActivity) value);
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, so insert never reaches
        // setTransactionSuccessful and nothing is kept.
        return "INSERT OR ABORT INTO `leaderboard_activity`(`LEADERBOARD_ACTIVITY_ID`,`ACTIVITY_KEY`,`ACTIVITY_DETAILS`,`ENTRY_TIME`,`USER_SEQ_ID`) VALUES (?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, LeaderBoardActivity value) {
        // Each nullable field is bound as NULL explicitly; passing a null Long to bindLong would
        // throw on unboxing.
        if (value.getLeaderboardActivityId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLeaderboardActivityId());
        }
        if (value.getActivityKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityKey());
        }
        if (value.getActivityDetails() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivityDetails());
        }
        if (value.getEntryTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEntryTime());
        }
        if (value.getUserSeqId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserSeqId().intValue());
        }
      }
    };
    // Delete adapter: only the id identifies the row, so the entity's other fields are ignored.
    this.__deletionAdapterOfLeaderBoardActivity = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (LeaderBoardActivity) value);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `leaderboard_activity` WHERE `LEADERBOARD_ACTIVITY_ID` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, LeaderBoardActivity value) {
        // A null id binds NULL, and `= NULL` is never true in SQL, so such an entity deletes
        // nothing and raises no error.
        if (value.getLeaderboardActivityId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLeaderboardActivityId());
        }
      }
    };
  }

  @Override
  public long insert(final LeaderBoardActivity leaderBoardActivity) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLeaderBoardActivity.insertAndReturnId(leaderBoardActivity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<LeaderBoardActivity> activities) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per list element inside this one transaction, so a
      // failure on any element undoes the earlier deletes; ids that match no row are skipped
      // without error.
      __deletionAdapterOfLeaderBoardActivity.handleMultiple(activities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LeaderBoardActivity> getLastActivities(final Integer userSeqId) {
    // Returns rows with no user plus rows of the given user, capped at 20; when userSeqId is null
    // the second test never matches, so only rows with a null USER_SEQ_ID come back.
    final String _sql = "SELECT * FROM leaderboard_activity where  (USER_SEQ_ID is null) or (USER_SEQ_ID = ?) limit 20";
    // The pooled query must be released after use, which the finally block does after closing the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userSeqId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userSeqId.intValue());
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfLeaderboardActivityId = _cursor.getColumnIndexOrThrow("LEADERBOARD_ACTIVITY_ID");
      final int _cursorIndexOfActivityKey = _cursor.getColumnIndexOrThrow("ACTIVITY_KEY");
      final int _cursorIndexOfActivityDetails = _cursor.getColumnIndexOrThrow("ACTIVITY_DETAILS");
      final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
      final int _cursorIndexOfUserSeqId = _cursor.getColumnIndexOrThrow("USER_SEQ_ID");
      final List<LeaderBoardActivity> _result = new ArrayList<LeaderBoardActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaderBoardActivity _item;
        _item = new LeaderBoardActivity();
        final Long _tmpLeaderboardActivityId;
        // isNull is checked first so that a NULL id stays null instead of depending on what
        // getLong returns for NULL.
        if (_cursor.isNull(_cursorIndexOfLeaderboardActivityId)) {
          _tmpLeaderboardActivityId = null;
        } else {
          _tmpLeaderboardActivityId = _cursor.getLong(_cursorIndexOfLeaderboardActivityId);
        }
        _item.setLeaderboardActivityId(_tmpLeaderboardActivityId);
        final String _tmpActivityKey;
        _tmpActivityKey = _cursor.getString(_cursorIndexOfActivityKey);
        _item.setActivityKey(_tmpActivityKey);
        final String _tmpActivityDetails;
        _tmpActivityDetails = _cursor.getString(_cursorIndexOfActivityDetails);
        _item.setActivityDetails(_tmpActivityDetails);
        final String _tmpEntryTime;
        _tmpEntryTime = _cursor.getString(_cursorIndexOfEntryTime);
        _item.setEntryTime(_tmpEntryTime);
        final Integer _tmpUserSeqId;
        if (_cursor.isNull(_cursorIndexOfUserSeqId)) {
          _tmpUserSeqId = null;
        } else {
          _tmpUserSeqId = _cursor.getInt(_cursorIndexOfUserSeqId);
        }
        _item.setUserSeqId(_tmpUserSeqId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
