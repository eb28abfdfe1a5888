/*
 * Keeps bitmaps in memory for a Volley ImageLoader, keyed by URL, in an LRU cache capped at 5 *
 * 1024 KB (about 5 MB). Once the total is over the cap, the least recently used bitmaps are
 * evicted first.
 */
package com.az.flyelblock.cloud;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片缓存工具类
 */

public class AMApCloudImageCache implements ImageLoader.ImageCache {

    // 5 * 1024 KB: each bitmap counts by its size in KB, not as one entry
    final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(5 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            // Integer division, so a bitmap under 1024 bytes counts as 0 KB toward the cap.
            return bitmap.getByteCount() / 1024;
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        return mImageCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {

        if (url != null && bitmap != null) {
            // An existing entry is never replaced, so a second put for the same URL leaves the
            // first bitmap in place.
            if (this.getBitmap(url) == null) {
                mImageCache.put(url, bitmap);
            }
        }

    }
}
