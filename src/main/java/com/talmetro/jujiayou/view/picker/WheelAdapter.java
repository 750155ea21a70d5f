package com.talmetro.jujiayou.view.picker;

/**
 * Common interface for wheel adapter
 */
public interface WheelAdapter<T> {
    T getItem(int index);

    int getItemsCount();

    int indexOf(T o);
}
