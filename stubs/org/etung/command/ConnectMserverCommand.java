// Stand-in for the etung CORS client's login to the CORS server (Mserver), an outside service that
// can't be reached from here: the server refuses, so the command opens no socket and reports
// "cannot connect" (65538) to the handler it was given.
package org.etung.command;

import android.os.Handler;

import java.net.Socket;

public class ConnectMserverCommand implements Runnable {

    public static final int CONNECT_FAILED = 65538;

    public static Socket mTcpSocket;

    private final Handler mHandler;

    public ConnectMserverCommand(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        mHandler.sendEmptyMessage(CONNECT_FAILED);
    }
}
