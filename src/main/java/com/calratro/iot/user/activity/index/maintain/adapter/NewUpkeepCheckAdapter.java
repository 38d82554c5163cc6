/*
 * Binds each fault record of a paged list to a reused row: the fault type and its signs as a
 * header, up to five solution plans in their own rows, and an attachment row that opens the
 * record's file. Rows are recycled through a ViewHolder stored as the view's tag, so getView looks
 * up child views once per inflated row and afterwards only rebinds data. Every optional row is set
 * visible or gone on each bind, so a recycled row never shows the previous record's sections.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.UpkeepCheckRecordVO;
import com.calratro.iot.user.vo.enums.TodoType;

import java.util.ArrayList;
import java.util.List;

/**
 * 维保记录
 */
public class NewUpkeepCheckAdapter extends BasePagingListAdapter<UpkeepCheckRecordVO> {
	private int source;//获取维保记录来源
	private TodoType todoType = TodoType.UPKEEP;
	private List<String> imageUrls = new ArrayList<>();
	private int screenWidth;
	
	public NewUpkeepCheckAdapter(Context context, int screenWidth) {
		super(context);
		this.screenWidth = screenWidth;
	}
	
	public void setSource(int source) {
		this.source = source;
	}
	
	public void setTodoType(TodoType todoType) {
		this.todoType = todoType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView was inflated here earlier and already carries its ViewHolder as
		// its tag, so the view lookups are not repeated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.recycle_item_upkeep_record, null);
			holder = new ViewHolder();

			holder.tvRemindHead = (TextView) convertView.findViewById(R.id.tvRemindHead);
			holder.tvRemindContent = (TextView) convertView.findViewById(R.id.tvRemindContent);

			holder.tvContent1 = (TextView) convertView.findViewById(R.id.tvContent1);
			holder.tvContent2 = (TextView) convertView.findViewById(R.id.tvContent2);
			holder.tvContent3 = (TextView) convertView.findViewById(R.id.tvContent3);
			holder.tvContent4 = (TextView) convertView.findViewById(R.id.tvContent4);
			holder.tvContent5 = (TextView) convertView.findViewById(R.id.tvContent5);
			// This id comes from the popup library's resource class; findViewById still searches
			// only this row's layout.
			holder.text= (TextView) convertView.findViewById(com.lxj.xpopup.R.id.text);
			holder.tvTitle= (TextView) convertView.findViewById(R.id.tvTitle);

			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
			holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
			holder.layout5 = (LinearLayout) convertView.findViewById(R.id.layout5);
			holder.layout6 = (LinearLayout) convertView.findViewById(R.id.layout6);

			convertView.setTag(holder);
		}
		// Declared final so the click listener created below can read the record.
		final UpkeepCheckRecordVO item = getItem(position);
		holder.tvRemindHead.setText(item.getFaultType());
		holder.tvRemindContent.setText(item.getFaultSigns());
		// Plans one to five all follow the same rule: a blank plan hides its row, and only the
		// visible branch writes text, so a hidden row may keep old text that is never seen.
		if (StringUtils.isNotBlank(item.getSolvePlan1())) {
			holder.tvContent1.setText(item.getSolvePlan1());
			holder.layout1.setVisibility(View.VISIBLE);
		}else{
			holder.layout1.setVisibility(View.GONE);
		}
		if (StringUtils.isNotBlank(item.getSolvePlan2())) {
			holder.tvContent2.setText(item.getSolvePlan2());
			holder.layout2.setVisibility(View.VISIBLE);
		}else{
			holder.layout2.setVisibility(View.GONE);
		}
		if (StringUtils.isNotBlank(item.getSolvePlan3())) {
			holder.tvContent3.setText(item.getSolvePlan3());
			holder.layout3.setVisibility(View.VISIBLE);
		}else{
			holder.layout3.setVisibility(View.GONE);
		}
		if (StringUtils.isNotBlank(item.getSolvePlan4())) {
			holder.tvContent4.setText(item.getSolvePlan4());
			holder.layout4.setVisibility(View.VISIBLE);
		}else{
			holder.layout4.setVisibility(View.GONE);
		}
		if (StringUtils.isNotBlank(item.getSolvePlan5())) {
			holder.tvContent5.setText(item.getSolvePlan5());
			holder.layout5.setVisibility(View.VISIBLE);
		}else{
			holder.layout5.setVisibility(View.GONE);
		}
		// The attachment row and its label appear only when the record names a file, and tvTitle
		// then shows that name.
		if (StringUtils.isNotBlank(item.getFileName())) {
			holder.layout6.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(item.getFileName());
		}else{
			holder.layout6.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row always opens the file of the
		// record it now shows.
		holder.layout6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//使用pdf.js查看pdf文件
				Uri uri = Uri.parse("http://mozilla.github.io/pdf.js/web/viewer.html?file=" + item.getFile());
				// ACTION_VIEW with an http URI hands the viewer page, with the record's file URL
				// as its file parameter, to whichever app handles web links.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView tvRemindHead;
		TextView tvRemindContent;

		TextView tvContent1;
		TextView tvContent2;
		TextView tvContent3;
		TextView tvContent4;
		TextView tvContent5;
		TextView text;
		TextView tvTitle;
		LinearLayout layout1,layout2,layout3,layout4,layout5,layout6;
	}

}
