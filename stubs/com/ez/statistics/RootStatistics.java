// Stand-in for the EZVIZ player RootStatistics: play statistics parsed from the player's JSON.
package com.ez.statistics;

public class RootStatistics {

    /** How the first video arrived (-1 unknown). */
    public int mFirstVIA_OK = -1;
}
