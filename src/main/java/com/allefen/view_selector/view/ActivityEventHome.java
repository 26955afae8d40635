/*
 * Shows one event of a race by fetching the race and picking the event whose id matches the
 * eventId extra. The event's status decides what the bottom bar shows, while an embedded
 * information fragment renders the race. init injects the services, resolves app assets for icon
 * tints, then requests the race. The response, or a failure, feeds initRace, which fills the bar
 * and then sizes the fragment's spacer to it. Buttons save the event to the calendar, open the
 * sign-up page, or return rankings data to the caller, and a Handler refreshes a countdown every
 * second until onDestroy.
 */
package com.allefen.view_selector.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.controller.CountDownController;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.view.fragment.FragmentRaceInformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vs_activity_event_home")
public class ActivityEventHome extends AppCompatActivity implements InjectableCVRaceService, InjectableAssetsService {

    /**
     * Keys of the result intent sent when rankings are requested; the caller reads slug, flag and
     * event id under them.
     */
    public static final String EXTRA_SHOWRANKINGS = "activityeventhome:showrankings";
    public static final String EXTRA_EVENT_ID = "activityeventhome:eventid";
    public static final String EXTRA_SLUG = "activityeventhome:slug";

    @Extra
    protected String eventId;
    @Extra
    protected String raceId;
    @Extra
    protected String raceSlug;

    @Extra
    protected AppAssets appAssets;
    protected AssetsService assetsService;

    @ViewById
    protected View mainView;

    @FragmentById
    protected FragmentRaceInformation fragment_raceinformation;
    @ViewById
    protected NestedScrollView scrollViewRaceInfo;

    @ViewById
    protected LinearLayout bottomBar;

    @ViewById
    protected View save_to_calendar_layout;
    @ViewById
    protected FrameLayout save_to_calendar_button;
    @ViewById
    protected TextView save_to_calendar_date;

    @ViewById
    protected TextView race_countdown;

    @ViewById
    protected LinearLayout registration_open_layout;
    @ViewById
    protected TextView race_event_lower_price;
    @ViewById
    protected FrameLayout signMeUp_button;

    @ViewById
    protected View registration_closed_layout;
    @ViewById
    protected FrameLayout see_rankings_button;

    @ViewById
    protected ImageView close;
    @ViewById
    protected ImageView banner;
    @ViewById
    protected ImageView share;

    private CVRaceService cvRaceService;
    private CountDownController countDownController;

    private boolean sizesFixedFlag = false;

    private int colorAccentA;
    private int colorAccentB_Button;
    private int colorAccentB_Back;

    /**
     * Null when the race failed to load or holds no event with eventId; the calendar button reads
     * it.
     */
    private CVEvent event;

    private Handler handler;

    @Override
    public void setCVRaceService(CVRaceService service) {
        cvRaceService = service;
    }

    @AfterViews
    protected void init() {

        // Both injections come first because fixAppAssets and getSMRace below rely on the services
        // they set through the setters.
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Created before getSMRace, because a countdown started from the race response posts to
        // it.
        handler = new Handler();

        assetsService.fixAppAssets(appAssets, new EmptyDefaultCallback<AppAssets>() {
            @Override
            public void onSuccess(AppAssets obj) {
                ActivityEventHome.this.appAssets = obj;
                colorAccentA = Color.WHITE;
                // OR with 0xFF000000 forces full opacity, e.g. a parsed 0x80FF0000 becomes
                // 0xFFFF0000.
                colorAccentB_Button = Color.parseColor(appAssets.getAccentColor()) | 0xFF000000;
                if (StringUtils.isEmpty(appAssets.getMainColor())) {
                    colorAccentB_Back = colorAccentB_Button;
                } else {
                    colorAccentB_Back = Color.parseColor(appAssets.getMainColor()) | 0xFF000000;
                }
                fixDarkMode();
            }
        });

        getSMRace();
    }

    private void updateBottomBar(float a){
        int interpolatedColor = ColorUtils.blendARGB(colorAccentA, colorAccentB_Button, a);
        signMeUp_button.setBackgroundColor(interpolatedColor);
        save_to_calendar_button.setBackgroundColor(interpolatedColor);
        see_rankings_button.setBackgroundColor(interpolatedColor);
        bottomBar.setBackgroundColor(ColorUtils.blendARGB(colorAccentB_Back, colorAccentA, a));
    }

    private void fixDarkMode(int color){
        close.setImageTintList(ColorStateList.valueOf(color));
        share.setImageTintList(ColorStateList.valueOf(color));
        banner.setImageTintList(ColorStateList.valueOf(color));
    }

    private void fixDarkMode(){
        // Null assets or a dark-mode flag that is null or false give black; only an explicit true
        // gives white.
        if(appAssets != null && Boolean.TRUE.equals(appAssets.isDark_mode())) {
            fixDarkMode(Color.WHITE);
        }else{
            fixDarkMode(Color.BLACK);
        }
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }


    /**
     * Sizes the fragment's spacer to the bottom bar so the bar doesn't cover the end of the race
     * information; it branches on visibility, so it runs after the bar is shown or hidden.
     */
    private void fixBottomBar(){
        if(bottomBar.getVisibility()==View.VISIBLE) {
            // Height stays zero until the bar is laid out, so this waits for a layout pass with a
            // non-zero height.
            bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean fixed = false;

                @Override
                public void onGlobalLayout() {
                    if(!fixed) {
                        int height = bottomBar.getHeight();
                        if(height!=0) {
                            fragment_raceinformation.setSpacerHeight(height);
                            fixed = true;
                            sizesFixedFlag = true;
                            // Removed once applied so later layout passes don't resize the spacer
                            // again.
                            bottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        } else {
            fragment_raceinformation.setSpacerHeight(0);
            sizesFixedFlag = true;
        }
    }


    @Click
    protected void see_rankings_buttonClicked() {
        // Returns the slug, a true rankings flag and the event id to the caller, then closes this
        // screen.
        Intent data = new Intent();
        data.putExtra(EXTRA_SLUG, raceSlug);
        data.putExtra(EXTRA_SHOWRANKINGS, true);
        data.putExtra(EXTRA_EVENT_ID, eventId);
        setResult(RESULT_OK, data);
        onBackPressed();
    }

    @Click
    protected void save_to_calendar_buttonClicked() {
        // Starts at the current time, which the entry keeps if the registration start date is
        // missing or doesn't parse.
        Calendar beginTime = Calendar.getInstance(Locale.getDefault());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // Only a year-month-day date is parsed, in the default locale and time zone, so the
            // begin time is midnight of that day.
            beginTime.setTime(sdf.parse(event.getStartInscriptionsDate()));
        }catch(Exception ignored){}

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, event.getName());
        // Begin and end are equal and the entry is all-day, giving a single-day calendar item on
        // the registration start date.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);

        try {
            // Caught so a device with no app handling this calendar intent doesn't crash the
            // screen.
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Click
    protected void signMeUp_buttonClicked() {
        LinkUtils.openUrl(this, "https://races.example/services/inscription/"+ raceSlug+"/"+eventId);
    }



    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void getSMRace() {
        cvRaceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVRaceResponse>() {
            @Override
            public void onSuccess(CVRaceResponse cvRace) {
                // A null response counts as a failure, so both paths end in initRace(null), which
                // hides the bottom bar.
                if(cvRace == null) {
                    onFailure(null, 0);
                    return;
                }
                initRace(cvRace.getData());
            }
            @Override
            public void onFailure(String msg, int code) {
                initRace(null);
            }
        });
    }

    /**
     * Returns the first event whose id equals eventId; null when the race, its event list or a
     * match is missing.
     */
    private CVEvent getEvent(CVRace fullRace){
        if(fullRace == null || fullRace.getEvents() == null)
            return null;

        for(CVEvent event : fullRace.getEvents()){
            if(StringUtils.isEqual(event.getId(), eventId)){
                return event;
            }
        }

        return null;
    }

    private void initRace(CVRace race) {
        event = getEvent(race);
        fixBottomBar(event);

        fragment_raceinformation.initRace(raceSlug, eventId);
    }

    /**
     * Writes the countdown string and reposts itself every 1000 ms, even when the label or
     * controller is null, until onDestroy clears the handler.
     */
    private void updateClockAndSchedule(TextView timeTextView) {
        if(timeTextView != null && countDownController != null) {
            timeTextView.setText(countDownController.getTimerString());
        }
        if(handler != null) {
            handler.postDelayed(() -> updateClockAndSchedule(timeTextView), 1000);
        }
    }

    /**
     * Picks the visible bottom-bar section from the event status; a null event or an unlisted
     * status hides the whole bar.
     */
    private void fixBottomBar(CVEvent event) {
        boolean show = false;

        if (event != null) {
            countDownController = new CountDownController();
            countDownController.setEvent(event.getUtc_time(), event.getDate(), event.getHour());

            // Rankings show only at status 5 and the calendar section only at status 2; the open
            // and closed sections start hidden until a case below reveals one.
            see_rankings_button.setVisibility(event.getStatus() == 5 ? View.VISIBLE : View.GONE);
            save_to_calendar_layout.setVisibility(event.getStatus() == 2 ? View.VISIBLE : View.GONE);
            registration_closed_layout.setVisibility(View.GONE);
            registration_open_layout.setVisibility(View.GONE);

            switch (event.getStatus()) {
                case 1:
                case 8:
                case 13:
                case 12:
                // Statuses 1, 8, 11, 12 and 13 share the registration-open section with the lowest
                // price.
                case 11: {
                    show = true;
                    registration_open_layout.setVisibility(View.VISIBLE);
                    // Precio Race
                    String minPrice = event.getMin_price() + (StringUtils.isEmpty(event.getCurrency()) ? "" : event.getCurrency());
                    // For example, a minimum price of 10 with currency EUR reads 10EUR, and plain
                    // 10 when the currency is empty.
                    race_event_lower_price.setText(minPrice);
                    break;
                }
                case 2: {
                    show = true;
                    save_to_calendar_date.setText(getString(R.string.vl_event_status_calendar_future, event.getStartInscriptionsDate()));
                    break;
                }
                case 3:
                case 4: {
                    show = true;
                    registration_closed_layout.setVisibility(View.VISIBLE);
                    // Statuses 3 and 4 start the one-second countdown loop on race_countdown.
                    updateClockAndSchedule(race_countdown);
                    break;
                }
                case 5: {
                    show = true;
                    break;
                }
                default:
                    break;
            }
        }

        if(!show){
            bottomBar.setVisibility(View.GONE);
        }else{
            bottomBar.setVisibility(View.VISIBLE);
        }

        fixBottomBar();
    }

    @Override
    protected void onDestroy() {
        // Stops pending countdown posts so they no longer touch this activity's views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
