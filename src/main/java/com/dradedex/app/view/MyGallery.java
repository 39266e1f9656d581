/*
 * Gallery that shifts every child sideways by one shared offset, the gap between the first item's
 * centre and the gallery's centre, and moves touch coordinates back by the same amount.
 * onSizeChanged records the width and flags that child sizes must be read again; the next
 * getChildStaticTransformation reads width and padding from child 0, computes the offset and
 * applies it through a Camera translation. onTouchEvent uses the offset stored by the most recent
 * transformation.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class MyGallery extends Gallery {
    private Camera camera = new Camera();

    /**
     * True between a size change and the next transformation pass, while child sizes still need
     * reading; any further size change in that window is ignored.
     */
    private boolean initialized;

    private int paddingLeft;
    /**
     * These two are static, so every MyGallery instance shares them and the last instance to read
     * its children sets them.
     */
    private static int childPaddingLeft;
    private static int childWidth;
    private int galleryWidth;
    private int offset;

    public MyGallery(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Only paddingLeft is read; its place in this one-element array is the index 0 used below,
        // and 0 is the default when the attribute is unset.
        final int[] attrIds = { android.R.attr.paddingLeft };

        TypedArray a = context.obtainStyledAttributes(attrs, attrIds);

        // 获取在XML中设置的Gallery的paddingLeft值
        paddingLeft = a.getDimensionPixelSize(0, 0);

        a.recycle();
    }

    @Override
    protected boolean getChildStaticTransformation(View child,
            Transformation transformation) {
        // 清空之前所存留的旧的位置信息
        transformation.clear();
        // 设置转换类型为矩阵转换
        transformation.setTransformationType(Transformation.TYPE_MATRIX);

        // 保存当前的位置状态
        camera.save();

        final Matrix matrix = transformation.getMatrix();
        // 尺寸改变后重新获取childWidth和childPaddingLeft值
        if (initialized) {
            // Every item gets the offset worked out from child 0's width and padding.
            childWidth = getChildAt(0).getWidth();
            childPaddingLeft = getChildAt(0).getPaddingLeft();
            initialized = false;
        }
        // 计算需要移动的偏移量
        // (childWidth/2 + childPaddingLeft + paddingLeft) : 得到的是每个Item的中心位置点
        // （galleryWidth / 2）:得到的是Gallery的中心位置点
        // 最后我们就可以得到需要偏移的像素点
        offset = (childWidth / 2 + childPaddingLeft + paddingLeft)
                - (galleryWidth / 2);
        // 根据这个偏移量移动camera
        camera.translate(offset, 0.0F, 0.0F);
        // 将camera的变换写入matrix并恢复camera状态
        camera.getMatrix(matrix);
        // restore pops the earlier save, so translations don't add up across children; the matrix
        // already holds this call's shift.
        camera.restore();

        // True makes Gallery use this matrix. Example: childWidth 200, child padding 10,
        // paddingLeft 20 and gallery width 600 give 100+10+20-300 = -170 pixels for each child.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸坐标按同样的偏移量修正
        event.offsetLocation(-offset, 0);
        // Moving touch x by -offset maps a touch on a child's drawn position back to its layout
        // position, so hits match what is on screen.
        return super.onTouchEvent(event);
    }

    // 尺寸发生改变时
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Pins the layout width to the measured width; getLayoutParams must be non-null here,
        // which holds once the view is attached to a parent.
        if (!initialized) {
            this.galleryWidth = w;
            // 设置Gallery的宽度
            this.getLayoutParams().width = galleryWidth;
            // 标记需要在getChildStaticTransformation中重新获取子项尺寸
            initialized = true;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
