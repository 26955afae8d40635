/*
 * Fetches an app profile for a package name through a CloudDiskComparerDataStoreFetcher, wiring
 * its memory, disk and cloud hooks to the three injected data stores. When both a disk and a cloud
 * result exist, determine merges them into one profile. Writes back to memory and disk go through
 * getAppProfileBounced on the matching store.
 */
package com.allefen.view_commons.repository.app;

import androidx.annotation.Nullable;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CloudDiskComparerDataStoreFetcher;
import com.allefen.view_commons.datastore.app.IAppDataStore;
import com.allefen.view_commons.model.AppProfile;

public class AppRepositoryImpl implements AppRepository {

    private IAppDataStore dsDisk;
    private IAppDataStore dsCloud;
    private IAppDataStore dsCache;

    /**
     * Arguments come in the order memory, cloud, disk, which differs from the field order, so
     * callers must pass the stores in that order.
     */
    public AppRepositoryImpl(IAppDataStore dsMem, IAppDataStore dsCloud, IAppDataStore dsDisk) {
        this.dsCloud = dsCloud;
        this.dsCache = dsMem;
        this.dsDisk = dsDisk;
    }

    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {
        new CloudDiskComparerDataStoreFetcher<AppProfile>() {
            // The cloud profile wins; its missing fields are taken from the disk profile.
            @Override
            protected AppProfile determine(@Nullable AppProfile dataDisk, @Nullable AppProfile dataCloud) {
                // With one side null the other is returned unchanged; with both null the result is
                // null.
                if (dataCloud == null){
                    return dataDisk;
                }
                if (dataDisk == null){
                    return dataCloud;
                }
                // Mutates and returns the cloud object; it can also change the disk profile's
                // assets, since coupleAssets flags them and may add them to the cloud list.
                dataCloud.coupleData(dataDisk);
                return dataCloud;
            }

            @Override
            public void fetchDiskDataStore(DefaultCallback<AppProfile> ramDataStoreCallback) {
                dsDisk.getAppProfile(packageName, ramDataStoreCallback);
            }

            @Override
            public void storeDiskDataStore(AppProfile data) {
                dsDisk.getAppProfileBounced(packageName, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AppProfile> cloudDataStoreCallback) {
                dsCloud.getAppProfile(packageName, cloudDataStoreCallback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AppProfile> ramDataStoreCallback) {
                dsCache.getAppProfile(packageName, ramDataStoreCallback);
            }

            @Override
            public void storeRamDataStore(AppProfile data) {
                dsCache.getAppProfileBounced(packageName, data);
            }

        }.fetch(callback);
    }

}
