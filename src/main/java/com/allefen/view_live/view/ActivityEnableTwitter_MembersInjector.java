/*
 * Dagger members injector that fills the twitterService field of ActivityEnableTwitter from a
 * provider. injectMembers asks the provider for an instance on each call and passes it to the
 * static setter. The setter writes the field directly, so the field must stay visible to this
 * package.
 */
package com.allefen.view_live.view;

import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityEnableTwitter_MembersInjector implements MembersInjector<ActivityEnableTwitter> {
  private final Provider<TwitterService> twitterServiceProvider;

  public ActivityEnableTwitter_MembersInjector(Provider<TwitterService> twitterServiceProvider) {
    this.twitterServiceProvider = twitterServiceProvider;
  }

  public static MembersInjector<ActivityEnableTwitter> create(
      Provider<TwitterService> twitterServiceProvider) {
    return new ActivityEnableTwitter_MembersInjector(twitterServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEnableTwitter instance) {
    // Each injection calls get() again; the provider's scope decides whether that yields the same
    // instance.
    injectTwitterService(instance, twitterServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityEnableTwitter.twitterService")
  public static void injectTwitterService(ActivityEnableTwitter instance,
      TwitterService twitterService) {
    // Direct field write, which is why twitterService cannot be private.
    instance.twitterService = twitterService;
  }
}
