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
import com.calratro.iot.user.adapter.PopMenuAdapter;
import com.calratro.iot.user.vo.PopMenuVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of PopMenuVO items anchored to a view, shown below it (show) or above it (showUp).
 * Picking an item makes it the only selected one, tells the listener, then closes the popup.
 */
public class CommPopMenu {
	private View view;
	private Context mContext;
	private CustomPopWindow mCustomPopWindow;
	private RecyclerView recyclerView;
	private List<PopMenuVO> list = new ArrayList<>();
	private PopMenuAdapter adapter;

	/**
	 * @param list 目标项，选中标记直接写入调用方的对象
	 * @param view 锚点控件
	 */
	public CommPopMenu(Context context, List<PopMenuVO> list, View view) {
		this.list = list;
		this.view = view;
		this.mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_recycler, null);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		adapter = new PopMenuAdapter(0);
		// The adapter shares the caller's list, so items the caller adds later show on the next open.
		adapter.setNewData(list);
		recyclerView.setAdapter(adapter);
		// 处理popup点击事件
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				PopMenuVO data = (PopMenuVO) adapter.getItem(position);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelect(position == i);
				}
				adapter.notifyDataSetChanged();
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
		mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
				.setAnimationStyle(R.style.PopupWindowAnimation)
				.setView(contentView)
				.setFocusable(true)
				.setOutsideTouchable(true)
				.create();
	}

	/**
	 * 在目标控件下方弹出
	 */
	public void show() {
		adapter.notifyDataSetChanged();
		mCustomPopWindow.showAsDropDown(view);
	}

	/**
	 * 在目标控件上方弹出，水平居中于目标控件
	 */
	public void showUp() {
		adapter.notifyDataSetChanged();
		/* 测量弹窗内容大小（列表可能已变化） */
		View contentView = mCustomPopWindow.getPopupWindow().getContentView();
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupHeight = contentView.getMeasuredHeight();
		int popupWidth = contentView.getMeasuredWidth();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		mCustomPopWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				(location[0] + view.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
	}

	OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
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

}
