/*
 * Declares the user account operations the app relies on: login, registration, token validation,
 * password recovery and change, profile and race photo uploads, user updates, and per-competition
 * flags about asking for an athlete or for leads. Every operation except
 * clearLoggedUserAndPreferences reports its result asynchronously through a DefaultCallback
 * instead of a return value.
 */
package com.allefen.core_sportmaniacs.service.user;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;

public interface AppUserService {
    void login(Credentials credentials, final DefaultCallback<ResponseLogin> callback);
    /**
     * deviceToken is passed separately from the credentials, and recoveryPassword takes it the
     * same way.
     */
    void register(RegisterCredentials credentials, String deviceToken, final DefaultCallback<ResponseLogin> callback);
    /**
     * In the photo, password-change and update methods, the callback comes before the token
     * string, unlike the other methods.
     */
    void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> callback, String token);
    void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> callback, String token);
    void recoveryPassword(RecoveryPasswordCredentials credentials, String deviceToken, DefaultCallback<ResponseSavePhoto> callback);
    void validateToken(TokenCredentials tokenCredentials, final DefaultCallback<ResponseLogin> callback);
    void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> callback, String token);
    void shouldAskForAthlete(String competitionId, DefaultCallback<Boolean> callback);
    void askedForAthlete(String competitionId, boolean defaultAthlete, DefaultCallback<Boolean> callback);
    void askedAsAthlete(String athleteId, DefaultCallback<Boolean> callback);
    void loggedUser(DefaultCallback<User> callback);
    void actionBindingSelected(DefaultCallback<String> callback);
    void actionBindingPicked(String binding, DefaultCallback<Boolean> callback);
    /**
     * This is the only method without a callback, so callers get no signal of completion or
     * failure through this contract.
     */
    void clearLoggedUserAndPreferences();
    void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseLogin> callback,String token);
    void dontAskForLeads(String competitionId,DefaultCallback<Boolean> callback);
    void askedForLeads(String competitionId,DefaultCallback<Boolean> callback);
}
