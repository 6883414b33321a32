/*
 * Holds one BC entry for a list: a display name, a DataBCSwap object and an int type meant to be
 * ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearBC implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String bcName;

    /**
     * Stored by reference with no null check; the getter returns this same object, so changes to
     * it are visible wherever it is shared.
     */
    private DataBCSwap mBC;
    /**
     * Accepts any int; the constants give 0 for ITEM and 1 for SECTION.
     */
    private int type;

    public ItemGearBC(int type, String bcName, DataBCSwap mBC) {
        this.type = type;
        this.bcName = bcName;
        this.mBC = mBC;

    }

    public String getBcName() {
        return bcName;
    }

    public int getType() {
        return type;
    }

    public DataBCSwap getmBC() {
        return mBC;
    }

    public void setBcName(String bcName) {
        this.bcName = bcName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmBC(DataBCSwap mBC) {
        this.mBC = mBC;
    }
}
