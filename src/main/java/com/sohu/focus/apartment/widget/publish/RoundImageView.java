/*
 * Clips the image to the largest circle that fits the padded content area before the ImageView
 * draws it.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image in a circle (a head portrait).
 */
public class RoundImageView extends ImageView {

    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content area nothing is drawn, not even the image.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The circle is the largest one centred in the content area.
        mClipPath.reset();
        // E.g. content 100×80 with no padding gives centre (50, 40) and radius 40.
        mClipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restoreToCount limit the clip to this image, leaving later drawing on the
        // canvas unclipped.
        int saved = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
