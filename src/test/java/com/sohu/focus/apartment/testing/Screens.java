/*
 * Walks a view tree depth first and collects the text of each visible TextView; texts owns the
 * list and collect recurses, so a parent's text comes before its children's, and children come in
 * index order.
 */
package com.sohu.focus.apartment.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows: the texts of the views under a view. */
public final class Screens {

    private Screens() {
    }

    /** The texts of every shown TextView (and Button) under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        // A view that is not VISIBLE cuts off its whole subtree, even children that are themselves
        // visible; null children are skipped.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts here, EditText included, and text is taken through toString
        // whatever its spans.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
