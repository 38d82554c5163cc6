package com.calratro.iot.user.activity.comm;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * Multiple-choice dropdown of PopMenuVO items anchored to a view. Taps toggle items; the first
 * item is "全部" when the caller put one there (blank id): choosing it clears the others and
 * choosing any other item clears it. 确定 hands the selected items, in list order, to the
 * listener and closes the popup.
 */
public class CommPopMenu2 {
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
	public CommPopMenu2(Context context, List<PopMenuVO> list, View view) {
		this.list = list;
		this.view = view;
		this.mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_recycler_confirm, null);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		adapter = new PopMenuAdapter(0);
		adapter.setNewData(list);
		recyclerView.setAdapter(adapter);
		// 处理popup点击事件：切换选中
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				PopMenuVO data = list.get(position);
				boolean select = !data.isSelect();
				if (isAllItem(position)) {
					// 全部：清除其他选项
					for (PopMenuVO vo : list) {
						vo.setSelect(false);
					}
				} else if (select && list.size() > 0 && isAllItem(0)) {
					list.get(0).setSelect(false);
				}
				data.setSelect(select);
				adapter.notifyDataSetChanged();
			}
		});
		contentView.findViewById(R.id.tvPopConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<PopMenuVO> selected = new ArrayList<>();
				for (PopMenuVO vo : list) {
					if (vo.isSelect()) {
						selected.add(vo);
					}
				}
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(selected);
				}
				//关闭弹出的PopWindow
				mCustomPopWindow.dissmiss();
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
	 * The "全部" entry: first in the list with a blank id.
	 */
	private boolean isAllItem(int position) {
		if (position != 0) {
			return false;
		}
		String id = list.get(0).getId();
		return id == null || id.trim().length() == 0;
	}

	/**
	 * 在目标控件下方弹出
	 */
	public void show() {
		adapter.notifyDataSetChanged();
		mCustomPopWindow.showAsDropDown(view);
	}

	OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * 确定后回调
		 *
		 * @param data 选中的PopMenuVO，按列表顺序
		 */
		void onItemClick(List<PopMenuVO> data);
	}

}
