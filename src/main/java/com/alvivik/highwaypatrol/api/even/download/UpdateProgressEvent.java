/*
 * Reports download state as an int status and progress. The two-argument constructor leaves
 * filePath null, so only events built with three arguments carry a path.
 */
package com.alvivik.highwaypatrol.api.even.download;

/**
 * 下载进度：status 0 完成（filePath 为文件）、1 下载中、2 失败
 */
public class UpdateProgressEvent {
    private int status;
    private int progress;
    private String filePath;

    public UpdateProgressEvent(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public UpdateProgressEvent(int status, int progress, String filePath) {
        this.status = status;
        this.progress = progress;
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getFilePath() {
        return filePath;
    }
}
