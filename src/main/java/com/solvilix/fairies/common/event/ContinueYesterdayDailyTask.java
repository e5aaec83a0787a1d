/*
 * Carries a caller-supplied string naming today, set once by the constructor and read through a
 * public field.
 */
package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

/**
 * 昨日未做完的任务，在今天继续进行后，发送此事件
 */

@Keep public class ContinueYesterdayDailyTask {

  public String today;

  public ContinueYesterdayDailyTask(String today) {
    this.today = today;
  }
}
