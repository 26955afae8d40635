/*
 * Wires the camera screen onto ActivityTakePhotoCamera. It reads six string extras into the
 * parent's fields, inflates vc_camera_layout, binds the camera, the hashtag label, the race image
 * and both buttons, and then calls the parent's init(). onCreate installs this activity's
 * OnViewChangedNotifier around super.onCreate, so init_ registers the listener there, and every
 * setContentView fires onViewChanged. onActivityResult forwards the upload request code to
 * onActivityResultUpload. The nested IntentBuilder_ builds and starts intents carrying the same
 * extras.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTakePhotoCamera_
    extends ActivityTakePhotoCamera
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys. They match the literals in injectExtras_ and in the IntentBuilder_ setters, so a
     * rename must be made in every place.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String HASHTAG_EXTRA = "hashtag";
    public final static String RACE_EXTRA = "race";
    public final static String EVENT_EXTRA = "event";
    public final static String OWNER_EXTRA = "owner";
    public final static String COMMENT_EXTRA = "comment";
    /**
     * This activity's own notifier, made current during onCreate and fired by every setContentView
     * variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with at most one bean per class key; a later putBean for the same
     * class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this listener on whichever notifier is current, so ours must be
        // installed before it runs. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's fields are already filled
        // when its onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, which binds the views and then runs init();
        // init() depends on camera and hashtagText being bound.
        setContentView(R.layout.vc_camera_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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
     * The three entry points differ only in what launches the activity;
     * IntentBuilder_.startForResult picks the launcher from whichever one was given.
     */
    public static ActivityTakePhotoCamera_.IntentBuilder_ intent(Context context) {
        return new ActivityTakePhotoCamera_.IntentBuilder_(context);
    }

    public static ActivityTakePhotoCamera_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTakePhotoCamera_.IntentBuilder_(fragment);
    }

    public static ActivityTakePhotoCamera_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityTakePhotoCamera_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class. The cast is unchecked, so a bean of the
        // wrong type only fails where the result is used.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current layout; an id missing from the layout
        // leaves that field null.
        camera = hasViews.internalFindViewById(R.id.camera);
        hashtagText = hasViews.internalFindViewById(R.id.hashtag_text);
        raceImage = hasViews.internalFindViewById(R.id.race_image);
        buttonCamera = hasViews.internalFindViewById(R.id.button_camera);
        buttonTurnCamera = hasViews.internalFindViewById(R.id.button_turn_camera);
        // A click listener is attached only when its button exists in the layout.
        if (buttonTurnCamera!= null) {
            buttonTurnCamera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityTakePhotoCamera_.this.buttonTurnCamera();
                }

            });
        }
        if (buttonCamera!= null) {
            buttonCamera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityTakePhotoCamera_.this.buttonCameraClicked();
                }

            });
        }
        // Runs after all five fields are bound, so init() can configure the camera and set the
        // hashtag text.
        init();
    }

    /**
     * A key missing from the extras leaves its field at its current value instead of setting it to
     * null; with no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("type")) {
                this.type = extras_.getString("type");
            }
            if (extras_.containsKey("hashtag")) {
                this.hashtag = extras_.getString("hashtag");
            }
            if (extras_.containsKey("race")) {
                this.race = extras_.getString("race");
            }
            if (extras_.containsKey("event")) {
                this.event = extras_.getString("event");
            }
            if (extras_.containsKey("owner")) {
                this.owner = extras_.getString("owner");
            }
            if (extras_.containsKey("comment")) {
                this.comment = extras_.getString("comment");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1380 is REQUESTCODE_UPLOAD. Results for any other request code reach only
            // super.onActivityResult.
            case 1380:
                onActivityResultUpload(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityTakePhotoCamera_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor was used; both stay null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTakePhotoCamera_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityTakePhotoCamera_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityTakePhotoCamera_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher order is: support fragment, then platform fragment, then an Activity
            // context with a request code. The support-fragment call takes no options, so
            // lastOptions is not used on that path.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly; requestCode is dropped and
                        // onActivityResultUpload will not run for that launch.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Overrides the builder's inherited type(String) so that the value is stored as the "type"
         * extra that injectExtras_ reads.
         */
        @Override
        public ActivityTakePhotoCamera_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads back into the
         * matching field.
         */
        public ActivityTakePhotoCamera_.IntentBuilder_ hashtag(String hashtag) {
            return super.extra("hashtag", hashtag);
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ race(String race) {
            return super.extra("race", race);
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ event(String event) {
            return super.extra("event", event);
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ owner(String owner) {
            return super.extra("owner", owner);
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ comment(String comment) {
            return super.extra("comment", comment);
        }

    }

}
