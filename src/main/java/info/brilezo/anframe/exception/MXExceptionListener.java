/*
 * Extends the library's exception listener with a callback for the submit button of the crash
 * dialog.
 */
package info.brilezo.anframe.exception;

public interface MXExceptionListener extends com.drasatro.frame.excetion.MXExceptionListener {

    void onSubmit();
}
