/*
 * Holds one boots entry for a list: a display name, a DataBootsSwap object and an int type
 * intended to be ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearBoots implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String bootsName;

    /**
     * Kept by reference with no null check, so getmBoots hands back the very object that was
     * passed to the constructor or setter.
     */
    private DataBootsSwap mBoots;
    /**
     * No check is made; ITEM is 0 and SECTION is 1.
     */
    private int type;

    public ItemGearBoots(int type, String bootsName, DataBootsSwap mBoots) {
        this.type = type;
        this.bootsName = bootsName;
        this.mBoots = mBoots;

    }

    public String getBootsName() {
        return bootsName;
    }

    public int getType() {
        return type;
    }

    public DataBootsSwap getmBoots() {
        return mBoots;
    }

    public void setBootsName(String bootsName) {
        this.bootsName = bootsName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmBoots(DataBootsSwap mBoots) {
        this.mBoots = mBoots;
    }
}
