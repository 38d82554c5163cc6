/*
 * Binds NotifiesVO message-center items to list rows and lets the user act on them. getView reads
 * each item's numeric type into the shared messageType field. That field picks which of three row
 * layouts is shown (the old item, the violation block or the swipe remind block), and which
 * buttons, icons and texts are filled; getFormatTime supplies the shortened time text. Each button
 * gets an OnCustomButtonClickListener, which either forwards to an external OnButtonClickListener,
 * opens a video, history or position screen, or submits a handle request through DelegateRespTask
 * and calls the refresh listener on success. MyFilter keeps an unfiltered copy of the data in
 * mOriginalValues, guarded by mLock, and clearDatas and clearAndAppendData keep that copy in step
 * once it exists.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.GSYVideoMonitorActivity;
import com.calratro.iot.user.activity.message.GraphScreenActivity;
import com.calratro.iot.user.activity.message.listener.OnButtonClickListener;
import com.calratro.iot.user.activity.message.position.OpenInstallPositionUtil;
import com.calratro.iot.user.activity.message.position.baidu.util.ProcessCallback;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.adapter.listener.OnImageClickListener;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.HtmlUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.MessageType;
import com.calratro.iot.user.vo.params.BusiDataHandleParams;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息中心列表Adapter
 */
public class MsgCenterListAdapter extends BasePagingListAdapter<NotifiesVO> implements Filterable {
    /**
     * Row type read by getView and by the submit task. It is set by a constructor or
     * setMessageType, then overwritten by getView whenever a bound item carries a parsable type,
     * so after binding it holds the type of the last item bound rather than a fixed list type.
     */
    private MessageType messageType;

    /**
     * 是否显示操作按钮
     */
    private boolean showOperationView = true;
    /**
     * 刷新列表
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * When false, getView hides the operation bar and its line and skips choosing the state seal
     * image for every type; rows already on screen keep their old look until they are bound again.
     */
    public void setShowOperationView(boolean showOperationView) {
        this.showOperationView = showOperationView;
    }

    public MsgCenterListAdapter(Context context) {
        super(context);
        this.messageType = MessageType.TODO;
    }

    /**
     * Same as the one-argument constructor but with a caller-chosen starting type;
     * onRefreshListener stays null.
     */
    public MsgCenterListAdapter(Context context, MessageType messageType) {
        super(context);
        this.messageType = messageType;
    }

    /**
     * Only constructor that sets onRefreshListener, which every button listener receives and
     * HandleTaskCallback calls after a successful submit.
     */
    public MsgCenterListAdapter(Context context, MessageType messageType, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        super(context);
        this.messageType = messageType;
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows carry their ViewHolder in the tag; a recycled row keeps the texts, icons
        // and visibility of the item it showed before, so each bind below must set every view it
        // relies on.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the layout params on the XML root are not resolved
            // against the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_msgcenter_comm, null);
            holder = new ViewHolder();
            holder.llOldItem = (LinearLayout) convertView.findViewById(R.id.llOldItem);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.viewContentUserName = convertView.findViewById(R.id.viewContentUserName);
            holder.btnVideo = (Button) convertView.findViewById(R.id.btnVideo);
            holder.btnHistory = (Button) convertView.findViewById(R.id.btnHistory);
            holder.btnPosition = (Button) convertView.findViewById(R.id.btnPosition);
            holder.btnRelieve = (Button) convertView.findViewById(R.id.btnRelieve);
            holder.viewOperation = convertView.findViewById(R.id.viewOperation);
            holder.viewOperationLine = convertView.findViewById(R.id.viewOperationLine);

            holder.viewPosition = convertView.findViewById(R.id.viewPosition);
            holder.viewPositionRightLine = convertView.findViewById(R.id.viewPositionRightLine);
            holder.viewHistory = convertView.findViewById(R.id.viewHistory);
            holder.viewHistoryRightLine = convertView.findViewById(R.id.viewHistoryRightLine);
            holder.viewVideo = convertView.findViewById(R.id.viewVideo);
            holder.viewRelieve = convertView.findViewById(R.id.viewRelieve);


            holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
            holder.viewOperationTop = convertView.findViewById(R.id.viewOperationTop);
            holder.viewOpTopFalseAlarm = convertView.findViewById(R.id.viewOpTopFalseAlarm);
            holder.viewOpTopFireAlarm = convertView.findViewById(R.id.viewOpTopFireAlarm);
            holder.viewOpTopRelieve = convertView.findViewById(R.id.viewOpTopRelieve);
            holder.viewOpTopRepair = convertView.findViewById(R.id.viewOpTopRepair);
            holder.btnOpTopFalseAlarm = (Button) convertView.findViewById(R.id.btnOpTopFalseAlarm);
            holder.btnOpTopFireAlarm = (Button) convertView.findViewById(R.id.btnOpTopFireAlarm);
            holder.btnOpTopRelieve = (Button) convertView.findViewById(R.id.btnOpTopRelieve);
            holder.btnOpTopRepair = (Button) convertView.findViewById(R.id.btnOpTopRepair);


            holder.llViolation = (LinearLayout) convertView.findViewById(R.id.llViolation);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
            holder.tvViolationTitle = (TextView) convertView.findViewById(R.id.tvViolationTitle);
            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
            holder.tvViolationContent = (TextView) convertView.findViewById(R.id.tvViolationContent);

            holder.tvRemindHead = (TextView) convertView.findViewById(R.id.tvRemindHead);
            holder.tvKnow = (TextView) convertView.findViewById(R.id.tvKnow);
            holder.tvKnows = (TextView) convertView.findViewById(R.id.tvKnows);
            holder.tvRemindTitle = (TextView) convertView.findViewById(R.id.tvRemindTitle);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
            holder.tvRemindContent = (TextView) convertView.findViewById(R.id.tvRemindContent);
            holder.tvBeginTime = (TextView) convertView.findViewById(R.id.tvBeginTime);
            holder.tvStateContent = (TextView) convertView.findViewById(R.id.tvStateContent);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
            holder.ivRemindMsgType = (ImageView) convertView.findViewById(R.id.ivRemindMsgType);
            holder.llTimeRate = (LinearLayout) convertView.findViewById(R.id.llTimeRate);
            holder.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipeMenuLayout);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            // Stored as the tag so the recycled branch above can fetch the holder instead of
            // looking up every view again.
            convertView.setTag(holder);
        }

        final NotifiesVO notifies = getItem(position);
        // A non-blank, numeric item type replaces the adapter-wide messageType; a blank or
        // non-numeric type leaves the value from the previous bind or the constructor, so that
        // item is drawn as whatever type was bound before it.
        if (StringUtils.isNotBlank(notifies.getType())) {
            try {
                messageType = MessageType.getType(Integer.parseInt(notifies.getType()));
            } catch (NumberFormatException e) {
                // Non-numeric type text is only logged, and binding goes on with the earlier
                // messageType.
                e.printStackTrace();
            }
        }
        // 历史
        if (messageType == MessageType.WARNING) {
            holder.viewHistory.setVisibility(View.VISIBLE);
            holder.viewHistoryRightLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewHistory.setVisibility(View.GONE);
            holder.viewHistoryRightLine.setVisibility(View.GONE);
        }
        if (messageType == MessageType.TODO) {
            holder.viewRelieve.setVisibility(View.VISIBLE);
            holder.viewPosition.setVisibility(View.GONE);
            holder.viewVideo.setVisibility(View.GONE);
        } else {
            holder.viewRelieve.setVisibility(View.GONE);
            holder.viewPosition.setVisibility(View.VISIBLE);
            holder.viewVideo.setVisibility(View.VISIBLE);
        }
        // NOTICE and ACTION rows never get the operation bar; other types get it only while
        // showOperationView is true.
        if (showOperationView && (messageType != MessageType.NOTICE && messageType != MessageType.ACTION)) {
            holder.viewOperation.setVisibility(View.VISIBLE);
            holder.viewOperationLine.setVisibility(View.VISIBLE);
            holder.viewOperationTop.setVisibility(View.VISIBLE);
        } else {
            holder.viewOperation.setVisibility(View.GONE);
            holder.viewOperationLine.setVisibility(View.GONE);
            holder.viewOperationTop.setVisibility(View.GONE);
        }
        // Title is set here first; several type branches below replace it with a fixed label or
        // add an icon beside it.
        holder.tvTitle.setText(notifies.getTitle());

        // Chooses one of three row layouts: VIOLATION uses llViolation, ERMIND uses the swipe menu
        // layout, and every other type uses the old item layout with the state seal.
        if (messageType == MessageType.VIOLATION) {
            holder.llOldItem.setVisibility(View.GONE);
            holder.llViolation.setVisibility(View.VISIBLE);
            holder.ivState.setVisibility(View.GONE);
            holder.swipeMenuLayout.setVisibility(View.GONE);
        } else if (messageType == MessageType.ERMIND) {
            holder.llOldItem.setVisibility(View.GONE);
            holder.llViolation.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.GONE);
            holder.swipeMenuLayout.setVisibility(View.VISIBLE);
        } else {
            holder.llOldItem.setVisibility(View.VISIBLE);
            holder.llViolation.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.VISIBLE);
            holder.swipeMenuLayout.setVisibility(View.GONE);
        }
        // Reset to visible because rows are reused; the branches below hide it again for
        // FIREALARM, NOTICE, OUTLINE, ACTION and HIDDENHAZARDS.
        holder.tvKnows.setVisibility(View.VISIBLE);
        if (messageType == MessageType.FIREALARM) {
            holder.tvKnows.setVisibility(View.GONE);
            // The drawable gets explicit bounds from 1,1 to 50,50 because setCompoundDrawables,
            // unlike the WithIntrinsicBounds variant used by the other types, draws nothing for a
            // drawable without bounds.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.fie);
            drawable.setBounds(1, 1, 50, 50);
            holder.tvTitle.setCompoundDrawables(drawable, null, null, null);
            holder.tvTitle.setText("报警事件");
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.ALARM) {
            holder.tvKnows.setVisibility(View.VISIBLE);
            // 消息图标
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_baojing, 0, 0, 0);
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.WARNING) {
            holder.tvKnows.setVisibility(View.VISIBLE);
            // For WARNING rows the picture thumbnail is shown only when the item has an image
            // path.
            if (StringUtils.isNotBlank(notifies.getImgPath())) {
                holder.ivPic.setVisibility(View.VISIBLE);
            } else {
                holder.ivPic.setVisibility(View.GONE);
            }
            // Source "1" picks one warning icon; any other source, null included, picks the other,
            // since equals is called on the literal.
            if ("1".equals(notifies.getSource())) {
                // 消息图标
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_yujing, 0, 0, 0);
            } else {
                // 消息图标
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msgcenter_warn_xunjian, 0, 0, 0);
            }

            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.FAILURE) {
            holder.tvKnows.setVisibility(View.VISIBLE);
            // 消息图标
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_guzhang, 0, 0, 0);

            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.NOTICE) {
            holder.tvKnows.setVisibility(View.GONE);
            // NOTICE keeps the server title and falls back to a fixed label only when it is blank,
            // whereas OUTLINE and ACTION below always overwrite it.
            if (StringUtils.isBlank(notifies.getTitle())) {
                holder.tvTitle.setText("系统公告");
            }
            // 消息图标
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_gonggao, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        } else if (messageType == MessageType.OUTLINE) {
            holder.tvKnows.setVisibility(View.GONE);
            holder.tvTitle.setText("离线信息");
            // 消息图标
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_lixian, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        } else if (messageType == MessageType.ACTION) {
            holder.tvKnows.setVisibility(View.GONE);
            holder.tvTitle.setText("动作");
            // 消息图标
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_dongzuo, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        } else if (messageType == MessageType.HIDDENHAZARDS) {
            holder.tvKnows.setVisibility(View.GONE);
            holder.tvTitle.setText("隐患");
            // 消息图标
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_hidden_hazards, 0, 0, 0);

            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.ERMIND) {
            // Remind rows cannot be swiped open and hide tvKnow; everything below fills the views
            // of the swipe layout.
            holder.swipeMenuLayout.setSwipeEnable(false);
            holder.tvKnow.setVisibility(View.GONE);
            if (notifies == null) {
                return convertView;
            }
            holder.tvRemindHead.setText(notifies.getTitle());
            holder.ivRemindMsgType.setImageResource(R.drawable.icon_msg_type_tixing);
            String promptMsgType = notifies.getPromptMsgType();
            // Subtitle is cleared first so a recycled row does not keep its previous label; only
            // prompt types 4 to 6 set one.
            holder.tvSubTitle.setText("");
            if ("1".equals(promptMsgType)) {
                holder.tvRemindTitle.setText("待维修");
            } else if ("2".equals(promptMsgType)) {
                holder.tvRemindTitle.setText("待保养");
            } else if ("3".equals(promptMsgType)) {
                holder.tvRemindTitle.setText("待检测");
            } else if ("4".equals(promptMsgType)) {
                holder.tvRemindTitle.setText(notifies.getTitle());
                holder.tvSubTitle.setText("培训");
            } else if ("5".equals(promptMsgType)) {
                holder.tvRemindTitle.setText(notifies.getTitle());
                holder.tvSubTitle.setText("演练");

            } else if ("6".equals(promptMsgType)) {
                String text = "";
                // Long titles are cut to their first 7 characters plus an ellipsis: a 10-character
                // title shows as 7 characters followed by "...", while a title of 7 or fewer
                // characters, or an empty one, is used as is.
                if (!TextUtils.isEmpty(notifies.getTitle()) && notifies.getTitle().length() > 7) {
                    text = notifies.getTitle().substring(0, 7);
                    text = text + "...";
                } else {
                    text = notifies.getTitle();
                }
                holder.tvRemindTitle.setText(text);
                holder.tvSubTitle.setText("任务超期");

            }


            // Work-order reminders replace the title chosen above with the device name, clear the
            // subtitle, and show occurrence time and state text instead of the start and end time
            // row.
            if ("workOrder".equals(notifies.getMsgTypeFlag())) {
                holder.tvRemindTitle.setText(notifies.getDeviceName());
                holder.tvRemindContent.setText(notifies.getContent());
                holder.tvSubTitle.setText("");
                holder.tvBeginTime.setText("发生时间：" + DateUtil.date2time(notifies.getHtime()));
                if (StringUtils.isNotBlank(notifies.getStateContent())) {
                    holder.tvStateContent.setText(notifies.getStateContent());
                } else {
                    holder.tvStateContent.setText("");
                }
                holder.llTimeRate.setVisibility(View.GONE);
                holder.tvBeginTime.setVisibility(View.VISIBLE);
                holder.tvStateContent.setVisibility(View.VISIBLE);
            } else {
                // Other reminders show the start and end row only for prompt types 4, 5 and 6, and
                // only when both times are present.
                holder.tvBeginTime.setVisibility(View.GONE);
                holder.tvStateContent.setVisibility(View.GONE);
                holder.tvRemindContent.setText(notifies.getContent());

                if ("4".equals(promptMsgType) || "5".equals(promptMsgType) || "6".equals(promptMsgType)) {
                    if (StringUtils.isNotBlank(notifies.getStartTime()) && StringUtils.isNotBlank(notifies.getEndTime())) {
                        holder.llTimeRate.setVisibility(View.VISIBLE);
                        holder.tvStartTime.setText("开始时间" + notifies.getStartTime());
                        holder.tvEndTime.setText("结束时间：" + notifies.getEndTime());
                    } else {
                        holder.llTimeRate.setVisibility(View.GONE);
                    }
                } else {
                    holder.llTimeRate.setVisibility(View.GONE);
                }
            }


        } else if (messageType == MessageType.VIOLATION) {
            // Violation rows fill llViolation: the device name as title, the point name as a tag
            // that is hidden when empty, and the created time formatted by DateUtil.getStrTimeTwo
            // from ctime.
            holder.tvDetail.setVisibility(View.GONE);
            holder.tvCreateTime.setText(DateUtil.getStrTimeTwo(notifies.getCtime()));
            holder.tvViolationTitle.setText(notifies.getDeviceName());
            if (TextUtils.isEmpty(notifies.getPointName())) {
                holder.tvState.setVisibility(View.GONE);
            } else {
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText(notifies.getPointName());
            }


            holder.tvViolationContent.setText(notifies.getContent());
            holder.tvType.setText(notifies.getTypeName());
        } else {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        }
        // A seal image is chosen only for types that can show it. State "1", "2" and "3" map to
        // ic_seal_responsed, ic_seal_processed and ic_seal_repaired, and any other value, null
        // included, maps to ic_seal_untreated.
        if (showOperationView && (messageType != MessageType.NOTICE && messageType != MessageType.TODO && messageType != MessageType.OUTLINE && messageType != MessageType.ACTION)) {
            // 状态标识
            if ("1".equals(notifies.getState())) {
                holder.ivState.setImageResource(R.drawable.ic_seal_responsed);
            } else if ("2".equals(notifies.getState())) {
                holder.ivState.setImageResource(R.drawable.ic_seal_processed);
            } else if ("3".equals(notifies.getState())) {
                holder.ivState.setImageResource(R.drawable.ic_seal_repaired);
            } else {
                holder.ivState.setImageResource(R.drawable.ic_seal_untreated);
            }
            // 操作区域
            holder.viewOperationTop.setVisibility(View.GONE);
        } else {
            holder.viewOperationTop.setVisibility(View.GONE);
        }
        if (messageType == MessageType.ALARM || messageType == MessageType.FIREALARM) {
            holder.viewOpTopFireAlarm.setVisibility(View.GONE);
        } else {
            holder.viewOpTopFireAlarm.setVisibility(View.GONE);
        }

        // Time text priority: the ctime-based text from getFormatTime, then the raw time string
        // cut to characters 5 to 15 when it is longer than 16. A 19-character "yyyy-MM-dd
        // HH:mm:ss" string becomes its 11-character "MM-dd HH:mm" part. Otherwise the raw string
        // is used, or empty when it is blank.
        String formatTime = getFormatTime(notifies);
        if (StringUtils.isNotBlank(formatTime)) {
            holder.tvTime.setText(formatTime);
        } else if (StringUtils.isBlank(notifies.getTime())) {
            holder.tvTime.setText("");
        } else if (notifies.getTime().length() > 16) {
            String tempTime = notifies.getTime().substring(5, 16);
            holder.tvTime.setText(tempTime);
        } else {
            holder.tvTime.setText(notifies.getTime());
        }

        // 内容
        if (messageType == MessageType.OUTLINE) {
            // Offline rows build their text from the part name and also write it back into the
            // item, so the content checks below and the content search in MyFilter see it; a null
            // part name yields the text "null" followed by the fixed message.
            holder.tvContent.setText(notifies.getPartName() + "发生离线，请及时查看。");
            notifies.setContent(notifies.getPartName() + "发生离线，请及时查看。");
        } else if (StringUtils.isNotBlank(notifies.getContent())) {
            if (messageType == MessageType.NOTICE) {
                // Notice content goes through HtmlUtil.filterHtml before display; other types show
                // the content as is.
                holder.tvContent.setText(HtmlUtil.filterHtml(notifies.getContent()));
            } else {
                holder.tvContent.setText(notifies.getContent());
            }
        } else {
            holder.tvContent.setText("");
        }
        holder.tvUserName.setText(notifies.getUserName());
        if (StringUtils.isBlank(notifies.getUserName())) {
            holder.tvUserName.setVisibility(View.GONE);
        } else {
            holder.tvUserName.setVisibility(View.VISIBLE);
        }
        // The content and user-name block is hidden only when both are blank, except for OUTLINE
        // rows, whose content was just filled in.
        if (StringUtils.isBlank(notifies.getContent()) && StringUtils.isBlank(notifies.getUserName()) && messageType != MessageType.OUTLINE) {
            holder.viewContentUserName.setVisibility(View.GONE);
        } else {
            holder.viewContentUserName.setVisibility(View.VISIBLE);
        }
        // Video is enabled only with a stream address, and history only with a point id; the click
        // handler checks both again before opening anything.
        if (StringUtils.isBlank(notifies.getHlsAddr())) {
            holder.btnVideo.setEnabled(false);
        } else {
            holder.btnVideo.setEnabled(true);
        }
        if (StringUtils.isNotBlank(notifies.getPointId())) {
            holder.btnHistory.setEnabled(true);
        } else {
            holder.btnHistory.setEnabled(false);
        }

        // New listeners are made on every bind, so each submit task and its in-flight guard belong
        // to one button of one bind, not to the item or the adapter.
        holder.btnVideo.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.btnHistory.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.btnPosition.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.btnRelieve.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.btnOpTopFalseAlarm.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.btnOpTopFireAlarm.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.btnOpTopRelieve.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.btnOpTopRepair.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        holder.tvKnows.setOnClickListener(new OnCustomButtonClickListener(notifies, onRefreshListener));
        // The picture click hands the item's image path to OnImageClickListener.
        holder.ivPic.setOnClickListener(new OnImageClickListener(getContext(), notifies.getImgPath()));
        return convertView;
    }

    /**
     * Handles the clicks of one bound row for one item, either delegating to onButtonClickListener
     * or performing the built-in action matched by view id.
     */
    class OnCustomButtonClickListener implements android.view.View.OnClickListener {

        private NotifiesVO notifies;

        private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

        public OnCustomButtonClickListener(NotifiesVO notifies, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
            this.notifies = notifies;
            this.onRefreshListener = onRefreshListener;
        }

        /**
         * Submit buttons send fixed state codes to handle: btnOpTopFalseAlarm sends 1, btnRelieve
         * and btnOpTopRelieve both send 2, btnOpTopRepair sends 3 and btnOpTopFireAlarm sends 4.
         * tvKnows matches no branch, so without an external listener its click does nothing.
         */
        @Override
        public void onClick(View v) {
            // An external onButtonClickListener, when set, takes every click, including the submit
            // buttons and tvKnows, and none of the built-in actions below run.
            if (onButtonClickListener != null) {
                onButtonClickListener.onClick(v, notifies);
            } else if (v.getId() == R.id.btnVideo) {
                if (StringUtils.isNotBlank(notifies.getHlsAddr())) {
                    Intent gsyIntent = new Intent(getContext(), GSYVideoMonitorActivity.class);
                    gsyIntent.putExtra("extra_data", notifies.getHlsAddr());
                    getContext().startActivity(gsyIntent);
                }
            } else if (v.getId() == R.id.btnHistory) {
                // A point id that is blank or the literal text "null" counts as missing. Otherwise
                // the whole item goes to GraphScreenActivity under "extra_data", which needs
                // NotifiesVO to be Serializable or Parcelable for putExtra to accept it.
                if (!StringUtils.isNotBlank(notifies.getPointId()) || notifies.getPointId().equals("null")) {
                    showSnackToast("无测点历史数据！");
                } else {
                    Intent historyIntent = new Intent(getContext(), GraphScreenActivity.class);
                    historyIntent.putExtra("extra_data", notifies);
                    getContext().startActivity(historyIntent);
                }
            } else if (v.getId() == R.id.btnPosition) {
                // The install position lookup uses the item's device id and source; the callback
                // routes its progress and messages to this adapter's progress dialog and snack
                // toast helpers.
                OpenInstallPositionUtil.openInstallPosition(getContext(), notifies.getDeviceId(), notifies.getSource(), ArchivesType.MSGCENTER, new ProcessCallback() {
                    @Override
                    public void onPreExecute() {
                        updateProgressDialog("加载中···");
                    }

                    @Override
                    public void showToast(String str) {
                        showSnackToast(str);
                    }

                    @Override
                    public void onFinish() {
                        closeProgressDialog();
                    }
                });
            } else if (v.getId() == R.id.btnRelieve) {
                // 解除
                handle(2, notifies, onRefreshListener);
            } else if (v.getId() == R.id.btnOpTopFalseAlarm) {
                // 误报
                handle(1, notifies, onRefreshListener);
            } else if (v.getId() == R.id.btnOpTopFireAlarm) {
                // 火警
                handle(4, notifies, onRefreshListener);
            } else if (v.getId() == R.id.btnOpTopRelieve) {
                // 解除
                handle(2, notifies, onRefreshListener);
            } else if (v.getId() == R.id.btnOpTopRepair) {
                // 修复
                handle(3, notifies, onRefreshListener);
            }
        }

        /**
         * One task and one callback per listener, created lazily on the first submit and reused
         * for later submits from the same button.
         */
        private DelegateRespTask handleTask;
        private HandleTaskCallback handleTaskCallback;

        private void handle(int state, NotifiesVO notifies, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
            // 任务处理中
            if (handleTask != null && !handleTask.isFinished()) {
                // A click while the previous submit is still running is dropped without any
                // feedback.
                return;
            }
            if (handleTaskCallback == null) {
                handleTaskCallback = new HandleTaskCallback();
            }
            // State, item and refresh listener are written into the shared callback before
            // execute, because doInBackground reads them from there.
            handleTaskCallback.setState(state);
            handleTaskCallback.setNotifies(notifies);
            handleTaskCallback.setOnRefreshListener(onRefreshListener);
            if (handleTask == null) {
                handleTask = new DelegateRespTask(handleTaskCallback);
            }
            // The progress dialog opened here is closed by HandleTaskCallback.onFinish.
            updateProgressDialog("正在提交···");
            handleTask.execute();
        }

        /**
         * Supplies the request work and the result handling for DelegateRespTask, reading the
         * values handle stored just before execute.
         */
        class HandleTaskCallback implements DelegateRespCallback<ResData> {

            private int state;
            private NotifiesVO notifies;

            private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

            public void setNotifies(NotifiesVO notifies) {
                this.notifies = notifies;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
                this.onRefreshListener = onRefreshListener;
            }

            @Override
            public ResData doInBackground() {
                // The message kind comes from the adapter-wide messageType when the task runs,
                // which getView last set from whichever item it bound most recently. WARNING maps
                // to "event", FAILURE to "fault", HIDDENHAZARDS to "hiddenHazard", and every other
                // type to "fire".
                String msgType = "fire";
                if (messageType == MessageType.WARNING) {
                    msgType = "event";
                } else if (messageType == MessageType.FAILURE) {
                    msgType = "fault";
                } else if (messageType == MessageType.HIDDENHAZARDS) {
                    msgType = "hiddenHazard";
                }
                // The request carries the kind, the state code as text, the item id and a fixed
                // app type, and is sent as the params' toString form through getResDataCommon,
                // whose ResData is returned as is.
                BusiDataHandleParams params = new BusiDataHandleParams(msgType, String.valueOf(state), notifies.getId());
                params.setAppType("ipsw");
                return new OkHttpUtil().getResDataCommon(getContext(), "http://iot.example/odaw/message_center/handle", params.toString());
            }

            @Override
            public void onPostExecute(ResData result) {
                // Only code 201 counts as success and triggers onRefresh; any other code shows the
                // failure toast and leaves the list unchanged.
                if (result.getCode() == 201) {
                    showSnackToast("提交成功！");
                    if (this.onRefreshListener != null) {
                        this.onRefreshListener.onRefresh();
                    }
                } else {
                    showSnackToast("提交失败！");
                }
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog that handle opened before execute.
                closeProgressDialog();
            }
        }
    }

    /**
     * Optional override for all row button clicks; while it is null the adapter performs the
     * built-in actions.
     */
    OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * 获取时间
     */
    private String getFormatTime(NotifiesVO notifies) {
        String formatTime = null;
        if (notifies == null) {
            return null;
        }
        Long ctime = notifies.getCtime();
        try {
            // Yesterday and today are rendered with sdf_MD2 so they can be matched as substrings
            // in the sdf_MDHM text: a match for today is removed and a match for yesterday is
            // replaced by the word for yesterday.
            String yesterday = DateUtil.sdf_MD2.format(DateUtil.getTimeBeforeDays(1));
            String today = DateUtil.sdf_MD2.format(new Date());
            // Without a positive ctime the method returns null, which makes getView fall back to
            // the raw time string.
            if (ctime != null && ctime > 0) {
                formatTime = DateUtil.sdf_MDHM.format(new Date(ctime));
                if (formatTime.contains(today)) {
                    formatTime = formatTime.replace(today, "");
                } else if (formatTime.contains(yesterday)) {
                    formatTime = formatTime.replace(yesterday, "昨天");
                }
                // 有完整时间字符串时以其为准
                if (StringUtils.isNotBlank(notifies.getTime())) {
                    // Only time strings longer than 16 characters override the ctime-based text;
                    // they are cut the same way as in getView and then get the same today and
                    // yesterday replacement.
                    if (notifies.getTime().length() > 16) {
                        String tempTime = notifies.getTime().substring(5, 16);
                        if (tempTime.contains(today)) {
                            formatTime = tempTime.replace(today, "");
                        } else if (tempTime.contains(yesterday)) {
                            formatTime = tempTime.replace(yesterday, "昨天");
                        } else {
                            formatTime = tempTime;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any formatting error is only logged; the method then returns whatever formatTime
            // held at that point, possibly the unadjusted ctime text or null.
            e.printStackTrace();
        }
        return formatTime;
    }

    @Override
    public void clearDatas() {
        // Once a filter has run, the unfiltered copy is cleared as well, under mLock because
        // performFiltering reads it on the filter's worker thread; without this a later empty
        // search would bring back the old items.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<NotifiesVO> values) {
        // Replaces the unfiltered copy with the new values so later searches run on them; before
        // any filter has run mOriginalValues is null and only the base list changes.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(values);
            }
        }
        super.clearAndAppendData(values);
    }

    /**
     * Caches the row's views, looked up once at inflate time, so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        /**
         * 旧布局
         */
        LinearLayout llOldItem;
        /**
         * 标题
         */
        TextView tvTitle;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 内容
         */
        TextView tvContent;
        /**
         * 用户名称
         */
        TextView tvUserName;
        /**
         * 内容和姓名占位布局
         */
        View viewContentUserName;
        /**
         * 视频
         */
        Button btnVideo;
        /**
         * 曲线
         */
        Button btnHistory;
        /**
         * 位置
         */
        Button btnPosition;
        /**
         * 解除
         */
        Button btnRelieve;
        /**
         * 操作布局
         */
        View viewOperation;
        /**
         * 操作布局分割线
         */
        View viewOperationLine;

        /**
         * 位置布局
         */
        View viewPosition;
        /**
         * 位置布局分割线
         */
        View viewPositionRightLine;
        /**
         * 历史布局
         */
        View viewHistory;
        /**
         * 历史布局分割线
         */
        View viewHistoryRightLine;
        /**
         * 视频布局
         */
        View viewVideo;
        /**
         * 解除布局
         */
        View viewRelieve;
        /**
         * 状态
         */
        ImageView ivState;
        /**
         * 操作区域
         */
        View viewOperationTop;
        /**
         * 误报
         */
        View viewOpTopFalseAlarm;
        /**
         * 火警
         */
        View viewOpTopFireAlarm;
        /**
         * 解除
         */
        View viewOpTopRelieve;
        /**
         * 修复
         */
        View viewOpTopRepair;
        /**
         * 误报
         */
        Button btnOpTopFalseAlarm;
        /**
         * 火警
         */
        Button btnOpTopFireAlarm;
        /**
         * 解除
         */
        Button btnOpTopRelieve;
        /**
         * 修复
         */
        Button btnOpTopRepair;

        /**
         * 内容类型
         */
        TextView tvType;
        /**
         * 时间
         */
        TextView tvCreateTime;
        /**
         * 内容
         */
        TextView tvViolationContent;

        /**
         * Header text of the remind layout, set from the item title.
         */
        TextView tvRemindHead;
        /**
         * Hidden on every remind row.
         */
        TextView tvKnow;
        /**
         * Picture thumbnail, shown for WARNING items that have an image path.
         */
        ImageView ivPic;
        /**
         * Clickable label, hidden for FIREALARM, NOTICE, OUTLINE, ACTION and HIDDENHAZARDS and
         * visible for other types.
         */
        TextView tvKnows;
        /**
         * Remind subtitle, set only for prompt types 4 to 6 and cleared otherwise.
         */
        TextView tvSubTitle;
        TextView tvRemindContent;
        TextView tvRemindTitle;
        /**
         * Occurrence time, shown only for work-order reminders.
         */
        TextView tvBeginTime;
        TextView tvEndTime;
        TextView tvStateContent;
        TextView tvStartTime;
        ImageView ivRemindMsgType;
        /**
         * Point name tag in the violation layout, hidden when the name is empty.
         */
        TextView tvState;
        /**
         * Hidden on every violation row.
         */
        TextView tvDetail;
        TextView tvViolationTitle;

        LinearLayout llViolation;

        SwipeMenuLayout swipeMenuLayout;
        /**
         * Start and end time row of reminders, shown only when both times are present.
         */
        LinearLayout llTimeRate;

    }

    // -------------------------------------------------筛选--开始
    /**
     * 锁
     */
    private final Object mLock = new Object();
    /**
     * 原始数据
     */
    private List<NotifiesVO> mOriginalValues;
    /**
     * 筛选器
     */
    private MyFilter mFilter;

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        // A value set here lasts only until getView binds an item with a numeric type.
        this.messageType = messageType;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so all searches share one MyFilter and one mOriginalValues.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    /**
     * Searches the unfiltered copy on the filter's worker thread and hands the matches to the
     * adapter on the UI thread.
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first search snapshots the data shown at that moment as the unfiltered base;
            // from then on clearDatas and clearAndAppendData keep it current.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<NotifiesVO>(getDatas());
                }
            }

            // A null or empty query restores a copy of every original item.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<NotifiesVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching is case-insensitive, lower-casing with Locale.CHINA, and checks
                // content, then pinyin, then short pinyin as substrings. The query "zh" matches an
                // item with pinyin "zhangsan" even when its content does not, and the else-if
                // chain adds each item at most once.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

                List<NotifiesVO> values;
                synchronized (mLock) {
                    // Copied under the lock so the loop runs without holding it while clearDatas
                    // or clearAndAppendData change the original list.
                    values = new ArrayList<>(mOriginalValues);
                }
                int count = values.size();

                List<NotifiesVO> newValues = new ArrayList<NotifiesVO>(count);

                for (int i = 0; i < count; i++) {
                    NotifiesVO value = values.get(i);
                    String content = value.getContent();
                    String pinyin = value.getPinyin();
                    String shortPinyin = value.getShortPinyin();

                    if (StringUtils.isNotBlank(content) && content.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(pinyin) && pinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(shortPinyin) && shortPinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Shown data is replaced through clearAndAppendDataNotNotify rather than this class's
            // clearAndAppendData override, so mOriginalValues keeps the full list. A non-empty
            // result notifies a change and an empty one invalidates the list.
            ArrayList<NotifiesVO> values = (ArrayList<NotifiesVO>) results.values;
            clearAndAppendDataNotNotify(values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
    // -------------------------------------------------筛选--结束
}
