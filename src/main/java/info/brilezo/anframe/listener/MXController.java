/*
 * Shared base for the reflective listeners. init scans the subclass's declared methods for
 * MXPushMethod and wraps each one as an MXViewMethod with its interval. It then calls the
 * subclass's bindControl with the view found by the annotation's id, which fills methodMap. The
 * messaging and data helpers forward to the context and activity managers, so setContextManager
 * must be called before any of them.
 */
package info.brilezo.anframe.listener;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import info.brilezo.anframe.app.MXFindViewable;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXPushMethod;
import info.brilezo.anframe.manager.MXActivityManager;
import info.brilezo.anframe.manager.MXContextManager;

import java.lang.reflect.Method;

public abstract class MXController {

	/**
	 * Keyed by the id of the bound view; the event handlers look up the method to invoke here.
	 */
	protected SparseArray<MXViewMethod> methodMap = new SparseArray<>();
	protected MXFindViewable context;
	private MXContextManager contextManager;
	private MXActivityManager manager;

	public abstract void bindControl(View c, MXViewMethod method);

	public void init(MXFindViewable context) {
		this.context = context;
        // getDeclaredMethods covers only methods declared on the concrete subclass, so annotated
        // methods in an intermediate superclass are not bound.
        for (Method m : this.getClass().getDeclaredMethods()) {
        	if(!m.getName().equals("access$super")){
	            MXPushMethod anno = m.getAnnotation(MXPushMethod.class);
	            if (anno != null) {
	                int id = anno.value();
	                long interval = anno.interval();
	                MXViewMethod method = new MXViewMethod();
	                method.setInterval(interval);
	                method.setMethod(m);
	                bindControl(context.findViewById(id), method);
	            }
            }
        }
    }

	public void sendMessage(int what, String... tags) {
		manager.sendContextMessage(what, tags);
	}

	public void sendMessage(int what, Bundle datas, String... tags) {
		manager.sendContextMessage(what, datas, tags);
	}

	public void sendContextMessage(int what, String... tags) {
		contextManager.sendContextMessage(what, tags);
	}

	public void sendContextMessage(int what, Bundle datas, String... tags) {
		contextManager.sendContextMessage(what, datas, tags);
	}

	public void checkDataChanged() {
		manager.checkDataChanged();
	}

	public MXBaseData getData(String... contextTag) {
		return contextManager.getContextData(contextTag);
	}
	public MXBaseData getData() {
		return contextManager.getContext().getData();
	}

    /**
     * Also caches the activity manager reached through the context manager; both fields stay null
     * until this runs.
     */
    public void setContextManager(MXContextManager contextManager) {
        this.contextManager = contextManager;
        this.manager = contextManager.getMXActivity().getManager();
    }

	public MXActivityManager getManager() {
		return manager;
	}

	public MXContextManager getContextManager() {
		return contextManager;
	}

}
