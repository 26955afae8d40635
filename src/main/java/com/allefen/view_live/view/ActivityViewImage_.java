/*
 * Extends ActivityViewImage with the wiring its annotations need: it reads the type, race and
 * photo strings from the launching Intent's extras, finds the layout's views and attaches click
 * handlers once the content view is set, and sends several overridden calls to the UI thread.
 * Control runs from onCreate through init_ (listener registration and extras) to the superclass
 * onCreate. Then setContentView fires the notifier, whose onViewChanged binds the views and
 * finally calls initLiveParentActivity and setData. The nested IntentBuilder_ is how other screens
 * build and launch this activity with those extras.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityViewImage_ extends ActivityViewImage
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_, which reads them, and IntentBuilder_, which writes
     * them, so renaming one side alone would make the extra be ignored without error.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String RACE_EXTRA = "race";
    public static final String PHOTO_EXTRA = "photo";
    /**
     * Per-instance notifier: every setContentView overload fires it, and init_ registers this
     * activity as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean/putBean, keyed by class, so each class holds at most one bean and
     * putting the same class again replaces the earlier one.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the registration in
        // init_ and any made during the superclass onCreate attach here. The previous notifier is
        // restored right after, so later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so type, race and photo are already set when the superclass
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged and so onViewChanged; until this line
        // every view field is still null.
        setContentView(R.layout.vl_activity_view_image);
    }

    @SuppressWarnings("hiding")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the view is installed, so every content change re-binds
     * the fields and listeners and reruns setData.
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

    /**
     * Entry points for launching this screen; the fragment overloads let startForResult deliver
     * the result to that fragment.
     */
    public static ActivityViewImage_.IntentBuilder_ intent(Context context) {
        return new ActivityViewImage_.IntentBuilder_(context);
    }

    public static ActivityViewImage_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityViewImage_.IntentBuilder_(fragment);
    }

    public static ActivityViewImage_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityViewImage_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public<T extends Object > T getBean(Class<T> clazz) {
        // putBean only stores a T under Class<T>, so the cast matches what was stored; a class
        // that was never put yields null.
        return ((T)(beans_.get(clazz)));
    }

    @Override
    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is found by id and cast; an id absent from the layout leaves its field null,
        // which is why every listener below is guarded by a null check.
        photosBannerView = ((BannerView) hasViews.internalFindViewById(R.id.photosBannerView));
        videoRepetitionsPanel = ((VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.video_repetitions_panel));
        photos = ((ImageView) hasViews.internalFindViewById(R.id.photos));
        photosLeft = ((ImageView) hasViews.internalFindViewById(R.id.photos_left));
        twitter = hasViews.internalFindViewById(R.id.twitter);
        twitterLeft = ((ImageView) hasViews.internalFindViewById(R.id.twitter_left));
        closeRightMenuPhoto = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_photo));
        closeRightMenuTwitter = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_twitter));
        rightMenuButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.right_menu_buttons));
        recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos));
        uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(R.id.upload_photo));
        layoutRecyclerPhotos = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_photos));
        layoutRecyclerTweets = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_tweets));
        listTweets = ((ListView) hasViews.internalFindViewById(R.id.list_tweets));
        textCreateTweet = ((TextView) hasViews.internalFindViewById(R.id.text_create_tweet));
        videoRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.video_repeat));
        topLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.top_layout));
        bottomLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_layout));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        image = ((PhotoView) hasViews.internalFindViewById(R.id.image));
        camera = ((ImageView) hasViews.internalFindViewById(R.id.camera));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        uploadedAt = ((TextView) hasViews.internalFindViewById(R.id.uploaded_at));
        share = ((TextView) hasViews.internalFindViewById(R.id.share));
        facebook = ((ImageView) hasViews.internalFindViewById(R.id.facebook));
        // share_local is kept only as a local because it is needed just to attach its click
        // handler.
        View view_share_local = hasViews.internalFindViewById(R.id.share_local);
        if (photos!= null) {
            photos.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityViewImage_.this.photosClicked();
                }

            }
            );
        }
        if (videoRepeat!= null) {
            videoRepeat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityViewImage_.this.videoRepeatClicked();
                }

            }
            );
        }
        if (twitter!= null) {
            twitter.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityViewImage_.this.twitterClicked();
                }

            }
            );
            twitter.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityViewImage_.this.twitterClicked();
                }

            }
            );
        }
        if (image!= null) {
            image.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityViewImage_.this.imageClicked();
                }

            }
            );
        }
        if (close!= null) {
            close.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityViewImage_.this.closeClicked();
                }

            }
            );
        }
        if (view_share_local!= null) {
            view_share_local.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityViewImage_.this.share_localClicked();
                }

            }
            );
        }
        // Called only after all views and listeners are bound, so these superclass methods can
        // rely on the fields set above.
        initLiveParentActivity();
        setData();
    }

    /**
     * Only keys present in the extras overwrite a field; absent keys, or no extras at all, leave
     * earlier values in place.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(PHOTO_EXTRA)) {
                photo = extras_.getString(PHOTO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read whenever the intent is replaced, but views are not re-bound and
        // setData is not called again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, then the request code picks the handler; codes
        // not listed are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6691:
                onRequestActionBindingShareGps(resultCode, data);
                break;
            case 1909:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
        }
    }

    @Override
    protected void createIntentTakePhotoAux(final String info_notifier) {
        // The superclass body is wrapped in a UiThreadExecutor task so it runs on the main thread
        // whatever thread calls it; startActivity, goToUserMap and shareIt below follow the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.createIntentTakePhotoAux(info_notifier);
            }

        }
        , 0);
    }

    @Override
    public void startActivity(final Intent intent) {
        // Every launch made through this activity, including calls from worker threads, reaches
        // the framework's startActivity on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.startActivity(intent);
            }

        }
        , 0);
    }

    @Override
    protected void goToUserMap() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.goToUserMap();
            }

        }
        , 0);
    }

    @Override
    protected void shareIt(final File fileToShare) {
        // fileToShare is final so the queued task captures the same file reference the caller
        // passed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.shareIt(fileToShare);
            }

        }
        , 0);
    }

    /**
     * Fluent builder: the static intent methods create it, the extra setters fill the Intent, and
     * start or startForResult launches ActivityViewImage_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityViewImage_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; the Context constructor leaves
         * both null, so startForResult falls back to the context.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityViewImage_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // fragment.getActivity() becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ActivityViewImage_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityViewImage_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result routing order: a support fragment gets the result through its own
            // startActivityForResult (without lastOptions), then a platform fragment with options,
            // then an Activity context through ActivityCompat.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        @Override
        public ActivityViewImage_.IntentBuilder_ type(String type) {
            // Writes under TYPE_EXTRA, which injectExtras_ reads back into the type field; race
            // and photo below pair with their keys the same way.
            return super.extra(TYPE_EXTRA, type);
        }

        public ActivityViewImage_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityViewImage_.IntentBuilder_ photo(String photo) {
            return super.extra(PHOTO_EXTRA, photo);
        }

    }

}
