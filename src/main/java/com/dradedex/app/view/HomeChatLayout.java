/*
 * Watches its own height during measuring to tell a listener when the soft keyboard appears or
 * disappears. When a listener is set, each onMeasure compares the previous measured height with
 * the new spec size. A smaller size counts as the keyboard shown and anything else as hidden, and
 * then measuring goes on as usual.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HomeChatLayout extends RelativeLayout {
    
    public HomeChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HomeChatLayout(Context context) {
        super(context);
    }
    
    public interface SoftKeyboardListener {
        /**
         * Called when the keyboard has been shown.
         */
        void onKeyboardShown();
        
        /**
         * Called when the keyboard has been hidden.
         */
        void onKeyboardHidden();
    }
    
    private SoftKeyboardListener listener;
    
    public final void setOnSoftKeyboardListener(final SoftKeyboardListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (listener != null) {
            final int newHeight = MeasureSpec.getSize(heightMeasureSpec);
            // getMeasuredHeight still holds the last pass, so 1200 followed by 700 reports shown.
            // Equal sizes report hidden, so the hidden callback also fires on an ordinary
            // remeasure.
            if (getMeasuredHeight() > newHeight) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
