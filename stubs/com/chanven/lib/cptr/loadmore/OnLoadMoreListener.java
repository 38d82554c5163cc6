// Stand-in for Chanven CommonPullToRefresh (cptr): called when the list has been scrolled to its end.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
