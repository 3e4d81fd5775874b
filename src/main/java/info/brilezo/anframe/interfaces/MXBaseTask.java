/*
 * Single-method task contract that runs with a Bundle of input data.
 */
package info.brilezo.anframe.interfaces;

import android.os.Bundle;

public interface MXBaseTask {
    public void doTask(Bundle data);
}
