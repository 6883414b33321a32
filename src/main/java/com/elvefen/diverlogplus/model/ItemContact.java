package com.elvefen.diverlogplus.model;

/**
 * A row of the contact list: type 0 is a contact (with its UserInfo), type 1 a section header
 * whose name is the section's letter or digit.
 */
public class ItemContact {

    private int type;
    private String name;
    private UserInfo user;

    public ItemContact(int type, String name, UserInfo user) {
        this.type = type;
        this.name = name;
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public UserInfo getUser() {
        return user;
    }
}
