/*
 * Shows one line of text at a time in a TextSwitcher whose two TextViews come from makeView.
 * next() installs the slide-up in and out animations; setText then shows the text in the hidden
 * view and swaps the two with those animations.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line headline ticker: each new text scrolls up from below while the old one leaves at the
 * top. Call next() before setText to get the scroll.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Shared by the in and out animations, in ms.
     */
    private static final int ANIMATION_DURATION = 500;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before any text switch; setFactory builds the two child
        // TextViews through makeView.
        setFactory(this);
    }

    @Override
    public View makeView() {
        // Each child is single line, 14sp, dark grey and vertically centred at the left.
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setSingleLine(true);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        t.setTextColor(0xFF333333);
        return t;
    }

    /**
     * Sets the animations of the next text change: the new line comes in from below and the old
     * one goes out at the top.
     */
    public void next() {
        // Moves from one own height below (Y 1) to its place (Y 0).
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIMATION_DURATION);
        // Moves from its place (Y 0) to one own height above (Y −1); animations stay set after a
        // call, so one call covers later switches too.
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIMATION_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setText(String text) {
        // TextSwitcher.setText puts the text into the hidden view and switches to it.
        super.setText(text);
    }
}
