/*
 * Clips an ImageView's content to a rectangle with 4dp rounded corners. onMeasure keeps the
 * measured size. onDraw draws the image into an offscreen layer, then erases the area between the
 * view bounds and the rounded rectangle with a DST_OUT paint before the layer is merged back.
 */
package com.ky.shanbei.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ky.shanbei.R;

import app.util.ExtKt;

public final class RoundGifImageView extends AppCompatImageView {
    public final Paint maskPaint;
    public float width, height;

    public RoundGifImageView(Context context) {
        this(context,null);
    }

    public RoundGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The layer limits the DST_OUT erase to the image's own pixels; without it the corners
        // would also clear whatever lies behind the view.
        int saveCount = canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.ALL_SAVE_FLAG);
        RectF rectF = new RectF(0, 0, width, height);
        Path backPath = new Path();
        Path roundPath = new Path();
        roundPath.addRoundRect(rectF, ExtKt.dpToPx(4), ExtKt.dpToPx(4), Path.Direction.CCW);
        backPath.addRect(rectF, Path.Direction.CCW);
        // backPath becomes the view rectangle minus the rounded rectangle, that is just the four
        // corner slivers to erase.
        backPath.op(roundPath, Path.Op.DIFFERENCE);
        super.onDraw(canvas);
        // Under DST_OUT only this colour's alpha matters; it sets how much of each corner is
        // removed.
        maskPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPaint.setAntiAlias(true);
        canvas.drawPath(backPath, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
