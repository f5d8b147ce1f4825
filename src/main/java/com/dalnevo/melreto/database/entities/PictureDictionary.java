/*
 * Pairs an image string with a keyword and its source under a numeric id. The three text fields
 * are public and also have getters and setters, so they can be changed either way, and toString
 * prints the object as JSON.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class PictureDictionary {

    /**
     * Private, unlike the others, but Gson reads private fields too, so it still appears in the
     * JSON.
     */
    private int keyWordId;
    public String imgData;
    public String keyWord;
    public String source;

    /**
     * The empty constructor leaves the id at 0 and the strings null.
     */
    public PictureDictionary() {
    }
    public PictureDictionary(int keyWordId, String imgData, String keyWord, String source) {
        this.keyWordId = keyWordId;
        this.imgData = imgData;
        this.keyWord = keyWord;
        this.source = source;
    }

    public String getImgData() {
        return imgData;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getKeyWordId() {
        return keyWordId;
    }

    public String getSource() {
        return source;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setKeyWordId(int keyWordId) {
        this.keyWordId = keyWordId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
