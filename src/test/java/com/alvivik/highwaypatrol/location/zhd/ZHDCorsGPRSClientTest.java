package com.alvivik.highwaypatrol.location.zhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.meldara.zhdcorsnet.CDWFNetGprsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZHDCorsGPRSClientTest {

    @Test
    public void refusedCorsLoginReachesTheHandlerAsError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> whats = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
        ZHDCorsLoginBean bean = new Gson().fromJson(
                "{\"domainName\":\"cors.example.invalid\",\"port\":\"8002\",\"userName\":\"u\",\"password\":\"p\"}",
                ZHDCorsLoginBean.class);
        DiffDataBroadcastReceiver receiver = new DiffDataBroadcastReceiver(handler);
        ZHDCorsGPRSClient client = new ZHDCorsGPRSClient(bean);
        client.launchCorsGPRSService(app);
        client.registerBroadcastReceiver(app, receiver);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CDWFNetGprsService.class.getName(), started.getComponent().getClassName());
        assertEquals("cors.example.invalid", started.getStringExtra(CDWFNetGprsService.TAG_CDWF_DOMIAN_NAME));
        ServiceController<CDWFNetGprsService> service =
                Robolectric.buildService(CDWFNetGprsService.class, started).create().startCommand(0, 1);
        // The CORS server refuses the login on the command's thread; the outcome comes back as a broadcast.
        for (int i = 0; i < 200 && whats.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, whats.size());
        assertEquals(-1, (int) whats.get(0));

        client.destoryZHDLocation(app, receiver);
        service.destroy();
    }
}
