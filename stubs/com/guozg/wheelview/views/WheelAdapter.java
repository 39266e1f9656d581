// Stands in for the wheel view library's adapter interface (com.guozg.wheelview.views.WheelAdapter).
package com.guozg.wheelview.views;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
