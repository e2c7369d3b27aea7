// Stand-in for the vendor video SDK's com.dorlaren.farm.StreamClient (not served here; the video server and
// its native stream decoder can't be had): login and startVideo fail, and getLastError says why.
package com.dorlaren.farm;

import android.view.Surface;

public class StreamClient {
    private static volatile String lastError = "";

    public boolean login(String username, String password) {
        lastError = "无法连接视频服务器";
        return false;
    }

    public boolean startVideo(int nodeId, Surface surface) {
        lastError = "视频服务不可用";
        return false;
    }

    public void stopVideo() {
    }

    public void logout() {
    }

    public static String getLastError() {
        return lastError;
    }
}
