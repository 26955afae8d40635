package com.allefen.view_selector;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allefen.view_selector.view.ActivityRaceSelector_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DebugTmpTest {
    @Test
    public void debug() throws Exception {
        SelectorTestSupport.build();
        ActivityRaceSelector_ s = SelectorTestSupport.launchSelector();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("dialog=" + ShadowDialog.getLatestDialog() + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println("empty=" + s.findViewById(R.id.list_empty).getVisibility() + " list=" + ((androidx.recyclerview.widget.RecyclerView) s.findViewById(R.id.racesList)).getAdapter());
        System.out.println("progress=" + s.findViewById(R.id.progressBar).getVisibility() + " splash=" + s.findViewById(R.id.splash).getVisibility());
    }
}
