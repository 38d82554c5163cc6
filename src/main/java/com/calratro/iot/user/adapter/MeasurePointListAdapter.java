/*
 * Shows a list of measure-point readings, each drawn as either a wave gauge or a pressure dial,
 * and can narrow the list by a text query. getView picks the row layout from the record's data
 * type, reuses a recycled row only when its root id matches that layout, and then fills in name,
 * position and the parsed reading. Filtering keeps a full copy of the data in mOriginalValues,
 * which is created lazily on the first filter pass and guarded by mLock. Once that copy exists,
 * clearDatas and clearAndAppendData update it as well, so later queries still search the complete
 * list instead of the last filtered result.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.enums.PointRecType;
import com.calratro.iot.user.widget.dashboard.DashboardView;
import com.calratro.iot.user.widget.dashboard.HighlightCR;
import com.calratro.iot.user.widget.waveview.WaveView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 采集器监测点实时记录值列表适配器
 */
public class MeasurePointListAdapter extends BasePagingListAdapter<MeasurePointRec> implements Filterable {

    //以下对象用于帮助我们实现数据过滤功能
    private final Object mLock = new Object();
    /**
     * Shared by every WaveViewProgressListener, so all wave rows format their percentage with at
     * most two fraction digits.
     */
    final NumberFormat numberFormat;
    /**
     * Stays null until the first performFiltering call, so clearing or reloading before any filter
     * pass leaves it untouched.
     */
    private List<MeasurePointRec> mOriginalValues;
    private MyFilter mFilter;

    public MeasurePointListAdapter(Context context) {
        super(context);
        // Uses the default locale, so the decimal separator in the wave percentage follows the
        // device settings.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeasurePointRec item = getItem(position);
        ViewHolder holder;
        PointRecType pointRecType = null;
        // A blank data type leaves pointRecType null, and such rows fall through to the dashboard
        // branches below.
        if (StringUtils.isNotBlank(item.getData_type())) {
            pointRecType = PointRecType.getPointRecType(Integer.valueOf(item.getData_type()));
        }
        // A recycled row is reused only when its root view id matches the layout this item needs;
        // otherwise a fresh row is inflated and the recycled one is dropped.
        if (convertView != null) {
            if (pointRecType == PointRecType.WATER_LEVEL) {
                if (convertView.getId() == R.id.viewWave) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = initWave(holder);
                }
            } else {
                if (convertView.getId() == R.id.viewDashboard) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = initDashboardView(holder, item.getData_type());
                }
            }
        } else {
            holder = new ViewHolder();
            if (pointRecType == PointRecType.WATER_LEVEL) {
                convertView = initWave(holder);
            } else {
                convertView = initDashboardView(holder, item.getData_type());
            }
        }
        holder.tvName.setText(item.getName());
        holder.tvPosition.setText(item.getPosition());

        // A blank or unparseable value stays 0, which puts it in the lowest colour band below.
        float value = 0;
        if (StringUtils.isNotBlank(item.getValue())) {
            try {
                value = Float.parseFloat(item.getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Second attempt for readings that carry a percent sign, e.g. "85%" parses as 85.
                try {
                    value = Float.parseFloat(item.getValue().replace("%", ""));
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                }
            }
        }

        if (pointRecType == PointRecType.WATER_LEVEL) {
            // The cast to long drops the fraction, so a reading of 37.9 sets progress 37.
            holder.waveView.setProgress((long) value);
        } else {
            //设置显示的值
            holder.dashboardView.setRealTimeValue(value);

            // With the dial maximum of 1.6, readings up to 0.4 are green, readings above 0.4 up to
            // 1.0 are light blue, and anything higher is red-orange; these match the three band
            // colours set in initDashboardView.
            if(value<=0.4F){
                //正常
                holder.dashboardView.setArcColor(Color.parseColor("#228B22"));
            }else if(value>0.4F && value<=1.0F){
                //注意
                holder.dashboardView.setArcColor(Color.parseColor("#6EACE4"));
            }else{
                //偏高
                holder.dashboardView.setArcColor(Color.parseColor("#FF4400"));
            }
        }

        return convertView;
    }

    /**
     * Inflates the wave row, stores the holder as the view tag so getView can get it back on
     * reuse, and wires the listener that writes the percentage label.
     */
    private View initWave(ViewHolder holder) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_measurepoint_waveview, null);
        holder.tvPosition = (TextView) view.findViewById(R.id.tvPosition);
        holder.tvName = (TextView) view.findViewById(R.id.tvName);
        holder.tvWaveViewValue = (TextView) view.findViewById(R.id.tvWaveViewValue);
        holder.waveView.setMax(100);
        holder.waveView.setWaveColor(ContextCompat.getColor(getContext(), R.color.light_blue));
        holder.waveView.setProgressListener(new WaveViewProgressListener(holder.tvWaveViewValue));
        view.setTag(holder);
        return view;
    }

    /**
     * Inflates the dial row and fixes its geometry, scale and colours once; getView later changes
     * only the value and the arc colour.
     */
    private View initDashboardView(ViewHolder holder, String dataType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_measurepoint_dashboardview, null);
        holder.tvPosition = (TextView) view.findViewById(R.id.tvPosition);
        holder.tvName = (TextView) view.findViewById(R.id.tvName);
        holder.dashboardView = (DashboardView) view.findViewById(R.id.dashboardView);
        //外圆半径
        holder.dashboardView.setRadius(110);

        //弧的颜色
        holder.dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        //刻度的颜色
        holder.dashboardView.setTextColor(Color.parseColor("#212121"));
        //表盘背景色
        holder.dashboardView.setBgColor(Color.parseColor("#ffffff"));
        //开始角度
        holder.dashboardView.setStartAngle(150);

        //半径
        holder.dashboardView.setPointerRadius(80);
        //外圆-指针之间的距离（指针起点距离）
        holder.dashboardView.setCircleRadius(8);
        //扇形角度
        holder.dashboardView.setSweepAngle(240);
        //扇形上大图标的个数
        holder.dashboardView.setBigSliceCount(8);
        //最大值
        holder.dashboardView.setMaxValue(1.6f);
        //刻度字体 大小
        holder.dashboardView.setMeasureTextSize(14);
        //表盘背景图片半径
        holder.dashboardView.setHeaderRadius(50);
        //表盘标题
        holder.dashboardView.setHeaderTitle("MPa");
        //字体大小
        holder.dashboardView.setHeaderTextSize(16);
        //大小扇形的宽度
        holder.dashboardView.setStripeWidth(20);

        //设置三个弧的颜色跟范围
        List<HighlightCR> highlightCRS = new ArrayList<>();
        // Read as start and length, the bands chain from the start angle: 150+61=211, 211+90=301,
        // and 301+89=390 = 150+240, so together they cover the whole sweep; with a maximum of 1.6
        // over 240, the thresholds 0.4 and 1.0 fall 60 and 150 past the start, close to these band
        // edges.
        highlightCRS.add(new HighlightCR(150, 61, Color.parseColor("#228B22")));
        highlightCRS.add(new HighlightCR(211, 90, Color.parseColor("#6EACE4")));
        highlightCRS.add(new HighlightCR(301, 89, Color.parseColor("#FF4400")));
        holder.dashboardView.setStripeHighlightColorAndRange(highlightCRS);
        view.setTag(holder);
        return view;
    }

    /**
     * Only the fields for the row kind that was inflated are set; the other view field stays null.
     */
    class ViewHolder {
        WaveView waveView;
        DashboardView dashboardView;
        TextView tvName;
        TextView tvPosition;
        TextView tvWaveViewValue;
    }

    class WaveViewProgressListener implements WaveView.waveProgressListener {

        private TextView tvWaveViewValue;

        public WaveViewProgressListener(TextView tvWaveViewValue) {
            this.tvWaveViewValue = tvWaveViewValue;
        }

        @Override
        public void onPorgress(boolean isInflate, long progress, long max) {
            // Shows progress as a share of max, e.g. progress 37 with max 100 gives "37%", and 1
            // of 3 gives "33.33%" after two-digit rounding.
            tvWaveViewValue.setText(numberFormat.format((float) progress / max * 100) + "%");
        }

    }

    @Override
    public void clearDatas() {
        // The full copy is cleared under the same lock the filter thread uses when it reads it.
        if (MeasurePointListAdapter.this.mOriginalValues != null) {
            synchronized (mLock) {
                MeasurePointListAdapter.this.mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<MeasurePointRec> mList) {
        // Replaces the full copy with the new list so the next query searches the fresh data and
        // not an earlier filtered subset.
        if (MeasurePointListAdapter.this.mOriginalValues != null) {
            synchronized (mLock) {
                MeasurePointListAdapter.this.mOriginalValues.clear();
                MeasurePointListAdapter.this.mOriginalValues.addAll(mList);
            }
        }
        super.clearAndAppendData(mList);
    }

    /**
     * Returns one filter that is created lazily and then reused for the life of the adapter.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        /**
         * Runs off the UI thread as the Filter contract requires, so it works only on copies of
         * mOriginalValues taken under mLock and never iterates the shared list directly.
         */
        @Override
        protected FilterResults performFiltering(CharSequence filterString) {
            FilterResults results = new FilterResults();

            //We implement here the filter logic
            if (MeasurePointListAdapter.this.mOriginalValues == null) {
                // The first pass copies whatever the adapter shows now; that becomes the full list
                // that every later query narrows.
                synchronized (MeasurePointListAdapter.this.mLock) { // Notice the declaration above
                    MeasurePointListAdapter.this.mOriginalValues = new ArrayList<>(MeasurePointListAdapter.this.getDatas());
                }
            }

            // A null or empty query returns a copy of the whole list, which restores the
            // unfiltered view.
            if (filterString == null || filterString.length() == 0) {
                //No filter implemented we return all the list
                synchronized (MeasurePointListAdapter.this.mLock) { // Notice the declaration above
                    List<MeasurePointRec> list = new ArrayList<>(MeasurePointListAdapter.this.mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Despite the name, the query is matched as a lowercase substring anywhere in the
                // text, not only as a prefix.
                String prefixString = filterString.toString().toLowerCase(Locale.CHINA);
                List<MeasurePointRec> values;
                synchronized (MeasurePointListAdapter.this.mLock) {
                    values = new ArrayList<>(MeasurePointListAdapter.this.mOriginalValues);
                }
                int count = values.size();
                List<MeasurePointRec> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    MeasurePointRec item = values.get(i);
                    //根据测点名称或位置过滤
                    String name = item.getName();
                    String position = item.getPosition();
                    // A match on either the name or the position keeps the item, and the else-if
                    // adds it only once even when both match.
                    if (StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(item);
                    } else if (StringUtils.isNotBlank(position) && position.toLowerCase(Locale.CHINA).contains
                            (prefixString)) {
                        newValues.add(item);
                    }
                }
                //set the Filtered result to return
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        /**
         * Runs on the UI thread; it swaps in the filtered list without notifying and then sends
         * one refresh.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence contraint, FilterResults results) {
            ArrayList<MeasurePointRec> values = (ArrayList<MeasurePointRec>) results.values;
            MeasurePointListAdapter.this.clearAndAppendDataNotNotify(values);
            // An empty result invalidates the list instead of reporting a change.
            if (results.count > 0) {
                MeasurePointListAdapter.this.notifyDataSetChanged();
            } else {
                MeasurePointListAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
