/*
 * Builds an OSS client for uploads. The access key pair goes to a plain-text credential provider,
 * and a client configuration sets timeouts, concurrency and retries. The endpoint is passed
 * through ServerSetting.rewrite, so a configured server replaces its scheme and host.
 */
package com.calratro.iot.user.util.cons;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.calratro.iot.user.util.http.ServerSetting;

/**
 * 对象存储（OSS）配置：上传图片、视频使用的客户端
 */
public class OssConst {

    /** OSS 服务地址（经 ServerSetting 指向配置的服务器） **/
    public static final String ENDPOINT = "https://oss.example";
    /** 访问密钥，部署时填入 **/
    public static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    public static final String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    /**
     * 创建 OSS 客户端
     *
     * @param context 应用上下文
     */
    public static OSS getOssClient(Context context) {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are in milliseconds: 15 * 1000 is 15 seconds.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // A new client is built on every call; nothing here caches it.
        return new OSSClient(context, ServerSetting.rewrite(ENDPOINT), credentialProvider, conf);
    }
}
