/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms the app offers in its share panel.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
