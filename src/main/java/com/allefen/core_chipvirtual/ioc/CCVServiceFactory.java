/*
 * Keeps the context and company ids and, on first request, builds one rover service wired to a
 * repository over a Bluetooth data store that uses those ids. Each constructor call replaces the
 * static last instance.
 */
package com.allefen.core_chipvirtual.ioc;

import android.content.Context;

import com.allefen.core_chipvirtual.datastore.chipScanner.CCVChipScannerBTDataStore;
import com.allefen.core_chipvirtual.repository.CCVChipScannerRepository;
import com.allefen.core_chipvirtual.service.CCVRoverService;
import com.allefen.core_chipvirtual.service.CCVRoverServiceImpl;

/**
 * Service provider and configurator for core_chipvirtual module
 */
public class CCVServiceFactory {
    private final Context context;
    private final int[] companyIds;
    private CCVRoverService roverServiceInstance;

    private static CCVServiceFactory LAST_INSTANCE;

    /**
     * Null until a factory has been constructed; afterwards it is the most recently constructed
     * one.
     */
    public static CCVServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    /**
     * @param companyIds Bluetooth company ids whose manufacturer data carry the chip codes
     */
    public CCVServiceFactory(Context context, int[] companyIds) {
        this.context = context;
        this.companyIds = companyIds;
        LAST_INSTANCE = this;
    }

    public CCVRoverService provideCCVRoverService() {
        // Built once on the first call; later calls return the same instance.
        if (roverServiceInstance == null) {
            roverServiceInstance = new CCVRoverServiceImpl(context,
                    new CCVChipScannerRepository(new CCVChipScannerBTDataStore(context, companyIds)));
        }
        return roverServiceInstance;
    }
}
