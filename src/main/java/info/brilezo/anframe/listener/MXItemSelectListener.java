/*
 * Selection handler for AdapterViews: both selection callbacks route to the same annotated method,
 * throttled by its interval and run through MXTaskManager.doController.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.AdapterView;

import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.manager.MXTaskManager;

public abstract class MXItemSelectListener extends MXController implements AdapterView.OnItemSelectedListener {
	
	
	@Override
	public void onItemSelected(final AdapterView<?> adapter, final View view,
			final int position, final long id) {
		MXViewMethod method = methodMap.get(adapter.getId());
		long time = System.currentTimeMillis();
		// Selection and nothing-selected events share one lastClickTime, so either one arriving
		// within the interval after the other is dropped.
		if(time - method.getLastClickTime() > method.getInterval()) {
			MXTaskManager.doController(new Runnable() {
				@Override
				public void run() {
					MXClassParser.invoke(method.getMethod(),
							MXItemSelectListener.this, adapter, view, position,
							id);
				}
			});
			method.setLastClickTime(System.currentTimeMillis());
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapter) {
		MXViewMethod method = methodMap.get(adapter.getId());
		long time = System.currentTimeMillis();
		if(time - method.getLastClickTime() > method.getInterval()) {
			MXTaskManager.doController(new Runnable() {
				@Override
				public void run() {
					// With nothing selected, the method still receives four arguments: the
					// adapter, a null view, and -1 for both position and id, so it must handle
					// that case.
					MXClassParser.invoke(method.getMethod(),
							MXItemSelectListener.this, adapter, null, -1, -1);
				}
			});
			method.setLastClickTime(System.currentTimeMillis());
		}
	}

	@Override
	public void bindControl(View c, MXViewMethod method) {
		methodMap.put(c.getId(), method);
		((AdapterView<?>)c).setOnItemSelectedListener(this);
	}
}
