/*
 * Runs a message center screen: a five-column grid of seven message categories with counts, a
 * two-page ViewPager of message fragments, a date-range popup and a device-name search. It never
 * calls the fragments directly; it posts MessageTypeEvent and MessageTimeEvent through EventBus
 * whenever the category, page, date range or chosen device changes. Two fields drive the layout:
 * showPosition, the chosen category, and pageSelected, the current page. Together they decide
 * whether the date bar shows and which page labels are used. onCreate runs initView and then
 * initData, whose first count request picks the starting category; a sticky MessageDisplayEvent
 * tagged "UP" later refreshes the counts without changing the selection.
 */
package com.calratro.iot.user.activity.message;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.message.adapter.MessTabHeadAdapter;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.event.MessageTimeEvent;
import com.calratro.iot.user.event.MessageTypeEvent;
import com.calratro.iot.user.fragment.Fragment_Message;
import com.calratro.iot.user.fragment.Fragment_ReadMessage;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.MessTabHeadVo;
import com.calratro.iot.user.vo.MessageDisplayVo;
import com.calratro.iot.user.vo.MsgVo;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TransformerMeasureVo;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.MsgRecordParams;
import com.calratro.iot.user.vo.params.TransformerMeasureParams;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明：消息中心
 */

public class MsgActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Index of the chosen category in the header list built by initTabHeadData (0 alarm through 6
     * notice). It is set by header clicks and by the first count result, and it indexes mList when
     * the type event is posted.
     */
    int showPosition = 0;

    /**
     * Current ViewPager page, 0 being the first. It is restored after each adapter rebuild, so
     * swapping the page labels keeps the user on the same page.
     */
    int pageSelected = 0;
    //可复用的PopupWindow
    CustomPopWindow mCustomPopWindow;

    private SmartTabLayout tabLayout;
    private ViewPager vpager;
    /**
     * Created once on the first initViewPageAdapter call; later calls replace its items instead of
     * making a new adapter.
     */
    private FragmentPagerItemAdapter viewPagerAdapter;
    private FragmentManager fragmentManager;
    private TextView tvDate;
    private LinearLayout llDate;
    private RecyclerView recyTabHead;
    private MessTabHeadAdapter messTabHeadAdapter;
    // 查询推送消息内容
    MsgVo jpushMsgVo;
    //时间选择器
    private CustomDatePicker mDatePicker;
    /**
     * The switches in handleLogic and setBeginTimeAndEndTime branch on these codes; the date
     * picker callback sets "3".
     */
    private String promptMsgType = "0";// 0：今天（默认） 1：昨天 2：近三天 3:选择时间
    /**
     * Index 0 holds the "全部" entry added in initData. QueryDataCallback clears everything after
     * that index before adding devices, so the entry survives every search.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    // 备注名搜索
    private SearchEditText edtSearch;
    // 筛选框
    private CommPopMenu popMenu;
    // 查询备注
    private CommRespTask queryTask;
    /**
     * Reused across refreshes; initMessageDisplay drops a new request while this one is still
     * unfinished.
     */
    private DelegateRespTask queryMessageDisplayTask;
    private QueryDataCallback queryDataCallback;
    private QueryMessageDisplayCallback queryMessageDisplayCallback;
    // 选择的备注
    private PopMenuVO selectedMenuVO;
    /**
     * Id of the device picked in the filter menu, sent with the "DEVICEDS" type event; it stays
     * null until a pick is made.
     */
    private String deviceId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        // 控件初始化
        initView(true);
        // initView must run first: the count request started here ends in
        // QueryMessageDisplayCallback.onPostExecute, which reads messTabHeadAdapter and may
        // rebuild the pager, and both are created in initView.
        initData();
    }

    // 加载布局
    @Override
    protected void initView(boolean isBack) {
        super.initView(isBack);
        // Paired with the unregister call in onDestroy. Because messageEvent is a sticky
        // subscriber, a MessageDisplayEvent posted earlier is delivered when registration happens.
        EventBus.getDefault().register(this);

        // Optional push payload from the launching intent, which may be null. The first count
        // result reads it to force category 2 for type 108.
        jpushMsgVo = (MsgVo) getIntent().getSerializableExtra("key_msgs");
        //TabLayout的head
        initTabHeadView();
        //初始化ViewPage
        initViewPage();
        // Starts with the 未处理/已处理 labels; header clicks and the first count result may rebuild the
        // pager with 未读/已读 labels.
        initViewPageAdapter(false);
        initDatePicker();
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        edtSearch.setHint("请输入设备名称");
        // Both a search and a clear start the device query; after a clear the query is sent with
        // an empty name.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                loadData();
            }

            @Override
            public void onClearClick() {
                loadData();
            }
        });
    }

    private void initDatePicker() {
        // The selectable range runs from a fixed start date up to today's date.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long(DateUtil.getCurrDate(), false);
        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Picking a date switches to mode "3" and puts the formatted date into tvDate.
                // setBeginTimeAndEndTime then reads that text back to build the range, so the
                // range is computed here and not in CustomPopClickListener.
                promptMsgType = "3";
                tvDate.setText(DateUtil.sdf_DD.format(new Date(timestamp)));
                setBeginTimeAndEndTime();
            }
        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    //初始化ViewPage
    private void initViewPage() {
        fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llDate.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected = position;
                // The date bar shows only when the page is not 0 and the category is not 4, 8 or
                // 9. Example: page 1 with category 2 shows it; page 1 with category 4 hides it;
                // page 0 hides it for any category.
                if (position != 0 && (showPosition == 4 || showPosition == 8 || showPosition == 9)) {// 非首页且为这些类型时不展示日期选择
                    llDate.setVisibility(View.GONE);
                } else {// 首页不展示日期选择，其余展示
                    if (position == 0) {
                        llDate.setVisibility(View.GONE);
                    } else {
                        llDate.setVisibility(View.VISIBLE);
                    }
                }
                // For category 4, every page change posts the offline type event again.
                if (showPosition == 4) {
                    EventBus.getDefault().post(new MessageTypeEvent(getString(R.string.message_center_outline)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * true gives the 未读/已读 labels and false gives 未处理/已处理; both use the same two fragment classes.
     * After the first call, items are replaced only when isFront() returns true; otherwise the old
     * items stay in place.
     */
    private void initViewPageAdapter(boolean isGone) {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(MsgActivity.this);
        if (isGone) {
            creator.add("未读", Fragment_Message.class);
            creator.add("已读", Fragment_ReadMessage.class);
        } else {
            creator.add("未处理", Fragment_Message.class);
            creator.add("已处理", Fragment_ReadMessage.class);
        }
        if(viewPagerAdapter == null){
            viewPagerAdapter = new FragmentPagerItemAdapter(
                    fragmentManager, creator.create());
            vpager.setAdapter(viewPagerAdapter);
        }else if(isFront()){
            viewPagerAdapter.setFragmentPagerItems(creator.create());
        }
        // The tab strip is bound again after any item change, and pageSelected is applied so the
        // visible page does not jump back to 0.
        tabLayout.setViewPager(vpager);
        vpager.setCurrentItem(pageSelected);

    }

    private void initTabHeadView() {
        recyTabHead = (RecyclerView) findViewById(R.id.recyTabHead);
        // Five columns hold the seven header entries, so they wrap onto a second row.
        GridLayoutManager gm = new GridLayoutManager(this, 5);
        recyTabHead.setLayoutManager(gm);
        messTabHeadAdapter = new MessTabHeadAdapter(initTabHeadData(null));
        recyTabHead.setAdapter(messTabHeadAdapter);
        messTabHeadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final MessTabHeadVo item = (MessTabHeadVo) adapter.getData().get(position);
                // A click updates the selection, the highlight, the date bar and the page labels,
                // and then posts the type event carrying the clicked entry's name string.
                showPosition = position;
                messTabHeadAdapter.setHeadTabType(position);
                messTabHeadAdapter.notifyDataSetChanged();
                // Applies the same visibility rule as onPageSelected, this time checked from the
                // category side.
                if (showPosition == 4 || showPosition == 8 || showPosition == 9 || pageSelected == 0) {// 首页或这些类型时不展示日期选择
                    llDate.setVisibility(View.GONE);

                } else {// 其余展示日期选择
                    llDate.setVisibility(View.VISIBLE);
                }
                // Categories 4, 6 and 8 use read/unread labels and all others use
                // handled/unhandled. Example: clicking category 6 (notice) shows 未读/已读.
                if (showPosition == 4 || showPosition == 6 || showPosition == 8) {// 消息：展示未读、已读
                    initViewPageAdapter(true);
                }else{// 消息：展示未处理、已处理
                    initViewPageAdapter(false);
                }

                EventBus.getDefault().post(new MessageTypeEvent(getString(item.getName())));
            }
        });
    }

    /**
     * With null input every count is 0; otherwise each count comes from the matching response
     * field. The order of entries fixes what each showPosition means: 0 alarm, 1 warning, 2 hint,
     * 3 hidden hazard, 4 offline, 5 fault, 6 notice.
     */
    private List<MessTabHeadVo> initTabHeadData(MessageDisplayVo messageDisplayVo) {

        List<MessTabHeadVo> mList = new ArrayList<>();
        if (messageDisplayVo == null) {
            mList.add(new MessTabHeadVo(R.string.message_center_alarm, R.drawable.icon_msg_type_baojing, R.drawable.baojing_off, 0));
            mList.add(new MessTabHeadVo(R.string.message_center_warning, R.drawable.icon_msg_type_yujing, R.drawable.yujing_off, 0));
            mList.add(new MessTabHeadVo(R.string.message_center_hint, R.drawable.icon_msg_type_tixing, R.drawable.tixing_off, 0));
            mList.add(new MessTabHeadVo(R.string.message_center_hiddenhazard, R.drawable.icon_msg_type_hidden_hazards, R.drawable.yinhuan_off, 0));
            mList.add(new MessTabHeadVo(R.string.message_center_outline, R.drawable.icon_msg_type_lixian, R.drawable.lixian_off, 0));
            mList.add(new MessTabHeadVo(R.string.message_center_fault, R.drawable.icon_msg_type_guzhang, R.drawable.guzhang_off, 0));
            mList.add(new MessTabHeadVo(R.string.message_center_notice, R.drawable.icon_msg_type_gonggao, R.drawable.gonggao_off, 0));
        } else {
            mList.add(new MessTabHeadVo(R.string.message_center_alarm, R.drawable.icon_msg_type_baojing, R.drawable.baojing_off, messageDisplayVo.getFire()));
            mList.add(new MessTabHeadVo(R.string.message_center_warning, R.drawable.icon_msg_type_yujing, R.drawable.yujing_off, messageDisplayVo.getEvent()));
            mList.add(new MessTabHeadVo(R.string.message_center_hint, R.drawable.icon_msg_type_tixing, R.drawable.tixing_off, messageDisplayVo.getRemindMessage()));
            mList.add(new MessTabHeadVo(R.string.message_center_hiddenhazard, R.drawable.icon_msg_type_hidden_hazards, R.drawable.yinhuan_off, messageDisplayVo.getHiddenHazard()));
            mList.add(new MessTabHeadVo(R.string.message_center_outline, R.drawable.icon_msg_type_lixian, R.drawable.lixian_off, messageDisplayVo.getOffLine()));
            mList.add(new MessTabHeadVo(R.string.message_center_fault, R.drawable.icon_msg_type_guzhang, R.drawable.guzhang_off, messageDisplayVo.getFault()));
            mList.add(new MessTabHeadVo(R.string.message_center_notice, R.drawable.icon_msg_type_gonggao, R.drawable.gonggao_off, messageDisplayVo.getSystemNotice()));
        }
        return mList;
    }

    // 弹框
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showPopu(View anchorView) {
        // The popup is stored in mCustomPopWindow so CustomPopClickListener can dismiss it after a
        // choice. It takes focus and closes on an outside touch.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_date_menu, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        //创建并显示popWindow
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setView(contentView)
                .setFocusable(true)//是否获取焦点
                .setOutsideTouchable(true)//是否PopupWindow 以外触摸dissmiss
                .create()//创建PopupWindow
                //设置PopupWindow显示的位置，参照某个控件
                .showAsDropDown(anchorView, 0, 0, Gravity.RIGHT | Gravity.BOTTOM);
    }

    /**
     * 处理弹出显示内容、点击事件等逻辑
     */
    private void handleLogic(View contentView) {
        Button rbAll = (Button) contentView.findViewById(R.id.rbAll);
        Button rbRepair = (Button) contentView.findViewById(R.id.rbRepair);
        Button rbKeepUp = (Button) contentView.findViewById(R.id.rbKeepUp);
        Button btCheck = (Button) contentView.findViewById(R.id.rbCheck);
        // 0：今天（默认） 1：昨天 2：近三天 3:选择时间
        switch (promptMsgType) {
            case "0":
                rbAll.setTextColor(Color.parseColor("#1B88F3"));
                break;
            case "1":
                rbRepair.setTextColor(Color.parseColor("#1B88F3"));
                break;
            case "2":
                rbKeepUp.setTextColor(Color.parseColor("#1B88F3"));
                break;
            default:
                btCheck.setTextColor(Color.parseColor("#1B88F3"));
                break;
        }
        // One listener instance serves all four buttons and tells them apart by view id.
        final CustomPopClickListener listener = new CustomPopClickListener();
        rbAll.setOnClickListener(listener);
        rbRepair.setOnClickListener(listener);
        rbKeepUp.setOnClickListener(listener);
        btCheck.setOnClickListener(listener);
    }

    // 展示筛选菜单
    private void showPop(View clickView) {
        // The menu is built once around popMenuVoS; later searches refill that same list in place
        // instead of building a new menu.
        if (popMenu == null) {
            popMenu = new CommPopMenu(this, popMenuVoS, clickView);
        }
        // The item listener is set again on every show. A pick copies the name into the search
        // box, stores the id and posts the "DEVICEDS" event.
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO menuVO, int position) {
                selectedMenuVO = menuVO;
                edtSearch.setText(menuVO.getName());
                deviceId = menuVO.getId();
                EventBus.getDefault().post(new MessageTypeEvent("DEVICEDS", deviceId));
            }
        });
        popMenu.show();
    }

    /**
     * The first three buttons set a mode and a label and then compute the range. The pick-a-date
     * button only opens the picker, because the range is computed in the picker callback once a
     * date is chosen. The popup is dismissed in every case.
     */
    class CustomPopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rbAll:
                    promptMsgType = "0";
                    tvDate.setText("今天");
                    break;
                case R.id.rbRepair:
                    promptMsgType = "1";
                    tvDate.setText("昨天");
                    break;
                case R.id.rbKeepUp:
                    promptMsgType = "2";
                    tvDate.setText("近三天");
                    break;
                case R.id.rbCheck:
                    // If a date was already picked, the picker opens on that date; otherwise it
                    // opens on today.
                    String defaltDate = promptMsgType.equals("3") ? tvDate.getText().toString().trim() : DateUtil.getCurrDate();
                    mDatePicker.show(defaltDate);
                    break;
            }
            if (v.getId() != R.id.rbCheck) {
                setBeginTimeAndEndTime();
            }
            if (mCustomPopWindow != null) {
                mCustomPopWindow.dissmiss();
            }
        }
    }

    /**
     * Builds a millisecond range from the mode and posts it as a MessageTimeEvent. All products
     * stay within int range; the largest, 24 * 3600000 * 3, is 259,200,000. Example: in mode "0",
     * begin is the start of today and end is begin + 86,400,000.
     */
    private void setBeginTimeAndEndTime() {
        long beginTimeLong;
        long endTimeLong;
        // 0：今天（默认） 1：昨天 2：近三天 3:选择时间
        switch (promptMsgType) {
            case "0":// 今天（默认）
                beginTimeLong = DateUtil.dateToMillis(DateUtil.getCurrDate());
                endTimeLong = beginTimeLong + 24 * 3600000;
                break;
            case "1":// 昨天
                endTimeLong = DateUtil.dateToMillis(DateUtil.getCurrDate());
                beginTimeLong = endTimeLong - 24 * 3600000;
                break;
            // Ends at the start of today, so it covers the three days before today and excludes
            // today.
            case "2":// 近三天
                endTimeLong = DateUtil.dateToMillis(DateUtil.getCurrDate());
                beginTimeLong = endTimeLong - 24 * 3600000 * 3;
                break;
            case "3":// 选择时间
                beginTimeLong = DateUtil.dateToMillis(tvDate.getText().toString().trim());
                // Covers three days from the picked date but is capped at the end of today.
                // Example: a pick of yesterday would end two days after today, so end is cut to
                // the start of today + 86,400,000.
                endTimeLong = beginTimeLong + 24 * 3600000 * 3;
                // 结束时间不超过今天结束
                if (endTimeLong > DateUtil.dateToMillis(DateUtil.getCurrDate()) + (24 * 3600000))
                    endTimeLong = DateUtil.dateToMillis(DateUtil.getCurrDate()) + (24 * 3600000);
                break;
            default:
                // An unrecognized mode sends 0 for both ends.
                beginTimeLong = 0;
                endTimeLong = 0;
                break;
        }
        EventBus.getDefault().post(new MessageTimeEvent(beginTimeLong, endTimeLong));

    }

    private void initData() {

        setTitle(R.string.title_activity_message_center);
        // Inserted before any search runs so that it sits at index 0, which QueryDataCallback
        // keeps.
        popMenuVoS.add(0, new PopMenuVO("全部", null, true));

        //初始化消息中心数量展示
        initMessageDisplay(true);

    }

    /**
     * true on the first load, so the category with messages is chosen; false on an "UP" refresh,
     * so the user's category is kept. A call made while the previous task is unfinished is dropped
     * together with its flag.
     */
    private void initMessageDisplay(boolean selectedType) {
        if (queryMessageDisplayCallback == null) {
            queryMessageDisplayCallback = new QueryMessageDisplayCallback();
        } else if (queryMessageDisplayTask != null && !queryMessageDisplayTask.isFinished()) {
            return;
        }
        queryMessageDisplayCallback.setSelectType(selectedType);
        if (queryMessageDisplayTask == null) {
            queryMessageDisplayTask = new DelegateRespTask(queryMessageDisplayCallback);
        }
        queryMessageDisplayTask.execute();
    }

    /**
     * Holds the selection flag between the call to initMessageDisplay and the result arriving in
     * onPostExecute.
     */
    class QueryMessageDisplayCallback implements DelegateRespCallback<ResData> {
        boolean isSelectType;

        public boolean isSelectType() {
            return isSelectType;
        }

        public void setSelectType(boolean selectType) {
            isSelectType = selectType;
        }

        @Override
        public ResData doInBackground() {
            // orgId is added only when a stored user with an orgId exists; the request goes out
            // without it otherwise.
            MsgRecordParams params = new MsgRecordParams();
            //设置orgId
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            ResData resData = OkHttpUtil.getResDataCommon(mContext, "http://iot.example/api/message_center/message_display", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onPostExecute(ResData resData) {
            // On any code other than 201 the header keeps its current entries, and a type event
            // for the first entry is posted so the fragments still get a category.
            if (resData.getCode() != 201) {
                // 获取头部是默认展示的
                MessTabHeadVo messTabHeadVo = messTabHeadAdapter.getData().get(0);
                EventBus.getDefault().post(new MessageTypeEvent(getString(messTabHeadVo.getName())));
                return;
            }
            // A null parse result gives all counts of 0 in mList, and showPosition is left
            // unchanged.
            MessageDisplayVo messageDisplayVo = json4Obj(resData.getData(), MessageDisplayVo.class);
            List<MessTabHeadVo> mList = initTabHeadData(messageDisplayVo);
            //选中
            if (isSelectType) {
                if (messageDisplayVo != null) {
                    if (messageDisplayVo.getFlamingFire() != 0) {
                        showPosition = 0;
                    } else if (messageDisplayVo.getFire() != 0) {
                        showPosition = 0;
                    } else if (messageDisplayVo.getEvent() != 0) {
                        showPosition = 1;
                    } else if (messageDisplayVo.getViolation() != 0) {
                        showPosition = 3;
                    } else if (messageDisplayVo.getRemindMessage() != 0) {
                        showPosition = 2;
                    } else if (messageDisplayVo.getHiddenHazard() != 0) {
                        showPosition = 3;
                    } else if (messageDisplayVo.getOffLine() != 0) {
                        showPosition = 4;
                    } else if (messageDisplayVo.getFault() != 0) {
                        showPosition = 5;
                    } else if (messageDisplayVo.getSystemNotice() != 0) {
                        showPosition = 6;
                    } else {
                        showPosition = 0;
                    }
                }


                // A push message of type 108 overrides the count-based choice with tab 2. It is
                // cleared so it applies to one selection pass only.
                if (jpushMsgVo != null && (jpushMsgVo.getMtype().getType() == 108)) {
                    showPosition = 2;//提示
                    jpushMsgVo = null;
                }

                // The highlight and page labels follow the chosen category with the same 4/6/8
                // rule used for header clicks.
                messTabHeadAdapter.setHeadTabType(showPosition);
                if (showPosition == 4 || showPosition == 6 || showPosition == 8) {// 消息：展示未读、已读
                    initViewPageAdapter(true);
                }else{// 消息：展示未处理、已处理
                    initViewPageAdapter(false);
                }

            }


            //选中
            EventBus.getDefault().post(new MessageTypeEvent(getString(mList.get(showPosition).getName())));
            //设置选中
            messTabHeadAdapter.replaceData(mList);
        }
    }

    // 备注名查询
    private void loadData() {
        // Only one device query runs at a time; a search made while one is pending is dropped.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }

        TransformerMeasureParams params = new TransformerMeasureParams(1, 1000);
        //设置orgId
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        // 设置设备名称
        params.setName(edtSearch.getText().toString());
        queryTask.execute("http://iot.example/api/devices", params.toString());

    }

    /**
     * On code 201 with a non-empty device list, the menu entries are rebuilt and the menu opens
     * under the search box. An empty list leaves the old entries and opens no menu; any other code
     * shows the server message.
     */
    class QueryDataCallback implements CommRespCallback {
        @Override
        public void onPostExecute(ResData resData) {
            int code = resData.getCode();
            if (code != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            List<TransformerMeasureVo> dvs = json4Objs(resData.getData(), TransformerMeasureVo.class);
            if (dvs != null && dvs.size() > 0) {
                // Clears from index 1 to the end, keeping the "全部" entry at index 0.
                popMenuVoS.subList(1, popMenuVoS.size()).clear();
                for (int i = 0; i < dvs.size(); i++) {
                    PopMenuVO menuVO = new PopMenuVO();
                    menuVO.setName(dvs.get(i).name);
                    menuVO.setId(String.valueOf(dvs.get(i).id));
                    popMenuVoS.add(menuVO);
                }
                showPop(edtSearch);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    // 日期栏点击
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Only the date bar registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.llDate: // 日期选择
                showPopu(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the dim-behind flag from this activity's window each time it resumes.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (queryMessageDisplayTask != null) {
            // The count task is cancelled and released before the activity goes away.
            queryMessageDisplayTask.cancelTasks();
            queryMessageDisplayTask = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Runs on the main thread. Only the "UP" tag refreshes the counts, with selection off so the
     * current category stays; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageDisplayEvent event) {
        if (event.tag.equals("UP")) {
            //初始化消息中心数量展示
            initMessageDisplay(false);
        }
    }

}
