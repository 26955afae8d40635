/*
 * Shows the athletes the user follows in the current race, grouped under one header per event, and
 * keeps them updated over socket subscriptions. On resume, when a subscription id is stored in
 * preferences, it shows a loader and fetches the race named by GlobalVariables.race, then the
 * subscription for that race, event and id. On success it subscribes each athlete on the socket
 * and builds the list on the UI thread; on either failure it shows the empty view. A socket
 * subscription message clears the subscription cache and repeats the fetch, and onPause
 * unsubscribes the athletes last shown.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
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
import com.allefen.view_live.adapter.FollowingExpandableListAdapter;
import com.allefen.view_live.models.DataAthleteEvent;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.ActivityAthleteDetail_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(resName = "vl_fragment_following")
public class FragmentFollowing extends Fragment implements InjectableAppUserService, InjectableAppService {

    /**
     * Request code for the action-binding screen. FragmentFollowing_ compares the literal 51 in
     * onActivityResult, so both values must stay equal.
     */
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 51;

    @ViewById
    protected RecyclerView resultsList;
    @ViewById
    protected LinearLayout listEmpty;
    /**
     * Assigned in FragmentFollowing_.init_ during onCreate, so it is ready before onResume reads
     * the subscription id.
     */
    @Pref
    protected CopernicoPrefs_ myPrefs;

    /**
     * These fields stay null until init runs after the views are bound.
     * FragmentFollowing_MembersInjector fills them.
     */
    @Inject
    protected SubscriptionService subscriptionService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected SocketService socketService;

    /**
     * Set only through setAppService and setAppUserService rather than by field injection.
     * showAthlete needs both for its permission check.
     */
    private AppUserService appUserService;
    private AppService appService;

    /**
     * Created on the UI thread when a fetch starts, and dismissed either when the list is built or
     * when the empty view is shown.
     */
    private Dialog dialogLoader;
    /**
     * Holds the last list handed to setAdapter, and onPause unsubscribes exactly these athletes.
     * It is null until the first successful fetch, and socketUnfollow skips a null list.
     */
    private ArrayList<DataAthlete> athletes;
    /**
     * Athlete id and event remembered while the action-binding screen is open, so that its OK
     * result can open the right detail.
     */
    private String wannaSeeAthleteId;
    private String wannaSeeAthleteEvent;

    /**
     * The same listener instance is passed to every subscribe and unsubscribe call. A message
     * refetches the whole list rather than updating a single row.
     */
    private SocketService.OnSubscriptionListener onSubscriptionListener = s -> {
        subscriptionService.invalidateCache();
        getSubscriptions();
    };

    /**
     * Metodo para la inicializacion del fragment
     */
    @AfterViews
    void init() {
        // Injection happens here, after the views are bound, so the services are available from
        // the first onResume onward.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Se realiza la petición para obtener las suscripciones del usuario a carreras
     */
    @Override
    public void onResume() {
        super.onResume();
        // With an empty stored id no request is made, and the list keeps whatever it showed
        // before.
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            getSubscriptions();
        }

        analyticsService.screenLiveFollows(getActivity());
    }

    @Override
    public void onPause() {
        // Unsubscribes before calling super.onPause. The next onResume subscribes again once its
        // fetch succeeds.
        socketUnfollow(athletes);
        super.onPause();
    }

    /**
     * Metodo para obtener todos los atletas que sigo
     */
    private void getSubscriptions() {
        // The empty view is hidden up front so that it reappears only on failure or an empty
        // result.
        listEmpty.setVisibility(View.GONE);
        if (getActivity() != null) {
            // The loader is posted to the UI thread because this method can run from the socket
            // listener as well as from onResume. Any exception raised while showing it is
            // swallowed.
            getActivity().runOnUiThread(() -> {
                try {
                    dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                } catch (Exception ignored) {
                }
            });
        }

        // The race is fetched first because setAdapter passes it to the list adapter. If this
        // request fails, no subscription request is made.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race result) {
                getSubscription(result);
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showNotFollowing();
            }
        });
    }

    /**
     * Metodo para obtener todos los atletas que sigo de una determinada carrera
     */
    private void getSubscription(final Race race) {
        // The request combines the global race and event with the stored subscription id.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(final SubscriptionResponse result) {
                // A response that arrives after the fragment has left its activity is dropped
                // without touching any views.
                if (getActivity() == null || getActivity().isDestroyed() || isDetached()) {
                    return;
                }

                // Subscribes on the callback's thread before the list is built, using the same
                // list that setAdapter then stores for onPause.
                socketFollow(result.getData());
                getActivity().runOnUiThread(() -> {
                    setAdapter(result.getData(), race);
                    dialogLoader.dismiss();
                });
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showNotFollowing();
            }
        });
    }

    /**
     * Metodo para mostrar cuando el usuario no sigue a nadie
     */
    @UiThread
    protected void showNotFollowing() {
        if (isDetached() || getActivity() == null) {
            return;
        }

        // Dismisses the loader shown by getSubscriptions. This method is reached from both the
        // race failure path and the subscription failure path.
        dialogLoader.dismiss();
        listEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Metodo para obtener los atletas de un evento, ordenados por posicion
     */
    private List<DataAthleteEvent> getAthletesByEvent(List<DataAthlete> athletes, String event) {
        // An athlete belongs to the event if its main event matches, or otherwise if any entry in
        // its events list matches. The else and the break keep each athlete to one row per event.
        // A null list or a null event gives an empty result.
        List<DataAthleteEvent> dataAthleteEventList = new LinkedList<>();
        if (athletes != null && event != null) {
            for (int i = 0, len = athletes.size(); i < len; i++) {
                DataAthlete athlete = athletes.get(i);
                if (StringUtils.isEqual(event, athlete.getEvent())) {
                    dataAthleteEventList.add(new DataAthleteEvent(athlete, event));
                } else {
                    if (athlete.getEvents() != null) {
                        for (AthleteEvent athleteEvent : athlete.getEvents()) {
                            if (StringUtils.isEqual(athleteEvent.getEvent(), event)) {
                                dataAthleteEventList.add(new DataAthleteEvent(athlete, event));
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Sort by leader.pos
        Collections.sort(dataAthleteEventList, (c1, c2) -> {
            // Orders rows by leader position ascending, with athletes that have no leader placed
            // last. The sort is stable, so ties keep their input order. For example, positions 3,
            // none and 1 become 1, 3, none.
            Leader leader1 = c1.getLeader();
            Leader leader2 = c2.getLeader();
            if (leader1 == null && leader2 == null)
                return 0;
            if (leader1 == null)
                return 1;
            if (leader2 == null)
                return -1;
            return Integer.compare(leader1.getPos(), leader2.getPos());
        });

        return dataAthleteEventList;
    }

    /**
     * Metodo para preparar la lista con una cabecera por evento seguida de sus atletas
     */
    private List<Object> prepareData(ArrayList<DataAthlete> athletes) {
        // --- get list headers ---
        List<String> events = new ArrayList<>();
        // Collects event names in first-seen order, taking each athlete's main event and then its
        // events list, and skipping empty names and duplicates.
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                if (!StringUtils.isEmpty(athlete.getEvent()) && !events.contains(athlete.getEvent())) {
                    events.add(athlete.getEvent());
                }

                if (athlete.getEvents() != null) {
                    for (AthleteEvent event : athlete.getEvents()) {
                        if (!StringUtils.isEmpty(event.getEvent()) && !events.contains(event.getEvent())) {
                            events.add(event.getEvent());
                        }
                    }
                }
            }
        }

        // --- Prepare data ---
        List<Object> data = new ArrayList<>();
        // Builds one flat list that mixes String headers with DataAthleteEvent rows. For example,
        // athlete A with main event 10K and events 10K and 21K, plus athlete B with main event
        // 21K, gives "10K (1)", A, "21K (2)", then A and B by position. An athlete can therefore
        // appear under several headers.
        for (String event : events) {
            List<DataAthleteEvent> eventList = getAthletesByEvent(athletes, event);
            if (events.size() > 0) {
                // --- adding header ---
                data.add(event + " (" + eventList.size() + ")");
            }

            // --- adding content ---
            data.addAll(eventList);
        }

        return data;
    }

    /**
     * Metodo para suscribir por sockets a los atletas que seguimos
     */
    private void socketFollow(List<DataAthlete> athletes) {
        // Makes one subscription per followed athlete id for the current race. A null list
        // subscribes nothing.
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                socketService.subscribeAthlete(GlobalVariables.race, athlete.getId(), onSubscriptionListener);
            }
        }
    }

    /**
     * Metodo para desuscribir por sockets a los atletas que seguimos
     */
    private void socketUnfollow(List<DataAthlete> athletes) {
        // Uses the same race and listener as socketFollow. A null list does nothing.
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                socketService.unsubscribeAthlete(GlobalVariables.race, athlete.getId(), onSubscriptionListener);
            }
        }
    }

    /**
     * Metodo para crear el adaptador para el RecyclerView
     */
    private void setAdapter(ArrayList<DataAthlete> athletes, Race race) {
        // Returns early if the fragment is detached or onDestroyView has cleared the views. This
        // happens before this.athletes is updated, so onPause keeps the older list.
        if (isDetached() || resultsList == null) {
            return;
        }

        this.athletes = athletes;

        // --- prepare data ---
        List<Object> data = prepareData(this.athletes);

        // --- set adapter ---
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Each call installs a new layout manager, animator and adapter, so every refetch rebuilds
        // the list from scratch.
        resultsList.setLayoutManager(mLayoutManager);
        resultsList.setItemAnimator(new DefaultItemAnimator());
        // --- add Divider ---
        try {
            // If building the divider throws, the error is logged and the list is still set up
            // without the divider.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vl_following_divider));
            resultsList.addItemDecoration(dividerItemDecoration);
        } catch (Exception e) {
            Log.e(FragmentFollowing.class.toString(), "Something went wrong. The fragment is dettached?");
        }

        FollowingExpandableListAdapter adapter = new FollowingExpandableListAdapter(getContext(), data, race);
        // Records the analytics event, then opens the athlete under the event of the tapped row
        // rather than the athlete's main event.
        adapter.setOnAthleteClickListener(dataAthleteEvent -> {
            analyticsService.eventSeguidosInfoAthlete();
            showAthlete(dataAthleteEvent.getDataAthlete().getId(), dataAthleteEvent.getEvent());
        });
        resultsList.setAdapter(adapter);
        resultsList.scheduleLayoutAnimation();

        // --- empty ---
        listEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks appService whether athlete_detail needs an action binding. A null binding opens the
     * detail straight away. Otherwise the id and event are kept, and the action-binding screen is
     * started for a result with the race slug, the analytics token and the same action target.
     */
    private void showAthlete(String athleteId, String forceEvent) {
        appService.havePermission(getActivity(), appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding actionBinding, String error, int statusCode) {
                if (actionBinding == null) {
                    showAthleteAux(athleteId, forceEvent);
                } else {
                    wannaSeeAthleteId = athleteId;
                    wannaSeeAthleteEvent = forceEvent;
                    ActivityActionBinding_.intent(FragmentFollowing.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        // Only RESULT_OK opens the remembered athlete; any other result leaves the user on the
        // list.
        if (resultCode == Activity.RESULT_OK) {
            showAthleteAux(wannaSeeAthleteId, wannaSeeAthleteEvent);
        }
    }

    private void showAthleteAux(String athleteId, String forceEvent) {
        // Opens the athlete detail, passing the id as userId and forcing the chosen event.
        ActivityAthleteDetail_.intent(getContext())
                .userId(athleteId)
                .forceEvent(forceEvent)
                .start();
    }

    /**
     * Stores the service that showAthlete uses for its permission check.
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
