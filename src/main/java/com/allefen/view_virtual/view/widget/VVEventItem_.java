/*
 * Builds the VVEventItem row: each constructor registers the instance as a listener on its own
 * notifier. onFinishInflate inflates the row layout into the view and fires that notifier, and
 * onViewChanged then looks up each child view into the inherited fields and runs init. The build
 * factories call onFinishInflate directly, so rows created in code are wired the same way as rows
 * inflated from XML.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.view_virtual.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VVEventItem_ extends VVEventItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since build calls onFinishInflate and the framework calls it
     * again for views inflated from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VVEventItem_(Context context) {
        super(context);
        init_();
    }

    public VVEventItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VVEventItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static VVEventItem build(Context context) {
        VVEventItem_ instance = new VVEventItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.vv_item_event, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own so the registration lands
        // there, then restored so registrations made elsewhere are not redirected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so the caller's target type must match the view behind the id or a
     * ClassCastException surfaces at the assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static VVEventItem build(Context context, AttributeSet attrs) {
        VVEventItem_ instance = new VVEventItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VVEventItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        VVEventItem_ instance = new VVEventItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewEventName = hasViews.internalFindViewById(R.id.textViewEventName);
        textViewDistance = hasViews.internalFindViewById(R.id.textViewDistance);
        textViewDate = hasViews.internalFindViewById(R.id.textViewDate);
        layoutFreeRoute = hasViews.internalFindViewById(R.id.layoutFreeRoute);
        layoutFixedRoute = hasViews.internalFindViewById(R.id.layoutFixedRoute);
        textViewEventStatus = hasViews.internalFindViewById(R.id.textViewEventStatus);
        // Runs only after every field is assigned, because init dereferences the countdown view.
        init();
    }

}
