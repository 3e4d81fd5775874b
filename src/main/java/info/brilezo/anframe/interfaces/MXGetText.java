/*
 * Supplies a piece of text on demand through a single getter.
 */
package info.brilezo.anframe.interfaces;

public interface MXGetText {
    public String getText();
}
