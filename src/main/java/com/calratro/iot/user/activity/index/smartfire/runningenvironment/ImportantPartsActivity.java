/*
 * Lists the ImportantPartsVO items passed in the "list" intent extra. Tapping a row returns that
 * item to the calling screen under "show" with result code 1 and closes this screen.
 * Pull-to-refresh reloads the same intent extra, so it fetches nothing new.
 */
package com.calratro.iot.user.activity.index.smartfire.runningenvironment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.runningenvironment.adapter.ImportantPartsAdapter;
import com.calratro.iot.user.vo.ImportantPartsVO;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

public class ImportantPartsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    ImportantPartsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1);
        initView(true);
        // initData uses swipeLayout and adapter, so it has to run after initView.
        initData();
    }

    private void initData(){
        // The spinner is stopped first, even when no list was passed.
        swipeLayout.setRefreshing(false);
        List<ImportantPartsVO> importantPartsVOList = (List<ImportantPartsVO>) getIntent().getSerializableExtra("list");
        // A missing extra leaves the adapter's current rows in place.
        if (importantPartsVOList != null) {
            adapter.clearAndAppendData(importantPartsVOList);
        }
    }

    @Override
    protected void initView(boolean autoFill) {
        super.initView(autoFill);
        setTitle("重点部位");
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        adapter = new ImportantPartsAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImportantPartsVO obj = (ImportantPartsVO) parent.getItemAtPosition(position);
                // Without a header row, position maps straight to the adapter item.
                if(obj==null) return;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("show",  obj);
                intent.putExtras(bundle);
                //结果码设置成1
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh only reapplies the intent extra.
        initData();
    }
}
