/*
 * Precomputes a closed rounded-rectangle track as a flat x,y float array and draws a
 * caller-supplied set of points from it as dots. The constructor reads the size and corner radius,
 * then chains line, corner arc, line and so on clockwise. Each segment starts from the last pair
 * already in the list, so the call order defines the shape. With defaults the track runs from
 * (86,3) round to (85,3), 2060 points in all.
 */
package com.ky.shanbei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ky.shanbei.R;

import java.util.ArrayList;
import java.util.List;

public final class RotateTrackView extends View {


    /**
     * 总宽度，总高度，圆角
     */
    public float trackWidth;
    public float trackHeight;
    public float cornerRadius;


    /**
     * 顶部线起点x坐标
     */
    public float topLineStartX;
    /**
     * 轨迹线偏移量
     */
    public float edgeOffset;
    /**
     * 轨迹线点数
     */
    public final int pointCount;

    /**
     * Full track as x0,y0,x1,y1 and so on; with defaults 4120 floats: two 854-point horizontal
     * lines, two 86-point vertical lines and four 45-point arcs.
     */
    public float[] pathPoints;

    /**
     * 绘制用的坐标（绘制前需长度等于点数）
     */
    public float[] visiblePoints;

    /**
     * Left at 0; together with quadrant1 to quadrant3 it selects the corner direction in addArc.
     */
    public int quadrant0;
    public final int quadrant1;
    public final int quadrant2;
    public final int quadrant3;


    /**
     * 轨迹线画笔
     */
    public Paint paint;

    public RotateTrackView(Context context) {
        this(context, null);
    }

    public RotateTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        quadrant1 = 1;
        quadrant2 = 2;
        quadrant3 = 3;
        // pointCount counts floats, not points: onDraw needs visiblePoints to hold exactly 200
        // values, that is 100 x,y pairs, and nothing in this class assigns visiblePoints.
        pointCount = 200;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RotateTrackView, defStyleAttr, 0);
        // The defaults are pixels.
        trackWidth = mTypedArray.getDimension(R.styleable.RotateTrackView_rotateTrackWidth, 1017);
        trackHeight = mTypedArray.getDimension(R.styleable.RotateTrackView_rotateTrackHeight, 249);
        cornerRadius = mTypedArray.getDimension(R.styleable.RotateTrackView_rotateCornerRadius, 81);
        mTypedArray.recycle();
        // The top line starts one pixel right of topLineStartX; with defaults x runs 86 to 939 at y =
        // 3.
        topLineStartX = cornerRadius + 4;
        edgeOffset = 3;
        // 初始化画笔
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF5700"));//设置画笔的颜色
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setStrokeWidth(4);// 设置画笔宽度

        // 轨迹坐标
        List<Float> mPointLists =  new ArrayList<>();
        // Requires trackWidth - 2 * cornerRadius > 1; otherwise the top line adds nothing, and the
        // first addArc reads from an empty list and throws.
        addTopLine(trackWidth,  cornerRadius,  topLineStartX,  edgeOffset, mPointLists);
        addArc(quadrant3, cornerRadius, mPointLists);
        // The vertical helpers take the last y as startX and the last x as startY, and write them
        // back swapped, so x stays fixed while y moves.
        addLeftLine( trackHeight,  cornerRadius,  mPointLists.get(mPointLists.size() - 1),  mPointLists.get(mPointLists.size() - 2), mPointLists);
        addArc(quadrant2, cornerRadius, mPointLists);
        addBottomLine( trackWidth,  cornerRadius,  mPointLists.get(mPointLists.size() - 2),  mPointLists.get(mPointLists.size() - 1), mPointLists);
        addArc(quadrant1, cornerRadius, mPointLists);
        addRightLine( trackHeight,  cornerRadius,  mPointLists.get(mPointLists.size() - 1),  mPointLists.get(mPointLists.size() - 2), mPointLists);
        addArc(quadrant0, cornerRadius, mPointLists);
        pathPoints = new float[mPointLists.size()];
        for (int i = 0, size = mPointLists.size(); i < size; i++) {
            pathPoints[i] = mPointLists.get(i);
        }
    }

    /**
     * 画顶部线
     */
    public final void addTopLine(float width, float radius, float startX, float startY, List<Float> mPointLists) {
        // Adds one point per whole pixel while i < width - 2 * radius; with defaults that is 854
        // points.
        for (int i = 1; i < width - 2 * radius; i++) {
            mPointLists.add(startX + i);
            mPointLists.add(startY);
        }
    }

    /**
     * 画竖线（向下）
     */
    public final void addLeftLine(float height, float radius, float startX, float startY, List<Float> mPointLists) {
        // Heads down from the last point; with defaults y goes 85 to 170.
        for (int i = 1; i < height - 2 * radius; i++) {
            mPointLists.add(startY);
            mPointLists.add(startX + i);
        }
    }

    /**
     * 画底线
     */
    public final void addBottomLine(float width, float radius, float startX, float startY, List<Float> mPointLists) {

        for (int i = 1; i < width - 2 * radius; i++) {
            mPointLists.add(startX - i);
            mPointLists.add(startY);
        }
    }

    /**
     * 画竖线（向上）
     */
    public final void addRightLine(float height, float radius, float startX, float startY, List<Float> mPointLists) {
        // Heads up from the last point; with defaults y goes 169 to 84 at x = 4.
        for (int i = 1; i < height - 2 * radius; i++) {
            mPointLists.add(startY);
            mPointLists.add(startX - i);
        }
    }

    /**
     * 画弧线
     */
    public final void addArc(int mQuadType, float radius, List<Float> mPointLists) {

        // Each arc starts from the previous segment's end and skips angle 0, so no point repeats;
        // angles 2 to 90 in steps of 2 give 45 points.
        final float startX = mPointLists.get(mPointLists.size() - 2);
        final float startY = mPointLists.get(mPointLists.size() - 1);
        // After 90 degrees each case has moved radius in both x and y, e.g. quadrant3 from (939,3)
        // to (1020,84) with defaults. quadrant3 goes right then down, quadrant2 down then left,
        // quadrant1 left then up, and quadrant0 up then right.
        for (int i = 2; i <= 90; i += 2) {
            if (mQuadType == quadrant3) {
                float x = (float) (startX + radius * Math.sin(Math.toRadians(i)));
                float y = (float) (startY + (radius - radius * Math.cos(Math.toRadians(i))));
                mPointLists.add(x);
                mPointLists.add(y);
            } else if (mQuadType == quadrant2) {
                float x = (float) (startX - (radius - radius * Math.cos(Math.toRadians(i))));
                float y = (float) (startY + radius * Math.sin(Math.toRadians(i)));
                mPointLists.add(x);
                mPointLists.add(y);
            } else if (mQuadType == quadrant1) {
                float x = (float) (startX - radius * Math.sin(Math.toRadians(i)));
                float y = (float) (startY - (radius - radius * Math.cos(Math.toRadians(i))));
                mPointLists.add(x);
                mPointLists.add(y);
            } else if (mQuadType == quadrant0) {
                float x = (float) (startX + (radius - radius * Math.cos(Math.toRadians(i))));
                float y = (float) (startY - radius * Math.sin(Math.toRadians(i)));
                mPointLists.add(x);
                mPointLists.add(y);
            }
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Anything other than exactly pointCount floats, including null, draws nothing.
        boolean isReady = visiblePoints != null && visiblePoints.length == pointCount;
        if (isReady) {
            if (paint != null) {
                canvas.drawPoints(visiblePoints, paint);
            }
        }
    }


    /**
     * drawPoints uses the stroke width as dot size; this does not invalidate, so the change shows
     * on the next redraw.
     */
    public final void setLinesWidth(float width) {
        if (paint != null) {
            paint.setStrokeWidth(width);
        }
    }

}
