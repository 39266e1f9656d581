// Stands in for the wheel view library's change listener (com.guozg.wheelview.views.OnWheelChangedListener).
package com.guozg.wheelview.views;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
