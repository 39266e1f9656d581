package com.dradedex.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that one finger drags and two fingers pinch to zoom (the full-screen avatar).
 */
public class DragImageView extends ImageView {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private int screen_W, screen_H;
    private Activity mActivity;
    private int mode = NONE;
    private float lastX, lastY, startDistance, startScale;

    public DragImageView(Context context) {
        super(context);
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mode = ZOOM;
                    startDistance = spacing(event);
                    startScale = getScaleX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = startScale * spacing(event) / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                }
                break;
            default:
                mode = NONE;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
