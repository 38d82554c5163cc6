// Stand-in for the EZVIZ open SDK EZOpenSDK: started once with the application; makes players for stream URLs.
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {

    private static EZOpenSDK sInstance;

    private EZOpenSDK() {
    }

    public static synchronized EZOpenSDK initLib(Application application) {
        PlayAPI.mApplication = application;
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(url);
    }
}
