// Stand-in for Huawei AppGallery Connect config (com.huawei.agconnect.config): the app ships no agconnect-services.json, so every value is absent (null).
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    /**
     * @return the value at {@code path} of the services config; null, as there is none
     */
    public String getString(String path) {
        return null;
    }
}
