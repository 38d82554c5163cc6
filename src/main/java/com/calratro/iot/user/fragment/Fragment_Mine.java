/*
 * Builds the account screen and routes each tapped entry to its screen. It shows the account name,
 * the organization name and a circular logo, all read from stored user data. The layout is
 * inflated and filled once per fragment instance, and the same view is reused on later
 * onCreateView calls. Taps arrive through onClick, which starts most activities directly. Two
 * entries instead open a web view, passing a url, a title and a title-visibility flag in a bundle,
 * and service renewal only shows a toast.
 */
package com.calratro.iot.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.CharacterUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.activity.SettingsActivity;
import com.calratro.iot.user.activity.ShareActivity;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.index.smartfire.commonsenses.CommonSensesListActivity;
import com.calratro.iot.user.activity.index.smartfire.firecodes.FireCodesListActivity;
import com.calratro.iot.user.activity.message.MyUnsubscribeActivity;
import com.calratro.iot.user.activity.mine.plane.MyPlaneActivity;
import com.calratro.iot.user.activity.setting.PushSubscriptionActivity;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.UserVO;

import java.text.MessageFormat;

/**
 * 该类表示：我的界面
 *
 */
public class Fragment_Mine extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls so that inflation, view lookup and data loading run only once
     * per fragment instance.
     */
    private View rootView;
    private ImageView ivHeadSculpture;
    private TextView tvFireRegulations;//防火规范
    private TextView tvFireCommonSense;//防火常识
    private TextView tvFireDynamicsTitle;//消防动态
    private TextView tvDeviceServiceTitle;//设备说明书
    private TextView tvServiceRenewal;//服务续期
    private TextView tvMyPlan;//我的预案
    private TextView tvMyUnsubscribe;//我的报警屏蔽
    private TextView tvSetting;//设置
    private TextView tvShare;//分享
    private TextView tvCompany,tvAccount;//消防企业 账号
    private TextView tvPush;//推送

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            initView();
            initData();
        }
        // A view can have only one parent, and a reused rootView may still be attached to the
        // previous container. It is detached here before being returned, because adding it again
        // while attached would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Looks up every view and registers this fragment as the click listener for each tappable
     * entry. The company, account and head image views only display data, so they get no listener.
     */
    private void initView() {
        ivHeadSculpture = (ImageView) rootView.findViewById(R.id.imgHeadSculpture);
        tvCompany = (TextView)rootView.findViewById(R.id.tvCompany);
        tvAccount = (TextView)rootView.findViewById(R.id.tvAccount);
        tvFireRegulations = (TextView)rootView.findViewById(R.id.tvFireRegulations);
        tvFireRegulations.setOnClickListener(this);
        tvFireCommonSense = (TextView)rootView.findViewById(R.id.tvFireCommonSense);
        tvFireCommonSense.setOnClickListener(this);
        tvFireDynamicsTitle = (TextView)rootView.findViewById(R.id.tvFireDynamicsTitle);
        tvFireDynamicsTitle.setOnClickListener(this);
        tvDeviceServiceTitle = (TextView)rootView.findViewById(R.id.tvDeviceServiceTitle);
        tvDeviceServiceTitle.setOnClickListener(this);
        tvServiceRenewal = (TextView)rootView.findViewById(R.id.tvServiceRenewal);
        tvServiceRenewal.setOnClickListener(this);
        tvMyPlan = (TextView)rootView.findViewById(R.id.tvMyPlan);
        tvMyPlan.setOnClickListener(this);
        tvMyUnsubscribe = (TextView)rootView.findViewById(R.id.tvMyUnsubscribe);
        tvMyUnsubscribe.setOnClickListener(this);
        tvSetting = (TextView)rootView.findViewById(R.id.tvSetting);
        tvSetting.setOnClickListener(this);
        tvShare = (TextView)rootView.findViewById(R.id.tvShare);
        tvShare.setOnClickListener(this);
        tvPush = (TextView)rootView.findViewById(R.id.tvPush);
        tvPush.setOnClickListener(this);
    }

    private void initData(){
        // The stored account name defaults to an empty string, so a missing key still produces a
        // label.
        String username = getPreferUtil().getString("accName", "");
        // MessageFormat puts the converted name in place of {0}, after the fixed label prefix.
        tvAccount.setText(MessageFormat.format("账号：{0}", CharacterUtil.convertToMasks(username)));
        initCompanyData();
    }

    /**
     * With no stored user object, both the company label and the logo path fall back to empty
     * strings, and Glide is still asked to load the empty path.
     */
    private void initCompanyData(){
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // Guards against use before initView; in the onCreateView order, the field is already set
        // by this point.
        if(tvCompany != null){
            tvCompany.setText(userVo == null ? "" : userVo.getOrgName());
        }
        String logoOssPath = userVo == null ? "" : userVo.getLogoOssPath();
        loadNewImage(logoOssPath);
    }

    @Override
    public void onClick(View v) {
        // Each case maps one entry view id to its destination; ids not listed leave the switch
        // without doing anything.
        switch (v.getId()){
            //防火规范
            case R.id.tvFireRegulations:
                Intent intentFireCode = new Intent(getActivity(), FireCodesListActivity.class);
                startActivity(intentFireCode);
                break;
            //防火常识
            case R.id.tvFireCommonSense:
                Intent intentFireCommonSense = new Intent(getActivity(), CommonSensesListActivity.class);
                startActivity(intentFireCommonSense);
                break;
            //消防动态
            case R.id.tvFireDynamicsTitle:
                Intent intentFireDynamics = new Intent( getActivity(),WebviewActivity.class);
                Bundle bundle = new Bundle();
                // Fire news opens the web view on a fixed address with its title bar hidden; the
                // title string is still passed in the bundle.
                bundle.putString("key_url", "http://appweb.vendor.example");
                bundle.putBoolean("key_hidden_title",true);
                bundle.putString("key_title", getString(R.string.title_activity_fire_dynamics));
                intentFireDynamics.putExtras(bundle);
                startActivity(intentFireDynamics);
                break;
            //设备说明书
            case R.id.tvDeviceServiceTitle:
                // Requires the host to be MainActivity, since the cast throws ClassCastException
                // under any other activity. The url is built by the host, and the title bar stays
                // visible.
                String url = ((MainActivity) getActivity()).getDeviceSayUrl("login", "2");
                Intent intentSay = new Intent( getActivity(),WebviewActivity.class);
                Bundle bundleSay = new Bundle();
                bundleSay.putString("key_url", url);
                bundleSay.putBoolean("key_hidden_title",false);
                bundleSay.putString("key_title", "设备邦");
                intentSay.putExtras(bundleSay);
                startActivity(intentSay);
                break;
            //服务续期
            case R.id.tvServiceRenewal:
                // Service renewal has no screen; it only shows a not-yet-available toast.
                showSnackToast("暂未开通！");
                break;
            //我的预案
            case R.id.tvMyPlan:
                Intent intentPlane = new Intent(getActivity(), MyPlaneActivity.class);
                // The plan screen gets its title through a plain extra rather than through a
                // bundle.
                intentPlane.putExtra("key_title", getResources().getString(R.string.title_activity_my_plan));
                startActivity(intentPlane);
                break;
            //我的报警屏蔽
            case R.id.tvMyUnsubscribe:
                // The alarm-mute list is started through its own static helper, which takes the
                // host activity.
                MyUnsubscribeActivity.actionSart(getActivity());
                break;
            //设置
            case R.id.tvSetting:
                Intent intentSettings = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intentSettings);
                break;
            case R.id.tvShare:
                Intent intentShare = new Intent(getActivity(), ShareActivity.class);
                startActivity(intentShare);
                break;
            case R.id.tvPush:
                Intent intentPush = new Intent(getActivity(), PushSubscriptionActivity.class);
                startActivity(intentPush);
                break;
        }

    }

    /**
     * Loads the logo at the given path into the head image, returning early while the view has not
     * yet been looked up.
     */
    private void loadNewImage(String path) {
        if(ivHeadSculpture == null) {
            return;
        }
        // Caches both source and transformed images on disk and shows logo_me while loading and on
        // failure. The result is cropped to a circle before display.
        Glide.with(this)
                .asDrawable()
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.placeholderOf(R.drawable.logo_me))
                .apply(RequestOptions.errorOf(R.drawable.logo_me))
                .apply(RequestOptions.priorityOf(Priority.HIGH))
                .apply(RequestOptions.circleCropTransform())
                .load(path)
                .into(ivHeadSculpture);
    }
}
