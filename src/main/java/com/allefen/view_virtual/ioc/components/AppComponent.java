/*
 * Declares the injection entry points that the virtual-race screens, fragments and view
 * controllers call to receive their service fields, all drawn from one ServiceModule.
 * DaggerAppComponent implements it, and ViewVirtualApp builds a single instance that it hands out
 * through getAppComponent.
 */
package com.allefen.view_virtual.ioc.components;

import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.view.ActivityAthleteIdentify;
import com.allefen.view_virtual.view.ActivityInformation;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.ActivityTrackingDone;
import com.allefen.view_virtual.view.ActivityTrackingError;
import com.allefen.view_virtual.view.ActivityTrainingDetail;
import com.allefen.view_virtual.view.ActivityTrainingList;
import com.allefen.view_virtual.view.ActivityTrialDetail;
import com.allefen.view_virtual.view.ActivityUploading;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The module passed in when the component is built is the only source of every service these
 * methods inject.
 */
@Singleton
@Component(modules = {ServiceModule.class})
public interface AppComponent {

    // Each inject overload fills the fields of the passed object in place and returns nothing.
    // Only the types listed here can be injected through this component.
    void inject(ActivityInformation activityInformation);

    void inject(ActivityAthleteIdentify activityAthleteIdentify);

    void inject(ActivityTrackerT3 activityTrackerT3);

    void inject(ActivityTrackingDone activityTrackingDone);

    void inject(ActivityUploading activityUploading);

    void inject(ActivityTrackingError activity);

    void inject(ActivityTrainingDetail activity);

    void inject(ActivityTrainingList activity);

    void inject(FragmentWarmingGPS fragmentWarmingGPS);

    void inject(ViewControllerEventSelector viewControllerEventSelector);

    void inject(FragmentEventDetail fragmentEventDetail);

    void inject(ViewControllerTracker viewControllerTracker);

    void inject(ActivityTrialDetail activityTrialDetail);

}
