/*
 * Collects camera photos in a grid and returns their file paths to the caller. The grid holds
 * photo entries with id 0 followed by one camera tile with id -1. Tapping the tile picks a
 * timestamp file name and goes through a camera permission check before the capture intent starts.
 * Each capture is compressed into a new file that takes the tile's place, and the tile is appended
 * again while the grid holds fewer than eight entries. The complete menu item returns every
 * non-tile path under "extra_datas"; back deletes photo files that were not in the caller's
 * starting list.
 */
package com.calratro.iot.user.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.Window;

import com.android.third.util.StringUtils;
import com.android.third.widget.ScrollBarGridView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.devicefeedback.fragment.adapter.MultiMediaAdapter;
import com.calratro.iot.user.activity.devicefeedback.fragment.vo.MultiMediaVo;
import com.calratro.iot.user.util.DeviceUtil;
import com.kincai.libjpeg.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CommTakePhotosActivity
        extends BaseCompatActivity
        implements EasyPermissions.PermissionCallbacks {

    private ScrollBarGridView gridView;
    private MultiMediaAdapter adapter;
    private String lastFilePath;
    /**
     * Paths used to build the grid: saved state wins, and the intent's "extra_datas" is read only
     * when no saved list was found.
     */
    private ArrayList<String> multiMediaUrls;
    private String title;

    /**
     * 权限请求码
     */
    private final int RC_CAMERA = 10000;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The grid's photo paths are saved when present. Restore keeps the intent's list if the key is missing.
        if (adapter != null) {
            // Only real photos are saved; initData appends the tile itself on rebuild, so saving
            // it would produce a second tile.
            ArrayList<String> urls = new ArrayList<>();
            for (MultiMediaVo vo : adapter.getDatas()) {
                if (vo != null && vo.getId() != -1) {
                    urls.add(vo.getMediaPath());
                }
            }
            outState.putStringArrayList("extra_datas", urls);
        }
        if (lastFilePath != null) {
            // The capture result is located by this name, so it must survive a recreation while
            // the camera app is in front.
            outState.putString("key_last_file_path", lastFilePath);
        }
        if (StringUtils.isNotBlank(title)) {
            outState.putSerializable("key_title", title);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_datas")) {
            multiMediaUrls = savedInstanceState.getStringArrayList("extra_datas");
        }
        if (savedInstanceState.containsKey("key_title")) {
            title = savedInstanceState.getString("key_title");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_takephoto);
        // Read here rather than in onRestoreInstanceState, which runs after onCreate, because
        // initData builds the grid from multiMediaUrls during onCreate.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_datas")) {
                multiMediaUrls = savedInstanceState.getStringArrayList("extra_datas");
            }
            // Null when nothing was saved under this key.
            lastFilePath = savedInstanceState.getString("key_last_file_path");
        }
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isSetToolBar) {
        super.initView(isSetToolBar);
        gridView = (ScrollBarGridView) findViewById(R.id.gridView);
        adapter = new MultiMediaAdapter(this, gridView);
        gridView.setAdapter(adapter);
        // Only the camera tile reacts; taps on photo entries and null items do nothing here.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            MultiMediaVo vo = (MultiMediaVo) parent.getItemAtPosition(position);
            if (vo == null) {
                return;
            }
            if (vo.getId() == -1) {
                // The current millisecond count becomes the base file name; openCamera and
                // getImageUri both append ".jpg" to it.
                lastFilePath = String.valueOf(System.currentTimeMillis());
                requestPermissions();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_title")) {
            title = intent.getStringExtra("key_title");
        }
        if (StringUtils.isBlank(title)) {
            setTitle(R.string.title_activity_maintain_repair);
        } else {
            setTitle(title);
        }
        // An empty saved list is not null, so it still blocks the intent's list and the grid
        // starts with just the tile.
        if (multiMediaUrls == null && intent.hasExtra("extra_datas")) {
            multiMediaUrls = intent.getStringArrayListExtra("extra_datas");
        }
        if (multiMediaUrls != null && multiMediaUrls.size() > 0) {
            for (String p : multiMediaUrls) {
                adapter.appendData(new MultiMediaVo(0, p));
            }
        }
        // 追加拍照图标
        adapter.appendData(new MultiMediaVo(-1, ""));
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The empty target file is created first so the file exists when a content URI is built
        // for it and the camera app writes into it.
        String fileName = lastFilePath + ".jpg";
        File picture = new File(DeviceUtil.getPicturePath(this), fileName);
        try {
            if (!picture.exists()) {
                if (!picture.getParentFile().exists()) {
                    picture.getParentFile().mkdirs();
                }
                picture.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String auth = "com.calratro.iot.ddy.fileProvider";
            uri = FileProvider.getUriForFile(mContext, auth, picture);
        } else {
            uri = Uri.fromFile(picture);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result comes back to onActivityResult under code 116.
        startActivityForResult(intentCamera, 116);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_complete) {
            Intent resultIntent = new Intent();
            ArrayList<String> datas = new ArrayList<>();
            // Tile entries and nulls are skipped, so an empty grid returns an empty list rather
            // than none.
            if (adapter != null && adapter.getCount() > 0) {
                for (MultiMediaVo vo : adapter.getDatas()) {
                    if (vo != null && vo.getId() != -1) {
                        datas.add(vo.getMediaPath());
                    }
                }
            }
            resultIntent.putStringArrayListExtra("extra_datas", datas);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 拍照返回
            if (requestCode == 116) {
                if (DeviceUtil.checkSDCard()) {
                    // Rebuilds the file URI from lastFilePath, which is the same file the camera
                    // was told to write.
                    Uri uri = getImageUri();
                    if (uri != null) {
                        File file;
                        File fileDir = new File(DeviceUtil.getPicturePath(this));
                        // The compressed copy gets a fresh timestamp name; the raw capture is
                        // deleted further down.
                        file = new File(fileDir, System.currentTimeMillis() + ".jpg");
                        String outputFilePath = file.getPath();
                        String filePath = uri.getPath();
                        ImageUtils.compressBitmap(filePath, outputFilePath);
                        // The tile is always last, so this removes it. With [p1, p2, tile], count
                        // 3: removing index 2 gives [p1, p2], the new photo makes 3 entries, and
                        // since 3 < 8 the tile returns. Seven photos plus the tile give eight
                        // entries with no tile.
                        adapter.removeData(adapter.getCount() - 1);
                        adapter.appendData(new MultiMediaVo(0, outputFilePath));
                        if (adapter.getCount() < 8) {
                            adapter.appendData(new MultiMediaVo(-1, ""));
                        }
                        // Deletes the uncompressed capture now that the compressed copy is in the
                        // grid.
                        file = new File(uri.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        getImageToView(data);
                    }
                } else {
                    showSnackToast("未找到存储卡，无法存储照片！");
                }
            }
        }
        // Also reached when the settings screen opened by AppSettingsDialog returns under this
        // code; the camera opens only if permission is now granted, whatever the result code.
        if (requestCode == RC_CAMERA) {
            if (EasyPermissions.hasPermissions(this, android.Manifest.permission.CAMERA)) {
                openCamera();
            }
        }
    }

    /**
     * Uses the "data" bitmap in the result extras, writes it to the lastFilePath name, and treats
     * only the string "1" from the library as success.
     */
    protected void getImageToView(Intent data) {
        //此方法保存压缩后的图片并显示的方法
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            String fileName = String.format("%s%s.jpg", DeviceUtil.getPicturePath(this), File.separator + lastFilePath);
            byte[] bytes = fileName.getBytes();
            String result = ImageUtils.compressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 40, bytes, true);
            if ("1".equals(result)) {
                adapter.removeData(adapter.getCount() - 1);
                adapter.appendData(new MultiMediaVo(0, fileName));
                if (adapter.getCount() < 8) {
                    adapter.appendData(new MultiMediaVo(-1, ""));
                }
            } else {
                showSnackToast("照片存储失败！");
            }
        }
    }

    /**
     * Always returns a file URI built from lastFilePath and the picture directory.
     */
    protected Uri getImageUri() {
        String filePath = DeviceUtil.getPicturePath(this);
        String fileName = lastFilePath + ".jpg";
        File file = new File(filePath, fileName);
        return Uri.fromFile(file);
    }

    @Override
    public void onBackPressed() {
        // 退出页面，删除列表中的图片文件
        if (adapter != null && adapter.getCount() > 0) {
            try {
                // Null when the caller passed no list, in which case every photo file in the grid
                // is deleted.
                ArrayList<String> existing = getIntent().getStringArrayListExtra("extra_datas");
                for (int i = 0; i < adapter.getCount(); ++i) {
                    MultiMediaVo vo = adapter.getItem(i);
                    if (vo == null || vo.getId() == -1
                            || (existing != null && existing.contains(vo.getMediaPath()))) {
                        continue;
                    }
                    File file = new File(vo.getMediaPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        String[] params = {android.Manifest.permission.CAMERA};
        // Runtime permission checks apply from API 23; below that, the camera permission is
        // granted at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (EasyPermissions.hasPermissions(this, params)) {
                // 已经授权
                openCamera();
            } else {
                EasyPermissions.requestPermissions(this, "需要获取相机权限,以保证拍照功能正常使用", RC_CAMERA, params);
            }
        } else {
            openCamera();
        }
    }

    /**
     * 将权限申请结果交给EasyPermissions处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_CAMERA) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Default text for any other code; only RC_CAMERA is requested in this screen.
        String title = "读写权限已经被您拒绝";
        if (requestCode == RC_CAMERA) {
            title = "相机权限已经被您拒绝";
        }
        // Permanently denied permissions can only be changed in system settings; the dialog
        // carries the request code so the return is handled in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 权限被永久拒绝时引导去设置页打开
            new AppSettingsDialog.Builder(this)
                    .setTitle(title)
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else {
            showTipDialog(requestCode);
        }
    }

    /**
     * 显示提示框
     */
    private void showTipDialog(final int requestCode) {
        // The dialog cannot be cancelled. "取消" dismisses it and asks for camera permission again,
        // while "确定" only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提醒").setMessage("拒绝该项权限，拍照功能将不能使用")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (requestCode == RC_CAMERA) {
                        requestPermissions();
                    }
                })
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }


    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_complete;
    }
}
