/*
 * Shows a list of emission outlets as rows and filters them by name. getView fills each recycled
 * row with the outlet's name, its classification, its contaminant type and its emission form. It
 * also sets a video icon that opens the player screen only when the outlet has an HLS address. The
 * first filter run copies the adapter data into mOriginalValues. From then on the three load
 * overrides keep that copy in step, so each filter searches the whole loaded list and not only the
 * shown subset. publishResults swaps the shown data for the result and then notifies the view.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.rowmouthdevice.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.OutletsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 环保排放口列表适配器
 */
public class RowMouthListAdapter extends BasePagingListAdapter<OutletsVO> implements Filterable {

    /**
     * Guards mOriginalValues, because Filter runs performFiltering on a worker thread while loads
     * arrive on the main thread.
     */
    private final Object mLock = new Object();

    /**
     * Full unfiltered list. It is copied from the adapter data on the first filter call and kept
     * in step with the loads after it, so every later filter searches this copy and not the
     * currently shown subset.
     */
    private List<OutletsVO> mOriginalValues;
    /**
     * Built lazily in getFilter and then reused, so all filter calls share one Filter and its
     * queue.
     */
    private MyFilter mFilter;

    public RowMouthListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in the tag, so the findViewById lookups run
        // once per inflated row.
        if(convertView != null){
            holder = (ViewHolder)convertView.getTag();
        }
        else{
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_rowmouth, null);
            holder = new ViewHolder();
            holder.tvContaminantTypeName = convertView.findViewById(R.id.tvContaminantTypeName);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvType = convertView.findViewById(R.id.tvType);
            holder.tvOutletForm = convertView.findViewById(R.id.tvOutletForm);
            holder.ivIcon = convertView.findViewById(R.id.ivIcon);

            convertView.setTag(holder);
        }

        final OutletsVO item = getItem(position);
        holder.tvName.setText(item.getName());
        //排放口分类：1:一般 2:主要 其他:特殊
        if(item.getOutletType().equals("1")){
            holder.tvType.setText("一般");
        }else if(item.getOutletType().equals("2")){
            holder.tvType.setText("主要");
        }else {
            holder.tvType.setText("特殊");
        }
        holder.tvContaminantTypeName.setText(item.getContaminantTypeName());
        // Only "1" gives organized emission; any other value, such as "2", shows unorganized.
        if(item.getOutletForm().equals("1")){
            holder.tvOutletForm.setText("有组织排放");
        }else {
            holder.tvOutletForm.setText("无组织排放");
        }
        if(TextUtils.isEmpty(item.getHlsAddr())){
            holder.ivIcon.setImageResource(R.drawable.shipin_off);
            // The listener is cleared because a recycled row may still carry the click handler of
            // an earlier outlet that had an address.
            holder.ivIcon.setOnClickListener(null);

        }else{
            holder.ivIcon.setImageResource(R.drawable.shipin_nor);
            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PorotectionShiPinInfoActivity.class);
                    // The player receives the HLS address string under "extra_data".
                    intent.putExtra("extra_data", item.getHlsAddr());
                    getContext().startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Once a filter has run, the full list follows every load, so the next filter searches the new
     * data.
     */
    @Override
    public void clearAndAppendData(List<OutletsVO> datas) {
        synchronized (mLock) {
            // Before the first filter there is no copy, so a load changes only the base adapter
            // data, which is still the full list.
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                mOriginalValues.addAll(datas);
            }
        }
        super.clearAndAppendData(datas);
    }

    @Override
    public void appendDatas(List<OutletsVO> datas) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // Paged loads append to the copy as well, otherwise a later filter would miss the
                // newer pages.
                mOriginalValues.addAll(datas);
            }
        }
        super.appendDatas(datas);
    }

    @Override
    public void clearDatas() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    /**
     * 数据过滤器
     *
     */
    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // No filter has run yet, so the adapter data is still the complete list and can be
            // copied as the reference.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }
            // Empty or null text gives back a fresh copy of the whole list, which restores every
            // row.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<OutletsVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lower-cased with the same locale, and the match is a substring
                // match and not a prefix match: for the name "Outlet B" and the text "b", "outlet
                // b" contains "b", so the row is kept.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                final List<OutletsVO> values;
                synchronized (mLock) {
                    // The copy is taken under the lock and scanned outside it, so loads are
                    // blocked only while the copy is made.
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();

                final List<OutletsVO> newValues = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    OutletsVO value = values.get(i);
                    String valueText = value.getName();

                    //只按排放口名称模糊查询
                    if(StringUtils.isNotBlank(valueText)) {
                        valueText = valueText.toLowerCase(Locale.CHINA);
                        if(valueText.contains(prefixString)) {
                            newValues.add(value);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<OutletsVO> lst = (ArrayList<OutletsVO>) results.values;
            // 更新adapter的数据
            clearAndAppendDataNotNotify(lst);
            // A count of zero invalidates the view instead of only signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

    /**
     * Caches a row's child views so getView can refill it without looking them up again.
     */
    class ViewHolder{
        TextView tvContaminantTypeName;
        TextView tvName;
        TextView tvType;
        TextView tvOutletForm;
        ImageView ivIcon;
    }
}
