package com.allefen.app_full;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.stubserver.StubServer;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server and runs the app under Robolectric from the
 * launcher, printing each screen reached and its visible text, up to the race selector showing the server's
 * races.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Runs once, before any test in this class launches the app.
     */
    @BeforeClass
    public static void standInServer() {
        AppHost.useStandInServer();
        System.out.println("== stand-in server: " + StubServer.get().url("/")
                + " (socket.io " + StubServer.get().socketUrl() + ")");
    }

    @Test
    public void start() {
        AppHost host = new AppHost(System.out);
        host.launch();
        ActivityRaceSelector_ selector = (ActivityRaceSelector_) host.waitFor("the race selector with the server's races",
                screen -> screen instanceof ActivityRaceSelector_ && racesShown((ActivityRaceSelector_) screen));
        System.out.println("== at the race selector: " + AppHost.text(selector));
    }

    /**
     * An unset or empty adapter counts as not shown, so waiting ends only once at least one race
     * row exists.
     */
    static boolean racesShown(ActivityRaceSelector_ selector) {
        RecyclerView list = selector.findViewById(com.allefen.view_selector.R.id.racesList);
        return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
    }
}
