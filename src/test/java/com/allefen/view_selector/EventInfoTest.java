/*
 * Walks the selector flow under Robolectric to a race's event screen and checks its information
 * view. openInfo launches the selector, taps the race and waits for the race home to load. It then
 * opens Info, picks the first event if a chooser dialog appears, and returns the event screen that
 * was started. The first test expects four info cards, the third a map card that opens the full
 * map screen. The second checks that a finished event returns a request to show its rankings, and
 * that a future event offers a calendar entry for the day registration opens.
 */
package com.allefen.view_selector;

import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static com.allefen.view_selector.SelectorTestSupport.launchSelector;
import static com.allefen.view_selector.SelectorTestSupport.started;
import static com.allefen.view_selector.SelectorTestSupport.startedForResult;
import static com.allefen.view_selector.SelectorTestSupport.tapRace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Event information: "Info" of the live race shows the cards of its event from the server
 * (events/2011/info) and the route card opens the map screen; its bottom bar follows the event's status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventInfoTest {

    @Test
    public void infoShowsTheEventCardsAndOpensTheMap() {
        SelectorTestSupport.build();
        ActivityEventHome_ event = openInfo("Valencia 10K");
        LinearLayout cards = event.findViewById(R.id.cardContainer);
        // Waits for more than one child; the loop below then keeps only RaceInfoView children, so
        // any other children of the container are not counted.
        waitFor("the cards", () -> cards.getChildCount() > 1);
        List<RaceInfoView> shown = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof RaceInfoView) {
                shown.add((RaceInfoView) cards.getChildAt(i));
            }
        }
        assertEquals(4, shown.size());
        assertEquals("Schedule", shown.get(0).getData().getTitle());
        // With cards present, the no-info message stays hidden.
        assertEquals(View.GONE, event.findViewById(R.id.no_info).getVisibility());

        // The route card is the third; being a RaceInfoMap, a click on it starts the map screen.
        RaceInfoView route = shown.get(2);
        assertTrue(route instanceof RaceInfoMap);
        route.performClick();
        ActivityRaceInfoMap_ map = started(event, ActivityRaceInfoMap_.class);
        assertEquals("Route", ((TextView) map.findViewById(R.id.textViewTitle)).getText().toString());
        LinearLayout main = map.findViewById(R.id.mainLayout);
        // The full map widget is expected as the last child of the map screen's main layout.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof RaceInfoMapFull);
    }

    /** The race's "Info" from the selector; of several events, the first one of the list. */
    private static ActivityEventHome_ openInfo(String race) {
        ActivityRaceSelector_ selector = launchSelector();
        RecyclerView list = selector.findViewById(R.id.racesList);
        waitFor("the races list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tapRace(selector, race);
        ActivityRaceHome_ home = startedForResult(selector, ActivityRaceHome_.class);
        // Removes the selector's recorded start-for-result from Robolectric's queue, so a later
        // lookup on the selector does not return it.
        shadowOf(selector).getNextStartedActivityForResult();
        // Info is tapped only once the progress bar is gone, after the race has loaded.
        waitFor("the race home", () -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        home.findViewById(R.id.optionInfo).performClick();
        Dialog events = ShadowDialog.getLatestDialog();
        // With several events a dialog lists them; otherwise no dialog is showing and the event
        // screen has been started directly.
        if (events != null && events.isShowing()) {
            RecyclerView items = events.findViewById(R.id.recyclerview);
            // Robolectric does not lay out the dialog's list on its own, so it is measured and
            // laid out on a 1080x1920 frame to create the first row before it is clicked.
            items.measure(0, 0);
            items.layout(0, 0, 1080, 1920);
            items.getChildAt(0).performClick();
        }
        ActivityEventHome_ event = startedForResult(home, ActivityEventHome_.class);
        // Same as for the selector: the home's recorded start-for-result is taken off the queue
        // once the event screen is built.
        shadowOf(home).getNextStartedActivityForResult();
        return event;
    }

    @Test
    public void bottomBarFollowsTheEventStatus() throws Exception {
        SelectorTestSupport.build();
        // finished (status 5): "See rankings" takes the user back to the event's rankings
        ActivityEventHome_ finished = openInfo("Valencia Half Marathon 2025");
        View rankings = finished.findViewById(R.id.see_rankings_button);
        // The bottom bar depends on the loaded event status, so the test polls until the button is
        // shown.
        waitFor("See rankings", rankings::isShown);
        assertEquals(View.GONE, finished.findViewById(R.id.save_to_calendar_layout).getVisibility());
        rankings.performClick();
        Intent result = shadowOf(finished).getResultIntent();
        // See rankings sets a result intent that flags rankings and names the event, for the race
        // home to act on.
        assertTrue(result.getBooleanExtra(ActivityEventHome_.EXTRA_SHOWRANKINGS, false));
        assertEquals("2021", result.getStringExtra(ActivityEventHome_.EXTRA_EVENT_ID));

        // registration not open yet (status 2): the event is saved to the calendar on the day it opens
        ActivityEventHome_ coming = openInfo("Valencia Marathon 2027");
        TextView date = coming.findViewById(R.id.save_to_calendar_date);
        // The registration date text is filled in only after the event loads, so the test waits
        // for it to be non-empty.
        waitFor("the registration date", () -> date.getText().length() > 0);
        assertEquals("Registration opens on 2027-03-01", date.getText().toString());
        assertEquals(View.GONE, coming.findViewById(R.id.see_rankings_button).getVisibility());
        coming.findViewById(R.id.save_to_calendar_button).performClick();
        Intent calendar = shadowOf(coming).getNextStartedActivity();
        // Saving to the calendar starts an ACTION_EDIT intent titled with the event name.
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Marathon", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time is midnight of the registration day in the default time zone, parsed here
        // with the same pattern and locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("2027-03-01").getTime(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }
}
