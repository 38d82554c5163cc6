/*
 * Shows the details of one patrol plan record that arrives in the launching intent under
 * "extra_data", then refreshes it and its collaborators from the server. initView reads the record
 * and fills the labels at once. initData then starts two background requests: one replaces the
 * record and redraws the labels, the other loads the assigned users and joins their names. The
 * record field is shared by both request callbacks, the click handlers and the saved state, and
 * the two buttons do nothing while it is null. Coming back from the add-collaborators screen with
 * result data reloads both requests.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AssignUsersVo;
import com.calratro.iot.user.vo.PlanRecordsVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.AssignUsersParams;
import com.calratro.iot.user.vo.params.BaseParams;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

/**
 * 计划详情
 */
public class PlanDevicesDetailsActivity extends BaseCompatActivity implements View.OnClickListener{
	private PlanRecordsVo patrolRecordVo;

	/**
	 * 查询项目详情的TASK
	 */
	private DelegateRespTask queryDataTask;

	/**
	 * 项目协助人员
	 */
	private List<AssignUsersVo> assignUsers;
	private DelegateRespTask queryUsersTask;

	private TextView tvPlanName;//计划名称
	private TextView tvOrgName;//单位名称
	private TextView tvBeginTime;//开始时间
	private TextView tvEndTime;//结束时间
	private TextView tvTaskCount;//任务个数
	private TextView tvLeader;//负责人
	private TextView tvTaskCycle;//任务周期
	private TextView tvTaskState;//任务状态
	private TextView tvCollaborators;//协作人

	private TextView tvMyTask;
	private TextView tvAddCollaborators;
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(patrolRecordVo!=null){
			// Stored under the same key the intent uses, so onRestoreInstanceState reads it back
			// with the same cast.
			outState.putSerializable("extra_data", patrolRecordVo);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.containsKey("extra_data")){
			patrolRecordVo = (PlanRecordsVo) savedInstanceState.getSerializable("extra_data");
		}
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plan_devices_details);
        initView(true);
        initData();
	}
	
	@Override
	protected void initView(boolean isInit) {
		super.initView(isInit);
		setTitle(R.string.index_menu_device_inspect);
		tvPlanName = (TextView) findViewById(R.id.tvPlanName);
		tvOrgName = (TextView) findViewById(R.id.tvOrgName);
		tvBeginTime = (TextView) findViewById(R.id.tvBeginTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvTaskCount = (TextView) findViewById(R.id.tvTaskCount);
		tvLeader = (TextView) findViewById(R.id.tvLeader);
		tvTaskCycle = (TextView) findViewById(R.id.tvTaskCycle);
		tvTaskState = (TextView) findViewById(R.id.tvTaskState);
		tvCollaborators = (TextView) findViewById(R.id.tvCollaborators);
		tvMyTask = (TextView) findViewById(R.id.tvMyTask);
		tvMyTask.setOnClickListener(this);
		tvAddCollaborators = (TextView) findViewById(R.id.tvAddCollaborators);
		tvAddCollaborators.setOnClickListener(this);

		// The extra may be absent; setViewData then returns early and the labels stay as laid out
		// until loadData's callback supplies a record.
		patrolRecordVo = (PlanRecordsVo) getIntent().getSerializableExtra("extra_data");
		setViewData();
	}
	/**
	 * Fills every label from the current record, and is called again each time the server sends a
	 * fresh copy.
	 */
	private void setViewData(){
		if(patrolRecordVo==null){
			return;
		}
		tvPlanName.setText(patrolRecordVo.getPlanName());
		tvOrgName.setText(patrolRecordVo.getOrgName());
		String beginTime = "";
		try {
			// The begin time becomes a Date and is formatted with the shared DateUtil pattern; any
			// exception thrown here leaves the label blank instead of ending the screen.
			beginTime = DateUtil.sdf_Time.format(new Date(patrolRecordVo.getBeginTime()));
		}catch (Exception e){

		}
		tvBeginTime.setText(beginTime);
		String endTime = "";
		try {
			endTime = DateUtil.sdf_Time.format(new Date(patrolRecordVo.getEndTime()));
		}catch (Exception e){

		}
		tvEndTime.setText(endTime);
		// Appending "" turns the count into a String, so the text overload of setText is used.
		tvTaskCount.setText(patrolRecordVo.getPointCount()+"");
		tvLeader.setText(patrolRecordVo.getLstPatrolUserName());
		// The deviation value and the period type name are joined with one space; for example 2
		// and a period name of "days" give "2 days".
		tvTaskCycle.setText(patrolRecordVo.getDeviationTime() + " "+patrolRecordVo.getPlanPeriodTypeName());
		// State 0 and state 1 get their own labels, and every other value, including negatives,
		// falls through to the overdue label.
		if(patrolRecordVo.getState()==0){
			tvTaskState.setText("进行中");
		}else if(patrolRecordVo.getState()==1){
			tvTaskState.setText("已完成");
		}else{
			tvTaskState.setText("已超期");
		}
	}


	/**
	 * The two requests run independently, so either callback may finish first; each one touches
	 * only its own labels.
	 */
	private void initData(){
		loadData();
		loadAssignUsers();
	}
	
	private void loadAssignUsers(){
		// The task is built once and reused, and each call runs it again with the record as it
		// stands at that moment.
		if(queryUsersTask==null){
			queryUsersTask = new DelegateRespTask<ResData>(new DelegateRespCallback<ResData>() {
				@Override
				public ResData doInBackground() {
					AssignUsersParams params = new AssignUsersParams();
					params.setDataId(patrolRecordVo.getId());
					// Data type 1 and the record id together select the users assigned to this
					// plan record.
					params.setDataType(1);
					return OkHttpUtil.getResDataCommon(PlanDevicesDetailsActivity.this, "http://iot-api.example/inspect/patrol_plan_records/assign/users", params.toString());
				}
				@Override
				public void onPostExecute(ResData result) {
					// In this API a code of 201 counts as success; any other code shows the
					// server's message and leaves the current labels as they are.
					if(result.getCode()==201){
						assignUsers = json4Objs(result.getData(), AssignUsersVo.class);
						setAssignUsersData();
					}else{
						showSnackToast(result.getMessage());
					}
				}
				@Override
				public void onFinish() {
					
				}
			});
		}
		queryUsersTask.execute();
	}
	
	private void loadData(){
		if(queryDataTask==null){
			queryDataTask = new DelegateRespTask<ResData>(new DelegateRespCallback<ResData>() {
				@Override
				public ResData doInBackground() {
					BaseParams params = new BaseParams();
					// The id is turned into a string before MessageFormat sees it, because a
					// numeric argument would get locale grouping, for example 12345 becoming
					// "12,345" in the path.
					return OkHttpUtil.getResDataCommon(PlanDevicesDetailsActivity.this, MessageFormat.format("http://iot-api.example/inspect/patrol_plan_records/{0}",patrolRecordVo.getId()+""), params.toString());
				}
				@Override
				public void onPostExecute(ResData result) {
					if(result.getCode()==201){
						// The server copy replaces the record held by the screen, so later clicks
						// and the saved state use the refreshed data.
						patrolRecordVo = json4Obj(result.getData(),PlanRecordsVo.class);
						setViewData();
					}else{
						showSnackToast(result.getMessage());
					}
				}
				@Override
				public void onFinish() {
					
				}
			});
		}
		queryDataTask.execute();
	}


	
	/**
	 * Joins the user names with commas, for example users A, B and C give "A,B,C"; an empty list
	 * leaves names null and the label blank.
	 */
	private void setAssignUsersData(){
		if(assignUsers==null){
			return;
		}
		String names = null;
		for(int i=0; i<assignUsers.size(); i++){
			AssignUsersVo assignUser = assignUsers.get(i);
			if(names==null){
				names = assignUser.getName();
			}else{
				names = names + "," + assignUser.getName();
			}
		}
		if(names==null){
			tvCollaborators.setText("");
		}else{
			tvCollaborators.setText(names);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvMyTask:
			if(patrolRecordVo!=null){
				Intent intent = new Intent(PlanDevicesDetailsActivity.this, PatrolDevicesActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.tvAddCollaborators:
			if(patrolRecordVo!=null){
				Intent intent = new Intent(PlanDevicesDetailsActivity.this, AddCollaboratorsActivity.class);
				intent.putExtra("extra_data", patrolRecordVo);
				// Hands over the current user list, which is still null if the users request has
				// not yet succeeded.
				intent.putExtra("extra_ids", (Serializable)assignUsers);
				// Request code 120 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 120);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whenever result data comes back for this request, whatever the result code is.
		if(requestCode==120 && data!=null){
			initData();
		}
	}
}
