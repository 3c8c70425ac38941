/*
 * Holds one tab's state: index, title and icon are fixed by the constructor, while the selected
 * flag and the number can be changed later through setters.
 */
package com.game.alarm.widget;

/**
 * TabNavigationBar的一个tab: 序号、标题、图标(-1表示用布局自带的图标)、是否选中、数值。
 */
public class BeanTabNavigation
{
    private int index;
    private String title;
    private int iconResId;
    private boolean selected;
    private int number;

    /**
     * Values are stored as given, with no checks; a null title is kept as null.
     */
    public BeanTabNavigation(int index, String title, int iconResId, boolean selected, int number)
    {
        this.index = index;
        this.title = title;
        this.iconResId = iconResId;
        this.selected = selected;
        this.number = number;
    }

    public int getIndex()
    {
        return index;
    }

    public String getTitle()
    {
        return title;
    }

    public int getIconResId()
    {
        return iconResId;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        // Changes only this object; no view is updated from here.
        this.selected = selected;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }
}
