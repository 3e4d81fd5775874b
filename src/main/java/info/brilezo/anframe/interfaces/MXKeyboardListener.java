/*
 * Callback that receives an EditText through its single listening method.
 */
package info.brilezo.anframe.interfaces;

import android.widget.EditText;

public interface MXKeyboardListener {
    public void listening(EditText edt_inputable);
}
