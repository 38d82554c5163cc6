/*
 * On each start command that carries an intent, sends a switch-control request for the
 * MeasurePointVO passed as the "point" extra. switchControlled builds SwitchControlParams from the
 * point, the cached user's org id, a password and a type. It passes them as a string to one
 * CommRespTask kept in a field, and drops a new request while that task has not finished. The
 * callback stores the type set most recently, and its result handlers do nothing. timeTrigger can
 * schedule the same request with a null password on a daemon Timer for a given hour and minute of
 * today.
 */
package com.calratro.iot.user.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.SwitchControlParams;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimingService extends Service{
    public TimingService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service, and then nothing is
        // sent.
        if (intent != null) {
            int hour = intent.getIntExtra("hour", 0);
            int minute = intent.getIntExtra("minute", 0);
            // A missing extra gives null, and switchControlled returns at once on a null point.
            final MeasurePointVO point = (MeasurePointVO) intent.getSerializableExtra("point");
            switchControlled(point, "123456", "5");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    Timer timer;
    private void timeTrigger(final MeasurePointVO point, int hour, int minute) {
        // Only the hour, minute and second of today's date are changed. Example: at 14:30, hour 9
        // and minute 0 give 09:00:00 today, which has already passed, and Timer.schedule runs a
        // task with a past date right away.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();
        // Passing true makes the timer thread a daemon, so it does not keep the process alive;
        // each call creates a new Timer and overwrites the field.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This timed path sends a null password, unlike the start-command path.
                switchControlled(point, null, "5");
            }
        }, date);
    }

    private void switchControlled(MeasurePointVO point, String accCode,final String type) {
        if (point == null) {
            return;
        }
        // The first call only creates the callback. On later calls the request is dropped while
        // the earlier task is unfinished, so at most one request is in flight.
        if (switchCommonCallback == null) {
            switchCommonCallback = new TimingService.SwitchCommonRespCallback();
        } else {
            if (switchTask!= null && !switchTask.isFinished()) {
                return;
            }
        }
        switchCommonCallback.setType(type);
        // The task is created once and reused for every later request.
        if (switchTask == null) {
            switchTask = new CommRespTask(this, switchCommonCallback);
        }
        SwitchControlParams params = new SwitchControlParams();
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id is set only when a user is cached and has an org id; otherwise the request
        // goes out without it.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        params.setPointId(point.getId());
        params.setPointValue(point.getPointValue());
        params.setPassWord(accCode);
        params.setType(type);
        // The request body is whatever SwitchControlParams.toString produces from the fields set
        // above.
        switchTask.execute("http://iot.example/odaw/measure_points/switch_control", params.toString());
    }

    CommRespTask switchTask;
    SwitchCommonRespCallback switchCommonCallback;

    class SwitchCommonRespCallback implements CommRespCallback {
        /**
         * Starts as "5", and switchControlled overwrites it through setType before every request.
         */
        String type = "5";
        public SwitchCommonRespCallback() {}

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onFinish() {
            
        }

        @Override
        public void onPostExecute(ResData result) {
            
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
