/*
 * Drops a single-choice list of PopMenuVO entries below a TextView anchor. Both data constructors
 * store the context and anchor and run init; the String[] one wraps each string and puts a
 * preselected "全部" entry at index 0, so the list is one entry longer than the array. init binds
 * the adapter, builds the popup once, measures the anchor and, on every dismissal, resets the
 * anchor's background to a fixed drawable. A tap marks only that entry selected, calls both
 * listeners when set and closes the popup. isShow reads the popup window directly, so it relies on
 * init having run.
 */
package com.calratro.iot.user.activity.comm;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.PopMenuAdapter;
import com.calratro.iot.user.vo.PopMenuVO;

import java.util.ArrayList;
import java.util.List;

public class CommPopMenu4 {
	private TextView tvAnchor;
	private Context mContext;
	private CustomPopWindow mCustomPopWindow;
	private RecyclerView recyclerView;
	/**
	 * Items from the String[] constructor are appended to this initial empty list; an empty array
	 * leaves just the "全部" entry.
	 */
	private List<PopMenuVO> list = new ArrayList<>();
	private int anchorWidth;
	private int anchorHeight;
	/**
	 * setAdapter only changes what getAdapter returns; the RecyclerView keeps the adapter bound in
	 * init.
	 */
	private PopMenuAdapter adapter;

	public CommPopMenu4() {
	}

	/**
	 * @param list 目标项
	 */
	public CommPopMenu4(Context context, List<PopMenuVO> list, TextView tvAnchor) {
		this.list = list;
		this.tvAnchor = tvAnchor;
		this.mContext = context;
		init();
	}

	/**
	 * @param list 目标项
	 */
	public CommPopMenu4(Context context, String[] list, TextView tvAnchor) {
		this.tvAnchor = tvAnchor;
		this.mContext = context;
		// Strings keep their order and shift up one after the insert below: {"A", "B"} becomes
		// ["全部", "A", "B"], so position 1 is "A".
		for (String v : list) {
			this.list.add(new PopMenuVO(v));
		}
		// 第一项为全部
		this.list.add(0, new PopMenuVO("全部", true));
		init();
	}

	public PopMenuAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(PopMenuAdapter adapter) {
		this.adapter = adapter;
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_recycler, null);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
		LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mgr);
		adapter = new PopMenuAdapter(0);
		adapter.setNewData(list);
		recyclerView.setAdapter(adapter);
		// 处理popup点击事件
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				PopMenuVO data = (PopMenuVO) adapter.getItem(position);
				// Exclusive selection: only the tapped index keeps select true, including the
				// initial "全部" entry, which loses it once another row is tapped.
				for (int i = 0; i < list.size(); i++) {
					if (position == i) {
						list.get(i).setSelect(true);
					} else {
						list.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(data, position);
				}
				// The second listener gets the same data and position, after the
				// OnItemClickListener.
				if (CommPopMenu4.this.ClickListener != null) {
					CommPopMenu4.this.ClickListener.onItemClick(data, position);
				}

				if (mCustomPopWindow != null) {
					//关闭弹出的PopWindow
					mCustomPopWindow.dissmiss();
				}
			}
		});
		//创建popWindow
		if (mCustomPopWindow == null) {
			mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
					.setAnimationStyle(R.style.PopupWindowAnimation)
					.setView(contentView)
					.setFocusable(true)
					.setOutsideTouchable(true)
					.create();
		}
		/* 测量目标控件大小 */
		tvAnchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		anchorHeight = tvAnchor.getMeasuredHeight();
		anchorWidth = tvAnchor.getMeasuredWidth();

		// Fires for every close, whether after an item tap or a touch outside the list.
		mCustomPopWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Whatever background the anchor had while the menu was open is replaced by this
				// drawable on every close.
				tvAnchor.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
			}
		});
	}

	public void show() {
		if (mCustomPopWindow != null) {
			mCustomPopWindow.showAsDropDown(tvAnchor);
		}
	}

	public boolean isShow(){
		if (mCustomPopWindow.getPopupWindow().isShowing()){
			return true;
		}else {
			return false;
		}
	}

	OnItemClickListener onItemClickListener;
	ClickListener ClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	/**
	 * Overloaded on parameter type, and both interfaces have the same method shape, so a lambda
	 * argument needs a cast or a typed variable to pick one.
	 */
	public void setOnItemClickListener(ClickListener ClickListener) {
		this.ClickListener = ClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * 每项点击事件
		 *
		 * @param data PopMenuVO实例
		 * @param pos  索引
		 */
		void onItemClick(PopMenuVO data, int pos);
	}
	public interface ClickListener {
		/**
		 * 每项点击事件
		 *
		 * @param data PopMenuVO实例
		 * @param pos  索引
		 */
		void onItemClick(PopMenuVO data, int pos);
	}

}
