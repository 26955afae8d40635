/*
 * Shows the home screen of one race and tells the calling screen, through a result intent, which
 * section the user picked. On start it runs three loads side by side: the race from cvRaceService,
 * the race data from ccRaceService, and the button layout from appService after the assets are
 * fixed. Each load reports one step to a CompletionTask sized three, and doneLoading then picks
 * which buttons and options to show from the loaded race state. Most picks put extras under the
 * EXTRA_ keys, set RESULT_OK and close through the animated onBackPressed. Choosing info instead
 * opens the event screen and waits for its result.
 */
package com.allefen.view_selector.view;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVEventsStatus;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRaceStatus;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.model.ButtonDescription;
import com.allefen.view_commons.model.RaceHome;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.CompletionTask;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vs_activity_race_home")
public class ActivityRaceHome extends AppCompatActivity implements InjectableCVRaceService, InjectableCopernicoRaceService, InjectableAssetsService, InjectableAppService {

	/**
	 * These keys name the extras of the result intent that this activity returns, not the extras
	 * it reads on start.
	 */
	public static final String EXTRA_RACE_ID = "ActivityRaceHome:raceId";

	public static final String EXTRA_SLUG = "ActivityRaceHome:slug";
	public static final String EXTRA_RANKINGS = "ActivityRaceHome:rankings";
	public static final String EXTRA_EVENTID = "ActivityRaceHome:eventId";
	public static final String EXTRA_VIRTUAL = "ActivityRaceHome:virtual";
	public static final String EXTRA_VIRTUAL_TRAINING = "ActivityRaceHome:virtual_training";
	public static final String EXTRA_APP_ASSETS = "ActivityRaceHome:appAssets";

	/**
	 * Read from the starting intent and saved in the instance state, so it survives a recreation;
	 * it is used as the id for cvRaceService lookups.
	 */
	@Extra @InstanceState
	protected String raceId;
	/**
	 * The slug keys the ccRaceService lookup, the button layout, the banner and every result
	 * intent.
	 */
	@Extra @InstanceState
	protected String raceSlug;
	@Extra @InstanceState protected AppProfile appProfile;
	@Extra @InstanceState protected AppAssets appAssets;

	@ViewById protected TextView raceName,textViewRaceNameTool;
	@ViewById protected TextView buttonVirtual,buttonRankings,buttonRankingsWaiting;
	@ViewById protected ImageView close;
	@ViewById protected View progressBar, content, veil, bottomBar;
	@ViewById protected Toolbar toolbar;
	@ViewById protected AppBarLayout app_bar;
	@ViewById protected RaceHomeOption optionLive, optionInfo, optionTraining, optionExternalLink;
	@ViewById protected LinearLayout itemsLayout;
	@ViewById protected BannerView bannerView;

	private CVRaceService cvRaceService;
	private RaceService ccRaceService;
	private AssetsService assetsService;
	private AppService appService;

	/**
	 * Stays null until populateSMRace runs on the UI thread; most visibility and click logic
	 * checks it first.
	 */
	private CVRace currentSMRace;
	/**
	 * Stays null when ccRaceService fails or returns invalid data, which keeps optionLive hidden
	 * in doneLoading.
	 */
	private DataRace currentCopRace;
	private boolean oneEventMode = false;

	private static final int REQUEST_EVENT = 10;
	/**
	 * Gates doneLoading: it is built in init with three steps, one each from populateSMRace,
	 * loadCopRace and the button-layout path.
	 */
	private CompletionTask loadDone;

	@SuppressLint("CheckResult")
	@AfterViews
	protected void init() {
		// Both injections must run before any service field is used, because the two loads below
		// call cvRaceService and ccRaceService at once.
		ViewSelectorApp.getInstance().getAppComponent().inject(this);
		ViewCommonsApp.getInstance().getAppComponent().inject(this);
		oneEventMode = false;
		showLoading(true);
		// The CompletionTask is created and given its follow-up before any load starts, so a fast
		// callback cannot report a step to a null task.
		loadDone = new CompletionTask(3);
		loadDone.then(this::doneLoading);
		loadSMRace();
		loadCopRace();
		// fixUI and populateButtons run only after the assets are fixed, because both use the
		// fixed appAssets. populateButtons reports the third step.
		assetsService.fixAppAssets(appAssets, new EmptyDefaultCallback<AppAssets>() {
			@Override
			public void onSuccess(AppAssets object) {
				appAssets = object;
				int color = fixUI();
				populateButtons(color);
			}
		});
		// Fades the toolbar title in as the app bar collapses. For example, with a title height of
		// 40 px and an offset of -200, alpha = 200 / 400 = 0.5. The value is clamped to 0–1, and
		// the step is skipped while the title has no height yet.
		app_bar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
			if (textViewRaceNameTool.getHeight()>0) {
				float alpha = Math.abs(offset / (textViewRaceNameTool.getHeight() * 10f));
				alpha = Math.min(alpha, 1f);
				alpha = Math.max(alpha, 0f);
				textViewRaceNameTool.setAlpha(alpha);
			}
		});
	}

	/**
	 * Called from fixUI with the darkness of the background colour, so the banner matches the
	 * bars. It runs on the UI thread and is skipped when the layout has no bannerView.
	 */
	@UiThread
	protected void initBanner(boolean dark) {
		if (bannerView != null) {
			bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
				@Override
				public void onInitFinished(boolean hasBrand, Brand brand) {

				}

				@Override
				public boolean onBannerClick() {
					// Returning false lets the banner handle the click itself.
					return false;
				}
			});
			bannerView.setDark(dark);
			bannerView.setAutoDarkMode(true);
			bannerView.setFragmentManager(getSupportFragmentManager());
			bannerView.setEnabledDefaultBrand(true);
			bannerView.init(this, appService, getPackageName(), assetsService, raceSlug,"race_home");
		}
	}

	/**
	 * Always reports exactly one step: on valid data after storing it, and on invalid data or
	 * failure with currentCopRace left as it was.
	 */
	private void loadCopRace() {
		ccRaceService.get(raceSlug, new DefaultCallback<Race>() {
			@Override
			public void onSuccess(Race object) {
				if (object != null && object.hasValidData()) {
					currentCopRace = object.getDataRace();
					loadDone.completedStep();
				} else {
					// Routing invalid data into onFailure keeps a single path that completes the
					// step.
					onFailure(null,0);
				}
			}

			@Override
			public void onFailure(String error, int code) {
				loadDone.completedStep();
			}
		});
	}

	/**
	 * The display-language string resource picks the language of the returned race.
	 */
	private void loadSMRace() {
		cvRaceService.getRace(raceId,getString(R.string.display_language),new DefaultCallback<CVRaceResponse>() {
			@Override
			public void onSuccess(CVRaceResponse object) {
				try {
					// A response with missing data that throws here goes to onFailure instead of
					// crashing.
					populateSMRace(object.getData());
				} catch (Exception e) {
					onFailure(null,0);
				}
			}

			@Override
			public void onFailure(String error, int code) {
				// This path reports no step, so doneLoading does not run. The error toast is shown
				// and the activity backs out instead.
				showError(true);
			}
		});
	}

	/**
	 * Blocks the calling thread on a one-count latch until the status callback runs. It returns
	 * true only for a successful FINISHED answer. If the wait is interrupted, the exception is
	 * swallowed and whatever value is set so far is returned.
	 */
	private boolean isRaceEnded() {
		final CountDownLatch latch = new CountDownLatch(1);
		final AtomicBoolean ended = new AtomicBoolean(false);
		cvRaceService.getRaceStatus(currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
			@Override
			public void onResult(boolean success, CVRaceStatus object, String error, int code) {
				if (success && object == CVRaceStatus.FINISHED) {
					ended.set(true);
				}
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) { }
		return ended.get();
	}

	private boolean isInRankingMode() {
		// Ranking mode needs at least one event and showRankings set to TRUE; a null flag counts
		// as false.
		if (currentSMRace != null && currentSMRace.getEvents().size() > 0) return Boolean.TRUE.equals(currentSMRace.getShowRankings());
		return false;
	}

	/**
	 * True as soon as any event has virtual set to TRUE; null events or null flags count as not
	 * virtual.
	 */
	private boolean isVirtual() {
		if (currentSMRace != null && currentSMRace.getEvents()!=null) {
			for (CVEvent event : currentSMRace.getEvents()) {
				if (Boolean.TRUE.equals(event.getVirtual())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every bottom button is hidden first, so each branch only has to switch on what it needs. The
	 * branches are tried in order: ranking mode, then virtual races, then other races, where an
	 * ended race shows the waiting-for-rankings button. Outside ranking mode, optionLive is shown
	 * only while currentCopRace exists and is not finished.
	 */
	@UiThread
	protected void doneLoading() {
		if (bottomBar != null) bottomBar.setVisibility(View.GONE);
		if (buttonVirtual != null) buttonVirtual.setVisibility(View.GONE);
		if (buttonRankings != null) buttonRankings.setVisibility(View.GONE);
		if (buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.GONE);
		if (isInRankingMode()) {
			if (buttonRankings != null) buttonRankings.setVisibility(View.VISIBLE);
			if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
			if (optionLive != null) optionLive.setVisibility(View.GONE);
		} else {
			if (isVirtual()) {
				doneLoadingVirtual();
			} else {
				if (isRaceEnded()) {
					if (optionTraining != null) optionTraining.setVisibility(View.GONE);
					if (buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.VISIBLE);
					if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
				}
			}
			if (optionLive != null) {
				if (currentCopRace != null && !Boolean.TRUE.equals(currentCopRace.getFinished())) {
					optionLive.setVisibility(View.VISIBLE);
				} else {
					optionLive.setVisibility(View.GONE);
				}
			}
		}
		// This runs after every branch, so the training option's visibility from canDoTraining
		// always ends up the same, whatever the branch set.
		if (optionTraining != null) optionTraining.setVisibility(canDoTraining() ? View.VISIBLE : View.GONE);
		// The external-link option appears only when the race has a non-empty external
		// inscriptions value.
		if (optionExternalLink != null) optionExternalLink.setVisibility(StringUtils.isEmpty(currentSMRace.getExternalInscriptions())?View.GONE:View.VISIBLE);
		showLoading(false);
	}

	/**
	 * Waits on a latch like isRaceEnded, but stores the callback's object whether or not the call
	 * succeeded, so the result may be null.
	 */
	private CVEventsStatus getOverallEventsStatus() {
		final CountDownLatch latch = new CountDownLatch(1);
		final AtomicReference<CVEventsStatus> status = new AtomicReference<>(null);
		cvRaceService.getOverallEventsStatus(currentSMRace, new UnifiedDefaultCallback<CVEventsStatus>() {
			@Override
			public void onResult(boolean success, CVEventsStatus object, String error, int code) {
				status.set(object);
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) { }
		return status.get();
	}

	private boolean hasSomeEventWithRankings() {
		if (currentSMRace != null && currentSMRace.getEvents() != null) {
			for (CVEvent event : currentSMRace.getEvents()) {
				// Only a status of exactly 5 counts; events with a null status are skipped.
				if (event.getStatus()!=null && 5 == event.getStatus()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Non-virtual races never offer training. For virtual races it waits for the training status,
	 * and anything other than FINISHED, including null, allows training.
	 */
	private boolean canDoTraining() {
		if (isVirtual()) {
			final CountDownLatch latch = new CountDownLatch(1);
			final AtomicReference<CVRaceStatus> status = new AtomicReference<>(null);
			cvRaceService.getOverallEventsTrainingStatus(currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
				@Override
				public void onResult(boolean success, CVRaceStatus object, String error, int code) {
					status.set(object);
					latch.countDown();
				}
			});
			try {
				latch.await();
			} catch (InterruptedException e) { }
			return status.get() != CVRaceStatus.FINISHED;
		}
		return false;
	}

	/**
	 * Decides which bottom button a virtual race shows from the overall events status. Not-started
	 * and started states show the join button. With all events finished, the rankings button is
	 * shown if any event has status 5, else the waiting button. The bottom bar is made visible in
	 * every case.
	 */
	private void doneLoadingVirtual() {
		final CVEventsStatus status = getOverallEventsStatus();
		switch (status) {
			case ALL_EVENTS_NOT_STARTED:
			case AT_LEAST_ON_EVENT_STARTED:
			case ALL_EVENTS_STARTED:
				if (buttonVirtual != null) {
					buttonVirtual.setVisibility(View.VISIBLE);
					buttonVirtual.setText(R.string.vs_join_in);
				}
				break;
			case ALL_EVENTS_FINISHED:
				if (hasSomeEventWithRankings()) {
					if (buttonRankings != null) buttonRankings.setVisibility(View.VISIBLE);
				} else {
					if (buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.VISIBLE);
				}
				break;
			case AT_LEAST_ON_EVENT_WITH_RANKINGS:
				if (buttonRankingsWaiting != null) {
					buttonRankingsWaiting.setVisibility(View.VISIBLE);
				}
				break;
		}
		if (optionTraining != null) optionTraining.setVisibility(canDoTraining() ? View.VISIBLE : View.GONE);
		if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
	}


	/**
	 * The four fixed options take the theme colour before the remote layout arrives, so they look
	 * right even if that call fails.
	 */
	private void populateButtons(final int color) {
		optionLive.setBackgroundColor(color);
		optionInfo.setBackgroundColor(color);
		optionTraining.setBackgroundColor(color);
		optionExternalLink.setBackgroundColor(color);
		appService.getRaceRaceHome(getPackageName(), raceSlug, new UnifiedDefaultCallback<RaceHome>() {
			@Override
			public void onResult(boolean success, RaceHome object, String error, int code) {
				if (success && object != null && object.getButtons() != null) {
					populateButtonsAux(object, color);
				} else {
					// A failed or empty layout still completes its step, so loading is not left
					// waiting.
					loadDone.completedStep();
				}
			}
		});
	}

	/**
	 * The step is completed only while the activity is alive, so nothing is updated after it is
	 * destroyed.
	 */
	@UiThread
	protected void populateButtonsAux(RaceHome object, int color) {
		if (!isFinishing() && !isDestroyed()) {
			if (object.getButtons() != null) {
				for (ButtonDescription bd : object.getButtons()) {
					// The types live, info and training restyle the fixed options; custom adds a
					// new option; any other type is ignored.
					if (StringUtils.isEqual(bd.getType(),"live")) {
						populateButton(optionLive,bd, true,color);
					} else
					if (StringUtils.isEqual(bd.getType(),"info")) {
						populateButton(optionInfo,bd, true,color);
					} else
					if (StringUtils.isEqual(bd.getType(),"training")) {
						populateButton(optionTraining,bd, true,color);
					} else
					if (StringUtils.isEqual(bd.getType(),"custom")) {
						addButton(bd,color);
					}
				}
			}
			loadDone.completedStep();
		}
	}

	/**
	 * Custom options are appended to itemsLayout in the order the server lists them, and unlike
	 * the fixed ones they get a click handler.
	 */
	private void addButton(final ButtonDescription bd, int color) {
		RaceHomeOption causePicker = new RaceHomeOption(this);
		populateButton(causePicker, bd, false,color);
		itemsLayout.addView(causePicker);
	}

	private void populateButton(RaceHomeOption option, final ButtonDescription buttonDescription, boolean noClick, int color) {
		if (!StringUtils.isEmpty(buttonDescription.getTitle())) {
			option.setTitle(buttonDescription.getTitle());
		}
		if (!StringUtils.isEmpty(buttonDescription.getSubtitle())) {
			option.setSubtitle(buttonDescription.getSubtitle());
		}
		if (!StringUtils.isEmpty(buttonDescription.getImage())) {
			option.setSponsor(buttonDescription.getImage());
		}
		option.setBackgroundColor(color);
		if (!noClick && !StringUtils.isEmpty(buttonDescription.getUrl())) {
			option.setOnClickListener(new View.OnClickListener() {
				
				// The URL is read once, when the listener is built.
				private final String url = buttonDescription.getUrl();
				
				@Override
				public void onClick(View v) {
					try {
						LinkUtils.openUrl(ActivityRaceHome.this, url);
					} catch (Exception e) {
						// A failure to open the link is only logged, so a bad URL does not crash
						// the screen.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * With finish set, the toast is followed by the animated back navigation.
	 */
	@UiThread
	protected void showError(boolean finish) {
		if (!isDestroyed() && !isFinishing()) {
			Toast.makeText(this, R.string.vs_error_occurred, Toast.LENGTH_SHORT).show();
			if (finish) onBackPressed();
		}
	}

	/**
	 * Stores the race before completing its step, so doneLoading can always read currentSMRace
	 * once all three steps are in.
	 */
	@UiThread
	protected void populateSMRace(CVRace object) {
		currentSMRace = object;
		if (raceName != null) {
			raceName.setText(object.getName());
			// Assets may ask to hide the large title; INVISIBLE keeps its layout space.
			if (appAssets != null && Boolean.TRUE.equals(appAssets.getHide_race_info_title())) {
				raceName.setVisibility(View.INVISIBLE);
			}
		}
		if (textViewRaceNameTool != null) {
			textViewRaceNameTool.setText(object.getName());
		}
		loadDone.completedStep();
	}

	/**
	 * Derives the theme colour and returns it for populateButtons. OR-ing 0xFF000000 forces full
	 * opacity, so a colour of 0x00336699 becomes 0xFF336699. A luminance below 0.5 counts as dark
	 * and gets white icons and text, plus light status-bar icons from API 23 on.
	 */
	private int fixUI() {
		int color;
		try {
			color = ContextCompat.getColor(this,R.color.form_background_color) | 0xFF000000;
		} catch (Exception e) {
			color = Color.WHITE;
		}
		bottomBar.setBackgroundColor(color);
		toolbar.setBackgroundColor(color);
		boolean dark = ColorUtils.calculateLuminance(color) < 0.5;
		if (dark) {
			setGeneralColor(Color.WHITE);
		} else {
			setGeneralColor(Color.BLACK);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window w = getWindow();
			w.setStatusBarColor(color);
			// The translucent flag must be cleared and the bar-background flag added, or
			// setStatusBarColor has no visible effect.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (dark) {
					w.getDecorView().setSystemUiVisibility(w.getDecorView().getSystemUiVisibility()
							& ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				} else {
					w.getDecorView().setSystemUiVisibility(w.getDecorView().getSystemUiVisibility()
							| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
			}
		}
		initBanner(dark);
		return color;
	}

	/**
	 * Applies the contrast colour to the close icon and both title views.
	 */
	private void setGeneralColor(int color) {
		ColorStateList csl = ColorStateList.valueOf(color);
		close.setImageTintList(csl);
		raceName.setTextColor(color);
		textViewRaceNameTool.setTextColor(color);
	}

	@Override
	public void setAssetsService(AssetsService assetsService) {
		this.assetsService = assetsService;
	}

	@Override
	public void setCVRaceService(CVRaceService cvRaceService) {
		this.cvRaceService = cvRaceService;
	}

	@Override
	public void setCopernicoRaceService(RaceService ccRaceService) {
		this.ccRaceService = ccRaceService;
	}

	/**
	 * The AutoTransition animates content appearing but leaves the children of itemsLayout out.
	 * When loading ends, the veil fades to full opacity over 750 ms; when loading starts, it is
	 * reset to transparent.
	 */
	protected void showLoading(boolean show) {
		if (progressBar != null) progressBar.setVisibility(show?View.VISIBLE:View.GONE);
		if (content != null) {
			AutoTransition transition = new AutoTransition();
			transition.excludeChildren(R.id.itemsLayout,true);
			TransitionManager.beginDelayedTransition((ViewGroup) content.getParent(),transition);
			content.setVisibility(show?View.GONE:View.VISIBLE);
		}
		if (veil != null) {
			if (!show) {
				veil.animate().setDuration(750).alpha(1).start();
			} else {
				veil.setAlpha(0);
			}
		}
	}

	/**
	 * Fades content out over 250 ms and the veil over 500 ms, and only when the veil's fade ends
	 * does it call the real back navigation, with no window animation. Every result-returning
	 * click relies on this path to close the activity.
	 */
	@Override
	public void onBackPressed() {
		if (content != null) {
			content.animate().setDuration(250).alpha(0).start();
		}
		if (veil != null) {
			veil.animate().setDuration(500).alpha(0).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					try {
						ActivityRaceHome.super.onBackPressed();
						ActivityRaceHome.this.overridePendingTransition(0, 0);
					} catch (Exception e) { }
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
			}).start();
		} else {
			super.onBackPressed();
			this.overridePendingTransition(0, 0);
		}
	}

	@Click
	protected void closeClicked() {
		onBackPressed();
	}

	/**
	 * Returns the slug with rankings off, asking the caller to open the live view.
	 */
	@Click
	protected void optionLiveClicked() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SLUG, raceSlug);
		intent.putExtra(EXTRA_RANKINGS, false);
		intent.putExtra(EXTRA_APP_ASSETS, appAssets);
		setResult(Activity.RESULT_OK, intent);
		runOnUiThread(ActivityRaceHome.this::onBackPressed);
	}

	@Click
	protected void optionTrainingClicked() {
		openVirtual(true);
	}


	// Keeps only the events whose status is not in the excluded list
	private List<CVEvent> filterEvents(List<CVEvent> events) {
		// A status in this array makes an event be left out of the info list.
		int[] stTypes = new int[] {
				10
		};
		List<CVEvent> output = new ArrayList<>();
		for (int a=0;a<events.size();a++) {
			boolean found = false;
			for (int b=0;b<stTypes.length;b++) {
				if (events.get(a).getStatus() != null && stTypes[b] == events.get(a).getStatus()) {
					found = true;
					break;
				}
			}
			if (!found) {
				output.add(events.get(a));
			}
		}
		return output;
	}

	/**
	 * With one remaining event it opens that event at once. With several it shows a bottom sheet
	 * of names, where the chosen index maps back into the filtered list. With none it does
	 * nothing.
	 */
	@Click
	protected void optionInfoClicked() {
		if (currentSMRace != null && currentSMRace.getEvents() != null) {
			final List<CVEvent> events = filterEvents(currentSMRace.getEvents());
			if (events.size() > 0) {
				if (events.size() == 1) {
					goToEvent(events.get(0));
				} else {
					//Choose event...
					BottomList bottomSheet = new BottomList();
					final BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
					ArrayList<String> eventNames = new ArrayList<>();
					for (CVEvent ev : events) {
						eventNames.add(ev.getName());
					}
					bottomSheet.showBottomListview(sheetDialog, this, eventNames, (item, resp) -> {
						sheetDialog.cancel();
						goToEvent(events.get(resp));
					}, -1);
				}
			}
		}
	}

	@Click
	protected void optionExternalLinkClicked() {
		if (currentSMRace != null) externalInscriptionClicked(currentSMRace.getExternalInscriptions());
	}

	protected void externalInscriptionClicked(String link) {
		LinkUtils.openUrl(this, link);
	}

	private void setContentVisibility(int visibility) {
		if (raceName != null) {
			if (appAssets != null && Boolean.TRUE.equals(appAssets.getHide_race_info_title())) {
				raceName.setVisibility(View.INVISIBLE);
			} else {
				raceName.setVisibility(visibility);
			}

		}
		if (close != null) {
			close.setVisibility(visibility);
		}
		if (content != null)
			content.setVisibility(visibility);

	}

	private void hideContent() {
		setContentVisibility(View.GONE);
	}

	private void showContent() {
		setContentVisibility(View.VISIBLE);
	}

	/**
	 * The content is hidden while the event screen is open, and onRequestEvent shows it again.
	 */
	private void goToEvent(CVEvent event) {
		hideContent();
		ActivityEventHome_.intent(this)
				.raceSlug(raceSlug)
				.raceId(raceId)
				.eventId(event.getId())
				.appAssets(appAssets)
				.startForResult(REQUEST_EVENT);
	}

	/**
	 * When the event screen returns OK and asks for rankings, its event id is forwarded in a new
	 * result and this activity closes. In every other case, except a cancel while oneEventMode is
	 * set, the content is shown again.
	 */
	@OnActivityResult(REQUEST_EVENT)
	protected void onRequestEvent(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("activityeventhome:showrankings", false)) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_SLUG, raceSlug);
				intent.putExtra(EXTRA_EVENTID, data.getStringExtra("activityeventhome:eventid"));
				intent.putExtra(EXTRA_RANKINGS, true);
				intent.putExtra(EXTRA_APP_ASSETS, appAssets);
				setResult(Activity.RESULT_OK, intent);
				onBackPressed();
				return;
			}
		} else {
			if (oneEventMode) {
				onBackPressed();
				return;
			}
		}
		showContent();
	}

	@Click
	protected void buttonVirtualClicked() {
		openVirtual(false);
	}

	/**
	 * A shared result for joining and for training: both set the virtual flag and differ only in
	 * EXTRA_VIRTUAL_TRAINING.
	 */
	private void openVirtual(boolean training) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SLUG, raceSlug);
		intent.putExtra(EXTRA_RACE_ID, raceId);
		intent.putExtra(EXTRA_RANKINGS, false);
		intent.putExtra(EXTRA_VIRTUAL, true);
		intent.putExtra(EXTRA_VIRTUAL_TRAINING, training);
		intent.putExtra(EXTRA_APP_ASSETS, appAssets);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}


	/**
	 * Always uses the first event of the race.
	 */
	@Click
	protected void buttonRankingsClicked() {
		if (currentSMRace != null) {
			goToEventRankings(currentSMRace.getEvents().get(0));
		}
	}

	private void goToEventRankings(CVEvent event) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SLUG, raceSlug);
		// Uses getIdEvent, while goToEvent passes getId.
		intent.putExtra(EXTRA_EVENTID, event.getIdEvent());
		intent.putExtra(EXTRA_RANKINGS, true);
		intent.putExtra(EXTRA_APP_ASSETS, appAssets);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public void setAppService(AppService appService) {
		this.appService = appService;
	}
}
