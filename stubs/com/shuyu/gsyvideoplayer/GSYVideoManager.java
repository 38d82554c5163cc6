// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): keeps the one player that is playing, so starting another or releasing all stops it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static GSYBaseVideoPlayer current;

    /** The player now playing; the one playing before is released. */
    public static void setCurrent(GSYBaseVideoPlayer player) {
        if (current != null && current != player) {
            GSYBaseVideoPlayer previous = current;
            current = null;
            previous.release();
        }
        current = player;
    }

    /** Forgets the player if it is the one playing. */
    public static void clearCurrent(GSYBaseVideoPlayer player) {
        if (current == player) {
            current = null;
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            GSYBaseVideoPlayer player = current;
            current = null;
            player.release();
        }
    }
}
