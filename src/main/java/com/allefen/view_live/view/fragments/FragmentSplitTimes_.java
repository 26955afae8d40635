/*
 * Binds the split-times fragment to its list view, its five arguments and its activity results.
 * Inside onCreate it registers for view changes and copies the split name, rankings, start time,
 * physical location and no-video flag out of the arguments. When the view exists, onViewChanged
 * binds the recycler view and calls init() and then setData(). onActivityResult routes two request
 * codes to their handlers, and the builder writes each argument under its own key.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.allefen.core_copernico.model.RankingSplit;
import java.util.ArrayList;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSplitTimes_
        extends FragmentSplitTimes
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder's setters and by injectFragmentArguments_, so both
     * sides must use the same constant.
     */
    public final static String SPLIT_NAME_ARG = "splitName";
    public final static String RANKINGS_ARG = "rankings";
    public final static String START_TIME_ARG = "startTime";
    public final static String SPLIT_PHYSICAL_LOCATION_ARG = "splitPhysicalLocation";
    public final static String SPLIT_WITHOUT_VIDEO_ARG = "splitWithoutVideo";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_split_times, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // recyclerview is the only bound view here, so it is the only field cleared along with the
        // root.
        recyclerview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so all five fields already hold their argument values when
        // the superclass onCreate executes.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Builder for the {@link com.allefen.view_live.view.fragments.FragmentSplitTimes_} component.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        // init() runs before setData() on each view creation, and recyclerview is already assigned
        // by then.
        init();
        setData();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is set only when its key is present. An absent key leaves the field's
            // current value, while a key present with a null string sets the field to null.
            if (args_.containsKey(SPLIT_NAME_ARG)) {
                splitName = args_.getString(SPLIT_NAME_ARG);
            }
            if (args_.containsKey(RANKINGS_ARG)) {
                rankings = ((ArrayList<RankingSplit>) args_.getSerializable(RANKINGS_ARG));
            }
            if (args_.containsKey(START_TIME_ARG)) {
                startTime = args_.getString(START_TIME_ARG);
            }
            if (args_.containsKey(SPLIT_PHYSICAL_LOCATION_ARG)) {
                splitPhysicalLocation = args_.getString(SPLIT_PHYSICAL_LOCATION_ARG);
            }
            if (args_.containsKey(SPLIT_WITHOUT_VIDEO_ARG)) {
                // Only a present key reaches getBoolean, so a missing key leaves splitWithoutVideo
                // unchanged rather than setting it to false.
                splitWithoutVideo = args_.getBoolean(SPLIT_WITHOUT_VIDEO_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; after that, the request code decides which
        // handler runs.
        super.onActivityResult(requestCode, resultCode, data);
        // For example, a result for request code 123 goes to
        // onRequestActionBindingVideoRep(resultCode, data), and one for 9 goes to
        // onRequestActionBindingDetail. Any other code is handled only by super. Both handlers get
        // the raw resultCode and data, which may be null.
        switch (requestCode) {
            case 123:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case 9:
                onRequestActionBindingDetail(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentSplitTimes> {

        @Override
        public FragmentSplitTimes build() {
            FragmentSplitTimes_ fragment_ = new FragmentSplitTimes_();
            // args holds only what the setters put in. Unset values are absent from the bundle, so
            // the matching fields keep their current values.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ splitName(String splitName) {
            args.putString(SPLIT_NAME_ARG, splitName);
            return this;
        }

        public FragmentBuilder_ rankings(ArrayList<RankingSplit> rankings) {
            args.putSerializable(RANKINGS_ARG, rankings);
            return this;
        }

        public FragmentBuilder_ startTime(String startTime) {
            args.putString(START_TIME_ARG, startTime);
            return this;
        }

        public FragmentBuilder_ splitPhysicalLocation(String splitPhysicalLocation) {
            args.putString(SPLIT_PHYSICAL_LOCATION_ARG, splitPhysicalLocation);
            return this;
        }

        public FragmentBuilder_ splitWithoutVideo(boolean splitWithoutVideo) {
            // Stored with putBoolean to match the getBoolean read; the string setters pair with
            // getString in the same way.
            args.putBoolean(SPLIT_WITHOUT_VIDEO_ARG, splitWithoutVideo);
            return this;
        }
    }
}
