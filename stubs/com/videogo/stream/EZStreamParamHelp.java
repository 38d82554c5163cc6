// Stand-in for the EZVIZ SDK EZStreamParamHelp: which device and camera a stream is for.
package com.videogo.stream;

public class EZStreamParamHelp {

    public String deviceSerial;
    public int cameraNo;
}
