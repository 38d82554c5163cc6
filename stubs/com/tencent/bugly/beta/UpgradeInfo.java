// Stand-in for Bugly's UpgradeInfo (com.tencent.bugly.beta.UpgradeInfo): the version of an upgrade strategy.
package com.tencent.bugly.beta;

public class UpgradeInfo {

    public int versionCode;
}
