// Stand-in for the youth banner library 1.4.x (com.youth.banner): told which page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
