/*
 * Builds a step-by-step timeline for one repair from a DeviceRepairVO and a list of OperationVo
 * passed as intent extras, and shows it in a RecyclerView. initData turns the audit operations of
 * types 4, 3 and 2 into the steps "评价", "审核" and "验收". It then appends the end of repair, the
 * start of repair and the report from the repair record, so the list runs from the last step back
 * to the first. Both extras are also saved to and restored from instance state.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairHistoryDetailsAdapter;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.HistoryVo;
import com.calratro.iot.user.vo.OperationVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairHistoryDetailsActivity extends BaseCompatActivity {
    private RecyclerView recyclerView;
    private RepairHistoryDetailsAdapter adapter;
    private DeviceRepairVO deviceRepairVo;
    /**
     * Null when the intent carries no "extra_datas". getDataFormAuditType is only called after a
     * null check.
     */
    private List<OperationVo> operationVos = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (deviceRepairVo != null) {
            outState.putSerializable("extra_data", deviceRepairVo);
        }
        if (operationVos != null) {
            outState.putSerializable("extra_datas", (Serializable) operationVos);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            deviceRepairVo = (DeviceRepairVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_datas")) {
            operationVos = (List<OperationVo>) savedInstanceState.getSerializable("extra_datas");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_history_details);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        setTitle("维修历史");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepairHistoryDetailsAdapter();
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        deviceRepairVo = (DeviceRepairVO) getIntent().getSerializableExtra("extra_data");
        // Read from the intent on every create. onRestoreInstanceState runs after onCreate, so
        // restored values replace these fields, but the timeline has already been built from the
        // intent.
        operationVos = (List<OperationVo>) getIntent().getSerializableExtra("extra_datas");
        List<HistoryVo> historyVos = new ArrayList<>();
        if (operationVos != null) {
            // Each audit step is added only when an operation of that type exists. Its auditTime
            // goes to new Date as epoch milliseconds.
            OperationVo evaluateOperation = getDataFormAuditType(4);
            if (evaluateOperation != null) {
                HistoryVo historyVo = new HistoryVo();
                historyVo.setName("评价");
                historyVo.setUserName(evaluateOperation.getOperatorName());
                historyVo.setTime(new Date(evaluateOperation.getAuditTime()));
                historyVos.add(historyVo);
            }

            OperationVo auditOperation = getDataFormAuditType(3);
            if (auditOperation != null) {
                HistoryVo historyVo = new HistoryVo();
                historyVo.setName("审核");
                historyVo.setUserName(auditOperation.getOperatorName());
                historyVo.setTime(new Date(auditOperation.getAuditTime()));
                historyVos.add(historyVo);
            }

            OperationVo checkOperation = getDataFormAuditType(2);
            if (checkOperation != null) {
                HistoryVo historyVo = new HistoryVo();
                historyVo.setName("验收");
                historyVo.setUserName(checkOperation.getOperatorName());
                historyVo.setTime(new Date(checkOperation.getAuditTime()));
                historyVos.add(historyVo);
            }
        }
        if (deviceRepairVo != null) {
            HistoryVo historyVo1 = new HistoryVo();
            historyVo1.setName("报修");
            historyVo1.setTime(deviceRepairVo.getReportTime());
            historyVo1.setUserName(deviceRepairVo.getReportUser());

            HistoryVo historyVo2 = new HistoryVo();
            historyVo2.setName("开始维修");
            historyVo2.setTime(deviceRepairVo.getRepairTime());
            // The start and end of repair are both credited to the assignor. The end time comes
            // from updateTime.
            historyVo2.setUserName(deviceRepairVo.getAssignorName());

            HistoryVo historyVo3 = new HistoryVo();
            historyVo3.setName("结束维修");
            historyVo3.setTime(deviceRepairVo.getUpdateTime());
            historyVo3.setUserName(deviceRepairVo.getAssignorName());

            // Added from last step to first, so after the audit steps the whole list stays
            // newest-first.
            historyVos.add(historyVo3);
            historyVos.add(historyVo2);
            historyVos.add(historyVo1);
        }
        adapter.replaceData(historyVos);
    }

    /**
     * Returns the first operation whose auditType matches, so later duplicates are ignored.
     * Returns null if there is no match.
     */
    private OperationVo getDataFormAuditType(int type) {
        int size = operationVos.size();
        for (int i = 0; i < size; i++) {
            OperationVo operationVo = operationVos.get(i);
            if (operationVo.getAuditType() == type) {
                return operationVo;
            }
        }
        return null;
    }
}
