// Stand-in for the FLIR One SDK's R class: the SDK's bundled camera-files archive is not part of this build (id 0).
package com.zentetor.flironesdk;

public final class R {

    public static final class raw {
        public static final int default_camera_files = 0;
    }
}
