/*
 * Holds one permission as three strings: the key to match, its type, and the message for when it
 * is missing. The class does no matching or comparison itself.
 */
package io.ixdenor.pos.cashier.model;

/**
 * An operation permission. key matches an @MXCheckPermission value; a permission of type "operate"
 * can be granted by another account that holds it.
 */
public class PermissionData {

    private String key;
    private String type;
    private String tips; //无权限时的提示

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
