/* Stand-in for the Umeng push SDK: one received push message. */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public String title;
    public Map<String, String> extra;
}
