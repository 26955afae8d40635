/*
 * Scans for Bluetooth LE advertisements that carry manufacturer data for any of the configured
 * company ids and hands each matching result to a CCVBTScanProcessor, which reports to the
 * caller's CCVScanListener. startScanning checks permissions, gets the adapter on first use,
 * builds one filter per company id and low-latency settings, then starts the scan and stores its
 * callback. stopScanning uses that stored callback to stop it. The scanning flag and scanCallback
 * are the state the two calls share, so a second start is ignored until stop has been called.
 */
package com.allefen.core_chipvirtual.datastore.chipScanner;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.allefen.core_chipvirtual.model.CCVScanListener;

import java.util.List;
import java.util.Vector;

public class CCVChipScannerBTDataStore implements CCVChipScannerDataStore {
    private final Context context;
    private final int[] companyId;
    /**
     * Obtained on the first start that has permissions granted and kept afterwards; it stays null
     * if the system has no Bluetooth service.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Guards against starting a second scan. It is set before the scan starts and cleared only by
     * stopScanning.
     */
    private boolean scanning = false;
    private ScanCallback scanCallback = null;
    private PendingIntent pendingIntent = null;

    public CCVChipScannerBTDataStore(Context context, int[] companyId) {
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void startScanning(final CCVScanListener callback) {
        // Before doing anything with Bluetooth, check for fine location and bluetooth
        // permissions
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            // Check if there is a bluetooth adapter initialized
            if (bluetoothAdapter == null) {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }
            }

            // If there is a bluetooth adapter and is enabled, scan for devices
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                // If a scan is already running, the call returns without invoking any listener
                // method, not even onSuccess.
                if (!scanning) {
                    scanning = true;
                    // Filters for scanning bluetooth devices by the manufacturer data of each company id
                    Vector<ScanFilter> filters = new Vector<>();
                    for (int id : companyId) {
                        final ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                        // With an empty data array, only the company id has to be present in the
                        // advertisement for this filter to match. A result passes when any one of
                        // the filters matches.
                        scanFilterBuilder.setManufacturerData(id, new byte[0]);
                        filters.add(scanFilterBuilder.build());
                    }

                    // Scan settings: lowest latency (no batch behaviour)
                    final ScanSettings.Builder builder = new ScanSettings.Builder();
                    builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

                    // A delay of zero delivers results one at a time through onScanResult instead
                    // of in batches.
                    builder.setReportDelay(0);

                    // Report every advertisement matching the filters
                    if (Build.VERSION.SDK_INT >= 23) {
                        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                    }

                    // Use all supported PHYs, including the long range one
                    if (Build.VERSION.SDK_INT >= 26) {
                        // The all-PHY setting is applied only when the adapter supports LE Coded
                        // PHY; otherwise the default PHY is kept.
                        if (bluetoothAdapter.isLeCodedPhySupported()) {
                            builder.setPhy(0xFF);
                        }
                    }

                    // Creating the bluetooth scan callback
                    scanCallback = new ScanCallback() {

                        // A new processor is created with each scan callback, so every start gets
                        // its own.
                        CCVBTScanProcessor scanProcessor = new CCVBTScanProcessor(companyId,
                                callback);

                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            scanProcessor.process(result);
                        }

                        @Override
                        public void onBatchScanResults(final List<ScanResult> results) {
                            scanProcessor.process(results);
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            Log.e(CCVChipScannerBTDataStore.class.toString(), "Error: " + errorCode);
                            // Failures are only forwarded here and the scanning flag stays true,
                            // so the listener must call stopScanning before a new scan can start.
                            callback.onFailed(errorCode);
                        }
                    };

                    // Scanning for bluetooth devices
                    bluetoothAdapter.getBluetoothLeScanner()
                            .startScan(filters, builder.build(), scanCallback);
                    // Calling the start callback
                    callback.onSuccess();
                }
            } else {
                callback.onNeedBluetoothBeEnabled();
            }
        } else {
            callback.onNeedPermissions();
        }
    }

    @Override
    public void stopScanning() {
        scanning = false;
        if (scanCallback != null) {
            // bluetoothAdapter is non-null here because scanCallback is only set after the adapter
            // was found and enabled. When no scan is running, this method only clears the flag.
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
            scanCallback = null;
        }
    }
}
