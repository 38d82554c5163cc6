/*
 * Fragment showing a grid of pictures that ends with a placeholder item of id -1, whose tap shows
 * a toast. The root view is inflated once and kept across view recreation. A camera result for
 * request code 116 adds a grid entry from the image file if it exists. Otherwise the thumbnail
 * bitmap from the result extras is saved as a JPEG and added. Each added picture is inserted
 * before the placeholder, so the placeholder stays last.
 */
package com.calratro.iot.user.activity.devicefeedback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.devicefeedback.fragment.adapter.MultiMediaAdapter;
import com.calratro.iot.user.activity.devicefeedback.fragment.vo.MultiMediaVo;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.util.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureFragment extends BaseFragment {

    private String lastFilePath;
    private View rootView;
    private GridView gridView;
    private MultiMediaAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on first inflation, so the placeholder is seeded once even when the view
        // is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device_feedback_upload_picture, container, false);

            initView();
            initData();
        }

        // A view cannot be added to a second parent, so the kept root is detached from its old
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        gridView = rootView.findViewById(R.id.gridView);
        adapter = new MultiMediaAdapter(getActivity(), gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MultiMediaVo value = (MultiMediaVo) parent.getItemAtPosition(position);
                if (value != null) {
                    // id -1 marks the "add picture" placeholder item
                    if (value.getId() == -1) {
                        showSnackToast("暂未开通");
                    }
                }
            }
        });
    }

    private void initData() {
        // Seeds the grid with only the placeholder.
        adapter.appendData(new MultiMediaVo(-1, ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only this request code with an OK result is handled; other codes and results are
                // ignored.
                case 116:
                    if (DeviceUtil.checkSDCard()) {
                        Uri imageUri = getImageUri();
                        if (imageUri != null && new File(imageUri.getPath()).exists()) { // 完整的照片
                            // The placeholder is removed, the picture appended with id 0, then the
                            // placeholder re-added. For example, [add] becomes [picture, add].
                            adapter.removeData(adapter.getCount() - 1);
                            adapter.appendData(new MultiMediaVo(0, imageUri.getPath()));
                            adapter.appendData(new MultiMediaVo(-1, ""));
                        } else {
                            getImageToView(data);
                        }
                    } else {
                        showSnackToast("未找到存储卡，无法存储照片！");
                    }
                    break;
            }
        }
    }


    /**
     * The path is picture directory + separator + lastFilePath + ".jpg", the same file getImageUri
     * points at. The grid is updated only after the write succeeds.
     */
    protected void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap mBitmap = extras.getParcelable("data");
            if (mBitmap == null) {
                return;
            }
            String path = String.format("%s%s.jpg", DeviceUtil.getPicturePath(getActivity()), File.separator + lastFilePath);
            try {
                File file = new File(path);
                // Missing parent directories are created first, or opening the stream would fail.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream mFileOutputStream = new FileOutputStream(file);
                try {
                    // The finally block closes the stream even when compress throws.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
                } finally {
                    mFileOutputStream.close();
                }
                if (mBitmap != null) {
                    // The bitmap is not used after being written, so its pixel memory is released
                    // here.
                    mBitmap.recycle();
                }
                adapter.removeData(adapter.getCount() - 1);
                adapter.appendData(new MultiMediaVo(0, file.getAbsolutePath()));
                adapter.appendData(new MultiMediaVo(-1, ""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a file URI for lastFilePath.jpg under the picture directory, whether or not the file
     * exists.
     */
    protected Uri getImageUri() {
        File sdDir = new File(DeviceUtil.getPicturePath(getActivity()));
        File image = new File(sdDir, lastFilePath + ".jpg");
        return Uri.fromFile(image);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
