package com.talmetro.jujiayou.view.picker;

import java.util.ArrayList;

/**
 * The wheel's items from a list. maxLength (the longest item text the callers expect) is not
 * needed: the wheel measures its items itself.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items, int maxLength) {
        this.items = items;
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
