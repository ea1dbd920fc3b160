/* Stand-in for ShareSDK's WeChat-friends platform and its share parameters; shares nothing out (see the stand-in Platform). */
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
        public int shareType;
        public Bitmap imageData;
        public String imageUrl;
        public String url;
        public String text;
        public String title;

        @Override
        protected String link() {
            return url;
        }
    }
}
