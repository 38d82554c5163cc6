/*
 * Binds a mixed list of NotifiesVO messages to a RecyclerView, giving each row one of ten item
 * types taken from the item's msgTypeFlag and filling its texts, button states and swipe
 * permission in convert. Alarm, fault, offline and hazard rows also carry a hang-down FrameLayout
 * that shows a map, a video player or a line chart. Which one is shown is kept as three expand
 * flags on the NotifiesVO itself: clickListener flips them and asks for a rebind, and
 * handleHangView rebuilds the panel from them on every bind. One EZ player, one chart request task
 * with its callback, and the list of inline GSY players are shared across all rows, so the old
 * panel child is always torn down before a new one is added. Paging counters and a progress dialog
 * are also kept here for the host screen.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ezviz.comm.ScreenOrientationHelper;
import com.calratro.iot.ezviz.widght.loading.LoadingTextView;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.GSYVideoMonitorActivity;
import com.calratro.iot.user.activity.message.GraphScreenActivity;
import com.calratro.iot.user.activity.message.position.OpenInstallPositionUtil;
import com.calratro.iot.user.activity.message.position.baidu.util.ProcessCallback;
import com.calratro.iot.user.adapter.listener.OnImageClickListener;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.start.SystemApplication;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.HtmlUtil;
import com.calratro.iot.user.util.StringExtensionUtils;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.widget.toast.ToastUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZPlayer;
import com.videogo.widget.CheckTextButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class MsgAdapter extends BaseQuickAdapter<NotifiesVO, BaseViewHolder>
        implements Handler.Callback, SurfaceHolder.Callback {
    //放百度地图的集合
    private List<TextureMapView> mapViews = new ArrayList<>();
    //放gsyvideo的集合
    private List<SampleVideo> sampleVideos = new ArrayList<>();

    private List<SurfaceView> surfaceViews = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Data index, header rows excluded, of the row whose panel was opened last, or -1 when none
     * has been; clickListener collapses that row when another row is tapped, and convert
     * auto-opens the first row's video only while this is still -1.
     */
    private int oldExpandPosition = -1;
    // 萤石相关
    private EZPlayer mEZPlayer = null;
    /**
     * Surface holder of the EZ panel built last; startRealPlay hands it to the player,
     * surfaceCreated and surfaceChanged refresh it, and surfaceDestroyed sets it back to null.
     */
    private SurfaceHolder mRealPlaySh = null;
    /**
     * These four views belong to the EZ panel built most recently and are overwritten each time a
     * row with an "ezopen" address binds its video panel, so handleMessage and the loading helpers
     * always act on that latest panel.
     */
    private RelativeLayout mRealPlayLoadingRl;
    private LoadingTextView mRealPlayPlayLoading;
    private ImageButton mRealPlayBtn = null;
    private ImageView mRealPlayPlayIv;
    /**
     * EZ play state toggled by the play controls: 1 while playing, set by startRealPlay, and 2
     * when stopped, which is both the start value and what stopRealPlay sets.
     */
    private int mStatus = 2;
    //方向
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private ScreenOrientationHelper mScreenOrientationHelper;

    /**
     * Created anew for each EZ panel with this adapter as its callback, so EZPlayer messages reach
     * handleMessage; updateLoadingProgress also posts its delayed text update through it.
     */
    private Handler mHandler;
    private CheckTextButton mFullscreenButton;
    private CheckTextButton mFullscreenFullButton;
    private ProgressDialog progressDialog;
    /**
     * The single chart request shared by all rows; queryLineData skips any new request while it is
     * unfinished, and chart teardown cancels it and sets it to null so the next chart can start
     * its own.
     */
    private CommRespTask queryLineTask;
    // line fields
    private boolean hasLabels = false;
    /**
     * Style switches read by initLineChart for every line it builds; nothing in this class changes
     * them, so each chart is a smooth, unfilled line with no points or value labels, drawn with
     * both axes and their names.
     */
    private boolean hasLabelForSelected = false;
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = false;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean isCubic = true;
    private boolean pointsHaveDifferentColor;
    /**
     * Made once on the first chart request and pointed at the newest LineChartView before every
     * later request.
     */
    private LineRespCallback lineRespCallback;
    /**
     * Page counter for the host's list queries; it starts at getPageStartInit, pageStartIncreasing
     * advances it by one and initPageStart puts it back.
     */
    private int pageStart = this.getPageStartInit();// 查询数据的起始页数
    private int pageSize = 10;// 查询数据的每页条数
    /**
     * No grouping and up to eleven fraction digits, with trailing zeros dropped: 12.50 shows as
     * "12.5" and 3.0 as "3".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

    /**
     * Passes null data to the base adapter, which starts the list empty until the host adds items,
     * and registers how each item picks its layout.
     */
    public MsgAdapter() {
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<NotifiesVO>() {
            @Override
            protected int getItemType(NotifiesVO notice) {
                // Tested before parseInt because "workOrder" is not a number; such rows take type
                // 5 and share the reminder layout. A null flag throws NullPointerException on this
                // equals.
                if (notice.getMsgTypeFlag().equals("workOrder")) {
                    //工单消息按提醒类型显示
                    return 5;
                }
                // Any other flag must be a decimal number such as "2"; text that is not a number
                // throws NumberFormatException while the list is being laid out.
                return Integer.parseInt(notice.getMsgTypeFlag());
            }
        });
        // Types 0 and 1 share the alarm layout and types 5 and 7 share the reminder layout, so
        // convert has to set the parts that differ between them, such as the head text and the
        // type icon.
        getMultiTypeDelegate()
                //报警信息
                .registerItemType(0, R.layout.listitem_msg_alarm)
                //智能报警
                .registerItemType(1, R.layout.listitem_msg_alarm)
                //故障信息
                .registerItemType(2, R.layout.listitem_msg_warn)
                //智能故障
                .registerItemType(3, R.layout.listitem_msg_fault)
                //离线信息
                .registerItemType(4, R.layout.listitem_msg_outline)
                //通知信息
                .registerItemType(6, R.layout.listitem_msg_notice)
                //提醒消息
                .registerItemType(5, R.layout.listitem_msg_remind)
                //违规信息
                .registerItemType(8, R.layout.listitem_msg_notice_violation)
                //隐患信息
                .registerItemType(9, R.layout.listitem_msg_notice_danger)
                //动作
                .registerItemType(7, R.layout.listitem_msg_remind);
    }

    public int getOldExpandPosition() {
        return oldExpandPosition;
    }

    public void setOldExpandPosition(int oldExpandPosition) {
        this.oldExpandPosition = oldExpandPosition;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Fills one row by its view type and then sets the time header shared by all types.
     * Alarm-style rows register child click ids for the host, enable the video, position and graph
     * buttons only when the item has an HLS address, a position or a point id, and end with
     * handleHangView, which rebuilds the expandable panel from the item's flags. The time label is
     * hidden when it matches the previous item's, so consecutive messages with the same formatted
     * time sit under one header.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final NotifiesVO item) {
        // A null item returns at once, so the recycled row keeps whatever it showed for its
        // previous item.
        if (item == null) {
            return;
        }
        //判断消息类型 进行定义的填装
        switch (holder.getItemViewType()) {
            //报警信息
            case 0: {
                // Alarm rows are the only type that may auto-open a video panel on the first row.
                holder.setImageResource(R.id.ivMsgType, R.drawable.fie);
                //标题文字
                holder.setText(R.id.tvHead, "报警信息");
                //主要内容
                holder.setText(R.id.tvContent, item.getRemind());
                //设备名称
                holder.setText(R.id.tvDevice, item.getDeviceName());
                //告警名称
                holder.setText(R.id.tvAlarmType, item.getTypeName());
                //判断是否电警、显示119
                long typeCode = item.getTypeCode();
                // setGone's second argument is true for visible, so type codes 240 through 247
                // hide the call-119 icon and every other code shows it.
                if (240L == typeCode
                        || 241L == typeCode
                        || 242L == typeCode
                        || 243L == typeCode
                        || 244L == typeCode
                        || 245L == typeCode
                        || 246L == typeCode
                        || 247L == typeCode
                ) {
                    holder.setGone(R.id.ivCall119, false);
                } else {
                    holder.setGone(R.id.ivCall119, true);
                }

                //监测值 不为0 即为末端实时类型
                if (item.getValue() != null && item.getValue() != 0d) {
                    holder.setGone(R.id.rlValue, true);
                    holder.setText(R.id.tvValue, decimalFormat.format(item.getValue()));
                    //单位
                    holder.setText(R.id.tvUnit, item.getUnit());
                } else {
                    holder.setGone(R.id.rlValue, false);
                }

                // handleHangView runs later in this same bind and calls setOnClickListener on
                // cbPosition and cbVideo; a View holds only one OnClickListener, so the listener
                // those two buttons keep is the adapter's clickListener, while the other ids stay
                // with the host.
                holder.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.ivCall119)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);

                //控制按钮是否点击的
                if (StringExtensionUtils.isBlank(item.getHlsAddr())) {
                    holder.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    holder.getView(R.id.cbVideo).setEnabled(true);
                }
                if (StringExtensionUtils.isBlank(item.getPosition())) {
                    holder.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    holder.getView(R.id.cbPosition).setEnabled(true);
                }

                //消声
                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    holder.setGone(R.id.ivXiaoYin, true);
                } else {
                    holder.setGone(R.id.ivXiaoYin, false);
                }

                //智能末端的才这么做
                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    holder.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        holder.setText(R.id.tvAggCount, "99" + "+");
                    } else {
                        holder.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    holder.setGone(R.id.tvAggCount, false);
                }

                //首次报警时间
                holder.setText(R.id.tvFirstAdTime, DateUtil.date2time(item.getDeviceAlarmFirstTime()));
                //第一条有视频时默认展开视频
                if (holder.getAdapterPosition() == 0 && StringExtensionUtils.isNotBlank(item.getHlsAddr()) && oldExpandPosition == -1) {
                    // Only while no row has been expanded: the first row's video opens and the row
                    // becomes the expanded one, so later binds keep what the taps set.
                    item.setVideoExpand(true);
                    oldExpandPosition = 0;
                    item.setPositionExpand(false);
                    item.setGraphExpand(false);
                }
                // Runs after the auto-open above, so the first bind of row 0 already builds its
                // video panel.
                handleHangView(holder, item);

                //不是末端就不能左划
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(true);
                } else {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                }

                //回路抓取
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    holder.setGone(R.id.llTransitionState, true);
                } else {
                    holder.setGone(R.id.llTransitionState, false);
                }
                // Swipe is allowed only when the item has aggregate details with a device id; the
                // loop-capture view shows only when transitionState is the text "1".
                break;
            }
            //智能报警
            case 1: {
                // Smart alarms bind like type 0 except for the icon, the "+99" badge form and the
                // absence of the first-row video auto-open.
                holder.setImageResource(R.id.ivMsgType, R.drawable.icon_msg_type_baojing);
                //标题文字
                holder.setText(R.id.tvHead, "报警信息");
                //主要内容
                holder.setText(R.id.tvContent, item.getRemind());
                //设备名称
                holder.setText(R.id.tvDevice, item.getDeviceName());
                //告警名称
                holder.setText(R.id.tvAlarmType, item.getTypeName());
                //判断是否电警、显示119
                long typeCode = item.getTypeCode();
                // Same rule as for type 0: codes 240 to 247 hide the call-119 icon, all others
                // show it.
                if (240L == typeCode
                        || 241L == typeCode
                        || 242L == typeCode
                        || 243L == typeCode
                        || 244L == typeCode
                        || 245L == typeCode
                        || 246L == typeCode
                        || 247L == typeCode
                ) {
                    holder.setGone(R.id.ivCall119, false);
                } else {
                    holder.setGone(R.id.ivCall119, true);
                }

                //监测值 不为0 即为末端实时类型
                if (item.getValue() != null && item.getValue() != 0d) {
                    holder.setGone(R.id.rlValue, true);
                    holder.setText(R.id.tvValue, decimalFormat.format(item.getValue()));
                    //单位
                    holder.setText(R.id.tvUnit, item.getUnit());
                } else {
                    holder.setGone(R.id.rlValue, false);
                }

                holder.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.ivCall119)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);

                //控制按钮是否点击的
                if (StringExtensionUtils.isBlank(item.getHlsAddr())) {
                    holder.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    holder.getView(R.id.cbVideo).setEnabled(true);
                }
                if (StringExtensionUtils.isBlank(item.getPosition())) {
                    holder.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    holder.getView(R.id.cbPosition).setEnabled(true);
                }

                //消声
                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    holder.setGone(R.id.ivXiaoYin, true);
                } else {
                    holder.setGone(R.id.ivXiaoYin, false);
                }

                //智能末端的才这么做
                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    holder.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        holder.setText(R.id.tvAggCount, "+99");
                    } else {
                        holder.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    holder.setGone(R.id.tvAggCount, false);
                }

                //首次报警时间
                holder.setText(R.id.tvFirstAdTime, DateUtil.date2time(item.getDeviceAlarmFirstTime()));
                handleHangView(holder, item);

                //不是末端就不能左划
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(true);
                } else {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                }

                //回路抓取
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    holder.setGone(R.id.llTransitionState, true);
                } else {
                    holder.setGone(R.id.llTransitionState, false);
                }
                break;
            }
            //故障信息
            case 2:
                //设备名称
                holder.setText(R.id.tvDevice, item.getDeviceName());
                // Fault rows set no head text, type icon or call-119 icon here; they add the graph
                // button to the wired ids and its enabled state.
                holder.setText(R.id.tvAlarmType, item.getTypeName());
                //监测值  不为0   则为末端实时数据
                if (item.getValue() != null && item.getValue() != 0d) {
                    holder.setGone(R.id.rlValue, true);
                    holder.setText(R.id.tvValue, decimalFormat.format(item.getValue()));
                    holder.setText(R.id.tvUnit, item.getUnit());
                } else {
                    holder.setGone(R.id.rlValue, false);
                }

                holder.setText(R.id.tvContent, item.getRemind());

                holder.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.cbGraph)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);


                //控制按钮是否点击
                if (StringExtensionUtils.isBlank(item.getHlsAddr())) {
                    holder.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    holder.getView(R.id.cbVideo).setEnabled(true);
                }
                // Enabled here on any non-blank point id; handleHangView then recomputes it and
                // also rejects the text "null", and "0" too except while the video panel is open.
                if (StringExtensionUtils.isBlank(item.getPointId())) {
                    holder.getView(R.id.cbGraph).setEnabled(false);
                } else {
                    holder.getView(R.id.cbGraph).setEnabled(true);
                }

                if (StringExtensionUtils.isBlank(item.getPosition())) {
                    holder.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    holder.getView(R.id.cbPosition).setEnabled(true);
                }

                //消声
                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    holder.setGone(R.id.ivXiaoYin, true);
                } else {
                    holder.setGone(R.id.ivXiaoYin, false);
                }

                //智能末端的才这么做
                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    holder.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        holder.setText(R.id.tvAggCount, "+99");
                    } else {
                        holder.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    holder.setGone(R.id.tvAggCount, false);
                }
                holder.setText(R.id.tvFirstAdTime, DateUtil.date2time(item.getDeviceAlarmFirstTime()));
                // The rest mirrors the alarm rows: badge, first alarm time, panel, swipe rule and
                // loop-capture view.
                handleHangView(holder, item);


                //不是末端就不能左划
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(true);
                } else {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                }

                //回路抓取
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    holder.setGone(R.id.llTransitionState, true);
                } else {
                    holder.setGone(R.id.llTransitionState, false);
                }
                break;
            //智能故障
            case 3:
                holder.setText(R.id.tvDevice, item.getDeviceName());  //设备名称
                holder.setText(R.id.tvAlarmType, item.getTypeName()); //故障名称
                // Smart faults wire no graph id; handleHangView checks cbGraph for null, so a
                // layout without that button still binds.
                holder.setText(R.id.tvContent, item.getRemind());     //故障内容

                //不含图表点击
                holder.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);

                //控制按钮是否点击
                if (StringExtensionUtils.isBlank(item.getHlsAddr())) {
                    holder.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    holder.getView(R.id.cbVideo).setEnabled(true);
                }

                if (StringExtensionUtils.isBlank(item.getPosition())) {
                    holder.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    holder.getView(R.id.cbPosition).setEnabled(true);
                }

                //消声
                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    holder.setGone(R.id.ivXiaoYin, true);
                } else {
                    holder.setGone(R.id.ivXiaoYin, false);
                }

                //智能末端的才这么做
                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    holder.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        holder.setText(R.id.tvAggCount, "+99");
                    } else {
                        holder.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    holder.setGone(R.id.tvAggCount, false);
                }
                holder.setText(R.id.tvFirstAdTime, DateUtil.date2time(item.getDeviceAlarmFirstTime()));
                handleHangView(holder, item);

                //不是末端就不能左划
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(true);
                } else {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                }

                //回路抓取
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    holder.setGone(R.id.llTransitionState, true);
                } else {
                    holder.setGone(R.id.llTransitionState, false);
                }
                break;
            //离线信息
            case 4:
                //消息主要内容
                holder.setText(R.id.tvContent, item.getPartName() + "发生离线，请及时查看！");
                // Offline rows use tvKnow instead of tvDetail and never allow swipe.
                holder.addOnClickListener(R.id.tvKnow)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo);
                // The literal text "null" counts as no video address here, as well as a blank one.
                if (StringExtensionUtils.isBlank(item.getHlsAddr()) || "null".equals(item.getHlsAddr())) {
                    holder.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    holder.getView(R.id.cbVideo).setEnabled(true);
                }
                if (StringExtensionUtils.isBlank(item.getPosition())) {
                    holder.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    holder.getView(R.id.cbPosition).setEnabled(true);
                }
                ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                // Offline rows still get the expandable panel for position and video.
                handleHangView(holder, item);
                break;
            //提醒信息及工单消息
            case 5:
                //消息类型为workOrder 代表工单消息
                if (item.getMsgTypeFlag().equals("workOrder")) {
                    //标题文字
                    holder.setText(R.id.tvHead, item.getTitle());
                    //设备名
                    holder.setText(R.id.tvTitle, item.getDeviceName());

                    //内容
                    holder.setText(R.id.tvContent, item.getContent());

                    //显示状态的TextView
                    holder.setGone(R.id.tvStateContent, true);

                    //内容在TextView赋值
                    holder.setText(R.id.tvStateContent, item.getStateContent());
                    //点击按钮文字
                    holder.setText(R.id.tvKnow, item.getStateContent());
                    // Work orders from data source "1" or "2" always read "生成工单", grey once a work
                    // order id exists and blue otherwise; sources "3" or "4" read "评价" when
                    // workState is "100" and "我知道了" otherwise. Any other source keeps the state
                    // text set just above and whatever color this recycled view last had. A null
                    // data source throws on equals.
                    TextView knowView = holder.getView(R.id.tvKnow);
                    //根据不同工单来源，不同状态，不同文案
                    if (item.getDataSources().equals("1") || item.getDataSources().equals("2")) {
                        if (StringUtils.isNotBlank(item.getWorkOrderId())) {
                            knowView.setTextColor(Color.parseColor("#E4E7ED"));  //已生成工单字体灰色
                        } else {
                            knowView.setTextColor(Color.parseColor("#2789E9"));   //生成工单字体蓝色
                        }
                        holder.setText(R.id.tvKnow, "生成工单");

                    } else if (item.getDataSources().equals("3") || item.getDataSources().equals("4")) {
                        knowView.setTextColor(Color.parseColor("#2789E9"));   //字体蓝色
                        if ("100".equals(item.getWorkState())) {
                            holder.setText(R.id.tvKnow, "评价");
                        } else {
                            holder.setText(R.id.tvKnow, "我知道了");
                        }
                    }

                    //发生时间
                    holder.setGone(R.id.tvBeginTime, true);
                    // Work orders show the begin time and always hide the start/end time block.
                    holder.setText(R.id.tvBeginTime, "发生时间：" + DateUtil.date2time(item.getHtime()));

                    //效率时间 不显示
                    holder.setGone(R.id.llTimeRate, false);

                } else {
                    // Plain reminders share the layout with work orders, so each value a
                    // work-order bind may have left on this recycled row is reset: button text and
                    // color, the state text and the begin time.
                    holder.setText(R.id.tvKnow, "我知道了");
                    holder.setGone(R.id.tvStateContent, false);
                    holder.setGone(R.id.tvBeginTime, false);
                    //按钮文字蓝色
                    holder.setTextColor(R.id.tvKnow, Color.parseColor("#2789E9"));

                    holder.setText(R.id.tvHead, "提醒信息");
                    //标题添加的小图标
                    holder.setImageResource(R.id.ivMsgType, R.drawable.icon_msg_type_tixing);

                    // promptMsgType picks the title: "1" to "3" give fixed labels, "4" and "5" use
                    // the item title plus a subtitle, "6" cuts titles longer than 7 characters, so
                    // a 10-character title shows its first 7 followed by "...". The subtitle is
                    // cleared first so types 1 to 3 show none; an unknown type keeps the previous
                    // title, and a null type throws.
                    String promptMsgType = item.getPromptMsgType();
                    holder.setText(R.id.tvSubTitle, "");
                    if (promptMsgType.equals("1")) {
                        holder.setText(R.id.tvTitle, "待维修");
                    } else if (promptMsgType.equals("2")) {
                        holder.setText(R.id.tvTitle, "待保养");
                    } else if (promptMsgType.equals("3")) {
                        holder.setText(R.id.tvTitle, "待检测");
                    } else if (promptMsgType.equals("4")) {
                        //培训：标题和副标题分别赋值
                        holder.setText(R.id.tvTitle, item.getTitle());
                        holder.setText(R.id.tvSubTitle, "培训");
                    } else if (promptMsgType.equals("5")) {
                        holder.setText(R.id.tvTitle, item.getTitle());
                        holder.setText(R.id.tvSubTitle, "演练");
                    } else if (promptMsgType.equals("6")) {
                        //标题超过7个字时截断
                        holder.setText(R.id.tvTitle, !TextUtils.isEmpty(item.getTitle()) && item.getTitle().length() > 7 ? item.getTitle().substring(0, 7) + "..." : item.getTitle());
                        holder.setText(R.id.tvSubTitle, "任务超期");
                    }

                    holder.setText(R.id.tvContent, item.getContent());

                    // The start/end block shows only for types "4" to "6" and only when both times
                    // are non-blank; every other case hides it.
                    if (promptMsgType.equals("4") || promptMsgType.equals("5") || promptMsgType.equals("6")) {
                        if (StringUtils.isNotBlank(item.getStartTime()) && StringUtils.isNotBlank(item.getEndTime())) {
                            holder.setGone(R.id.llTimeRate, true);
                            holder.setText(R.id.tvStartTime, "开始时间：" + item.getStartTime());
                            holder.setText(R.id.tvEndTime, "结束时间：" + item.getEndTime());
                        } else {
                            //效率时间 不显示
                            holder.setGone(R.id.llTimeRate, false);
                        }
                    } else {
                        //效率时间 不显示
                        holder.setGone(R.id.llTimeRate, false);
                    }
                }

                ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);

                //动作按钮
                holder.addOnClickListener(R.id.tvKnow);
                // tvKnow is registered for both work orders and reminders, and the host tells them
                // apart by msgTypeFlag.
                break;
            //通知消息
            case 6:
                //标题
                holder.setText(R.id.tvTitle, HtmlUtil.filterHtml(item.getTitle()));
                //具体内容
                holder.setText(R.id.tvContent, HtmlUtil.filterHtml(item.getContent()));
                //加载图片
                if (StringUtils.isNotBlank(item.getFile())) {

                    // Glide caches the image on disk with strategy ALL at normal priority and fits
                    // it inside the view; a tap passes the same file address to
                    // OnImageClickListener.
                    holder.setGone(R.id.image, true);
                    Glide.with(mContext)
                            .asDrawable()
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .apply(RequestOptions.priorityOf(Priority.NORMAL))
                            .apply(RequestOptions.fitCenterTransform())
                            .load(item.getFile())
                            .into((ImageView) holder.getView(R.id.image));
                    //图片点击事件
                    holder.setOnClickListener(R.id.image, new OnImageClickListener(mContext, item.getFile()));
                } else {
                    // Hiding the view covers recycled rows that showed an image before.
                    holder.setGone(R.id.image, false);
                }
                //发件人
                if (StringUtils.isNotBlank(item.getCreateUserName())) {
                    holder.setGone(R.id.tvfajianren, true);
                    holder.setText(R.id.tvfajianren, item.getCreateUserName());
                } else {
                    holder.setGone(R.id.tvfajianren, false);
                }
                //发出时间
                if (StringUtils.isNotBlank(item.getSendTime())) {
                    holder.setGone(R.id.tvSendTime, true);
                    // sendTime has to be numeric text because it is parsed with Long.parseLong;
                    // text that is not a number throws NumberFormatException during the bind.
                    holder.setText(R.id.tvSendTime, DateUtil.getStrTimeTwo(Long.parseLong(item.getSendTime())));
                } else {
                    holder.setGone(R.id.tvSendTime, false);
                }
                //查看按钮
                holder.addOnClickListener(R.id.tvLook);
                ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                break;
            //动作消息
            case 7:
                //标题
                holder.setText(R.id.tvHead, "动作");
                // Action rows reuse the reminder layout, so the head text and icon set here
                // replace the reminder ones.
                holder.setImageResource(R.id.ivMsgType, R.drawable.icon_msg_type_dongzuo);
                holder.setText(R.id.tvContent, item.getContent());

                holder.addOnClickListener(R.id.tvKnow);
                ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                break;
            case 8:
                // Violation rows build no expandable panel; they show the point name only when it
                // is non-empty and follow the same swipe and loop-capture rules as alarms.
                holder.setText(R.id.tvTitle, item.getDeviceName());
                if (TextUtils.isEmpty(item.getPointName())) {
                    holder.setGone(R.id.tvState, false);
                } else {
                    holder.setGone(R.id.tvState, true);
                    holder.setText(R.id.tvState, item.getPointName());
                }
                holder.setText(R.id.tvType, item.getTypeName());
                //需要处理的事件 赋Id给点击
                holder.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.llTransitionState);

                //回路抓取
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    holder.setGone(R.id.llTransitionState, true);
                } else {
                    holder.setGone(R.id.llTransitionState, false);
                }

                //不是末端就不能左滑
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(true);
                } else {
                    ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                }
                break;
            //隐患信息
            case 9:
                holder.setText(R.id.tvDevice, item.getDeviceName());
                // Hazard rows build their content text from the device name rather than from the
                // remind text.
                holder.setText(R.id.tvContent, item.getDeviceName() + "存在隐患，请及时处理！");
                //监测值
                if (item.getValue() != null && item.getValue() != 0d) {
                    holder.setGone(R.id.rlValue, true);
                    holder.setText(R.id.tvValue, decimalFormat.format(item.getValue()));
                    holder.setText(R.id.tvUnit, item.getUnit());
                } else {
                    holder.setGone(R.id.rlValue, false);
                }
                //如果监测点名称为空,则不显示监测点view；否则显示且赋值
                if (StringUtils.isBlank(item.getPointName())) {
                    // setVisible switches between VISIBLE and INVISIBLE, so an absent point name
                    // keeps its space, unlike the setGone calls elsewhere.
                    holder.setVisible(R.id.tvCheckingPoint, false);
                } else {
                    holder.setVisible(R.id.tvCheckingPoint, true);
                    holder.setText(R.id.tvCheckingPoint, item.getPointName());
                }

                holder.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.cbGraph);
                if (StringExtensionUtils.isBlank(item.getHlsAddr())) {
                    holder.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    holder.getView(R.id.cbVideo).setEnabled(true);
                }
                if (StringExtensionUtils.isBlank(item.getPointId())) {
                    holder.getView(R.id.cbGraph).setEnabled(false);
                } else {
                    holder.getView(R.id.cbGraph).setEnabled(true);
                }
                if (StringExtensionUtils.isBlank(item.getPosition())) {
                    holder.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    holder.getView(R.id.cbPosition).setEnabled(true);
                }

                //定位、视频、图表的展开处理
                handleHangView(holder, item);

                ((SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
                // Hazard rows never allow swipe, even with aggregate details.
                break;
            default:
                break;
        }

        //动态设置时间
        String formatTime = getFormatTime(item);
        // pos is the data index without headers, so getItem(pos - 1) is the message above; if it
        // formats to the same time text the header is hidden, and the first data row always shows
        // it.
        if (StringUtils.isNotBlank(formatTime)) {
            //与上一条时间相同则不显示
            int pos = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (pos > 0) {
                String preItemTime = getFormatTime(getItem(pos - 1));
                if (formatTime.equals(preItemTime)) {
                    holder.setGone(R.id.tvTime, false);
                } else {
                    holder.setGone(R.id.tvTime, true);
                }
            } else {
                // 如果是第一个的时候
                holder.setGone(R.id.tvTime, true);
            }
            holder.setText(R.id.tvTime, formatTime);
        } else if (StringUtils.isBlank(item.getTime())) {
            // No formatted time: a blank raw time clears the label, a raw time longer than 16
            // characters keeps characters 5 to 15 (the MM-dd HH:mm part of a yyyy-MM-dd HH:mm:ss
            // string), and a shorter one is shown as is.
            holder.setText(R.id.tvTime, "");
        } else if (item.getTime().length() > 16) {
            holder.setText(R.id.tvTime, item.getTime().substring(5, 16));
        } else {
            holder.setText(R.id.tvTime, item.getTime());
        }
    }


    /**
     * 处理定位、视频、图表的隐藏与展开视图
     */
    private void handleHangView(BaseViewHolder helper, final NotifiesVO item) {
        // Rebuilds the panel from the item's three expand flags: it binds clickListener to the
        // buttons and their containers, tears down any child the recycled FrameLayout still holds,
        // then builds the one panel whose flag is the only one set. Neither a case with two flags
        // set nor one that ends early sets the emptied frame's visibility.
        final SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipeMenuLayout);
        final Button btnPosition = helper.getView(R.id.cbPosition);
        final Button btnVideo = helper.getView(R.id.cbVideo);
        Button btnGraph = helper.getView(R.id.cbGraph);


        // Each bind makes new listeners holding this holder and item, so a tap always acts on the
        // item currently bound to the row.
        helper.getView(R.id.llPosition).setOnClickListener(new clickListener(helper, item));
        btnPosition.setOnClickListener(new clickListener(helper, item));
        helper.getView(R.id.llVideo).setOnClickListener(new clickListener(helper, item));
        btnVideo.setOnClickListener(new clickListener(helper, item));

        // getView returns null for a layout without a graph button, so graph wiring is skipped and
        // every later use of btnGraph is checked.
        if (null != btnGraph) {
            helper.getView(R.id.llGraph).setOnClickListener(new clickListener(helper, item));
            btnGraph.setOnClickListener(new clickListener(helper, item));
        }

        final FrameLayout frameLayout = helper.getView(R.id.frameLayout);
        int frameChildCount = frameLayout.getChildCount();
        // Only child 0 is checked, matching the single child each branch below adds. Teardown
        // depends on its kind: the map is destroyed, a SampleVideo is paused, released and
        // unhooked, all GSY videos are released and the tracked list emptied, the EZ player is
        // released for both video kinds, and a chart's task is cancelled and cleared so a new
        // request can start.
        if (frameChildCount > 0) {
            View child = frameLayout.getChildAt(0);
            // The map and the EZ surface sit inside their inflated layouts (item_map, player_item).
            if (child.findViewById(R.id.mapBaidu) instanceof TextureMapView) {
                TextureMapView mapView = child.findViewById(R.id.mapBaidu);
                mapView.onDestroy();
            } else if (child instanceof SampleVideo) {
                SampleVideo sampleVideo = ((SampleVideo) child);
                sampleVideo.onVideoPause();
                sampleVideo.release();
                sampleVideo.clearCurrentCache();
                sampleVideo.setVideoAllCallBack(null);
                GSYVideoManager.releaseAllVideos();
                if (sampleVideos.size() > 0 || surfaceViews.size() > 0) {
                    sampleVideos.clear();
                    surfaceViews.clear();
                }
                if (mEZPlayer != null) {
                    mEZPlayer.release();
                }
            } else if (child.findViewById(R.id.realplay_sv) instanceof SurfaceView) {
                if (mEZPlayer != null) {
                    mEZPlayer.release();
                }
            } else if (child instanceof LineChartView) {
                if (queryLineTask != null) {
                    queryLineTask.cancelTasks();
                    queryLineTask = null;
                }
            }
            frameLayout.removeView(child);
        }
        // Nothing expanded: all three buttons are restyled from the item's data and the frame is
        // hidden; the graph needs a point id that is not blank, "null" or "0".
        if (!item.isPositionExpand() && !item.isVideoExpand() && !item.isGraphExpand()) {
            //控制按钮是否点击
            handleEnable(btnPosition, StringExtensionUtils.isNotBlank(item.getPosition()));
            handleEnable(btnVideo, StringExtensionUtils.isNotBlank(item.getHlsAddr()));
            if (null != btnGraph) {
                handleEnable(btnGraph, StringExtensionUtils.isNotBlank(item.getPointId()) && !item.getPointId().equals("null") && !item.getPointId().equals("0"));
            }
            frameLayout.setVisibility(View.GONE);
        } else if (item.isPositionExpand() && !item.isVideoExpand() && !item.isGraphExpand()) {
            //定位
            btnPosition.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
            // The open button is drawn blue with its pressed icon and is left out of handleEnable,
            // which would reset that style.
            btnPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_pre, 0, 0, 0);
            //控制按钮是否点击
            handleEnable(btnVideo, StringExtensionUtils.isNotBlank(item.getHlsAddr()));
            if (null != btnGraph) {
                handleEnable(btnGraph, StringExtensionUtils.isNotBlank(item.getPointId()) && !item.getPointId().equals("null") && !item.getPointId().equals("0"));
            }
            // The map layout is inflated with no parent and added to the frame; onResume is called
            // right after adding, and the matching onDestroy comes from the next teardown.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_map, null, false);

            //加载地图
            final TextureMapView mapView = inflate.findViewById(R.id.mapBaidu);
            final LinearLayout llTransparent = inflate.findViewById(R.id.llTransparent);

            helper.setGone(R.id.frameLayout, true);
            frameLayout.addView(inflate);
            mapView.onResume();

            // position is "a,b" text with the first part used as longitude and the second as
            // latitude, so "a,b" places the marker at LatLng(b, a). Text without a comma gets no
            // marker, no centering and no tap handler; a part that is not a number throws
            // NumberFormatException.
            if (item.getPosition().contains(",")) {
                String[] str = item.getPosition().split(",");
                double startY = Double.valueOf(str[1]);
                double startX = Double.valueOf(str[0]);
                LatLng llA = new LatLng(startY, startX);
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_position_red);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(llA)
                        .icon(bitmap);
                //添加在地图上
                mapView.getMap().addOverlay(option);
                //隐藏缩放控件和比例尺
                mapView.showZoomControls(false);
                mapView.showScaleControl(false);
                //地图中心移到标记点
                MapStatusUpdate initialZoom = MapStatusUpdateFactory.newLatLng(llA);
                mapView.getMap().setMapStatus(initialZoom);

                // The transparent layer over the map takes the tap and asks
                // OpenInstallPositionUtil to show the install position by device and part id; only
                // the toast callback does anything.
                llTransparent.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenInstallPositionUtil.openInstallPosition(mContext, item.getDeviceId(), item.getPartId(), ArchivesType.MSGCENTER, new ProcessCallback() {
                                    @Override
                                    public void showToast(String msg) {
                                        showSnackToast(msg);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onPreExecute() {

                                    }

                                });
                            }
                        }
                );

            }
        } else if (item.isVideoExpand() && !item.isPositionExpand() && !item.isGraphExpand()) {
            //视频
            btnVideo.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
            btnVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_pre, 0, 0, 0);
            //控制点击
            handleEnable(btnPosition, StringExtensionUtils.isNotBlank(item.getPosition()));
            if (null != btnGraph) {
                handleEnable(btnGraph, StringExtensionUtils.isNotBlank(item.getPointId()) && !item.getPointId().equals("null"));
            }
            // A blank address returns before any player is built.
            if (!StringUtils.isNotBlank(item.getHlsAddr())) {
                return;
            }
            // Addresses containing "ezopen" go to the EZ player panel; all others are played by a
            // GSY SampleVideo.
            if (!item.getHlsAddr().contains("ezopen")) {    //非萤石的视频

                // The inline GSY player shows a default thumbnail, hides its back button and turns
                // touch gestures off.
                SampleVideo sampleVideo = new SampleVideo(mContext);

                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageView.setImageResource(R.drawable.ic_video_default);

                sampleVideo.setThumbImageView(imageView);

                sampleVideo.getBackButton().setVisibility(View.GONE);

                sampleVideo.getFullscreenButton().setVisibility(View.VISIBLE);

                sampleVideo.setIsTouchWiget(false);

                // Full screen leaves the list and opens GSYVideoMonitorActivity with the address
                // under "extra_data".
                sampleVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isNotBlank(item.getHlsAddr())) {
                            Intent intent = new Intent(mContext, GSYVideoMonitorActivity.class);
                            intent.putExtra("extra_data", item.getHlsAddr());
                            mContext.startActivity(intent);
                        }
                    }
                });

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                sampleVideo.setLayoutParams(layoutParams);

                helper.setGone(R.id.frameLayout, true);
                frameLayout.addView(sampleVideo);
                // Tracked in sampleVideos so the host's onResume and onPause reach every inline
                // player; setUp's second argument true asks GSY to cache while playing.
                sampleVideo.onVideoResume();

                //video的集合添加，停止播放的时候一起停止
                sampleVideos.add(sampleVideo);

                if (StringUtils.isNotBlank(item.getHlsAddr())) {
                    sampleVideo.setUp(item.getHlsAddr(), true, null);
                }
            } else {  //萤石的视频

                //萤石播放布局
                View viewYS = LayoutInflater.from(mContext).inflate(R.layout.player_item, null);
                // The player_item views go into adapter fields, so the EZ panel built last is the
                // one that handleMessage, the loading helpers and the play buttons drive; playback
                // starts only on a tap, not on bind.
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.addView(viewYS);
                SurfaceView mRealPlaySv = viewYS.findViewById(R.id.realplay_sv);

                mRealPlayLoadingRl = viewYS.findViewById(R.id.realplay_loading_rl);
                mRealPlayPlayLoading = viewYS.findViewById(R.id.realplay_loading);
                mRealPlayBtn = viewYS.findViewById(R.id.realplay_play_btn);
                mRealPlayPlayIv = viewYS.findViewById(R.id.realplay_play_iv);
                viewYS.findViewById(R.id.realplay_sound_btn).setVisibility(View.GONE);
                viewYS.findViewById(R.id.realplay_quality_btn).setVisibility(View.GONE);
                // A new Handler for each panel routes EZPlayer messages to this adapter's
                // handleMessage.
                mHandler = new Handler(this);
                mRealPlaySh = mRealPlaySv.getHolder();
                // Both the play button and the play icon toggle on mStatus: 1 stops playback and
                // shows the idle overlay, 2 creates a player for this item's address and shows
                // loading.
                mRealPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mStatus == 1) {
                            stopRealPlay();
                            setStopLoading();
                        } else if (mStatus == 2) {
                            startRealPlay(item.getHlsAddr());
                            setStartloading();
                        }
                    }
                });
                mRealPlayPlayIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mStatus == 1) {
                            stopRealPlay();
                            setStopLoading();
                        } else if (mStatus == 2) {
                            startRealPlay(item.getHlsAddr());
                            setStartloading();
                        }
                    }
                });
                // Full screen opens EZRealPlayActivity with the address under the EZ RTSP extra
                // and a type tag of "informationVideo".
                mFullscreenButton = (CheckTextButton) viewYS.findViewById(R.id.fullscreen_button);
                mFullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, EZRealPlayActivity.class);
                        intent.putExtra("com.videogo.EXTRA_RTSP_URL", item.getHlsAddr());
                        intent.putExtra("extra_type", "informationVideo");
                        mContext.startActivity(intent);
                    }
                });
            }
        } else if (item.isGraphExpand() && !item.isPositionExpand() && !item.isVideoExpand()) {
            //图表
            if (null == btnGraph) {
                // A layout without a graph button cannot show a chart, so the emptied frame is
                // left as it is.
                return;
            }
            //颜色处理
            btnGraph.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
            btnGraph.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_pre, 0, 0, 0);
            handleEnable(btnPosition, StringExtensionUtils.isNotBlank(item.getPosition()));
            handleEnable(btnVideo, StringExtensionUtils.isNotBlank(item.getHlsAddr()));

            frameLayout.setVisibility(View.VISIBLE);
            // A new chart view is added on each bind, with zoom, scroll and drawing cache turned
            // off; queryLineData fills it once the response arrives.
            LineChartView lineChartView = new LineChartView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 0);
            lineChartView.setLayoutParams(params);

            frameLayout.addView(lineChartView);
            lineChartView.setDrawingCacheEnabled(false);
            lineChartView.setZoomEnabled(false);
            lineChartView.setScrollEnabled(false);
            //请求数据
            queryLineData(lineChartView, item.getPointId());

            //跳转到统计图
            lineChartView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the chart opens GraphScreenActivity with the whole item
                            // under "extra_data", which needs NotifiesVO to be Serializable or
                            // Parcelable for putExtra.
                            Intent graphData = new Intent(mContext, GraphScreenActivity.class);
                            graphData.putExtra("extra_data", item);
                            mContext.startActivity(graphData);
                        }
                    }
            );
        }
    }


    /**
     * 控制按钮是否可用及其样式
     */
    private void handleEnable(Button button, Boolean enabled) {
        //处理按钮可用的情况
        if (enabled) {
            //可用情况下，改变文字颜色，图标颜色，和按钮状态，能否点击
            button.setEnabled(true);
            ((LinearLayout) button.getParent()).setEnabled(true);
            // The parent layout gets the same enabled state as the button, which needs each of
            // these buttons to sit directly inside a LinearLayout or the cast throws
            // ClassCastException.
            button.setTextColor(ContextCompat.getColor(mContext, R.color.list_content));
            // Icons are chosen by button id; a button with any other id keeps its current icon and
            // changes only its color and enabled state.
            if (button.getId() == R.id.cbPosition) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_nor, 0, 0, 0);
            } else if (button.getId() == R.id.cbVideo) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_nor, 0, 0, 0);
            } else if (button.getId() == R.id.cbGraph) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_nor, 0, 0, 0);
            }
        } else {
            //不可用情况下，改变文字颜色，图标颜色，和按钮状态，能否点击
            button.setEnabled(false);
            ((LinearLayout) button.getParent()).setEnabled(false);
            button.setTextColor(ContextCompat.getColor(mContext, R.color.btnUnabled));
            if (button.getId() == R.id.cbPosition) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_dis, 0, 0, 0);
            } else if (button.getId() == R.id.cbVideo) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_dis, 0, 0, 0);
            } else if (button.getId() == R.id.cbGraph) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_dis, 0, 0, 0);
            }
        }
    }


    /**
     * Builds the header time: from ctime when it is a positive epoch-millisecond value formatted
     * with sdf_MDHM, otherwise from characters 5 to 15 of a raw time longer than 16 characters.
     * Today's sdf_MD2 date text is removed, leaving the clock part, and yesterday's is replaced
     * with "昨天". Returns null for a null item or when neither source is usable; any exception is
     * printed and the text built so far is returned.
     */
    private String getFormatTime(NotifiesVO item) {
        String time = null;
        if (item == null) {
            return time;
        }
        Long mTime = item.getCtime();
        try {
            String yesterdayStr = DateUtil.sdf_MD2.format(DateUtil.getTimeBeforeDays(1));
            String todayStr = DateUtil.sdf_MD2.format(new Date());
            if (mTime != null && mTime > 0) {
                time = DateUtil.sdf_MDHM.format(new Date(mTime));
                if (time.contains(todayStr)) {
                    time = time.replace(todayStr, "");
                } else if (time.contains(yesterdayStr)) {
                    time = time.replace(yesterdayStr, "昨天");
                }
            } else {
                if (StringUtils.isNotBlank(item.getTime()) && item.getTime().length() > 16) {
                    time = item.getTime().substring(5, 16);
                    if (time.contains(todayStr)) {
                        time = time.replace(todayStr, "");
                    } else if (time.contains(yesterdayStr)) {
                        time = time.replace(yesterdayStr, "昨天");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    // 萤石播放消息

    @Override
    public boolean handleMessage(Message msg) {
        // Drives the EZ loading overlay: codes 100, 125, 126 and 127 step the shown progress to
        // 20, 40, 60 and 80 percent, while 102 and 300 hide the loading text and overlay. Codes
        // 103 and 134 only read the error info and the "width:height" size into locals. Returning
        // false lets the Handler also run its own handleMessage.
        switch (msg.what) {
            //加载进度
            case 100:
                updateLoadingProgress(20);
                break;
            case 102:
                mRealPlayPlayLoading.setVisibility(View.GONE);
                mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
                break;
            //播放失败，取出错误信息
            case 103:
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                int mErrorCode = errorInfo.errorCode;
                String moduleCode = errorInfo.moduleCode;
                String description = errorInfo.description;
                String sulution = errorInfo.sulution;
                break;
            case 125:
                updateLoadingProgress(40);
                break;
            case 126:
                updateLoadingProgress(60);
                break;
            case 127:
                updateLoadingProgress(80);
                break;
            //视频尺寸变化（宽:高）
            case 134:
                try {
                    String[] sizes = ((String) msg.obj).split(":");
                    int mRealWidth = Integer.parseInt(sizes[0]);
                    int mRealHeight = Integer.parseInt(sizes[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 300:
                mRealPlayPlayLoading.setVisibility(View.GONE);
                mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The three surface callbacks keep the EZ player on the live surface: create and change hand
     * the holder over, destroy detaches it and clears the field that startRealPlay reads.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * 查询监测点的曲线数据
     *
     * @param lineChartView
     * @param pointId
     */
    private void queryLineData(LineChartView lineChartView, String pointId) {
        // One chart request at a time: while the shared task is unfinished, a newly added chart
        // gets no data. Otherwise the shared callback is pointed at the new chart and the task,
        // created if teardown cleared it, posts the graph endpoint with a body of the form
        // {"pointId":"<id>"} built by string concatenation.
        if (queryLineTask != null && !queryLineTask.isFinished()) {
            return;
        }
        if (lineRespCallback == null) {
            lineRespCallback = new LineRespCallback();
        }
        lineRespCallback.setLineChartView(lineChartView);
        if (queryLineTask == null) {
            queryLineTask = new CommRespTask(mContext, lineRespCallback);
        }
        queryLineTask.execute("http://iot.example/odaw/message_center/graph", "{\"pointId\":\"" + pointId + "\"}");
    }

    /**
     * 查询告警信息表，有数据进行初始化Line
     *
     * @param lineChartView
     * @param measurePointRecords
     */
    private void initLineChart(LineChartView lineChartView, List<MeasurePointRec> measurePointRecords) {
        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
        // With records it draws one line of (index, value) points labelled by each record's
        // timeLong through sdf_dH; without records it draws two flat ten-point lines at 0.1 and
        // 2000. The x and y minimum and maximum start at 0, so both ranges always include zero
        // before they are padded into the viewport.
        Float lineChartViewMaxValue = 0f;
        Float lineChartViewMinValue = 0f;
        Float lineChartViewMaxTime = 0f;
        Float lineChartViewMinTime = 0f;
        Float pointValue;
        List<Line> lines = new ArrayList<>();
        List<AxisValue> axisValues = null;
        if (null != measurePointRecords && measurePointRecords.size() > 0) { //有数据
            axisValues = new ArrayList<>();
            List<PointValue> pointValues = new ArrayList<>();
            //开始循环
            for (int i = 0; i < measurePointRecords.size(); i++) {
                MeasurePointRec measurePointRec = measurePointRecords.get(i);
                try {
                    // A value that is null or does not parse as a float is printed and plotted as
                    // 0.
                    pointValue = Float.valueOf(measurePointRec.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    pointValue = 0f;
                }
                //横坐标为序号
                Float time = i * 1.0f;
                //时间显示转化
                String str_llTime = measurePointRec.getTime();
                // A null timeLong labels the point with epoch zero; the label always comes from
                // timeLong, since the getTime text is overwritten.
                Long llTime = measurePointRec.getTimeLong() == null ? 0l : measurePointRec.getTimeLong();
                str_llTime = DateUtil.sdf_dH.format(new Date(llTime));
                axisValues.add(new AxisValue(time).setLabel(str_llTime));
                pointValues.add(new PointValue(time, pointValue));
                //寻最优 最大最小值
                if (time > lineChartViewMaxTime) {
                    lineChartViewMaxTime = time;
                }
                if (time < lineChartViewMinTime) {
                    lineChartViewMinTime = time;
                }
                //最大值
                if (pointValue > lineChartViewMaxValue) {
                    lineChartViewMaxValue = pointValue;
                }
                //最小值
                if (pointValue < lineChartViewMinValue) {
                    lineChartViewMinValue = pointValue;
                }
            }
            // 一条线
            Line line = new Line(pointValues);
            line.setColor(Const.chart_color[0]);
            line.setShape(shape); //形状
            line.setCubic(isCubic);    //设置是否为立方的，也就是弯弯的曲线
            line.setFilled(isFilled);  //是否填充曲线的面积
            line.setHasLabels(hasLabels); //曲线的数据坐标是否加上备注
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);  //是否用线显示。
            line.setHasPoints(hasPoints);  //是否显示圆点
            line.setStrokeWidth(1);   //设置线的宽度
            if (pointsHaveDifferentColor) {//设置每个点的颜色不同
                line.setPointColor(ChartUtils.COLORS[(0 + 1) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        } else { // 无数据 自定义的固定数据
            List<PointValue> pointValues = new ArrayList<>();
            // Placeholder chart with no data: ten points at 0.1, so the line lies close to the
            // zero axis.
            for (int i = 0; i < 10; i++) { // 数组长度
                pointValues.add(new PointValue((float) i, 0.1f));
            }
            Line line = new Line(pointValues);
            line.setColor(Const.chart_color[0]);
            line.setShape(shape); //形状
            line.setCubic(isCubic);    //设置是否为立方的，也就是弯弯的曲线
            line.setFilled(isFilled);  //是否填充曲线的面积
            line.setHasLabels(hasLabels); //曲线的数据坐标是否加上备注
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);  //是否用线显示。
            line.setHasPoints(hasPoints);  //是否显示圆点
            line.setStrokeWidth(1);   //设置线的宽度
            if (pointsHaveDifferentColor) {//设置每个点的颜色不同
                line.setPointColor(ChartUtils.COLORS[(0 + 2) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
            // 第二条曲线
            List<PointValue> pointValuesTwo = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                // The second placeholder line at 2000 stretches the y range so the empty chart
                // still has a scale.
                pointValuesTwo.add(new PointValue((float) i, Float.valueOf(2000).floatValue()));
            }
            Line lineTwo = new Line(pointValuesTwo);
            lineTwo.setColor(Const.chart_color[1]);
            lineTwo.setShape(shape); //形状
            lineTwo.setCubic(isCubic);    //设置是否为立方的，也就是弯弯的曲线
            lineTwo.setFilled(isFilled);  //是否填充曲线的面积
            lineTwo.setHasLabels(hasLabels); //曲线的数据坐标是否加上备注
            lineTwo.setHasLabelsOnlyForSelected(hasLabelForSelected);
            lineTwo.setHasLines(hasLines);  //是否用线显示。
            lineTwo.setHasPoints(hasPoints);  //是否显示圆点
            lineTwo.setStrokeWidth(1);   //设置线的宽度
            if (pointsHaveDifferentColor) {//设置每个点的颜色不同
                lineTwo.setPointColor(ChartUtils.COLORS[(0 + 3) % ChartUtils.COLORS.length]);
            }
            lines.add(lineTwo);
        }
        LineChartData data = new LineChartData(lines);
        //X y轴设置名称
        if (hasAxes) {
            Axis axisX = null;
            if (axisValues == null) {
                axisX = new Axis();
            } else {
                axisX = new Axis(axisValues);
                axisX.setMaxLabelChars(4);//标签最多4个字符
            }
            Axis axisY = new Axis().setHasLines(true);  //单线的 y轴
            // The y name comes from the first record: its data type with the unit in parentheses,
            // else its name with the unit, else the unit alone; "告警" is used without records. A
            // record with a blank data type, name "Temp" and unit "V" gives "Temp(V)".
            if (hasAxesNames) {// y轴 x轴 的 名称
                axisX.setName("时间(日.小时)");
                //有数据时用第一条记录设置y轴名称
                if (null != measurePointRecords && measurePointRecords.size() > 0) {
                    MeasurePointRec measurePointRec = measurePointRecords.get(0);
                    if (null != measurePointRec) {
                        if (StringUtils.isBlank(measurePointRec.getData_type())) {
                            if (StringUtils.isNotBlank(measurePointRec.getName())) {
                                axisY.setName(String.format(Locale.CHINA, "%s(%s)", measurePointRec.getName(), measurePointRec.getUnit()));
                            } else {
                                axisY.setName(measurePointRec.getUnit());
                            }
                        } else {
                            axisY.setName(String.format(Locale.CHINA, "%s(%s)", measurePointRec.getData_type(), measurePointRec.getUnit()));
                        }
                    } else {
                        axisY.setName("告警");
                    }
                } else {
                    axisY.setName("告警");
                }

            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(data);
        // More than 20 records pad the y maximum by an eighth and x by a tenth, then set both the
        // maximum and the current viewport to maxViewPort. Values 10 to 50 over 25 records give y
        // max 50 + 6.25 = 56.25, bottom 56.25 / -15 = -3.75, top 56.25 + 3.75 = 60, and x from 0
        // to 24 + 2.4 = 26.4.
        if (axisValues != null && axisValues.size() > 20) {
            lineChartView.setViewportCalculationEnabled(false);
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            if (lineChartViewMinValue < 0) {
                lineChartViewMinValue = lineChartViewMinValue + lineChartViewMinValue / 4;
            } else {
                lineChartViewMinValue = lineChartViewMinValue - lineChartViewMinValue / 10;
            }
            lineChartViewMaxValue = lineChartViewMaxValue + (lineChartViewMaxValue / 8);
            Viewport maxViewPort = new Viewport(lineChartView.getMaximumViewport());
            if (lineChartViewMinTime < 0) {
                lineChartViewMinTime = lineChartViewMinTime + lineChartViewMinTime / 5;
            } else {
                lineChartViewMinTime = lineChartViewMinTime - lineChartViewMinTime / 10;
            }
            lineChartViewMaxTime = lineChartViewMaxTime + (lineChartViewMaxTime / 10);
            v.left = lineChartViewMaxTime - 10;
            v.right = lineChartViewMaxTime + 10;
            // All values zero: a fixed y range of 0 to 10 replaces the division-based padding,
            // which would give a zero-height range.
            if (lineChartViewMinValue == lineChartViewMaxValue && lineChartViewMaxValue == 0) {
                v.bottom = 0f;
                v.top = 10f;
                maxViewPort.bottom = 0f;
                maxViewPort.top = 10f;
            } else {
                v.bottom = lineChartViewMinValue == 0 ? lineChartViewMaxValue / -15 : lineChartViewMinValue;
                v.top = lineChartViewMaxValue == 0 ? lineChartViewMinValue / 15 : lineChartViewMaxValue;
                maxViewPort.bottom = lineChartViewMinValue == 0 ? lineChartViewMaxValue / -15 : lineChartViewMinValue;
                maxViewPort.top = lineChartViewMaxValue == 0 ? lineChartViewMinValue / 15 : lineChartViewMaxValue + (lineChartViewMaxValue / 15);
            }
            if (lineChartViewMinTime == lineChartViewMaxTime && lineChartViewMaxTime == 0) {
                maxViewPort.left = 0f;
                maxViewPort.right = 10f;
            } else {
                maxViewPort.left = lineChartViewMinTime;
                maxViewPort.right = lineChartViewMaxTime;
            }
            lineChartView.setMaximumViewport(maxViewPort);//图最多能显示数据区域
            lineChartView.setCurrentViewport(maxViewPort);//图当前（刚开始时）显示数据区域
        } else {
            // Up to 20 records: with values 10 to 50 over 5 records, y max becomes 55, bottom 55 /
            // -15 ≈ -3.67 and top 55 + 55 / 15 ≈ 58.67, and x runs from 0 to 4 + 4 / 15 ≈ 4.27.
            // Viewport calculation is turned off so the chart keeps this range instead of fitting
            // the data.
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            if (lineChartViewMinValue < 0) { // y轴的最小值
                lineChartViewMinValue = lineChartViewMinValue + lineChartViewMinValue / 10;
            } else {
                lineChartViewMinValue = lineChartViewMinValue - lineChartViewMinValue / 10;
            }
            // y轴的最大值
            lineChartViewMaxValue = lineChartViewMaxValue + (lineChartViewMaxValue / 10);
            if (lineChartViewMinValue == lineChartViewMaxValue && lineChartViewMaxValue == 0) {
                lineChartView.setViewportCalculationEnabled(false);
                v.bottom = 0f;
                v.top = 10f;
            } else {
                lineChartView.setViewportCalculationEnabled(false);
                v.bottom = lineChartViewMinValue == 0 ? lineChartViewMaxValue / -15 : lineChartViewMinValue;
                v.top = lineChartViewMaxValue == 0 ? lineChartViewMinValue / 15 : lineChartViewMaxValue + (lineChartViewMaxValue / 15);
            }
            if (lineChartViewMinTime < 0) {
                lineChartViewMinTime = lineChartViewMinTime + lineChartViewMinTime / 10;
            } else {
                lineChartViewMinTime = lineChartViewMinTime - lineChartViewMinTime / 10;
            }
            lineChartViewMaxTime = lineChartViewMaxTime + (lineChartViewMaxTime / 15);
            // A single record or the placeholder's zero range falls back to x from 0 to 10.2.
            if (lineChartViewMinTime == lineChartViewMaxTime && lineChartViewMaxTime == 0) {
                v.left = 0f;
                v.right = 10.2f;
            } else {
                v.left = lineChartViewMinTime;
                v.right = lineChartViewMaxTime;
            }
            lineChartView.setMaximumViewport(v);//图最多能显示数据区域
            lineChartView.setCurrentViewport(v);//图当前（刚开始时）显示数据区域
        }
        // Shown only after the data and viewports are set.
        lineChartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }

    /**
     * 转化json为对应的数据集数据
     *
     * @param content
     * @param classz
     * @return
     */
    protected <T> List<T> json4Objs(String content, Class<T> classz) {
        // Returns null for blank content or when fastjson fails to parse it, printing the error,
        // so the caller treats null and an empty list the same way.
        if (StringUtils.isBlank(content)) {
            return null;
        }
        try {
            return JSONArray.parseArray(content, classz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //图表数据请求回调，只创建一次，每次请求前替换要刷新的图表
    class LineRespCallback implements CommRespCallback {
        /**
         * The chart to draw into; replaced before each request, so a response fills the chart of
         * the latest queryLineData call.
         */
        LineChartView lineChartView;

        public LineRespCallback() {

        }

        public void setLineChartView(LineChartView lineChartView) {
            this.lineChartView = lineChartView;
        }

        @Override
        public void onPostExecute(ResData result) {
            // A code other than 201 draws the placeholder and toasts the server message; 201 with
            // no records that parse draws the placeholder with a fixed toast; otherwise the
            // records are drawn and animated.
            if (201 != result.getCode()) {
                initLineChart(this.lineChartView, null);
                showSnackToast(result.getMessage());
            } else {
                // 转化为对应的数据列表的数据
                List<MeasurePointRec> measurePointRecords = json4Objs(result.getData(), MeasurePointRec.class);
                if (measurePointRecords == null || measurePointRecords.size() == 0) {
                    initLineChart(this.lineChartView, null);
                    showSnackToast("暂时没有查询到记录，请稍后重试");
                    return;
                }
                //数据开始展示
                initLineChart(this.lineChartView, measurePointRecords);
                lineChartView.startDataAnimation();
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Blank messages are dropped, so an empty server message shows no toast.
     */
    protected void showSnackToast(String msg) {
        if (StringUtils.isNotBlank(msg)) {
            ToastUtil.showToast(mContext, msg);
        }
    }


    /**
     * 恢复播放列表中的视频
     */
    public void onResume() {
        // For the host's resume: every GSY player still tracked in sampleVideos resumes.
        for (SampleVideo sampleVideo : sampleVideos) {
            if (sampleVideo != null) {
                sampleVideo.onVideoResume();
            }
        }
    }

    public void onPause() {
        // Unhooks the tracked players' callbacks and releases all GSY videos; the list is kept, so
        // a later onResume calls onVideoResume on the same players.
        for (SampleVideo sampleVideo : sampleVideos) {
            if (sampleVideo != null) {
                sampleVideo.setVideoAllCallBack(null);
            }
        }
        GSYVideoManager.releaseAllVideos();
    }


    public int getPageStart() {
        return pageStart;
    }

    /**
     * Advances one page and returns the new page number, starting from 1 after initPageStart.
     */
    public int pageStartIncreasing() {
        this.pageStart = pageStart + 1;
        return getPageStart();
    }

    public void initPageStart() {
        this.pageStart = this.getPageStartInit();
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * 获取下一页表格页数后，获取到的所有数的个数
     *
     * @return
     */
    public int getAllPageSize() {
        // Items covered through the current page: pageSize 10 with pageStart 3 gives 30.
        return this.pageSize * this.pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    /**
     * 显示请求进度对话框
     *
     * @param msg
     * @param cancelable
     */
    protected void showProgressDialog(String msg, boolean cancelable) {
        // Any dialog still showing is dismissed first so only one exists; the new one is
        // indeterminate, ignores outside touches, and follows cancelable for back presses.
        closeProgressDialog();
        this.progressDialog = ProgressDialog.show(mContext, "", msg, true, true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(cancelable);
    }

    /**
     * 更新请求进度对话框
     *
     * @param msg
     */
    protected void updateProgressDialog(String msg) {
        updateProgressDialog(msg, true);
    }

    /**
     * 更新对话框
     *
     * @param msg
     * @param cancelable
     */
    protected void updateProgressDialog(String msg, boolean cancelable) {
        // Changes the message of a dialog that is showing, and opens a new one otherwise.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(msg);
            this.progressDialog.setCancelable(cancelable);
        } else {
            this.showProgressDialog(msg, cancelable);
        }
    }

    /**
     * 关闭请求进度对话框
     */
    protected void closeProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }


    /**
     * Shows value% at once and tags the view with it; half a second later the text moves forward
     * only if no later step has replaced the tag. An EZ panel must already be built, since
     * mRealPlayPlayLoading is used before the delayed null check.
     */
    private void updateLoadingProgress(final int value) {
        mRealPlayPlayLoading.setTag(value);    //记录当前进度
        mRealPlayPlayLoading.setText(value + "%");
        if (null != mHandler) {
            mHandler.postDelayed(() -> {
                if (null == mRealPlayPlayLoading) {
                    return;
                }
                Integer tagValue = (Integer) mRealPlayPlayLoading.getTag();
                // The tag test stops a stale post: once updateLoadingProgress(40) has run the tag
                // is 40, so a pending post for 20 changes nothing.
                if (tagValue != null && tagValue == value) {
                    Random random = new Random();
                    int jitter = random.nextInt(20);    //0--19
                    // value + jitter is integer addition done before the "%" is joined. A value of 40
                    // with a random 7 shows "47%", so each stage shows between value and value +
                    // 19 and stays below the next fixed stage.
                    mRealPlayPlayLoading.setText(value + jitter + "%");    //当前进度加上0-19之间的一个值
                }
            }, 500);
        }
    }

    // 萤石开放平台
    private void startRealPlay(String rtspUrl) {
        // The handler and surface holder go to the new player before startRealPlay, and this
        // adapter joins the holder's callbacks so later surface changes reach the player; progress
        // restarts at 0%.
        mStatus = 1;
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        mEZPlayer = SystemApplication.getOpenSDK().createPlayerWithUrl(rtspUrl);
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mRealPlaySh.addCallback(this);
        mEZPlayer.startRealPlay();
        updateLoadingProgress(0);
    }

    private void stopRealPlay() {
        // Stops the stream but keeps the player object; release happens only in panel teardown.
        mStatus = 2;
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
    }

    /**
     * Loading state: overlay and progress text visible, play icon hidden.
     */
    private void setStartloading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    public void setStopLoading() {
        // Idle state: overlay kept with the play icon shown and the progress text hidden.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
    }

    private void updateOrientation() {
        if (mStatus == 1) {
            setOrientation(4);
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(1);
            } else {
                setOrientation(4);
            }
        }
    }

    private void setOrientation(int orientation) {
        if (orientation == 4) {
            mScreenOrientationHelper.enableSensorOrientation();
        } else {
            mScreenOrientationHelper.disableSensorOrientation();
        }
    }


    /**
     * Used both by the field initializer and by initPageStart, so overriding it changes the first
     * page in both places.
     */
    public int getPageStartInit() {
        return 1;
    }


    /**
     * Toggles one of the item's three expand flags and clears the other two, collapses the row
     * expanded before, asks for a rebind so handleHangView builds the new panel, and tears down
     * the panel child this holder is still showing.
     */
    class clickListener implements View.OnClickListener {

        BaseViewHolder helper;
        NotifiesVO item;

        public clickListener(BaseViewHolder helper, NotifiesVO item) {
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Button and container ids act the same. Tapping the open panel's button closes it,
            // and any other opens that panel and closes the rest: with video open, a position tap
            // leaves position true and video false.
            switch (v.getId()) {
                case R.id.cbPosition:
                case R.id.llPosition:
                    if (!item.isPositionExpand()) {
                        item.setPositionExpand(true);
                    } else {
                        item.setPositionExpand(false);
                    }
                    item.setVideoExpand(false);
                    item.setGraphExpand(false);
                    break;
                case R.id.cbVideo:
                case R.id.llVideo:
                    if (!item.isVideoExpand()) {
                        item.setVideoExpand(true);
                    } else {
                        item.setVideoExpand(false);
                    }
                    item.setPositionExpand(false);
                    item.setGraphExpand(false);
                    break;
                case R.id.cbGraph:
                case R.id.llGraph:
                    if (!item.isGraphExpand()) {
                        item.setGraphExpand(true);
                    } else {
                        item.setGraphExpand(false);
                    }
                    item.setVideoExpand(false);
                    item.setPositionExpand(false);
                    break;
                default:
                    break;
            }
            //确定目前的option中的position
            int currentPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
            //收起上次展开的条目
            if (oldExpandPosition != -1 && oldExpandPosition != currentPosition) {
                // The previous row's flags are cleared so its panel collapses on rebind; adding 1
                // turns the data index into an adapter position for a list with one header row.
                NotifiesVO oldItem = mData.get(oldExpandPosition);
                oldItem.setVideoExpand(false);
                oldItem.setPositionExpand(false);
                oldItem.setGraphExpand(false);
                mData.set(oldExpandPosition, oldItem);
                notifyItemChanged(oldExpandPosition + 1);
            }
            if (currentPosition != -1) {
                mData.set(currentPosition, item);
            }
            // Every row is rebound, so each row's panel is rebuilt from its flags through
            // handleHangView.
            notifyDataSetChanged();

            // Recorded even when the tap closed this row's panel; a later tap on another row then
            // clears flags that are already false.
            oldExpandPosition = currentPosition;
            //释放展开区域中原有的视图
            FrameLayout frameLayout = (FrameLayout) helper.getView(R.id.frameLayout);
            int frameChildCount = frameLayout.getChildCount();
            if (frameChildCount > 0) {
                View child = frameLayout.getChildAt(0);
                // The map and the EZ surface sit inside their inflated layouts (item_map, player_item).
                if (child.findViewById(R.id.mapBaidu) instanceof TextureMapView) {
                    TextureMapView mapView = child.findViewById(R.id.mapBaidu);
                    mapView.onDestroy();
                } else if (child instanceof SampleVideo) {
                    SampleVideo sampleVideo = ((SampleVideo) child);
                    sampleVideo.onVideoPause();
                    sampleVideo.release();

                    sampleVideo.clearCurrentCache();
                    sampleVideo.setVideoAllCallBack(null);

                    GSYVideoManager.releaseAllVideos();
                    if (sampleVideos.size() > 0 || surfaceViews.size() > 0) {
                        sampleVideos.clear();
                        surfaceViews.clear();
                    }
                    if (mEZPlayer != null) {
                        mEZPlayer.release();
                    }
                    mScreenOrientationHelper = null;
                } else if (child.findViewById(R.id.realplay_sv) instanceof SurfaceView) {
                    if (mEZPlayer != null) {
                        mEZPlayer.release();
                    }
                } else if (child instanceof LineChartView) {
                    if (queryLineTask != null) {
                        queryLineTask.cancelTasks();
                        queryLineTask = null;
                    }
                }
                frameLayout.removeView(child);
            }
        }
    }
}
