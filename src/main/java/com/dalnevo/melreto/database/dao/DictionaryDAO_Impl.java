/*
 * Implements DictionaryDAO by running SQL against the `Dictionary` table through the __db object
 * passed to the constructor. Writes go through two adapter objects built once in the constructor.
 * Each pairs an SQL text from createQuery with a bind method that fills its numbered placeholders
 * from one Dictionary. insertAll and delete wrap the adapter call in a begin, mark-successful and
 * end sequence on __db. Reads build the SQL and its argument count, pass them to h_2.d, run the
 * result through __db.query and copy each cursor row into a new Dictionary, finding column
 * positions by name. Each read closes the cursor and calls S on the statement in a finally block,
 * so both happen even when mapping throws.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import c1.d;

import com.dalnevo.melreto.database.entities.Dictionary;

import java.util.ArrayList;
import java.util.List;

import x0.b_2;
import x0.c_2;
import x0.f_2;
import x0.h_2;

public final class DictionaryDAO_Impl implements DictionaryDAO {
    /**
     * Passed to both adapters and used by every method, so all transactions and queries in this
     * class go through the same object.
     */
    private final f_2 __db;

    /**
     * Built once and reused for every insertAll call; its SQL lists all eight columns including
     * DICTIONARY_ID, so the caller's id is always written as given.
     */
    private final c_2 __insertionAdapterOfDictionary;

    /**
     * Reused by every delete call; rows are matched on DICTIONARY_ID alone, so the other fields of
     * the passed Dictionary do not decide which row is removed.
     */
    private final b_2 __deletionAdapterOfDictionary;

    public DictionaryDAO_Impl(f_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfDictionary = new c_2<Dictionary>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a row that breaks a table constraint fail the statement
                // with an error instead of replacing the existing row. The column order here fixes
                // the placeholder positions used by bind, from 1 for the id to 8 for SOURCE_LANG.
                return "INSERT OR ABORT INTO `Dictionary`(`DICTIONARY_ID`,`DICTIONARY_WORD`,`VERB`,`NOUN`,`ADVERB`,`ADJECTIVE`,`DICTIONARY_SOURCE`,`SOURCE_LANG`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(b1.f_2 stmt, Dictionary value) {
                ((d) stmt).i.bindLong(1, value.getDictionaryId());
                // Each string field takes bindNull when it is null and bindString otherwise, so a
                // missing word is stored as SQL NULL; the id at position 1 is bound with no null
                // check.
                if (value.getDictionary_word() == null) {
                    ((d) stmt).i.bindNull(2);
                } else {
                    ((d) stmt).i.bindString(2, value.getDictionary_word());
                }
                if (value.getVerb() == null) {
                    ((d) stmt).i.bindNull(3);
                } else {
                    ((d) stmt).i.bindString(3, value.getVerb());
                }
                if (value.getNoun() == null) {
                    ((d) stmt).i.bindNull(4);
                } else {
                    ((d) stmt).i.bindString(4, value.getNoun());
                }
                if (value.getAdverb() == null) {
                    ((d) stmt).i.bindNull(5);
                } else {
                    ((d) stmt).i.bindString(5, value.getAdverb());
                }
                if (value.getAdjective() == null) {
                    ((d) stmt).i.bindNull(6);
                } else {
                    ((d) stmt).i.bindString(6, value.getAdjective());
                }
                if (value.getDictionarySource() == null) {
                    ((d) stmt).i.bindNull(7);
                } else {
                    ((d) stmt).i.bindString(7, value.getDictionarySource());
                }
                if (value.getSourceLang() == null) {
                    ((d) stmt).i.bindNull(8);
                } else {
                    ((d) stmt).i.bindString(8, value.getSourceLang());
                }
            }
        };
        this.__deletionAdapterOfDictionary = new b_2<Dictionary>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so deleting a Dictionary whose id matches no row changes
                // nothing.
                return "DELETE FROM `Dictionary` WHERE `DICTIONARY_ID` = ?";
            }

            @Override
            public void bind(b1.f_2 stmt, Dictionary value) {
                ((d) stmt).i.bindLong(1, value.getDictionaryId());
            }
        };
    }

    @Override
    public long[] insertAll(Dictionary... dic) {
        // The adapter call sits between beginTransaction and setTransactionSuccessful, so an
        // exception from it skips the success mark and goes straight to endTransaction in the
        // finally block.
        __db.beginTransaction();
        try {
            // The array the adapter returns is passed back unchanged, after the transaction has
            // been marked successful.
            long[] _result = __insertionAdapterOfDictionary.insertAndReturnIdsArray(dic);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Dictionary... dic) {
        __db.beginTransaction();
        try {
            // All passed Dictionary objects are handled inside this one transaction; a throw from
            // the adapter leaves endTransaction to run without the success mark.
            __deletionAdapterOfDictionary.handleMultiple(dic);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Dictionary> getAll() {
        final String _sql = "SELECT * FROM dictionary";
        // The 0 is the argument count, matching a query with no placeholders.
        final h_2 _statement = h_2.d(_sql, 0);
        Cursor _cursor = __db.query(_statement);
        try {
            // Positions are looked up once by name before the loop, and getColumnIndexOrThrow
            // throws if the result lacks a column, so a renamed column fails here rather than
            // partway through mapping.
            final int _cursorIndexOfDictionaryId = _cursor.getColumnIndexOrThrow("DICTIONARY_ID");
            final int _cursorIndexOfDictionaryword = _cursor.getColumnIndexOrThrow("DICTIONARY_WORD");
            final int _cursorIndexOfVerb = _cursor.getColumnIndexOrThrow("VERB");
            final int _cursorIndexOfNoun = _cursor.getColumnIndexOrThrow("NOUN");
            final int _cursorIndexOfAdverb = _cursor.getColumnIndexOrThrow("ADVERB");
            final int _cursorIndexOfAdjective = _cursor.getColumnIndexOrThrow("ADJECTIVE");
            final int _cursorIndexOfDictionarysource = _cursor.getColumnIndexOrThrow("DICTIONARY_SOURCE");
            final int _cursorIndexOfSourcelang = _cursor.getColumnIndexOrThrow("SOURCE_LANG");
            // Sized to the row count; an empty table gives an empty list, never null.
            final List<Dictionary> _result = new ArrayList<Dictionary>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once, and
            // each row becomes a fresh Dictionary with all eight fields set.
            while(_cursor.moveToNext()) {
                final Dictionary _item;
                _item = new Dictionary();
                _item.setDictionaryId(_cursor.getInt(_cursorIndexOfDictionaryId));
                _item.setDictionary_word(_cursor.getString(_cursorIndexOfDictionaryword));
                _item.setVerb(_cursor.getString(_cursorIndexOfVerb));
                _item.setNoun(_cursor.getString(_cursorIndexOfNoun));
                _item.setAdverb(_cursor.getString(_cursorIndexOfAdverb));
                _item.setAdjective(_cursor.getString(_cursorIndexOfAdjective));
                _item.setDictionarySource(_cursor.getString(_cursorIndexOfDictionarysource));
                _item.setSourceLang(_cursor.getString(_cursorIndexOfSourcelang));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs after the return value is computed and also when a column lookup or getter
            // throws.
            _cursor.close();
            _statement.S();
        }
    }

    @Override
    public List<Dictionary> loadAllByIds(int[] dictionaryIds) {
        StringBuilder _stringBuilder = new StringBuilder();
        // The IN list gets one ? per id, joined by commas: for ids {4, 9, 9} the SQL ends in "IN
        // (?,?,?)" and _argCount is 3.
        _stringBuilder.append("SELECT * FROM dictionary WHERE DICTIONARY_ID IN (");
        // A null array throws NullPointerException here, before any query runs; an empty array
        // leaves the list as "IN ()".
        final int _inputSize = dictionaryIds.length;
        for (int i = 0; i < _inputSize; i++) {
            _stringBuilder.append("?");
            // The comma is skipped after the last placeholder so the list does not end in a stray
            // comma.
            if (i < _inputSize - 1) {
                _stringBuilder.append(",");
            }
        }
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final h_2 _statement = h_2.d(_sql, _argCount);
        // Placeholders are numbered from 1 and ids are bound in array order, so the first id fills
        // the first ?.
        int _argIndex = 1;
        for (int _item : dictionaryIds) {
            _statement.q(_argIndex, _item);
            _argIndex ++;
        }
        // IN matches a row at most once, so repeated ids such as 9, 9 give one Dictionary, and
        // with no ORDER BY the list order need not follow the array order.
        Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDictionaryId = _cursor.getColumnIndexOrThrow("DICTIONARY_ID");
            final int _cursorIndexOfDictionaryword = _cursor.getColumnIndexOrThrow("DICTIONARY_WORD");
            final int _cursorIndexOfVerb = _cursor.getColumnIndexOrThrow("VERB");
            final int _cursorIndexOfNoun = _cursor.getColumnIndexOrThrow("NOUN");
            final int _cursorIndexOfAdverb = _cursor.getColumnIndexOrThrow("ADVERB");
            final int _cursorIndexOfAdjective = _cursor.getColumnIndexOrThrow("ADJECTIVE");
            final int _cursorIndexOfDictionarysource = _cursor.getColumnIndexOrThrow("DICTIONARY_SOURCE");
            final int _cursorIndexOfSourcelang = _cursor.getColumnIndexOrThrow("SOURCE_LANG");
            final List<Dictionary> _result = new ArrayList<Dictionary>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Dictionary _item_1;
                _item_1 = new Dictionary();
                _item_1.setDictionaryId(_cursor.getInt(_cursorIndexOfDictionaryId));
                _item_1.setDictionary_word(_cursor.getString(_cursorIndexOfDictionaryword));
                _item_1.setVerb(_cursor.getString(_cursorIndexOfVerb));
                _item_1.setNoun(_cursor.getString(_cursorIndexOfNoun));
                _item_1.setAdverb(_cursor.getString(_cursorIndexOfAdverb));
                _item_1.setAdjective(_cursor.getString(_cursorIndexOfAdjective));
                _item_1.setDictionarySource(_cursor.getString(_cursorIndexOfDictionarysource));
                _item_1.setSourceLang(_cursor.getString(_cursorIndexOfSourcelang));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.S();
        }
    }

    @Override
    public Dictionary findByDictionayWord(String word, String dict_source, String language) {
        // All three conditions must hold; word, source and language fill positions 1, 2 and 3 in
        // that order.
        final String _sql = "SELECT * FROM dictionary WHERE DICTIONARY_WORD =? and DICTIONARY_SOURCE = ?  and SOURCE_LANG =?";
        final h_2 _statement = h_2.d(_sql, 3);
        int _argIndex = 1;
        // A null argument goes through v and a non-null one through O at the same position, so
        // each of the three placeholders is filled before the query runs.
        if (word == null) {
            _statement.v(_argIndex);
        } else {
            _statement.O(_argIndex, word);
        }
        _argIndex = 2;
        if (dict_source == null) {
            _statement.v(_argIndex);
        } else {
            _statement.O(_argIndex, dict_source);
        }
        _argIndex = 3;
        if (language == null) {
            _statement.v(_argIndex);
        } else {
            _statement.O(_argIndex, language);
        }
        Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDictionaryId = _cursor.getColumnIndexOrThrow("DICTIONARY_ID");
            final int _cursorIndexOfDictionaryword = _cursor.getColumnIndexOrThrow("DICTIONARY_WORD");
            final int _cursorIndexOfVerb = _cursor.getColumnIndexOrThrow("VERB");
            final int _cursorIndexOfNoun = _cursor.getColumnIndexOrThrow("NOUN");
            final int _cursorIndexOfAdverb = _cursor.getColumnIndexOrThrow("ADVERB");
            final int _cursorIndexOfAdjective = _cursor.getColumnIndexOrThrow("ADJECTIVE");
            final int _cursorIndexOfDictionarysource = _cursor.getColumnIndexOrThrow("DICTIONARY_SOURCE");
            final int _cursorIndexOfSourcelang = _cursor.getColumnIndexOrThrow("SOURCE_LANG");
            final Dictionary _result;
            // Only the first row is read: if several rows share the same word, source and language
            // the rest are ignored, and no match returns null rather than an empty Dictionary.
            if(_cursor.moveToFirst()) {
                _result = new Dictionary();
                _result.setDictionaryId(_cursor.getInt(_cursorIndexOfDictionaryId));
                _result.setDictionary_word(_cursor.getString(_cursorIndexOfDictionaryword));
                _result.setVerb(_cursor.getString(_cursorIndexOfVerb));
                _result.setNoun(_cursor.getString(_cursorIndexOfNoun));
                _result.setAdverb(_cursor.getString(_cursorIndexOfAdverb));
                _result.setAdjective(_cursor.getString(_cursorIndexOfAdjective));
                _result.setDictionarySource(_cursor.getString(_cursorIndexOfDictionarysource));
                _result.setSourceLang(_cursor.getString(_cursorIndexOfSourcelang));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.S();
        }
    }
}
