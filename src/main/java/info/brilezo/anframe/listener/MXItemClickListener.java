/*
 * Item-click handler for AdapterViews. It looks up the annotated method by the AdapterView's id
 * and throttles by its interval. It then invokes the method through MXTaskManager.doController
 * with the adapter, view, position and id.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.AdapterView;

import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.manager.MXTaskManager;

public abstract class MXItemClickListener extends MXController implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(final AdapterView<?> adapter, final View view, final int position,
			final long id) {
		MXViewMethod method = methodMap.get(adapter.getId());
		long time = System.currentTimeMillis();
		if(time - method.getLastClickTime() > method.getInterval()) {
			MXTaskManager.doController(new Runnable() {
				@Override
				public void run() {
					MXClassParser.invoke(method.getMethod(),
							MXItemClickListener.this, adapter, view, position,
							id);
				}
			});
			// The timestamp is read again after scheduling rather than reusing time, and only
			// accepted clicks update it.
			method.setLastClickTime(System.currentTimeMillis());
		}
	}

	@Override
	public void bindControl(View c, MXViewMethod method) {
		methodMap.put(c.getId(), method);
		((AdapterView<?>)c).setOnItemClickListener(this);
	}


}
