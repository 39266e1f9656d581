package com.dradedex.app.view;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * Colours one placeholder of a RichTextView template ("#rrggbb"); keeps the placeholder's key,
 * action and extra.
 */
public class ColorSpan extends ForegroundColorSpan {

    public final String key;
    public final String action;
    public final String extra;

    public ColorSpan(String color, String key, String action, String extra) {
        super(Color.parseColor(color));
        this.key = key;
        this.action = action;
        this.extra = extra;
    }
}
