/*
 * Implements the database for schema version 5. It supplies the open helper whose callback creates
 * all six tables on a new file and enables foreign keys on every open. After a migration, the
 * callback checks each table's columns, keys and indexes against the expected shape and throws on
 * the first mismatch. It also registers the six tables for change tracking. clearAllTables empties
 * them in one transaction and then checkpoints and vacuums. Each DAO is created at most once per
 * instance, under double-checked locking on this.
 */
package com.dalnevo.melreto.database;

import android.content.Context;

import com.dalnevo.melreto.database.dao.DictionaryDAO;
import com.dalnevo.melreto.database.dao.DictionaryDAO_Impl;
import com.dalnevo.melreto.database.dao.PictureDictionaryDAO;
import com.dalnevo.melreto.database.dao.PictureDictionaryDAO_Impl;
import com.dalnevo.melreto.database.dao.SyllabifyDAO;
import com.dalnevo.melreto.database.dao.SyllabifyDAO_Impl;
import com.dalnevo.melreto.database.dao.TranslationDAO;
import com.dalnevo.melreto.database.dao.TranslationDAO_Impl;
import com.dalnevo.melreto.database.dao.WordFeatureDBVersionDAO;
import com.dalnevo.melreto.database.dao.WordFeatureDBVersionDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import x0.d;
import x0.f_2;
import x0.g_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseUtility_Impl extends DatabaseUtility {
    // Each DAO field stays null until its accessor's first call. volatile lets the unlocked read
    // in that accessor see a fully constructed DAO.
    private volatile DictionaryDAO _dictionaryDAO;

    private volatile PictureDictionaryDAO _pictureDictionaryDAO;

    private volatile SyllabifyDAO _syllabifyDAO;

    private volatile TranslationDAO _translationDAO;

    private volatile WordFeatureDBVersionDAO _wordFeatureDBVersionDAO;

    @Override
    public b1.c_2 createOpenHelper(final x0.a_2 configuration) {
        // The callback is built with schema version 5, the target of MIGRATION_4_5. The first
        // string passed after it is the same value that createAllTables writes into
        // room_master_table.
        final g_2 _openCallback = new g_2(configuration, new g_2.a_2(5) {
            // Runs only for a new database. picture_dictionary and its index are created before
            // synonyms, whose KEY_WORD_ID references picture_dictionary. The indexes built here
            // carry the same names the migration uses, so both paths end with identical index
            // sets. The last two statements create room_master_table and store the identity string
            // in its single row, id 42; INSERT OR REPLACE overwrites any row already there.
            @Override
            public void createAllTables(final b1.b_2 _db) {
                ((c1.a_2) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `Dictionary` (`DICTIONARY_ID` INTEGER NOT NULL, `DICTIONARY_WORD` TEXT, `VERB` TEXT, `NOUN` TEXT, `ADVERB` TEXT, `ADJECTIVE` TEXT, `DICTIONARY_SOURCE` TEXT, `SOURCE_LANG` TEXT, PRIMARY KEY(`DICTIONARY_ID`))");
                ((c1.a_2) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `translation_data` (`word_id` INTEGER NOT NULL, `word` TEXT, `translation` TEXT, `source` TEXT, `language` TEXT, PRIMARY KEY(`word_id`))");
                ((c1.a_2) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `syllabify` (`SYLLABLIFY_ID` INTEGER NOT NULL, `WORD` TEXT, `SYLLABLE` TEXT, `SOURCE` TEXT, PRIMARY KEY(`SYLLABLIFY_ID`))");
                ((c1.a_2) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `picture_dictionary` (`KEY_WORD_ID` INTEGER NOT NULL, `IMG_DATA` TEXT, `KEY_WORD` TEXT, `SOURCE` TEXT, PRIMARY KEY(`KEY_WORD_ID`))");
                ((c1.a_2) _db).i.execSQL("CREATE  INDEX `index_picture_dictionary_KEY_WORD` ON `picture_dictionary` (`KEY_WORD`)");
                ((c1.a_2) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `synonyms` (`SYNONYMS_ID` INTEGER NOT NULL, `KEY_WORD_ID` INTEGER NOT NULL, `SYNONYMS_WORD` TEXT, PRIMARY KEY(`SYNONYMS_ID`), FOREIGN KEY(`KEY_WORD_ID`) REFERENCES `picture_dictionary`(`KEY_WORD_ID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                ((c1.a_2) _db).i.execSQL("CREATE  INDEX `index_synonyms_SYNONYMS_WORD` ON `synonyms` (`SYNONYMS_WORD`)");
                ((c1.a_2) _db).i.execSQL("CREATE  INDEX `index_synonyms_KEY_WORD_ID` ON `synonyms` (`KEY_WORD_ID`)");
                ((c1.a_2) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `version` (`VERSION` TEXT NOT NULL, PRIMARY KEY(`VERSION`))");
                ((c1.a_2) _db).i.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((c1.a_2) _db).i.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3931c1017cf45ffdb6371590517090da\")");
            }

            // Drops the six data tables but leaves room_master_table in place.
            @Override
            public void dropAllTables(final b1.b_2 _db) {
                ((c1.a_2) _db).i.execSQL("DROP TABLE IF EXISTS `Dictionary`");
                ((c1.a_2) _db).i.execSQL("DROP TABLE IF EXISTS `translation_data`");
                ((c1.a_2) _db).i.execSQL("DROP TABLE IF EXISTS `syllabify`");
                ((c1.a_2) _db).i.execSQL("DROP TABLE IF EXISTS `picture_dictionary`");
                ((c1.a_2) _db).i.execSQL("DROP TABLE IF EXISTS `synonyms`");
                ((c1.a_2) _db).i.execSQL("DROP TABLE IF EXISTS `version`");
            }

            // Each registered callback is only checked for null here. A null entry throws
            // NullPointerException, and nothing else is invoked.
            @Override
            public void onCreate(final b1.b_2 _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull((f_2.b_2) mCallbacks.get(_i));
                    }
                }
            }

            // mDatabase is set first so the steps after it work on this connection. Foreign key
            // enforcement is per connection in SQLite and off by default, so it is enabled on
            // every open. Only then is invalidation tracking initialised, followed by the same
            // null check of the callbacks as in onCreate.
            @Override
            public void onOpen(final b1.b_2 _db) {
                mDatabase = _db;
                ((c1.a_2) _db).i.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull((f_2.b_2) mCallbacks.get(_i));
                    }
                }
            }

            // For each of the six tables in turn, builds the expected column map, foreign key set
            // and index set, and compares them with what z0.a_2.a returns for that table name on
            // _db. The first mismatch throws IllegalStateException showing both forms, so the
            // tables after it are not checked. Each column entry gives a name, a type, a flag that
            // is true exactly for the NOT NULL columns, and a number that is 1 for the primary key
            // column and 0 otherwise.
            @Override
            public void validateMigration(final b1.b_2 _db) {
                final HashMap<String, z0.a_2.a_3> _columnsDictionary = new HashMap<String, z0.a_2.a_3>(8);
                // DICTIONARY_ID INTEGER NOT NULL PRIMARY KEY maps to true, 1, whereas an ordinary
                // nullable column such as VERB maps to false, 0.
                _columnsDictionary.put("DICTIONARY_ID", new z0.a_2.a_3("DICTIONARY_ID", "INTEGER", true, 1));
                _columnsDictionary.put("DICTIONARY_WORD", new z0.a_2.a_3("DICTIONARY_WORD", "TEXT", false, 0));
                _columnsDictionary.put("VERB", new z0.a_2.a_3("VERB", "TEXT", false, 0));
                _columnsDictionary.put("NOUN", new z0.a_2.a_3("NOUN", "TEXT", false, 0));
                _columnsDictionary.put("ADVERB", new z0.a_2.a_3("ADVERB", "TEXT", false, 0));
                _columnsDictionary.put("ADJECTIVE", new z0.a_2.a_3("ADJECTIVE", "TEXT", false, 0));
                _columnsDictionary.put("DICTIONARY_SOURCE", new z0.a_2.a_3("DICTIONARY_SOURCE", "TEXT", false, 0));
                _columnsDictionary.put("SOURCE_LANG", new z0.a_2.a_3("SOURCE_LANG", "TEXT", false, 0));
                final HashSet<z0.a_2.b_2> _foreignKeysDictionary = new HashSet<z0.a_2.b_2>(0);
                final HashSet<z0.a_2.d> _indicesDictionary = new HashSet<z0.a_2.d>(0);
                final z0.a_2 _infoDictionary = new z0.a_2("Dictionary", _columnsDictionary, _foreignKeysDictionary, _indicesDictionary);
                final z0.a_2 _existingDictionary = z0.a_2.a(_db, "Dictionary");
                if (!_infoDictionary.equals(_existingDictionary)) {
                    throw new IllegalStateException("Migration didn't properly handle Dictionary(com.dalnevo.melreto.database.entities.Dictionary).\n"
                            + " Expected:\n" + _infoDictionary + "\n"
                            + " Found:\n" + _existingDictionary);
                }
                final HashMap<String, z0.a_2.a_3> _columnsTranslationData = new HashMap<String, z0.a_2.a_3>(5);
                _columnsTranslationData.put("word_id", new z0.a_2.a_3("word_id", "INTEGER", true, 1));
                _columnsTranslationData.put("word", new z0.a_2.a_3("word", "TEXT", false, 0));
                _columnsTranslationData.put("translation", new z0.a_2.a_3("translation", "TEXT", false, 0));
                _columnsTranslationData.put("source", new z0.a_2.a_3("source", "TEXT", false, 0));
                _columnsTranslationData.put("language", new z0.a_2.a_3("language", "TEXT", false, 0));
                final HashSet<z0.a_2.b_2> _foreignKeysTranslationData = new HashSet<z0.a_2.b_2>(0);
                final HashSet<z0.a_2.d> _indicesTranslationData = new HashSet<z0.a_2.d>(0);
                final z0.a_2 _infoTranslationData = new z0.a_2("translation_data", _columnsTranslationData, _foreignKeysTranslationData, _indicesTranslationData);
                final z0.a_2 _existingTranslationData = z0.a_2.a(_db, "translation_data");
                if (!_infoTranslationData.equals(_existingTranslationData)) {
                    throw new IllegalStateException("Migration didn't properly handle translation_data(com.dalnevo.melreto.database.entities.TranslationData).\n"
                            + " Expected:\n" + _infoTranslationData + "\n"
                            + " Found:\n" + _existingTranslationData);
                }
                final HashMap<String, z0.a_2.a_3> _columnsSyllabify = new HashMap<String, z0.a_2.a_3>(4);
                _columnsSyllabify.put("SYLLABLIFY_ID", new z0.a_2.a_3("SYLLABLIFY_ID", "INTEGER", true, 1));
                _columnsSyllabify.put("WORD", new z0.a_2.a_3("WORD", "TEXT", false, 0));
                _columnsSyllabify.put("SYLLABLE", new z0.a_2.a_3("SYLLABLE", "TEXT", false, 0));
                _columnsSyllabify.put("SOURCE", new z0.a_2.a_3("SOURCE", "TEXT", false, 0));
                final HashSet<z0.a_2.b_2> _foreignKeysSyllabify = new HashSet<z0.a_2.b_2>(0);
                final HashSet<z0.a_2.d> _indicesSyllabify = new HashSet<z0.a_2.d>(0);
                final z0.a_2 _infoSyllabify = new z0.a_2("syllabify", _columnsSyllabify, _foreignKeysSyllabify, _indicesSyllabify);
                final z0.a_2 _existingSyllabify = z0.a_2.a(_db, "syllabify");
                if (!_infoSyllabify.equals(_existingSyllabify)) {
                    throw new IllegalStateException("Migration didn't properly handle syllabify(com.dalnevo.melreto.database.entities.Syllabify).\n"
                            + " Expected:\n" + _infoSyllabify + "\n"
                            + " Found:\n" + _existingSyllabify);
                }
                final HashMap<String, z0.a_2.a_3> _columnsPictureDictionary = new HashMap<String, z0.a_2.a_3>(4);
                _columnsPictureDictionary.put("KEY_WORD_ID", new z0.a_2.a_3("KEY_WORD_ID", "INTEGER", true, 1));
                _columnsPictureDictionary.put("IMG_DATA", new z0.a_2.a_3("IMG_DATA", "TEXT", false, 0));
                _columnsPictureDictionary.put("KEY_WORD", new z0.a_2.a_3("KEY_WORD", "TEXT", false, 0));
                _columnsPictureDictionary.put("SOURCE", new z0.a_2.a_3("SOURCE", "TEXT", false, 0));
                final HashSet<z0.a_2.b_2> _foreignKeysPictureDictionary = new HashSet<z0.a_2.b_2>(0);
                final HashSet<z0.a_2.d> _indicesPictureDictionary = new HashSet<z0.a_2.d>(1);
                // picture_dictionary is the only table besides synonyms with an index. The
                // migration never touches it, so an upgraded database keeps it as created before.
                _indicesPictureDictionary.add(new z0.a_2.d("index_picture_dictionary_KEY_WORD", false, Arrays.asList("KEY_WORD")));
                final z0.a_2 _infoPictureDictionary = new z0.a_2("picture_dictionary", _columnsPictureDictionary, _foreignKeysPictureDictionary, _indicesPictureDictionary);
                final z0.a_2 _existingPictureDictionary = z0.a_2.a(_db, "picture_dictionary");
                if (!_infoPictureDictionary.equals(_existingPictureDictionary)) {
                    throw new IllegalStateException("Migration didn't properly handle picture_dictionary(com.dalnevo.melreto.database.entities.PictureDictionary).\n"
                            + " Expected:\n" + _infoPictureDictionary + "\n"
                            + " Found:\n" + _existingPictureDictionary);
                }
                final HashMap<String, z0.a_2.a_3> _columnsSynonyms = new HashMap<String, z0.a_2.a_3>(3);
                _columnsSynonyms.put("SYNONYMS_ID", new z0.a_2.a_3("SYNONYMS_ID", "INTEGER", true, 1));
                // true, 0 marks KEY_WORD_ID as NOT NULL without being part of the primary key,
                // matching both createAllTables and the rebuilt table in MIGRATION_4_5.
                _columnsSynonyms.put("KEY_WORD_ID", new z0.a_2.a_3("KEY_WORD_ID", "INTEGER", true, 0));
                _columnsSynonyms.put("SYNONYMS_WORD", new z0.a_2.a_3("SYNONYMS_WORD", "TEXT", false, 0));
                final HashSet<z0.a_2.b_2> _foreignKeysSynonyms = new HashSet<z0.a_2.b_2>(1);
                // The one expected foreign key links synonyms.KEY_WORD_ID to
                // picture_dictionary.KEY_WORD_ID, with NO ACTION on both update and delete.
                _foreignKeysSynonyms.add(new z0.a_2.b_2("picture_dictionary", "NO ACTION", "NO ACTION", Arrays.asList("KEY_WORD_ID"), Arrays.asList("KEY_WORD_ID")));
                // Both non-unique indexes must exist after a migration. This is why MIGRATION_4_5
                // recreates them after rebuilding synonyms.
                final HashSet<z0.a_2.d> _indicesSynonyms = new HashSet<z0.a_2.d>(2);
                _indicesSynonyms.add(new z0.a_2.d("index_synonyms_SYNONYMS_WORD", false, Arrays.asList("SYNONYMS_WORD")));
                _indicesSynonyms.add(new z0.a_2.d("index_synonyms_KEY_WORD_ID", false, Arrays.asList("KEY_WORD_ID")));
                final z0.a_2 _infoSynonyms = new z0.a_2("synonyms", _columnsSynonyms, _foreignKeysSynonyms, _indicesSynonyms);
                final z0.a_2 _existingSynonyms = z0.a_2.a(_db, "synonyms");
                if (!_infoSynonyms.equals(_existingSynonyms)) {
                    throw new IllegalStateException("Migration didn't properly handle synonyms(com.dalnevo.melreto.database.entities.Synonyms).\n"
                            + " Expected:\n" + _infoSynonyms + "\n"
                            + " Found:\n" + _existingSynonyms);
                }
                final HashMap<String, z0.a_2.a_3> _columnsVersion = new HashMap<String, z0.a_2.a_3>(1);
                // The version table passes only if VERSION is NOT NULL and the primary key, which
                // is what the rebuild in MIGRATION_4_5 produces.
                _columnsVersion.put("VERSION", new z0.a_2.a_3("VERSION", "TEXT", true, 1));
                final HashSet<z0.a_2.b_2> _foreignKeysVersion = new HashSet<z0.a_2.b_2>(0);
                final HashSet<z0.a_2.d> _indicesVersion = new HashSet<z0.a_2.d>(0);
                final z0.a_2 _infoVersion = new z0.a_2("version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
                final z0.a_2 _existingVersion = z0.a_2.a(_db, "version");
                if (!_infoVersion.equals(_existingVersion)) {
                    throw new IllegalStateException("Migration didn't properly handle version(com.dalnevo.melreto.database.entities.WordFeatureDBVersion).\n"
                            + " Expected:\n" + _infoVersion + "\n"
                            + " Found:\n" + _existingVersion);
                }
            }
        }, "3931c1017cf45ffdb6371590517090da", "ebfbb7f4e2c24f17c80cf85b938a9666");
        // The context and file name come from the configuration. A null context is rejected before
        // any helper is built.
        final Context _context = configuration.b;
        final String _name = configuration.c;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // configuration.a must be non-null or a NullPointerException is thrown here. The helper
        // returned below is built from the context, name and callback alone.
        Objects.requireNonNull((c1.c_2) configuration.a);
        return new c1.b_2(_context, _name, _openCallback);
    }

    @Override
    public d createInvalidationTracker() {
        // Lists the same six tables the schema defines; room_master_table is not tracked.
        return new d(this, "Dictionary","translation_data","syllabify","picture_dictionary","synonyms","version");
    }

    // Refuses to run on the main thread. All six tables are emptied inside one transaction, so
    // either every DELETE reaches setTransactionSuccessful or none is marked successful.
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final b1.b_2 _db = ((c1.b_2) super.getOpenHelper()).a();
        try {
            // defer_foreign_keys postpones key checks until commit, so the delete order cannot
            // fail part-way on the synonyms to picture_dictionary reference. synonyms is also
            // deleted before the table it references.
            super.beginTransaction();
            ((c1.a_2) _db).i.execSQL("PRAGMA defer_foreign_keys = TRUE");
            ((c1.a_2) _db).i.execSQL("DELETE FROM `Dictionary`");
            ((c1.a_2) _db).i.execSQL("DELETE FROM `translation_data`");
            ((c1.a_2) _db).i.execSQL("DELETE FROM `syllabify`");
            ((c1.a_2) _db).i.execSQL("DELETE FROM `synonyms`");
            ((c1.a_2) _db).i.execSQL("DELETE FROM `picture_dictionary`");
            ((c1.a_2) _db).i.execSQL("DELETE FROM `version`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded. The checkpoint query's cursor is closed
            // right away because only the statement's side effect is needed.
            super.endTransaction();
            ((c1.a_2) _db).v("PRAGMA wal_checkpoint(FULL)").close();
            if (!((c1.a_2) _db).d()) {
                ((c1.a_2) _db).i.execSQL("VACUUM");
            }
        }
    }

    // Returns the cached DAO without locking once set. Otherwise it locks on this and checks
    // again, so two racing threads still create just one DictionaryDAO_Impl, which is bound to
    // this database.
    @Override
    public DictionaryDAO dictionaryDAO() {
        if (_dictionaryDAO != null) {
            return _dictionaryDAO;
        } else {
            synchronized(this) {
                if(_dictionaryDAO == null) {
                    _dictionaryDAO = new DictionaryDAO_Impl(this);
                }
                return _dictionaryDAO;
            }
        }
    }

    // Same double-checked creation as dictionaryDAO, producing one PictureDictionaryDAO_Impl per
    // database instance.
    @Override
    public PictureDictionaryDAO pictureDictionaryDAO() {
        if (_pictureDictionaryDAO != null) {
            return _pictureDictionaryDAO;
        } else {
            synchronized(this) {
                if(_pictureDictionaryDAO == null) {
                    _pictureDictionaryDAO = new PictureDictionaryDAO_Impl(this);
                }
                return _pictureDictionaryDAO;
            }
        }
    }

    // Same pattern; one SyllabifyDAO_Impl per instance, created on first call.
    @Override
    public SyllabifyDAO syllabifyDAO() {
        if (_syllabifyDAO != null) {
            return _syllabifyDAO;
        } else {
            synchronized(this) {
                if(_syllabifyDAO == null) {
                    _syllabifyDAO = new SyllabifyDAO_Impl(this);
                }
                return _syllabifyDAO;
            }
        }
    }

    // Same pattern; one TranslationDAO_Impl per instance, created on first call.
    @Override
    public TranslationDAO translationDAO() {
        if (_translationDAO != null) {
            return _translationDAO;
        } else {
            synchronized(this) {
                if(_translationDAO == null) {
                    _translationDAO = new TranslationDAO_Impl(this);
                }
                return _translationDAO;
            }
        }
    }

    // Same pattern; one WordFeatureDBVersionDAO_Impl per instance, created on first call.
    @Override
    public WordFeatureDBVersionDAO wordFeatureDBVersionDAO() {
        if (_wordFeatureDBVersionDAO != null) {
            return _wordFeatureDBVersionDAO;
        } else {
            synchronized(this) {
                if(_wordFeatureDBVersionDAO == null) {
                    _wordFeatureDBVersionDAO = new WordFeatureDBVersionDAO_Impl(this);
                }
                return _wordFeatureDBVersionDAO;
            }
        }
    }
}
