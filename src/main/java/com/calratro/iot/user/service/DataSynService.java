package com.calratro.iot.user.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.cons.Urls;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;

/**
 * Keeps the signed-in user's cached data fresh: every few minutes it fetches the user's details
 * and the home banners and stores them in the local cache (CacheDao), as the sign-in does.
 * MessageService restarts it when it is not running.
 */
public class DataSynService extends Service {
    private static final long SYNC_SECONDS = 5 * Urls.DEFAULT_MINUTE;
    private CommTimerTask commTimerTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (commTimerTask == null) {
            commTimerTask = new CommTimerTask(getApplicationContext(), SYNC_SECONDS, this::synchronize);
        } else {
            commTimerTask.scheduleTask();
        }
        return START_STICKY;
    }

    /**
     * One round of synchronisation, on the timer's thread. Nothing is stored for a failed query,
     * so the cache keeps what it had.
     */
    void synchronize() {
        String accName = BFactoryHelper.getBFactory().getBean(PreferUtil.class).getString("accName", "");
        if (StringUtils.isBlank(accName)) {
            return;
        }
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        ResData user = OkHttpUtil.getResDataCommon(this, "http://app.example/api/users/login_user_info");
        if (user.getCode() == 201 && StringUtils.isNotBlank(user.getData())) {
            cacheDao.insertOrUpdate(accName, UserCacheType.USERS, user.getData());
        }
        ResData banner = OkHttpUtil.getResDataCommon(this, "http://app.example/api/home_page/image_banner");
        if (banner.getCode() == 201) {
            cacheDao.insertOrUpdate(accName, UserCacheType.INDEX_BANNER, banner.getData());
        }
    }

    @Override
    public void onDestroy() {
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }
        super.onDestroy();
    }
}
