/*
 * Bundles three option lists and one CloudSpeaker into a single mutable bean; each list is an
 * ArrayList that stays null until set.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.CloudSpeaker;

import java.util.ArrayList;

/**
 * Data of the add/edit cloud speaker screen: the platforms, types and codes to choose from; when
 * editing, info is the speaker being edited.
 */
public class SpeakerAddDetail {

    private ArrayList<Platform> platformList;
    /**
     * Named objectType, but it holds a list of CloudSpeakerType entries.
     */
    private ArrayList<CloudSpeakerType> objectType;
    /**
     * Named userList, but it holds PayCode entries rather than users.
     */
    private ArrayList<PayCode> userList;
    /**
     * Has no default, so it stays null unless a value is set.
     */
    private CloudSpeaker info;

    public ArrayList<Platform> getPlatformList() {
        return platformList;
    }

    public void setPlatformList(ArrayList<Platform> platformList) {
        this.platformList = platformList;
    }

    public ArrayList<CloudSpeakerType> getObjectType() {
        return objectType;
    }

    public void setObjectType(ArrayList<CloudSpeakerType> objectType) {
        this.objectType = objectType;
    }

    public ArrayList<PayCode> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<PayCode> userList) {
        this.userList = userList;
    }

    public CloudSpeaker getInfo() {
        return info;
    }

    public void setInfo(CloudSpeaker info) {
        this.info = info;
    }
}
