/*
 * Declares account operations: reading and clearing the logged user, login, registration, profile
 * updates, profile and race photo upload, password recovery, token validation and password change.
 * It also declares per-race flags for whether leads or athlete status were asked, and a chosen
 * action binding. Every result arrives through a DefaultCallback.
 */
package com.allefen.core_sportmaniacs.datastore.user;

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

public interface IUserDataStore {

    void getLoggedUser(DefaultCallback<User> defaultCallback);

    /**
     * Takes no callback, so completion is not reported to the caller.
     */
    void clearLoggedUserAndPreferences();

    void dontAskForLeads(String raceName, DefaultCallback<Boolean> defaultCallback);

    void askedForLeads(String raceName, DefaultCallback<Boolean> defaultCallback);

    void login(Credentials credentials, DefaultCallback<ResponseLogin> defaultCallback);

    /**
     * Mirrors login with the credentials and a finished response instead of a callback.
     */
    void loginBounced(Credentials credentials, ResponseLogin responseLogin);

    /**
     * Registration takes a language beside the credentials, like recoveryPassword below.
     */
    void register(RegisterCredentials credentials, String lang, DefaultCallback<ResponseLogin> defaultCallback);

    /**
     * The access token comes after the callback here, as in saveProfileImage, saveRaceImage and
     * changePassword; the Bounce writer instead puts it before the entity.
     */
    void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseLogin> defaultCallback, String accessToken);

    void saveProfileImage(PhotoUserCredentials credentials, DefaultCallback<ResponseSavePhoto> defaultCallback, String accessToken);

    void saveProfileImageBounce(PhotoUserCredentials credentials, String accessToken, ResponseSavePhoto entity);

    void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> defaultCallback, String accessToken);

    /**
     * Its result is typed ResponseSavePhoto, the same type as the photo uploads.
     */
    void recoveryPassword(RecoveryPasswordCredentials credentials, String lang, DefaultCallback<ResponseSavePhoto> defaultCallback);

    /**
     * Needs no access token, unlike the other calls that change the account.
     */
    void validateToken(TokenCredentials credentials, DefaultCallback<ResponseLogin> defaultCallback);

    void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> defaultCallback, String accessToken);

    /**
     * Athlete prompts are tracked per race name, like the lead flags above.
     */
    void shouldAskForAthlete(String raceName, DefaultCallback<Boolean> defaultCallback);

    /**
     * Records the user's answer per race name, and askedAsAthlete reads it back as a Boolean.
     */
    void askedForAthlete(String raceName, boolean isAthlete, DefaultCallback<Boolean> defaultCallback);

    void askedAsAthlete(String raceName, DefaultCallback<Boolean> defaultCallback);

    /**
     * Returns the stored binding as a String, and actionBindingPicked stores a new one.
     */
    void actionBindingSelected(DefaultCallback<String> defaultCallback);

    void actionBindingPicked(String actionBinding, DefaultCallback<Boolean> defaultCallback);
}
