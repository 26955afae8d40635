/*
 * Caches ranking responses as files in a disk store named "ranking", with one file per kind of
 * ranking (short, full, summary) for each race and locale. The read methods load the matching file
 * into the callback, and the bounced methods write a response into that same file. A read can
 * therefore only find data after the matching bounced write has run. getLastModification answers
 * from the short-ranking file's timestamp without reading its contents, and invalidateAll removes
 * the files of all three kinds by prefix.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.io.File;

public class DiskRankingDataStore extends DiskGenericDataStore implements IRankingDataStore {

    public DiskRankingDataStore(Context context) {
        super(context, "ranking");
    }

    private File getRankingFile(String race, String locale) {
        // The name key is race and locale joined with no separator, so race "10k" and locale "es"
        // give "10kes" under the "ranking_" prefix.
        return getFile("ranking_", race + locale);
    }

    private File getRankingFullFile(String race, String locale) {
        return getFile("ranking_f_", race + locale);
    }

    private File getSummaryFile(String race, String locale) {
        return getFile("summary_", race + locale);
    }

    @Override
    public void invalidateAll() {

        deleteFiles("ranking_");
        deleteFiles("ranking_f_");
        deleteFiles("summary_");
    }

    @Override
    public void get(String raceDataIndicatives, String locale, DefaultCallback<RankingResponse> defaultCallback) {
        read(getRankingFile(raceDataIndicatives, locale), defaultCallback, RankingResponse.class);
    }

    @Override
    public void getBounced(final String race, final String locale, RankingResponse response) {
        write(getRankingFile(race, locale), response,
                RankingResponse.class);
    }

    @Override
    public void getFull(String raceDataIndicatives, String locale, DefaultCallback<RankingResponse> defaultCallback) {
        read(getRankingFullFile(raceDataIndicatives, locale), defaultCallback, RankingResponse.class);
    }

    @Override
    public void getFullBounced(final String race, final String locale, RankingResponse response) {
        write(getRankingFullFile(race, locale), response,
                RankingResponse.class);
    }

    @Override
    public void getSummary(String raceDataIndicatives, String locale,
                           DefaultCallback<RankingResponse> defaultCallback) {
        read(getSummaryFile(raceDataIndicatives, locale), defaultCallback, RankingResponse.class);
    }

    @Override
    public void getSummaryBounced(final String race, final String locale, RankingResponse response) {
        write(getSummaryFile(race, locale), response,
                RankingResponse.class);
    }

    @Override
    public void getLastModification(String race, String locale,
                                    DefaultCallback<RankingModificationResponse> defaultCallback) {
        // Only the short-ranking file's age is reported, as milliseconds since the epoch from
        // File.lastModified; full and summary files do not count.
        File file = getRankingFile(race, locale);
        if (file.exists()) {
            RankingModificationResponse result = new RankingModificationResponse();
            result.setData(file.lastModified());
            defaultCallback.onSuccess(result);
        } else {
            // A missing file is reported with a null message and code 0.
            defaultCallback.onFailure(null, 0);
        }
    }


}
