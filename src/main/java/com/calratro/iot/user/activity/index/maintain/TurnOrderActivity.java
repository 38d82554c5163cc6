/*
 * Lets the user pick who a work order is dispatched to and then sends that dispatch. The target is
 * either the maintenance unit's person in charge, fetched from the server, or a person chosen on
 * PersonnelActivity. Tapping the unit row runs loadData, and a successful reply fills handleOrgId
 * and userId. Tapping the self row opens the picker, and its choice comes back through the sticky
 * MessagePersonEvent handler, which overwrites the same two fields. The completion menu item calls
 * commit, which PUTs the order id with those fields and closes the screen on success, so whichever
 * source wrote the fields last decides the target.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.event.MessagePersonEvent;
import com.calratro.iot.user.event.MessageTypeEvent;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.PersonVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.DeviceRepairParams;
import com.calratro.iot.user.vo.params.TurnParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Program   : TurnOrderActivity
 * Description : 转单 界面
 */
public class TurnOrderActivity extends BaseCompatActivity implements View.OnClickListener{
    private TextView tvUnit,tvSelf;
    /**
     * handleOrgId and userId are the dispatch target, written by loadData's success or by
     * messageEvent; type only decides whether a MessageTypeEvent is posted after a successful
     * dispatch.
     */
    private String handleOrgId,userId,type= null;
    private PersonVO personVO;
    private DeviceRepairVO deviceRepairVO;
    /**
     * Each task is created on first use and kept, so later taps reuse the same callback and just
     * call execute again.
     */
    private DelegateRespTask queryDataTask;
    private DelegateRespTask dispatchTask;

    /**
     * data holds the order id from extra_data and deviceID the device id from extra_code; either
     * stays null when its extra is absent.
     */
    private String data;
    private String deviceID;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Only base class state goes into the bundle; the chosen target is not saved here.
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_complete;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_turn_order);
        initView(true);
        initData();
    }
    @Override
    protected void initView(final boolean enabled) {
        super.initView(enabled);
        tvUnit=(TextView)findViewById(R.id.tvUnit);
        tvSelf=(TextView)findViewById(R.id.tvSelf);
        tvUnit.setOnClickListener(this);
        tvSelf.setOnClickListener(this);

        // Registering here, before initData runs, lets EventBus deliver an already posted sticky
        // MessagePersonEvent at once, so tvSelf and the target fields can be filled as soon as the
        // screen opens.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        setTitle("派工");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")){
            data = intent.getStringExtra("extra_data");
        }
        if (intent.hasExtra("extra_code")){
            deviceID=intent.getStringExtra("extra_code");
        }
        if (intent.hasExtra("extra_datas")){
            deviceRepairVO = (DeviceRepairVO)intent.getSerializableExtra("extra_datas");
        }
        if (intent.hasExtra("extra_content")){
            type = intent.getStringExtra("extra_content");
        }
    }

    //查询维保单位负责人
    private void loadData() {
        if(queryDataTask==null){
            queryDataTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    DeviceRepairParams params = new DeviceRepairParams();
                    GdcPreferUtil pref = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
                    UserVO userVO = pref.getUserVo();
                    if(userVO!=null&&StringUtils.isNotBlank(userVO.getOrgId()+""))
                        params.setOrgId(String.valueOf(userVO.getOrgId()));
                    // Page 1 with size 500 asks for everything in one request, though only a
                    // single PersonVO is read from the reply.
                    params.setCurrentPage("1");
                    params.setPageSize("500");
                    // The device id from the intent takes precedence; otherwise it comes from the
                    // repair record passed in extra_datas.
                    if(StringUtils.isNotBlank(deviceID)){
                        params.setDeviceId(deviceID);
                    }else{
                        params.setDeviceId(deviceRepairVO.getDeviceId());
                    }
                    return OkHttpUtil.getResDataCommon(TurnOrderActivity.this, "http://api.example/odaw/users/maintenance/user/info", params.toString());
                }

                @Override
                public void onPostExecute(ResData data) {
                    // A code of 201 is treated as success here and in commit; any other code only
                    // shows the server message and leaves the current target unchanged.
                    if(data.getCode()!=201){
                        showSnackToast(data.getMessage());
                        return;
                    }
                    personVO = json4Obj(data.getData(),PersonVO.class);
                    tvUnit.setText(personVO.getOrgName());
                    handleOrgId = personVO.getOrgId();
                    userId = personVO.getUserId();
                    // Blue marks that a unit person was loaded; tapping the self row resets this
                    // label and sets it back to gray.
                    tvUnit.setTextColor(Color.parseColor("#4A90E2"));
                }

                @Override
                public void onFinish() {
                }
            });
        }
        queryDataTask.execute();
    }

    //转单
    private void commit() {
        // Both ids must come from a unit lookup or a person pick before anything is sent;
        // otherwise only a hint is shown.
        if(StringUtils.isBlank(handleOrgId)||StringUtils.isBlank(userId)){
            showSnackToast("该维保单位下没有负责人");
            return;
        }
        if(dispatchTask==null){
            dispatchTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    TurnParams params = new TurnParams();
                    if(StringUtils.isNotBlank(data)){
                        params.setId(data);
                    }
                    // Checked after data, so when both are present the repair record's id replaces
                    // the extra_data id.
                    if(deviceRepairVO!=null&&StringUtils.isNotBlank(deviceRepairVO.getId())){
                        params.setId(deviceRepairVO.getId());
                    }
                    if(StringUtils.isNotBlank(handleOrgId)){
                        params.setHandleOrgId(handleOrgId);
                    }
                    if(StringUtils.isNotBlank(userId)){
                        params.setHandleUser(userId);
                    }
                    return OkHttpUtil.PutResDataCommon(TurnOrderActivity.this, "http://api.example/odaw/work_order/dispatch", params.toString(),false);
                }

                @Override
                public void onPostExecute(ResData data) {
                    if(data.getCode()!=201){
                        showSnackToast(data.getMessage());
                        return;
                    }
                    // type is set only when extra_content was passed, and only then is a
                    // message-center event posted before the screen closes.
                    if (StringUtils.isNotBlank(type)) {
                        EventBus.getDefault().post(new MessageTypeEvent(getString(R.string.message_center_hint)));
                    }
                    TurnOrderActivity.this.finish();
                }

                @Override
                public void onFinish() {

                }
            });
        }
        dispatchTask.execute();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvUnit:
                // Choosing the unit resets the self label, but the ids from an earlier pick stay
                // until loadData succeeds.
                loadData();//查询维保单位负责人
                tvSelf.setText("自行维保");
                break;
            case R.id.tvSelf:
                // The picker receives the clicked view id as extra_code and 1 as extra_type; its
                // choice comes back through messageEvent rather than an activity result.
                showPop(view.getId());
                tvUnit.setText("维保单位");
                tvUnit.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    private void showPop(int id) {
        Intent intent = new Intent(this, PersonnelActivity.class);
        intent.putExtra("extra_code", id);
        intent.putExtra("extra_type", 1);
        startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 人员选择信息Bean
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessagePersonEvent event) {
        // Only events tagged PERSONNEL are handled. A blank name restores the default label, but
        // the event's id and orgId are still copied, and commit rejects them if they are blank.
        if(event.tag.equals("PERSONNEL")){
            if(StringUtils.isNotBlank(event.name)){
                tvSelf.setText(event.name);
            }else{
                tvSelf.setText("自行维保");
            }
            userId=event.id;
            handleOrgId = event.orgId;
        }
    }
}
