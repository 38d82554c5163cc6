/*
 * Collects a rating of a finished work order, taken from the notice passed in, and posts it. Both
 * star ratings are required; a reason and photos are optional. Submitting runs in two stages:
 * photos first, through PhotoUploader, then the evaluation through a background task. submitParams
 * carries the built parameters from the first stage to the second. Photo paths survive recreation
 * through the saved state, under the same key used to pass them to and from
 * CommTakePhotosActivity.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommTakePhotosActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.EvaluateParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 服务评价：对已完成的工单（消息 "extra_data"）评价点检情况与服务质量，可附评价原因与照片
 */
public class EvaluateActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Request code for the photo screen. Only a RESULT_OK reply with data under this code replaces
     * the photo list.
     */
    private static final int REQCODE_TAKE_PHOTO = 0x03;

    private NotifiesVO vo;
    private RatingBar rbRecordContent;
    private RatingBar rbServiceQuality;
    private EditText edtEvaluateReason;
    private TextView tvPhotoCount;
    private ArrayList<String> photoPaths;
    private PhotoUploader photoUploader;
    private DelegateRespTask<ResData> submitTask;
    /** The evaluation being sent; built on the main thread, read by the submit task. */
    private EvaluateParams submitParams;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the photo paths are saved here, and nothing is stored when no photo has been taken.
        if (photoPaths != null) {
            outState.putStringArrayList("extra_datas", photoPaths);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is checked because onSaveInstanceState leaves it out when there are no photos;
        // photoPaths then stays null.
        if (savedInstanceState.containsKey("extra_datas")) {
            photoPaths = savedInstanceState.getStringArrayList("extra_datas");
            showPhotoCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluate);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        rbRecordContent = findViewById(R.id.rbRecordContent);
        rbServiceQuality = findViewById(R.id.rbServiceQuality);
        edtEvaluateReason = findViewById(R.id.edtEvaluateReason);
        tvPhotoCount = findViewById(R.id.tvPhotoCount);
        findViewById(R.id.btnTakePhoto).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        photoUploader = new PhotoUploader(this);
    }

    private void initData() {
        setTitle("服务评价");
        vo = (NotifiesVO) getIntent().getSerializableExtra("extra_data");
        if (vo != null) {
            ((TextView) findViewById(R.id.tvDeviceName)).setText(vo.getDeviceName());
            ((TextView) findViewById(R.id.tvOrgName)).setText(vo.getOrgName());
            ((TextView) findViewById(R.id.tvContent)).setText(vo.getContent());
        }
    }

    private void showPhotoCount() {
        int count = photoPaths == null ? 0 : photoPaths.size();
        tvPhotoCount.setText(count == 0 ? "未拍照" : "已拍 " + count + " 张");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnTakePhoto) {
            Intent intent = new Intent(this, CommTakePhotosActivity.class);
            intent.putExtra("key_title", "服务评价");
            if (photoPaths != null) {
                // The current paths go along, and the list that comes back replaces them in full
                // in onActivityResult.
                intent.putStringArrayListExtra("extra_datas", photoPaths);
            }
            startActivityForResult(intent, REQCODE_TAKE_PHOTO);
        } else if (id == R.id.tvSubmit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            photoPaths = data.getStringArrayListExtra("extra_datas");
            showPhotoCount();
        }
    }

    private void submit() {
        // Nothing is sent without a notice to rate, or while an earlier submit is still running.
        if (vo == null || (submitTask != null && !submitTask.isFinished())) {
            return;
        }
        // Ratings are truncated to whole stars, so 3.5 becomes 3. A rating below one star counts
        // as 0 and blocks the submit.
        int recordContent = (int) rbRecordContent.getRating();
        int serviceQuality = (int) rbServiceQuality.getRating();
        if (recordContent == 0 || serviceQuality == 0) {
            showSnackToast("请评价点检情况和服务质量");
            return;
        }
        EvaluateParams params = new EvaluateParams();
        params.setDataId(vo.getWorkOrderId());
        params.setWorkMessageReminderId(vo.getId());
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null) {
            params.setOperatorId(userVo.getId());
        }
        params.setRecordContent(String.valueOf(recordContent));
        params.setServiceQuality(String.valueOf(serviceQuality));
        String reason = edtEvaluateReason.getText().toString().trim();
        // The reason is set only when it is not blank, so an empty field leaves it unset instead
        // of sending an empty string.
        if (StringUtils.isNotBlank(reason)) {
            params.setEvaluateReason(reason);
        }
        submitParams = params;
        // Without photos the upload stage is skipped and send gets an empty list.
        if (photoPaths == null || photoPaths.isEmpty()) {
            send(new ArrayList<>());
        } else {
            updateProgressDialog("正在上传，请稍候...", false);
            // If the upload fails nothing is posted. The built params stay in submitParams until
            // the next submit overwrites them.
            photoUploader.upload(photoPaths, new PhotoUploader.Callback() {
                @Override
                public void onUploaded(List<String> fileNames) {
                    closeProgressDialog();
                    send(fileNames);
                }

                @Override
                public void onFailed() {
                    closeProgressDialog();
                    showSnackToast("上传失败！");
                }
            });
        }
    }

    private void send(List<String> fileNames) {
        // Each uploaded file name becomes a public address: the media host, File.separator, then
        // app/ownerDepApp/ and the name, so a.jpg ends in app/ownerDepApp/a.jpg. With no names,
        // the evaluation files are left unset.
        if (!fileNames.isEmpty()) {
            // Same public address as the other uploads: "<host>/app/ownerDepApp/<file name>".
            List<String> urls = new ArrayList<>();
            for (String fileName : fileNames) {
                urls.add("http://media.example" + File.separator
                        + String.format(Locale.CHINA, "app/ownerDepApp/%s", fileName));
            }
            submitParams.setEvaluateFiles(urls);
        }
        // The task is built once and reads submitParams when it runs, so each run posts the
        // evaluation most recently built by submit.
        if (submitTask == null) {
            submitTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    return OkHttpUtil.postResDataCommon(EvaluateActivity.this,
                            "http://odaw.example/odaw/work_oder_evaluate", submitParams.toString());
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // 201 means success: the caller gets RESULT_OK and the screen closes. Any
                    // other code shows the server message and keeps the form as it is.
                    if (resData.getCode() == 201) {
                        showSnackToast("评价成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        // This dialog is closed by the callback's onFinish.
        updateProgressDialog("正在提交···", false);
        submitTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the submit task if one was created.
        if (submitTask != null) submitTask.cancelTasks();
        super.onDestroy();
    }
}
