/*
 * A base Android Handler that holds its context object only through a weak reference, so queued
 * messages do not keep that object alive. Subclasses must implement handleMessage.
 */
package info.brilezo.anframe.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class MXContextHandler<E> extends Handler {

    private final WeakReference<E> weakReference;

    public MXContextHandler(Looper looper, E context) {
        super(looper);
        weakReference = new WeakReference<>(context);
    }

    /**
     * Binds to the calling thread's Looper, which must already exist or Handler's constructor
     * throws.
     */
    public MXContextHandler(E context) {
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns null once the referent has been garbage-collected.
     */
    public E getData() {
        return weakReference.get();
    }

    @Override
    public abstract void handleMessage(Message msg);
}
