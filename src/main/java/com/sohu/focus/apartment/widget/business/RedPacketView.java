/*
 * Shows a red-packet card with a money label and a button that forwards a tap to a ClickToWAP
 * callback, plus methods that resize the card. The constructor inflates the layout, reads the
 * screen density and wires the button, so setClickToWAP has to be called before the button can be
 * tapped. The two scale methods replace the card's layout params with a centred size derived from
 * a base of 186 by 240 dp.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

public class RedPacketView extends RelativeLayout{

	private float mDensity;//屏幕密度
	
	private TextView mGetRedPacket;//点击进入WAP页
	
	private RelativeLayout mRedPacketLayout;//红包背景
	
	private TextView mMoney;//红包钱数
	
	private View mClose;
	
	public interface ClickToWAP{
		void clickListener();
	}
	
	//点击WAP链接接口
	private ClickToWAP mListener;
	
	public void setClickToWAP(ClickToWAP mListener){
		this.mListener = mListener;
	}
	
	/**
	 * Base card width in dp. The scale methods multiply it by the density.
	 */
	private int RED_WIDTH = 93 * 2;//红包宽
	
	private int RED_HEIGHT = 120 * 2;//红包高
	

	private int mRedWidth;//红包宽高
	
	private int mRedHeight;//红包宽高
	
	public RelativeLayout getRedLayout(){
		return mRedPacketLayout;
	}
	
	public void setLayoutSize(int width, int height){
		this.mRedWidth = width;
		this.mRedHeight = height;
	}
	
	public RedPacketView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.red_packet_view, this);
		initView();
	}
	private void initView(){
		new DisplayMetrics();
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
				mListener.clickListener();
			}
		});
	}
	
	/**
	 * Appends the currency unit to the given text without any number formatting.
	 */
	public void setMoney(String money){
		mMoney.setText(money + "元");
	}
		
	//红包放大LayoutParams设置
	public void scaleLayoutBig(float scaleNum) {
		if (scaleNum < 1) {
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLayoutParams.width = (int)(RED_WIDTH * mDensity + 60 * 2 * scaleNum);
			mLayoutParams.height = (int)(RED_HEIGHT * mDensity + 80 * 2 * scaleNum);
			mRedPacketLayout.setLayoutParams(mLayoutParams);
		}
	}
	
	//红包缩小LayoutParams设置
	public void scaleLayoutSmall(float scaleNum){
		if (scaleNum < 1) {
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLayoutParams.width = (int)(RED_WIDTH * mDensity + 60 * 2 - 60 * 2 * scaleNum);
			mLayoutParams.height = (int)(RED_HEIGHT * mDensity + 80 * 2 - 80 * 2 * scaleNum);
			mRedPacketLayout.setLayoutParams(mLayoutParams);
		}
	}
}
