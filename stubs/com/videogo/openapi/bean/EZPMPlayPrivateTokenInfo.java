// Stand-in for the EZVIZ SDK EZPMPlayPrivateTokenInfo: private-play token report (never produced here).
package com.videogo.openapi.bean;

public class EZPMPlayPrivateTokenInfo {
}
