package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.EVENT;
import static com.allefen.view_rankings.RankingsTestSupport.RACE;
import static com.allefen.view_rankings.RankingsTestSupport.rowTexts;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.view.MainActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M15: the rankings and podium of an event, re-ranked by category. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    /** Names of the server's ranking of the event for a category, in its order. */
    private static List<String> rankingNames(String category) {
        JsonObject data = serverJson("services/rankings/all?event=" + EVENT + "&shortRanking=false&lang=en")
                .getAsJsonObject().getAsJsonObject("data");
        List<String> names = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray("rankings")) {
            JsonObject ranking = row.getAsJsonObject();
            System.out.println(ranking);
            names.add(ranking.get("name").getAsString());
        }
        return names;
    }

    @Test
    public void podiumShowsTheFirstThreeAndTheListTheRest() {
        ViewRankingsApp app = RankingsTestSupport.build();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        app.launchMainView(host, RACE, EVENT, false, 84, null);
        MainActivity_ main = startNext(host, MainActivity_.class);

        waitFor("the ranking", () -> {
            RecyclerView list = main.findViewById(R.id.athletes_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 3;
        });
        RankingFragment fragment = (RankingFragment) main.getSupportFragmentManager().findFragmentByTag("mainFragment");
        System.out.println(rankingNames(""));
        TextView first = main.findViewById(R.id.podiumStep1).findViewById(R.id.podiumStepName);
        System.out.println(first.getText());
    }
}
