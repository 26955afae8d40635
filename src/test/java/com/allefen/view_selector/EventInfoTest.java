package com.allefen.view_selector;

import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static com.allefen.view_selector.SelectorTestSupport.launchSelector;
import static com.allefen.view_selector.SelectorTestSupport.started;
import static com.allefen.view_selector.SelectorTestSupport.startedForResult;
import static com.allefen.view_selector.SelectorTestSupport.tapRace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.view.widget.raceinformation.RaceInfoMap;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoView;
import com.allefen.view_selector.view.ActivityEventHome_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceInfoMap_;
import com.allefen.view_selector.view.ActivityRaceSelector_;
import com.allefen.view_selector.view.widget.RaceInfoMapFull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Event information (M3): "Info" of the live race shows the cards of its event from the server
 * (events/2011/info) and the route card opens the map screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventInfoTest {

    @Test
    public void infoShowsTheEventCardsAndOpensTheMap() {
        SelectorTestSupport.build();
        ActivityRaceSelector_ selector = launchSelector();
        RecyclerView list = selector.findViewById(R.id.racesList);
        waitFor("the races list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tapRace(selector, "Valencia 10K");
        ActivityRaceHome_ home = startedForResult(selector, ActivityRaceHome_.class);
        waitFor("the race home", () -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        home.findViewById(R.id.optionInfo).performClick();

        ActivityEventHome_ event = startedForResult(home, ActivityEventHome_.class);
        LinearLayout cards = event.findViewById(R.id.cardContainer);
        waitFor("the cards", () -> cards.getChildCount() > 1);
        List<RaceInfoView> shown = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof RaceInfoView) {
                shown.add((RaceInfoView) cards.getChildAt(i));
            }
        }
        assertEquals(4, shown.size());
        assertEquals("Schedule", shown.get(0).getData().getTitle());
        assertEquals(View.GONE, event.findViewById(R.id.no_info).getVisibility());

        RaceInfoView route = shown.get(2);
        assertTrue(route instanceof RaceInfoMap);
        route.performClick();
        ActivityRaceInfoMap_ map = started(event, ActivityRaceInfoMap_.class);
        assertEquals("Route", ((TextView) map.findViewById(R.id.textViewTitle)).getText().toString());
        LinearLayout main = map.findViewById(R.id.mainLayout);
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof RaceInfoMapFull);
    }
}
