/*
 * Builds the shared plumbing once in the constructor (base URL, a preferences store named
 * "core_sm", an OkHttp client and the generated prefs object) and hands it to a single
 * DefaultRepositoryFactory. Each provide method then builds its service on first request, wrapping
 * the matching repository from that factory. It keeps the service in a field, so later calls on
 * the same factory return the same object. Services therefore share the repository factory and,
 * through it, the one HTTP client and preference stores made here.
 */
package com.allefen.core_sportmaniacs.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteServiceImpl;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionServiceImpl;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.lead.LeadServiceImpl;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.photo.PhotoServiceImpl;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.race.RaceServiceImpl;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.ranking.RankingServiceImpl;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_sportmaniacs.service.user.AppUserServiceImpl;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;

public class DefaultServiceFactory implements CSServiceFactory {

    /**
     * Created once in the constructor and never replaced; every service built below gets its
     * repository from this factory.
     */
    private final DefaultRepositoryFactory repositoryFactory;

    /**
     * The service fields start null and are filled lazily by the provide methods; once set, each
     * lives as long as this factory.
     */
    private AthleteService instanceAthleteService;
    private InscriptionService instanceInscriptionService;
    private LeadService instanceLeadService;
    private PhotoService instancePhotoService;
    private RaceService instanceRaceService;
    private RankingService instanceRankingService;
    private AppUserService instanceAppUserService;

    /**
     * The base URL is written to a static field, so it applies to every reader of that constant in
     * the process, not only to this factory; building a second factory with another URL overwrites
     * it for everyone.
     */
    public DefaultServiceFactory(Context context, String clientKey, String baseUrl) {
        // Base URL
        Constants.BASEURL.BASE_SPORTMANIACS = baseUrl;

        // SharedPreference
        SharedPreferences sharedPreferences = PreferenceUtils.getSharedPreferences(context, "core_sm");

        // OkHttpClient
        OkHttpClient okHttpClient = OkHttpUtil.provideOkHttpClient();

        // Preferences
        SportmaniacsPrefs_ prefs_ = new SportmaniacsPrefs_(context);

        // Create Factory
        repositoryFactory = new DefaultRepositoryFactory(context, okHttpClient, sharedPreferences, clientKey, prefs_);
    }

    @Override
    public AthleteService provideAthleteService() {
        // The first call builds the service around a fresh repository request; every later call
        // skips this block and returns the cached instance.
        if (instanceAthleteService == null) {
            instanceAthleteService = new AthleteServiceImpl(repositoryFactory.provideAthleteRepository());
        }

        return instanceAthleteService;
    }

    @Override
    public InscriptionService provideInscriptionService() {
        if (instanceInscriptionService == null) {
            instanceInscriptionService = new InscriptionServiceImpl(repositoryFactory.provideInscriptionRepository());
        }

        return instanceInscriptionService;
    }

    @Override
    public LeadService provideLeadService() {
        if (instanceLeadService == null) {
            instanceLeadService = new LeadServiceImpl(repositoryFactory.provideLeadRepository());
        }

        return instanceLeadService;
    }

    @Override
    public PhotoService providePhotoService() {
        // Same lazy pattern as the other provide methods: the repository is requested only when
        // the photo service is first asked for.
        if (instancePhotoService == null) {
            instancePhotoService = new PhotoServiceImpl(repositoryFactory.providePhotoRepository());
        }

        return instancePhotoService;
    }

    @Override
    public RaceService provideRaceService() {
        if (instanceRaceService == null) {
            instanceRaceService = new RaceServiceImpl(repositoryFactory.provideRaceRepository());
        }

        return instanceRaceService;
    }

    @Override
    public RankingService provideRankingService() {
        if (instanceRankingService == null) {
            instanceRankingService = new RankingServiceImpl(repositoryFactory.provideRankingRepository());
        }

        return instanceRankingService;
    }

    @Override
    public AppUserService provideAppUserService() {
        // The repository factory is asked for the user repository only on this first call, so no
        // user repository work happens until a caller needs the service.
        if (instanceAppUserService == null) {
            instanceAppUserService = new AppUserServiceImpl(repositoryFactory.provideAppUserRepository());
        }

        return instanceAppUserService;
    }
}
