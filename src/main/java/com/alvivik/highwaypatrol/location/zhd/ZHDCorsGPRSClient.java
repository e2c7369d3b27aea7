package com.alvivik.highwaypatrol.location.zhd;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.meldara.code.dev.SerialPort;
import com.meldara.lib.dev.GNSSDevice;
import com.meldara.zhdcorsnet.CDWFNetGprsService;

import java.io.IOException;

/**
 * ZHD CORS on the handheld: CDWFNetGprsService logs into the CORS server with the account and
 * feeds differential data to the GNSS receiver's diff port; once connected the receiver's NMEA
 * positions are read from its data port and handed to the listener in AMap coordinates. The
 * ports come from the registered device (GNSSDevice); an unregistered device has none.
 */
public class ZHDCorsGPRSClient {

    public interface OnGetNmeaDataListener {
        void getNameData(LatLng latLng);
    }

    private final ZHDCorsLoginBean loginBean;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetNmeaDataListener onGetNmeaDataListener;
    private GNSSDevice device;
    private NmeaReader nmeaReader;
    private boolean receiverRegistered;

    public ZHDCorsGPRSClient(ZHDCorsLoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public void setOnGetNmeaDataListener(OnGetNmeaDataListener listener) {
        onGetNmeaDataListener = listener;
    }

    /**
     * Starts the CORS service; it reports the login by the "sendresult" broadcast. Reconnecting is
     * left to the caller.
     */
    public void launchCorsGPRSService(Context context) {
        GNSSDevice gnssDevice = getDevice();
        Intent intent = new Intent(context, CDWFNetGprsService.class);
        intent.putExtra(CDWFNetGprsService.TAG_CDWF_DEVICE_PATH, gnssDevice != null ? gnssDevice.getDiffPath() : "");
        intent.putExtra(CDWFNetGprsService.TAG_CDWF_DEVICE_BAUDRATE,
                String.valueOf(gnssDevice != null ? gnssDevice.getDiffBaurate() : 0));
        intent.putExtra(CDWFNetGprsService.TAG_CDWF_DOMIAN_NAME, loginBean.getDomainName());
        intent.putExtra(CDWFNetGprsService.TAG_CDWF_DATA_CENTER_PORT, loginBean.getPort());
        intent.putExtra(CDWFNetGprsService.TAG_CDWF_USER_NAME, loginBean.getUserName());
        intent.putExtra(CDWFNetGprsService.TAG_CDWF_USER_PASSWORD, loginBean.getPassword());
        intent.putExtra(CDWFNetGprsService.TAG_CDWF_IS_RECONNECT, false);
        context.startService(intent);
    }

    public void registerBroadcastReceiver(Context context, DiffDataBroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(CDWFNetGprsService.ACTION_SENDRESULT));
        receiverRegistered = true;
    }

    /**
     * Starts reading positions from the receiver's data port (CORS connected).
     */
    public void initZHDCorsGPS(Context context) {
        GNSSDevice gnssDevice = getDevice();
        if (nmeaReader != null || gnssDevice == null)
            return;
        SerialPort port = gnssDevice.getDataPort();
        if (port == null)
            return;
        nmeaReader = new NmeaReader(port);
        nmeaReader.start();
    }

    /**
     * Logs into the CORS server again: the running service takes the new start.
     */
    public void reconnectCorsGPS(Context context) {
        launchCorsGPRSService(context);
    }

    public void destoryZHDLocation(Context context, DiffDataBroadcastReceiver receiver) {
        if (nmeaReader != null) {
            nmeaReader.running = false;
            nmeaReader = null;
        }
        if (device != null)
            device.closeDataPort();
        if (receiverRegistered && receiver != null) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        context.stopService(new Intent(context, CDWFNetGprsService.class));
    }

    private GNSSDevice getDevice() {
        if (device == null) {
            try {
                device = GNSSDevice.getDefualtDevice();
            } catch (RuntimeException e) {
                device = null;
            }
        }
        return device;
    }

    /**
     * Reads NMEA lines from the port until stopped or the port ends; GGA fixes go to the listener
     * on the main thread.
     */
    private class NmeaReader extends Thread {
        private final SerialPort port;
        private volatile boolean running = true;

        NmeaReader(SerialPort port) {
            this.port = port;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            StringBuilder line = new StringBuilder();
            try {
                while (running) {
                    int count = port.read(buffer, 0, buffer.length);
                    if (count <= 0)
                        break;
                    for (int i = 0; i < count; i++) {
                        char c = (char) buffer[i];
                        if (c == '\n') {
                            deliver(NmeaDataUtil.parseGGA(line.toString().trim()));
                            line.setLength(0);
                        } else if (c != '\r') {
                            line.append(c);
                        }
                    }
                }
            } catch (IOException e) {
                // port closed
            }
        }

        private void deliver(LatLng gps) {
            if (gps == null)
                return;
            final LatLng latLng = NmeaDataUtil.convertGpsToGaoDeLatLng(gps);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (running && onGetNmeaDataListener != null)
                        onGetNmeaDataListener.getNameData(latLng);
                }
            });
        }
    }
}
