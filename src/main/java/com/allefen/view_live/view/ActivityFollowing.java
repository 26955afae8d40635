/*
 * Shows the athletes the user follows for the current race and event, and lets the user open an
 * athlete's details, add more athletes or close the screen. After the views are bound, init
 * injects the services and sets up the list and an image loader. Each onResume with a stored
 * subscription id then calls getSubscriptions, which shows a progress dialog and asks
 * SubscriptionService for the subscription. On success, on the UI thread, it builds the
 * followed-id list and a new FollowingListAdapter, then dismisses the dialog.
 */
package com.allefen.view_live.view;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.FollowingListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vl_activity_following")
public class ActivityFollowing extends AppCompatActivity {

    @ViewById
    ImageView close;

    @ViewById
    RecyclerView recyclerFollowing;

    @Pref
    CopernicoPrefs_ myPrefs;

    @ViewById
    LinearLayout add;

    @Inject
    SubscriptionService subscriptionService;

    @Inject
    AthleteService athleteService;

    @Inject
    protected com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;

    @Inject
    AnalyticsService analyticsService;

    /**
     * Built once in init with an OkHttp3 downloader and handed to every adapter this screen
     * creates.
     */
    private Picasso picasso;
    /**
     * Replaced on each getSubscriptions call; the callbacks dismiss whichever dialog was shown
     * last.
     */
    private Dialog dialogLoader;
    /**
     * Null until the first successful fetch; it is rebuilt from each response before setAdapter
     * passes it to the adapter.
     */
    private ArrayList<String> followingAthletesIds;

    /**
     * Runs once the views are bound. Injection must happen here, before onResume, because
     * getSubscriptions and onResume use the injected services.
     */
    @AfterViews
    void init() {
        // Fills subscriptionService, athleteService, smAthleteService and analyticsService;
        // without it onResume would dereference null fields.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        recyclerFollowing.setLayoutManager(new LinearLayoutManager(this));
        picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(this)).build();
    }

    private void getSubscriptions() {
        dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
        // The request is keyed by the race and event held in GlobalVariables and by the
        // subscription id from preferences, which onResume has checked is not empty.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event,
                myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(final SubscriptionResponse subscriptionResponse) {
                        // If the activity was destroyed while the request was in flight, the list
                        // and dialog are left untouched.
                        if (!isDestroyed()) {
                            ActivityFollowing.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Computed before setAdapter, because setAdapter reads this
                                    // field rather than taking the ids as a parameter.
                                    followingAthletesIds = subscriptionService
                                            .createArrayOfFollowingIds(subscriptionResponse.getData());
                                    setAdapter(subscriptionResponse.getData());
                                    dialogLoader.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String message, int responseCode) {
                        // On failure the list is not changed, so an adapter from an earlier fetch
                        // keeps showing its data; only the dialog is closed.
                        ActivityFollowing.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    dialogLoader.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * A new adapter replaces the old one on every successful fetch, so the list always mirrors the
     * latest response.
     */
    private void setAdapter(ArrayList<DataAthlete> data) {
        FollowingListAdapter followerAdapter = new FollowingListAdapter(data, this, followingAthletesIds,
                myPrefs, subscriptionService, athleteService, picasso, smAthleteService, analyticsService);
        recyclerFollowing.setAdapter(followerAdapter);
        followerAdapter.setOnAdapterListener(new FollowingListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(DataAthlete dataAthlete) {
                analyticsService.eventSeguidosInfoAthlete();
                Intent intent = new Intent(ActivityFollowing.this, ActivityAthleteDetail_.class);
                // The athlete id is sent as a string under the "userId" extra.
                intent.putExtra("userId", String.valueOf(dataAthlete.getId()));
                ActivityFollowing.this.startActivity(intent);
            }
        });
    }

    /**
     * Opens the search screen with "finishActivity" set to true; on return, onResume fetches the
     * subscription again, so newly followed athletes appear.
     */
    @Click
    void addClicked() {
        Intent intent = new Intent(this, ActivitySearchAndFollowAthletes_.class);
        intent.putExtra("finishActivity", true);
        startActivity(intent);
    }

    @Click
    void closeClicked() {
        ActivityFollowing.this.finish();
    }

    /**
     * Refetches on every resume, not only the first; with an empty subscription id no request or
     * dialog is made. The screen analytics event fires either way.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!myPrefs.subscriptionId().get().isEmpty()) {
            getSubscriptions();
        }

        analyticsService.screenLiveFollows(ActivityFollowing.this);
    }
}
