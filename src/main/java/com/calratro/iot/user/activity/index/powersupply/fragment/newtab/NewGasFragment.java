/*
 * Lists MeasurePointRec rows for the SwitchroomVO passed under "extra_data", in pages, filtered by
 * the search text and by types picked in a multi-select pop menu. onRefresh is the single entry
 * for a full reload: it asks for the type list (PartTypeCallback) and the first page
 * (QueryDataCallback) side by side, while load-more asks for the next page only. idBuilder is the
 * shared filter state: the menu writes it, loadData sends it, and PartTypeCallback reads it to
 * re-mark chosen entries. queryDataCallback's identity decides which query reply is current, so a
 * reply from a replaced request changes nothing.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.CommPopMenu2;
import com.calratro.iot.user.activity.index.powersupply.adapter.MeasureGasRecyclerAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.GasImpVO;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.GasParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe gestures, the refresh helper, search, clear and menu picks all end in onRefresh, so every
 * full reload follows one path.
 */
public class NewGasFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;

    private SearchEditText edtSearch;
    private TextView tvLeftMenu;

    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private RecyclerView recyclerView;
    private MeasureGasRecyclerAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    private DelegateRespTask partTypeTask;
    private PartTypeCallback partTypeCallback;

    private SwitchroomVO switchroomVO;

    private CommPopMenu2 popMenu;
    /**
     * Always the same list object: the pop menu gets this reference once, and PartTypeCallback
     * refills it in place, so the menu shows the latest types without being rebuilt.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    /**
     * Holds the chosen ids, each followed by a comma: picking ids 3 and 7 gives "3,7,". It is
     * empty until the first menu pick and is rebuilt from scratch on each pick.
     */
    private StringBuilder idBuilder = new StringBuilder();

    public NewGasFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once per fragment instance, so initView, initData and the first
        // load run only once even when the view is requested again. initView must come first
        // because initData reads edtSearch and adapter through onRefresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_gas, container, false);
            initView();
            initData();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {

        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        tvLeftMenu = (TextView) rootView.findViewById(R.id.tvLeftMenu);
        tvLeftMenu.setOnClickListener(this);

        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        adapter = new MeasureGasRecyclerAdapter(getContext());
        // The RecyclerView gets the header/footer wrapper, but all data calls go to the inner
        // adapter.
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(adapter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Items are separated by a 10dp transparent gap.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getContext(), 10), ContextCompat.getColor(getContext(), R.color.transparent), false));
        recyclerView.setAdapter(adapterWithHF);

        //下拉刷新逻辑助手类
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        //设置下拉刷新监听
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        //设置上拉加载更多监听
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

        //查询
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // Searching and clearing both reload from the first page, so the results always
                // match the current box text.
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });


    }

    private void initData() {
        // The arguments must hold a SwitchroomVO here, because both requests read its id.
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Neither request waits for the other, so the list may arrive before or after the menu
        // refills.
        loadPartTypes();
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLeftMenu:
                showPop(view);
                break;
            default:
                break;
        }
    }

    private void loadData(LoadDataType type) {
        // The first call has no task yet. Later load-more calls are dropped while the previous
        // query is still running; a refresh replaces it and the older reply is ignored.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            if (type != LoadDataType.REFRESH) {
                return;
            }
            queryDataCallback = new QueryDataCallback();
            queryTask = null;
        }
        // One callback object is reused for successive loads, so the type is set before each
        // execute and read back when the reply arrives.
        queryDataCallback.setLoadDataType(type);
        if (queryTask == null) {
            // The task object is kept across runs and only created when there is none: on the
            // first call, or after a refresh has dropped a running one.
            queryTask = new CommRespTask(getContext(), queryDataCallback);
        }
        GasParams gasParams;
        // The page window comes from the adapter: load-more uses pageStartIncreasing() with
        // getPageSize(), a refresh uses getPageStartInit() with getAllPageSize().
        // QueryDataCallback compares the reply size with the same value.
        if (type == LoadDataType.LOADMORE) {
            gasParams = new GasParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            gasParams = new GasParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }

        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id is sent only when a user and its org id are both present.
        if (userVO != null && userVO.getOrgId() != null) {
            gasParams.setOrgId(userVO.getOrgId().toString());
        }
        gasParams.setImpPartId(switchroomVO.getId());
        // Types go out only when idBuilder holds real ids. For example "3,7," is sent as is,
        // trailing comma included.
        if (StringUtils.isNotBlank(idBuilder.toString()) && !",".equals(idBuilder.toString())) {
            gasParams.setPartTypes(idBuilder.toString());
        }
        // The name filter is the box text, which may be empty.
        gasParams.setName(edtSearch.getText().toString());
        queryTask.execute("http://server.example/odaw/gas/pointNowValue", gasParams.toString());
    }

    /**
     * A second call is ignored while the type request is still running.
     */
    private void loadPartTypes() {
        if (partTypeCallback == null) {
            partTypeCallback = new PartTypeCallback();
        } else if (partTypeTask != null && !partTypeTask.isFinished()) {
            return;
        }
        if (null == partTypeTask) {
            partTypeTask = new DelegateRespTask(partTypeCallback);
        }
        partTypeTask.execute();
    }

    /**
     * 显示popMenu
     */
    private void showPop(View view) {
        // The menu is built once, over the shared list. The click listener is set again on every
        // open.
        if (popMenu == null) {
            popMenu = new CommPopMenu2(getContext(), popMenuVoS, view);
        }
        popMenu.setOnItemClickListener(new CommPopMenu2.OnItemClickListener() {
            @Override
            public void onItemClick(List<PopMenuVO> popMenuVOS) {
                // Names are joined into the label and ids into idBuilder. Picks A (id 3) and B (id
                // 7) give the label "A,B," and idBuilder "3,7,". The refresh that follows also
                // reloads the menu list, which re-marks these ids.
                StringBuilder sb = new StringBuilder();
                idBuilder.setLength(0);
                for (int i = 0; i < popMenuVOS.size(); i++) {
                    sb.append(popMenuVOS.get(i).getName());
                    sb.append(",");
                    idBuilder.append(popMenuVOS.get(i).getId()).append(",");
                }
                tvLeftMenu.setText(sb.toString());
                onRefresh();
            }
        });
        popMenu.show();
    }

    //### 查询数据 ###

    class QueryDataCallback implements CommRespCallback {

        /**
         * Read when the reply arrives, to choose between replacing and appending rows.
         */
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // A reply whose callback has been replaced by a newer refresh is dropped.
            if (this != queryDataCallback) {
                return;
            }
            // Only code 201 is handled as a result. Any other code goes to the error branch.
            if (resData.getCode() == 201) {
                List<MeasurePointRec> dataList = json4Objs(resData.getData(), MeasurePointRec.class);
                if (dataList != null && dataList.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(dataList);
                    } else {
                        adapter.appendDatas(dataList);
                    }
                } else if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
                // A full page means more may follow. For example, if the size in use were 10, a
                // reply of 10 rows keeps load-more on and a reply of 7 turns it off. A null list
                // always turns it off.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (dataList != null && adapter.getAllPageSize() <= dataList.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (dataList != null && adapter.getPageSize() <= dataList.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure the message is shown, a refresh also empties the list, and load-more
                // stops. The empty view is left as it was.
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Only the current callback stops the spinner and load-more indicator. Otherwise a
            // superseded request finishing late would end the newer refresh's spinner.
            if (this != queryDataCallback) {
                return;
            }
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }

    }

    //### 查询类型列表，填充筛选菜单 ###
    class PartTypeCallback implements DelegateRespCallback<ResData> {

        public PartTypeCallback() {
        }

        @Override
        public ResData doInBackground() {
            // Asks for the first page with a page size of 1000, limited to the same room id and
            // org as the list query.
            DefeneParams defeneParams = new DefeneParams();
            defeneParams.setCurrentPage("1");
            defeneParams.setPageSize("1000");
            defeneParams.setImpPartId(switchroomVO.getId());
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                defeneParams.setOrgId(userVO.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://server.example/odaw/gas/imp_part_type", defeneParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure the menu keeps its previous entries.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            List<GasImpVO> data = json4Objs(resData.getData(), GasImpVO.class);
            // An empty or null type list leaves the menu entries unchanged.
            if (data != null && data.size() > 0) {
                // The leading comma puts every chosen id between commas, so matching is exact.
                // With idBuilder "3,7," the search text is ",3,7,": id 3 matches ",3," but id 37
                // does not match ",37,".
                String chosen = "," + idBuilder.toString();
                popMenuVoS.clear();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(false);
                    PopMenuVO popMenuVO = new PopMenuVO();
                    popMenuVO.setId(data.get(i).getValue());
                    popMenuVO.setSelect(chosen.contains("," + String.valueOf(popMenuVO.getId()) + ","));
                    popMenuVO.setName(data.get(i).getName());
                    popMenuVoS.add(popMenuVO);
                }
                // The leading entry has an empty id and is selected when no filter is chosen or
                // it was picked. Picking it alone gives idBuilder ",", which means no filter.
                popMenuVoS.add(0, new PopMenuVO("全部", "", idBuilder.length() == 0 || chosen.contains(",,")));
            }


        }

        @Override
        public void onFinish() {

        }
    }

}
