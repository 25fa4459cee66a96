/*
 * Holds one selectable option as a plain mutable bean: a title and subtitle for display, the
 * parameter name and value the option stands for, and whether it is selected. @Keep stops
 * R8/ProGuard from removing or renaming the class and its members.
 */
package com.oplus.screenrecorder.setting;

import androidx.annotation.Keep;

@Keep
public class BreenoDataItem {
    private String itemName;
    private String itemSubTitle;
    private String paramName;
    private String paramValue;
    private boolean selected;

    /**
     * Every field is taken straight from the arguments with no checks, so any of the four strings
     * may be null.
     */
    public BreenoDataItem(String itemName, String itemSubTitle, String paramName, String paramValue, boolean selected) {
        this.itemName = itemName;
        this.itemSubTitle = itemSubTitle;
        this.paramName = paramName;
        this.paramValue = paramValue;
        this.selected = selected;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getItemSubTitle() {
        return this.itemSubTitle;
    }

    public String getParamName() {
        return this.paramName;
    }

    public String getParamValue() {
        return this.paramValue;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemSubTitle(String itemSubTitle) {
        this.itemSubTitle = itemSubTitle;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
