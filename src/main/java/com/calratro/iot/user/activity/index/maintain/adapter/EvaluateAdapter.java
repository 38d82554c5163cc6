/*
 * Renders each item of a rating strip as a star image whose colour comes from one adapter-wide
 * evaluateType: gray when it is 0, yellow for any other value.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;

public class EvaluateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Applies to all items. Rows that are already bound change only when they are bound again.
     */
    int evaluateType = 0;

    public EvaluateAdapter() {
        super(R.layout.listitem_evaluate);
    }

    public int getEvaluateType() {
        return evaluateType;
    }

	public void setEvaluateType(int evaluateType) {
		this.evaluateType = evaluateType;
	}

	@Override
    protected void convert(BaseViewHolder helper, String item) {
		if(evaluateType == 0){
            helper.setImageResource(com.lxj.xpopup.R.id.image, R.drawable.ic_ratingbar_indicator_gray);
        }else{
            helper.setImageResource(com.lxj.xpopup.R.id.image, R.drawable.ic_ratingbar_indicator_yellow);
        }
	}
  
}
