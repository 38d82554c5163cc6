/*
 * Callback that hands a refreshed message object to its listener.
 */
package com.calratro.iot.user.activity.message.listener;

import com.calratro.iot.user.vo.MsgVo;

public interface OnMsgRefreshListener {
	void onRefresh(MsgVo msg);
}
