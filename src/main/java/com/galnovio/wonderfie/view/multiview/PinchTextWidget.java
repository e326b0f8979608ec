package com.galnovio.wonderfie.view.multiview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.TextUtils;

import com.galnovio.wonderfie.source.font.FontUtils;

/**
 * A text placed on a MultiTouchView: the text is drawn into the widget's picture in its colour,
 * size and font (a .ttf file or the name of a font in assets/fonts, or the default font when the
 * path is empty), and drawn again whenever one of them changes. Moving, scaling and turning work
 * as for any PinchWidget; its parcel carries the text and its style, and the picture is drawn
 * again from them.
 */
public class PinchTextWidget extends PinchWidget {
    private String text;
    private int textColor = Color.BLACK;
    private float textSize = 48f;
    private String fontPath = "";

    public PinchTextWidget(String text) {
        super();
        this.text = text;
        render();
    }

    protected PinchTextWidget(Parcel in) {
        super(in);
        text = in.readString();
        textColor = in.readInt();
        textSize = in.readFloat();
        fontPath = in.readString();
        render();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeInt(textColor);
        dest.writeFloat(textSize);
        dest.writeString(fontPath);
    }

    public static final Creator<PinchTextWidget> CREATOR = new Creator<PinchTextWidget>() {
        @Override
        public PinchTextWidget createFromParcel(Parcel in) {
            return new PinchTextWidget(in);
        }

        @Override
        public PinchTextWidget[] newArray(int size) {
            return new PinchTextWidget[size];
        }
    };

    public final void setText(String text) {
        this.text = text;
        render();
    }

    public final String getText() {
        return text;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
        render();
    }

    public final int getTextColor() {
        return textColor;
    }

    /** Text size in pixels of the unscaled widget. */
    public final void setTextSize(float size) {
        this.textSize = size;
        render();
    }

    public final void setFontPath(String path) {
        this.fontPath = path == null ? "" : path;
        render();
    }

    /** The font file the text is drawn in; empty for the default font. */
    public final String getFontName() {
        return fontPath;
    }

    private void render() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        if (!TextUtils.isEmpty(fontPath)) {
            paint.setTypeface(FontUtils.createTypefaceFromPath(fontPath));
        }
        String[] lines = (text == null ? "" : text).split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), Math.max(1, (int) Math.ceil(lineHeight * lines.length)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, paint);
        }
        setBitmap(bitmap);
    }
}
