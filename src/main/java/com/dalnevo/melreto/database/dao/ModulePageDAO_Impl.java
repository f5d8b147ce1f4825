package com.dalnevo.melreto.database.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.g_2;
import androidx.room.i_2;

import com.dalnevo.melreto.database.entities.ModulePageQuestions;
import com.dalnevo.melreto.database.entities.ModulePageUserResponse;

import f0.d_2;

import g0.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO over module_page_questions and module_page_user_response; every insert runs in
 * one transaction and every read closes its cursor.
 */
public final class ModulePageDAO_Impl implements ModulePageDAO {
    private final g_2 __db;
    private final c_2<ModulePageQuestions> __insertionAdapterOfModulePageQuestions;
    private final c_2<ModulePageUserResponse> __insertionAdapterOfModulePageUserResponse;

    public ModulePageDAO_Impl(g_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfModulePageQuestions = new c_2<ModulePageQuestions>(__db) {
            public String createQuery() {
                // nullif(?, 0) stores a pageTestId of 0 as NULL rather than 0, so 0 acts as "no id
                // yet" and the table decides the stored value.
                return "INSERT OR ABORT INTO `module_page_questions`(`PAGE_TEST_ID`,`BOOK_NAME`,`SYSTEM_PATH`,`QUESTION_JSON`,`PAGE_NUMBER`,`BUTTON_EVENT_TYPE`,`RESULTS_PAGES`,`ENTRY_TIME`,`IS_GATED`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            // Bind positions 1 to 9 must follow the column order in createQuery; reordering either
            // one alone writes values into the wrong columns.
            public void bind(d_2 statement, ModulePageQuestions value) {
                f stmt = (f) statement;
                // The int is widened to long, so every int id binds without loss.
                stmt.e((long) value.getPageTestId(), 1);
                if (value.getBookName() == null) {
                    stmt.g(2);
                } else {
                    stmt.q(value.getBookName(), 2);
                }
                if (value.getSystemPath() == null) {
                    stmt.g(3);
                } else {
                    stmt.q(value.getSystemPath(), 3);
                }
                if (value.getQuestionJson() == null) {
                    stmt.g(4);
                } else {
                    stmt.q(value.getQuestionJson(), 4);
                }
                stmt.e((long) value.getPageNo(), 5);
                if (value.getButtonEventType() == null) {
                    stmt.g(6);
                } else {
                    stmt.q(value.getButtonEventType(), 6);
                }
                if (value.getResultPages() == null) {
                    stmt.g(7);
                } else {
                    stmt.q(value.getResultPages(), 7);
                }
                if (value.getEntryTime() == null) {
                    stmt.g(8);
                } else {
                    stmt.q(value.getEntryTime(), 8);
                }
                if (value.getIsGated() == null) {
                    stmt.g(9);
                } else {
                    stmt.q(value.getIsGated(), 9);
                }
            }
        };
        this.__insertionAdapterOfModulePageUserResponse = new c_2<ModulePageUserResponse>(__db) {
            public String createQuery() {
                // The RESPONSE_ID of 0 reaches the table as NULL through nullif; the other eight
                // placeholders match the column list in order.
                return "INSERT OR ABORT INTO `module_page_user_response`(`RESPONSE_ID`,`USER_SEQ_ID`,`APP_SEQ_ID`,`ANSWER_JSON`,`PAGE_TEST_ID`,`SESSION_ID`,`PAGE_RESULT`,`ENTRY_TIME`,`IS_DELETED`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            public void bind(d_2 statement, ModulePageUserResponse value) {
                f stmt = (f) statement;
                // Positions 1 to 9 follow the column list above; keep them in step when adding or
                // moving a column.
                stmt.e((long) value.getResponseId(), 1);
                stmt.e((long) value.getUserSeqId(), 2);
                stmt.e((long) value.getApplSeqId(), 3);
                if (value.getAnswerJson() == null) {
                    stmt.g(4);
                } else {
                    stmt.q(value.getAnswerJson(), 4);
                }
                stmt.e((long) value.getPageTestId(), 5);
                if (value.getSessionId() == null) {
                    stmt.g(6);
                } else {
                    stmt.q(value.getSessionId(), 6);
                }
                stmt.e((long) value.getPageResult(), 7);
                if (value.getEntryTime() == null) {
                    stmt.g(8);
                } else {
                    stmt.q(value.getEntryTime(), 8);
                }
                if (value.getIsDeleted() == null) {
                    stmt.g(9);
                } else {
                    stmt.q(value.getIsDeleted(), 9);
                }
            }
        };
    }

    /**
     * Inserts all questions as one batch and returns one id per row, in argument order. With
     * INSERT OR ABORT, one conflicting row throws and none of the batch is kept.
     */
    public long[] insertQuestion(ModulePageQuestions... questions) {
        this.__db.beginTransaction();
        try {
            long[] __result = this.__insertionAdapterOfModulePageQuestions.insertAndReturnIdsArray(questions);
            // Reached only after every row is inserted; a throw skips it, so the catch ends the
            // transaction uncommitted and rethrows.
            this.__db.setTransactionSuccessful();
            this.__db.endTransaction();
            return __result;
        } catch (Throwable th) {
            this.__db.endTransaction();
            throw th;
        }
    }

    /**
     * Same all-or-nothing batch as insertQuestion, for user responses.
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
     * Returns every question row for one book page; the list is empty, not null, when nothing
     * matches.
     */
    public List<ModulePageQuestions> getModulePageQuestion(String bookName, int page_no) {
        // SQL `=` never matches NULL, so rows whose BOOK_NAME is NULL are never returned here.
        String _sql = "SELECT * FROM module_page_questions where BOOK_NAME = ? and PAGE_NUMBER = ?";
        i_2 _statement = i_2.a(_sql, 2);
        if (bookName == null) {
            _statement.g(1);
        } else {
            _statement.v(bookName, 1);
        }
        _statement.e((long) page_no, 2);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Columns are looked up by name, so the order of columns in SELECT * does not matter;
            // a missing column throws.
            int _cursorIndexOfPageTestId = _cursor.getColumnIndexOrThrow("PAGE_TEST_ID");
            int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("BOOK_NAME");
            int _cursorIndexOfSystemPath = _cursor.getColumnIndexOrThrow("SYSTEM_PATH");
            int _cursorIndexOfQuestionJson = _cursor.getColumnIndexOrThrow("QUESTION_JSON");
            int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("PAGE_NUMBER");
            int _cursorIndexOfButtonEventType = _cursor.getColumnIndexOrThrow("BUTTON_EVENT_TYPE");
            int _cursorIndexOfResultPages = _cursor.getColumnIndexOrThrow("RESULTS_PAGES");
            int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("ENTRY_TIME");
            int _cursorIndexOfIsGated = _cursor.getColumnIndexOrThrow("IS_GATED");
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
            _statement.G();
        }
    }

    /**
     * Returns a list holding at most the one newest response for the page test, or an empty list.
     */
    public List<ModulePageUserResponse> getLastModulePageUserResponse(int page_test_id) {
        // ENTRY_TIME is read back as a string, so "newest" means greatest in text order; this
        // matches time order only if every stored value uses one fixed-width format.
        String _sql = "SELECT * FROM module_page_user_response where PAGE_TEST_ID = ? order by ENTRY_TIME desc limit 1";
        i_2 _statement = i_2.a(_sql, 1);
        _statement.e((long) page_test_id, 1);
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
            _statement.G();
        }
    }
}
