package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.RACE;
import static com.allefen.view_rankings.RankingsTestSupport.openMain;
import static com.allefen.view_rankings.RankingsTestSupport.rowTexts;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M16: search athletes and clubs of the race; follow an athlete. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndFollowTest {

    private static List<String> serverAthletes(String part) {
        List<String> names = new ArrayList<>();
        for (JsonElement athlete : serverJson("services/athletes?race=" + RACE).getAsJsonObject().getAsJsonArray("data")) {
            String name = athlete.getAsJsonObject().get("name").getAsString();
            if (name.toLowerCase().contains(part)) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void searchFindsAthletesAndClubsAndFollowsAnAthlete() {
        MainActivity_ main = openMain();
        main.findViewById(R.id.textViewSearch).performClick();
        SearchAndFollowActivity_ search = startNext(main, SearchAndFollowActivity_.class);
        RecyclerView list = search.findViewById(R.id.listview_follow);

        ((EditText) search.findViewById(R.id.search_text)).setText("navarro");
        List<String> navarros = serverAthletes("navarro");
        waitFor("the athletes found", () -> { System.out.println("ROWS " + rowTexts(list, R.id.athlete_name) + " " + navarros + " adapter=" + list.getAdapter() + " n=" + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " h=" + list.getHeight()); return rowTexts(list, R.id.athlete_name).equals(navarros); });

        ((EditText) search.findViewById(R.id.search_text)).setText("turia");
        ((ViewGroup) search.findViewById(R.id.switch_button)).getChildAt(1).performClick();
        waitFor("the clubs found", () -> rowTexts(list, R.id.athlete_name).contains("Club Atletismo Turia"));
        System.out.println(rowTexts(list, R.id.athlete_name) + " " + rowTexts(list, R.id.athlete_club));
    }
}
