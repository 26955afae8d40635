/*
 * Declares race-level operations, each answering through a DefaultCallback except the three
 * invalidate methods. Per-event data (start date, elevations, route points, categories) is
 * addressed by an int eventIndex. Leaders, split times, status and trophies are addressed by an
 * event string instead. invalidateLeadersCache and invalidateTrophiesCache take no arguments, just
 * like invalidateAnyCache.
 */
package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Races of Copernico: remote with a RAM cache.
 */
public interface RaceRepository {

    void getHashtagOfRace(String raceId, DefaultCallback<String> callback);

    /**
     * Uses an int eventIndex, where the leader, status and trophy methods take an event string.
     */
    void getStartDate(String raceId, int eventIndex, DefaultCallback<String> defaultCallback);

    /**
     * Answers with a plain list of elevation values for the chosen event.
     */
    void getElevations(String raceId, int eventIndex, DefaultCallback<ArrayList<Double>> defaultCallback);

    void getLeadersOfSplit(String race, String event, String split, String category, DefaultCallback<LeadersSplitResponse> callback);

    /**
     * Lower-case t in the name, unlike RaceService.getSplitTimes. Returns the datastore
     * RankingResponse, not the model one.
     */
    void getSplittimes(String race, String event, String split, DefaultCallback<RankingResponse> callback);

    void getPoints(String raceId, int eventIndex, DefaultCallback<ArrayList<Point>> defaultCallback);

    void getLeaders(String race, String event, DefaultCallback<LeadersGroupResponse> callback);

    void getCategories(String raceId, int eventIndex, DefaultCallback<ArrayList<Category>> callback);

    /**
     * Answers with a map from string keys to integer counts for the event.
     */
    void getStatus(String raceId, String event, DefaultCallback<HashMap<String, Integer>> callback);

    /**
     * changesJson is passed as a ready string, so callers serialise it themselves before the call.
     */
    void postPush(String raceId, String eventId, String title, String message, String changesJson, DefaultCallback<String> callback);

    void getRacesList(DefaultCallback<RacesResponse> callback);

    /**
     * Answers with the shared RaceInfo type, while get answers with the full Race.
     */
    void getRaceInfo(String race, DefaultCallback<RaceInfo> callback);

    void get(String id, DefaultCallback<Race> callback);

    void getTrophies(String race, String event, DefaultCallback<TrophyResponse> callback);

    void delete(String id, DefaultCallback<Race> callback);

    void invalidateAnyCache();

    /**
     * Takes no race, so it is not scoped to a single race.
     */
    void invalidateLeadersCache();

    void invalidateTrophiesCache();

}
