/*
 * Binds each gateway or device record to one list row. The row shows status visuals, an icon
 * chosen from type codes and model, a nested grid of remote-control buttons filtered from the
 * record's control entries, and a nested grid of live readings. Tapping a control button opens a
 * timing screen, a popup menu built from the list passed to setPopMenuVoS, or a password dialog
 * whose listener submits a switch request. The single-point path reuses one dialog, task and
 * callback held in fields and skips new submissions while its task is unfinished; the batch path
 * builds a fresh dialog, callback and task on every tap. Both callbacks show a snack toast and
 * post a MessageEvent with a fixed key on the default EventBus.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.AirSwitchTimingActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.RemoteConfigActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.AirSwitchConfigActivity;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.GatewayListVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatisticVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.OneOperationParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GatewayAdapter extends BasePageQuickAdapter<GatewayListVO, BaseViewHolder> {
    /**
     * Host fragment; the single-point switch path uses it to show its progress dialog before a
     * request and close it in SwitchCommonRespCallback.onFinish.
     */
    private BaseFragment fragment;
    private List<String> ids = new ArrayList<>();
    /**
     * Single-point password dialog, created lazily and then reused. showPwDialog replaces its
     * click listener on each call, and SwitchCommonRespCallback.onFinish dismisses it.
     */
    private MonitorControlPasswordDialog pwDialog;
    /**
     * Created on the first switchControlled call and reused afterwards; its isFinished state
     * decides whether a later call may submit at all.
     */
    private CommRespTask switchTask;
    /**
     * Created on the first switchControlled call; its type is overwritten before every request, so
     * it reports on whichever submission ran last.
     */
    SwitchCommonRespCallback switchCommonCallback;
    /**
     * Entries shown by showPop. setPopMenuVoS assigns the caller's list reference here, and each
     * showPop reads it when the menu is built.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    private CommPopMenu popMenu;
    /**
     * Batch-path dialog. Every showAllPwDialog call puts a new instance here, and
     * CommitCallback.onFinish dismisses whichever instance the field holds when the request
     * finishes.
     */
    private MonitorControlPasswordDialog allPwDialog;
    /**
     * Rebuilt on every commit, together with commitCallback, so batch submissions are never gated
     * by an earlier one.
     */
    private DelegateRespTask commitTask;
    private CommitCallback commitCallback;

    /**
     * Each row inflates recycler_item_fire_gateway; the fragment is stored for the progress dialog
     * on the switch path.
     */
    public GatewayAdapter(int type, BaseFragment fragment) {
        super(R.layout.recycler_item_fire_gateway);
        this.fragment = fragment;
    }

    /**
     * Takes effect the next time showPop runs, because the menu is built from this field only when
     * it is shown.
     */
    public void setPopMenuVoS(List<PopMenuVO> popMenuVoS) {
        this.popMenuVoS = popMenuVoS;
    }

    /**
     * Runs on every bind. It sets visibility and drawables from the record's string codes, then
     * rebuilds both nested grids from scratch with new adapters and layout managers. The control
     * listener is an anonymous class capturing this row's item and background layout, so taps act
     * on the record bound last.
     */
    @Override
    protected void convert(BaseViewHolder helper, GatewayListVO item) {
        // Registers these child views so taps on them reach the outer adapter's item-child click
        // listener; this class does not handle those taps itself.
        helper.addOnClickListener(R.id.viewItem)
                .addOnClickListener(R.id.tvPei)
                .addOnClickListener(R.id.ivAir);
        TextView tvDoorName = helper.getView(R.id.tvDoorName);
        TextView tvMore = helper.getView(R.id.tvMore);
        ImageView ivOnline = helper.getView(R.id.ivOline);
        ImageView ivPic = helper.getView(R.id.ivPic);
        ImageView ivDong = helper.getView(R.id.tvDong);
        ImageView ivNo = helper.getView(R.id.ivNo);
        LinearLayout llState = helper.getView(R.id.ll2);
        LinearLayout ll = helper.getView(R.id.ll);//状态背景
        LinearLayout ll1 = helper.getView(R.id.ll1);
        // A blank state hides the state rows and online icon and shows ivNo; any non-blank state
        // does the reverse. The visibility of llState set here is overridden further down by
        // whether any control button survived filtering.
        if (StringUtils.isNotBlank(item.getState())) {
            llState.setVisibility(View.VISIBLE);
            ivOnline.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.VISIBLE);
            ivNo.setVisibility(View.GONE);
        } else {
            llState.setVisibility(View.GONE);
            ll1.setVisibility(View.GONE);
            ivOnline.setVisibility(View.GONE);
            ivNo.setVisibility(View.VISIBLE);
        }
        // tvMore is hidden for part type "102" or device type "1" whatever the state;
        // BaseViewHolder.setGone with false sets GONE. For other records tvMore follows whether
        // the state is non-blank.
        if ("102".equals(item.getPartTypeCode()) || "1".equals(item.getDeviceType())) {
            helper.setGone(R.id.tvMore, false);
        } else {
            if (StringUtils.isNotBlank(item.getState())) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
        }
        // Only state "1" gets the lixian drawable; every other value gets zaixian, including
        // blank, where the icon is hidden anyway.
        if ("1".equals(item.getState())) {
            ivOnline.setImageResource(R.drawable.ic_camera_state_lixian);
        } else {
            ivOnline.setImageResource(R.drawable.ic_fire_state_zaixian);
        }
        // Non-blank states map to backgrounds: "1" or "4" offline, "0" or "5" blue, "2" bao, "3"
        // yu. Any other non-blank value sets no background here, and a blank state falls back to
        // blue.
        if (StringUtils.isNotBlank(item.getState())) {
            if ("1".equals(item.getState()) || "4".equals(item.getState())) {
                ll.setBackgroundResource(R.drawable.bg_item_infor_offline);
            } else if ("0".equals(item.getState()) || "5".equals(item.getState())) {
                ll.setBackgroundResource(R.drawable.bg_item_infor_blue);
            } else if ("2".equals(item.getState())) {
                ll.setBackgroundResource(R.drawable.bg_item_infor_bao);
            } else if ("3".equals(item.getState())) {
                ll.setBackgroundResource(R.drawable.bg_item_infor_yu);
            }
        } else {
            ll.setBackgroundResource(R.drawable.bg_item_infor_blue);
        }
        // The icon is decided by checks in this order: two device type sids, then part type code
        // "88", then "108", then a model-based fallback. The first match wins.
        if ("36541401".equals(item.getDeviceTypeSid())) {
            ivPic.setImageResource(R.drawable.firesupply);
        } else if ("36542002".equals(item.getDeviceTypeSid())) {
            ivPic.setImageResource(R.drawable.electricalfire);
        } else if ("88".equals(item.getPartTypeCode())) {
            if ("1".equals(item.getDeviceType())) {
                ivPic.setImageResource(R.drawable.icon_gd70);
            } else {
                // For part type "88" with a device type other than "1", airState "1" selects the
                // _off drawables and any other airState, null included, selects the _on set. Model
                // matching is case-sensitive: "1p" and "3p" are lowercase while the others are
                // uppercase, so "1P" falls through to icon_a102. Example: model "3PN" with
                // airState "0" gives three_pn_on.
                if ("1".equals(item.getAirState())) {
                    if ("1p".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.one_p_off);
                    } else if ("1PN".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.one_pn_off);
                    } else if ("1PNL".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.one_pnl_off);
                    } else if ("3p".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.three_p_off);
                    } else if ("3PN".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.three_pn_off);
                    } else if ("3PNL".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.three_pnl_off);
                    } else {
                        ivPic.setImageResource(R.drawable.icon_a102);
                    }
                } else {
                    if ("1p".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.one_p_on);
                    } else if ("1PN".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.one_pn_on);
                    } else if ("1PNL".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.one_pnl_on);
                    } else if ("3p".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.three_p_on);
                    } else if ("3PN".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.three_pn_on);
                    } else if ("3PNL".equals(item.getModel())) {
                        ivPic.setImageResource(R.drawable.three_pnl_on);
                    } else {
                        ivPic.setImageResource(R.drawable.icon_a102);
                    }
                }
            }

        } else if ("108".equals(item.getPartTypeCode())) {
            // Part type "108" shows icon_a_dan only for device type "1"; every other device type
            // shows icon_a102.
            if ("1".equals(item.getDeviceType())) {
                ivPic.setImageResource(R.drawable.icon_a_dan);
            } else {
                ivPic.setImageResource(R.drawable.icon_a102);
            }
        } else {
            // Fallback: device type "1" gets icon_a_dan, A101 its own icon, and A102 and every
            // unrecognized model share icon_a102.
            if ("1".equals(item.getDeviceType())) {
                ivPic.setImageResource(R.drawable.icon_a_dan);
            } else if ("A101".equals(item.getModel())) {
                ivPic.setImageResource(R.drawable.icon_a101);
            } else if ("A102".equals(item.getModel())) {
                ivPic.setImageResource(R.drawable.icon_a102);
            } else {
                ivPic.setImageResource(R.drawable.icon_a102);
            }
        }
        // A non-blank automatic flag shows tvDong: "1" picks the shoudong icon and any other value
        // the zidong icon. A blank flag hides the view.
        if (StringUtils.isNotBlank(item.getAutomatic())) {
            helper.setGone(R.id.tvDong, true);
            if ("1".equals(item.getAutomatic())) {
                ivDong.setImageResource(R.drawable.icon_remote_new_shoudong);
            } else {
                ivDong.setImageResource(R.drawable.icon_remote_new_zidong);
            }
        } else {
            helper.setGone(R.id.tvDong, false);
        }
        // The control grid is rebuilt on every bind as a three-column vertical grid. Nested
        // scrolling is off so the inner grid does not scroll on its own inside the outer list.
        RecyclerView recyclerView2 = helper.getView(R.id.recyclerView2);
        recyclerView2.setNestedScrollingEnabled(false);
        RemoteAdapter remoteAdapter = new RemoteAdapter();
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 3);
        gridLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(gridLayoutManager2);
        // airState is passed only when non-blank, so otherwise RemoteAdapter keeps whatever
        // default it starts with; part type and device type are always passed.
        if (StringUtils.isNotBlank(item.getAirState())) {
            remoteAdapter.setAirState(item.getAirState());
        }
        remoteAdapter.setPartTypeCode(item.getPartTypeCode());
        remoteAdapter.setDeviceType(item.getDeviceType());
        recyclerView2.setAdapter(remoteAdapter);
        // Builds the visible controls from item.getControl(), keeping list order. A null or empty
        // control list leaves the grid empty, which also hides llState below.
        List<GatewayListVO.ControlBean> remoteBeans = new ArrayList<>();
        if (item.getControl() != null && item.getControl().size() > 0) {
            for (int i = 0; i < item.getControl().size(); i++) {
                if ("1".equals(item.getDeviceType())) {
                    // Device type "1" with part type "101", "102" or "30" keeps only keys 40003 to
                    // 40006; every other key is dropped.
                    if ("101".equals(item.getPartTypeCode())
                            || "102".equals(item.getPartTypeCode())
                            || "30".equals(item.getPartTypeCode())) {
                        if ("40003".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("40004".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("40005".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("40006".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        }
                    } else {
                        // For device type "1" with any other part type, every key is kept, because
                        // the final else adds the entry too. When airState is blank, each key
                        // other than 110, 120 or 40006 also gets a synthetic "88888" entry right
                        // after it. Example: keys [110, 20300] with blank airState give [110,
                        // 20300, 88888]; with airState "1" they give [110, 20300].
                        if ("110".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("120".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("40006".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else {
                            if (StringUtils.isNotBlank(item.getAirState())) {
                                remoteBeans.add(item.getControl().get(i));
                            } else {
                                remoteBeans.add(item.getControl().get(i));
                                // The synthetic entry copies only the value of the entry before
                                // it; tapping it opens the batch dialog with pointValue "1".
                                GatewayListVO.ControlBean controlBean = new GatewayListVO.ControlBean();
                                controlBean.setValue(item.getControl().get(i).getValue());
                                controlBean.setKey("88888");
                                remoteBeans.add(controlBean);
                            }

                        }
                    }
                } else {
                    // Other device types keep keys 110, 120 and 20300 for part type "88", and keys
                    // 40003 to 40006 for every other part type; anything else is dropped.
                    if ("88".equals(item.getPartTypeCode())) {
                        if ("110".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("120".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("20300".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        }
                    } else {
                        if ("40003".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("40004".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("40005".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        } else if ("40006".equals(item.getControl().get(i).getKey())) {
                            remoteBeans.add(item.getControl().get(i));
                        }
                    }
                }
            }
        }
        remoteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the tapped control's key; a key matching none of the branches does
                // nothing.
                GatewayListVO.ControlBean controlBean = (GatewayListVO.ControlBean) adapter.getItem(position);
                // Key 110 starts the timing activity with request code 0 and a fixed bundle;
                // nothing from the tapped control or the item is put into it.
                if ("110".equals(controlBean.getKey())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_model_id", "defaultModelId");
                    bundle.putSerializable("extra_data", "item");
                    AirSwitchTimingActivity.actionStart(mContext, AirSwitchTimingActivity.class, bundle, 0);
                } else if ("120".equals(controlBean.getKey())) {
                    // Key 120 anchors the popup menu to this row's background layout ll.
                    showPop(ll);
                } else if ("40003".equals(controlBean.getKey())) {
                    // Keys 40003 to 40006 map to switch type codes "3", "4", "9" and "15". The
                    // control's value is sent as the point id through the reusable single-point
                    // dialog.
                    showPwDialog(controlBean.getValue(), "3");
                } else if ("40004".equals(controlBean.getKey())) {
                    showPwDialog(controlBean.getValue(), "4");
                } else if ("40005".equals(controlBean.getKey())) {
                    showPwDialog(controlBean.getValue(), "9");
                } else if ("40006".equals(controlBean.getKey())) {
                    showPwDialog(controlBean.getValue(), "15");
                } else if ("20300".equals(controlBean.getKey())) {
                    // For key 20300, pointValue is "1" only when airState is exactly "0" or "0.0";
                    // it is compared as a string, so "0.00" gives "0". Any other value, including
                    // blank, gives "0". Device type "1" sends the modelSid, others the modelId,
                    // and the control's value travels in the pointId slot.
                    if (StringUtils.isNotBlank(item.getAirState())) {
                        if ("0".equals(item.getAirState()) || "0.0".equals(item.getAirState())) {
                            if ("1".equals(item.getDeviceType())) {
                                showAllPwDialog(item.getModelSid(), "1", item.getDeviceType(), controlBean.getValue());
                            } else {
                                showAllPwDialog(item.getModelId(), "1", item.getDeviceType(), controlBean.getValue());
                            }
                        } else {
                            if ("1".equals(item.getDeviceType())) {
                                showAllPwDialog(item.getModelSid(), "0", item.getDeviceType(), controlBean.getValue());
                            } else {
                                showAllPwDialog(item.getModelId(), "0", item.getDeviceType(), controlBean.getValue());
                            }
                        }
                    } else {
                        if ("1".equals(item.getDeviceType())) {
                            showAllPwDialog(item.getModelSid(), "0", item.getDeviceType(), controlBean.getValue());
                        } else {
                            showAllPwDialog(item.getModelId(), "0", item.getDeviceType(), controlBean.getValue());
                        }
                    }
                } else if ("88888".equals(controlBean.getKey())) {
                    // The synthetic key always sends pointValue "1", picking the modelSid or
                    // modelId by device type as in the 20300 branch.
                    if ("1".equals(item.getDeviceType())) {
                        showAllPwDialog(item.getModelSid(), "1", item.getDeviceType(), controlBean.getValue());
                    } else {
                        showAllPwDialog(item.getModelId(), "1", item.getDeviceType(), controlBean.getValue());
                    }
                }
            }
        });

        // Data is set after the listener is attached; the list is never changed again during this
        // bind.
        remoteAdapter.setNewData(remoteBeans);
        // The final llState visibility depends only on whether any control survived filtering. It
        // replaces the state-based setting from earlier in this method.
        if (remoteBeans.size() > 0) {
            llState.setVisibility(View.VISIBLE);
        } else {
            llState.setVisibility(View.GONE);
        }
        // Readings grid, again rebuilt on every bind as a three-column vertical grid with a new
        // BoxInfoAdapter.
        TextView tvText = helper.getView(R.id.text);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        BoxInfoAdapter adapter = new BoxInfoAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Device types other than "2" show the record name, hide tvText, and leave the new
        // readings adapter empty. Type "2" shows deviceName and fills readings as described below.
        if (!"2".equals(item.getDeviceType())) {
            tvText.setVisibility(View.GONE);
            tvDoorName.setText(item.getName());
        } else {
            tvText.setVisibility(View.VISIBLE);
            tvDoorName.setText(item.getDeviceName());
            List<StatisticVO.PointsVO> points = new ArrayList<>();
            // Part type "102" shows only tripping readings. Each source reading is copied into a
            // PointsVO with its unit, name and value; a null realValue or empty tripping list
            // gives an empty grid.
            if ("102".equals(item.getPartTypeCode())) {
                if (item.getRealValue() != null && item.getRealValue().getTripping() != null && item.getRealValue().getTripping().size() > 0) {
                    for (int i = 0; i < item.getRealValue().getTripping().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(item.getRealValue().getTripping().get(i).getUnit());
                        pointsVO.setName(item.getRealValue().getTripping().get(i).getName());
                        pointsVO.setValue(item.getRealValue().getTripping().get(i).getValue());
                        points.add(pointsVO);
                    }
                }
                adapter.setNewData(points);
            } else if ("3p".equals(item.getModel()) || "3PN".equals(item.getModel()) || "3PNL".equals(item.getModel())) {//三项
                if (item.getRealValue() != null) {
                    if (item.getRealValue().getElectricCurrent() != null && item.getRealValue().getElectricCurrent().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getElectricCurrent().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getElectricCurrent().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getElectricCurrent().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getElectricCurrent().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }
                    if (item.getRealValue().getTemperature() != null && item.getRealValue().getTemperature().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getTemperature().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getTemperature().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getTemperature().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getTemperature().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }
                    if (item.getRealValue().getLeakage() != null && item.getRealValue().getLeakage().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getLeakage().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getLeakage().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getLeakage().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getLeakage().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }
                    if (item.getRealValue().getPower() != null && item.getRealValue().getPower().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getPower().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getPower().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getPower().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getPower().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }
                    adapter.setNewData(points);
                }
            } else {
                // Every other model appends current, leakage, AC voltage, DC voltage, temperature
                // and power in that order. The order of these loops is the order of the grid
                // cells, three per row. Example: three current readings and one leakage reading
                // fill the first row with currents and start the second row with leakage.
                if (item.getRealValue() != null) {
                    if (item.getRealValue().getElectricCurrent() != null && item.getRealValue().getElectricCurrent().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getElectricCurrent().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getElectricCurrent().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getElectricCurrent().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getElectricCurrent().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }
                    if (item.getRealValue().getLeakage() != null && item.getRealValue().getLeakage().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getLeakage().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getLeakage().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getLeakage().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getLeakage().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }

                    if (item.getRealValue().getVoltage() != null && item.getRealValue().getVoltage().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getVoltage().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getVoltage().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getVoltage().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getVoltage().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }

                    if (item.getRealValue().getDCvoltage() != null && item.getRealValue().getDCvoltage().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getDCvoltage().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getDCvoltage().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getDCvoltage().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getDCvoltage().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }

                    if (item.getRealValue().getTemperature() != null && item.getRealValue().getTemperature().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getTemperature().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getTemperature().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getTemperature().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getTemperature().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }

                    if (item.getRealValue().getPower() != null && item.getRealValue().getPower().size() > 0) {
                        for (int i = 0; i < item.getRealValue().getPower().size(); i++) {
                            StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                            pointsVO.setUnit(item.getRealValue().getPower().get(i).getUnit());
                            pointsVO.setName(item.getRealValue().getPower().get(i).getName());
                            pointsVO.setValue(item.getRealValue().getPower().get(i).getValue());
                            points.add(pointsVO);
                        }
                    }
                    adapter.setNewData(points);
                }
            }
        }
    }

    /**
     * Reuses the single dialog and dismisses it first if it is still showing. It then replaces the
     * listener so the password goes with this tap's point and type, not an earlier one.
     */
    private void showPwDialog(final String point, String type) {
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(mContext);
        } else {
            if (pwDialog.isShowing()) {
                pwDialog.dismiss();
            }
        }

        pwDialog.setOnViewClickListener(new ViewClickListener(point, type));

        pwDialog.show();
    }

    /**
     * While the shared task is unfinished this returns silently, so the dialog stays open and no
     * request or progress dialog starts. The guard is checked only once the callback exists, so
     * the very first call always proceeds.
     */
    private void switchControlled(String point, String pwd, String type) {
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else {
            if (switchTask != null && !switchTask.isFinished()) {
                return;
            }
        }
        // The type is written into the shared callback before executing, so the callback reports
        // on the request being sent now.
        switchCommonCallback.setType(type);
        if (switchTask == null) {
            switchTask = new CommRespTask(mContext, switchCommonCallback);
        }
        // The progress dialog opens before the request and is closed in
        // SwitchCommonRespCallback.onFinish.
        fragment.updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id is added only when a user with a non-null org id is stored in preferences;
        // otherwise the request goes without it.
        if ((userVo != null && userVo.getOrgId() != null)) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        params.setPointId(point);
        params.setPassWord(pwd);
        params.setType(type);
        // The request body is params.toString(), so the wire format is whatever
        // SwitchControlParams.toString produces.
        switchTask.execute("https://api.example/odaw/network_monitor/switch_control", params.toString());
    }

    private void showPop(View view) {
        // A new menu is built on every call from the current popMenuVoS, anchored to the given
        // view.
        popMenu = new CommPopMenu(mContext, popMenuVoS, view);
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO selectMenu, int position) {
                // 用户点了其中某个item
                FireFightingDeviceVO vo = new FireFightingDeviceVO();
                // Copies the chosen entry's product number, sid and state into the device value
                // object sent to the next screen.
                vo.setProductNum(selectMenu.getProductNum());
                vo.setSid(selectMenu.getSid());
                vo.setPartStateCode(selectMenu.getState());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", vo);
                // An entry whose num is "70" starts RemoteConfigActivity; any other entry starts
                // AirSwitchConfigActivity, both with request code 0.
                if (TextUtils.equals(selectMenu.getNum(), "70")) {
                    AirSwitchConfigActivity.actionStart(mContext, RemoteConfigActivity.class, bundle, 0);
                } else {
                    AirSwitchConfigActivity.actionStart(mContext, AirSwitchConfigActivity.class, bundle, 0);
                }
            }
        });
        popMenu.show();
    }

    /**
     * A new dialog is created on every call and replaces the field. Callers pass the control's
     * value as the pointId argument and the computed "0" or "1" as pointValue.
     */
    private void showAllPwDialog(String sid, String pointValue, String deviceType, String pointId) {
        allPwDialog = new MonitorControlPasswordDialog(mContext);
        allPwDialog.setOnViewClickListener(new AllViewClickListener(sid, pointValue, deviceType, pointId));

        allPwDialog.show();
    }

    /**
     * Holds the four values fixed when its dialog was created and hands them to commit with the
     * entered password.
     */
    class AllViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        String sid;
        String pointValue;
        String deviceType;
        String pointId;

        public AllViewClickListener(String sid, String pointValue, String deviceType, String pointId) {
            this.sid = sid;
            this.pointValue = pointValue;
            this.deviceType = deviceType;
            this.pointId = pointId;
        }

        @Override
        public void onClick(View view, String pw) {
            // A blank password shows a prompt and keeps the dialog open; no request is made.
            if (StringUtils.isBlank(pw)) {
                showSnackToast("请输入密码");
                return;
            }
            commit(pw, pointValue, sid, deviceType, pointId);
        }
    }

    /**
     * A new callback and task are built every time. Unlike switchControlled, nothing blocks a
     * second submission while one is still running.
     */
    private void commit(String pw, String pointValue, String sid, String deviceType, String pointId) {
        commitCallback = new CommitCallback();
        commitCallback.setPointValue(pointValue);
        commitCallback.setPwd(pw);
        commitCallback.setSid(sid);
        commitCallback.setDeviceType(deviceType);
        commitCallback.setPointId(pointId);
        commitTask = new DelegateRespTask<>(commitCallback);
        commitTask.execute();
    }

    /**
     * Carries one batch submission's values into the request; commit sets all five fields before
     * the task executes.
     */
    class CommitCallback implements DelegateRespCallback<ResData> {
        String pwd;
        String pointValue;
        String sid;
        String deviceType;
        String pointId;

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setPointValue(String pointValue) {
            this.pointValue = pointValue;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        @Override
        public ResData doInBackground() {
            OneOperationParams params = new OneOperationParams();
            params.setPassWord(pwd);
            if ("1".equals(deviceType)) {
                params.setSwitchStatus(pointValue);
                params.setModuleSid(sid);
                return OkHttpUtil.putResDataCommon(mContext, "https://api.example/odaw/control/bath_switch", params.toString());
            } else {
                params.setType("5");
                params.setPointId(pointId);
                params.setPointValue(pointValue);
                return OkHttpUtil.getResDataCommon(mContext, "https://api.example/odaw/network_monitor/switch_control", params.toString());
            }
        }

        @Override
        public void onPostExecute(ResData data) {
            showSnackToast(data.getMessage());
            EventBus.getDefault().post(new MessageEvent("key_cache_is_show_company"));
        }

        @Override
        public void onFinish() {
            if (allPwDialog != null) {
                allPwDialog.dismiss();
            }
        }
    }

    /**
     * Binds the single-point dialog to one point id and switch type; showPwDialog swaps in a new
     * instance on every tap.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        String point;
        String type;

        public ViewClickListener(String point, String type) {
            this.point = point;
            this.type = type;
        }

        @Override
        public void onClick(View view, String pw) {
            // A blank password shows a prompt and keeps the dialog open; no request is made.
            if (StringUtils.isBlank(pw)) {
                showSnackToast("请输入密码");
                return;
            }
            switchControlled(point, pw, type);
        }
    }

    class SwitchCommonRespCallback implements CommRespCallback {
        /**
         * Defaults to "5", but switchControlled sets the type before every request, so the default
         * is always replaced.
         */
        String type = "5";

        public SwitchCommonRespCallback() {
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Only code 201 counts as success: any other code shows the server message and posts
            // no event. On 201 it shows a fixed success message and posts the fixed-key event.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                return;
            }

            showSnackToast("您的操作已成功。请等待数据更新");
            EventBus.getDefault().post(new MessageEvent("key_cache_is_show_company"));
        }

        @Override
        public void onFinish() {
            if (pwDialog != null) {
                pwDialog.dismiss();
            }

            fragment.closeProgressDialog();
        }
    }
}
