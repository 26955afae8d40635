/*
 * Sends an emergency alert for the current athlete and race, then hands off to
 * ActivityEmergenciesComplete_ with a success flag. Once the views are bound, init injects the
 * services, asks asynchronously for the athlete's inscription and starts a tracking burst. A click
 * sends the alert only if that inscription has arrived and a location fix appears within 28
 * seconds. The success path and every failure path finish this activity. The shared handler
 * carries the polling loop, and back navigation clears it.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Activita para pulsado de emergencia
 */
@EActivity(resName = "vl_activity_emergencies")
public class ActivityEmergencies extends AppCompatActivity {

    @Inject
    protected RaceService raceService;

    @Inject
    protected AthleteService athleteService;

    @Pref
    protected CopernicoPrefs_ myPrefs;

    @ViewById
    protected Button buttonEmergencies;

    @ViewById
    protected ProgressBar progressBar;

    /**
     * Set only by the inscription callback. It stays null if that request fails or has not
     * answered yet, and a click then goes straight to failedWebService.
     */
    private DataAthlete dataAthlete;

    private Handler handler;

    @AfterViews
    protected void init(){
        // Must come before the athleteService call below, because injection is what fills that
        // field.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete dataAthlete) {
                ActivityEmergencies.this.dataAthlete = dataAthlete;
            }

            @Override
            public void onFailure(String error, int code) {

            }
        });
        TrackingService.burstService(this);

        // Created here and used afterwards by both the click handler and onBackPressed.
        handler = new Handler();
    }

    @Click
    protected void buttonEmergenciesClicked(){
        if (dataAthlete != null) {
            buttonEmergencies.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);

            TrackingService.burstService(this);

            // Polling loop: the first run is immediate and retries follow every 1000 ms. A missing
            // last location, or one with accuracy 0, counts as no fix. started is taken when the
            // runnable is built, so with no fix the check near 28 s fails and failedWebService
            // runs. A fix that appears at 3.4 s is used on the run at about 4 s.
            handler.post(new Runnable() {
                private long started = System.currentTimeMillis();

                @Override
                public void run() {
                    if (TrackingService.getLastLocation() == null || TrackingService.getLastLocation().getAccuracy() == 0) {
                        if (System.currentTimeMillis() - started < 28000) {
                            handler.postDelayed(this, 1000);
                        } else {
                            failedWebService();
                        }
                    } else {
                        // Copies the tracking location into the model Location type that
                        // postEmergency takes.
                        Location location = new Location(TrackingService.getLastLocation());
                        // Both callbacks open the completion screen and finish this activity; only
                        // onSuccess passes success true.
                        athleteService.postEmergency(GlobalVariables.race, dataAthlete.getId(), location, new DefaultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Intent intent = new Intent(ActivityEmergencies.this, ActivityEmergenciesComplete_.class);
                                intent.putExtra("success", true);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String error, int code) {
                                failedWebService();
                            }
                        });
                    } 
                }
            });
        } else {
            failedWebService();
        }
    }

    /**
     * Runs on the UI thread because it is reached from service and handler callbacks. It opens the
     * completion screen with success false and finishes this activity.
     */
    @UiThread
    protected void failedWebService(){
        Intent intent = new Intent(ActivityEmergencies.this, ActivityEmergenciesComplete_.class);
        intent.putExtra("success", false);
        startActivity(intent);
        finish();
    }

    @Click
    protected void closeClicked(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Drops any pending poll, so failedWebService cannot open the completion screen after the
        // user has left.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        finish();
        // No enter animation is used; this screen exits with top_out.
        overridePendingTransition(0, R.anim.top_out);
    }
}
