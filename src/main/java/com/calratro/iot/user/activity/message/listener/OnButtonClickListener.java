/*
 * Callback that receives the clicked view together with its notification item.
 */
package com.calratro.iot.user.activity.message.listener;

import android.view.View;

import com.calratro.iot.user.vo.NotifiesVO;

public interface OnButtonClickListener {
	void onClick(View view, NotifiesVO msg);
}
