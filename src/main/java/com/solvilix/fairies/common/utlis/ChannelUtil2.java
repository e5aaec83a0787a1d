/*
 * Builds a channel label from the lookup for "solvilix" plus "-channel", or "unknown" if the
 * lookup throws; isTencentChannel checks that label for the substring "tencent".
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;

import org.apache.commons.lang3.StringUtils;

public class ChannelUtil2 {
    public static String getChannel(Context context) {
        String channel = "unknown";
        try {
            // A null lookup result becomes "null-channel" through string concatenation.
            channel = com.meituan.android.walle.f.a(context, "solvilix") + "-channel";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static boolean isTencentChannel(Context context) {
        String channel = getChannel(context);
        return StringUtils.contains(channel, "tencent");
    }
}
