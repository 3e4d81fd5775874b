/*
 * Callback that receives the alert data when back is pressed.
 */
package info.brilezo.anframe.interfaces;

import info.brilezo.anframe.uidata.MXAlertData;

public interface MXBackAlertListener {
    public void onBackPressed(MXAlertData alertData);
}
