// Stand-in for Acp's com.mylhyl.acp.AcpActivity (not served here): an invisible screen that asks the system
// for the permissions Acp is missing and hands the answer back to Acp.
package com.mylhyl.acp;

import android.app.Activity;
import android.os.Bundle;

public class AcpActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "com.mylhyl.acp.permissions";
    private static final int REQUEST_CODE = 56;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            requestPermissions(permissions != null ? permissions : new String[0], REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            Acp.getInstance(this).onRequestPermissionsResult(permissions, grantResults);
            finish();
        }
    }
}
