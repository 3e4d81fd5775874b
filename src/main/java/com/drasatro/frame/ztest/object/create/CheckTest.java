/*
 * Declares three MXResource methods that build UserData values: user1 makes a fixed user, user2
 * derives a new user from a given one, and userDatas puts the two named users into a list.
 */
package com.drasatro.frame.ztest.object.create;

import com.drasatro.frame.annotations.MXResource;
import com.drasatro.frame.ztest.object.data.UserData;

import java.util.ArrayList;
import java.util.List;

public class CheckTest {

    @MXResource
    public UserData user1(){
        UserData userData=new UserData();
        userData.setUsername("sampleuser");
        userData.setPassword("123456");
        return userData;
    }

    @MXResource
    public UserData user2(UserData userData){
        UserData userData1=new UserData();
        // Appends "2" to both fields, so starting from user1 this gives "sampleuser2" and
        // "1234562"; a null argument throws NullPointerException.
        userData1.setUsername(userData.getUsername()+"2");
        userData1.setPassword(userData.getPassword()+"2");
        return userData1;
    }

    @MXResource
    public List<UserData> userDatas(@MXResource("user1") UserData user1, @MXResource("user2") UserData user2){
        // Keeps the argument order, so user1 is at index 0 and user2 at index 1, which are the
        // indexes Controller.say reads.
        List<UserData> userDatas=new ArrayList<>();
        userDatas.add(user1);
        userDatas.add(user2);
        return userDatas;
    }
}
