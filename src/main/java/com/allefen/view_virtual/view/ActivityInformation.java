/*
 * Shows a race's information screen and checks whether the athlete already holds a local
 * inscription for that race. After the views are bound, init injects the inscription service and,
 * on first start only, looks up the inscription for raceId. A hit goes straight to
 * ActivityEventSelector. A miss shows the content, whose join button opens ActivityAthleteIdentify
 * and checks again when that succeeds. The event selector's result is passed on to this activity's
 * caller under its own extra keys, and the other exits return RESULT_CANCELED with the race slug.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.ViewVirtualApp;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vv_activity_information")
public class ActivityInformation extends AppCompatActivity {
    /**
     * Keys under which the result intent hands data back to the caller; the incoming extras use
     * the different names read by ActivityInformation_.
     */
    public static final String EXTRA_ATHLETE_ID = "activityinformation:athlete_id";
    public static final String EXTRA_RACE_SLUG = "activityinformation:raceSlug";
    public static final String EXTRA_EVENT_NAME = "activityinformation:eventCopName";
    public static final String EXTRA_ACTION = "activityinformation:action";
    public static final String EXTRA_ASSETS = "activityinformation:assets";

    /**
     * Matched by request code in ActivityInformation_.onActivityResult; the two values must stay
     * distinct so each result reaches its own handler.
     */
    private static final int REQUEST_CODE_IDENTIFY = 102;
    private static final int REQUEST_CODE_PRE_PARTICIPATION = 42;

    @Inject
    protected CVInscriptionService inscriptionService;

    /**
     * Kept in the instance state so that a recreated activity shows its content at once instead of
     * looking up the inscription again.
     */
    @InstanceState
    protected boolean skipCheck = false;

    // Views

    @ViewById protected View content;
    @ViewById protected ProgressBar progressBar;
    @ViewById protected TextView buttonJoinIn;
    @ViewById protected TextView title;
    @ViewById protected TextView message;
    @ViewById protected ImageView close;

    // Extras

    @Extra
    @InstanceState
    protected String appId;

    @Extra
    @InstanceState
    protected String raceId;

    @Extra
    @InstanceState
    protected String raceSlug;

    @Extra
    @InstanceState
    protected AppAssets appAssets;

    @Extra
    @InstanceState
    protected boolean trainingMode;

    /**
     * The service must be injected before checkInscription uses it. skipCheck is set before the
     * lookup starts, so a restored instance only shows the content, even if the first lookup
     * failed or was still running.
     */
    @AfterViews
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        if (!skipCheck) {
            skipCheck = true;
            checkInscription();
        } else {
            showContent();
        }
    }

    /**
     * A non-null inscription leads to the event selector. A null one is treated as a failure, so
     * every miss ends in showContent.
     */
    private void checkInscription() {
        inscriptionService.getLocalInscription(raceId, new DefaultCallback<CVInscription>() {
            @Override
            public void onSuccess(CVInscription cvInscription) {
                if (cvInscription != null) {
                    jumpToAthleteProfile(cvInscription);
                    return;
                }
                onFailure(null, 0);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                showContent();
            }
        });
    }

    /**
     * Can be reached from the service callback, which is why it is marked to run on the UI thread.
     */
    @UiThread
    protected void showContent() {
        content.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * RESULT_OK from identification triggers a fresh inscription lookup; any other result leaves
     * the screen unchanged.
     */
    @Click
    protected void buttonJoinInClicked() {
        ActivityAthleteIdentify_.intent(this)
                .raceId(raceId)
                .raceSlug(raceSlug)
                .startForResult(REQUEST_CODE_IDENTIFY);
    }

    @OnActivityResult(REQUEST_CODE_IDENTIFY)
    protected void onRequestCodeIdentify(int resultCode) {
        if (resultCode == RESULT_OK) {
            checkInscription();
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    /**
     * Every exit other than success passes through here and returns the race slug, so the caller
     * can tell which race was left.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RACE_SLUG, raceSlug);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Sends the inscription's event data, together with appId, raceId and trainingMode, to the
     * event selector and waits for its result.
     */
    @UiThread
    protected void jumpToAthleteProfile(CVInscription inscription) {
        ActivityEventSelector_.intent(this)
                .appId(appId)
                .raceId(raceId)
                .eventId(inscription.getEventId())
                .eventName(inscription.getEventName())
                .eventDistance(inscription.getEventDistance())
                .trainingMode(trainingMode)
                .inscriptionMap(inscription)
                .startForResult(REQUEST_CODE_PRE_PARTICIPATION);
    }

    /**
     * Without RESULT_OK or an action extra, the screen closes as cancelled. Otherwise the athlete
     * id, slug, event name and action are copied from the selector's activityeventselector: keys
     * to this activity's keys, appAssets is added, and the activity finishes with RESULT_OK.
     */
    @OnActivityResult(REQUEST_CODE_PRE_PARTICIPATION)
    protected void onRequestPreParticipation(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || !data.hasExtra("activityeventselector:action")) {
            onBackPressed();
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra("activityeventselector:athlete_id"));
            resultIntent.putExtra(EXTRA_RACE_SLUG, data.getStringExtra("activityeventselector:raceSlug"));
            resultIntent.putExtra(EXTRA_EVENT_NAME, data.getStringExtra("activityeventselector:eventCopName"));
            resultIntent.putExtra(EXTRA_ACTION, data.getStringExtra("activityeventselector:action"));
            resultIntent.putExtra(EXTRA_ASSETS, appAssets);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
