/*
 * Shrinks photos before upload and hands out cache paths to write them to; getTempImgPath can
 * supply a fresh targetPath for compressImage.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PictureUtil {

    /**
     * 把 srcPath 的图片以 JPEG、quality 压缩后写到 targetPath，返回 targetPath；
     * 图片读不出或写入失败时返回 srcPath（上传原图）
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        // The whole image is decoded at full size; a missing or unreadable file gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // recycle runs on both the success path and the failure path, freeing the bitmap's
            // pixels once they have been written.
            bitmap.recycle();
        }
        return targetPath;
    }

    /**
     * 缓存目录下一个新的临时图片路径，每次调用都不同
     */
    public static String getTempImgPath(Context context) {
        // A random UUID makes each name unique; nothing here deletes these files.
        return new File(context.getCacheDir(), "img_" + UUID.randomUUID() + ".jpg").getAbsolutePath();
    }
}
