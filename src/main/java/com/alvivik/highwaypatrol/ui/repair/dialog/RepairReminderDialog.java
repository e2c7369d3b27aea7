/*
 * Builds a dialog with style MyDialogStyleBottom and the repair_reminder_dialog layout while it is
 * constructed, so it is ready to show at once; tapping traffic_btn dismisses it.
 */
package com.alvivik.highwaypatrol.ui.repair.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.alvivik.highwaypatrol.R;

public class RepairReminderDialog extends Dialog {

	public RepairReminderDialog(Context context) {
		super(context,R.style.MyDialogStyleBottom);
		onCreateView();
	}

	public void onCreateView() {
		this.setContentView(R.layout.repair_reminder_dialog);
		Button btn = (Button) this.findViewById(R.id.traffic_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
