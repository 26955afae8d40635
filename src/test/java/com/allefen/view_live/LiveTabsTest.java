/*
 * Robolectric tests of the map screen's tabs and the screens they open. Each test starts from
 * openMap, clicks through the views and checks them against what the test server returns. Started
 * activities are built by hand with started or startedForResult, and results are handed back with
 * returnResult. Expected counts come straight from the server through serverJson, so the
 * assertions follow the server's data rather than fixed numbers. Every check on loaded content is
 * wrapped in waitFor because the screens load asynchronously.
 */
package com.allefen.view_live;

import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static com.allefen.view_live.LiveTestSupport.googleMap;
import static com.allefen.view_live.LiveTestSupport.openMap;
import static com.allefen.view_live.LiveTestSupport.returnResult;
import static com.allefen.view_live.LiveTestSupport.serverJson;
import static com.allefen.view_live.LiveTestSupport.shown;
import static com.allefen.view_live.LiveTestSupport.started;
import static com.allefen.view_live.LiveTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityInfoRace_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySplitDetail_;
import com.allefen.view_live.view.ActivitySwitchEvent_;
import com.allefen.view_live.view.ActivityYoutubePlayer_;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentTrophies;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class LiveTabsTest {

    /**
     * Returns zero while no adapter is set, so waitFor conditions can poll before the list is
     * bound.
     */
    private static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void switchingEventChangesTheRoute() {
        ActivityMap_ map = openMap();
        // The first polyline's points are kept so a route change can be detected later by
        // inequality.
        List<LatLng> route10k = googleMap(map).getPolylines().get(0).getPoints();
        map.findViewById(R.id.count_down_race).performClick();
        // startedForResult only peeks at the request, which leaves it queued so returnResult can
        // consume it later.
        ActivitySwitchEvent_ switchEvent = startedForResult(map, ActivitySwitchEvent_.class);
        RecyclerView events = switchEvent.findViewById(R.id.recyclerview);
        waitFor("the events", () -> itemCount(events) == 2);
        // The list is laid out so it creates child views that can be clicked.
        layout(switchEvent);
        // Child 1 is the second of the two events, and the click must finish the switcher.
        events.getChildAt(1).performClick();
        assertTrue(switchEvent.isFinishing());
        // returnResult consumes the queued request and delivers the switcher's result code and
        // intent to the map.
        returnResult(map, switchEvent);
        // The route counts as switched once the first polyline's points differ from the saved 10K
        // route.
        waitFor("the 5K route", () -> googleMap(map) != null && !googleMap(map).getPolylines().isEmpty()
                && !googleMap(map).getPolylines().get(0).getPoints().equals(route10k));
        assertEquals("5K", ((TextView) map.findViewById(R.id.count_down_event_name)).getText().toString());
    }

    @Test
    public void statisticsShowTheServersCounts() {
        ActivityMap_ map = openMap();
        map.findViewById(R.id.graph_fragment).performClick();
        ActivityInfoRace_ info = started(map, ActivityInfoRace_.class);
        int started = 0;
        int finished = 0;
        // The status data maps split names to athlete counts. Every key except "notstarted" adds
        // to the started count, and the "finish" key (any case) is also the finished count.
        // Example: notstarted 10, 5K 30, finish 20 gives started 50 and finished 20.
        for (Map.Entry<String, JsonElement> e : serverJson("races/valencia-10k/status/10K").getAsJsonObject()
                .getAsJsonObject("data").entrySet()) {
            if (!e.getKey().equals("notstarted")) {
                started += e.getValue().getAsInt();
            }
            if (e.getKey().equalsIgnoreCase("finish")) {
                finished = e.getValue().getAsInt();
            }
        }
        TextView total = info.findViewById(R.id.total_participate_athletes);
        waitFor("the statistics", () -> total.getText().length() > 0);
        assertEquals(String.valueOf(started), total.getText().toString());
        // the goal is the Finish split: its count and share of the started athletes
        assertTrue(finished > 0);
        assertEquals(String.valueOf(finished), ((TextView) info.findViewById(R.id.meta_athletes)).getText().toString());
        // The expected percentage uses the same %.1f format as the screen. Example: 20 * 100f / 50
        // = 40.0, giving "40.0%".
        assertEquals(String.format("%.1f", finished * 100f / started) + "%",
                ((TextView) info.findViewById(R.id.percentage_meta_athletes)).getText().toString());
    }

    @Test
    public void aSplitOpensWithItsPassingTimes() {
        ActivityMap_ map = openMap();
        GoogleMap googleMap = googleMap(map);
        Marker split = null;
        // The loop keeps the last marker titled 2.5K. If no marker has that title, split stays
        // null.
        for (Marker m : googleMap.getMarkers()) {
            if ("2.5K".equals(m.getTitle())) {
                split = m;
            }
        }
        googleMap.clickMarker(split);
        ActivitySplitDetail_ detail = started(map, ActivitySplitDetail_.class);
        // The name is upper-cased before comparing, so how the screen cases the split name does
        // not matter.
        assertEquals("2.5K", ((TextView) detail.findViewById(R.id.split_name)).getText().toString().toUpperCase());
        JsonArray passings = serverJson("races/valencia-10k/commentator/10K/2.5K").getAsJsonObject().getAsJsonArray("data");
        ViewPager pager = detail.findViewById(R.id.split_viewpager);
        // The split times fragment may show up after the screen does. The condition reads the
        // first FragmentSplitTimes that has a view and needs exactly one row per passing that the
        // server lists.
        waitFor("the passing times", () -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSplitTimes && f.getView() != null) {
                    return itemCount(f.getView().findViewById(R.id.recyclerview)) == passings.size();
                }
            }
            return false;
        });
        // Without this check, the count match above could be 0 == 0.
        assertTrue(passings.size() > 0);
    }

    @Test
    public void aSplitTheEventDoesNotHaveShowsTheEmptySplit() {
        ActivityMap_ map = openMap();
        // as a push notification opens it, with any split name
        ActivitySplitDetail_ detail = Robolectric.buildActivity(ActivitySplitDetail_.class,
                ActivitySplitDetail_.intent(map).race("valencia-10k").event("10K").splitId("42K").get()).setup().get();
        waitFor("the empty split", () -> detail.findViewById(R.id.text_empty_split).getVisibility() == View.VISIBLE);
        // The screen shows its empty state and stays open instead of finishing.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void followingListsTheSubscribedAthletes() {
        ActivityMap_ map = openMap("1005", "105", "1007", "107");
        map.findViewById(R.id.tab_fav).performClick();
        waitFor("the following tab", () -> shown(map) instanceof FragmentFollowing && shown(map).getView() != null);
        RecyclerView list = shown(map).getView().findViewById(R.id.results_list);
        // Three list items are expected for the two followed athletes, so the adapter's count is
        // not the athlete count. The favourites counter is checked separately after layout.
        waitFor("the followed athletes", () -> itemCount(list) == 3);
        layout(map);
        assertEquals("2", ((TextView) map.findViewById(R.id.favorites_count)).getText().toString());
    }

    @Test
    public void trophiesListTheAwardClassifications() {
        ActivityMap_ map = openMap();
        map.findViewById(R.id.tab_trophy).performClick();
        waitFor("the trophies tab", () -> shown(map) instanceof FragmentTrophies && shown(map).getView() != null);
        RecyclerView list = shown(map).getView().findViewById(R.id.trophies_list);
        JsonArray trophies = serverJson("races/valencia-10k/trophies/10K").getAsJsonObject().getAsJsonArray("data");
        // The wait ends as soon as the first trophy's list has any rows.
        waitFor("the first trophy's awarded athletes", () -> itemCount(list) > 0);
        assertTrue(trophies.size() > 0);
        // at most the trophy's number is awarded: the counter of trophies still being decided is never negative
        TextView counter = shown(map).getView().findViewById(R.id.trophies_counter);
        // The check passes when the counter is hidden, or when its text does not start with a
        // minus sign. The text is the failure message.
        assertTrue(counter.getText().toString(), counter.getVisibility() != android.view.View.VISIBLE
                || !counter.getText().toString().startsWith("-"));
    }

    @Test
    public void bannerTabShowsTheBrand() {
        ActivityMap_ map = openMap();
        map.findViewById(R.id.tab_banner).performClick();
        waitFor("the banner tab", () -> shown(map) instanceof FragmentBanner && shown(map).getView() != null);
        // The banner must become visible and be laid out before its first child's image is
        // checked.
        waitFor("the brand", () -> shown(map).getView().findViewById(R.id.bannerView).getVisibility() == android.view.View.VISIBLE);
        android.view.ViewGroup banner = shown(map).getView().findViewById(R.id.bannerView);
        layout(map);
        // The brand counts as shown only when the first child is an ImageView with a drawable set.
        waitFor("the brand's image", () -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof android.widget.ImageView
                && ((android.widget.ImageView) banner.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void theLiveVideoPlaysSmallAndFullScreen() {
        ActivityMap_ map = openMap();
        // The small player is found by scanning every fragment of the map screen for one with a
        // view.
        waitFor("the small player", () -> {
            for (Fragment f : map.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.allefen.view_live.view.FragmentSmallLivePlayer && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        // GlobalVariables holds the chosen video as static state, so the check reads it directly
        // after the player appears.
        assertEquals("livecam01", GlobalVariables.videoId);
        map.findViewById(R.id.fullscreen).performClick();
        ActivityYoutubePlayer_ player = started(map, ActivityYoutubePlayer_.class);
        TextView camera = player.findViewById(R.id.camera);
        // Only the suffix of the camera's name is checked.
        waitFor("the camera's name", () -> camera.getText().toString().endsWith("Live"));
        // the live viewers YouTube counts for the video
        TextView viewers = player.findViewById(R.id.current_views);
        waitFor("the viewers", () -> viewers.getText().toString().equals("1287"));

        // the stream menu offers only the visible videos
        player.findViewById(R.id.change_stream).performClick();
        // The stream menu is a dialog, and ShadowDialog returns the latest one shown.
        RecyclerView streams = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The dialog's list is measured and laid out by hand (1080 px wide, at most 1920 tall) so
        // it creates child views to read and click.
        streams.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        streams.layout(0, 0, 1080, streams.getMeasuredHeight());
        // "Start replay" is not visible on the server
        assertEquals(1, itemCount(streams));
        assertEquals("Live", ((TextView) streams.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        streams.getChildAt(0).performClick();
        // Picking the only entry keeps the same video id.
        assertEquals("livecam01", GlobalVariables.videoId);
        // the position is the one in the race's full list of videos
        assertEquals(0, GlobalVariables.videoPos);
    }
}
