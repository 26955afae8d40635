/*
 * Builds the owning ActivityMap's map once a subscription request finishes, whether it succeeded
 * or failed, reaching the activity through the race callback.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;

class ActivityMapFollowingCallback implements DefaultCallback<SubscriptionResponse> {
  final ActivityMapRaceCallback raceCallback;

  ActivityMapFollowingCallback(ActivityMapRaceCallback raceCallback) {
    this.raceCallback = raceCallback;
  }

  @Override
  public void onSuccess(SubscriptionResponse result) {
    raceCallback.activityMap.setMap();
  }

  @Override
  public void onFailure(String message, int code) {
    // The message and code are ignored; a failure only skips nothing.
    raceCallback.activityMap.setMap();
  }
}
