/*
 * Holds a word, its syllable text and a source under an id; the text fields are public and can
 * also be reached through accessors, and toString prints the object as JSON.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class Syllabify {
    public String word;

    public String syllable;

    public String source;

    private int syllabifyId;

    /**
     * This is the only constructor and it takes all four values, so there is no empty form; any
     * field may still be null if null is passed in.
     */
    public Syllabify(int syllabifyId, String word, String syllable, String source) {
        this.syllabifyId = syllabifyId;
        this.word = word;
        this.syllable = syllable;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public int getSyllabifyId() {
        return syllabifyId;
    }

    public String getSyllable() {
        return syllable;
    }

    public String getWord() {
        return word;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSyllabifyId(int syllabifyId) {
        this.syllabifyId = syllabifyId;
    }

    public void setSyllable(String syllable) {
        this.syllable = syllable;
    }

    public void setWord(String word) {
        this.word = word;
    }
    @Override
    public String toString() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
