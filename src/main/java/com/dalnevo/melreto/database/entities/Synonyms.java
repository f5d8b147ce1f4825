/*
 * Links a synonym word to a keyword id under its own id, as three plain fields with accessors;
 * with no toString override, printing it gives the default class-name-and-hash form.
 */
package com.dalnevo.melreto.database.entities;

public class Synonyms {

    private int synonymsId;

    private int keyWordId;

    private String synonymsWord;

    public int getKeyWordId() {
        return keyWordId;
    }

    public int getSynonymsId() {
        return synonymsId;
    }

    public String getSynonymsWord() {
        return synonymsWord;
    }

    public void setKeyWordId(int keyWordId) {
        this.keyWordId = keyWordId;
    }

    public void setSynonymsId(int synonymsId) {
        this.synonymsId = synonymsId;
    }

    public void setSynonymsWord(String synonymsWord) {
        this.synonymsWord = synonymsWord;
    }
}
