/*
 * Holds one gear-bag list entry: a display name, a DataGearSwap object and an int type meant to be
 * ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearBag implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String gearName;

    /**
     * Stored exactly as passed, null included, and the getter returns that same reference rather
     * than a copy.
     */
    private DataGearSwap mGear;
    /**
     * Unchecked; 0 (ITEM) and 1 (SECTION) are the only values with named constants.
     */
    private int type;

    public ItemGearBag(int type, String gearName, DataGearSwap mGear) {
        this.type = type;
        this.gearName = gearName;
        this.mGear = mGear;

    }

    public String getGearName() {
        return gearName;
    }

    public int getType() {
        return type;
    }

    public DataGearSwap getmGear() {
        return mGear;
    }

    public void setGearName(String gearName) {
        this.gearName = gearName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmGear(DataGearSwap mGear) {
        this.mGear = mGear;
    }
}
