/*
 * Abstract subclass of Android's CountDownTimer that adds nothing, so subclasses still implement
 * onTick and onFinish.
 */
package com.solvilix.fairies.common.timer;

/**
 * A countdown on the main looper: onTick every interval until the total has run out, then onFinish.
 */
public abstract class CountdownTimer extends android.os.CountDownTimer {

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
