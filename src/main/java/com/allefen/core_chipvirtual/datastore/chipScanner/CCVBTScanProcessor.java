/*
 * For each scan result it checks every configured company id and reports one CCVChip per id whose
 * manufacturer data is non-empty, so one result can yield several reads. Reads go to the listener
 * synchronously on the calling thread, stamped with the wall-clock time of processing.
 */
package com.allefen.core_chipvirtual.datastore.chipScanner;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.allefen.core_chipvirtual.model.CCVChip;
import com.allefen.core_chipvirtual.model.CCVScanListener;

import java.util.List;

/**
 * Turns the Bluetooth LE advertisements of the chips into chip reads: the manufacturer data of
 * each scanned company id carries the chip code.
 */
public class CCVBTScanProcessor {
    private final int[] companyId;
    private final CCVScanListener listener;

    public CCVBTScanProcessor(int[] companyId, CCVScanListener listener) {
        this.companyId = companyId;
        this.listener = listener;
    }

    public void process(List<ScanResult> results) {
        // A null batch is ignored.
        if (results != null) {
            for (ScanResult result : results) {
                process(result);
            }
        }
    }

    public void process(ScanResult result) {
        // Results without a scan record are skipped silently.
        ScanRecord record = result == null ? null : result.getScanRecord();
        if (record == null) {
            return;
        }
        for (int id : companyId) {
            byte[] data = record.getManufacturerSpecificData(id);
            if (data != null && data.length > 0) {
                listener.onRead(new CCVChip(id, toHex(data), result.getDevice() == null ? null : result.getDevice().getAddress(),
                        result.getRssi(), System.currentTimeMillis()));
            }
        }
    }

    /**
     * Each byte becomes two upper-case hex digits, masked with 0xFF so negative bytes do not
     * sign-extend: bytes 0x0A and 0xFF give "0AFF".
     */
    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
