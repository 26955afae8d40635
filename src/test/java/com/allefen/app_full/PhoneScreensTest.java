/*
 * Runs the app under Robolectric at a 360 by 740 dp screen and drives it from the launcher through
 * the live race, the rankings and the virtual race, one flow per test. Each test finds its race
 * home through raceHome, then touches controls through touch and waits on the shared host until
 * the expected activity or fragment shows. Between taps, look advances the host so the screen can
 * settle. Each flow ends by closing its screen and waiting until that activity is finishing or the
 * selector is back.
 */
package com.allefen.app_full;

import static com.allefen.view_live.LiveTestSupport.shown;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.GalleryFragment;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.StatisticsFragment;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;
import com.allefen.view_virtual.view.ActivityInformation_;

import java.util.function.Function;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app on a phone of 360 by 740 dp, followed by touch from the launcher: each control on the way is
 * laid out (not 0 px), on the screen and reached by a touch at its centre (not covered by another view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts from its own
     * host.
     */
    private final AppHost host = new AppHost(null);

    @BeforeClass
    public static void standInServer() {
        AppHost.useStandInServer();
    }

    /**
     * A finger on the view's centre, through its window as Android hands it on. With click, the touch goes on
     * to the view (its click runs); else the view only takes it.
     */
    private static void touch(View view, boolean click) {
        // isShown is false if this view or any ancestor is not visible, or if it is not attached
        // to a window.
        assertTrue(name(view) + " is not shown", view.isShown());
        int[] at = new int[2];
        // Window coordinates match those of the root view, which receives the dispatched events
        // below.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(name(view) + " is 0 px: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        // The whole rectangle must lie inside the root view: a 48 by 48 view at x 330 in a 360 px
        // wide window fails, since 330 + 48 = 378 > 360.
        assertTrue(name(view) + " is off the screen at " + at[0] + "," + at[1],
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
                        && at[1] + view.getHeight() <= window.getHeight());
        // An array lets the lambda set the flag, since a captured local must be effectively final.
        boolean[] reached = new boolean[1];
        // The listener runs only if dispatch reaches this view, so a view lying on top that takes
        // the touch makes the check fail. Returning true takes the event, so onTouchEvent and the
        // click never run. Returning false lets them run, and the click fires on UP.
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return !click;
        });
        // For example, a 200 by 48 view at 20,100 is touched at 120,124.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A click needs both DOWN and UP, and both use the same down time and event time.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // Removing the listener returns the view's own touch handling for later steps;
        // count_down_back is touched first without and later with a click.
        view.setOnTouchListener(null);
        assertTrue(name(view) + " is not reached by a touch", reached[0]);
    }

    /** The user looks at the screen for a second before the next touch. */
    private void look() {
        for (int i = 0; i < 10; i++) {
            host.step();
        }
    }

    private static String name(View view) {
        // Views without an id are named by toString.
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    private static View find(Activity screen, String id) {
        // The id is resolved by name at run time, so views of the other modules can be named as
        // plain strings.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private <T extends Activity> T at(Class<T> type, Function<T, Boolean> ready) {
        // The wait succeeds only once the current screen is of the given type and passes the ready
        // check. The type's simple name describes the wait.
        return type.cast(host.waitFor(type.getSimpleName(), screen -> type.isInstance(screen) && ready.apply(type.cast(screen))));
    }

    /** From the launcher, the race's row in the selector and its race home. */
    private ActivityRaceHome_ raceHome(String race) {
        host.launch();
        ActivityRaceSelector_ selector = at(ActivityRaceSelector_.class, AppStart::racesShown);
        RecyclerView list = selector.findViewById(com.allefen.view_selector.R.id.racesList);
        // The list lays out its rows later; only then do its children exist and have a height.
        host.runUntil("the rows laid out", () -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        View row = null;
        // Only attached rows are searched, so the race must be among the rows laid out. If several
        // rows match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.allefen.view_selector.R.id.race_text);
            if (name != null && race.contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        touch(row, true);
        // The race home counts as loaded once its progress bar is GONE.
        return at(ActivityRaceHome_.class,
                home -> home.findViewById(com.allefen.view_selector.R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void theLiveRaceIsFollowedByTouch() {
        ActivityRaceHome_ home = raceHome("Valencia 10K");
        touch(home.findViewById(com.allefen.view_selector.R.id.optionLive), true);
        ActivityMap_ map = host.waitFor(ActivityMap_.class);
        // The map opens a dialog; the flow waits for it and answers no.
        host.runUntil("the question whether the user runs", () -> ShadowDialog.getLatestDialog() != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        touch(asked.findViewById(com.allefen.view_live.R.id.asking_for_runner_button_no), true);
        host.runUntil("the question answered", () -> !asked.isShowing());
        // These controls are only checked for reach, not clicked, so the map stays open.
        for (String control : new String[] {"count_down_back", "count_down_race", "count_down_search", "photos",
                "upload_photo"}) {
            touch(find(map, control), false);
        }
        touch(find(map, "tab_results"), true);
        host.runUntil("the results", () -> shown(map) instanceof FragmentResultsExt);
        look();
        touch(find(map, "tab_fav"), true);
        host.runUntil("the followed athletes", () -> shown(map) instanceof FragmentFollowing);
        look();
        touch(find(map, "tab_live"), true);
        host.runUntil("the map", () -> shown(map) instanceof com.google.android.gms.maps.SupportMapFragment);
        look();
        // Checked for reach only, without a click.
        touch(find(map, "tab_profile"), false);
        touch(find(map, "tab_trophy"), false);
        touch(find(map, "count_down_back"), true);
        host.runUntil("the map closed", map::isFinishing);
    }

    @Test
    public void theRankingsAreFollowedByTouch() {
        ActivityRaceHome_ home = raceHome("Valencia Half Marathon 2025");
        touch(home.findViewById(com.allefen.view_selector.R.id.buttonRankings), true);
        // The rankings open on RankingFragment. The loop ends on tabResults, which returns to it.
        MainActivity_ rankings = at(MainActivity_.class, screen -> shownUnderTabs(screen) instanceof RankingFragment);
        String[] tabs = {"tabComparator", "tabStatistics", "tabGallery", "tabResults"};
        Class<?>[] fragments = {ComparatorFragment.class, StatisticsFragment.class, GalleryFragment.class,
                RankingFragment.class};
        // Tabs and fragments pair by index: i = 1 touches tabStatistics and waits for
        // StatisticsFragment.
        for (int i = 0; i < tabs.length; i++) {
            look();
            touch(find(rankings, tabs[i]), true);
            // A local copy lets the lambda capture this iteration's class.
            Class<?> fragment = fragments[i];
            host.runUntil(tabs[i], () -> fragment.isInstance(shownUnderTabs(rankings)));
        }
        look();
        touch(find(rankings, "backButton"), true);
        host.runUntil("the rankings closed", rankings::isFinishing);
    }

    @Test
    public void theVirtualRaceIsJoinedByTouch() {
        ActivityRaceHome_ home = raceHome("Valencia Virtual Run");
        touch(home.findViewById(com.allefen.view_selector.R.id.buttonVirtual), true);
        // Ready when the progress bar is INVISIBLE or GONE.
        ActivityInformation_ information = at(ActivityInformation_.class,
                screen -> find(screen, "progressBar").getVisibility() != View.VISIBLE);
        // Join is checked for reach only, without a click.
        touch(find(information, "buttonJoinIn"), false);
        touch(find(information, "close"), true);
        // Closing the information screen must bring back the selector with its races shown.
        at(ActivityRaceSelector_.class, AppStart::racesShown);
    }

    /** The screen the rankings show under their tabs. */
    private static Fragment shownUnderTabs(MainActivity_ rankings) {
        // The fragment held in the mainFragment container, the one the tabs swap.
        return rankings.getSupportFragmentManager().findFragmentById(com.allefen.view_rankings.R.id.mainFragment);
    }
}
