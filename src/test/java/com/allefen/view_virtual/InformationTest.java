/*
 * Opens the information screen from a fresh host in race mode (training false) and checks the
 * heading and the join button's caption, as displayed text.
 */
package com.allefen.view_virtual;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.allefen.view_virtual.view.ActivityInformation_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The information screen, reached from ViewVirtualApp.launchMain, shows its heading and "Join in".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InformationTest {

    @Test
    public void informationShowsTitleAndJoinCaption() {
        VVTestSupport.HostActivity host = VVTestSupport.host();
        ActivityInformation_ information = VVTestSupport.openInformation(host, false);
        assertEquals("Run the virtual race", ((TextView) information.findViewById(R.id.title)).getText().toString());
        assertEquals("Join in", ((TextView) information.findViewById(R.id.buttonJoinIn)).getText().toString());
    }
}
