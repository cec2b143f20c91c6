// Stand-in for SmartRefreshLayout 1.0.x: the older spelling of the load-more listener, used by some screens.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
