/*
 * Defines the word-feature database as an abstract class that exposes five DAOs, one schema
 * migration from version 4 to 5, and a single shared instance. getDatabase builds that instance
 * once. It uses double-checked locking, names the database file from a string resource, and
 * registers MIGRATION_4_5 on the builder before building it, so a version 4 file on disk is
 * upgraded through migrate. disconnectDatabase drops the shared reference, so the next getDatabase
 * call builds a fresh one. A subclass supplies the DAO accessors.
 */
package com.dalnevo.melreto.database;

import android.content.Context;

import com.dalnevo.melreto.database.dao.DictionaryDAO;
import com.dalnevo.melreto.database.dao.PictureDictionaryDAO;
import com.dalnevo.melreto.database.dao.SyllabifyDAO;
import com.dalnevo.melreto.database.dao.TranslationDAO;
import com.dalnevo.melreto.database.dao.WordFeatureDBVersionDAO;
import com.dalnevo.melreto.student.R;

import x0.e_2;
import x0.f_2;

public abstract class DatabaseUtility extends f_2 {

    /**
     * Rebuilds four tables so their primary keys carry AUTOINCREMENT and the version column
     * becomes NOT NULL. SQLite cannot change a column's constraints in place, so each table is
     * copied with CREATE TABLE AS SELECT, dropped, recreated with the new definition, refilled
     * from the copy, and the copy dropped. CREATE TABLE AS SELECT keeps rows but not constraints,
     * which is why it serves only as a scratch copy. Foreign key enforcement is switched off for
     * the whole sequence so that dropping and recreating synonyms, which references
     * picture_dictionary, raises no key checks. It is switched back on only at the very end.
     * picture_dictionary itself is left unchanged.
     */
    public static final y0.a_2 MIGRATION_4_5 = new y0.a_2(4, 5){
        @Override
        public void migrate(b1.b_2 database) {

            // ===================================================================================================================================================================
            // Translation_data table: recreate with auto-increment id (word_id)
            ((c1.a_2) database).i.execSQL("PRAGMA foreign_keys = 0");
            ((c1.a_2) database).i.execSQL("CREATE TABLE translation_data_temp AS SELECT * FROM translation_data");
            ((c1.a_2) database).i.execSQL("DROP TABLE translation_data");
            ((c1.a_2) database).i.execSQL("CREATE TABLE translation_data (word_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, word TEXT, translation TEXT, source TEXT, language TEXT )");
            ((c1.a_2) database).i.execSQL("INSERT INTO translation_data (word, translation, source, language) SELECT word, translation, source, language FROM translation_data_temp");
            ((c1.a_2) database).i.execSQL("DROP TABLE translation_data_temp");
            // ===================================================================================================================================================================
            // Synonyms table: add auto-increment flag to primary key field (SYNONYMS_ID)
            ((c1.a_2) database).i.execSQL("CREATE TABLE synonyms_temp_table AS SELECT * FROM synonyms");
            ((c1.a_2) database).i.execSQL("DROP TABLE synonyms");
            ((c1.a_2) database).i.execSQL("CREATE TABLE synonyms (SYNONYMS_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, KEY_WORD_ID INTEGER NOT NULL, SYNONYMS_WORD TEXT, FOREIGN KEY (KEY_WORD_ID) REFERENCES picture_dictionary (KEY_WORD_ID) ON DELETE NO ACTION ON UPDATE NO ACTION)");
            ((c1.a_2) database).i.execSQL("INSERT INTO synonyms (SYNONYMS_ID, KEY_WORD_ID, SYNONYMS_WORD) SELECT SYNONYMS_ID, KEY_WORD_ID, SYNONYMS_WORD FROM synonyms_temp_table");
            ((c1.a_2) database).i.execSQL("DROP TABLE synonyms_temp_table");
            ((c1.a_2) database).i.execSQL("CREATE INDEX index_synonyms_SYNONYMS_WORD ON synonyms (SYNONYMS_WORD)");
            ((c1.a_2) database).i.execSQL("CREATE INDEX index_synonyms_KEY_WORD_ID ON synonyms (KEY_WORD_ID)");
            // ===================================================================================================================================================================
            // Dictionary table: add auto-increment flag to primary key field (DICTIONARY_ID)
            ((c1.a_2) database).i.execSQL("CREATE TABLE dictionary_temp_table AS SELECT * FROM dictionary");
            ((c1.a_2) database).i.execSQL("DROP TABLE dictionary");
            ((c1.a_2) database).i.execSQL("CREATE TABLE dictionary (DICTIONARY_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, DICTIONARY_WORD TEXT, VERB TEXT, NOUN TEXT, ADVERB TEXT, ADJECTIVE TEXT, DICTIONARY_SOURCE TEXT, SOURCE_LANG TEXT)");
            ((c1.a_2) database).i.execSQL("INSERT INTO dictionary (DICTIONARY_ID, DICTIONARY_WORD, VERB, NOUN, ADVERB, ADJECTIVE, DICTIONARY_SOURCE, SOURCE_LANG ) SELECT DICTIONARY_ID, DICTIONARY_WORD, VERB, NOUN, ADVERB, ADJECTIVE, DICTIONARY_SOURCE, SOURCE_LANG FROM dictionary_temp_table");
            ((c1.a_2) database).i.execSQL("DROP TABLE dictionary_temp_table");
            // ===================================================================================================================================================================
            // Version table: add not null VERSION
            ((c1.a_2) database).i.execSQL("CREATE TABLE version_temp_table AS SELECT * FROM version");
            ((c1.a_2) database).i.execSQL("DROP TABLE version");
            ((c1.a_2) database).i.execSQL("CREATE TABLE version (VERSION TEXT PRIMARY KEY NOT NULL)");
            ((c1.a_2) database).i.execSQL("INSERT INTO version (VERSION) SELECT VERSION FROM version_temp_table");
            ((c1.a_2) database).i.execSQL("DROP TABLE version_temp_table");
            // ===================================================================================================================================================================
            ((c1.a_2) database).i.execSQL("PRAGMA foreign_keys = 1");
        }
    };
    /**
     * volatile lets a thread that reads a non-null INSTANCE outside the lock also see the fully
     * built object, which double-checked locking relies on.
     */
    private static volatile DatabaseUtility INSTANCE = null;

    /**
     * Returns the shared instance, building it on first use. The unlocked null check keeps later
     * calls from locking. The second check inside the lock stops two racing threads from each
     * building a database.
     */
    public static DatabaseUtility getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (DatabaseUtility.class) {
                if (INSTANCE == null) {
                    // The application context is passed, so the long-lived instance does not hold
                    // on to whatever context the caller had.
                    f_2.a_2 builder = e_2.a(context.getApplicationContext(), DatabaseUtility.class, context.getString(R.string.wordFeaturesDBName));
                    builder.a(MIGRATION_4_5);
                    INSTANCE = (DatabaseUtility) builder.b();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only clears the cached reference; nothing here closes it. Callers that still hold the old
     * instance keep using it, while the next getDatabase call builds a new one.
     */
    public static void disconnectDatabase() {
        INSTANCE = null;
    }

    /**
     * The five abstract accessors are implemented in DatabaseUtility_Impl. Each returns one lazily
     * created DAO per database instance.
     */
    public abstract DictionaryDAO dictionaryDAO();

    public abstract TranslationDAO translationDAO();

    public abstract SyllabifyDAO syllabifyDAO();

    public abstract PictureDictionaryDAO pictureDictionaryDAO();

    public abstract WordFeatureDBVersionDAO wordFeatureDBVersionDAO();

}
