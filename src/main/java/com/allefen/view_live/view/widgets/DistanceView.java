/*
 * Builds a row of five equal-width labels giving the event distance at 0, 1/4, 1/2, 3/4 and the
 * whole, in kilometres with one decimal.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;

import java.util.Locale;

/**
 * Distance ruler under the elevation profile: start, quarters and finish in km.
 */
public class DistanceView extends LinearLayout {

    private static final int MARKS = 5;

    public DistanceView(Context context) {
        super(context);
    }

    public DistanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGraph(DataRace race, int posEvent) {
        // Old labels are dropped first so repeated calls do not stack rows; a null race, no events
        // or an out-of-range posEvent leave the ruler empty.
        removeAllViews();
        if (race == null || race.getEvents() == null || race.getEvents().size() <= posEvent) {
            return;
        }
        setOrientation(HORIZONTAL);
        Event event = race.getEvents().get(posEvent);
        double distance = event.getDistance();
        for (int i = 0; i < MARKS; i++) {
            TextView mark = new TextView(getContext());
            mark.setGravity(i == 0 ? Gravity.START : (i == MARKS - 1 ? Gravity.END : Gravity.CENTER));
            // The distance is divided by 1000 for km: for 10000 the marks read 0.0, 2.5, 5.0, 7.5
            // and 10.0, with the default locale's decimal separator.
            mark.setText(String.format(Locale.getDefault(), "%.1f km", distance * i / (MARKS - 1) / 1000.0));
            addView(mark, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
