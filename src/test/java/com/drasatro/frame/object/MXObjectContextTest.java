/*
 * Runs MXObjectContext over CheckTest, then builds a Controller and reads its private list fields
 * by reflection. The test checks that the named values were filled in, that they are shared, and
 * that they are made again after clearValue.
 */
package com.drasatro.frame.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.drasatro.frame.ztest.object.controller.Controller;
import com.drasatro.frame.ztest.object.create.CheckTest;
import com.drasatro.frame.ztest.object.data.UserData;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

/**
 * MyTest's job: the @MXResource factories of CheckTest registered by MXObjectContext.run, then
 * injected by name into a new Controller.
 */
public class MXObjectContextTest {

    @SuppressWarnings("unchecked")
    private static List<UserData> field(Controller controller, String name) throws Exception {
        // The fields are private, so they are read by name through reflection.
        Field field = Controller.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<UserData>) field.get(controller);
    }

    @Test
    public void resourcesOfTheScannedPackageAreInjectedByName() throws Exception {
        MXObjectContext.run(CheckTest.class);

        Controller controller = new Controller();
        controller.say();

        // The greeting holds the injected user's name, "sampleuser".
        assertEquals("hello sampleuser", controller.getHello());
        List<UserData> users = field(controller, "userDatas");
        assertEquals(2, users.size());
        assertEquals("123456", users.get(0).getPassword());
        // the factory result is made once and shared by every field that names it
        assertSame(users, field(controller, "userDatas2"));
        assertSame(users.get(0), MXObjectContext.getValue("user1"));

        // clearing a named value keeps its factory: the next lookup makes a new one
        MXObjectContext.clearValue("user1");
        UserData again = MXObjectContext.getValue("user1");
        assertEquals("sampleuser", again.getUsername());
        assertNotSame(users.get(0), again);
    }
}
