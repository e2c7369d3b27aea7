package com.android.baseline.framework.logic.photo;

import android.content.Context;
import android.net.Uri;

import com.android.baseline.AppDroid;
import com.jph.takephoto.app.TakePhoto;

import java.io.File;

/**
 * 拍照或从相册选图，结果回到界面的 takeSuccess / takeFail / takeCancel
 */
public class CapturePhotoHelper {
    /** type：拍照 */
    public static final int TYPE_CAPTURE = 1;
    /** type：相册 */
    public static final int TYPE_ALBUM = 0;

    /**
     * @param takePhoto 界面的 getTakePhoto()
     * @param compress  是否压缩
     * @param type      1 拍照，0 相册
     * @param limit     相册最多选几张（拍照总是一张）
     * @param crop      是否裁剪（头像）；TakePhoto 替身不裁剪，交回整张图片
     */
    public void onClick(TakePhoto takePhoto, boolean compress, int type, int limit, boolean crop) {
        takePhoto.onEnableCompress(compress);
        if (type == TYPE_CAPTURE) {
            Context context = AppDroid.getContext();
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File file = new File(new File(dir, "photo"), System.currentTimeMillis() + ".jpg");
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else {
            takePhoto.onPickMultiple(limit);
        }
    }
}
