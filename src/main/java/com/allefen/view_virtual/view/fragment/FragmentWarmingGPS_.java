/*
 * Extends FragmentWarmingGPS with its view plumbing: it inflates the layout, looks up every bound
 * view after onViewCreated, attaches the three click handlers and then calls init. onCreate
 * registers this instance with its own OnViewChangedNotifier, which onViewCreated later fires.
 * onDestroyView clears every view field, so the base class's null checks hold after the view is
 * gone. hideProgress and fail are rerouted to the main thread, and FragmentBuilder_ creates
 * instances carrying arguments.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoSponsors;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.CameraButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWarmingGPS_
    extends FragmentWarmingGPS
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier, fired by onViewCreated to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view, set in onCreateView and cleared in onDestroyView. internalFindViewById
     * returns null whenever it is null.
     */
    private View contentView_;
    /**
     * Keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers with it rather than with
        // another fragment's, and restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view from the base class and inflates the layout only when that is null. The
        // view is not attached to container here, since the fragment manager attaches it.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_warming_gps, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super lets later base-class calls find null instead of views
        // from a destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        this.title = null;
        this.close = null;
        this.gps_signal_01 = null;
        this.gps_signal_02 = null;
        this.gps_signal_03 = null;
        this.gps_signal_04 = null;
        this.buttonGo = null;
        this.textViewGPSStatus = null;
        this.textViewGPSStatusSub = null;
        this.layoutContent = null;
        this.progress = null;
        this.shadowView = null;
        this.layoutSponsors = null;
        this.sponsorsGallery = null;
        this.bannerVideo = null;
        this.camera = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which binds the views and only then calls init, so init sees the
        // bound fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public < T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        close = hasViews.internalFindViewById(R.id.close);
        gps_signal_01 = hasViews.internalFindViewById(R.id.gps_signal_01);
        gps_signal_02 = hasViews.internalFindViewById(R.id.gps_signal_02);
        gps_signal_03 = hasViews.internalFindViewById(R.id.gps_signal_03);
        gps_signal_04 = hasViews.internalFindViewById(R.id.gps_signal_04);
        buttonGo = ((TextView) hasViews.internalFindViewById(R.id.buttonGo));
        textViewGPSStatus = ((TextView) hasViews.internalFindViewById(R.id.textViewGPSStatus));
        textViewGPSStatusSub = ((TextView) hasViews.internalFindViewById(R.id.textViewGPSStatusSub));
        layoutContent = hasViews.internalFindViewById(R.id.layoutContent);
        progress = hasViews.internalFindViewById(R.id.progress);
        shadowView = hasViews.internalFindViewById(R.id.shadowView);
        layoutSponsors = hasViews.internalFindViewById(R.id.layoutSponsors);
        sponsorsGallery = ((RaceInfoSponsors) hasViews.internalFindViewById(R.id.sponsorsGallery));
        bannerVideo = ((BannerView) hasViews.internalFindViewById(R.id.bannerVideo));
        camera = ((CameraButton) hasViews.internalFindViewById(R.id.camera));
        // Each listener is attached only if its view exists in the inflated layout.
        if (buttonGo!= null) {
            buttonGo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.buttonGoClicked();
                }

            }
            );
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.closeClicked();
                }

            }
            );
        }
        if (camera!= null) {
            camera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.cameraClicked();
                }

            }
            );
        }
        // Called last, so init and initVideoPlayer find every view already looked up.
        init();
    }

    @Override
    protected void hideProgress() {
        // Posts the base method to the main thread with no delay, so callers on any thread can use
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentWarmingGPS_.super.hideProgress();
            }

        }
        , 0);
    }

    @Override
    protected void fail() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentWarmingGPS_.super.fail();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentWarmingGPS>
    {


        @Override
        public FragmentWarmingGPS build() {
            // Builds the subclass, so view binding and click wiring take effect, and passes the
            // arguments collected by the builder.
            FragmentWarmingGPS_ fragment_ = new FragmentWarmingGPS_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
