/*
 * Leader-row click handler: when the host activity reports a network, it records the clicked
 * athlete and star layout on the parent, opens the athlete detail and logs an analytics event;
 * otherwise the click is ignored.
 */
package com.allefen.view_live.view.fragments;

import android.widget.RelativeLayout;

import com.allefen.view_live.adapter.ClassificationAdapter;
import com.allefen.view_live.view.ActivityMap;

class FragmentResultsLeaderClickListener implements ClassificationAdapter.OnItemClickedListener {
    FragmentResultsLeaderClickListener(FragmentResults fragmentResults) {
        this.parent = fragmentResults;
    }
    final FragmentResults parent;
    @Override
    public void onItemClickedListener(String athleteId, RelativeLayout starLayout) {
        // The host activity is cast to ActivityMap, so this listener relies on the fragment living
        // in that activity.
        if (((ActivityMap) parent.getActivity()).checkNetworkAvailable()) {
            parent.starLayoutOfAthleteClicked = starLayout;
            parent.athleteId = athleteId;
            parent.goToAthleteDetail(athleteId);

            parent.analyticsService.eventResultRankingLeadersAthlete();
        }
    }
}
