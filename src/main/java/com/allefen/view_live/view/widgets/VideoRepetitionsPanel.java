/*
 * Hosts a closable list of followed athletes and their video repetitions at the event's intervals.
 * Its inflated inner layout starts hidden and is shown or hidden by openLayout and closeLayout,
 * which also notify an optional listener. Each time the athletes or the intervals are set, both
 * current lists go to the adapter together. An empty-state view shows when the adapter reports no
 * split with video.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Split;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.AthleteVideoRepAdapter;

import java.util.ArrayList;

/**
 * Side panel with the video repetitions of the followed athletes at the event's splits.
 */
public class VideoRepetitionsPanel extends FrameLayout {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    public interface OnUserInteractionListener {
        void onAthleteClicked(DataAthlete athlete);

        void onVideoRepClicked(DataAthlete athlete, Split split, String interval);
    }

    private AthleteVideoRepAdapter adapter;
    private View layout;
    private View emptyLayout;
    private ArrayList<DataAthlete> followingAthletes;
    private ArrayList<Interval> eventIntervals;
    private OnVisibilityChangedListener onVisibilityChangedListener;
    private OnClickListener onFindAthleteClickedListener;

    public VideoRepetitionsPanel(Context context) {
        super(context);
        init(context);
    }

    public VideoRepetitionsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoRepetitionsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vl_view_video_repetitions_panel, this, true);
        layout = findViewById(R.id.layout_video_repetitions);
        emptyLayout = findViewById(R.id.video_repetitions_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_video_repetitions);
        adapter = new AthleteVideoRepAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.close_video_repetitions).setOnClickListener(v -> closeLayout());
        // The listener field is read at click time, so it may be set after construction or left
        // null.
        findViewById(R.id.find_athlete).setOnClickListener(v -> {
            if (onFindAthleteClickedListener != null) {
                onFindAthleteClickedListener.onClick(v);
            }
        });
        // The panel starts closed; isOpen reflects this inner layout, not this FrameLayout's own
        // visibility.
        layout.setVisibility(View.GONE);
    }

    public boolean isOpen() {
        return layout.getVisibility() == View.VISIBLE;
    }

    public void openLayout() {
        layout.setVisibility(View.VISIBLE);
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.onVisibilityChanged(true);
        }
    }

    public void closeLayout() {
        layout.setVisibility(View.GONE);
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.onVisibilityChanged(false);
        }
    }

    public void setEventIntervals(ArrayList<Interval> intervals) {
        this.eventIntervals = intervals;
        refresh();
    }

    public void setFollowingAthletes(ArrayList<DataAthlete> athletes) {
        this.followingAthletes = athletes;
        refresh();
    }

    private void refresh() {
        // Either list may still be null here, since the two setters can be called in any order and
        // each refreshes at once.
        adapter.setData(followingAthletes, eventIntervals);
        // Recomputed on every refresh, so the empty view follows the latest pair of lists.
        emptyLayout.setVisibility(adapter.hasSplitsWithVideo() ? View.GONE : View.VISIBLE);
    }

    public boolean hasAthletesWithVideoRepetition() {
        return adapter.hasSplitsWithVideo();
    }

    public void setOnUserInteractionListener(final OnUserInteractionListener listener) {
        // A null listener clears the adapter's listener; otherwise each adapter event is forwarded
        // unchanged, with the interval passed as its name.
        adapter.setOnUserInteractionListener(listener == null ? null : new AthleteVideoRepAdapter.OnUserInteractionListener() {
            @Override
            public void onVideoRepClicked(DataAthlete athlete, Split split, String intervalName) {
                listener.onVideoRepClicked(athlete, split, intervalName);
            }

            @Override
            public void onAthleteClicked(DataAthlete athlete) {
                listener.onAthleteClicked(athlete);
            }
        });
    }

    public void setOnFindAthleteClickedListener(OnClickListener listener) {
        this.onFindAthleteClickedListener = listener;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.onVisibilityChangedListener = listener;
    }
}
