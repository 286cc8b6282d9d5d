// Stand-in for Banner 1.4.x listener.OnBannerListener: a tap on the slide at position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
