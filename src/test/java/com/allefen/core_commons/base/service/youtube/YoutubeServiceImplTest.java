/*
 * Points YoutubeServiceImpl's static BASE_URL at a local LoopbackServer and asks for a video's
 * views through getViewsEveryXSeconds. The test then checks the text that setViewsInTextView puts
 * into a TextView. A live video shows its concurrent viewers even when it also has a view count,
 * and a recorded video shows its view count. BASE_URL is static, so it is saved before each test
 * and restored after; otherwise later tests would still call the closed server.
 */
package com.allefen.core_commons.base.service.youtube;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.allefen.core_commons.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live viewer count of the live player screens (getViewsEveryXSeconds → setViewsInTextView).
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeServiceImplTest {

    private LoopbackServer server;
    private String defaultBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        defaultBaseUrl = YoutubeServiceImpl.BASE_URL;
        YoutubeServiceImpl.BASE_URL = server.url("/youtube/v3/");
    }

    @After
    public void tearDown() {
        YoutubeServiceImpl.BASE_URL = defaultBaseUrl;
        server.close();
    }

    /** @return the text the views TextView shows after the first answer */
    private String showViews(String videoJson) throws Exception {
        // The server answers a GET on the videos path with the given video wrapped in an items
        // array.
        server.reply("GET /youtube/v3/videos", 200, "{\"items\":[" + videoJson + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView views = new TextView(activity);
        YoutubeServiceImpl service = new YoutubeServiceImpl();
        Handler handler = new Handler(Looper.getMainLooper());
        Object[] done = new Object[1];
        // The callback stores the response or the IOException in done, which tells the loop below
        // when to stop.
        service.getViewsEveryXSeconds("vid42", "key-1", handler, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done[0] = e;
            }

            @Override
            public void onResponse(Call call, Response response) {
                service.setViewsInTextView(response, activity, views);
                done[0] = response;
            }
        });
        // Robolectric's main looper runs posted work only when it is idled. The loop idles it
        // every 10 ms for up to 500 rounds, about five seconds, until the callback has stored a
        // response or an exception.
        for (int i = 0; i < 500 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs any work still queued on the main looper, so the TextView holds its
        // final text.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing every pending callback and message stops the handler from running any further
        // posted work after the assertions.
        handler.removeCallbacksAndMessages(null);

        // An IOException here would mean the request failed. The request must carry the video id
        // and the key as query parameters.
        assertTrue(done[0] instanceof Response);
        assertTrue(server.requests.get(0).query.contains("id=vid42"));
        assertTrue(server.requests.get(0).query.contains("key=key-1"));
        return views.getText().toString();
    }

    @Test
    public void liveVideoShowsItsConcurrentViewers() throws Exception {
        assertEquals("1234", showViews("{\"liveStreamingDetails\":{\"concurrentViewers\":\"1234\"},\"statistics\":{\"viewCount\":\"99999\"}}"));
    }

    @Test
    public void recordedVideoShowsItsViewCount() throws Exception {
        assertEquals("567", showViews("{\"statistics\":{\"viewCount\":\"567\"}}"));
    }
}
