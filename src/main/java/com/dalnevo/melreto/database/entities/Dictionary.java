/*
 * Holds one dictionary entry: an id, the word, its source language and source, and one text field
 * each for verb, adverb, noun and adjective. All are set and read through plain accessors with no
 * checks, and printing an entry gives its JSON form.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class Dictionary {
    /**
     * A primitive int, so an entry that was never given an id reports 0 rather than null.
     */
    private int dictionaryId;
    private String dictionary_word;
    private String sourceLang;
    private String dictionarySource;

    /**
     * These four part-of-speech fields start null and this class never fills them itself; default
     * Gson leaves null fields out of the JSON, so an entry with only a noun set prints just that
     * key among the four.
     */
    private String verb;

    private String adverb;

    private String noun;

    private String adjective;

    public String getAdjective() {
        return adjective;
    }

    public String getAdverb() {
        return adverb;
    }

    public int getDictionaryId() {
        return dictionaryId;
    }

    public String getDictionarySource() {
        return dictionarySource;
    }

    public String getDictionary_word() {
        return dictionary_word;
    }

    public String getNoun() {
        return noun;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getVerb() {
        return verb;
    }

    public void setAdjective(String adjective) {
        this.adjective = adjective;
    }

    public void setAdverb(String adverb) {
        this.adverb = adverb;
    }

    public void setDictionaryId(int dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public void setDictionarySource(String dictionarySource) {
        this.dictionarySource = dictionarySource;
    }

    public void setDictionary_word(String dictionary_word) {
        this.dictionary_word = dictionary_word;
    }

    public void setNoun(String noun) {
        this.noun = noun;
    }

    public void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }
    /**
     * Creates a new gson instance on every call and returns whatever gson.toJson produces for this
     * object, so its output follows all eight fields.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
