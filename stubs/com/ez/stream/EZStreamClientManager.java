// Stand-in for the EZVIZ stream client manager: holds the context; there is no stream client behind it.
package com.ez.stream;

import android.content.Context;

public class EZStreamClientManager {

    private final Context mContext;

    private EZStreamClientManager(Context context) {
        mContext = context;
    }

    public static EZStreamClientManager create(Context context) {
        return new EZStreamClientManager(context);
    }
}
