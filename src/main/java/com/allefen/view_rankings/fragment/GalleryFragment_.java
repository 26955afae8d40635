/*
 * Subclass that connects GalleryFragment to its layout and lifecycle. onCreate reads the
 * preferences and fragment arguments; onCreateView inflates vr_fragment_gallery when the parent
 * returns no view; onViewCreated binds the views and click listeners and then calls init. It
 * routes activity results to the parent's handlers by request code and runs populate, showError
 * and the progress-bar methods on the UI thread. It also clears the view fields in onDestroyView.
 * FragmentBuilder_ stores raceId, raceSlug, hashtag and notificationData under the *_ARG keys,
 * which injectFragmentArguments_ reads back.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryFragment_
    extends GalleryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String HASHTAG_ARG = "hashtag";
    public static final String NOTIFICATION_DATA_ARG = "notificationData";
    public static final String RACE_ID_ARG = "raceId";
    public static final String RACE_SLUG_ARG = "raceSlug";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while init_ runs, so the listener registers on
        // it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why the bound fields
        // and the button lookups are null-checked.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the parent supplies no view; attachToRoot is
        // false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_gallery, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed hierarchy is not kept alive; the next
        // onViewCreated binds them again.
        contentView_ = null;
        recyclerview = null;
        list_empty = null;
        progressBar = null;
        bannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences use the activity as their context and are created before the arguments
        // are read.
        myPrefs = new CopernicoPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and ends by calling init, so init runs on
        // every view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GalleryFragment_ .FragmentBuilder_ builder() {
        return new GalleryFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Holds this fragment's beans for getBean and putBean, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves its field null; the parent null-checks
        // bannerView, list_empty and progressBar.
        recyclerview = hasViews.internalFindViewById(R.id.recyclerview);
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        {
            View view = hasViews.internalFindViewById(R.id.camera_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GalleryFragment_.this.cameraButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.search_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GalleryFragment_.this.searchButtonClicked();
                    }

                }
                );
            }
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field changes only when its key is present, so a missing hashtag keeps the empty
        // default, while a key stored with a null value sets the field to null.
        if (args_!= null) {
            if (args_.containsKey(RACE_ID_ARG)) {
                raceId = args_.getString(RACE_ID_ARG);
            }
            if (args_.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args_.getString(RACE_SLUG_ARG);
            }
            if (args_.containsKey(HASHTAG_ARG)) {
                hashtag = args_.getString(HASHTAG_ARG);
            }
            if (args_.containsKey(NOTIFICATION_DATA_ARG)) {
                notificationData = ((NotificationData) args_.getSerializable(NOTIFICATION_DATA_ARG));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes not listed here reach the default branch and are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case REQUEST_UPLOAD:
                onRequestUpload(resultCode);
                break;
            case 3:
                onRequestPhotoGallery(resultCode, data);
                break;
            case REQUEST_LOGIN:
                onActivityResultLogin(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GalleryFragment_.FragmentBuilder_, GalleryFragment>
    {


        @Override
        public GalleryFragment build() {
            // Returns this subclass so that the view binding and argument reading above apply;
            // args is the bundle filled by the setters below.
            GalleryFragment_ fragment_ = new GalleryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GalleryFragment_ .FragmentBuilder_ raceId(String raceId) {
            args.putString(RACE_ID_ARG, raceId);
            return this;
        }

        public GalleryFragment_ .FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(RACE_SLUG_ARG, raceSlug);
            return this;
        }

        public GalleryFragment_ .FragmentBuilder_ hashtag(String hashtag) {
            args.putString(HASHTAG_ARG, hashtag);
            return this;
        }

        public GalleryFragment_ .FragmentBuilder_ notificationData(NotificationData notificationData) {
            args.putSerializable(NOTIFICATION_DATA_ARG, notificationData);
            return this;
        }

    }

    @Override
    protected void populate(final ArrayList<Photo> photos) {
        // Posts the parent method to the UI thread with an empty id and no delay, so callbacks
        // from any thread can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.populate(photos);
            }

        }
        , 0L);
    }

    @Override
    protected void showError(final int resource) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.showError(resource);
            }

        }
        , 0L);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.hideProgressBar();
            }

        }
        , 0L);
    }

    @Override
    protected void showProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.showProgressBar();
            }

        }
        , 0L);
    }

}
