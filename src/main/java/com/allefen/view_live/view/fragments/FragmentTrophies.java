/*
 * Shows the trophy rankings of the current race event in a horizontal card list, with a
 * bottom-sheet picker to switch trophy and a tap on an athlete to open that athlete's detail. On
 * start, init loads the race to get the event's trophy definitions, which are the names offered in
 * the picker. selectTrophy then fetches the event's trophy results, and processTrophies matches
 * one result by name to the chosen definition before processTrophy fills the adapter and the
 * counter. Any missing data or failed request ends in showEmpty. The race and event come from
 * GlobalVariables, so the fragment shows whatever race and event they hold when init runs.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RaceTrophy;
import com.allefen.core_copernico.model.Trophy;
import com.allefen.core_copernico.model.TrophyRanking;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.TrophyAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.DisplayUtils;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The view fields below are looked up by id and can be null whenever the view hierarchy is gone,
 * which is why most methods check them before touching a view.
 */
@EFragment(R.layout.vl_fragment_trophies)
public class FragmentTrophies extends Fragment implements InjectableAppService, InjectableAppUserService {
    /**
     * Request code for the permission screen started in goToAthleteDetail; onRequestActionBinding
     * is bound to this same value, so the two must change together.
     */
    private static final int REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL = 596;
    /**
     * Set only through setAppService; initBannerView and goToAthleteDetail read it, so it must be
     * set before they run.
     */
    protected AppService appService;
    /**
     * Created in init on the thread running init; processTrophy uses it to defer the scroll back
     * to the first card.
     */
    private Handler handler;

    @Inject
    protected RaceService raceService;

    @Inject
    protected SubscriptionService subscriptionService;
    private AppUserService appUserService;

    @ViewById
    protected TextView trophy_filter;
    @ViewById
    protected TextView placeholder_trophies_text;
    @ViewById
    protected TextView trophies_counter;
    @ViewById
    protected View placeholder_trophies;
    @ViewById
    protected View placeholder_loading;
    @ViewById
    protected RecyclerView trophies_list;
    @ViewById
    protected BannerView bannerView;

    @Inject
    protected AssetsService assetsService;

    @Inject
    protected AnalyticsService analyticsService;

    @Pref
    protected CopernicoPrefs_ myPrefs;

    private TrophyAdapter trophyAdapter;
    /**
     * Trophy definitions of the current event, taken from the race data; picker positions and the
     * position given to selectTrophy index into this list. Null until the race request succeeds.
     */
    private List<RaceTrophy> trophyList;
    /**
     * Index last picked in the bottom sheet, starting at 0; it marks the current choice in the
     * picker and lets a repeat pick of the same entry skip the reload.
     */
    private int trophySelected = 0;
    /**
     * Athletes from the subscription request, passed as numeric ids to the athlete detail screen;
     * stays null if that request fails before any success.
     */
    private ArrayList<DataAthlete> followingAthletes;
    /**
     * Athlete id kept while the permission screen is open, so onRequestActionBinding can still
     * open that athlete once the screen returns OK.
     */
    private String canGoToDetail;

    /**
     * Both inject calls must come first because raceService, subscriptionService, assetsService
     * and analyticsService are used right below. initList must run before any results arrive so
     * that the adapter exists when processTrophy updates it.
     */
    @AfterViews
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        handler = new Handler();
        initList();

        // The event at GlobalVariables.posEvent supplies the trophy definitions. A null race,
        // missing events, or an index not below the event count are all handled as a failure; with
        // three events, posEvent 3 fails the size check and shows the empty state.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race response) {
                if (response != null && response.getDataRace() != null && response.getDataRace().getEvents() != null && response.getDataRace().getEvents().size() > GlobalVariables.posEvent) {
                    getTrophies(response.getDataRace().getEvents().get(GlobalVariables.posEvent).getTrophies());
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                showEmpty(0);
            }
        });

        // Subscription loading and the banner start alongside the trophy request, and nothing here
        // waits for their results.
        loadSubscription();
        initBannerView();
        analyticsService.screenLiveTrophies(getActivity());
    }

    /**
     * Sets up the banner only while the fragment is attached and the banner view exists. When the
     * banner finishes loading with brands, a brand event is reported under the screen name
     * "trophies".
     */
    private void initBannerView() {
        if (getActivity() != null && bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean withBrands, Brand brand) {
                    if (withBrands) {
                        analyticsService.eventBrand("trophies", brand.getType_data());
                    }
                }
            });
            bannerView.init(getActivity(), appService, getActivity().getPackageName(), assetsService, GlobalVariables.race, "trophies");
        }
    }

    /**
     * Builds the horizontal list and its adapter. Tapping an athlete in a ranking opens that
     * athlete's detail by the ranking id, while the share tap does nothing.
     */
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trophies_list.setLayoutManager(layoutManager);
        trophyAdapter = new TrophyAdapter(getContext());
        trophyAdapter.setOnAthleteClickedListener(new TrophyAdapter.OnAthleteClickedListener() {
            @Override
            public void onAthleteClicked(TrophyRanking trophyRanking) {
                goToAthleteDetail(trophyRanking.getId());
            }

            @Override
            public void onAthleteShareClicked(TrophyRanking trophyRanking) {
            }
        });
        trophies_list.setAdapter(trophyAdapter);

        // Center the first and last trophy card by padding the list once its width is known
        trophies_list.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (trophies_list != null && trophies_list.getWidth() > 0) {
                            // Removing the listener after the first layout with a non-zero width
                            // keeps the padding from being recomputed on every later layout; a
                            // layout with width 0 leaves the listener waiting.
                            trophies_list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Example: if the list is 1080 px wide and 266 dp converts to 798 px,
                            // the padding is (1080 - 798) / 2 = 141 px on each side.
                            float size = DisplayUtils.dpToPx(trophies_list.getContext(), 266);
                            int padding = (int) ((FragmentTrophies.this.trophies_list.getWidth() - size) / 2);
                            FragmentTrophies.this.trophies_list.setPadding(padding, 0, padding, 0);
                        }
                    }
                });

    }

    /**
     * Stores the definitions and always starts from the first trophy.
     */
    private void getTrophies(ArrayList<RaceTrophy> raceTrophies) {
        trophyList = raceTrophies;
        selectTrophy(0);
    }

    /**
     * Shows the chosen trophy's name in the filter, then requests the event's results, which
     * processTrophies narrows to this position. An empty definition list shows "-", and a position
     * past the end reselects position 0. With the views gone or no definitions, the label step is
     * skipped but the request still runs.
     */
    @UiThread
    protected void selectTrophy(final int position) {
        if (trophy_filter != null && trophyList != null) {
            if (trophyList.size() <= position) {
                if (trophyList.size() == 0) {
                    trophy_filter.setText("-");
                } else {
                    selectTrophy(0);
                }
            } else {
                trophy_filter.setText(trophyList.get(position).getName());
            }
        }


        // Results for the whole event are fetched on every selection, not only for the chosen
        // trophy; a null response or null data is handled as a failure.
        raceService.getTrophies(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<TrophyResponse>() {
            @Override
            public void onSuccess(TrophyResponse response) {
                if (response != null && response.getData() != null) {
                    processTrophies(response.getData(), position);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                showEmpty(0);
            }
        });
    }


    /**
     * Takes the first result whose name, compared with StringUtils.isEqual, matches the definition
     * at position. Example: with definitions [Men, Women] and position 1, the first result named
     * Women is used. No match, a position out of range or a null list all show the empty state.
     */
    protected void processTrophies(List<Trophy> trophyResponse, int position) {
        Trophy trophy = null;

        if (trophyList != null && trophyList.size() > position && trophyResponse != null) {
            for (int i = 0; i < trophyResponse.size(); i++) {
                if (StringUtils.isEqual(trophyResponse.get(i).getName(), trophyList.get(position).getName())) {
                    trophy = trophyResponse.get(i);
                    break;
                }
            }

        }

        if (trophy == null) {
            showEmpty(0);
        } else {
            processTrophy(trophyList.get(position), trophy);
        }
    }

    /**
     * Swaps the placeholder for the list and loads the ranking into the adapter with the
     * definition's number and the result's type, then hides the loading view.
     */
    @UiThread
    protected void processTrophy(RaceTrophy raceTrophy, Trophy trophyResponse) {
        if (placeholder_trophies != null)
            placeholder_trophies.setVisibility(View.GONE);
        if (trophies_list != null) {
            trophies_list.setVisibility(View.VISIBLE);
            try {
                if (trophyResponse != null && trophyResponse.getRanking() != null) {
                    trophyAdapter.updateData(raceTrophy.getNumber(), trophyResponse.getRanking(), trophyResponse.getType());
                }

                // The scroll is posted so it runs after the current work on this thread, returning
                // the list to its first card for the newly loaded trophy.
                handler.post(() -> {
                    if (trophies_list != null && trophies_list.getLayoutManager() != null) {
                        trophies_list.getLayoutManager().scrollToPosition(0);
                    }
                });

            } catch (Exception e) {
            }
        }

        if (placeholder_loading != null)
            placeholder_loading.setVisibility(View.GONE);

        if (trophies_counter != null) {
            try {
                // The counter appears only when the ranking size differs from the trophy's number.
                // Example: number 10 with 7 ranked gives "3/10", which is formatted into
                // unfinished_trophies_val. Any exception in this block hides the counter.
                if (trophyResponse != null && trophyResponse.getRanking() != null && raceTrophy.getNumber() != trophyResponse.getRanking().size()) {
                    trophies_counter.setVisibility(View.VISIBLE);
                    String remainingTrophies = raceTrophy.getNumber() - trophyResponse.getRanking().size() + "/" + raceTrophy.getNumber();
                    trophies_counter.setText(getString(R.string.unfinished_trophies_val, remainingTrophies));
                } else {
                    trophies_counter.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                trophies_counter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the picker only when the loading view is absent or not visible. Picking a new entry
     * stores its index and reloads; picking the current one just closes the sheet. With no
     * definitions, nothing opens.
     */
    @Click
    protected void trophyFilterClicked() {
        if (placeholder_loading == null || placeholder_loading.getVisibility() != View.VISIBLE) {
            BottomList bottomList = new BottomList();
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());

            ArrayList<String> trophies = getTrophiesLists();

            if (trophies != null && trophies.size() > 0) {
                bottomList.showBottomListview(dialog, getContext(), trophies,
                        (name, position) -> {
                            if (position != trophySelected) {
                                trophySelected = position;
                                selectTrophy(position);
                            }
                            dialog.cancel();
                        }, trophySelected);
            }
        }
    }

    /**
     * Picker labels in the same order as trophyList, so a picked index maps straight back to a
     * definition; the list is empty when trophyList is null.
     */
    private ArrayList<String> getTrophiesLists() {
        ArrayList<String> trophies = new ArrayList<>();

        if (trophyList != null) {
            for (RaceTrophy trophy : trophyList) {
                trophies.add(trophy.getName());
            }
        }
        return trophies;
    }

    /**
     * Shows the placeholder and hides the list, the loading view and the counter. A positive count
     * would show as "count/count"; every call in this class passes 0, so that text is hidden.
     */
    @UiThread
    protected void showEmpty(int countUnfinishedTrophies) {
        if (placeholder_trophies != null)
            placeholder_trophies.setVisibility(View.VISIBLE);
        if (trophies_list != null)
            trophies_list.setVisibility(View.GONE);
        if (placeholder_loading != null)
            placeholder_loading.setVisibility(View.GONE);
        if (trophies_counter != null)
            trophies_counter.setVisibility(View.GONE);
        if (placeholder_trophies_text != null) {
            if (countUnfinishedTrophies <= 0) {
                placeholder_trophies_text.setVisibility(View.GONE);
            } else {
                placeholder_trophies_text.setVisibility(View.VISIBLE);
                placeholder_trophies_text.setText(countUnfinishedTrophies + "/" + countUnfinishedTrophies);
            }
        }
    }

    /**
     * Asks appService whether the athlete detail action is allowed. A null ActionBinding opens the
     * detail at once. Otherwise the id is kept in canGoToDetail and the binding screen is started
     * for a result with the race, token and action target, and onRequestActionBinding continues
     * from there.
     */
    private void goToAthleteDetail(final String id) {
        appService.havePermission(getActivity(), appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean haveCredits, ActionBinding credits, String errorMsg, int errorCode) {
                if (credits == null) {
                    goToAthleteDetailAux(id);
                } else {
                    canGoToDetail = id;
                    ActivityActionBinding_.intent(FragmentTrophies.this)
                            .actionBinding(credits)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL);

                }
            }
        });
    }

    /**
     * Opens the stored athlete only when the binding screen returns RESULT_OK; any other result
     * drops the navigation.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            goToAthleteDetailAux(canGoToDetail);
        }
    }

    /**
     * Opens the detail only when the host is an ActivityMap that reports the network as available;
     * otherwise nothing happens. Ids of followed athletes are parsed to integers, skipping any
     * that fail to parse. When the subscription has not loaded, an empty list is passed.
     */
    private void goToAthleteDetailAux(String id) {
        if (getActivity() != null && getActivity() instanceof ActivityMap && ((ActivityMap) getActivity()).checkNetworkAvailable()) {
            ArrayList<Integer> ids = new ArrayList<>();
            if (followingAthletes != null) {
                for (DataAthlete athlete : followingAthletes) {
                    try {
                        ids.add(Integer.parseInt(athlete.getId()));
                    } catch (Exception ignore) {
                    }
                }
            }
            ActivityAthleteDetail_.intent(this).userId(id).followingAthletesIds(ids).start();
        }
    }

    /**
     * Fetches the followed athletes for this race, event and stored subscription id. A response
     * without data gives an empty list, while a failure leaves the previous value, which stays
     * null if no request has succeeded.
     */
    private void loadSubscription() {
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                if (response != null && response.getData() != null) {
                    followingAthletes = response.getData();
                } else {
                    followingAthletes = new ArrayList<>();
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
    }

    /**
     * appService and appUserService arrive only through these two setters, not through field
     * injection.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
