/*
 * Builds a channel label from the value the lookup call returns for "solvilix" with "-channel"
 * appended, or "unknown" if that call throws.
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;

public class ChannelUtil {

    public static String getChannelName(Context context){
        String channelName = "unknown";
        try {
            channelName= com.meituan.android.walle.f.a(context, "solvilix") +"-channel";
        }catch (Exception e){
            e.printStackTrace();
        }
        return channelName;
    }
}
