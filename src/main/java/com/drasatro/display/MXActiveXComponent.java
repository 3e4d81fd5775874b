/*
 * Wraps a Jacob COM component to start and stop a monitor. start attaches a DispatchEvents sink
 * that routes the COM object's events to an MXSerialEvents, calls StartMonitor with ckey and a
 * caller string, then reports the outcome through onStart or onFail and records it in running.
 * stop releases the sink and clears running.
 */
package com.drasatro.display;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.Variant;

public class MXActiveXComponent extends ActiveXComponent {

    /**
     * Public static sent as the first StartMonitor argument by every instance, so it must be set
     * before start.
     */
    public static String ckey = "YOUR_COMPONENT_KEY";

    private DispatchEvents dispatchEvents;

    private boolean running;

    private MXActiveXComponent(String programId) {
        super(programId);
    }

    private MXActiveXComponent(Dispatch dispatch) {
        super(dispatch);
    }

    public boolean start(MXSerialEvents events, String s) {
        // The sink is attached before StartMonitor, so events raised during that call can reach
        // events.
        dispatchEvents = new DispatchEvents(this.getObject(), events);
        Variant sK = new Variant(ckey);
        Variant sC = new Variant(s);
        Variant monitor = Dispatch.call(this.getObject(), "StartMonitor", sK, sC);
        boolean result = monitor.getBoolean();
        if (result) {
            events.onStart();
            running = true;
        } else {
            // On failure the sink is released through stop, leaving no listener attached.
            events.onFail();
            this.stop();
            running = false;
        }
        return running;
    }

    public void stop() {
        // The null check lets stop be called again or before start, where it only clears running.
        if (dispatchEvents != null) {
            dispatchEvents.safeRelease();
            dispatchEvents = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * COM creation failure surfaces as ComFailException.
     */
    public static MXActiveXComponent createInstance(String programId) throws ComFailException {
        return new MXActiveXComponent(programId);
    }

}
