/*
 * Header view with the race and event names and a clock that counts down to the event's start,
 * then counts up from it, refreshed once a second. setRace loads the start time and the ended
 * flag. start() begins the one-second tick, fades the content in and later runs the
 * end-of-animation runnable. reset() or detaching from the window stops the tick.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.view_live.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Header of the live map: race and event names, time to the start (or since it), back, event switch and search.
 */
public class CountDown extends LinearLayout {

    private TextView raceName;
    private TextView eventName;
    private TextView time;
    private ImageView background;
    private View content;
    /**
     * Bound to the main looper, so the tick and the end-of-animation callback run on the UI thread
     * and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable onEndAnimation;
    private Calendar startTime;
    private boolean ended;

    /**
     * Re-posts itself every 1000 ms; start() removes any pending copy before posting so repeated
     * starts do not add a second chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, 1000);
        }
    };

    public CountDown(Context context) {
        super(context);
        init(context);
    }

    public CountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.vl_view_count_down, this, true);
        raceName = findViewById(R.id.count_down_race_name);
        eventName = findViewById(R.id.count_down_event_name);
        time = findViewById(R.id.count_down_time);
        background = findViewById(R.id.count_down_background);
        content = findViewById(R.id.count_down_content);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        findViewById(R.id.count_down_back).setOnClickListener(listener);
    }

    public void setOnRaceClickListener(OnClickListener listener) {
        findViewById(R.id.count_down_race).setOnClickListener(listener);
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        findViewById(R.id.count_down_search).setOnClickListener(listener);
    }

    /** Runs once the entry animation ends (null: nothing). */
    public void onEndAnimationRunnable(Runnable runnable) {
        this.onEndAnimation = runnable;
    }

    public void setupBackground(String imageUrl, String color) {
        try {
            if (!StringUtils.isEmpty(color)) {
                setBackgroundColor(Color.parseColor(color));
            }
        } catch (Exception ignored) {
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            Glide.with(background).load(imageUrl).into(background);
        }
    }

    public void setupPrimaryColor(String color) {
        try {
            if (!StringUtils.isEmpty(color)) {
                time.setTextColor(Color.parseColor(color));
            }
        } catch (Exception ignored) {
        }
    }

    public void setRace(Race race, int posEvent) {
        // Invalid input leaves the previous names, start time and ended flag in place.
        if (race == null || !race.hasValidData()) {
            return;
        }
        DataRace dataRace = race.getDataRace();
        raceName.setText(dataRace.getName());
        // The event name is replaced only when posEvent is within the event list; otherwise the
        // previous text remains.
        if (dataRace.getEvents() != null && dataRace.getEvents().size() > posEvent) {
            eventName.setText(dataRace.getEvents().get(posEvent).getName());
        }
        startTime = dataRace.getRaceStartTime(posEvent);
        ended = dataRace.hasEnded(posEvent);
        updateTime();
    }

    /**
     * Shows the header after delay ms with a fade of duration ms, then runs the end-of-animation runnable.
     */
    public void start(long delay, long duration) {
        handler.removeCallbacks(tick);
        handler.post(tick);
        content.setAlpha(0f);
        content.animate().alpha(1f).setStartDelay(delay).setDuration(duration).start();
        // The runnable field is read when the delay expires, so a runnable set after start() still
        // runs; the delay equals the fade's start delay plus its duration.
        handler.postDelayed(() -> {
            Runnable end = onEndAnimation;
            if (end != null) {
                end.run();
            }
        }, delay + duration);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        startTime = null;
        ended = false;
        time.setText("");
    }

    public String getTimeText() {
        return time.getText().toString();
    }

    private void updateTime() {
        // The finished state wins over any start time; with no start time the clock is blank.
        if (ended) {
            time.setText(R.string.vl_race_finished);
            return;
        }
        if (startTime == null) {
            time.setText("");
            return;
        }
        // getTimeInMillis is epoch milliseconds whatever the zone, so diff is the signed time to
        // the start: positive before it, zero or negative after.
        long diff = startTime.getTimeInMillis() - Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
        long seconds = Math.abs(diff) / 1000;
        long days = seconds / 86400;
        // Hours, minutes and seconds come from the absolute difference: for diff = 90,061,000 ms,
        // seconds is 90,061, days is 1, and the text becomes the one-day plural followed by
        // "01:01:01".
        String text = String.format(Locale.getDefault(), "%02d:%02d:%02d", (seconds % 86400) / 3600, (seconds % 3600) / 60, seconds % 60);
        if (days > 0) {
            text = getResources().getQuantityString(R.plurals.vl_days, (int) days, (int) days) + " " + text;
        }
        // Before the start the text is plain; from the start moment on it gets a leading "+", so
        // diff = 0 shows "+00:00:00".
        time.setText(diff > 0 ? text : "+" + text);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick so the handler does not keep updating a view that is off screen.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
