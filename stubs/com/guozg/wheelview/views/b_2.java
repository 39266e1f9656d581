// Stands in for the wheel view library's change listener (com.guozg.wheelview.views.OnWheelChangedListener,
// obfuscated b_2): a(wheel, oldValue, newValue) is onChanged.
package com.guozg.wheelview.views;

public interface b_2 {
    void a(WheelView wheel, int oldValue, int newValue);
}
