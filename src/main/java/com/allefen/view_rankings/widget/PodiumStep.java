/*
 * Shows one podium step inflated from its layout: a background view that gets a vertical
 * two-colour gradient and optional elevation, and three text views for the number, name and time,
 * which the setters fill directly.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.allefen.view_rankings.R;

/**
 * One step of the podium: its position number on a top-to-bottom gradient, with the athlete's
 * name and time.
 */
public class PodiumStep extends FrameLayout {

    private View background;
    private TextView textViewNumber;
    private TextView textViewName;
    private TextView textViewTime;

    public PodiumStep(@NonNull Context context) {
        super(context);
        initView();
    }

    public PodiumStep(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PodiumStep(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout
     * and the lookups below search them; every constructor calls it, so the fields are set before
     * any setter runs.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.vr_view_podium_step, this, true);

        background = findViewById(R.id.podiumStepBackground);
        textViewNumber = (TextView) findViewById(R.id.podiumStepNumber);
        textViewName = (TextView) findViewById(R.id.podiumStepName);
        textViewTime = (TextView) findViewById(R.id.podiumStepTime);
    }

    public void setBackgroundColors(int topColor, int bottomColor) {
        // Each call builds a new drawable, with the first colour at the top edge and the second at
        // the bottom.
        background.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor}));
    }

    public void setShadow(boolean shadow) {
        // Converts 6 dp by hand: density 3 gives 18 px of elevation, and false sets it back to
        // zero.
        ViewCompat.setElevation(background, shadow ? getResources().getDisplayMetrics().density * 6 : 0);
    }

    public void setNumber(String number) {
        textViewNumber.setText(number);
    }

    public void setName(String name) {
        textViewName.setText(name);
    }

    public void setTime(String time) {
        textViewTime.setText(time);
    }

    /**
     * Lays the time out again once the step has its final size (after the podium transition).
     */
    public void invalidateTime() {
        // requestLayout asks for a new measure and layout pass, so the time text is sized against
        // the step's current dimensions.
        textViewTime.requestLayout();
    }
}
