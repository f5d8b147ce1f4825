/*
 * Declares picture lookups by key word or by synonym, each filtered by a source.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.PictureDictionary;

import java.util.List;

public interface PictureDictionaryDAO {

    List<PictureDictionary> getPictureDictionaryLisByWord(String keyWord, String source);

    List<PictureDictionary> getPictureDictionaryLisByWordFromSynonyms(String synonymsWord, String source);

}
