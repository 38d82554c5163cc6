// Stand-in for the FLIR One SDK LoadedFrame: a frame whose temperatures are already known (kept in flirImage).
package com.zentetor.flironesdk;

public class LoadedFrame extends Frame {

    final FlirImage flirImage;

    public LoadedFrame(int width, int height, float[] kelvin) {
        flirImage = new FlirImage(width, height, kelvin);
    }
}
