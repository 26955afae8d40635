package com.allefen.view_live;

import static com.allefen.view_live.LiveTestSupport.RACE;
import static com.allefen.view_live.LiveTestSupport.build;
import static com.allefen.view_live.LiveTestSupport.host;
import static com.allefen.view_live.LiveTestSupport.started;
import static com.allefen.view_live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RobolectricTestRunner;

import com.allefen.view_live.view.ActivityMap_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveMapTest {

    @Test
    public void launchRaceOpensTheMapWithTheRoute() {
        ViewLiveApp live = build();
        LiveTestSupport.HostActivity host = host();
        live.launchRace(host, RACE, 2571);
        ActivityMap_ map = started(host, ActivityMap_.class);
        waitFor("the map", () -> map.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SupportMapFragment);
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment)).getMap();
        waitFor("the route", () -> !googleMap.getPolylines().isEmpty());
        assertNotNull(googleMap.getMapStyle());
    }

    @Test
    public void unknownRaceReturnsCanceled() {
        ViewLiveApp live = build();
        LiveTestSupport.HostActivity host = host();
        live.launchRace(host, "no-such-race", 2571);
        waitFor("the result", () -> host.requestCode == 2571);
        assertEquals(Activity.RESULT_CANCELED, host.resultCode);
    }
}
