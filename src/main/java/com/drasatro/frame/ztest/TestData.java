/*
 * Builds an Abc through an anonymous subclass whose setName stores into the inherited protected
 * field, and prints its own marker from finalize.
 */
package com.drasatro.frame.ztest;

public class TestData {

    public static String test="aaaaaaaaaaa";

    public static Abc test(){
        Abc abc=new Abc() {
            @Override
            void setName(String name) {
                this.name=name;
            }
        };
        // setName runs right after construction, so the returned object already holds the name.
        abc.setName("bbbbbbbbbbbbbb");

        return abc;
    }

    private String name="aaa";

    @Override
    protected void finalize() throws Throwable {
        System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaa");
        super.finalize();
    }
}
