/*
 * Persists the current athlete in a single file named ccv_athlete in the app's private files
 * directory, reading and writing it through CypherFileSerializable and reporting each outcome
 * synchronously through the given callback.
 */
package com.allefen.core_chipvirtual.datastore.athlete;

import android.content.Context;

import com.allefen.core_chipvirtual.model.CCVAthlete;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CypherFileSerializable;

import java.io.File;

public class CCVAthleteDiskDataStore implements CCVAthleteDataStore {
    private final File athleteFile;

    public CCVAthleteDiskDataStore(Context context) {
        this.athleteFile = new File(context.getFilesDir(), "ccv_athlete");
    }

    @Override
    public void getCurrentAthlete(DefaultCallback<CCVAthlete> callback) {
        // A missing file and a failed read both end in onFailure(null, 0), so callers cannot tell
        // the two cases apart.
        if (athleteFile.exists()) {
            try {
                CypherFileSerializable<CCVAthlete> athleteCFSerializable = new CypherFileSerializable<>(athleteFile, CCVAthlete.class);
                callback.onSuccess(athleteCFSerializable.read());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(null, 0);
            }
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void setCurrentAthlete(CCVAthlete athlete, DefaultCallback<Boolean> callback) {
        try {
            // The file does not need to exist beforehand. Any exception from writing is reported
            // as onFailure(null, 0) rather than thrown, and success always reports true.
            CypherFileSerializable<CCVAthlete> athleteCFSerializable = new CypherFileSerializable<>(athleteFile, CCVAthlete.class);
            athleteCFSerializable.write(athlete);
            callback.onSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
        }
    }
}
