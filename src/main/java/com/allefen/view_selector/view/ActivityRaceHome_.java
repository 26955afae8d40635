/*
 * Subclass of ActivityRaceHome that fills its fields and binds its views before the screen logic
 * runs. onCreate makes this activity's OnViewChangedNotifier current, registers itself, reads the
 * intent extras and then any saved state, and only then calls the superclass onCreate. Setting the
 * layout fires onViewChanged, which looks up every view, attaches the click listeners and finally
 * calls init(). Five UI-update methods are overridden so the superclass version always runs on the
 * main thread. The nested IntentBuilder_ writes the four extras under the same keys that
 * injectExtras_ reads back.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.RaceHome;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRaceHome_ extends ActivityRaceHome
		implements BeanHolder, HasViews, OnViewChangedListener
{
	/**
	 * These keys are used both for intent extras and for the saved-state bundle, so a value
	 * survives recreation under the same name it arrived with.
	 */
	public final static String RACE_SLUG_EXTRA = "raceSlug";
	public final static String RACE_ID_EXTRA = "raceId";
	public final static String APP_ASSETS_EXTRA = "appAssets";
	public final static String APP_PROFILE_EXTRA = "appProfile";
	/**
	 * Fired by every setContentView overload, so onViewChanged runs again each time the content
	 * view is replaced.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Per-activity bean cache keyed by class; it starts empty and is only filled through putBean.
	 */
	private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This notifier must be current before init_ runs, because registerOnViewChangedListener
		// attaches to whichever notifier is current at that moment; extras and saved state are
		// applied before super.onCreate so the superclass already sees filled fields.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Putting the previous notifier back keeps later registrations elsewhere from attaching to
		// this activity.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Calling this after super.onCreate runs the overridden setContentView, which triggers
		// onViewChanged and, through it, init().
		setContentView(R.layout.vs_activity_race_home);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	/**
	 * Extras are applied first and saved state second, so after recreation the bundle values
	 * replace whatever the intent carried.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		restoreSavedInstanceState_(savedInstanceState);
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

	public static ActivityRaceHome_.IntentBuilder_ intent(Context context) {
		return new ActivityRaceHome_.IntentBuilder_(context);
	}

	public static ActivityRaceHome_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new ActivityRaceHome_.IntentBuilder_(fragment);
	}

	public static ActivityRaceHome_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
		return new ActivityRaceHome_.IntentBuilder_(fragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast of the cached object; a class that was never put returns null.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		progressBar = hasViews.internalFindViewById(R.id.progressBar);
		app_bar = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
		textViewRaceNameTool = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceNameTool));
		raceName = ((TextView) hasViews.internalFindViewById(R.id.raceName));
		veil = hasViews.internalFindViewById(R.id.veil);
		bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
		content = hasViews.internalFindViewById(R.id.content);
		toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
		close = ((ImageView) hasViews.internalFindViewById(R.id.close));
		itemsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.itemsLayout));
		optionInfo = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionInfo));
		optionLive = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionLive));
		optionExternalLink = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionExternalLink));
		optionTraining = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionTraining));
		bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
		buttonVirtual = ((TextView) hasViews.internalFindViewById(R.id.buttonVirtual));
		buttonRankings = ((TextView) hasViews.internalFindViewById(R.id.buttonRankings));
		buttonRankingsWaiting = ((TextView) hasViews.internalFindViewById(R.id.buttonRankingsWaiting));
		View view_ = hasViews.internalFindViewById(R.id.close);
		// A listener is attached only when the view exists, so a layout without this id skips the
		// click handler instead of failing.
		if (view_!= null) {
			view_.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.closeClicked();
				}
			});
		}
		view_ = hasViews.internalFindViewById(R.id.optionLive);
		if (view_!= null) {
			view_.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionLiveClicked();
				}
			});
		}
		view_ = hasViews.internalFindViewById(R.id.optionTraining);
		if (view_!= null) {
			view_.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionTrainingClicked();
				}
			});
		}
		view_ = hasViews.internalFindViewById(R.id.optionInfo);
		if (view_!= null) {
			view_.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionInfoClicked();
				}
			});
		}
		view_ = hasViews.internalFindViewById(R.id.optionExternalLink);
		if (view_!= null) {
			view_.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionExternalLinkClicked();
				}
			});
		}
		view_ = hasViews.internalFindViewById(R.id.buttonVirtual);
		if (view_!= null) {
			view_.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.buttonVirtualClicked();
				}
			});
		}
		view_ = hasViews.internalFindViewById(R.id.buttonRankings);
		if (view_!= null) {
			view_.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.buttonRankingsClicked();
				}
			});
		}
		// init() runs on every content-view change, not just once, because it sits at the end of
		// this callback.
		init();
	}

	private void injectExtras_() {
		// getExtras() is null when the intent carries no extras; then all four fields keep their
		// previous values.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			// Each field is assigned only when its key is present, so a missing key leaves the
			// current value unchanged rather than clearing it.
			if (extras_.containsKey(RACE_SLUG_EXTRA)) {
				raceSlug = extras_.getString(RACE_SLUG_EXTRA);
			}
			if (extras_.containsKey(RACE_ID_EXTRA)) {
				raceId = extras_.getString(RACE_ID_EXTRA);
			}
			if (extras_.containsKey(APP_ASSETS_EXTRA)) {
				// The cast throws ClassCastException if a different serializable type was stored
				// under this key.
				appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
			}
			if (extras_.containsKey(APP_PROFILE_EXTRA)) {
				appProfile = ((AppProfile) extras_.getSerializable(APP_PROFILE_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// A replacement intent is read again, so the fields follow it; keys absent from the new
		// intent keep their old values.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// All four keys are always written, nulls included, so the restore step reads a complete
		// set.
		savedInstanceState.putString(RACE_SLUG_EXTRA, raceSlug);
		savedInstanceState.putString(RACE_ID_EXTRA, raceId);
		savedInstanceState.putSerializable(APP_ASSETS_EXTRA, appAssets);
		savedInstanceState.putSerializable(APP_PROFILE_EXTRA, appProfile);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		// The bundle is null on first creation, so only the extras apply then.
		if (savedInstanceState == null) {
			return ;
		}
		raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
		raceId = savedInstanceState.getString(RACE_ID_EXTRA);
		appAssets = ((AppAssets) savedInstanceState.getSerializable(APP_ASSETS_EXTRA));
		appProfile = ((AppProfile) savedInstanceState.getSerializable(APP_PROFILE_EXTRA));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 is forwarded to onRequestEvent; every other code reaches just the
		// superclass handler.
		if (requestCode == 10) {
			onRequestEvent(resultCode, data);
		}
	}

	@Override
	protected void initBanner(final boolean darkBackground) {
		// The call is queued on the main thread's handler with an empty id and zero delay, so it
		// returns before the superclass method runs, even when called from the main thread; the
		// final parameters are captured for later.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ActivityRaceHome_.super.initBanner(darkBackground);
			}
		}, 0L);
	}

	@Override
	protected void doneLoading() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ActivityRaceHome_.super.doneLoading();
			}
		}, 0L);
	}

	@Override
	protected void populateButtonsAux(final RaceHome raceHome, final int smRaceStatus) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ActivityRaceHome_.super.populateButtonsAux(raceHome, smRaceStatus);
			}
		}, 0L);
	}

	@Override
	protected void showError(final boolean retry) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ActivityRaceHome_.super.showError(retry);
			}
		}, 0L);
	}

	@Override
	protected void populateSMRace(final CVRace smRace) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ActivityRaceHome_.super.populateSMRace(smRace);
			}
		}, 0L);
	}

	/**
	 * Records which kind of fragment started the request, so the result is delivered back to that
	 * fragment rather than its activity.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<ActivityRaceHome_.IntentBuilder_>
	{

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityRaceHome_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity is used as the context, so the fragment has to be attached
			// when the builder is created.
			super(fragment.getActivity(), ActivityRaceHome_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), ActivityRaceHome_.class);
			fragmentSupport_ = fragment;
		}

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

		/**
		 * The literal key here matches RACE_SLUG_EXTRA, and the same holds for the other three
		 * builder methods.
		 */
		public ActivityRaceHome_.IntentBuilder_ raceSlug(String raceSlug) {
			return super.extra("raceSlug", raceSlug);
		}

		public ActivityRaceHome_.IntentBuilder_ raceId(String raceId) {
			return super.extra("raceId", raceId);
		}

		public ActivityRaceHome_.IntentBuilder_ appAssets(AppAssets appAssets) {
			return super.extra("appAssets", appAssets);
		}

		public ActivityRaceHome_.IntentBuilder_ appProfile(AppProfile appProfile) {
			return super.extra("appProfile", appProfile);
		}

	}
}
