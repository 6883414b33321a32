/*
 * Describes one equipment row that is either an ITEM or a SECTION. Each row has a display name
 * and, when built with the four-argument constructor, a column name and an equipment type. The id
 * is set only through setId, and no constructor fills it.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class EquipmentItem implements Serializable{
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;

    /**
     * Holds ITEM or SECTION by convention only; the no-arg constructor leaves it 0, the same as
     * ITEM.
     */
    private int type;

    private String id;
    private String NAME;
    private String columnName;
    private String equipmentType;

    public EquipmentItem() {

    }

    /**
     * Leaves columnName, equipmentType and id null, so code reading those from such an item must
     * allow for null.
     */
    public EquipmentItem(int type, String name) {
        this.type = type;
        this.NAME = name;
    }

    /**
     * Sets every field except id, which stays null until setId runs.
     */
    public EquipmentItem(int type, String name, String columnName, String equipmentType) {
        this.type = type;
        this.NAME = name;
        this.columnName = columnName;
        this.equipmentType = equipmentType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public String getId() {
        return id;
    }

    public String getNAME() {
        return NAME;
    }

    public int getType() {
        return type;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setType(int type) {
        this.type = type;
    }
}
