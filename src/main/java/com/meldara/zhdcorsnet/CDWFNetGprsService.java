/*
 * A started Android service that copies the connection settings from its start intent into the
 * static AppProperties and runs a ConnectMserverCommand that holds this service's handler. The
 * handler turns incoming message codes into actions: code 0 carries a byte packet to write to the
 * serial port, and status codes become broadcasts with the "sendresult" action or toasts. The
 * serial port opens only when the first packet arrives. Stopping the service closes the static
 * socket in ConnectMserverCommand.
 */
package com.meldara.zhdcorsnet;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.meldara.code.dev.SerialPort;
import com.meldara.lib.dev.GNSSDevice;

import java.io.IOException;

import org.etung.Util.AppProperties;
import org.etung.command.CommandExecutor;
import org.etung.command.ConnectMserverCommand;

public class CDWFNetGprsService extends Service {
    public static final String ACTION_SENDRESULT = "sendresult";
    public static final String RESULT_NETRESULT = "NetResult";
    public static final int FLAG_NETRESULT = 0x0108;
    public static final String MY_FLAGS_FOR_CORS = "myFlags";
    public static final int FLAG_DATARECEIVE = 0x0109;
    public static final String TAG_CDWF_DEVICE_BAUDRATE = "cdwf_device_baudrate"; //波特率
    public static final String TAG_CDWF_DEVICE_PATH = "cdwf_device_path";//打开设备的路径
    public static final String TAG_CDWF_DOMIAN_NAME = "cdwf_domain_name"; //域名或者服务器IP地址
    public static final String TAG_CDWF_DATA_CENTER_PORT = "cdwf_data_center_port"; //收数据的端口号
    public static final String TAG_CDWF_USER_NAME = "cdwf_user_name";//用户名
    public static final String TAG_CDWF_USER_PASSWORD = "cdwf_user_password"; //密码
    public static final String TAG_CDWF_IS_RECONNECT = "cdwf_is_reconnect"; //是否需要自动重连

    /**
     * One Intent is reused for every broadcast, so extras put by earlier messages stay on it for
     * later broadcasts.
     */
    private Intent intent = new Intent(ACTION_SENDRESULT);

    private String mDevicePath = "";
    private int mDeviceBaudrate = 0;
    /**
     * These fields are static, so they are shared by every instance and overwritten on each start
     * command.
     */
    private static String m_Ip, m_Port, m_UserName, m_UserPassword;
    private static boolean m_IsReconnect = false;

    private SerialPort m_SerialCom1;

    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that builds the service,
     * which is the main thread for a service.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 发送数据到串口
                    byte[] packet = (byte[]) msg.obj;
                    writeData2Com(packet);
                    break;
                case 65538: // 无法连接服务器
                    // Results broadcast under NetResult: -2 means the connection failed with
                    // reconnect on, -1 means it failed with reconnect off, 1 means connected and
                    // -4 means disconnected.
                    if (m_IsReconnect) {
                        intent.putExtra(RESULT_NETRESULT, -2);
                    } else {
                        intent.putExtra(RESULT_NETRESULT, -1);
                    }
                    intent.putExtra(MY_FLAGS_FOR_CORS,FLAG_NETRESULT);
                    sendBroadcast(intent);
                    break;
                case 65537: // 连接成功
                    intent.putExtra(RESULT_NETRESULT, 1);
                    intent.putExtra(MY_FLAGS_FOR_CORS,FLAG_NETRESULT);
                    sendBroadcast(intent);
                    break;
                case 65545: // 连接断开
                    intent.putExtra(RESULT_NETRESULT, -4);
                    intent.putExtra(MY_FLAGS_FOR_CORS,FLAG_NETRESULT);
                    sendBroadcast(intent);
                    break;
                case 65554:
                    // Each of these three codes shows only a long toast and broadcasts nothing.
                    Toast.makeText(CDWFNetGprsService.this, "\u7ec8\u7aefIMEI\u975e\u6cd5", Toast.LENGTH_LONG).show();
                    break;
                case 65555:
                    Toast.makeText(CDWFNetGprsService.this,
                            "\u5341\u516d\u8fdb\u5236\u6570\u636e\u4e0d\u5408\u6cd5", Toast.LENGTH_LONG).show();
                    break;
                case 65556:
                    Toast.makeText(CDWFNetGprsService.this, "\u6570\u636e\u4f4d\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // Returning false also passes the message on to the Handler's own handleMessage.
            return false;
        }
    });

    public IBinder onBind(Intent arg0) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky service can be restarted with a null intent, and then it returns without
        // reading settings or reconnecting.
        if (intent == null) {
            return START_STICKY;
        }
        // 获取Intent中的Bundle对象
        try {
            mDeviceBaudrate = Integer
                    .parseInt(intent.getExtras().getString(TAG_CDWF_DEVICE_BAUDRATE));
        } catch (NumberFormatException e) {
            // A missing or non-numeric baud rate becomes 0 and is still passed to the port later.
            mDeviceBaudrate = 0;
        }

        mDevicePath = intent.getExtras().getString(TAG_CDWF_DEVICE_PATH);

        m_Ip = intent.getExtras().getString(TAG_CDWF_DOMIAN_NAME);
        m_Port = intent.getExtras().getString(TAG_CDWF_DATA_CENTER_PORT);
        m_UserName = intent.getExtras().getString(TAG_CDWF_USER_NAME);
        m_UserPassword = intent.getExtras().getString(TAG_CDWF_USER_PASSWORD);
        m_IsReconnect = intent.getExtras().getBoolean(TAG_CDWF_IS_RECONNECT);

        // The settings are stored before the connect command is queued, and this order is kept.
        initSetting(m_Ip, m_Port, m_UserName, m_UserPassword);
        // 连接MSERVER
        CommandExecutor.getInstance().execute(new ConnectMserverCommand(mHandler));

        return START_STICKY;
    }

    /**
     * 初始化设置例如IP地址等
     */
    public void initSetting(String ip, String port, String user, String password) {
        AppProperties.address = ip;
        AppProperties.port = port;
        // Authentication is always switched on, whatever credentials were given.
        AppProperties.needAuth = true;
        AppProperties.serverUser = user;
        AppProperties.serverPass = password;

    }

    @Override
    public void onDestroy() {
        // The socket field belongs to ConnectMserverCommand, so it is cleared to null only when
        // close succeeds.
        if (ConnectMserverCommand.mTcpSocket != null) {
            try {
                ConnectMserverCommand.mTcpSocket.close();
                ConnectMserverCommand.mTcpSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private void writeData2Com(byte[] packet) {
        try {
            // Null or empty packets are dropped with nothing written and no broadcast.
            if (packet == null || packet.length <= 0) {
                return;
            }
            if (m_SerialCom1 == null) {
                // The port is opened once, with the path and baud rate from the latest start.
                // Later starts that change them do not reopen it.
                m_SerialCom1 = GNSSDevice.createPort(mDevicePath, mDeviceBaudrate);
            }
            // If the port could not be created, the packet is dropped and the next packet tries to
            // open it again.
            if (m_SerialCom1 == null) {
                return;
            }
            m_SerialCom1.write(packet, 0, packet.length);
            // The data-receive flag is broadcast only after a write that threw no exception.
            intent.putExtra(MY_FLAGS_FOR_CORS, FLAG_DATARECEIVE);
            sendBroadcast(intent);
        } catch (Exception e) {
            // Any failure while opening or writing is only printed, so the handler keeps running.
            e.printStackTrace();
        }
    }
}
