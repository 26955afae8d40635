package com.allefen.core_copernico.datastore.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultString;

/**
 * Each method names a preference key in the "CopernicoPrefs" file. The defaults declared here must
 * match the ones CopernicoPrefs_ passes when reading, for example "[]" for filterResults.
 */
@SuppressWarnings("unused")
public interface CopernicoPrefs {

    /**
     * Establece si la aplicación se ha ejecutado por primera vez.
     */
    boolean firstTime();

    /**
     * Código de acceso a twitter.
     */
    @DefaultString("")
    String twitterToken();

    /**
     * Usuario de sesion en twitter.
     */
    @DefaultString("")
    String twitterUsername();

    /**
     * Sesion en twitter.
     */
    @DefaultString("")
    String twitterSession();

    /**
     * Identificador de push de la suscripción.
     */
    @DefaultString("")
    String subscriptionId();

    /**
     * User inscription.
     */
    @DefaultString("")
    String userInscription();

    /**
     * Race Id.
     */
    @DefaultString("")
    String race();

    /**
     * Launch Inscription.
     */
    @DefaultString("")
    String launchInscription();

    /**
     * User Filter.
     */
    @DefaultString("[]")
    String filterResults();
}
