// Stand-in for AgentWeb's R class (com.just.agentweb.R): color.white, which the app reads through it, aliased to the app's own R.color.white.
package com.just.agentweb;

public final class R {
    public static final class color {
        public static final int white = com.calratro.iot.ddy.R.color.white;
    }
}
