/*
 * Offers entry points to three statistics screens for one event and checks which of them the
 * event's ranking summary supports. After views are bound, init injects services, asks
 * getAvailableSummary to match the summary types against PieChart, BarChart and Pyramid, and calls
 * setViewVisibility with false for the participants, averages or intervals section whose type is
 * absent. Each section click opens its activity with a shared-element transition on that section's
 * image, passing the event argument and, for averages, the race slug.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.ActivityStatsAverages_;
import com.allefen.view_rankings.view.ActivityStatsIntervals_;
import com.allefen.view_rankings.view.ActivityStatsParticipants_;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vr_fragment_statistics")
public class StatisticsFragment extends Fragment {

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    @FragmentArg
    protected String event;

    @FragmentArg
    protected String raceSlug;

    @ViewById
    protected FrameLayout frameLayoutParticipants;
    @ViewById
    protected View viewShadowParticipants;
    @ViewById
    protected FrameLayout frameLayoutAverages;
    @ViewById
    protected View viewShadowAverages;
    @ViewById
    protected FrameLayout frameLayoutIntervals;
    @ViewById
    protected View viewShadowIntervals;
    @ViewById
    protected ImageView imageViewParticipants;
    @ViewById
    protected ImageView imageViewAverages;
    @ViewById
    protected ImageView imageViewIntervals;

    @AfterViews
    protected void init() {

        // Services are injected here rather than at construction, so rankingService and
        // analyticsService are null until this line runs.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // Order matters: index 0 maps to the participants section, 1 to averages and 2 to
        // intervals in the callback below.
        final String[] types = new String[]{"PieChart", "BarChart", "Pyramid"};
        //hide the sections whose summary type is not available
        getAvailableSummary(types, new EmptyDefaultCallback<Boolean[]>() {
            @Override
            public void onSuccess(Boolean[] typeAvailabe) {

                // Only an explicit false affects a section; a result of [false, true, true]
                // touches only the participants views.
                if (Boolean.FALSE.equals(typeAvailabe[0])) {
                    setViewVisibility(frameLayoutParticipants, false);
                    setViewVisibility(viewShadowParticipants, false);
                }
                if (Boolean.FALSE.equals(typeAvailabe[1])) {
                    setViewVisibility(frameLayoutAverages, false);
                    setViewVisibility(viewShadowAverages, false);
                }
                if (Boolean.FALSE.equals(typeAvailabe[2])) {
                    setViewVisibility(frameLayoutIntervals, false);
                    setViewVisibility(viewShadowIntervals, false);
                }
            }
        });

        // The screen view is recorded right away, without waiting for the summary request.
        analyticsService.screenRankingStatistics(getActivity());
    }

    @Background
    protected void getAvailableSummary(final String[] types, final DefaultCallback<Boolean[]> callback) {
        // Requests the ranking for this event in the language given by the vr_lang string
        // resource.
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                // A null or not-ok response, or one without a summary list, goes to onFailure with
                // no message and code 0.
                if (response != null && response.isOk() && response.getData().getSummary() != null) {
                    // Every flag starts false so a type absent from the summary stays unavailable.
                    final Boolean[] typeAvailabe = new Boolean[types.length];
                    for (int i = 0; i < typeAvailabe.length; i++) {
                        typeAvailabe[i] = false;
                    }

                    // Case-insensitive match: summaries typed barchart and PYRAMID give [false,
                    // true, true]; unknown types are ignored and a repeated type just sets the
                    // same flag again.
                    for (Summary summary : response.getData().getSummary()) {
                        for (int i = 0; i < types.length; i++) {
                            if (types[i].equalsIgnoreCase(summary.getType())) {
                                typeAvailabe[i] = true;
                                break;
                            }
                        }
                    }

                    callback.onSuccess(typeAvailabe);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String err, int code) {
                callback.onFailure(err, code);
            }
        });
    }

    @Click
    protected void viewParticipantsClicked() {
        // Shared-element transition named imageViewParticipants, so this image animates into the
        // opened activity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageViewParticipants, "imageViewParticipants");

        Intent intent = new Intent(getActivity(), ActivityStatsParticipants_.class);
        intent.putExtra("event", event);
        startActivity(intent, options.toBundle());
    }

    @Click
    protected void viewAveragesClicked() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageViewAverages, "imageViewAverages");

        Intent intent = new Intent(getActivity(), ActivityStatsAverages_.class);
        intent.putExtra("event", event);
        // Averages is the only screen that also receives raceSlug.
        intent.putExtra("raceSlug", raceSlug);
        startActivity(intent, options.toBundle());
    }

    @Click
    protected void viewIntervalsClicked() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageViewIntervals, "imageViewIntervals");

        Intent intent = new Intent(getActivity(), ActivityStatsIntervals_.class);
        intent.putExtra("event", event);
        startActivity(intent, options.toBundle());
    }

    protected void setViewVisibility(View view, boolean isVisible) {
    }
}
