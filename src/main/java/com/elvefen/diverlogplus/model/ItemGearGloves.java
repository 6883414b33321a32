/*
 * Holds one gloves entry for a list: a display name, a DataGlovesSwap object and an int type meant
 * to be ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearGloves implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String glovesName;

    /**
     * Stored by reference without a null check; getmGloves returns that same object, so any edit
     * to it is shared with whoever else holds it.
     */
    private DataGlovesSwap mGloves;
    /**
     * Accepts any int; only 0 (ITEM) and 1 (SECTION) have constants.
     */
    private int type;

    public ItemGearGloves(int type, String glovesName, DataGlovesSwap mGloves) {
        this.type = type;
        this.glovesName = glovesName;
        this.mGloves = mGloves;

    }

    public String getGlovesName() {
        return glovesName;
    }

    public int getType() {
        return type;
    }

    public DataGlovesSwap getmGloves() {
        return mGloves;
    }

    public void setGlovesName(String glovesName) {
        this.glovesName = glovesName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmGloves(DataGlovesSwap mGloves) {
        this.mGloves = mGloves;
    }
}
