/*
 * Displays one device's online state, three switch-style status rows and up to two measured
 * readings, loaded from a remote endpoint and reloaded by pulling down the swipe layout.
 * onCreateView inflates and wires the views once, then setData either renders the cached
 * elecAssistVO or, when there is none yet, calls onRefresh to fetch it. loadData runs a
 * DelegateRespTask whose QueryDataCallback builds request parameters in the background, turns the
 * first entry of the response into elecAssistVO and calls setData again, so fetching and rendering
 * meet through that one field. Tapping the power graph opens AssistLineActivity with the point ids
 * and labels that setData last stored.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.power.electric.AssistLineActivity;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecAssistVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.ElecAssistParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NewAssistFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private NestedScrollView slv;
    private TextView tvName;
    private PopMenuVO selectedMenuVO;
    private TextView tvState, tvYunxing, tvTingzhi, tvKongzhi, tvZhuangtai, tvZhuangValue, tvZhuangtai1, tvZhuangValue1;
    private ImageView ivState, ivPowerGraph, ivYunxing, ivTingzhi, ivKongzhi;
    private View rootView;
    private View viewDataNull;
    /**
     * Point ids of the first and second measured readings, filled by setData and passed on when
     * the power graph is tapped; both stay null until a reading has been rendered, and with a
     * single reading pointId1 keeps whatever it held before.
     */
    private String pointId, pointId1;
    private QueryDataCallback queryDataCallback;
    /**
     * Created on the first load and reused, so later refreshes run this same task object again
     * instead of building a new one.
     */
    private DelegateRespTask<ResData> queryTask;
    /**
     * The device currently shown; null until the first successful response, and its device id is
     * sent back on each later refresh.
     */
    private ElecAssistVO elecAssistVO;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so the find-by-id lookups, listeners
        // and first load run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_assist_monitor, container, false);
            initView();
            initData();
        }
        // A cached view can still be attached to the container from an earlier pass, and Android
        // throws if a view with a parent is added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        slv=rootView.findViewById(R.id.slv);
        tvName = rootView.findViewById(R.id.tvName);
        tvState = rootView.findViewById(R.id.tvState);
        ivState = rootView.findViewById(R.id.ivState);
        tvYunxing = rootView.findViewById(R.id.tvYunxing);
        tvTingzhi =rootView.findViewById(R.id.tvTingzhi);
        ivYunxing = rootView.findViewById(R.id.ivYunxing);
        ivTingzhi =rootView.findViewById(R.id.ivTingzhi);
        tvKongzhi =rootView.findViewById(R.id.tvKongzhi);
        ivKongzhi =rootView.findViewById(R.id.ivKongzhi);
        tvZhuangtai = rootView.findViewById(R.id.tvZhuangtai);
        tvZhuangValue = rootView.findViewById(R.id.tvZhuangValue);
        tvZhuangtai1 = rootView.findViewById(R.id.tvZhuangtai1);
        tvZhuangValue1 = rootView.findViewById(R.id.tvZhuangValue1);
        ivPowerGraph = rootView.findViewById(R.id.ivPowerGraph);
        // Hands the stored point ids and the current label texts to the chart screen; tapped
        // before any data loads, the ids are null and the labels hold their layout text.
        ivPowerGraph.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent=new Intent(getContext(), AssistLineActivity.class);
                 intent.putExtra("extra_data",pointId);
                 intent.putExtra("extra_datas",pointId1);
                 intent.putExtra("extra_content",tvZhuangtai.getText().toString());
                 intent.putExtra("extra_code",tvZhuangtai1.getText().toString());
                 startActivity(intent);
             }
         });
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        // The fragment itself is the refresh listener, so a pull-down goes through onRefresh into
        // loadData.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
    }

    private void initData() {
       setData();
    }
    /**
     * Without a device or its pointValue this only starts a fetch; the callback calls back into
     * this method once data arrives, and if the response is empty nothing is shown and the
     * visibility of slv and viewDataNull is left unchanged.
     */
    private void setData(){
        if(elecAssistVO==null||elecAssistVO.getPointValue()==null)
            onRefresh();
        else{
            slv.setVisibility(View.VISIBLE);
            viewDataNull.setVisibility(View.GONE);
            tvName.setText(elecAssistVO.getDeviceName());
            // Only the exact string "0" is treated as offline; any other state, including null,
            // shows the green dot.
            if("0".equals(elecAssistVO.getState())){
                tvState.setText("离线");
                ivState.setImageResource(R.drawable.bg_point_grey);
            }else{
                tvState.setText("在线");
                ivState.setImageResource(R.drawable.bg_point_green);
            }
            try {
                // pointValue is a JSON object string whose keys each map to an array of {name,
                // value, ...} items; each key fills one fixed row, and a key that is absent leaves
                // its row untouched.
                JSONObject jsonObject=JSONObject.parseObject(elecAssistVO.getPointValue());
                JSONArray measureItems= jsonObject.getJSONArray("11000");
                JSONArray kongzhiItems= jsonObject.getJSONArray("20300");
                JSONArray tingzhiItems= jsonObject.getJSONArray("20417");
                JSONArray yunxingItems= jsonObject.getJSONArray("20416");
                // Every item overwrites the same label and icon, so with several items only the
                // last one remains visible.
                if(yunxingItems!=null&&yunxingItems.size()>0){
                    for (int i=0;i<yunxingItems.size();i++){
                        JSONObject jsonObj =new JSONObject(yunxingItems.getJSONObject(i));
                        String name=jsonObj.getString("name");
                        String value=jsonObj.getString("value");
                        tvYunxing.setText(name);
                        // A value of exactly "1" selects the active icon; anything else, including
                        // a missing value, shows the off icon.
                        if("1".equals(value)){
                            ivYunxing.setImageResource(R.drawable.icon_assist_yunxing);
                        }else{
                            ivYunxing.setImageResource(R.drawable.icon_assist_off);
                        }
                    }
                }
                if(tingzhiItems!=null&&tingzhiItems.size()>0){
                    for (int i=0;i<tingzhiItems.size();i++){
                        JSONObject jsonObj =new JSONObject(tingzhiItems.getJSONObject(i));
                        String name=jsonObj.getString("name");
                        String value=jsonObj.getString("value");
                        tvTingzhi.setText(name);
                        if("1".equals(value)){
                            ivTingzhi.setImageResource(R.drawable.tingzhi);
                        }else{
                            ivTingzhi.setImageResource(R.drawable.icon_assist_off);
                        }
                    }
                }
                if(kongzhiItems!=null&&kongzhiItems.size()>0){
                    for (int i=0;i<kongzhiItems.size();i++){
                        JSONObject jsonObj =new JSONObject(kongzhiItems.getJSONObject(i));
                        String name=jsonObj.getString("name");
                        String value=jsonObj.getString("value");
                        tvKongzhi.setText(name);
                        // Here "1" and any other value choose between two distinct icons rather
                        // than an on/off pair.
                        if("1".equals(value)){
                            ivKongzhi.setImageResource(R.drawable.icon_assist_zidong);
                        }else{
                            ivKongzhi.setImageResource(R.drawable.icon_assist_shoudong);
                        }
                    }
                }
                // Only one or two measured readings are rendered; an array of three or more falls
                // through both branches and leaves both reading rows as they were.
                if(measureItems!=null&&measureItems.size()>0){
                   if(measureItems.size()==1){
                        JSONObject jsonObj =new JSONObject(measureItems.getJSONObject(0));
                        String name=jsonObj.getString("name");
                        String value=jsonObj.getString("value");
                        String unit=jsonObj.getString("unit");
                       pointId=jsonObj.getString("pointId");
                        tvZhuangtai.setText(name+"（"+unit+"）");
                       // A blank value shows "0.0", and "~" is passed through unparsed; any other
                       // value must be numeric for Double.parseDouble to succeed.
                       if(StringUtils.isNotBlank(value)){
                           if(value.equals("~")){
                               tvZhuangValue.setText(value);
                           }else{
                               // BigDecimal.valueOf keeps the shortest decimal form, so "2.675"
                               // becomes 2.68; String.valueOf also drops trailing zeros,
                               // so "3.10" shows as "3.1" and "5" as "5.0".
                               double pvalue = BigDecimal.valueOf(Double.parseDouble(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                               tvZhuangValue.setText(String.valueOf(pvalue));
                           }
                       }else{
                           tvZhuangValue.setText("0.0");
                       }

                   }else  if(measureItems.size()==2){
                        JSONObject jsonObj =new JSONObject(measureItems.getJSONObject(0));
                        String name=jsonObj.getString("name");
                        String value=jsonObj.getString("value");
                        String unit=jsonObj.getString("unit");
                        if(StringUtils.isNotBlank(unit))
                            tvZhuangtai.setText(name+"（"+unit+"）");
                        else
                            tvZhuangtai.setText(name+"（）");
                        if(StringUtils.isNotBlank(value)){
                            if(value.equals("~")){
                                tvZhuangValue.setText(value);
                            }else{
                                double pvalue = BigDecimal.valueOf(Double.parseDouble(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                tvZhuangValue.setText(String.valueOf(pvalue));
                            }
                        }else{
                            tvZhuangValue.setText("0.0");
                        }
                        JSONObject jsonObj1 =new JSONObject(measureItems.getJSONObject(1));
                        String name1=jsonObj1.getString("name");
                        String value1=jsonObj1.getString("value");
                        String unit1=jsonObj1.getString("unit");
                        if(StringUtils.isNotBlank(unit1))
                            tvZhuangtai1.setText(name1+"（"+unit1+"）");
                        else
                            tvZhuangtai1.setText(name1+"（）");
                        if(StringUtils.isNotBlank(value1)){
                            if(value1.equals("~")){
                                tvZhuangValue1.setText(value1);
                            }else{
                                double pvalue = BigDecimal.valueOf(Double.parseDouble(value1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                tvZhuangValue1.setText(String.valueOf(pvalue));
                            }
                        }else{
                            tvZhuangValue1.setText("0.0");
                        }
                        // Both ids are taken only after both rows render, so the chart screen
                        // receives the pair that matches the labels on screen.
                        pointId=jsonObj.getString("pointId");
                       pointId1=jsonObj1.getString("pointId");
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onRefresh() {
        loadData();
    }


    /**
     * The first call only creates the callback; on later calls a task still running makes this
     * return, so repeated pull-downs during a fetch do not start a second request.
     */
    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            ElecAssistParams params = new ElecAssistParams();
            // The organisation id comes from the stored user profile and is sent as a string only
            // when both the user and the id exist.
            UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }

            params.setDeviceName(null);
            if (selectedMenuVO != null) {
                params.setImportId(selectedMenuVO.getId());
            }
            if (elecAssistVO != null) {
                params.setDeviceId(elecAssistVO.getDeviceId());
            }
            // The parameter object's string form is the request body.
            return OkHttpUtil.getResDataCommon(getContext(), "http://iot.example/api/auxiliary_control", params.toString());
        }

        @Override
        public void onPostExecute(ResData result) {
            // Code 201 is the success value this endpoint uses; any other code shows the server's
            // message and keeps the current display.
            if (result.getCode() == 201) {
                try {
                    List<ElecAssistVO> mList = new ArrayList<>();
                    // data must be a JSON array whose entries each hold a "device" object plus a
                    // raw "pointValue" string, which is kept unparsed for setData to decode.
                    JSONArray array=JSONArray.parseArray(result.getData());;
                    for (int i=0;i<array.size();i++){
                        // This local variable hides the field inside the loop; the assignment
                        // after the loop refers to the field.
                        ElecAssistVO elecAssistVO=new ElecAssistVO();
                        JSONObject jsonObj =new JSONObject(array.getJSONObject(i));
                        JSONObject deviceObj=jsonObj.getJSONObject("device");
                        String deviceName =deviceObj.getString("deviceName");
                        String deviceId =deviceObj.getString("deviceId");
                        String state=deviceObj.getString("state");
                        String pointvalue=jsonObj.getString("pointValue");
                        elecAssistVO.setDeviceName(deviceName);
                        elecAssistVO.setPointValue(pointvalue);
                        elecAssistVO.setState(state);
                        elecAssistVO.setDeviceId(deviceId);
                        mList.add(elecAssistVO);
                    }
                    // Only the first device of the response is shown; an empty array leaves the
                    // previous device and its display in place.
                    if (mList.size() > 0) {
                        elecAssistVO = mList.get(0);
                        setData();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            } else {
                showSnackToast(result.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Hides the refresh spinner that the pull-down gesture started.
            swipeLayout.setRefreshing(false);
        }
    }
}
