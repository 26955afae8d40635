/*
 * Serves ranking lookups by handing every call straight to a single ranking data store, with no
 * caching or transformation in between. Each count method has a paging method that takes the same
 * filters, so a caller can ask how many athletes match and then request pages of a chosen size.
 * Results and failures reach the caller only through the DefaultCallback passed in.
 */
package com.allefen.core_copernico.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.ranking.IRankingDataStore;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

public class RankingRepositoryImpl implements RankingRepository {

	/**
	 * The only source of data, set once in the constructor, so every query reaches the same store
	 * whether or not it adds gender or team filters.
	 */
	private final IRankingDataStore dataStore;

	public RankingRepositoryImpl(IRankingDataStore cloud) {
		this.dataStore = cloud;
	}

	@Override
	public void getRankingAthletesCount(String race, String event, String category, DefaultCallback<RankingCountResponse> callback) {
		dataStore.getRankingAthletesCount(race, event, category, callback);
	}

	@Override
	public void getRankingAthletes(String race, String event, String category, int page, int pageSize, DefaultCallback<RankingResponse> callback) {
		dataStore.getRankingAthletes(race, event, category, page, pageSize, callback);
	}

	@Override
	public void getRankingAthletesCount(String race, String event, String category, String gender, DefaultCallback<RankingCountResponse> callback) {
		dataStore.getRankingAthletesCount(race, event, category, gender, callback);
	}

	@Override
	public void getRankingAthletes(String race, String event, String category, String gender, int page, int pageSize, DefaultCallback<RankingResponse> callback) {
		dataStore.getRankingAthletes(race, event, category, gender, page, pageSize, callback);
	}

	@Override
	public void getTeamAthletesCount(String race, String event, String category, String team, DefaultCallback<RankingCountResponse> callback) {
		dataStore.getTeamAthletesCount(race, event, category, team, callback);
	}

	@Override
	public void getTeamAthletes(String race, String event, String category, String team, int page, int pageSize, DefaultCallback<TeamResponse> callback) {
		dataStore.getTeamAthletes(race, event, category, team, page, pageSize, callback);
	}

}
