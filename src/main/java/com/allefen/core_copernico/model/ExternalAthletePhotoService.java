/*
 * Describes an external athlete-photo service by action URL, logo URL and a type that defaults to
 * TYPE_WEB_LINK, and fills athlete data into URL templates.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class ExternalAthletePhotoService implements Serializable {
    final public static String TYPE_WEBSERVICE_PIC2GO = "webservice_pic2go";
    final public static String TYPE_WEBSERVICE_SPORTMANIACS = "webservice_sportmaniacs";
    final public static String TYPE_WEB_LINK = "web_link";

    private String urlAction;
    private String urlLogo;

    private String type = TYPE_WEB_LINK;

    public String getUrlAction() {
        return urlAction;
    }

    public void setUrlAction(String urlAction) {
        this.urlAction = urlAction;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Replaces every {{dorsal}}, {{name}} and {{club}} placeholder with the athlete's values, so
     * "p?d={{dorsal}}" with dorsal "42" gives "p?d=42". replaceAll treats a $ or backslash in
     * those values as replacement syntax.
     */
    public static String formatUrl(String url, DataAthlete athlete){
        return url.replaceAll("\\{\\{dorsal}}", athlete.getDorsal())
                .replaceAll("\\{\\{name}}", athlete.composeFullName())
                .replaceAll("\\{\\{club}}", athlete.getClub());
    }
}
