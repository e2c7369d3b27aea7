package com.meldara.code;

import android.os.Bundle;

import com.garsatro.view.ParentActivity;
import com.alvivik.highwaypatrol.R;

public class FrameworkActivity extends ParentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init(R.array.DiseaseTypeNotice);
        // Registers RootActivity as the root page once init has run with the notice array.
        this.setRoot(RootActivity.class,com.mylhyl.acp.R.attr.actionBarPopupTheme, true);
	}
}
