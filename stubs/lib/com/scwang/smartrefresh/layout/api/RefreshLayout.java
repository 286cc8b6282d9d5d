// Stand-in for SmartRefreshLayout 1.x api.RefreshLayout: what the listeners may call on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh(int delayed);

    void finishLoadMore(int delayed);
}
