/*
 * Scans a QR code with the camera through ZBarView and returns the decoded text to the caller as
 * the "codedContent" extra with RESULT_OK. The camera runs between onStart and onStop and is
 * released in onDestroy. Brightness callbacks add or remove a darkness hint in the scan box and
 * show or hide the flashlight button. flashLightState and isDark together decide whether that
 * button stays visible. A gallery button opens the system picker with request code 10, and on any
 * activity result the scan rectangle is shown again.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;

public class BgaCaptureActivity extends BaseCompatActivity implements View.OnClickListener,QRCodeView.Delegate{

    ZBarView mZBarView;
    ImageView ivFlashLight, ivPickImg;
    //0为关闭闪光灯，1为打开闪光灯
    int flashLightState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bga_capture);
        initView(true);
    }

    @Override
    protected void initView(boolean back){
        super.initView(back);
        setTitle("扫码");

        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        ivFlashLight = (ImageView) findViewById(R.id.ivFlashLight);
        ivFlashLight.setOnClickListener(this);
        ivPickImg = (ImageView) findViewById(R.id.ivPickImg);
        ivPickImg.setOnClickListener(this);
        mZBarView.setDelegate(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivPickImg:
                {   //打开系统相册
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.ivFlashLight:
                {
                    // Toggles the light. When turning it off, the button stays visible only if the
                    // last brightness report said the scene is dark.
                    if(flashLightState == 0){
                        mZBarView.openFlashlight();
                        flashLightState = 1;
                    } else {
                        mZBarView.closeFlashlight();
                        flashLightState = 0;
                        if(isDark){
                            ivFlashLight.setVisibility(View.VISIBLE);
                        } else {
                            ivFlashLight.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        // The state is reset when the camera stops, so the first tap after returning tries to open
        // the light again.
        flashLightState = 0;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Intent data = new Intent();
        data.putExtra("codedContent", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {//若环境过暗，则提醒确认是否打开闪光灯
        // The value is kept in a field so the flashlight toggle can read it later.
        this.isDark = isDark;
        String tipText = mZBarView.getScanBoxView().getTipText();
        if (isDark) {
            // The contains check stops the hint from being added again on repeated dark reports.
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                tipText = tipText + "\n环境过暗，请打开闪光灯";
                mZBarView.getScanBoxView().setTipText(tipText);
            }
            ivFlashLight.setVisibility(View.VISIBLE);
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                // Everything from the hint onward is cut off, which returns the tip to the text it
                // had before the hint was appended.
                int index = tipText.indexOf("\n环境过暗，请打开闪光灯");
                tipText = tipText.substring(0, index);
                mZBarView.getScanBoxView().setTipText(tipText);
            }
            // While the light is on, the button stays visible in bright scenes so the user can
            // still switch it off.
            if(flashLightState == 0){
                ivFlashLight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The last reported ambient state; it is false until the first brightness callback.
     */
    private boolean isDark;

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mZBarView.showScanRect();
    }
}
