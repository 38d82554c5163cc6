/*
 * Shows a letter-indexed device list that loads page by page from an HTTP endpoint, and opens one
 * device's archive when an NFC card is read or an NFC event is posted. Pull-to-refresh and
 * load-more both go through loadData. It fills the shared QueryDataCallback with a page start and
 * size, then runs the reused DelegateRespTask: doInBackground fetches devices and builds their
 * sort keys, onPostExecute sorts them and rebuilds the side-bar letters and the adapter, and
 * onFinish stops both spinners. The side bar, the pinned catalog header and the scroll listener
 * all take section positions from SortGroupMemberAdapter. Card lookups first check stored
 * credentials, then queryData routes to the archive or binding screen.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseNFCActivity;
import com.calratro.iot.user.activity.devicerepair.DeviceBindingActivity;
import com.calratro.iot.user.adapter.SortGroupMemberAdapter;
import com.calratro.iot.user.adapter.listener.OnDeviceFilterListener;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.nfc.Hex;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.TypePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备档案
 */
public class DeviceLedgerActivity extends BaseNFCActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container. Touching the side bar disables it, so dragging along the letters
     * does not start a refresh.
     */
    private ImprovedSwipeLayout swipeLayout;

    private ImageView imageView;

    private View viewDataNull;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    private ListView listView;
    private SideBar sideBar;
    private TextView dialog;
    private SortGroupMemberAdapter adapter;

    private LinearLayout titleLayout;

    private TextView tvCatalog;

    /**
     * Index of the first visible row at the previous onScroll. setScrollListener resets it to -1,
     * so the first callback after a load always refreshes the header text.
     */
    private int lastFirstVisibleItem = -1;

    /**
     * Comes from the launching intent or from saved state, under the key "extra_navtype" in both
     * cases.
     */
    private DevicesNaviType devicesNaviType;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the type only when it is set, so onRestoreInstanceState's containsKey check leaves
        // the field untouched when there was nothing to save.
        super.onSaveInstanceState(outState);
        if (devicesNaviType != null) {
            outState.putInt("extra_navtype", devicesNaviType.getType());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            devicesNaviType = DevicesNaviType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData calls swipeLayout.autoRefresh, so swipeLayout must already be assigned here;
        // initView has to have run before this line.
        initData();
    }

    @Override
    protected void initView(boolean savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_inspect_ledger);
        super.initView(savedInstanceState);

        imageView = (ImageView) findViewById(R.id.imageView);
        viewDataNull = findViewById(R.id.viewDataNull);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        adapter = new SortGroupMemberAdapter(this);
        // When the adapter filters, an empty result hides the side bar and the header. Otherwise
        // the header shows the first letter of the first result's sort key, upper-cased with
        // Locale.CHINA; for example, a sort key of "beng" gives "B".
        adapter.setOnFilterListener(new OnDeviceFilterListener() {
            @Override
            public void publishResults(List<DeviceVO> list) {
                // The callback reads sideBar and tvCatalog through the fields. Assigning them
                // further down works as long as no filter result arrives before initView finishes.
                if (list == null || list.size() == 0) {
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                } else {
                    sideBar.setVisibility(View.VISIBLE);
                    tvCatalog.setVisibility(View.VISIBLE);
                    DeviceVO deviceVO = list.get(0);
                    if (deviceVO != null && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        try {
                            String sortKey = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "publishResults--" + sortKey);
                            tvCatalog.setText(sortKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        tvCatalog = (TextView) findViewById(R.id.tvCatalog);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Stays hidden until a load returns at least one device.
        sideBar.setVisibility(View.GONE);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (StringUtils.isBlank(s)) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void actionUp() {
                // Turns refresh back on when the finger leaves the side bar; actionDown below
                // turns it off.
                swipeLayout.setEnabled(true);
            }

            @Override
            public void actionDown() {
                swipeLayout.setEnabled(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the row through the adapter and ignores null rows. The id extra is added
                // only when the device has one, and the whole VO is always passed with archive
                // type INITAPP.
                DeviceVO vo = (DeviceVO) adapterView.getItemAtPosition(position);
                if (vo == null) {
                    return;
                }
                Intent intent = new Intent(DeviceLedgerActivity.this, DeviceArchivesGridActivity.class);
                if (vo.getId() != null) {
                    intent.putExtra("extra_deviceid", vo.getId());
                }
                intent.putExtra("key_title", vo.getName());
                intent.putExtra("extra_data", vo);
                intent.putExtra("extra_archivestype", ArchivesType.INITAPP.getTypeInt());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);

        // Wraps swipeLayout to add a load-more footer. Its refresh callback and the layout's own
        // listener both end in onRefresh, which calls loadData(REFRESH).
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

    }

    private void initData() {
        setTitle(R.string.index_menu_device_archives);

        Intent intent = getIntent();
        // The SMARTFIRE default applies only when the extra exists but does not hold an int;
        // without the extra, devicesNaviType keeps its current value.
        if (intent.hasExtra("extra_navtype")) {
            devicesNaviType = DevicesNaviType.getType(intent.getIntExtra("extra_navtype", DevicesNaviType.SMARTFIRE.getType()));
        }
        //加载数据
        swipeLayout.autoRefresh();

        //动态图片
        Glide.with(this)
                .asGif()
                .load(R.drawable.gif_device_inspect)
                .into(imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Glide requests resume here and pause in onPause, so the header gif does not keep loading
        // while the screen is in the background.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    private void setScrollListener() {
        // Each successful load that leaves rows in the adapter replaces the listener and resets
        // the last index.
        lastFirstVisibleItem = -1;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Hides the soft keyboard as soon as the user starts dragging the list.
                        hideSoftInput(view);
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter.getCount() == 0) {
                    return;
                }

                // Takes the section of the top row and of the row below it. If the next section
                // starts exactly at firstVisibleItem + 1, the next row begins a new letter, and
                // the header must be pushed up.
                int section = adapter.getSectionForPosition(firstVisibleItem);
                int nextSection = adapter.getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = adapter.getPositionForSection(nextSection);
                if (firstVisibleItem != lastFirstVisibleItem) {
                    int position = adapter.getPositionForSection(section);
                    // A negative position means the section was not found. The early return skips
                    // both the push logic and the lastFirstVisibleItem update.
                    if (position < 0) {
                        return ;
                    }
                    // 此处设置title位置
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    // Whenever the top row changes, the header snaps back to a zero top margin
                    // before it gets its new letter.
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);

                    DeviceVO item = adapter.getItem(position);
                    if (item != null && StringUtils.isNotBlank(item.getSortKey())) {
                        try {
                            String sortKey = item.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "onScroll--" + sortKey);
                            tvCatalog.setText(sortKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // Push-up effect. For example, with a header 40 px tall and the top row's
                        // bottom at 25 px, topMargin becomes -15, so the header slides up as the
                        // next letter group arrives.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // Resets the margin only when it is non-zero, which avoids a layout
                            // request on every scroll event.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback. Later calls return at once while the previous task
        // is still running, so a refresh during a load-more is dropped, not queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more takes the adapter's next page start and its normal page size. Refresh
            // takes the initial start and getAllPageSize.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            // The task is created once and reused. It always holds the same callback, whose fields
            // are rewritten before each execute.
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    // NFC功能，通过卡号查询设备

    @Override
    protected void resolveIntent(Intent paramIntent, boolean isNewIntent) {
        // An intent without a tag extra just clears the stored card UID.
        if (paramIntent == null || !paramIntent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            setCardUid(null);
            return;
        }
        //判断是否登录
        String accName = getPreferUtil().getString("accName", "");
        String accPassword = getPreferUtil().getString("accPassword", "");
        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showSnackToast("登录超时，请重新登录！");
            reLogin();
            return;
        }
        Tag tag = paramIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            setIsoDepCpu(null);
            setMifareClassic(null);
            setCardUid(null);
            return;
        }
        customDialogDismiss();
        playBeepSoundAndVibrate();
        // The tag's raw id bytes are hex-encoded into the card UID that queryData puts into the
        // request path.
        byte[] bytes = tag.getId();
        String cardUid = Hex.encodeHexString(bytes);
        setCardUid(cardUid);
        queryData(getCardUid());
    }

    /**
     * Created on the first card lookup, reused for every later one, and cancelled in onDestroy.
     */
    private CommRespTask queryBaseInfoTask;

    /**
     * 查询设备信息
     *
     * @param cardUid
     */
    private void queryData(String cardUid) {
        if (queryBaseInfoTask == null) {
            queryBaseInfoTask = new CommRespTask(this, new CommRespCallback() {
                @Override
                public void onFinish() {
                    closeProgressDialog();
                }

                @Override
                public void onPostExecute(ResData resData) {
                    Log.e("ledger", resData.toString());
                    // Code -7 is treated as an unbound card. The dialog offers the binding screen,
                    // and only a click on btnConfirm opens it and closes the dialog.
                    if (resData.getCode() == -7) {
                        //未绑定,绑定对话框
                        showCustomAlert(getString(R.string.nfc_device_title),
                                getString(R.string.nfc_device_message),
                                "绑定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (view.getId() == R.id.btnConfirm) {
                                            Intent intent = new Intent(DeviceLedgerActivity.this, DeviceBindingActivity.class);
                                            startActivity(intent);
                                            customDialogDismiss();
                                        }
                                    }
                                });
                    } else {
                        if (resData.getCode() == 201) {
                            // With code 201, a device with an id opens the archive grid with
                            // archive type DEVICE. A missing device or id shows the same binding
                            // prompt as -7. Any other code shows the server message.
                            DeviceVO vo = json4Obj(resData.getData(), DeviceVO.class);
                            if (vo != null && vo.getId() != null) {
                                Intent intent = new Intent(DeviceLedgerActivity.this, DeviceArchivesGridActivity.class);
                                if (vo.getId() == null) {
                                    intent.putExtra("extra_deviceid", getCardUid());
                                    intent.putExtra("extra_archivestype", ArchivesType.DEVICEPATROL.getTypeInt());
                                } else {
                                    intent.putExtra("extra_deviceid", vo.getId());
                                    intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
                                }
                                intent.putExtra("key_title", vo.getName());
                                intent.putExtra("extra_data", vo);
                                startActivity(intent);
                            } else {
                                showCustomAlert(getString(R.string.nfc_device_title),
                                        getString(R.string.nfc_device_message),
                                        "绑定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (view.getId() == R.id.btnConfirm) {
                                                    Intent intent = new Intent(DeviceLedgerActivity.this, DeviceBindingActivity.class);
                                                    startActivity(intent);
                                                    customDialogDismiss();
                                                }
                                            }
                                        });
                            }
                        } else {
                            showSnackToast(resData.getMessage());
                        }
                    }
                }
            });
        }
        // The progress dialog shown here is closed in the callback's onFinish.
        updateProgressDialog("加载中···", false);
        // The card UID fills the %1$s placeholder in the device-info path.
        String url = String.format(Locale.CHINA,
                "https://iot.example/api/patrol_cards/%1$s/device_info", cardUid);
        queryBaseInfoTask.execute(url);
    }


    public static void openSelf(Activity fromActivity, DevicesNaviType type) {
        Intent intent = new Intent(fromActivity, DeviceLedgerActivity.class);
        // type must be non-null, since its getType is called here.
        intent.putExtra("extra_navtype", type.getType());
        fromActivity.startActivity(intent);
    }

    /**
     * 设备列表查询任务
     */
    private DelegateRespTask queryTask;
    /**
     * 查询回调
     */
    QueryDataCallback queryDataCallback;

    /**
     * Shared by refresh and load-more. loadData sets its three fields before each run;
     * doInBackground reads them on the worker side, and onPostExecute reads the load type on
     * completion.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        public QueryDataCallback() {
        }

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            TypePaginationParams params = new TypePaginationParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is added to the query only when a user with an org id is stored.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            String url = "";
            if (devicesNaviType != DevicesNaviType.SMARTFIRE) {
                if (devicesNaviType == DevicesNaviType.DEVICEARCHIVES) {
                }
            }
            url = "https://iot.example/api/devices";
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(DeviceLedgerActivity.this, url, params.toString());

            // A response with any code other than 201 is returned unchanged. Otherwise the JSON
            // data is parsed into DeviceVOs, and a new ResData carries that list through
            // setTransSparams, so onPostExecute does not parse it again.
            if (resData.getCode() != 201) {
                return resData;
            }
            //解析下所有设备信息
            List<DeviceVO> deviceVOS = json4Objs(resData.getData(), DeviceVO.class);
            if (deviceVOS != null && deviceVOS.size() > 0) {
                for (DeviceVO vo : deviceVOS) {
                    // Sort keys are built in the background because Collections.sort and the
                    // section letters in onPostExecute both depend on them.
                    vo.buildSortKey();
                }
            }

            ResData data = new ResData(resData.getCode(), resData.getMessage());
            data.setTransSparams(deviceVOS);
            return data;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure, a refresh empties the list and hides the index, while a load-more keeps
            // the rows already shown. Either way, load-more is turned off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                //清理数据，还原界面
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<DeviceVO> deviceVOS = null;
            //数据处理
            List<DeviceVO> deviceVOList = (List<DeviceVO>) resData.getTransSparams();
            if (deviceVOList != null && deviceVOList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                // Refresh uses the new list as it is. Load-more merges the adapter's current rows
                // with the new page and re-sorts them all, so new devices can land in the middle
                // of the list instead of at the end.
                if (loadDataType == LoadDataType.REFRESH) {
                    deviceVOS = deviceVOList;
                    Collections.sort(deviceVOS);
                } else {
                    deviceVOS = new ArrayList<>();
                    deviceVOS.addAll(adapter.getDatas());
                    deviceVOS.addAll(deviceVOList);
                    Collections.sort(deviceVOS);
                }
                // The letter list always starts with the digits 0 to 9, then gets each distinct
                // first letter in sorted order, then "#". For example, the keys "apple", "beng"
                // and "apple2" give 0–9, A, B, #.
                List<String> sectionList = new ArrayList<String>();
                for (int i = 0; i < 10; i++) {
                    if (!sectionList.contains(String.valueOf(i))) {
                        sectionList.add(String.valueOf(i));
                    }
                }
                for (DeviceVO vo : deviceVOS) {
                    if (vo != null && StringUtils.isNotBlank(vo.getSortKey())) {
                        String first = "";
                        try {
                            // A key that starts with a digit finds it already in the list, so the
                            // digit is not added twice.
                            first = vo.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!sectionList.contains(first)) {
                            sectionList.add(first);
                        }
                    }
                }
                sectionList.add("#");
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.resetDatas(sectionList.toArray(new String[sectionList.size()]));
                // Replaces the adapter's whole contents, which is why load-more passes the merged
                // old-plus-new list.
                adapter.clearAndAppendData(deviceVOS);
            } else {
                // An empty load-more page leaves the list as it is. An empty refresh shows the
                // no-data view and clears the list.
                if (loadDataType == LoadDataType.REFRESH) {
                    viewDataNull.setVisibility(View.VISIBLE);
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
            }

            //处理滑动事件
            if (adapter.getCount() > 0) {
                // The scroll listener is attached 100 ms later on the main looper, and only when
                // rows exist, since onScroll works with sections.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollListener();
                    }
                }, 100);
            }
            //处理当前加载状态
            if (loadDataType == LoadDataType.REFRESH) {
                // Load-more stays enabled only while the list holds at least the requested count.
                // For example, with getAllPageSize() of 20, a refresh returning 20 enables it and
                // one returning 15 disables it. The load-more branch compares the size of the page
                // just received with getPageSize().
                if (deviceVOS != null && adapter.getAllPageSize() <= deviceVOS.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (deviceVOList != null && adapter.getPageSize() <= deviceVOList.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            //停止刷新，停止加载更多
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Bound to the main looper, so delayed runnables posted from onPostExecute touch views on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        // Both network tasks are cancelled before the activity is torn down.
        if (null != queryTask) {
            queryTask.cancelTasks();
        }
        if (queryBaseInfoTask != null) {
            queryBaseInfoTask.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Because the subscriber is sticky, the last
        // NFCEvent posted before registration is delivered on registering.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // 处理NFC事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void NFCEvent(NFCEvent event) {
        // Uses the same credential check as resolveIntent, and any open custom dialog is closed
        // first. The card is looked up only if the event's tag equals this class's simple name and
        // its uid is non-empty.
        if (event == null) {
            setCardUid(null);
            return;
        }
        //判断是否登录
        String accName = getPreferUtil().getString("accName", "");
        String accPassword = getPreferUtil().getString("accPassword", "");
        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showSnackToast("登录超时，请重新登录！");
            reLogin();
            return;
        }
        customDialogDismiss();
        String uDID = "";
        // 判断是否是当前类
        String clazzName = getClass().getSimpleName();
        if (clazzName.equals(event.tag)) {
            uDID = event.uid;
            if (!TextUtils.isEmpty(uDID)) {
                setCardUid(uDID);
                queryData(getCardUid());
            }
        }
    }

}
