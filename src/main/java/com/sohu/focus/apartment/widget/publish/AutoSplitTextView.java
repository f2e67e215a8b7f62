/*
 * Breaks text into lines at the view's available width, one character at a time. setText(String)
 * keeps the raw text and splits it when the view already has a width; onSizeChanged splits it
 * again when the width changes. autoSplitText measures with the view's own paint and keeps the
 * existing line breaks.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按可用宽度逐字断行的 TextView，避免中英文混排时整词换行留下大段空白
 */
public class AutoSplitTextView extends TextView {

    /**
     * Unsplit text, so re-splitting after a width change starts from the original instead of from
     * text already broken.
     */
    private String mRawText;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(String text) {
        mRawText = text;
        // Before the first layout the width is not positive, so the text is set unsplit and
        // onSizeChanged splits it later.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        super.setText(width > 0 ? autoSplitText(text, width) : text);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change re-splits; a change in height alone leaves the text as it is.
        if (w != oldw && mRawText != null) {
            final int width = w - getPaddingLeft() - getPaddingRight();
            // Posted so the text is replaced after the current layout pass instead of from inside
            // onSizeChanged.
            post(new Runnable() {
                @Override
                public void run() {
                    AutoSplitTextView.super.setText(autoSplitText(mRawText, width));
                }
            });
        }
    }

    /**
     * 每行放满可用宽度后插入换行，保留原有的换行
     */
    private String autoSplitText(String rawText, int availableWidth) {
        if (TextUtils.isEmpty(rawText) || availableWidth <= 0) {
            return rawText;
        }
        Paint paint = getPaint();
        // \r is dropped so CRLF breaks count once; each resulting line is fitted on its own.
        String[] lines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder result = new StringBuilder();
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            // A line that fits is appended whole, without measuring each character.
            if (paint.measureText(line) <= availableWidth) {
                result.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    char ch = line.charAt(i);
                    // Widths are summed char by char; e.g. available 100 with 30-pixel chars:
                    // three give 90, the fourth makes 120, so a break goes before it and the new
                    // line starts at 30.
                    lineWidth += paint.measureText(String.valueOf(ch));
                    if (lineWidth <= availableWidth) {
                        result.append(ch);
                    } else {
                        result.append("\n");
                        // The count restarts from the width of the character moved to the new
                        // line.
                        lineWidth = paint.measureText(String.valueOf(ch));
                        result.append(ch);
                    }
                }
            }
            // Puts back the original break between lines, but none after the last one.
            if (l < lines.length - 1) {
                result.append("\n");
            }
        }
        return result.toString();
    }
}
