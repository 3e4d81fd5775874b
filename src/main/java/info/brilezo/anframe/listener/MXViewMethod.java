/*
 * Holds the state a listener keeps for one handler: which method to invoke, the minimum gap
 * between accepted events, and when the last event was accepted.
 */
package info.brilezo.anframe.listener;

import java.lang.reflect.Method;

/**
 * One bound handler of a view: the annotated method, its debounce interval in milliseconds and
 * the time of the last accepted event, kept per view id by the listeners and MXInjectors.
 */
public class MXViewMethod {

    private Method method;
    /**
     * Debounce gap in milliseconds, compared against lastClickTime.
     */
    private long interval;
    /**
     * Time of the last accepted event; zero until the first one is accepted.
     */
    private long lastClickTime;

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }
}
