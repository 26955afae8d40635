/*
 * Declares the providers through which the Sportmaniacs module hands out its services, keeping
 * callers apart from how each one is built. Several service names match those of the Copernico
 * factory but come from the sportmaniacs packages, so imports must pick the right one.
 */
package com.allefen.core_sportmaniacs.ioc;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;

/**
 * Services of the Sportmaniacs module.
 */
public interface CSServiceFactory {

    AthleteService provideAthleteService();

    InscriptionService provideInscriptionService();

    LeadService provideLeadService();

    PhotoService providePhotoService();

    RaceService provideRaceService();

    RankingService provideRankingService();

    AppUserService provideAppUserService();
}
