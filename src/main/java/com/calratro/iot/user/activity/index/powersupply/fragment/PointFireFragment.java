/*
 * Shows a paged list of place-monitoring events for a chosen date range, fetched from a server
 * endpoint and shown through PointAlarmAdapter. The view is built once: initView reads the id and
 * event-type flag from the arguments and wires up the list, then initData sets a three-day window
 * and starts the first refresh. The popup opened from imgPicker switches to a 3-, 7- or 30-day
 * window or a custom range; each choice rewrites beginTime, endTime and the label, then refreshes.
 * loadData reuses one QueryDataCallback and one DelegateRespTask, and the background step reads
 * the fragment's time window and flag when the request runs, not when it is queued.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.PointAlarmAdapter;
import com.calratro.iot.user.activity.index.power.electric.ElecOpticalFiberDetailsActivity;
import com.calratro.iot.user.activity.index.powersupply.pop.CustomMaintenRiliPopupView;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.FireFalutVO;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireFaultParams;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PointFireFragment extends BaseFragment implements View.OnClickListener{

    private TextView tv_unit;
    private ImageView imgPicker;
    private int dayNum=3;
    /**
     * Event type sent with every query. It starts as "bj" and is replaced by the extra_navtype
     * argument only when extra_ids is present; Bundle.getString returns null if that key is
     * missing.
     */
    private String flag="bj";
    /**
     * beginTime and endTime are epoch milliseconds bounding the query window. They stay 0 until
     * initData runs, and doInBackground reads them directly.
     */
    private Long beginTime=0l;
    private Long endTime =0l;
    private RecyclerView recyclerView;
    private View viewDataNull;
    private PointAlarmAdapter adapter;
    private int type;
    private int id;
    /**
     * Created on the first load and reused afterwards, so a null value means no load has started
     * yet.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * A single task object runs every request; its isFinished state decides whether a new load may
     * start.
     */
    private DelegateRespTask<ResData> queryTask;
    /**
     * Kept across onCreateView calls so the inflated tree and the list state survive when the view
     * is created again.
     */
    private View rootView;
    /**
     * Anchor for both the range list popup and the custom calendar popup.
     */
    private LinearLayout llSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and initializes only the first time; later calls return the same tree without
        // reloading data.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_point_fire, container, false);
            initView();
            initData();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned. Otherwise the framework would throw when it attached the view
        // again.
        ViewGroup parent= (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initView() {
        // Without arguments, or without extra_ids, id stays 0 and flag keeps its default.
        Bundle bundle=getArguments();
        if(bundle!=null){
            if(bundle.containsKey("extra_ids")){
                id=bundle.getInt("extra_ids");
                flag=bundle.getString("extra_navtype");
            }
        }
        llSearch = rootView.findViewById(R.id.llSearch);
        tv_unit = rootView.findViewById(R.id.tv_unit);
        imgPicker = rootView.findViewById(R.id.imgPicker);
        imgPicker.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull =  rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PointAlarmAdapter(0);
        recyclerView.setAdapter(adapter);
        // Runs when the list scrolls to its end. loadData drops the request if the previous task
        // has not finished.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        // Only rows whose item is an ElecTransformerVO open the detail screen, with its id, name
        // and state as extras. Other items do nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                Object item = adapter.getItem(position);
                ElecTransformerVO elecTransformerVO = item instanceof ElecTransformerVO ? (ElecTransformerVO) item : null;

                if(elecTransformerVO!=null){
                    Intent intent=new Intent(getActivity(), ElecOpticalFiberDetailsActivity.class);
                    intent.putExtra("id",elecTransformerVO.getId());
                    intent.putExtra("name",elecTransformerVO.getName());
                    intent.putExtra("state",elecTransformerVO.getState());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Parsing the current date string with the yyyy-MM-dd pattern drops the time of day. The start
     * is therefore midnight three days before today. For example, if today is day D, the window
     * runs from 00:00 of D-3 up to the present moment, so it covers three whole days plus today so
     * far.
     */
    private void initData() {
        //最近三天
        Calendar c =  Calendar.getInstance();
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date endDate = null;
        try {
            endDate = simpleDateFormat2.parse(DateUtil.getCurrDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the parse failed, endDate is still null at this point.
        c.setTime(new Date(endDate.getTime()));
        c.add(Calendar.DAY_OF_YEAR, -3); // 日期减法
        Date start = c.getTime();
        beginTime =  start.getTime();
        // The end is the current instant, not the end of today, so events logged after this moment
        // are left out until the next refresh.
        endTime = System.currentTimeMillis();
        // The label joins the start day and today's date with a long dash.
        tv_unit.setText(simpleDateFormat2.format(start)+"——"+DateUtil.getCurrDate());
        // Turns load-more off before the first refresh so the adapter does not request a second
        // page while the first is pending. onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }


    /**
     * A LOADMORE request takes its start from the adapter's pageStartIncreasing and asks for one
     * page of getPageSize rows. A REFRESH request starts at getPageStartInit and asks for
     * getAllPageSize rows. While queryTask is still running, any new call is ignored, whatever its
     * type. That includes a range change made during a pending load-more.
     */
    private void loadData(LoadDataType loadDataType) {

        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // The load type and page window are stored on the shared callback before execution, so
        // that onPostExecute knows whether to replace or append rows.
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is created once and then executed again for every later load, always with the
        // same callback.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }

        queryTask.execute();
    }


    /**
     * Only imgPicker is registered with this listener. The popup is anchored under llSearch, and
     * the choice is matched by its label text, not by its position.
     */
    @Override
    public void onClick(View v) {

        new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .atView(llSearch)
                .asAttachList(new String[]{"最近三天", "最近七天", "最近三十天", "更多"},
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Repeats the window setup from initData, but does not switch
                                // load-more off first.
                                if(text.equals("最近三天")){
                                    //最近三天
                                    Calendar c =  Calendar.getInstance();
                                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                    Date endDate = null;
                                    try {
                                        endDate = simpleDateFormat2.parse(DateUtil.getCurrDate());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Log.d("SSSSSSSSSSS",e.getMessage().toString());
                                    }
                                    c.setTime(new Date(endDate.getTime()));
                                    c.add(Calendar.DAY_OF_YEAR, -3); // 日期减法
                                    Date start = c.getTime();
                                    beginTime =  start.getTime();
                                    endTime = System.currentTimeMillis();
                                    tv_unit.setText(simpleDateFormat2.format(start)+"——"+DateUtil.getCurrDate());
                                    loadData(LoadDataType.REFRESH);

                                }

                                else if(text.equals("最近七天")){

                                    Calendar c =  Calendar.getInstance();
                                    // Uses the default locale instead of Locale.CHINA. Otherwise
                                    // it works the same way: the begin is midnight seven days
                                    // before today, and the end is now.
                                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                    Date endDate = null;
                                    try {
                                        endDate = simpleDateFormat2.parse(DateUtil.getCurrDate());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    c.setTime(new Date(endDate.getTime()));
                                    c.add(Calendar.DAY_OF_YEAR, -7); // 日期减法
                                    Date start = c.getTime();
                                    beginTime =  start.getTime();
                                    endTime = System.currentTimeMillis();
                                    tv_unit.setText(simpleDateFormat2.format(start)+"——"+DateUtil.getCurrDate());
                                    loadData(LoadDataType.REFRESH);
                                }

                                else if(text.equals("最近三十天")){
                                    Calendar c =  Calendar.getInstance();
                                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                    Date endDate = null;
                                    try {
                                        endDate = simpleDateFormat2.parse(DateUtil.getCurrDate());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    c.setTime(new Date(endDate.getTime()));
                                    // Begins at midnight thirty days before today and ends now.
                                    c.add(Calendar.DAY_OF_YEAR, -30); // 日期减法
                                    Date start = c.getTime();
                                    beginTime =  start.getTime();
                                    endTime = System.currentTimeMillis();
                                    tv_unit.setText(simpleDateFormat2.format(start)+"——"+DateUtil.getCurrDate());
                                    loadData(LoadDataType.REFRESH);
                                }

                                else if(text.equals("更多")){
                                    // Opens a calendar popup. Its listener receives the begin and
                                    // end dates as strings that are parsed with the yyyy-MM-dd
                                    // pattern.
                                    new XPopup.Builder(getContext())
                                            .atView(llSearch)
                                            .asCustom(new CustomMaintenRiliPopupView(getContext(), new CustomMaintenRiliPopupView.SelectedCustomBeginListener() {
                                                @Override
                                                public void selectedBegin(String beginDate, String endDate) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                    try {
                                                        // The begin is midnight of the chosen start day.
                                                        beginTime =sdf.parse(beginDate).getTime();
                                                        // Unlike the preset ranges, the end here is the last
                                                        // moment of the chosen end day. If either date
                                                        // fails to parse, the label keeps its old text and
                                                        // the request still goes out with whatever beginTime
                                                        // and endTime hold.
                                                        Calendar endCal = Calendar.getInstance();
                                                        endCal.setTime(sdf.parse(endDate));
                                                        endCal.add(Calendar.DAY_OF_YEAR, 1);
                                                        endTime = endCal.getTimeInMillis() - 1;
                                                        tv_unit.setText(beginDate+"——"+endDate);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    loadData(LoadDataType.REFRESH);
                                                }
                                            }))
                                            .show();
                                }
                            }
                        })
                .show();
    }


    @Override
    public void onDestroy() {
        // Cancels the shared task before the fragment is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }


    /**
     * Holds the load type and page window for the request in progress. doInBackground builds and
     * sends the query, onPostExecute applies the response to the adapter, and onFinish re-enables
     * load-more.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {}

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

            // Each request carries the page window, the organization id of the stored user when
            // one is present, the current time window and the event type. It is sent as the string
            // form of the params.
            FireFaultParams params = new FireFaultParams(pageStart,pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // Without a stored user or organization id, the query is sent with no organization
            // set.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setCreatTime(beginTime);
            params.setEndTime(endTime);
            params.setEventType(flag);
            ResData resData = OkHttpUtil.getResDataCommon(getContext(), "http://iot-server.example/odaw/place_monitor/place_event", params.toString());
            // On success the payload is re-parsed into FireFalutVO items and returned in a new
            // ResData built from the code, message and data plus that list.
            if (resData.getCode() == 201) {
                List<FireFalutVO> voList = json4Objs(resData.getData(), FireFalutVO.class);
                ResData data = new ResData(resData.getCode(), resData.getMessage());
                data.setData(resData.getData());
                data.setTransSparams(voList);
                return data;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            // On failure, a refresh clears the list, and either load type marks the load-more
            // footer as failed.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            // The rows are parsed again from the raw data, this time as NotifiesVO. A load-more
            // that returns no rows leaves the existing rows and the empty view unchanged.
            List<NotifiesVO> voList = json4Objs(result.getData(), NotifiesVO.class);
            if (voList != null && voList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(voList);
                } else {
                    adapter.addData(voList);
                }
            } else {
                // Only an empty refresh clears the list and shows the empty-data view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            //数据全部加载完毕
            if (loadDataType==LoadDataType.REFRESH){
                if(voList!=null&&adapter.getAllPageSize()<=voList.size()){
                    adapter.loadMoreComplete();
                }else{
                    adapter.loadMoreEnd(true);
                }
            }else {
                // Load-more pages are compared against the single page size instead of the larger
                // refresh size.
                if(voList!=null&&adapter.getPageSize()<=voList.size()){
                    adapter.loadMoreComplete();
                }else {
                    adapter.loadMoreEnd(true);
                }
            }

        }

        @Override
        public void onFinish() {
            // Runs after every request, including the first refresh for which initData had turned
            // load-more off.
            adapter.setEnableLoadMore(true);
        }
    }

}
