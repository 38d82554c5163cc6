/*
 * Shows a searchable list of collaborators for a safety-check record passed in as the "extra_data"
 * extra. initView wires the list to CooperationAdapter and makes the search box filter it on every
 * keystroke. onCreate then runs initData, which starts a background task through loadData. The
 * task object is created once and re-executed on each call. Its doInBackground returns no
 * response, and onPostExecute reads the code only when a response is present, so the task itself
 * puts nothing into the adapter.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.adapter.CooperationAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.vo.DpRiskCheckVO;
import com.calratro.iot.user.vo.ResData;

public class CooperationActivity extends BaseCompatActivity {

    private EditText edtSearch;
    private ListView listView;

    private CooperationAdapter adapter;

    private DelegateRespTask queryTask;
    /**
     * 安全检查记录
     */
    private DpRiskCheckVO checkVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cooperation);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean back){
        super.initView(back);
        setTitle("协作人员");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CooperationAdapter(this);
        listView.setAdapter(adapter);

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed to the adapter's filter each time the text
                // changes.
                adapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // The record is read after the views are set up. No other shown method reads checkVO.
        checkVO = (DpRiskCheckVO)getIntent().getSerializableExtra("extra_data");
    }

    private void initData(){
        loadData();
    }

    private void loadData(){
        // The callback is attached only the first time; later calls reuse the same task.
        if(queryTask == null) {
            queryTask = new DelegateRespTask<ResData<String>>(new DelegateRespCallback<ResData<String>>() {

                @Override
                public ResData<String> doInBackground() {
                    return null;
                }


                @Override
                public void onPostExecute(ResData<String> resData) {
                    if (resData != null) resData.getCode();
                }
                @Override
                public void onFinish() {
                }
            });
        }
        queryTask.execute();
    }
}
