/*
 * Shows each person as a selectable row: the name in blue with a check image when the item is
 * marked selected, and in grey with no image otherwise.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.PersonVO;

public class PersonnelAdapter extends BaseQuickAdapter<PersonVO, BaseViewHolder> {
	
	
	public PersonnelAdapter() {
		super(R.layout.listitem_person);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, PersonVO item) {
		// Registers llItem so that taps on it reach the adapter's child-click callback rather than
		// its item-click callback.
		helper.addOnClickListener(R.id.llItem);
		TextView tvName = (TextView) helper.getView(R.id.tvName);
		ImageView ivImage = (ImageView) helper.getView(R.id.iv_image);
		tvName.setText(item.getName());
		if (item.isSelect()) {
			ivImage.setVisibility(View.VISIBLE);
			tvName.setTextColor(Color.parseColor("#128BF5"));
		} else {
			ivImage.setVisibility(View.GONE);
			tvName.setTextColor(Color.parseColor("#333333"));
		}
	}
	
}
