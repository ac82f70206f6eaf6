package app.event;

import o.b.a.c;

/**
 * Des:    事件总线
 */
public final class EventBusHelper {

    /**
     * Shared instance; every call looks the bus up again through c.c() instead of keeping it in a
     * field.
     */
    public static final EventBusHelper INSTANCE = new EventBusHelper();

    /**
     * 发送事件
     *
     * */
    public final void post(BusEvent event) {
        c.c().l(event);
    }

    /**
     * 注册
     *
     * */
    public final void register(Object subscriber) {
        c eventBus = c.c();
        // Registration runs only when j returns false, and unregister runs only when j returns
        // true.
        if (!eventBus.j(subscriber)) {
            eventBus.p(subscriber);
        }

    }

    /**
     * 注销
     *
     * */
    public final void unregister(Object subscriber) {
        c eventBus = c.c();
        if (eventBus.j(subscriber)) {
            eventBus.r(subscriber);
        }

    }
}
