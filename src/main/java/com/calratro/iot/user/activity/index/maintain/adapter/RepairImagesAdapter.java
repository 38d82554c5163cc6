/*
 * Shows the attachments of a repair as thumbnails loaded with Glide: image URLs load the picture
 * itself and known document types show a type icon. A tap either opens the image through the
 * image-click listener or opens the file in a web view.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.OnImageClickListener;
import com.calratro.iot.user.activity.index.maintain.WebViewActivity;

/**
 * 报修业务
 **/
public class RepairImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Context passed in by the caller; it drives Glide loading and starts WebViewActivity.
     */
    private Context context;
    public RepairImagesAdapter(Context context) {
        super(R.layout.listitem_repair_images);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final String item) {
        ImageView iv = (ImageView) holder.getView(com.lxj.xpopup.R.id.image);
        // The item is a file URL classified by its suffix; the check is case-sensitive, so ".JPG"
        // is not treated as an image. Images load through Glide, known document types show a fixed
        // icon, and other suffixes show no image.
        if (item.endsWith(".jpg") || item.endsWith(".png")) {
            Glide.with(context).load(item).into(iv);
        } else {
            if (item.endsWith(".pdf")) {
                // PDFs reuse the same icon as presentations.
                Glide.with(context).load(R.drawable.pptx).into(iv);
            } else if (item.endsWith(".doc") || item.endsWith(".docx")) {
                Glide.with(context).load(R.drawable.dotx).into(iv);
            } else if (item.endsWith(".xls") || item.endsWith(".xlsx")) {
                Glide.with(context).load(R.drawable.xltx).into(iv);
            } else if (item.endsWith(".ppt") || item.endsWith(".pptx")) {
                Glide.with(context).load(R.drawable.pptx).into(iv);
            } else {
                // Clearing cancels any pending load and empties the view, so a recycled cell does
                // not keep another file's picture.
                Glide.with(context).clear(iv);
            }
        }
        // Only .jpg and .png go to the image listener; every other suffix, including ones with no
        // icon, opens WebViewActivity with the URL under the key_url extra.
        if (item.endsWith(".jpg") || item.endsWith(".png")) {
            iv.setOnClickListener(new OnImageClickListener(context, item));
        } else {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("key_url", item);
                    context.startActivity(intent);
                }
            });
        }

    }

}
