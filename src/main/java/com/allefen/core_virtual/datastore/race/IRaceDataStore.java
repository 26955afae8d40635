/*
 * Contract for getting a group's race list and a single race in one language, either through a
 * DefaultCallback or by handing a fetched response back with the Bounced methods so a store can
 * keep it; invalidate drops what is kept.
 */
package com.allefen.core_virtual.datastore.race;

import androidx.annotation.NonNull;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRacesResponse;

public interface IRaceDataStore {
    void getRacesListByGroup(@NonNull String group, @NonNull String lang, @NonNull DefaultCallback<CVRacesResponse> callback);
    void getRacesListByGroupBounced(@NonNull String group, @NonNull String lang, @NonNull CVRacesResponse response);
    void getRace(@NonNull String group, @NonNull String lang, @NonNull DefaultCallback<CVRaceResponse> callback);
    void getRaceBounced(@NonNull String group, @NonNull String lang, @NonNull CVRaceResponse response);
    void invalidate();
}
