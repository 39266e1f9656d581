/*
 * Draws a circular progress indicator: a light grey full ring, then a red arc starting at 12
 * o'clock whose sweep is progress/maxProgress of 360 degrees, then a two-line "剩余 N%" label.
 * setProgress redraws from the UI thread and setProgressNotInUiThread posts the redraw from any
 * other thread. setMaxProgress does not redraw, so a new maximum shows at the next draw.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dradedex.app.R;

public class CircleProgressBar extends View {
    private final Context context;
    private final RectF arcBounds;
    private final Paint paint;
    private final int strokeWidth = 8;
    private final int margin = 2;
    private int maxProgress = 100;
    private int progress = 0;
    private String hint1;
    private String hint2;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        int x, y;

        // A view that is not square uses its shorter side for both sizes, so the ring stays
        // circular and sits at the top-left; 200x120 draws in 120x120.
        if (width != height) {
            x = y = Math.min(width, height);
        } else {
            y = height;
            x = width;
        }

        // The division is done in float so a partial value keeps its fraction; progress 25 of 100
        // gives 0.25, a 90 degree sweep.
        float pro = ((float)progress / (float)maxProgress);


        // 使画笔抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(245, 245, 245));
        // 画空白圆圈
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        //画空白圆
        paint.setStyle(Paint.Style.STROKE);
        // The bounds are inset by half the 8px stroke, because a stroke is centred on its path;
        // with x = 120 the ring spans 4 to 116 and stays inside the view.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = x - strokeWidth / 2; // 留出画笔的位置
        arcBounds.bottom = y - strokeWidth / 2;// 留出画笔的位置
        // The arc starts at -90 because Canvas measures 0 degrees at 3 o'clock, so -90 is the top.
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        // 画进度环
        paint.setColor(Color.rgb(251, 64, 95));
        //画进度
        canvas.drawArc(arcBounds, -90, pro * 360, false, paint);


        // 画文字
        String text = "剩余\n "+progress+"%";
        // The text height is a fifth of the ring size, so y = 120 gives 24px text.
        int textHeight = y / 5;
        int textWidth = (int) paint.measureText(text, 0, text.length());
        TextPaint textpaint = new TextPaint();
        textpaint.setARGB(0xff, 0x00, 0x00, 0x00);
        textpaint.setColor(getResources().getColor(R.color.color_rp_value));
        textpaint.setTextSize(textHeight);
        textpaint.setAntiAlias(true);

        // The "\n" in the text breaks the label into two lines, and the layout wraps anything
        // wider than 300px.
        StaticLayout layout = new StaticLayout(text , textpaint , 300 ,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.save();
        // Shifts the label's top-left corner to a quarter of the width and a fifth of the height,
        // which places it roughly inside the ring.
        canvas.translate(x/4, y/5);
        layout.draw(canvas);
        canvas.restore();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress){
        this.progress = progress;
        this.postInvalidate();
    }
    public String getmTxtHint1() {
        return hint1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.hint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return hint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.hint2 = mTxtHint2;
    }
}
