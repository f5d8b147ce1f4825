package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.ModulePageQuestions;
import com.dalnevo.melreto.database.entities.ModulePageUserResponse;

import java.util.List;

public interface ModulePageDAO {

    /**
     * The newest user response for the page test with this id, as a list of zero or one.
     */
    public List<ModulePageUserResponse> getLastModulePageUserResponse(int pageTestId);

    /**
     * Questions are looked up by book name together with page number.
     */
    List<ModulePageQuestions> getModulePageQuestion(String bookName,int pageNumber);

    long[] insertResponse(ModulePageUserResponse... moduleDatas);

    long[] insertQuestion(ModulePageQuestions... moduleDatas);
}
