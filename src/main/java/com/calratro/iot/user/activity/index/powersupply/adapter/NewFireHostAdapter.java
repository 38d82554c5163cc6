/*
 * Binds each host row of a two-level list: the top row shows the host's name, gateway type name
 * and sid, a check button and a fold arrow, and each row holds a nested RecyclerView driven by
 * NewFireTwoHostAdapter for the host's sub-hosts. The row's state and gateway fields choose the
 * check button's look and enabled flag and the row's background gradient. The isUnfold flag
 * decides whether the nested list shows. Taps inside the nested list are handled here: a sub-host
 * row opens its detail screen, and its camera icon starts a background lookup whose result opens
 * the live player.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.ActivitySsjcHuoZai;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.HostTransformerVO;
import com.calratro.iot.user.vo.HostTwoVO;
import com.calratro.iot.user.vo.ResData;

import java.util.Locale;

public class NewFireHostAdapter extends BasePageQuickAdapter<HostTransformerVO, BaseViewHolder> {
    private Context context;
    /**
     * Created by the first camera lookup and kept for the adapter's lifetime, so every lookup from
     * any row goes through this one task.
     */
    private DelegateRespTask<ResData> cameraQueryTask;
    /**
     * Holds only the most recent callback; each camera tap replaces it with one bound to the new
     * code.
     */
    private QueryDataCallback queryDataCallback;

    public NewFireHostAdapter(int layoutResId, Context context) {
        super(R.layout.recycler_item_new_fire_host);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HostTransformerVO item) {
        // Registers these four child views so their taps reach whatever OnItemChildClickListener
        // the owning screen sets on this adapter; this class itself handles only taps inside the
        // nested list.
        helper.addOnClickListener(R.id.viewItem)
                .addOnClickListener(R.id.tvCha)
                .addOnClickListener(R.id.iv)
                .addOnClickListener(R.id.ivJian);

        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tvText, item.getGatewayTypeName());
        helper.setText(R.id.tvNum, item.getSid());

        TextView tvCha = helper.getView(R.id.tvCha);
        ImageView ivJian = helper.getView(R.id.ivJian);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The check button shows only when the gateway type is "1". A checkJobState of "~" gives
        // white text and enables it, "0" and "1" disable it with the muted color, and "2" disables
        // it but leaves its text untouched. A blank state disables it on the grey background.
        if (StringUtils.isNotBlank(item.getGatewayType())){
            if ("1".equals(item.getGatewayType())){
                tvCha.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(item.getCheckJobState())){
                    if ("~".equals(item.getCheckJobState())){
                        tvCha.setEnabled(true);
                        tvCha.setText("查岗");
                        tvCha.setTextColor(mContext.getResources().getColor(R.color.color_white));
                        tvCha.setBackgroundResource(R.drawable.bg_edit_white);
                    }else if ("0".equals(item.getCheckJobState())){
                        tvCha.setEnabled(false);
                        tvCha.setText("查岗");
                        tvCha.setTextColor(mContext.getResources().getColor(R.color.corsor_color));
                        tvCha.setBackgroundResource(R.drawable.bg_edit_white);
                    } else if ("1".equals(item.getCheckJobState())){
                        tvCha.setEnabled(false);
                        tvCha.setText("查岗");
                        tvCha.setTextColor(mContext.getResources().getColor(R.color.corsor_color));
                        tvCha.setBackgroundResource(R.drawable.bg_edit_white);
                    } else if ("2".equals(item.getCheckJobState())){
                        tvCha.setEnabled(false);
                        tvCha.setTextColor(mContext.getResources().getColor(R.color.corsor_color));
                        tvCha.setBackgroundResource(R.drawable.bg_edit_white);
                    }
                }else {
                    tvCha.setEnabled(false);
                    tvCha.setTextColor(mContext.getResources().getColor(R.color.corsor_color));
                    tvCha.setBackgroundResource(R.drawable.bg_edit_gary);
                }
            }else {
                tvCha.setVisibility(View.GONE);
            }
        }else {
            tvCha.setVisibility(View.GONE);
        }

        // This runs after the block above, so the enabled flag ends up set by state alone: "1"
        // disables, any other non-blank value enables, and blank disables. For example,
        // checkJobState "0" with state "2" ends enabled.
        if (StringUtils.isNotBlank(item.getState())){
            if ("1".equals(item.getState())){
                tvCha.setEnabled(false);
            }else {
                tvCha.setEnabled(true);
            }
        }else {
            tvCha.setEnabled(false);
        }

        // Both branches set the arrow and the nested list's visibility, so a recycled row never
        // keeps the previous host's fold state.
        if (item.isUnfold()){
            ivJian.setBackgroundResource(R.drawable.icon_fire_up_jian);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            ivJian.setBackgroundResource(R.drawable.icon_fire_down_jian);
            recyclerView.setVisibility(View.GONE);
        }

        LinearLayout ll = helper.getView(R.id.ll);
        // Each of "0", "2", "4", "1" and "10" has its own gradient, and "0" shares the normal one
        // with any other value. Calling equals on the literal keeps a null state on the normal
        // branch.
        if ("0".equals(item.getState())){
            ll.setBackgroundResource(R.drawable.shape_gradient_host_normal_bg);
        }else if ("2".equals(item.getState())){
            ll.setBackgroundResource(R.drawable.shape_gradient_host_bj_bg);
        }else if ("4".equals(item.getState())){
            ll.setBackgroundResource(R.drawable.shape_gradient_host_gz_bg);
        }else if ("1".equals(item.getState())){
            ll.setBackgroundResource(R.drawable.shape_gradient_host_lx_bg);
        }else if ("10".equals(item.getState())){
            ll.setBackgroundResource(R.drawable.shape_gradient_host_fk_bg);
        }else {
            ll.setBackgroundResource(R.drawable.shape_gradient_host_normal_bg);
        }

        // A new layout manager and child adapter are built on every bind, so the nested list
        // always reflects this host's sub-host list and nothing carries over from a recycled row.
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        NewFireTwoHostAdapter adapter = new NewFireTwoHostAdapter(0,mContext);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(item.getHostTwoVOS());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    HostTwoVO obj = (HostTwoVO) adapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.ll:
                            if (obj!=null){
                                // Opens the detail screen with the sub-host's id and name, plus
                                // the whole parent host item.
                                Intent intent = new Intent(mContext, ActivitySsjcHuoZai.class);
                                intent.putExtra("key_tab_id", obj.getId());
                                intent.putExtra("key_title", obj.getName());
                                // This putExtra call only compiles because HostTransformerVO is
                                // Serializable or Parcelable, so the parent host travels to the
                                // next screen as a whole.
                                intent.putExtra("extra_data",item);
                                mContext.startActivity(intent);
                            }
                            break;
                        case R.id.ivCamera:
                            // A blank camera code makes the icon tap do nothing.
                            if (StringUtils.isNotBlank(obj.getCameraCode())){
                                loadHosts(obj.getCameraCode());
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
    }


    /**
     * The task is created on the first call and reused for later calls, each with its own camera
     * code's callback.
     */
    private void loadHosts(String code) {
        queryDataCallback = new QueryDataCallback(code);
        if (cameraQueryTask == null)
            cameraQueryTask = new DelegateRespTask<>(queryDataCallback);
        else
            cameraQueryTask.setCallback(queryDataCallback);
        cameraQueryTask.execute();
    }

    /**
     * Carries one camera code from the tap, through the background request, to the launch of the
     * player.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        String cameraCode;
        public QueryDataCallback(String code) {
            this.cameraCode=code;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public ResData doInBackground() {
            // The code is substituted as the first positional argument. Locale.CHINA only affects
            // number formatting, which a string argument does not use.
            return OkHttpUtil.getResDataCommon(mContext, String.format(Locale.CHINA, "http://iot-server.example/service/cameras/code/%1$s", cameraCode));
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success. Any other code shows the server's message and opens
            // nothing.
            if (resData.getCode()!=201){
                showSnackToast(resData.getMessage());
                return;
            }
            // The response's data is parsed into a CameraMonitorVO and handed whole to the player
            // screen.
            CameraMonitorVO camera=json4Obj(resData.getData(),CameraMonitorVO.class);
            Intent intent = new Intent(mContext, EZRealPlayActivity.class);
            intent.putExtra("extra_data",camera);
            mContext.startActivity(intent);
        }
    }
}
