/*
 * Shows a vertical list of TimeFenVO items in a popup, either dropped below an anchor view or
 * centred above it. The three-argument constructor stores the list, anchor and context and runs
 * init. init inflates the content, binds the adapter, builds the popup window once and measures
 * the content size that showUp needs. Tapping an item child marks only that entry selected in the
 * shared list, refreshes the rows, reports the item to the optional listener and closes the popup.
 * The no-argument constructor skips init, so show and showUp then do nothing.
 */
package com.calratro.iot.user.activity.comm;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.PopMenuAdapter2;
import com.calratro.iot.user.vo.TimeFenVO;

import java.util.ArrayList;
import java.util.List;

public class CommPopMenu3 {
	private View view;
	private Context mContext;
	private CustomPopWindow mCustomPopWindow;
	private RecyclerView recyclerView;
	/**
	 * Replaced by the constructor's list, the same object handed to the adapter, so the click
	 * handler sets selection flags on the caller's items.
	 */
	private List<TimeFenVO> list = new ArrayList<>();
	/**
	 * Natural content size measured once in init; showUp subtracts these values to place the popup
	 * above and centred on the anchor.
	 */
	private int popupWidth;
	private int popupHeight;

	public CommPopMenu3() {
	}

	public CommPopMenu3(Context context, List<TimeFenVO> list, View view) {
		this.list = list;
		this.view = view;
		this.mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_recycler, null);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
		LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mgr);
		PopMenuAdapter2 mAdapter = new PopMenuAdapter2(0);
		mAdapter.setNewData(list);
		recyclerView.setAdapter(mAdapter);
		// 处理popup点击事件
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				TimeFenVO data = (TimeFenVO) adapter.getItem(position);
				// Selection is exclusive: tapping position 2 in a four-item list leaves item 2
				// selected and clears items 0, 1 and 3, whatever they held before.
				for (int i = 0; i < list.size(); i++) {
					if (position == i) {
						list.get(i).setSelect(true);
					} else {
						list.get(i).setSelect(false);
					}
				}
				// Redraws every row so the cleared flags show, not just the tapped one.
				adapter.notifyDataSetChanged();
				// The listener runs before the popup closes and receives the same item the adapter
				// returned for this position.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(data, position);
				}

				if (mCustomPopWindow != null) {
					//关闭弹出的PopWindow
					mCustomPopWindow.dissmiss();
				}
			}
		});
		//创建popWindow
		if (mCustomPopWindow == null) {
			// Built only once per instance; focusable plus outside-touchable lets a touch outside
			// the list close the popup.
			mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
					.setAnimationStyle(R.style.PopupWindowAnimation)
					.setView(contentView)
					.setFocusable(true)
					.setOutsideTouchable(true)
					.create();
		}
		/* 测量弹窗内容大小 */
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED gives the popup content's natural size. showUp offsets by these
		// values.
		popupHeight = contentView.getMeasuredHeight();
		popupWidth = contentView.getMeasuredWidth();
	}

	public void show() {
		if (mCustomPopWindow != null) {
			// Places the popup directly below the anchor's bottom-left corner.
			mCustomPopWindow.showAsDropDown(view);
		}
	}

	/**
	 * 在目标控件上方弹出
	 */
	public void showUp() {
		if (mCustomPopWindow != null) {
			//目标控件位置
			int[] location = new int[2];
			// Fills location with the anchor's top-left corner in screen pixels, which
			// showAtLocation expects.
			view.getLocationOnScreen(location);
			// The x is the anchor's centre minus half the popup's measured width, and the y is its
			// top minus the popup's measured height. For an anchor at (100, 500), laid out 80 wide,
			// and a popup measured 80x40, the popup goes to (100, 460).
			mCustomPopWindow.showAtLocation(view, Gravity.NO_GRAVITY,
					(location[0] + view.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
		}
	}

	/**
	 * Null until setOnItemClickListener is called; the click handler checks for null, so taps
	 * still select and dismiss without it.
	 */
	OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * 每项点击事件
		 * @param data TimeFenVO实例
		 * @param pos  索引
		 */
		void onItemClick(TimeFenVO data, int pos);
	}

}
