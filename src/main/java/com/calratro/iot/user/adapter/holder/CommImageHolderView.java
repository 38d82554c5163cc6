/*
 * Shows one thumbnail per banner page, taken either from a local file or from a remote URL, and
 * reports clicks with the item shown. createView builds a FrameLayout holding a full-size
 * ImageView and keeps that view in a field, so it must run before UpdateUI. UpdateUI picks the
 * source from isLocalResource and the thumb type, and loads the image through Glide with full disk
 * caching, high priority and a fit-center transform. It then attaches a listener that forwards the
 * click and the bound ThumbVo to the listener set through setOnClickListener.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.vo.enums.ThumbType;

import java.io.File;

/**
 * 自定义的图片Holder
 *
 */
public class CommImageHolderView implements Holder<ThumbVo> {

    public interface OnImageClickListener {
        void onClick(View v, ThumbVo vo);
    }

    private ImageView imageView;
    OnImageClickListener onClickListener;

    @Override
    public View createView(Context context) {
        FrameLayout fl = new FrameLayout(context);
        fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        fl.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return fl;
    }

    @Override
    public void UpdateUI(final Context context, final int position, ThumbVo vo) {
        if (vo.isLocalResource()) {
            // A local video with a blank path has no file to load, so the static video icon is set
            // directly and Glide is skipped.
            if (vo.getThumbType() == ThumbType.VIDEO && StringUtils.isBlank(vo.getLocalUrl())) {
                imageView.setImageResource(R.drawable.ic_video_default);
            } else {
                // Any other local item is loaded from a file Uri built from its local path. The
                // placeholder depends on the type: the video icon for videos, the empty-data image
                // for everything else.
                Glide.with(context).asDrawable().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.placeholderOf(vo.getThumbType() == ThumbType.VIDEO ? R.drawable.ic_video_default : R.drawable.ic_data_null))
                        .apply(RequestOptions.priorityOf(Priority.HIGH))
                        .apply(RequestOptions.fitCenterTransform())
                        .load(Uri.fromFile(new File(vo.getLocalUrl())))
                        .into(imageView);
            }
        } else {
            // Setting the empty-data image before the request replaces whatever the reused view
            // showed for a previous item. The remote load then uses the same image as its
            // placeholder.
            imageView.setImageResource(R.drawable.ic_data_null);
            Glide.with(context).asDrawable().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_data_null))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(vo.getUrl())
                    .into(imageView);
        }
        // The listener is rebuilt on every bind, so it carries the ThumbVo of the current item and
        // not that of an earlier one.
        imageView.setOnClickListener(new OnImageViewClickListener(vo));
    }

    class OnImageViewClickListener implements View.OnClickListener {

        ThumbVo data;
        public OnImageViewClickListener(ThumbVo obj) {
            data = obj;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no outer listener has been set.
            if (onClickListener != null) {
                onClickListener.onClick(v, data);
            }
        }
    }

    public void setOnClickListener(OnImageClickListener listener) {
        this.onClickListener = listener;
    }
}
