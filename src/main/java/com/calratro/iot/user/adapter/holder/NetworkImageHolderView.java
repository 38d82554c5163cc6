/*
 * Draws one banner page for an image given as a string. The string may be a remote http or ftp URL
 * or a local file path. createView builds a frame that fills its parent with a stretched
 * ImageView. UpdateUI picks how to load the image from the string's scheme, then wires a tap to
 * report the page position to the listener set through setOnClickListener.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.net.Uri;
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

import java.io.File;
import java.util.Locale;

public class NetworkImageHolderView implements Holder<String> {
    /**
     * Assigned in createView, so UpdateUI depends on createView having run first on this instance.
     */
    private ImageView imageView;

    //定义内部回调接口
    public interface OnImageClickListener{
        void onClick(View view,int position);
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
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(imageView,layoutParams);
        return frameLayout;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The lowercase copy is used only to test the scheme. Glide still receives the original
        // string, so the case of the path is kept. A null string throws here.
        final String url = data.toLowerCase(Locale.CHINA);
        if (url.startsWith("http") || url.startsWith("ftp")) {
            // The default image is set at once only for remote loads. Local loads rely on Glide's
            // placeholder.
            imageView.setImageResource(R.drawable.ic_data_null);
            Glide.with(context).asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_data_null))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(data).into(imageView);
        }else {
            Glide.with(context).asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_data_null))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(Uri.fromFile(new File(data))).into(imageView);
        }
        // The listener reports the page position rather than the string, so the receiver must look
        // up the image in its own list.
        imageView.setOnClickListener(new OnImageViewClickListener(position));
    }

    public void setOnClickListener(OnImageClickListener listener){
        this.onClickListener = listener;
    }

    class OnImageViewClickListener implements View.OnClickListener{
        int position;

        public OnImageViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(onClickListener!=null){
                onClickListener.onClick(v,position);
            }
        }
    }
}
