/*
 * Abstract base with a name that subclasses set; finalize prints a marker before delegating to the
 * superclass.
 */
package com.drasatro.frame.ztest;

public abstract class  Abc {

    protected String name;

    @Override
    protected void finalize() throws Throwable {
        System.out.println("bbbbbbbbbbbbbb");
        super.finalize();
    }

    abstract void setName(String name);
}
