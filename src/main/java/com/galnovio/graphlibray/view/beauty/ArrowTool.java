/*
 * Draws an arrow between two touched points: when idle it shows one crosshair disc at the view
 * centre, and during a drag crosshair discs mark the press point and the finger, joined by a line
 * with a filled triangular head at the finger. onTouch stores the press point and updates the
 * inherited touchPoint and idle flag, which drawActive reads each frame. On release it hands the
 * start point, end point and radius to the listener.
 */
package com.galnovio.graphlibray.view.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public final class ArrowTool extends BeautyTool {
    private Paint shadePaint;
    private Paint linePaint;
    private PointF startPoint = new PointF();
    private PointF centerPoint;
    private float arrowLength;
    private float arrowHalfWidth;

    public ArrowTool(int w, int h, int r, Rect b) {
        super(w, h, r, b);

        shadePaint = new Paint();
        shadePaint.setColor(Color.parseColor("#72000000"));
        shadePaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(WFApp.getInstance(), 2.0f));
        linePaint.setAntiAlias(true);

        centerPoint = new PointF(w / 2.0f, h / 2.0f);

        arrowLength = DensityUtil.dpToPx(WFApp.getInstance(), 8.0f);
        arrowHalfWidth = DensityUtil.dpToPx(WFApp.getInstance(), 7.0f) / 2.0f;
    }

    /**
     * Paints a shaded disc of the current radius with four white strokes running from just inside
     * the rim to just outside the centre, leaving a gap of 20% of the radius at each end; with
     * radius 50 the left stroke spans p.x-40 to p.x-10.
     */
    private void drawCross(Canvas canvas, PointF p) {
        canvas.drawCircle(p.x, p.y, radius, shadePaint);

        final float dotRadius = radius * 0.2f;
        canvas.drawLine(p.x - radius + dotRadius, p.y, p.x - dotRadius, p.y, linePaint);
        canvas.drawLine(p.x + dotRadius, p.y, p.x + radius - dotRadius, p.y, linePaint);
        canvas.drawLine(p.x, p.y - radius + dotRadius, p.x, p.y - dotRadius, linePaint);
        canvas.drawLine(p.x, p.y + dotRadius, p.x, p.y + radius - dotRadius, linePaint);
    }

    /**
     * Rotates (vx, vy) by rot radians with the standard rotation matrix, then rescales the result
     * to outputLength, so only the direction of the input matters.
     */
    private static double[] rotateVector(int vx, int vy, double rot, double outputLength) {
        double[] result = new double[2];
        double rx = vx * Math.cos(rot) - vy * Math.sin(rot);
        double ry = vx * Math.sin(rot) + vy * Math.cos(rot);

        double l2 = Math.sqrt(rx * rx + ry * ry);
        result[0] = (rx / l2) * outputLength;
        result[1] = (ry / l2) * outputLength;

        return result;
    }

    @Override
    public final void drawIdle(Canvas canvas) {
        drawCross(canvas, centerPoint);
    }

    @Override
    public final void drawActive(Canvas canvas) {
        if (!idle) {
            drawCross(canvas, startPoint);
            drawCross(canvas, touchPoint);

            double[] l, r;
            PointF ax = startPoint;
            PointF bx = touchPoint;

            // Each back corner of the head lies arrowLength behind the tip and arrowHalfWidth to
            // the side, so it is cl from the tip at angle rot off the shaft; length 8 and
            // half-width 3.5 give rot ≈ 0.412 and cl ≈ 8.73, and for a rightward shaft the corners
            // are the tip minus (8, ±3.5).
            double rot = Math.atan(arrowHalfWidth / arrowLength);
            double cl = Math.sqrt(arrowHalfWidth * arrowHalfWidth + arrowLength * arrowLength);
            l = rotateVector((int) (bx.x - ax.x), (int) (bx.y - ax.y), rot, cl);
            r = rotateVector((int) (bx.x - ax.x), (int) (bx.y - ax.y), -rot, cl);

            double p1x = bx.x - l[0];
            double p1y = bx.y - l[1];
            double p2x = bx.x - r[0];
            double p2y = bx.y - r[1];

            int ipx = new Double(p1x).intValue();
            int ipy = new Double(p1y).intValue();
            int ipx2 = new Double(p2x).intValue();
            int ipy2 = new Double(p2y).intValue();

            canvas.drawLine(ax.x, ax.y, bx.x, bx.y, linePaint);

            // Paint's default fill style makes this closed tip-to-corners path a solid triangle.
            Path path = new Path();
            path.moveTo(bx.x, bx.y);
            path.lineTo(ipx, ipy);
            path.lineTo(ipx2, ipy2);
            path.close();
            canvas.drawPath(path, linePaint);
        }
    }

    @Override
    public final void drawMagnifier(Canvas canvas, Bitmap target) {
    }

    @Override
    public final void onTouch(MotionEvent event) {
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                idle = false;
                // touchPoint was already set above, so on press both ends coincide until the first
                // move.
                startPoint.x = event.getX();
                startPoint.y = event.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (listener != null) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("sx", startPoint.x);
                    params.put("sy", startPoint.y);
                    params.put("ex", touchPoint.x);
                    params.put("ey", touchPoint.y);
                    params.put("radius", radius);
                    listener.onResult(params);
                }
                idle = true;
                break;
            }
        }
    }
}
