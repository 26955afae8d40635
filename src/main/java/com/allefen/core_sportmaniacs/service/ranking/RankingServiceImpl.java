/*
 * Serves ranking data for a user and competition by forwarding reads to a RankingRepository.
 * Before each read it checks, once per user/competition pair, whether the repository's disk copy
 * is obsolete, and calls invalidateAll if so. getAthletesByFilter chains a repository read with
 * filtering by gender or category, which runs on a one-thread executor that then calls back with
 * the result. getSummaryById and getSummaryCounts pick one summary out of a full response and turn
 * its rows into name-to-count maps. Results and errors arrive through DefaultCallback rather than
 * return values.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.converter.PodiumAthleteConverter;
import com.allefen.core_sportmaniacs.model.ranking.Podium;
import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RankingServiceImpl implements RankingService {

    private RankingRepository repository;
    /**
     * Holds keys of the form userId_competitionId that have already been sent to the obsolescence
     * check. The list is shared across threads, so every access happens inside synchronized on
     * this list.
     */
    private final List<String> checkedLastUpdate;
    private ExecutorService executorService;

    public RankingServiceImpl(RankingRepository repository) {
        checkedLastUpdate = new LinkedList<>();
        this.repository = repository;
        // With a single worker thread, filter jobs run one at a time, in submission order, off the
        // caller's thread.
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Runs the obsolescence check at most once per key for this instance. For user "u1" and
     * competition "c9", the key "u1_c9" is looked up and, if absent, added while the lock is held,
     * so two concurrent callers cannot both start a check.
     */
    private void checkLastUpdate(final String userId, final String competitionId) {
        boolean isChecked = false;
        synchronized (checkedLastUpdate) {
            for (String aux : checkedLastUpdate) {
                if (aux.equals(userId + "_" + competitionId)) {
                    //Already checked
                    isChecked = true;
                    break;
                }
            }
            if (!isChecked) {
                checkedLastUpdate.add(userId + "_" + competitionId);
            }
        }
        // The repository call happens outside the lock, so a slow check never blocks other
        // lookups. The key is already recorded, so a failed or ignored check is not retried for
        // this pair.
        if (!isChecked) {
            repository.isDiskObsolete(userId, competitionId, new DefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isObsolete) {
                    // Only a TRUE result invalidates; null or false leaves the repository alone.
                    if (Boolean.TRUE.equals(isObsolete)) {
                        repository.invalidateAll();
                    }
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    //Ignore it
                }
            });
        }
    }

    @Override
    public void get(String userId, String competitionId, DefaultCallback<RankingResponse> callback) {
        checkLastUpdate(userId, competitionId);
        repository.get(userId, competitionId, callback);
    }

    @Override
    public void getAthletes(String userId, String competitionId, DefaultCallback<ArrayList<Ranking>> callback) {
        checkLastUpdate(userId, competitionId);
        repository.getAthletes(userId, competitionId, callback);
    }

    /**
     * When the garbage collector finalizes this service, shutdownNow stops the worker and
     * interrupts any running filter job. Queued jobs are not run, so their callbacks never fire.
     */
    @Override
    protected void finalize() throws Throwable {
        executorService.shutdownNow();
        super.finalize();
    }

    /**
     * Keeps athletes whose gender equals the full filter string, prefix included. So
     * "gender_female" matches only athletes whose getGender() returns exactly "gender_female".
     */
    private List<Ranking> filterByGender(List<Ranking> athletes, String gender) {
        List<Ranking> filteredAthletes = new LinkedList<>();
        for (Ranking athlete : athletes) {
            if (gender.equals(athlete.getGender())) {
                filteredAthletes.add(athlete);
            }
        }
        return filteredAthletes;
    }

    /**
     * Keeps athletes whose category id equals the filter exactly. A null category id never
     * matches, because equals is called on the filter.
     */
    private List<Ranking> filterByCategoryId(List<Ranking> athletes, String filter) {
        List<Ranking> filteredAthletes = new LinkedList<>();
        for (Ranking athlete : athletes) {
            if (filter.equals(athlete.getCategory_id())) {
                filteredAthletes.add(athlete);
            }
        }
        return filteredAthletes;
    }

    /**
     * Chooses the filter on the worker thread: a null or empty category returns the input list
     * itself, a "gender_" prefix filters by gender, and anything else filters by category id.
     */
    private void getAthletesByFilterAux(final String category, final ArrayList<Ranking> athletes, final DefaultCallback<List<Ranking>> callback) {
        executorService.execute(() -> {
            List<Ranking> athletesFiltered = new LinkedList<>();
            try {
                if (category == null || "".equals(category)) {
                    athletesFiltered = getAll(athletes);
                } else if (category.startsWith("gender_")) {
                    athletesFiltered = filterByGender(athletes, category);
                } else {
                    athletesFiltered = filterByCategoryId(athletes, category);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            callback.onSuccess(athletesFiltered);
        });
    }

    /**
     * Returns the athletes of the first podium whose id is null or empty. Returns null when the
     * data, its podium list or such a podium is missing.
     */
    private ArrayList<PodiumAthlete> getGeneralPodium(RankingData rankingsData) {
        ArrayList<PodiumAthlete> podiumAthletes = null;

        if (rankingsData != null && rankingsData.getPodium() != null) {

            for (Podium podium : rankingsData.getPodium()) {
                if (podium.getId() == null || podium.getId().isEmpty()) {
                    podiumAthletes = podium.getAthletes();
                    break;
                }
            }
        }

        return podiumAthletes;
    }

    @Override
    public void getAthletesByFilter(final String userId, final String competitionId, final String category, final boolean searchEnabled, final DefaultCallback<List<Ranking>> callback) {
        checkLastUpdate(userId, competitionId);
        // With searchEnabled the summary response is read, otherwise the athlete list. Both paths
        // either end in getAthletesByFilterAux or forward a failure. getSummary and getAthletes
        // repeat checkLastUpdate, which does nothing the second time because the key is already
        // recorded.
        if (searchEnabled) {
            getSummary(userId, competitionId, new DefaultCallback<RankingResponse>() {
                @Override
                public void onSuccess(RankingResponse rankingResponse) {
                    if (rankingResponse != null && rankingResponse.isOk()) {
                        ArrayList<PodiumAthlete> podiumAthletes = getGeneralPodium(rankingResponse.getData());

                        // When the response has a general podium but no rankings, the podium
                        // athletes are converted and stored back into the response, so the filter
                        // works on them instead.
                        if (podiumAthletes != null && (rankingResponse.getData().getRankings() == null || rankingResponse.getData().getRankings().isEmpty())) {
                            rankingResponse.getData().setRankings(PodiumAthleteConverter.toRankings(podiumAthletes));
                        }

                        getAthletesByFilterAux(category, rankingResponse.getData().getRankings(), callback);
                    } else {
                        // Calling onFailure here runs this anonymous callback's own onFailure,
                        // which forwards (null, 0) to the caller.
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    callback.onFailure(errorMessage, code);
                }
            });
        } else {
            getAthletes(userId, competitionId, new DefaultCallback<ArrayList<Ranking>>() {
                @Override
                public void onSuccess(ArrayList<Ranking> rankings) {
                    if (rankings != null) {
                        getAthletesByFilterAux(category, rankings, callback);
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    callback.onFailure(errorMessage, code);
                }
            });
        }
    }

    @Override
    public void getSummary(String userId, String competitionId, DefaultCallback<RankingResponse> callback) {
        checkLastUpdate(userId, competitionId);
        repository.getSummary(userId, competitionId, callback);
    }

    @Override
    public void getSummaryById(String userId, String competitionId, final String summaryId, final DefaultCallback<Summary> callback) {
        checkLastUpdate(userId, competitionId);
        // Looks up a summary by id in the full response from repository.get. Each summary whose id
        // equals summaryId is sent to onSuccess. A non-ok response, a missing summary list or no
        // matching id all end in onFailure(null, 0).
        repository.get(userId, competitionId, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response != null && response.isOk() && response.getData().getSummary() != null) {
                    boolean foundFlag = false;
                    for (Summary summary : response.getData().getSummary()) {
                        if (summaryId.equals(summary.getId())) {
                            callback.onSuccess(summary);
                            foundFlag = true;
                        }
                    }
                    if (!foundFlag) {
                        callback.onFailure(null, 0);
                    }
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                callback.onFailure(errorMessage, code);
            }
        });
    }

    /**
     * Builds an insertion-ordered map from rows whose first cell is a String name and whose second
     * is a Double count, truncated to int. For example, row ("Club A", 12.0) gives "Club A" -> 12,
     * and a repeated name keeps the later count. Any cast or null error becomes onFailure(null,
     * 0).
     */
    private void countByClub(Summary summary, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (SummaryRow row : summary.getData().getRows()) {
                counts.put((String) row.get(0), ((Double) row.get(1)).intValue());
            }

            callback.onSuccess(counts);
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    /**
     * Uses the same row layout, ordering and error handling as countByClub.
     */
    private void countByCategory(Summary summary, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (SummaryRow row : summary.getData().getRows()) {
                counts.put((String) row.get(0), ((Double) row.get(1)).intValue());
            }

            callback.onSuccess(counts);
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getSummaryCounts(String userId, String competitionId, String type, final DefaultCallback<Map<String, Integer>> callback) {
        // type must not be null, since switching on a null String throws NullPointerException.
        // Each average type reads its participation summary, and other values pass through
        // unchanged as the summary id.
        switch (type) {
            case "ClubAverage":
                type = "ClubParticipation";
                break;
            case "CategoryAverage":
                type = "CategoryParticipation";
                break;
        }

        getSummaryById(userId, competitionId, type, new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(Summary summary) {
                // Ids are compared ignoring case, so a summary stored as "clubparticipation" is
                // still counted by club. Any other summary id fails with (null, 0).
                if ("ClubParticipation".equalsIgnoreCase(summary.getId())) {
                    countByClub(summary, callback);
                } else if ("CategoryParticipation".equalsIgnoreCase(summary.getId())) {
                    countByCategory(summary, callback);
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                callback.onFailure(errorMessage, code);
            }
        });
    }

    @Override
    public void getFull(String userId, String competitionId, DefaultCallback<RankingResponse> callback) {
        checkLastUpdate(userId, competitionId);
        repository.getFull(userId, competitionId, callback);
    }

    /**
     * Returns the same list instance, not a copy, so the unfiltered case hands the caller the list
     * that was passed in.
     */
    private List<Ranking> getAll(List<Ranking> athletes) {
        return athletes;
    }
}
