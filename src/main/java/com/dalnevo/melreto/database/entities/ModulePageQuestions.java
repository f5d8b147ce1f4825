/*
 * Holds one page's question data: a book name and page number, the questions as a JSON string, a
 * gating flag, result pages, a button event type, a system path and an entry time, keyed by an int
 * pageTestId. Everything is set through setters on a no-argument instance, and toString prints the
 * fields as JSON.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class ModulePageQuestions {

    /**
     * Unlike the other fields, this has package access, so classes in this package can read or
     * write it without the accessors; Gson still includes it in toString.
     */
    int pageTestId;
    private String bookName;
    private int pageNo;
    /**
     * Kept as raw text, so toString embeds it as a quoted, escaped string value rather than as
     * nested JSON.
     */
    private String questionJson;
    private String isGated;
    private String resultPages;
    private String buttonEventType;
    private String entryTime;
    private String systemPath;

    public String getBookName() {
        return bookName;
    }

    public String getButtonEventType() {
        return buttonEventType;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getIsGated() {
        return isGated;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageTestId() {
        return pageTestId;
    }

    public String getQuestionJson() {
        return questionJson;
    }

    public String getResultPages() {
        return resultPages;
    }

    public String getSystemPath() {
        return systemPath;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setButtonEventType(String buttonEventType) {
        this.buttonEventType = buttonEventType;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setIsGated(String isGated) {
        this.isGated = isGated;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageTestId(int pageTestId) {
        this.pageTestId = pageTestId;
    }

    public void setQuestionJson(String questionJson) {
        this.questionJson = questionJson;
    }

    public void setResultPages(String resultPages) {
        this.resultPages = resultPages;
    }

    public void setSystemPath(String systemPath) {
        this.systemPath = systemPath;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }


}
