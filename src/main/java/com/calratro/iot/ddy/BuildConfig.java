package com.calratro.iot.ddy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calratro.iot.ddy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guanwang";
  public static final int VERSION_CODE = 144;
  public static final String VERSION_NAME = "2.4.0";
  public static final String SERVER_URL = "http://api.example/app/";
  public static final String BUGLY_KEY = "BUGLY_APP_KEY";
  public static final String SERVER_URL_DQT = "http://203.0.113.10:7132/show.html";
}
