// Stand-in for the EZVIZ SDK ConfigLoader: holds the player configuration type.
package com.videogo.openapi;

public class ConfigLoader {

    /** Settings handed to a media player (none are read by this stand-in). */
    public static class PlayConfig {
    }
}
