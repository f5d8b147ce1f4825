/*
 * Prepares local data before the main screen appears. A database file that fails the SQLite header
 * check is deleted, a missing database is copied by DatabaseSetupTask, an existing voices folder
 * is handed to another DatabaseSetupTask, and the legacy database is removed. Only when the
 * database was already present does the delayed dispatch take over the flow.
 */
package com.dalnevo.melreto.ui;

import app.task.DispatchTask;

import melreto.tasks.DatabaseSetupTask;

import android.os.Bundle;
import android.os.Handler;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.utility.Utility;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Checks the database file, clears voice and legacy data, then dispatches DispatchTask 7 after
 * max_splash_time_millis, or DispatchTask 8 after the database copy.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    public Handler mWaitHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dbPathStr = String.valueOf(getDatabasePath(getString(R.string.database_name)));
        File dbPath = new File(dbPathStr);
        if (dbPath.exists()) {
            // The header check runs before the existence test below, so a corrupt file is deleted
            // and then handled as missing, which triggers a fresh copy.
            boolean isSqlite3 = Utility.checkValidSqliteHeader(dbPath);
            if(!isSqlite3) {
                deleteDatabase(dbPath.getAbsolutePath());
            }
        }
        // A missing database is copied first; DatabaseSetupTask then opens MelreTo itself.
        boolean dbMissing = !dbPath.exists();
        if(dbMissing) {
            new DatabaseSetupTask(this).execute();
        }

        String filesDirPath = getFilesDir().getAbsolutePath();
        String voicesDirPath = filesDirPath + File.separator + "voices";

        File voicesDir = new File(voicesDirPath);
        if(voicesDir.exists()) {
            DatabaseSetupTask task = new DatabaseSetupTask();
            task.target = voicesDirPath;
            task.execute();
        }

        String legacyDatabasePathStr = String.valueOf(getDatabasePath(getString(R.string.legacy_database_name)));
        File legacyDbPath = new File(legacyDatabasePathStr);
        if(legacyDbPath.exists()) {
            deleteDatabase(legacyDbPath.getAbsolutePath());
        }
        // Skipped when a copy was started, so only one path continues past the splash.
        if (!dbMissing) mWaitHandler.postDelayed(new DispatchTask(7, this), Long.parseLong(getString(R.string.max_splash_time_millis)));
    }
}
