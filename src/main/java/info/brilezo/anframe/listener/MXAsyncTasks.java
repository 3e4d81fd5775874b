/*
 * Base for background task code: subclasses implement doTask by branching on taskType. The helpers
 * forward messages, data-change checks and data lookups to whatever
 * MXActivityManagers.getCurrentManager() returns at the moment of each call.
 */
package info.brilezo.anframe.listener;

import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.manager.MXActivityManagers;

public abstract class MXAsyncTasks {
	public void sendMessage(int what, String... tag) {
		MXActivityManagers.getCurrentManager().sendContextMessage(what, tag);
	}

	public void checkDataChanged() {
		MXActivityManagers.getCurrentManager().checkDataChanged();
	}

	public MXBaseData getData(String... contextTag) {
		return MXActivityManagers.getCurrentManager().getContextData(
				contextTag);
	}

	public abstract Object doTask(int taskType, Object... parameters);
}
