/*
 * Serves race data by forwarding each query to the injected RaceRepository, whose asynchronous
 * callbacks receive the results unchanged. Only two methods add logic here. orderRanking reorders
 * a list of split rankings in memory. getIntervals loads the whole race through the repository's
 * get call and picks one event's intervals from it. Beyond the repository no state is kept, so
 * calls may come in any order; the cache invalidation methods are forwarded as well.
 */
package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.repository.race.RaceRepository;

import java.util.ArrayList;
import java.util.HashMap;

public class RaceServiceImpl implements RaceService {

    /**
     * Sole collaborator; every method except orderRanking reaches its data through it.
     */
    private RaceRepository repository;

    public RaceServiceImpl(RaceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getHashtagOfRace(String athleteId, DefaultCallback<String> callback) {
        repository.getHashtagOfRace(athleteId, callback);
    }

    @Override
    public void getStartDate(String id, int raceId, final DefaultCallback<String> callback) {
        repository.getStartDate(id, raceId, callback);
    }

    @Override
    public void getElevations(String id, int raceId, final DefaultCallback<ArrayList<Double>> callback) {
        repository.getElevations(id, raceId, callback);
    }

    @Override
    public void getSplitTimes(String id, String split, String gender, DefaultCallback<RankingResponse> callback) {
        repository.getSplittimes(id, split, gender, callback);
    }

    @Override
    public void getPoints(String id, int raceId, final DefaultCallback<ArrayList<Point>> callback) {
        repository.getPoints(id, raceId, callback);
    }

    @Override
    public ArrayList<RankingSplit> orderRanking(ArrayList<RankingSplit> listRanking) {

        // Exchange sort in place, largest time first: for each position i, every later entry with
        // a larger time is swapped into i, so after pass i that slot holds the largest remaining
        // time. Times [3, 5, 1] become [5, 3, 1]: at i = 0 the 5 swaps in, and at i = 1 nothing
        // later is larger than 3. Equal times are never swapped. Work grows with the square of the
        // list size.
        for (int i = 0; i < listRanking.size(); i++) {
            for (int j = listRanking.size() - 1; j > i; j--) {
                //Compare with the later entries and move the larger time to position i
                if (listRanking.get(i).getTime() < listRanking.get(j).getTime()) {
                    RankingSplit tempVal = listRanking.get(i);
                    listRanking.set(i, listRanking.get(j));
                    listRanking.set(j, tempVal);
                }
            }
        }
        // The list passed in is returned, already reordered; no new list is made.
        return listRanking;
    }

    @Override
    public void getLeaders(String id, String filter, DefaultCallback<LeadersGroupResponse> callback) {
        repository.getLeaders(id, filter, callback);
    }

    @Override
    public void getCategories(String id, int raceId, final DefaultCallback<ArrayList<Category>> callback) {
        repository.getCategories(id, raceId, callback);
    }

    @Override
    public void getStatus(String id, String filter, DefaultCallback<HashMap<String, Integer>> callback) {
        repository.getStatus(id, filter, callback);
    }

    @Override
    public void getRacesList(DefaultCallback<RacesResponse> callback) {
        repository.getRacesList(callback);
    }

    @Override
    public void getRaceInfo(String id, DefaultCallback<RaceInfo> callback) {
        repository.getRaceInfo(id, callback);
    }

    @Override
    public void get(String id, DefaultCallback<Race> callback) {
        repository.get(id, callback);
    }

    @Override
    public void invalidateAnyCache() {
        repository.invalidateAnyCache();
    }

    @Override
    public void invalidateLeadersCache() {
        repository.invalidateLeadersCache();
    }

    @Override
    public void getLeadersOfSplit(String id, String split, String before, String after, DefaultCallback<LeadersSplitResponse> callback) {
        repository.getLeadersOfSplit(id, split, before, after, callback);
    }

    @Override
    public void getIntervals(String id, final String eventName, final DefaultCallback<ArrayList<Interval>> callback) {

        // The whole race is loaded and its events searched here, instead of asking the repository
        // for intervals directly.
        repository.get(id, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race response) {
                boolean encontrado = false;
                // The loop does not stop at a match, so each event whose name equals eventName
                // reports its intervals through onSuccess.
                for (Event ev : response.getDataRace().getEvents()) {
                    if (ev.getName().equals(eventName)) {
                        callback.onSuccess(ev.getIntervals());
                        encontrado = true;
                    }
                }

                // With no named match, including a null eventName, which equals no name, the first
                // event's intervals are returned. A race with no events fails with a null message
                // and code 0.
                if (!encontrado) {
                    if (response.getDataRace().getEvents().size() > 0) {
                        callback.onSuccess(response.getDataRace().getEvents().get(0).getIntervals());
                    } else {
                        callback.onFailure(null, 0);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // Repository errors reach the caller with the same message and code.
                callback.onFailure(error, code);
            }
        });
    }

    @Override
    public void postPush(String player_id, String push_token, String event_key, String context, String platform, DefaultCallback<String> callback) {
        repository.postPush(player_id, push_token, event_key, context, platform, callback);
    }

    @Override
    public void getTrophies(String raceId, String gender, DefaultCallback<TrophyResponse> callback) {
        repository.getTrophies(raceId, gender, callback);
    }

    @Override
    public void invalidateTrophiesCache() {
        repository.invalidateTrophiesCache();
    }
}
