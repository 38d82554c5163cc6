/*
 * Defines the common interface for clients that supply image frames and accept commands.
 */
package sdk.network;

import sdk.image.ImageData;

public interface networkEvent {
    public ImageData getOneFrame();
    public int sendCmd(byte[] cmd, int cmdLength);
}
