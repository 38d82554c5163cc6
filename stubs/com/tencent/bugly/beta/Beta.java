// Stand-in for Bugly's upgrade module (com.tencent.bugly.beta.Beta): the served crashreport_upgrade 1.4.5
// classes fail the JVM's bytecode verifier (missing stack map frames), and the app never starts Bugly, so
// no upgrade strategy has been fetched and there is no upgrade to report.
package com.tencent.bugly.beta;

public class Beta {

    /**
     * The upgrade strategy last fetched from Bugly; null while none was fetched.
     */
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
