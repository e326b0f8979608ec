/*
 * A picture in the pinch multi-view that can be moved, scaled and rotated. It stores a centre, a
 * scale and a rotation in radians, and setTransform derives an axis-aligned box from the bitmap
 * size. draw rotates the canvas around the box centre, draws an orange border while the widget is
 * active, draws the bitmap through a colour filter, and draws an overlay centred on the top-right
 * corner. The canvas matrix saved in draw is what contains and overlayContains use for hit
 * testing, so draw must run before either of them. The brightness, hue, saturation and contrast
 * setters each rebuild the colour filter.
 */
package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.view.multiview.PinchTransform;
import com.galnovio.wonderfie.view.multiview.PinchWidget;

public class PinchFrontWidget extends PinchWidget {
    private Bitmap sourceBitmap = null;
    private float centerX = 0f;
    private float centerY = 0f;
    private float scale = 1f;
    private float rotation = 0f;
    /**
     * 127 is the neutral value for all four colour settings; applyColorMatrix measures from it.
     */
    private int brightness = 127;
    private int hue = 127;
    private int saturation = 127;
    private int contrast = 127;
    /**
     * Controls only the overlay; the source bitmap is drawn either way.
     */
    private boolean showImage = true;
    private boolean showBorder = true;
    private String label = "";
    private Paint bitmapPaint = new Paint();
    private float left;
    private float right;
    private float top;
    private float bottom;
    private Paint strokePaint;
    /**
     * Set on each draw to the rotated canvas transform, and null before the first draw.
     */
    Matrix matrix;
    Bitmap overlayBitmap = null;
    /**
     * 0 means the overlay bitmap's own width or height; drawOverlay fills it in on first use.
     */
    int overlayWidth = 0;
    int overlayHeight = 0;

    public PinchFrontWidget() {
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Shoelace formula. For example, a=(0,0), b=(4,0), c=(0,3) gives |12|/2 = 6.
     */
    private static double triangleArea(float[] a, float[] b, float[] c) {
        return Math
                .abs((a[0] * b[1] + b[0] * c[1] + c[0] * a[1] - b[0] * a[1]
                        - c[0] * b[1] - a[0] * c[1]) / 2.0);
    }

    // 点m在四边形abcd内时，四个三角形面积之和等于四边形面积
    private boolean quadContains(float[] a, float[] b, float[] c, float[] d,
                                 float[] m) {
        // For a convex quad, the four triangles formed with m cover it exactly only when m is
        // inside; a point outside adds extra area. Areas within 2.0 square pixels of each other
        // count as equal.
        double area1 = triangleArea(a, b, m) + triangleArea(b, c, m)
                + triangleArea(c, d, m) + triangleArea(d, a, m);
        double area2 = triangleArea(a, b, c) + triangleArea(c, d, a);
        Logger.debug(getClass(), area1
                + "," + area2);
        return (Math.abs(area1 - area2) < 2.0);
    }

    @Override
    public final float getCenterX() {
        return centerX;
    }

    @Override
    public final void setCenterX(float value) {
        centerX = value;
    }

    @Override
    public final void setOverlayWidth(int width) {
        overlayWidth = width;
    }

    @Override
    public final void setBitmap(Bitmap b) {
        sourceBitmap = b;
        // Rebuilds the box from the new bitmap's size while keeping the centre, scale and
        // rotation.
        setTransform(centerX, centerY, scale, scale, rotation);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (sourceBitmap != null) {
            float px = (right + left) / 2f;
            float py = (bottom + top) / 2f;
            canvas.save();
            canvas.translate(px, py);
            // rotation is stored in radians and converted to degrees for the canvas.
            canvas.rotate(rotation * 180f / (float) Math.PI);
            canvas.translate(-px, -py);
            // Captures the full canvas transform, including the rotation, so touch points can be
            // tested in screen space.
            matrix = canvas.getMatrix();

            final int strokeWidth = DensityUtil.dip2px(
                    WFApp.getInstance(), 2f);

            // The paint is created once; the stroke width is computed on every draw but applied
            // only when the paint is created.
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setAntiAlias(true);
                strokePaint.setDither(true);
                strokePaint.setFilterBitmap(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
            }

            // Draw border
            if (isActive() && showBorder) {
                // The border is pushed out by one stroke width on every side, so it sits outside
                // the bitmap.
                Rect borderRect = new Rect(
                        (int) left - strokeWidth, // left
                        (int) top - strokeWidth, // top
                        (int) right + strokeWidth, // right
                        (int) bottom + strokeWidth // bottom
                );
                strokePaint.setColor(Color.parseColor("#ff9000"));
                canvas.drawRect(borderRect, strokePaint);
            }

            Rect sourceRect = new Rect(
                    0, // left
                    0, // top
                    sourceBitmap.getWidth(), // right
                    sourceBitmap.getHeight() // bottom
            );
            Rect destRect = new Rect(
                    (int) left, // left
                    (int) top, // top
                    (int) right, // right
                    (int) bottom // bottom
            );
            canvas.drawBitmap(sourceBitmap, sourceRect, destRect, bitmapPaint);
            // Drawn before restore, so the overlay rotates together with the widget.
            drawOverlay(canvas);
            canvas.restore();
        }
    }

    @Override
    public final void setLabel(String s) {
        label = s;
    }

    @Override
    public final void setOverlayVisible(boolean b) {
        showImage = b;
    }

    @Override
    public final boolean contains(float x, float y) {
        float[] m = {x, y};

        // a,b,c,d should be clockwize
        float[] a = {left, top};
        // Each corner is mapped through the matrix from the last draw, so the test follows the
        // rotation.
        matrix.mapPoints(a);

        float[] b = {right, top};
        matrix.mapPoints(b);

        float[] d = {left, bottom};
        matrix.mapPoints(d);

        float[] c = {right, bottom};
        matrix.mapPoints(c);

        return quadContains(a, b, c, d, m);
    }

    @Override
    protected final boolean setTransform(float px, float py, float sx, float sy, float r) {
        // Halving happens in integer arithmetic before scaling, so an odd width of 101 gives
        // 50*sx. For example, a 200x100 bitmap at (300,400) with sx=1.5 gives left 150, top 325,
        // right 450, bottom 475.
        final float dw = sourceBitmap.getWidth() / 2 * sx;
        final float dh = sourceBitmap.getHeight() / 2 * sy;

        centerX = px;
        centerY = py;
        // Only sx is kept as scale; sy affects only the box.
        scale = sx;
        rotation = r;

        left = px - dw;
        top = py - dh;
        right = px + dw;
        bottom = py + dh;

        return true;
    }

    @Override
    public final boolean applyTransform(PinchTransform t, int flags, boolean centered) {
        float px = t.getX();
        float py = t.getY();

        // When centered is true, the widget keeps its current centre and takes only the scale and
        // angle from the gesture.
        if (centered) {
            px = centerX;
            py = centerY;
        }

        // When bit value 2 is set in flags, the axes scale separately; otherwise both use the
        // uniform scale.
        final float sx = (flags & 2) != 0 ? t.getScaleX() : t.getScale();
        final float sy = (flags & 2) != 0 ? t.getScaleY() : t.getScale();

        setTransform(px, py, sx, sy, t.getAngle());
        return true;
    }

    @Override
    public final float getCenterY() {
        return centerY;
    }

    @Override
    public final void setCenterY(float value) {
        centerY = value;
    }

    @Override
    public final void setOverlayHeight(int height) {
        overlayHeight = height;
    }

    @Override
    public final void setOverlayBitmap(Bitmap b) {
        overlayBitmap = b;
    }

    @Override
    protected final void drawOverlay(Canvas canvas) {
        if (isActive() && showImage) {
            if (overlayBitmap != null) {
                // Falls back to the bitmap's size and keeps it, so later calls and overlayContains
                // use the same size.
                if (overlayWidth == 0)
                    overlayWidth = overlayBitmap.getWidth();
                if (overlayHeight == 0)
                    overlayHeight = overlayBitmap.getHeight();

                // The overlay box is centred on the top-right corner (right, top) of the widget
                // box.
                float ol = right - overlayWidth / 2;
                float ot = top - overlayHeight / 2;
                float or = right + overlayWidth / 2;
                float ob = top + overlayHeight / 2;

                // Draw overlay on top of everything
                Rect destRect = new Rect((int) ol, // left
                        (int) ot, // top
                        (int) or, // right
                        (int) ob // bottom
                );
                Rect sourceRect = new Rect(0, // left
                        0, // top
                        overlayBitmap.getWidth(), // right
                        overlayBitmap.getHeight() // bottom
                );
                canvas.drawBitmap(overlayBitmap, sourceRect, destRect, null);
            }
        }
    }

    @Override
    public final boolean overlayContains(float x, float y) {
        if (isActive() && showImage && overlayBitmap != null) {
            // Uses the same box as drawOverlay and maps its corners through the last draw's
            // matrix.
            float ol = right - overlayWidth / 2;
            float ot = top - overlayHeight / 2;
            float or = right + overlayWidth / 2;
            float ob = top + overlayHeight / 2;

            float[] m = {x, y};

            // a,b,c,d should be clockwize
            float[] a = {ol, ot};
            matrix.mapPoints(a);

            float[] b = {or, ot};
            matrix.mapPoints(b);

            float[] d = {ol, ob};
            matrix.mapPoints(d);

            float[] c = {or, ob};
            matrix.mapPoints(c);

            return quadContains(a, b, c, d, m);
        }

        return false;
    }

    @Override
    public final float getScale() {
        return scale;
    }

    @Override
    public final void setScale(float value) {
        // Only stores the value; the box is rebuilt only by setTransform or applyTransform.
        scale = value;
    }

    @Override
    public final void setBrightness(int value) {
        brightness = value;
        applyColorMatrix();
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @Override
    public final void setRotation(float value) {
        // Like setScale, this does not move the box; draw reads the new value on the next frame.
        rotation = value;
    }

    @Override
    public final void setHue(int value) {
        hue = value;
        applyColorMatrix();
    }

    @Override
    public final float getLeft() {
        return left;
    }

    @Override
    public final void setContrast(int value) {
        contrast = value;
        applyColorMatrix();
    }

    @Override
    public final float getRight() {
        return right;
    }

    @Override
    public final void setSaturation(int value) {
        saturation = value;
        applyColorMatrix();
    }

    @Override
    public final float getTop() {
        return top;
    }

    @Override
    public final float getBottom() {
        return bottom;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final Bitmap getBitmap() {
        return sourceBitmap;
    }

    @Override
    public final Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    @Override
    public final int getBrightness() {
        return brightness;
    }

    @Override
    public final int getHue() {
        return hue;
    }

    @Override
    public final int getSaturation() {
        return saturation;
    }

    @Override
    public final int getContrast() {
        return contrast;
    }

    private void applyColorMatrix() {
        // Adds the offset to R, G and B; for example, brightness 200 adds 73 to each channel.
        float b = brightness - 127;
        float[] bri = new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b,
                0, 0, 0, 1, 0};
        ColorMatrix brightnessMatrix = new ColorMatrix();
        brightnessMatrix.set(bri);

        // Set hue
        float huet = (hue - 127f) / 15.875f / 127f * 180f;
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, huet); // Red
        ColorMatrix axisMatrix = new ColorMatrix();
        axisMatrix.setRotate(1, huet); // Green
        hueMatrix.postConcat(axisMatrix);
        axisMatrix.setRotate(2, huet); // Blue
        hueMatrix.postConcat(axisMatrix);

        // Set saturation.
        float sat = 1f * saturation / 127f;
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(sat);

        // Set contrast.
        float con = (float) ((contrast + 128.0) / 256.0);
        float[] atr = new float[]{con, 0, 0, 0, 0, 0, con, 0, 0, 0, 0, 0, con,
                0, 0, 0, 0, 0, 1, 0};
        ColorMatrix contrastMatrix = new ColorMatrix();
        contrastMatrix.set(atr);

        ColorMatrix matrix = new ColorMatrix();
        // Applied in the order brightness, saturation, hue, contrast; changing the order changes
        // the result.
        matrix.postConcat(brightnessMatrix);
        matrix.postConcat(saturationMatrix);
        matrix.postConcat(hueMatrix);
        matrix.postConcat(contrastMatrix);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        bitmapPaint.setColorFilter(filter);
    }
}
