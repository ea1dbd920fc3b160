/* Stand-in for ShareSDK's entry point: hands out the stand-in WeChat and QQ platforms by name; nothing is registered or sent anywhere. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static void initSDK(Context context) {
        // Nothing to set up: the stand-in platforms share nothing out.
    }

    public static Platform getPlatform(Context context, String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return null;
    }
}
