/*
 * Drives the app's home screen: a list whose header holds a banner carousel, a menu grid, shortcut
 * buttons, unread badges and a running-time card, and whose rows are promotions. onCreateView
 * inflates the view once, wires the header in initView and loads data in initData. initData shows
 * cached banners or fetches them, and always fetches promotions. Pull-to-refresh fetches banners
 * and promotions together in one background task. Each onResume restarts the banner and reruns the
 * running-time query, which either shows unread badges or starts a timer that rewrites the elapsed
 * time through mHandler. Button clicks open activities, and the device inspection and maintenance
 * buttons first pass through an NFC check driven by the stored "nfc_checked" preference.
 */
package com.calratro.iot.user.fragment;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.EdenTimeHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.dk.bleNfc.DeviceManager.BleNfcDevice;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.devicefeedback.DeviceFeedbackUploadActivity1;
import com.calratro.iot.user.activity.index.StatisticActivity;
import com.calratro.iot.user.activity.index.appmenu.adapter.IndexDataAdapter;
import com.calratro.iot.user.activity.index.appmenu.entity.MenuEntity;
import com.calratro.iot.user.activity.index.deviceinspect.DeviceLedgerActivity;
import com.calratro.iot.user.activity.index.deviceinspect.PlanDevicesActivity;
import com.calratro.iot.user.activity.index.inspect.VideoListActivity;
import com.calratro.iot.user.activity.index.maintain.DeviceMaintainActivity;
import com.calratro.iot.user.activity.index.maintain.DevicesListActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecEnergyManageActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecGeneralInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecPlaceActivity;
import com.calratro.iot.user.activity.message.MsgActivity;
import com.calratro.iot.user.adapter.IndexAdListAdapter;
import com.calratro.iot.user.adapter.holder.IndexBannerHolderView;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.database.vo.UserCacheVo;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.AppCacheUtil;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MenuAppStartUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.task.GetRunningTimeTask;
import com.calratro.iot.user.vo.AdvertisementVo;
import com.calratro.iot.user.vo.BannerVO;
import com.calratro.iot.user.vo.ExtraListsVo;
import com.calratro.iot.user.vo.MsgUnHandleNumVO;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.FeedbackType;
import com.calratro.iot.user.vo.params.BannerParams;
import com.calratro.iot.user.widget.CustomMarqueeTextView;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.appmenu.LineGridView;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragment_Index extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message code that mHandler handles; it is also the code removed from the queue before the
     * timer is rescheduled.
     */
    private final static int WHAT_REFRESH_TIME = 1;
    /**
     * HTML template whose one %s receives a duration from getDatePoor, shown bold, big and green
     * inside tvFirstAdContent.
     */
    private final static String FORMAT_DEVICE_NO_ALARM= "电易云已为您服务<br/><b><tt><font color=\"#5aca8d\"><big>%s</big></font></tt></b>";

    /**
     * Each task is created lazily on first use and then reused by every later call; onDestroy
     * cancels whichever ones exist.
     */
    private DelegateRespTask queryBannerTask;
    private DelegateRespTask queryAdvertTask;
    private DelegateRespTask queryBannerAndAdvertTask;
    private GetRunningTimeTask getRunningTimeTask;
    private CommTimerTask commTimerTask;
    private View rootView;
    private View headerView;
    private IndexAdListAdapter adapter;
    private ListView listViewAd;

    private View viewAdNotice;
    private CustomMarqueeTextView tvAdNotice;

    private ConvenientBanner convenientBanner;
    private TextView tvFirstAdTitle;
    private TextView tvFirstAdSubTitle;
    private TextView tvFirstAdTime;
    private TextView tvFirstAdContent;
    private TextView tvFirstAdContentTime;


    private ImageView ivAlarm;
    private ImageView ivWarn;
    private ImageView ivViolation;
    private ImageView ivRemind;
    private ImageView ivHidden;
    private ImageView ivOutLine;
    private ImageView ivFault;
    private ImageView ivNotice;
    private ImageView ivFile;

    private ImprovedSwipeLayout swipeLayout;


    private LineGridView gdMenuApp;
    private IndexDataAdapter indexDataAdapter;
    /**
     * Backing list for the menu grid; the adapter holds this same list, so grid clicks index into
     * it by position.
     */
    private List<MenuEntity> indexDataList = new ArrayList<>();

    /**
     * Banners currently shown, from the user cache, a network result or restored state; the
     * carousel is only turned while this list is non-empty.
     */
    private List<BannerVO> mBanners;

    private NotifiesVO mNotifies;

    /**
     * Created in a field initializer, so it posts to the thread that builds the fragment; timer
     * callbacks go through it to change views.
     */
    Handler mHandler = new MyHandler(this);

    /**
     * Holds the fragment only through a WeakReference so queued messages do not keep a destroyed
     * fragment alive; messages arriving after it has been collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<Fragment_Index> mObject;

        MyHandler(Fragment_Index object) {
            this.mObject = new WeakReference<Fragment_Index>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fragment_Index activityFragment = mObject.get();
            if (activityFragment == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_REFRESH_TIME:
                    Bundle bundle = msg.getData();
                    String diffTime = bundle.getString("extra_data");
                    // Uses the duration that RefreshMessageCenterTimeCallback put under
                    // "extra_data" and renders it with the same template as the first display.
                    activityFragment.tvFirstAdContent.setText(Html.fromHtml(
                            String.format(
                                    Locale.CHINA,
                                    FORMAT_DEVICE_NO_ALARM,
                                    diffTime)));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built and filled only on the first call; later calls return the same
        // view, so views and loaded data survive when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index, container, false);
            initView();
            initData();
        }
        // A view that still has a parent cannot be added to a new container, so the cached root is
        // detached from its old parent before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Only non-null values are written, which is why onRestoreState checks each key before
        // reading it.
        if (mNotifies != null) {
            outState.putSerializable("extra_data", mNotifies);
        }
        if (mBanners != null) {
            // The banner list is wrapped in ExtraListsVo so it can be stored as one Serializable
            // under "key_cache_banners".
            ExtraListsVo<BannerVO> datas = new ExtraListsVo<>(mBanners);
            outState.putSerializable("key_cache_banners",datas);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            mNotifies = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("key_cache_banners")) {
            ExtraListsVo<BannerVO> model = (ExtraListsVo<BannerVO>) savedInstanceState.getSerializable("key_cache_banners");
            // A stored but null wrapper leaves mBanners null, and initData then fetches banners
            // from the network.
            mBanners = model == null ? null : model.getDatas();
        }
    }

    @SuppressWarnings({"Convert2Diamond", "unchecked"})
    private void initView() {
        // The header is inflated without a parent and later attached to listViewAd with
        // addHeaderView, so all header controls scroll with the promotion rows.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_index_header, null);
        headerView.findViewById(R.id.tvNoticeMore).setOnClickListener(this);
        headerView.findViewById(R.id.btnSmartFireZonghe).setOnClickListener(this);
        headerView.findViewById(R.id.btnSmartElecVideo).setOnClickListener(this);
        headerView.findViewById(R.id.btnSmartFireJiance).setOnClickListener(this);
        headerView.findViewById(R.id.btnSmartElecEnergy).setOnClickListener(this);
        headerView.findViewById(R.id.btnMenuAll).setOnClickListener(this);

        headerView.findViewById(R.id.btnDeviceInspect).setOnClickListener(this);
        headerView.findViewById(R.id.btnDeviceMaintain).setOnClickListener(this);
        headerView.findViewById(R.id.btnDeviceArchives).setOnClickListener(this);
        headerView.findViewById(R.id.btnDeviceRepair).setOnClickListener(this);
        headerView.findViewById(R.id.btnDeviceService).setOnClickListener(this);
        headerView.findViewById(R.id.viewFirstAd).setOnClickListener(this);
        // The first-ad card starts disabled and hidden; only a successful running-time result in
        // initAppSoDaynum shows and enables it.
        headerView.findViewById(R.id.viewFirstAd).setEnabled(false);
        headerView.findViewById(R.id.viewFirstAd).setVisibility(View.GONE);
        headerView.findViewById(R.id.tvFirstAdShowImmediately).setVisibility(View.GONE);

        ivAlarm = (ImageView) headerView.findViewById(R.id.ivAlarm);
        ivWarn = (ImageView) headerView.findViewById(R.id.ivWarn);
        ivViolation = (ImageView) headerView.findViewById(R.id.ivViolation);
        ivRemind = (ImageView) headerView.findViewById(R.id.ivRemind);
        ivHidden = (ImageView) headerView.findViewById(R.id.ivHidden);
        ivOutLine = (ImageView) headerView.findViewById(R.id.ivOutLine);
        ivFault = (ImageView) headerView.findViewById(R.id.ivFault);
        ivNotice = (ImageView) headerView.findViewById(R.id.ivNotice);
        ivFile = (ImageView) headerView.findViewById(R.id.ivFile);


        viewAdNotice = headerView.findViewById(R.id.viewAdNotice);
        viewAdNotice.setVisibility(View.GONE);
        tvAdNotice = (CustomMarqueeTextView) headerView.findViewById(R.id.tvAdNotice);


        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);

        tvFirstAdTitle = (TextView) headerView.findViewById(R.id.tvFirstAdTitle);
        tvFirstAdSubTitle = (TextView) headerView.findViewById(R.id.tvFirstAdSubTitle);
        tvFirstAdTime = (TextView) headerView.findViewById(R.id.tvFirstAdTime);
        // Parses the current date string with sdf_DD and formats that instant with EdenTimeHelper;
        // on a ParseException the label keeps its layout text.
        try {
            tvFirstAdTime.setText(EdenTimeHelper.toTimeString(DateUtil.sdf_DD.parse(DateUtil.getCurrDate()).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvFirstAdContent = (TextView) headerView.findViewById(R.id.tvFirstAdContent);
        tvFirstAdContentTime = (TextView) headerView.findViewById(R.id.tvFirstAdContentTime);
        tvFirstAdContentTime.setText(DateUtil.getCurrDate());

        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        listViewAd = (ListView) rootView.findViewById(R.id.listViewAd);
        listViewAd.addHeaderView(headerView);
        adapter = new IndexAdListAdapter(getActivity());
        listViewAd.setAdapter(adapter);
        // Row clicks open the promotion's URL in a web view with the title bar hidden.
        listViewAd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header view, and the header item added with a null data
                // object comes back as null, so a click on the header returns here.
                AdvertisementVo model = (AdvertisementVo) parent.getItemAtPosition(position);
                if (model == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_url", model.getUrl());
                bundle.putBoolean("key_hidden_title", true);
                bundle.putString("key_title", model.getName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the menu grid from the "menulist" asset and the cached user menu; updataMenuData
     * later depends on the gdMenuApp assigned here.
     */
    public void initMenuData() {
        //首页菜单
        gdMenuApp = (LineGridView) headerView.findViewById(R.id.gv_lanuch_start);

        String jsons =  getJson(getActivity(),"menulist");
        List<MenuEntity> data = json4Objs(jsons, MenuEntity.class);

        // The full menu parsed from the asset is cached under "All" on every call.
        AppCacheUtil.getInstance().saveObject(getActivity(), (Serializable) data, "All");

        List<MenuEntity> Users = (List<MenuEntity>) AppCacheUtil.getInstance().readObject(getActivity(), "Users");
        // When no user menu is cached yet, it is seeded with every editable entry from the full
        // menu, so the read just below finds a list.
        if(Users==null||Users.size()==0) {
            List<MenuEntity> users = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isEditable()) {
                    users.add(data.get(i));
                }
            }
            AppCacheUtil.getInstance().saveObject(getActivity(), (Serializable) users, "Users");
        }

        // Grid order is a fixed energy-management entry first, then the user's entries, then an
        // "all" entry that sits last.
        indexDataList.add(new MenuEntity("menu_nygl", "能源管理", "ic_index_power"));
        indexDataList.addAll((List<MenuEntity>) AppCacheUtil.getInstance().readObject(getActivity(), "Users"));
        indexDataList.add(new MenuEntity("all", "全部", "ic_index_menu_more"));

        indexDataAdapter = new IndexDataAdapter(getActivity(),indexDataList);

        gdMenuApp.setAdapter(indexDataAdapter);

        gdMenuApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each click is passed on by the entry's id, e.g. "all" for the last cell, and
                // MenuAppStartUtil picks the screen.
                MenuAppStartUtil.actionSwitch(getActivity(), indexDataList.get(position).getId());

            }
        });

    }


    /**
     * Rebuilds the grid from the current "Users" cache, keeping the same first and last fixed
     * entries, and sets a new adapter on the grid.
     */
    public void updataMenuData() {
        if(indexDataList!=null) {
            indexDataList.clear();
            indexDataList.add(new MenuEntity("menu_nygl", "能源管理", "ic_index_power"));
            indexDataList.addAll((List<MenuEntity>) AppCacheUtil.getInstance().readObject(getActivity(), "Users"));
            indexDataList.add(new MenuEntity("all", "全部", "ic_index_menu_more"));
        }
        indexDataAdapter = new IndexDataAdapter(getActivity(),indexDataList);
        gdMenuApp.setAdapter(indexDataAdapter);
    }

    /**
     * Returns the asset's text with its lines joined and no line breaks between them; on an
     * IOException it returns whatever was read before the error, which may be empty.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(e.toString());

        } finally {
            // The reader is closed in finally so the asset stream is released whether reading
            // succeeded or not.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Pull-to-refresh reloads banners and promotions in one task; that task's onFinish stops the
     * refresh spinner.
     */
    @Override
    public void onRefresh() {
        getBannerAndAdvert();
    }

    @SuppressWarnings("Convert2Diamond")
    private void initBannerDatas(List<BannerVO> datas) {
        // Every page holder shares one click handler that opens the banner's URL in a web view
        // titled with a fixed label.
        convenientBanner.setPages(new CBViewHolderCreator<IndexBannerHolderView>() {
            @Override
            public IndexBannerHolderView createHolder() {
                IndexBannerHolderView holder = new IndexBannerHolderView();
                holder.setOnClickListener(new IndexBannerHolderView.OnImageClickListener() {
                    @Override
                    public void onClick(View view, BannerVO model) {
                        String url = model.getUrl();
                        // Banners with a blank URL are not clickable targets; the click is
                        // ignored.
                        if (StringUtils.isBlank(url)) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("key_url", url);
                        bundle.putBoolean("key_webview_showtitle", true);
                        bundle.putBoolean("key_hidden_title", true);
                        bundle.putString("key_title", "详情");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                return holder;
            }
        }, datas)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(new DefaultTransformer());
    }

    private void initData() {
        // The banner cache is keyed by the logged-in account name stored as "accName" and the
        // INDEX_BANNER type.
        String username = getPreferUtil().getString("accName", "");
        UserCacheVo cacheVo = BFactoryHelper.getBFactory().getBean(CacheDao.class).getUserCache(username, UserCacheType.INDEX_BANNER);
        if (cacheVo != null) {
            String json = cacheVo.getContent();
            if (StringUtils.isNotBlank(json)) {
                mBanners = json4Objs(json, BannerVO.class);
            }
        }
        // A non-empty cached list is shown without a network call; only a missing or empty cache
        // triggers getBanner, while promotions are fetched either way.
        if (mBanners != null && mBanners.size() > 0) {
            initBannerDatas(mBanners);
        } else {
            getBanner();
        }
        getAdvert();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turning is stopped only when banners exist, matching the condition under which onResume
        // starts it.
        if (mBanners != null && mBanners.size() > 0) {
            convenientBanner.stopTurning();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanners != null && mBanners.size() > 0) {
            // Restarts automatic turning with 5000 as the interval each time the screen returns to
            // the front.
            convenientBanner.startTurning(5000);
        }
        // The date labels are rewritten on every resume so they follow the current day rather than
        // the day the view was built.
        if (tvFirstAdContentTime != null) {
            tvFirstAdContentTime.setText(DateUtil.getCurrDate());
        }
        if (tvFirstAdTime != null) {
            try {
                tvFirstAdTime.setText(EdenTimeHelper.toTimeString(DateUtil.sdf_DD.parse(DateUtil.getCurrDate()).getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Rerun on every resume, so the badges and the running-time card are refreshed each time
        // the user comes back.
        initAppSoDaynum();
    }

    private void setNoticeValue(NotifiesVO notifies) {
        String content = notifies.getTitle();
        String info = notifies.getContent();
        // Shows "title：content" when the content is non-blank, otherwise the title alone.
        if (StringUtils.isNotBlank(info)) {
            tvAdNotice.setText(String.format(Locale.CHINA, "%s：%s", content, info));
        } else {
            tvAdNotice.setText(content);
        }
        tvAdNotice.setAnimation(AnimationUtils.loadAnimation(getActivity(), com.amap.api.navi.R.attr.amap_navi_color_text_strategy_tab_pressed));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSmartFireZonghe:
                startActivity(new Intent(getActivity(), ElecGeneralInfoActivity.class));
                break;
            case R.id.btnSmartElecVideo: {
                Intent intent = new Intent(getActivity(), VideoListActivity.class);
                intent.putExtra("extra_type", "elec");
                startActivity(intent);
                break;
            }
            case R.id.btnSmartFireJiance:
                startActivity(new Intent(getActivity(), ElecPlaceActivity.class));
                break;
            // Inspection is routed through nfcCheck, which may block it, show a toast or open the
            // NFC mode dialog instead of starting the activity.
            case R.id.btnDeviceInspect: {//设备巡检
                Intent intent = new Intent(getActivity(), PlanDevicesActivity.class);
                nfcCheck(intent);
                break;
            }
            case R.id.btnSmartElecEnergy:
                startActivity(new Intent(getActivity(), ElecEnergyManageActivity.class));
                break;
            case R.id.btnDeviceArchives:
                //设备档案
                DevicesListActivity.openSelf(getActivity(),DevicesNaviType.SUPPLYDISTRIBUTION,getString(R.string.title_menu_smart_fire_yundang));
                break;
            case R.id.btnDeviceMaintain: {//设备维保
                Intent intent = new Intent(getActivity(), DeviceMaintainActivity.class);
                // The extra_feedbackType extra also lets nfcCheck start this screen even when the
                // external NFC reader is not connected.
                intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_MAINTENANCE.getTypeInt());

                nfcCheck(intent);
                break;
            }
            case R.id.btnDeviceRepair: {//设备报修
                // Repair opens its upload screen directly, without the NFC check.
                Intent intent = new Intent(getActivity(), DeviceFeedbackUploadActivity1.class);
                intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_MAINTENANCE.getTypeInt());
                startActivity(intent);
                break;
            }
            case R.id.btnDeviceService: {//设备说
                // Casting getActivity() to MainActivity requires this fragment to be hosted by
                // MainActivity.
                String deviceUrl = ((MainActivity)getActivity()).getDeviceSayUrl("login","2");
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_url", deviceUrl);
                bundle.putBoolean("key_hidden_title", false);
                bundle.putString("key_title", "设备邦");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.btnMenuAll://全部
                startActivity(new Intent(getActivity(), StatisticActivity.class));
                break;
            case R.id.viewFirstAd:
                startActivity(new Intent(getActivity(),MsgActivity.class));
            default:
                break;
        }
    }

    /**
     * Decides whether to open the device screen, or the device ledger when intent is null, based
     * on the stored "nfc_checked" value, the phone's NFC adapter and the external reader's
     * connection state.
     */
    private void nfcCheck(Intent intent){
        // A stored value of 2 skips every NFC check and starts at once.
        if(getPreferUtil().getInt("nfc_checked", new int[]{3}) == 2){
            actionStart(intent);
        }else {
            BleNfcDevice bleNfcDevice = ((MainActivity)getActivity()).bleNfcDevice;
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
            if(nfcAdapter != null){
                // With value 1 the external reader must be connected, even though the phone has
                // its own adapter.
                if(getPreferUtil().getInt("nfc_checked", new int[]{3}) == 1){
                    // Example: the maintenance button with the reader disconnected shows the toast
                    // and still opens DeviceMaintainActivity because it carries
                    // extra_feedbackType, while the inspection button shows only the toast.
                    if(bleNfcDevice == null || bleNfcDevice.isConnection() != BluetoothProfile.STATE_CONNECTED){
                        Toast.makeText(getActivity(), "NFC终端未连接", Toast.LENGTH_SHORT).show();
                        if(intent == null){
                            DeviceLedgerActivity.openSelf(getActivity(),DevicesNaviType.DEVICEARCHIVES);
                        }else if(intent.hasExtra("extra_feedbackType")){
                            startActivity(intent);
                        }
                    }else {
                        actionStart(intent);
                    }
                }else {
                    // For any other stored value the phone's own adapter is used; if it is
                    // switched off, the user is asked to choose a mode instead of the screen being
                    // opened.
                    if(!nfcAdapter.isEnabled()){
                        showItemDialog();
                    }else {
                        actionStart(intent);
                    }
                }
            }else {
                // Without a phone NFC adapter the external reader is required whatever value is
                // stored, with the same fallback as value 1.
                if(bleNfcDevice == null || bleNfcDevice.isConnection() != BluetoothProfile.STATE_CONNECTED){
                    Toast.makeText(getActivity(), "NFC终端未连接", Toast.LENGTH_SHORT).show();
                    if(intent == null){
                        DeviceLedgerActivity.openSelf(getActivity(),DevicesNaviType.DEVICEARCHIVES);
                    }else if(intent.hasExtra("extra_feedbackType")){
                        startActivity(intent);
                    }
                }else {
                    actionStart(intent);
                }
            }
        }
    }

    /**
     * A null intent stands for the device ledger, opened on the device-archives tab.
     */
    private void actionStart(Intent intent){
        if(intent != null){
            startActivity(intent);
        }else {
            DeviceLedgerActivity.openSelf(getActivity(),DevicesNaviType.DEVICEARCHIVES);
        }
    }

    private void getBanner() {
        if (queryBannerTask == null) {
            queryBannerTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    // Both flags are sent as "1" in the request body built by
                    // BannerParams.toString().
                    BannerParams params = new BannerParams();
                    params.setPicFlag("1");
                    params.setNewVersion("1");
                    ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "http://api.example/home_page/image_banner", params.toString());
                    // Only code 201 counts as success; any other result is passed through
                    // unchanged for onPostExecute to ignore.
                    if (resData.getCode() != 201) {
                        return resData;
                    }
                    String data = resData.getData();
                    List<BannerVO> objs = json4Objs(data, BannerVO.class);
                    // A successful reply with no parsable banners is turned into code -7 with a
                    // retry message, so onPostExecute treats it like a failure.
                    if (objs != null && objs.size() > 0) {
                        resData.setTransSparams(objs);
                    } else {
                        resData.setCode(-7);
                        resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                    }
                    return resData;
                }

                @Override
                public void onPostExecute(ResData result) {
                    // On failure the carousel keeps whatever it showed before.
                    if (result.getCode() == 201) {
                        mBanners = (List<BannerVO>) result.getTransSparams();
                        initBannerDatas(mBanners);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        queryBannerTask.execute();
    }


    private void getAdvert() {
        if (queryAdvertTask == null) {
            queryAdvertTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "http://api.example/home_page/image_banner/2");
                    // A first reply with code -9 causes exactly one repeat of the same request
                    // before the result is judged.
                    if(resData.getCode() == -9){
                        resData = OkHttpUtil.getResDataCommon(getActivity(), "http://api.example/home_page/image_banner/2");
                    }
                    if (resData.getCode() != 201) {
                        return resData;
                    }
                    String data = resData.getData();
                    List<AdvertisementVo> objs = json4Objs(data, AdvertisementVo.class);
                    if (objs != null && objs.size() > 0) {
                        resData.setTransSparams(objs);
                    } else {
                        resData.setCode(-7);
                        resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                    }
                    return resData;
                }

                @Override
                public void onPostExecute(ResData result) {
                    // Code -7 means a successful call with no promotions, so the list is emptied;
                    // any other failure leaves the current rows in place.
                    if (result.getCode() == -7) {
                        showSnackToast("无推广信息！");
                        adapter.clearDatas();
                        return;
                    }
                    if (result.getCode() != 201) {
                        showSnackToast("获取推广信息失败！");
                        return;
                    }
                    List<AdvertisementVo> objs = (List<AdvertisementVo>) result.getTransSparams();
                    adapter.clearAndAppendData(objs);
                }

                @Override
                public void onFinish() {
                }
            });
        }
        queryAdvertTask.execute();
    }

    @SuppressWarnings("Convert2Diamond")
    private void getBannerAndAdvert() {
        if (queryBannerAndAdvertTask == null) {
            queryBannerAndAdvertTask = new DelegateRespTask<>(new DelegateRespCallback<ResData[]>() {
                @Override
                public ResData[] doInBackground() {
                    ResData bannerResult = null;
                    ResData advertResult = null;
                    BannerParams params = new BannerParams();
                    params.setPicFlag("1");
                    params.setNewVersion("1");
                    bannerResult = OkHttpUtil.getResDataCommon(getActivity(), "http://api.example/home_page/image_banner", params.toString());
                    // Each part gets the same treatment as in getBanner and getAdvert: 201 with
                    // data attaches the parsed list, 201 without data becomes -7, other codes are
                    // left as they are.
                    if (bannerResult.getCode() == 201) {
                        String data = bannerResult.getData();
                        List<BannerVO> objs = json4Objs(data, BannerVO.class);
                        if (objs != null && objs.size() > 0) {
                            bannerResult.setTransSparams(objs);
                        } else {
                            bannerResult.setCode(-7);
                            bannerResult.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                        }
                    }
                    advertResult = OkHttpUtil.getResDataCommon(getActivity(), "http://api.example/home_page/image_banner/2");
                    if (advertResult.getCode() == 201) {
                        String data = advertResult.getData();
                        List<AdvertisementVo> objs = json4Objs(data, AdvertisementVo.class);
                        if (objs != null && objs.size() > 0) {
                            advertResult.setTransSparams(objs);
                        } else {
                            advertResult.setCode(-7);
                            advertResult.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                        }
                    }
                    return new ResData[]{bannerResult, advertResult};
                }

                @Override
                public void onPostExecute(ResData[] result) {
                    ResData bannerResult = result[0];
                    List<BannerVO> banners = (List<BannerVO>) bannerResult.getTransSparams();
                    // Only a non-empty attached list replaces what is shown, so a failed refresh
                    // keeps the current banners and promotions instead of clearing them.
                    if (banners != null && banners.size() > 0) {
                        mBanners = banners;
                        initBannerDatas(mBanners);
                    }
                    ResData advertResult = result[1];
                    List<AdvertisementVo> ads = (List<AdvertisementVo>) advertResult.getTransSparams();
                    if (ads != null && ads.size() > 0) {
                        adapter.clearAndAppendData(ads);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after the task finishes, so the spinner stops whether or not either
                    // request succeeded.
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        queryBannerAndAdvertTask.execute();
    }

    @SuppressWarnings("Convert2Diamond")
    private void initAppSoDaynum() {
        if (getRunningTimeTask == null) {
            getRunningTimeTask = new GetRunningTimeTask(getActivity(), new CommRespCallback() {

                @Override
                public void onPostExecute(ResData result) {
                    if (result.getCode() != 201) {
                        return;
                    }
                    headerView.findViewById(R.id.viewFirstAd).setVisibility(View.VISIBLE);
                    // The attached value is either -1, meaning there are unread messages, or a
                    // time value that getDatePoor measures against the current time.
                    long diffTime = (Long) result.getTransParam();
                    if (diffTime == -1) {
                        // In message mode the card is enabled so a click opens MsgActivity, and
                        // the "show now" label becomes visible.
                        headerView.findViewById(R.id.viewFirstAd).setEnabled(true);
                        tvFirstAdContent.setText("您有新消息了");
                        tvFirstAdContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        headerView.findViewById(R.id.tvFirstAdShowImmediately).setVisibility(View.VISIBLE);
                        // Each count from the reply data toggles its own badge icon; if the data
                        // cannot be parsed, the badges stay as they were.
                        MsgUnHandleNumVO msgUnHandleNumVO = json4Obj(result.getData(), MsgUnHandleNumVO.class);
                        if (msgUnHandleNumVO != null) {
                            initUnHandleNum(msgUnHandleNumVO.getFlamingFire(), ivFile);
                            initUnHandleNum(msgUnHandleNumVO.getEvent(), ivWarn);
                            initUnHandleNum(msgUnHandleNumVO.getFire(), ivAlarm);
                            initUnHandleNum(msgUnHandleNumVO.getFault(), ivFault);
                            initUnHandleNum(msgUnHandleNumVO.getHiddenHazard(), ivHidden);
                            initUnHandleNum(msgUnHandleNumVO.getOffLine(), ivOutLine);
                            initUnHandleNum(msgUnHandleNumVO.getViolation(), ivViolation);
                            initUnHandleNum(msgUnHandleNumVO.getRemindMessage(), ivRemind);
                            initUnHandleNum(msgUnHandleNumVO.getSystemNotice(), ivNotice);
                        }
                    } else {
                        headerView.findViewById(R.id.viewFirstAd).setEnabled(true);
                        tvFirstAdContent.setText(Html.fromHtml(
                                String.format(
                                        Locale.CHINA,
                                        FORMAT_DEVICE_NO_ALARM,
                                        getDatePoor(diffTime))));
                        tvFirstAdContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        headerView.findViewById(R.id.tvFirstAdShowImmediately).setVisibility(View.GONE);
                        // Starts or reschedules the periodic rewrite of the elapsed time so the
                        // card keeps counting while the screen is open.
                        refreshMessageCenterTime(diffTime);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        getRunningTimeTask.execute();
    }

    /**
     * Any count above zero shows the badge; zero or a negative count hides it.
     */
    private void initUnHandleNum(int size, ImageView imageView) {
        if (size > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the absolute distance between now and the given time in days, hours and minutes,
     * dropping leading zero units.
     */
    private String getDatePoor(long diffTime) {
        // A time of exactly 0 is shown as zero days instead of being measured against the current
        // time.
        if (diffTime == 0) {
            return "0天";
        }
        long nowTime = System.currentTimeMillis();
        long diff;
        // The difference is taken in whichever direction is positive, so past and future times
        // format the same way.
        if (nowTime > diffTime) {
            diff = nowTime - diffTime;
        } else {
            diff = diffTime - nowTime;
        }
        long oneDay = 24 * 60 * 60 * 1000;
        long oneHour = 60 * 60 * 1000;
        long oneMinute = 60 * 1000;
        // Example: a diff of 90,061,000 ms gives 1 day, 1 hour (3,661,000 ms left / 3,600,000) and
        // 1 minute, producing "1天1小时1分钟"; 3,725,000 ms gives "1小时2分钟".
        long days = diff / oneDay;
        long hours = diff % oneDay / oneHour;
        long minutes = diff % oneHour / oneMinute;
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分钟";
        } else if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        } else {
            // Less than a full minute is still shown as 1 minute, so the card never reads zero
            // minutes.
            return (minutes <= 0 ? 1 : minutes) + "分钟";
        }
    }


    /**
     * One callback is kept and reused, so a reschedule only changes the alarm time it measures
     * from.
     */
    private RefreshMessageCenterTimeCallback refreshMessageCenterTimeCallback;

    /**
     * Timer callback that formats the elapsed time since alarmTime and hands the text to mHandler,
     * which updates tvFirstAdContent on its own thread.
     */
    class RefreshMessageCenterTimeCallback implements CommTimerTask.CommTimerCallback {

        public void setAlarmTime(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        private long alarmTime;

        public RefreshMessageCenterTimeCallback(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        @Override
        public void inBackground() {
            String diffTime = getDatePoor(alarmTime);

            Message msg = mHandler.obtainMessage(WHAT_REFRESH_TIME);
            Bundle bundle = new Bundle();
            // Stored under the same key that MyHandler reads back with getString.
            bundle.putSerializable("extra_data", diffTime);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The first call builds the timer with 60 and the shared callback; later calls clear queued
     * refresh messages so a stale duration is not shown, then reschedule the existing timer.
     */
    private void refreshMessageCenterTime(long alarmTime) {
        if (refreshMessageCenterTimeCallback == null) {
            refreshMessageCenterTimeCallback = new RefreshMessageCenterTimeCallback(alarmTime);
        } else {
            refreshMessageCenterTimeCallback.setAlarmTime(alarmTime);
        }
        if (commTimerTask == null) {
            commTimerTask = new CommTimerTask(getActivity(), 60, refreshMessageCenterTimeCallback);
        } else {
            mHandler.removeMessages(WHAT_REFRESH_TIME);
            commTimerTask.scheduleTask();
        }
    }

    /**
     * Cancels every task that was created and destroys the timer before the fragment goes, so no
     * callback touches views afterwards.
     */
    @Override
    public void onDestroy() {
        if (queryBannerTask != null) {
            queryBannerTask.cancelTasks();
        }
        if (queryAdvertTask != null) {
            queryAdvertTask.cancelTasks();
        }
        if (queryBannerAndAdvertTask != null) {
            queryBannerAndAdvertTask.cancelTasks();
        }
        if (getRunningTimeTask != null) {
            getRunningTimeTask.cancelTasks();
        }
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }
        super.onDestroy();
    }

    private void showItemDialog() {
        // Preselects the stored mode when it is 1 or 2, and the first option for any other value.
        int checkedItem = 0;
        if(getPreferUtil().getInt("nfc_checked", new int[]{3}) == 1){
            checkedItem = 1;
        }else if(getPreferUtil().getInt("nfc_checked", new int[]{3}) == 2){
            checkedItem = 2;
        }
        String[] items = getResources().getStringArray(R.array.nfc_check_types);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_nfc_type);
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Option 0 stores 0 and opens the system NFC settings, option 1 stores 1 and asks
                // MainActivity to check GPS and permissions, and option 2 stores 2, which makes
                // later nfcCheck calls start screens directly.
                if(which == 0){
                    showSnackToast(getString(R.string.toast_msg_nfc_unenable));
                    getPreferUtil().saveInt("nfc_checked", 0);
                    startNfcSettingsActivity();
                }else if(which == 1){
                    showSnackToast(getString(R.string.toast_msg_open_nfc));
                    getPreferUtil().saveInt("nfc_checked", 1);
                    ((MainActivity)getActivity()).checkGpsAndPermisson();
                }else if(which == 2){
                    showSnackToast(getString(R.string.toast_msg_open_sao));
                    getPreferUtil().saveInt("nfc_checked", 2);
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the NFC settings screen, falling back to the general settings screen if that intent
     * cannot be started; the result uses request code 0.
     */
    private void startNfcSettingsActivity(){
        try{
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivityForResult(intent, 0);
        }
    }
}
