/*
 * Shows a number that counts up from 0 to a target over duration milliseconds, easing in and out,
 * with two decimals. ObjectAnimator finds setNumber and getNumber by reflection from the property
 * name "number", so renaming them stops the animation.
 */
package com.dradedex.app.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class CountView extends TextView {

    float number;
    int duration = 1500;//持续时间 自行调整
     
    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
     
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateNumber(float value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "number", 0,
                value);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
     
    public float getNumber() {
        return number;
    }
     
    /**
     * Each animation frame calls this setter; "%.2f" turns 3.14159 into "3.14", using the default
     * locale's decimal separator.
     */
    public void setNumber(float number) {
        this.number = number;
        setText(String.format("%.2f", number));
    }
}
