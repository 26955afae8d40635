/*
 * Declares the user-account operations: login, registration, profile and race photo upload,
 * password recovery and change, token validation and profile update. It also covers locally kept
 * prompt flags, the logged-in user, action binding and clearing of preferences. Every operation
 * except clearLoggedUserAndPreferences reports its result through a DefaultCallback rather than a
 * return value.
 */
package com.allefen.core_sportmaniacs.repository.user;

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

/**
 * Argument order varies between methods. saveProfileImage, saveRaceImage, changePassword and
 * updateUser take the callback before authorization, while register and recoveryPassword take
 * authorization first, so check each signature when adding calls.
 */
public interface AppUserRepository {
    void login(Credentials credentials, DefaultCallback<ResponseLogin> callback);

    void register(RegisterCredentials registerCredentials, String authorization, DefaultCallback<ResponseLogin> callback);

    void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> callback, String authorization);

    void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> callback, String authorization);

    void recoveryPassword(RecoveryPasswordCredentials credentials, String authorization, DefaultCallback<ResponseSavePhoto> callback);

    void validateToken(TokenCredentials tokenCredentials, DefaultCallback<ResponseLogin> callback);

    void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> callback, String authorization);

    /**
     * The athlete-prompt methods are keyed by userIC and report a Boolean; askedForAthlete also
     * takes the shouldBeRaceSpecific flag.
     */
    void shouldAskForAthlete(String userIC, DefaultCallback<Boolean> callback);
    void askedForAthlete(String userIC, boolean shouldBeRaceSpecific, DefaultCallback<Boolean> callback);
    void askedAsAthlete(String userIC, DefaultCallback<Boolean> callback);
    void getLoggedUser(DefaultCallback<User> callback);

    /**
     * actionBindingSelected reports a String, while actionBindingPicked takes aname and reports a
     * Boolean.
     */
    void actionBindingSelected(DefaultCallback<String> callback);
    void actionBindingPicked(String aname, DefaultCallback<Boolean> callback);
    /**
     * This is the only member without a callback, so callers get no signal when it completes or
     * fails.
     */
    void clearLoggedUserAndPreferences();
    void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseLogin> callback, String authorization);

    /**
     * The leads pair is keyed by userIC like the athlete-prompt methods and also reports a
     * Boolean.
     */
    void dontAskForLeads(String userIC, DefaultCallback<Boolean> callback);
    void askedForLeads(String userIC, DefaultCallback<Boolean> callback);
}
