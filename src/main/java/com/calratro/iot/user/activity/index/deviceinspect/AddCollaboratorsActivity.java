/*
 * Lets the user pick collaborators for a patrol plan record and submit them to the server.
 * initView builds a four-column grid of picked users, a searchable user list with a select-all
 * header row, and reads the record and any earlier picks from the intent. initData then seeds the
 * picks and starts loading users. Each pick is kept twice and must stay in step: as an ID string
 * in CollaboratorsAdapter's selected IDs and as an AssignUsersVo in SelectedCollaboratorsAdapter.
 * Every handler that changes one list also changes the other and then redraws the header icon.
 * Confirming sends the selected IDs with a PUT, and success returns result code 120.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.adapter.CollaboratorsAdapter;
import com.calratro.iot.user.activity.index.deviceinspect.adapter.SelectedCollaboratorsAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AssignUsersVo;
import com.calratro.iot.user.vo.CollaboratorsVo;
import com.calratro.iot.user.vo.PlanRecordsVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.CollaboratorsParams;
import com.calratro.iot.user.vo.params.UsersParams;

import java.util.ArrayList;
import java.util.List;

public class AddCollaboratorsActivity extends BaseCompatActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private EditText edtSearch;
    private LinearLayout llSure;
    private ImageView image;

    private CollaboratorsAdapter adapter;

    private DelegateRespTask addTask;
    private AddCollaboratorsCallback addCollaboratorsCallback;

    private ListView listView;

    /**
     * The plan record being edited. Its ID becomes the dataId of the assign request, so the screen
     * expects it in the "extra_data" extra.
     */
    private PlanRecordsVo patrolRecordVo;

    /**
     * Users picked before this screen opened, from the "extra_ids" extra or saved state. They are
     * used only to seed both selections.
     */
    private List<AssignUsersVo> assignUsers;

    private SelectedCollaboratorsAdapter selectedAdapter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(patrolRecordVo != null){
            outState.putSerializable("extra_data", patrolRecordVo);
        }
        if(selectedAdapter != null && selectedAdapter.getData() != null){
            // The current picks are copied into an ArrayList, which is Serializable.
            outState.putSerializable("extra_ids", new ArrayList<AssignUsersVo>(selectedAdapter.getData()));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("extra_data")) {
            patrolRecordVo = (PlanRecordsVo) savedInstanceState.getSerializable("extra_data");
        }
        if(savedInstanceState.containsKey("extra_ids")) {
            assignUsers = (List<AssignUsersVo>) savedInstanceState.getSerializable("extra_ids");
            if(assignUsers != null){
                List<String> list = new ArrayList<>();
                for(int i = 0; i < assignUsers.size(); i++){
                    // IDs are kept as strings, so the list adapter can match them with contains
                    // and remove.
                    list.add(assignUsers.get(i).getUserId()+"");
                }
                selectedAdapter.replaceData(assignUsers);
                adapter.setSelectedUserIds(list);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_collaborators);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean back){
        super.initView(back);
        setTitle("协作人员");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));

        selectedAdapter = new SelectedCollaboratorsAdapter();
        recyclerView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the grid adapter's data and has no header offset.
                AssignUsersVo user = selectedAdapter.getData().get(position);
                if(user == null)return;
                List<String> users = AddCollaboratorsActivity.this.adapter.getSelectedUserIds();
                // The argument is a String, so this is List.remove(Object) and drops the first
                // equal ID, not an index.
                users.remove(user.getUserId()+"");
                AddCollaboratorsActivity.this.adapter.setSelectedUserIds(users);

                List<AssignUsersVo> assignUsersVos  = selectedAdapter.getData();
                // Here position is an int, so remove(int) drops the tapped grid cell.
                assignUsersVos.remove(position);
                selectedAdapter.replaceData(assignUsersVos);

                // The header icon is checked only when every loaded user is picked.
                // With no users loaded, it also shows checked.
                if(isAllLoadedSelected()){
                    image.setImageResource(R.drawable.ic_radio_checked);
                } else {
                    image.setImageResource(R.drawable.ic_radio_normal);
                }
            }
        });

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke with the full current text.
                adapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        listView = (ListView) findViewById(R.id.listView);
        //添加全选控件
        View headerView = LayoutInflater.from(this).inflate(R.layout.listitem_collaborators, null);
        TextView tvName = headerView.findViewById(R.id.tvName);
        image = headerView.findViewById(R.id.image);
        tvName.setText("全选");
        headerView.findViewById(R.id.llItem).setOnClickListener(this);
        listView.addHeaderView(headerView);

        adapter = new CollaboratorsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CollaboratorsVo> list = adapter.getDatas();
                // The header sits at list position 0, so data index = position - 1; tapping the
                // second visible row (position 2) reads getDatas().get(1).
                CollaboratorsVo user = list.get(position-1);
                if(user == null)return;
                List<String> userIds = adapter.getSelectedUserIds();
                // Toggle: an ID already selected is removed, otherwise it is added. isAdd records
                // which branch ran so the grid can mirror it.
                boolean contain = userIds.contains(user.getId()+"");
                boolean isAdd = false;
                if(contain){
                    userIds.remove(user.getId()+"");
                } else {
                    isAdd = true;
                    userIds.add(user.getId()+"");
                }
                adapter.setSelectedUserIds(userIds);

                List<AssignUsersVo> assignUsersVos  = selectedAdapter.getData();
                if(assignUsersVos == null) assignUsersVos =  new ArrayList<>();
                if(!isAdd){
                    for(int i = 0; i < assignUsersVos.size(); i++){
                        // Only the first grid entry with this user's ID is removed, matching the
                        // single ID string removed above.
                        if(assignUsersVos.get(i).getUserId() == user.getId()){
                            assignUsersVos.remove(i);
                            break;
                        }
                    }
                } else {
                    AssignUsersVo assignUser = new AssignUsersVo();
                    assignUser.setName(user.getName());
                    assignUser.setUserId(user.getId());
                    assignUsersVos.add(assignUser);
                }
                selectedAdapter.replaceData(assignUsersVos);

                // Example: loaded IDs 3 and 7 with "3" selected; tapping user 7 adds "7" and an
                // AssignUsersVo for 7, so every loaded user is picked and the icon turns checked.
                if(isAllLoadedSelected()){
                    image.setImageResource(R.drawable.ic_radio_checked);
                } else {
                    image.setImageResource(R.drawable.ic_radio_normal);
                }
            }
        });

        llSure = (LinearLayout) findViewById(R.id.llSure);
        llSure.setOnClickListener(this);

        // Extras are read here, at the end of initView, because initData runs next and reads
        // assignUsers.
        patrolRecordVo = (PlanRecordsVo)getIntent().getSerializableExtra("extra_data");
        assignUsers = (List<AssignUsersVo>)getIntent().getSerializableExtra("extra_ids");
    }

    private void initData(){
        if(assignUsers != null){
            List<String> list = new ArrayList<>();
            for(int i = 0; i < assignUsers.size(); i++){
                list.add(assignUsers.get(i).getUserId()+"");
            }
            selectedAdapter.replaceData(assignUsers);
            adapter.setSelectedUserIds(list);
        }
        // Selections are seeded before the request starts, so rows for users who were picked
        // earlier already show as selected when the data arrives.
        loadUsers();
    }

    /**
     * Walks the loaded users and returns false at the first one whose ID string is not selected.
     * Selected IDs that match no loaded user are ignored. Example: loaded 3 and 7 with {"3","9"}
     * selected returns false, because 7 is missing.
     */
    private boolean isAllLoadedSelected(){
        List<String> userIds = adapter.getSelectedUserIds();
        List<CollaboratorsVo> list = adapter.getDatas();
        for(int i = 0; i < list.size(); i++){
            if(!userIds.contains(list.get(i).getId()+"")) return false;
        }
        return true;
    }

    /**
     * Created on first use and reused, so every loadUsers call re-executes the same task.
     */
    private DelegateRespTask queryDataTask;

    //加载用户
    private void loadUsers(){
        if(queryDataTask == null) {
            queryDataTask = new DelegateRespTask<ResData<String>>(new DelegateRespCallback<ResData<String>>() {

                @Override
                public ResData<String> doInBackground() {
                    UsersParams usersParams = new UsersParams();
                    UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                    // The org filter is set only when the stored user and its org ID exist;
                    // otherwise the request goes without it.
                    if(userVo != null && userVo.getOrgId() != null){
                        usersParams.setOrgId(userVo.getOrgId());
                    }
                    // One page of up to 5000 users of type 1 is requested, so there is no paging.
                    usersParams.setCurrentPage(1);
                    usersParams.setPageSize(5000);
                    usersParams.setUserType(1);
                    return OkHttpUtil.getResDataCommon(AddCollaboratorsActivity.this,"http://odaw.example/odaw/users",usersParams.toString());
                }

                @Override
                public void onPostExecute(ResData<String> resData) {
                    // Only code 201 counts as success. Any other code shows the server's message
                    // and leaves the list unchanged.
                    if(resData.getCode() != 201){//请求错误
                        showSnackToast(resData.getMessage());
                        return;
                    }
                    List<CollaboratorsVo> collaboratorsVos = json4Objs(resData.getData(), CollaboratorsVo.class);
                    if(collaboratorsVos != null){
                        // Parsed users are appended to the adapter's data, not swapped in.
                        adapter.appendDatas(collaboratorsVos);
                    }
                }
                @Override
                public void onFinish() {
                }
            });
        }
        queryDataTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llItem:
                {   //若列表全部选中，则取消
                    // Tapped while every loaded user is picked, the header clears both selections
                    // entirely, including earlier picks that are not in the loaded list.
                    if(isAllLoadedSelected()){
                        adapter.setSelectedUserIds(new ArrayList<String>());
                        selectedAdapter.replaceData(new ArrayList<AssignUsersVo>());
                        image.setImageResource(R.drawable.ic_radio_normal);
                        return;
                    }
                    // Otherwise both selections are rebuilt from the loaded users alone. Earlier
                    // picks outside that list are dropped, so three loaded users give exactly
                    // three IDs and three grid cells.
                    List<CollaboratorsVo> list = adapter.getDatas();
                    List<AssignUsersVo> assignUserVos = new ArrayList<>();
                    List<String> userIds = new ArrayList<>();
                    for(int i = 0; i < list.size(); i++){
                        CollaboratorsVo vo = list.get(i);
                        AssignUsersVo assignUser = new AssignUsersVo();
                        assignUser.setUserId(vo.getId());
                        assignUser.setName(vo.getName());
                        assignUserVos.add(assignUser);
                        userIds.add(vo.getId()+"");
                    }
                    adapter.setSelectedUserIds(userIds);
                    selectedAdapter.replaceData(assignUserVos);
                    image.setImageResource(R.drawable.ic_radio_checked);
                }
                break;
            case R.id.llSure:
                // The alert's click listener receives its own buttons, and only btnConfirm goes on
                // to send.
                showCustomAlert("提示", "确认执行此操作吗？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getId() == R.id.btnConfirm){
                            addCollaborators();
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    //添加协作人员
    private void addCollaborators(){
        // The callback is built on the first call. On later calls, a task that exists and has not
        // finished makes this return, so a second confirm cannot start a parallel request.
        if(addCollaboratorsCallback == null) {
            addCollaboratorsCallback = new AddCollaboratorsCallback();
        } else if(addTask != null && !addTask.isFinished()){
            return;
        }
        if(addTask == null) {
            addTask = new DelegateRespTask<ResData<String>>(addCollaboratorsCallback);
        }
        addTask.execute();
    }

    /**
     * Runs the assign request: it reads the current selection and the plan record in the
     * background, then handles the reply.
     */
    class AddCollaboratorsCallback implements DelegateRespCallback<ResData<String>>{

        @Override
        public ResData<String> doInBackground() {

            CollaboratorsParams params = new CollaboratorsParams();
            params.setDataId(patrolRecordVo.getId());
            // dataType 1 goes with the plan record's ID as dataId.
            params.setDataType(1);
            List<String> stringList = adapter.getSelectedUserIds();
            List<Integer> list = new ArrayList<>();
            // Each ID string is turned back into an Integer, and any entry that fails to parse is
            // skipped silently. Example: ["3", "null", "7"] sends [3, 7].
            for(int i = 0; i < stringList.size(); i++){
                try{
                    list.add(Integer.parseInt(stringList.get(i)));
                }catch (Exception e){}
            }

            params.setUserIds(list);

            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.PutResDataCommon(AddCollaboratorsActivity.this, "http://odaw.example/odaw/patrol_plan_records/assign", params.toString(), false);
        }

        @Override
        public void onPostExecute(ResData<String> resData) {
            // As with loading, 201 is the only success code. Failure keeps the screen open with
            // the server message.
            if(resData.getCode() != 201){
                showSnackToast(resData.getMessage());
                return;
            }
            showSnackToast("修改成功");
            // The caller gets code 120 with an empty intent and no selection data.
            setResult(120,new Intent());
            finish();
        }

        @Override
        public void onFinish() {

        }
    }

}
