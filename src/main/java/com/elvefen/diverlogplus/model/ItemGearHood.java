/*
 * Holds one hood entry for a list: a display name, a DataHoodSwap object and an int type intended
 * to be ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearHood implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String hoodName;

    /**
     * Kept by reference and returned unchanged by getmHood, so callers share one object; nothing
     * stops it being null.
     */
    private DataHoodSwap mHood;
    /**
     * Not checked; 0 means ITEM and 1 means SECTION by the constants above.
     */
    private int type;

    public ItemGearHood(int type, String hoodName, DataHoodSwap mHood) {
        this.type = type;
        this.hoodName = hoodName;
        this.mHood = mHood;

    }

    public String getHoodName() {
        return hoodName;
    }

    public int getType() {
        return type;
    }

    public DataHoodSwap getmHood() {
        return mHood;
    }

    public void setHoodName(String hoodName) {
        this.hoodName = hoodName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmHood(DataHoodSwap mHood) {
        this.mHood = mHood;
    }
}
