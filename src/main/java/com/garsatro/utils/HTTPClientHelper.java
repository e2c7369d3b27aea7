/*
 * Fetches a URL with an HttpURLConnection GET, using ten-second connect and read timeouts, and
 * returns the whole body as a string. The connection is disconnected in a finally block, on
 * success or failure.
 */
package com.garsatro.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET.
 */
public class HTTPClientHelper {

    private static final int TIMEOUT = 10000;

    /**
     * The body of the reply, decoded by the charset the server names (else UTF-8); an answer other
     * than 200 throws.
     */
    public static String getString(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // Any status other than 200, including other 2xx codes, throws before the body is
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + connection.getResponseCode());
            String charset = "UTF-8";
            String type = connection.getContentType();
            if (type != null && type.toLowerCase().contains("charset="))
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            in.close();
            return out.toString(charset);
        } finally {
            connection.disconnect();
        }
    }
}
