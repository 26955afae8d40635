/*
 * Subclass of FragmentEventDetail that supplies its view lifecycle, view binding and UI-thread
 * dispatch, using AndroidAnnotations. onCreate registers this fragment on its own notifier,
 * onCreateView keeps or inflates the content view, and onViewCreated fires the notifier.
 * onViewChanged then binds every view field, attaches the three click handlers and finally calls
 * init. failAndExit and populateEvent are overridden to queue the base implementations on the main
 * thread, so service callbacks can call them from any thread.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.ResultMap;
import com.allefen.view_virtual.view.widget.VVEventInfo;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentEventDetail_
    extends FragmentEventDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate so this fragment registers
        // on its own notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view wins if it returns one; otherwise the event detail layout is
        // inflated without attaching, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_event_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // All bound views are nulled so the fragment does not keep a destroyed hierarchy. Code
        // that touches them between onDestroyView and the next onViewChanged sees null.
        super.onDestroyView();
        contentView_ = null;
        textViewNoMap = null;
        viewDepartureSeparator = null;
        viewContent = null;
        progressBar = null;
        resultTrackMap = null;
        bannerView = null;
        buttonNext = null;
        buttonGoToDeparture = null;
        eventInfo = null;
        close = null;
        topToolbar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated runs the binding, and thus init, once the view is
        // attached to the fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentEventDetail_.FragmentBuilder_ builder() {
        return new FragmentEventDetail_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null for an id missing from the layout, and each listener below is
        // attached only when its view was found.
        textViewNoMap = hasViews.internalFindViewById(R.id.textViewNoMap);
        viewDepartureSeparator = hasViews.internalFindViewById(R.id.viewDepartureSeparator);
        viewContent = hasViews.internalFindViewById(R.id.viewContent);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        resultTrackMap = ((ResultMap) hasViews.internalFindViewById(R.id.resultTrackMap));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        buttonNext = ((TextView) hasViews.internalFindViewById(R.id.buttonNext));
        buttonGoToDeparture = ((TextView) hasViews.internalFindViewById(R.id.buttonGoToDeparture));
        eventInfo = ((VVEventInfo) hasViews.internalFindViewById(R.id.eventInfo));
        close = hasViews.internalFindViewById(R.id.close);
        topToolbar = hasViews.internalFindViewById(R.id.topToolbar);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentEventDetail_.this.closeClicked();
                }

            }
            );
        }
        if (buttonGoToDeparture != null) {
            buttonGoToDeparture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentEventDetail_.this.buttonGoToDepartureClicked();
                }

            }
            );
        }
        if (buttonNext != null) {
            buttonNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentEventDetail_.this.buttonNextClicked();
                }

            }
            );
        }
        // init runs last so injection, the Handler setup and any deferred afterViewCreated
        // callback see fully bound views.
        init();
    }

    @Override
    protected void failAndExit() {
        // Queues the base failAndExit on the main thread with no delay under an empty task id, so
        // the toast and back request never run on a callback thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentEventDetail_.super.failAndExit();
            }

        }
        , 0L);
    }

    @Override
    protected void populateEvent(final CVEvent event) {
        // event is captured as final so the queued task populates the same event even if the
        // caller continues; the detach check in the base method runs when the task executes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentEventDetail_.super.populateEvent(event);
            }

        }
        , 0L);
    }


    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentEventDetail_.FragmentBuilder_, FragmentEventDetail>
    {


        @Override
        public FragmentEventDetail build() {
            // The builder's args become this fragment's arguments; configure must still be called
            // separately before load.
            FragmentEventDetail_ fragment_ = new FragmentEventDetail_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
