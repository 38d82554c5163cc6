/*
 * Shows each chosen collaborator's name in a BaseQuickAdapter list and registers the name view as
 * a child click target, so taps reach the host's item-child click listener.
 */
package com.calratro.iot.user.activity.index.deviceinspect.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.AssignUsersVo;

public class SelectedCollaboratorsAdapter extends BaseQuickAdapter<AssignUsersVo, BaseViewHolder> {

    public SelectedCollaboratorsAdapter() {
        super(R.layout.listitem_selected_collaborators);
    }

    @Override
    protected void convert(BaseViewHolder holder, AssignUsersVo item) {
        holder.setText(R.id.tvMenuTitle, item.getName());
        holder.addOnClickListener(R.id.tvMenuTitle);
    }
}
