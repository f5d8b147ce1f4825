/*
 * Declares a lookup of one TranslationData by word and language.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.TranslationData;

public interface TranslationDAO {

    TranslationData findTranslationByWordAndLanguage(String word, String language);

}
