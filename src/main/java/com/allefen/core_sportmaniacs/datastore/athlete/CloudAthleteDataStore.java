/*
 * Remote level of the athlete stores. Each read builds an OkHttp request against
 * Constants.BASEURL.BASE_SPORTMANIACS and passes it to makeCallReceiveObject with the class to
 * parse the body into. The Bounced hooks are empty because nothing is kept here. The
 * followed-athlete calls first take the logged user from the preferences, stored as JSON, and send
 * its id as the authorization header. Without a user they answer onFailure(null, 0) and send no
 * request. Follow is a PUT of the AthleteFollowed as JSON, and unfollow is a DELETE addressed by
 * dorsal.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Athletes from the server; the followed list is kept on the server for the logged-in user.
 */
public class CloudAthleteDataStore extends GenericApiDaoImplAsync<AthleteResponse> implements IAthleteDataStore {

    /**
     * Source of the stored user JSON that loggedUserId reads.
     */
    private final SportmaniacsPrefs_ prefs;

    public CloudAthleteDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sPref, SportmaniacsPrefs_ prefs) {
        // Passes AthleteResponse as the default response type and the base URL to
        // GenericApiDaoImplAsync.
        super(AthleteResponse.class, httpClient, gson, sPref, Constants.BASEURL.BASE_SPORTMANIACS);
        this.prefs = prefs;
    }

    @Override
    public void getAthlete(String raceId, String dorsal, String slugRanking, DefaultCallback<AthleteResponse> callback) {
        // Each value goes through Uri.encode, so characters such as '&' or spaces stay inside
        // their parameter. slugRanking is sent as lang.
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/rankings/athlete?event=" + Uri.encode(raceId) + "&dorsal=" + Uri.encode(dorsal) + "&lang=" + Uri.encode(slugRanking))
                .build(), callback, AthleteResponse.class);
    }

    /**
     * Nothing is kept at this level, so the response is dropped.
     */
    @Override
    public void getAthleteBounced(String raceId, String dorsal, AthleteResponse response) {
    }

    @Override
    public void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/athletes?race=" + Uri.encode(raceId))
                .build(), callback, AthleteShortResponse.class);
    }

    @Override
    public void getAthletesBounced(String raceId, AthleteShortResponse response) {
    }

    /**
     * Gson returns null for a null or empty stored value, and malformed JSON throws and is caught;
     * both cases give null, as does a user without a parsed user object.
     */
    private String loggedUserId() {
        try {
            User user = gson.fromJson(prefs.user().get(), User.class);
            return user == null ? null : user.getId();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        String userId = loggedUserId();
        if (userId == null) {
            callback.onFailure(null, 0);
            return;
        }
        // The authorization header carries the user id itself.
        makeCallReceiveObject(new Request.Builder()
                .get()
                .addHeader("authorization", userId)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/athletes/followed?race=" + Uri.encode(raceSlug))
                .build(), callback, AthleteFollowedResponse.class);
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse response) {
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        String userId = loggedUserId();
        if (userId == null) {
            callback.onFailure(null, 0);
            return;
        }
        // The body uses jsonType from the base class; the reply is parsed as a Boolean.
        makeCallReceiveObject(new Request.Builder()
                .put(RequestBody.create(MediaType.parse(jsonType), gson.toJson(athleteFollowed)))
                .addHeader("authorization", userId)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/athletes/followed?race=" + Uri.encode(raceSlug))
                .build(), callback, Boolean.class);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        String userId = loggedUserId();
        if (userId == null) {
            callback.onFailure(null, 0);
            return;
        }
        // The dorsal is encoded into the path, and the race goes in the query.
        makeCallReceiveObject(new Request.Builder()
                .delete()
                .addHeader("authorization", userId)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/athletes/followed/" + Uri.encode(athleteFollowed.getDorsal()) + "?race=" + Uri.encode(raceSlug))
                .build(), callback, Boolean.class);
    }

    @Override
    public void getLastModification(String raceId, String dorsal, String slugRanking, DefaultCallback<RankingModificationResponse> callback) {
        // The dorsal parameter is not sent; the request asks by event and lang only.
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/rankings/lastModification?event=" + Uri.encode(raceId) + "&lang=" + Uri.encode(slugRanking))
                .build(), callback, RankingModificationResponse.class);
    }
}
