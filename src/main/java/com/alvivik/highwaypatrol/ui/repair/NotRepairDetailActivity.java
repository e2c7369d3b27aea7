/*
 * Shows a static detail screen for an item that has not been repaired, with only a layout and a
 * back-enabled title bar.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.os.Bundle;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.alvivik.highwaypatrol.R;

/**
 * 针对未维修项目的详情
 * */
public class NotRepairDetailActivity extends BasicActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_repair_detail);
    }

    /**
     * Sets the title once the base class has attached the layout.
     */
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "未维修详情", false);
    }
}
