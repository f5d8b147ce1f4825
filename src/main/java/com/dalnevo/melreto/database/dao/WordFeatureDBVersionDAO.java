/*
 * Declares one method that returns a WordFeatureDBVersion.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.WordFeatureDBVersion;

public interface WordFeatureDBVersionDAO {

    public WordFeatureDBVersion getWordFeatureDBVersion();

}
