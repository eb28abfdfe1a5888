// Stand-in for Umeng share (com.umeng.socialize): SHARE_MEDIA, the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
