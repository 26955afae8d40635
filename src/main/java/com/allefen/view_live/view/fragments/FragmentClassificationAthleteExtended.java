/*
 * Shows one athlete's race detail as a table with three switchable views: times per leg, rankings
 * per leg, and information cards. Loading is a chain of callbacks: getRace stores the race,
 * getDataAthlete takes the athlete from the fragment argument or fetches it, then getIntervals
 * sorts the event's intervals and redraws the current tab while getCards translates the cards,
 * appends distance totals and adds the cards tab to the switch. mAthlete, mRanking, intervals,
 * athleteCards and mPosition are shared by every renderer, so each redraw clears the table and
 * rebuilds it from them. A socket subscription refetches the athlete whenever the server pushes an
 * update, and a replay button opens a video player, passing first through a permission check that
 * may start an action-binding activity.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.CardItem;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Leg;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.translator.AthleteCardTranslator;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.DistanceUtils;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.TimesUtil;
import com.allefen.view_live.view.ActivityAthleteDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vl_fragment_classification_athlete")
public class FragmentClassificationAthleteExtended extends Fragment implements InjectableAppService, InjectableAppUserService {

    @ViewById protected TableRow tableRowTitles;
    /**
     * Every rendered row is added to this layout, and resetTable empties it before each tab is
     * drawn.
     */
    @ViewById protected TableLayout table;
    /**
     * Tab index 0 selects times, 1 selects rankings, and any other index selects the cards.
     */
    @ViewById protected SwitchMultiButton switchTable;
    /**
     * Hidden unless the athlete is registered in more than one event; tapping it opens the event
     * picker.
     */
    @ViewById protected TextView eventComboBox;

    /**
     * When supplied as an argument, getDataAthlete uses it directly instead of fetching. Socket
     * updates and the first fetch replace it.
     */
    @FragmentArg protected DataAthlete mAthlete;
    /**
     * id_2 identifies the athlete in every athlete-service call and in the socket subscription.
     * eventSelected is the event name used to request intervals and to match the race event.
     */
    @FragmentArg protected String id_2, eventSelected;

    /**
     * Filled by the ViewLiveApp component in init, so it stays null until init has run.
     */
    @Inject
    protected RaceService raceService;
    @Inject
    protected AthleteService athleteService;

    @Inject
    protected SocketService socketService;

    @Inject
    protected AnalyticsService analyticsService;

    private Race race;

    /**
     * Set through setAppService and setAppUserService when the ViewCommonsApp component injects
     * this fragment.
     */
    private AppService appService;
    private AppUserService appUserService;

    /**
     * Ties the action-binding activity result to onRequestActionBindingVideoRep.
     */
    private final static int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 81;

    /**
     * Holds the replay arguments across the action-binding round trip, so the player can still
     * open after the activity returns.
     */
    private String openVideoPhysicalLocation;
    private Ranking openVideoTime;

    public FragmentClassificationAthleteExtended() {
        // Starts as null, and the generated subclass overwrites it when the argument is supplied.
        eventSelected = null;
    }

    /**
     * Last tab chosen on the switch. getIntervals reads it to redraw the same tab after a reload,
     * and its default of 0 means the times tab is shown first.
     */
    private int mPosition;

    /**
     * Rankings keyed by interval name; the renderers look entries up with interval.getName().
     */
    private HashMap<String, Ranking> mRanking;
    /**
     * Kept sorted by interval order, with null orders first, by getIntervals.
     */
    private ArrayList<Interval> intervals;
    /**
     * Same list object that getSumKM appends distance cards to.
     */
    private ArrayList<AthleteCard> athleteCards;

    @AfterViews
    protected void init() {
        // Both components must inject before anything uses the services; appService and
        // appUserService arrive through the setters.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // Taps are ignored until mRanking has been loaded. Each tab both redraws the table and
        // logs its own analytics event.
        switchTable.setOnSwitchListener((position, tabText) -> {
            if (mRanking != null) {
                mPosition = position;
                if (position == 0) {
                    setTimesOfAthlete(mRanking);
                    analyticsService.eventAthleteTiming();
                } else if (position == 1) {
                    setRankingsOfAthlete(mRanking);
                    analyticsService.eventAthleteRanking();
                } else {
                    setCardsOfAthlete(athleteCards);
                    analyticsService.eventAthleteMoveInfo();
                }
            }
        });
    }

    @UiThread
    protected void setCardsOfAthlete(ArrayList<AthleteCard> cards) {
        resetTable();
        if (cards != null) {
            for (AthleteCard card: cards) {
                addAthleteCard(card);
            }
        }
    }

    /**
     * Inflates without attaching, so the row gets the table's layout params but is added
     * explicitly afterward.
     */
    private void addAthleteCard(AthleteCard card) {
        View itemCard = LayoutInflater.from(getContext()).inflate(R.layout.vl_item_athlete_card, table, false);

        ((TextView) itemCard.findViewById(R.id.textViewKey)).setText(card.getKey().getLiteral());
        ((TextView) itemCard.findViewById(R.id.textViewValue)).setText(card.getValue().getLiteral());
        // Parity is checked before the add. With 0 rows the first card stays plain, with 1 row the
        // second card is tinted, so cards alternate starting with a plain row.
        if (table.getChildCount() % 2 != 0) {
            itemCard.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
        table.addView(itemCard);
    }

    /**
     * Invalidating the cache first forces getAthlete to return fresh data rather than a stored
     * copy. Because mAthlete is then non-null, the rerun of getDataAthlete takes its local branch
     * and does not subscribe again.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = object -> {
        if (getActivity() != null) {
            athleteService.invalidateAthleteCache(GlobalVariables.race, id_2);
            athleteService.getAthlete(GlobalVariables.race, id_2, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete entityResponse) {
                    // Checks the activity again because the fetch may finish after the fragment
                    // has detached.
                    if (entityResponse.getData() != null && getActivity() != null) {
                        mAthlete = entityResponse.getData();
                        getActivity().runOnUiThread(FragmentClassificationAthleteExtended.this::getDataAthlete);
                    }
                }

                // A failed refresh leaves the table showing the previous data.
                @Override
                public void onFailure(String failureResponse, int statusCode) {
                }
            });
        }
    };

    /**
     * Called only after the first remote athlete fetch. onDestroy removes the same listener
     * instance.
     */
    private void subscribeAthleteSocket() {
        socketService.subscribeAthlete(GlobalVariables.race, id_2, onAthleteSubscription);
    }

    /**
     * Reads rankings from mAthlete.getRankings() rather than from its argument. It posts to the UI
     * thread because it is called from service callbacks.
     */
    private void setRankingsOfAthlete(HashMap<String, Ranking> ranking) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                resetTable();

                // The header takes only main legs. The body below repeats the grouping with every
                // leg and draws the sections in leg order.
                setHeaderTableRanking(getRankingByLegs(mAthlete.getRankings(), intervals, true));

                Map<Leg, Map<Interval, Ranking>> intervalLegsMap = getRankingByLegs(mAthlete.getRankings(), intervals, false);
                for (Leg leg: orderLegs(intervalLegsMap.keySet())) {
                    Map<Interval, Ranking> intervals = intervalLegsMap.get(leg);
                    setRanking(leg, intervals);
                }
                hideLoading();
            });
        }
    }

    @AfterViews
    protected void getRace() {
        showLoading();
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entityResponse) {
                race = entityResponse;
                hideLoading();
                getDataAthlete();
            }

            @Override
            public void onFailure(String failureResponse, int statusCode) {
                hideLoading();
            }
        });
    }

    /**
     * Does nothing when the host is not ActivityAthleteDetail. The call is posted to the UI thread
     * so callbacks on other threads can use it.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).showLoading();
                }
            });
        }
    }

    private void hideLoading() {
        // Also skips a destroyed activity, because callbacks can arrive after the screen has
        // closed.
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail && !getActivity().isDestroyed()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                }
            });
        }
    }

    /**
     * Requests the intervals of eventSelected. A null event name is passed through to the service
     * unchanged.
     */
    void getIntervals() {
        showLoading();
        raceService.getIntervals(GlobalVariables.race, eventSelected, new DefaultCallback<ArrayList<Interval>>() {
            @Override
            public void onSuccess(ArrayList<Interval> entityResponse) {
                intervals = entityResponse;
                // Intervals with a null order sort first, and the rest follow ascending order.
                // Example: orders [3, null, 1] become [null, 1, 3].
                Collections.sort(intervals, new Comparator<Interval>() {
                    @Override
                    public int compare(Interval t0, Interval t1) {
                        if (t0.getOrder() == null && t1.getOrder() == null) {
                            return 0;
                        } else if (t0.getOrder() == null && t1.getOrder() != null) {
                            return -1;
                        }
                        if (t0.getOrder() != null && t1.getOrder() == null) {
                            return 1;
                        }
                        return t0.getOrder().compareTo(t1.getOrder());
                    }
                });

                // Redraws whichever tab is selected. The times and rankings renderers hide the
                // spinner themselves, so only the cards branch calls hideLoading here.
                if (mPosition == 0) {
                    setTimesOfAthlete(mRanking);
                } else if (mPosition == 1) {
                    setRankingsOfAthlete(mRanking);
                } else {
                    setCardsOfAthlete(athleteCards);
                    hideLoading();
                }
            }

            @Override
            public void onFailure(String failureResponse, int statusCode) {
                hideLoading();
            }
        });
    }

    private void getDataAthlete() {
        // Both branches end with the same three steps. getIntervals and getCards are asynchronous,
        // so the table and the extra tab may appear in either order.
        showLoading();
        if (this.mAthlete != null) {
            // Local branch: keeps the current eventSelected, which is how a choice made in the
            // event picker survives the reload.
            mRanking = mAthlete.getRankings();

            getIntervals();

            populateEventSelector();

            getCards();
        } else {
            athleteService.getAthlete(GlobalVariables.race, id_2, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete entityResponse) {
                    hideLoading();
                    // Subscribes even when the response carries no athlete data.
                    subscribeAthleteSocket();
                    mAthlete = entityResponse.getData();
                    mRanking = mAthlete == null ? null : mAthlete.getRankings();

                    if (mAthlete != null) {
                        // Prefers the athlete's own event. If that is null, it uses the global
                        // event, but only when the athlete is registered in it; otherwise the
                        // value stays null.
                        eventSelected = mAthlete.getEvent();
                        if (mAthlete.getEvents() != null && eventSelected == null) {
                            for (AthleteEvent event : mAthlete.getEvents()) {
                                if (StringUtils.isEqual(event.getEvent(), GlobalVariables.event)) {
                                    eventSelected = GlobalVariables.event;
                                    break;
                                }
                            }
                        }
                    }

                    getIntervals();

                    populateEventSelector();

                    getCards();
                }

                @Override
                public void onFailure(String failureResponse, int statusCode) {
                    hideLoading();
                }
            });
        }
    }

    @UiThread
    protected void populateEventSelector() {
        if (mAthlete == null || mAthlete.getEvents() == null || mAthlete.getEvents().size() <= 1) {
            eventComboBox.setVisibility(View.GONE);
        } else {
            eventComboBox.setVisibility(View.VISIBLE);
            eventComboBox.setText(eventSelected);
        }
    }

    private void getCards() {
        // Only a successful response with data goes further. A failure leaves the switch with its
        // original tabs, so the cards view cannot be chosen.
        athleteService.getAthleteCard(id_2, GlobalVariables.race, new UnifiedDefaultCallback<AthleteCardResponse>() {
            @Override
            public void onResult(boolean success, AthleteCardResponse entityResponse, String failureResponse, int statusCode) {
                if (success) {
                    if (entityResponse.getData() != null) {
                        athleteCards = entityResponse.getData();

                        // Translation runs before the distance cards are added, so those cards
                        // keep their literal text.
                        fixLiteral(athleteCards);

                        // Passes the athlete's chip list, and getSumKM queries one distance per
                        // chip.
                        getSumKM(mAthlete.getChip(), 0, athleteCards);
                    }
                }
            }
        });
    }
    
    /**
     * Builds a non-translatable key/value card and appends it to the end of the list. Each chip
     * that returns a distance adds its own card, so two chips give two such cards.
     */
    private void addSumKM(ArrayList<AthleteCard> cards, Long sum) {
        CardItem cardItemKey = new CardItem();
        cardItemKey.setTranslatable(false);
        cardItemKey.setLiteral(getString(R.string.vl_sum_of_km));
        CardItem cardItemValue = new CardItem();
        cardItemValue.setTranslatable(false);
        cardItemValue.setLiteral(String.valueOf(sum));
        AthleteCard card = new AthleteCard();
        card.setKey(cardItemKey);
        card.setValue(cardItemValue);
        cards.add(card);
    }

    /**
     * Requests run one after another: each callback starts the request for index i + 1. Example
     * with chips [a, b]: fetch a, maybe add a card, fetch b, maybe add a card, then i = 2 ends the
     * chain and populateSwitchWithCards runs. A null list goes straight to populate.
     */
    private void getSumKM(List<String> participantIds, int i, ArrayList<AthleteCard> cards) {
        if (participantIds != null && i < participantIds.size()) {
            athleteService.getAthleteDistanceByChip(GlobalVariables.race, participantIds.get(i), new UnifiedDefaultCallback<AthleteDistance>() {
                @Override
                public void onResult(boolean success, AthleteDistance entityResponse, String failureResponse, int statusCode) {
                    if (success && entityResponse != null && entityResponse.getData() != null) {
                        addSumKM(cards, entityResponse.getData());
                    }
                    // Runs whether or not the request succeeded, so one failed chip does not stop
                    // the chain.
                    getSumKM(participantIds, i + 1, cards);
                }
            });
        } else {
            populateSwitchWithCards(cards);
        }
    }

    @UiThread
    protected void populateSwitchWithCards(ArrayList<AthleteCard> cards) {
        // Switches the tab texts to the extended array only when at least one card exists and the
        // view is still attached.
        if (cards != null && cards.size() > 0 && switchTable != null && !isDetached()) {
            switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs_extended));
        }
    }

    /**
     * Copies the translated key and value back into the original card objects, so the shared
     * athleteCards list shows the translated text without being replaced.
     */
    private void fixLiteral(ArrayList<AthleteCard> cards) {
        if (cards != null) {
            AthleteCardTranslator athleteCardTranslator = new AthleteCardTranslator();
            for (AthleteCard card: cards) {
                AthleteCard aux = athleteCardTranslator.translate(getContext(), card);
                card.setKey(aux.getKey());
                card.setValue(aux.getValue());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribe errors are caught and printed so that teardown still completes.
        try {
            if (id_2 != null) {
                socketService.unsubscribeAthlete(GlobalVariables.race, id_2, onAthleteSubscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not read its argument; the helpers it calls read the mRanking field directly.
     */
    private void setTimesOfAthlete(HashMap<String, Ranking> ranking) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Main objetive, paint times.
                    resetTable();

                    // Get all intervals without counting secondary legs
                    Map<Leg, List<Interval>> resultLegsMainIntervals = getIntervalsByLegs(intervals, true);
                    setHeaderTableTimes(resultLegsMainIntervals);

                    // All intervals by legs
                    Map<Leg, List<Interval>> resultLegsIntervals = getIntervalsByLegs(intervals, false);
                    for (Leg leg: orderLegs(resultLegsIntervals.keySet())) {
                        List<Interval> intervals = resultLegsIntervals.get(leg);
                        setTime(leg, intervals);
                    }

                    hideLoading();
                }
            });
        }
    }

    /**
     * Copies the keys into a list because HashMap iteration order is unspecified. Legs with a null
     * order come first, then the rest by ascending order.
     */
    private List<Leg> orderLegs(Set<Leg> legs) {
        ArrayList<Leg> arrayLegs = new ArrayList<>(legs);
        Collections.sort(arrayLegs, new Comparator<Leg>() {
                    @Override
                    public int compare(Leg leg, Leg t1) {
                        if (leg.getOrder() == null && t1.getOrder() == null) {
                            return 0;
                        } else if (leg.getOrder() == null && t1.getOrder() != null) {
                            return -1;
                        }
                        if (leg.getOrder() != null && t1.getOrder() == null) {
                            return 1;
                        }
                        return leg.getOrder().compareTo(t1.getOrder());
                    }
                });
        return arrayLegs;
    }

    private void resetTable() {
        if (table != null) {
            table.removeAllViews();
        }
    }

    /**
     * Groups intervals by leg name, not by Leg object identity, so intervals whose Leg objects
     * share a name end up in one list. A null name matches only a null name. The map key is the
     * first Leg object seen for that name.
     */
    private Map<Leg, List<Interval>> getIntervalsByLegs(List<Interval> intervalList, boolean onlyMain) {
        Map<Leg, List<Interval>> resultLegsIntervals = new HashMap<>();

        boolean legFound;

        if (intervalList != null) {
            for (Interval interval: intervalList) {
                List<Interval> legIntervals = null;

                // Intervals without a leg are dropped. With onlyMain set, only legs whose main
                // flag is TRUE are kept; a null flag counts as not main.
                if (interval.getLeg() != null && (!onlyMain || Boolean.TRUE.equals(interval.getLeg().getMain()))) {
                    legFound = false;

                    for (Leg leg: orderLegs(resultLegsIntervals.keySet())) {
                        if ((leg.getName() == null && interval.getLeg().getName() == null) ||
                            (leg.getName() != null && leg.getName().equals(interval.getLeg().getName()))) {
                            legIntervals = resultLegsIntervals.get(leg);
                            legFound = true;
                            break;
                        }
                    }

                    if (!legFound) {
                        legIntervals = new ArrayList<>();
                        resultLegsIntervals.put(interval.getLeg(), legIntervals);
                    }
                    // Intervals are appended in input order, so each list keeps the interval order
                    // sorted in getIntervals.
                    legIntervals.add(interval);
                }
            }
        }

        return resultLegsIntervals;
    }

    /**
     * A LinkedHashMap keeps each leg's intervals in order. An interval with no ranking is stored
     * with a null value, and the renderers show it as "-" or leave its cells blank.
     */
    private Map<Leg, Map<Interval, Ranking>> getRankingByLegs(Map<String, Ranking> rankings, List<Interval> intervalList, boolean onlyMain) {
        Map<Leg, Map<Interval, Ranking>> rankingLegMap = new HashMap<>();
        
        Map<Leg, List<Interval>> byLegs = getIntervalsByLegs(intervalList, onlyMain);

        for (Leg leg: byLegs.keySet()) {
            Map<Interval, Ranking> legRankingIntervals = new LinkedHashMap<>();
            rankingLegMap.put(leg, legRankingIntervals);

            for (Interval interval: byLegs.get(leg)) {
                legRankingIntervals.put(interval, rankings.get(interval.getName()));
            }
        }

        return rankingLegMap;
    }

    /**
     * The black flag picks the header variant for swim, bike and run; btt, trail and triathlon
     * have one drawable each. A return of 0 means no icon, and callers then show the leg name
     * instead.
     */
    private int getLegResourceImage(String type, boolean black) {
        if (type != null) {
            switch (type) {
                case "swim":
                    return black ? R.drawable.vl_swim_black : R.drawable.vl_swim_color;
                case "bike":
                    return black ? R.drawable.vl_bike_black : R.drawable.vl_bike_color;
                case "run":
                    return black ? R.drawable.vl_run_black : R.drawable.vl_run_color;
                case "btt":
                    return R.drawable.vl_btt_black;
                case "trail":
                    return R.drawable.vl_trail_black;
                case "triathlon":
                    return R.drawable.vl_triathlon_black;
            }
        }
        return 0;
    }

    /**
     * Adds the ranking time of each interval in the leg, skipping intervals with no ranking or no
     * time. Example: 600000 and 1200000 give 1800000, which the header formats as hours.
     */
    private long getIntervalsTotalTime(List<Interval> intervals) {
        long milis = 0;
        if (mRanking != null) {
            for (Interval interval: intervals) {
                Ranking positions = mRanking.get(interval.getName());
                if (positions != null && positions.getTime() != null) {
                    milis+=positions.getTime();
                }
            }
        }
        return milis;
    }

    /**
     * Weights each interval's average by its share of the leg's total distance. Example: distances
     * 2 and 8 with averages 10 and 20 give 10 × 0.2 + 20 × 0.8 = 18.
     */
    private double getIntervalsAverage(List<Interval> intervals) {
        double averageAux = 0;
        double totalDistance = 0;

        for (Interval interval: intervals) {
            try {
                // An unparseable distance adds nothing here and gets weight 0 below.
                totalDistance+=Double.parseDouble(interval.getDistance());
            } catch (Exception e) {
                Log.e(FragmentClassificationAthleteExtended.class.toString(), "Error parsing distance");
            }
        }

        // Average weighted by each interval's share of the total distance
        for (Interval interval: intervals) {
            Ranking positions = mRanking == null ? null : mRanking.get(interval.getName());
            double aux = 0;
            try {
                aux = Double.parseDouble(interval.getDistance());
            } catch (Exception e) {

            }

            if (positions != null) {
                // When the total distance is 0, 0 / 0 is NaN in double arithmetic. The result is
                // then NaN, fails the > 0 test in the caller, and is shown as "-".
                averageAux+=positions.getAverage() * (aux / totalDistance);
            }
        }
        return averageAux;
    }

    /**
     * Builds the times header: one cell per main leg with its icon or tinted name, total time and
     * weighted average, plus the athlete's overall time.
     */
    private void setHeaderTableTimes(
            Map<Leg, List<Interval>> resultLegsIntervals) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View tableHeader = layoutInflater.inflate(R.layout.vl_header_table_times_extended, table, false);
        TextView textViewTotalTime = tableHeader.findViewById(R.id.textViewTotalTime);
        LinearLayout linearLayoutMainLegs = tableHeader.findViewById(R.id.linearLayoutMainLegs);

        for (Leg leg: orderLegs(resultLegsIntervals.keySet())) {
            List<Interval> intervals = resultLegsIntervals.get(leg);

            long milisLeg = getIntervalsTotalTime(intervals);

            // Non-main legs are skipped; the caller already passes only main legs.
            if (Boolean.TRUE.equals(leg.getMain())) {
                int color = strToColor(leg.getColor());

                View itemHeaderLeg = layoutInflater.inflate(R.layout.vl_item_header_table_times_extended, table, false);
                ImageView imageViewLegType = itemHeaderLeg.findViewById(R.id.imageViewLegType);
                int resource = getLegResourceImage(leg.getType(), true);
                // Without an icon, the leg name is shown in the leg's color in its place.
                if (resource == 0) {
                    TextView textViewLegName = itemHeaderLeg.findViewById(R.id.textViewLegName);
                    textViewLegName.setText(leg.getName());
                    textViewLegName.setVisibility(View.VISIBLE);
                    textViewLegName.setTextColor(color);
                    imageViewLegType.setVisibility(View.GONE);
                } else {
                    imageViewLegType.setImageResource(resource);
                    ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
                }

                TextView textViewLegTime = itemHeaderLeg.findViewById(R.id.textViewTimeTotal);
                String time = "-";
                // A total of 0 means no recorded time, so the cell shows "-".
                if (milisLeg > 0) {
                    time = TimesUtil.convertMillisInHours(milisLeg);
                }
                textViewLegTime.setText(time);

                String average = "-";
                double averageDoble = getIntervalsAverage(intervals);

                TextView textViewLegAverage = itemHeaderLeg.findViewById(R.id.textViewTimeAverage);
                if (averageDoble > 0) {
                    // Uses the first interval's average type. The leg type remains only when the
                    // list is empty, because the loop breaks after its first pass.
                    String averageType = leg.getType();
                    for (Interval interval: intervals) {
                        averageType = interval.getAverage();
                        break;
                    }
                    average = convertAverage(averageDoble, averageType);
                }
                textViewLegAverage.setText(average);

                linearLayoutMainLegs.addView(itemHeaderLeg);
            }
        }

        String totalTime = "-";
        
        long milisAth = 0;

        // The overall time comes from the leader record. A missing leader or time gives 0, which
        // is shown as "-".
        if (mAthlete.getLeader() != null) {
            milisAth = mAthlete.getLeader().getTime() == null ? 0 : mAthlete.getLeader().getTime();
        }
        if (milisAth > 0) {
            totalTime = TimesUtil.convertMillisInHours(milisAth);
        }
        textViewTotalTime.setText(totalTime);

        table.addView(tableHeader);
    }

    /**
     * Maps "male" and "female" to localized labels and passes any other value through as it is.
     */
    private String getAthleteGender() {
        String aux;
        if ("male".equals(mAthlete.getGender()))
            aux = getString(R.string.classification_male);
        else if ("female".equals(mAthlete.getGender())) {
            aux = getString(R.string.classification_female);
        } else {
            aux = mAthlete.getGender();
        }
        return aux;
    }

    /**
     * Falls back to the black resource color when the string is empty or Color.parseColor rejects
     * it.
     */
    private int strToColor(String colorString) {
        int color = getResources().getColor(R.color.black);
        if (colorString != null && colorString.length() > 0) {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
                // Nothing to do
            }
        }
        return color;
    }

    /**
     * A position of 0 is shown as "-", for example when the athlete has not been ranked yet.
     */
    private String strToCategoryPos(int pos) {
        if (pos == 0) {
            return "-";
        }
        return String.valueOf(pos);
    }

    /**
     * Builds the rankings header: overall, gender and category positions from the leader record,
     * followed by one cell per main leg.
     */
    private void setHeaderTableRanking(Map<Leg, Map<Interval, Ranking>> resultLegsIntervals) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View tableHeader = layoutInflater.inflate(R.layout.vl_header_table_ranking_extended, table, false);

        TextView textViewGeneralPosition = (TextView) tableHeader.findViewById(R.id.textViewGeneralPos);
        textViewGeneralPosition.setText(mAthlete.getLeader() == null ? "-" : strToCategoryPos(mAthlete.getLeader().getPos()));
        TextView textViewGenderGeneralPosition = (TextView) tableHeader.findViewById(R.id.textViewGenderPos);
        textViewGenderGeneralPosition.setText(mAthlete.getLeader() == null ? "-" : strToCategoryPos(mAthlete.getLeader().getPosGen()));
        TextView textViewGender = (TextView) tableHeader.findViewById(R.id.textViewGender);
        textViewGender.setText(getAthleteGender());
        TextView textViewCategoryPosition = (TextView) tableHeader.findViewById(R.id.textViewCatPos);
        textViewCategoryPosition.setText(mAthlete.getLeader() == null ? "-" : strToCategoryPos(mAthlete.getLeader().getPosCat()));
        TextView textViewCategory = (TextView) tableHeader.findViewById(R.id.textViewCat);
        textViewCategory.setText(mAthlete.getCategory());
        TextView textViewCategoryList = (TextView) tableHeader.findViewById(R.id.textViewCatList);
        textViewCategoryList.setText(mAthlete.getCategory());

        List<Leg> legs = orderLegs(resultLegsIntervals.keySet());

        LinearLayout linearLayoutMainLegs = tableHeader.findViewById(R.id.linearLayoutMainLegs);

        for (Leg leg: legs) {
            Map<Interval, Ranking> legRankings = resultLegsIntervals.get(leg);
            if (legRankings.size() == 0) {
                continue;
            }
            // Takes the ranking of the first interval in the leg, which is the lowest-ordered
            // interval because the map is a LinkedHashMap.
            Ranking ranking = legRankings.values().iterator().next();
            if (Boolean.TRUE.equals(leg.getMain())) {
                View itemHeaderLeg = layoutInflater.inflate(R.layout.vl_item_header_table_ranking_extended, table, false);
                int resource = getLegResourceImage(leg.getType(), true);
                int color = strToColor(leg.getColor());

                ImageView imageViewLegType = itemHeaderLeg.findViewById(R.id.imageViewLegType);
                if (resource == 0) {
                    TextView textViewLegName = itemHeaderLeg.findViewById(R.id.textViewLegName);
                    textViewLegName.setText(leg.getName());
                    textViewLegName.setVisibility(View.VISIBLE);
                    textViewLegName.setTextColor(color);
                    imageViewLegType.setVisibility(View.GONE);
                } else {
                    imageViewLegType.setImageResource(resource);
                    ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
                }

                ((TextView) itemHeaderLeg.findViewById(R.id.textViewGeneralPos)).setText(ranking == null ? "-" : String.valueOf(ranking.getPos()));
                ((TextView) itemHeaderLeg.findViewById(R.id.textViewGenderPos)).setText(ranking == null ? "-" : String.valueOf(ranking.getPosGen()));
                ((TextView) itemHeaderLeg.findViewById(R.id.textViewCatPos)).setText(ranking == null ? "-" : String.valueOf(ranking.getPosCat()));

                linearLayoutMainLegs.addView(itemHeaderLeg);
            }
        }

        table.addView(tableHeader);
    }

    @Nullable
    private Event getAthleteEvent() {
        if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {
            if (mAthlete != null) {
                for (Event event: race.getDataRace().getEvents()) {
                    if (event.getName().equals(eventSelected)) {
                        return event;
                    }
                }
            }
            return race.getDataRace().getEvents().get(GlobalVariables.posEvent);
        }
        return null;
    }

    /**
     * Returns the last split in the interval's list, or null when there are none.
     */
    private Split getLastSplit(Interval interval) {
        if (interval != null && interval.getSplits() != null && interval.getSplits().size() > 0) {
            return interval.getSplits().get(interval.getSplits().size() - 1);
        }
        return null;
    }

    /**
     * Finds the event split with the largest getSomeDistance; on ties the first one is kept.
     * Example: distances 5, 10, 10 pick the first 10. The replay button compares against it to
     * choose the analytics event.
     */
    private Split getSplitMeta() {
        if (race != null) {
            Event event = getAthleteEvent();
            if (event != null) {
                Split someSplit = null;
                for (Split split: event.getSplits()) {
                    if (someSplit == null || someSplit.getSomeDistance() < split.getSomeDistance()) {
                        someSplit = split;
                    }
                }
                return someSplit;
            }
        }
        return null;
    }

    /**
     * Draws one leg section: a title row, a column header, then one row per interval showing
     * partial time, aggregated time and pace.
     */
    private void setTime(Leg leg, List<Interval> intervals) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        int color = strToColor(leg.getColor());

        View titleLegColumn = layoutInflater.inflate(R.layout.vl_header_table_times_leg_title, table, false);
        int resource = getLegResourceImage(leg.getType(), false);
        ImageView imageViewLegType = titleLegColumn.findViewById(R.id.imageViewLegType);
        if (resource == 0) {
            imageViewLegType.setVisibility(View.GONE);
        } else {
            imageViewLegType.setImageResource(resource);
            ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
        }
        TextView textViewLegName = titleLegColumn.findViewById(R.id.textViewLegName);
        textViewLegName.setText(leg.getName());
        textViewLegName.setTextColor(color);

        View headerTableLeg = layoutInflater.inflate(R.layout.vl_header_table_times_leg, table, false);
        table.addView(titleLegColumn);
        table.addView(headerTableLeg);

        for (Interval interval: intervals) {
            Ranking positions = mRanking == null ? null : mRanking.get(interval.getName());

            TableRow tableRowTimes = (TableRow) layoutInflater.inflate(R.layout.vl_item_table_times_leg, table, false);
            ((TextView) tableRowTimes.findViewById(R.id.textViewInterval)).setText(interval.getName());

            if (positions != null) {
                long milisFinal = 0;
                // The aggregated column shows the largest parsed athlete time among the interval's
                // splits. Example: "3600000" and "3500000" give 3600000. Unparseable or missing
                // times are skipped, and with none found the cell shows 0 formatted.
                for (Split split: interval.getSplits()) {
                    Time web = getTimeBySplitName(split.getName());
                    try {
                        if (web != null && web.getTime() != null) {
                            long aux = Long.parseLong(web.getTime());
                            if (aux > milisFinal) {
                                milisFinal = aux;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                ((TextView) tableRowTimes.findViewById(R.id.textViewPartial)).setText(TimesUtil.convertMillisInHours(positions.getTime()));
                ((TextView) tableRowTimes.findViewById(R.id.textViewAggregated)).setText(TimesUtil.convertMillisInHours(milisFinal));
                ((TextView) tableRowTimes.findViewById(R.id.textViewRithm)).setText(convertAverage(positions.getAverage(), interval.getAverage()));
            }

            View buttonRepeatVideo = tableRowTimes.findViewById(R.id.buttonRepeatVideo);
            Split lastSplit = getLastSplit(interval);
            // The replay button appears only when the interval has a ranking and its last split
            // has videoRepeat enabled.
            if (positions != null && lastSplit != null && lastSplit.getVideoRepeat()) {
                String physicalLocation;
                // Copies the values into locals that do not change, so the click lambda captures
                // the values for this row.
                Ranking time = positions;
                String intervalName = lastSplit.getName();
                physicalLocation = lastSplit.getPhysicalLocation();
                buttonRepeatVideo.setVisibility(View.VISIBLE);
                buttonRepeatVideo.setOnClickListener((view) -> {
                    Split meta = getSplitMeta();
                    // Compares names ignoring case, so "Meta" and "META" log the same analytics
                    // event.
                    if (intervalName != null && meta != null && meta.getName() != null
                            && intervalName.toUpperCase().equals(meta.getName().toUpperCase())) {
                        analyticsService.eventAthleteTapVideoMeta();
                    } else {
                        analyticsService.eventAthleteTapVideoRep();
                    }
                    openVideoPlayer(physicalLocation, time);
                });
            } else {
                buttonRepeatVideo.setVisibility(View.GONE);
            }

            // The row is added before it is colored because setTableColors checks the child count
            // after the add. Example: title plus header make 2 rows, so the first interval row
            // makes 3 and is tinted.
            table.addView(tableRowTimes);
            setTableColors(tableRowTimes);
        }
    }

    /**
     * When the permission check returns no binding, the player opens directly. Otherwise the
     * arguments are stored and the action-binding screen starts for a result.
     */
    private void openVideoPlayer(String physicalLocation, Ranking time) {
        appService.havePermission(getActivity(), appUserService, "athlete_videorepetition", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding entityResponse, String failureResponse, int statusCode) {
                if (entityResponse == null) {
                    openVideoPlayerAux(physicalLocation, time);
                } else {
                    openVideoPhysicalLocation = physicalLocation;
                    openVideoTime = time;
                    ActivityActionBinding_.intent(FragmentClassificationAthleteExtended.this).actionBinding(entityResponse).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_videorepetition").startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent intent) {
        // Any result other than RESULT_OK leaves the stored arguments unused and no player opens.
        if (resultCode == Activity.RESULT_OK) {
            openVideoPlayerAux(openVideoPhysicalLocation, openVideoTime);
        }
    }

    /**
     * The video URL path is race, then physical location, then ranking id, then the raw time, or
     * the ranking time when the raw time is null. The share URL uses race, athlete id and
     * location.
     */
    private void openVideoPlayerAux(String physicalLocation, Ranking time) {
        ActivityVideoPlayer_
                .intent(this)
                .url(Constants.BASEURL.BASE + "races/" + GlobalVariables.race + "/video/" + physicalLocation + "/" + time.getId() + "/" + String.valueOf(time.getRawTime() == null ? time.getTime() : time.getRawTime()))
                .shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + mAthlete.getId() + "/" + physicalLocation)
                .start();
    }

    /**
     * Matches either a map key equal to the split name or a Time whose split field equals it, and
     * returns the first match in the map's iteration order.
     */
    private Time getTimeBySplitName(String splitName) {
        if (mAthlete.getTimes() != null) {
            for (String key : mAthlete.getTimes().keySet()) {
                if (splitName.equals(key)) {
                    return mAthlete.getTimes().get(key);
                } else if (splitName.equals(mAthlete.getTimes().get(key).getSplit())) {
                    return mAthlete.getTimes().get(key);
                }
            }
        }
        return null;
    }

    /**
     * Tints the row when the child count is odd, counting the row itself, which gives alternating
     * shading within the table.
     */
    private void setTableColors(TableRow tableRowTimes) {
        if (table.getChildCount() % 2 != 0) {
            tableRowTimes.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    /**
     * Uses the same row layout as the times view, but the three columns show general, gender and
     * category positions. Rows follow interval order because the map is a LinkedHashMap.
     */
    private void setRanking(Leg leg, Map<Interval, Ranking> intervals) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        int color = strToColor(leg.getColor());

        View titleLegColumn = layoutInflater.inflate(R.layout.vl_header_table_times_leg_title, table, false);

        int resource = getLegResourceImage(leg.getType(), false);
        ImageView imageViewLegType = titleLegColumn.findViewById(R.id.imageViewLegType);
        if (resource == 0) {
            imageViewLegType.setVisibility(View.GONE);
        } else {
            imageViewLegType.setImageResource(resource);
            ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
        }

        TextView textViewLegName = titleLegColumn.findViewById(R.id.textViewLegName);
        textViewLegName.setText(leg.getName());
        textViewLegName.setTextColor(color);

        View headerTableLeg = layoutInflater.inflate(R.layout.vl_header_table_ranking_leg, table, false);
        table.addView(titleLegColumn);
        table.addView(headerTableLeg);

        if (intervals != null) {
            for (Interval interval : intervals.keySet()) {
                TableRow tableRowTimes = (TableRow) layoutInflater.inflate(R.layout.vl_item_table_times_leg, table, false);
                Ranking positions = intervals.get(interval);
                ((TextView) tableRowTimes.findViewById(R.id.textViewInterval)).setText(interval.getName());

                if (positions != null) {
                    ((TextView) tableRowTimes.findViewById(R.id.textViewPartial)).setText(String.valueOf(positions.getPos()));
                    ((TextView) tableRowTimes.findViewById(R.id.textViewAggregated)).setText(String.valueOf(positions.getPosGen()));
                    ((TextView) tableRowTimes.findViewById(R.id.textViewRithm)).setText(String.valueOf(positions.getPosCat()));
                }
                table.addView(tableRowTimes);
                setTableColors(tableRowTimes);
            }
        }
    }

    /**
     * Formats only swim, bike and run paces. Any other type, or an empty or null type, gives "-".
     */
    private String convertAverage(double averageDoble, String averageType) {
        if (averageType != null && averageType.length() > 0) {
            switch (averageType) {
                case "swim":
                    return DistanceUtils.convertAverageSwimming(averageDoble);
                case "bike":
                    return DistanceUtils.convertAverageBike(averageDoble);
                case "run":
                    return DistanceUtils.convertAverageRunning(averageDoble);
            }
        }
        return "-";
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
     * The picker lists the athlete's event names and marks the current one; selected stays -1 when
     * none matches. Choosing an event sets eventSelected and reruns getDataAthlete, whose local
     * branch reloads the intervals for that event and redraws the current tab.
     */
    @Click protected void eventComboBoxClicked() {
        ArrayList<String> events = new ArrayList<>();
        int selected = -1;
        if (mAthlete != null && mAthlete.getEvents() != null) {
            for (int i = 0; i < mAthlete.getEvents().size(); i++) {
                AthleteEvent event = mAthlete.getEvents().get(i);
                events.add(event.getEvent());
                if (StringUtils.isEqual(eventSelected, event.getEvent())) {
                    selected = i;
                }
            }
        }
        BottomList athletesListAux = new BottomList();

        BottomSheetDialog bottomSheetDialogEvents = new BottomSheetDialog(getContext());

        athletesListAux.showBottomListview(bottomSheetDialogEvents, getContext(), events, (title, pos) -> {
            bottomSheetDialogEvents.cancel();
            eventSelected = mAthlete.getEvents().get(pos).getEvent();
            eventComboBox.setText(eventSelected);
            getDataAthlete();
        }, selected);
    }
}
