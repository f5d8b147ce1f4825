/*
 * Stores and reads two tables, module page questions and users' responses to them, all through one
 * RoomDatabase handle. The constructor builds one insertion adapter per table, and each maps an
 * entity's getters onto the nine placeholders of its INSERT statement. The two insert methods run
 * an adapter's batch insert inside a transaction, so a batch is saved whole or not at all. The two
 * query methods bind their arguments into a pooled RoomSQLiteQuery and find column indices by
 * name. They copy each cursor row into a new entity through its setters, then close the cursor and
 * release the statement whether or not the read succeeds.
 */
package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalnevo.melreto.database.entities.ModulePageQuestions;
import com.dalnevo.melreto.database.entities.ModulePageUserResponse;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ModulePageDAO_Impl implements ModulePageDAO {
    /**
     * Used by both adapters and both queries, so every read and write in this class goes through
     * this one database.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertQuestion call.
     */
    private final EntityInsertionAdapter<ModulePageQuestions> __insertionAdapterOfModulePageQuestions;
    private final EntityInsertionAdapter<ModulePageUserResponse> __insertionAdapterOfModulePageUserResponse;

    public ModulePageDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfModulePageQuestions = new EntityInsertionAdapter<ModulePageQuestions>(__db) {
            public String createQuery() {
                // INSERT OR ABORT makes a constraint conflict abort the statement with an
                // exception rather than replacing or skipping the row. nullif(?, 0) sends an
                // entity whose id is 0 as NULL in PAGE_TEST_ID instead of the literal 0.
                return "INSERT OR ABORT INTO `module_page_questions`(`PAGE_TEST_ID`,`BOOK_NAME`,`SYSTEM_PATH`,`QUESTION_JSON`,`PAGE_NUMBER`,`BUTTON_EVENT_TYPE`,`RESULTS_PAGES`,`ENTRY_TIME`,`IS_GATED`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            // Placeholder positions follow the column list in createQuery, so reordering one
            // without the other shifts values into the wrong columns. String fields are
            // null-checked so a missing value is stored as SQL NULL, while the two numeric fields
            // are bound directly.
            public void bind(SupportSQLiteStatement stmt, ModulePageQuestions value) {
                stmt.bindLong(1, value.getPageTestId());
                if (value.getBookName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookName());
                }
                if (value.getSystemPath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSystemPath());
                }
                if (value.getQuestionJson() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getQuestionJson());
                }
                stmt.bindLong(5, value.getPageNo());
                if (value.getButtonEventType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getButtonEventType());
                }
                if (value.getResultPages() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getResultPages());
                }
                if (value.getEntryTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEntryTime());
                }
                if (value.getIsGated() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIsGated());
                }
            }
        };
        // Built once and reused by every insertResponse call.
        this.__insertionAdapterOfModulePageUserResponse = new EntityInsertionAdapter<ModulePageUserResponse>(__db) {
            public String createQuery() {
                // Same conflict and id rules as the question insert: a RESPONSE_ID of 0 is sent as
                // NULL.
                return "INSERT OR ABORT INTO `module_page_user_response`(`RESPONSE_ID`,`USER_SEQ_ID`,`APP_SEQ_ID`,`ANSWER_JSON`,`PAGE_TEST_ID`,`SESSION_ID`,`PAGE_RESULT`,`ENTRY_TIME`,`IS_DELETED`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            // Five numeric fields are bound as longs and are never NULL, and the four strings
            // become NULL when absent. Positions must again match the column order in createQuery.
            public void bind(SupportSQLiteStatement stmt, ModulePageUserResponse value) {
                stmt.bindLong(1, value.getResponseId());
                stmt.bindLong(2, value.getUserSeqId());
                stmt.bindLong(3, value.getApplSeqId());
                if (value.getAnswerJson() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAnswerJson());
                }
                stmt.bindLong(5, value.getPageTestId());
                if (value.getSessionId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSessionId());
                }
                stmt.bindLong(7, value.getPageResult());
                if (value.getEntryTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEntryTime());
                }
                if (value.getIsDeleted() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIsDeleted());
                }
            }
        };
    }

    /**
     * Returns one row id per argument, in argument order. If any row fails, for example on a
     * constraint conflict, the exception skips setTransactionSuccessful. endTransaction in the
     * catch then rolls back the rows this call already inserted, and the exception is rethrown.
     */
    public long[] insertQuestion(ModulePageQuestions... questions) {
        this.__db.beginTransaction();
        try {
            long[] __result = this.__insertionAdapterOfModulePageQuestions.insertAndReturnIdsArray(questions);
            // Must come before endTransaction, because ending without it rolls the transaction
            // back.
            this.__db.setTransactionSuccessful();
            this.__db.endTransaction();
            return __result;
        } catch (Throwable th) {
            this.__db.endTransaction();
            throw th;
        }
    }

    /**
     * Same all-or-nothing batch behaviour as insertQuestion, applied to user responses.
     */
    public long[] insertResponse(ModulePageUserResponse... response) {
        this.__db.beginTransaction();
        try {
            long[] __result = this.__insertionAdapterOfModulePageUserResponse.insertAndReturnIdsArray(response);
            this.__db.setTransactionSuccessful();
            this.__db.endTransaction();
            return __result;
        } catch (Throwable th) {
            this.__db.endTransaction();
            throw th;
        }
    }

    /**
     * Matches book name and page number exactly. A null bookName is bound as NULL, and BOOK_NAME =
     * NULL is never true in SQL, so that call returns an empty list rather than the rows that have
     * no book name.
     */
    public List<ModulePageQuestions> getModulePageQuestion(String bookName, int page_no) {
        String _sql = "SELECT * FROM module_page_questions where BOOK_NAME = ? and PAGE_NUMBER = ?";
        // Takes a statement from Room's shared pool, sized for two arguments. The finally block
        // hands it back through release.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (bookName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookName);
        }
        _statement.bindLong(2, page_no);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Indices are looked up by name once, before the loop. A missing column makes
            // getColumnIndexOrThrow throw before any row is read.
            int _cursorIndexOfPageTestId = _cursor.getColumnIndexOrThrow("PAGE_TEST_ID");
            int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("BOOK_NAME");
            int _cursorIndexOfSystemPath = _cursor.getColumnIndexOrThrow("SYSTEM_PATH");
            int _cursorIndexOfQuestionJson = _cursor.getColumnIndexOrThrow("QUESTION_JSON");
            int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("PAGE_NUMBER");
            int _cursorIndexOfButtonEventType = _cursor.getColumnIndexOrThrow("BUTTON_EVENT_TYPE");
            int _cursorIndexOfResultPages = _cursor.getColumnIndexOrThrow("RESULTS_PAGES");
            int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
            int _cursorIndexOfIsGated = _cursor.getColumnIndexOrThrow("IS_GATED");
            // Sized to the row count. The list is empty, never null, when nothing matches.
            List<ModulePageQuestions> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ModulePageQuestions question = new ModulePageQuestions();
                question.setPageTestId(_cursor.getInt(_cursorIndexOfPageTestId));
                question.setBookName(_cursor.getString(_cursorIndexOfBookName));
                question.setSystemPath(_cursor.getString(_cursorIndexOfSystemPath));
                question.setQuestionJson(_cursor.getString(_cursorIndexOfQuestionJson));
                question.setPageNo(_cursor.getInt(_cursorIndexOfPageNo));
                question.setButtonEventType(_cursor.getString(_cursorIndexOfButtonEventType));
                question.setResultPages(_cursor.getString(_cursorIndexOfResultPages));
                question.setEntryTime(_cursor.getString(_cursorIndexOfEntryTime));
                question.setIsGated(_cursor.getString(_cursorIndexOfIsGated));
                _result.add(question);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The limit 1 clause gives at most one element: the response for this test id with the
     * greatest ENTRY_TIME, or an empty list when there is none. ENTRY_TIME is stored as a string,
     * so the order is text order, and the result is the newest entry only if the stored format
     * sorts correctly as text. Rows are not filtered on IS_DELETED.
     */
    public List<ModulePageUserResponse> getLastModulePageUserResponse(int page_test_id) {
        String _sql = "SELECT * FROM module_page_user_response where PAGE_TEST_ID = ? order by ENTRY_TIME desc limit 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, page_test_id);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfResponseId = _cursor.getColumnIndexOrThrow("RESPONSE_ID");
            int _cursorIndexOfUserSeqId = _cursor.getColumnIndexOrThrow("USER_SEQ_ID");
            int _cursorIndexOfApplSeqId = _cursor.getColumnIndexOrThrow("APP_SEQ_ID");
            int _cursorIndexOfAnswerJson = _cursor.getColumnIndexOrThrow("ANSWER_JSON");
            int _cursorIndexOfPageTestId = _cursor.getColumnIndexOrThrow("PAGE_TEST_ID");
            int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("SESSION_ID");
            int _cursorIndexOfPageResult = _cursor.getColumnIndexOrThrow("PAGE_RESULT");
            int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
            int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IS_DELETED");
            List<ModulePageUserResponse> _result = new ArrayList<>(_cursor.getCount());
            // Same per-row copy as getModulePageQuestion, here into ModulePageUserResponse
            // entities.
            while (_cursor.moveToNext()) {
                ModulePageUserResponse pageUserResponse = new ModulePageUserResponse();
                pageUserResponse.setResponseId(_cursor.getInt(_cursorIndexOfResponseId));
                pageUserResponse.setUserSeqId(_cursor.getInt(_cursorIndexOfUserSeqId));
                pageUserResponse.setApplSeqId(_cursor.getInt(_cursorIndexOfApplSeqId));
                pageUserResponse.setAnswerJson(_cursor.getString(_cursorIndexOfAnswerJson));
                pageUserResponse.setPageTestId(_cursor.getInt(_cursorIndexOfPageTestId));
                pageUserResponse.setSessionId(_cursor.getString(_cursorIndexOfSessionId));
                pageUserResponse.setPageResult(_cursor.getInt(_cursorIndexOfPageResult));
                pageUserResponse.setEntryTime(_cursor.getString(_cursorIndexOfEntryTime));
                pageUserResponse.setIsDeleted(_cursor.getString(_cursorIndexOfIsDeleted));
                _result.add(pageUserResponse);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
