// Stand-in for the Tencent QQ open SDK (not served by any registry): the keys of a Qzone share
// request (the Bundle handed to Tencent.shareToQzone); the image key holds a list of URLs.
package com.tencent.connect.share;

public class QzoneShare
{
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";

    /**
     * A picture-and-text link.
     */
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;

    public static final String SHARE_TO_QQ_TITLE = "title";

    public static final String SHARE_TO_QQ_SUMMARY = "summary";

    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";

    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    public static final String SHARE_TO_QQ_APP_NAME = "appName";
}
