package com.android.baseline.framework.ui.adapter.extend.page;

/**
 * 分页：页码从几开始由子类决定（如 Page1 从 1 开始）
 */
public abstract class IPage {
    /** 由本次加载的条数算出已加载的条数 */
    protected abstract int handlePage(int page, int dataSize);

    /** 由从 0 开始的页序号算出请求用的页码 */
    public abstract int handlePageIndex(int pageIndex, int type);
}
