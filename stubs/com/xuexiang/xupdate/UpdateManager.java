// Stand-in for XUpdate (com.xuexiang.xupdate): fetches the update URL (through the app's OkHttpUtil, so the iot.server setting applies), parses it with the given parser and shows the result: a dialog offering the download for a newer version, a toast otherwise. Nothing is downloaded or installed in-app; "update" opens the download URL with ACTION_VIEW.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calratro.iot.user.util.http.OkHttpUtil;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

public class UpdateManager {

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdateParser updateParser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            this.updateParser = updateParser;
            return this;
        }

        /**
         * Checks for an update in the background and shows the result on the main thread.
         */
        public void update() {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                UpdateEntity entity = null;
                Exception error = null;
                try {
                    entity = updateParser.parseJson(OkHttpUtil.getStringFromServer(updateUrl));
                } catch (Exception e) {
                    error = e;
                }
                final UpdateEntity result = entity;
                final boolean failed = error != null;
                handler.post(() -> show(result, failed));
            }, "XUpdate").start();
        }

        private void show(UpdateEntity entity, boolean failed) {
            if (failed) {
                Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (entity == null || !entity.isHasUpdate()) {
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + (entity.getVersionName() == null ? "" : entity.getVersionName()))
                    .setMessage(entity.getUpdateContent())
                    .setCancelable(!entity.isForce())
                    .setPositiveButton("更新", (d, which) -> openDownload(entity.getDownloadUrl()));
            if (!entity.isForce()) {
                dialog.setNegativeButton("取消", null);
            }
            dialog.show();
        }

        private void openDownload(String url) {
            if (url == null || url.isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "无法打开下载地址", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
