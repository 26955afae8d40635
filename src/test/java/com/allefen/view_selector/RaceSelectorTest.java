/*
 * Tests the race selector end to end under Robolectric, with each test first rebuilding the
 * selector module against StubServer. The selector is launched from a bare host activity, and each
 * test checks either the rows of its list or the result Intent it finishes with. pick follows the
 * full user path: wait for the list, tap a row, build the race home that the selector started for
 * a result, press one option, then hand the home's result back and read the selector's own result.
 * The server-down test rebuilds the module afterwards, so the selector meets the unreachable URL
 * instead.
 */
package com.allefen.view_selector;

import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static com.allefen.view_selector.SelectorTestSupport.launchSelector;
import static com.allefen.view_selector.SelectorTestSupport.returnResult;
import static com.allefen.view_selector.SelectorTestSupport.startedForResult;
import static com.allefen.view_selector.SelectorTestSupport.tapRace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The race selector and the race home, run from ViewSelectorApp.launchRaceSelector against the
 * stand-in server: the group "allefen" has a live race (Valencia 10K), a race with rankings (Valencia Half
 * Marathon 2025, past) and a virtual race (Valencia Virtual Run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RaceSelectorTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with modules wired to StubServer; a later
        // call to buildServerDown replaces the instance this builds.
        SelectorTestSupport.build();
    }

    /**
     * Returns only once the selector's list has at least one row, so callers that tap or count
     * rows never see the list before the server's races arrive.
     */
    private static ActivityRaceSelector_ openList() {
        ActivityRaceSelector_ selector = launchSelector();
        RecyclerView list = selector.findViewById(R.id.racesList);
        // getAdapter() is checked for null first, since the list may not have an adapter yet when
        // polling starts.
        waitFor("the races list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return selector;
    }

    /** Picks the race in the list and chooses the option (a view of the race home); the selector's result. */
    private static Intent pick(String race, int option) {
        ActivityRaceSelector_ selector = openList();
        tapRace(selector, race);
        // The selector opens the race home with startActivityForResult, so the home is built from
        // the Intent peeked from that queue; returnResult later consumes the same entry.
        ActivityRaceHome_ home = startedForResult(selector, ActivityRaceHome_.class);
        // The progress bar going GONE is taken as the home having loaded its race, so the option
        // buttons have their final visibility before the check below.
        waitFor("the race home", () -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        View button = home.findViewById(option);
        // Asserting VISIBLE first makes a missing option fail here, rather than silently clicking
        // a hidden button.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        waitFor("the race home to close", home::isFinishing);
        // The home's result code and Intent reach the selector only through this receiveResult
        // call; without it the selector would never finish and the next wait would time out.
        returnResult(selector, home);
        waitFor("the selector to close", selector::isFinishing);
        // The selector must finish with RESULT_OK; the Intent returned next carries the extras
        // that each test asserts.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        return shadowOf(selector).getResultIntent();
    }

    @Test
    public void listsTheGroupRacesFromTheServer() {
        ActivityRaceSelector_ selector = openList();
        // Forces a layout pass, because the RecyclerView has child views only after layout, and
        // getChildCount() counts only laid-out rows.
        layout(selector);
        RecyclerView list = selector.findViewById(R.id.racesList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.race_text);
            // A row without a race_text view is recorded as "--", so the separator between coming
            // and past races appears in rows under that marker and can be located with indexOf.
            rows.add(name == null ? "--" : name.getText().toString());
        }
        // Exactly five laid-out rows are expected for the "allefen" group.
        assertEquals(5, rows.size());
        assertTrue(rows.contains("Valencia Virtual Run"));
        // coming races first, then a separator and the past ones
        assertTrue(rows.indexOf("Valencia 10K") < rows.indexOf("--"));
        assertTrue(rows.indexOf("--") < rows.indexOf("Valencia Half Marathon 2025"));
        assertEquals(View.GONE, selector.findViewById(R.id.list_empty).getVisibility());
        // the selector registers the device for the pushes of every race ("_")
        waitFor("the push registration", () -> !com.allefen.stubserver.CopernicoApi.get().pushRegistrations().isEmpty());
    }

    @Test
    public void liveRaceOpensLive() {
        // pick returns the selector's result after the Live option of the race home is pressed.
        Intent result = pick("Valencia 10K", R.id.optionLive);
        assertEquals("valencia-10k", result.getStringExtra(ActivityRaceSelector_.EXTRA_RACE_SLUG));
        assertTrue(result.getBooleanExtra(ActivityRaceSelector_.EXTRA_RACE_LIVE, false));
        // A default of true makes assertFalse fail when the extra is absent, so the result must
        // set RANKINGS and VIRTUAL to false explicitly, not just leave them out.
        assertFalse(result.getBooleanExtra(ActivityRaceSelector_.EXTRA_RACE_RANKINGS, true));
        assertFalse(result.getBooleanExtra(ActivityRaceSelector_.EXTRA_RACE_VIRTUAL, true));
    }

    @Test
    public void raceWithRankingsOpensItsRankings() {
        Intent result = pick("Valencia Half Marathon 2025", R.id.buttonRankings);
        assertEquals("valencia-half-2025", result.getStringExtra(ActivityRaceSelector_.EXTRA_RACE_SLUG));
        assertTrue(result.getBooleanExtra(ActivityRaceSelector_.EXTRA_RACE_RANKINGS, false));
        // A race with rankings must also carry the event id that its rankings belong to, "2021"
        // here.
        assertEquals("2021", result.getStringExtra(ActivityRaceSelector_.EXTRA_EVENT_ID));
        assertFalse(result.getBooleanExtra(ActivityRaceSelector_.EXTRA_RACE_LIVE, true));
    }

    @Test
    public void virtualRaceOpensTheVirtualRace() {
        Intent result = pick("Valencia Virtual Run", R.id.buttonVirtual);
        assertEquals("valencia-virtual-run", result.getStringExtra(ActivityRaceSelector_.EXTRA_RACE_SLUG));
        // A virtual race is identified by slug and by race id, and the training flag must be
        // present and false.
        assertEquals("101", result.getStringExtra(ActivityRaceSelector_.EXTRA_RACE_ID));
        assertTrue(result.getBooleanExtra(ActivityRaceSelector_.EXTRA_RACE_VIRTUAL, false));
        assertFalse(result.getBooleanExtra(ActivityRaceSelector_.EXTRA_RACE_VIRTUAL_TRAINING, true));
    }

    @Test
    public void serverDownShowsTheErrorInsteadOfAList() {
        // Replaces the modules built in setUp; launchSelector reads ViewSelectorApp.getInstance(),
        // so it picks up this server-down instance.
        SelectorTestSupport.buildServerDown();
        ActivityRaceSelector_ selector = launchSelector();
        waitFor("the error", () -> selector.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
        // Besides the empty-list view, the error reaches the user as a toast carrying the
        // vs_error_occurred string.
        assertEquals(selector.getString(R.string.vs_error_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, selector.findViewById(R.id.racesList).getVisibility());
    }
}
