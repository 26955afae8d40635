/*
 * Wires ActivityUploading at runtime. onCreate sets the layout, and the setContentView override
 * then calls onViewChanged. That method binds the view fields and click listeners, then calls
 * init. The four methods marked to run on the main thread are overridden to queue the base method
 * on the main thread through UiThreadExecutor. IntentBuilder_ starts the activity. It carries no
 * extras because the activity reads none.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityUploading_ extends ActivityUploading implements HasViews, OnViewChangedListener, BeanHolder {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while super.onCreate runs, so the listener
        // registered in init_ joins it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, and with it the start of
        // the pending-track check in init.
        setContentView(R.layout.vv_activity_uploading);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Only registers the view listener. This activity reads no intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies the listener, so every content change rebinds the views and runs init
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Per-activity map keyed by class. An unregistered type returns null.
     */
    @Override
    public <T> T getBean(Class<T> type) {
        return (T) beans_.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T instance) {
        beans_.put(type, instance);
    }

    /**
     * Binds fields before init, because init and the sync flow use them. A view missing from the
     * layout leaves its field null and gets no click listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonClose = ((TextView) hasViews.internalFindViewById(R.id.buttonClose));
        buttonRetry = ((TextView) hasViews.internalFindViewById(R.id.buttonRetry));
        imageUpload = ((ImageView) hasViews.internalFindViewById(R.id.imageUpload));
        textViewInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewInfo));
        // The close view is not kept in a field. It is used only to attach the click handler.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the base class method directly, skipping any override in this class.
                    ActivityUploading_.super.closeClicked();
                }
            });
        }
        if (buttonClose!= null) {
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUploading_.super.buttonCloseClicked();
                }
            });
        }
        if (buttonRetry!= null) {
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUploading_.super.buttonRetry();
                }
            });
        }
        init();
    }

    @Override
    protected void finishOk() {
        // Hands the base method to UiThreadExecutor to run on the main thread with zero delay.
        // Callers on background threads, such as service callbacks, can therefore call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityUploading_.super.finishOk();
            }
        }, 0L);
    }

    @Override
    protected void sync() {
        // The sync UI changes and the call to syncPendingTracks happen together in the queued task
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityUploading_.super.sync();
            }
        }, 0L);
    }

    @Override
    protected void showErrorAndRetry() {
        // The retry state is shown on the main thread, even though it is reached from the second
        // pending-track check.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityUploading_.super.showErrorAndRetry();
            }
        }, 0L);
    }

    @Override
    protected void showOk() {
        // The success state is shown the same way, on the main thread after the sync completes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityUploading_.super.showOk();
            }
        }, 0L);
    }

    /**
     * Storage for getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityUploading_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached.
            super(fragment.getActivity(), ActivityUploading_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityUploading_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
