/*
 * Binds a CVEvent into a list row: bind fills the name, distance, date range, route badge and
 * countdown status, and dims each filled view to half alpha whenever the type set through setType
 * is not 0. The annotated subclass injects the child views and then runs init, which hides the
 * countdown once it ends. setType must be called before bind, since bind reads type. setHandler
 * must wait until the views are bound, because it uses the countdown view without a null check.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.view_virtual.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "vv_item_event")
public class VVEventItem extends FrameLayout {

    @ViewById
    protected TextView textViewEventName;

    @ViewById
    protected TextView textViewDistance;

    @ViewById
    protected TextView textViewDate;

    @ViewById
    protected View layoutFixedRoute;

    @ViewById
    protected View layoutFreeRoute;

    @ViewById
    protected CountDownSmall textViewEventStatus;

    /**
     * Short day/month/year format in the device locale, used for every date that bind writes.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());

    /**
     * Zero draws the row at full alpha; any other value makes bind draw its views at 0.5 alpha.
     */
    private int type = 0;

    public VVEventItem(@NonNull final Context context) {
        super(context);
    }

    public VVEventItem(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public VVEventItem(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changes only the alpha, 1.0 or 0.5, and the view stays clickable. Because its parameters
     * differ, this helper does not override View.setEnabled.
     */
    private void setEnabled(final View view, final boolean enabled){
        if(view!=null) view.setAlpha(enabled?1.0f:0.5f);
    }

    @AfterViews
    protected void init() {
        textViewEventStatus.setOnEndCountdown(() -> {
            if(textViewEventStatus!=null) textViewEventStatus.setVisibility(GONE);
        });
    }

    public void setHandler(final Handler handler) {
        textViewEventStatus.init(handler);
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void bind(final CVEvent event, final boolean animateStatus, final boolean showFinalDate) {
        if (event != null){
            if (textViewEventName != null) {
                textViewEventName.setText(event.getName());
                setEnabled(textViewEventName, type==0);
            }
            if (textViewDistance != null) {
                // Only an exact zero picks the free-run label; a null distance falls through to
                // the event's own distance text.
                if (event.getDistanceInMeters()!=null && event.getDistanceInMeters() == 0.0f) {
                    textViewDistance.setText(R.string.vv_free_run_short);
                } else textViewDistance.setText(event.getDistance());
                setEnabled(textViewDistance, type==0);
            }
            if (textViewDate != null) {
                String date = "";
                try {
                    if(showFinalDate) {
                        if(event.getTraining_utc_endtime()!=null){
                            // The event times are in seconds since the epoch, so they are
                            // multiplied by 1000 for Date, which expects milliseconds.
                            date = getResources().getString(R.string.vv_until_date, sdf.format(new Date(event.getTraining_utc_endtime() * 1000)));
                        }
                    } else{
                        if (event.getUtc_time() != null) {
                            date = sdf.format(new Date(event.getUtc_time() * 1000));
                        }
                        // Start and end are compared as formatted strings, so an event that ends
                        // on its start day shows one date, while days that differ read as "start -
                        // end".
                        if (event.getUtc_endtime() != null) {
                            String dateEnd = sdf.format(new Date(event.getUtc_endtime() * 1000));
                            if (!date.equals(dateEnd)) date = date + " - " + dateEnd;
                        }
                    }
                    textViewDate.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Visibility is decided from date even when formatting threw, so a partly built
                // string can show or hide the view while its text keeps the old value.
                textViewDate.setVisibility(date.length()>0?VISIBLE:GONE);
                setEnabled(textViewDate, type==0);
            }
            // Without virtual mode 2 the free-route badge is shown, and with it the fixed-route
            // badge, so one of the two ends visible when both views exist.
            if (!event.hasVirtualMode(2)) {
                if(layoutFixedRoute!=null) layoutFixedRoute.setVisibility(View.GONE);
                if(layoutFreeRoute!=null){
                    layoutFreeRoute.setVisibility(View.VISIBLE);
                    setEnabled(layoutFreeRoute, type==0);
                }
            } else {
                if (layoutFixedRoute != null){
                    layoutFixedRoute.setVisibility(View.VISIBLE);
                    setEnabled(layoutFixedRoute, type==0);
                }
                if(layoutFreeRoute!=null) layoutFreeRoute.setVisibility(View.GONE);
            }
            if (textViewEventStatus != null) {
                // When not animated, the countdown is hidden and never receives the event.
                if (animateStatus) {
                    textViewEventStatus.setVisibility(VISIBLE);
                    textViewEventStatus.setEvent(event);
                } else {
                    textViewEventStatus.setVisibility(GONE);
                }
            }
        }
    }
}
