package com.meldara.code;

import android.os.Bundle;

import com.garsatro.view.ParentActivity;
import com.alvivik.highwaypatrol.R;

public class FrameworkActivity extends ParentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init(R.layout.zhd_framework);
        // Registers RootActivity as the root page once init has run with the framework layout.
        this.setRoot(RootActivity.class,R.id.zhd_root_flipper, true);
	}
}
