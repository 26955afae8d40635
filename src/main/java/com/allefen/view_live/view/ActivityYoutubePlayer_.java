/*
 * Extends ActivityYoutubePlayer to wire it up at runtime: it reads the url and type extras, binds
 * its view fields and click handlers once a content view is set, routes activity results by
 * request code, and moves three calls onto the main thread. During onCreate it installs its own
 * view-change notifier, registers itself as listener and reads extras before the parent's onCreate
 * runs, then restores the prior notifier and sets the layout, which fires onViewChanged. The
 * nested IntentBuilder_ builds the Intent that opens this activity and writes its extras under the
 * same keys that injectExtras_ reads.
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

import androidx.core.app.ActivityCompat;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityYoutubePlayer_ extends ActivityYoutubePlayer
		implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Key that IntentBuilder_.type writes as a literal and that injectExtras_ reads back into the
	 * type field.
	 */
	public static final String TYPE_EXTRA = "type";

	public static final String URL_EXTRA = "url";

	/**
	 * Notifier owned by this activity; onCreate makes it the current one so the registration in
	 * init_ lands on it, and each setContentView override fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Bean store behind BeanHolder, keyed by class; getBean returns null for a class never put,
	 * and a second putBean for the same class replaces the earlier bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap must come before init_, because registerOnViewChangedListener adds to whichever
		// notifier is current; registering first would attach this activity to the previous
		// notifier, and the notifyViewChanged calls below would not reach it.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
				replaceNotifier(onViewChangedNotifier_);
		// Extras are read before super.onCreate, so url and type are already set while the
		// parent's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Puts back the notifier that was current before the swap.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout last triggers onViewChanged through the override below, so the view
		// fields stay null until after the parent's onCreate returns.
		setContentView(R.layout.vl_activity_live_player);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked: the caller's target type decides T, so a view of another type
		// fails with ClassCastException where the result is assigned.
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	/**
	 * Every setContentView variant notifies listeners, so each call reruns onViewChanged: the
	 * fields are rebound to the new hierarchy, the listeners are reattached, and
	 * initLiveParentActivity, init and getRace run again.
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

	public static ActivityYoutubePlayer_.IntentBuilder_ intent(Context context) {
		return new ActivityYoutubePlayer_.IntentBuilder_(context);
	}

	public static ActivityYoutubePlayer_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityYoutubePlayer_.IntentBuilder_(fragment);
	}

	public static ActivityYoutubePlayer_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new ActivityYoutubePlayer_.IntentBuilder_(supportFragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		return ((T) beans_.get(clazz));
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	/**
	 * Runs after each content view change; a field whose id is missing from the layout becomes
	 * null, and the null checks below then skip its click listener.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		photosBannerView = hasViews.internalFindViewById(R.id.photosBannerView);
		videoRepetitionsPanel = hasViews.internalFindViewById(R.id.video_repetitions_panel);
		photos = hasViews.internalFindViewById(R.id.photos);
		photosLeft = hasViews.internalFindViewById(R.id.photos_left);
		twitter = hasViews.internalFindViewById(R.id.twitter);
		twitterLeft = hasViews.internalFindViewById(R.id.twitter_left);
		closeRightMenuPhoto = hasViews.internalFindViewById(R.id.close_right_menu_photo);
		closeRightMenuTwitter = hasViews.internalFindViewById(R.id.close_right_menu_twitter);
		rightMenuButtons = hasViews.internalFindViewById(R.id.right_menu_buttons);
		recyclerPhotos = hasViews.internalFindViewById(R.id.recycler_photos);
		uploadPhoto = hasViews.internalFindViewById(R.id.upload_photo);
		layoutRecyclerPhotos = hasViews.internalFindViewById(R.id.layout_recycler_photos);
		layoutRecyclerTweets = hasViews.internalFindViewById(R.id.layout_recycler_tweets);
		listTweets = hasViews.internalFindViewById(R.id.list_tweets);
		textCreateTweet = hasViews.internalFindViewById(R.id.text_create_tweet);
		videoRepeat = hasViews.internalFindViewById(R.id.video_repeat);
		youtubePlayerView = hasViews.internalFindViewById(R.id.youtube_player_view);
		camera = hasViews.internalFindViewById(R.id.camera);
		currentViews = hasViews.internalFindViewById(R.id.current_views);
		streamingMenu = hasViews.internalFindViewById(R.id.streaming_menu);
		createTweet = hasViews.internalFindViewById(R.id.create_tweet);
		changeStream = hasViews.internalFindViewById(R.id.change_stream);
		videoPlaceholder = hasViews.internalFindViewById(R.id.video_placeholder);
		controlsVideo = hasViews.internalFindViewById(R.id.controls_video);
		videoLayout = hasViews.internalFindViewById(R.id.video_layout);
		playPause = hasViews.internalFindViewById(R.id.play_pause);
		exitFullscreen = hasViews.internalFindViewById(R.id.exit_fullscreen);
		// The local and the photos field refer to the same view; a view keeps only the last click
		// listener set on it, and both listeners call photosClicked.
		View photosView = hasViews.internalFindViewById(R.id.photos);
		if (photosView != null) {
			photosView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.photosClicked();
				}
			});
		}
		if (photos != null) {
			photos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.photosClicked();
				}
			});
		}
		if (videoRepeat != null) {
			videoRepeat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.videoRepeatClicked();
				}
			});
		}
		View twitterView = hasViews.internalFindViewById(R.id.twitter);
		if (twitterView != null) {
			twitterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.twitterClicked();
				}
			});
		}
		if (twitter != null) {
			twitter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.twitterClicked();
				}
			});
		}
		if (videoLayout != null) {
			videoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.videoLayoutClicked();
				}
			});
		}
		if (playPause != null) {
			playPause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.playPauseClicked();
				}
			});
		}
		if (exitFullscreen != null) {
			exitFullscreen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.exitFullscreenClicked();
				}
			});
		}
		if (uploadPhoto != null) {
			uploadPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.uploadPhotoClicked();
				}
			});
		}
		if (createTweet != null) {
			createTweet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.createTweetClicked();
				}
			});
		}
		if (changeStream != null) {
			changeStream.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityYoutubePlayer_.this.changeStreamClicked();
				}
			});
		}
		// These run only after every field is bound and every listener is set, so they can use any
		// view found above.
		initLiveParentActivity();
		init();
		getRace();
	}

	/**
	 * A null extras bundle, or a missing key, leaves url or type at its current value; a key that
	 * is present with a null value does set the field to null.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(URL_EXTRA)) {
				url = extras_.getString(URL_EXTRA);
			}
			if (extras_.containsKey(TYPE_EXTRA)) {
				type = extras_.getString(TYPE_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Re-reads the extras so that url and type follow the new intent; a key absent from the
		// new extras keeps its old value.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code other than the two below reaches only the superclass handler; each
		// listed code passes resultCode and data to its own method.
		switch(requestCode) {
			case 1909:
				onRequestActionBindingVideoRep(resultCode, data);
				break;
			case 6691:
				onRequestActionBindingShareGps(resultCode, data);
				break;
		}
	}

	@Override
	protected void createIntentTakePhotoAux(final String hashTag) {
		// Hands the parent's implementation to UiThreadExecutor with an empty id and zero delay,
		// so it runs on the main thread whichever thread calls it.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityYoutubePlayer_.super.createIntentTakePhotoAux(hashTag);
			}
		}, 0L);
	}

	@Override
	public void startActivity(final Intent intent) {
		// Same main-thread hand-off, applied to every startActivity(Intent) call made on this
		// activity.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityYoutubePlayer_.super.startActivity(intent);
			}
		}, 0L);
	}

	@Override
	protected void goToUserMap() {
		// Same main-thread hand-off as createIntentTakePhotoAux, for the parent's goToUserMap.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityYoutubePlayer_.super.goToUserMap();
			}
		}, 0L);
	}

	/**
	 * Fluent builder for the Intent that opens this activity; the constructor used decides which
	 * starter startForResult picks.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<ActivityYoutubePlayer_.IntentBuilder_> {

		/**
		 * Set only by the platform-fragment constructor; it stays null when the builder starts
		 * from a Context.
		 */
		private Fragment fragment_;

		/**
		 * Set only by the support-fragment constructor, which startForResult checks before
		 * fragment_.
		 */
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityYoutubePlayer_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivityYoutubePlayer_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), ActivityYoutubePlayer_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Picks a starter in this order: support fragment (which passes no lastOptions), then
		 * platform fragment, then an Activity context through ActivityCompat. Any other Context
		 * falls back to startActivity, so requestCode is dropped; for example, a builder made from
		 * an Application context with requestCode 5 just starts the activity, and no result comes
		 * back.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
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
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		public ActivityYoutubePlayer_.IntentBuilder_ url(String url) {
			// Writes the same literal that URL_EXTRA holds, so injectExtras_ picks it up; a null
			// url is still stored as a present key.
			return super.extra("url", url);
		}

		@Override
		public ActivityYoutubePlayer_.IntentBuilder_ type(String type) {
			return super.extra("type", type);
		}

	}

}
