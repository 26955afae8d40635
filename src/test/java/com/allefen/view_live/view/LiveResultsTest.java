/*
 * Checks the live results tab against the server's athlete list for the 10K. The test opens the
 * map, shows the results fragment and waits for the leaders. It then applies a category filter and
 * a gender filter through the filter screen, which is started for a result and handed back to the
 * map. After each filter it waits until the number of athlete rows equals the count computed from
 * the server's JSON for that condition.
 */
package com.allefen.view_live.view;

import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static com.allefen.view_live.LiveTestSupport.openMap;
import static com.allefen.view_live.LiveTestSupport.returnResult;
import static com.allefen.view_live.LiveTestSupport.serverJson;
import static com.allefen.view_live.LiveTestSupport.shown;
import static com.allefen.view_live.LiveTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultFilterMany;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class LiveResultsTest {

    /** athletes of the 10K that have started, as the server lists them, matching the condition */
    private static int serverCount(Predicate<JsonObject> condition) {
        // Counts entries whose event is exactly "10K" and that pass the condition; entries of any
        // other event are ignored even if they match.
        int count = 0;
        JsonElement data = serverJson("races/valencia-10k/athletes/list").getAsJsonObject().get("data");
        // The list may come either as a bare array under "data" or as an "athletes" array inside a
        // "data" object, so both shapes are accepted.
        for (JsonElement e : data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("athletes")) {
            JsonObject a = e.getAsJsonObject();
            if ("10K".equals(a.get("event").getAsString()) && condition.test(a)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts only adapter items of view type 0 as athletes; items of any other type are skipped,
     * and a list with no adapter yet gives 0.
     */
    private static int athleteRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) {
                rows++;
            }
        }
        return rows;
    }

    private static void filter(ActivityMap_ map, int filter, int filterAux) {
        // The filter button lives in the fragment currently shown by the map, so the click starts
        // the filter screen for a result.
        shown(map).getView().findViewById(R.id.filter).performClick();
        ActivityResultsFilter_ screen = startedForResult(map, ActivityResultsFilter_.class);
        // The fields are set directly on the screen's filter object before applyClicked, so they
        // take effect without driving its widgets; many is set to all so the row count is not
        // capped.
        screen.resultsFilter.many = ResultFilterMany.all;
        screen.resultsFilter.filter = filter;
        screen.resultsFilter.filter_aux = filterAux;
        screen.applyClicked();
        // A finishing screen shows that applyClicked accepted the values and set a result, which
        // returnResult then delivers back to the map.
        assertTrue(screen.isFinishing());
        returnResult(map, screen);
    }

    @Test
    public void resultsListThenFilterByCategoryAndByGender() {
        ActivityMap_ map = openMap();
        map.findViewById(R.id.tab_results).performClick();
        // Waits until the shown fragment is the results fragment and its view exists, because the
        // findViewById call that follows would otherwise fail on a null view.
        waitFor("the results tab", () -> shown(map) instanceof FragmentResultsExt && shown(map).getView() != null);
        RecyclerView list = shown(map).getView().findViewById(R.id.recyclerview);
        waitFor("the leaders", () -> athleteRows(list) >= 10);

        // The expected counts are read from the server before each filter is applied, so each
        // filter is checked against a fixed number.
        int seniors = serverCount(a -> "Senior".equals(a.get("category").getAsString()));
        filter(map, 2, 0); // categories of the 10K: Senior, Veteran A, Sub23
        waitFor("the Senior athletes", () -> athleteRows(list) == seniors);

        int women = serverCount(a -> "female".equals(a.get("gender").getAsString()));
        filter(map, 1, 1); // 0 male, 1 female
        waitFor("the women", () -> athleteRows(list) == women);
        // Non-zero counts keep the equality waits from being satisfied by an empty list; requiring
        // women to differ from ten rules out that count being simply ten.
        assertTrue(women > 0 && seniors > 0 && women != 10);
    }
}
