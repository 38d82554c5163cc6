// Stand-in for the EZVIZ SDK EZDcLogManager: there is no log server; submitted entries are written to the debug log.
package com.videogo.ezdclog;

import com.google.gson.Gson;
import com.videogo.ezdclog.params.EZLogStreamClientParams;
import com.videogo.util.LogUtil;

public class EZDcLogManager {

    private static final EZDcLogManager INSTANCE = new EZDcLogManager();
    private final Gson mGson = new Gson();

    public static EZDcLogManager getInstance() {
        return INSTANCE;
    }

    public void submit(EZLogStreamClientParams params) {
        LogUtil.d("EZDcLogManager", mGson.toJson(params));
    }
}
