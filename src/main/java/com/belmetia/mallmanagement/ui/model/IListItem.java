/*
 * Contract for list entries whose clickability can be read and changed.
 */
package com.belmetia.mallmanagement.ui.model;

public interface IListItem {
    public boolean isClickable();

    public void setClickable(boolean isClickable);
}
