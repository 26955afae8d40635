/*
 * Runs the chip scan in the background. start creates a dedicated HandlerThread, and on that
 * thread acquires a partial wake lock and asks the repository to start scanning. The listener it
 * passes turns each scan event into a CCVScanningMessage posted on the default EventBus, and
 * failure events also stop the scan. stop tears this down in reverse order: it stops scanning,
 * releases the wake lock and quits the thread, after which start can be called again.
 */
package com.allefen.core_chipvirtual.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Log;

import com.allefen.core_chipvirtual.model.CCVChip;
import com.allefen.core_chipvirtual.model.CCVScanListener;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_chipvirtual.repository.CCVChipScannerRepository;

import org.greenrobot.eventbus.EventBus;

public class CCVRoverServiceImpl implements CCVRoverService {
    final CCVChipScannerRepository repository;
    private Context context;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Non-null while the service is started. start does nothing while it is set, which keeps
     * repeated start calls from launching more scans.
     */
    private HandlerThread handlerThread = null;

    public CCVRoverServiceImpl(Context context, CCVChipScannerRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void start() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("CCVRoverServiceImpl");
            handlerThread.start();

            new Handler(handlerThread.getLooper()).post(() -> {
                try {
                    // A wake lock failure is ignored so that scanning still begins without it.
                    startWakelock();
                } catch (Exception ignored) { }

                repository.startScanning(new CCVScanListener() {
                    @Override
                    public void onNeedPermissions() {
                        EventBus.getDefault().post(
                                new CCVScanningMessage(CCVScanningMessage.Type.NEED_PERMISSIONS));
                        repository.stopScanning();
                    }

                    @Override
                    public void onNeedBluetoothBeEnabled() {
                        EventBus.getDefault().post(
                                new CCVScanningMessage(CCVScanningMessage.Type.BLUETOOTH_IS_OFF));
                        repository.stopScanning();
                    }

                    @Override
                    public void onRead(CCVChip chip) {
                        // A message is posted for every chip read, not just the first, and the
                        // scan keeps running.
                        Log.d(CCVRoverServiceImpl.class.toString(), "Read from " + chip.toString());
                        EventBus.getDefault().post(
                                new CCVScanningMessage(CCVScanningMessage.Type.READING));
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        EventBus.getDefault().post(
                                new CCVScanningMessage(CCVScanningMessage.Type.ERROR_SCANNING, errorCode));
                        repository.stopScanning();
                    }

                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(
                                new CCVScanningMessage(CCVScanningMessage.Type.SCANNING));
                    }
                });
            });
        }
    }


    /**
     * Creates a new partial wake lock on each call, replacing the field, and acquires it with no
     * timeout, so it is held until stopWakeLock releases it.
     */
    @SuppressLint("WakelockTimeout")
    private void startWakelock() {
        PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        if (pm != null) {
            String tag;
            if (Build.VERSION.SDK_INT >= 23) {
                String manufacturer = Build.MANUFACTURER;
                // Fix for Huawei devices.
                if (manufacturer.toLowerCase().equals("huawei")) {
                    tag = "LocationManagerService";
                } else {
                    tag = "Timingsense:Rover_BT_LE";
                }
            } else {
                tag = "Timingsense:Rover_BT_LE";
            }

            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);

        }

        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    @Override
    public void stop() {
        // Scanning is stopped before the wake lock is released and the thread quit. The wake lock
        // and thread steps check for null, so they are skipped on a second call.
        repository.stopScanning();
        stopWakeLock();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    private void stopWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
