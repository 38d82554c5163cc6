/*
 * Binds a two-level message list in a RecyclerView: rows of item type 0 are NotifiesGroupVO
 * headers carrying a select-all count and bulk action buttons, and rows of item type 1 are
 * NotifiesVO entries showing a time, an optional numeric reading with a value-dependent
 * background, and an optional picture. The library calls convert for each visible row and
 * dispatches on the view type. typeCode and msgTypeFlag are fixed at construction; they decide
 * whether the header's repair button shows and which thresholds formatBg applies. The adapter also
 * keeps page counters that the caller advances and resets when loading data in pages of pageSize.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.graphics.drawable.Drawable;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.listener.OnImageClickListener;
import com.calratro.iot.user.util.ColorUtil;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.DrawableGetUtil;
import com.calratro.iot.user.vo.NotifiesGroupVO;
import com.calratro.iot.user.vo.NotifiesVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 消息详情适配器
 */
public class DeviceMsgDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type for header rows; entities reporting this type must be NotifiesGroupVO or the cast
     * in convert fails.
     */
    public static final int TYPE_LEVEL_0 = 0;
    /**
     * View type for child rows; entities reporting this type must be NotifiesVO.
     */
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * Formats readings without grouping separators, with up to eleven fraction digits and trailing
     * zeros dropped, so 12.50 shows as "12.5" and 3.0 as "3".
     */
    private final DecimalFormat decimalFormat;

    private long typeCode;

    private String msgTypeFlag;

    /**
     * Registers one layout per view type so the library inflates the right row for each entity's
     * item type.
     */
    public DeviceMsgDetailAdapter(long typeCode,String msgTypeFlag) {
        super(null);
        this.typeCode = typeCode;
        this.msgTypeFlag = msgTypeFlag;
        addItemType(TYPE_LEVEL_0, R.layout.listitem_msg_device_group);
        addItemType(TYPE_LEVEL_1, R.layout.listitem_msg_device_child);
        decimalFormat = new DecimalFormat("###################.###########");
    }

    /**
     * Rows are recycled, so every branch below sets visibility and backgrounds in both directions
     * rather than relying on a view's previous state.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                NotifiesGroupVO lv0 = (NotifiesGroupVO) item;
                // The header label embeds the group size, e.g. a group of 7 shows 全选（7）.
                helper.setText(R.id.tvAll,"全选（"+lv0.getSize()+"）");
                // These registered child clicks reach the adapter's item-child click listener,
                // which identifies the action by view id.
                helper.addOnClickListener(R.id.tvAll)
                        .addOnClickListener(R.id.tvCanel)
                        .addOnClickListener(R.id.tvFalse)
                        .addOnClickListener(R.id.tvHasSolve)
                        .addOnClickListener(R.id.tvRepairs)
                        .addOnClickListener(R.id.tvViolationCanel)
                        .addOnClickListener(R.id.tvViolationGot)
                ;
                // Must run on every header bind because a recycled header may have been hidden for
                // a different configuration.
                initRepairBtn(helper,R.id.tvRepairs);
                break;
            case TYPE_LEVEL_1:
                final NotifiesVO lv1 = (NotifiesVO) item;
                // The result may come back unusable when formatting fails; the time view is then
                // hidden instead of showing stale text.
                final String time = getFormatTime(lv1);
                if (StringUtils.isNotBlank(time)) {
                    helper.setText(R.id.tvTime, time);
                    helper.setGone(R.id.tvTime, true);
                } else {
                    helper.setGone(R.id.tvTime, false);
                }
                // A null value means a text-only notice: the reading box is hidden, the content
                // goes into the point-name slot, and the false-report button gets a flat color.
                if (lv1.getValue() == null) {
                    helper.setGone(R.id.rlValue, false);
                    helper.setText(R.id.tvPointName, lv1.getContent());
                    helper.setBackgroundColor(R.id.btnFalseReport,ColorUtil.hex2Int("#e29b4a"));
                } else {
                    // Restores the drawable background that the null-value branch replaces with a
                    // flat color, so a recycled row does not keep the wrong look.
                    helper.setBackgroundRes(R.id.btnFalseReport,R.drawable.bg_rc_radius_msg_sw_btn_false);
                    helper.setGone(R.id.rlValue, true);
                    helper.setText(R.id.tvValue, lv1.getValue() == null ? "0" : decimalFormat.format(lv1.getValue()));
                    helper.setText(R.id.tvUnit, lv1.getUnit() == null ? "" : lv1.getUnit());

                    // The point name takes precedence; the device name is shown only when the
                    // point name is blank.
                    if (StringUtils.isNotBlank(lv1.getPointName())) {
                        helper.setText(R.id.tvPointName, lv1.getPointName());
                    } else {
                        helper.setText(R.id.tvPointName, lv1.getDeviceName());
                    }
                    // The value is non-null in this branch, so unboxing it to double for formatBg
                    // is fine; the null check below guards against DrawableGetUtil returning
                    // nothing.
                    Drawable needDrawable = formatBg(lv1.getValue());
                    if (needDrawable != null) {
                        helper.getView(R.id.rlValue).setBackground(needDrawable);
                    }
                }

                // The picture icon shows only when an image path exists.
                if (StringUtils.isNotBlank(lv1.getImgPath())) {
                    helper.setGone(R.id.ivPic, true);
                } else {
                    helper.setGone(R.id.ivPic, false);
                }
                helper.addOnClickListener(R.id.btnFalseReport).addOnClickListener(R.id.btnResolved).addOnClickListener(R.id.btnRepair).addOnClickListener(R.id.btViolationGot);
                // A new listener is set on every bind so a recycled row opens the current item's
                // image, not a previous one.
                helper.getView(R.id.ivPic).setOnClickListener(new OnImageClickListener(mContext, lv1.getImgPath()));
                break;
            default:
                break;
        }
    }

    /**
     * The repair button is hidden only when msgTypeFlag is "1" or "2" and typeCode is 206 or 223;
     * every other combination shows it, including a null flag, since the literal-first equals
     * returns false.
     */
    private void initRepairBtn(BaseViewHolder helper,int res) {
       if ("1".equals(msgTypeFlag) || "2".equals(msgTypeFlag)){
           if (typeCode == 206 || typeCode == 223 ){
               helper.setGone(res, false);
           }else{
               helper.setGone(res, true);
           }
       }else{
           helper.setGone(res, true);
       }
    }

    /**
     * Builds the reading box background: colors come from the typeCode-specific thresholds, and
     * corner_color_index holds the two colors handed to DrawableGetUtil for a two-color drawable.
     */
    private Drawable formatBg(double value) {
        int[] corner_color_index = new int[]{ColorUtil.hex2Int("#F78A8A"), ColorUtil.hex2Int("#D43131")};

        // Only the four middle entries of radii_v2 carry the 4dp radius converted to pixels; the
        // first and last pairs stay square.
        int radius = DensityUtil.dip2px(mContext, 4.0f);
        float[] radii_v2 = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        Drawable needDrawable;
        // With typeCode 0, every value gets the flat #F78A8A background and the thresholds are
        // skipped.
        if (typeCode == 0) {
            needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
            return needDrawable;
        }

        // gradient thresholds depend on the device type code
        switch (typeCode + "") {
            case "202":
                // Three bands: below 70 flat #F78A8A, from 70 up to 140 a two-color pair driven by
                // a fraction, and 140 or more flat #D43131.
                if (value < 70) {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
                } else if (value >= 70 && value < 140) {
                    // The fraction is the position inside the band, e.g. value 105 gives (105 -
                    // 70) / 70 = 0.5, which is passed to computeColor for both colors.
                    double v = (value - 70) / 70;
                    // 保留小数点后两位
                    BigDecimal num = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                    double v_res = num.doubleValue();
                    int start_color1_1 = ColorUtil.hex2Int("#E7F78A");
                    int end_color1_1 = ColorUtil.hex2Int("#F78A8A");
                    corner_color_index[0] = ColorUtil.computeColor(start_color1_1, end_color1_1, (float) v_res);

                    int start_color1_2 = ColorUtil.hex2Int("#D4A331");
                    int end_color1_2 = ColorUtil.hex2Int("#D43131");
                    corner_color_index[1] = ColorUtil.computeColor(start_color1_2, end_color1_2, (float) v_res);
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                } else {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#D43131"));
                }
                break;
            case "201":
                // Same band scheme with a 500 to 1800 band, e.g. value 1150 gives (1150 - 500) /
                // 1300 = 0.5.
                if (value < 500) {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
                } else if (value >= 500 && value < 1800) {
                    double v = (value - 500) / 1300;
                    // 保留小数点后两位
                    BigDecimal num = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                    double v_res = num.doubleValue();
                    int start_color1_1 = ColorUtil.hex2Int("#E7F78A");
                    int end_color1_1 = ColorUtil.hex2Int("#F78A8A");
                    corner_color_index[0] = ColorUtil.computeColor(start_color1_1, end_color1_1, (float) v_res);

                    int start_color1_2 = ColorUtil.hex2Int("#D4A331");
                    int end_color1_2 = ColorUtil.hex2Int("#D43131");
                    corner_color_index[1] = ColorUtil.computeColor(start_color1_2, end_color1_2, (float) v_res);
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                } else {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#D43131"));
                }
                break;
            case "607":
                // Band from 50 up to 140, width 90, e.g. value 95 gives 45 / 90 = 0.5.
                if (value < 50) {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
                } else if (value >= 50 && value < 140) {
                    double v = (value - 50) / 90;
                    // 保留小数点后两位
                    BigDecimal num = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                    double v_res = num.doubleValue();
                    int start_color1_1 = ColorUtil.hex2Int("#E7F78A");
                    int end_color1_1 = ColorUtil.hex2Int("#F78A8A");
                    corner_color_index[0] = ColorUtil.computeColor(start_color1_1, end_color1_1, (float) v_res);

                    int start_color1_2 = ColorUtil.hex2Int("#D4A331");
                    int end_color1_2 = ColorUtil.hex2Int("#D43131");
                    corner_color_index[1] = ColorUtil.computeColor(start_color1_2, end_color1_2, (float) v_res);
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                } else {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#D43131"));
                }
                break;
            case "610":
                // Band from 1500 up to 1800, width 300, e.g. value 1650 gives 150 / 300 = 0.5.
                if (value < 1500) {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
                } else if (value >= 1500 && value < 1800) {
                    double v = (value - 1500) / 300;
                    // 保留小数点后两位
                    BigDecimal num = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                    double v_res = num.doubleValue();
                    int start_color1_1 = ColorUtil.hex2Int("#E7F78A");
                    int end_color1_1 = ColorUtil.hex2Int("#F78A8A");
                    corner_color_index[0] = ColorUtil.computeColor(start_color1_1, end_color1_1, (float) v_res);

                    int start_color1_2 = ColorUtil.hex2Int("#D4A331");
                    int end_color1_2 = ColorUtil.hex2Int("#D43131");
                    corner_color_index[1] = ColorUtil.computeColor(start_color1_2, end_color1_2, (float) v_res);
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                } else {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#D43131"));
                }
                break;
            case "615":
                // The scale is inverted: above 2.6 gets flat #F78A8A, values in (0, 2.6] get a
                // pair, and zero or negative values fall through to flat #D43131.
                if (value > 2.6) {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
                } else if (value > 0 && value <= 2.6) {
                    // The fraction is passed as 1 - fraction, so lower values move further along
                    // the pair, e.g. 2.0 / 2.6 = 0.769, rounded to 0.77, gives 0.23.
                    double v = (value) / 2.6;
                    // 保留小数点后两位
                    BigDecimal num = new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                    double v_res = num.doubleValue();
                    int start_color1_1 = ColorUtil.hex2Int("#E7F78A");
                    int end_color1_1 = ColorUtil.hex2Int("#F78A8A");
                    corner_color_index[0] = ColorUtil.computeColor(start_color1_1, end_color1_1, (float) (1 - v_res));

                    int start_color1_2 = ColorUtil.hex2Int("#D4A331");
                    int end_color1_2 = ColorUtil.hex2Int("#D43131");
                    corner_color_index[1] = ColorUtil.computeColor(start_color1_2, end_color1_2, (float) (1 - v_res));
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                } else {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#D43131"));
                }
                break;
            case "606":
                // Same inverted scheme with 187 as the limit, e.g. value 93.5 gives 0.5 and a
                // passed fraction of 0.5; zero or negative gets flat #D43131.
                if (value > 187) {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
                } else if (value > 0 && value <= 187) {
                    double v = (value) / 187;
                    // 保留小数点后两位
                    BigDecimal num = new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                    double v_res = num.doubleValue();
                    int start_color1_1 = ColorUtil.hex2Int("#E7F78A");
                    int end_color1_1 = ColorUtil.hex2Int("#F78A8A");
                    corner_color_index[0] = ColorUtil.computeColor(start_color1_1, end_color1_1, (float) (1 - v_res));

                    int start_color1_2 = ColorUtil.hex2Int("#D4A331");
                    int end_color1_2 = ColorUtil.hex2Int("#D43131");
                    corner_color_index[1] = ColorUtil.computeColor(start_color1_2, end_color1_2, (float) (1 - v_res));
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                } else {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#D43131"));
                }
                break;
            case "605":
                // Band from 253 up to 380, width 127, e.g. value 300 gives 47 / 127 = 0.370,
                // rounded to 0.37.
                if (value < 253) {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#F78A8A"));
                } else if (value >= 253 && value < 380) {
                    double v = (value - 253) / 127;
                    // 保留小数点后两位
                    BigDecimal num = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                    double v_res = num.doubleValue();
                    int start_color1_1 = ColorUtil.hex2Int("#E7F78A");
                    int end_color1_1 = ColorUtil.hex2Int("#F78A8A");
                    corner_color_index[0] = ColorUtil.computeColor(start_color1_1, end_color1_1, (float) v_res);

                    int start_color1_2 = ColorUtil.hex2Int("#D4A331");
                    int end_color1_2 = ColorUtil.hex2Int("#D43131");
                    corner_color_index[1] = ColorUtil.computeColor(start_color1_2, end_color1_2, (float) v_res);
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                } else {
                    needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, ColorUtil.hex2Int("#D43131"));
                }
                break;
            default:
                // Type codes with no thresholds use the array's initial two colors, whatever the
                // value.
                needDrawable = DrawableGetUtil.getNeedDrawable(radii_v2, corner_color_index);
                break;
        }
        return needDrawable;
    }

    /**
     * Formats the creation time with sdf_MDHM, then strips today's sdf_MD2 text when present, or
     * replaces yesterday's with 昨天, so recent entries read shorter.
     */
    private String getFormatTime(NotifiesVO notifiesVO) {
        String time = null;
        if (notifiesVO == null) {
            return null;
        }
        try {
            // Both reference strings use the same sdf_MD2 format so that contains and replace can
            // match them inside the longer formatted time.
            String yestoday = DateUtil.sdf_MD2.format(DateUtil.getTimeBeforeDays(1));
            String now = DateUtil.sdf_MD2.format(new Date());
            time = DateUtil.sdf_MDHM.format(notifiesVO.getCtime());
            // Today is checked first; a time containing today's text never gets the 昨天
            // replacement.
            if (time.contains(now)) {
                time = time.replace(now, "");
            } else if (time.contains(yestoday)) {
                time = time.replace(yestoday, "昨天");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The initializer calls the public overridable getPageStartInit, so a subclass can change the
     * first page, and initPageStart resets to that same value.
     */
    private int pageStart = getPageStartInit();
    /**
     * Fifty items per page unless the caller uses setPageSize.
     */
    private int pageSize = 50;

    public int getPageStart() {
        return pageStart;
    }

    /**
     * Pre-increments and returns the new page, e.g. 1 becomes 2 and 2 is returned.
     */
    public int pageStartIncreasing() {
        return ++pageStart;
    }

    public void initPageStart() {
        pageStart = getPageStartInit();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Number of items covered up to the current page, e.g. pageStart 3 with pageSize 50 gives 150.
     */
    public int getAllPageSize() {
        return pageSize * pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageStartInit() {
        return 1;
    }
}
