/*
 * Declares reading and writing the device's current athlete, each answered through a
 * DefaultCallback.
 */
package com.allefen.core_chipvirtual.datastore.athlete;

import com.allefen.core_chipvirtual.model.CCVAthlete;
import com.allefen.core_commons.base.dao.api.DefaultCallback;

public interface CCVAthleteDataStore {
    void getCurrentAthlete(DefaultCallback<CCVAthlete> callback);

    void setCurrentAthlete(CCVAthlete athlete, DefaultCallback<Boolean> callback);
}
