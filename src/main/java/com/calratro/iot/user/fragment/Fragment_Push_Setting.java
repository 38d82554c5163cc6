/*
 * Shows per-event push switches for voice and message alerts, lets the user toggle them one by one
 * or in bulk, and posts the whole list back to the server. On first creation it runs a background
 * query for up to 500 configs. The response is converted together with the navigation type held in
 * the type field, and the result fills the adapter. Every toggle changes the adapter's items in
 * place and then calls refreshAllChecked, which recomputes the three bulk flags and their check
 * box icons from the data. The save step reads only the adapter list.
 */
package com.calratro.iot.user.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.PushTypeAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.JsonUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PushTypeVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.PushParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送设置
 */

public class Fragment_Push_Setting extends BaseFragment implements View.OnClickListener {
    /**
     * Reused across onCreateView calls so that view setup and the first query run only once per
     * fragment instance.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private Button btnSave;

    /**
     * The background query and its callback are created lazily in loadData and reused on later
     * loads.
     */
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    private PushTypeAdapter adapter;

    /**
     * Created on the first save and reused for every later submission, so its callback is built
     * only once.
     */
    private CommPostRespTask submitPostRespTask;

    private ImageView ivAll; //全选
    private ImageView ivAllVoice; //语音全选
    private ImageView ivAllMessage; //消息全选


    /**
     * Navigation type passed to JsonUtil when converting query results. It defaults to 预警 and is
     * replaced from the arguments or from saved state under the extra_navtype key.
     */
    private String type="预警";
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Restores the type only when the key was saved, keeping the current value otherwise.
        if(savedInstanceState.containsKey("extra_navtype")){
            type=savedInstanceState.getString("extra_navtype");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Saves the current type under the same key that onRestoreState and initView read.
        outState.putString("extra_navtype",type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_push_setting, container, false);
            initView();
            initData();
        }
        // Detaches a reused view from its previous container, since a view may have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // A type found in the arguments replaces the default. This runs only on first inflation,
        // so the arguments are read once per view.
        if(getArguments().containsKey("extra_navtype")){
            type=getArguments().getString("extra_navtype");
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PushTypeAdapter();
        recyclerView.setAdapter(adapter);
        // Toggles one item's voice or message switch when a child view inside a row is tapped.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the adapter's own list by row position; a null entry is
                // ignored.
                PushTypeVo item = Fragment_Push_Setting.this.adapter.getData().get(position);
                if(item==null){
                    return;
                }
                // Only the ivVoice child toggles voice, and any other child id toggles the message
                // switch. A value of 1 becomes 0, and any other value becomes 1.
                if(view.getId()==R.id.ivVoice) {
                    if(item.getVoiceOpen()==1){
                        item.setVoiceOpen(0);
                    }else{
                        item.setVoiceOpen(1);
                    }
                }else{
                    if(item.getMessageOpen()==1){
                        item.setMessageOpen(0);
                    }else{
                        item.setMessageOpen(1);
                    }
                }
                // The item was already changed in place. Removing it and re-adding it at the same
                // position keeps the order, and replaceData then redraws the list.
                List data = Fragment_Push_Setting.this.adapter.getData();
                data.remove(position);
                data.add(position,item);
                Fragment_Push_Setting.this.adapter.replaceData(data);
                // Recomputes the bulk flags so the header boxes match the data after a single-row
                // change.
                refreshAllChecked(data);
            }
        });

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        ivAll = (ImageView) rootView.findViewById(R.id.ivAll);
        ivAll.setOnClickListener(this);

        ivAllVoice = (ImageView) rootView.findViewById(R.id.ivAllVoice);
        ivAllVoice.setOnClickListener(this);

        ivAllMessage = (ImageView) rootView.findViewById(R.id.ivAllMessage);
        ivAllMessage.setOnClickListener(this);
    }

    /**
     *
     * @param type 0 声音，1 消息，-1 全部
     * @param isChecked 是否选中
     */
    private void setCheckBoxChecked(int type,boolean isChecked){
        // Builds a new list holding the same items, changed, in their original order, and hands it
        // to the adapter.
        List<PushTypeVo> data = adapter.getData();
        List<PushTypeVo> mDataList=new ArrayList<>();
        for(int i =0 ;i<data.size();i++){
            PushTypeVo item = data.get(i);
            // Any type other than -1 or 0 falls through to the message branch, so 1, and every
            // other value, sets only messageOpen.
            if(type==-1) {
                if(isChecked) {
                    item.setVoiceOpen(1);
                    item.setMessageOpen(1);
                }else{
                    item.setVoiceOpen(0);
                    item.setMessageOpen(0);
                }
            }else if(type==0){
                if(isChecked){
                    item.setVoiceOpen(1);
                }else{
                    item.setVoiceOpen(0);
                }
            }else{
                if(isChecked){
                    item.setMessageOpen(1);
                }else{
                    item.setMessageOpen(0);
                }
            }
            mDataList.add(item);
        }
        adapter.replaceData(mDataList);
        // Recomputing here keeps the bulk flags tied to the data rather than to the value passed
        // in. For example, turning all voice on while one message is off leaves isAllChecked
        // false.
        refreshAllChecked(mDataList);
    }

    private void initData(){
        loadData();
    }

    private void loadData() {
        if(queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        }
        // A running query is cancelled before the same task object is executed again; a task is
        // created only when none exists yet.
        if(queryTask != null) {
            if(!queryTask.isFinished()) {
                queryTask.cancelTasks();
            }
        }
        if(queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * These flags mirror the data after each refreshAllChecked. onClick flips one of them and
     * passes the new value to setCheckBoxChecked.
     */
    boolean isAllChecked=false;
    boolean isAllVoiceChecked=false;
    boolean isAllMessageChecked=false;
    /**
     * Scans the items once, clearing the voice or message flag at the first item whose switch is
     * 0, and derives the all flag as voice AND message. An empty list leaves all three flags true
     * and all three boxes drawn checked. For example, voice 1,1,0 and message 1,1,1 give voice
     * false, message true and all false.
     */
    private void refreshAllChecked(List<PushTypeVo> data) {
        boolean isVoiceChecked=true;
        boolean isMessageChecked=true;
        for(int i = 0 ;i<data.size();i++){
            PushTypeVo item = data.get(i);
            if(isVoiceChecked){
                if(item.getVoiceOpen()==0){
                    isVoiceChecked=false;
                }
            }
            if(isMessageChecked){
                if(item.getMessageOpen()==0){
                    isMessageChecked=false;
                }
            }
        }
        boolean isChecked = true;
        if(isVoiceChecked&&isMessageChecked){
            isChecked=true;
        }else{
            isChecked=false;
        }
        this.isAllChecked=isChecked;
        this.isAllVoiceChecked=isVoiceChecked;
        this.isAllMessageChecked=isMessageChecked;
        // Each box icon follows its flag: filled when true, outline when false.
        if(isChecked){
            ivAll.setImageResource(R.drawable.ic_check_box_black_20dp);
        }else{
            ivAll.setImageResource(R.drawable.ic_check_box_outline_blank_black_20dp);
        }
        if(isVoiceChecked){
            ivAllVoice.setImageResource(R.drawable.ic_check_box_black_20dp);
        }else{
            ivAllVoice.setImageResource(R.drawable.ic_check_box_outline_blank_black_20dp);
        }
        if(isMessageChecked){
            ivAllMessage.setImageResource(R.drawable.ic_check_box_black_20dp);
        }else{
            ivAllMessage.setImageResource(R.drawable.ic_check_box_outline_blank_black_20dp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSave:
                save();
                break;
            case R.id.ivAll:
                // Tapping a bulk box turns its column fully on when it is not fully on, and fully
                // off when it is. The flag is then set again from the data by refreshAllChecked.
                if(isAllChecked) {
                    isAllChecked=false;
                    setCheckBoxChecked(-1,isAllChecked);
                }else {
                    isAllChecked=true;
                    setCheckBoxChecked(-1,isAllChecked);
                }
                break;
            case R.id.ivAllVoice:
                if(isAllVoiceChecked) {
                    isAllVoiceChecked=false;
                    setCheckBoxChecked(0,isAllVoiceChecked);
                }else {
                    isAllVoiceChecked=true;
                    setCheckBoxChecked(0,isAllVoiceChecked);
                }
                break;
            case R.id.ivAllMessage:
                if(isAllMessageChecked) {
                    isAllMessageChecked=false;
                    setCheckBoxChecked(1,isAllMessageChecked);
                }else {
                    isAllMessageChecked=true;
                    setCheckBoxChecked(1,isAllMessageChecked);
                }
                break;
        }
    }

    private void save(){
        List<PushTypeVo> data = adapter.getData();
        // Null or empty adapter data stops here with a toast, and no request is sent.
        if(data==null||data.size()==0){
            showSnackToast("暂无可选推送");
            return;
        }
        /**
         *   "lstPushConfig": [
         {
         "userId": "123",
         "eventId": "124",
         "voiceOpen": 1, 声音
         "messageOpen": 1 消息
         }
         ]
         */
        PushParams pushParams = new PushParams();
        // The request-level userId comes from the stored user object and stays unset when the user
        // or its id is missing.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getId() != null) {
            pushParams.setUserId(userVo.getId().toString());
        }
        List<PushParams.LstPushConfig> list= new ArrayList<>();
        // Each item becomes one config entry, in adapter order, carrying its own userId, eventId
        // and both switches.
        for(int i = 0;i<data.size();i++){
            PushTypeVo item = data.get(i);
            PushParams.LstPushConfig pushConfig = new PushParams.LstPushConfig();
            pushConfig.setUserId(item.getUserId());
            pushConfig.setEventId(item.getEventId());
            pushConfig.setVoiceOpen(item.getVoiceOpen());
            pushConfig.setMessageOpen(item.getMessageOpen());
            list.add(pushConfig);
        }
        pushParams.setLstPushConfig(list);
        // Built once; later saves reuse the same task and callback.
        if(submitPostRespTask == null) {
            submitPostRespTask = new CommPostRespTask(getContext(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData result) {
                    // Only code 201 counts as success, and any other code shows the failure toast.
                    // The progress dialog is closed in onFinish either way.
                    if (result.getCode() == 201) {
                        showSnackToast("成功保存！");
                    } else {
                        showSnackToast("保存失败！");
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        // Opens the progress dialog that the callback's onFinish closes, then posts
        // pushParams.toString() as the body to the push config endpoint.
        updateProgressDialog("正在提交···",false);
        submitPostRespTask.execute("http://odaw.vendor.example/odaw/push_config",pushParams.toString(),true,true);
    }


    /**
     * Runs the config query off the main thread and fills the list when it completes.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        public QueryDataCallback() {
        }

        @Override
        public ResData doInBackground() {
            PushParams params = new PushParams();
            // Asks for page 1 with a page size of 500, so the configs are fetched in a single
            // call.
            params.setCurrentPage("1");
            params.setPageSize("500");
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getId() != null) {
                params.setUserId(userVo.getId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(),"http://odaw.vendor.example/odaw/push_config",params.toString());
        }

        @Override
        public void onPostExecute(ResData result) {
            // Any code other than 201 shows the server's message and leaves the list unchanged.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                return;
            }
            // Converts the response data using the current type, then shows the items and syncs
            // the bulk boxes with them.
            List<PushTypeVo> lst = JsonUtil.getPushType(result.getData(),type);
            adapter.replaceData(lst);
            refreshAllChecked(lst);
        }

        /**
         * Nothing runs after the query finishes; no progress dialog is opened for it.
         */
        @Override
        public void onFinish() {

        }
    }
}
