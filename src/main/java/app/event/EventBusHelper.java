package app.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Des:    事件总线
 */
public final class EventBusHelper {

    /**
     * Shared instance; every call looks the bus up again through EventBus.getDefault() instead
     * of keeping it in a field.
     */
    public static final EventBusHelper INSTANCE = new EventBusHelper();

    /**
     * 发送事件
     *
     * */
    public final void post(BusEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 注册
     *
     * */
    public final void register(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        // Registration runs only when isRegistered returns false, and unregister runs only when
        // isRegistered returns true.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }

    }

    /**
     * 注销
     *
     * */
    public final void unregister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }

    }
}
