// Stand-in for the in-house com.android.third library: makes one banner page holder per page.
package com.android.third.widget.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder<?>> {

    H createHolder();
}
