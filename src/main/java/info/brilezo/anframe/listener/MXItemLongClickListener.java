/*
 * Long-click handler for AdapterViews that invokes the annotated method directly and returns its
 * Boolean result to Android as the consumed flag.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.AdapterView;

import com.drasatro.frame.reflection.MXClassParser;

public abstract class MXItemLongClickListener extends MXController implements
		AdapterView.OnItemLongClickListener {
	@Override
	public boolean onItemLongClick(final AdapterView<?> adapter,
			final View view, final int position, final long id) {
		// Throttled long clicks report false, so the event is not consumed.
		boolean consumed = false;
		MXViewMethod method = methodMap.get(adapter.getId());
		long time = System.currentTimeMillis();
		if (time - method.getLastClickTime() > method.getInterval()) {
			// The target must return boolean, since the result is cast to Boolean and unboxed.
			consumed = (Boolean) MXClassParser.invoke(method.getMethod(), MXItemLongClickListener.this, adapter, view, position, id);

			method.setLastClickTime(System.currentTimeMillis());
		}
		return consumed;
	}

	@Override
	public void bindControl(View c, MXViewMethod method) {
		methodMap.put(c.getId(), method);
		((AdapterView<?>) c).setOnItemLongClickListener(this);
	}

}
