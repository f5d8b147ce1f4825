/*
 * Holds one user activity record: ids for the activity, user, appl and level module list, a udise
 * code, session id, board, usage type, activity key, page number, ehBook file name, os, serial
 * string, free-text details and the activity time. No constructor is declared, so an instance is
 * built empty and filled with setters, and toString dumps it as JSON through Gson.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class RTMUserActivity {
    /**
     * Every field is an Integer or a String, so an unset value is null rather than 0. Callers that
     * unbox the Integer getters into int must set them first, or they get a NullPointerException.
     */
    private Integer userActivityId;

    public Integer getActivityId() {
        return activityId;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public Integer getApplSeqId() {
        return applSeqId;
    }

    public String getBoard() {
        return board;
    }

    public String getDetails() {
        return details;
    }

    public String getEhBookFileName() {
        return ehBookFileName;
    }

    public Integer getLevelModuleListId() {
        return levelModuleListId;
    }

    public String getOs() {
        return os;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public String getSerialString() {
        return serialString;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUdiseCode() {
        return udiseCode;
    }

    public String getUsageType() {
        return usageType;
    }

    public Integer getUserActivityId() {
        return userActivityId;
    }

    public String getUserActivityTime() {
        return userActivityTime;
    }

    public Integer getUserSeqId() {
        return userSeqId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public void setApplSeqId(Integer applSeqId) {
        this.applSeqId = applSeqId;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setEhBookFileName(String ehBookFileName) {
        this.ehBookFileName = ehBookFileName;
    }

    public void setLevelModuleListId(Integer levelModuleListId) {
        this.levelModuleListId = levelModuleListId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setSerialString(String serialString) {
        this.serialString = serialString;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUdiseCode(String udiseCode) {
        this.udiseCode = udiseCode;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    public void setUserActivityId(Integer userActivityId) {
        this.userActivityId = userActivityId;
    }

    public void setUserActivityTime(String userActivityTime) {
        this.userActivityTime = userActivityTime;
    }

    public void setUserSeqId(Integer userSeqId) {
        this.userSeqId = userSeqId;
    }

    private Integer activityId;
    private Integer userSeqId;
    private Integer applSeqId;
    private Integer levelModuleListId;
    private String udiseCode;
    private String sessionId;
    private String board;
    private String usageType;
    private String activityKey;
    private Integer pageNo;
    private String ehBookFileName;
    private String os;
    private String serialString;
    private String details;
    /**
     * The activity time is a plain string with no format check here, so sorting or parsing it
     * depends on the format callers write.
     */
    private String userActivityTime;

    @Override
    public String toString() {
        // By default Gson skips null fields, so the JSON lists only the fields that were set.
        // Because escaping is not disabled here, HTML characters in details come out escaped.
        return new Gson().toJson(this);
    }
}
