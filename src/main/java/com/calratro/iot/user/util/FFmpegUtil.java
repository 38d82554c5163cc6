/*
 * Extracts the frame nearest the start of a local or remote http(s) video with
 * MediaMetadataRetriever, returning null on any failure.
 */
package com.calratro.iot.user.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.calratro.iot.user.util.http.ServerSetting;

import java.util.HashMap;

/**
 * 视频处理
 */
public class FFmpegUtil {

    /**
     * 取视频第一帧作为缩略图
     *
     * @param filePath 本地路径或 http(s) 地址
     * @return 缩略图；取不到时为null
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote addresses go through ServerSetting.rewrite and the header-map overload of
            // setDataSource, here with no headers. Other strings are treated as local paths. A
            // null filePath throws here and is caught.
            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                retriever.setDataSource(ServerSetting.rewrite(filePath), new HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            // Time 0 with OPTION_CLOSEST_SYNC selects the sync frame closest to the start.
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released whether extraction succeeded or failed. A failure to release is only
                // logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
