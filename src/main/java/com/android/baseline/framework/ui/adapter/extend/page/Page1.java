/*
 * Page numbering that starts at 1: the page index is shifted up by one, and the data size passes
 * through unchanged.
 */
package com.android.baseline.framework.ui.adapter.extend.page;

/**
 * 从1开始
 */
public abstract class Page1 extends IPage {
    @Override
    protected int handlePage(int page, int dataSize) {
        return dataSize;
    }

    @Override
    public int handlePageIndex(int pageIndex, int type) {
        return pageIndex + 1;
    }

}
