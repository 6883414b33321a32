/*
 * Holds one gauge entry for a list: a display name, a DataGaugeSwap object and an int type
 * expected to be ITEM or SECTION.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearGauge implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    private String gaugeName;

    /**
     * Kept as the same reference the constructor or setter received, so changes made through
     * getmGauge reach every holder of it; null is accepted.
     */
    private DataGaugeSwap mGauge;
    /**
     * Unvalidated; ITEM is 0 and SECTION is 1.
     */
    private int type;

    public ItemGearGauge(int type, String gaugeName, DataGaugeSwap mGauge) {
        this.type = type;
        this.gaugeName = gaugeName;
        this.mGauge = mGauge;

    }

    public String getGaugeName() {
        return gaugeName;
    }

    public int getType() {
        return type;
    }

    public DataGaugeSwap getmGauge() {
        return mGauge;
    }

    public void setGaugeName(String gaugeName) {
        this.gaugeName = gaugeName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmGauge(DataGaugeSwap mGauge) {
        this.mGauge = mGauge;
    }
}
