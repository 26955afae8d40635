/*
 * Drives the rankings main screen under Robolectric and checks it against what the server itself
 * returns. rankingNames fetches the full event ranking and optionally filters it by gender.
 * assertRanked then expects the first three names on the podium steps and the following ones, in
 * order, in the visible list rows. The first test checks the full ranking, picks the Women
 * category through the dialog and checks again. The second launches with an unknown race and
 * expects the loading-error toast and the screen finishing.
 */
package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.EVENT;
import static com.allefen.view_rankings.RankingsTestSupport.RACE;
import static com.allefen.view_rankings.RankingsTestSupport.clickRowWithText;
import static com.allefen.view_rankings.RankingsTestSupport.rowTexts;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.view.MainActivity_;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The podium and ranking of an event, re-ranked by category. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingsTest {

    /** Names in the server's full ranking of the event, in its order, of one gender ("" = all). */
    private static List<String> rankingNames(String gender) {
        // shortRanking=false asks for the whole ranking; the names keep the server's order, which
        // the screen is expected to reproduce.
        JsonObject data = serverJson("services/rankings/all?event=" + EVENT + "&shortRanking=false&lang=en")
                .getAsJsonObject().getAsJsonObject("data");
        List<String> names = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray("rankings")) {
            JsonObject ranking = row.getAsJsonObject();
            // An empty gender keeps every row; otherwise the row's gender string must match
            // exactly, so "gender_F" keeps only the women.
            if (gender.isEmpty() || gender.equals(ranking.get("gender").getAsString())) {
                names.add(ranking.get("name").getAsString());
            }
        }
        return names;
    }

    private static String podiumName(Activity main, int step) {
        // Each podium step is an included layout found by its step id, and the same podiumStepName
        // id is then looked up inside each of the three.
        return ((TextView) main.findViewById(step).findViewById(R.id.podiumStepName)).getText().toString();
    }

    private static void assertRanked(MainActivity_ main, List<String> expected) {
        // Needs at least three expected names; with fewer, subList throws
        // IndexOutOfBoundsException.
        assertEquals(expected.subList(0, 3), List.of(podiumName(main, R.id.podiumStep1),
                podiumName(main, R.id.podiumStep2), podiumName(main, R.id.podiumStep3)));
        // Only rows attached to the RecyclerView can be read, so the list is compared with as many
        // expected names as are shown, starting at index 3: 5 shown rows compare with
        // expected.subList(3, 8).
        List<String> shown = rowTexts(main.findViewById(R.id.athletes_list), R.id.athlete_name);
        // An empty list would compare with subList(3, 3) and pass trivially, hence this check.
        assertFalse(shown.isEmpty());
        assertEquals(expected.subList(3, 3 + shown.size()), shown);
    }

    private static boolean listShows(MainActivity_ main, String name) {
        RecyclerView list = main.findViewById(R.id.athletes_list);
        // The list may not be inflated yet while polling, so a null view counts as not shown.
        return list != null && rowTexts(list, R.id.athlete_name).contains(name);
    }

    @Test
    public void podiumShowsTheFirstThreeAndTheListTheRestBySelectedCategory() {
        MainActivity_ main = RankingsTestSupport.openMain();
        List<String> all = rankingNames("");
        waitFor("the full ranking", () -> listShows(main, all.get(3)));
        assertRanked(main, all);

        // Clicking the category label opens a dialog; clickRowWithText waits for it and clicks the
        // Women row.
        main.findViewById(R.id.textViewSpinnerCategory).performClick();
        clickRowWithText("Women");
        List<String> women = rankingNames("gender_F");
        // Waiting for the fourth women's name, the first list row, ensures the list has reloaded
        // rather than still showing the full ranking.
        waitFor("the women's ranking", () -> listShows(main, women.get(3)));
        assertRanked(main, women);
        assertEquals("Women", ((TextView) main.findViewById(R.id.textViewSpinnerCategory)).getText().toString());
    }

    @Test
    public void unknownRaceShowsTheErrorAndCloses() {
        ViewRankingsApp app = RankingsTestSupport.build();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Same launch arguments as a normal open except the race slug, so only the race lookup
        // fails.
        app.launchMainView(host, "no-such-race", EVENT, false, 84, null);
        MainActivity_ main = startNext(host, MainActivity_.class);

        waitFor("the activity to close", main::isFinishing);
        assertEquals(main.getString(R.string.vr_error_loading), ShadowToast.getTextOfLatestToast());
    }
}
