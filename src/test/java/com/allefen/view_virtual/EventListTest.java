/*
 * Checks the event list that a registered athlete sees after joining the virtual race in training
 * mode. trainingEvents dismisses the trainings notice, waits for the server's events, lays out the
 * list and collects its VVEventItem rows in display order. TrackingTest reuses trainingEvents to
 * pick its events by index.
 */
package com.allefen.view_virtual;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.CommonsTestSupport;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.widget.VVEventItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of the virtual race, as the server lists them, to choose one for a training.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventListTest {

    /** The training events shown, after the trainings notice. */
    static List<VVEventItem> trainingEvents(ActivityEventSelector_ selector) {
        // The notice must be showing before its positive button can be pressed; the events list is
        // read only after the notice is dismissed.
        CommonsTestSupport.waitFor("the trainings notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.button_alertdialog_positive).performClick();
        RecyclerView list = selector.findViewById(R.id.recyclerViewEvents);
        CommonsTestSupport.waitFor("the events", () -> list.getAdapter().getItemCount() > 0);
        // Forces a layout pass so that the RecyclerView has child views to walk.
        CommonsTestSupport.layout(selector);
        List<VVEventItem> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only VVEventItem rows are kept, so list indexes count events alone, and other child
            // views cannot shift the positions that callers use.
            if (list.getChildAt(i) instanceof VVEventItem) {
                items.add((VVEventItem) list.getChildAt(i));
            }
        }
        return items;
    }

    static String text(VVEventItem item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void eventListShowsTheServersEvents() {
        ActivityEventSelector_ selector = IdentifyTest.joinAsRegistered(VVTestSupport.host(), true);
        List<VVEventItem> items = trainingEvents(selector);

        // Three events in server order; index 1 (Kids 200m) and index 2 (Turia 1K) are the
        // positions that TrackingTest selects.
        assertEquals(3, items.size());
        assertEquals("10K", text(items.get(0), R.id.textViewEventName));
        assertEquals("10km", text(items.get(0), R.id.textViewDistance));
        assertEquals("Kids 200m", text(items.get(1), R.id.textViewEventName));
        assertEquals("Turia 1K", text(items.get(2), R.id.textViewEventName));
        assertEquals("Until 31/01/36", text(items.get(2), R.id.textViewDate));
    }
}
