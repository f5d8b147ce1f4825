/*
 * Declares lookup of MisParameter rows by name and type, and bulk insert returning row ids.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.MisParameter;

import java.util.List;

public interface MisParameterDAO {

    List<MisParameter> getMisParameter(String parameterName,String parameterType);

    long[] insertAll(MisParameter... misParameters);
}
