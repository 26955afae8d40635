// Stand-in for the Matomo Android SDK's TrackerBuilder (org.matomo.sdk, not served): the tracker's server
// address (kept, never called), site id and the base URL that screen paths are appended to.
package org.matomo.sdk;

public class TrackerBuilder {

    private final String apiUrl;
    private final int siteId;
    private String applicationBaseUrl;

    public TrackerBuilder(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    /** The base URL defaults to the app's package as a host, as the SDK does. */
    public Tracker build(Matomo matomo) {
        if (applicationBaseUrl == null) {
            applicationBaseUrl = "https://" + matomo.getContext().getPackageName() + "/";
        }
        return new Tracker(matomo, siteId);
    }

    public String getApplicationBaseUrl() {
        return applicationBaseUrl;
    }
}
