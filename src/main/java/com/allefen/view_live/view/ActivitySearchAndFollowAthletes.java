/*
 * Shows a searchable list of the current race's athletes and lets the user follow or unfollow them
 * or open an athlete's detail. Loading runs as a chain: init fetches the subscription's followed
 * IDs, then the race's athletes, then picks the featured ones and shows them as suggestions.
 * Typing is debounced through a Handler, and each settled query runs in a background AsyncSearch
 * whose result replaces the adapter's list. Following and opening a detail first go through an
 * appService permission check. When that check returns an action binding, ActivityActionBinding_
 * is started and the stored pending action resumes only on RESULT_OK. The followed-ID list is
 * shared with the adapter and refreshed after each follow change.
 */
package com.allefen.view_live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.SearchAthletesAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vl_activity_follow_search")
public class ActivitySearchAndFollowAthletes extends AppCompatActivity implements InjectableAppService, InjectableAppUserService {

    /**
     * Code for ActionBinding
     */
    protected final int REQUEST_CODE_ACTION_BINDING = 135;
    /**
     * Request code for the action-binding screen started before opening a detail;
     * onRequestActionBindingDetail listens for it. REQUEST_CODE_ACTION_BINDING is used the same
     * way for follows.
     */
    protected final int REQUEST_CODE_ACTION_BINDING_DETAIL = 164;

    /**
     * Default number of Featured Athletes look
     */
    private static final int DEFAULT_LIST_SIZE = 100;

    /**
     * Bindings
     */
    @ViewById
    RecyclerView listviewFollow;
    @ViewById
    LinearLayout layoutContent;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    protected LinearLayout list_empty;
    @ViewById
    protected ImageView close, clear;
    @ViewById
    EditText searchText;
    @ViewById
    FrameLayout layoutSearchbar;
    @ViewById
    TextView suggestionText;

    /**
     * Dialog
     */
    private Dialog dialog;

    /**
     * Sp
     */
    @Pref
    CopernicoPrefs_ myPrefs;

    /**
     * Adapter
     */
    private SearchAthletesAdapter searchAthletesAdapter;

    /**
     * DATA
     */
    private ArrayList<DataAthlete> mAthletes, featuredAthletes;
    /**
     * Followed athlete IDs. This same instance is handed to SearchAthletesAdapter, so it is always
     * updated in place and never replaced.
     */
    private ArrayList<String> followingAthletesIds;
    /**
     * The search task currently running, kept so a newer query can cancel it.
     */
    private AsyncSearch asyncSearch;

    /**
     * Intents. From Following Activity.
     */
    @Extra
    boolean fromFollowing;

    /**
     * Intents. Finish instead of opening the map on close.
     */
    @Extra
    boolean finishActivity;

    /**
     * Auxiliaries for follow process
     */
    private LinearLayout followLayoutOfClickedAthlete;
    /**
     * These views come from the last item click and are reused in onActivityResult to flip that
     * row's follow state once the detail screen returns.
     */
    private TextView followTextOfClickedAthlete;
    private ImageView followStarOfClickedAthlete;
    /**
     * ID of the athlete whose detail was opened last; onActivityResult adds it to or removes it
     * from followingAthletesIds.
     */
    private String clickedAthleteId;

    /**
     * Use to draw images on items of Adapter from Picasso urls
     */
    private Picasso picasso;


    /**
     * Analytics
     */
    @Inject
    AnalyticsService analyticsService;


    /**
     * Injected Api Services
     */
    @Inject
    AthleteService athleteService;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    RaceService raceService;

    // -------------------------------- Search input ---------------------------------------------

    long delay = 500L; // 500ms of delay
    /**
     * Time of the last text edit in milliseconds; input_finish_checker compares it with the
     * current time.
     */
    long last_text_edit = 0L;
    /**
     * Created while the activity is being constructed, so posted runnables run on the main thread
     * and may touch views.
     */
    Handler handler = new Handler();

    @SuppressLint("ClickableViewAccessibility")
    void setAdapterSuggestions(){
        // Marks the list as suggestions so that clicks and follows report the suggested analytics
        // events.
        showingSuggested = true;
        setAdapterAthletes(featuredAthletes);
        // The suggestion header shows only when there is at least one athlete, and the empty view
        // shows only when there is none.
        suggestionText.setVisibility(featuredAthletes.size() > 0 ? View.VISIBLE:View.GONE);
        list_empty.setVisibility(featuredAthletes.size() > 0 ? View.GONE: View.VISIBLE);
    }

    @AfterViews
    void init() {

        // Injects the services, including appService and appUserService, before any later step can
        // use them.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        //Building Picasso
        picasso = new Picasso.Builder(this).
                downloader(new OkHttp3Downloader(this)).
                build();

        // Starts empty so the adapter can be built even when no subscription exists; passing true
        // also loads the athletes.
        followingAthletesIds = new ArrayList<>();
        getFollowingAthletes(true);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each new keystroke cancels the pending check, so only the last edit's check
                // survives.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records the edit time and schedules the check for 500 ms later; the search runs
                // only once typing pauses.
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });

        searchText.setOnFocusChangeListener((v, hasFocus) -> Log.e("EEE", "FOCUS? " + hasFocus));
    }


    /*
     * Get athletes for search purpose
     */
    private void getFollowingAthletes(boolean getAthletes) {
        // The progress dialog is shown only when the athlete list will also load.
        // setAdapterAthletes closes it, and showError closes it on failure.
        if (getAthletes)
            dialog = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);

        // Runs this on every call, before subscriptionService is used.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        // With no stored subscription ID the followed list stays as it is, and the athletes load
        // straight away if requested.
        if (!myPrefs.subscriptionId().get().isEmpty()) {

            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(final SubscriptionResponse subscriptionResponse) {

                    // Skips the update once the activity is destroyed, so views and the adapter
                    // list are not touched after teardown.
                    if (!isDestroyed()) {

                        runOnUiThread(() -> {

                            // Clears and refills the list in place rather than assigning a new
                            // one, so the adapter's reference stays valid.
                            followingAthletesIds.clear();
                            followingAthletesIds.addAll(subscriptionService.createArrayOfFollowingIds(subscriptionResponse.getData()));

                            //After fixing followings IDS, proceed to load athletes
                            if (getAthletes) getAthletes();
                        });

                    }

                }

                @Override
                public void onFailure(String message, int code) {

                    // A failure only closes the progress dialog; the list stays as it was.
                    showError(message);
                }

            });

        } else if (getAthletes) {
            getAthletes();
        }

    }


    private void showError(String message) {

        if (!isDestroyed()) {
            runOnUiThread(() -> dialog.dismiss());
        }

    }

    /**
     * With the list of Athletes already built (name, id, dorsal...)
     */
    private void getAthletes() {

        // Fetches every athlete of GlobalVariables.race and stores the list as the source for
        // suggestions and searches. Featured selection then runs on the main thread.
        athleteService.getAthletes(GlobalVariables.race, new DefaultCallback<AthletesResponse>() {
            @Override
            public void onSuccess(AthletesResponse response) {
                mAthletes = response.getData();
                // Runs on the UI thread because getFeaturedAthletes sets adapter data and view
                // visibility.
                runOnUiThread(() -> getFeaturedAthletes());
            }

            @Override
            public void onFailure(String message, int code) {
                runOnUiThread(() -> showError(message));
            }
        });

    }

    /**
     * Builds the suggestion list from the athletes flagged as featured, in their original order,
     * then displays it.
     */
    private void getFeaturedAthletes() {
        featuredAthletes = new ArrayList<>();
        for (int i = 0; i < mAthletes.size(); i++) {
            if (mAthletes.get(i).isFeatured()) {
                featuredAthletes.add(mAthletes.get(i));
            }
        }

        // if not featured set, then put them DEFAULT_LIST_SIZE in first row
        if (featuredAthletes.size() == 0) {
            // Fallback when nothing is featured: the first DEFAULT_LIST_SIZE athletes, or all of
            // them if fewer.
            for (int i = 0; i < DEFAULT_LIST_SIZE && i < mAthletes.size(); i++) {
                featuredAthletes.add(mAthletes.get(i));
            }
        }

        // Set the featured
        setAdapterSuggestions();

        // Try to perform the search (if there was some text in the EditText). This can happens if
        // the user typed in the EditText before the featured athletes were loaded. He should not
        // wait and will see the results immediately
        if (searchText.getText().length() > 0)
            input_finish_checker.run();
    }

    /**
     * Becomes false when a query is shown and true again when the field is cleared, so the clear
     * and progress visibility changes run once per transition rather than on every check.
     */
    private boolean isTopTextVisible = true;
    /**
     * True while the featured suggestions are listed and false after a search result. The item
     * listeners use it to choose between the suggested and the search analytics events.
     */
    private boolean showingSuggested = false;

    //Runnable that runs the search once the user stops typing
    private Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Proceeds only if at least 250 ms have passed since the last edit. For example, with
            // an edit at 1000 the posted run at about 1500 passes because 1500 > 1000 + 500 - 250
            // = 1250.
            if (System.currentTimeMillis() > (last_text_edit + delay - 250)) {
                if (searchText.getText().length() != 0) {
                    if (isTopTextVisible) {
                        clear.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        doSmallerSearchTextAnimation();
                    }
                    String str = searchText.getText().toString();
                    // Starts the background search; the adapter is updated later in onPostExecute.
                    makeSearch(str);
                    dissapearTopText();
                } else {
                    if (!isTopTextVisible) {
                        clear.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        doBiggerSearchTextAnimation();
                    }
                    // Null until the athlete list has loaded; before that, clearing the field
                    // leaves the list unchanged.
                    if (featuredAthletes != null)
                        setAdapterSuggestions();
                    //Scroll up to top
                    listviewFollow.scrollTo(0, 0);
                    appearTopText();
                }
            }
        }
    };

    private void dissapearTopText() {
    }

    private void appearTopText() {
    }

    private void doSmallerSearchTextAnimation() {
        // Only records the state; no animation is run here.
        isTopTextVisible = false;
    }

    private void doBiggerSearchTextAnimation() {

        // Only records the state; no animation is run here.
        isTopTextVisible = true;
    }

    @Click
    void clearClicked() {

        // Clearing the text fires the TextWatcher, so the debounced check then restores the
        // suggestions. The empty view is hidden right away so it is not left showing meanwhile.
        if (!searchText.getText().toString().isEmpty()) {
            searchText.setText("");
            list_empty.setVisibility(View.GONE);
        }

    }
    // -------------------------------------------------------------------------------------------


    // ------------------------------------- Search purpose --------------------------------------
    private static class AsyncSearch extends AsyncTask<String, Void, ArrayList<DataAthlete>> {

        /**
         * A weak reference lets the task run without keeping the activity reachable. Every
         * callback therefore checks get() for null before touching views.
         */
        private WeakReference<ActivitySearchAndFollowAthletes> mActivity;
        /**
         * The athlete list as passed in by makeSearch; it can be null if the athletes have not
         * loaded yet, which gives an empty result.
         */
        private ArrayList<DataAthlete> mAthletes;

        public AsyncSearch(ArrayList<DataAthlete> athletes, ActivitySearchAndFollowAthletes activitySearchAndFollowAthletes) {
            mAthletes = athletes;
            mActivity = new WeakReference<>(activitySearchAndFollowAthletes);
        }

        @Override
        protected ArrayList<DataAthlete> doInBackground(String... params) {

            // Lowercased and accent-stripped so the query compares with names and clubs normalised
            // the same way.
            String query = StringUtils.stripAccents(params[0].toLowerCase());

            ArrayList<DataAthlete> results = new ArrayList<>();

            // If something has been entered
            if (query.length() > 0) {
                ArrayList<DataAthlete> items = new ArrayList<>();
                try {

                    // create the regular expresion to match the words (typed text is matched literally)
                    StringBuilder words = new StringBuilder();
                    // Each space-separated word is quoted so regex characters match literally, and
                    // words are joined by .* so they may be separated. For example, "ana lopez"
                    // becomes \Qana\E.*\Qlopez\E.
                    String[] parts = query.trim().split(" ", -1);
                    for (int i = 0; i < parts.length; i++) {
                        if (i > 0) words.append(".*");
                        words.append(Pattern.quote(parts[i]));
                    }
                    // The outer groups require a non-word character or the text boundary on both
                    // sides. "ana" therefore matches "ana lopez" but not "mariana".
                    Pattern pattern = Pattern.compile("(\\W+|\\A)(" + words
                            + ")(\\W+|\\z)");

                    // Every match on the full name, the bib number (dorsal) or the club goes into
                    // results. Only athletes that fail all three checks get the plain substring
                    // tests, and those matches go to items.
                    if (mAthletes != null) {
                        for (DataAthlete dataAthlete : mAthletes) {

                            String fullName = StringUtils.stripAccents(dataAthlete.composeFullName()).toLowerCase();

                            // Each athlete is added at most once, because the first branch that
                            // matches stops the else-if chain.
                            if (pattern.matcher(fullName).find()) {
                                results.add(dataAthlete);
                            } else if (dataAthlete.getDorsal() != null &&  pattern.matcher(dataAthlete.getDorsal().toLowerCase()).find()) {
                                results.add(dataAthlete);
                            } else if (dataAthlete.getClub() != null && pattern.matcher(StringUtils.stripAccents(dataAthlete.getClub()).toLowerCase()).find()) {
                                results.add(dataAthlete);
                            } else if (fullName.toLowerCase().contains(query)) {
                                items.add(dataAthlete);
                            } else if (dataAthlete.getDorsal() != null && dataAthlete.getDorsal().contains(query)) {
                                items.add(dataAthlete);
                            } else if (dataAthlete.getClub() != null && StringUtils.stripAccents(dataAthlete.getClub()).toLowerCase().contains(query)) {
                                items.add(dataAthlete);
                            }
                        }
                    }
                } catch (Exception ignored) {}


                // Substring matches are appended after the word-bounded matches, so the closer
                // hits come first.
                results.addAll(items);

            } else {
                //If nothing has been entered
                if (mAthletes != null) {
                    // An empty query returns the first DEFAULT_LIST_SIZE athletes instead of
                    // nothing.
                    for (int i = 0; i < DEFAULT_LIST_SIZE && i < mAthletes.size(); i++) {
                        results.add(mAthletes.get(i));
                    }
                }
            }

            return results;

        }

        @Override
        protected void onPreExecute() {
            if (mActivity.get() != null) {
                // Runs on the UI thread before the background work: hides the empty view, the
                // suggestion header and the clear button, and shows the spinner while searching.
                mActivity.get().list_empty.setVisibility(View.GONE);
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.VISIBLE);
                mActivity.get().clear.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<DataAthlete> result) {
            if (mActivity.get() != null) {
                //We set the items matching the search query
                mActivity.get().setAdapterAthletes(result);
                mActivity.get().showingSuggested = false;
                if (result != null) {
                    // A non-empty result hides the empty view; zero results show it.
                    onEnd(result.size() > 0 ? true : false);
                }

            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled search restores the UI as if nothing was found, then calls the
            // superclass.
            onEnd(false);
            super.onCancelled();
        }

        private void onEnd(boolean foundData) {
            if (mActivity.get() != null) {
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.GONE);
                mActivity.get().list_empty.setVisibility(foundData ? View.GONE : View.VISIBLE);
                // The clear button returns only if the field still holds text when the search
                // ends.
                mActivity.get().clear.setVisibility(mActivity.get().searchText.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Cancels any earlier task so only the newest query can update the list, then starts a new one
     * over mAthletes.
     */
    private void makeSearch(String text) {

        // If there is an async task running, stop it.
        if (asyncSearch != null)
            asyncSearch.cancel(true);

        // Search the text in the athletes list
        asyncSearch = new AsyncSearch(mAthletes, this);
        asyncSearch.execute(text);

    }
    // -------------------------------------------------------------------------------------------

    private void setAdapterAthletes(ArrayList<DataAthlete> list) {

        // Starts every new list from the top.
        listviewFollow.scrollTo(0, 0);
        // The first call builds the layout manager, the divider, the adapter and its listener.
        // Later calls only swap the data.
        if (searchAthletesAdapter == null) { //This means never has been set before

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            listviewFollow.setLayoutManager(layoutManager);
            listviewFollow.setItemAnimator(new DefaultItemAnimator());

            try {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                // The divider is added only when the drawable resolves; any failure is logged and
                // the list shows without dividers.
                Drawable value = ContextCompat.getDrawable(this, R.drawable.vl_following_divider);
                if (value != null) {
                    dividerItemDecoration.setDrawable(value);
                    listviewFollow.addItemDecoration(dividerItemDecoration);
                }
            } catch (Exception e) {
                Log.e(ActivitySearchAndFollowAthletes.class.toString(), "Something went wrong.");
            }

            // Receives the shared followingAthletesIds list and the services that the adapter's
            // own follow actions use.
            searchAthletesAdapter = new SearchAthletesAdapter(list, this, athleteService, subscriptionService, myPrefs, followingAthletesIds, picasso, smAthleteService, analyticsService);

            searchAthletesAdapter.setOnAdapterListener(new SearchAthletesAdapter.OnAdapterListener() {

                @Override
                public void onItemClicked(String id, int position, LinearLayout layout, TextView text, ImageView star) {

                    followLayoutOfClickedAthlete = layout;
                    followTextOfClickedAthlete = text;
                    followStarOfClickedAthlete = star;

                    // The detail screen opens through a permission check; the row's views were
                    // saved first so its follow state can be updated when that screen returns.
                    goToAthleteDetail(id, position, layout, text);

                    if (showingSuggested) {
                        analyticsService.eventBuscarInfoAthlete();
                    } else {
                        try {
                            // Looks up the clicked position in mAthletes to get a name for
                            // analytics; any exception is swallowed so a failed lookup does not
                            // break the click.
                            DataAthlete athlete = mAthletes.get(position);
                            if (athlete != null)
                                analyticsService.eventBuscarAthlete(athlete.composeFullName());
                        } catch (Exception ignored) {}
                    }
                }

                @Override
                public void onPreFollow(String athleteId, Runnable continuation) {
                    // Checks the "athlete_follow" permission. A null binding runs the follow at
                    // once. Otherwise the continuation is stored and the binding screen opens, and
                    // onRequestCodeActionBinding runs it on RESULT_OK.
                    appService.havePermission(getApplicationContext(), appUserService, "athlete_follow", new UnifiedDefaultCallback<ActionBinding>() {
                        @Override
                        public void onResult(boolean success, ActionBinding actionBinding, String message, int statusCode) {
                            if (actionBinding == null) {
                                continuation.run();
                            } else {
                                onPreFollowPending = continuation;
                                ActivityActionBinding_
                                        .intent(ActivitySearchAndFollowAthletes.this)
                                        .actionBinding(actionBinding)
                                        .raceSlug(GlobalVariables.race)
                                        .token(analyticsService.getToken())
                                        .actionTarget("athlete_follow")
                                        .startForResult(REQUEST_CODE_ACTION_BINDING);
                            }
                        }
                    });
                }

                @Override
                public void onFollow(String athleteId) {

                    // Analytics
                    if (showingSuggested) {
                        analyticsService.eventBuscarSuggestedFollow();
                    } else {
                        analyticsService.eventBuscarFollow();
                    }

                    // Looks the athlete up through the adapter so the follow event can carry the
                    // full name.
                    DataAthlete athlete = searchAthletesAdapter.getAthleteById(athleteId);

                    if (athlete != null) {
                        analyticsService.eventFollowAthlete(athlete.composeFullName());
                    }

                    // Passes false so only the followed IDs are refreshed; the athlete list is not
                    // reloaded and no dialog is shown.
                    getFollowingAthletes(false);
                    InputMethodManager _imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (_imm != null) {
                        // Hides the keyboard after a follow.
                        _imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                }

                @Override
                public void onUnfollow(String id) {

                    // Analytics
                    if (showingSuggested) {
                        analyticsService.eventBuscarSuggestedUnfollow();
                    } else {
                        analyticsService.eventBuscarSearchUnfollow();
                    }

                    // Refreshes the followed IDs without reloading athletes.
                    getFollowingAthletes(false);

                }
            });

            listviewFollow.setAdapter(searchAthletesAdapter);

        } else {
            // Makes sure the list is shown before its data is replaced.
            listviewFollow.setVisibility(View.VISIBLE);
            searchAthletesAdapter.setAthletes(list);

        }

        // Runs after the data change; the dialog is dismissed only after the first list is in
        // place, which closes the progress dialog opened at load time.
        listviewFollow.scheduleLayoutAnimation();
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception ignored) {}
    }

    /**
     * Athlete ID waiting for the detail binding screen; onRequestActionBindingDetail opens it on
     * RESULT_OK.
     */
    private String wannaSeeAthleteId;

    /**
     * Checks the "athlete_detail" permission. The detail opens right away when no binding is
     * returned; otherwise the ID is stored and the binding screen is started for result.
     */
    private void goToAthleteDetail(String id, int elementPos, LinearLayout layoutFollow, TextView followText) {

        appService.havePermission(this, appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding actionBinding, String message, int statusCode) {
                if (actionBinding == null) {
                    goToAthleteDetailAux(id);
                } else {
                    wannaSeeAthleteId = id;
                    ActivityActionBinding_
                            .intent(ActivitySearchAndFollowAthletes.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });

    }

    /**
     * Opens the stored athlete only when the binding screen finished with RESULT_OK; any other
     * result leaves the user on the list.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            goToAthleteDetailAux(wannaSeeAthleteId);
        }
    }

    private void goToAthleteDetailAux(String id) {
        Intent i = new Intent(this, ActivityAthleteDetail_.class);
        i.putExtra("userId", id);
        // Request code 1 is the one onActivityResult checks; the ID is kept to apply the follow
        // change the detail screen reports.
        startActivityForResult(i, 1);
        clickedAthleteId = id;
    }


    @Click
    void closeClicked() {

        // Without the finishActivity extra, the map becomes the root of a fresh task, clearing
        // this one. With it, the activity just finishes.
        if (!finishActivity) {
            Intent intent = new Intent(this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            finish();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        //analytics
        analyticsService.screenLiveSearch(this);
    }

    @Override
    protected void onPause() {

        // Drops any pending debounce check so no search starts while paused.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        super.onPause();
    }

    /**
     * Update the Adapter with the clicked athlete (at this moment)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen reports result code 1 for followed and 2 for unfollowed. The saved row
        // is updated and the ID is added without a duplicate or removed.
        if (requestCode == 1 && resultCode == 1) {

            if (searchAthletesAdapter != null)
                searchAthletesAdapter.enableFollow(followLayoutOfClickedAthlete, followTextOfClickedAthlete, followStarOfClickedAthlete);

            if (!followingAthletesIds.contains(clickedAthleteId)) followingAthletesIds.add(clickedAthleteId);

        } else if (requestCode == 1 && resultCode == 2) {

            if (searchAthletesAdapter != null)
                searchAthletesAdapter.disableFollow(followLayoutOfClickedAthlete, followTextOfClickedAthlete, followStarOfClickedAthlete);

            if (followingAthletesIds.contains(clickedAthleteId)) {
                // Removes by index so the String overload is not confused with a position.
                int pos = followingAthletesIds.indexOf(clickedAthleteId);
                followingAthletesIds.remove(pos);
            }


        }

        // Redraws the rows and reloads the followed IDs from the server for any result, including
        // request codes this method does not handle.
        if (searchAthletesAdapter != null) searchAthletesAdapter.notifyDataSetChanged();

        getFollowingAthletes(false);

    }

    @Override
    protected void onDestroy() {
        // Shuts down the Picasso instance that init built for this activity.
        if (picasso != null) { //Release Picasso
            picasso.shutdown();
        }
        super.onDestroy();
    }

    /**
     * INJECTED SERVICES
     * */
    private AppService appService;
    /**
     * Set through the InjectableAppUserService setter; together with appService it is used for the
     * permission checks.
     */
    private AppUserService appUserService;

    @Inject
    protected com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * The follow continuation waiting for the action-binding screen; it is kept after running, and
     * the next onPreFollow that needs a binding replaces it.
     */
    private Runnable onPreFollowPending;

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestCodeActionBinding(int resultCode) {
        // Resumes the follow only when the binding screen returned RESULT_OK and a continuation
        // was stored.
        if (resultCode == Activity.RESULT_OK && onPreFollowPending != null) {
            onPreFollowPending.run();
        }
    }


}
