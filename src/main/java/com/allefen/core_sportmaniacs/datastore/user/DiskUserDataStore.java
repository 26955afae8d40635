/*
 * Keeps user state on the device in the SportmaniacsPrefs_ preferences, stored as JSON strings
 * through Gson: the logged-in user, the chosen action binding, a leads flag and a list of per-race
 * athlete answers. Operations that need the server fail at once with a null message and code 0.
 * The bounced methods instead take a server result and mirror it locally: loginBounced stores the
 * user and saveProfileImageBounce updates the stored photo. updateUser patches the stored user
 * field by field through reflection, and the per-race list is read with a "[]" default, changed in
 * memory and written back whole.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import com.google.gson.Gson;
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
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.model.user.UserPreference;
import com.allefen.core_sportmaniacs.model.user.UserPreferences;

import java.lang.reflect.Method;
import java.util.Set;

public class DiskUserDataStore implements IUserDataStore {
    private Gson gson;
    private SportmaniacsPrefs_ myPrefs;

    public DiskUserDataStore(SportmaniacsPrefs_ myPrefs, Gson gson) {
        this.myPrefs = myPrefs;
        this.gson = gson;
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void loginBounced(Credentials credentials, ResponseLogin responseLogin) {
        // Only a reply whose status equals "ok" is stored; any other status or a null reply leaves
        // the saved user unchanged. The user is serialized with a new default Gson rather than the
        // injected one.
        if (responseLogin != null && responseLogin.getStatus() != null && responseLogin.getStatus().equals("ok")) {
            myPrefs.edit().user().put(new Gson().toJson(responseLogin.getData().getUser())).apply();
        }
    }

    @Override
    public void register(RegisterCredentials credentials, String lang,
                         DefaultCallback<ResponseLogin> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void updateUser(UpdateCredentials credentials,
                           DefaultCallback<ResponseLogin> defaultCallback,
                           String accessToken) {
        // Needs a previously stored user; without one the call fails with code 0 and nothing is
        // written.
        if (myPrefs.user().exists()) {
            User user = gson.fromJson(myPrefs.user().get(), User.class);
            Set<String> mySet = credentials.keySet();
            // Each key names a User field, so key "firstName" leads to setFirstName(String) being
            // called with that key's value.
            for (String key : mySet) {
                try {
                    // Calls the matching setter on User for each updated field
                    Method method = User.class.getMethod("set" + (key.substring(0, 1).toUpperCase() + "" + key.substring(1)), String.class);

                    // Any exception, such as a key with no one-String setter or an empty key
                    // failing substring, is ignored, so that field is skipped and the loop
                    // continues.
                    method.invoke(user, credentials.get(key));
                } catch (Exception e) {
                }
            }
            // The whole patched user replaces the stored JSON, and success is reported with a null
            // result.
            myPrefs.edit().user().put(new Gson().toJson(user)).apply();
            defaultCallback.onSuccess(null);
        } else {
            defaultCallback.onFailure(null, 0);
        }

    }

    @Override
    public void saveProfileImage(PhotoUserCredentials credentials,
                                 DefaultCallback<ResponseSavePhoto> defaultCallback,
                                 String accessToken) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImageBounce(final PhotoUserCredentials credentials,
                                       String accessToken, final ResponseSavePhoto entity) {
        if (entity != null && "ok".equals(entity.getStatus())) {
            // The callback runs before getLoggedUser returns, and the update below runs only when
            // a user is stored.
            getLoggedUser(new EmptyDefaultCallback<User>() {
                @Override
                public void onSuccess(User u) {
                    //noinspection ConstantConditions
                    u.getUserPhoto().setMd(entity.getData());
                    // Both photo sizes receive the same value from the reply's data.
                    u.getUserPhoto().setSm(entity.getData());
                    myPrefs.user().put(gson.toJson(u));
                }
            });
        }
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> defaultCallback, String accessToken) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials credentials, String lang,
                                 DefaultCallback<ResponseSavePhoto> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void validateToken(TokenCredentials credentials,
                              DefaultCallback<ResponseLogin> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void changePassword(ChangePasswordCredentials credentials,
                               DefaultCallback<ChangePasswordResponse> defaultCallback,
                               String accessToken) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void shouldAskForAthlete(String raceName, DefaultCallback<Boolean> defaultCallback) {
        UserPreferences prefs = null;
        try {
            // A missing preference reads as "[]", an empty list; unparsable JSON is ignored and
            // leaves prefs null, which the code treats as no entries.
            prefs = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }
        boolean shouldAsk = false;
        if (prefs != null) {
            for (UserPreference up : prefs) {
                // The first entry whose race name matches decides the result, which is that
                // entry's askedForAthlete flag; with no match the answer is false.
                if (up.getRaceName().equals(raceName)) {
                    shouldAsk = up.isAskedForAthlete();
                    break;
                }
            }
        }
        defaultCallback.onSuccess(shouldAsk);

    }

    @Override
    public void askedForAthlete(String raceName, boolean isAthlete, DefaultCallback<Boolean> defaultCallback) {
        UserPreferences prefs = null;
        try {
            prefs = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }
        boolean found = false;
        if (prefs != null) {
            for (UserPreference up : prefs) {
                if (up.getRaceName().equals(raceName)) {
                    // An existing entry is updated in place; if the race appears more than once,
                    // only the first match is changed.
                    up.setAskedForAthlete(true);
                    up.setAthlete(isAthlete);
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            UserPreference up = new UserPreference();
            up.setRaceName(raceName);
            up.setAthlete(isAthlete);
            up.setAskedForAthlete(true);
            // prefs is null only when the stored JSON could not be decoded, or decoded to null; a
            // new list then replaces it on save.
            if (prefs == null) {
                prefs = new UserPreferences();
            }
            prefs.add(up);
        }
        // The whole list is written back, and success is always reported with true.
        myPrefs.askedForRunner().put(gson.toJson(prefs));
        defaultCallback.onSuccess(true);
    }

    @Override
    public void askedAsAthlete(String raceName, DefaultCallback<Boolean> defaultCallback) {
        UserPreference up = null;
        try {
            // Decoding errors, and any exception from getForRace, are ignored and leave up null,
            // which gives false.
            up = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class).getForRace(raceName);
        } catch (Exception e) {
        }
        boolean askedAsAthlete = false;

        // True only for an entry that was asked and answered as an athlete.
        if (up != null && up.isAskedForAthlete() && up.isAthlete()) {
            askedAsAthlete = true;
        }
        defaultCallback.onSuccess(askedAsAthlete);
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> defaultCallback) {
        if (myPrefs.user().exists()) {
            defaultCallback.onSuccess(gson.fromJson(myPrefs.user().get(), User.class));
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> defaultCallback) {
        if (!myPrefs.actionBindingSelected().exists()) {
            // An unset binding is reported as an empty string, not as a failure.
            defaultCallback.onSuccess("");
        } else {
            defaultCallback.onSuccess(myPrefs.actionBindingSelected().get());
        }
    }

    @Override
    public void actionBindingPicked(String actionBinding,
                                    DefaultCallback<Boolean> defaultCallback) {
        myPrefs.actionBindingSelected().put(actionBinding);
        defaultCallback.onSuccess(true);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Removes the user and action binding and resets the leads flag to false; the per-race
        // athlete list stays.
        myPrefs.user().remove();
        myPrefs.actionBindingSelected().remove();
        myPrefs.askedForLeads().put(false);
    }

    @Override
    public void dontAskForLeads(String raceName, DefaultCallback<Boolean> defaultCallback) {
        // One flag covers all races; raceName is not used.
        myPrefs.askedForLeads().put(true);
        defaultCallback.onSuccess(true);
    }

    @Override
    public void askedForLeads(String raceName, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onSuccess(myPrefs.askedForLeads().get());
    }
}
