package com.allefen.view_virtual;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.allefen.view_commons.CommonsTestSupport;
import com.allefen.view_virtual.view.ActivityInformation_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * M21: the information screen, reached from ViewVirtualApp.launchMain, shows its heading and "Join in".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InformationTest {

    @Test
    public void informationShowsTitleAndJoinCaption() {
        VVTestSupport.HostActivity host = VVTestSupport.host();
        VVTestSupport.build().launchMain(host, 683, VVTestSupport.APP_ID, VVTestSupport.RACE_ID, VVTestSupport.RACE_SLUG, false, null);
        ActivityInformation_ information = VVTestSupport.started(host, ActivityInformation_.class);
        CommonsTestSupport.waitFor("the join button", () -> information.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("Run the virtual race", ((TextView) information.findViewById(R.id.title)).getText().toString());
        assertEquals("Join in", ((TextView) information.findViewById(R.id.buttonJoinIn)).getText().toString());
    }
}
