/*
 * Shows the door-contact entries of a MonitorVO passed in the "data" intent extra, in a list with
 * a fixed header row, keeping only entries that have a non-empty part name. initView must run
 * before initData because initData fills the adapter and stops the spinner that initView creates.
 * Pull-to-refresh reruns the same filtering on the same intent extra, so it fetches nothing new.
 */
package com.calratro.iot.user.activity.index.smartfire.runningenvironment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.runningenvironment.adapter.DoorContactAdapter;
import com.calratro.iot.user.vo.DoorContactVO;
import com.calratro.iot.user.vo.MonitorVO;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class DoorContactActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    ListView listView;
    DoorContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh0);
        // Order matters: initData uses adapter and swipeLayout, which are null until initView
        // assigns them.
        initView(true);
        initData();
    }

    private void initData(){
        MonitorVO monitorVO = (MonitorVO)getIntent().getSerializableExtra("data");
        if(monitorVO!=null){
            List<DoorContactVO> doorContactVOList = monitorVO.get_$4();
            List<DoorContactVO> namedDoorContactVOList=new ArrayList<>();
            // Null entries and entries with an empty part name are dropped; for example, entries
            // named "A", "" and "B" give two rows.
            for(int i=0;i<doorContactVOList.size();i++){
                if(doorContactVOList.get(i)!=null&& !TextUtils.isEmpty(doorContactVOList.get(i).getPartName())){
                namedDoorContactVOList.add(doorContactVOList.get(i));
                }
            }
            adapter.clearAndAppendData(namedDoorContactVOList);
        }
        // The spinner is stopped even when no MonitorVO was passed.
        swipeLayout.setRefreshing(false);
    }

    @Override
    protected void initView(boolean autoFill) {
        super.initView(autoFill);
        setTitle(R.string.title_menu_smart_fire_mengci);
        listView = (ListView) findViewById(R.id.listView);
        View view = LayoutInflater.from(this).inflate(R.layout.listitem_doorcontact_header, null);

        // The header is added before setAdapter; on older Android versions ListView rejects
        // addHeaderView once an adapter is set.
        listView.addHeaderView(view);
        adapter = new DoorContactAdapter(this);
        listView.setAdapter(adapter);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);


    }

    @Override
    public void onRefresh() {
        // Refresh only re-reads the intent extra; no request is made.
        initData();
    }
}
