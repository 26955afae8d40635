/*
 * Handles the subscription response by passing it to the parent and then chaining a leaders
 * request for the global race and event. The leaders data is applied on the main thread: it is
 * copied into leadersData under a lock, category names are rebuilt, the progress dialog is closed,
 * and when currentPosition is 0 the list is updated. A failure at either request shows the
 * parent's error state.
 */
package com.allefen.view_live.view.fragments;

import android.view.View;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

class FragmentResultsSubscriptionCallback implements DefaultCallback<SubscriptionResponse> {
    FragmentResultsSubscriptionCallback(FragmentResults fragmentResults) {
        this.parent = fragmentResults;
    }
    final FragmentResults parent;
    @Override
    public void onSuccess(SubscriptionResponse dataSubscriptions) {
        parent.followingAthletesReceived(dataSubscriptions);

        // Leaders are requested only after followingAthletesReceived has run, so a failed
        // subscription request never loads leaders.
        parent.raceService.getLeaders(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<LeadersGroupResponse>() {
            @Override
            public void onSuccess(LeadersGroupResponse dataRank) {
                if (parent.getActivity() != null) {
                    // All view and adapter work is posted to the main thread; nothing happens if
                    // the fragment has been detached by the time the response arrives.
                    parent.getActivity().runOnUiThread(() -> {
                        // The same list object is cleared and refilled under leadersDataSemaphore
                        // instead of being replaced, and it is created only the first time.
                        synchronized (parent.leadersDataSemaphore) {
                            if (parent.leadersData == null) {
                                parent.leadersData = new ArrayList<>();
                            }
                            parent.leadersData.clear();
                            parent.leadersData.addAll(dataRank.getData());
                        }
                        // Category names come straight from the response groups, in their order,
                        // and are rebuilt on every response.
                        parent.arrayCategories = new ArrayList<>();
                        for (LeaderGroup item : dataRank.getData()) {
                            parent.arrayCategories.add(item.getName());
                        }

                        if (parent.dialogProgress != null) {
                            parent.dialogProgress.dismiss();
                        }

                        // The list is updated only when currentPosition is 0; at any other
                        // position the data is stored but not displayed.
                        if (parent.currentPosition == 0) {
                            // With an existing adapter and no pending refresh, leadersData becomes
                            // the createLeadersArray result, the empty view shows when it is null
                            // or empty, and the adapter is notified. Otherwise, when there is no
                            // adapter or a refresh was clicked, the flag is reset and a new
                            // adapter is set.
                            if (parent.adapterLeaders != null && !parent.isRefreshClicked) {
                                synchronized (parent.leadersDataSemaphore) {
                                    parent.leadersData = parent.createLeadersArray(parent.leadersData);
                                    if (parent.list_empty != null) {
                                        parent.list_empty.setVisibility(parent.leadersData == null || parent.leadersData.size() == 0 ? View.VISIBLE : View.GONE);
                                    }
                                    if (parent.adapterLeaders != null) {
                                        parent.adapterLeaders.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                parent.isRefreshClicked = false;
                                parent.setAdapterLeaders(parent.leadersData);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message, int code) {
                parent.showError();
            }
        });
    }
    @Override
    public void onFailure(String message, int code) {
        parent.showError();
    }
}
