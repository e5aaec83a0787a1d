/*
 * Thin static wrappers over the default greenrobot EventBus instance. register, unregister and
 * post print and swallow any exception the bus throws, so the caller gets no signal of failure.
 * isRegistered is not wrapped and lets exceptions through.
 */
package com.solvilix.fairies.common.utlis;

public class EventBusUtil {
    public static void register(Object subscriber) {
        try {
            de.greenrobot.event.EventBus.getDefault().register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRegistered(Object subscriber) {
        return de.greenrobot.event.EventBus.getDefault().isRegistered(subscriber);
    }

    public static void post(Object event) {
        try {
            de.greenrobot.event.EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
