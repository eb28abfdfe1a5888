// Stand-in for xUtils 2 (com.lidroid.xutils): BitmapUtils, loads a picture by URL into an ImageView. No cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    /** 没有缓存，无事可做 */
    public void clearCache() {
    }

    public void display(final ImageView view, final String url) {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(url)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try {
                        if (conn.getResponseCode() / 100 == 2) {
                            InputStream in = conn.getInputStream();
                            try {
                                byte[] data = HttpUtils.readAll(in);
                                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            } finally {
                                in.close();
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                HttpUtils.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else if (loadFailedImage != 0) {
                            view.setImageResource(loadFailedImage);
                        }
                    }
                });
            }
        });
    }
}
