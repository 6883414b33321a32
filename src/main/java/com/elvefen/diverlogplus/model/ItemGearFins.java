/*
 * Holds one fins entry for a list: a display name, a DataFinsSwap object and an int type meant to
 * be ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearFins implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String finsName;

    /**
     * Stored by reference and returned as the same object by getmFins; the constructor accepts
     * null here without complaint.
     */
    private DataFinsSwap mFins;
    /**
     * Any int passes; only 0 (ITEM) and 1 (SECTION) are named.
     */
    private int type;

    public ItemGearFins(int type, String finsName, DataFinsSwap mFins) {
        this.type = type;
        this.finsName = finsName;
        this.mFins = mFins;

    }

    public String getFinsName() {
        return finsName;
    }

    public int getType() {
        return type;
    }

    public DataFinsSwap getmFins() {
        return mFins;
    }

    public void setFinsName(String finsName) {
        this.finsName = finsName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmFins(DataFinsSwap mFins) {
        this.mFins = mFins;
    }
}
