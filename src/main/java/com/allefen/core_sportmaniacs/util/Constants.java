/*
 * Holds process-wide mutable static settings: a user login and password, an auto-login flag that
 * starts false, and the base API URL.
 */
package com.allefen.core_sportmaniacs.util;

public class Constants{

    public static class USER{
        public static String userLogin = "";
        public static String userPassword = "";
        public static boolean autoLogin = false;
    }

    public static class BASEURL {
        public static String BASE_SPORTMANIACS = "https://api.racedata.example/api/";
    }
}
