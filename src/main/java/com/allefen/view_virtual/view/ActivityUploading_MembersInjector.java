/*
 * Sets the syncService field of an ActivityUploading from a Dagger provider. injectMembers calls
 * get() each time it runs and writes the value through injectSyncService, which can also be called
 * directly.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.synchronize.CVSyncService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityUploading_MembersInjector implements MembersInjector<ActivityUploading> {
  private final Provider<CVSyncService> syncServiceProvider;

  public ActivityUploading_MembersInjector(Provider<CVSyncService> syncServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
  }

  public static MembersInjector<ActivityUploading> create(
      Provider<CVSyncService> syncServiceProvider) {
    return new ActivityUploading_MembersInjector(syncServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUploading instance) {
    injectSyncService(instance, syncServiceProvider.get());
  }

  /**
   * Assigns the field directly, so the field must be visible within this package.
   */
  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityUploading.syncService")
  public static void injectSyncService(ActivityUploading instance, CVSyncService syncService) {
    instance.syncService = syncService;
  }
}
