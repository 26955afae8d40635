// Stand-in for Play services' LocationServices (the fused location provider needs Google Play services, which
// can't run here): only the API token a GoogleApiClient is built with; location itself comes from Android's
// LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API", android.content.Context.LOCATION_SERVICE);

    private LocationServices() {
    }
}
