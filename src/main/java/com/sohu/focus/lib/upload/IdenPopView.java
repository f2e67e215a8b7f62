/*
 * Shows a full-width popup with three buttons: take a photo, pick a photo, or cancel. The
 * constructor inflates the menu and wires each button. Take and select forward to a ClickListeners
 * callback registered later through setOnClickPopViewListener and then dismiss the popup, while
 * cancel only dismisses.
 */
package com.sohu.focus.lib.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class IdenPopView extends PopupWindow {

	private View mMenuView;
	private Button takePhoto;
	private Button selectPhoto;
	private Button cancel;
	private ClickListeners listener;

	public IdenPopView(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_pop_iden, null);
		takePhoto = (Button) mMenuView.findViewById(R.id.take_photo);
		selectPhoto = (Button) mMenuView.findViewById(R.id.select_photo);
		cancel = (Button) mMenuView.findViewById(R.id.cancel);
		takePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is used without a null check, so it must be registered before the
				// popup is shown and tapped.
				listener.onTakePhotoClick();
				dismiss();
			}
		});

		selectPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onSelectPhotoClick();
				dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高

		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Replaces any earlier callback; the click handlers read the field only when tapped, so it can
	 * be set after construction.
	 */
	public void setOnClickPopViewListener(ClickListeners listener) {
		this.listener = listener;
	}

	public interface ClickListeners {
		void onTakePhotoClick();

		void onSelectPhotoClick();

		void onClickCancel();
	}
}
