/*
 * Shows and saves the user's push "silence period" switch. On creation it fetches the user's info
 * with a GET request keyed by the stored phone number, then sets pushSilenceFlag and the on/off
 * views from the reply. Tapping the switch only flips the local flag and its views; nothing is
 * sent until Save is pressed. savePushsilent then posts the stored user id together with the
 * current flag through a reused CommPostRespTask and reports the result in a snackbar.
 */
package com.calratro.iot.user.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PersonInfoVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.PushParams;

/**
 * 推送设置
 */

public class PushSilentActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * 1 means on and 0 means off; it stays 1 until the query reply or a tap changes it, and a save
     * sent before the query returns sends this default.
     */
    private int pushSilenceFlag = 1;

    private TextView tvKai,tvGuan;
    private LinearLayout llSeekbar;

    private Button btnSave;

    private CommPostRespTask submitPostRespTask;
    /**
     * Created once by loadData and reused for every query.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题栏样式
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_silent);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isinit) {
        super.initView(isinit);
        setTitle("沉默周期");
        tvKai = (TextView) findViewById(R.id.tvKai);
        tvGuan = (TextView) findViewById(R.id.tvGuan);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        llSeekbar = (LinearLayout) findViewById(R.id.llSeekbar);
        llSeekbar.setOnClickListener(this);


    }

    private void initData(){
        loadData();
    }

    /**
     * Loads the user's current settings; onPostExecute copies the flag into pushSilenceFlag and
     * the switch views.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        public QueryDataCallback() {
        }

        @Override
        public ResData doInBackground() {
            PushParams pushParams = new PushParams();
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO= gdcPreferUtil.getUserVo();
            // When no user is stored, or the phone is null, the request goes out without a phone
            // parameter.
            if(userVO!=null) {
                if( userVO.getPhone()!=null) {
                    pushParams.setUserPhone(userVO.getPhone());
                }
            }

            String url = "http://api.example/app/users/userInfo";//个人信息查看接口
            return OkHttpUtil.getResDataCommon(PushSilentActivity.this, url, pushParams.toString());
        }

        @Override
        public void onPostExecute(ResData result) {
            // Data is parsed only on code 201; if parsing yields null, the switch keeps its
            // current state.
            if (result.getCode() == 201) {
                PersonInfoVo personInfoVo = json4Obj(result.getData(), PersonInfoVo.class);
                if(personInfoVo!=null){
                    //沉默周期状态： 0：关闭 1：打开
                    if (personInfoVo.getPushSilenceFlag() == 1) {
                        pushSilenceFlag = 1;
                        tvKai.setVisibility(View.VISIBLE);
                        tvGuan.setVisibility(View.GONE);
                        llSeekbar.setBackgroundResource(R.drawable.btn_bg_coners20);
                    } else {
                        pushSilenceFlag = 0;
                        tvKai.setVisibility(View.GONE);
                        tvGuan.setVisibility(View.VISIBLE);
                        llSeekbar.setBackgroundResource(R.drawable.btn_bg_hui_coners20);
                    }
                }


            } else {
                showSnackToast(result.getMessage());
            }
        }

        @Override
        public void onFinish() {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                savePushsilent();
                break;
            // Flips the flag and swaps the visible label and background; the new state is saved
            // only when Save is pressed.
            case R.id.llSeekbar:
                if (pushSilenceFlag == 0) {
                    pushSilenceFlag = 1;
                    tvKai.setVisibility(View.VISIBLE);
                    tvGuan.setVisibility(View.GONE);
                    llSeekbar.setBackgroundResource(R.drawable.btn_bg_coners20);
                } else {
                    pushSilenceFlag = 0;
                    tvKai.setVisibility(View.GONE);
                    tvGuan.setVisibility(View.VISIBLE);
                    llSeekbar.setBackgroundResource(R.drawable.btn_bg_hui_coners20);
                }
                break;
        }
    }

    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        }
        //如果任务还在执行，取消之前的任务
        if (queryTask != null && !queryTask.isFinished()) {
            queryTask.cancelTasks();
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();//执行异步任务
    }


      private void savePushsilent (){
          // The task and its anonymous callback are created on the first save and reused
          // afterwards.
          if (submitPostRespTask == null) {
               submitPostRespTask = new CommPostRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData result) {
                    if (result.getCode() != 201) {
                        showSnackToast("保存失败！");
                    } else {
                        showSnackToast("成功保存！");
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the dialog opened just before each save; the callback runs for both a
                    // successful and a failed save.
                    closeProgressDialog();
                }
            });
        }
        updateProgressDialog("正在提交···", false);
        PushParams pushParams = new PushParams();

        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVO = gdcPreferUtil.getUserVo();
        // When no user or no id is stored, the request is posted without a user id.
        if(userVO!=null){
            if(userVO.getId()!=null) {
                pushParams.setUserId(userVO.getId());
            }
        }
        // The flag is sent as the string "0" or "1".
        pushParams.setPushSilenceFlag(pushSilenceFlag+"");
        submitPostRespTask.execute("http://api.example/app/push_config/push_silence", pushParams.toString(), true, true);

    }

}
