/*
 * Assigns the inscription service to ActivityInformation's protected field. injectMembers takes an
 * instance from the provider on each call and passes it to the public static setter.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.inscription.CVInscriptionService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityInformation_MembersInjector implements MembersInjector<ActivityInformation> {
  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  public ActivityInformation_MembersInjector(
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    this.inscriptionServiceProvider = inscriptionServiceProvider;
  }

  public static MembersInjector<ActivityInformation> create(
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    return new ActivityInformation_MembersInjector(inscriptionServiceProvider);
  }

  /**
   * Whether injected activities share one service instance depends only on what the provider
   * returns.
   */
  @Override
  public void injectMembers(ActivityInformation instance) {
    injectInscriptionService(instance, inscriptionServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityInformation.inscriptionService")
  public static void injectInscriptionService(
      ActivityInformation instance, CVInscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }
}
