/*
 * Drives the virtual chip service end to end under Robolectric. It grants the scan permissions,
 * enables a shadow Bluetooth adapter and queues one LE advertisement on the shadow scanner, then
 * starts the service through its Builder. Robolectric only records the start request, so the test
 * builds the service from the recorded intent. It then pumps the main looper in waitFor until the
 * Builder reports running and EventBus has delivered both SCANNING and READING messages. The read
 * is checked in the log of CCVRoverServiceImpl, and destroying the service must make the Builder
 * report it stopped.
 */
package com.allefen.core_chipvirtual.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The virtual chip service, started by the host through its Builder, reads the chips
 * advertised over Bluetooth LE around the device.
 */
@RunWith(RobolectricTestRunner.class)
public class CCVVirtualChipServiceTest {

    /**
     * Manufacturer ID written into the fake advertisement; it is also the first ID handed to the
     * service factory.
     */
    private static final int COMPANY_ID = 0x0A3B;
    /**
     * A second ID given to the factory; no advertisement in this test carries it.
     */
    private static final int OTHER_COMPANY_ID = 0x0B4C;

    /**
     * Polls the condition for up to 10000 ms, running queued main-looper tasks between checks so
     * that work posted there gets delivered; once the deadline passes, assertTrue fails the test
     * and names the step that never happened.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What the service posts about the scanning. */
    public static class Messages {
        /**
         * Copy-on-write because subscriber calls and the waitFor reads may run on different
         * threads.
         */
        final List<CCVScanningMessage.Type> types = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onMessage(CCVScanningMessage message) {
            types.add(message.getType());
        }
    }

    @Test
    public void beaconAroundIsReadAsAnAthleteChip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(BluetoothManager.class)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Messages messages = new Messages();
        EventBus.getDefault().register(messages);
        new CCVServiceFactory(app, new int[]{COMPANY_ID, OTHER_COMPANY_ID});

        // a chip around, advertising its code in the manufacturer data of the first company
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Two AD structures, each starting with a length byte that counts the bytes after it:
        // flags, then type 0xFF manufacturer data holding the company ID low byte first and four
        // data bytes, which the log check below expects to see as code=0012D687.
        byte[] advertisement = {
                2, 0x01, 0x06,
                7, (byte) 0xFF, (byte) (COMPANY_ID & 0xFF), (byte) (COMPANY_ID >> 8), 0x00, 0x12, (byte) 0xD6, (byte) 0x87};
        ScanResult beacon = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(advertisement), -61, SystemClock.elapsedRealtimeNanos());
        shadowOf(scanner).addScanResult(beacon);

        CCVVirtualChipService.Builder builder = new CCVVirtualChipService.Builder(app);
        builder.startService(builder.generateStartIntent(), Activity.class, "Chip reader", "Reading chips");
        // Robolectric records startService calls instead of running them, so the intent is taken
        // from here and the service is created and started by hand with start ID 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        ServiceController<CCVVirtualChipService> service =
                Robolectric.buildService(CCVVirtualChipService.class, started).create().startCommand(0, 1);

        waitFor("the scan and the read", () -> builder.isRunning()
                && messages.types.contains(CCVScanningMessage.Type.SCANNING)
                && messages.types.contains(CCVScanningMessage.Type.READING));
        // The tag is the Class.toString() of CCVRoverServiceImpl, that is the class name prefixed
        // by "class "; any one entry holding both the code and the device address is enough to
        // pass.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CCVRoverServiceImpl.class.toString())) {
            logged |= item.msg.contains("code=0012D687") && item.msg.contains("address=00:11:22:33:44:55");
        }
        assertTrue("chip read reported", logged);

        service.destroy();
        // The default bus is shared by the whole process, so the subscriber is removed to keep it
        // from collecting events in later tests.
        EventBus.getDefault().unregister(messages);
        assertEquals(false, builder.isRunning());
    }
}
