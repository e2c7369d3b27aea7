// Stand-in for lib_zxing's com.uuzuche.lib_zxing.activity.CaptureActivity (not served here): the capture step
// of a QR scan. There is no camera here, so the frame to scan is handed to onFrame (by a test, or a caller
// that has an image); it is decoded with zxing core and the screen finishes with RESULT_OK and
// CodeUtils.RESULT_TYPE (RESULT_SUCCESS / RESULT_FAILED) and CodeUtils.RESULT_STRING in the result intent.
// Back finishes it with RESULT_CANCELED.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(Color.BLACK);
        hint.setGravity(Gravity.CENTER);
        setContentView(hint);
    }

    /** A camera frame: decodes it and answers with the code's text, or with a failure. */
    public void onFrame(Bitmap frame) {
        String text = frame == null ? null : CodeUtils.decode(frame);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        if (text != null) {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, text);
        } else {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
        }
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
