// Stand-in for the settings of the etung CORS (Mserver) client library, which can't be had:
// the server address, port and account that ConnectMserverCommand logs in with.
package org.etung.Util;

public class AppProperties {

    public static String address;

    public static String port;

    public static boolean needAuth;

    public static String serverUser;

    public static String serverPass;

}
