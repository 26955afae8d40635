package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.fragment.AthleteDataBasicFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.GalleryFragment;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.StatisticsFragment;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.view.ActivityStatsAverages;
import com.allefen.view_rankings.view.ActivityStatsIntervals;
import com.allefen.view_rankings.view.ActivityStatsParticipants;
import com.allefen.view_rankings.view.ActivitySwitchEvent;
import com.allefen.view_rankings.view.ClubsActivity;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.view.SearchAndFollowActivity;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Interface which acts as a connector between all of the modules. Put here all the modules that are included, to generate a dagger component
 *
 * This component will be used in all the activities. To inject activities the "inject" methods must be here
 */
@Component(modules = { ApiModule.class, ServiceModule.class })
@Singleton
public interface AppComponent {

  // Each type that receives fields needs its own overload here, or this component never fills its
  // @Inject fields. The overload is chosen by the declared type at the call site. A subclass
  // passed as one of these types gets only that type's members, so a new activity or fragment with
  // its own @Inject fields needs its own method.
  void inject(MainActivity mainActivity);

  void inject(RankingFragment rankingFragment);

  void inject(SearchAndFollowActivity searchAndFollowActivity);

  void inject(AthleteDetailFragment athleteDetailFragment);

  void inject(ActivitySwitchEvent activitySwitchEvent);

  void inject(GalleryFragment galleryFragment);

  void inject(SharedComponents sharedComponents);

  void inject(ActivityStatsParticipants activityStatsParticipants);

  void inject(ActivityStatsAverages activityStatsAverages);

  void inject(ActivityStatsIntervals activityStatsIntervals);

  void inject(StatisticsFragment statisticsFragment);

  void inject(ClubsActivity clubsActivity);

  void inject(ComparatorFragment comparatorFragment);

  void inject(AthleteDataBasicFragment athleteDataBasicFragment);
}
