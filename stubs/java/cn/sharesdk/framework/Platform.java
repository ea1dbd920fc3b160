/* Stand-in for ShareSDK's Platform: a share target that sends nothing out and reports the outcome of share() to its PlatformActionListener (onComplete, or onError without params or without a link to share). */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        // No client login happens: nothing is sent out.
    }

    public void share(ShareParams params) {
        if (params == null || params.link() == null || params.link().isEmpty()) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException(name + ": nothing to share"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        /** The page the share points to. */
        protected String link() {
            return null;
        }
    }
}
