/* Stand-in for ShareSDK's QQ platform and its share parameters; shares nothing out (see the stand-in Platform). */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
        public String text;
        public String title;
        public String titleUrl;
        public String imageUrl;

        @Override
        protected String link() {
            return titleUrl;
        }
    }
}
