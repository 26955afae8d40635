/*
 * Lets the user sign in with Twitter and keeps the resulting session in the injected
 * TwitterService and, as JSON, in the shared preferences, then finishes with RESULT_OK. A failed
 * sign-in only shows a toast and leaves the screen open for another try. Closing finishes without
 * setting a result. The service is injected once the views are bound.
 */
package com.allefen.view_live.view;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.twitter.TwitterService;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Asks the user to sign in with Twitter to tweet; the session is kept in the preferences.
 */
@EActivity(resName = "vl_activity_enable_twitter")
public class ActivityEnableTwitter extends AppCompatActivity {

    @Inject
    TwitterService twitterService;

    @AfterViews
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    @Click
    void enableTwitterClicked() {
        new TwitterAuthClient().authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                twitterService.setTwitterSession(result.data);
                // Stored as Gson JSON under the twitterSession preference; apply() writes in the
                // background.
                ViewLiveApp.getInstance().copernicoPrefs.edit().twitterSession().put(new Gson().toJson(result.data)).apply();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failure(TwitterException exception) {
                // The screen stays open, so the user can press the button again.
                Toast.makeText(ActivityEnableTwitter.this, R.string.vl_twitter_login_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Click
    void closeClicked() {
        // No setResult here, so the caller receives the default RESULT_CANCELED.
        finish();
    }
}
