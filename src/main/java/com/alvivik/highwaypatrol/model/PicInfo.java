/*
 * Wraps a list of uploaded image URLs; the getter returns the stored list itself, which is null if
 * it was never set.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 上传后的图片地址
 */
public class PicInfo implements Serializable {
    private List<String> imageURL;

    public List<String> getImageURL() {
        return imageURL;
    }
}
