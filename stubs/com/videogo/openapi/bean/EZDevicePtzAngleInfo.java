// Stand-in for the EZVIZ SDK EZDevicePtzAngleInfo: pan/tilt angle report of a device (never produced here).
package com.videogo.openapi.bean;

public class EZDevicePtzAngleInfo {
}
