/*
 * Pairs a display name for one accessory entry with a DataAccessoriesSwap object, tagged ITEM or
 * SECTION, plus a selection flag that starts false.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearAccessories implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String accessoriesName;

    /**
     * Stored by reference as passed in, and the getter returns that same object. A change made to
     * it through either holder is therefore seen by both, and it may be null because nothing
     * checks it.
     */
    private DataAccessoriesSwap mAccessories;
    /**
     * Explicitly false at start; only setSelected changes it, since the constructor does not take
     * it.
     */
    private boolean selected = false;
    private int type;

    /**
     * Sets the type, name and swap object; selected keeps its initial false, so every new item
     * starts unselected.
     */
    public ItemGearAccessories(int type, String accessoriesName, DataAccessoriesSwap mAccessories) {
        this.type = type;
        this.accessoriesName = accessoriesName;
        this.mAccessories = mAccessories;

    }

    public String getAccessoriesName() {
        return accessoriesName;
    }

    public int getType() {
        return type;
    }

    public DataAccessoriesSwap getmAccessories() {
        return mAccessories;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAccessoriesName(String accessoriesName) {
        this.accessoriesName = accessoriesName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmAccessories(DataAccessoriesSwap mAccessories) {
        this.mAccessories = mAccessories;
    }

}
