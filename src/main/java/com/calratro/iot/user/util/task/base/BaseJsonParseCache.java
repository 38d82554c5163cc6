package com.calratro.iot.user.util.task.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;

import java.util.List;

/**
 * 封装Json的解析操作，防止NullPointException
 *
 */
public class BaseJsonParseCache {

    /**
     * Obtained from BFactory at construction, so the factory must be ready before any subclass is
     * created.
     */
    private PreferUtil preferUtil = null;

    /**
     * Each instance looks up PreferUtil once here and keeps that reference for its lifetime.
     */
    public BaseJsonParseCache() {
        preferUtil = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
    }

    public PreferUtil getPreferUtil() {
        return preferUtil;
    }

    /**
     * Json转Java对象，不包含子List集合
     * @param json Json字符串
     * @param clazz Java类
     * @param <T> Java对象
     * @return Java实体
     */
    protected <T> T json4Obj(String json, Class<T> clazz) {
        // Blank input returns null without calling the parser.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        // A parse failure is printed and also turned into null, so a null result cannot tell bad
        // JSON from blank input.
        try {
            return JSONObject.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Json转List对象
     * @param json Json字符串
     * @param clazz Java类
     * @param <T> Java实体的集合
     * @return Java实体的集合
     */
    protected <T> List<T> json4Objs(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            // Parse errors also give null rather than an empty list, so callers must check for
            // null.
            return JSONArray.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Json转泛型对象，包含List集合
     * @param json Json字符串
     * @param mapper Java对象包含子对象类
     * @param <T> Java类型
     * @return Java类实例
     */
    protected <T> T json4Obj(String json, TypeReference<T> mapper) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            // TypeReference keeps generic arguments such as list element types, which a plain
            // Class cannot carry.
            return JSON.parseObject(json, mapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
