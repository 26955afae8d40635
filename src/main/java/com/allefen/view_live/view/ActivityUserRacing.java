/*
 * Drives the live race screen for a runner who shares their GPS position. Once views are bound, it
 * injects services, loads the race, subscribes to socket events for the race and the athlete, and
 * connects a Google API client that starts a network location listener. When a race with data
 * arrives, haveRace clears the shared Handler and starts three things: the TrackingService and two
 * one-second loops. One loop shows the countdown or elapsed time, and the other shows the pace
 * that TrackingService last measured. Both loops can speak through text-to-speech. A socket event
 * can reload the race, or detect that the athlete finished, which stops tracking and opens the
 * athlete detail screen.
 */
package com.allefen.view_live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.VoiceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_user_running")
public class ActivityUserRacing extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, InjectableAppService {

    @Inject
    protected AppUserService appUserService;

    @Inject
    protected AthleteService athleteService;

    @Inject
    protected RaceService raceService;

    @Inject
    protected AssetsService assetsService;

    @Extra
    protected User user;

    @Extra
    protected DataAthlete athlete;

    @ViewById
    protected TextView textViewTime;

    @ViewById
    protected TextView textViewRaceStatus;

    @ViewById
    protected LinearLayout linearLayoutRhythm;

    @ViewById
    protected TextView textViewRhythm;

    @ViewById
    protected ProgressBar progressBarRhythm;

    @ViewById
    protected ImageView stopButton;

    @ViewById
    protected ImageView buttonSound;

    @ViewById
    protected BannerView bannerView;

    @Inject
    protected AnalyticsService analyticsService;

    @Inject
    protected SocketService socketService;

    protected AppService appService;


    private GoogleApiClient mGoogleApiClient;
    /**
     * Set to true by the first location callback. getGpsSignalCount uses it to report 1 instead of
     * 0 while no speed has been measured yet.
     */
    private boolean gpsFixed = false;

    private Race race;

    private TextToSpeech tts = null;
    /**
     * Off by default, so the initVoice call in init creates no engine. buttonSoundClicked toggles
     * this flag and creates the engine the first time audio is turned on.
     */
    private boolean audio = false;

    private Handler handler;

    /**
     * Stays 0 until initCount runs, which happens only after a race with data has loaded.
     * stopGpsService measures the tracked duration from this value.
     */
    private long startTracking = 0L;

    private LocationListener locationListener;

    @AfterViews
    void init(){
        // Injection has to come before getRace and subscribeSocket below, because both use the
        // injected raceService and socketService.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        buildGoogleApiClient();
        // The handler must exist before getRace, because the race callback calls haveRace, which
        // uses it.
        this.handler = new Handler();
        getRace();
        // subscribeSocket ignores a null dorsal, so an athlete without a dorsal gets no socket
        // subscriptions at all.
        if(athlete != null && athlete.getDorsal() != null)
            subscribeSocket(athlete.getDorsal());
        else
            subscribeSocket(null);
        initVoice();
        fixBanner();

        this.analyticsService.eventStartGPS();
    }

    private void fixBanner(){
        if(bannerView != null){
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean success, Brand brand) {
                    // The brand analytics event is sent only when the banner loaded successfully;
                    // brand is not read on failure.
                    if(success)
                        analyticsService.eventBrand("sharing_gps", brand.getType_data());
                }
            });
            bannerView.init(this, appService, getPackageName(), assetsService, GlobalVariables.race, "sharing_gps");
        }
    }

    protected void initGPSService(){
        // The already-running check means a race reload, from onResume or a socket event, does not
        // start the service a second time.
        if(!TrackingService.isServiceRunning())
            TrackingService.startService(this, race.getDataRace().getId(), athlete);

    }

    protected void initVoice(){
        // Nothing is created while audio is off, so tts stays null until the sound button enables
        // audio.
        if(audio)
            this.tts = VoiceUtils.init(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        try{
                            // The language can only be set once the engine reports SUCCESS in
                            // onInit. Any failure is printed and the engine keeps its default
                            // language.
                            tts.setLanguage(Locale.getDefault());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    private void initCount(){
        this.startTracking = System.currentTimeMillis();
        // The runnable reposts itself every second until the activity is destroyed. haveRace and
        // onPause clear all handler callbacks, so a race reload or a resume replaces the loop
        // instead of stacking a second one.
        handler.post(new Runnable() {
            // advisedStartNear limits the "start is near" announcement to one per loop instance.
            // shouldAdviseStart is raised during the countdown and cleared once "run" has been
            // spoken.
            private boolean advisedStartNear = false;
            private boolean shouldAdviseStart = false;
            @Override
            public void run() {

                long remainingCountDown = 0;
                if(race != null && race.hasValidData()) {
                    Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
                    // GlobalVariables.posEvent selects which event of the race supplies the start
                    // time and begun or ended state.
                    boolean raceBegan = race.getDataRace().hasBegun(GlobalVariables.posEvent);
                    if(!raceBegan) {
                        textViewRaceStatus.setText(R.string.time_left_to_start);
                        Calendar calSchedule = race.getDataRace().getRaceStartTime(GlobalVariables.posEvent);
                        if (calSchedule != null) {
                            // Time left until the scheduled start. For example, a start at
                            // 10:00:00 viewed at 09:59:55 gives 5000 ms. That value is shown by
                            // convertMillisInHours and is under the 10000 ms threshold below. A
                            // past schedule is clamped to 0, and a missing schedule leaves 0.
                            remainingCountDown = calSchedule.getTimeInMillis() - nowCalendar.getTimeInMillis();
                            if (remainingCountDown < 0)
                                remainingCountDown = 0;
                        }
                        textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this,
                                R.color.greyish_two));
                        textViewTime.setText(TimesUtil.convertMillisInHours(remainingCountDown));

                        this.shouldAdviseStart = true;
                        // Speaks at most once, on the first tick with less than 10 seconds to go
                        // while audio is on.
                        if(audio && !advisedStartNear && remainingCountDown < 10000){
                            advisedStartNear = true;
                            VoiceUtils.say(getApplicationContext(), tts, R.string.running_advise_start_is_near);
                        }
                    }else {
                        // After the race has ended, a fixed text replaces the timer and no time is
                        // computed.
                        if(race.getDataRace().hasEnded(GlobalVariables.posEvent)) {
                            textViewRaceStatus.setText(R.string.time_elapsed_since_start);
                            textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this,
                                    R.color.white));
                            textViewTime.setText(R.string.count_down_ended_short);
                        }else{
                            textViewRaceStatus.setText(R.string.time_elapsed_since_start);

                            Calendar calStarted = race.getDataRace().getRaceStartedTime(GlobalVariables.posEvent);
                            if (calStarted != null) {
                                // The same variable now holds the elapsed time since the actual
                                // start. For example, started at 10:00:00 and now 10:00:04 gives
                                // 4000 ms.
                                remainingCountDown = nowCalendar.getTimeInMillis() - calStarted.getTimeInMillis();
                                if (remainingCountDown < 0)
                                    remainingCountDown = 0;
                            }

                            textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this,
                                    R.color.white));
                            textViewTime.setText(TimesUtil.convertMillisInHours(remainingCountDown));

                            // "Run" is spoken only within the first 10 seconds after the start,
                            // and only if this loop saw the countdown phase first. A loop started
                            // after the start never announces it.
                            if(audio && shouldAdviseStart && remainingCountDown < 10000){
                                this.shouldAdviseStart = false;
                                VoiceUtils.say(getApplicationContext(), tts, R.string.running_advise_run);
                            }
                        }

                    }
                }
                // Stops rescheduling once the activity is destroyed. Otherwise the handler would
                // keep updating views that no longer exist.
                if (!isDestroyed())
                    handler.postDelayed(this, 1000);
            }
        });
    }
    private void initMeasurements(){
        handler.post(new Runnable() {
            private long lastMillis = 0;
            @Override
            public void run() {
                // 0 means no location fix and hides the pace row. 1 means a fix but no measured
                // speed yet, and shows a progress bar. 2 means a speed is available and shows the
                // pace.
                int signal = getGpsSignalCount();
                if(signal <= 0){
                    linearLayoutRhythm.setVisibility(View.GONE);

                } else{
                    linearLayoutRhythm.setVisibility(View.VISIBLE);
                    if(signal >= 2){
                        textViewRhythm.setVisibility(View.VISIBLE);
                        progressBarRhythm.setVisibility(View.GONE);
                        // At this point the value is never -1, because signal 2 requires a
                        // measured speed. It is rounded and treated as milliseconds, and values of
                        // 0 or below show the placeholder.
                        double rhythm = getGpsRhythm();
                        /* 0 means Infinity */
                        long rhythmMillis = Math.round(rhythm);
                        if(rhythmMillis <= 0){
                            textViewRhythm.setText("-:--");

                        } else{
                            textViewRhythm.setText(TimesUtil.convertMillisInTime(rhythmMillis));
                            // The pace is only spoken when the value changes, so a steady pace is
                            // not repeated every second.
                            if(lastMillis != rhythmMillis){
                                lastMillis = rhythmMillis;
                                // Announces only between 50 seconds and 15 minutes, exclusive. For
                                // example, 300000 ms is spoken as the formatted pace, while 40000
                                // or 900000 stay silent, though the text still updates.
                                if (rhythmMillis > 50000 && rhythmMillis < 15 * 60 * 1000) {
                                    String say = getString(R.string.running_advise_pace,
                                            TimesUtil.convertMillisInTime(rhythmMillis));
                                    if(audio) VoiceUtils.say(tts, say);
                                }
                            }

                        }
                    } else{
                        textViewRhythm.setVisibility(View.GONE);
                        progressBarRhythm.setVisibility(View.VISIBLE);

                    }
                }
                if (!isDestroyed())
                    handler.postDelayed(this, 1000);
            }
        });
    }

    private int getGpsSignalCount(){
        // TrackingService reports -1 when no speed has been measured yet. Without a measured
        // speed, the location fix alone decides between 1 and 0.
        if(TrackingService.getLastMeasuredSpeed() == -1d) return gpsFixed ? 1 : 0;
        else return 2;
    }

    private double getGpsRhythm(){
        return TrackingService.getLastMeasuredSpeed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Removes location updates and drops the listener. After onStart reconnects the client,
        // onConnected registers a fresh listener.
        if(locationListener != null){
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null)
                locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        if(mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Click
    void buttonEmergenciesClicked(){
        startActivity(new Intent(this, ActivityEmergencies_.class));
        this.overridePendingTransition(R.anim.vl_fall_down, 0);
    }

    @Click
    void buttonShareClicked() {
        // Requires athlete to be non-null, since the dorsal and the full name are read from it.
        // The link combines the race id from GlobalVariables with the athlete's dorsal.
        String link = "https://live.example/es/live/" + GlobalVariables.race  +
                "/" + athlete.getDorsal();
        String stringShare =
                getString(R.string.athlete_detail_share) + "\n" +
                        athlete.composeFullName() + "\n" +
                        link;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringShare);
        try{
            startActivity(
                    Intent.createChooser(sharingIntent,
                            getString(R.string.athlete_detail_share_title))
            );
        }catch (Exception e){
            Log.e(ActivityAthleteDetail.class.toString(), "Error sharing athlete", e);
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    private void subscribeSocket(String userDorsal){
        // Both subscriptions depend on the dorsal, so with a null dorsal neither the athlete nor
        // the race updates arrive.
        if(userDorsal != null) {
            this.socketService.subscribeAthlete(GlobalVariables.race, userDorsal, this.onAthleteSubscription);
            this.socketService.subscribeRace(GlobalVariables.race, this.onRaceSubscription);
        }
    }

    /**
     * Every athlete event refetches the athlete. getAthlete closes this screen if the athlete
     * reached a final status.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = (dorsal) ->
            ActivityUserRacing.this.getAthlete(dorsal);

    private SocketService.OnSubscriptionListener onRaceSubscription = (id) -> {
        // Drops the race service's cache before the reload, so the refetch does not return cached
        // data. getRace then leads to haveRace, which restarts tracking and both loops.
        ActivityUserRacing.this.raceService.invalidateAnyCache();
        ActivityUserRacing.this.getRace();
    };

    private boolean hasFinished(Athlete athlete){
        // Only "finished", "disqualified" and "retired" count as final. A null athlete or null
        // data is treated as still racing.
        return athlete != null && athlete.getData() != null &&
                ("finished".equals(athlete.getData().getStatus()) ||
                        "disqualified".equals(athlete.getData().getStatus()) ||
                        "retired".equals(athlete.getData().getStatus()));
    }

    private void getAthlete(String dorsal){
        athleteService.getAthlete(GlobalVariables.race, dorsal, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete element) {
                // On a final status, tracking stops and the detail screen replaces this one. Fetch
                // failures are ignored, so the screen simply stays open.
                if(hasFinished(element)){
                    stopGpsService();
                    goToAthleteDetail();
                }
            }

            @Override
            public void onFailure(String error, int code) {
                /*do nothing*/
            }
        });
    }

    private void getRace(){
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race element) {
                race = element;
                haveRace();
            }

            @Override
            public void onFailure(String error, int code) {
                // On failure the race stays as it was, and if none had loaded yet, tracking and
                // the loops never start.
                displayError();
            }
        });
    }

    private void haveRace(){
        if(race != null && race.getDataRace() != null) {
            // Clears every pending runnable on the handler, including both loops, before
            // restarting them. Repeated race loads therefore leave exactly one countdown loop and
            // one pace loop.
            handler.removeCallbacksAndMessages(null);
            initGPSService();
            initCount();
            initMeasurements();
        }
    }

    @UiThread
    protected void displayError(){
        // Skips the toast once destroyed. It posts to the UI thread because the callback that
        // calls this may run elsewhere.
        if(!isDestroyed())
            this.runOnUiThread(() ->
                    Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show());
    }


    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void getCurrentLocation(){
        // If the helper returns true, registration waits for onRequestPermissionsResult. That
        // method registers the listener only if the helper accepts the result.
        if(!RequestPermissions.requestLocationAndCalls(this)){
            getCurrentLocationAux();
        }
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocationAux() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Removes any earlier listener, so repeated connections leave only one registered.
            if (locationListener != null)
                locationManager.removeUpdates(locationListener);
            locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    /*do nothing*/
                }

                @Override
                public void onProviderEnabled(String provider) {
                    /*do nothing*/
                }

                @Override
                public void onProviderDisabled(String provider) {
                    /*do nothing*/
                }

                @Override
                public void onLocationChanged(Location location) {
                    gpsFixed = true;
                }
            };
            // The network provider with 0 ms and 0 m minimums delivers every update. Each update
            // only sets gpsFixed, and the location itself is not used.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if(RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)){
            getCurrentLocationAux();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Location listening starts only once the Google API client connects, and that connection
        // is made in onStart.
        getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        /*do nothing*/
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(ActivityUserRacing.class.toString(), "Connection failed");
    }

    @Override
    protected void onResume() {
        // Restarts the loops that onPause removed. While race is still null, for example on the
        // first resume, this does nothing and getRace starts them later.
        haveRace();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Puts the socket service into idle and stops both one-second loops while the screen is
        // not visible.
        this.socketService.idleService();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        VoiceUtils.destroy(tts);
        // Unsubscribes with the same listener objects that subscribeSocket registered. The athlete
        // subscription is skipped when no athlete was passed in.
        if(athlete != null)
            this.socketService.unsubscribeAthlete(GlobalVariables.race, athlete.getDorsal(), this.onAthleteSubscription);
        this.socketService.unsubscribeRace(GlobalVariables.race, this.onRaceSubscription);
        super.onDestroy();
    }

    @Click
    protected void stopButtonClicked(){
        onStopClicked();
    }

    private void onStopClicked(){

        ArrayList<String> optionList = new ArrayList<>();
        optionList.add(getResources().getString(R.string.leave_race));
        optionList.add(getResources().getString(R.string.i_arrived));
        BottomList bottomList = new BottomList();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomList.showBottomListview(bottomSheetDialog, this, optionList, new BottomListAdapter.ItemListener() {
            @Override
            public void onItemClick(String item, int position) {
                bottomSheetDialog.cancel();
                switch (position){
                    case 0:{
                        stopGpsService();
                        bottomSheetDialog.dismiss();
                        // Leaving stops tracking and closes this screen without showing the
                        // athlete detail.
                        finish();
                    } break;
                    case 1:{
                        bottomSheetDialog.dismiss();
                        stopGpsService();
                        goToAthleteDetail();
                    } break;
                    case 2: {
                        buttonEmergenciesClicked();
                    }
                }
            }
        });
    }

    private void stopGpsService(){
        TrackingService.stopService(this);
        // The duration is reported in whole seconds since initCount. For example, 90500 ms gives
        // 90. The signal count from TrackingService is reported alongside it.
        this.analyticsService.eventStopGPS((int) ((System.currentTimeMillis() - this.startTracking) / 1000),
                TrackingService.getSignalsCount());
    }

    private void goToAthleteDetail(){
        Intent goToDetail = new Intent(this, ActivityAthleteDetail_.class);
        // Passes the athlete id with leaveRace set to false. The following finish keeps Back from
        // returning to this screen.
        goToDetail.putExtra("userId", athlete.getId());
        goToDetail.putExtra("leaveRace", false);
        startActivity(goToDetail);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the activity is not finishing, Back opens the leave or arrived menu instead of
        // closing the screen.
        if(!isFinishing())
            onStopClicked();
        else
            super.onBackPressed();
    }

    @Click
    protected void buttonSoundClicked(){
        // Turning audio on creates the speech engine on first use and then speaks a confirmation.
        // Turning it off only swaps the icon, and the engine is kept.
        audio = !audio;
        if(audio && tts == null)
            initVoice();
        if(audio) {
            VoiceUtils.say(this, tts, R.string.running_advise_on);
            buttonSound.setImageResource(R.drawable.vl_ic_audio_enabled);
        }else
            buttonSound.setImageResource(R.drawable.vl_ic_audio_disabled);
    }

    @Override
    public void setAppService(AppService appService) {
        // Called by the app component as an InjectableAppService. The value is what fixBanner
        // later hands to the banner.
        this.appService = appService;
    }
}
