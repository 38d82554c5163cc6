/*
 * Fetches a device's position from the server and, when a usable one comes back, opens
 * InstallPositionActivity with it. A single static task and callback serve every call.
 * openInstallPosition refreshes the callback's context, id and ProcessCallback, builds the request
 * for the archive type and runs the task. onPostExecute then checks the reply before launching the
 * screen, and reports each failure through showToast.
 */
package com.calratro.iot.user.activity.message.position;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.activity.message.position.baidu.util.ProcessCallback;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.PositionVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.params.PositionParams;

import java.util.Locale;

public class OpenInstallPositionUtil {

	private static QueryDataCallback queryCallback = null;
	private static CommRespTask queryTask = null;

	/**
	 * 安装位置
	 */
	public static void openInstallPosition(Context context, String id, String partId, ArchivesType archivesType, ProcessCallback processCallback){
		// While a query is still running, the new request is dropped and the running query keeps its target.
		if (queryTask != null && !queryTask.isFinished()) {
			return;
		}
		// The callback is reused across calls, so its fields are reset each time and the result
		// goes to the latest caller's context and ProcessCallback.
		if (queryCallback == null) {
			queryCallback = new QueryDataCallback(context, id, processCallback);
		} else {
			queryCallback.setContext(context);
			queryCallback.setDeviceId(id);
			queryCallback.setProcessCallback(processCallback);
		}

		if (queryTask == null) {
			queryTask = new CommRespTask(context, queryCallback);
		} else {
			if (!queryTask.isFinished()) {
				return;
			}
		}

		PositionParams params = new PositionParams();
		// orgId is set only when a stored user with an org id exists; otherwise it is left out of
		// the params.
		UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
		if (userVo != null && userVo.getOrgId() != null) {
			params.setOrgId(userVo.getOrgId().toString());
		}

		// DEVICEPATROL sends id as the card id and partId as the source, MSGCENTER sends them as
		// device id and part id, and both post the params string. Any other type puts id in the
		// URL path and does not use partId.
		if (archivesType == ArchivesType.DEVICEPATROL) {
			params.setSource(partId);
			params.setCardId(id);
			String url = "http://odaw.example/odaw/message_center/position";
			queryTask.execute(url, params.toString());
		} else if(archivesType == ArchivesType.MSGCENTER){
			params.setDeviceId(id);
			params.setPartId(partId);
			String url = "http://odaw.example/odaw/message_center/position";
			queryTask.execute(url, params.toString());
		} else {
			String url = String.format(Locale.CHINA, "http://odaw.example/odaw/devices/position/%1$s", id);
			queryTask.execute(url);
		}
	}

	/**
	 * Returns null for blank input or a parse error, so callers treat null as "no data".
	 */
	protected static <T> T json4Obj(String data, Class<T> type) {
		if (StringUtils.isBlank(data)) {
			return null;
		}
		T obj = null;
		try {
			obj = JSONObject.parseObject(data, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	static class QueryDataCallback implements CommRespCallback {
		Context context;
		ProcessCallback processCallback;
		String deviceId;

		public void setProcessCallback(ProcessCallback processCallback) {
			this.processCallback = processCallback;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		// 构造器
		public QueryDataCallback(Context context, String deviceId, ProcessCallback processCallback) {
			this.context = context;
			this.deviceId = deviceId;
			this.processCallback = processCallback;
		}

		/**
		 * 执行后的回调
		 *
		 * @param result 参数
		 */
		@Override
		public void onPostExecute(ResData result) {
			// Only code 201 counts as success. Code -7 shows "no position", and any other code
			// shows the server's message.
			if (result.getCode() != 201) {
				if (result.getCode() == -7){
					processCallback.showToast("无位置信息！");
					return;
                }
                processCallback.showToast(result.getMessage());
				return;
			}
			// The data must be non-blank and contain a comma before it is parsed, and a parsed
			// PositionVO with a blank position is rejected as well.
			if (StringUtils.isBlank(result.getData()) || !result.getData().contains(",")) {
				processCallback.showToast("无位置信息！");
				return;
			}

			PositionVO positionVo = json4Obj(result.getData(), PositionVO.class);
			if (positionVo == null) {
				processCallback.showToast("无位置信息！");
				return;
			}

			if (StringUtils.isBlank(positionVo.getPosition())) {
				processCallback.showToast("无位置信息！");
				return;
			}

			// Uses the callback's latest context; "extra_data" is the key
			// InstallPositionActivity.initData reads.
			Intent intent = new Intent(context,InstallPositionActivity.class);
			intent.putExtra("extra_data", positionVo);
			context.startActivity(intent);
		}

		@Override
		public void onFinish() {

		}
	}
}
