/*
 * Builds the live module's object graph. The Builder collects four modules, the constructor
 * creates one provider per service, and each inject method gives an activity, fragment or service
 * the instances it needs through the matching MembersInjector. Every provider is wrapped in
 * DoubleCheck, so each service is created lazily on its first get() and the same instance is
 * handed out afterwards within this component. A few providers feed others: the HTTP cache feeds
 * the OkHttp client; the client, Gson and SharedPreferences feed the Twitter API DAO; the DAO
 * feeds the Twitter repository, and the repository feeds the Twitter service. There are two
 * RaceService types and two AthleteService types, one from core_copernico and one from
 * core_sportmaniacs, each with its own provider.
 */
package com.allefen.view_live.ioc.components;

import android.content.SharedPreferences;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityChangePassword;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityRecoverPassword;
import com.allefen.view_commons.view.ActivityRegister;
import com.allefen.view_commons.view.ActivityValidateCode;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideGsonFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideHttpCacheFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideOkHttpClientFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvidesTwitterApiDaoFactory;
import com.allefen.view_live.ioc.modules.RepositoryModule;
import com.allefen.view_live.ioc.modules.RepositoryModule_ProvidesTwitterRepositoryImplFactory;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideAthleteServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideNotificationServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideRankingServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideVirtualRacesServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAnalyticsServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAppUserServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAthleteLocationServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAthleteServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesCopernicoRaceServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesFacebookServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesInscriptionServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesMapServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesPhotoServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSharedPreferencesFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSocketServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSportmaniacsRaceServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSubscriptionServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesTwitterServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesYoutubeServiceFactory;
import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.ioc.modules.UserModule_ProvidesAssetsServiceFactory;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.service.tracking.TrackingService_MembersInjector;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityAthleteDetail_MembersInjector;
import com.allefen.view_live.view.ActivityDorsal;
import com.allefen.view_live.view.ActivityDorsal_MembersInjector;
import com.allefen.view_live.view.ActivityEmergencies;
import com.allefen.view_live.view.ActivityEmergenciesComplete;
import com.allefen.view_live.view.ActivityEmergenciesComplete_MembersInjector;
import com.allefen.view_live.view.ActivityEmergencies_MembersInjector;
import com.allefen.view_live.view.ActivityEnableShareLocation;
import com.allefen.view_live.view.ActivityEnableShareLocation_MembersInjector;
import com.allefen.view_live.view.ActivityEnableTwitter;
import com.allefen.view_live.view.ActivityEnableTwitter_MembersInjector;
import com.allefen.view_live.view.ActivityFollowing;
import com.allefen.view_live.view.ActivityFollowing_MembersInjector;
import com.allefen.view_live.view.ActivityInfoRace;
import com.allefen.view_live.view.ActivityInfoRace_MembersInjector;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_MembersInjector;
import com.allefen.view_live.view.ActivityResultsFilter;
import com.allefen.view_live.view.ActivityResultsFilter_MembersInjector;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes_MembersInjector;
import com.allefen.view_live.view.ActivitySelectAthlete;
import com.allefen.view_live.view.ActivitySelectAthlete_MembersInjector;
import com.allefen.view_live.view.ActivityShareGpsPhone;
import com.allefen.view_live.view.ActivityShareGpsPhone_MembersInjector;
import com.allefen.view_live.view.ActivitySplitDetail;
import com.allefen.view_live.view.ActivitySplitDetail_MembersInjector;
import com.allefen.view_live.view.ActivitySwitchEvent;
import com.allefen.view_live.view.ActivitySwitchEvent_MembersInjector;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityUrlOpener_MembersInjector;
import com.allefen.view_live.view.ActivityUserRacing;
import com.allefen.view_live.view.ActivityUserRacing_MembersInjector;
import com.allefen.view_live.view.ActivityViewImage;
import com.allefen.view_live.view.ActivityViewImage_MembersInjector;
import com.allefen.view_live.view.ActivityYoutubePlayer;
import com.allefen.view_live.view.ActivityYoutubePlayer_MembersInjector;
import com.allefen.view_live.view.FragmentGraphElevation;
import com.allefen.view_live.view.FragmentGraphElevation_MembersInjector;
import com.allefen.view_live.view.FragmentSmallLivePlayer;
import com.allefen.view_live.view.FragmentSmallLivePlayer_MembersInjector;
import com.allefen.view_live.view.LiveParentActivity;
import com.allefen.view_live.view.LiveParentActivity_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentFollowing_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.view_live.view.fragments.FragmentProfile_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentResults;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentResultsExt_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentResults_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentSplitTimes_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentTrophies;
import com.allefen.view_live.view.fragments.FragmentTrophies_MembersInjector;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Holds 25 provider fields. They are assigned once in initialize and are only read after that.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Analytics is passed to more targets than any other service, including both the
  // LiveParentActivity base injection and many individual injectors.
  private Provider<AnalyticsService> providesAnalyticsServiceProvider;

  private Provider<AthleteLocationService> providesAthleteLocationServiceProvider;

  // Only the OkHttp client factory reads this cache provider.
  private Provider<Cache> provideHttpCacheProvider;

  // Feeds the Twitter API DAO and is also handed directly to SharedComponents.
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  // Read by the Twitter API DAO factory and by FragmentResultsExt.
  private Provider<Gson> provideGsonProvider;

  // Its only consumer is the Twitter API DAO factory.
  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private Provider<TwitterApiDao> providesTwitterApiDaoProvider;

  private Provider<TwitterRepository> providesTwitterRepositoryImplProvider;

  // The final step of the Twitter chain. Built on the repository, which in turn is built on the
  // DAO.
  private Provider<TwitterService> providesTwitterServiceProvider;

  // The imported RaceService is the core_copernico one. The core_sportmaniacs type is spelled out
  // in full on its own field below.
  private Provider<RaceService> providesCopernicoRaceServiceProvider;

  private Provider<PhotoService> providesPhotoServiceProvider;

  // The core_copernico AthleteService. Most injectAthleteService calls take this one.
  private Provider<AthleteService> providesAthleteServiceProvider;

  private Provider<AssetsService> providesAssetsServiceProvider;

  private Provider<SocketService> providesSocketServiceProvider;

  private Provider<IMapService> providesMapServiceProvider;

  private Provider<SubscriptionService> providesSubscriptionServiceProvider;

  // The core_sportmaniacs AthleteService. Its name differs from the core_copernico provider only
  // by "provide" versus "provides". The injectSmAthleteService calls, and FragmentResultsExt's
  // injectAthleteService, take this one.
  private Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> provideAthleteServiceProvider;

  // Typed as the concrete YoutubeServiceImpl, matching what ActivitySplitDetail,
  // FragmentSmallLivePlayer and ActivityYoutubePlayer receive.
  private Provider<YoutubeServiceImpl> providesYoutubeServiceProvider;

  private Provider<AppUserService> providesAppUserServiceProvider;

  // Read only when injecting ActivityViewImage.
  private Provider<FacebookService> providesFacebookServiceProvider;

  // Read only when injecting FragmentResultsExt.
  private Provider<RankingService> provideRankingServiceProvider;

  // Read only when injecting SharedComponents, alongside the core_copernico race service.
  private Provider<com.allefen.core_sportmaniacs.service.race.RaceService> providesSportmaniacsRaceServiceProvider;

  // Read only by injectSharedComponents, like the notification and virtual races providers below.
  private Provider<InscriptionService> providesInscriptionServiceProvider;

  private Provider<NotificationService> provideNotificationServiceProvider;

  private Provider<VirtualRacesService> provideVirtualRacesServiceProvider;

  // Private, so instances come only from Builder.build, which guarantees that none of the four
  // modules is null here.
  private DaggerAppComponent(ApiModule apiModuleParam, RepositoryModule repositoryModuleParam,
      ServiceModule serviceModuleParam, UserModule userModuleParam) {

    initialize(apiModuleParam, repositoryModuleParam, serviceModuleParam, userModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApiModule apiModuleParam, final RepositoryModule repositoryModuleParam,
      final ServiceModule serviceModuleParam, final UserModule userModuleParam) {
    // DoubleCheck.provider wraps the factory so it is invoked at most once. Later get() calls
    // return the cached instance, and the first creation is synchronized.
    this.providesAnalyticsServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAnalyticsServiceFactory.create(serviceModuleParam));
    this.providesAthleteLocationServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAthleteLocationServiceFactory.create(serviceModuleParam));
    // Must be assigned before the next line, which passes this field into the OkHttp client
    // factory. Swapping the two lines would hand that factory a null provider.
    this.provideHttpCacheProvider = DoubleCheck.provider(ApiModule_ProvideHttpCacheFactory.create(apiModuleParam));
    this.provideOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvideOkHttpClientFactory.create(apiModuleParam, this.provideHttpCacheProvider));
    // Gson and SharedPreferences (next line) are set up before the Twitter API DAO because its
    // factory reads both fields, along with the client.
    this.provideGsonProvider = DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(apiModuleParam));
    this.providesSharedPreferencesProvider = DoubleCheck.provider(ServiceModule_ProvidesSharedPreferencesFactory.create(serviceModuleParam));
    // Takes the client, Gson and SharedPreferences providers assigned above. It must stay after
    // all three.
    this.providesTwitterApiDaoProvider = DoubleCheck.provider(ApiModule_ProvidesTwitterApiDaoFactory.create(apiModuleParam, this.provideOkHttpClientProvider, this.provideGsonProvider, this.providesSharedPreferencesProvider));
    // Depends on the DAO provider from the previous line, and is itself needed by the Twitter
    // service on the next line.
    this.providesTwitterRepositoryImplProvider = DoubleCheck.provider(RepositoryModule_ProvidesTwitterRepositoryImplFactory.create(repositoryModuleParam, this.providesTwitterApiDaoProvider));
    this.providesTwitterServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesTwitterServiceFactory.create(serviceModuleParam, this.providesTwitterRepositoryImplProvider));
    // From here on, each factory takes only its module and no other provider, so the order among
    // the remaining lines does not matter.
    this.providesCopernicoRaceServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesCopernicoRaceServiceFactory.create(serviceModuleParam));
    this.providesPhotoServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesPhotoServiceFactory.create(serviceModuleParam));
    this.providesAthleteServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAthleteServiceFactory.create(serviceModuleParam));
    // The one provider that comes from UserModule. The others come from ServiceModule or
    // ApiModule.
    this.providesAssetsServiceProvider = DoubleCheck.provider(UserModule_ProvidesAssetsServiceFactory.create(userModuleParam));
    this.providesSocketServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesSocketServiceFactory.create(serviceModuleParam));
    this.providesMapServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesMapServiceFactory.create(serviceModuleParam));
    this.providesSubscriptionServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesSubscriptionServiceFactory.create(serviceModuleParam));
    this.provideAthleteServiceProvider = DoubleCheck.provider(ServiceModule_ProvideAthleteServiceFactory.create(serviceModuleParam));
    this.providesYoutubeServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesYoutubeServiceFactory.create(serviceModuleParam));
    this.providesAppUserServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAppUserServiceFactory.create(serviceModuleParam));
    this.providesFacebookServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesFacebookServiceFactory.create(serviceModuleParam));
    this.provideRankingServiceProvider = DoubleCheck.provider(ServiceModule_ProvideRankingServiceFactory.create(serviceModuleParam));
    this.providesSportmaniacsRaceServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesSportmaniacsRaceServiceFactory.create(serviceModuleParam));
    this.providesInscriptionServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesInscriptionServiceFactory.create(serviceModuleParam));
    this.provideNotificationServiceProvider = DoubleCheck.provider(ServiceModule_ProvideNotificationServiceFactory.create(serviceModuleParam));
    this.provideVirtualRacesServiceProvider = DoubleCheck.provider(ServiceModule_ProvideVirtualRacesServiceFactory.create(serviceModuleParam));
  }

  // Every non-empty public inject forwards to a private method that sets the members and returns
  // the same instance. That return value is not used here.
  @Override
  public void inject(ActivityInfoRace activityInfoRace) {
    injectActivityInfoRace(activityInfoRace);
  }

  @Override
  public void inject(ActivitySelectAthlete activitySelectAthlete) {
    injectActivitySelectAthlete(activitySelectAthlete);
  }

  @Override
  public void inject(ActivityResultsFilter activityResultsFilter) {
    injectActivityResultsFilter(activityResultsFilter);
  }

  @Override
  public void inject(ActivityAthleteDetail activityAthleteDetail) {
    injectActivityAthleteDetail(activityAthleteDetail);
  }

  @Override
  public void inject(ActivityFollowing activityFollowing) {
    injectActivityFollowing(activityFollowing);
  }

  @Override
  public void inject(ActivityUrlOpener activityUrlOpener) {
    injectActivityUrlOpener(activityUrlOpener);
  }

  @Override
  public void inject(ActivitySplitDetail activitySplitDetail) {
    injectActivitySplitDetail(activitySplitDetail);
  }

  @Override
  public void inject(ActivitySwitchEvent activitySwitchEvent) {
    injectActivitySwitchEvent(activitySwitchEvent);
  }

  @Override
  public void inject(ActivityUserRacing activityUserRacing) {
    injectActivityUserRacing(activityUserRacing);
  }

  @Override
  public void inject(ActivityViewImage activityViewImage) {
    injectActivityViewImage(activityViewImage);
  }

  @Override
  public void inject(ActivityEnableTwitter activityEnableTwitter) {
    injectActivityEnableTwitter(activityEnableTwitter);
  }

  @Override
  public void inject(ActivitySearchAndFollowAthletes activitySearchAndFollowAthletes) {
    injectActivitySearchAndFollowAthletes(activitySearchAndFollowAthletes);
  }

  @Override
  public void inject(ActivityShareGpsPhone activityShareGpsPhone) {
    injectActivityShareGpsPhone(activityShareGpsPhone);
  }

  @Override
  public void inject(FragmentResultsExt fragmentResultsExt) {
    injectFragmentResultsExt(fragmentResultsExt);
  }

  @Override
  public void inject(FragmentSmallLivePlayer fragmentSmallLivePlayer) {
    injectFragmentSmallLivePlayer(fragmentSmallLivePlayer);
  }

  @Override
  public void inject(FragmentPhotosAndVideosAthletePassive fragmentPhotosAndVideosAthletePassive) {
    injectFragmentPhotosAndVideosAthletePassive(fragmentPhotosAndVideosAthletePassive);
  }

  @Override
  public void inject(ActivityEnableShareLocation activityEnableShareLocation) {
    injectActivityEnableShareLocation(activityEnableShareLocation);
  }

  @Override
  public void inject(TrackingService trackingService) {
    injectTrackingService(trackingService);
  }

  @Override
  public void inject(FragmentResults fragmentResults) {
    injectFragmentResults(fragmentResults);
  }

  @Override
  public void inject(FragmentFollowing fragmentFollowing) {
    injectFragmentFollowing(fragmentFollowing);
  }

  @Override
  public void inject(FragmentClassificationAthlete fragmentClassificationAthlete) {
    injectFragmentClassificationAthlete(fragmentClassificationAthlete);
  }

  @Override
  public void inject(FragmentClassificationAthleteExtended fragmentClassificationAthleteExtended) {
    injectFragmentClassificationAthleteExtended(fragmentClassificationAthleteExtended);
  }

  @Override
  public void inject(FragmentProfile fragmentProfile) {
    injectFragmentProfile(fragmentProfile);
  }

  @Override
  public void inject(FragmentPhotosAndVideosAthlete fragmentPhotosAndVideosAthlete) {
    injectFragmentPhotosAndVideosAthlete(fragmentPhotosAndVideosAthlete);
  }

  @Override
  public void inject(FragmentTrophies fragmentTrophies) {
    injectFragmentTrophies(fragmentTrophies);
  }

  // Empty body: the instance is left untouched. The same holds for the login, password,
  // validate-code, register and banner inject methods below.
  @Override
  public void inject(InAppNotification inAppNotification) {
  }

  @Override
  public void inject(ActivityLogin activityLogin) {
  }

  @Override
  public void inject(ActivityChangePassword activityChangePassword) {
  }

  @Override
  public void inject(ActivityRecoverPassword activityRecoverPassword) {
  }

  @Override
  public void inject(ActivityValidateCode activityValidateCode) {
  }

  @Override
  public void inject(ActivityMap activityMap) {
    injectActivityMap(activityMap);
  }

  // Named injectRegister rather than inject. Like the empty methods above, its body does nothing.
  @Override
  public void injectRegister(ActivityRegister activityRegister) {
  }

  @Override
  public void inject(FragmentGraphElevation fragmentGraphElevation) {
    injectFragmentGraphElevation(fragmentGraphElevation);
  }

  @Override
  public void inject(FragmentSplitTimes fragmentSplitTimes) {
    injectFragmentSplitTimes(fragmentSplitTimes);
  }

  @Override
  public void inject(ActivityDorsal activityDorsal) {
    injectActivityDorsal(activityDorsal);
  }

  @Override
  public void inject(ActivityEmergenciesComplete activityEmergenciesComplete) {
    injectActivityEmergenciesComplete(activityEmergenciesComplete);
  }

  @Override
  public void inject(ActivityEmergencies activityEmergencies) {
    injectActivityEmergencies(activityEmergencies);
  }

  @Override
  public void inject(FragmentBanner fragmentBanner) {
  }

  @Override
  public void inject(LiveParentActivity liveParentActivity) {
    injectLiveParentActivity(liveParentActivity);
  }

  @Override
  public void inject(ActivityYoutubePlayer activityYoutubePlayer) {
    injectActivityYoutubePlayer(activityYoutubePlayer);
  }

  // SharedComponents lives in this same package, so it needs no import.
  @Override
  public void inject(SharedComponents sharedComponents) {
    injectSharedComponents(sharedComponents);
  }

  // Sets the seven LiveParentActivity members first, then the five of ActivityInfoRace's own
  // injector. The race service and analytics pass through both injectors. Because of DoubleCheck,
  // both receive the same instance.
  private ActivityInfoRace injectActivityInfoRace(ActivityInfoRace instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Uses the same seven base members, plus one extra athlete-service setter that receives the same
  // cached core_copernico instance.
  private ActivitySelectAthlete injectActivitySelectAthlete(ActivitySelectAthlete instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivitySelectAthlete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    return instance;
  }

  // Only the two members of its own injector are set. None of the LiveParentActivity setters are
  // called.
  private ActivityResultsFilter injectActivityResultsFilter(ActivityResultsFilter instance) {
    ActivityResultsFilter_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityResultsFilter_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Receives both athlete services: injectAthleteService gets the core_copernico one, and
  // injectSmAthleteService gets the core_sportmaniacs one.
  private ActivityAthleteDetail injectActivityAthleteDetail(ActivityAthleteDetail instance) {
    ActivityAthleteDetail_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    return instance;
  }

  // Also gets both athlete services, together with subscriptions and analytics.
  private ActivityFollowing injectActivityFollowing(ActivityFollowing instance) {
    ActivityFollowing_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivityFollowing_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityFollowing_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    ActivityFollowing_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    return instance;
  }

  // Needs analytics only.
  private ActivityUrlOpener injectActivityUrlOpener(ActivityUrlOpener instance) {
    ActivityUrlOpener_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // The YouTube, map and assets services come with race, photo and analytics.
  private ActivitySplitDetail injectActivitySplitDetail(ActivitySplitDetail instance) {
    ActivitySplitDetail_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectYoutubeService(instance, providesYoutubeServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    return instance;
  }

  private ActivitySwitchEvent injectActivitySwitchEvent(ActivitySwitchEvent instance) {
    ActivitySwitchEvent_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivitySwitchEvent_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Combines the app user service with the core_copernico race, athlete and socket services.
  private ActivityUserRacing injectActivityUserRacing(ActivityUserRacing instance) {
    ActivityUserRacing_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Base seven members, then a second twitter setter with the same instance, and the Facebook
  // service. This is the Facebook provider's only consumer.
  private ActivityViewImage injectActivityViewImage(ActivityViewImage instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityViewImage_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    ActivityViewImage_MembersInjector.injectFacebookService(instance, providesFacebookServiceProvider.get());
    return instance;
  }

  // Needs the Twitter service only.
  private ActivityEnableTwitter injectActivityEnableTwitter(ActivityEnableTwitter instance) {
    ActivityEnableTwitter_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    return instance;
  }

  // Receives both athlete services, as injectSmAthleteService and injectAthleteService, plus
  // subscriptions, race and analytics.
  private ActivitySearchAndFollowAthletes injectActivitySearchAndFollowAthletes(ActivitySearchAndFollowAthletes instance) {
    ActivitySearchAndFollowAthletes_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Analytics is the only member set.
  private ActivityShareGpsPhone injectActivityShareGpsPhone(ActivityShareGpsPhone instance) {
    ActivityShareGpsPhone_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Unlike most targets, injectAthleteService here gets the core_sportmaniacs AthleteService. It
  // is also the only consumer of the ranking service and one of the two readers of Gson.
  private FragmentResultsExt injectFragmentResultsExt(FragmentResultsExt instance) {
    FragmentResultsExt_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectRankingService(instance, provideRankingServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectGson(instance, provideGsonProvider.get());
    FragmentResultsExt_MembersInjector.injectAthleteService(instance, provideAthleteServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Receives the YouTube, analytics and core_copernico race services.
  private FragmentSmallLivePlayer injectFragmentSmallLivePlayer(FragmentSmallLivePlayer instance) {
    FragmentSmallLivePlayer_MembersInjector.injectYoutubeService(instance, providesYoutubeServiceProvider.get());
    FragmentSmallLivePlayer_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentSmallLivePlayer_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    return instance;
  }

  // Only the photo service is set, while FragmentPhotosAndVideosAthlete below also gets an athlete
  // service.
  private FragmentPhotosAndVideosAthletePassive injectFragmentPhotosAndVideosAthletePassive(FragmentPhotosAndVideosAthletePassive instance) {
    FragmentPhotosAndVideosAthletePassive_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    return instance;
  }

  private ActivityEnableShareLocation injectActivityEnableShareLocation(ActivityEnableShareLocation instance) {
    ActivityEnableShareLocation_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // The member injected as "AthleteService" receives the AthleteLocationService instance, not
  // either AthleteService.
  private TrackingService injectTrackingService(TrackingService instance) {
    TrackingService_MembersInjector.injectAthleteService(instance, providesAthleteLocationServiceProvider.get());
    return instance;
  }

  // The sportmaniacs athlete service goes in as SmAthleteService, alongside socket, race,
  // subscriptions and analytics.
  private FragmentResults injectFragmentResults(FragmentResults instance) {
    FragmentResults_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentResults_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    FragmentResults_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentResults_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentResults_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Five members, with the core_copernico athlete service and the socket service.
  private FragmentFollowing injectFragmentFollowing(FragmentFollowing instance) {
    FragmentFollowing_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentFollowing_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentFollowing_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentFollowing_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentFollowing_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    return instance;
  }

  // Besides the usual athlete, race, analytics and socket services, it also gets the athlete
  // location service. FragmentClassificationAthleteExtended below does not.
  private FragmentClassificationAthlete injectFragmentClassificationAthlete(FragmentClassificationAthlete instance) {
    FragmentClassificationAthlete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    return instance;
  }

  private FragmentClassificationAthleteExtended injectFragmentClassificationAthleteExtended(FragmentClassificationAthleteExtended instance) {
    FragmentClassificationAthleteExtended_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    return instance;
  }

  // The app user service together with athlete, race, analytics and photo.
  private FragmentProfile injectFragmentProfile(FragmentProfile instance) {
    FragmentProfile_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentProfile_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentProfile_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    FragmentProfile_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentProfile_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    return instance;
  }

  private FragmentPhotosAndVideosAthlete injectFragmentPhotosAndVideosAthlete(FragmentPhotosAndVideosAthlete instance) {
    FragmentPhotosAndVideosAthlete_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    FragmentPhotosAndVideosAthlete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    return instance;
  }

  // Assets, subscriptions, race and analytics.
  private FragmentTrophies injectFragmentTrophies(FragmentTrophies instance) {
    FragmentTrophies_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentTrophies_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentTrophies_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    FragmentTrophies_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // The largest set: the seven LiveParentActivity members plus seven of ActivityMap's own, with
  // the race and twitter services passing through both injectors.
  private ActivityMap injectActivityMap(ActivityMap instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityMap_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    ActivityMap_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivityMap_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    ActivityMap_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityMap_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityMap_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    ActivityMap_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    return instance;
  }

  // Socket, map, race, core_copernico athlete and subscriptions. No analytics.
  private FragmentGraphElevation injectFragmentGraphElevation(FragmentGraphElevation instance) {
    FragmentGraphElevation_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    return instance;
  }

  // Analytics and race only.
  private FragmentSplitTimes injectFragmentSplitTimes(FragmentSplitTimes instance) {
    FragmentSplitTimes_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentSplitTimes_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    return instance;
  }

  // Base seven, then race and athlete again, and the app user service.
  private ActivityDorsal injectActivityDorsal(ActivityDorsal instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityDorsal_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityDorsal_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityDorsal_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    return instance;
  }

  // The two emergencies screens get the same pair, race and core_copernico athlete, in different
  // call orders.
  private ActivityEmergenciesComplete injectActivityEmergenciesComplete(ActivityEmergenciesComplete instance) {
    ActivityEmergenciesComplete_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityEmergenciesComplete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    return instance;
  }

  private ActivityEmergencies injectActivityEmergencies(ActivityEmergencies instance) {
    ActivityEmergencies_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityEmergencies_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    return instance;
  }

  // Exactly the seven base members that the subclass injections above also start with.
  private LiveParentActivity injectLiveParentActivity(LiveParentActivity instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    return instance;
  }

  // Base seven, then twitter, YouTube and analytics through ActivityYoutubePlayer's own injector.
  private ActivityYoutubePlayer injectActivityYoutubePlayer(ActivityYoutubePlayer instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityYoutubePlayer_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    ActivityYoutubePlayer_MembersInjector.injectYoutubeService(instance, providesYoutubeServiceProvider.get());
    ActivityYoutubePlayer_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Twelve members, among them both RaceService types, the OkHttp client directly, and the only
  // uses of the inscription, notification and virtual races providers.
  private SharedComponents injectSharedComponents(SharedComponents instance) {
    SharedComponents_MembersInjector.injectSportManiacsRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    SharedComponents_MembersInjector.injectCopernicoRaceService(instance, providesCopernicoRaceServiceProvider.get());
    SharedComponents_MembersInjector.injectOkHttpClient(instance, provideOkHttpClientProvider.get());
    SharedComponents_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    SharedComponents_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    SharedComponents_MembersInjector.injectInscriptionService(instance, providesInscriptionServiceProvider.get());
    SharedComponents_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    SharedComponents_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    SharedComponents_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    SharedComponents_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    SharedComponents_MembersInjector.injectNotificationService(instance, provideNotificationServiceProvider.get());
    SharedComponents_MembersInjector.injectVirtualRacesService(instance, provideVirtualRacesServiceProvider.get());
    return instance;
  }

  // Collects the four modules. ApiModule and ServiceModule must be given. RepositoryModule and
  // UserModule are created with their no-argument constructors when left unset.
  public static final class Builder {
    private ApiModule apiModule;

    private RepositoryModule repositoryModule;

    private ServiceModule serviceModule;

    private UserModule userModule;

    private Builder() {
    }

    public Builder apiModule(ApiModule apiModule) {
      // Preconditions.checkNotNull throws a NullPointerException right away for a null module,
      // instead of failing later in build.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    public AppComponent build() {
      // Throws an IllegalStateException naming ApiModule if apiModule() was never called.
      // ServiceModule is checked the same way below.
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      // An unset RepositoryModule is replaced with a default instance rather than rejected.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      // Every build call returns a new component with its own providers, so instances are not
      // shared between two built components.
      return new DaggerAppComponent(apiModule, repositoryModule, serviceModule, userModule);
    }
  }
}
