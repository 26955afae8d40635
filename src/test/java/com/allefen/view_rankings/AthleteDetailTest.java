/*
 * Checks an athlete's detail screen against the server's data for the same bib. One test taps the
 * podium winner on the main screen and compares the split table, row by row, with the splits the
 * server returns for that athlete. Each split is written as one string of name, partial time and
 * net time, so both lists compare with a single equality. A second test opens the detail screen
 * for bib 999 and expects an error toast and the screen to close.
 */
package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.EVENT;
import static com.allefen.view_rankings.RankingsTestSupport.RACE;
import static com.allefen.view_rankings.RankingsTestSupport.openMain;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.MainActivity_;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An athlete's result with the splits the server computes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AthleteDetailTest {

    /** "split partial net" of each split of the athlete, as the server gives them. */
    private static List<String> serverSplits(JsonObject athlete) {
        // Keeps the order of the "points" array, which must match the order of the table rows for
        // the later equality to hold.
        List<String> rows = new ArrayList<>();
        for (JsonElement point : athlete.getAsJsonArray("points")) {
            JsonObject split = point.getAsJsonObject();
            // Joins the three fields with single spaces, the same layout shownSplits builds, so
            // for example a split "5K" with times "20:01" and "19:58" becomes "5K 20:01 19:58" on
            // both sides.
            rows.add(split.get("split_name").getAsString() + " " + split.get("splitTime").getAsString()
                    + " " + split.get("splitTimeNet").getAsString());
        }
        return rows;
    }

    private static List<String> shownSplits(TableLayout table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only table rows that contain a split name view are counted, so header rows or other
            // children of the table are left out of the comparison.
            if (table.getChildAt(i) instanceof TableRow && table.getChildAt(i).findViewById(R.id.textViewSplitName) != null) {
                TableRow row = (TableRow) table.getChildAt(i);
                // Each row gives its name, partial and net texts joined with single spaces,
                // mirroring serverSplits.
                rows.add(((TextView) row.findViewById(R.id.textViewSplitName)).getText() + " "
                        + ((TextView) row.findViewById(R.id.textViewPartial)).getText() + " "
                        + ((TextView) row.findViewById(R.id.textViewNet)).getText());
            }
        }
        return rows;
    }

    @Test
    public void podiumAthleteDetailShowsTheServersSplits() {
        MainActivity_ main = openMain();
        // The winner's ranking is read from the podium view's tag before the click, because its
        // bib is needed to query the server for the same athlete the detail screen loads.
        Ranking winner = (Ranking) main.findViewById(R.id.podiumStep1).getTag();
        main.findViewById(R.id.podiumStep1).performClick();
        AthleteDetailActivity_ detail = startNext(main, AthleteDetailActivity_.class);

        // Requests the athlete in English with the same event, and takes the "data" object that
        // holds "points" and "complete_name".
        JsonObject athlete = serverJson("services/rankings/athlete?event=" + EVENT + "&dorsal=" + winner.getDorsal() + "&lang=en")
                .getAsJsonObject().getAsJsonObject("data");
        // The wait compares only the number of rows with the number of points; the texts are
        // compared once the rows are complete.
        waitFor("the splits", () -> {
            TableLayout table = detail.findViewById(R.id.tableLayout);
            // The table can be null until the layout is inflated, so the check guards it before
            // counting rows.
            return table != null && shownSplits(table).size() == athlete.getAsJsonArray("points").size();
        });
        // Strict list equality: a missing, extra or reordered split fails the test, as does any
        // difference in a time's text.
        assertEquals(serverSplits(athlete), shownSplits(detail.findViewById(R.id.tableLayout)));
        // The name shown must equal the server's complete_name text exactly.
        assertEquals(athlete.get("complete_name").getAsString(), ((TextView) detail.findViewById(R.id.textViewName)).getText().toString());
    }

    @Test
    public void unknownBibShowsTheErrorAndCloses() {
        RankingsTestSupport.build();
        // Builds the intent with bib 999, the event and the race, and setup drives the activity
        // through create, start and resume, so its load starts with no screen opening it.
        AthleteDetailActivity_ detail = Robolectric.buildActivity(AthleteDetailActivity_.class,
                AthleteDetailActivity_.intent(RuntimeEnvironment.getApplication()).dorsal("999").event(EVENT).race(RACE).get())
                .setup().get();

        // The activity closes on its own once the load fails; the toast is checked only after
        // that, so it is the latest one shown.
        waitFor("the activity to close", detail::isFinishing);
        assertEquals(detail.getString(R.string.vr_error_loading), ShadowToast.getTextOfLatestToast());
    }
}
