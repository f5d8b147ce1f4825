/*
 * Defines the Room database for usage, leaderboard and sync data. It exposes one abstract DAO
 * accessor per table group, holds a chain of schema migrations, and hands out one shared instance.
 * getMISDatabase builds that instance on first call, naming the file from the db_name string
 * resource and registering every migration from 4→5 up to 11→12 so Room can step an older
 * on-device file forward. Several steps first invoke earlier ones on the same database: 7→8 calls
 * 4→5, 5→6 and 6→7, and 8→9 and 9→10 each start with their predecessor, so one step can replay a
 * chain of earlier SQL.
 */
package com.dalnevo.melreto.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.dao.LeaderBoardDAO;
import com.dalnevo.melreto.database.dao.MasterDataDAO;
import com.dalnevo.melreto.database.dao.MisParameterDAO;
import com.dalnevo.melreto.database.dao.MisUsageDAO;
import com.dalnevo.melreto.database.dao.ModulePageDAO;
import com.dalnevo.melreto.database.dao.RTMMisSyncEventDAO;
import com.dalnevo.melreto.database.dao.RTMUserActivityDAO;

public abstract class MisDatabaseUtility extends RoomDatabase {

    /**
     * Shared database instance, created lazily by getMISDatabase and reused for the rest of the
     * process; it is null until the first call.
     */
    private static MisDatabaseUtility MISINSTANCE;

    /**
     * Room generates the implementations of these abstract accessors when it builds the database,
     * so callers get working DAOs only from a built instance.
     */
    public abstract LeaderBoardDAO leaderBoardDAO();

    public abstract MasterDataDAO masterDataDAO();

    public abstract MisParameterDAO misParameterDAO();

    public abstract MisUsageDAO misUsageDAO();

    public abstract ModulePageDAO modulePageDAO();

    public abstract RTMMisSyncEventDAO rtmMisSyncEventDAO();

    public abstract RTMUserActivityDAO rtmUserActivityDAO();

    /**
     * Step from schema 4 to 5 reads the stored version but changes no tables, so registering it
     * only lets Room treat 4→5 as a handled step.
     */
    static final Migration MIGRATION_4_5 = new Migration(4,5) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            int versionNumber = database.getVersion();
        }
    };

    /**
     * Rebuilds USER_ACTIVITY so its ID column is declared AUTOINCREMENT UNIQUE, then adds the
     * mis_sync_event table.
     */
    static final Migration MIGRATION_5_6 = new Migration(5,6) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            int versionNumber = database.getVersion();

                    /*
                    Alter table user_activity to change unique index of id column
                    by replacing autoincrement with unique auto increment keyword.
         */
        database.execSQL("PRAGMA foreign_keys = 0");

        // SQLite cannot change a column's constraints in place, so rows are copied aside, the
        // table dropped and recreated, and the rows copied back; CREATE TABLE AS SELECT copies
        // data only, not keys or constraints.
        database.execSQL("CREATE TABLE ua_temp_table AS SELECT * FROM USER_ACTIVITY");

        database.execSQL("DROP TABLE USER_ACTIVITY");

        database.execSQL("CREATE TABLE USER_ACTIVITY (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                               "APPL_SEQ_ID INTEGER NOT NULL, " +
                               "USERNAME_SEQ_ID TEXT, " +
                               "SESSIONID TEXT, " +
                               "USERNAME TEXT, " +
                               "TIMESTAMP TEXT, " +
                               "OS TEXT, " +
                               "BROWSER TEXT, " +
                               "IPADDRESS TEXT, " +
                               "ACTIVITY TEXT, " +
                               "DETAILS TEXT, " +
                               "OTHER TEXT)");

        // ID is copied explicitly so each row keeps its old key; with AUTOINCREMENT, new rows then
        // continue above the largest copied ID, e.g. after IDs 1 to 40 the next insert gets 41.
        database.execSQL("INSERT INTO USER_ACTIVITY (ID, APPL_SEQ_ID, USERNAME_SEQ_ID, SESSIONID, USERNAME, TIMESTAMP, " +
                               "OS, BROWSER, IPADDRESS, ACTIVITY, DETAILS, OTHER ) " +
                               "SELECT ID, APPL_SEQ_ID, USERNAME_SEQ_ID, SESSIONID, USERNAME, TIMESTAMP, OS, BROWSER, IPADDRESS, ACTIVITY, DETAILS, OTHER FROM ua_temp_table");

        // The temporary copy is dropped only after the insert, because until then it holds the
        // only copy of the old rows.
        database.execSQL("DROP TABLE ua_temp_table");

        /*
            Create table mis_sync_event
         */
        database.execSQL("CREATE TABLE IF NOT EXISTS mis_sync_event (SYNC_EVENT_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ENTRY_TIME TEXT)");

        // Turns foreign key enforcement back on after the table swap, so it does not stay off for
        // the rest of the connection.
        database.execSQL("PRAGMA foreign_keys = 1");
        }
    };

    /**
     * Adds the mis_usage and mis_parameter tables; IF NOT EXISTS lets this step pass again when
     * 7→8 replays it.
     */
    static final Migration MIGRATION_6_7 = new Migration(6,7) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            int versionNumber = database.getVersion();

            // MIS_PARAMETER_ID ties a usage row to mis_parameter by value only; no foreign key is
            // declared.
            database.execSQL("CREATE TABLE IF NOT EXISTS mis_usage (MIS_USAGE_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "MIS_PARAMETER_ID INTEGER," +
                    "TOTAL_PARAMETER_USAGE TEXT, " +
                    "TOTAL_USAGE TEXT, " +
                    "CURRENT_USAGE TEXT, " +
                    "ENTRY_TIME TEXT)");

            database.execSQL("CREATE TABLE IF NOT EXISTS mis_parameter (MIS_PARAMETER_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "PARAMETER_NAME TEXT, " +
                    "PARAMETER_TYPE TEXT)");
        }
    };

    /**
     * Replays 4→5, 5→6 and 6→7 on the same database, then adds leaderboard_activity.
     */
    static final Migration MIGRATION_7_8 = new Migration(7,8) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            // The earlier steps run in ascending order, the same order Room applies them when
            // upgrading through those versions.
            MIGRATION_4_5.migrate(database);
            MIGRATION_5_6.migrate(database);
            MIGRATION_6_7.migrate(database);
            int versionNumber = database.getVersion();

            // IF NOT EXISTS keeps this statement from failing when 8→9 replays this step on a
            // database that already has the table.
            database.execSQL("CREATE TABLE IF NOT EXISTS leaderboard_activity (LEADERBOARD_ACTIVITY_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "ACTIVITY_KEY TEXT, " +
                    "ACTIVITY_DETAILS TEXT, " +
                    "ENTRY_TIME TEXT)");
        }
    };

    /**
     * Replays 7→8, then rebuilds leaderboard_activity through a temporary copy with the same
     * column list.
     */
    static final Migration MIGRATION_8_9 = new Migration(8,9) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            MIGRATION_7_8.migrate(database);
            int versionNumber = database.getVersion();

                /*
                    Create table leaderboard_activity_temp_table as a copy of leaderboard_activity
                    Drop existing leaderboard_activity
                    Create new leaderboard_activity
                    Copy all info from temp_table to new table
                    Drop temp table
             */

            database.execSQL("CREATE TABLE leaderboard_activity_temp_table AS SELECT * FROM leaderboard_activity");
            database.execSQL("DROP TABLE leaderboard_activity");

            database.execSQL("CREATE TABLE IF NOT EXISTS leaderboard_activity (LEADERBOARD_ACTIVITY_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "ACTIVITY_KEY TEXT, " +
                    "ACTIVITY_DETAILS TEXT, " +
                    "ENTRY_TIME TEXT)");

            // Columns are named on both sides so the copy does not depend on the column order of
            // the temporary table.
            database.execSQL("INSERT INTO leaderboard_activity (LEADERBOARD_ACTIVITY_ID, ACTIVITY_KEY, ACTIVITY_DETAILS, ENTRY_TIME)" +
                    " SELECT LEADERBOARD_ACTIVITY_ID, ACTIVITY_KEY, ACTIVITY_DETAILS, ENTRY_TIME FROM leaderboard_activity_temp_table");

            // Dropping the copy here also lets a later run of this step create
            // leaderboard_activity_temp_table again, since that CREATE has no IF NOT EXISTS.
            database.execSQL("DROP TABLE leaderboard_activity_temp_table");

        }
    };

    /**
     * Replays 8→9, then appends USER_SEQ_ID to leaderboard_activity.
     */
    static final Migration MIGRATION_9_10 = new Migration(9,10) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            MIGRATION_8_9.migrate(database);
            int versionNumber = database.getVersion();
            // ADD without a default leaves USER_SEQ_ID NULL in every existing row; appending a
            // column needs no table rebuild in SQLite.
            database.execSQL("ALTER TABLE leaderboard_activity ADD USER_SEQ_ID INTEGER");
        }
    };

    /**
     * Replaces mis_sync_event with a wider schema; the old table is dropped rather than copied, so
     * its rows are not kept.
     */
    static final Migration MIGRATION_10_11 = new Migration(10,11) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            int versionNumber = database.getVersion();

            // Without IF EXISTS this statement expects mis_sync_event to exist, as 5→6 creates it.
            database.execSQL("DROP TABLE mis_sync_event");

           database.execSQL("CREATE TABLE IF NOT EXISTS mis_sync_event (SYNC_EVENT_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "PRODUCT_KEY TEXT," +
                    "STATUS TEXT," +
                    "FORCE_UPDATE INTEGER," +
                    "SYNC_BY TEXT," +
                    "MD5_STRING TEXT," +
                    "RECORD_ID INTEGER NOT NULL, " +
                    "SYNCED INTEGER, " +
                    "ENTRY_TIME TEXT)");
        }
    };

    /**
     * Drops mis_sync_event and user_activity and creates master_data, rtm_user_activity and
     * rtm_mis_sync_event; rows in the dropped tables are not carried over.
     */
    static final Migration MIGRATION_11_12 = new Migration(11,12) {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            // IF EXISTS lets these drops succeed whether or not earlier steps created the tables,
            // and SQLite's case-insensitive names make user_activity match USER_ACTIVITY.
            database.execSQL("DROP TABLE if exists mis_sync_event");

            database.execSQL("DROP TABLE if exists user_activity");

            database.execSQL("create table if not exists master_data(MASTER_DATA_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "DATA_KEY TEXT, " +
                    "DATA_VALUE TEXT, " +
                    "ENTRY_TIME TEXT)");

            database.execSQL("create table if not exists rtm_user_activity(USER_ACTIVITY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "APPL_SEQ_ID INTEGER, " +
                    "USER_SEQ_ID INTEGER, " +
                    "BOARD TEXT, " +
                    "UDISE_CODE TEXT, " +
                    "SERIAL_STRING TEXT, " +
                    "OS TEXT, " +
                    "SESSION_ID TEXT, " +
                    "USER_ACTIVITY_TIME TEXT ," +
                    "ACTIVITY_ID INTEGER, " +
                    "ACTIVITY_KEY TEXT , " +
                    "LEVEL_MODULE_LIST_ID INTEGER, " +
                    "EH_BOOK_FILE_NAME TEXT, " +
                    "PAGE_NO INTEGER, " +
                    "DETAILS TEXT, " +
                    "USAGE_TYPE TEXT)");

            // Keeps the sync columns of the dropped mis_sync_event and adds SERIAL_STRING;
            // RECORD_ID is no longer declared NOT NULL.
            database.execSQL("create table if not exists rtm_mis_sync_event(SYNC_EVENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PRODUCT_KEY TEXT," +
                    "SERIAL_STRING TEXT, " +
                    "FORCE_UPDATE INTEGER, " +
                    "MD5_STRING TEXT , " +
                    "RECORD_ID INTEGER, " +
                    "STATUS TEXT, " +
                    "SYNC_BY TEXT, " +
                    "SYNCED INTEGER, " +
                    "ENTRY_TIME TEXT)");
        }
    };


    /**
     * Returns the shared database with double-checked locking: the outer null test skips the lock
     * once the instance exists, and the inner test stops two threads that both saw null from
     * building two instances.
     */
    public static MisDatabaseUtility getMISDatabase(Context applicationContext)
    {
        if (MISINSTANCE == null)
        {
            synchronized (MisDatabaseUtility.class)
            {
                if (MISINSTANCE == null)
                {
                    // getApplicationContext keeps the database from holding a short-lived context
                    // such as an activity; the file name comes from the db_name string resource.
                    MISINSTANCE = Room.databaseBuilder(applicationContext.getApplicationContext(),
                            MisDatabaseUtility.class,
                            applicationContext.getString(R.string.db_name))
                            .addMigrations(MIGRATION_4_5,
                                    MIGRATION_5_6,
                                    MIGRATION_6_7,
                                    MIGRATION_7_8,
                                    MIGRATION_8_9,
                                    MIGRATION_9_10,
                                    MIGRATION_10_11,
                                    MIGRATION_11_12).build();
                }
            }
        }

        return MISINSTANCE;
    }
}
