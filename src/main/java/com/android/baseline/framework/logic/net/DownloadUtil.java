/*
 * Streams one HTTP GET per call into a file on external storage named after the URL's last path
 * segment, reporting whole-percent progress, success or failure to the listener. Every listener
 * call comes from OkHttp's callback thread, so UI work must be posted elsewhere. One OkHttpClient
 * in the lazily created singleton serves all downloads.
 */
package com.android.baseline.framework.logic.net;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（OkHttp）。回调在下载线程上
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    /**
     * @param url     下载地址
     * @param saveDir 存储卡上的目录，如 "/high"
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body is closed and reported as failure without
                // touching the disk.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                // The mkdirs result is ignored; if the directory is still missing, the
                // FileOutputStream below throws and the download is reported as failed.
                dir.mkdirs();
                // An existing file of the same name is overwritten from the start.
                File file = new File(dir, getNameFromUrl(url));
                long total = body.contentLength();
                long sum = 0;
                try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    int last = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Without a known length (-1), no progress is reported, only the final
                        // success or failure.
                        if (total > 0) {
                            int progress = (int) (sum * 100 / total);
                            // Reports only when the whole percent changes, so there are at most
                            // 101 calls: a 2,000,000-byte body moves one percent every 20,000
                            // bytes.
                            if (progress != last) {
                                last = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    // The partial file is deleted so a failed download leaves nothing behind.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                } finally {
                    response.close();
                }
                // Reached only after both streams and the response are closed.
                listener.onDownloadSuccess(file);
            }
        });
    }

    /** 地址最后一段作文件名 */
    private static String getNameFromUrl(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // The query is cut off first, so a path ending in /a/app.apk?v=2 yields app.apk.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public interface OnDownloadListener {
        /** 下载完成 */
        void onDownloadSuccess(File file);

        /** 下载进度，0-100 */
        void onDownloading(int progress);

        /** 下载失败 */
        void onDownloadFailed();
    }
}
