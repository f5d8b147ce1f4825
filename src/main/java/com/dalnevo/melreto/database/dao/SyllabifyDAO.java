/*
 * Declares a lookup of one Syllabify by word and source.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.Syllabify;

public interface SyllabifyDAO {

    Syllabify findSyllabifyByWordAndSource(String word, String source);

}
