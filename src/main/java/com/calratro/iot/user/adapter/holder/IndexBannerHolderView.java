/*
 * Draws one home-banner page for a BannerVO. createView builds a frame that fills its parent and
 * holds a stretched ImageView. UpdateUI shows a default picture, then asks Glide to load the
 * banner's picture URL into that view. A tap hands the bound BannerVO to the listener set through
 * setOnClickListener.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.widget.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.BannerVO;

public class IndexBannerHolderView implements Holder<BannerVO> {
    /**
     * Assigned in createView, so UpdateUI depends on createView having run first on this instance.
     */
    private ImageView imageView;

    //定义内部回调接口
    public interface OnImageClickListener{
        void onClick(View view,BannerVO bannerVO);
    }

    /**
     * May be null; taps on the image are then dropped.
     */
    OnImageClickListener onClickListener;

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);
        imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // FIT_XY stretches whatever drawable is set, including the default one, to fill the page.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(imageView,layoutParams);
        return frameLayout;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerVO bannerVO) {
        // Setting the default first keeps a reused page from showing its previous picture while
        // the new one loads.
        imageView.setImageResource(R.drawable.ic_banner_default);
        // The load caches on disk, runs at high priority and applies a fit-center transform. The
        // same default drawable serves as Glide's placeholder.
        Glide.with(context).asDrawable()
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.placeholderOf(R.drawable.ic_banner_default))
                .apply(RequestOptions.priorityOf(Priority.HIGH))
                .apply(RequestOptions.fitCenterTransform())
                .load(bannerVO.getPicUrl()).into(imageView);
        // A new listener is attached on each update, so a tap reports the record from the latest
        // bind.
        imageView.setOnClickListener(new OnImageViewClickListener(bannerVO));
    }

    public void setOnClickListener(OnImageClickListener listener){
        this.onClickListener = listener;
    }

    class OnImageViewClickListener implements View.OnClickListener{
        BannerVO data;

        public OnImageViewClickListener(BannerVO data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            if(onClickListener!=null){
                onClickListener.onClick(v,data);
            }
        }
    }
}
