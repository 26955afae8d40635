/*
 * Builds the VVTrainingItem row: each constructor registers the instance on its own notifier.
 * onFinishInflate inflates the training row layout into the view once and fires that notifier, and
 * onViewChanged assigns each child view to the inherited fields. The build factories call
 * onFinishInflate directly, so rows made in code are wired like rows inflated from XML.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.view_virtual.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VVTrainingItem_ extends VVTrainingItem
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflate when the framework calls onFinishInflate after build already did.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VVTrainingItem_(Context context) {
        super(context);
        init_();
    }

    public VVTrainingItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static VVTrainingItem build(Context context) {
        VVTrainingItem_ instance = new VVTrainingItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.vv_item_training, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The static notifier is swapped for this one during registration and then restored, so the
     * listener goes only to this instance's notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so each field's type must match the view found for its id.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static VVTrainingItem build(Context context, AttributeSet attrs) {
        VVTrainingItem_ instance = new VVTrainingItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Unlike the event row, no follow-up setup runs here; the fields are only assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewDate = hasViews.internalFindViewById(R.id.textViewDate);
        textViewDateTime = hasViews.internalFindViewById(R.id.textViewDateTime);
        textViewNow = hasViews.internalFindViewById(R.id.textViewNow);
        textViewDistance = hasViews.internalFindViewById(R.id.textViewDistance);
        textViewTime = hasViews.internalFindViewById(R.id.textViewTime);
        textViewPace = hasViews.internalFindViewById(R.id.textViewPace);
        layoutMedal = hasViews.internalFindViewById(R.id.layoutMedal);
        imageViewMedal = hasViews.internalFindViewById(R.id.imageViewMedal);
    }

}
