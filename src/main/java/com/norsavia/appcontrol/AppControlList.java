package com.norsavia.appcontrol;

/**
 * A list of the application control's items (packages or categories): added, read by index,
 * deleted by index, cleared.
 */
public interface AppControlList {
    void addItem(AppControlItem item);

    void clear();

    boolean deleteItem(int index);

    AppControlItem getItem(int index);

    int getItemsCount();
}
