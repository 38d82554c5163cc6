// Stand-in for the in-house com.android.third library: click on a banner page.
package com.android.third.widget.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
