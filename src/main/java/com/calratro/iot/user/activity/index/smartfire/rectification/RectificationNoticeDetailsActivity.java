/*
 * Shows one rectification notice passed in the intent under "extra_data". setData fills the text
 * fields, highlights one of four state steps by state code, then starts getVideoThumbnail, which
 * splits the comma-separated file field on a background task into image and video entries for the
 * banner. Videos without a cached thumbnail go to a thread pool, where VideoThumbnailRunnable
 * writes the thumbnail file and posts MSG_THUMB to MyHandler, which points the matching banner
 * entry at that file. The feedback menu opens a feedback screen for a result; on success the
 * notice is fetched again and redrawn, and updateState makes back navigation return RESULT_OK.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.listener.OnItemClickListener;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.GSYVideoPlayerActivity;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.adapter.holder.CommImageHolderView;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.FFmpegUtil;
import com.calratro.iot.user.util.MD5;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.RectificationNoticeVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.vo.enums.ThumbType;
import com.kincai.libjpeg.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 隐患详情
 */
public class RectificationNoticeDetailsActivity extends BaseCompatActivity {

    /**
     * Message what-code posted by VideoThumbnailRunnable once a thumbnail file is written;
     * MyHandler acts only on this code.
     */
    private static final int MSG_THUMB = 1;

    /**
     * Request code for the feedback screen; onActivityResult reloads only for this code. It shares
     * the value 1 with MSG_THUMB, but one is a request code and the other a message code, so they
     * are read in separate places.
     */
    private static final int REQCODE_FEEDBACK = 1;

    /**
     * The notice on screen: set from the intent, replaced by a restored copy or by a successful
     * refresh, and read by the feedback menu, refreshData and getVideoThumbnail.
     */
    private RectificationNoticeVO rectificationNoticeVo;
    private TextView tvCode;
    private TextView tvSentDepName;
    private TextView tvDepName;
    private TextView tvCheckTime;
    private TextView tvIllegalContent;
    private TextView tvDeadline;

    /**
     * Shows the state name sent by the server, while the radio buttons and labels below mark the
     * step by state code.
     */
    private TextView tvState;
    /** 提示文本 （待整改|整改中|已整改|已确认）*/
    private RadioButton rbtnTodo;
    private RadioButton rbtnDoing;
    private RadioButton rbtnComplete;
    private RadioButton rbtnConfirm;
    /** 状态文本（待整改|整改中|已整改|已确认）*/
    private TextView tvStateTodo;
    private TextView tvStateDoing;
    private TextView tvStateComplete;
    private TextView tvStateConfirm;
    private TextView tvPicNum;
    private View viewFiles;
    private ConvenientBanner convenientBanner;//图片

    /**
     * Created on the first refresh and reused afterwards; its callback reads rectificationNoticeVo
     * when it runs, so each run uses the current id.
     */
    private DelegateRespTask queryTask;

    // 视频缩略图
    private GetVideoThumbnailCallback getVideoThumbnailCallback;
    /**
     * Reused for every thumbnail pass; getVideoThumbnail starts no new pass while this one is
     * unfinished.
     */
    private DelegateRespTask getVideoThumbnailTask;
    /**
     * Runs thumbnail extraction with three core threads, up to five, a two-minute idle timeout and
     * a queue of 128; with this bounded queue, threads beyond the third are added only once 128
     * tasks are waiting.
     */
    private ThreadPoolExecutor poolExecutor;

    /**
     * Set when feedback returns OK; both back paths then return RESULT_OK so the caller knows the
     * notice changed. It is kept across recreation through the saved state.
     */
    private boolean updateState = false;

    /**
     * Built on the thread that creates the activity, so messages posted from pool threads are
     * handled there; MyHandler holds the activity only weakly.
     */
    Handler mHandler = new MyHandler(this);


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rectificationNoticeVo != null) {
            outState.putSerializable("extra_data", rectificationNoticeVo);
        }
        outState.putBoolean("update_state", updateState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the restored notice replaces the field used by feedback and
        // refresh. The views, filled from the intent in onCreate, are refilled from it here.
        updateState = savedInstanceState.getBoolean("update_state", updateState);
        if (savedInstanceState.containsKey("extra_data")) {
            rectificationNoticeVo = (RectificationNoticeVO) savedInstanceState.getSerializable("extra_data");
            setData(rectificationNoticeVo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_busi_rectification_notices_details);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean initState) {
        super.initView(initState);

        tvCode = (TextView) findViewById(R.id.tvCode);
        tvSentDepName = (TextView) findViewById(R.id.tvSentDepName);
        tvDepName = (TextView) findViewById(R.id.tvDepName);
        tvCheckTime = (TextView) findViewById(R.id.tvCheckTime);
        tvIllegalContent = (TextView) findViewById(R.id.tvIllegalContent);
        tvDeadline = (TextView) findViewById(R.id.tvDeadline);
        tvState = (TextView) findViewById(R.id.tvState);
        rbtnTodo = (RadioButton) findViewById(R.id.rbtnTodo);
        rbtnDoing = (RadioButton) findViewById(R.id.rbtnDoing);
        rbtnComplete = (RadioButton) findViewById(R.id.rbtnComplete);
        rbtnConfirm = (RadioButton) findViewById(R.id.rbtnConfirm);
        tvStateTodo = (TextView) findViewById(R.id.tvStateTodo);
        tvStateDoing = (TextView) findViewById(R.id.tvStateDoing);
        tvStateComplete = (TextView) findViewById(R.id.tvStateComplete);
        tvStateConfirm = (TextView) findViewById(R.id.tvStateConfirm);
        tvPicNum = (TextView) findViewById(R.id.tvPicNum);
        viewFiles = findViewById(R.id.viewFiles);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        convenientBanner.setPointViewVisible(false);
        // Clicks are handled by each CommImageHolderView's own listener, set in initBannerDatas,
        // so this banner-level listener does nothing.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvPicNum.setText(String.format(Locale.CHINA, "%d/%d", position + 1, convenientBanner.getPageSize()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Without the notice extra the screen finishes and returns before the pool is created or any
     * data is shown; onDestroy checks the pool for null, which covers this path.
     */
    private void initData() {
        setTitle(getString(R.string.title_menu_smart_fire_yinhuan) + "详情");
        if (getIntent() != null && getIntent().hasExtra("extra_data")) {
            rectificationNoticeVo = (RectificationNoticeVO) getIntent().getSerializableExtra("extra_data");
        } else {
            finish();
            return;
        }
        poolExecutor = new ThreadPoolExecutor(3,
            5,
            2,
            TimeUnit.MINUTES,
            new LinkedBlockingDeque<Runnable>(128));
        setData(rectificationNoticeVo);
    }

    /**
     * 设置数据
     */
    private void setData(RectificationNoticeVO rectificationNoticeVo) {
        tvCode.setText(rectificationNoticeVo.getCode());
        tvSentDepName.setText(rectificationNoticeVo.getOrgName());
        tvDepName.setText(rectificationNoticeVo.getExecuteOrgName());
        String times = null;
        // A missing or unformattable check time leaves times null, which TextView shows as empty
        // text.
        if (rectificationNoticeVo.getCheckTime() != null) {
            try {
                times = DateUtil.sdf_DD.format(rectificationNoticeVo.getCheckTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvCheckTime.setText(times);
        tvIllegalContent.setText(rectificationNoticeVo.getIllegalContent());
        // A null deadline shows as 0天; a deadline of 7 shows as 7天.
        tvDeadline.setText((rectificationNoticeVo.getDeadline() == null ? 0 : rectificationNoticeVo.getDeadline()) + "天");
        tvState.setText(rectificationNoticeVo.getRectificationStateName());
        // Codes 4, 3 and 2 each light their own step, and any other code, null included, falls to
        // the first step. Each branch sets all four buttons and labels, so no highlight from an
        // earlier setData call remains.
        if ("4".equals(rectificationNoticeVo.getRectificationStateCode())) {   //已确认
            rbtnTodo.setBackgroundResource(R.drawable.transparent);
            rbtnDoing.setBackgroundResource(R.drawable.transparent);
            rbtnComplete.setBackgroundResource(R.drawable.transparent);
            rbtnConfirm.setBackgroundResource(R.drawable.bg_rc_rectification_confirm);
            tvStateTodo.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateDoing.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateComplete.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateConfirm.setTextColor(ContextCompat.getColor(this, R.color.bg_rectification_confirm));
        } else if ("3".equals(rectificationNoticeVo.getRectificationStateCode())) {   //已整改
            rbtnTodo.setBackgroundResource(R.drawable.transparent);
            rbtnDoing.setBackgroundResource(R.drawable.transparent);
            rbtnComplete.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_rectification_complete));
            rbtnConfirm.setBackgroundResource(R.drawable.transparent);
            tvStateTodo.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateDoing.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateComplete.setTextColor(ContextCompat.getColor(this, R.color.bg_rectification_complete));
            tvStateConfirm.setTextColor(ContextCompat.getColor(this, R.color.list_content));
        } else if ("2".equals(rectificationNoticeVo.getRectificationStateCode())) {   //整改中
            rbtnTodo.setBackgroundResource(R.drawable.transparent);
            rbtnDoing.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_rectification_doing));
            rbtnComplete.setBackgroundResource(R.drawable.transparent);
            rbtnConfirm.setBackgroundResource(R.drawable.transparent);
            tvStateTodo.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateDoing.setTextColor(ContextCompat.getColor(this, R.color.bg_rectification_doing));
            tvStateComplete.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateConfirm.setTextColor(ContextCompat.getColor(this, R.color.list_content));
        } else {//1 待整改
            rbtnTodo.setBackgroundResource(R.drawable.bg_rc_rectification_todo);
            rbtnDoing.setBackgroundResource(R.drawable.transparent);
            rbtnComplete.setBackgroundResource(R.drawable.transparent);
            rbtnConfirm.setBackgroundResource(R.drawable.transparent);
            tvStateTodo.setTextColor(ContextCompat.getColor(this, R.color.bg_rectification_todo));
            tvStateDoing.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateComplete.setTextColor(ContextCompat.getColor(this, R.color.list_content));
            tvStateConfirm.setTextColor(ContextCompat.getColor(this, R.color.list_content));
        }
        viewFiles.setVisibility(View.GONE);
        convenientBanner.setVisibility(View.GONE);
        tvPicNum.setVisibility(View.GONE);
        getVideoThumbnail();
    }

    /**
     * 刷新
     */
    private void refreshData() {
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                /**
                 * 后台执行（线程池）
                 */
                @Override
                public ResData doInBackground() {
                    // A null id becomes an empty path segment.
                    String reqUrl = String.format(Locale.CHINA, "http://iot.example/api/rectification_notices/%1$s",
                        rectificationNoticeVo.getId() == null ? "" : rectificationNoticeVo.getId());
                    return OkHttpUtil.getResDataCommon(RectificationNoticeDetailsActivity.this, reqUrl);
                }

                /**
                 * 后台完成（主线程）
                 */
                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 counts as success here; any other code shows the server
                    // message and keeps the current notice.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        return;
                    }

                    RectificationNoticeVO vo = json4Obj(resData.getData(), RectificationNoticeVO.class);
                    // When parsing yields null, the field and screen stay as they were.
                    if (vo != null) {
                        rectificationNoticeVo = vo;
                        setData(vo);
                    }
                }

                /**
                 * 结束
                 */
                @Override
                public void onFinish() {
                    // Closes the dialog opened just before execute.
                    closeProgressDialog();
                }
            });
        }
        updateProgressDialog("加载中···");
        queryTask.execute();
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_rectification_feedback;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_feedback) { //反馈
            Intent intent = new Intent(this, RectificationFeedbackActivity.class);
            intent.putExtra("extra_data", rectificationNoticeVo);
            startActivityForResult(intent, REQCODE_FEEDBACK);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_FEEDBACK) {
            if (resultCode == Activity.RESULT_OK) {
                updateState = true;
                refreshData();
            }
        }
    }

    @Override
    protected void onNavigationBack() {
        if (updateState) {
            setResult(Activity.RESULT_OK);
        }
        super.onNavigationBack();
    }

    @Override
    public void onBackPressed() {
        if (updateState) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * 初始化图片
     */
    private void initBannerDatas(List<ThumbVo> list) {
        if (list == null || list.size() == 0) {
            tvPicNum.setVisibility(View.GONE);
            convenientBanner.setVisibility(View.GONE);
            viewFiles.setVisibility(View.GONE);
            return;
        }
        viewFiles.setVisibility(View.VISIBLE);
        tvPicNum.setText(String.format(Locale.CHINA, "1/%d", list.size()));
        if (list.size() > 1) {
            tvPicNum.setVisibility(View.VISIBLE);
            convenientBanner.setManualPageable(true);//开启手动翻页
        } else {
            tvPicNum.setVisibility(View.GONE);
            convenientBanner.setManualPageable(false);//不开启手动翻页
        }
        convenientBanner.setVisibility(View.VISIBLE);
        //设置图片加载器,图片轮播需要用到
        convenientBanner.setPages(new CBViewHolderCreator<CommImageHolderView>() {
            @Override
            public CommImageHolderView createHolder() {
                CommImageHolderView holderView = new CommImageHolderView();
                holderView.setOnClickListener(new CommImageHolderView.OnImageClickListener() {
                    @Override
                    public void onClick(View view, ThumbVo thumbVo) {
                        if (thumbVo == null) {
                            return;
                        }
                        if (thumbVo.getThumbType() == ThumbType.IMAGE) {
                            Intent intent = new Intent(RectificationNoticeDetailsActivity.this, PicMultiTouchActivity.class);
                            intent.putExtra("extra_data", thumbVo);
                            startActivity(intent);
                        } else {
                            String videoPath = thumbVo.getUrl();
                            Intent intent = new Intent(RectificationNoticeDetailsActivity.this, GSYVideoPlayerActivity.class);
                            intent.putExtra("key_url", videoPath);
                            intent.putExtra("key_title", "整改通知视频");
                            startActivity(intent);
                        }
                    }
                });
                return holderView;
            }
        }, list)
            .setPageTransformer(new DefaultTransformer());
    }

    /**
     * 线程获取视频缩略图
     */
    private void getVideoThumbnail() {
        if (StringUtils.isBlank(rectificationNoticeVo.getFile())) {
            return;
        }
        if (getVideoThumbnailCallback == null) {
            getVideoThumbnailCallback = new GetVideoThumbnailCallback();
        } else {
            if (getVideoThumbnailTask != null && !getVideoThumbnailTask.isFinished()) {
                return;
            }
        }
        getVideoThumbnailCallback.setFiles(rectificationNoticeVo.getFile().split(","));
        if (getVideoThumbnailTask == null) {
            getVideoThumbnailTask = new DelegateRespTask<>(getVideoThumbnailCallback);
        }
        getVideoThumbnailTask.execute();
    }

    /**
     * 开启获取视频缩略图本地缓存
     */
    private void createVideoThumbnail(String filePath, String videoLocPath) {
        poolExecutor.execute(new VideoThumbnailRunnable(filePath, videoLocPath));
    }

    @Override
    protected void onDestroy() {
        if (getVideoThumbnailTask != null) {
            getVideoThumbnailTask.cancelTasks();
        }
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Static and weakly referencing the activity, so pending thumbnail messages do not keep a
     * closed activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<RectificationNoticeDetailsActivity> mObject;

        MyHandler(RectificationNoticeDetailsActivity activity) {
            mObject = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RectificationNoticeDetailsActivity activity = mObject.get();
            if (activity == null) {
                return;
            }
            // Finds the first video entry whose remote url equals the message's filePath, marks it
            // local with the cached thumbnail path and redraws the banner. While the banner has no
            // entries, the message changes nothing.
            if (msg.what == MSG_THUMB) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                String filePath = data.getString("filePath");
                String videoLocPath = data.getString("videoLocPath");
                List<ThumbVo> datas = activity.convenientBanner.getDatas();
                if (datas == null || datas.size() == 0) {
                    return;
                }
                Iterator<ThumbVo> itr = datas.iterator();
                ThumbVo thumbVo;
                while (itr.hasNext()) {
                    thumbVo = itr.next();
                    if (thumbVo.getThumbType() == ThumbType.VIDEO && thumbVo.getUrl().equals(filePath)) {
                        thumbVo.setLocalResource(true);
                        thumbVo.setLocalUrl(videoLocPath);
                        activity.convenientBanner.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs on a pool thread: extracts a frame from the video, writes it compressed to the cache
     * path and reports by message. When no frame is produced no message is sent, and the entry
     * keeps its null local url.
     */
    class VideoThumbnailRunnable implements Runnable {

        String filePath;//接口资源地址
        String videoLocPath;//本地缓存地址

        public VideoThumbnailRunnable(String filePath, String videoLocPath) {
            this.filePath = filePath;
            this.videoLocPath = videoLocPath;
        }

        @Override
        public void run() {
            Bitmap bitmap = FFmpegUtil.createVideoThumbnail(filePath);
            if (bitmap != null) {
                ImageUtils.compressBitmap(bitmap, videoLocPath);
                // obtainMessage ties the message to mHandler, so sendToTarget delivers it on the
                // thread that owns that handler.
                Message message = mHandler.obtainMessage(MSG_THUMB);
                Bundle bundle = new Bundle();
                bundle.putString("filePath", filePath);
                bundle.putString("videoLocPath", videoLocPath);
                message.setData(bundle);
                message.sendToTarget();
            }
        }
    }

    /**
     * Background pass that turns the file list into banner entries in the same order; setFiles
     * must be called before each run.
     */
    class GetVideoThumbnailCallback implements DelegateRespCallback<ResData> {

        private String[] files;

        public void setFiles(String[] files) {
            this.files = files;
        }

        @Override
        public ResData doInBackground() {
            List<ThumbVo> result = new ArrayList<>();
            for (String file : files) {
                // Paths ImageUtils.isImageByPath accepts become plain image entries; every other
                // path is treated as a video.
                if (ImageUtils.isImageByPath(file)) {//图片
                    result.add(new ThumbVo(file));
                } else {//视频
                    // The cache name is the MD5 of the remote path plus its file type, so one
                    // video maps to one file and later visits find it already cached.
                    String videoLocPath = String.format(Locale.CHINA, "%1$s/%2$s.%3$s",
                        DeviceUtil.getImgCachePath(RectificationNoticeDetailsActivity.this),
                        MD5.getMD5(file),
                        ImageUtils.getFileType(file)
                    );
                    Log.e("FFmpegUtil", videoLocPath);
                    File localFile = new File(videoLocPath);
                    // A cached thumbnail is used at once; otherwise the entry starts with a null
                    // local url and extraction is queued, to be filled in later by MyHandler.
                    if (localFile.exists()) {
                        result.add(new ThumbVo(true, videoLocPath, ThumbType.VIDEO, file));
                    } else {
                        result.add(new ThumbVo(true, null, ThumbType.VIDEO, file));
                        createVideoThumbnail(file, videoLocPath);
                    }
                }
            }
            ResData resData = new ResData();
            // The entries travel back to onPostExecute in ResData's transSparams.
            resData.setTransSparams(result);
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only a non-empty list builds the banner; otherwise the area hidden by setData stays
            // hidden.
            if (resData.getTransSparams() != null && resData.getTransSparams().size() > 0) {
                List<ThumbVo> result = (List<ThumbVo>) resData.getTransSparams();
                initBannerDatas(result);
            }
        }

        @Override
        public void onFinish() {

        }
    }

}
