/*
 * Lets the user filter a race's athletes and clubs by typed text, open athlete or club detail
 * screens, and follow athletes behind a permission check. On start it injects services and wires a
 * debounced text watcher. It then loads athletes, then the race's events, then each event's
 * ranking summary one event at a time, and finishes with an empty search that lists everything.
 * Each search cancels the previous AsyncAthleteSearch and filters the cached lists on a background
 * thread. setAdapterAthletes renders the result, choosing the RecyclerView adapter from the
 * selected switch tab. Permission-gated actions store what was requested and resume it when the
 * action-binding screen returns RESULT_OK.
 */
package com.allefen.view_rankings.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;

import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.dialog.ProgressDialogSimple;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.SearchAthletesAdapter;
import com.allefen.view_rankings.adapter.SearchClubsAdapter;
import com.allefen.view_rankings.model.ClubExt;
import com.allefen.view_rankings.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_search_and_follow")
public class SearchAndFollowActivity extends AppCompatActivity
		implements InjectableAppUserService, InjectableAppService {

	/**
	 * Request codes tell apart results from the action-binding screen for following and for
	 * athlete detail; 851 is passed as the request code when the athlete detail screen is started.
	 */
	private static final int REQUEST_CODE_ACTION_BINDING = 15;
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 175;
    private static final int RESULT_ATHLETE_DETAIL = 851;
    @Inject
    protected AthleteService athleteService;
	@Inject
	protected RaceService raceService;
	/**
	 * The race slug is sent with every service load here and passed to every screen started from
	 * this activity.
	 */
	@Extra
	protected String raceSlug;
	@Inject
	protected RankingService rankingService;
	@Inject
	protected AnalyticsService analyticsService;
	@ViewById
	protected SwitchMultiButton switchButton;
	@ViewById
	protected TextView suggestionText;
	@ViewById
	protected EditText searchText;
	@ViewById
	protected ImageView clear;
	@ViewById
	protected ImageView close;
	@ViewById
	protected ProgressBar progressBar;
	@ViewById
	protected RecyclerView listviewFollow;
	@ViewById
	protected LinearLayout list_empty;
	/**
	 * Debounce window in milliseconds: a search runs this long after the last edit.
	 */
	private long delay = 500;
	/**
	 * Time of the last edit; setting it to 0 makes the checker's time test pass at once.
	 */
	private long last_text_edit = 0;
	private Handler handler = new Handler();
	/**
	 * Stays null until the athletes load succeeds; a search over a null list finds no athletes.
	 */
	private ArrayList<AthleteShort> allAthletes = null;
	/**
	 * Created or cleared by loadClubs, then filled one event at a time by loadClub.
	 */
	private ArrayList<ClubExt> allClubs = null;
	private Picasso picasso;
	private SearchAthletesAdapter searchAthletesAdapter;
	private SearchClubsAdapter searchClubsAdapter;
	private Dialog dialog;

	private AppService appService;
	private AppUserService appUserService;
	/**
	 * True while the query is empty; the checker changes the clear and progress views only when
	 * this flips.
	 */
	private boolean isTopTextVisible = true;
	/**
	 * Follow action held back by the adapter, run only when the action-binding screen returns
	 * RESULT_OK.
	 */
	private Runnable onPreFollowComplete;
	/**
	 * Dorsal, event id and name of the athlete picked while the action-binding screen is open,
	 * used when it returns.
	 */
	private String wannaSeeId;
    private String wannaSeeIdEvent;
    private String wannaSeeName;

	/**
	 * Kept so that a newer search can cancel the one still running.
	 */
	private AsyncAthleteSearch asyncAthleteSearch;

	@AfterViews
	protected void init() {

	    // Dependency injections
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // Both injections must happen before the loads and the analytics call below use the
        // injected services.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

		// Each keystroke removes the pending check and each completed edit reposts it, so only the
		// check from the last edit runs.
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				handler.removeCallbacks(input_finish_checker);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: an edit at t=1000 posts the check for t=1500; the checker's test now >
				// 1000 + 500 - 250 = 1250 passes then.
				last_text_edit = System.currentTimeMillis();
				handler.postDelayed(input_finish_checker, delay);
			}
		});

		// Image loader handed to the athlete adapter and shut down in onDestroy.
		this.picasso = new Picasso.Builder(this)
				.downloader(new OkHttp3Downloader(this))
				.build();

		LinearLayoutManager llm = new LinearLayoutManager(this);
		listviewFollow.setLayoutManager(llm);
		listviewFollow.setItemAnimator(new DefaultItemAnimator());
		// Dividers are optional: if the drawable is missing or creation throws, the list simply
		// shows without them.
		try {
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			Drawable drawable = ContextCompat.getDrawable(this, R.drawable.vr_following_divider);
			if (drawable != null) {
				dividerItemDecoration.setDrawable(drawable);
				listviewFollow.addItemDecoration(dividerItemDecoration);
			}
		} catch (Exception e) {
			Log.e(SearchAndFollowActivity.class.toString(), "Something went wrong.");
		}

		setupSwitchButton();

		// Starts the load chain; the first search is run by loadClub after the last event.
		loadFollowed();

		this.analyticsService.screenRankingSearch(this);
	}

	private void setupSwitchButton() {
		// On a tab change, the caption is updated, any pending check is cancelled, and the list is
		// refreshed at once.
		switchButton.setOnSwitchListener((position, tabText) -> {
			if (position == 0) {
				suggestionText.setText(R.string.vr_athletes_found);
			} else {
				suggestionText.setText(R.string.vr_clubs_found);
			}

			this.handler.removeCallbacks(input_finish_checker);
			// Resetting the timestamp lets the checker's time test pass when it is run directly
			// below.
			this.last_text_edit = 0;
			if (searchAthletesAdapter == null) {
				// No results have been rendered yet, so a full search runs for the current text.
				input_finish_checker.run();
			} else {
				// Both adapters are created in the same setAdapterAthletes call, so this reuses
				// the current results without filtering again and only swaps the shown adapter.
				setAdapterAthletes(searchAthletesAdapter.getAthletes(), searchClubsAdapter.getClubs(), true);
			}
		});

		// -1 means no count, so both labels appear without parentheses until a search finishes.
		setSwitchButtonText(-1, -1);
	}

	/**
	 * Example: (12, -1) adds " (12)" to the athletes label and leaves the clubs label bare.
	 */
	private void setSwitchButtonText(int numAthletes, int numClubs) {
		String[] newText = { getString(R.string.vr_athletes), getString(R.string.vr_clubs) };
		if (numAthletes != -1) {
            newText[0] += " (" + numAthletes + ")";
        }
		if (numClubs != -1) {
            newText[1] += " (" + numClubs + ")";
        }

		switchButton.setText(newText);
	}

	/**
	 * The 250 ms slack lets a check posted by the latest edit pass even if it runs slightly early.
	 * Checks posted by earlier edits are removed by the watcher.
	 */
	private Runnable input_finish_checker = new Runnable() {
		public void run() {
			if (System.currentTimeMillis() > (last_text_edit + delay - 250)) {
				// No recent text change, start search
				if (searchText.getText().length() != 0) {
					// The header views change only on the transition from empty to non-empty text.
					if (isTopTextVisible) {
						clear.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						doSmallerSearchTextAnimation();
					}
					makeSearch(searchText.getText().toString());
				} else {
					if (!isTopTextVisible) {
						clear.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);

						doBiggerSearchTextAnimation();
					}
					listviewFollow.scrollTo(0, 0);
					// An empty query keeps every athlete and club, because contains("") is true
					// for any name.
					makeSearch("");
				}
			}
		}
	};

	/**
	 * Both animation methods only flip isTopTextVisible.
	 */
	private void doSmallerSearchTextAnimation() {
		isTopTextVisible = false;
	}

	private void doBiggerSearchTextAnimation() {
		isTopTextVisible = true;

	}

	@Click
	void clearClicked() {
		// Emptying the text fires the watcher, so the empty search follows after the debounce.
		if (!searchText.getText().toString().isEmpty()) {
			searchText.setText("");
			list_empty.setVisibility(View.GONE);
		}
	}

	private void loadFollowed() {
		// The dialog stays up until hideLoading or setAdapterAthletes dismisses it.
		dialog = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);

		loadAthletes();
	}

	/**
	 * First step of the load chain; only a successful response continues to loadClubs.
	 */
	private void loadAthletes() {
		this.athleteService.getAthletes(this.raceSlug, new DefaultCallback<AthleteShortResponse>() {
			@Override
			public void onSuccess(AthleteShortResponse response) {
				if (response != null && response.isOk()) {
					allAthletes = (ArrayList<AthleteShort>) response.getData();

					loadClubs();
				} else {
					// A missing or non-ok response takes the same path as a network failure:
					// dismiss the dialog, show a toast and finish.
					onFailure(null, 0);
				}
			}

			@Override
			public void onFailure(String message, int errorCode) {
				hideLoading();
				showErrorAndFinish(R.string.vr_error_loading);
			}
		});
	}

	/**
	 * Fetches the summary for events[idx], adds each averages club tagged with that event's id,
	 * then requests the next index. With three events, requests for idx 0, 1 and 2 run one after
	 * another, and the search runs once after idx 2. An event with no averages adds nothing but
	 * does not stop the chain. Any failure closes the screen, even if earlier events loaded.
	 */
	private void loadClub(final List<Event> finalResponseEvents, final int idx) {
		this.rankingService.getSummary(finalResponseEvents.get(idx).getId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
			@Override
			public void onSuccess(RankingResponse response) {
				if (response != null && response.isOk()) {
					if (response.getData().getAverages() != null) {
						for (Club c : response.getData().getAverages().getClubs()) {
							allClubs.add(new ClubExt(c, finalResponseEvents.get(idx).getId()));
						}
					}

					if (idx + 1 < finalResponseEvents.size()) {
						loadClub(finalResponseEvents, idx + 1);
					} else {
						makeSearch("");
						hideLoading();
					}
				} else {
                    onFailure(null, 0);
                }
			}

			@Override
			public void onFailure(String message, int errorCode) {
				hideLoading();
                showErrorAndFinish(R.string.vr_error_loading);
			}
		});
	}

	private void loadClubs() {
		// Clearing first keeps a reload from adding clubs twice.
		if (this.allClubs == null) {
            this.allClubs = new ArrayList<>();
        } else {
            this.allClubs.clear();
        }

		this.raceService.getRace(this.raceSlug, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
			@Override
			public void onSuccess(RaceResponse response) {
				// A race with no events is treated as a failure.
				if (response != null && response.isOk() && response.getData().getEvents().size() > 0) {
					loadClub(response.getData().getEvents(), 0);
				} else {
					onFailure(null, 0);
				}
			}

			@Override
			public void onFailure(String message, int errorCode) {
				hideLoading();
                showErrorAndFinish(R.string.vr_error_loading);
			}
		});
	}

	/**
	 * Service callbacks may arrive off the main thread; the guard skips the toast and finish when
	 * the activity is already closing.
	 */
	@UiThread
    protected void showErrorAndFinish(int infoMessageRes) {
		if (this.isFinishing() || this.isDestroyed()) {
			return;
		}

		Toast.makeText(this, infoMessageRes, Toast.LENGTH_SHORT).show();
		finish();
	}

    @UiThread
    protected void hideLoading() {
		if (this.dialog != null && !this.isDestroyed() && !this.isFinishing()) {
			this.dialog.dismiss();
			// Nulling the dialog makes later calls skip the dismiss.
			this.dialog = null;
		}
	}

	/**
	 * Asks the app service whether "athlete_follow" needs an action binding. With no binding the
	 * follow runs now. Otherwise the runnable is stored and the binding screen is started for a
	 * result.
	 */
	private void onPreFollow(String actionTarget, final Runnable runnable) {

		this.appService.havePermission(this, this.appUserService, "athlete_follow", new UnifiedDefaultCallback<ActionBinding>() {
			@Override
			public void onResult(boolean havePermission, final ActionBinding actionBinding, String errorMessage, int errorCodeResource) {
				if (actionBinding == null) {
					runnable.run();
				} else {
					onPreFollowComplete = runnable;
					ActivityActionBinding_.intent(SearchAndFollowActivity.this)
							.actionBinding(actionBinding)
							.raceSlug(raceSlug)
							.token(analyticsService.getToken())
							.actionTarget("athlete_follow")
							.startForResult(REQUEST_CODE_ACTION_BINDING);
				}
			}
		});
	}

	@OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
	    // The stored follow runs only if the binding screen reports success.
	    if (resultCode == RESULT_OK && this.onPreFollowComplete != null) {
            this.onPreFollowComplete.run();
        }
    }

	/**
	 * The first call creates the adapter and sets its listener once; later calls only replace its
	 * list.
	 */
	private void populateAthleteAdapter(final ArrayList<AthleteShort> athletes) {
		if (searchAthletesAdapter == null) {
			searchAthletesAdapter = new SearchAthletesAdapter(athletes, this, this.athleteService, picasso, raceSlug);
			searchAthletesAdapter.setOnAdapterListener(new SearchAthletesAdapter.OnAdapterListener() {

                @Override
                public void onItemClicked(AthleteShort athlete, int position, View v, ImageView imageView) {
                    goToAthleteDetail(athlete.getDorsal(), athlete.getEvent_id(), athlete.getName());
                }

                @Override
				public void onPreFollow(String messageName, Runnable runnable) {
					SearchAndFollowActivity.this.onPreFollow(messageName, runnable);
				}

				@Override
				public void onFollow(String messageName) {
					// After a follow, the soft keyboard is hidden.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					}
				}

				@Override
				public void onUnfollow(String messageName) {
				}
			});
		} else {
			searchAthletesAdapter.setAthletes(athletes);
		}
	}

	/**
	 * Populate Adapter
	 *
	 * @param clubs resultados generados a partir de la busqueda
	 */
	private void populateClubAdapter(final ArrayList<ClubExt> clubs) {
		// Same pattern as the athlete adapter: create with a listener once, then replace the list.
		if (searchClubsAdapter == null) {
			searchClubsAdapter = new SearchClubsAdapter(clubs, this);
			searchClubsAdapter.setOnAdapterListener((club, position) -> goToClubDetail(club));
		} else {
			searchClubsAdapter.setClubs(clubs);
		}
	}

	private void goToClubDetail(ClubExt item) {
		// The club's event id, stored when it was loaded, selects the event on the club screen.
		ClubsActivity_.intent(this)
                .event(item.getEvent())
				.raceSlug(raceSlug)
				.club(item)
				.start();
	}

	/**
	 * Renders a result. onPreExecute calls it with empty lists and addCount false to blank the
	 * list during a search while keeping the tab counts. onPostExecute calls it with the results
	 * and addCount true.
	 */
	public void setAdapterAthletes(ArrayList<AthleteShort> athletes, ArrayList<ClubExt> clubs, boolean addCount) {
		listviewFollow.scrollTo(0, 0);
		populateAthleteAdapter(athletes);
		populateClubAdapter(clubs);

		if (addCount) {
			setSwitchButtonText(athletes.size(), clubs.size());
		}

		// Tab 0 shows athletes and any other tab shows clubs; the adapter is set only when the
		// shown one is of the other type.
		if (switchButton.getSelectedTab() == 0) {
			if (this.listviewFollow.getAdapter() == null || !(this.listviewFollow.getAdapter() instanceof SearchAthletesAdapter)) {
                this.listviewFollow.setAdapter(searchAthletesAdapter);
            }
		} else {
			if (this.listviewFollow.getAdapter() == null || !(this.listviewFollow.getAdapter() instanceof SearchClubsAdapter)) {
                this.listviewFollow.setAdapter(searchClubsAdapter);
            }
		}

		this.listviewFollow.scheduleLayoutAnimation();

		// The empty view is judged only when no search is in progress, since onPreExecute shows
		// the progress bar before calling here.
		if (listviewFollow.getAdapter() != null && progressBar.getVisibility() == View.GONE) {
			list_empty.setVisibility(listviewFollow.getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
		}

		try {
			// This also closes the loading dialog once the first results are rendered; errors from
			// dismissing are ignored.
			if (dialog != null) {
                dialog.dismiss();
            }
		} catch (Exception ignored) {
		}
	}

	/**
	 * Same permission flow as onPreFollow for "athlete_detail"; the chosen athlete is kept in the
	 * wannaSee fields while the binding screen is open.
	 */
	private void goToAthleteDetail(final String dorsal, final String eventId, final String name) {

        this.appService.havePermission(this, this.appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean havePermission, final ActionBinding actionBinding, String errorMessage, int errorCodeResource) {
                if (actionBinding == null) {
                    goToAthleteDetailAux(dorsal, eventId, name);
                } else {
                    wannaSeeId = dorsal;
                    wannaSeeIdEvent = eventId;
                    wannaSeeName = name;
                    ActivityActionBinding_.intent(SearchAndFollowActivity.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
	}

	@OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        // Opens the athlete stored before the binding screen started, and only on success.
        if (resultCode == RESULT_OK) {
            this.goToAthleteDetailAux(wannaSeeId, wannaSeeIdEvent, wannaSeeName);
        }
    }

	/**
	 * Logs the tap by name, then opens the detail screen for a result.
	 */
	private void goToAthleteDetailAux(String dorsal, String eventId, String name) {
		this.analyticsService.tapSearchAthlete(name);

		AthleteDetailActivity_.intent(this).dorsal(dorsal).event(eventId).race(raceSlug).startForResult(RESULT_ATHLETE_DETAIL);
	}

	@Click
    void closeClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit transition with the slide-to-bottom pair.
		overridePendingTransition(R.anim.vr_appear_from_top, R.anim.vr_disappear_to_bottom);
	}

	@Override
	protected void onPause() {

		if (this.handler != null) {
			// Removing every pending callback drops a queued debounce check, so no search starts
			// while paused.
			this.handler.removeCallbacksAndMessages(null);
		}

		super.onPause();
	}

	/**
	 * Runs on the UI thread because AsyncTask.execute must be called there and callers include
	 * service callbacks. The previous task is cancelled, and the new one gets the lists cached at
	 * this moment.
	 */
	@UiThread
    protected void makeSearch(String string) {
		if (this.asyncAthleteSearch != null) {
            this.asyncAthleteSearch.cancel(true);
        }
		this.asyncAthleteSearch = new AsyncAthleteSearch(this.allAthletes, this.allClubs, this);
		this.asyncAthleteSearch.execute(string);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When any started activity returns, every athlete row is redrawn.
		if (this.searchAthletesAdapter != null) {
			this.searchAthletesAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		try {
			// Releases the loader built in init; any error is ignored.
			this.picasso.shutdown();
		} catch (Exception ignored) {
		}
		super.onDestroy();
	}

	@Override
	public void setAppService(AppService appService) {
		this.appService = appService;
	}

	@Override
	public void setAppUserService(AppUserService appUserService) {
		this.appUserService = appUserService;
	}

	/**
	 * Both filtered lists from one background pass, handed to onPostExecute.
	 */
	private static class SearchResult {
		public ArrayList<AthleteShort> athleteShorts;
		public ArrayList<ClubExt> clubs;
	}

	/**
	 * Holds the activity weakly so that a running search does not keep a closed activity alive. It
	 * reads the cached lists without changing them.
	 */
	private static class AsyncAthleteSearch extends AsyncTask<String, Void, SearchResult> {
		private WeakReference<SearchAndFollowActivity> mActivity;
		private ArrayList<AthleteShort> mAthletes;
		private ArrayList<ClubExt> clubs;

		public AsyncAthleteSearch(ArrayList<AthleteShort> athletes, ArrayList<ClubExt> clubs, SearchAndFollowActivity activity) {
			this.mAthletes = athletes;
			this.clubs = clubs;
			this.mActivity = new WeakReference<>(activity);
		}

		@Override
		protected SearchResult doInBackground(String... Strings) {

			// The query gets the same lowercasing and accent stripping as the names and clubs it
			// is compared with.
			String filter = StringUtils.stripAccents(Strings[0].toLowerCase());
			ArrayList<AthleteShort> athletes = new ArrayList<>();
			ArrayList<AthleteShort> meetPart = new ArrayList<>();
			ArrayList<ClubExt> cluBs = new ArrayList<>();
			try {
				// Search athletes
				Pattern patron = Pattern.compile("(\\W+|\\A)(" + filter.trim().replace(" ", ".*") + ")(\\W+|\\z)");
				if (this.mAthletes != null) {
					for (AthleteShort a : mAthletes) {

						// Checks run in a fixed order: whole-word name, dorsal, club, then
						// substring name, dorsal, club. The first hit decides the list, so no
						// athlete is added twice.
						if (patron.matcher(StringUtils.stripAccents(a.getName()).toLowerCase()).find()) {
							athletes.add(a);
						} else if (a.getDorsal() != null && patron.matcher(a.getDorsal().toLowerCase()).find()) {
							athletes.add(a);
						} else if (a.getClub() != null && patron.matcher(StringUtils.stripAccents(a.getClub()).toLowerCase()).find()) {
							athletes.add(a);
						} else if (StringUtils.stripAccents(a.getName()).toLowerCase().contains(filter)) {
							meetPart.add(a);
						} else if (a.getDorsal() != null && a.getDorsal().contains(filter)) {
							meetPart.add(a);
						} else if (a.getClub() != null && StringUtils.stripAccents(a.getClub()).toLowerCase().contains(filter)) {
							meetPart.add(a);
						}
					}
				}

			} catch (Exception ignored) {

			}

			// Whole-word matches come first, followed by substring-only matches, each in the
			// cached order.
			athletes.addAll(meetPart);

			try {
				// A null club list throws inside the try and leaves no clubs.
				for (ClubExt c : this.clubs) {
					if (StringUtils.stripAccents(c.getName()).toLowerCase().contains(filter)) {
						cluBs.add(c);
					}
				}

			} catch (Exception ignored) {
			}
			// Sort clubs by count, descending
			Collections.sort(cluBs, (o1, o2) -> (Integer.compare(o1.getCount(), o2.getCount())) * -1);
			// Built after sorting so that clubs with the highest count come first.
			SearchResult searchResult = new SearchResult();
			searchResult.athleteShorts = athletes;
			searchResult.clubs = cluBs;

			return searchResult;
		}

		@Override
		protected void onPreExecute() {

			if (mActivity.get() != null) {
				mActivity.get().list_empty.setVisibility(View.GONE);
				mActivity.get().suggestionText.setVisibility(View.GONE);
				mActivity.get().progressBar.setVisibility(View.VISIBLE);
				mActivity.get().clear.setVisibility(View.GONE);

				mActivity.get().setAdapterAthletes(new ArrayList<>(), new ArrayList<>(), false);
			}
		}

		@Override
		protected void onPostExecute(SearchResult searchResult) {
			// The result is dropped if the activity is gone or closing.
			if (mActivity.get() != null && !mActivity.get().isDestroyed() && !mActivity.get().isFinishing()) {
				mActivity.get().setAdapterAthletes(searchResult.athleteShorts, searchResult.clubs, true);
				onEnd(searchResult.athleteShorts.size() > 0 || searchResult.clubs.size() > 0);
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task resets the views to the no-result state.
			onEnd(false);
			super.onCancelled();
		}

		/**
		 * With visible true, the caption shows and the empty view hides; false does the reverse.
		 * The clear icon follows whether the search field holds text.
		 */
		private void onEnd(boolean visible) {

			if (mActivity.get() != null) {
				mActivity.get().suggestionText.setVisibility(visible ? View.VISIBLE : View.GONE);

				mActivity.get().progressBar.setVisibility(View.GONE);
				mActivity.get().list_empty.setVisibility(visible ? View.GONE : View.VISIBLE);
				mActivity.get().clear.setVisibility((mActivity.get().searchText.getText().length() > 0) ? View.VISIBLE : View.GONE);
			}
		}
	}
}
