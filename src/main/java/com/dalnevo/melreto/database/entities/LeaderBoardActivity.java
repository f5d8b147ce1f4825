/*
 * Holds one activity record of a user (a Long id, a user sequence number, an activity key, details
 * text and an entry time) in nullable fields behind getters and setters, and renders the whole
 * object as JSON in toString. No constructor is declared, so a new instance starts with every
 * field null and is filled through the setters.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LeaderBoardActivity {
    private Long leaderboardActivityId;

    public String getActivityDetails() {
        return activityDetails;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public Long getLeaderboardActivityId() {
        return leaderboardActivityId;
    }

    public Integer getUserSeqId() {
        return userSeqId;
    }

    public void setActivityDetails(String activityDetails) {
        this.activityDetails = activityDetails;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setLeaderboardActivityId(Long leaderboardActivityId) {
        this.leaderboardActivityId = leaderboardActivityId;
    }

    public void setUserSeqId(Integer userSeqId) {
        this.userSeqId = userSeqId;
    }

    private Integer userSeqId;
    private String activityKey;
    private String activityDetails;
    private String entryTime;

    @Override
    public String toString() {
        final GsonBuilder builder = new GsonBuilder();
        // Without this, Gson would write characters such as <, > and & inside activityDetails as
        // Unicode escape sequences; here they appear literally.
        builder.disableHtmlEscaping();
        final Gson gson = builder.create();
        return gson.toJson(this).toString();
    }

}
