/*
 * Declares the Dictionary record contract: whole-table and id-set reads, one lookup on word,
 * source and language, and bulk inserts and deletes.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.Dictionary;

import java.util.List;

public interface DictionaryDAO {

    List<Dictionary> getAll();

    List<Dictionary> loadAllByIds(int[] dictionaryIds);

    Dictionary findByDictionayWord(String word, String dict_source, String language);

    long[] insertAll(Dictionary... dic);

    void delete(Dictionary... dic);
}
