/*
 * Declares the leaderboard activity operations: insert returning a row id, lookup by user sequence
 * id, and batch delete.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.LeaderBoardActivity;

import java.util.List;

public interface LeaderBoardDAO {

    long insert(LeaderBoardActivity leaderBoardActivity);

    List<LeaderBoardActivity> getLastActivities(Integer userSeqId);

    void delete(List<LeaderBoardActivity> activities);
}
