/*
 * Checked exception that carries only a message, handed unchanged to the Exception constructor.
 */
package com.draberia.paykeyboard;

class PermissonDeniedException extends Exception {
    public PermissonDeniedException(String msg)
    {
        super(msg);
    }
}
