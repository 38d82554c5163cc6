/*
 * Pulls a list of PushTypeVo out of one field of a JSON object. org.json reads the outer object,
 * and fastjson maps that field's array text onto PushTypeVo items.
 */
package com.calratro.iot.user.util;

import com.alibaba.fastjson.JSONArray;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.vo.PushTypeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtil {

    public static List<PushTypeVo> getPushType(String jsonString,String name) {
        List<PushTypeVo> result = new ArrayList<PushTypeVo>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // A missing key gives null and keeps the empty list. An array value comes back as its
            // JSON text.
            String pushTypesJson =jsonObject.optString(name, null);
            if(null != pushTypesJson) {
                result = json4Objs(pushTypesJson, PushTypeVo.class);
            }
        }catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns null rather than an empty list for blank text or for an array fastjson cannot parse,
     * so getPushType can pass null on to its caller.
     */
    private static <T> List<T> json4Objs(String jsonString, Class<T> clz) {
        if (StringUtils.isBlank(jsonString))
            return null;
        List<T> items = null;
        try {
            items = JSONArray.parseArray(jsonString, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
