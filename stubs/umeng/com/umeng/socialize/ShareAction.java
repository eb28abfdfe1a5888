// Stand-in for Umeng share (com.umeng.socialize): ShareAction. Nothing leaves the machine: share() tells the
// listener onStart, then onError (the share was not completed), on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * Keeps the web media but never sends it, and does nothing without a listener, whereas the real
 * Umeng ShareAction opens the platform to share.
 */
public class ShareAction {

    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        if (DeviceConfig.context == null) {
            DeviceConfig.context = activity.getApplicationContext();
        }
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onError(p, new Throwable("share to " + p + " not completed: no share service on this machine"));
            }
        });
    }
}
