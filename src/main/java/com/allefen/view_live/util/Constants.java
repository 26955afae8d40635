package com.allefen.view_live.util;

/**
 * Settings of the Live module, set by the host app through {@link com.allefen.view_live.ViewLiveApp.Builder}.
 */
public class Constants {

    public static class BASEURL {
        /** Copernico API of the live module (video repetitions, twitter dao); set by urlCopernico(). */
        public static String BASE = "https://gateway.racetrack.example/prod/api/";
        /** Public pages that shared links point to. */
        public static String BASE_SHARING = "https://live.example/es/";
    }

    public static class RACE {
        /** Group of races of the host app; empty when the app holds a single race. */
        public static String RACES_GROUP = "";
        public static String DEFAULT_RACE = "";
    }

    public static class USER {
        public static boolean autoLogin = false;
        public static String userLogin = "";
        public static String userPassword = "";
    }

    public static class UI {
        public static boolean hideProfileTab = false;
    }
}
