/*
 * Holds one buddy entry with a name, a phone, an id and an image path, tagged with a type of ITEM
 * or SECTION. It also has a selection flag that starts false. The image path is filled only
 * through its setter.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemBuddy implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;

    /**
     * Any int is accepted, and only 0 (ITEM) and 1 (SECTION) have named constants.
     */
    private int type;

    private String buddyName;
    private String buddyPhone;
    private String buddyId;
    /**
     * Not set by the constructor, so it stays null until setBuddyImgPath is called.
     */
    private String buddyImgPath;

    /**
     * Starts false and changes only through setSelected.
     */
    private boolean isSelected;

    /**
     * This is the only constructor, so every instance needs a type and three strings up front, and
     * none of them is checked. Phone comes before id and both are Strings, so swapping them at a
     * call site is not caught by the compiler.
     */
    public ItemBuddy(int type, String buddyName, String buddyPhone, String buddyId) {
        this.type = type;
        this.buddyName = buddyName;
        this.buddyPhone = buddyPhone;
        this.buddyId = buddyId;

    }

    public String getBuddyId() {
        return buddyId;
    }

    public String getBuddyImgPath() {
        return buddyImgPath;
    }

    public String getBuddyName() {
        return buddyName;
    }

    public String getBuddyPhone() {
        return buddyPhone;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBuddyId(String buddyId) {
        this.buddyId = buddyId;
    }

    public void setBuddyImgPath(String buddyImgPath) {
        this.buddyImgPath = buddyImgPath;
    }

    public void setBuddyName(String buddyName) {
        this.buddyName = buddyName;
    }

    public void setBuddyPhone(String buddyPhone) {
        this.buddyPhone = buddyPhone;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setType(int type) {
        this.type = type;
    }

}
