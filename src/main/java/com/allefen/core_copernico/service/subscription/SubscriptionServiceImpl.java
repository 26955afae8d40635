/*
 * Passes subscription reads, writes and cache invalidation straight to a SubscriptionRepository,
 * handing each DefaultCallback through unchanged so results arrive from the repository. It also
 * does local, synchronous conversions: a DataAthlete into a Leader (overall or for one split), a
 * Leader back into a DataAthlete, and a list of athletes into their ids. A list built by
 * createArrayOfFollowingIds can then be checked with isUserFollowingAthlete. The repository is the
 * only state.
 */
package com.allefen.core_copernico.service.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.repository.subscription.SubscriptionRepository;

import java.util.ArrayList;

public class SubscriptionServiceImpl implements SubscriptionService {
    /**
     * Every network-facing method forwards its arguments to this repository in the same order.
     */
    private SubscriptionRepository repository;

    public SubscriptionServiceImpl(SubscriptionRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getSubscription(String raceId, String runnerId, String token, DefaultCallback<SubscriptionResponse> callback) {
        repository.getSubscription(raceId, runnerId, token, callback);
    }

    @Override
    public void postSubscription(String raceId, DefaultCallback<SubscriptionPostResponse> callback) {
        repository.postSubscription(raceId, callback);
    }

    @Override
    public void putAthleteToSubscription(String raceId, String runnerId, String athleteId, String dorsal, String leader, String rankings, DefaultCallback<SubscriptionResponse> callback) {
        repository.putAthleteToSubscription(raceId, runnerId, athleteId, dorsal, leader, rankings, callback);
    }

    @Override
    public void deleteSubscription(String userId, String runnerId, DefaultCallback<SubscriptionResponse> callback) {
        repository.deleteSubscription(userId, runnerId, callback);
    }

    @Override
    public void deleteAthleteFromSubscription(String raceId, String runnerId, String athleteId, String dorsal, String leader, String rankings, DefaultCallback<SubscriptionResponse> callback) {
        repository.deleteAthleteFromSubscription(raceId, runnerId, athleteId, dorsal, leader, rankings, callback);
    }

    @Override
    public boolean isUserFollowingAthlete(ArrayList<String> userIds, String athleteId) {
        // Membership uses String.equals, so the id must match exactly; a null list throws.
        return userIds.contains(athleteId);
    }

    /**
     * Uses as split the ranking with the highest time.
     */
    @Override
    public Leader convertFollowingAthleteToLeader(DataAthlete athlete) {
        Leader leader = new Leader();
        leader.setId(athlete.getId());
        // athlete.getLeader() must not be null, since it is read for each leader field.
        leader.setTime(athlete.getLeader().getTime());
        leader.setRawTime(athlete.getLeader().getRawTime());
        leader.setPos(athlete.getLeader().getPos());
        leader.setPosCat(athlete.getLeader().getPosCat());
        leader.setPosCatNet(athlete.getLeader().getPosCatNet());
        leader.setPosGen(athlete.getLeader().getPosGen());
        leader.setPosGenNet(athlete.getLeader().getPosGenNet());
        leader.setPosNet(athlete.getLeader().getPosNet());

        leader.setName(athlete.getName());
        leader.setSurname(athlete.getSurname());
        leader.setDorsal(athlete.getDorsal());
        if (athlete.getRankings() != null) {
            // Starting from 0 means a split is chosen only if some ranking time is above 0. Ties
            // keep the first key in the map's iteration order. For example, rankings {"10k": 3000,
            // "21k": 6000} set split to "21k".
            long maxTime = 0;
            for (String pos : athlete.getRankings().keySet()) {
                if (athlete.getRankings().get(pos).getTime() > maxTime) {
                    leader.setSplit(pos);
                    maxTime = athlete.getRankings().get(pos).getTime();
                }
            }
        }
        return leader;
    }

    @Override
    public ArrayList<String> createArrayOfFollowingIds(ArrayList<DataAthlete> athletes) {
        ArrayList<String> followingIds = new ArrayList<>();
        // A null list gives an empty list rather than null.
        if (athletes != null) {
            for (int i = 0; i < athletes.size(); i++) {
                followingIds.add(athletes.get(i).getId());
            }
        }
        return followingIds;
    }

    @Override
    public Leader convertFollowingAthleteToSplitLeader(DataAthlete athlete, String raceId, String pos) {
        Leader leader = new Leader();
        leader.setId(athlete.getId());
        // pos must be a key in the rankings map; otherwise get returns null and this line throws.
        // Unlike convertFollowingAthleteToLeader, dorsal and split are not set here.
        leader.setTime(athlete.getRankings().get(pos).getTime());
        leader.setPos(athlete.getRankings().get(pos).getPos());
        leader.setPosCat(athlete.getRankings().get(pos).getPosCat());
        leader.setPosCatNet(athlete.getRankings().get(pos).getPosCatNet());
        leader.setPosGen(athlete.getRankings().get(pos).getPosGen());
        leader.setPosGenNet(athlete.getRankings().get(pos).getPosGenNet());
        leader.setPosNet(athlete.getRankings().get(pos).getPosNet());
        leader.setRawTime(athlete.getRankings().get(pos).getRawTime());
        leader.setName(athlete.getName());
        leader.setSurname(athlete.getSurname());
        return leader;
    }

    @Override
    public DataAthlete convertLeaderToFollowingAthlete(Leader leader) {
        // Only club, dorsal, name, surname and id are copied; times and positions are not carried
        // over.
        DataAthlete dataAthlete = new DataAthlete();
        dataAthlete.setClub(leader.getClub());
        dataAthlete.setDorsal(leader.getDorsal());
        dataAthlete.setName(leader.getName());
        dataAthlete.setSurname(leader.getSurname());
        dataAthlete.setId(leader.getId());
        return dataAthlete;
    }

    @Override
    public void invalidateCache() {
        repository.invalidateCache();
    }
}
