/*
 * Relays onAttach to the one listener stored by setListener; while none is set, onAttach does
 * nothing.
 */
package com.draberia.paykeyboard;

public class USBDetector {

    private ICheckListener listener = null;

    public void release()
    {

    }

    public void onAttach()
    {

        if (listener != null)
        {
            listener.onAttach();
        }

    }

    public void setListener(ICheckListener _listener)
    {
        listener = _listener;
    }
}
