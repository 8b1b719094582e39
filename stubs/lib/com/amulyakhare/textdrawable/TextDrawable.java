// Stand-in of the outside library com.amulyakhare.textdrawable for this app: a coloured rounded
// rectangle with a short text drawn in white at its centre.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * Has no intrinsic size, so an ImageView stretches it over its whole area.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, int radius) {
        super(new RoundRectShape(cornerRadii(radius), null, null));
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    private static float[] cornerRadii(int radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return radii;
    }

    /**
     * The text is half the shape's height, made smaller when it would be wider than 80% of the
     * shape.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(bounds.height() / 2f);
        float textWidth = textPaint.measureText(text);
        if (textWidth > bounds.width() * 0.8f) {
            textPaint.setTextSize(textPaint.getTextSize() * bounds.width() * 0.8f / textWidth);
        }
        float baseline = bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    public static class Builder {

        private Builder() {
        }

        /**
         * radius is the corner radius in pixels.
         */
        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(text, color, radius);
        }
    }
}
