/*
 * Handles a race fetch for ActivityMap. On a valid race it stores the race, selects the current
 * event into GlobalVariables, sets up the map service and the list of event names, and then either
 * shows the map directly or fetches subscriptions first. A null, invalid or failed result shows an
 * error toast unless the activity is closing.
 */
package com.allefen.view_live.view;

import android.widget.Toast;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Race;
import com.allefen.view_live.R;
import com.allefen.view_live.util.GlobalVariables;

class ActivityMapRaceCallback implements DefaultCallback<Race> {
  final ActivityMap activityMap;

  ActivityMapRaceCallback(ActivityMap activityMap) {
    this.activityMap = activityMap;
  }

  @Override
  public void onSuccess(Race race) {
    // A null or invalid race takes the same path as a failure, so it shows the error toast.
    if (race == null || !race.hasValidData()) {
      onFailure(null, 0);
      return;
    }
    // All activity updates below run on the UI thread.
    activityMap.runOnUiThread(() -> {
      if (race.getDataRace() != null) {
        activityMap.mRace = race;
        activityMap.setupShareGPS(null);
        activityMap.setupTrophies();
      }
      if (race.getDataRace() != null || activityMap.getRace) {
        activityMap.enableTwitter(race.getDataRace().getTwitter() != null &&
            race.getDataRace().getTwitter().getHashtag() != null, activityMap.twitter);

        // With no stored event, the first event is chosen. With a stored name, it is matched
        // against the event list: for events A, B, C and stored B, the index is 1, and no match
        // falls back to 0. With no stored event and no events, setRace is not called.
        if (StringUtils.isEmpty(GlobalVariables.event) && race.getDataRace().getEvents().size() > 0) {
          GlobalVariables.setRace(race, 0);
        } else if (!StringUtils.isEmpty(GlobalVariables.event)) {
          boolean encontrada = false;
          for (int i = 0; i < race.getDataRace().getEvents().size(); i++) {
            if (StringUtils.isEqual(race.getDataRace().getEvents().get(i)
                .getName(), GlobalVariables.event)) {
              GlobalVariables.setRace(race, i);
              encontrada = true;
              break;
            }
          }
          if (!encontrada) {
            GlobalVariables.setRace(race, 0);
          }
        }

        activityMap.setupAnalytics();

        // Uses the position just chosen, so event selection must run before this line.
        activityMap.mapService.setRace(race, GlobalVariables.posEvent);

        for (int i = 0; i < race.getDataRace().getEvents().size(); i++) {
          // Adds one name per event, in the race's event order.
          activityMap.raceTypes.add(race.getDataRace().getEvents().get(i).getName());
        }

        activityMap.initCountDown(race);

        // Race-only mode shows the map and live player at once and clears the flag, so the next
        // success goes through getFollowing instead.
        if (activityMap.getRaceOnly) {
          activityMap.setMap();
          activityMap.setLivePlayer();
          activityMap.getRaceOnly = false;
        } else {
          activityMap.getFollowing(new ActivityMapFollowingCallback(this));
        }
      }
    });
  }

  @Override
  public void onFailure(String message, int code) {
    // The toast is skipped when the activity is finishing or already destroyed.
    if (!activityMap.isDestroyed() && !activityMap.isFinishing()) {
      activityMap.runOnUiThread(() -> Toast.makeText(activityMap, R.string.error_occurred,
          Toast.LENGTH_SHORT).show());
    }
  }
}
