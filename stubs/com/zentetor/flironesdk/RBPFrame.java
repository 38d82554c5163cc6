// Stand-in for the FLIR One SDK RBPFrame: a raw frame as streamed by a camera (handed to the native renderer).
package com.zentetor.flironesdk;

public class RBPFrame extends Frame {

    private final byte[] mData;

    public RBPFrame(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
