/*
 * Checks the participants statistics screen against the server's event summary. serverCounts turns
 * a named summary's rows into "label count" strings, share turns one such row into a percentage of
 * the summed counts, and shownCounts reads the screen's data rows in the same "caption quantity"
 * form. The main test reaches the screen from the main activity's statistics tab and expects the
 * two-category view to show both shares. It then selects the by-club summary in the dialog and
 * waits for the listed counts to equal the server's. The last test opens the screen with an
 * unknown event and expects the error toast and the screen closing.
 */
package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.EVENT;
import static com.allefen.view_rankings.RankingsTestSupport.clickRowWithText;
import static com.allefen.view_rankings.RankingsTestSupport.openMain;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_rankings.view.ActivityStatsParticipants_;
import com.allefen.view_rankings.view.MainActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Participation statistics of the event, by category and by club. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsTest {

    /** "label count" rows of the server's summary of the event with that name. */
    private static List<String> serverCounts(String name) {
        // shortRanking=true is the request whose data carries the summary array read here.
        JsonArray summaries = serverJson("services/rankings/all?event=" + EVENT + "&shortRanking=true&lang=en")
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("summary");
        List<String> rows = new ArrayList<>();
        for (JsonElement summary : summaries) {
            // Every summary with exactly this name contributes its rows; if none matches, the list
            // is empty.
            if (name.equals(summary.getAsJsonObject().get("name").getAsString())) {
                for (JsonElement row : summary.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows")) {
                    // Each row is an array whose first element is the label and second the count,
                    // so ["Men", 120] becomes "Men 120".
                    rows.add(row.getAsJsonArray().get(0).getAsString() + " " + row.getAsJsonArray().get(1).getAsInt());
                }
            }
        }
        return rows;
    }

    /** "label percentage" of a row of "label count" rows. */
    private static String share(List<String> rows, int index) {
        int total = 0;
        for (String row : rows) {
            // The count is read after the last space, so labels that contain spaces still parse.
            total += Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1));
        }
        String row = rows.get(index);
        int count = Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1));
        return row.substring(0, row.lastIndexOf(' ')) + " "
                + new BigDecimal(count * 100.0 / total).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%";
    }

    /** "caption quantity" of the rows the screen shows. */
    private static List<String> shownCounts(LinearLayout data) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < data.getChildCount(); i++) {
            View row = data.getChildAt(i);
            // Children without a caption view are skipped.
            if (row.findViewById(R.id.textViewCaption) != null) {
                rows.add(((TextView) row.findViewById(R.id.textViewCaption)).getText() + " "
                        + ((TextView) row.findViewById(R.id.textViewQuantity)).getText());
            }
        }
        return rows;
    }

    @Test
    public void participantsAreCountedByCategoryAndByClub() {
        MainActivity_ main = openMain();
        main.findViewById(R.id.tabStatistics).performClick();
        // The participants entry exists only once the statistics tab has loaded, so the test waits
        // before clicking it.
        waitFor("the statistics", () -> main.findViewById(R.id.viewParticipants) != null);
        main.findViewById(R.id.viewParticipants).performClick();
        ActivityStatsParticipants_ stats = startNext(main, ActivityStatsParticipants_.class);
        LinearLayout data = stats.findViewById(R.id.linearLayoutData);

        // two categories: shown side by side as shares of the athletes
        List<String> byCategory = serverCounts("Participants by category");
        // Exactly two categories are needed for the side-by-side view this part checks.
        assertEquals(2, byCategory.size());
        // The two-value layout turning visible marks that the shares have been filled in.
        waitFor("the shares by category", () -> stats.findViewById(R.id.linearLayoutTwo).getVisibility() == View.VISIBLE);
        assertEquals(List.of(share(byCategory, 0), share(byCategory, 1)), List.of(
                ((TextView) stats.findViewById(R.id.textViewTwoFirstCaption)).getText() + " "
                        + ((TextView) stats.findViewById(R.id.textViewTwoFirstValue)).getText(),
                ((TextView) stats.findViewById(R.id.textViewTwoSecondCaption)).getText() + " "
                        + ((TextView) stats.findViewById(R.id.textViewTwoSecondValue)).getText()));
        assertEquals("Participants by category", ((TextView) stats.findViewById(R.id.textViewSelection)).getText().toString());

        stats.findViewById(R.id.textViewSelection).performClick();
        clickRowWithText("Participants by club");
        List<String> byClub = serverCounts("Participants by club");
        // More than two rows, so this summary differs in shape from the two-category one checked
        // above.
        assertTrue(byClub.size() > 2);
        // Compares the whole list, in order, with the server rows, polling until the reload after
        // the selection is done.
        waitFor("the counts by club", () -> shownCounts(data).equals(byClub));
    }

    @Test
    public void unknownEventShowsTheErrorAndCloses() {
        RankingsTestSupport.build();
        // Only the event extra is given, with an id the server does not know, so loading fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStatsParticipants_.class).putExtra("event", "999");
        ActivityStatsParticipants_ stats = Robolectric.buildActivity(ActivityStatsParticipants_.class, intent).setup().get();

        waitFor("the activity to close", stats::isFinishing);
        // This screen shows the generic error string, not the loading error the rankings screens
        // use.
        assertEquals(stats.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
    }
}
