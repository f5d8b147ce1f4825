/*
 * Holds a usage record: the int id of a parameter, three usage figures kept as strings, an entry
 * time, and its own int id. The figures are stored as given, so any number format or arithmetic is
 * left to callers, and toString prints every field as JSON via Gson.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class MisUsage {
    private int misUsageId;
    private int misParameterId;
    private String totalUsage;
    private String totalParameterUsage;
    private String currentUsage;
    private String entryTime;

    /**
     * Parameter order (current, parameter total, overall total) differs from the field order, so
     * callers must pass the values positionally in this order. misUsageId is not taken here and
     * stays 0 until setMisUsageId runs.
     */
    public MisUsage(int misParameterId, String currentUsage, String totalParameterUsage, String totalUsage, String entryTime) {
        this.misParameterId = misParameterId;
        this.totalUsage = totalUsage;
        this.currentUsage = currentUsage;
        this.totalParameterUsage = totalParameterUsage;
        this.entryTime = entryTime;
    }

    public String getCurrentUsage() {
        return currentUsage;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public int getMisParameterId() {
        return misParameterId;
    }

    public int getMisUsageId() {
        return misUsageId;
    }

    public String getTotalParameterUsage() {
        return totalParameterUsage;
    }

    public String getTotalUsage() {
        return totalUsage;
    }

    public void setCurrentUsage(String currentUsage) {
        this.currentUsage = currentUsage;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setMisParameterId(int misParameterId) {
        this.misParameterId = misParameterId;
    }

    public void setMisUsageId(int misUsageId) {
        this.misUsageId = misUsageId;
    }

    public void setTotalParameterUsage(String totalParameterUsage) {
        this.totalParameterUsage = totalParameterUsage;
    }

    public void setTotalUsage(String totalUsage) {
        this.totalUsage = totalUsage;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
