/*
 * Holds the dependencies handed over by the app object and passes them out by interface.
 * inject(target) tests the target against each Injectable interface in turn and calls the matching
 * setter. Race and photo services are requested from the factories on each call, while the
 * analytics and notification services are the stored instances. updateBaseUrl forwards new base
 * URLs to the BaseUrlUpgradeable when one is held.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_selector.service.NotificationService;
import com.allefen.view_selector.service.analytics.AnalyticsService;

public class AppComponent {
    private CCServiceFactory coreCopernicoFactory;
    private CSServiceFactory coreSportmaniacsFactory;
    private CVServiceFactory virtualServiceModule;
    private BaseUrlUpgradeable baseUrlUpgradeable;
    private AnalyticsService analyticsService;
    private NotificationService notificationService;

    public AppComponent(CCServiceFactory coreCopernicoFactory,
                        CSServiceFactory coreSportmaniacsFactory,
                        AnalyticsService analyticsService,
                        BaseUrlUpgradeable baseUrlUpgradeable,
                        NotificationService notificationService,
                        CVServiceFactory virtualServiceModule) {
        this.coreCopernicoFactory = coreCopernicoFactory;
        this.coreSportmaniacsFactory = coreSportmaniacsFactory;
        this.virtualServiceModule = virtualServiceModule;
        this.analyticsService = analyticsService;
        this.baseUrlUpgradeable = baseUrlUpgradeable;
        this.notificationService = notificationService;
    }

    /**
     * Asks the factory on every call instead of caching the result, so any reuse depends on the
     * factory.
     */
    public RaceService getCopernicoRaceService() {
        return coreCopernicoFactory.provideRaceService();
    }

    /**
     * Fully qualified because both core modules name their service RaceService.
     */
    public com.allefen.core_sportmaniacs.service.race.RaceService getSportManiacsRaceService() {
        return coreSportmaniacsFactory.provideRaceService();
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }
    /**
     * Only later inject() calls see the replacement; targets injected earlier keep the service
     * they were given.
     */
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    public PhotoService getPhotoService() {
        return coreCopernicoFactory.providePhotoService();
    }

    private AssetsService getAssetsService() {
        return null;
    }

    public BaseUrlUpgradeable getBaseUrlUpgradeable() {
        return baseUrlUpgradeable;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    /**
     * The checks are independent rather than else-if, so a target implementing several interfaces
     * receives every matching service, in the order written. A target matching none is left
     * unchanged.
     */
    public void inject(Object target) {
        if (target instanceof InjectableCopernicoRaceService) {
            ((InjectableCopernicoRaceService) target).setCopernicoRaceService(getCopernicoRaceService());
        }
        if (target instanceof InjectableSportmaniacsRaceService) {
            ((InjectableSportmaniacsRaceService) target).setSportmaniacsRaceService(getSportManiacsRaceService());
        }
        if (target instanceof InjectableAnalyticsService) {
            ((InjectableAnalyticsService) target).setAnalyticsService(getAnalyticsService());
        }
        if (target instanceof InjectablePhotoService) {
            ((InjectablePhotoService) target).setPhotoService(getPhotoService());
        }
        if (target instanceof InjectableAssetsService) {
            ((InjectableAssetsService) target).setAssetsService(getAssetsService());
        }
        if (target instanceof InjectableNotificationService) {
            ((InjectableNotificationService) target).setNotificationService(getNotificationService());
        }
        // The virtual race service has no getter of its own; it is fetched from that factory only
        // here.
        if (target instanceof InjectableCVRaceService) {
            ((InjectableCVRaceService) target).setCVRaceService(virtualServiceModule.provideRaceService());
        }
    }

    /**
     * Does nothing when the builder was given no base-URL holder.
     */
    public void updateBaseUrl(String copernicoBaseUrl, String sportmaniacsBaseUrl, String raceName) {
        if (baseUrlUpgradeable != null) {
            baseUrlUpgradeable.updateBaseUrl(copernicoBaseUrl, sportmaniacsBaseUrl, raceName);
        }
    }
}
