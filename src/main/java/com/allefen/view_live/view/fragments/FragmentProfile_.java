/*
 * Extends FragmentProfile to inflate the profile layout, bind its views into the parent's fields,
 * attach click handlers and run the parent's setup once the views exist. onCreate creates the
 * preferences, registers this instance with its own notifier and reads the hashtag argument.
 * onViewCreated then fires that notifier, so onViewChanged looks up each view through
 * internalFindViewById against contentView_. onDestroyView drops every one of those references.
 * The nested builder creates instances with the hashtag in their arguments, and a per-class map
 * holds beans.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProfile_
    extends FragmentProfile
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String HASHTAG_ARG = "hashtag";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while init_ runs, so that
        // registerOnViewChangedListener attaches this fragment to onViewChangedNotifier_. The
        // previous notifier is restored afterwards so that later registrations elsewhere are
        // unaffected. init_ runs before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup returns
        // null and onViewChanged would leave all fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence, and the default layout is inflated only
        // when it returns null. attachToRoot is false because the returned view is attached by the
        // fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_profile_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view means no field keeps the destroyed hierarchy
        // alive; the fields stay null until the next onViewChanged.
        contentView_ = null;
        toolbar = null;
        signAsAthlete = null;
        shareGPS = null;
        profileImage = null;
        recyclerPhotos = null;
        logOut = null;
        noPhotosLayout = null;
        uploadPhoto = null;
        profileName = null;
        photosUploadedByYou = null;
        appBarLayout = null;
        imageView3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences are built from the host activity, which the fragment already has by the
        // time onCreate runs.
        myPrefs = new CopernicoPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This reaches onViewChanged on this instance because init_ registered it with this
        // notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put. There is one bean per class, and a later
        // putBean for the same class replaces the earlier one.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout yields null here, and that null is kept in the
        // field.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        signAsAthlete = hasViews.internalFindViewById(R.id.signAsAthlete);
        shareGPS = hasViews.internalFindViewById(R.id.shareGPS);
        profileImage = hasViews.internalFindViewById(R.id.profile_image);
        recyclerPhotos = hasViews.internalFindViewById(R.id.recycler_photos);
        logOut = hasViews.internalFindViewById(R.id.log_out);
        noPhotosLayout = hasViews.internalFindViewById(R.id.no_photos_layout);
        uploadPhoto = hasViews.internalFindViewById(R.id.upload_photo);
        profileName = hasViews.internalFindViewById(R.id.profile_name);
        photosUploadedByYou = hasViews.internalFindViewById(R.id.photos_uploaded_by_you);
        appBarLayout = hasViews.internalFindViewById(R.id.appBarLayout);
        imageView3 = hasViews.internalFindViewById(R.id.imageView3);
        {
            // Each click handler is attached only when its view was found, so a missing view is
            // skipped without error.
            View view = profileImage;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        profileImageClicked();
                    }

                }
                );
            }
        }
        {
            View view = uploadPhoto;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        uploadPhotoClicked();
                    }

                }
                );
            }
        }
        {
            View view = logOut;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        logOutClicked();
                    }

                }
                );
            }
        }
        {
            View view = signAsAthlete;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        signAsAthleteClicked();
                    }

                }
                );
            }
        }
        {
            View view = shareGPS;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        shareGPSClicked();
                    }

                }
                );
            }
        }
        // The parent's setup calls run only after every field is bound and every listener is set,
        // and always in this order.
        init();
        getAvatarOfUser();
        setupTopLeftActions();
        getPhotosOfUser();
        initAppBarLayout();
    }

    private void injectFragmentArguments_() {
        // hashtag is left unchanged when there are no arguments or the key is absent. If the key
        // is present with a null value, hashtag becomes null.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(HASHTAG_ARG)) {
                hashtag = args_.getString(HASHTAG_ARG);
            }
        }
    }

    @Override
    protected void showTopLeftButtons(final boolean hasInscription) {
        // The parent call is handed to UiThreadExecutor with an empty id and zero delay, so the
        // buttons are updated on the main thread even when the caller is on another thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentProfile_.super.showTopLeftButtons(hasInscription);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentProfile>
    {


        @Override
        public FragmentProfile build() {
            // Builds this subclass so that the binding and argument reading above take place,
            // while callers see only the parent type. args holds whatever hashtag(...) stored.
            FragmentProfile_ fragment_ = new FragmentProfile_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ hashtag(String hashtag) {
            // The value is stored under HASHTAG_ARG, the same key that injectFragmentArguments_
            // reads back after creation.
            args.putString(HASHTAG_ARG, hashtag);
            return this;
        }
    }
}
