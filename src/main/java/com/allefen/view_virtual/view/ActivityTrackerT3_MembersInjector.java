/*
 * Sets the feedbackService field of an ActivityTrackerT3 from a Provider. Each injectMembers call
 * asks the provider for one instance and assigns it through the static injectFeedbackService.
 * ActivityTrackerT3.init starts this through the app component.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.feedback.CVFeedbackService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityTrackerT3_MembersInjector implements MembersInjector<ActivityTrackerT3> {
  private final Provider<CVFeedbackService> feedbackServiceProvider;

  public ActivityTrackerT3_MembersInjector(Provider<CVFeedbackService> feedbackServiceProvider) {
    this.feedbackServiceProvider = feedbackServiceProvider;
  }

  public static MembersInjector<ActivityTrackerT3> create(
      Provider<CVFeedbackService> feedbackServiceProvider) {
    return new ActivityTrackerT3_MembersInjector(feedbackServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrackerT3 instance) {
    injectFeedbackService(instance, feedbackServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackerT3.feedbackService")
  public static void injectFeedbackService(
      ActivityTrackerT3 instance, CVFeedbackService feedbackService) {
    // The field is protected, so this class in the same package can assign it directly.
    instance.feedbackService = feedbackService;
  }
}
