/*
 * Runs a circular-brush tool with a loupe: when idle it rings the view centre, and while touched
 * it rings the finger and shows a panel in a top corner. The panel holds the target bitmap shifted
 * so the finger's spot sits at the panel centre, ringed too. On release it reports the finger
 * position and radius to the listener.
 */
package com.galnovio.graphlibray.view.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public final class MagnifierTool extends BeautyTool {
    private int loupeWidth;
    private int loupeHeight;
    private Paint ringPaint;
    private Paint fillPaint;
    private int offsetX = 0;

    public MagnifierTool(int w, int h, int r, Rect b) {
        super(w, h, r, b);
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#ff2d9d"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtil.dpToPx(WFApp.getInstance(), 2.0f));
        ringPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);

        loupeWidth = w / 3;
        // Both values are integer-divided first, so w = 1080 gives a 360 by 378 panel.
        loupeHeight = (int) ((w / 2) * 0.7);
    }


    @Override
    public final void drawIdle(Canvas canvas) {
        canvas.drawCircle(width / 2, height / 2, radius, ringPaint);
    }

    @Override
    public final void drawActive(Canvas canvas) {
        if (!idle) {
            canvas.drawCircle(touchPoint.x, touchPoint.y, radius, ringPaint);
        }
    }

    @Override
    public final void drawMagnifier(Canvas canvas, Bitmap target) {
        if (!idle) {
            // The panel starts at the left; when the finger enters its top band under the left
            // third it jumps to the right edge, under the right third it returns to the left, and
            // in between offsetX keeps its last value.
            if (touchPoint.y < loupeHeight) {
                if (touchPoint.x < loupeWidth) {
                    offsetX = width - loupeWidth;
                } else if (touchPoint.x > width - loupeWidth) {
                    offsetX = 0;
                }
            }

            // 背景白色
            canvas.drawRect(offsetX, 0f, loupeWidth + offsetX, loupeHeight, fillPaint);

            // 留10像素空隙
            canvas.clipRect(10 + offsetX, 10, loupeWidth - 10 + offsetX, loupeHeight - 10);
            canvas.drawColor(Color.BLACK);

            // Shifts the bitmap so the view point at touchPoint lands at the panel centre; with
            // loupeWidth 360, x 500 and offsetX 0 this gives -320, moving x 500 to 180.
            int loupeDeltaX = (int) ((loupeWidth / 2) - touchPoint.x + offsetX);
            int loupeDeltaY = (int) ((loupeHeight / 2) - touchPoint.y);
            canvas.drawBitmap(target, null, new Rect(bounds.left + loupeDeltaX, bounds.top + loupeDeltaY, loupeDeltaX + bounds.right, loupeDeltaY + bounds.bottom), null);

            canvas.drawCircle(loupeWidth / 2 + offsetX, loupeHeight / 2, radius, ringPaint);
        }
    }

    @Override
    public final void onTouch(MotionEvent event) {
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();

        // The action is compared unmasked; moves only refresh touchPoint above.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                idle = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (listener != null) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("cx", touchPoint.x);
                    params.put("cy", touchPoint.y);
                    params.put("radius", radius);
                    listener.onResult(params);
                }
                idle = true;
                break;
            }
        }
    }
}
