// Stands in for the wheel view library's array adapter (com.guozg.wheelview.views.ArrayWheelAdapter, obfuscated a_2).
package com.guozg.wheelview.views;

public class a_2<T> implements WheelAdapter {

    private final T[] items;

    public a_2(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}
