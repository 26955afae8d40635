/*
 * Implements the user repository over two IUserDataStore instances: a cloud store for server
 * operations and a disk store for local state. Login, profile image saving and profile update go
 * to the cloud first and, on success, pass the outcome to disk before answering the caller.
 * Registration, race photos, password recovery and change, and token validation go straight to the
 * cloud with the caller's callback. Prompt flags, the logged user, action binding and clearing
 * preferences are served only from disk.
 */
package com.allefen.core_sportmaniacs.repository.user;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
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
import com.allefen.core_sportmaniacs.datastore.user.IUserDataStore;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;

public class AppUserRepositoryImpl implements AppUserRepository {

    private IUserDataStore cloud;
    private IUserDataStore disk;

    /**
     * Arguments come in the order cloud, then disk. Both have the same type, so swapping them
     * compiles but sends every call to the wrong store.
     */
    public AppUserRepositoryImpl(IUserDataStore cloud, IUserDataStore disk) {
        this.cloud = cloud;
        this.disk = disk;
    }

    /**
     * Login User
     */
    @Override
    public void login(final Credentials credentials, final DefaultCallback<ResponseLogin> callback) {
        cloud.login(credentials, new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin result) {
                // The disk call is made before the caller's onSuccess runs. On failure this step
                // is skipped, so nothing reaches disk.
                disk.loginBounced(credentials, result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errMessage, int errCode) {
                callback.onFailure(errMessage, errCode);
            }
        });
    }

    /**
     * Register user
     */
    @Override
    public void register(RegisterCredentials registerCredentials, String authorization, DefaultCallback<ResponseLogin> callback) {
        // Hands the caller's callback straight to the cloud, so unlike login nothing is passed to
        // disk here.
        cloud.register(registerCredentials, authorization, callback);
    }

    @Override
    public void saveProfileImage(final PhotoUserCredentials photoUserCredentials, final DefaultCallback<ResponseSavePhoto> callback, final String authorization) {
        cloud.saveProfileImage(photoUserCredentials, new DefaultCallback<ResponseSavePhoto>() {
            @Override
            public void onSuccess(ResponseSavePhoto result) {
                // Bounce
                disk.saveProfileImageBounce(photoUserCredentials, authorization, result);

                // The caller gets the unchanged cloud result after the disk call, which also
                // receives the credentials and the authorization string.
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errMessage, int errCode) {
                callback.onFailure(errMessage, errCode);
            }
        }, authorization);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials, DefaultCallback<ResponseSavePhoto> callback, String authorization) {
        // saveRaceImage, recoveryPassword, validateToken and changePassword all pass through to
        // the cloud with the caller's callback and no disk step.
        cloud.saveRaceImage(racePhotoCredentials, callback, authorization);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials credentials, String authorization, DefaultCallback<ResponseSavePhoto> callback) {
        cloud.recoveryPassword(credentials, authorization, callback);
    }

    @Override
    public void validateToken(TokenCredentials tokenCredentials, DefaultCallback<ResponseLogin> callback) {
        cloud.validateToken(tokenCredentials, callback);
    }

    @Override
    public void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> callback, String authorization) {
        cloud.changePassword(credentials, callback, authorization);
    }

    /**
     * From here the prompt-flag, logged-user and action-binding methods use the disk store only,
     * with no cloud call.
     */
    @Override
    public void shouldAskForAthlete(String userIC, DefaultCallback<Boolean> callback) {
        disk.shouldAskForAthlete(userIC, callback);
    }

    @Override
    public void askedForAthlete(String userIC, boolean shouldBeRaceSpecific, DefaultCallback<Boolean> callback) {
        disk.askedForAthlete(userIC, shouldBeRaceSpecific, callback);
    }

    @Override
    public void askedAsAthlete(String userIC, DefaultCallback<Boolean> callback) {
        disk.askedAsAthlete(userIC, callback);
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> callback) {
        disk.getLoggedUser(callback);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> callback) {
        disk.actionBindingSelected(callback);
    }

    @Override
    public void actionBindingPicked(String aname, DefaultCallback<Boolean> callback) {
        disk.actionBindingPicked(aname, callback);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Only the disk store is asked to clear, and no callback reports the outcome.
        disk.clearLoggedUserAndPreferences();
    }

    @Override
    public void updateUser(final UpdateCredentials updateCredentials, final DefaultCallback<ResponseLogin> callback, final String authorization) {
        cloud.updateUser(updateCredentials, new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin result) {
                // Only an exact, case-sensitive status of ok triggers the disk update, and putting
                // the literal first keeps a null status from throwing. The disk result is thrown
                // away through an EmptyDefaultCallback. The caller gets the cloud result on every
                // success, including non-ok statuses.
                if ("ok".equals(result.getStatus())) {
                    disk.updateUser(updateCredentials, new EmptyDefaultCallback<ResponseLogin>(), authorization);
                }

                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errMessage, int errCode) {
                // Cloud failures are forwarded unchanged, and disk is not updated.
                callback.onFailure(errMessage, errCode);
            }
        }, authorization);
    }

    @Override
    public void dontAskForLeads(String userIC, DefaultCallback<Boolean> callback) {
        // The leads flags, like the athlete ones, live only in the disk store.
        disk.dontAskForLeads(userIC, callback);
    }

    @Override
    public void askedForLeads(String userIC, DefaultCallback<Boolean> callback) {
        disk.askedForLeads(userIC, callback);
    }
}
