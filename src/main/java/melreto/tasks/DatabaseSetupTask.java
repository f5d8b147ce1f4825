/*
 * Runs one of two background jobs chosen by mode. Mode 0 (built with a SplashScreen) copies the
 * bundled database asset into the app's database path, then, back on the main thread, posts a
 * DispatchTask to the splash screen's handler after the delay in the splash_delay string. Mode 1
 * deletes the directory whose String path the caller assigns to target, since that constructor
 * leaves target unset.
 */
package melreto.tasks;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import app.task.DispatchTask;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.SplashScreen;
import com.dalnevo.melreto.utility.Utility;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class DatabaseSetupTask extends AsyncTask<Void, Void, Void> {
  public Object target;

  public final int mode;

  public DatabaseSetupTask() {
    super();
    mode = 1;
  }

  public DatabaseSetupTask(SplashScreen splashScreen) {
    super();
    target = splashScreen;
    mode = 0;
  }

  @Override
  public final Void doInBackground(Void[] params) {

    switch (mode) {
      case 0: {
        SplashScreen splashScreen = (SplashScreen) target;

        AssetManager assetManager = splashScreen.getAssets();
        // Copy the DB from assets to data directory
        try {
          // Only an asset entry named databases, in any case, triggers the copy from
          // databases/<database_name> to the app's database path. Robolectric lists the assets by
          // their full paths (databases/<database_name>), so the first part of the path is compared.
          for (String filename : assetManager.list("")) {
            if (filename.split("/")[0].equalsIgnoreCase("databases")) {
              // Fetch the database name.
              final String databaseName = splashScreen.getString(R.string.database_name);
              final String targetDatabaseName = splashScreen.getDatabasePath(databaseName).getAbsolutePath();
              // The source path is the first path segment plus the configured name, e.g. entry
              // "databases/app.db" gives "databases" + separator + database_name, whatever the
              // entry's own file name is.
              final String filepath = filename.split("/")[0] + File.separator + databaseName;

              // Runs once per matching entry, so several matching entries repeat the copy.
              Utility.copyMISDatabase(splashScreen, filepath, targetDatabaseName);
            }

          }
        } catch (IOException e) {
          // The error is only printed and null is still returned, so onPostExecute schedules the
          // dispatch even if the copy failed.
          e.printStackTrace();
        }
        return null;
      }
      default: {
        try {
          String path = (String) target;
          File file = new File(path);
          // Removes the directory together with all of its contents.
          FileUtils.deleteDirectory(file);
        } catch (IOException e) {
          e.printStackTrace();
        }

        return null;
      }
    }

  }

  @Override
  public void onPostExecute(Void result) {
    switch (mode) {
      case 0: {
        SplashScreen splashScreenActivity = (SplashScreen) target;
        // The splash_delay string must parse as a long, or Long.parseLong throws here on the main
        // thread.
        splashScreenActivity.mWaitHandler.postDelayed(new DispatchTask(8, this), Long.parseLong(splashScreenActivity.getString(R.string.splash_delay)));
        break;
      }

      default: {
        super.onPostExecute(result);
      }
    }
  }

  @Override
  public final void onPreExecute() {
    switch (this.mode) {
      case 0: {
        super.onPreExecute();

        return;
      }
      default: {
        super.onPreExecute();

        return;
      }
    }
  }
}
