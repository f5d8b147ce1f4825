package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.ModulePageQuestions;
import com.dalnevo.melreto.database.entities.ModulePageUserResponse;

import java.util.List;

public interface ModulePageDAO {

    /**
     * limit caps how many user responses come back.
     */
    public List<ModulePageUserResponse> getLastModulePageUserResponse(int limit);

    /**
     * Questions are looked up by module key together with page number.
     */
    List<ModulePageQuestions> getModulePageQuestion(String moduleKey,int pageNumber);

    long[] insertResponse(ModulePageUserResponse... moduleDatas);

    long[] insertQuestion(ModulePageQuestions... moduleDatas);
}
