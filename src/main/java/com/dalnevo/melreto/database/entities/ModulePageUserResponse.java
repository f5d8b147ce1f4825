/*
 * Holds one answer record: a session id, user and appl sequence numbers, an int page result, a
 * pageTestId, the answers as a JSON string, an entry time and a deleted flag. A new instance has
 * its ints at 0 and strings null until the setters fill them, and toString prints all fields as
 * JSON.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class ModulePageUserResponse {
    /**
     * This field has package access, so same-package code can bypass get/setResponseId; it is
     * serialized like the private fields.
     */
    int responseId;
    private String sessionId;
    private int userSeqId;
    private int applSeqId;
    private int pageResult;
    private int pageTestId;
    private String answerJson;
    private String entryTime;
    /**
     * Stored as text rather than a boolean, so this class sets no allowed values, and a null value
     * is omitted from toString output.
     */
    private String isDeleted;

    public String getAnswerJson() {
        return answerJson;
    }

    public int getApplSeqId() {
        return applSeqId;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public int getPageResult() {
        return pageResult;
    }

    public int getPageTestId() {
        return pageTestId;
    }

    public int getResponseId() {
        return responseId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getUserSeqId() {
        return userSeqId;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public void setApplSeqId(int applSeqId) {
        this.applSeqId = applSeqId;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setPageResult(int pageResult) {
        this.pageResult = pageResult;
    }

    public void setPageTestId(int pageTestId) {
        this.pageTestId = pageTestId;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserSeqId(int userSeqId) {
        this.userSeqId = userSeqId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
