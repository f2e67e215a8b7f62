/*
 * A red-packet popup view. It inflates its layout, keeps references to the close view, the packet
 * box, the claim text and the amount text, and forwards taps on the claim text to a ClickToWAP
 * callback. scaleLayoutBig and scaleLayoutSmall resize the packet box around a density-scaled base
 * size, driven by a fraction below 1.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

public class RedPacketView extends RelativeLayout {
    private View mClose;
    private int mRedWidth;
    private int mRedHeight;
    private TextView mGetRedPacket;
    private TextView mMoney;
    private ClickToWAP mListener;
    /**
     * Base packet size in dp; the scale methods multiply it by screen density.
     */
    private int RED_WIDTH = 186;
    private int RED_HEIGHT = 240;
    private float mDensity;
    public RedPacketView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.red_packet_view, this);
        initView();
    }
    public void setClickToWAP(ClickToWAP listener) {
        mListener = listener;
    }
    public RelativeLayout getRedLayout() {
        return mRedPacketLayout;
    }
    public void setLayoutSize(int width, int height) {
        mRedWidth = width;
        mRedHeight = height;
    }

    private RelativeLayout mRedPacketLayout;
    
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        mDensity = getResources().getDisplayMetrics().density;
        mClose = findViewById(R.id.close);
        mRedPacketLayout = (RelativeLayout) findViewById(R.id.red_packet_layout);
        mGetRedPacket = (TextView) findViewById(R.id.get_red_packet);
        mMoney = (TextView) findViewById(R.id.money_count);
        mRedWidth = mRedPacketLayout.getWidth();
        mRedHeight = mRedPacketLayout.getHeight();
        mGetRedPacket.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The callback comes from setClickToWAP, which must be called before the user can
                // tap.
                mListener.clickListener();
            }
        });
    }
    
    public interface ClickToWAP {
        void clickListener();
    }
    
    public void setMoney(String money) {
        // Appends a fixed unit suffix to the given amount.
        mMoney.setText(money + "元");
    }
    
    /**
     * Grows the box from the base size by up to 120 px in width and 160 px in height as alpha
     * rises. For example, density 2 and alpha 0.5 give 372 + 60 = 432 px by 480 + 80 = 560 px. The
     * extra pixels are not density-scaled, and an alpha of 1 or more leaves the last size in
     * place.
     */
    public void scaleLayoutBig(float alpha) {
        if (alpha < 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // New params are built on each call, so the box stays centred in this view.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = (int) (RED_WIDTH * mDensity + 120 * (alpha));
            params.height = (int) (RED_HEIGHT * mDensity + 160 * (alpha));
            mRedPacketLayout.setLayoutParams(params);
        }
    }
    
    /**
     * Mirror of scaleLayoutBig: alpha 0 gives the base plus 120 by 160 px, and the size shrinks
     * toward the base as alpha nears 1. At density 2, alpha 0.25 yields 372 + 90 = 462 px by 480 +
     * 120 = 600 px.
     */
    public void scaleLayoutSmall(float alpha) {
        if (alpha < 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = (int) (RED_WIDTH * mDensity + 120 - 120 * (alpha));
            params.height = (int) (RED_HEIGHT * mDensity + 160 - 160 * (alpha));
            mRedPacketLayout.setLayoutParams(params);
        }
    }
}
