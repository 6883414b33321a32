/*
 * Describes one computer model entry tagged as ITEM or SECTION. It carries a model id, model name,
 * manufacturer name, serial number, firmware revision and a selection flag. The three constructors
 * differ only in how many of the first fields they fill. Serial number and firmware revision are
 * set only through their setters.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemComputer implements Serializable {
    public static final int ITEM = 0;

    public static final int SECTION = 1;
    private static final long serialVersionUID = 1L;
    /**
     * Holds ITEM or SECTION by convention; the no-arg constructor leaves it 0, which equals ITEM.
     */
    private int type;

    private String modelId;
    private String modelName;
    private String manufactoryName;
    /**
     * Two constructors assign false explicitly, which matches Java's default, so every new
     * instance starts unselected.
     */
    private boolean selected;
    private String serialNumber;
    private String fwRevision;

    public ItemComputer() {

    }

    /**
     * Fills only the type and model name; model id, manufacturer, serial number and firmware
     * revision stay null.
     */
    public ItemComputer(int type, String modelName) {
        this.type = type;
        this.modelName = modelName;
        selected = false;

    }

    /**
     * Fills everything except serial number and firmware revision, which remain null until their
     * setters run.
     */
    public ItemComputer(int type, String modelId, String modelName,
                        String manufactoryName) {
        this.type = type;
        this.modelId = modelId;
        this.modelName = modelName;
        this.manufactoryName = manufactoryName;
        selected = false;
    }

    public String getFwRevision() {
        return fwRevision;
    }

    public String getManufactoryName() {
        return manufactoryName;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFwRevision(String fwRevision) {
        this.fwRevision = fwRevision;
    }

    public void setManufactoryName(String manufactoryName) {
        this.manufactoryName = manufactoryName;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


}
