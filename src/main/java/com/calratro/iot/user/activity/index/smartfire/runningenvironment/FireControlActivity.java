/*
 * Shows one important part, whose id comes from the "id" intent extra. The screen has three
 * sections: a two-column grid of monitor groups, a paged list of measure points, and a pager with
 * five PointFireFragment tabs. onCreate reads the org id from the stored user, then the part id,
 * and only then builds the views, because the tab bundles parse that id. Pull-to-refresh posts to
 * runtime/monitor_new to fill the grid, and load-more posts to runtime/water to extend the list.
 * Each loader keeps a single callback and a single task, reuses them, and drops a new call while
 * the previous task is unfinished.
 */
package com.calratro.iot.user.activity.index.smartfire.runningenvironment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ddy.databinding.ActivityFireControlBinding;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.fragment.PointFireFragment;
import com.calratro.iot.user.adapter.RunVpLayoutAdapter;
import com.calratro.iot.user.adapter.listener.MeasurePointRecyclerAdapter2;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.MeasurePointRecList;
import com.calratro.iot.user.vo.MonitorNewVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ImpPartParams;
import com.calratro.iot.user.vo.params.WaterParams1;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FireControlActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ActivityFireControlBinding binding;

    private MeasurePointRecyclerAdapter2 adapter;
    private ImprovedSwipeLayout swipeLayout;

    /**
     * Created on the first grid load and reused for every later one.
     */
    private DelegateRespTask queryMonitorTask;
    /**
     * Created on the first list load and reused for every later one.
     */
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    private QueryRuntimeMonitorDataCallback monitorDataCallback;
    /**
     * Holds the last parsed monitor groups; a null or "{}" response leaves it unchanged, so the
     * old groups are drawn again.
     */
    private List<MonitorNewVO> monitorVO;
    private RunVpLayoutAdapter runVpLayoutAdapter;
    /**
     * Kept as a string; it is parsed to int for the tabs and to long for the grid request, and
     * sent as-is for the list request.
     */
    private String id;
    private String orgId;
    private FragmentManager fragmentManager;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fire_control);

        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // String concatenation turns the org id into text, and a null id becomes "null".
        orgId = "" + userVO.getOrgId();
        // id must be read before the tabs are built from it
        initData();
        initView(true);
    }

    @Override
    protected void initView(boolean autoFill) {
        super.initView(autoFill);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        ///VpLayout
        runVpLayoutAdapter = new RunVpLayoutAdapter();
        // With nested scrolling off, the grid does not take scroll gestures on its own.
        binding.vpLayoutRecycler.setNestedScrollingEnabled(false);

        binding.vpLayoutRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        binding.vpLayoutRecycler.setAdapter(runVpLayoutAdapter);
        //MeasurePointRecyclerAdapter2
        adapter = new MeasurePointRecyclerAdapter2(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        // Adds a 10 dp transparent gap between list rows.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 10), ContextCompat.getColor(this, R.color.transparent), false));

        binding.recyclerView.setAdapter(adapter);
        //SwipeRefreshLayout相关
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Load-more is the only shown path into loadData, and it always uses LOADMORE.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
        ///fragments start
        fragmentManager = getSupportFragmentManager();

        // Every tab gets the same part id as an int plus its own code (bj, gz, pb, fk, dz); id
        // must be a whole number within int range.
        FragmentPagerItems pages = FragmentPagerItems.with(mContext)
                .add(R.string.tab_index_fun_jiance_huozai_baojing, PointFireFragment.class, createNavTypeBundle(Integer.valueOf("" + id), "bj"))
                .add(R.string.tab_index_fun_jiance_huozai_guzhang, PointFireFragment.class, createNavTypeBundle(Integer.valueOf("" + id), "gz"))
                .add(R.string.tab_index_fun_jiance_huozai_pingbi, PointFireFragment.class, createNavTypeBundle(Integer.valueOf("" + id), "pb"))
                .add(R.string.tab_index_fun_jiance_feed_back, PointFireFragment.class, createNavTypeBundle(Integer.valueOf("" + id), "fk"))
                .add(R.string.tab_index_fun_jiance_dz, PointFireFragment.class, createNavTypeBundle(Integer.valueOf("" + id), "dz")).create();
        // This local adapter shadows the field; the field stays the measure-point list adapter.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, pages);
        binding.viewpager.setAdapter(adapter);
        binding.tabLayout.setViewPager(binding.viewpager);
        ///fragments end
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the extra is absent.
        id = intent.getStringExtra("id");

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the monitor grid, for the part in the id extra. The
        // measure-point list is not fetched here.
        loadRuntimeMonitor(Long.parseLong("" + id));
    }

    public Bundle createNavTypeBundle(int ids, String tabType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_ids", ids);
        bundle.putString("extra_navtype", tabType);
        return bundle;
    }

    /**
     * 重点部位
     *
     * @param impPartId
     */
    private void loadRuntimeMonitor(long impPartId) {

        // The first call always proceeds. A later call returns early if the previous task is still
        // running, and the dropped request is not queued.
        if (monitorDataCallback == null) {
            monitorDataCallback = new QueryRuntimeMonitorDataCallback();
        } else {
            if (queryMonitorTask != null && !queryMonitorTask.isFinished()) {
                return;
            }
        }

        // The part id must be set before execute, because the callback reads it when the request
        // is built.
        monitorDataCallback.setImpPartId(impPartId);
        if (queryMonitorTask == null) {
            queryMonitorTask = new DelegateRespTask(monitorDataCallback);
        }
        queryMonitorTask.execute();
    }

    /**
     * 重点部位对应的测量点
     */
    private void loadData(LoadDataType type) {
        // Same single-flight rule as the grid: a call made while the previous list task runs is
        // ignored.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }

        // Set before execute; the callback uses it to decide whether to replace or append rows.
        queryDataCallback.setLoadDataType(type);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }


        WaterParams1 params;
        if (type == LoadDataType.LOADMORE){
            // Load-more asks the adapter to advance its page start and requests one page; any
            // other type restarts from the initial start and uses getAllPageSize.
            params = new WaterParams1(adapter.pageStartIncreasing(), adapter.getPageSize());
        }else {
            params = new WaterParams1(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId("" + userVO.getOrgId());
        }
        // These filter values are fixed and sent with every list request.
        params.setSort("2");
        params.setSystemForms("13");
        params.setDeviceTypeSids("36543213");
        // Unlike the grid request, the part id is sent here as the raw string.
        params.setImpPartId(id);


        queryTask.execute("http://iot.example/odaw/runtime/water", params.toString());


    }


    /**
     * Turns the runtime/water response into MeasurePointRecList rows and appends them or replaces
     * the list.
     */
    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;


        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }


        @Override
        public void onPostExecute(ResData result) {

            // Only code 201 counts as success. On any other code a refresh clears the list, and
            // load-more is switched off for either type.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }

            try {
                List<MeasurePointRecList> measurePointRecLists = new ArrayList<>();  //一级数据
                // The data is an array of arrays, and each non-empty inner array yields exactly
                // one row.
                JSONArray jsonArrayList = new JSONArray(result.getData());
                for (int i = 0; i < jsonArrayList.length(); i++) {

                    JSONArray jsonArray1 = jsonArrayList.getJSONArray(i);
                    List<MeasurePointRec> measurePointRecs = new ArrayList<>();

                    MeasurePointRecList measurePointRecList = new MeasurePointRecList();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        // An inner array of exactly two objects becomes one row holding two
                        // MeasurePointRec entries; any other length is merged into a single row's
                        // own fields.
                        if (jsonArray1.length() == 2) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            MeasurePointRec measurePointRec = new MeasurePointRec();
                            if (StringUtils.isNotBlank(jsonObject1.optString("partName"))) {
                                measurePointRec.setPartName(jsonObject1.optString("partName"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("pointName"))) {
                                measurePointRec.setPointName(jsonObject1.optString("pointName"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("buildingName"))) {
                                measurePointRec.setBuildingName(jsonObject1.optString("buildingName"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("stateName"))) {
                                measurePointRec.setState(jsonObject1.optString("stateName"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("value"))) {
                                measurePointRec.setValue(jsonObject1.optString("value"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("pointType"))) {
                                measurePointRec.setPointType(jsonObject1.optString("pointType"));
                            }
                            // A missing key gives 0.
                            measurePointRec.setHighAlarmValue((float) jsonObject1.optDouble("highAlarmValue", 0));
                            measurePointRec.setLowAlarmValue((float) jsonObject1.optDouble("lowAlarmValue", 0));
                            measurePointRecs.add(measurePointRec);
                            // The same list is set on every pass, so by the time the row is added
                            // it holds both records.
                            measurePointRecList.setRecList(measurePointRecs);//measurePointRecs有几条数据也只输出一条
                            if (j == 1) {
                                // The row is added once, after the second object.
                                measurePointRecLists.add(measurePointRecList); /////用if j==x 来过滤
                            }

                        } else {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            // A blank field never overwrites an earlier value. A non-blank field
                            // from a later object replaces it; for example, part names "A", "" and
                            // "C" leave "C".
                            if (StringUtils.isNotBlank(jsonObject1.optString("partName"))) {
                                measurePointRecList.setPartName(jsonObject1.optString("partName"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("buildingName"))) {
                                measurePointRecList.setBuildingName(jsonObject1.optString("buildingName"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("stateName"))) {
                                measurePointRecList.setState(jsonObject1.optString("stateName"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("value"))) {
                                measurePointRecList.setValue(jsonObject1.optString("value"));
                            }
                            if (StringUtils.isNotBlank(jsonObject1.optString("pointType"))) {
                                measurePointRecList.setPointType(jsonObject1.optString("pointType"));

                                // Type is set to "99999" only when a non-blank pointType differs
                                // from "11001"; a later "11001" does not clear it.
                                if (!"11001".equals(jsonObject1.optString("pointType"))) {
                                    measurePointRecList.setType("99999");
                                }
                            }
                            // As with the alarm values, a missing key gives 0.
                            measurePointRecList.setWaterRatio((float) jsonObject1.optDouble("waterRatio", 0));
                            measurePointRecList.setCapacity((float) jsonObject1.optDouble("capacity", 0));

                            measurePointRecList.setHighAlarmValue((float) jsonObject1.optDouble("highAlarmValue", 0));
                            measurePointRecList.setLowAlarmValue((float) jsonObject1.optDouble("lowAlarmValue", 0));
                            // The row is added after the last object; an empty inner array adds
                            // nothing.
                            if (j == jsonArray1.length() - 1) {
                                measurePointRecLists.add(measurePointRecList);
                            }
                        }

                    }
                }

                // The section is hidden only by a refresh that returns no rows; an empty load-more
                // page leaves it as it was.
                if (measurePointRecLists.size() > 0) {
                    binding.llRec.setVisibility(View.VISIBLE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(measurePointRecLists);
                    } else {
                        adapter.appendDatas(measurePointRecLists);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        binding.llRec.setVisibility(View.GONE);
                    }
                }
                // Load-more stays on only when the full requested size came back. For example,
                // with a page size of 10, ten rows enable it and seven disable it. The count is
                // rows after merging, not raw objects.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (adapter.getAllPageSize() > measurePointRecLists.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }

                } else {
                    if (adapter.getPageSize() > measurePointRecLists.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFinish() {
            // Both the refresh and the load-more indicators are ended, whichever one started the
            // request.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    class QueryRuntimeMonitorDataCallback implements DelegateRespCallback<ResData> {

        long impPartId;

        public QueryRuntimeMonitorDataCallback() {
        }

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData doInBackground() {
            // The request carries the part id, the org id read in onCreate, and the fixed tab type
            // "environment".
            ImpPartParams params = new ImpPartParams();
            params.setImpPartId(impPartId);
            params.setOrgId(orgId);
            params.setTabType("environment");
            return OkHttpUtil.getResDataCommon(FireControlActivity.this, "http://iot.example/odaw/runtime/monitor_new", params.toString());
        }

        @Override
        public void onPostExecute(ResData result) {
            // As with the list, only 201 counts as success; on failure the grid keeps its previous
            // contents.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                return;
            }
            if (result.getData() != null && !result.getData().equals("{}")) {
                monitorVO = json4Objs(result.getData(), MonitorNewVO.class);
            }
            List<MonitorNewVO> archiveList = new ArrayList<>();
            // Each group is rebuilt with only the entries that have a non-blank part name, and
            // groups left empty are dropped; a group with entries "A", "" and "" keeps one entry.
            for (int i = 0; monitorVO != null && i < monitorVO.size(); i++) {
                List<MonitorNewVO.DataDTO> dataDTOS = new ArrayList();
                MonitorNewVO monitorNewVO = new MonitorNewVO();
                monitorNewVO.setName(monitorVO.get(i).getName());
                for (int j = 0; j < monitorVO.get(i).getData().size(); j++) {
                    if (StringUtils.isNotBlank(monitorVO.get(i).getData().get(j).getPartName())) {
                        dataDTOS.add(monitorVO.get(i).getData().get(j));
                    }
                }

                // Data is set only when something survived, so the check below also sees null for
                // groups that were emptied.
                if (dataDTOS.size() > 0)
                    monitorNewVO.setData(dataDTOS);

                if (monitorNewVO.getData() != null && monitorNewVO.getData().size() > 0)
                    archiveList.add(monitorNewVO);
            }
            // The grid's contents are replaced by the filtered groups.
            runVpLayoutAdapter.setNewData(archiveList);
        }

        @Override
        public void onFinish() {
            // Only the refresh indicator is ended; this request never starts load-more.
            mSwipeRefreshHelper.refreshComplete();
        }
    }

}
