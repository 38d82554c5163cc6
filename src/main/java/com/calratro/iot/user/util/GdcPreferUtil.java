/*
 * Reads app settings on top of PreferUtil: the logged-in user's profile and the notification sound
 * choice. getUserVo uses the accName preference as the key into the CacheDao user cache and parses
 * the stored JSON into a UserVO. The message setting is a JSON string under KEY_MESSAGE_SETTING,
 * written by saveMessageSettingCache. Missing or unparsable data give null for the user and a
 * default MessageSettingCache for the settings.
 */
package com.calratro.iot.user.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.database.vo.UserCacheVo;
import com.calratro.iot.user.vo.UserVO;

/**
 * 应用配置：在 PreferUtil 之上取得当前登录用户和消息设置
 */
public class GdcPreferUtil extends PreferUtil {

    /** 消息设置缓存的键 **/
    public static final String KEY_MESSAGE_SETTING = "message_setting";

    public GdcPreferUtil(Context context) {
        super(context);
    }

    /**
     * 当前登录用户信息：登录时存入 t_cache 的 USERS 记录（按登录名 accName）
     *
     * @return 用户信息，未登录或没有记录时返回null
     */
    public UserVO getUserVo() {
        // A blank accName is treated as no logged-in user, so the cache is not queried.
        String accName = getString("accName", "");
        if (StringUtils.isBlank(accName)) {
            return null;
        }
        // CacheDao is fetched from BFactoryHelper's factory on every call.
        UserCacheVo cacheVo = BFactoryHelper.getBFactory().getBean(CacheDao.class)
                .getUserCache(accName, UserCacheType.USERS);
        if (cacheVo == null || StringUtils.isBlank(cacheVo.getContent())) {
            return null;
        }
        try {
            return JSON.parseObject(cacheVo.getContent(), UserVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 消息设置（以JSON保存在 KEY_MESSAGE_SETTING 下）
     *
     * @return 保存的设置，没有保存过时为默认设置（系统默认铃声）
     */
    public MessageSettingCache getMessageSettingCache() {
        String json = getString(KEY_MESSAGE_SETTING, "");
        if (StringUtils.isNotBlank(json)) {
            try {
                MessageSettingCache cache = JSON.parseObject(json, MessageSettingCache.class);
                // parseObject can return null, e.g. for the JSON literal null, so that case also
                // falls back to the default.
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new MessageSettingCache();
    }

    /**
     * 保存消息设置
     */
    public void saveMessageSettingCache(MessageSettingCache cache) {
        // Serialized through the getter, so audioPosition is the only property written.
        saveString(KEY_MESSAGE_SETTING, JSON.toJSONString(cache));
    }

    /**
     * 消息设置
     */
    public static class MessageSettingCache {
        /** 通知铃声在系统通知铃声列表中的位置，-1 为系统默认通知铃声 **/
        private int audioPosition = -1;

        public int getAudioPosition() {
            return audioPosition;
        }

        public void setAudioPosition(int audioPosition) {
            this.audioPosition = audioPosition;
        }
    }
}
