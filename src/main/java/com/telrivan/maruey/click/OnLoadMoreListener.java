package com.telrivan.maruey.click;

/**
 * Told when a list is scrolled near its end and the next page should load.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
