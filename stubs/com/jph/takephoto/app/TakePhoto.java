// Stand-in for the TakePhoto library (com.jph.takephoto): take a picture with the camera or pick
// pictures from the album; the result goes to a TakeResultListener.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** 拍照，照片存到 outPutUri（file:// 地址） */
    void onPickFromCapture(Uri outPutUri);

    /** 从相册选最多 limit 张 */
    void onPickMultiple(int limit);

    /** 是否压缩：替身不改动图片，压缩路径即原图路径 */
    void onEnableCompress(boolean enable);

    /** 由宿主的 onActivityResult 转来 */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
