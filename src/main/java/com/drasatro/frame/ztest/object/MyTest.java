/*
 * Hands CheckTest's class to MXObjectContext.run before a Controller is built, because the
 * Controller constructor asks MXObjectContext.initValue to fill its annotated fields; say is
 * called afterwards.
 */
package com.drasatro.frame.ztest.object;

import com.drasatro.frame.object.MXObjectContext;
import com.drasatro.frame.ztest.object.controller.Controller;
import com.drasatro.frame.ztest.object.create.CheckTest;

public class MyTest {
    public static void main(String[] args){
        MXObjectContext.run(CheckTest.class);
        Controller controller=new Controller();
        controller.say();
    }
}
