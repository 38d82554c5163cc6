/*
 * Binds TabVo items to option cells and marks which of them are already selected, matching each
 * item by its id as a string. The selection lives in ids: either setter replaces it and rebinds
 * every cell, and convert checks it for each cell to choose the icon state.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.TabVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表/网格adapter
 */

public class AllOptionAdapter extends BaseQuickAdapter<TabVo,BaseViewHolder> {
    /**
     * Ids are held as strings, so every lookup in convert must build the key the same way, as
     * ""+getId().
     */
    private List<String> ids = new ArrayList<>();

    public AllOptionAdapter() {
        super(R.layout.listitem_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabVo item) {
        helper.setText(R.id.tvMenuTitle,item.getId());
        // With the library's setGone, false hides the icon for selected items; unselected items
        // show it with the add image.
        if (ids.contains(""+item.getId())){
            helper.setGone(R.id.ivDelete,false);
        }else {
            helper.setGone(R.id.ivDelete,true);
            helper.setImageResource(R.id.ivDelete,R.drawable.ic_add);
        }
        helper.addOnClickListener(R.id.tvMenuTitle);
    }

    public void setSelectedTab(List<Object> list) {
        final List<String> selectedIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            selectedIds.add(""+ ((TabVo)list.get(i)).getId());
        }
        ids.clear();
        ids.addAll(selectedIds);
        notifyDataSetChanged();
    }

    /**
     * Same as setSelectedTab but typed. The old selection is replaced, not merged.
     */
    public void setSelectedTabStart(List<TabVo> list) {
        final List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ids.add(""+list.get(i).getId());
        }
        this.ids.clear();
        this.ids.addAll(ids);
        notifyDataSetChanged();
    }
}
