/*
 * Closes the database held in MisDatabaseUtility's static MISINSTANCE field, reached by
 * reflection, then sets that field to null so the next open starts from scratch. A null instance
 * is skipped, so calling reset twice does nothing more.
 */
package com.dalnevo.melreto.database;

/** The database is a process-wide singleton: tests close it so the next open is fresh. */
public final class FreshDatabase {

    private FreshDatabase() {
    }

    public static void reset() throws Exception {
        java.lang.reflect.Field instance = MisDatabaseUtility.class.getDeclaredField("MISINSTANCE");
        instance.setAccessible(true);
        MisDatabaseUtility db = (MisDatabaseUtility) instance.get(null);
        if (db != null) {
            db.close();
        }
        instance.set(null, null);
    }
}
