package com.allefen.view_commons;

import static com.allefen.view_commons.CommonsTestSupport.host;
import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.startedForResult;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.allefen.view_commons.view.ActivityInscription_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    @Test
    public void debug() throws Exception {
        CommonsTestSupport.build();
        Activity host = host();
        ActivityInscription_ ins = startedForResult(host, ActivityInscription_.class,
                () -> ViewCommonsApp.getInstance().inscription(host, "2011", 3));
        for (int i = 0; i < 40; i++) {
            layout(ins);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ViewPager vp = ins.findViewById(R.id.viewPager);
            System.out.println("i=" + i + " progress=" + ins.findViewById(R.id.progressBar).getVisibility()
                    + " adapter=" + vp.getAdapter() + " count=" + (vp.getAdapter() == null ? -1 : vp.getAdapter().getCount())
                    + " children=" + vp.getChildCount() + " frags=" + ins.getSupportFragmentManager().getFragments().size());
        }
    }
}
