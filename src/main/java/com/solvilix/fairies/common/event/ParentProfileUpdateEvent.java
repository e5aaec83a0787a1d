package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

/**
 * 更新家长信息之后触发事件
 */

@Keep public class ParentProfileUpdateEvent {
}
