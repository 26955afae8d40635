/*
 * Shows the outcome of an emergency report and offers buttons to call or text an emergency number.
 * On view setup it injects the race and athlete services, asks in the background for the current
 * race's emergency phone, shows either the three OK texts or the KO text according to the success
 * extra, and starts a tracking burst. setPhoneNumber caches the fetched number and relabels the
 * call button. The click handlers use that cache, or fetch the number again while it is still
 * null. After a call or SMS is started, the screen closes only when success is true.
 */
package com.allefen.view_live.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.PhoneUtils;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_emergencies_complete")
public class ActivityEmergenciesComplete extends AppCompatActivity {
    @Inject
    protected RaceService raceService;
    @Inject
    protected AthleteService athleteService;

    /**
     * Picks the OK or KO messages and decides whether the screen closes after a call or SMS; it is
     * false when the launching intent does not set it.
     */
    @Extra
    protected boolean success;
    @ViewById
    protected TextView textViewEmergenciesOK1, textViewEmergenciesOK2, textViewEmergenciesOK3, textViewEmergenciesKO;
    @ViewById
    protected Button buttonEmergenciesCall;

    /**
     * Null until the race lookup started in init returns; setPhoneNumber never stores null, so
     * afterwards it holds the race's phone or 112.
     */
    private String phoneNumber;

    /**
     * Walks race, then emergency, then phone, and yields null if any link is missing, leaving the
     * fallback to the caller.
     */
    private String getEmergency(DataRace race) {
        String emergency = race != null && race.getEmergency() != null && race.getEmergency().getPhone() != null
                ? race.getEmergency().getPhone() : null;
        return emergency;
    }

    @AfterViews
    protected void init() {
        // Must run before raceService is used just below, since the injected fields are null until
        // then.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        // Load emergency service number async
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {

            @Override
            public void onSuccess(Race race) {
                setPhoneNumber(getEmergency(race.getDataRace()));
            }

            @Override
            public void onFailure(String error, int code) {
                setPhoneNumber(null);
            }
        });

        // Show OK message or KO message
        textViewEmergenciesOK1.setVisibility(success ? View.VISIBLE : View.GONE);
        textViewEmergenciesOK2.setVisibility(success ? View.VISIBLE : View.GONE);
        textViewEmergenciesOK3.setVisibility(success ? View.VISIBLE : View.GONE);
        textViewEmergenciesKO.setVisibility(success ? View.GONE : View.VISIBLE);

        // Start tracking service
        TrackingService.burstService(this);
    }

    @UiThread
    protected void setPhoneNumber(String phoneNumber) {
        // Runs on the UI thread because service callbacks call it and it touches the button; a
        // failed lookup or a race without a phone both arrive here as null and become 112.
        if (phoneNumber == null) {
            phoneNumber = "112";
        }

        this.phoneNumber = phoneNumber;

        buttonEmergenciesCall.setText(getString(R.string.call_to, phoneNumber));
    }

    // Falls back to 112 when no emergency number is available
    @UiThread
    protected void makeCallAux(String number) {
        // An empty string counts as missing here as well as null.
        PhoneUtils.makeCall(this, (number == null || number.length() == 0) ? "112" : number);

        // With a failed report the screen stays open after dialing.
        if (success) {
            finish();
        }
    }

    @UiThread
    protected void sendSMSAux(final String number) {
        // Builds the SMS text from the athlete's inscription, e.g. dorsal 12 at 40.4, -3.7 gives
        // "#12, pos: 40.4, -3.7, <name>".
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete athlete) {
                String position = "#" + athlete.getDorsal() + ", pos: ";

                // Without a known fix the coordinates are written as N/A placeholders.
                if (TrackingService.getLastLocation() == null) {
                    position += "N/A, N/A,";
                }
                else {
                position += TrackingService.getLastLocation().getLatitude() + ", " +
                        TrackingService.getLastLocation().getLongitude();
                }

                position += ", " + athlete.getName();

                sendSMSAux(number, position);
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                // When the inscription cannot be loaded, the message is only the last location as
                // JSON, with no dorsal or name.
                sendSMSAux(number, new Gson().toJson(TrackingService.getLastLocation()));
            }
        });
    }

    @UiThread
    protected void sendSMSAux(String number, String message) {
        // Only null falls back to 112 here; an empty number sends nothing and leaves the screen
        // open.
        if (number == null) {
            number = "112";
        }

        if (number.length() > 0) {
            PhoneUtils.sendSms(this, number, message);

            if (success) {
                finish();
            }
        }
    }

    private void makeCall() {
        // Uses the cached number if init's lookup has already returned; otherwise it fetches the
        // race itself rather than waiting, and passes null on failure so makeCallAux dials 112.
        if (phoneNumber != null) {
            makeCallAux(phoneNumber);
        }
        else {
            // Get the emergency telephone number
            raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {

                @Override
                public void onSuccess(Race race) {
                    makeCallAux(getEmergency(race.getDataRace()));
                }

                @Override
                public void onFailure(String error, int code) {
                    makeCallAux(null);
                }
            });
        }
    }

    private void sendSMS() {
        // Same cache-or-fetch order as makeCall; a null from a failed lookup becomes 112 in
        // sendSMSAux(number, message), after the athlete lookup has built the text.
        if (phoneNumber != null) {
            sendSMSAux(phoneNumber);
        }
        else {
            // Get the emergency telephone number
            raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {

                @Override
                public void onSuccess(Race race) {
                    sendSMSAux(getEmergency(race.getDataRace()));
                }

                @Override
                public void onFailure(String error, int code) {
                    sendSMSAux(null);
                }
            });
        }
    }

    /**
     * Bound by name convention to the buttonEmergenciesCall view, as the next handler is to
     * buttonEmergenciesSMS.
     */
    @Click
    protected void buttonEmergenciesCallClicked() {
        makeCall();
    }

    @Click
    protected void buttonEmergenciesSMSClicked() {
        sendSMS();
    }
}
