/*
 * Records one user action: who did it, when, in which session, and from what address, OS and
 * browser, as plain fields with accessors. toString turns the object into JSON through a Gson that
 * is built on each call with HTML escaping turned off.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MisUserActivity {
    /**
     * A boxed Long, unlike the int appl_sql_id, so it can be null before it is assigned and Gson
     * then leaves it out; appl_sql_id reads 0 instead.
     */
    private Long id;

    private int appl_sql_id;

    private String userName;

    private String userNameSeqId;

    private String activity;

    private String details;

    /**
     * Stored as text; nothing here parses it or checks its format.
     */
    private String timeStamp;

    private String sessionId;

    private String ipAddress;

    private String os;

    private String browser;

    private String other;

    public String getActivity() {
        return activity;
    }

    public int getAppl_sql_id() {
        return appl_sql_id;
    }

    public String getBrowser() {
        return browser;
    }

    public String getDetails() {
        return details;
    }

    public Long getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getOs() {
        return os;
    }

    public String getOther() {
        return other;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNameSeqId() {
        return userNameSeqId;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAppl_sql_id(int appl_sql_id) {
        this.appl_sql_id = appl_sql_id;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNameSeqId(String userNameSeqId) {
        this.userNameSeqId = userNameSeqId;
    }

    @Override
    public String toString() {
        // A new builder and Gson are made on every call, so no serializer state is shared between
        // calls or threads.
        GsonBuilder builder = new GsonBuilder();
        // Must be set before create() is called, as only the instance create() builds carries this
        // setting.
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        // With escaping off, characters such as <, >, & and = in details or other appear
        // literally, so a detail of a<b prints as a<b and not as a unicode escape.
        String jsonString = gson.toJson(this);
        return jsonString.toString();
    }
}
