/*
 * Empty public class with no fields, methods or state.
 */
package com.drasatro.aspectj;

public class MXAspectj {

}
