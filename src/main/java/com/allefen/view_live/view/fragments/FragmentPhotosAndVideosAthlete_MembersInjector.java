/*
 * Dagger members injector for FragmentPhotosAndVideosAthlete that fills its two service fields.
 * Each injectMembers call takes a PhotoService and then an AthleteService from their providers and
 * assigns them through the static inject methods. The fragment needs both fields set before
 * obtainAthleteAndPhotos issues its athlete request.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FragmentPhotosAndVideosAthlete_MembersInjector implements MembersInjector<FragmentPhotosAndVideosAthlete> {
  // Each field has its own provider, and each provider is asked anew on every injection.
  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  public FragmentPhotosAndVideosAthlete_MembersInjector(
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<FragmentPhotosAndVideosAthlete> create(
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    return new FragmentPhotosAndVideosAthlete_MembersInjector(photoServiceProvider, athleteServiceProvider);
  }

  @Override
  public void injectMembers(FragmentPhotosAndVideosAthlete instance) {
    // The two assignments do not depend on each other; they follow the fields' declaration order.
    injectPhotoService(instance, photoServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  // Assigns the package-private field directly, which works because this injector lives in the
  // fragment's package.
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete.photoService")
  public static void injectPhotoService(FragmentPhotosAndVideosAthlete instance,
      PhotoService photoService) {
    instance.photoService = photoService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete.athleteService")
  public static void injectAthleteService(FragmentPhotosAndVideosAthlete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }
}
