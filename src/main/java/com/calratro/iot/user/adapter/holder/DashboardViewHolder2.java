/*
 * Shows a group of measurement records as a paging banner. bindModel hides the banner when the
 * group has no records. Otherwise it stamps the group's name onto each record and gives the banner
 * the record list, one CommMeasureHolderView page per record. Swiping and indicator dots are
 * turned on only when there is more than one record.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.view.View;

import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.MeasurePointRecList;

public class DashboardViewHolder2 extends TypeAbstractViewHolder<MeasurePointRecList> {
    /**
     * Looked up once in the constructor and reused on every bind, so visibility and paging
     * settings from an earlier bind stay until this bind overwrites them.
     */
    ConvenientBanner convenientBanner;

    public DashboardViewHolder2(View itemView) {
        super(itemView);
        convenientBanner = itemView.findViewById(R.id.vp_water_layout);
    }

    @Override
    public void bindModel(MeasurePointRecList measurePointRec, Context context) {
        // A null or empty record list hides the banner and returns at once, so pages an earlier bind
        // gave it are not shown.
        if (measurePointRec.getRecList()==null||measurePointRec.getRecList().size()<=0) {
            convenientBanner.setVisibility(View.GONE);
            return;
        }
        convenientBanner.setVisibility(View.VISIBLE);
        for (int i=0;i<measurePointRec.getRecList().size();i++){
            // Each record's own name is replaced by the group name, so every page shows the
            // group's name.
            measurePointRec.getRecList().get(i).setName(measurePointRec.getName());
            // With a single record the banner can't be swiped and shows no dots; two or more
            // records turn both on.
            convenientBanner.setManualPageable(measurePointRec.getRecList().size()>1);//设置可否手动切换
            convenientBanner.setPointViewVisible(measurePointRec.getRecList().size()>1);

            // The creator builds a new CommMeasureHolderView for each page the banner asks for.
            convenientBanner.setPages(new CBViewHolderCreator<CommMeasureHolderView>() {
                @Override
                public CommMeasureHolderView createHolder() {
                    return new CommMeasureHolderView();
                }
            }, measurePointRec.getRecList())
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator_gary, R.drawable.ic_page_indicator_white})
                    .setPageTransformer(new DefaultTransformer());
        }
    }
}
