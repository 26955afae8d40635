/*
 * Checks the search-and-follow screen against the server's own data. serverAthletes filters the
 * race's athletes by a substring of name or club. serverClubCounts collects the athlete counts of
 * matching clubs from each event summary of the race, largest first. assertShows compares the
 * adapter size and the visible rows with such a list. The main test opens search from the main
 * screen, types two queries, switches to clubs and back, then taps follow on the first athlete and
 * waits for its star to change. The second test starts search with an unknown race slug and
 * expects the error toast and the screen closing.
 */
package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.RACE;
import static com.allefen.view_rankings.RankingsTestSupport.openMain;
import static com.allefen.view_rankings.RankingsTestSupport.rowTexts;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search athletes and clubs of the race; follow an athlete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchAndFollowTest {

    /** Names of the race's athletes (server order) whose name or club holds the text. */
    private static List<String> serverAthletes(String part) {
        List<String> names = new ArrayList<>();
        // Only the server's name and club are lowercased, not the part, so callers pass it already
        // lowercase, as the tests do with "navarro" and "turia".
        for (JsonElement athlete : serverJson("services/athletes?race=" + RACE).getAsJsonObject().getAsJsonArray("data")) {
            String name = athlete.getAsJsonObject().get("name").getAsString();
            String club = athlete.getAsJsonObject().get("club").getAsString();
            if (name.toLowerCase().contains(part) || club.toLowerCase().contains(part)) {
                names.add(name);
            }
        }
        return names;
    }

    /** "n athletes" of each club of the race's events whose name holds the text, most athletes first. */
    private static List<String> serverClubCounts(String part, Context context) {
        List<Integer> counts = new ArrayList<>();
        JsonObject race = serverJson("races/" + RACE).getAsJsonObject().getAsJsonObject("data");
        for (JsonElement event : race.getAsJsonArray("events")) {
            // One summary request per event of the race; a club present in several events adds one
            // count per event, so the same club can appear more than once.
            JsonObject summary = serverJson("services/rankings/summary?event=" + event.getAsJsonObject().get("id").getAsString())
                    .getAsJsonObject().getAsJsonObject("data");
            for (JsonElement club : summary.getAsJsonObject("averages").getAsJsonArray("clubs")) {
                if (club.getAsJsonObject().get("name").getAsString().toLowerCase().contains(part)) {
                    counts.add(club.getAsJsonObject().get("count").getAsInt());
                }
            }
        }
        // Descending order, as the screen lists clubs: counts 7 and 12 become rows for 12 then 7.
        counts.sort(Comparator.reverseOrder());
        List<String> texts = new ArrayList<>();
        for (int count : counts) {
            // Each count is formatted with the same string resource the screen uses, so the texts
            // compare equal whatever that resource resolves to.
            texts.add(context.getString(R.string.vr_found_athletes, String.valueOf(count)));
        }
        return texts;
    }

    private static int itemCount(RecyclerView list) {
        // -1 stands for no adapter yet, so a wait on an expected size of zero cannot pass before
        // the list is populated.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The list holds the names and shows the first of them. */
    private static void assertShows(RecyclerView list, List<String> names) {
        // The adapter size checks the whole result; only attached rows can be read, so they are
        // compared with the same number of leading expected names.
        assertEquals(names.size(), list.getAdapter().getItemCount());
        List<String> shown = rowTexts(list, R.id.athlete_name);
        assertEquals(names.subList(0, shown.size()), shown);
    }

    @Test
    public void searchFindsAthletesAndClubsAndFollowsAnAthlete() {
        MainActivity_ main = openMain();
        main.findViewById(R.id.textViewSearch).performClick();
        SearchAndFollowActivity_ search = startNext(main, SearchAndFollowActivity_.class);
        RecyclerView list = search.findViewById(R.id.listview_follow);

        ((EditText) search.findViewById(R.id.search_text)).setText("navarro");
        List<String> navarros = serverAthletes("navarro");
        // The search runs asynchronously after the text changes, so the test polls on the item
        // count.
        waitFor("the athletes found", () -> itemCount(list) == navarros.size());
        assertShows(list, navarros);

        ((EditText) search.findViewById(R.id.search_text)).setText("turia");
        List<String> turia = serverAthletes("turia");
        waitFor("the athletes of the club", () -> itemCount(list) == turia.size());
        assertShows(list, turia);
        ((ViewGroup) search.findViewById(R.id.switch_button)).getChildAt(1).performClick();
        List<String> clubCounts = serverClubCounts("turia", search);
        // Waits on both the adapter size and the attached child count, since rowTexts reads only
        // attached rows and the next assertion needs all of them.
        waitFor("the clubs found", () -> itemCount(list) == clubCounts.size() && list.getChildCount() == clubCounts.size());
        assertEquals(clubCounts, rowTexts(list, R.id.athlete_club));
        // Club rows show the club name in the athlete-name view and the count text in the club
        // view; the club appears twice, once per event summary listing it.
        assertEquals(List.of("Club Atletismo Turia", "Club Atletismo Turia"), rowTexts(list, R.id.athlete_name));

        ((ViewGroup) search.findViewById(R.id.switch_button)).getChildAt(0).performClick();
        // Waits until the visible rows equal the leading names of the earlier turia result, so the
        // athlete list is back in place of the club rows.
        waitFor("the athletes again", () -> list.getChildCount() > 0
                && rowTexts(list, R.id.athlete_name).equals(turia.subList(0, list.getChildCount())));
        ImageView star = list.getChildAt(0).findViewById(R.id.follow_star);
        // Before following, the star's background was created from the white circle drawable, as
        // reported by Robolectric's drawable shadow.
        assertEquals(R.drawable.vr_white_background_circle, shadowOf(star.getBackground()).getCreatedFromResId());
        list.getChildAt(0).findViewById(R.id.follow).performClick();
        // Following completes asynchronously, so the test polls until the background comes from
        // the yellow drawable.
        waitFor("the athlete followed", () -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.vr_yellow_rounded_background);
    }

    @Test
    public void unknownRaceShowsTheErrorAndCloses() {
        RankingsTestSupport.build();
        // The screen is built directly from an intent carrying only the race slug; build() runs
        // first so the modules exist when it loads.
        SearchAndFollowActivity_ search = Robolectric.buildActivity(SearchAndFollowActivity_.class,
                SearchAndFollowActivity_.intent(RuntimeEnvironment.getApplication()).raceSlug("no-such-race").get())
                .setup().get();

        waitFor("the activity to close", search::isFinishing);
        assertEquals(search.getString(R.string.vr_error_loading), ShadowToast.getTextOfLatestToast());
    }
}
