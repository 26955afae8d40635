// Stand-in for Play services' Api token (Google Play services can't run here): names the Android system
// service that stands in for the API.
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike Play services' Api<O>.
 */
public final class Api {

    final String name;
    final String systemService;

    public Api(String name, String systemService) {
        this.name = name;
        this.systemService = systemService;
    }
}
