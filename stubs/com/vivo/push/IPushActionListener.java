// Stand-in for the vivo push SDK (com.vivo.push): result callback of push calls.
package com.vivo.push;

public interface IPushActionListener {

    /**
     * @param state 0 on success, otherwise an error code
     */
    void onStateChanged(int state);
}
