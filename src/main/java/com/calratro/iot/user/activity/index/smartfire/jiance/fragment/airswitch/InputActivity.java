/*
 * Edits one configuration value, received as an AirConfigParams in the extra_data extra, and sends
 * it to the server with a PUT. For most types, a single text field is edited and sent. For the
 * type overvoltage, two fields for the lower and upper bounds are shown instead, filled from a
 * value such as 180-250 split at the dash. Saving an overvoltage value sends the upper bound
 * first; once that reply has code 201, params is switched to undervoltage and the lower bound is
 * sent. On final success, the edited value goes back in extra_data with RESULT_OK and the screen
 * finishes.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.AirConfigParams;

public class InputActivity extends BaseCompatActivity implements View.OnClickListener {

    // data
    private AirConfigParams params;

    // view
    private EditText etContent;
    private EditText etOver;
    private EditText etUnder;
    private LinearLayout llVoltage;
    private Button btnSave;

    // task
    private DelegateRespTask saveTask;

    // callback
    private SaveCallback saveCallback;
    /**
     * 界面跳转的方法
     * @param context 上下文
     * @param cls 要跳转的界面
     * @param bundle 要传输的对象
     * @param requestCode 请求code
     */
    public static void actionStart(Context context, Class<?> cls, Bundle bundle,int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((AirSwitchConfigActivity) context).startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The params being edited are saved so that recreation restores the same type and
            // value.
            outState.putSerializable("extra_data", this.params);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.params = (AirConfigParams)savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean bindListener) {
        super.initView(bindListener);

        etContent = (EditText) findViewById(R.id.etContent);
        etOver = (EditText) findViewById(R.id.etOver);
        etUnder = (EditText) findViewById(R.id.etUnder);
        llVoltage = (LinearLayout) findViewById(R.id.llVoltage);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            params = (AirConfigParams) intent.getSerializableExtra("extra_data");

            if (null != params) {
                etContent.setText(params.getValue());
                // params.getValue() must be non-null here, since its length sets the cursor to the
                // end of the text.
                etContent.setSelection(params.getValue().length());

                if ("overvoltage".equals(params.getType())) {
                    llVoltage.setVisibility(View.VISIBLE);
                    etContent.setVisibility(View.GONE);

                    if (StringUtils.isNotBlank(params.getValue())) {
                        // For 180-250, arr[0] (180) fills the lower field and arr[1] (250) fills
                        // the upper field; a value without a dash fills only the lower field.
                        String[] arr = params.getValue().split("-");
                        etUnder.setText(arr[0]);
                        etUnder.setSelection(arr[0].length());

                        if (arr.length > 1) {
                            etOver.setText(arr[1]);
                            etOver.setSelection(arr[1].length());
                        }
                    }
                } else {
                    llVoltage.setVisibility(View.GONE);
                    etContent.setVisibility(View.VISIBLE);
                }
            }
        }

        if (intent.hasExtra("key_title")) {
            setTitle(intent.getStringExtra("key_title"));
        } else {
            setTitle("修改参数");
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnSave:
                String value = etContent.getText().toString().trim();
                // For overvoltage, only the upper field is sent now; the lower field goes out in a
                // second request started from SaveCallback.
                if ("overvoltage".equals(params.getType())) {
                    params.setType("overvoltage");
                    params.setValue(etOver.getText().toString());
                    save(params);
                } else {
                    params.setValue(value);
                    save(params);
                }
                break;
        }
    }

    private void save(AirConfigParams params) {
        if (null == saveCallback) {
            saveCallback = new SaveCallback();
        } else if (saveTask != null && !saveTask.isFinished()) {
            return;
        }
        saveCallback.setConfigParams(params);

        if (null == saveTask) {
            saveTask = new DelegateRespTask(saveCallback);
        }
        // The progress dialog opens for the first request but not for the undervoltage follow-up,
        // so one dialog spans both requests of a voltage pair.
        if (!"undervoltage".equals(params.getType())) {
            showProgressDialog("正在提交···");
        }

        saveTask.execute();
    }

    class SaveCallback implements DelegateRespCallback<ResData> {

        AirConfigParams configParams;

        public void setConfigParams(AirConfigParams configParams) {
            this.configParams = configParams;
        }

        @Override
        public ResData doInBackground() {
            return OkHttpUtil.putResDataCommon(mContext, "http://odaw.example/odaw/control/config", configParams.toString());
        }

        @Override
        public void onPostExecute(ResData result) {
            // When an overvoltage request fails, the dialog is closed here, because onFinish
            // leaves it open for that type.
            if (result.getCode() != 201) {
                if ("overvoltage".equals(params.getType())) {
                    closeProgressDialog();
                }
                showSnackToast(result.getMessage());
                return;
            }

            // A successful upper-bound save chains the lower-bound save by changing the type on
            // the shared params.
            if ("overvoltage".equals(params.getType())) {
                params.setType("undervoltage");
                params.setValue(etUnder.getText().toString());
                save(params);
            } else {
                showSnackToast(result.getMessage());

                Intent intent = new Intent();
                if ("undervoltage".equals(params.getType())) {
                    // For the voltage pair, the result is rebuilt as lower-dash-upper, the same
                    // shape initData splits, e.g. 180-250.
                    intent.putExtra("extra_data", etUnder.getText().toString() + "-" + etOver.getText().toString());
                } else {
                    intent.putExtra("extra_data", params.getValue());
                }

                InputActivity.this.setResult(RESULT_OK, intent);
                InputActivity.this.finish();
            }
        }

        @Override
        public void onFinish() {
            // The dialog stays open while the type is overvoltage, since the undervoltage request
            // follows; it closes for single values and after the lower bound.
            if (!"overvoltage".equals(params.getType())) {
                closeProgressDialog();
            }
        }
    }
}
