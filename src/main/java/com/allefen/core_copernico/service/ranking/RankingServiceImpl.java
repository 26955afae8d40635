/*
 * Answers ranking and team queries by passing paging, sorting and filtering arguments straight to
 * the RankingRepository. It also builds RankingResponse objects in memory from lists of
 * DataAthlete. Both filterRanking variants walk the athlete list and keep the athletes that pass
 * testFilterOnAthlete. Each kept athlete becomes a Ranking, either cast from its leader data or
 * clonePopulated from a named entry of its rankings map. sortRankingList then orders the list by
 * overall, category or gender position through comparePositions. The filter type and its value
 * steer both the test and the sort, so the same pair must reach both.
 */
package com.allefen.core_copernico.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.repository.ranking.RankingRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingServiceImpl implements RankingService {
    /**
     * Only collaborator; the count and page methods forward to it unchanged.
     */
    private final RankingRepository rankingRepository;

    public RankingServiceImpl(RankingRepository rankingRepository) {
        this.rankingRepository = rankingRepository;
    }

    @Override
    public void getRankingAthletesCount(String id, String filter, String direction,
                                        DefaultCallback<RankingCountResponse> callback) {
        rankingRepository.getRankingAthletesCount(id, filter, direction, callback);
    }

    @Override
    public void getRankingAthletes(String id, String filter, String direction, int page, int size,
                                   DefaultCallback<RankingResponse> callback) {
        rankingRepository.getRankingAthletes(id, filter, direction, page, size, callback);
    }

    @Override
    public void getRankingAthletesCount(String id, String filter, String direction,
                                        String fieldName, DefaultCallback<RankingCountResponse> callback) {
        rankingRepository.getRankingAthletesCount(id, filter, direction, fieldName, callback);
    }

    @Override
    public void getRankingAthletes(String id, String filter, String direction, String fieldName,
                                   int page, int size,
                                   DefaultCallback<RankingResponse> callback) {
        rankingRepository.getRankingAthletes(id, filter, direction, fieldName, page, size, callback);
    }

    @Override
    public void getTeamAthletesCount(String id, String filter, String direction, String fieldName,
                                     DefaultCallback<RankingCountResponse> callback) {
        rankingRepository.getTeamAthletesCount(id, filter, direction, fieldName, callback);
    }

    @Override
    public void getTeamAthletes(String id, String filter, String direction, String fieldName,
                                int page, int size,
                                DefaultCallback<TeamResponse> callback) {
        rankingRepository.getTeamAthletes(id, filter, direction, fieldName, page, size, callback);
    }

    /**
     * Decides whether one athlete passes. "category" and "gender" compare the value with the
     * athlete's field, so an athlete whose field is null never matches. "all" passes everyone, and
     * any type not listed passes no one.
     */
    private boolean testFilterOnLeader(DataAthlete leader,
                                       String filterType, String filter) {
        switch (filterType) {
            case "category":
                return filter.equals(leader.getCategory());
            case "gender":
                return filter.equals(leader.getGender());
            case "all":
                return true;
            case "attribute":
                //Check if the athlete has the attribute
                if (leader.getAttributes() != null) {
                    // A value containing a colon is read as "key:value": an attribute size mapped
                    // to L matches "size:L" but not "size:M", while a value without a colon
                    // matches on the key alone. Athletes with no attribute map fail this test.
                    boolean containsGender = filter.contains(":");
                    for (String attributeKey : leader.getAttributes().keySet()) {
                        //With "key:value" the value must match too, otherwise only the key
                        if (containsGender) {
                            if (filter.equals(attributeKey + ":" + leader.getAttributes().get(attributeKey))) {
                                return true;
                            }
                        } else {
                            if (filter.equals(attributeKey)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Applies exactly the rules of testFilterOnLeader.
     */
    private boolean testFilterOnAthlete(DataAthlete athlete,
                                        String filterType, String filter) {
        return testFilterOnLeader(athlete, filterType, filter);
    }

    /**
     * Non-positive positions go last. Two non-positive positions tie, a non-positive one sorts
     * after any positive one, and positive ones go ascending. Positions [3, 0, 1] sort to [1, 3,
     * 0].
     */
    private int comparePositions(int pos1, int pos2) {
        if (pos1 <= 0 && pos2 <= 0) {
            return 0;
        }
        if (pos1 <= 0) {
            return 1;
        }
        if (pos2 <= 0) {
            return -1;
        }
        return Integer.compare(pos1, pos2);
    }

    @Override
    public void sortRankingList(List<Ranking> list, String filterType, String filter) {
        // A type outside the four handled leaves the comparator null and the list in its original
        // order.
        Comparator<Ranking> comparator = null;
        switch (filterType) {
            case "category":
                comparator = (r1, r2) -> comparePositions(r1.getPosCat(), r2.getPosCat());
                break;
            case "gender":
                comparator = (r1, r2) -> comparePositions(r1.getPosGen(), r2.getPosGen());
                break;
            case "attribute":
            case "all":
                comparator = (r1, r2) -> comparePositions(r1.getPos(), r2.getPos());
                break;
        }
        if (comparator != null) {
            // Collections.sort is stable, so ties, such as entries whose positions are both
            // non-positive, keep their input order.
            Collections.sort(list, comparator);
        }
    }

    @Override
    public RankingResponse filterRanking(List<DataAthlete> leaderIntegrated,
                                             String filter, String direction) {
        RankingResponse rankingAthleteResponse = new RankingResponse();

        ArrayList<Ranking> rankingList = new ArrayList<>();
        // A null athlete list yields a response holding an empty list rather than null.
        if (leaderIntegrated != null) {
            for (DataAthlete athlete : leaderIntegrated) {
                // The filter argument is used as the filter type and direction as the value
                // tested, for both the test and the sort.
                if (testFilterOnAthlete(athlete, filter, direction)) {
                    rankingList.add(cast(athlete));
                }
            }
        }
        sortRankingList(rankingList, filter, direction);
        rankingAthleteResponse.setData(rankingList);
        return rankingAthleteResponse;
    }

    private Ranking cast(DataAthlete originalAthlete) {
        Ranking castedRanking = new Ranking();
        // Without a leader only the identity fields below are copied, and the split then comes
        // from the last split seen.
        if (originalAthlete.getLeader() != null) {
            castedRanking.setAverage(originalAthlete.getLeader().getAverage());
            castedRanking.setAverageNet(originalAthlete.getLeader().getAverage());
            castedRanking.setNet((long) originalAthlete.getLeader().getPosNet());
            castedRanking.setPos(originalAthlete.getLeader().getPos());
            castedRanking.setPosCat(originalAthlete.getLeader().getPosCat());
            castedRanking.setPosCatNet(originalAthlete.getLeader().getPosCatNet());
            castedRanking.setPosGen(originalAthlete.getLeader().getPosGen());
            castedRanking.setPosGenNet(originalAthlete.getLeader().getPosGenNet());
            castedRanking.setPosNet(originalAthlete.getLeader().getPosNet());
            castedRanking.setRawTime(originalAthlete.getLeader().getRawTime());
            castedRanking.setSplit(originalAthlete.getLeader().getSplit());
            castedRanking.setTime(originalAthlete.getLeader().getTime());
        }
        castedRanking.setSurname(originalAthlete.getSurname());
        castedRanking.setName(originalAthlete.getName());
        // Location always takes the last split seen, and that same value stands in for the split
        // when the leader supplied none.
        castedRanking.setLocation(originalAthlete.getLast_split_seen());
        castedRanking.setId(originalAthlete.getId());
        castedRanking.setDorsal(originalAthlete.getDorsal());
        castedRanking.setClub(originalAthlete.getClub());
        castedRanking.setCategory(originalAthlete.getCategory());

        if (StringUtils.isEmpty(castedRanking.getSplit())) {
            castedRanking.setSplit(originalAthlete.getLast_split_seen());
        }
        return castedRanking;
    }

    private Ranking clonePopulated(DataAthlete athlete, Ranking ranking) {
        // Blanks are filled on the copy returned by clone, not on the Ranking held in the
        // athlete's map. Fields that already have a value keep it.
        Ranking rankingCloned = ranking.clone();

        if (StringUtils.isEmpty(rankingCloned.getName())) {
            rankingCloned.setName(athlete.getName());
        }
        if (StringUtils.isEmpty(rankingCloned.getSurname())) {
            rankingCloned.setSurname(athlete.getSurname());
        }
        if (StringUtils.isEmpty(rankingCloned.getSplit())) {
            rankingCloned.setSplit(athlete.getLast_split_seen());
        }
        if (StringUtils.isEmpty(rankingCloned.getDorsal())) {
            rankingCloned.setDorsal(athlete.getDorsal());
        }
        if (StringUtils.isEmpty(rankingCloned.getCategory())) {
            rankingCloned.setCategory(athlete.getCategory());
        }
        if (StringUtils.isEmpty(rankingCloned.getClub())) {
            rankingCloned.setClub(athlete.getClub());
        }
        return rankingCloned;
    }

    @Override
    public RankingResponse filterRanking(List<DataAthlete> leaderIntegrated, String rankingKey,
                                             String filter, String direction) {
        RankingResponse rankingAthleteResponse = new RankingResponse();
        ArrayList<Ranking> rankingList = new ArrayList<>();
        if (leaderIntegrated != null) {
            for (DataAthlete athlete : leaderIntegrated) {
                if (testFilterOnAthlete(athlete, filter, direction)) {
                    // Athletes that pass the filter but have no rankings map, or no entry under
                    // rankingKey, are left out of the result.
                    if (athlete.getRankings() != null) {
                        if (athlete.getRankings().containsKey(rankingKey)) {
                            Ranking ranking = athlete.getRankings().get(rankingKey);
                            rankingList.add(clonePopulated(athlete, ranking));
                        }
                    }
                }
            }
        }
        // The cloned entries are ordered by their own position fields, for example by category
        // position under a "category" filter.
        sortRankingList(rankingList, filter, direction);
        rankingAthleteResponse.setData(rankingList);
        return rankingAthleteResponse;
    }
}
