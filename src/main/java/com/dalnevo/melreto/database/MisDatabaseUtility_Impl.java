/*
 * Builds the SQLite schema behind the MisDatabaseUtility database and hands out one data-access
 * object per table group. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * checks eight tables, so every change to a table has to be mirrored in createAllTables,
 * dropAllTables, validateMigration, createInvalidationTracker and clearAllTables together. The
 * seven DAO getters create their object lazily on first call and then return that same instance,
 * guarded by the database object's own monitor. clearAllTables empties every table in one
 * transaction and then checkpoints and compacts the file.
 */
package com.dalnevo.melreto.database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.dalnevo.melreto.database.dao.LeaderBoardDAO;
import com.dalnevo.melreto.database.dao.LeaderBoardDAO_Impl;
import com.dalnevo.melreto.database.dao.MasterDataDAO;
import com.dalnevo.melreto.database.dao.MasterDataDAO_Impl;
import com.dalnevo.melreto.database.dao.MisParameterDAO;
import com.dalnevo.melreto.database.dao.MisParameterDAO_Impl;
import com.dalnevo.melreto.database.dao.MisUsageDAO;
import com.dalnevo.melreto.database.dao.MisUsageDAO_Impl;
import com.dalnevo.melreto.database.dao.ModulePageDAO;
import com.dalnevo.melreto.database.dao.ModulePageDAO_Impl;
import com.dalnevo.melreto.database.dao.RTMMisSyncEventDAO;
import com.dalnevo.melreto.database.dao.RTMMisSyncEventDAO_Impl;
import com.dalnevo.melreto.database.dao.RTMUserActivityDAO;
import com.dalnevo.melreto.database.dao.RTMUserActivityDAO_Impl;
import androidx.room.DatabaseConfiguration;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.InvalidationTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database bound to a fixed schema of eight tables; the abstract parent declares the DAO
 * getters overridden below.
 */
public final class MisDatabaseUtility_Impl extends MisDatabaseUtility {
  /**
   * Cached DAO instances, one per getter, null until the first call; volatile so a thread that
   * reads a non-null value outside the lock sees a fully constructed object.
   */
  private volatile ModulePageDAO _modulePageDAO;

  private volatile MisUsageDAO _misUsageDAO;

  private volatile MisParameterDAO _misParameterDAO;

  private volatile LeaderBoardDAO _leaderBoardDAO;

  private volatile MasterDataDAO _masterDataDAO;

  private volatile RTMUserActivityDAO _rTMUserActivityDAO;

  private volatile RTMMisSyncEventDAO _rTMMisSyncEventDAO;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 12 passed to the delegate is the schema version the open helper compares with the stored
    // database version to decide between creating, migrating or opening as is; the two hash
    // strings given after the delegate are checked against the value written into
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      // Runs only for a brand-new database file; every statement uses IF NOT EXISTS except the
      // index, so it expects the tables to be absent.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // PAGE_NUMBER and the primary key are NOT NULL here, and validateMigration marks exactly
        // those columns with true, so the two places must change together or opening a migrated
        // database will throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `module_page_questions` (`PAGE_TEST_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BOOK_NAME` TEXT, `SYSTEM_PATH` TEXT, `QUESTION_JSON` TEXT, `PAGE_NUMBER` INTEGER NOT NULL, `BUTTON_EVENT_TYPE` TEXT, `RESULTS_PAGES` TEXT, `ENTRY_TIME` TEXT, `IS_GATED` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `module_page_user_response` (`RESPONSE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `USER_SEQ_ID` INTEGER NOT NULL, `APP_SEQ_ID` INTEGER NOT NULL, `ANSWER_JSON` TEXT, `PAGE_TEST_ID` INTEGER NOT NULL, `SESSION_ID` TEXT, `PAGE_RESULT` INTEGER NOT NULL, `ENTRY_TIME` TEXT, `IS_DELETED` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mis_usage` (`MIS_USAGE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MIS_PARAMETER_ID` INTEGER NOT NULL, `TOTAL_PARAMETER_USAGE` TEXT, `TOTAL_USAGE` TEXT, `CURRENT_USAGE` TEXT, `ENTRY_TIME` TEXT)");
        // The only secondary index in the schema; validateMigration expects it by this exact name
        // on mis_parameter lookups in mis_usage, so renaming it here alone breaks validation.
        _db.execSQL("CREATE  INDEX `index_mis_usage_MIS_PARAMETER_ID` ON `mis_usage` (`MIS_PARAMETER_ID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mis_parameter` (`MIS_PARAMETER_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PARAMETER_NAME` TEXT, `PARAMETER_TYPE` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `leaderboard_activity` (`LEADERBOARD_ACTIVITY_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ACTIVITY_KEY` TEXT, `ACTIVITY_DETAILS` TEXT, `ENTRY_TIME` TEXT, `USER_SEQ_ID` INTEGER)");
        // Unlike the first five tables, this primary key and those of the two rtm tables carry no
        // NOT NULL, which is why their key columns are described with notNull false in
        // validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `master_data` (`MASTER_DATA_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `DATA_KEY` TEXT, `DATA_VALUE` TEXT, `ENTRY_TIME` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rtm_user_activity` (`USER_ACTIVITY_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `APPL_SEQ_ID` INTEGER, `USER_SEQ_ID` INTEGER, `BOARD` TEXT, `UDISE_CODE` TEXT, `SERIAL_STRING` TEXT, `OS` TEXT, `SESSION_ID` TEXT, `USER_ACTIVITY_TIME` TEXT, `ACTIVITY_ID` INTEGER, `ACTIVITY_KEY` TEXT, `LEVEL_MODULE_LIST_ID` INTEGER, `EH_BOOK_FILE_NAME` TEXT, `PAGE_NO` INTEGER, `DETAILS` TEXT, `USAGE_TYPE` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rtm_mis_sync_event` (`SYNC_EVENT_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `PRODUCT_KEY` TEXT, `SERIAL_STRING` TEXT, `FORCE_UPDATE` INTEGER, `MD5_STRING` TEXT, `RECORD_ID` INTEGER, `STATUS` TEXT, `SYNC_BY` TEXT, `SYNCED` INTEGER, `ENTRY_TIME` TEXT)");
        // room_master_table records the schema identity; the INSERT OR REPLACE keeps a single row
        // under the fixed id, so reruns overwrite rather than duplicate it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a186ecd61dbedee9cf0a6d3e62113ae8\")");
      }

      // Drops the eight data tables but not room_master_table; used when the helper falls back to
      // recreating the schema instead of migrating, after which createAllTables rebuilds
      // everything.
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `module_page_questions`");
        _db.execSQL("DROP TABLE IF EXISTS `module_page_user_response`");
        _db.execSQL("DROP TABLE IF EXISTS `mis_usage`");
        _db.execSQL("DROP TABLE IF EXISTS `mis_parameter`");
        _db.execSQL("DROP TABLE IF EXISTS `leaderboard_activity`");
        _db.execSQL("DROP TABLE IF EXISTS `master_data`");
        _db.execSQL("DROP TABLE IF EXISTS `rtm_user_activity`");
        _db.execSQL("DROP TABLE IF EXISTS `rtm_mis_sync_event`");
      }

      // Forwards creation to any callbacks registered on the database builder, after the tables
      // above already exist; a null or empty list is simply skipped.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onCreate(_db);
        }
      }

      // Called each time the file is opened, after any create or migrate step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on the parent before anything else so the invalidation
        // tracker and callbacks below can use it.
        mDatabase = _db;
        // Sets up the change-tracking machinery for the tables named in createInvalidationTracker;
        // doing this after mDatabase is set means the tracker works on the live connection.
        internalInitInvalidationTracker(_db);
        // User callbacks see the database only after tracking is ready, so writes made inside
        // onOpen are still observed.
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onOpen(_db);
        }
      }

      // Runs after migrations: for each table it builds the expected shape and compares it with
      // what TableInfo.read finds on disk, throwing on the first mismatch so a bad migration fails
      // at open time rather than producing wrong reads later.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column is (name, type, notNull, primary-key position); position 1 marks the single
        // primary key column and 0 means not part of the key, e.g. PAGE_TEST_ID is 1 and every
        // other column here is 0.
        final HashMap<String, TableInfo.Column> _columnsModulePageQuestions = new HashMap<String, TableInfo.Column>(9);
        _columnsModulePageQuestions.put("PAGE_TEST_ID", new TableInfo.Column("PAGE_TEST_ID", "INTEGER", true, 1));
        _columnsModulePageQuestions.put("BOOK_NAME", new TableInfo.Column("BOOK_NAME", "TEXT", false, 0));
        _columnsModulePageQuestions.put("SYSTEM_PATH", new TableInfo.Column("SYSTEM_PATH", "TEXT", false, 0));
        _columnsModulePageQuestions.put("QUESTION_JSON", new TableInfo.Column("QUESTION_JSON", "TEXT", false, 0));
        _columnsModulePageQuestions.put("PAGE_NUMBER", new TableInfo.Column("PAGE_NUMBER", "INTEGER", true, 0));
        _columnsModulePageQuestions.put("BUTTON_EVENT_TYPE", new TableInfo.Column("BUTTON_EVENT_TYPE", "TEXT", false, 0));
        _columnsModulePageQuestions.put("RESULTS_PAGES", new TableInfo.Column("RESULTS_PAGES", "TEXT", false, 0));
        _columnsModulePageQuestions.put("ENTRY_TIME", new TableInfo.Column("ENTRY_TIME", "TEXT", false, 0));
        _columnsModulePageQuestions.put("IS_GATED", new TableInfo.Column("IS_GATED", "TEXT", false, 0));
        // No table declares foreign keys, so every foreign-key set is empty; any foreign key added
        // by a migration would make equals fail.
        final HashSet _foreignKeysModulePageQuestions = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesModulePageQuestions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModulePageQuestions = new TableInfo("module_page_questions", _columnsModulePageQuestions, _foreignKeysModulePageQuestions, _indicesModulePageQuestions);
        // Reads the live table's columns, keys and indices; if the table is missing, the result
        // does not equal the expected info and the exception below is thrown.
        final TableInfo _existingModulePageQuestions = TableInfo.read(_db, "module_page_questions");
        // Equality covers name, columns, foreign keys and indices, so an extra column left by a
        // migration fails the check just as a missing one does.
        if (! _infoModulePageQuestions.equals(_existingModulePageQuestions)) {
          throw new IllegalStateException("Migration didn't properly handle module_page_questions(com.dalnevo.melreto.database.entities.ModulePageQuestions).\n"
                  + " Expected:\n" + _infoModulePageQuestions + "\n"
                  + " Found:\n" + _existingModulePageQuestions);
        }
        // Same check for the response table; USER_SEQ_ID, APP_SEQ_ID, PAGE_TEST_ID and PAGE_RESULT
        // must be NOT NULL on disk to match.
        final HashMap<String, TableInfo.Column> _columnsModulePageUserResponse = new HashMap<String, TableInfo.Column>(9);
        _columnsModulePageUserResponse.put("RESPONSE_ID", new TableInfo.Column("RESPONSE_ID", "INTEGER", true, 1));
        _columnsModulePageUserResponse.put("USER_SEQ_ID", new TableInfo.Column("USER_SEQ_ID", "INTEGER", true, 0));
        _columnsModulePageUserResponse.put("APP_SEQ_ID", new TableInfo.Column("APP_SEQ_ID", "INTEGER", true, 0));
        _columnsModulePageUserResponse.put("ANSWER_JSON", new TableInfo.Column("ANSWER_JSON", "TEXT", false, 0));
        _columnsModulePageUserResponse.put("PAGE_TEST_ID", new TableInfo.Column("PAGE_TEST_ID", "INTEGER", true, 0));
        _columnsModulePageUserResponse.put("SESSION_ID", new TableInfo.Column("SESSION_ID", "TEXT", false, 0));
        _columnsModulePageUserResponse.put("PAGE_RESULT", new TableInfo.Column("PAGE_RESULT", "INTEGER", true, 0));
        _columnsModulePageUserResponse.put("ENTRY_TIME", new TableInfo.Column("ENTRY_TIME", "TEXT", false, 0));
        _columnsModulePageUserResponse.put("IS_DELETED", new TableInfo.Column("IS_DELETED", "TEXT", false, 0));
        final HashSet _foreignKeysModulePageUserResponse = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesModulePageUserResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModulePageUserResponse = new TableInfo("module_page_user_response", _columnsModulePageUserResponse, _foreignKeysModulePageUserResponse, _indicesModulePageUserResponse);
        final TableInfo _existingModulePageUserResponse = TableInfo.read(_db, "module_page_user_response");
        if (! _infoModulePageUserResponse.equals(_existingModulePageUserResponse)) {
          throw new IllegalStateException("Migration didn't properly handle module_page_user_response(com.dalnevo.melreto.database.entities.ModulePageUserResponse).\n"
                  + " Expected:\n" + _infoModulePageUserResponse + "\n"
                  + " Found:\n" + _existingModulePageUserResponse);
        }
        // mis_usage is the one table whose expected info includes an index, matching the CREATE
        // INDEX issued in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsMisUsage = new HashMap<String, TableInfo.Column>(6);
        _columnsMisUsage.put("MIS_USAGE_ID", new TableInfo.Column("MIS_USAGE_ID", "INTEGER", true, 1));
        _columnsMisUsage.put("MIS_PARAMETER_ID", new TableInfo.Column("MIS_PARAMETER_ID", "INTEGER", true, 0));
        _columnsMisUsage.put("TOTAL_PARAMETER_USAGE", new TableInfo.Column("TOTAL_PARAMETER_USAGE", "TEXT", false, 0));
        _columnsMisUsage.put("TOTAL_USAGE", new TableInfo.Column("TOTAL_USAGE", "TEXT", false, 0));
        _columnsMisUsage.put("CURRENT_USAGE", new TableInfo.Column("CURRENT_USAGE", "TEXT", false, 0));
        _columnsMisUsage.put("ENTRY_TIME", new TableInfo.Column("ENTRY_TIME", "TEXT", false, 0));
        final HashSet _foreignKeysMisUsage = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesMisUsage = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and column list; false here matches the non-unique
        // CREATE INDEX above.
        _indicesMisUsage.add(new TableInfo.Index("index_mis_usage_MIS_PARAMETER_ID", false, Arrays.asList("MIS_PARAMETER_ID")));
        final TableInfo _infoMisUsage = new TableInfo("mis_usage", _columnsMisUsage, _foreignKeysMisUsage, _indicesMisUsage);
        final TableInfo _existingMisUsage = TableInfo.read(_db, "mis_usage");
        if (! _infoMisUsage.equals(_existingMisUsage)) {
          throw new IllegalStateException("Migration didn't properly handle mis_usage(com.dalnevo.melreto.database.entities.MisUsage).\n"
                  + " Expected:\n" + _infoMisUsage + "\n"
                  + " Found:\n" + _existingMisUsage);
        }
        final HashMap<String, TableInfo.Column> _columnsMisParameter = new HashMap<String, TableInfo.Column>(3);
        _columnsMisParameter.put("MIS_PARAMETER_ID", new TableInfo.Column("MIS_PARAMETER_ID", "INTEGER", true, 1));
        _columnsMisParameter.put("PARAMETER_NAME", new TableInfo.Column("PARAMETER_NAME", "TEXT", false, 0));
        _columnsMisParameter.put("PARAMETER_TYPE", new TableInfo.Column("PARAMETER_TYPE", "TEXT", false, 0));
        final HashSet _foreignKeysMisParameter = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesMisParameter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMisParameter = new TableInfo("mis_parameter", _columnsMisParameter, _foreignKeysMisParameter, _indicesMisParameter);
        final TableInfo _existingMisParameter = TableInfo.read(_db, "mis_parameter");
        if (! _infoMisParameter.equals(_existingMisParameter)) {
          throw new IllegalStateException("Migration didn't properly handle mis_parameter(com.dalnevo.melreto.database.entities.MisParameter).\n"
                  + " Expected:\n" + _infoMisParameter + "\n"
                  + " Found:\n" + _existingMisParameter);
        }
        // USER_SEQ_ID is nullable here, unlike the same-named column in module_page_user_response,
        // mirroring the two CREATE statements.
        final HashMap<String, TableInfo.Column> _columnsLeaderboardActivity = new HashMap<String, TableInfo.Column>(5);
        _columnsLeaderboardActivity.put("LEADERBOARD_ACTIVITY_ID", new TableInfo.Column("LEADERBOARD_ACTIVITY_ID", "INTEGER", true, 1));
        _columnsLeaderboardActivity.put("ACTIVITY_KEY", new TableInfo.Column("ACTIVITY_KEY", "TEXT", false, 0));
        _columnsLeaderboardActivity.put("ACTIVITY_DETAILS", new TableInfo.Column("ACTIVITY_DETAILS", "TEXT", false, 0));
        _columnsLeaderboardActivity.put("ENTRY_TIME", new TableInfo.Column("ENTRY_TIME", "TEXT", false, 0));
        _columnsLeaderboardActivity.put("USER_SEQ_ID", new TableInfo.Column("USER_SEQ_ID", "INTEGER", false, 0));
        final HashSet _foreignKeysLeaderboardActivity = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesLeaderboardActivity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaderboardActivity = new TableInfo("leaderboard_activity", _columnsLeaderboardActivity, _foreignKeysLeaderboardActivity, _indicesLeaderboardActivity);
        final TableInfo _existingLeaderboardActivity = TableInfo.read(_db, "leaderboard_activity");
        if (! _infoLeaderboardActivity.equals(_existingLeaderboardActivity)) {
          throw new IllegalStateException("Migration didn't properly handle leaderboard_activity(com.dalnevo.melreto.database.entities.LeaderBoardActivity).\n"
                  + " Expected:\n" + _infoLeaderboardActivity + "\n"
                  + " Found:\n" + _existingLeaderboardActivity);
        }
        // The key column is expected as notNull false, matching the CREATE statement that omits
        // NOT NULL for MASTER_DATA_ID.
        final HashMap<String, TableInfo.Column> _columnsMasterData = new HashMap<String, TableInfo.Column>(4);
        _columnsMasterData.put("MASTER_DATA_ID", new TableInfo.Column("MASTER_DATA_ID", "INTEGER", false, 1));
        _columnsMasterData.put("DATA_KEY", new TableInfo.Column("DATA_KEY", "TEXT", false, 0));
        _columnsMasterData.put("DATA_VALUE", new TableInfo.Column("DATA_VALUE", "TEXT", false, 0));
        _columnsMasterData.put("ENTRY_TIME", new TableInfo.Column("ENTRY_TIME", "TEXT", false, 0));
        final HashSet _foreignKeysMasterData = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesMasterData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMasterData = new TableInfo("master_data", _columnsMasterData, _foreignKeysMasterData, _indicesMasterData);
        final TableInfo _existingMasterData = TableInfo.read(_db, "master_data");
        if (! _infoMasterData.equals(_existingMasterData)) {
          throw new IllegalStateException("Migration didn't properly handle master_data(com.dalnevo.melreto.database.entities.MasterData).\n"
                  + " Expected:\n" + _infoMasterData + "\n"
                  + " Found:\n" + _existingMasterData);
        }
        // Sixteen columns, all nullable including the key, as declared for rtm_user_activity in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsRtmUserActivity = new HashMap<String, TableInfo.Column>(16);
        _columnsRtmUserActivity.put("USER_ACTIVITY_ID", new TableInfo.Column("USER_ACTIVITY_ID", "INTEGER", false, 1));
        _columnsRtmUserActivity.put("APPL_SEQ_ID", new TableInfo.Column("APPL_SEQ_ID", "INTEGER", false, 0));
        _columnsRtmUserActivity.put("USER_SEQ_ID", new TableInfo.Column("USER_SEQ_ID", "INTEGER", false, 0));
        _columnsRtmUserActivity.put("BOARD", new TableInfo.Column("BOARD", "TEXT", false, 0));
        _columnsRtmUserActivity.put("UDISE_CODE", new TableInfo.Column("UDISE_CODE", "TEXT", false, 0));
        _columnsRtmUserActivity.put("SERIAL_STRING", new TableInfo.Column("SERIAL_STRING", "TEXT", false, 0));
        _columnsRtmUserActivity.put("OS", new TableInfo.Column("OS", "TEXT", false, 0));
        _columnsRtmUserActivity.put("SESSION_ID", new TableInfo.Column("SESSION_ID", "TEXT", false, 0));
        _columnsRtmUserActivity.put("USER_ACTIVITY_TIME", new TableInfo.Column("USER_ACTIVITY_TIME", "TEXT", false, 0));
        _columnsRtmUserActivity.put("ACTIVITY_ID", new TableInfo.Column("ACTIVITY_ID", "INTEGER", false, 0));
        _columnsRtmUserActivity.put("ACTIVITY_KEY", new TableInfo.Column("ACTIVITY_KEY", "TEXT", false, 0));
        _columnsRtmUserActivity.put("LEVEL_MODULE_LIST_ID", new TableInfo.Column("LEVEL_MODULE_LIST_ID", "INTEGER", false, 0));
        _columnsRtmUserActivity.put("EH_BOOK_FILE_NAME", new TableInfo.Column("EH_BOOK_FILE_NAME", "TEXT", false, 0));
        _columnsRtmUserActivity.put("PAGE_NO", new TableInfo.Column("PAGE_NO", "INTEGER", false, 0));
        _columnsRtmUserActivity.put("DETAILS", new TableInfo.Column("DETAILS", "TEXT", false, 0));
        _columnsRtmUserActivity.put("USAGE_TYPE", new TableInfo.Column("USAGE_TYPE", "TEXT", false, 0));
        final HashSet _foreignKeysRtmUserActivity = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesRtmUserActivity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRtmUserActivity = new TableInfo("rtm_user_activity", _columnsRtmUserActivity, _foreignKeysRtmUserActivity, _indicesRtmUserActivity);
        final TableInfo _existingRtmUserActivity = TableInfo.read(_db, "rtm_user_activity");
        if (! _infoRtmUserActivity.equals(_existingRtmUserActivity)) {
          throw new IllegalStateException("Migration didn't properly handle rtm_user_activity(com.dalnevo.melreto.database.entities.RTMUserActivity).\n"
                  + " Expected:\n" + _infoRtmUserActivity + "\n"
                  + " Found:\n" + _existingRtmUserActivity);
        }
        // Last of the eight checks; all ten columns nullable, keyed on SYNC_EVENT_ID.
        final HashMap<String, TableInfo.Column> _columnsRtmMisSyncEvent = new HashMap<String, TableInfo.Column>(10);
        _columnsRtmMisSyncEvent.put("SYNC_EVENT_ID", new TableInfo.Column("SYNC_EVENT_ID", "INTEGER", false, 1));
        _columnsRtmMisSyncEvent.put("PRODUCT_KEY", new TableInfo.Column("PRODUCT_KEY", "TEXT", false, 0));
        _columnsRtmMisSyncEvent.put("SERIAL_STRING", new TableInfo.Column("SERIAL_STRING", "TEXT", false, 0));
        _columnsRtmMisSyncEvent.put("FORCE_UPDATE", new TableInfo.Column("FORCE_UPDATE", "INTEGER", false, 0));
        _columnsRtmMisSyncEvent.put("MD5_STRING", new TableInfo.Column("MD5_STRING", "TEXT", false, 0));
        _columnsRtmMisSyncEvent.put("RECORD_ID", new TableInfo.Column("RECORD_ID", "INTEGER", false, 0));
        _columnsRtmMisSyncEvent.put("STATUS", new TableInfo.Column("STATUS", "TEXT", false, 0));
        _columnsRtmMisSyncEvent.put("SYNC_BY", new TableInfo.Column("SYNC_BY", "TEXT", false, 0));
        _columnsRtmMisSyncEvent.put("SYNCED", new TableInfo.Column("SYNCED", "INTEGER", false, 0));
        _columnsRtmMisSyncEvent.put("ENTRY_TIME", new TableInfo.Column("ENTRY_TIME", "TEXT", false, 0));
        final HashSet _foreignKeysRtmMisSyncEvent = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesRtmMisSyncEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRtmMisSyncEvent = new TableInfo("rtm_mis_sync_event", _columnsRtmMisSyncEvent, _foreignKeysRtmMisSyncEvent, _indicesRtmMisSyncEvent);
        final TableInfo _existingRtmMisSyncEvent = TableInfo.read(_db, "rtm_mis_sync_event");
        if (! _infoRtmMisSyncEvent.equals(_existingRtmMisSyncEvent)) {
          throw new IllegalStateException("Migration didn't properly handle rtm_mis_sync_event(com.dalnevo.melreto.database.entities.RTMMisSyncEvent).\n"
                  + " Expected:\n" + _infoRtmMisSyncEvent + "\n"
                  + " Found:\n" + _existingRtmMisSyncEvent);
        }
      }
    }, "a186ecd61dbedee9cf0a6d3e62113ae8", "a186ecd61dbedee9cf0a6d3e62113ae8");
    // The configuration must carry a context because the platform open helper is built from it; a
    // null context fails here before any file is touched.
    final Context _context = configuration.context;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Uses whatever helper factory the configuration supplies, giving it the database name and the
    // callback above so creation, migration and opening all pass through the delegate.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(configuration.name).callback(_openCallback).build());
  }

  /**
   * Lists the tables whose writes are tracked to notify observers; a table left out of this list
   * would never trigger updates for queries that read it.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "module_page_questions","module_page_user_response","mis_usage","mis_parameter","leaderboard_activity","master_data","rtm_user_activity","rtm_mis_sync_event");
  }

  /**
   * Removes all rows from every data table while keeping the schema and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Blocks calls from the main thread, since deleting every table and vacuuming can take long
    // enough to freeze the UI.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All eight deletes share one transaction; if any of them throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the whole set back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `module_page_questions`");
      _db.execSQL("DELETE FROM `module_page_user_response`");
      _db.execSQL("DELETE FROM `mis_usage`");
      _db.execSQL("DELETE FROM `mis_parameter`");
      _db.execSQL("DELETE FROM `leaderboard_activity`");
      _db.execSQL("DELETE FROM `master_data`");
      _db.execSQL("DELETE FROM `rtm_user_activity`");
      _db.execSQL("DELETE FROM `rtm_mis_sync_event`");
      // Reached only when every delete succeeded, marking the transaction for commit.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in the finally block so it is closed on both the success and failure
      // paths.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deletions reach the main database file
      // before compaction; the cursor is closed at once as only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller had an outer transaction
      // open the compaction is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the unsynchronized read serves every call after the first, and
   * the lock handles the race when several threads arrive while the field is still null.
   */
  @Override
  public ModulePageDAO modulePageDAO() {
    if (_modulePageDAO != null) {
      return _modulePageDAO;
    } else {
      // Locks on the database object itself, so all seven getters share one monitor and creating
      // one DAO briefly blocks creation of the others.
      synchronized(this) {
        // Re-checked under the lock because another thread may have created the instance between
        // the first check and acquiring the monitor; without it two DAOs could be built and one
        // lost.
        if(_modulePageDAO == null) {
          _modulePageDAO = new ModulePageDAO_Impl(this);
        }
        return _modulePageDAO;
      }
    }
  }

  /**
   * Same lazy single-instance pattern as modulePageDAO, for the mis_usage access object.
   */
  @Override
  public MisUsageDAO misUsageDAO() {
    if (_misUsageDAO != null) {
      return _misUsageDAO;
    } else {
      synchronized(this) {
        if(_misUsageDAO == null) {
          _misUsageDAO = new MisUsageDAO_Impl(this);
        }
        return _misUsageDAO;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the mis_parameter access object.
   */
  @Override
  public MisParameterDAO misParameterDAO() {
    if (_misParameterDAO != null) {
      return _misParameterDAO;
    } else {
      synchronized(this) {
        if(_misParameterDAO == null) {
          _misParameterDAO = new MisParameterDAO_Impl(this);
        }
        return _misParameterDAO;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the leaderboard access object.
   */
  @Override
  public LeaderBoardDAO leaderBoardDAO() {
    if (_leaderBoardDAO != null) {
      return _leaderBoardDAO;
    } else {
      synchronized(this) {
        if(_leaderBoardDAO == null) {
          _leaderBoardDAO = new LeaderBoardDAO_Impl(this);
        }
        return _leaderBoardDAO;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the master_data access object.
   */
  @Override
  public MasterDataDAO masterDataDAO() {
    if (_masterDataDAO != null) {
      return _masterDataDAO;
    } else {
      synchronized(this) {
        if(_masterDataDAO == null) {
          _masterDataDAO = new MasterDataDAO_Impl(this);
        }
        return _masterDataDAO;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the rtm_user_activity access object.
   */
  @Override
  public RTMUserActivityDAO rtmUserActivityDAO() {
    if (_rTMUserActivityDAO != null) {
      return _rTMUserActivityDAO;
    } else {
      synchronized(this) {
        if(_rTMUserActivityDAO == null) {
          _rTMUserActivityDAO = new RTMUserActivityDAO_Impl(this);
        }
        return _rTMUserActivityDAO;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the sync-event access object; like the others, the
   * instance receives this database and lives as long as it does.
   */
  @Override
  public RTMMisSyncEventDAO rtmMisSyncEventDAO() {
    if (_rTMMisSyncEventDAO != null) {
      return _rTMMisSyncEventDAO;
    } else {
      synchronized(this) {
        if(_rTMMisSyncEventDAO == null) {
          _rTMMisSyncEventDAO = new RTMMisSyncEventDAO_Impl(this);
        }
        return _rTMMisSyncEventDAO;
      }
    }
  }
}
