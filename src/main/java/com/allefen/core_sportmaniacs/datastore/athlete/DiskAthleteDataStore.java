/*
 * Device level of the athlete stores. A single athlete and a race's athlete list are files from
 * getFile. The Bounced methods write those files for ok responses, and reads return them only
 * while isObsolete allows, within five minutes. Followed athletes are kept as JSON in
 * SharedPreferences under one key per race. This store edits that list itself: follow adds by
 * dorsal without duplicates, and unfollow rewrites the list without that dorsal. Misses and
 * getLastModification answer onFailure(null, 0).
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Athletes stored on the device: results and lists in files for a few minutes, the followed
 * athletes of each race in the preferences.
 */
public class DiskAthleteDataStore extends DiskGenericDataStore implements IAthleteDataStore {

    /**
     * 5 minutes = 300000 ms; files older than this are treated as missing.
     */
    private static final long MAX_AGE = TimeUnit.MINUTES.toMillis(5);

    private final SharedPreferences preferences;
    private final Gson gson;

    public DiskAthleteDataStore(Context context, SharedPreferences preferences, Gson gson) {
        super(context, "athlete");
        this.preferences = preferences;
        this.gson = gson;
    }

    private File getAthleteFile(String raceId, String dorsal) {
        // Example: race "r1" and dorsal "42" give prefix "athlete_" and name "r1_42"; slugRanking
        // never takes part, so different languages share one file.
        return getFile("athlete_", raceId + "_" + dorsal);
    }

    private File getAthletesFile(String raceId) {
        return getFile("athletes_", raceId);
    }

    @Override
    public void getAthlete(String raceId, String dorsal, String slugRanking, DefaultCallback<AthleteResponse> callback) {
        File file = getAthleteFile(raceId, dorsal);
        // A stale or absent file is reported as a miss, so the caller can go on to the next store.
        if (isObsolete(file, MAX_AGE)) {
            callback.onFailure(null, 0);
        } else {
            read(file, callback, AthleteResponse.class);
        }
    }

    @Override
    public void getAthleteBounced(String raceId, String dorsal, AthleteResponse response) {
        if (response != null && response.isOk()) {
            write(getAthleteFile(raceId, dorsal), response, AthleteResponse.class);
        }
    }

    @Override
    public void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback) {
        File file = getAthletesFile(raceId);
        if (isObsolete(file, MAX_AGE)) {
            callback.onFailure(null, 0);
        } else {
            read(file, callback, AthleteShortResponse.class);
        }
    }

    @Override
    public void getAthletesBounced(String raceId, AthleteShortResponse response) {
        if (response != null && response.isOk()) {
            write(getAthletesFile(raceId), response, AthleteShortResponse.class);
        }
    }

    private String followedKey(String raceSlug) {
        return "followed_" + raceSlug;
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        // Unlike the files, the followed JSON has no age check and stays until it is overwritten.
        String json = preferences.getString(followedKey(raceSlug), null);
        if (json == null) {
            callback.onFailure(null, 0);
        } else {
            callback.onSuccess(gson.fromJson(json, AthleteFollowedResponse.class));
        }
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse response) {
        if (response != null && response.isOk()) {
            // apply() writes in the background, while the follow and unfollow methods below use
            // commit().
            preferences.edit().putString(followedKey(raceSlug), gson.toJson(response)).apply();
        }
    }

    /**
     * Always returns a list the caller may change: a new empty one when nothing is stored or the
     * stored data is null.
     */
    private synchronized ArrayList<AthleteFollowed> readFollowed(String raceSlug) {
        ArrayList<AthleteFollowed> followed = null;
        String json = preferences.getString(followedKey(raceSlug), null);
        if (json != null) {
            followed = gson.fromJson(json, AthleteFollowedResponse.class).getData();
        }
        return followed == null ? new ArrayList<>() : followed;
    }

    /**
     * Entries with a null dorsal never match; a null dorsal argument matches nothing either.
     */
    private boolean isFollowed(ArrayList<AthleteFollowed> followed, String dorsal) {
        for (AthleteFollowed athleteFollowed : followed) {
            if (athleteFollowed.getDorsal() != null && athleteFollowed.getDorsal().equals(dorsal)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        ArrayList<AthleteFollowed> followed = readFollowed(raceSlug);
        // Example: with dorsals [10, 20] stored, following 20 leaves the list as it is, but it is
        // still written back and success is reported.
        if (!isFollowed(followed, athleteFollowed.getDorsal())) {
            followed.add(athleteFollowed);
        }
        // commit() writes synchronously, so a getAthletesFollowed right after this sees the
        // change.
        preferences.edit().putString(followedKey(raceSlug), gson.toJson(new AthleteFollowedResponse(followed))).commit();
        callback.onSuccess(true);
    }

    @Override
    public synchronized void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        ArrayList<AthleteFollowed> followed = readFollowed(raceSlug);
        ArrayList<AthleteFollowed> kept = new ArrayList<>();
        for (AthleteFollowed item : followed) {
            // Example: with [10, 20, null] stored, unfollowing 20 keeps [10, null]. Entries with a
            // null dorsal are always kept, and unfollowing a null dorsal removes nothing.
            if (item.getDorsal() == null || !item.getDorsal().equals(athleteFollowed.getDorsal())) {
                kept.add(item);
            }
        }
        preferences.edit().putString(followedKey(raceSlug), gson.toJson(new AthleteFollowedResponse(kept))).commit();
        // Success is reported even when no entry matched.
        callback.onSuccess(true);
    }

    @Override
    public void getLastModification(String raceId, String dorsal, String slugRanking, DefaultCallback<RankingModificationResponse> callback) {
        // This store keeps no modification times.
        callback.onFailure(null, 0);
    }
}
