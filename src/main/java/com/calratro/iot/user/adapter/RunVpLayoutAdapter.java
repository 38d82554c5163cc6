/*
 * Binds each MonitorNewVO into a paging banner whose pages are the item's data list, rendered by
 * CommVpHolderView. Before the pages are set, every data element is stamped with the parent's name
 * and the list size.
 */
package com.calratro.iot.user.adapter;

import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.holder.CommVpHolderView;
import com.calratro.iot.user.vo.MonitorNewVO;

/**
 * 运行监控界面
 */
public class RunVpLayoutAdapter extends BaseQuickAdapter<MonitorNewVO, BaseViewHolder> {
    public RunVpLayoutAdapter() {
        super(R.layout.recycle_item_run_vp);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonitorNewVO item) {
        // The banner setup sits inside the loop, so it runs once per element with the same full
        // list each time. With an empty list nothing is set, and that includes the banner.
        for (int i = 0; i < item.getData().size(); i++) {
            item.getData().get(i).setName(item.getName());
            // The size is stored as text, e.g. a list of 3 elements gives "3" on every page.
            item.getData().get(i).setSize("" + item.getData().size());//传公共类型值好进行判断
            ConvenientBanner convenientBanner = helper.getView(R.id.vp_water_layout);
            // Manual swiping and the dot indicator are both enabled only when there is more than
            // one page, so a single page stays still.
            convenientBanner.setManualPageable(true && item.getData().size() > 1);//可手动轮播
            convenientBanner.setPointViewVisible(true && item.getData().size() > 1);//显示下方点点点
            convenientBanner
                    .setPages(new CBViewHolderCreator<CommVpHolderView>() {
                        @Override
                        public CommVpHolderView createHolder() {
                            return new CommVpHolderView();
                        }
                    }, item.getData())
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator,R.drawable.ic_page_indicator_focused})//设置指示器样式
                    .setPageTransformer(new DefaultTransformer());
        }
    }
}
