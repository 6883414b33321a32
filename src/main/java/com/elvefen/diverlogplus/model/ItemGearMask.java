/*
 * Holds one mask entry for a list: a display name, a DataMaskSwap object and an int type meant to
 * be ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearMask implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String maskName;

    /**
     * Stored as the reference passed in, null included, and getmMask returns that same object
     * rather than a copy.
     */
    private DataMaskSwap mMask;
    /**
     * Any int is accepted; only 0 (ITEM) and 1 (SECTION) are named.
     */
    private int type;

    public ItemGearMask(int type, String maskName, DataMaskSwap mMask) {
        this.type = type;
        this.maskName = maskName;
        this.mMask = mMask;

    }

    public String getMaskName() {
        return maskName;
    }

    public int getType() {
        return type;
    }

    public DataMaskSwap getmMask() {
        return mMask;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmMask(DataMaskSwap mMask) {
        this.mMask = mMask;
    }
}
