// Stand-in for Tencent's street view SDK (com.tencent.tencentmap.streetviewsdk): the view showing a
// panorama. No renderer: a panorama found (see StreetViewPanorama) is shown as a plain ground with
// the name of its road; with none the view stays empty.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StreetViewPanoramaView extends FrameLayout {

    private final StreetViewPanorama mPanorama = new StreetViewPanorama(this);

    public StreetViewPanoramaView(Context context) {
        super(context);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return mPanorama;
    }

    void show(String road) {
        removeAllViews();
        setBackgroundColor(0xFF9BB7D4);
        TextView name = new TextView(getContext());
        name.setText(road);
        name.setTextColor(Color.BLACK);
        name.setTextSize(20);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
