package com.allefen.core_sportmaniacs.model.race;

import android.net.Uri;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;

import java.io.Serializable;

/**
 * A third-party photo service of the race: its logo and a URL template for an athlete's photos,
 * with the placeholders {dorsal} and {name}.
 */
public class ExternalAthletePhotoService implements Serializable {

    private String urlLogo;
    private String urlAction;

    public String getUrlLogo() {
        return urlLogo;
    }

    public String getUrlAction() {
        return urlAction;
    }

    public static String formatUrl(String urlAction, Athlete athlete) {
        if (urlAction == null || athlete == null) {
            return urlAction;
        }
        return urlAction
                .replace("{dorsal}", Uri.encode(athlete.getDorsal() == null ? "" : athlete.getDorsal()))
                .replace("{name}", Uri.encode(athlete.getComplete_name() == null ? "" : athlete.getComplete_name()));
    }
}
