/*
 * Exposes posting, reading and patching of athlete locations as a service by forwarding each call
 * unchanged to the athlete repository given at construction.
 */
package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.repository.athlete.AthleteRepository;

public class AthleteLocationServiceImpl implements AthleteLocationService {

	private AthleteRepository repository;

	/** Constructor */
	public AthleteLocationServiceImpl(AthleteRepository repository) {
		this.repository = repository;
	}

	/** *********************************************************************************************
	 * LOCATION
	 *
	 ** ********************************************************************************************/

	@Override
	public void postLocation(String race, String athleteId, Location location, DefaultCallback<Boolean> callback) {
		repository.postLocation(race, athleteId, location, callback);
	}

	/**
	 * Takes a listener instead of a one-shot callback; the repository receives the same listener
	 * object, so whatever it reports is what the caller sees.
	 */
	@Override
	public void getLocation(String race, String athleteId, AthleteLocationUpdateListener listener) {
		repository.getLocation(race, athleteId, listener);
	}

	/**
	 * Returns nothing and takes no callback, so the caller cannot learn whether the patch
	 * succeeded.
	 */
	@Override
	public void patchLocation(String rac, String athleteId, Location location) {
		repository.patchLocation(rac, athleteId, location);
	}

}
