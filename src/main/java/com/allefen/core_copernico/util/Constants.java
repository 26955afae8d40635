/*
 * Holds the base addresses for the production REST API, the socket server and the virtual-races
 * API as static strings.
 */
package com.allefen.core_copernico.util;

public class Constants {
    public static class BASEURL {

        /* Production */
        public static String BASE = "https://api-gateway.example/prod/api/";
        public static String BASE_SOCKET = "http://socket.racetracker.example:4321/";

        /* Virtual Races Production*/
        public static String BASE_VIRTUAL = "https://api.racecloud.example/api/";
    }
}
