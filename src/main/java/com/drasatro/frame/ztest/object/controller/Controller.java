/*
 * Holds two lists marked with MXResource, filled through MXObjectContext.initValue during
 * construction, and prints the user names and passwords of the first two entries.
 */
package com.drasatro.frame.ztest.object.controller;

import com.drasatro.frame.annotations.MXResource;
import com.drasatro.frame.object.MXObjectContext;
import com.drasatro.frame.ztest.object.data.UserData;

import java.util.List;

public class Controller {

    @MXResource
    private List<UserData> userDatas;

    /**
     * The value "userDatas" is the same name as the MXResource method in CheckTest that builds the
     * two-user list.
     */
    @MXResource("userDatas")
    private List<UserData> userDatas2;

    public Controller(){
        MXObjectContext.initValue(this);
    }


    public void say(){
        // Reads indexes 0 and 1, so userDatas needs at least two entries or get throws
        // IndexOutOfBoundsException.
        System.out.println("hello world!"+userDatas.get(0).getUsername());
        System.out.println("hello world!"+userDatas.get(1).getUsername());

        System.out.println("hello world!"+userDatas.get(0).getPassword());
        System.out.println("hello world!"+userDatas.get(1).getPassword());

    }

    public String getHello(){
        return "hello "+userDatas.get(0).getUsername();
    }
}
