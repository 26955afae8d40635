/*
 * Shows one athlete's race data in a single table that switches between three tabs: times per
 * interval, ranking positions, and info cards. Loading is a callback chain started by init:
 * getRace, then getAthlete, then getIntervals (which also computes estimated times), then
 * getRanking, which draws whichever tab mPosition names and subscribes to the athlete socket so
 * later pushes fetch the ranking again. getCards runs beside that chain, translating cards and
 * appending one distance card per chip before it swaps in the extended tab labels. Picking another
 * event in the bottom sheet resets the selected event and restarts the chain at getIntervals,
 * reusing the already loaded race and athlete.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.handler.athleteLocation.AthleteLocationHandler;
import com.allefen.core_copernico.handler.athleteLocation.IAthleteLocationHandler;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.CardItem;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.model.Wave;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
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
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.TimesUtil;
import com.allefen.view_live.view.ActivityAthleteDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vl_fragment_classification_athlete")
public class FragmentClassificationAthlete extends Fragment
        implements InjectableAppUserService, InjectableAppService {

    protected static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 158;
    /**
     * Tab positions map to content in both the switch listener and getRanking: 0 draws times, 1
     * draws rankings, 2 draws cards.
     */
    @ViewById
    protected SwitchMultiButton switchTable;

    /**
     * The one table every tab clears and refills; its child count also decides the alternating row
     * background.
     */
    @ViewById
    protected TableLayout table;
    /**
     * Passed as the athlete argument to getAthlete, getRanking, getAthleteCard and the socket
     * subscribe and unsubscribe calls; onDestroy skips unsubscribing when it is null.
     */
    @FragmentArg
    protected String id_2;
    /**
     * If still empty when the race arrives, it defaults to the first event's name; getAthlete and
     * the event picker may overwrite it later.
     */
    @FragmentArg
    protected String eventSelected = null;
    /**
     * Shown only when the athlete has more than one event, and tapping it opens the event picker.
     */
    @ViewById
    protected TextView eventComboBox;
    @ViewById
    protected TableRow tableRowTitles;
    /**
     * These injected services stay null until the two inject calls in init run, so nothing that
     * uses them may run before init.
     */
    @Inject
    protected SocketService socketService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected AthleteLocationService athleteLocationService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;
    /**
     * Created in init from the two injected services and used only for the speed behind estimated
     * split times.
     */
    protected IAthleteLocationHandler locationHandler;
    /**
     * Set by getIntervals before it calls getRanking; both table renderers iterate it, so it has
     * to be loaded before any ranking is drawn.
     */
    private ArrayList<Interval> intervals;
    private Race race;
    /**
     * Index into the race's event list for eventSelected, resolved by fixEventSelectedPos and
     * falling back to 0 when no name matches.
     */
    private int eventSelectedPos;
    /**
     * True when the selected event's type is "stages"; the times header and the second times
     * column then show partial split times instead of net times.
     */
    private boolean showPartialTime = false;
    /**
     * Rankings keyed by interval name, replaced on each successful getRanking; while it is null
     * the tab switch ignores taps.
     */
    private HashMap<String, Ranking> mRanking;
    private Athlete mAthlete;
    /**
     * Estimated times in milliseconds keyed by interval name, rebuilt from scratch by
     * calculateEstimatedTimes on every interval load.
     */
    private LinkedHashMap<String, Long> calculatedTimes;
    /**
     * Last tab chosen on the switch, so a ranking refresh redraws the same tab instead of jumping
     * back to times.
     */
    private int mPosition;
    /**
     * Each socket message triggers a fresh ranking fetch; nothing happens if the fragment is no
     * longer attached to an activity.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = new SocketService.OnSubscriptionListener() {
        @Override
        public void onSubscriptionResponse(String message) {
            // The socket message may arrive on another thread, so the fetch is posted to the UI
            // thread.
            if (getActivity() != null) {
                // Esto, al provenir de un socket, puede llegar desde otro hilo.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getRanking();
                    }
                });
            }
        }
    };
    /**
     * Cards from getCards plus any appended distance cards; null until loaded, and tab 2 then
     * draws an empty table.
     */
    private ArrayList<AthleteCard> athleteCards = null;
    private AppService appService;
    private AppUserService appUserService;

    /**
     * Runs once after view binding; injection must come first because the location handler is
     * built from injected services, and getRace then starts the whole loading chain.
     */
    @AfterViews
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(FragmentClassificationAthlete.this);
        ViewCommonsApp.getInstance().getAppComponent().inject(FragmentClassificationAthlete.this);

        locationHandler = new AthleteLocationHandler(athleteLocationService, athleteService);

        switchTable.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Taps before the first ranking arrives are dropped and mPosition is left as it
                // was, so the initial draw still uses tab 0.
                if (mRanking != null) {
                    mPosition = position;

                    if (position == 0) {
                        setTimesOfAthlete(mRanking);
                        analyticsService.eventAthleteTiming();
                    } else {
                        if (position == 1) {
                            setRankingsOfAthlete(mRanking);
                            analyticsService.eventAthleteRanking();
                        } else if (position == 2) {
                            setCardsOfAthlete(athleteCards);
                            analyticsService.eventAthleteMoveInfo();
                        }
                    }
                }
            }
        });

        getRace();
    }

    @UiThread
    protected void setCardsOfAthlete(final ArrayList<AthleteCard> cards) {
        resetTable();
        if (cards != null) {
            for (AthleteCard card : cards) {
                addAthleteCard(card);
            }
        }
    }

    /**
     * Inflates one key/value row and tints it based on the child count before it is added: the
     * first card goes in with count 0 and stays plain, the second with count 1 gets white_four,
     * and so on alternately.
     */
    private void addAthleteCard(AthleteCard card) {
        View cardView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.vl_item_athlete_card, table, false);
        ((TextView) cardView.findViewById(R.id.textViewKey)).setText(card.getKey().getLiteral());
        ((TextView) cardView.findViewById(R.id.textViewValue)).setText(card.getValue().getLiteral());
        if (table.getChildCount() % 2 != 0) {
            cardView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
        table.addView(cardView);
    }

    /**
     * Called after every successful ranking fetch, so the socket listener is registered again on
     * each refresh, including refreshes triggered by the socket itself.
     */
    private void subscribeAthleteSocket() {
        // Suscribirse al socket del atleta
        socketService.subscribeAthlete(GlobalVariables.race,
                FragmentClassificationAthlete.this.id_2,
                onAthleteSubscription
        );
    }

    /**
     * Optional; receives the new event index after a pick in the event bottom sheet.
     */
    private OnEventChangedListener onEventChangedListener;

    public void setOnEventChangedListener(OnEventChangedListener onEventChangedListener) {
        this.onEventChangedListener = onEventChangedListener;
    }

    /**
     * Posted to the UI thread because it can be reached from a socket-triggered fetch; skipped
     * once detached. It draws the header, then one row per interval in interval order, and
     * intervals without a ranking show dashes.
     */
    private void setRankingsOfAthlete(final HashMap<String, Ranking> split) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isDetached()) {
                        resetTable();

                        setHeaderTableRanking();
                        for (Interval interval : intervals) {
                            setRanking(split.get(interval.getName()), interval.getName());
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the loading indicator and fetches the race; data that is null or fails hasValidData is
     * routed to onFailure, which only hides the indicator and ends the chain.
     */
    protected void getRace() {
        showLoading();
        raceService.get(
                GlobalVariables.race,
                new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race serverRace) {
                        if (serverRace != null && serverRace.hasValidData()) {
                            race = serverRace;
                            // With no event passed as an argument, position 0 and the first
                            // event's name are used; when the race has no events the name stays
                            // empty.
                            if (StringUtils.isEmpty(eventSelected)) {
                                eventSelectedPos = 0;

                                if (race.getDataRace() != null && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > 0) {
                                    eventSelected = race.getDataRace().getEvents().get(0).getName();
                                }
                            } else {
                                fixEventSelectedPos();
                            }
                            // The loading indicator is hidden before getAthlete because getAthlete
                            // does not show it again; later steps show and hide their own.
                            hideLoading();
                            getAthlete();
                        } else {
                            this.onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String error, int httpCode) {
                        hideLoading();
                    }
                }
        );
    }

    /**
     * Only acts when hosted by ActivityAthleteDetail; the Runnable reads getActivity() again when
     * it runs, when it can already be null, and the catch absorbs any exception that follows.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((ActivityAthleteDetail) getActivity()).showLoading();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    private void hideLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((ActivityAthleteDetail) getActivity()).hideLoading();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Loads the intervals of the selected event, computes estimated times from them and the cached
     * athlete and race, and only then fetches the ranking, so the times tab always has estimates
     * ready when it draws.
     */
    void getIntervals() {
        showLoading();
        raceService.getIntervals(GlobalVariables.race, eventSelected, new DefaultCallback<ArrayList<Interval>>() {
            @Override
            public void onSuccess(ArrayList<Interval> serverIntervals) {
                FragmentClassificationAthlete.this.intervals = serverIntervals;

                calculateEstimatedTimes();

                hideLoading();
                getRanking();
            }

            @Override
            public void onFailure(String error, int httpCode) {
                hideLoading();
            }
        });
    }

    private double getPredictiveByInterval(Event event, Interval interval) {
        try {
            if (mAthlete.getData().getPredictive() != null && mAthlete.getData().getPredictive().containsKey(interval.getName())) {
                return mAthlete.getData().getPredictive().get(interval.getName());
            } else if (event != null && event.getPredictive() != null && event.getPredictive().containsKey(interval.getName())) {
                return event.getPredictive().get(interval.getName()).getMid();
            }
        } catch (Exception ignored) {
        }

        if (mAthlete.getData().getLeader() == null) {
            return 0d;
        }

        return mAthlete.getData().getLeader().getAverage();
    }

    /**
     * Time for the stretch from the previous kept split to this one, as distance divided by speed
     * times 1000; for example a split at 10.0 after one at 5.0 with speed 2.0 gives 5.0 / 2.0 *
     * 1000 = 2500. With no previous split the distance is measured from 0 and speed is asked for a
     * null split name. Any exception yields 0, which later reads as "no estimate".
     */
    private long calculateEstimatedTimeOfSplit(Split split, Split splitBefore) {
        try {
            double distanceAthlete = split.getSomeDistance() - (splitBefore != null ? splitBefore.getSomeDistance() : 0d);
            double splitSpeed = getAverageSpeed(splitBefore == null ? null : splitBefore.getName());

            return (long) (distanceAthlete / splitSpeed * 1000d);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unboxes map values and turns null into 0.
     */
    private long longNotNull(Long value) {
        if (value != null) {
            return value;
        } else {
            return 0;
        }
    }

    /**
     * Adds up the estimated time of each of the interval's splits found in splitTimes, then the
     * athlete's start time, and records the farthest split distance. Example: splits timed 600000
     * and 300000 with start 1000 give 901000. If the athlete's distance already exceeds the
     * farthest split, say 12.0 against 10.0, it returns -1, which the caller drops.
     */
    private long calculateEstimatedTimeOfInterval(Event event, Interval interval, Map<String, Long> splitTimes, long startTime) {
        long intervalTime = 0l;
        double intervalDistance = 0d;

        if (interval != null && interval.getSplits() != null) {
            for (Split split : interval.getSplits()) {
                if (splitTimes.containsKey(split.getName())) {
                    intervalTime += longNotNull(splitTimes.get(split.getName()));
                }

                if (split.getSomeDistance() > intervalDistance) {
                    intervalDistance = split.getSomeDistance();
                }
            }
        }

        intervalTime += startTime;

        if (mAthlete.getData().getDistance() > intervalDistance) {
            // Si el intervalo checkeable no llega a la distancia del corredor, entonces no tiene sentido calcularlo.
            return -1L;
        }

        return intervalTime;
    }

    /**
     * Start time of the wave whose name equals the athlete's event field, parsed as a long; 0 when
     * there is no event, no waves, no match or an empty time. A non-numeric time makes
     * Long.parseLong throw out of this method.
     */
    private long getAthleteStartedTime(Event event) {
        if (event != null && event.getWaves() != null) {
            for (Wave wave : event.getWaves()) {
                if (StringUtils.isEqual(wave.getName(), mAthlete.getData().getEvent())) {
                    if (!StringUtils.isEmpty(wave.getTime())) {
                        return Long.parseLong(wave.getTime());
                    }
                }
            }
        }
        return 0l;
    }

    /**
     * Walks the event's splits in order and keeps only those at or beyond the athlete's distance,
     * so the map holds times just for splits still ahead. splitBefore moves only to kept splits,
     * so the first kept split is measured from distance 0 and each later one from the kept split
     * before it.
     */
    private Map<String, Long> calculateEstimatedTimePerSplit(long startTime, Event event) {
        Map<String, Long> splitTimes = new LinkedHashMap<>();

        if (event != null && event.getSplits() != null) {
            Split splitBefore = null;
            for (Split split : event.getSplits()) {
                if (split.getSomeDistance() < mAthlete.getData().getDistance()) {
                    // Saltamos los splits cuya distancia es menor a la del corredor,
                    // ya que no nos sirven para calcular el tiempo estimado.
                    continue;
                }

                long timeOfSplit;

                // When the athlete's last seen split is this very split and a leader entry exists,
                // the leader's raw time minus the start time is used instead of an estimate.
                if (!StringUtils.isEmpty(mAthlete.getData().getLast_split_seen())
                        && StringUtils.isEqual(mAthlete.getData().getLast_split_seen(), split.getName())
                        && mAthlete.getData().getLeader() != null) {
                    /* Si el ultimo split visto por el atleta coincide con el split siendo cronometrado,
                       no hace falta calcularlo, ya que tenemos el valor del tiempo real del leader.
                     */
                    timeOfSplit = mAthlete.getData().getLeader().getRawTime() - startTime;
                } else {
                    timeOfSplit = calculateEstimatedTimeOfSplit(split, splitBefore);
                }

                splitTimes.put(split.getName(), timeOfSplit);
                splitBefore = split;
            }
        }

        return splitTimes;
    }

    /**
     * Clears the previous estimates and rebuilds them for the event at eventSelectedPos; it
     * dereferences mAthlete, so it must run after the athlete has loaded. Estimates are stored
     * only while the athlete's status is "running", and intervals already passed (marked -1) are
     * left out.
     */
    private void calculateEstimatedTimes() {
        calculatedTimes = new LinkedHashMap<>();
        if (race != null && race.hasValidData() && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > eventSelectedPos) {
            Event event = race.getDataRace().getEvents().get(eventSelectedPos);

            long startTime = getAthleteStartedTime(event);
            Map<String, Long> splitTimes = calculateEstimatedTimePerSplit(startTime, event);

            if ("running".equals(mAthlete.getData().getStatus())) {
                for (Interval interval : event.getIntervals()) {
                    long intervalTime = calculateEstimatedTimeOfInterval(event, interval, splitTimes, startTime);
                    if (intervalTime != -1L) {
                        calculatedTimes.put(interval.getName(), intervalTime);
                    }
                }
            }
        }
    }

    /**
     * Linear search for eventSelected by name; the position is reset to 0 first, so an unmatched
     * name lands on the first event, and showPartialTime is only changed when a name matches.
     */
    private void fixEventSelectedPos() {
        eventSelectedPos = 0;
        if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {
            for (int i = 0; i < race.getDataRace().getEvents().size(); i++) {
                if (StringUtils.isEqual(race.getDataRace().getEvents().get(i).getName(), eventSelected)) {
                    eventSelectedPos = i;
                    showPartialTime = "stages".equals(race.getDataRace().getEvents().get(i).getType());
                    break;
                }
            }
        }
    }

    /**
     * When the athlete is already cached, it re-resolves the event position and restarts the
     * downstream loads; otherwise it fetches the athlete first and does the same in the callback.
     */
    protected void getAthlete() {
        if (mAthlete != null) {
            fixEventSelectedPos();
            getIntervals();
            populateEventSelector();
            getCards();
        } else {
            athleteService.getAthlete(GlobalVariables.race, id_2, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete athlete) {
                    FragmentClassificationAthlete.this.mAthlete = athlete;

                    // If the athlete's event list exists but does not contain the global event,
                    // eventSelected keeps the value chosen in getRace.
                    if (mAthlete != null && mAthlete.getData() != null) {
                        // Use the globally selected event if the athlete took part in it,
                        // or the athlete's own event when there is no event list
                        if (mAthlete.getData().getEvents() != null) {
                            for (AthleteEvent athleteEvent : mAthlete.getData().getEvents()) {
                                if (StringUtils.isEqual(athleteEvent.getEvent(), GlobalVariables.event)) {
                                    eventSelected = GlobalVariables.event;
                                    fixEventSelectedPos();
                                    break;
                                }
                            }
                        } else {
                            eventSelected = mAthlete.getData().getEvent();
                            fixEventSelectedPos();
                        }
                    }

                    // A missing athlete or athlete data stops the chain with the indicator hidden;
                    // no intervals, ranking or cards are loaded.
                    if (mAthlete == null || mAthlete.getData() == null) {
                        hideLoading();
                        return;
                    }

                    mAthlete.getData().flattenEvent(eventSelected);

                    // These three are started together; getCards does not wait for intervals or
                    // ranking, so the tab labels may change while the times are still loading.
                    getIntervals();
                    populateEventSelector();
                    getCards();
                }

                @Override
                public void onFailure(String error, int httpCode) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * On success it hides the indicator, re-subscribes the socket, stores the ranking and redraws
     * the current tab; any mPosition other than 0 or 1 draws the cards. A failure leaves the
     * previous ranking and table unchanged.
     */
    private void getRanking() {
        showLoading();
        athleteService.getRanking(GlobalVariables.race, id_2, eventSelected, new DefaultCallback<HashMap<String, Ranking>>() {
            @Override
            public void onSuccess(HashMap<String, Ranking> split) {
                hideLoading();
                subscribeAthleteSocket();
                mRanking = split;

                if (mPosition == 0) {
                    setTimesOfAthlete(mRanking);
                } else if (mPosition == 1) {
                    setRankingsOfAthlete(mRanking);
                } else {
                    setCardsOfAthlete(athleteCards);
                }
            }

            @Override
            public void onFailure(String error, int httpCode) {
                hideLoading();
            }
        });
    }

    /**
     * On success the cards are translated in place and the per-chip distance chain starts at index
     * 0; on failure, or when the data is null, athleteCards stays as it was and the tab labels are
     * not extended.
     */
    private void getCards() {
        athleteService.getAthleteCard(id_2, GlobalVariables.race, new UnifiedDefaultCallback<AthleteCardResponse>() {
            @Override
            public void onResult(boolean isSuccess, AthleteCardResponse response, String error, int _httpCode) {
                if (isSuccess && response.getData() != null) {
                    athleteCards = response.getData();
                    fixLiteral(athleteCards);
                    getSumKM(
                            mAthlete.getData().getChip(),
                            0,
                            athleteCards);
                }
            }
        });
    }

    /**
     * Builds a non-translatable card pairing the sum-of-km label with the distance value and
     * appends it at the end of the list; it is added after fixLiteral has run, so it is never
     * passed through the translator.
     */
    private void addSumKM(ArrayList<AthleteCard> athleteCards, Long sumKM) {
        CardItem cardItemKey = new CardItem();
        cardItemKey.setTranslatable(false);
        cardItemKey.setLiteral(getString(R.string.vl_sum_of_km));

        CardItem cardItemValue = new CardItem();
        cardItemValue.setTranslatable(false);
        cardItemValue.setLiteral(String.valueOf(sumKM));

        AthleteCard athleteCard = new AthleteCard();
        athleteCard.setKey(cardItemKey);
        athleteCard.setValue(cardItemValue);

        athleteCards.add(athleteCard);
    }

    /**
     * Requests distances one chip at a time: each callback appends a card when it has data and
     * then recurses with i + 1, so cards keep chip order. With two chips the order is chip 0,
     * append, chip 1, append, then the tabs update. A failed chip adds nothing but the chain
     * continues; null or empty chips go straight to the tab update.
     */
    private void getSumKM(List<String> chips, final int i, final ArrayList<AthleteCard> athleteCards) {
        if (chips != null && i < chips.size()) {
            athleteService.getAthleteDistanceByChip(
                    GlobalVariables.race,
                    chips.get(i),
                    new UnifiedDefaultCallback<AthleteDistance>() {
                        @Override
                        public void onResult(boolean isSuccess, AthleteDistance response, String error, int _httpCode) {
                            if (isSuccess && response != null && response.getData() != null) {
                                addSumKM(athleteCards, response.getData());
                            }
                            getSumKM(chips, i + 1, athleteCards);
                        }
                    }
            );
        } else {
            populateSwitchWithCards(athleteCards);
        }
    }

    /**
     * Replaces each card's key and value with the translator's output, mutating the cards in the
     * same list that is later drawn.
     */
    private void fixLiteral(ArrayList<AthleteCard> athleteCards) {
        if (athleteCards != null) {
            AthleteCardTranslator athleteCardTranslator = new AthleteCardTranslator();

            AthleteCard athleteCardTemp;
            for (AthleteCard athleteCard : athleteCards) {
                athleteCardTemp = athleteCardTranslator.translate(getContext(), athleteCard);
                athleteCard.setKey(athleteCardTemp.getKey());
                athleteCard.setValue(athleteCardTemp.getValue());
            }
        }
    }

    /**
     * Swaps in the extended tab label array only for a non-empty card list, and only while the
     * switch exists and the fragment is attached.
     */
    @UiThread
    protected void populateSwitchWithCards(ArrayList<AthleteCard> athleteCards) {
        if (athleteCards != null && athleteCards.size() > 0) {
            if (switchTable != null && !isDetached()) {
                switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs_extended));
            }
        }
    }

    /**
     * The selector appears only for athletes with more than one event and shows the current event
     * name; otherwise it is removed from layout.
     */
    @UiThread
    protected void populateEventSelector() {
        if (eventComboBox != null) {
            if (mAthlete != null && mAthlete.getData() != null && mAthlete.getData().getEvents() != null && mAthlete.getData().getEvents().size() > 1) {
                eventComboBox.setVisibility(View.VISIBLE);
                eventComboBox.setText(eventSelected);
            } else {
                eventComboBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the athlete's event names in their stored order and marks the current one, with -1
     * when none matches. Since the list is built from the same event list, the picked position
     * indexes that list directly.
     */
    @Click
    protected void eventComboBoxClicked() {
        ArrayList<String> items = new ArrayList<>();
        int selectedIndex = -1;

        if (mAthlete != null && mAthlete.getData() != null && mAthlete.getData().getEvents() != null) {
            AthleteEvent event;
            for (int i = 0; i < mAthlete.getData().getEvents().size(); i++) {
                event = mAthlete.getData().getEvents().get(i);

                items.add(event.getEvent());
                if (StringUtils.isEqual(eventSelected, event.getEvent())) {
                    selectedIndex = i;
                }
            }
        }

        BottomList bl = new BottomList();
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());

        // After a pick, the event is applied to the athlete data, its race position resolved and
        // the listener notified with that position; getIntervals then reloads intervals, estimates
        // and ranking for the new event, while cards are not reloaded.
        bl.showBottomListview(dialog, getContext(), items, (item, position) -> {
            dialog.cancel();
            eventSelected = mAthlete.getData().getEvents().get(position).getEvent();
            mAthlete.getData().flattenEvent(eventSelected);
            fixEventSelectedPos();
            eventComboBox.setText(eventSelected);
            if (onEventChangedListener != null) {
                onEventChangedListener.onEventChanged(eventSelectedPos);
            }
            getIntervals();
        }, selectedIndex);
    }

    /**
     * Removes the socket listener for this athlete; any exception is printed rather than thrown,
     * so teardown always completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (id_2 != null) {
                socketService.unsubscribeAthlete(GlobalVariables.race, id_2, onAthleteSubscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread because socket pushes lead here. The video column is GONE unless any
     * split of any interval has video repeat, in which case it becomes INVISIBLE, so rows without
     * a video still keep the column's width. The break only leaves the inner loop, but once set
     * the value stays INVISIBLE.
     */
    private void setTimesOfAthlete(final HashMap<String, Ranking> split) {
        if (getActivity() != null) {
            // Esto, al provenir de un socket, puede llegar desde otro hilo.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetTable();
                    // A context is only taken while attached to an activity; without one, or
                    // without ranking data, the table stays empty after the reset.
                    Context context = getActivity() == null ? null : getContext();
                    if (context != null && split != null) {
                        int visibility = View.GONE;
                        for (Interval interval :
                                intervals) {
                            List<Split> splitz = interval.getSplits();
                            for (Split splitzi : splitz) {
                                if (splitzi.getVideoRepeat() != null && splitzi.getVideoRepeat()) {
                                    visibility = View.INVISIBLE;
                                    break;
                                }
                            }
                        }

                        final LayoutInflater layoutInflater = LayoutInflater.from(context);
                        setHeaderTableTimes(layoutInflater, visibility);
                        for (Interval interval : intervals) {
                            setTime(context, split.get(interval.getName()), interval, layoutInflater, visibility);
                        }
                    }
                }
            });
        }
    }

    private void resetTable() {
        if (table != null) {
            table.removeAllViews();
        }
    }

    /**
     * When showPartialTime is set, the net-time header label is replaced with the partial-time
     * label.
     */
    private void setHeaderTableTimes(LayoutInflater layoutInflater, final int visibility) {
        View row = layoutInflater.inflate(R.layout.vl_header_table_times, table, false);
        if (showPartialTime) {
            ((TextView) row.findViewById(R.id.textViewTNeto)).setText(R.string.times_t_partial);
        }
        table.addView(row);
    }

    /**
     * Adds nothing when the fragment has no context.
     */
    private void setHeaderTableRanking() {
        LayoutInflater layoutInflater;
        Context context = getContext();
        if (context != null) {
            layoutInflater = LayoutInflater.from(context);
            table.addView(layoutInflater.inflate(R.layout.vl_header_table_ranking, table, false));
        }
    }

    /**
     * Returns the race event whose name equals the athlete's event field, otherwise the event at
     * GlobalVariables.posEvent, and null only when the race or its event list is missing.
     */
    @Nullable
    private Event getAthleteEvent() {
        Event eventI;
        if (race != null && race.getDataRace() != null &&
                race.getDataRace().getEvents() != null) {
            if (mAthlete != null) {
                for (Event event : race.getDataRace().getEvents()) {
                    if (event.getName().equals(mAthlete.getData().getEvent())) {
                        eventI = event;
                        return eventI;
                    }
                }
            }
            return race.getDataRace().getEvents().get(GlobalVariables.posEvent);
        }

        return null;

    }

    /**
     * Last split of the interval, or null when it has none.
     */
    private Split getLastSplit(Interval interval) {
        if (interval != null && interval.getSplits() != null && interval.getSplits().size() > 0) {
            return interval.getSplits().get(interval.getSplits().size() - 1);
        }
        return null;
    }

    /**
     * Picks the split with the largest distance in the athlete's event; ties keep the earlier
     * split because the comparison is strict. Returns null when race is null.
     */
    private Split getSplitMeta() {
        Split splitMeta = null;
        if (race != null) {
            for (Split split : getAthleteEvent().getSplits()) {
                if (splitMeta == null) {
                    splitMeta = split;
                } else if (splitMeta.getSomeDistance() < split.getSomeDistance()) {
                    splitMeta = split;
                }
            }
        }

        return splitMeta;
    }

    /**
     * Speed comes from the location handler given the athlete data (null without an athlete) and
     * the previous split's name.
     */
    private double getAverageSpeed(String split) {
        return locationHandler.getSpeedBasedOnSplits(mAthlete == null ? null : mAthlete.getData(), split);
    }

    /**
     * Returns the stored estimate for the interval, or 0 when there is none or reading fails;
     * callers treat 0 as "show no estimate".
     */
    private long getEstimatedTime(Interval interval) {
        try {
            if (interval != null) {
                if (calculatedTimes != null && calculatedTimes.containsKey(interval.getName())) {
                    return longNotNull(calculatedTimes.get(interval.getName()));
                }
            }
        } catch (Exception e) {
            Log.e(FragmentClassificationAthlete.class.toString(), "getEstimatedTime", e);
        }
        return 0;
    }

    private void setTime2(final Ranking time, final Interval interval, LayoutInflater layoutInflater) {
        TableRow row = (TableRow) layoutInflater.inflate(R.layout.vl_item_table_times, table, false);
        ((TextView) row.findViewById(R.id.textViewTitle)).setText(interval.getName());
        LinearLayout llTimes = row.findViewById(R.id.linearLayoutTimes);
        if (time == null && race.getDataRace().getEvents().get(eventSelectedPos).getShowMarkerPredictive()) {
            TextView estimated = row.findViewById(R.id.textViewEstimated);
            estimated.setVisibility(View.VISIBLE);
            llTimes.setVisibility(View.GONE);

            long estimatedTime = getEstimatedTime(interval);
            if (estimatedTime == 0) {
                estimated.setText("");
            } else {
                estimated.setText(getString(R.string.athlete_estimated, DateUtil.getTimeFromMillis(estimatedTime)));
            }
        } else {
            TextView textViewTOficial = (TextView) row.findViewById(R.id.textViewTOficial);
            if (time != null) {
                textViewTOficial.setText(TimesUtil.convertMillisInHours(time.getTime()));
            } else {
                textViewTOficial.setText("-");
            }

            TextView textViewTNeto = ((TextView) row.findViewById(R.id.textViewTNeto));
            if (time != null) {
                textViewTNeto.setText(TimesUtil.convertMillisInHours(time.getNet()));
            } else {
                textViewTNeto.setText("-");
            }

            TextView textViewRithm = (TextView) row.findViewById(R.id.textViewRithm);
            if (time != null) {
                textViewRithm.setText(convertAverage(time.getAverage(), interval.getAverage()));
            } else {
                textViewRithm.setText("-");
            }
        }

        ImageView imgVideoRepeat = ((ImageView) row.findViewById(R.id.imageViewVideoRepeat));

        final Split last = getLastSplit(interval);

        if (time != null && last != null && last.getVideoRepeat() != null && last.getVideoRepeat()) {

            imgVideoRepeat.setOnClickListener(view -> {
                        Split splitMeta = getSplitMeta();
                        if (interval.getName().toUpperCase().equals(splitMeta.getName().toUpperCase())) {
                            analyticsService.eventAthleteTapVideoMeta();
                        } else {
                            analyticsService.eventAthleteTapVideoRep();
                        }

                        openVideoPlayer(last, time);
                    }
            );
        } else {
            imgVideoRepeat.setVisibility(View.INVISIBLE);
        }

        setTableColors(row);
        table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    private void openVideoPlayer(final Split split, final Ranking time) {
        appService.havePermission(getActivity(), appUserService, "athlete_videorepetition",
                new UnifiedDefaultCallback<ActionBinding>() {
                    @Override
                    public void onResult(boolean isSuccess, ActionBinding actionBinding, String error, int _httpCode) {
                        if (actionBinding == null) {
                            openVideoPlayerAux(split, time);
                        } else {
                            openVideoSplit = split;
                            openVideoTime = time;

                            ActivityActionBinding_.intent(FragmentClassificationAthlete.this)
                                    .actionBinding(actionBinding)
                                    .raceSlug(GlobalVariables.race)
                                    .token(analyticsService.getToken())
                                    .actionTarget("athlete_videorepetition")
                                    .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                        }
                    }
                }
        );
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            openVideoPlayerAux(openVideoSplit, openVideoTime);
        }
    }

    private Split openVideoSplit;
    private Ranking openVideoTime;

    private void openVideoPlayerAux(Split split, Ranking time) {
        ActivityVideoPlayer_.intent(FragmentClassificationAthlete.this)
                .url(Constants.BASEURL.BASE + "races/" + GlobalVariables.race + "/video/" + split.getPhysicalLocation() + "/" + time.getId() + "/" + String.valueOf(time.getRawTime() == null ? time.getTime() : time.getRawTime()))
                .shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + mAthlete.getData().getId() + "/" + split.getPhysicalLocation())
                .start();
    }

    /**
     * Finds the interval by name and returns the one after it; null when it is the last or is not
     * in the list.
     */
    private Interval getNextInterval(Interval interval) {
        for (int i = 0; i < intervals.size(); i++) {
            if (StringUtils.isEqual(intervals.get(i).getName(), interval.getName())) {
                if (++i < intervals.size()) {
                    return intervals.get(i);
                }
                break;
            }
        }
        return null;
    }

    /**
     * Walks forward from the interval and reports whether any later interval already has a
     * ranking. With intervals A, B, C where B has no ranking but C does, B gets true, so no
     * estimate is shown for a point the athlete has already passed.
     */
    private boolean hasMoreTimeLater(Interval interval) {
        while (null != (interval = getNextInterval(interval))) {
            if (mRanking.get(interval.getName()) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * First looks for an exact key match in the times of the selected event only, stopping after
     * that event either way, then falls back to the athlete's top-level times, matching either the
     * key or the Time's split name; null when neither has it.
     */
    private Time getTimeBySplitName(String splitName) {
        if (mAthlete.getData().getEvents() != null) {
            for (AthleteEvent athleteEvent : mAthlete.getData().getEvents()) {
                if (StringUtils.isEqual(eventSelected, athleteEvent.getEvent())) {
                    for (String timeKey : athleteEvent.getTimes().keySet()) {
                        if (StringUtils.isEqual(timeKey, splitName)) {
                            return athleteEvent.getTimes().get(timeKey);
                        }
                    }
                    break;
                }
            }
        }

        // Si no se ha encontrado en el evento seleccionado, se busca en "times"
        if (mAthlete.getData().getTimes() != null) {
            for (String key :
                    mAthlete.getData().getTimes().keySet()) {
                if (splitName.equals(key) || splitName.equals(mAthlete.getData().getTimes().get(key).getSplit())) {
                    return mAthlete.getData().getTimes().get(key);
                }
            }
        }

        return null;
    }

    /**
     * Builds a row in code: a bold title capped by StringUtils.maxSize at 12, then either one
     * estimate cell or three time columns, then a video cell; it is added to the table and then
     * coloured.
     */
    private void setTime(Context context, final Ranking time, final Interval interval, LayoutInflater layoutInflater, final int visibility) {
        final TableRow row = new TableRow(context);
        row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        int padding14 = ScaleSizeUtil.convertIntToDp(15, context);
        int padding = ScaleSizeUtil.convertIntToDp(11, context);
        row.setPadding(padding14, padding, padding14, padding);

        TextView tvTitle = new TextView(context);
        tvTitle.setTextSize(14);
        tvTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        tvTitle.setPadding(7, 5, 7, 5);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(tvTitle);
        tvTitle.setText(StringUtils.maxSize(interval.getName(), 12, true));

        // The estimate cell replaces the time columns only when there is no ranking for the
        // interval and the event's predictive marker flag is TRUE; a null flag counts as false.
        if (time == null &&
                Boolean.TRUE.equals(race.getDataRace().getEvents().get(eventSelectedPos).getShowMarkerPredictive())) {
            TextView tvEstimate = new TextView(context);

            long estimatedTime = getEstimatedTime(interval);
            // A dash is shown when a later interval already has a time, when no estimate exists
            // (0), or when the selected event has ended.
            if (hasMoreTimeLater(interval) || estimatedTime == 0 || race.getDataRace().hasEnded(eventSelectedPos)) {
                tvEstimate.setText("-");
            } else {
                tvEstimate.setText(getString(R.string.athlete_estimated, DateUtil.getTimeFromMillis(estimatedTime)));
            }

            tvEstimate.setTextColor(getResources().getColor(R.color.grannySmith));
            tvEstimate.setGravity(Gravity.CENTER);
            tvEstimate.setTextSize(14);
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            // The single estimate cell spans four columns so it fills the space the time columns
            // would take.
            params.span = 4;
            tvEstimate.setLayoutParams(params);
            row.addView(tvEstimate);
        } else {
            // Column 0 is the official time, column 1 the net time or, for stage events, the
            // partial time, and column 2 the pace from convertAverage.
            for (int i = 0; i < 3; i++) {
                TextView tv = new TextView(getContext());
                if (i == 2) {
                    if (time != null && interval.getAverage() != null) {
                        tv.setText(convertAverage(time.getAverage(), interval.getAverage()));
                    } else {
                        tv.setText("-");
                    }
                } else if (i == 1) {
                    // The partial time is the athlete's recorded time at the interval's last
                    // split; it shows as 0 formatted when the interval has no splits, the time is
                    // missing, or it fails to parse.
                    if (showPartialTime) {
                        if (time != null && time.getTime() != null) {
                            long partialTime = 0L;
                            if (interval.getSplits().size() > 0) {
                                Split splitPartial = interval.getSplits().get(interval.getSplits().size() - 1);
                                Time splitTime = getTimeBySplitName(splitPartial.getName());
                                if (splitTime != null) {
                                    try {
                                        partialTime = Long.parseLong(splitTime.getTime());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            tv.setText(TimesUtil.convertMillisInHours(partialTime));
                        } else {
                            tv.setText("-");
                        }
                    } else {
                        if (time != null && time.getNet() != null) {
                            tv.setText(TimesUtil.convertMillisInHours(time.getNet()));
                        } else {
                            tv.setText("-");
                        }
                    }
                } else {
                    if (time != null && time.getTime() != null) {
                        tv.setText(TimesUtil.convertMillisInHours(time.getTime()));
                    } else {
                        tv.setText("-");
                    }
                }
                tv.setPadding(7, 5, 7, 5);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setSingleLine(true);

                tv.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

                row.addView(tv);
            }
        }

        // Sizes are given in dp and multiplied by the display density to get pixels; at density
        // 2.0 the 24dp circle is 48 pixels wide.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new TableRow.LayoutParams((int) (24 * getResources().getDisplayMetrics().density), (int) (24 * getResources().getDisplayMetrics().density),
                0));
        relativeLayout.setBackgroundResource(R.drawable.vl_black_circle_border);

        ImageView imgVideoRepeat = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (16 * getResources().getDisplayMetrics().density), (int) (26 * getResources().getDisplayMetrics().density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imgVideoRepeat.setLayoutParams(layoutParams);
        imgVideoRepeat.setImageResource(R.drawable.vl_ic_videocam_white_24dp);

        // setImageTintList needs API 21, so older devices keep the drawable's own colour.
        if (Build.VERSION.SDK_INT >= 21) {
            imgVideoRepeat.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }

        relativeLayout.addView(imgVideoRepeat);

        final Split last = getLastSplit(interval);

        // The video cell is clickable only when there is a ranking and the interval's last split
        // has video repeat; otherwise it takes the visibility chosen by the caller, where
        // INVISIBLE keeps its space and GONE removes it.
        if (time != null && last != null && last.getVideoRepeat() != null && last.getVideoRepeat()) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the interval whose name equals the farthest split, ignoring case, is
                    // logged as a finish video; any other tap is logged as a repeat video.
                    Split splitMeta = getSplitMeta();
                    if (interval.getName().toUpperCase().equals(splitMeta.getName().toUpperCase())) {
                        analyticsService.eventAthleteTapVideoMeta();
                    } else {
                        analyticsService.eventAthleteTapVideoRep();
                    }

                    // The video URL is built from the race, the split's physical location, the
                    // ranking id and the raw time, falling back to the ranking time when the raw
                    // time is null; the share URL uses the athlete id and the same location.
                    ActivityVideoPlayer_.intent(FragmentClassificationAthlete.this)
                            .url(Constants.BASEURL.BASE + "races/" + GlobalVariables.race + "/video/" + last.getPhysicalLocation()
                                    + "/" + time.getId() + "/"
                                    + String.valueOf(time.getRawTime() == null ? time.getTime() : time.getRawTime())
                            )
                            .shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/"
                                    + mAthlete.getData().getId() + "/" +
                                    last.getPhysicalLocation()
                            )
                            .start();
                }
            });
        } else {
            relativeLayout.setVisibility(visibility);
        }

        row.addView(relativeLayout);

        // The row is added before colouring, so setTableColors sees a count that includes it.
        table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        setTableColors(row);
    }

    /**
     * Tints the row when the table's child count is odd; the result depends on whether the caller
     * adds the row first. In setTime the header is child 0, the first data row brings the count to
     * 2 and stays plain, and the second brings it to 3 and is tinted.
     */
    private void setTableColors(TableRow row) {
        if (table.getChildCount() % 2 != 0) {
            row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    /**
     * Builds a title cell and three equal-weight cells for overall, category and gender position;
     * a null ranking fills all three with dashes. The row is coloured after being added, with the
     * same parity as the times rows.
     */
    private void setRanking(final Ranking ranking, String title) {

        TableRow row = new TableRow(getContext());
        row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        int padding14 = ScaleSizeUtil.convertIntToDp(15, getContext());
        int padding = ScaleSizeUtil.convertIntToDp(11, getContext());
        row.setPadding(padding14, padding, padding14, padding);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setTextSize(14);
        tvTitle.setText(title);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        tvTitle.setGravity(Gravity.CENTER);
        row.addView(tvTitle);

        TextView tvPos = new TextView(getContext());
        TextView tvPosCat = new TextView(getContext());
        TextView tvPosGen = new TextView(getContext());

        tvPos.setGravity(Gravity.CENTER);
        tvPos.setTextSize(14);
        tvPos.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(tvPos);

        tvPosCat.setGravity(Gravity.CENTER);
        tvPosCat.setTextSize(14);
        tvPosCat.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(tvPosCat);

        tvPosGen.setGravity(Gravity.CENTER);
        tvPosGen.setTextSize(14);
        tvPosGen.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(tvPosGen);

        if (ranking != null) {
            tvPos.setText(String.valueOf(ranking.getPos()));
            tvPosCat.setText(String.valueOf(ranking.getPosCat()));
            tvPosGen.setText(String.valueOf(ranking.getPosGen()));
        } else {
            tvPos.setText("-");
            tvPosCat.setText("-");
            tvPosGen.setText("-");
        }

        table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        if (table.getChildCount() % 2 != 0) {
            row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    private String convertAverage(final double average, final String sport) {
        String result = "";
        if (sport != null && sport.length() > 0) {
            switch (sport) {
                case "swim":
                    result = DistanceUtils.convertAverageSwimming(average);
                    break;
                case "bike":
                    result = DistanceUtils.convertAverageBike(average);
                    break;
                case "run":
                    result = DistanceUtils.convertAverageRunning(average);
                    break;
                default:
                    result = "-";
            }
        } else {
            result = "-";
        }
        return result;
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
     * Notified with the index of the newly selected event within the race's event list.
     */
    public interface OnEventChangedListener {
        void onEventChanged(int eventSelectedPos);
    }
}
