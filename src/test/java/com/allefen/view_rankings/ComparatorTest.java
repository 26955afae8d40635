/*
 * Checks the comparator tab with two followed athletes. The test searches for a surname on the
 * search and follow screen, follows both athletes it finds, and closes the screen. On the
 * comparator tab it expects the finisher first with the server's time at the last split, and the
 * other athlete marked as having no time. After one athlete is unfollowed and an earlier split is
 * selected, only the remaining athlete is listed.
 */
package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.EVENT;
import static com.allefen.view_rankings.RankingsTestSupport.openMain;
import static com.allefen.view_rankings.RankingsTestSupport.rowTexts;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The followed athletes side by side at the last split. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComparatorTest {

    /** The server's time of the athlete at the event's last split. */
    private static String finishTime(String dorsal) {
        // Reads the athlete's splits from the server in English for the test event.
        JsonArray points = serverJson("services/rankings/athlete?event=" + EVENT + "&dorsal=" + dorsal + "&lang=en")
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("points");
        // Takes the last entry of "points" as the finish; an empty array makes get(-1) throw,
        // failing the test.
        return points.get(points.size() - 1).getAsJsonObject().get("splitTime").getAsString();
    }

    private static View rowOf(RecyclerView list, String name) {
        // Scans only the child views currently laid out, not every adapter item, and returns null
        // when no row shows that name.
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the name with the TextView's CharSequence without converting
            // it to a String first.
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.athlete_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followedAthletesAreComparedAtTheLastSplit() {
        MainActivity_ main = openMain();
        main.findViewById(R.id.textViewSearch).performClick();
        SearchAndFollowActivity_ search = startNext(main, SearchAndFollowActivity_.class);
        RecyclerView found = search.findViewById(R.id.listview_follow);
        ((EditText) search.findViewById(R.id.search_text)).setText("navarro");
        // Both rows must be present, because the next two lines click inside each row and would
        // fail on a null.
        waitFor("the athletes found", () -> rowOf(found, "Nuria Navarro") != null && rowOf(found, "Lucía Navarro") != null);
        rowOf(found, "Nuria Navarro").findViewById(R.id.follow).performClick();
        rowOf(found, "Lucía Navarro").findViewById(R.id.follow).performClick();
        // Closing the search screen returns to the main screen, whose comparator then lists the
        // athletes followed here.
        search.findViewById(R.id.close).performClick();

        main.findViewById(R.id.tabComparator).performClick();
        waitFor("the comparator", () -> {
            RecyclerView list = main.findViewById(R.id.recyclerview);
            // The list is looked up again on each poll because it is null until the comparator
            // layout is shown.
            return list != null && list.getChildCount() == 2;
        });
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // the finisher first, then the athlete without a time at the finish
        assertEquals(List.of("Nuria Navarro", "Lucía Navarro"), rowTexts(list, R.id.athlete_name));
        // The first row's time must equal the server's time for bib 17 at the last split.
        assertEquals(finishTime("17"), ((TextView) list.getChildAt(0).findViewById(R.id.athleteTime)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.no_time).getVisibility());
        // The server gives "-" as bib 14's time at the last split, which is the case the no_time
        // view is shown for.
        assertEquals("-", finishTime("14"));

        // removed, the athlete stays out at another split
        list.getChildAt(1).findViewById(R.id.unfollow).performClick();
        // Waits on the same list object, so the removal must update the adapter in place rather
        // than replace the list.
        waitFor("the athlete removed", () -> list.getChildCount() == 1);
        ((TabLayout) main.findViewById(R.id.split_tabs)).getTabAt(1).select();
        // The finish time is read before the split changes, so the wait can detect that the shown
        // time is no longer the finish time.
        String finish = finishTime("17");
        waitFor("the previous split", () -> !finish.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.athleteTime)).getText()));
        // After the split changes, the unfollowed athlete is still absent and only one name is
        // listed.
        assertEquals(List.of("Nuria Navarro"), rowTexts(list, R.id.athlete_name));
    }
}
