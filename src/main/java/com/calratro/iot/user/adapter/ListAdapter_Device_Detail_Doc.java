/*
 * Lists DeviceDocsVO documents and drives a download progress bar for each non-image row. When the
 * type given to setType is PLANING it also shows each document's device name and reserve plan
 * type. The constructor initialises the shared FileUpAndDownManager with the context and keeps its
 * DownloadManager, to which startDownLoad adds tasks. For non-image rows getView stores the item's
 * task tag in the holder and gives the item a new MyDownloadListener tied to that holder.
 * Callbacks whose tag matches the holder's current tag update the bar and the item's finished
 * value, and onFinish also removes the task from the manager.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import blq.ssnb.upanddownload.listener.DownloadListener;
import blq.ssnb.upanddownload.manager.DownloadManager;
import blq.ssnb.upanddownload.manager.FileUpAndDownManager;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DeviceDocsVO;
import com.calratro.iot.user.vo.enums.ArchivesType;

import java.util.Locale;

public class ListAdapter_Device_Detail_Doc extends BasePagingListAdapter<DeviceDocsVO> {
    private DownloadManager downloadManager;
    private ArchivesType type;

    public ListAdapter_Device_Detail_Doc(Context context) {
        super(context);

        // The manager is given the context before the singleton is asked for its DownloadManager.
        FileUpAndDownManager.initContext(context);
        downloadManager = FileUpAndDownManager.singleton().getDownloadManager();
    }

    /**
     * Read on every getView; while the type is null or anything but PLANING, the plan views are
     * left as the layout inflates them.
     */
    public void  setType(ArchivesType type){
        this.type = type;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_device_doc_list, parent, false);
            holder = new DocViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            holder.progressBarDownload = (ProgressBar) convertView.findViewById(R.id.progressBarDownload);


            holder.glReserverPlan =  (GridLayout)convertView.findViewById(R.id.glReserverPlan);
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
            holder.tvReservePlanType = (TextView) convertView.findViewById(R.id.tvReservePlanType);
            convertView.setTag(holder);
        } else {
            holder = (DocViewHolder) convertView.getTag();
        }

        DeviceDocsVO vo = getItem(position);
        // Only the PLANING type makes the plan grid visible and fills its two text views.
        if(type == ArchivesType.PLANING){

            holder.glReserverPlan.setVisibility(View.VISIBLE);
            holder.tvDeviceName.setText(vo.getDeviceName());
            holder.tvReservePlanType.setText(vo.getReservePlanTypeName());
        }
        holder.tvTitle.setText(vo.getName());

        // A max of 100 matches the finished value of 100 that onFinish writes, so progress reads
        // as a share of that.
        holder.progressBarDownload.setMax(100);
        holder.progressBarDownload.setTag(vo.getUrl());

        // images are not downloaded, so no progress bar for them
        if("|.jpg|.gif|.png|.bmp|.jpeg|".contains("|" + vo.getSuffix().toLowerCase(Locale.CHINA) + "|")){
            // Only a whole entry of the joined list counts as an image; getSuffix() must not
            // return null.
            holder.progressBarDownload.setVisibility(View.GONE);
            // Image rows clear the holder's tag, so a listener left from an earlier document on
            // this recycled row no longer matches any task.
            holder.setTaskTag(null);
        }else{
            // The tag is set before the listener is attached. Each callback reads the holder's tag
            // field at the time it fires, so once the row is rebound to another document,
            // callbacks for the old task stop touching this bar.
            holder.setTaskTag(vo.getTaskTag());
            holder.addListener(vo);
        }

        return convertView;
    }

    public void startDownLoad(DeviceDocsVO data){
        // After the task is queued, the full refresh rebinds visible rows so each non-image row
        // gets its current tag and a listener.
        downloadManager.addTask(data);
        notifyDataSetChanged();
    }

    /**
     * Kept in the row view's tag; its tag field names the download task whose callbacks may update
     * this row.
     */
    public class DocViewHolder {

        TextView tvTitle;
        ProgressBar progressBarDownload;
        /**
         * Task tag of the document now bound to this row, or null for an image row.
         */
        String tag;

        /////////////plan
        GridLayout glReserverPlan;
        TextView tvDeviceName, tvReservePlanType;



        public void setTaskTag(String tag) {
            this.tag = tag;
        }

        public String getTaskTag() {
            return tag;
        }

        public ProgressBar getProgressBarDownload() {
            return progressBarDownload;
        }

        private void addListener(DeviceDocsVO vo){
            // Replaces any listener the document had with one bound to this holder's bar and tag.
            vo.setDownloadListener(new MyDownloadListener(vo));
        }

        /**
         * Every callback does nothing unless the task tag equals the holder's current tag; model
         * is the document this listener was made for.
         */
        class MyDownloadListener extends DownloadListener {
            DeviceDocsVO model;
            public MyDownloadListener(DeviceDocsVO model){
                this.model =  model;
            }

            @Override
            public void onPause(String taskTag) {
                if (taskTag.equals(tag)) {
                }
            }

            @Override
            public void onWaiting(String taskTag) {
                // Waiting, start, cancel and fail all reset the bar and the document's finished
                // value to 0 and hide the bar; only onProgress shows it.
                if (taskTag.equals(tag)) {
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(android.view.View.GONE);
                    model.setFinished(0);
                }
            }

            @Override
            public void onStart(String taskTag) {
                if (taskTag.equals(tag)) {
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(android.view.View.GONE);
                    model.setFinished(0);
                }
            }

            @Override
            public void onCancel(String taskTag) {
                if (taskTag.equals(tag)) {
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(android.view.View.GONE);
                    model.setFinished(0);
                }
            }

            @Override
            public void onFinish(String taskTag) {
                // On completion the user gets a toast, the bar and finished value go to 100, the
                // bar is hidden, and the task is removed from the manager.
                if (taskTag.equals(tag)) {
                    Toast.makeText(getContext(), "下载完成", Toast.LENGTH_SHORT).show();
                    progressBarDownload.setProgress(100);
                    progressBarDownload.setVisibility(android.view.View.GONE);
                    model.setFinished(100);
                    downloadManager.deleteTask(taskTag, false);
                }
            }

            @Override
            public void onFail(String taskTag, String msg) {
                if (taskTag.equals(tag)) {
                    Log.e("fail", "msg:"+msg);
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(android.view.View.GONE);
                    model.setFinished(0);
                }
            }

            @Override
            public void onProgress(String taskTag, int progress) {
                // Example: progress 40 sets the bar to 40 of 100, makes it visible, and stores 40
                // as the document's finished value.
                if (taskTag.equals(tag)) {
                    progressBarDownload.setProgress(progress);
                    progressBarDownload.setVisibility(android.view.View.VISIBLE);
                    model.setFinished(progress);
                }
            }
        }

    }
}
