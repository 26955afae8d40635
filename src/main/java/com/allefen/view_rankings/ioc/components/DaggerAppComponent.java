/*
 * Implements AppComponent by turning one ServiceModule into six cached service providers and
 * copying their services into the fields of each screen, fragment or SharedComponents object
 * passed to an inject method. A caller gets a Builder, supplies a non-null ServiceModule and calls
 * build. The constructor then runs initialize, which wraps each module factory in DoubleCheck, so
 * a service is created on its first request and the same instance is handed out afterwards. Every
 * public inject method forwards to a private injectX method, which asks only the providers that
 * target needs and writes the results through that class's MembersInjector helpers.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.fragment.AthleteDataBasicFragment;
import com.allefen.view_rankings.fragment.AthleteDataBasicFragment_MembersInjector;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment_MembersInjector;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment_MembersInjector;
import com.allefen.view_rankings.fragment.GalleryFragment;
import com.allefen.view_rankings.fragment.GalleryFragment_MembersInjector;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.RankingFragment_MembersInjector;
import com.allefen.view_rankings.fragment.StatisticsFragment;
import com.allefen.view_rankings.fragment.StatisticsFragment_MembersInjector;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAnalyticsServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAthleteServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesNotificationServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesPhotoServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesRaceServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesRankingServiceFactory;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.NotificationService;
import com.allefen.view_rankings.view.ActivityStatsAverages;
import com.allefen.view_rankings.view.ActivityStatsAverages_MembersInjector;
import com.allefen.view_rankings.view.ActivityStatsIntervals;
import com.allefen.view_rankings.view.ActivityStatsIntervals_MembersInjector;
import com.allefen.view_rankings.view.ActivityStatsParticipants;
import com.allefen.view_rankings.view.ActivityStatsParticipants_MembersInjector;
import com.allefen.view_rankings.view.ActivitySwitchEvent;
import com.allefen.view_rankings.view.ActivitySwitchEvent_MembersInjector;
import com.allefen.view_rankings.view.ClubsActivity;
import com.allefen.view_rankings.view.ClubsActivity_MembersInjector;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.view.MainActivity_MembersInjector;
import com.allefen.view_rankings.view.SearchAndFollowActivity;
import com.allefen.view_rankings.view.SearchAndFollowActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // These six providers are shared by all inject calls on this component: after the first get,
  // each returns the instance it cached, so MainActivity and RankingFragment injected by the same
  // component receive the same RankingService object.
  private Provider<RankingService> providesRankingServiceProvider;

  private Provider<RaceService> providesRaceServiceProvider;

  private Provider<AnalyticsService> providesAnalyticsServiceProvider;

  private Provider<AthleteService> providesAthleteServiceProvider;

  private Provider<PhotoService> providesPhotoServiceProvider;

  private Provider<NotificationService> providesNotificationServiceProvider;

  // Private, so the only way in is Builder.build, which has already rejected a missing
  // ServiceModule; the providers are filled here before the object is returned, so no inject call
  // can meet a null provider.
  private DaggerAppComponent(ServiceModule serviceModuleParam) {

    initialize(serviceModuleParam);

  }

  // The returned builder holds no module until serviceModule is called.
  public static Builder builder() {
    return new Builder();
  }

  // Each factory only keeps the module reference; no service is built here. On the first get,
  // DoubleCheck calls the module's provides method and stores the result, using locking so two
  // threads asking at once still get one instance. Without the wrapper, every get, and so every
  // inject call, would build a fresh service.
  private void initialize(final ServiceModule serviceModuleParam) {
    this.providesRankingServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesRankingServiceFactory.create(serviceModuleParam));
    this.providesRaceServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesRaceServiceFactory.create(serviceModuleParam));
    this.providesAnalyticsServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAnalyticsServiceFactory.create(serviceModuleParam));
    this.providesAthleteServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAthleteServiceFactory.create(serviceModuleParam));
    this.providesPhotoServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesPhotoServiceFactory.create(serviceModuleParam));
    this.providesNotificationServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesNotificationServiceFactory.create(serviceModuleParam));
  }

  // Each override only forwards to its private injectX method and drops the returned instance;
  // which fields are set depends on the target type.
  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(RankingFragment rankingFragment) {
    injectRankingFragment(rankingFragment);
  }

  @Override
  public void inject(SearchAndFollowActivity searchAndFollowActivity) {
    injectSearchAndFollowActivity(searchAndFollowActivity);
  }

  @Override
  public void inject(AthleteDetailFragment athleteDetailFragment) {
    injectAthleteDetailFragment(athleteDetailFragment);
  }

  @Override
  public void inject(ActivitySwitchEvent activitySwitchEvent) {
    injectActivitySwitchEvent(activitySwitchEvent);
  }

  @Override
  public void inject(GalleryFragment galleryFragment) {
    injectGalleryFragment(galleryFragment);
  }

  @Override
  public void inject(SharedComponents sharedComponents) {
    injectSharedComponents(sharedComponents);
  }

  @Override
  public void inject(ActivityStatsParticipants activityStatsParticipants) {
    injectActivityStatsParticipants(activityStatsParticipants);
  }

  @Override
  public void inject(ActivityStatsAverages activityStatsAverages) {
    injectActivityStatsAverages(activityStatsAverages);
  }

  @Override
  public void inject(ActivityStatsIntervals activityStatsIntervals) {
    injectActivityStatsIntervals(activityStatsIntervals);
  }

  @Override
  public void inject(StatisticsFragment statisticsFragment) {
    injectStatisticsFragment(statisticsFragment);
  }

  @Override
  public void inject(ClubsActivity clubsActivity) {
    injectClubsActivity(clubsActivity);
  }

  @Override
  public void inject(ComparatorFragment comparatorFragment) {
    injectComparatorFragment(comparatorFragment);
  }

  @Override
  public void inject(AthleteDataBasicFragment athleteDataBasicFragment) {
    injectAthleteDataBasicFragment(athleteDataBasicFragment);
  }

  // If none of these providers has been asked before, this order is also the order in which the
  // ranking, race and analytics services are built, since each get creates its service lazily.
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    MainActivity_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    MainActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private RankingFragment injectRankingFragment(RankingFragment instance) {
    RankingFragment_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    RankingFragment_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    RankingFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Needs four services; AthleteService is first built here if no earlier injection has asked for
  // it.
  private SearchAndFollowActivity injectSearchAndFollowActivity(SearchAndFollowActivity instance) {
    SearchAndFollowActivity_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    SearchAndFollowActivity_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    SearchAndFollowActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    SearchAndFollowActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // The only target given both AthleteService and PhotoService.
  private AthleteDetailFragment injectAthleteDetailFragment(AthleteDetailFragment instance) {
    AthleteDetailFragment_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    AthleteDetailFragment_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    AthleteDetailFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    AthleteDetailFragment_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    return instance;
  }

  private ActivitySwitchEvent injectActivitySwitchEvent(ActivitySwitchEvent instance) {
    ActivitySwitchEvent_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    ActivitySwitchEvent_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Shares the PhotoService provider with AthleteDetailFragment, so both receive the same
  // PhotoService instance from one component.
  private GalleryFragment injectGalleryFragment(GalleryFragment instance) {
    GalleryFragment_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    GalleryFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    GalleryFragment_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    return instance;
  }

  // SharedComponents receives only the NotificationService, and this is the only method that asks
  // that provider, so the notification service is built on the first SharedComponents injection.
  private SharedComponents injectSharedComponents(SharedComponents instance) {
    SharedComponents_MembersInjector.injectNotificationService(instance, providesNotificationServiceProvider.get());
    return instance;
  }

  // The three stats screens each get just RankingService and AnalyticsService.
  private ActivityStatsParticipants injectActivityStatsParticipants(
      ActivityStatsParticipants instance) {
    ActivityStatsParticipants_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ActivityStatsParticipants_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ActivityStatsAverages injectActivityStatsAverages(ActivityStatsAverages instance) {
    ActivityStatsAverages_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ActivityStatsAverages_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ActivityStatsIntervals injectActivityStatsIntervals(ActivityStatsIntervals instance) {
    ActivityStatsIntervals_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ActivityStatsIntervals_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private StatisticsFragment injectStatisticsFragment(StatisticsFragment instance) {
    StatisticsFragment_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    StatisticsFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ClubsActivity injectClubsActivity(ClubsActivity instance) {
    ClubsActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ClubsActivity_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ClubsActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ComparatorFragment injectComparatorFragment(ComparatorFragment instance) {
    ComparatorFragment_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ComparatorFragment_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ComparatorFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Only the AnalyticsService is set on this fragment.
  private AthleteDataBasicFragment injectAthleteDataBasicFragment(
      AthleteDataBasicFragment instance) {
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  // Each setter returns the builder so calls can chain.
  public static final class Builder {
    private ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * Throws NullPointerException for a null module; nothing from the argument is kept on the
     * builder.
     */
    @Deprecated
    public Builder apiModule(ApiModule apiModule) {
      Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * A null module throws NullPointerException at once; calling this twice keeps the last module.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * Throws IllegalStateException naming ServiceModule if serviceModule was never called.
     * Otherwise each call yields a new component whose services are cached apart from those of any
     * earlier component.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      return new DaggerAppComponent(serviceModule);
    }
  }
}
