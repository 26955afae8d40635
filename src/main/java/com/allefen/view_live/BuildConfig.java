package com.allefen.view_live;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.allefen.view_live";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_SPORTMANIACS = "https://api.racetrack.example/api/";
  public static final String BASE_SOCKET = "http://socket.racetrack.example:4321/";
  public static final String BASE_API = "https://gateway.racetrack.example/prod/api/";
  public static final String RACES_GROUP = "";
  public static final String DEFAULT_RACE = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.4.7";
}
