/*
 * Draws an event's elevation samples as a filled area and floats one inflated marker per athlete
 * above it. setRaceAndEvent loads the samples, and setAthleteInfo creates hidden markers keyed by
 * athlete id. updateAthletePosition records a sample index for an athlete and moves its marker
 * there. Recorded indices are replayed on each layout pass, and drawing and placement share yOf,
 * so markers sit on the drawn curve.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Elevation profile of an event, with a marker for each followed athlete at its position along the profile.
 */
public class ElevationCustomView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Double> elevations = new ArrayList<>();
    private final Map<String, View> athleteMarkers = new HashMap<>();
    /**
     * Last sample index given per athlete id, including -1 and hidden ones, used to re-place
     * markers in onLayout.
     */
    private final Map<String, Integer> athletePositions = new HashMap<>();

    public ElevationCustomView(Context context) {
        super(context);
        init();
    }

    public ElevationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElevationCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A FrameLayout, being a ViewGroup, skips onDraw unless this flag is cleared; without it
        // the profile would never be painted.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.aqua_blue));
    }

    public void setGraphColor(String color) {
        try {
            paint.setColor(Color.parseColor(color));
        } catch (Exception ignored) {
        }
        invalidate();
    }

    public void setRaceAndEvent(Race race, int posEvent) {
        // Cleared first, so a missing race, event or map leaves fewer than two samples and nothing
        // is drawn; null samples count as 0.
        elevations.clear();
        if (race != null && race.hasValidData() && race.getDataRace().getEvents().size() > posEvent) {
            Event event = race.getDataRace().getEvents().get(posEvent);
            if (event.getMap() != null && event.getMap().getElevations() != null) {
                for (Number elevation : event.getMap().getElevations()) {
                    elevations.add(elevation == null ? 0d : elevation.doubleValue());
                }
            }
        }
        invalidate();
    }

    /** One marker (inflated from markerLayout) per athlete, hidden until its position is known. */
    public void setAthleteInfo(List<DataAthlete> athletes, AthleteService athleteService, int markerLayout) {
        for (View marker : athleteMarkers.values()) {
            removeView(marker);
        }
        athleteMarkers.clear();
        athletePositions.clear();
        if (athletes == null) {
            return;
        }
        for (DataAthlete athlete : athletes) {
            View marker = LayoutInflater.from(getContext()).inflate(markerLayout, this, false);
            AthleteAvatar avatar = marker.findViewById(R.id.image_athlete_avatar);
            if (avatar != null) {
                avatar.setAthlete(athlete);
            }
            marker.setVisibility(GONE);
            addView(marker);
            athleteMarkers.put(athlete.getId(), marker);
        }
    }

    /** Moves the athlete's marker to the elevation point at position (-1: unknown). */
    public void updateAthletePosition(String athleteId, int position, boolean visible) {
        View marker = athleteMarkers.get(athleteId);
        if (marker == null) {
            return;
        }
        athletePositions.put(athleteId, position);
        // The position is stored even when the marker is hidden, and the marker is shown only when
        // visible is true and the position is known.
        marker.setVisibility(visible && position >= 0 ? VISIBLE : GONE);
        placeMarker(marker, position);
    }

    /** Position along the profile last given for the athlete, or null. */
    public Integer getAthletePosition(String athleteId) {
        return athletePositions.get(athleteId);
    }

    private void placeMarker(View marker, int position) {
        if (elevations.size() < 2 || position < 0) {
            return;
        }
        // Indices past the last sample are clamped to it: with 11 samples and width 1000, position
        // 5 gives x = 500 and position 20 gives x = 1000. The translations then centre the marker
        // on x and rest its bottom edge on the curve.
        int index = Math.min(position, elevations.size() - 1);
        float x = getWidth() * index / (float) (elevations.size() - 1);
        marker.setTranslationX(x - marker.getWidth() / 2f);
        marker.setTranslationY(yOf(elevations.get(index)) - marker.getHeight());
    }

    private float yOf(double elevation) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Double e : elevations) {
            min = Math.min(min, e);
            max = Math.max(max, e);
        }
        // A flat profile would divide by zero, so a zero range is taken as 1 and every sample maps
        // to the bottom edge.
        double range = max - min == 0 ? 1 : max - min;
        // Maps the lowest sample to the bottom and the highest to 20% below the top: with samples
        // 100, 200 and 300 and height 500, they land at y = 500, 300 and 100.
        return (float) (getHeight() - (elevation - min) / range * getHeight() * 0.8);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout the width, height and marker sizes are zero, so placement is
        // repeated here; athletes with no recorded position pass -1 and are skipped.
        for (Map.Entry<String, View> entry : athleteMarkers.entrySet()) {
            Integer position = athletePositions.get(entry.getKey());
            placeMarker(entry.getValue(), position == null ? -1 : position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (elevations.size() < 2) {
            return;
        }
        Path path = new Path();
        // The path starts at the bottom-left, runs through every sample at evenly spaced x, then
        // returns along the bottom edge, so closing it fills the area under the curve.
        path.moveTo(0, getHeight());
        for (int i = 0; i < elevations.size(); i++) {
            path.lineTo(getWidth() * i / (float) (elevations.size() - 1), yOf(elevations.get(i)));
        }
        path.lineTo(getWidth(), getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
