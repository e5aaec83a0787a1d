package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

/**
 * 小孩创建之后触发的事件
 */

@Keep public class ChildCreateEvent {
}
