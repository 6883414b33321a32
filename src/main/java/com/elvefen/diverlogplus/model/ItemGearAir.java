/*
 * Holds one air entry for a list: a display name, a DataAirSwap object and an int type expected to
 * be ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearAir implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String airName;

    /**
     * Kept by reference, so the getter returns the same object the constructor or setter received;
     * it may be null since nothing checks it.
     */
    private DataAirSwap mAir;
    /**
     * Any int is accepted; only 0 (ITEM) and 1 (SECTION) have named constants.
     */
    private int type;

    public ItemGearAir(int type, String airName, DataAirSwap mAir) {
        this.type = type;
        this.airName = airName;
        this.mAir = mAir;

    }

    public String getAirName() {
        return airName;
    }

    public int getType() {
        return type;
    }

    public DataAirSwap getmAir() {
        return mAir;
    }

    public void setAirName(String airName) {
        this.airName = airName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmAir(DataAirSwap mAir) {
        this.mAir = mAir;
    }
}
