/*
 * Wraps the list of PermissionData entries for a POS account. The list is null until
 * setPermissionList is called, and the getter returns the stored list itself.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

//POS账户权限
public class PermissionResult {

    private ArrayList<PermissionData> permissionList;

    public ArrayList<PermissionData> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(ArrayList<PermissionData> permissionList) {
        this.permissionList = permissionList;
    }
}
