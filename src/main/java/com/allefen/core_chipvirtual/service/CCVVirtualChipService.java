/*
 * Android service that keeps the chip scan alive while showing a notification. The Builder puts
 * the launch activity class and notification texts into the intent and starts the service in the
 * foreground. onStartCommand then shows the notification, subscribes to EventBus and starts the
 * rover service. Scan messages drive the lifecycle from there: SCANNING sets the static reading
 * flag, and any failure message stops the service, whose onDestroy unsubscribes, clears the flag
 * and stops the rover service.
 */
package com.allefen.core_chipvirtual.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.allefen.core_chipvirtual.R;
import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_commons.base.service.DefaultService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CCVVirtualChipService extends DefaultService {
    private static final String EXTRA_MAINCLASS = "VirtualChipService:mainActivityClass";
    private static final String EXTRA_NOTIFICATION_NAME = "VirtualChipService:notification_name";
    private static final String EXTRA_NOTIFICATION_CONTENT = "VirtualChipService:notification_content";
    /**
     * Static so that Builder.isRunning can read it without a service instance. It is true from the
     * first SCANNING message until onDestroy.
     */
    private static boolean reading = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before setupNotification runs, since onCreate always precedes onStartCommand.
        setChannelId("VirtualChip");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clearing the flag lets the next start command set everything up again.
        reading = false;
        CCVServiceFactory.getLastInstance().provideCCVRoverService().stop();
        super.onDestroy();
    }

    private void setupNotification(Intent intent) {
        createNotificationChannel();

        final Class clazz = (Class) intent.getSerializableExtra(EXTRA_MAINCLASS);
        final String notificationName = intent.getStringExtra(EXTRA_NOTIFICATION_NAME);
        final String notificationContent = intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT);
        final int scanningIccon = R.drawable.ic_bluetooth_scanning;
        showNotification(notificationName, notificationContent, clazz, intent, scanningIccon, scanningIccon);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result;
        // Once scanning has been confirmed, later start commands are ignored. Before that, each
        // one re-runs the setup, and the rover service's own guard keeps a second scan from
        // starting.
        if (reading) {
            result = START_NOT_STICKY;
        } else {
            setupNotification(intent);

            try {
                // EventBus throws when the same subscriber registers twice; the exception is
                // caught here so that a repeated start command still reaches the rover start.
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CCVServiceFactory.getLastInstance().provideCCVRoverService().start();
            result = START_NOT_STICKY;
        }
        return result;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScanningIncomeMessage(CCVScanningMessage message) {
        switch (message.getType()) {
            case NEED_PERMISSIONS:
            case BLUETOOTH_IS_OFF:
            case ERROR_SCANNING:
                // Here we can show a event with info associated
                stopSelf();
                break;
            case SCANNING:
                reading = true;
                break;
            default: break;
        }
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void startService(Intent intent, Class clazz, String NOTIFICATION_NAME, String NOTIFICATION_CONTENT) {
            intent.putExtra(EXTRA_MAINCLASS, clazz);
            intent.putExtra(EXTRA_NOTIFICATION_NAME, NOTIFICATION_NAME);
            intent.putExtra(EXTRA_NOTIFICATION_CONTENT, NOTIFICATION_CONTENT);

            // Start service as a foreground service if possible
            try {
                // If the foreground start throws, the service is started as a plain service
                // instead, and a second failure is only logged.
                ContextCompat.startForegroundService(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.startService(intent);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        public Intent generateStartIntent() {
            return new Intent(context, CCVVirtualChipService.class);
        }

        public void stopService() {
            Intent stopIntent = new Intent(context, CCVVirtualChipService.class);
            context.stopService(stopIntent);
        }

        public boolean isRunning() {
            return reading;
        }
    }
}
