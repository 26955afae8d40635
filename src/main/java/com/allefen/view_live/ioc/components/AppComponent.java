/*
 * Declares the singleton-scoped Dagger graph that builds objects from ApiModule, RepositoryModule,
 * ServiceModule and UserModule and assigns them into screens, fragments, a tracking service, an
 * in-app notification helper and SharedComponents. Each void method takes an object the caller
 * already created and fills its @Inject members; the target itself is never built here. Bindings
 * scoped @Singleton are shared only within one component instance, so callers must reuse the same
 * AppComponent to get the same service objects.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.view_commons.view.ActivityChangePassword;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityRecoverPassword;
import com.allefen.view_commons.view.ActivityRegister;
import com.allefen.view_commons.view.ActivityValidateCode;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.RepositoryModule;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityDorsal;
import com.allefen.view_live.view.ActivityEmergencies;
import com.allefen.view_live.view.ActivityEmergenciesComplete;
import com.allefen.view_live.view.ActivityEnableShareLocation;
import com.allefen.view_live.view.ActivityEnableTwitter;
import com.allefen.view_live.view.ActivityFollowing;
import com.allefen.view_live.view.ActivityInfoRace;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityResultsFilter;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes;
import com.allefen.view_live.view.ActivitySelectAthlete;
import com.allefen.view_live.view.ActivityShareGpsPhone;
import com.allefen.view_live.view.ActivitySplitDetail;
import com.allefen.view_live.view.ActivitySwitchEvent;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityUserRacing;
import com.allefen.view_live.view.ActivityViewImage;
import com.allefen.view_live.view.ActivityYoutubePlayer;
import com.allefen.view_live.view.FragmentGraphElevation;
import com.allefen.view_live.view.FragmentSmallLivePlayer;
import com.allefen.view_live.view.LiveParentActivity;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.view_live.view.fragments.FragmentResults;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentTrophies;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApiModule.class, RepositoryModule.class, ServiceModule.class, UserModule.class})
public interface AppComponent {

    // Java picks the overload from the static type of the argument, and Dagger fills only the
    // @Inject members declared on that type and its superclasses; extra fields declared on a
    // subclass passed in through this parameter stay unset.
    void inject(ActivityInfoRace activityInfoRace);

    void inject(ActivitySelectAthlete activitySelectAthlete);

    void inject(ActivityResultsFilter activityResultsFilter);

    void inject(ActivityAthleteDetail activityAthleteDetail);

    void inject(ActivityFollowing activityFollowing);

    void inject(ActivityUrlOpener activityUrlOpener);

    void inject(ActivitySplitDetail activitySplitDetail);

    void inject(ActivitySwitchEvent activitySwitchEvent);

    void inject(ActivityUserRacing activityUserRacing);

    void inject(ActivityViewImage activityViewImage);

    void inject(ActivityEnableTwitter activityEnableTwitter);

    void inject(ActivitySearchAndFollowAthletes activitySearchAndFollowAthletes);

    void inject(ActivityShareGpsPhone activityShareGpsPhone);

    void inject(FragmentResultsExt fragmentResultsExt);

    void inject(FragmentSmallLivePlayer fragmentSmallLivePlayer);

    void inject(FragmentPhotosAndVideosAthletePassive fragmentPhotosAndVideosAthletePassive);

    void inject(ActivityEnableShareLocation activityEnableShareLocation);

    // A service is injected the same way as a screen: its fields stay null until this method is
    // called on the instance, so it must run before any of them are read.
    void inject(TrackingService trackingService);

    void inject(FragmentResults fragmentResults);

    void inject(FragmentFollowing fragmentFollowing);

    void inject(FragmentClassificationAthlete fragmentClassificationAthlete);

    void inject(FragmentClassificationAthleteExtended fragmentClassificationAthleteExtended);

    void inject(FragmentProfile fragmentProfile);

    void inject(FragmentPhotosAndVideosAthlete fragmentPhotosAndVideosAthlete);

    void inject(FragmentTrophies fragmentTrophies);

    void inject(InAppNotification inAppNotification);

    // Screens from the view_commons package are injected by this same graph, so everything they
    // ask for must be bindable from these four modules.
    void inject(ActivityLogin activityLogin);

    void inject(ActivityChangePassword activityChangePassword);

    void inject(ActivityRecoverPassword activityRecoverPassword);

    void inject(ActivityValidateCode activityValidateCode);

    void inject(ActivityMap activityMap);

    // The different name does not change behaviour, because Dagger treats any single-argument
    // method here as a members-injection method and matches it by parameter type, not by name.
    void injectRegister(ActivityRegister activityRegister);

    void inject(FragmentGraphElevation fragmentGraphElevation);

    void inject(FragmentSplitTimes fragmentSplitTimes);

    void inject(ActivityDorsal activityDorsal);

    void inject(ActivityEmergenciesComplete activityEmergenciesComplete);

    void inject(ActivityEmergencies activityEmergencies);

    void inject(FragmentBanner fragmentBanner);

    void inject(LiveParentActivity liveParentActivity);

    void inject(ActivityYoutubePlayer activityYoutubePlayer);

    // The field work for this call is done by SharedComponents_MembersInjector, which sets twelve
    // service and HTTP-client fields on the instance.
    void inject(SharedComponents sharedComponents);
}
