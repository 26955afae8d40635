package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.allefen.view_virtual.R;

/**
 * The event's information (name, distance, dates, route type and status) on its detail screen:
 * the event item of the list shown on its own (bind(event, animateStatus, showFinalDate), setHandler).
 */
public class VVEventInfo extends VVEventItem {

    public VVEventInfo(Context context) {
        super(context);
    }

    public VVEventInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVEventInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The item layout is inflated into this view only when textViewEventName is still unset
        // after the superclass's onFinishInflate. The fields are found and init() runs only in
        // that case.
        if (textViewEventName == null) {
            inflate(getContext(), R.layout.vv_item_event, this);
            textViewEventName = findViewById(R.id.textViewEventName);
            textViewDistance = findViewById(R.id.textViewDistance);
            textViewDate = findViewById(R.id.textViewDate);
            layoutFreeRoute = findViewById(R.id.layoutFreeRoute);
            layoutFixedRoute = findViewById(R.id.layoutFixedRoute);
            textViewEventStatus = findViewById(R.id.textViewEventStatus);
            init();
        }
    }
}
