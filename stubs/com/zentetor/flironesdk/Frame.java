// Stand-in for the FLIR One SDK Frame: one thermal frame, from the camera (RBPFrame) or from a file (LoadedFrame).
package com.zentetor.flironesdk;

public abstract class Frame {
}
