package com.galnovio.wonderfie.view.multiview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture placed on a MultiTouchView: drawn at its centre, scaled and turned (rotation in
 * radians), with brightness, hue, saturation and contrast from 0 to 255 (127 leaves the picture
 * as it is). The selected (active) widget has an orange border. It lives on a canvas of a given
 * size (init centres it there, shrunk to fit). It is Parcelable, so an edited widget can be handed
 * between screens: the parcel carries the picture's file path, not its pixels, and the receiver
 * decodes the file and sets the bitmap again.
 */
public class PinchWidget implements Parcelable {
    private Bitmap bitmap;
    private String filePath;
    private int canvasWidth;
    private int canvasHeight;
    private boolean editable = true;
    private float centerX;
    private float centerY;
    private float scale = 1f;
    private float scaleY = 1f;
    private float rotation;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private boolean active;
    private String label = "";
    private int brightness = 127;
    private int hue = 127;
    private int saturation = 127;
    private int contrast = 127;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinchWidget() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.parseColor("#ff9000"));
    }

    public PinchWidget(Bitmap bitmap) {
        this();
        this.bitmap = bitmap;
        setTransform(centerX, centerY, scale, scaleY, rotation);
    }

    protected PinchWidget(Parcel in) {
        this();
        filePath = in.readString();
        canvasWidth = in.readInt();
        canvasHeight = in.readInt();
        centerX = in.readFloat();
        centerY = in.readFloat();
        scale = in.readFloat();
        scaleY = in.readFloat();
        rotation = in.readFloat();
        label = in.readString();
        brightness = in.readInt();
        hue = in.readInt();
        saturation = in.readInt();
        contrast = in.readInt();
        setTransform(centerX, centerY, scale, scaleY, rotation);
        applyColorMatrix();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(canvasWidth);
        dest.writeInt(canvasHeight);
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(scale);
        dest.writeFloat(scaleY);
        dest.writeFloat(rotation);
        dest.writeString(label);
        dest.writeInt(brightness);
        dest.writeInt(hue);
        dest.writeInt(saturation);
        dest.writeInt(contrast);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PinchWidget> CREATOR = new Creator<PinchWidget>() {
        @Override
        public PinchWidget createFromParcel(Parcel in) {
            return new PinchWidget(in);
        }

        @Override
        public PinchWidget[] newArray(int size) {
            return new PinchWidget[size];
        }
    };

    /**
     * Puts the widget's centre at (px, py) with scales sx, sy and angle r; the bounds follow from
     * the bitmap's size.
     */
    protected boolean setTransform(float px, float py, float sx, float sy, float r) {
        centerX = px;
        centerY = py;
        scale = sx;
        scaleY = sy;
        rotation = r;
        float dw = bitmap == null ? 0 : bitmap.getWidth() / 2f * sx;
        float dh = bitmap == null ? 0 : bitmap.getHeight() / 2f * sy;
        left = px - dw;
        top = py - dh;
        right = px + dw;
        bottom = py + dh;
        return true;
    }

    /**
     * Applies a gesture. centered keeps the current centre; flag bit 2 scales the axes apart,
     * otherwise both take the uniform scale.
     */
    public boolean applyTransform(PinchTransform t, int flags, boolean centered) {
        float px = centered ? centerX : t.getX();
        float py = centered ? centerY : t.getY();
        float sx = (flags & 2) != 0 ? t.getScaleX() : t.getScale();
        float sy = (flags & 2) != 0 ? t.getScaleY() : t.getScale();
        return setTransform(px, py, sx, sy, t.getAngle());
    }

    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.rotate((float) Math.toDegrees(rotation), centerX, centerY);
        canvas.drawBitmap(bitmap, null, new RectF(left, top, right, bottom), bitmapPaint);
        if (active) {
            canvas.drawRect(left, top, right, bottom, borderPaint);
        }
        drawOverlay(canvas);
        canvas.restore();
    }

    /** Drawn over the picture, in its turned coordinates; a plain widget has nothing more. */
    protected void drawOverlay(Canvas canvas) {
    }

    /** Whether the point (view coordinates) lies on the turned picture. */
    public boolean contains(float x, float y) {
        double cos = Math.cos(-rotation);
        double sin = Math.sin(-rotation);
        float dx = x - centerX;
        float dy = y - centerY;
        double ux = dx * cos - dy * sin + centerX;
        double uy = dx * sin + dy * cos + centerY;
        return ux >= left && ux <= right && uy >= top && uy <= bottom;
    }

    /** The point (x, y) of the unturned picture, turned with it, in view coordinates. */
    final float[] mapPoint(float x, float y) {
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        float dx = x - centerX;
        float dy = y - centerY;
        return new float[]{(float) (dx * cos - dy * sin + centerX), (float) (dx * sin + dy * cos + centerY)};
    }

    /**
     * Size of the view the widget is placed on. The widget keeps its offset from the canvas middle,
     * so it moves with the middle when the canvas is resized.
     */
    public final void setCanvasSize(int width, int height) {
        float dx = centerX - canvasWidth / 2f;
        float dy = centerY - canvasHeight / 2f;
        canvasWidth = width;
        canvasHeight = height;
        setTransform(width / 2f + dx, height / 2f + dy, scale, scaleY, rotation);
    }

    /** Puts the widget's centre x pixels right of the canvas middle (0: in the middle). */
    public final void setTranslateX(float x) {
        setTransform(canvasWidth / 2f + x, centerY, scale, scaleY, rotation);
    }

    /** Puts the widget's centre y pixels below the canvas middle (0: in the middle). */
    public final void setTranslateY(float y) {
        setTransform(centerX, canvasHeight / 2f + y, scale, scaleY, rotation);
    }

    /** Puts the widget in the middle of its canvas, unturned, shrunk to fit inside it. */
    public final void init() {
        float fit = 1f;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && canvasWidth > 0 && canvasHeight > 0) {
            fit = Math.min(1f, Math.min((float) canvasWidth / bitmap.getWidth(), (float) canvasHeight / bitmap.getHeight()));
        }
        setTransform(canvasWidth / 2f, canvasHeight / 2f, fit, fit, 0f);
    }

    /** A widget that is not editable ignores touches: it cannot be selected, moved or removed. */
    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    final boolean isEditable() {
        return editable;
    }

    /** File the picture was decoded from. */
    public final void setPath(String path) {
        this.filePath = path;
    }

    public final String getFilePath() {
        return filePath;
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
        setTransform(centerX, centerY, scale, scaleY, rotation);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public final boolean isActive() {
        return active;
    }

    final void setActive(boolean active) {
        this.active = active;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float value) {
        setTransform(value, centerY, scale, scaleY, rotation);
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float value) {
        setTransform(centerX, value, scale, scaleY, rotation);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        setTransform(centerX, centerY, value, value, rotation);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    public final void setMinX(float value) {
        left = value;
    }

    public final void setMinY(float value) {
        top = value;
    }

    public final void setMaxX(float value) {
        right = value;
    }

    public final void setMaxY(float value) {
        bottom = value;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setLabel(String s) {
        label = s;
    }

    public String getLabel() {
        return label;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int value) {
        brightness = value;
        applyColorMatrix();
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int value) {
        hue = value;
        applyColorMatrix();
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int value) {
        saturation = value;
        applyColorMatrix();
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int value) {
        contrast = value;
        applyColorMatrix();
    }

    /** Same colour rules as the front widget of the background screen (PinchFrontWidget). */
    private void applyColorMatrix() {
        float b = brightness - 127;
        ColorMatrix brightnessMatrix = new ColorMatrix(new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0});
        float huet = (hue - 127f) / 15.875f / 127f * 180f;
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, huet);
        ColorMatrix axisMatrix = new ColorMatrix();
        axisMatrix.setRotate(1, huet);
        hueMatrix.postConcat(axisMatrix);
        axisMatrix.setRotate(2, huet);
        hueMatrix.postConcat(axisMatrix);
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation / 127f);
        float con = (float) ((contrast + 128.0) / 256.0);
        ColorMatrix contrastMatrix = new ColorMatrix(new float[]{con, 0, 0, 0, 0, 0, con, 0, 0, 0, 0, 0, con, 0, 0, 0, 0, 0, 1, 0});
        ColorMatrix matrix = new ColorMatrix();
        matrix.postConcat(brightnessMatrix);
        matrix.postConcat(saturationMatrix);
        matrix.postConcat(hueMatrix);
        matrix.postConcat(contrastMatrix);
        bitmapPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
