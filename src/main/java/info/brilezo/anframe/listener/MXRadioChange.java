/*
 * Checked-change handler for RadioGroups that passes the group and the new checked id to the
 * annotated method through MXTaskManager.doController.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.RadioGroup;

import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.manager.MXTaskManager;

public class MXRadioChange extends MXController implements RadioGroup.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
		final MXViewMethod method = methodMap.get(radioGroup.getId());
		// Unlike the other listeners there is no interval check, so every change is forwarded; the
		// method must accept (RadioGroup, int).
		MXTaskManager.doController(new Runnable() {
			@Override
			public void run() {
				MXClassParser.invoke(method.getMethod(),
						MXRadioChange.this, radioGroup, checkedId);
			}
		});
	}

	@Override
	public void bindControl(View c, MXViewMethod method) {
		methodMap.put(c.getId(), method);
		((RadioGroup)c).setOnCheckedChangeListener(this);
	}

}
