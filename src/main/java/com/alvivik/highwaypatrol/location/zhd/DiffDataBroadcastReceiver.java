package com.alvivik.highwaypatrol.location.zhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.meldara.zhdcorsnet.CDWFNetGprsService;

/**
 * Hears CDWFNetGprsService's "sendresult" broadcasts and tells the handler the CORS login's
 * outcome: what 0 connected, what -1 failed or disconnected. Broadcasts of differential data
 * written to the receiver (FLAG_DATARECEIVE) carry no outcome.
 */
public class DiffDataBroadcastReceiver extends BroadcastReceiver {

    public static final int WHAT_CONNECTED = 0;
    public static final int WHAT_ERROR = -1;

    private final Handler handler;

    public DiffDataBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(CDWFNetGprsService.MY_FLAGS_FOR_CORS, 0) != CDWFNetGprsService.FLAG_NETRESULT)
            return;
        int result = intent.getIntExtra(CDWFNetGprsService.RESULT_NETRESULT, 0);
        if (result == 1) {
            handler.sendEmptyMessage(WHAT_CONNECTED);
        } else if (result < 0) {
            handler.sendEmptyMessage(WHAT_ERROR);
        }
    }
}
