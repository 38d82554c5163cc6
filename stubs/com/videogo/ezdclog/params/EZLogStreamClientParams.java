// Stand-in for the EZVIZ SDK EZLogStreamClientParams: one play attempt's log entry.
package com.videogo.ezdclog.params;

public class EZLogStreamClientParams {

    /** Player id. */
    public String opId;
    /** Play type. */
    public int plTp;
    /** Milliseconds from start to the first result; 0 while none. */
    public int cost;
    public int errCd;
    /** When the attempt started (System.currentTimeMillis). */
    public long timebyLong;
    public int via;
}
