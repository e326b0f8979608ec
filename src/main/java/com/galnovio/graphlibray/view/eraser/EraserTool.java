/*
 * Builds an eraser stroke: finger movement is smoothed into quadratic curve segments through the
 * midpoints between touches and drawn with a DST_OUT paint, which clears the pixels under the
 * stroke. path holds only the newest segment, because each move resets it, so draw must follow
 * every touchMove and touchUp for the whole stroke to reach the canvas. Calls go touchDown, then
 * touchMove as often as needed, then touchUp.
 */
package com.galnovio.graphlibray.view.eraser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;

import com.galnovio.graphlibray.view.brush.base.StrokeTool;

/**
 * 橡皮擦的封装类，可以处理手指在屏幕上的事件
 *
 */
public final class EraserTool implements StrokeTool {
    //上次绘制点的横纵坐标
    private float lastX = 0, lastY = 0;
    //用于保存手指运动所形成的路径
    private Path path;
    //控制绘制形状的格式
    private Paint paint;
    //是否修改过
    private boolean modified;
    //画笔的宽度
    private int size;

    //上一段曲线的终点（两次触点的中点）
    private float midX = 0, midY = 0;

    /**
     * 构造方法，用于初始化
     */
    public EraserTool(int brushSize) {
        path = new Path();
        paint = new Paint();
        modified = false;
        paint.setStrokeWidth(brushSize);
        size = brushSize;
        // Under DST_OUT only the paint's alpha matters, and opaque black removes the covered
        // pixels fully.
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setAntiAlias(true);
        // 空心。如果需要空心，那把这个打开
        paint.setStyle(Style.STROKE);
        // Paint.Join.ROUND 个属性指线段连接处为圆弧
        paint.setStrokeJoin(Join.ROUND);
        // 线条的样式。Paint.Cap.ROUND个属性指线条为圆角。
        paint.setStrokeCap(Cap.ROUND);
        // 擦除画布上已绘制的像素
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
    }


    @Override
    public final void touchDown(float x, float y) {
        // The midpoint starts at the touch, so the first segment begins there.
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        midX = x;
        midY = y;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public final void touchMove(float x, float y) {
        //计算移动距离
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves under 4 px on both axes are ignored without updating lastX and lastY, so small
        // moves add up: starting from (0,0), a move to (3,2) is skipped but (6,2) draws.
        boolean moved = dx >= 4 || dy >= 4;
        if (moved) {
            path.reset();
            path.moveTo(midX, midY);
            midX = (lastX + x) / 2;
            midY = (lastY + y) / 2;

            // Curves from the previous midpoint, bending toward the last touch, to the new
            // midpoint; e.g. last (10,0) and new (20,0) end at (15,0).
            path.quadTo(lastX, lastY, midX, midY);
            lastX = x;
            lastY = y;
            // Set only once a segment exists, so a tap with no move leaves hasPath false.
            modified = true;
        }
    }

    @Override
    public final void touchUp(float x, float y) {
        // A straight line from the last midpoint to the lift point closes the stroke; it does not
        // set modified.
        path.reset();
        path.moveTo(midX, midY);
        path.lineTo(x, y);
    }

    @Override
    public final boolean hasPath() {
        return modified;
    }

    @Override
    public final String toString() {
        return "eraser： size is" + size;
    }


}
