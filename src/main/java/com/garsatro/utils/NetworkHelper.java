/*
 * Groups Android network utilities: connectivity checks through a ConnectivityManager cached in a
 * static field shared by isAvailable and getNetworkType, local and public address lookup,
 * reachability probes, and conversions between dotted IPv4 strings, four-byte arrays and ints. The
 * conversions chain together: int2ipstr feeds int2byte into ipbyte2ipstr, which applies the
 * single-byte byte2int to each octet. getPublicIpAddress and getNetworkType are instance methods,
 * and getNetworkType uses the Context given to the constructor.
 */
package com.garsatro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class NetworkHelper {
    
    private static final int    TIMEOUT                     = 1;
    private static final int    TIMES                       = 1;
    private static final String SOHU_IP_QUERY_URL           = "http://pv.sohu.com/cityjson";
    private static final Pattern IP_PATTERN                  = Pattern
                                                                     .compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})+");
    /**
     * Set on first use by whichever connectivity method runs first, from that caller's context,
     * and then reused by both.
     */
    private static ConnectivityManager mConnectManager;
    private Context             mContext;
    
    public NetworkHelper(Context context) {
        mContext = context;
    }
    
    public static boolean isAvailable(final Context context) {
        if (null == mConnectManager) {
            mConnectManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        if (null == mConnectManager) {
            return false;
        }
        
        // Reports true as soon as any network, not only the active one, is in the CONNECTED state;
        // a null array or no connected entry gives false.
        final NetworkInfo[] networkInfo = mConnectManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (NetworkInfo n : networkInfo) {
                if (n.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            
            return false;
        } else {
            return false;
        }
    }
    
    /**
     * 获取本机的局域网地址
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv4 or IPv6; null comes back when none exists or the interfaces cannot be
                    // listed.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            L.e(e);
        }
        return null;
    }

    /**
     * 获取本机的公网地址
     */
    public IPBelong getPublicIpAddress() {
        String info;
        // Created up front so that a failed request or parse still returns an IPBelong, with its
        // fields left null.
        IPBelong ip = new IPBelong();
        try {
            info = HTTPClientHelper.getString(SOHU_IP_QUERY_URL);
            String res[] = U.split(info, " ", 4);
            if (res != null) {
                // The fourth element of the split response, with semicolons removed, is parsed as
                // JSON into IPBelong.
                ip = (IPBelong) JSONHelper.parseJson2Obj(
                        res[3].replace(";", ""), IPBelong.class);
            }
        } catch (Exception e) {
            L.e(e);
        }
        return ip;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing NetworkHelper; its public
     * fields are filled by the JSON parse.
     */
    public class IPBelong {
        public String cip;
        public String cid;
        public String cname;
    }
    
    public String getNetworkType() {
        String type = null;
        if (null == mConnectManager) {
            mConnectManager = (ConnectivityManager)mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        if (null == mConnectManager) {
            return null;
        }
        
        // Only the active network is looked at here, unlike isAvailable, which scans all of them.
        final NetworkInfo info = mConnectManager.getActiveNetworkInfo();
        // no active network
        if (info == null) {
            return null;
        }
        
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile yields the lower-cased extra info (or the type name when it is absent),
                // Wi-Fi yields "wifi", and any other type yields null.
                type = info.getExtraInfo() != null ? info.getExtraInfo().toLowerCase()
                        : info.getTypeName().toLowerCase();
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = info.getTypeName().toLowerCase();
                break;
            default:
                break;
        }
        
        return type;
        
    }
    
    public static String getDefaultHost() {
        String host = Proxy.getDefaultHost();
        // A null and an empty proxy host are both treated as no proxy and give null.
        if (!TextUtils.isEmpty(host)) {
            return host;
        } else {
            return null;
        }
    }
    
    /**
     * ip地址转成byte数组
     * */
    public static byte[] ipstr2ipbyte(String ip) {
        byte addr[] = new byte[4];
        int index = 0;
        for (String retval : ip.split("[.]")) {
            addr[index++] = (byte)Integer.parseInt(retval);
        }
        return addr;
    }
    
    /**
     * byte转成int型数字
     * */
    public static int byte2int(byte b) {
        // Recovers the unsigned value of a byte: -64 plus 256 gives 192.
        if (b >= 0) {
            return b;
        } else {
            return b + 256;
        }
    }
    
    /**
     * byte数组转成ip地址串
     * */
    public static String ipbyte2ipstr(byte b[]) {
        String ipstr = "";
        // Octets are joined with dots, none after the last; an empty array gives an empty string.
        for (int i = 0; i < b.length; i++) {
            ipstr += Integer.toString(byte2int(b[i]));
            if (i < b.length - 1) {
                ipstr += ".";
            }
        }
        return ipstr;
    }
    
    /**
     * 整形转成4个字节的数组
     * */
    public static byte[] int2byte(int i) {
        byte[] b = new byte[4];
        b[0] = (byte)(0xff & i);
        b[1] = (byte)((0xff00 & i) >> 8);
        b[2] = (byte)((0xff0000 & i) >> 16);
        // The shift is arithmetic and sign-extends, but the byte cast keeps only the low eight
        // bits, so the top octet still comes out right.
        b[3] = (byte)((0xff000000 & i) >> 24);
        return b;
    }
    
    /**
     * 整形转成ip地址串
     * */
    public static String int2ipstr(int i) {
        return ipbyte2ipstr(int2byte(i));
    }
    
    /**
     * byte数组转整形
     * */
    public static int byte2int(byte[] b) {
        // Inverse of int2byte; masking after each shift discards the sign extension of negative
        // bytes. The array needs at least four elements.
        return (b[0] & 0xff) | ((b[1] << 8) & 0xff00) | ((b[2] << 16) & 0xff0000)
                | ((b[3] << 24) & 0xff000000);
    }
    
    public static boolean pingSocket(String ip) throws IOException {
        // Name resolution may block and throws UnknownHostException, an IOException, for an
        // unknown host; the reachability probe then waits up to 1000 ms.
        InetAddress p = InetAddress.getByName(ip);
        return p.isReachable(1000);
    }
    
    public static boolean pingSocket(String ip, int port) {
        boolean status = false;
        InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
        Socket socket = new Socket();
        try {
            // A TCP connect that must finish within 1000 ms; any failure, including an unresolved
            // address, yields false, and the socket is closed either way with close errors
            // ignored.
            socket.connect(socketAddress, 1000);
            status = true;
        } catch (Exception e) {
            status = false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
        return status;
    }
}
