package com.solvilix.fairies.common.utlis;

/**
 * register, unregister and post print and swallow exceptions. isRegistered lets them propagate.
 */
public class EventBusUtil {
    public static void register(Object subscriber) {
        try {
            de.greenrobot.event.c.a().a(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        try {
            de.greenrobot.event.c.a().c(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRegistered(Object subscriber) {
        return de.greenrobot.event.c.a().b(subscriber);
    }

    public static void post(Object event) {
        try {
            de.greenrobot.event.c.a().d(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
