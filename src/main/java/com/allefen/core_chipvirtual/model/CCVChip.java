package com.allefen.core_chipvirtual.model;

import androidx.annotation.NonNull;

/**
 * A read of a chip: the code it advertises (hex of its manufacturer data), who sent it and when.
 */
public class CCVChip {
    private final int companyId;
    private final String code;
    private final String address;
    private final int rssi;
    private final long time;

    public CCVChip(int companyId, String code, String address, int rssi, long time) {
        this.companyId = companyId;
        this.code = code;
        this.address = address;
        this.rssi = rssi;
        this.time = time;
    }

    @NonNull
    @Override
    public String toString() {
        return "CCVChip{companyId=" + companyId + ", code=" + code + ", address=" + address
                + ", rssi=" + rssi + ", time=" + time + "}";
    }
}
