/*
 * Turns the version server's JSON into an UpdateEntity for the update library, with the same
 * newer-version test as CheckVersionAsyncTask.
 */
package com.calratro.iot.user.service;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.ddy.BuildConfig;
import com.calratro.iot.user.vo.AppVersionVO;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * 版本更新接口返回内容的解析（与 CheckVersionAsyncTask 相同的 AppVersionVO 格式）
 */
public class CustomUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        AppVersionVO result = JSONObject.parseObject(json, AppVersionVO.class);
        // JSON that parses to nothing gives the library null instead of an entity.
        if (result == null) {
            return null;
        }
        // 200/201 为有版本信息，版本号大于当前版本时需要更新
        boolean hasVersion = result.getCode() == 200 || result.getCode() == 201;
        // Only an isForce of exactly 1 forces the update. Size goes from bytes to kilobytes by
        // integer division, e.g. 5242880 gives 5120.
        return new UpdateEntity()
                .setHasUpdate(hasVersion && result.getVersionCode() > BuildConfig.VERSION_CODE)
                .setForce(result.getIsForce() == 1)
                .setVersionCode(result.getVersionCode())
                .setVersionName(result.getVersionName())
                .setUpdateContent(result.getMessage())
                .setDownloadUrl(result.getDownloadUrl())
                .setSize(result.getSize() / 1024);
    }
}
