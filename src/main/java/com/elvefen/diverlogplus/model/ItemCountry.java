/*
 * A list entry tagged ITEM or SECTION that holds a country name, a file string and a row id. All
 * of them are fixed at construction because the class has no setters. Unlike the neighbouring item
 * classes, it does not implement Serializable.
 */
package com.elvefen.diverlogplus.model;

public class ItemCountry {
    public static final int ITEM = 0;

    public static final int SECTION = 1;

    private String country;
    private String file;
    private String rowid;

    private int type;

    /**
     * Sets every field at once. Nothing is validated, so null strings pass straight through to the
     * getters.
     */
    public ItemCountry(int type, String country, String file, String rowid) {
        this.type = type;
        this.country = country;
        this.file = file;
        this.rowid = rowid;
    }

    public String getCountry() {
        return country;
    }

    public String getFile() {
        return file;
    }

    public String getRowid() {
        return rowid;
    }

    public int getType() {
        return type;
    }

}
