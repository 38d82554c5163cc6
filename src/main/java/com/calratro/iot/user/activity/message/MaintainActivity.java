/*
 * Shows a maintenance reminder passed in the intent, lets the user set a required completion date
 * and attach photos from the camera or gallery, then turns the reminder into a work order. Photos
 * sit in the grid adapter as items with id 0, followed by an add tile with id -1. Confirming
 * uploads them to OSS one at a time, always taking item 0 and removing it once handled. The
 * collected file names then go into the order request that MaintCallback posts on a
 * DelegateRespTask, and a 201 reply opens TurnOrderActivity.
 */
package com.calratro.iot.user.activity.message;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.ScrollBarGridView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.PhotoSelectionListener;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.devicefeedback.fragment.adapter.MultiMediaAdapter;
import com.calratro.iot.user.activity.devicefeedback.fragment.vo.MultiMediaVo;
import com.calratro.iot.user.activity.index.maintain.TurnOrderActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.OssConst;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.MainParams;
import com.calratro.iot.user.widget.TakePhotoDialog;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.kincai.libjpeg.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener, EasyPermissions callback target and PhotoSelectionListener, so
 * the choice made in TakePhotoDialog comes back through selectionPhoto.
 */
public class MaintainActivity extends BaseCompatActivity implements
        EasyPermissions.PermissionCallbacks, View.OnClickListener, PhotoSelectionListener {

    /* 设备 */
    private TextView tvDeviceName;
    /* 所属机构 */
    private TextView tvOrgName;
    /* 设备安装位置 */
    private TextView tvDevicePosition;
    /* 设备类型 */
    private TextView tvDeviceType;
    /* 报修时间 */
    private LinearLayout llTime;
    /* 故障描述 */
    private EditText tvReportContent;
    /* 报修人 */
    private TextView tvRepairUserName;
    /* 联系方式 */
    private TextView tvRepairUserTel;
    /* 要求完成时间 */
    private TextView tvPlanRepairTime;
    /* 取消 */
    private TextView tvCancel;
    /* 确定 */
    private TextView tvSure;
    /* 图片grid */
    private MultiMediaAdapter adapter;
    /**
     * Created on the first tap of the add tile and reused for later taps.
     */
    private TakePhotoDialog dialog;
    private ScrollBarGridView gridView;
    /**
     * Created on the first submission and reused; commit reads maintTask's finished state to
     * ignore a submission while one is still running.
     */
    private MaintCallback maintCallback;
    private DelegateRespTask maintTask;
    /**
     * Obtained in initData; every photo upload in ossUpload goes through this client.
     */
    private OSS oss;
    /**
     * Permission request codes, separate from the literal 116 (camera capture) and 117 (gallery
     * pick). They also return through onActivityResult after AppSettingsDialog, which is why that
     * method accepts them without RESULT_OK.
     */
    private final int RC_CAMERA = 10000;
    private final int RC_READ_WRITE = 10001;
    /**
     * The reminder being acted on. initData and MaintCallback both dereference it without a check,
     * so it must be set before either runs.
     */
    private NotifiesVO vo;
    /**
     * Bare file names of photos already uploaded, not URLs. The list is not cleared between
     * attempts, so a retry after a failed upload adds to the names from earlier successes.
     */
    private ArrayList<String> uploadCompleteUrls;

    /**
     * Keeps the reminder, the uploaded file names and the pending photo name across recreation,
     * the reminder under the same "extra_data" key the launching intent uses.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (vo != null) {
            outState.putSerializable("extra_data", vo);
        }
        if (uploadCompleteUrls != null) {
            outState.putStringArrayList("extra_datas_succ", uploadCompleteUrls);
        }
        // Saved so that a camera capture which finishes after the activity was recreated can still
        // find the file it was written to.
        outState.putString("extra_lastFilePath", lastFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so restored values replace what initData read from the intent.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            vo = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_datas_succ")) {
            uploadCompleteUrls = savedInstanceState.getStringArrayList("extra_datas_succ");
        }
        if (savedInstanceState.containsKey("extra_lastFilePath")) {
            lastFilePath = savedInstanceState.getString("extra_lastFilePath");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which throws if they are
        // requested afterwards.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maintain);
        // initData fills the views and adapter that initView creates, so this order is required.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isShowBack) {
        super.initView(isShowBack);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvOrgName = findViewById(R.id.tvOrgName);
        tvDevicePosition = findViewById(R.id.tvDevicePosition);
        tvDeviceType = findViewById(R.id.tvDeviceType);
        llTime = findViewById(R.id.llTime);
        llTime.setOnClickListener(this);
        tvReportContent = findViewById(R.id.tvReportContent);
        tvRepairUserName = findViewById(R.id.tvRepairUserName);
        tvRepairUserTel = findViewById(R.id.tvRepairUserTel);
        tvPlanRepairTime = findViewById(R.id.tvPlanRepairTime);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        gridView = findViewById(R.id.gridView);
        adapter = new MultiMediaAdapter(MaintainActivity.this, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile (id -1) reacts; a tap on a photo item does nothing here.
                final MultiMediaVo item = (MultiMediaVo) parent.getItemAtPosition(position);
                if (item != null && item.getId() == -1) {
                    if (dialog == null) {
                        dialog = new TakePhotoDialog(MaintainActivity.this, MaintainActivity.this);
                    }
                    dialog.show(new View(MaintainActivity.this));
                }
            }
        });
    }

    private void initData() {
        setTitle("保养提醒");
        Intent intent = getIntent();
        // Without this extra vo stays null and the first setText below throws, so launchers must
        // pass a NotifiesVO under this key.
        if (intent.hasExtra("extra_data")) {
            vo = (NotifiesVO) intent.getSerializableExtra("extra_data");
        }
        // The logged-in user is shown as the reporter and is read again in MaintCallback for the
        // request.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class)
                .getUserVo();
        // Built here so that mDatePicker exists before any tap on llTime can call show on it.
        initDatePicker();
        tvDeviceName.setText(vo.getDeviceName());
        tvOrgName.setText(vo.getOrgName());
        tvDevicePosition.setText(vo.getPosition());
        tvDeviceType.setText(vo.getDeviceTypeName());
        tvReportContent.setText(vo.getContent());
        tvRepairUserName.setText(userVO.getUserName());
        tvRepairUserTel.setText(userVO.getPhone());
        // The grid starts with only the add tile. Photos picked before a recreation are not
        // restored here, although uploadCompleteUrls is.
        adapter.appendData(new MultiMediaVo(-1, ""));
        oss = OssConst.getOssClient(getApplicationContext());
    }

    /**
     * Shared by initDatePicker, which builds it, and the llTime click handler, which shows it.
     */
    CustomDatePicker mDatePicker;

    private void initDatePicker() {
        // Fixed bounds of the selectable range, written as date-only strings to match the
        // date-only mode set below.
        String beginTime = "2009-05-01";
        String endTime = "2100-05-01";
        long beginTimestamp = DateFormatUtils.str2Long(beginTime, false);
        long endTimestamp = DateFormatUtils.str2Long(endTime, false);
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, false);
                // A choice for which compareDaysDiff(today, chosen) is negative is rejected with a
                // toast, and the field keeps its previous value. Otherwise the formatted date
                // becomes the completion time that MaintCallback sends.
                if (DateUtil.compareDaysDiff(DateUtil.getCurrDate(), time) < 0) {
                    showSnackToast("要求完成时间不能早于今天");
                    return;
                }
                tvPlanRepairTime.setText(time);
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        // Configured for whole dates only, without looping wheels or animation.
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    private void openFielSelect() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The result arrives in onActivityResult under 117, where the picked URI is resolved to a
        // file path.
        startActivityForResult(intent, 117);
    }

    private void openCamera() {
        // lastFilePath must already hold the name chosen in selectionPhoto. The camera writes into
        // this file, and getImageUri rebuilds the same path to read it back.
        File target = new File(DeviceUtil.getPicturePath(MaintainActivity.this),
                lastFilePath + ".jpg");
        try {
            // Creates the empty target and its folder up front; a failure here is only logged and
            // the camera is launched anyway.
            if (!target.exists()) {
                if (!target.getParentFile().exists()) {
                    target.getParentFile().mkdirs();
                }
                target.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri =
                android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        FileProvider.getUriForFile(mContext,
                                "com.calratro.iot.ddy.fileProvider", target) :
                        Uri.fromFile(target);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 116);
    }

    /**
     * 申请相机权限
     */
    public void requestPermissions() {
        // Asks only on API 23 and later, and only when the permission is not yet held. When
        // EasyPermissions has to ask, the outcome comes back to onPermissionsGranted or
        // onPermissionsDenied with RC_CAMERA.
        String[] permissions = {Manifest.permission.CAMERA};
        // 先判断有没有权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                openCamera();
            } else {
                EasyPermissions.requestPermissions(this,
                        "需要获取相机权限,以保证拍照功能正常使用", RC_CAMERA, permissions);
            }
        } else {
            openCamera();
        }
    }

    /**
     * 申请读写权限
     */
    public void requestRWPermissions() {
        // Same flow as the camera request but for both storage permissions under RC_READ_WRITE;
        // once they are granted, the gallery picker opens.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // 先判断有没有权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                openFielSelect();
            } else {
                EasyPermissions.requestPermissions(this,
                        "需要获取读写权限,以保证选取图片功能正常使用", RC_READ_WRITE, permissions);
            }
        } else {
            openFielSelect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                this);
    }

    /**
     * 该方法与接口EasyPermissions.PermissionCallbacks配套使用<br/>
     * 请求成功权限(Successful permission request)
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes whichever action was waiting for the grant.
        if (requestCode == RC_CAMERA) {
            openCamera();
        } else if (requestCode == RC_READ_WRITE) {
            openFielSelect();
        }
    }

    /**
     * (Some permission denied. 是否有已经拒绝的权限)
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        String denyTip;
        // Any code other than RC_CAMERA is treated as the storage request.
        if (requestCode == RC_CAMERA) {
            denyTip = "相机权限已经被您拒绝";
        } else {
            denyTip = "读写权限已经被您拒绝";
        }
        // A permission denied with "don't ask again" can only be granted in system settings.
        // AppSettingsDialog therefore carries the same request code, and its return is re-checked
        // in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //    用户勾选(do not ask again)
            new AppSettingsDialog.Builder(this)
                    .setTitle(denyTip)
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(requestCode)
                    .build().show();
        } else {
            //  只是单纯的拒绝
            showTipDialog(requestCode);
        }
    }

    private void showTipDialog(int requestCode) {
        // The message always names the camera. The negative button dismisses and asks again only
        // for the camera permission, while the positive button just dismisses.
        new AlertDialog.Builder(mContext)
                .setTitle("提醒")
                .setMessage("拒绝该项权限，拍照功能将不能使用")
                .setNegativeButton("取消", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (requestCode == RC_CAMERA) {
                        requestPermissions();
                    }                                                                        })
                .setPositiveButton("确定", (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false)
                .create().show();
    }

    /**
     * Base name of the file the next camera capture writes to, with no extension: the current time
     * in milliseconds, set in selectionPhoto and kept in onSaveInstanceState.
     */
    private String lastFilePath;

    /**
     * 照片选择回调
     *
     * @param type 1 相机 else 相册
     */
    @Override
    public void selectionPhoto(int type) {
        // The name is fixed before the permission request, so openCamera uses the same file
        // whether it runs at once or after a grant. For example, 1234 becomes 1234.jpg in the
        // picture folder.
        if (type == 1) {
            lastFilePath = String.valueOf(System.currentTimeMillis());
            requestPermissions();
        } else {
            requestRWPermissions();
        }
    }

    private void commit() {
        // The first call only creates the callback, so the "still running" check applies from the
        // second submission on.
        if (maintCallback == null) {
            maintCallback = new MaintCallback();
        } else {
            if (maintTask != null && !maintTask.isFinished()) {
                return;
            }
        }
        // The same task object is executed again for later submissions.
        if (maintTask == null) {
            maintTask = new DelegateRespTask(maintCallback);
        }
        // This dialog is closed in MaintCallback.onFinish once the request ends.
        updateProgressDialog("正在提交···");
        maintTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure:
                // The completion date is the only field this method requires.
                if (TextUtils.isEmpty(tvPlanRepairTime.getText().toString())) {
                    showSnackToast("要求完成时间不能为空");
                    return;
                }
                // The dialog is closed at each end of the upload chain: before commit is called,
                // or when an upload fails.
                updateProgressDialog("正在上传，请稍候...", false);
                // 上传图片
                if (uploadCompleteUrls == null) {
                    uploadCompleteUrls = new ArrayList<>();
                }
                // A null item 0 means the grid is empty. If item 0 is only the add tile, ossUpload
                // takes its empty-path branch, removes the tile and submits.
                if (adapter.getItem(0) == null) {
                    closeProgressDialog();
                    commit();
                } else {
                    ossUpload(adapter.getItem(0).getMediaPath());
                }
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.llTime:
                // Opens the picker at the current choice, or at today's date when none is set.
                String defaultTimeStr = DateUtil.getCurrDate();
                if (StringUtils.isNotBlank(tvPlanRepairTime.getText().toString())) {
                    defaultTimeStr = tvPlanRepairTime.getText().toString();
                }
                mDatePicker.show(defaultTimeStr);
                break;
        }
    }

    /**
     * Uploads the photo at path, then calls itself for each next item 0 until the list is empty or
     * item 0 is the add tile, at which point it calls commit. Uploads run strictly one after
     * another, because each next one starts only from the previous completion callback.
     */
    private void ossUpload(String path) {
        // An empty path or a missing file is dropped without being recorded in uploadCompleteUrls,
        // and the chain moves on.
        if (TextUtils.isEmpty(path)) {
            // 空文件标记上传完成
            adapter.removeData(0);
            MultiMediaVo multiemdia = adapter.getItem(0);
            if (multiemdia != null && multiemdia.getId() != -1) {
                ossUpload(multiemdia.getMediaPath());
            } else {
                closeProgressDialog();
                commit();
            }
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            // 空文件标记上传完成
            adapter.removeData(0);
            MultiMediaVo multiemdia = adapter.getItem(0);
            if (multiemdia != null && multiemdia.getId() != -1) {
                ossUpload(multiemdia.getMediaPath());
            } else {
                closeProgressDialog();
                commit();
            }
            return;
        }
        // The object key is app/ownerDepApp/ followed by the name FileSizeUtil.getFileNameByPath
        // returns; addFilePath later builds the URL from the same key.
        PutObjectRequest por = new PutObjectRequest("gd-ca",
                String.format(Locale.CHINA, "app/ownerDepApp/%s", FileSizeUtil.getFileNameByPath
                        (path)), path);
        por.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged and is not shown to the user.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The SDK callbacks are not handled on the main thread here, so both outcomes post to the
        // UI thread before touching the adapter or dialogs.
        oss.asyncPutObject(por, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new OnUiThreadRunnable(request, true));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                runOnUiThread(new OnUiThreadRunnable(request, false));
            }

            class OnUiThreadRunnable implements Runnable {
                PutObjectRequest request;
                boolean success;

                public OnUiThreadRunnable(PutObjectRequest request, boolean success) {
                    this.request = request;
                    this.success = success;
                }

                @Override
                public void run() {
                    // Records the uploaded name, drops the finished item, then either continues
                    // with the next photo or submits.
                    if (success) {
                        uploadCompleteUrls.add(FileSizeUtil.getFileNameByPath(request
                                .getUploadFilePath()));
                        // 继续上传下一张
                        adapter.removeData(0);
                        MultiMediaVo multiemdia = adapter.getItem(0);
                        if (multiemdia != null && multiemdia.getId() != -1) {
                            ossUpload(multiemdia.getMediaPath());
                        } else {
                            closeProgressDialog();
                            commit();
                        }
                    } else {
                        // The chain stops with the failed item still at position 0, so confirming
                        // again retries from that item while keeping the names already uploaded.
                        showSnackToast("上传失败！");
                        closeProgressDialog();
                    }
                }
            }
        });
    }

    /**
     * 从返回数据中取出照片，压缩保存后加入列表
     */
    protected void getImageToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // Reads the Bitmap from the result's "data" extra and compresses it at quality 40 into
            // lastFilePath.jpg in the picture folder.
            Bitmap bm = extras.getParcelable("data");
            String imgPath = String.format("%s%s.jpg", DeviceUtil.getPicturePath
                    (MaintainActivity.this), File.separator + lastFilePath);
            // The photo is added only when compressBitmap returns "1"; any other value shows a
            // failure toast.
            if ("1".equals(ImageUtils.compressBitmap(bm, bm.getWidth(), bm.getHeight(), 40,
                    imgPath.getBytes(), true))) {
                // Replaces the trailing add tile with the photo and re-adds the tile only while
                // fewer than 8 items exist. For example, 7 photos plus the tile become 8 photos
                // and no tile, which caps the grid at 8.
                adapter.removeData(adapter.getCount() - 1);
                adapter.appendData(new MultiMediaVo(0, imgPath));
                if (adapter.getCount() < 8) {
                    adapter.appendData(new MultiMediaVo(-1, ""));
                }
            } else {
                showSnackToast("照片存储失败！");
            }
        }
    }

    /**
     * Rebuilds from lastFilePath the same file path that openCamera handed to the camera.
     */
    protected Uri getImageUri() {
        return Uri.fromFile(new File(DeviceUtil.getPicturePath(MaintainActivity.this),
                lastFilePath + ".jpg"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK gates the camera and gallery results. The two permission codes pass
        // regardless, because they return from the settings screen that AppSettingsDialog opened.
        if (resultCode == RESULT_OK || requestCode == RC_CAMERA || requestCode == RC_READ_WRITE) {
            if (requestCode == 116) {
                if (DeviceUtil.checkSDCard()) {
                    final Uri path = getImageUri();
                    if (path != null) {
                        // The capture is compressed into a new file named by the current time and
                        // the original is deleted, so the grid only points at the compressed copy.
                        String destPath = new File(DeviceUtil.getPicturePath(MaintainActivity
                                .this), System
                                .currentTimeMillis() + ".jpg").getPath();
                        ImageUtils.compressBitmap(path.getPath(), destPath);
                        adapter.removeData(adapter.getCount() - 1);
                        adapter.appendData(new MultiMediaVo(0, destPath));
                        if (adapter.getCount() < 8) {
                            adapter.appendData(new MultiMediaVo(-1, ""));
                        }
                        File file = new File(path.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        getImageToView(data);
                    }
                } else {
                    showSnackToast("未找到存储卡，无法存储照片！");
                }
            } else if (requestCode == 117) {
                // The resolved path is stored as is. If it is empty or points at no file,
                // ossUpload later skips it.
                Uri originalUri = data.getData();         //获得图片的uri
                if (originalUri != null) {
                    String path = FileSizeUtil.getRealPathFromURI(MaintainActivity.this,
                            originalUri);
                    adapter.removeData(adapter.getCount() - 1);
                    adapter.appendData(new MultiMediaVo(0, path));
                    if (adapter.getCount() < 8) {
                        adapter.appendData(new MultiMediaVo(-1, ""));
                    }
                }
            } else if (requestCode == RC_CAMERA) {
                // Continues only if the user granted the permission while in system settings.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    openCamera();
                }
            } else if (requestCode == RC_READ_WRITE) {
                // Only the write permission is checked again before the picker opens.
                if (EasyPermissions.hasPermissions(this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE)) {
                    openFielSelect();
                }
            }
        }
    }

    /**
     * Turns one uploaded name into a full URL under the same app/ownerDepApp/ key that ossUpload
     * used, and adds it to evaluateFileUrls; null names are ignored.
     */
    private void addFilePath(String fileName) {
        if (fileName == null) {
            return;
        }
        String url = "http://media.example" + File.separator + String.format(Locale.CHINA,
                "app/ownerDepApp/%s", fileName);
        evaluateFileUrls.add(url);
    }

    /**
     * Cleared and rebuilt from uploadCompleteUrls on every submission, so repeated submits do not
     * collect duplicates.
     */
    private List<String> evaluateFileUrls = new ArrayList<String>();

    /**
     * Builds and posts the order request in the background, then handles the reply for maintTask.
     */
    class MaintCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            // Combines the reminder's ids, the logged-in user, and the form's date and content
            // into one request.
            MainParams maintParams = new MainParams();
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class)
                    .getUserVo();
            maintParams.setWorkMessageReminderId(vo.getId());
            maintParams.setOrgId(vo.getOrgId());
            maintParams.setIssuedOrgId(String.valueOf(userVO.getOrgId()));
            maintParams.setDeviceId(vo.getDeviceId());
            maintParams.setInitiator(userVO.getId());
            maintParams.setInitiatorPhone(userVO.getPhone());
            maintParams.setCompletionTime(tvPlanRepairTime.getText().toString());
            maintParams.setWorkContent(tvReportContent.getText().toString());
            maintParams.setWorkOrderType(vo.getDataSources());
            // Each uploaded file name becomes a full URL in evaluateFileUrls, which is sent as
            // the evaluate files.
            evaluateFileUrls.clear();
            // When no photo was uploaded, the evaluate files are left unset.
            if (uploadCompleteUrls != null && uploadCompleteUrls.size() > 0) {
                for (int i = 0; i < uploadCompleteUrls.size(); i++) {
                    addFilePath(uploadCompleteUrls.get(i));
                }
                maintParams.setEvaluateFiles(evaluateFileUrls);
            }

            final String mUrl = "http://odaw.example/odaw/work_order/generate";
            // The request body is the string form of the params object.
            return OkHttpUtil.postResDataCommon(MaintainActivity.this, mUrl, maintParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // 201 is the only code treated as success. Any other code shows the server message and
            // leaves the form open for another try.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                // The created order data and the device id go to TurnOrderActivity, and this
                // screen finishes so Back does not return to the submitted form.
                Intent intent = new Intent(MaintainActivity.this, TurnOrderActivity.class);
                intent.putExtra("extra_data", resData.getData());
                intent.putExtra("extra_code", vo.getDeviceId());
                intent.putExtra("extra_content", "生成工单");
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFinish() {
            // Runs after the request on either outcome and closes the dialog opened in commit.
            closeProgressDialog();
        }
    }

}
