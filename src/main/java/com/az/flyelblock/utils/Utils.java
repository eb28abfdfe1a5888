/*
 * Writes a Bitmap to disk as a JPEG and reports where it went: savePhoto creates the folder if
 * needed, appends .jpg to the name, and returns the absolute path, or null when opening or writing
 * the stream throws.
 */
package com.az.flyelblock.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class Utils {

    /**
     * 把图片以 JPEG 保存为 dir/fileName.jpg，返回文件路径；保存失败返回 null。
     */
    public static String savePhoto(Bitmap photo, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; the encoded bytes go straight into the file
            // stream.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and failure paths once the stream was opened; a failure
            // while closing is only logged and does not change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
