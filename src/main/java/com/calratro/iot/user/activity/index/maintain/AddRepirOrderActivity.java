/*
 * Reuses the repair-result form of MaintainRepairsCommitActivity to finish a repair work order.
 * The order arrives as an intent extra instead of being loaded by id, and the chosen participants
 * are shown on screen and sent with the result. It hooks into the parent's overridable steps:
 * initData, completeParams just before sending, submitUrl, and onSubmitted after a 201 reply.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.PersonVO;
import com.calratro.iot.user.vo.params.AddRepairOrderParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修完成：为维修工单（"extra_data"）填写维修结果并结单，"extra_datas" 为选定的维修参与人员。
 */
public class AddRepirOrderActivity extends MaintainRepairsCommitActivity {

    private List<PersonVO> persons;

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        setTitle("维修完成");
        // The repair comes from the intent, so no load request is made and repairId stays unset.
        // submit then takes the id from the repair given here; without one the id is null and
        // submit stops with its invalid-id message.
        persons = (List<PersonVO>) getIntent().getSerializableExtra("extra_datas");
        DeviceRepairVO vo = (DeviceRepairVO) getIntent().getSerializableExtra("extra_data");
        if (vo != null) {
            showRepair(vo);
        }
        if (persons != null && !persons.isEmpty()) {
            // Names are joined with commas, so persons A and B give "A,B". The participant row
            // stays hidden when the list is null or empty.
            StringBuilder names = new StringBuilder();
            for (PersonVO person : persons) {
                if (names.length() > 0) names.append(",");
                names.append(person.getName());
            }
            findViewById(R.id.llParticipants).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvParticipants)).setText(names);
        }
    }

    @Override
    protected void completeParams(AddRepairOrderParams params) {
        if (persons != null && !persons.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (PersonVO person : persons) {
                ids.add(person.getUserId());
            }
            params.setWorkParticipantIds(ids);
        }
        // getRepairFilePath is split on commas into workPaths, so "a.jpg,b.jpg" becomes [a.jpg,
        // b.jpg].
        if (params.getRepairFilePath() != null) {
            List<String> paths = new ArrayList<>();
            for (String path : params.getRepairFilePath().split(",")) {
                paths.add(path);
            }
            params.setWorkPaths(paths);
        }
    }

    @Override
    protected String submitUrl() {
        return "http://api.repair.example/odaw/work_order/finish_repair";
    }

    /**
     * The order screen closes itself on any result with data.
     */
    @Override
    protected void onSubmitted() {
        // Posts ORDERUP on the default EventBus in place of the parent's refresh event.
        EventBus.getDefault().post(new MessageDisplayEvent("ORDERUP"));
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
