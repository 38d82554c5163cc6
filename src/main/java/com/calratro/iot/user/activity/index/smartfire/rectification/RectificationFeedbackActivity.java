/*
 * Lets the user pick a rectification state for a notice and submit it. The notice arrives as the
 * "extra_data" extra; without it the screen finishes at once. On start it triggers a refresh that
 * downloads the state dictionary into a list. Tapping a row writes that state's code and name into
 * the shared notice. The save menu item posts the notice's string form and, when the server
 * answers 201, returns RESULT_OK and closes.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.rectification.adapter.RectStateAdapter;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.cons.Urls;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DictionaryDataVO;
import com.calratro.iot.user.vo.RectificationNoticeVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 整改反馈
 */
public class RectificationFeedbackActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private RectStateAdapter adapter;
    /**
     * Created on the first load and kept for every later refresh.
     */
    private DelegateRespTask queryTask;
    private CommPostRespTask commitTask;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private View viewDataNull;

    /**
     * The notice being edited; the same object is handed to the adapter, changed by row clicks and
     * sent on save.
     */
    private RectificationNoticeVO rectificationNoticeVo;

    /**
     * Keeps the notice, with any state chosen so far, across recreation of the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(rectificationNoticeVo!=null){
            outState.putSerializable("extra_data",rectificationNoticeVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which already took the saved notice from this same bundle.
        if(savedInstanceState.containsKey("extra_data")){
            rectificationNoticeVo =(RectificationNoticeVO)savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rectification_feedback);
        // The intent extra is required even on recreation; without it the activity finishes before
        // building any views.
        if(getIntent()!=null&&getIntent().hasExtra("extra_data")){
            // The saved bundle wins over the intent extras, so a state picked before recreation is
            // not lost to the original notice.
            rectificationNoticeVo =(RectificationNoticeVO)(savedInstanceState!=null&&savedInstanceState.containsKey("extra_data")?savedInstanceState:getIntent().getExtras()).getSerializable("extra_data");
            // Views must exist before initData, which starts the refresh through swipeLayout.
            initView(true);
            initData();
        }else{
            finish();
        }
    }

    @Override
    protected void initView(boolean useToolbar) {
        super.initView(useToolbar);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,R.color.nred,R.color.green);
        // The layout is disabled here, which turns off the user's pull gesture; loading is started
        // by the autoRefresh call in initData.
        swipeLayout.setEnabled(false);
        viewDataNull=findViewById(R.id.viewDataNull);
        adapter=new RectStateAdapter(this,rectificationNoticeVo);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item ends the click without touching the notice.
                DictionaryDataVO item = (DictionaryDataVO)parent.getItemAtPosition(position);
                if(item==null) return;
                // Writes the choice into the notice that the adapter also holds, then redraws all
                // rows against the updated notice.
                rectificationNoticeVo.setRectificationStateCode(item.getValue());
                rectificationNoticeVo.setRectificationStateName(item.getName());
                adapter.notifyDataSetChanged();
            }
        });
        // The helper's refresh callback is routed to the same onRefresh, so both refresh paths
        // load the same way.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        // Load-more is turned off; the dictionary arrives in one request.
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    private void initData(){
        setTitle(R.string.title_activity_rectification_feedback);
        // Starts the first load; it reaches loadData through the layout's refresh callback and
        // onRefresh.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // Built once, then reused by every refresh.
        if(queryTask==null){
            queryTask=new DelegateRespTask<>(new DelegateRespCallback<ResData>(){
                @Override
                public ResData doInBackground() {
                    // Code 201 is the success code in this class; any other code leads to one more
                    // identical request.
                    ResData r=OkHttpUtil.getResDataCommon(RectificationFeedbackActivity.this,"http://platform.example/app/dictionary_datas/rectificationStateCode/data", Urls.DEFAULT_MINUTE*10);
                    if(r.getCode()==201){
                        return r;
                    }else{
                        // The second result is returned whatever its code, so there is at most one
                        // retry.
                        return OkHttpUtil.getResDataCommon(RectificationFeedbackActivity.this,"http://platform.example/app/dictionary_datas/rectificationStateCode/data", Urls.DEFAULT_MINUTE*10);
                    }
                }
                @Override
                public void onPostExecute(ResData resData) {
                    // On failure the server message is shown and the current list is left as it
                    // was.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        List<DictionaryDataVO> ls = json4Objs(resData.getData(), DictionaryDataVO.class);
                        // A null or empty list clears the rows and shows the empty-data view
                        // instead of the list.
                        if(ls!=null&&ls.size()>0){
                            adapter.clearAndAppendData(ls);
                            viewDataNull.setVisibility(View.GONE);
                        }else{
                            adapter.clearDatas();
                            viewDataNull.setVisibility(View.VISIBLE);
                        }
                    }
                }
                @Override
                public void onFinish() {
                    // Runs after either outcome, so the refresh indicator always stops.
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
            });
        }
        queryTask.execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item comes from the menu returned by getOptionsMenuResId.
        if(item.getItemId()==R.id.action_save){
            feedBackUpload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void feedBackUpload(){
        // Created on the first save and reused for later attempts.
        if(commitTask==null){
            commitTask=new CommPostRespTask(this,new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // A non-201 answer shows the server message and keeps the screen open, so the
                    // user can save again.
                    if(resData.getCode() != 201){
                        showSnackToast(resData.getMessage());
                    }else{
                        showSnackToast("保存成功！");
                        // RESULT_OK is set before finishing, so the calling screen can tell the
                        // notice was saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the dialog opened before the request, on success and failure alike.
                    closeProgressDialog();
                }
            });
        }
        // The dialog is shown before execute so that onFinish always has one to close.
        updateProgressDialog("正在提交···");
        // The request body is the notice's toString output, including the state code and name
        // chosen in the list.
        commitTask.execute("http://platform.example/app/rectification_notices", rectificationNoticeVo.toString(),true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Supplies the menu that holds the save action.
     */
    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_save;
    }
}
