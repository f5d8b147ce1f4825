/*
 * Holds a parameter name and type plus an int id; it is built from the name and type, and toString
 * shows it as JSON.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class MisParameter {

    private int misParameterId;
    private String parameterType;
    private String parameterName;

    /**
     * Arguments come name first, then type, which is the reverse of the field order, so swapping
     * them stores each value in the other field. The id is not set here and stays 0 until
     * setMisParameterId is called.
     */
    public MisParameter(String parameterName, String parameterType) {
        this.parameterName = parameterName;
        this.parameterType = parameterType;
    }

    public int getMisParameterId() {
        return misParameterId;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getParameterType() {
        return parameterType;
    }

    public void setMisParameterId(int misParameterId) {
        this.misParameterId = misParameterId;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
