/*
 * Declares an empty class with no fields or methods.
 */
package com.drasatro.frame.tag;

public class MXTagField {

}
