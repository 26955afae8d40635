/*
 * Declares race operations at service level, mostly matching RaceRepository, with getIntervals
 * added and orderRanking as the one synchronous call. Parameter names and orders often differ from
 * the repository's, so match arguments by position and meaning.
 */
package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.TrophyResponse;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Races of Copernico.
 */
public interface RaceService {

    /**
     * The parameter is named athleteId, although RaceRepository.getHashtagOfRace takes raceId.
     */
    void getHashtagOfRace(String athleteId, DefaultCallback<String> callback);

    /**
     * The int is named raceId here; RaceRepository calls it eventIndex.
     */
    void getStartDate(String id, int raceId, DefaultCallback<String> callback);

    void getElevations(String id, int raceId, DefaultCallback<ArrayList<Double>> callback);

    /**
     * Capital T, unlike RaceRepository.getSplittimes, and takes a gender string where the
     * repository takes an event.
     */
    void getSplitTimes(String id, String split, String gender, DefaultCallback<RankingResponse> callback);

    void getPoints(String id, int raceId, DefaultCallback<ArrayList<Point>> callback);

    /**
     * The only synchronous member: it returns a list directly instead of through a callback.
     */
    ArrayList<RankingSplit> orderRanking(ArrayList<RankingSplit> listRanking);

    void getLeaders(String id, String filter, DefaultCallback<LeadersGroupResponse> callback);

    void getCategories(String id, int raceId, DefaultCallback<ArrayList<Category>> callback);

    void getStatus(String id, String filter, DefaultCallback<HashMap<String, Integer>> callback);

    void getRacesList(DefaultCallback<RacesResponse> callback);

    void getRaceInfo(String id, DefaultCallback<RaceInfo> callback);

    void get(String id, DefaultCallback<Race> callback);

    void invalidateAnyCache();

    void invalidateLeadersCache();

    /**
     * Takes before and after strings, where RaceRepository.getLeadersOfSplit takes event and
     * category.
     */
    void getLeadersOfSplit(String id, String split, String before, String after, DefaultCallback<LeadersSplitResponse> callback);

    void getIntervals(String id, String eventName, DefaultCallback<ArrayList<Interval>> callback);

    /**
     * Its five strings (player_id, push_token, event_key, context, platform) differ from
     * RaceRepository.postPush's raceId, eventId, title, message and changesJson.
     */
    void postPush(String player_id, String push_token, String event_key, String context, String platform, DefaultCallback<String> callback);

    /**
     * Takes a gender string where RaceRepository.getTrophies takes an event.
     */
    void getTrophies(String raceId, String gender, DefaultCallback<TrophyResponse> callback);

    void invalidateTrophiesCache();

}
