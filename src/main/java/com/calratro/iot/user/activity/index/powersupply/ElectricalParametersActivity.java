/*
 * Shows a paged list of devices from the server as expandable groups, where expanding one device
 * loads its measurement points page by page and tapping a point opens a full-screen record screen.
 * queryBaseData fetches device pages for the first load, for pull-to-refresh and for load-more,
 * and expanding group 0 after the first page triggers querySecListData for that device. Point
 * responses are posted to mHandler, which applies them only if the expanded group still has the
 * same device id. listExpandedPosition, currenPage, childCurrenPage and currentDeviceId are shared
 * by the listeners, the response callbacks and the handler, and the monitor type from the
 * launching intent picks the title and the point type requested.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecParametersExpListAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecFullScreenActivity;
import com.calratro.iot.user.adapter.listener.OnFireFightingDevicesFilterListener;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.DeviceParams;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ElecMonitorType;
import com.calratro.iot.user.vo.params.TypePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

/**
 * 电试验参实时监测/安全运行
 */
public class ElectricalParametersActivity extends BaseCompatActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, ElecParametersExpListAdapter.ChildViewisBottomListener
{
    private ExpandableListView eListView;
    private ElecParametersExpListAdapter realTimeMonitorAdapter;
    private ImageView viewDataNull;

    private TextView tvSelectDeviceLevel;
    private TextView tvSelectDeviceBelong;

    private ImprovedSwipeLayout swipeLayout;

    /**
     * Set true in onStart and false in onStop and onDestroy, so it is true only while the screen
     * is started.
     */
    private boolean querySecDataEnable = false;

    /**
     * Handler message code for a point response; its bundle carries the device id and the raw
     * response data.
     */
    private static final int WHAT_QUERY_SECLISTDATA = 1;
    //上下滑动加载子级数据
    private static final int LOAD_MORE_SECLISTDATA = 2;
    /**
     * "0" means no building filter: queryBaseData adds the building id to the request only when it
     * differs from "0".
     */
    private String buildingId = "0";

    private CommRespTask baseDataTask;
    private CommRespTask querySecDataTask;
    private CommRespTask switchTask;

    private CommTimerTask commTimerTask;

    /**
     * -2 means a fresh list load (start or refresh), -1 means the expanded group was collapsed,
     * and 0 or more is the index of the single expanded group.
     */
    private int listExpandedPosition = -2;
    /**
     * Replaced from the launching intent in initData; ELEC_SAFETY requests point type "wd" and the
     * safety title, and any other type requests "dl" and the parameters title.
     */
    private ElecMonitorType realTimeMonitorType = ElecMonitorType.ELEC_SAFETY;

    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Number of device pages loaded so far; the next request asks for page currenPage + 1, and 0
     * means the next response replaces the list instead of appending to it.
     */
    private int currenPage = 0;
    /**
     * Reset to 0 whenever a group is expanded or the list is refreshed; the next point request
     * asks for childCurrenPage + 1, and 0 makes the response replace the device's points.
     */
    private int childCurrenPage = 0;//子级数据当前页数
    /**
     * Set on every point query; the handler ignores delayed load-more messages for any other
     * device.
     */
    private String currentDeviceId;//子级数据 当前设备id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_parameters);
        initView(true);
        initData();

    }

    @Override
    protected void initView(boolean hasBackBtn)
    {
        super.initView(hasBackBtn);

        tvSelectDeviceLevel = ((TextView) findViewById(R.id.tvSelectDeviceLevel));
        tvSelectDeviceLevel.setOnClickListener(this);
        tvSelectDeviceBelong = ((TextView) findViewById(R.id.tvSelectDeviceBelong));
        tvSelectDeviceBelong.setOnClickListener(this);

        eListView = ((ExpandableListView) findViewById(R.id.eListView));
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        viewDataNull = ((ImageView) findViewById(R.id.viewDataNull));

        realTimeMonitorAdapter = new ElecParametersExpListAdapter(this, this, realTimeMonitorType);
        // Called with the adapter's filter results; it decides which group to expand again so that
        // one group stays open after filtering.
        realTimeMonitorAdapter.setOnFilterListener(new OnFireFightingDevicesFilterListener()
        {
            @Override
            public void publishResults(List<FireFightingDeviceVO> childlist)
            {
                // Null or empty results leave the expansion unchanged.
                if (childlist == null || childlist.size() == 0)
                {
                    return;
                }
                // The device is looked up by id only when the expanded index is below 20 and there
                // are fewer than 50 groups; other states fall to the simpler branches below.
                if (listExpandedPosition >= 0 && listExpandedPosition < 20 && realTimeMonitorAdapter.getGroupCount() < 50)
                {
                    int p = -1;
                    boolean isExist = false;
                    if (listExpandedPosition < realTimeMonitorAdapter.getGroupCount()) //刷新 时有可能下拉 分页加载
                    {
                        FireFightingDeviceVO device = realTimeMonitorAdapter.getGroup(listExpandedPosition);
                        // When the expanded device has points, this searches for the first device
                        // with the same id and copies the points onto it; p ends as that device's
                        // index, e.g. 3 if the match is the fourth group.
                        if (device.getMeasurePoints() != null && device.getMeasurePoints().size() > 0)
                        {
                            p = 0;
                            for (FireFightingDeviceVO d : realTimeMonitorAdapter.getDatas())
                            {
                                if (d.getId().equals(device.getId()))
                                {
                                    d.setMeasurePoints(device.getMeasurePoints());
                                    isExist = true;
                                    break;
                                }
                                p++;
                            }
                        }
                    }

                    // Without a match (index out of range, or no points loaded), the same index is
                    // expanded if it still exists, and otherwise group 0 is expanded.
                    if (!isExist)
                    {
                        if (realTimeMonitorAdapter.getGroupCount() > listExpandedPosition)//刷新
                        {
                            eListView.expandGroup(listExpandedPosition);
                        } else
                        {
                            eListView.expandGroup(0);
                        }
                    } else
                    {
                        eListView.expandGroup(p);
                    }
                } else if (listExpandedPosition == -2)
                {
                    eListView.expandGroup(0);
                } else if (realTimeMonitorAdapter.getGroupCount() > listExpandedPosition)
                {
                    if (listExpandedPosition >= 0)
                    {
                        eListView.expandGroup(listExpandedPosition);
                    }
                } else
                {
                    // The expanded index no longer exists after the filter, so group 0 is opened
                    // instead.
                    eListView.expandGroup(0);
                }
            }
        });
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        eListView = (ExpandableListView) findViewById(R.id.eListView);
        eListView.setAdapter(realTimeMonitorAdapter);
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

            // Expanding a group starts a fresh point query for its device.
            @Override
            public void onGroupExpand(int groupPosition)
            {
                //实现手风琴效果，每次只展开一个组
                for (int i = 0; i < realTimeMonitorAdapter.getGroupCount(); i++)
                {
                    if (groupPosition != i)
                    {
                        eListView.collapseGroup(i);
                    }
                }
                // Set after the collapse loop: collapsing the previously expanded group sets the
                // position to -1 in the collapse listener, and this line then overwrites it.
                listExpandedPosition = groupPosition;

                FireFightingDeviceVO dev = realTimeMonitorAdapter.getGroup(groupPosition);
                if (dev == null)
                {
                    return;
                }

                // Drops a pending delayed load-more for the previous device; resetting the child
                // page makes the first response replace the points instead of appending to them.
                mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
                childCurrenPage = 0;

                // Clears the adapter's no-data flag left by an earlier empty point page.
                realTimeMonitorAdapter.setNoData(false);
                querySecListData(dev.getId());
            }
        });

        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
        {
            @Override
            public void onGroupCollapse(int groupPosition)
            {
                // Only collapsing the tracked group clears the position and stops commTimerTask;
                // collapsing any other group leaves both unchanged.
                if (listExpandedPosition == groupPosition)
                {
                    listExpandedPosition = -1;
                    if (commTimerTask != null)
                    {
                        commTimerTask.destroy();
                    }
                }

            }
        });
        eListView.setOnChildClickListener(this);

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Load-more starts off; onRefresh turns it on, and so does any device page of 50 or more.
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener()
        {
            @Override
            public void onfresh()
            {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            // Load-more reuses queryBaseData, which asks for page currenPage + 1; currenPage is
            // raised only when a page with devices arrives.
            @Override
            public void loadMore()
            {
                //页数加1
                queryBaseData();
            }
        });

    }

    private void initData()
    {
        Intent intent = getIntent();
        // openSelf sets this extra to the int from ElecMonitorType.getType; without it the default
        // ELEC_SAFETY stays.
        if (intent.hasExtra("extra_navtype"))
        {
            int type = intent.getIntExtra("extra_navtype", ElecMonitorType.ELEC_SAFETY.getType());
            realTimeMonitorType = ElecMonitorType.getType(type);
        }
        if (realTimeMonitorType == ElecMonitorType.ELEC_SAFETY)
        {
            setTitle(R.string.title_menu_smart_elec_safety);
        } else
        {
            setTitle(R.string.title_menu_smart_elec_parameters);
        }

        // The first load runs with currenPage 0, so its result replaces the list and expands group
        // 0.
        queryBaseData();
    }

    /**
     * 跳转测点记录全屏页
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
    {
        // Returns false on every path; points with a null or 0 display icon are not opened.
        FireFightingDeviceVO dev = realTimeMonitorAdapter.getGroup(groupPosition);
        if (dev == null)
        {
            return false;
        }

        MeasurePointVO pointVO = realTimeMonitorAdapter.getChild(groupPosition, childPosition);
        if (pointVO != null)
        {
            if (pointVO.getDisplayIcon() == null || pointVO.getDisplayIcon() == 0)
            {
                return false;
            }
            // The device's name and part name are copied onto the point so the full-screen screen
            // receives them with the point extra.
            pointVO.setDeviceName(dev.getName());
            pointVO.setDeviceImpPartName(dev.getImpPartName());
            Intent intent = new Intent(ElectricalParametersActivity.this, PointRecFullScreenActivity.class);
            intent.putExtra("extra_data", pointVO);
            intent.putExtra("extra_type", realTimeMonitorType);
            startActivity(intent);
            // Replaces the default transition: no enter animation, and zoom_exit for the screen
            // being left.
            overridePendingTransition(0, R.anim.zoom_exit);
        }
        return false;

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRefresh()
    {
        // -2 tells the filter listener this is a fresh load; the zeroed page counters make the
        // next responses replace both the device list and the point list.
        listExpandedPosition = -2;
        currenPage = 0;
        childCurrenPage = 0;

        realTimeMonitorAdapter.setNoData(false);
        // Load-more is turned back on because the last load may have turned it off after a short
        // page.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        queryBaseData();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        querySecDataEnable = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        querySecDataEnable = false;
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * 查询基本数据（设备监测点数据）
     */
    private void queryBaseData()
    {
        // The callback is built once and reused; a new call cancels the previous request if it has
        // not finished, so only the latest page result is applied.
        if (baseDataTask == null)
        {
            baseDataTask = new CommRespTask(this, new CommRespCallback()
            {
                @Override
                public void onPostExecute(ResData resData)
                {
                    List<FireFightingDeviceVO> devs = null;
                    // 201 is the success code here; any other code leaves devs null, and the
                    // response is handled as a failure.
                    if (resData.getCode() == 201)
                    {
                        devs = json4Objs(resData.getData(), FireFightingDeviceVO.class);
                    }
                    // For any page after the first, the load-more footer is ended whatever the
                    // result.
                    if (currenPage != 0)
                    {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    if (devs == null || devs.size() == 0)
                    {
                        if (devs == null)
                        {
                            // Failures with code 10001 or -9 show the server's message; every
                            // other failure shows a generic network error.
                            if (resData.getCode() == 10001 || resData.getCode() == -9)
                            {
                                showSnackToast(resData.getMessage());
                            } else
                            {
                                showSnackToast("网络异常");
                            }
                        } else
                        {
                            // An empty success on a later page means there are no more devices.
                            if (currenPage != 0)
                            {
                                mSwipeRefreshHelper.setNoMoreData();
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            }
                        }
                        // On the first page, both a failure and an empty success clear the list
                        // and show the empty image.
                        if (currenPage == 0)
                        {
                            realTimeMonitorAdapter.clearDatas();
                            viewDataNull.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        viewDataNull.setVisibility(View.GONE);

                        // Worked example: the first call sends page "1"; 50 devices replace the
                        // list, expand group 0 and keep load-more on, and currenPage becomes 1;
                        // the next call sends "2", and 12 devices are appended and turn load-more
                        // off.
                        if (currenPage == 0)
                        {
                            realTimeMonitorAdapter.clearAndAppendData(devs);
                            eListView.expandGroup(0);
                            // Fewer than 50 devices is taken as the last page.
                            if (devs.size() < 50)
                            {
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else
                            {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                        } else
                        {
                            realTimeMonitorAdapter.appendDatas(devs);
                            // Re-expands the open group after appending so it stays open in the
                            // longer list.
                            if (listExpandedPosition >= 0)
                            {
                                eListView.expandGroup(listExpandedPosition);
                            }
                            if (devs.size() < 50)
                            {
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                                mSwipeRefreshHelper.setNoMoreData();
                            } else
                            {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                        }
                        // Raised only when devices arrived, so a failed or empty page is requested
                        // again next time.
                        currenPage++;
                    }

                }

                @Override
                public void onFinish()
                {
                    // Runs after every request and ends the pull-to-refresh spinner.
                    swipeLayout.setRefreshing(false);
                }
            });
        } else if (!baseDataTask.isFinished())
        {
            baseDataTask.cancelTasks();
        }
        TypePaginationParams params = new TypePaginationParams();
        // Filters by building and by the logged-in user's organisation when those are set; page
        // numbers sent to the server start at 1.
        if (!buildingId.equals("0"))
        {
            params.setBuildingId(buildingId);
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null)
        {
            params.setOrgId(userVo.getOrgId().toString());
        }

        params.setCurrentPage((currenPage + 1) + "");
        params.setSystemForm("13");
        baseDataTask.execute("http://iot.example/api/device_parts/event_statistic", params.toString());
    }

    /**
     * 查询子级设备运行参数
     */
    private void querySecListData(final String deviceId)
    {
        // Stored before the request; the callback reads it when the response arrives and uses it
        // to tag the data.
        this.currentDeviceId = deviceId;
        if (querySecDataTask == null)
        {
            querySecDataTask = new CommRespTask(this, new CommRespCallback()
            {
                @Override
                public void onPostExecute(ResData resData)
                {
                    // Only a 201 with non-blank data is passed on; anything else is dropped
                    // without changing the list.
                    if (!(resData.getCode() == 201 && !StringUtils.isBlank(resData.getData())))
                    {
                        return;
                    }
                    // The response goes through mHandler so the handler can check that the device
                    // is still the expanded one before applying it.
                    Message message = mHandler.obtainMessage(WHAT_QUERY_SECLISTDATA);
                    Bundle b = new Bundle();
                    b.putString("extra_deviceid", currentDeviceId);
                    b.putString("extra_data", resData.getData());
                    message.setData(b);
                    mHandler.sendMessage(message);

                }

                @Override
                public void onFinish()
                {

                }
            });
        } else
        {
            // An existing task is always cancelled before reuse, so an earlier point request for
            // another device is not applied.
            querySecDataTask.cancelTasks();
        }

        DeviceParams params = new DeviceParams();
        params.setCurrentPage((childCurrenPage + 1) + "");

        // Point type "wd" is sent for ELEC_SAFETY and "dl" for every other monitor type; the
        // device id goes into the URL path.
        if (realTimeMonitorType == ElecMonitorType.ELEC_SAFETY)
        {
            params.setType("wd");
        } else
        {
            params.setType("dl");
        }
        String url = MessageFormat.format("http://iot.example/api/network_monitor/pointNowValue/{0}", deviceId);
        querySecDataTask.execute(url, params.toString());

    }

    @Override
    public void onDestroy()
    {
        // Pending handler messages are removed first so no delayed point query starts during
        // teardown; then every running task and the timer are stopped.
        querySecDataEnable = false;
        mHandler.removeMessages(WHAT_QUERY_SECLISTDATA);
        mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
        if (baseDataTask != null)
        {
            baseDataTask.cancelTasks();
        }
        if (querySecDataTask != null)
        {
            querySecDataTask.cancelTasks();
        }
        if (commTimerTask != null)
        {
            commTimerTask.destroy();
        }
        if (switchTask != null)
        {
            switchTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 上下滑动加载子级数据
     *
     * @param deviceId 设备ID
     */
    @Override
    public void childViewBottom(String deviceId)
    {
        // Delays the next point page by 500 ms; the handler requests it only if the device is
        // still currentDeviceId.
        Message msg = mHandler.obtainMessage(LOAD_MORE_SECLISTDATA);
        Bundle b = new Bundle();
        b.putString("extra_deviceid", deviceId);
        msg.setData(b);
        mHandler.sendMessageDelayed(msg, 500);
    }


    /**
     * Receives point responses and delayed load-more requests on the thread that created this
     * activity.
     */
    Handler mHandler = new MyHandler(this);

    class MyHandler extends Handler
    {
        /**
         * Holds the activity weakly so pending messages do not keep it alive.
         */
        WeakReference<ElectricalParametersActivity> mObject;

        MyHandler(ElectricalParametersActivity paramsActivity)
        {
            mObject = new WeakReference<>(paramsActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ElectricalParametersActivity activity = mObject.get();
            switch (msg.what)
            {
                case WHAT_QUERY_SECLISTDATA:
                    try
                    {
                        Bundle b = msg.getData();
                        String deviceId = b.getString("extra_deviceid");
                        String data = b.getString("extra_data");

                        // Applies the data only when a group is expanded and its device id matches
                        // the response's id; a null parse result is ignored.
                        if (listExpandedPosition >= 0)
                        {
                            FireFightingDeviceVO dev = realTimeMonitorAdapter.getGroup(listExpandedPosition);
                            if (dev.getId().equals(deviceId))
                            {
                                List<MeasurePointVO> points = activity.json4Objs(data, MeasurePointVO.class);
                                if (points == null)
                                {
                                } else if (points.size() > 0)
                                {

                                    // Worked example: childCurrenPage 0 sends page "1"; 10 points
                                    // replace the device's list and childCurrenPage becomes 1, so
                                    // reaching the bottom next sends "2" and the new points are
                                    // appended.
                                    for (int i = 0; i < realTimeMonitorAdapter.getGroupCount(); i++)
                                    {
                                        FireFightingDeviceVO dev2 = realTimeMonitorAdapter.getGroup(i);
                                        if (dev2 != null && dev2.getId().equals(deviceId))
                                        {
                                            if (childCurrenPage == 0)
                                            {
                                                dev2.setMeasurePoints(points);
                                            } else
                                            {
                                                dev2.appendMeasurePoints(points);
                                            }
                                            childCurrenPage++;
                                            activity.realTimeMonitorAdapter.refresh();
                                            break;
                                        }
                                    }
                                } else
                                {
                                    // An empty page marks the adapter as having no more points and
                                    // redraws it; childCurrenPage stays unchanged.
                                    activity.realTimeMonitorAdapter.setNoData(true);
                                    activity.realTimeMonitorAdapter.refresh();
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                        // Any exception while applying the data is printed and the message is
                        // dropped.
                        e.printStackTrace();
                        return;
                    }
                    break;
                case LOAD_MORE_SECLISTDATA:
                    Bundle b2 = msg.getData();
                    String deviceId = b2.getString("extra_deviceid");
                    // A delayed request for any device other than the most recently queried one is
                    // ignored.
                    if (currentDeviceId.equals(deviceId))
                    {
                        querySecListData(deviceId);
                    }

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Starts this screen with the monitor type passed as its int value, which initData reads back.
     */
    public static void openSelf(Activity activity, ElecMonitorType type)
    {
        Intent intent = new Intent(activity, ElectricalParametersActivity.class);
        intent.putExtra("extra_navtype", type.getType());
        activity.startActivity(intent);
    }


}
