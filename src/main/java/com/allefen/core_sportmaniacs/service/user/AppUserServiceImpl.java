/*
 * Implements AppUserService as a thin pass-through. Each method hands its arguments and callback
 * unchanged to the matching AppUserRepository method and adds no checks, caching or threading of
 * its own. Whatever threading, timing and error reporting the repository uses is what callers of
 * this service see. Callbacks are invoked only by the repository, never here.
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
import com.allefen.core_sportmaniacs.repository.user.AppUserRepository;

public class AppUserServiceImpl implements AppUserService {

    /**
     * This is the sole collaborator, set once in the constructor and used by every method, so a
     * null repository makes each call throw NullPointerException.
     */
    private AppUserRepository appUserRepository;

    public AppUserServiceImpl(AppUserRepository appUserRepository) {
        this.appUserRepository = appUserRepository;
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> callback) {
        appUserRepository.login(credentials, callback);
    }

    @Override
    public void register(RegisterCredentials credentials, String deviceToken, DefaultCallback<ResponseLogin> callback) {
        appUserRepository.register(credentials, deviceToken, callback);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> callback, String token) {
        appUserRepository.saveProfileImage(photoUserCredentials, callback, token);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> callback, String token) {
        appUserRepository.saveRaceImage(racePhotoCredentials, callback, token);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials credentials, String deviceToken, DefaultCallback<ResponseSavePhoto> callback) {
        appUserRepository.recoveryPassword(credentials, deviceToken, callback);
    }

    @Override
    public void validateToken(TokenCredentials tokenCredentials, DefaultCallback<ResponseLogin> callback) {
        appUserRepository.validateToken(tokenCredentials, callback);
    }

    @Override
    public void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> callback, String token) {
        appUserRepository.changePassword(credentials, callback, token);
    }

    @Override
    public void shouldAskForAthlete(String competitionId, DefaultCallback<Boolean> callback) {
        appUserRepository.shouldAskForAthlete(competitionId, callback);
    }

    @Override
    public void askedForAthlete(String competitionId, boolean defaultAthlete, DefaultCallback<Boolean> callback) {
        appUserRepository.askedForAthlete(competitionId, defaultAthlete, callback);
    }

    /**
     * The value forwarded is whatever the caller passed as the interface's athleteId argument; the
     * parameter name here does not change it.
     */
    @Override
    public void askedAsAthlete(String competitionId, DefaultCallback<Boolean> callback) {
        appUserRepository.askedAsAthlete(competitionId, callback);
    }

    /**
     * Forwards to the repository's getLoggedUser; this is the only method whose repository
     * counterpart has a different name.
     */
    @Override
    public void loggedUser(DefaultCallback<User> callback) {
        appUserRepository.getLoggedUser(callback);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> callback) {
        appUserRepository.actionBindingSelected(callback);
    }

    @Override
    public void actionBindingPicked(String binding, DefaultCallback<Boolean> callback) {
        appUserRepository.actionBindingPicked(binding, callback);
    }

    /**
     * Synchronous and without a callback, so it returns once the repository call returns, and any
     * exception from it reaches the caller directly.
     */
    @Override
    public void clearLoggedUserAndPreferences() {
        appUserRepository.clearLoggedUserAndPreferences();
    }

    @Override
    public void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseLogin> callback,String token){
        appUserRepository.updateUser(credentials, callback,token);
    }

    /**
     * dontAskForLeads and askedForLeads both forward only the competition id and the callback;
     * which flag each sets is decided by the repository.
     */
    @Override
    public void dontAskForLeads(String competitionId, DefaultCallback<Boolean> callback)
    {
        appUserRepository.dontAskForLeads(competitionId, callback);
    }

    @Override
    public void askedForLeads(String competitionId, DefaultCallback<Boolean> callback){
        appUserRepository.askedForLeads(competitionId, callback);
    }
}
