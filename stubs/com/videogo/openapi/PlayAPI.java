// Stand-in for the EZVIZ SDK PlayAPI: the application the SDK was started with.
package com.videogo.openapi;

import android.app.Application;

public class PlayAPI {

    public static Application mApplication;
}
