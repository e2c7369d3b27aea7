// Stand-in for the TakePhoto library (com.jph.takephoto): one picked or taken picture.
package com.jph.takephoto.model;

/**
 * 一张图片：原图路径，压缩后的路径（替身不压缩，与原图相同）
 */
public class TImage {
    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
