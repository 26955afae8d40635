/*
 * Loads the athletes inscribed by the given user in the current race (GlobalVariables.race), lists
 * them, and posts the chosen one as the race inscription before going to the user map. Data flows
 * from getInscriptions into the shared athletes list and the adapter. An item click goes through
 * checkAthlete into athleteSelect. continueButtonClicked then reads both, so the list must have
 * loaded and a row must have been chosen before the button is used.
 */
package com.allefen.view_live.view;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.AthleteSelectAdapter;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vl_activity_select_athlete")
public class ActivitySelectAthlete extends LiveParentActivity {
  @Inject AthleteService athleteService;
  @Pref CopernicoPrefs_ myPrefs;
  @Extra User user;
  @ViewById RecyclerView recyclerAthlete;
  @ViewById Button continueButton;
  /**
   * Holds the last list returned by getInscriptions and is indexed by athleteSelect when
   * continuing.
   */
  private ArrayList<DataAthlete> athletes;
  /**
   * Adapter position of the chosen athlete; it starts at -1 and is only ever set to non-negative
   * positions by checkAthlete.
   */
  private int athleteSelect = -1;

  @AfterViews
  void init() {
    // Dagger injection has to happen before getInscriptions, because that call uses
    // athleteService.
    ViewLiveApp.getInstance().getAppComponent().inject(this);
    recyclerAthlete.setLayoutManager(new LinearLayoutManager(this));
    getInscriptions(this.user.getId());
  }

  /**
   * A new adapter is built for each loaded list and receives the service and this activity; item
   * clicks are routed to checkAthlete.
   */
  private void setAdapter(ArrayList<DataAthlete> data) {
    AthleteSelectAdapter adapter = new AthleteSelectAdapter(data, athleteService, this);
    adapter.setOnAdapterListener(new AthleteSelectAdapter.OnAdapterListener() {
      @Override
      public void onItemClicked(int pos) {
        checkAthlete(pos);
      }
    });
    recyclerAthlete.setAdapter(adapter);
  }

  private void getInscriptions(String id) {
    athleteService.getInscriptionAthletes(GlobalVariables.race, id, new DefaultCallback<AthletesResponse>() {
      @Override
      public void onSuccess(AthletesResponse entity) {
        // The callback may arrive off the main thread, so the list and the adapter are replaced on
        // the UI thread, which RecyclerView requires.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            athletes = entity.getData();
            setAdapter(entity.getData());
          }
        });
      }

      @Override
      public void onFailure(String error_info, int code) {

      }
    });
  }

  /**
   * A position of -1 hides the continue button and leaves the previous athleteSelect untouched.
   * Any other position, for example 2, shows the button and stores 2, so continueButtonClicked
   * posts athletes.get(2).
   */
  private void checkAthlete(int pos) {
    if (pos == -1) {
      continueButton.setVisibility(View.GONE);
    } else {
      continueButton.setVisibility(View.VISIBLE);
      athleteSelect = pos;
    }
  }

  @Click
  void continueButtonClicked() {
    athleteService.postAthleteInscription(athletes.get(athleteSelect), GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
      @Override
      public void onSuccess(AthletePostResponse entity) {
        // The map is opened and this screen closed only when the response flag is true; a false
        // flag leaves the user on the list.
        if(entity.isData()){
          goToUserMap();
          finish();
        }
      }

      @Override
      public void onFailure(String error_info, int code) {

      }
    });
  }

  @Override
  protected void hideNoConnectionNotification() {

  }

  @Override
  protected void showNoConnectionNotification() {

  }
}
