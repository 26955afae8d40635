/*
 * Dagger members injector for FragmentPhotosAndVideosAthletePassive. Each injectMembers call asks
 * the provider for a PhotoService and assigns it to the fragment's photoService field.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FragmentPhotosAndVideosAthletePassive_MembersInjector implements MembersInjector<FragmentPhotosAndVideosAthletePassive> {
  // Queried on every injectMembers call, so each injection receives whatever instance the provider
  // returns at that moment.
  private final Provider<PhotoService> photoServiceProvider;

  public FragmentPhotosAndVideosAthletePassive_MembersInjector(
      Provider<PhotoService> photoServiceProvider) {
    this.photoServiceProvider = photoServiceProvider;
  }

  public static MembersInjector<FragmentPhotosAndVideosAthletePassive> create(
      Provider<PhotoService> photoServiceProvider) {
    return new FragmentPhotosAndVideosAthletePassive_MembersInjector(photoServiceProvider);
  }

  @Override
  public void injectMembers(FragmentPhotosAndVideosAthletePassive instance) {
    injectPhotoService(instance, photoServiceProvider.get());
  }

  // This static setter writes the protected field directly, which is allowed because the injector
  // sits in the fragment's package; it can be used without an injector instance.
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive.photoService")
  public static void injectPhotoService(FragmentPhotosAndVideosAthletePassive instance,
      PhotoService photoService) {
    instance.photoService = photoService;
  }
}
