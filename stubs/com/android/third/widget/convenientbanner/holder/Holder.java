// Stand-in for the in-house com.android.third library: builds and fills one banner page.
package com.android.third.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /**
     * Creates the page's view.
     */
    View createView(Context context);

    /**
     * Shows {@code data}, the item at {@code position}, in the view made by createView.
     */
    void UpdateUI(Context context, int position, T data);
}
