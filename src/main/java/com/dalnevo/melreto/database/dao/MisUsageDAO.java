/*
 * Declares usage reads by parameter id or parameter type, a total-usage string lookup, and bulk
 * insert returning ids.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.MisUsage;

import java.util.List;

public interface MisUsageDAO {

    List<MisUsage> getLastUsage(int misParameterId);

    List<MisUsage> getUsageByParameterType(String parameterType);

    String getTotalUsageByParameterType(String parameterType);

    long[] insertAll(MisUsage... misUsage);

}
