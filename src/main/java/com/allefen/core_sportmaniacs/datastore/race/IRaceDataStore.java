/*
 * Declares race reads: grouped lists per app and language, a prefetch list, one race, and one
 * event's info. Each reader has a writer that takes a bounced response, and invalidateAnyCache
 * resets them together.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public interface IRaceDataStore {

    void getRacesListByGroup(String app, String lang, DefaultCallback<RaceGroupResponse> defaultCallback);

    /**
     * Keys the bounced group list by app only, without the lang its reader takes.
     */
    void postRacesListByGroup(String app, RaceGroupResponse bouncedResponse);

    void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callBack);

    /**
     * Takes no keys at all, so its bounced partner below holds a single list.
     */
    void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback);

    void getEventInfo(String idEvent, String lang, DefaultCallback<RaceInfo> callback);

    void getRacesListBounced(RacePrefetchResponse bouncedResponse);

    void getEventInfoBounced(String idEvent, RaceInfo bouncedResponse);

    void getRaceBounced(String raceId, RaceResponse bouncedResponse);

    void invalidateAnyCache();
}
